// Stand-in for the content server's carnival endpoints (ENDPOINTS.md §10, §9.8, §9.9, §6.7) and the
// parade map page (§17, the base address itself), from data/programa_carnaval.json, comparsas.json
// and the empresas records that have a "carnaval" kind (comer, ocio, maquillaje_disfraces).
package smartcity.peniscola.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/** The carnival programme, the troupes and their queens, the two votes, the troupe positions, the carnival businesses. */
final class Carnival {

    static void register(ContentServer s) {
        // layer = the day dd/mm/yyyy, gid = the language
        s.add("geojson_programa_idioma", "gid", r -> programa(r, p -> p.optString("dia").equals(r.p("layer"))));
        // layer = musica | acto_tradicional | actividad_infantil | evento_deportivo
        s.add("geojson_programa_idioma_categorias", "gid", r -> programa(r, p -> p.optString("categoria").equals(r.p("layer"))));
        s.add("geojson_programa_idioma_click_detalles", "layer", r -> programa(r, p -> p.optString("id").equals(r.p("gid"))));
        s.add("geojson_comparsas", null, r -> comparsas("posicion_lista_gala"));
        s.add("geojson_comparsas_desfile", null, r -> comparsas("posicion_lista_desfile"));
        s.add("geojson_votaciones_gala_reinas", null, Carnival::vote);
        s.add("geojson_votaciones_desfiles", null, Carnival::vote);
        s.add("mapa_geojson_allgps", null, Carnival::positions);
        s.add("geojson_empresas", null, r -> Data.collection(where("empresas", "castellano", p -> p.optString("carnaval").equals(r.p("layer")))));
        // the parade map page of Screen_mapa_desfile's WebView: Utils.servidor_url itself
        s.add("", null, r -> PAGE);
    }

    /** The acts that pass the test, by day and then hour (the last line of horario). */
    private static String programa(Request r, Predicate<JSONObject> test) throws Exception {
        List<JSONObject> acts = where("programa_carnaval", r.lang(), test);
        acts.sort(Comparator.comparing(p -> {
            String[] d = p.optString("dia").split("/");
            String[] h = p.optString("horario").split("\n");
            return d[d.length - 1] + d[1] + d[0] + h[h.length - 1];
        }));
        return Data.collection(acts);
    }

    /** The troupes that have a place in this list (gala or parade), in that order. */
    private static String comparsas(String posicion) throws Exception {
        List<JSONObject> in = where("comparsas", "castellano", p -> !p.optString(posicion).isEmpty());
        in.sort(Comparator.comparingInt(p -> Integer.parseInt(p.optString(posicion))));
        return Data.collection(in);
    }

    /** A vote: gid = the troupe, layer = the stars (1-5), dia = the parade day; only a valid one is recorded. */
    private static String vote(Request r) throws Exception {
        if (!r.p("layer").matches("[1-5]") || Data.find("comparsas", "id", r.p("gid")) == null) {
            return "error";
        }
        r.record();
        return "ok";
    }

    /** A GeoJSON of the positions of the troupes whose codes namegps lists ('A','B'). */
    private static String positions(Request r) throws Exception {
        List<String> codes = Arrays.asList(r.p("namegps").replace("'", "").split(","));
        JSONArray f = new JSONArray();
        for (JSONObject c : where("comparsas", "castellano", p -> codes.contains(p.optString("codigo")))) {
            f.put(new JSONObject().put("type", "Feature")
                    .put("geometry", new JSONObject().put("type", "Point")
                            .put("coordinates", new JSONArray().put(c.getDouble("st_x")).put(c.getDouble("st_y"))))
                    .put("properties", new JSONObject().put("namegps", c.optString("codigo")).put("nombre", c.optString("nombre"))));
        }
        return new JSONObject().put("type", "FeatureCollection").put("features", f).toString();
    }

    private static List<JSONObject> where(String kind, String lang, Predicate<JSONObject> test) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : Data.all(kind, lang)) {
            if (test.test(p)) {
                out.add(p);
            }
        }
        return out;
    }

    /** Lists the troupes that geometry_geojson_allgps is handed (single-quoted JSON) and the user's position. */
    private static final String PAGE = "<!DOCTYPE html><html><head><meta charset='utf-8'><title>Desfile</title><script>"
            + "function geometry_geojson_allgps(t){var g=JSON.parse(t.replace(/'/g,'\"')),l=document.getElementById('c');"
            + "l.innerHTML='';g.features.forEach(function(f){var i=document.createElement('li');"
            + "i.textContent=f.properties.nombre+': '+f.geometry.coordinates.join(', ');l.appendChild(i);});}"
            + "function callFromActivity(p){document.getElementById('yo').textContent=p.split('???').join(', ');}"
            + "</script></head><body><ul id='c'></ul><p id='yo'></p></body></html>";
}
