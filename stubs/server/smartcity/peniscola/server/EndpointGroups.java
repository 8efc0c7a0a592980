// Stand-in for the content server's URL table: the endpoint groups that ContentServer.start() adds.
package smartcity.peniscola.server;

/** One line per group (one class per ENDPOINTS.md section). */
final class EndpointGroups {

    static final ContentServer.Group[] ALL = {
            Banners::register,  // §1.1-§1.3
            Clicks::register,   // §1.4, §1.5
            Home::register,     // §2
            Carnival::register, // §10, §9.8-§9.9, §6.7, parade map page
            Events::register,   // §3 (§3.9 in PlacesSurroundings), §4
            PlacesSurroundings::register, // §8, §16, §3.9
            Fiestas::register,  // §9.1-§9.7
            ActivitiesServices::register, // §11, §12, §13 (arcgis), §17 geoportal page
            Businesses::register, // §6.1-§6.5
            Offers::register,   // §5
            Search::register,   // §7
            MediaAbout::register, // §14.1, §6.8, §11.1 geojson_otras_apps
            Unreached::register, // §11.1 geojson_deportes, §11.3 geojson_deportes_comercio, §3.11
    };
}
