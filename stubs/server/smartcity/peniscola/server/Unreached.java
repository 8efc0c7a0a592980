// Stand-in for the content server's endpoints that only the screens no other screen opens call
// (ENDPOINTS.md §11.1 geojson_deportes, §11.3 geojson_deportes_comercio, §3.11 the fixed-host
// geojson_eventos_por_categoria), from data/servicios_menu.json, empresas.json and eventos.json (+ parts).
package smartcity.peniscola.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The old sports menu, the business of one of its items, the events of a category and period; no language word (castellano). */
final class Unreached {

    static void register(ContentServer s) {
        // the sports menu: the MENU-ITEM records of the activities section
        s.add("geojson_deportes", null, r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject p : Data.all("servicios_menu", r.lang())) {
                if (p.optString("seccion").equals("actividades")) {
                    out.add(p);
                }
            }
            return Data.collection(out);
        });
        // gid = the business id of a "deporte_local" item
        s.add("geojson_deportes_comercio", null, r -> {
            JSONObject e = Data.find("empresas", "id", r.p("gid"));
            return Data.collection(e == null ? List.of() : List.of(Data.props(e, r.lang())));
        });
        // layer = the event category nombre_interno, gid = the period
        s.add("geojson_eventos_por_categoria", null, r -> {
            List<JSONObject> out = new ArrayList<>();
            JSONArray all = Data.list("eventos");
            for (int i = 0; i < all.length(); i++) {
                JSONObject e = all.getJSONObject(i);
                if (e.optString("categoria_interno").equals(r.p("layer")) && Events.inPeriod(e, r.p("gid"))) {
                    out.add(Data.props(e, r.lang()));
                }
            }
            return Data.collection(out);
        });
    }
}
