// Stand-in for the content server's view of one request: endpoint, decoded parameters, language.
package smartcity.peniscola.server;

import java.util.Map;

/** One request to an endpoint of the content server replacement. */
public final class Request {

    public final String endpoint;
    public final Map<String, String> params;
    private final ContentServer server;
    private final String langParam;

    Request(ContentServer server, String endpoint, Map<String, String> params, String langParam) {
        this.server = server;
        this.endpoint = endpoint;
        this.params = params;
        this.langParam = langParam;
    }

    /** The decoded parameter, "" when absent. */
    public String p(String key) {
        return params.getOrDefault(key, "");
    }

    /** The language word from the endpoint's language parameter; castellano for any other value. */
    public String lang() {
        String l = langParam == null ? "" : p(langParam);
        return Data.LANGS.contains(l) ? l : "castellano";
    }

    /** Records this request where tests read it (ContentServer.clicks()). */
    public void record() {
        server.record(this);
    }
}
