// Stand-in for the content server's lists behind the media and about screens (ENDPOINTS.md §14.1,
// §6.8, §11.1 geojson_otras_apps), from data/medios_comunicacion.json, promotores.json, otras_apps.json.
package smartcity.peniscola.server;

/** The media outlets, the promoters (also shown as collaborators) and the other apps; no parameters. */
final class MediaAbout {

    static void register(ContentServer s) {
        s.add("geojson_medios_comunicacion", null, r -> Data.collection(Data.all("medios_comunicacion", r.lang())));
        s.add("geojson_empresas_promotores", null, r -> Data.collection(Data.all("promotores", r.lang())));
        s.add("geojson_otras_apps", null, r -> Data.collection(Data.all("otras_apps", r.lang())));
    }
}
