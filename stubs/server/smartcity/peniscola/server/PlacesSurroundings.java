// Stand-in for the content server's places of interest (ENDPOINTS.md §8) and towns around
// Peñíscola (§16), plus the business card of a nearby shop (§3.9), from data/lugares*.json and
// data/pueblos*.json (places, their sections and categories; towns, their sections, sights and
// businesses) and data/empresas*.json.
package smartcity.peniscola.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Places by category, the shops near a place, the towns and what each town offers. */
final class PlacesSurroundings {

    /** Shops farther than this from a place are not "near" it. */
    static final double NEAR_METRES = 500;

    static void register(ContentServer s) {
        s.add("geojson_secciones_lugares_interes", null, r -> Data.collection(Data.all("lugares_secciones", r.lang())));
        s.add("geojson_categorias_lugares_interes_idioma", "layer", r -> Data.collection(Data.all("lugares_categorias", r.lang())));
        s.add("geojson_categorias_lugares_interes", "layer", r -> Data.collection(Data.all("lugares_categorias", r.lang())));
        s.add("geojson_categorias_lugares_interes_elementos_idioma", "layer",
                r -> Data.collection(where("lugares", r.lang(), "categoria", r.p("gid"))));
        s.add("geojson_comercios_cercanos_lugar_interes_idioma", "geom", PlacesSurroundings::nearby);
        s.add("geojson_click_comercio_cerca_evento_idioma", "layer", r -> Data.collection(where("empresas", r.lang(), "id", r.p("gid"))));

        // §16: no language word is sent, so the texts are castellano
        s.add("geojson_alrededor_peniscola", null, r -> Data.collection(Data.all("pueblos", r.lang())));
        s.add("geojson_alrededor_peniscola_pueblo", null, PlacesSurroundings::townSections);
        s.add("geojson_alrededor_peniscola_pueblo_informacion", null,
                r -> Data.collection(where("pueblos", r.lang(), "nombre_interno", r.p("gid"))));
        s.add("geojson_alrededor_peniscola_pueblo_que_ver_hacer", null,
                r -> Data.collection(where("pueblos_lugares", r.lang(), "pueblo", r.p("gid"))));
        s.add("geojson_empresas_alrededor_peniscola", null, r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject e : where("pueblos_empresas", r.lang(), "pueblo", r.p("gid"))) {
                if (e.optString("tipo").equals(r.p("layer"))) {
                    out.add(e);
                }
            }
            return Data.collection(out);
        });
    }

    /** The records of a kind whose key has this text, in the language. */
    private static List<JSONObject> where(String kind, String lang, String key, String value) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : Data.all(kind, lang)) {
            if (p.optString(key).equals(value)) {
                out.add(p);
            }
        }
        return out;
    }

    /** Businesses with coordinates within NEAR_METRES of the place gid of category layer, nearest first. */
    private static String nearby(Request r) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject place : where("lugares", r.lang(), "id", r.p("gid"))) {
            if (!place.optString("categoria").equals(r.p("layer"))) {
                continue;
            }
            for (JSONObject e : Data.all("empresas", r.lang())) {
                double d;
                try {
                    d = metres(place.getDouble("st_x"), place.getDouble("st_y"), e.getDouble("st_x"), e.getDouble("st_y"));
                } catch (Exception noCoordinates) {
                    continue;
                }
                if (d <= NEAR_METRES) {
                    out.add(new JSONObject().put("gidb", e.optString("id"))
                            .put("imagen", "https://static.example/static_peniscola/img/empresas/" + e.optString("imagen"))
                            .put("nombre", e.optString("nombre")).put("categoria", e.optString("categoria"))
                            .put("categoria2", e.optString("categoria_2"))
                            .put("distancia", String.format(Locale.ROOT, "%.2f", d)));
                }
            }
        }
        out.sort((a, b) -> Double.compare(a.optDouble("distancia"), b.optDouble("distancia")));
        return Data.collection(out);
    }

    /** Great-circle distance in metres between two lon/lat points. */
    static double metres(double lon1, double lat1, double lon2, double lat2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** The sections of the town gid (nombre_interno): information, and those of the rest it has. */
    private static String townSections(Request r) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject town : where("pueblos", r.lang(), "nombre_interno", r.p("gid"))) {
            String id = town.optString("id");
            for (JSONObject s : Data.all("pueblos_secciones", r.lang())) {
                String what = s.optString("nombre_interno");
                boolean has = what.equals("informacion")
                        || what.equals("ver_hacer") && !where("pueblos_lugares", r.lang(), "pueblo", id).isEmpty();
                for (JSONObject e : where("pueblos_empresas", r.lang(), "pueblo", id)) {
                    has |= e.optString("tipo").equals(what);
                }
                if (has) {
                    out.add(s);
                }
            }
        }
        return Data.collection(out);
    }
}
