// Stand-in for the content server's click log (ENDPOINTS.md §1.4, §1.5): records what it is sent.
package smartcity.peniscola.server;

import org.json.JSONObject;

/** insertar_clicks and the click-only business endpoints. */
final class Clicks {

    static void register(ContentServer s) {
        s.add("insertar_clicks", null, Clicks::insertar);
        for (String what : new String[]{"telefono", "como_llegar", "web", "anuncio"}) {
            s.add("geojson_empresas_click_" + what, null, r -> {
                r.record();
                return "ok";
            });
        }
    }

    /** "ok", except for the three layers whose reply the app reads. */
    private static String insertar(Request r) throws Exception {
        r.record();
        String gid = r.p("gid");
        switch (r.p("layer")) {
            case "oferta_como_llegar": {
                // "st_x,st_y,title" of the offer's business
                JSONObject o = Data.find("ofertas", "id", gid);
                if (o == null) {
                    break;
                }
                JSONObject e = Data.find("empresas", "id", o.optString("id_empresa"));
                return Data.text(e, "st_x", "") + "," + Data.text(e, "st_y", "") + ","
                        + Data.text(o, "nombre_empresa", "castellano");
            }
            case "evento_como_llegar": {
                JSONObject e = Data.find("eventos", "id", gid);
                if (e == null) {
                    break;
                }
                return Data.text(e, "st_x", "") + "," + Data.text(e, "st_y", "") + ","
                        + Data.text(e, "titulo", "castellano");
            }
            case "oferta_llamar": {
                // the business phone; "\n" (read as "") when it has none
                JSONObject o = Data.find("ofertas", "id", gid);
                String tel = o == null ? "" : Data.find("empresas", "id", o.optString("id_empresa")).optString("telefono");
                return tel.isEmpty() || tel.equals("no_existe") ? "\n" : tel;
            }
        }
        return "ok";
    }
}
