// Stand-in for the content server's offer endpoints (ENDPOINTS.md §5.1-§5.4, §5.6-§5.8), from
// data/ofertas.json (and ofertas.*.json), categorias_ofertas.json and empresas.json.
package smartcity.peniscola.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** The offers of a period, of a category, of a business; one offer; its business's image and address. */
final class Offers {

    static void register(ContentServer s) {
        s.add("geojson_categorias_empresas_ofertas", "layer", r -> Data.collection(Data.all("categorias_ofertas", r.lang())));
        s.add("geojson_empresa_ofertas_todas_idioma", "layer", r -> offers(r, r.p("gid"), o -> true));
        s.add("geojson_empresa_ofertas_todas_pantalla_principal_idioma", "layer", r -> offers(r, r.p("gid"), o -> true));
        s.add("geojson_empresa_ofertas_categorias_idioma", "geom", r -> offers(r, r.p("gid"),
                o -> r.p("layer").equals("Todas") || o.optString("categoria").equals(r.p("layer"))));
        s.add("geojson_empresa_ofertas_idioma", "layer", r -> offers(r, "cualquier_hora",
                o -> o.optString("id_empresa").equals(r.p("gid"))));
        s.add("geojson_ofertas_detalles_idioma", "layer", r -> offers(r, "",
                o -> o.optString("id").equals(r.p("gid"))));
        s.add("geojson_imagen_comercio", "layer", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject e : Businesses.where("empresas", "id", r.p("gid"), r.lang())) {
                out.add(new JSONObject().put("imagen", e.optString("imagen")).put("direccion", e.optString("direccion")));
            }
            return Data.collection(out);
        });
    }

    /** The offers that the filter keeps and that run in the period ("" = any time, past ones too). */
    private static String offers(Request r, String period, Predicate<JSONObject> keep) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = Data.list("ofertas");
        for (int i = 0; i < all.length(); i++) {
            JSONObject rec = all.getJSONObject(i);
            if (keep.test(rec) && (period.isEmpty() || runsIn(rec, period))) {
                out.add(Data.props(rec, r.lang()));
            }
        }
        return Data.collection(out);
    }

    /**
     * Whether the offer's days (time_inicio_oferta to time_fin_oferta) meet the period's days:
     * hoy, tomorrow, esta_semana (today to Sunday), este_fin_semana (Saturday or today, to
     * Sunday), proxima_semana (next Monday to Sunday); anything else: from today on.
     */
    static boolean runsIn(JSONObject rec, String period) {
        LocalDate from = day(rec.optString("time_inicio_oferta"));
        LocalDate to = day(rec.optString("time_fin_oferta"));
        LocalDate today = LocalDate.now();
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        LocalDate start = today;
        LocalDate end = LocalDate.MAX;
        switch (period) {
            case "hoy":
                end = today;
                break;
            case "tomorrow":
                start = end = today.plusDays(1);
                break;
            case "esta_semana":
                end = monday.plusDays(6);
                break;
            case "este_fin_semana":
                start = today.isAfter(monday.plusDays(5)) ? today : monday.plusDays(5);
                end = monday.plusDays(6);
                break;
            case "proxima_semana":
                start = monday.plusDays(7);
                end = monday.plusDays(13);
                break;
        }
        return !from.isAfter(end) && !to.isBefore(start);
    }

    /** A date of the data: relative ("+2", "-1 16:00") or "yyyy-MM-dd...". */
    private static LocalDate day(String v) {
        return v.matches("[+-]\\d+.*") ? Data.when(v).toLocalDate() : LocalDate.parse(v.substring(0, 10));
    }
}
