// Stand-in for the content server's URL table: the endpoint groups that ContentServer.start() adds.
package smartcity.peniscola.server;

/** One line per group (one class per ENDPOINTS.md section). */
final class EndpointGroups {

    static final ContentServer.Group[] ALL = {
            Banners::register,  // §1.1-§1.3
            Clicks::register,   // §1.4, §1.5
            Home::register,     // §2
    };
}
