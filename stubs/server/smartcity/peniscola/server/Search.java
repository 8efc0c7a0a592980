// Stand-in for the content server's general search (ENDPOINTS.md §7.1-§7.3), from data/empresas.json,
// eventos.json, ofertas.json and busqueda_general.json (monuments, beaches, phones, links).
package smartcity.peniscola.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** What the search box finds, and the place (monument or beach) that a result opens. */
final class Search {

    static void register(ContentServer s) {
        s.add("geojson_busqueda_general", "gid", Search::find);
        s.add("geojson_click_monumento_busqueda", "layer", r -> place(r, "monumento"));
        s.add("geojson_click_playa_busqueda", "layer", r -> place(r, "playa"));
    }

    /** Businesses, events (the "advertise here" row aside), current offers and the other entries whose name has the text. */
    private static String find(Request r) throws Exception {
        String q = r.p("layer");
        String lang = r.lang();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : Data.all("empresas", lang)) {
            if (Businesses.matches(q, e.optString("nombre"))) {
                out.add(result(e.optString("id"), "empresa", e.optString("nombre"), e.optString("imagen"), e.optString("categoria")));
            }
        }
        for (JSONObject e : Data.all("eventos", lang)) {
            if (!e.optString("id").equals("0") && Businesses.matches(q, e.optString("titulo"))) {
                out.add(result(e.optString("id"), "evento", e.optString("titulo"), e.optString("imagen"), e.optString("categoria")));
            }
        }
        JSONArray offers = Data.list("ofertas");
        for (int i = 0; i < offers.length(); i++) {
            JSONObject e = Data.props(offers.getJSONObject(i), lang);
            if (Businesses.matches(q, e.optString("titulo")) && Offers.runsIn(offers.getJSONObject(i), "cualquier_hora")) {
                out.add(result(e.optString("id"), "oferta_menu", e.optString("titulo"), e.optString("imagen"), e.optString("categoria_text")));
            }
        }
        for (JSONObject e : Data.all("busqueda_general", lang)) {
            if (Businesses.matches(q, e.optString("nombre"))) {
                out.add(result(e.optString("identificador"), e.optString("tipo_categoria"), e.optString("nombre"),
                        e.optString("imagen"), e.optString("categoria")));
            }
        }
        return Data.collection(out);
    }

    private static JSONObject result(String id, String tipo, String nombre, String imagen, String categoria) throws Exception {
        return new JSONObject().put("identificador", id).put("tipo_categoria", tipo).put("nombre", nombre)
                .put("imagen", imagen).put("categoria", categoria);
    }

    /** The monument or beach with the id in gid: id, nombre, nombre_interno, imagen, descripcion, st_x, st_y. */
    private static String place(Request r, String tipo) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : Businesses.where("busqueda_general", "identificador", r.p("gid"), r.lang())) {
            if (e.optString("tipo_categoria").equals(tipo)) {
                e.put("id", e.optString("identificador"));
                out.add(e);
            }
        }
        return Data.collection(out);
    }
}
