// Stand-in for the content server's fiesta, programme and Semana Santa endpoints (ENDPOINTS.md §9.1-§9.7),
// from data/fiestas.json, fiestas_elementos.json, programa_fiestas.json, programa_semanasanta.json,
// cofradias.json and semanasanta_exposiciones.json (the businesses near an act from empresas.json).
package smartcity.peniscola.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/** The fiestas, their elements, the two day-by-day programmes, the brotherhoods and the exhibition. */
final class Fiestas {

    /** How far from an act a business still counts as near it, in metres. */
    private static final double NEAR = 1000;

    static void register(ContentServer s) {
        s.add("geojson_fiestas_idioma", "layer", r -> Data.collection(Data.all("fiestas", r.lang())));
        // gid = the fiesta's nombre_interno
        s.add("geojson_categorias_general_fiestas", null, r -> where("fiestas_elementos", "fiesta", r.p("gid"), r.lang()));
        // layer = the day ("07/09", "12/04/2019"), gid = the language
        s.add("geojson_programa_fiestas_peniscola_idioma", "gid", r -> where("programa_fiestas", "dia", r.p("layer"), r.lang()));
        s.add("geojson_programa_semanasanta_idioma", "gid", r -> where("programa_semanasanta", "dia", r.p("layer"), r.lang()));
        s.add("geojson_comercios_cercanos_fiesta_programa_peniscola_evento_idioma", "geom", Fiestas::cercanos);
        s.add("geojson_cofradias", null, r -> Data.collection(Data.all("cofradias", r.lang())));
        s.add("geojson_semanasanta_exposiciones", null, r -> Data.collection(Data.all("semanasanta_exposiciones", r.lang())));
        // Utils.mapa_semanasanta, the procession route page (Screen_mapa_recorrido_semanasanta's WebView)
        s.add("mapa_semanasanta", "idioma", Fiestas::recorrido);
    }

    /** The route page: one stop per Semana Santa act, in programme order, in the language asked. */
    private static String recorrido(Request r) throws Exception {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html lang='" + r.lang() + "'><head><meta charset='utf-8'>"
                + "<title>Semana Santa</title></head><body><ol>");
        for (JSONObject p : Data.all("programa_semanasanta", r.lang())) {
            b.append("<li data-x='").append(p.optString("st_x")).append("' data-y='").append(p.optString("st_y")).append("'>")
                    .append(p.optString("dia")).append(" ").append(p.optString("titulo")).append(": ")
                    .append(p.optString("lugar")).append("</li>");
        }
        return b.append("</ol></body></html>").toString();
    }

    /** The records of a kind whose key has this text, in file order. */
    private static String where(String kind, String key, String value, String lang) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : Data.all(kind, lang)) {
            if (p.optString(key).equals(value)) {
                out.add(p);
            }
        }
        return Data.collection(out);
    }

    /** NEARBY-BUSINESS rows (ENDPOINTS.md §0.7): the businesses within NEAR of the act gid, nearest first. */
    private static String cercanos(Request r) throws Exception {
        JSONObject act = Data.find("programa_fiestas", "id", r.p("gid"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : act == null ? List.<JSONObject>of() : Data.all("empresas", r.lang())) {
            double d = metres(act.optDouble("st_x"), act.optDouble("st_y"), e.optDouble("st_x"), e.optDouble("st_y"));
            if (d <= NEAR) {
                out.add(new JSONObject().put("gidb", e.optString("id"))
                        .put("imagen", "https://mapas.example/static_peniscola/img/empresas/" + e.optString("imagen"))
                        .put("nombre", e.optString("nombre")).put("categoria", e.optString("categoria"))
                        .put("categoria2", e.optString("categoria_2")).put("distancia", String.format(Locale.ROOT, "%.2f", d)));
            }
        }
        out.sort(Comparator.comparingDouble(p -> p.optDouble("distancia")));
        return Data.collection(out);
    }

    /** Distance between two lon/lat points, in metres (NaN when one is not a number). */
    private static double metres(double x1, double y1, double x2, double y2) {
        double dx = Math.toRadians(x2 - x1) * Math.cos(Math.toRadians((y1 + y2) / 2));
        double dy = Math.toRadians(y2 - y1);
        return 6371000 * Math.sqrt(dx * dx + dy * dy);
    }
}
