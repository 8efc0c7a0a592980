// Stand-in for the content server's activity, sport and town-service lists (ENDPOINTS.md §11, §12)
// and for the petrol-station query of the map host (§13), from data/servicios_menu.json,
// empresas.json (+ parts), rutas_deportivas.json, transporte_publico.json, gasolineras.json.
package smartcity.peniscola.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Menu lists per section, the business behind a menu item, routes, transport, petrol stations. */
final class ActivitiesServices {

    static void register(ContentServer s) {
        // §11.1 / §11.2: the MENU-ITEM records of one section (key "seccion" of servicios_menu.json)
        menu(s, "geojson_actividades_idioma", "actividades");
        menu(s, "geojson_salut_idioma", "salut");
        menu(s, "geojson_centros_educativos_idioma", "centros_educativos");
        menu(s, "geojson_administracion_idioma", "administracion");
        menu(s, "geojson_clubs_asociaciones_idioma", "clubs_asociaciones");
        menu(s, "geojson_actividades_pantalla_principal_idioma", "pantalla_principal");
        // §11.3: the business of a "deporte_local" item
        s.add("geojson_deportes_comercio_idioma", "layer", r -> {
            JSONObject e = Data.find("empresas", "id", r.p("gid"));
            return Data.collection(e == null ? List.of() : List.of(Data.props(e, r.lang())));
        });
        s.add("geojson_rutas_deportivas", null, r -> Data.collection(Data.all("rutas_deportivas", r.lang())));
        s.add("geojson_transporte_publico", null, r -> Data.collection(Data.all("transporte_publico", r.lang())));
        s.add("mapa_geoportal_peniscola", "idioma", ActivitiesServices::mapPage);
        s.add(ContentServer.ARCGIS, null, ActivitiesServices::stations);
    }

    private static void menu(ContentServer s, String endpoint, String section) {
        s.add(endpoint, "layer", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject p : Data.all("servicios_menu", r.lang())) {
                if (p.optString("seccion").equals(section)) {
                    out.add(p);
                }
            }
            return Data.collection(out);
        });
    }

    /**
     * §13, ESRI JSON: the stations whose longitud/latitud lie inside the envelope
     * "xmin,ymin,xmax,ymax" of `geometry`, ordered by `orderByFields` ("field [ASC|DESC]", nulls
     * last); an unknown field gives ArcGIS's error object.
     */
    private static String stations(Request r) throws Exception {
        String[] order = r.p("orderByFields").trim().split("\\s+");
        String field = order[0];
        boolean desc = order.length > 1 && order[1].equalsIgnoreCase("DESC");
        JSONArray all = Data.list("gasolineras");
        if (all.length() > 0 && !all.getJSONObject(0).has(field)) {
            return new JSONObject().put("error", new JSONObject().put("code", 400)
                    .put("message", "Unable to complete operation.")
                    .put("details", new JSONArray().put("'Invalid field: " + field + "' parameter is invalid"))).toString();
        }
        String[] box = r.p("geometry").split(",");
        double xmin = Double.parseDouble(box[0]), ymin = Double.parseDouble(box[1]);
        double xmax = Double.parseDouble(box[2]), ymax = Double.parseDouble(box[3]);
        List<JSONObject> inside = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject a = all.getJSONObject(i);
            double x = a.optDouble("longitud"), y = a.optDouble("latitud");
            if (x >= xmin && x <= xmax && y >= ymin && y <= ymax) {
                inside.add(a);
            }
        }
        Comparator<Double> prices = desc ? Comparator.reverseOrder() : Comparator.naturalOrder();
        inside.sort(Comparator.comparing((JSONObject a) -> a.isNull(field) ? null : a.optDouble(field),
                Comparator.nullsLast(prices)));
        JSONArray features = new JSONArray();
        for (JSONObject a : inside) {
            features.put(new JSONObject().put("attributes", a)
                    .put("geometry", new JSONObject().put("x", a.get("longitud")).put("y", a.get("latitud"))));
        }
        return new JSONObject().put("objectIdFieldName", "objectid").put("geometryType", "esriGeometryPoint")
                .put("features", features).toString();
    }

    /**
     * §17: the geoportal page in the language, one marker per business with a position; its
     * buttons call the app's bridge `app` (llamar_telefono, ver_web, abrir_GoogleMaps).
     */
    private static String mapPage(Request r) throws Exception {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html lang='" + r.lang() + "'><head><meta charset='utf-8'>"
                + "<title>Geoportal</title><script>function callFromActivity(p){document.title=p;}</script></head><body>");
        for (JSONObject e : Data.all("empresas", r.lang())) {
            if (e.optString("st_x").equals("no_existe")) {
                continue;
            }
            String id = "'" + e.optString("id") + "'";
            b.append("<div><b>").append(e.optString("nombre")).append("</b> ")
                    .append("<button onclick=\"app.llamar_telefono(").append(id).append(",'").append(e.optString("telefono")).append("')\">Tel</button>")
                    .append("<button onclick=\"app.ver_web(").append(id).append(",'").append(e.optString("web")).append("')\">Web</button>")
                    .append("<button onclick=\"app.abrir_GoogleMaps(").append(id).append(",'").append(e.optString("st_x"))
                    .append("','").append(e.optString("st_y")).append("')\">GPS</button></div>");
        }
        return b.append("</body></html>").toString();
    }
}
