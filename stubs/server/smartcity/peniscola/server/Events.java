// Stand-in for the content server's event, news and notification endpoints (ENDPOINTS.md §3, §4),
// from data/eventos.json, data/categorias_eventos.json, data/notificaciones.json and data/empresas.json.
package smartcity.peniscola.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * Events of a period (gid) and category, news, one event, the shops near an event, the event
 * categories, the notifications and the business card a notification opens (§3.9, the card of a
 * shop near an event, is in PlacesSurroundings).
 */
final class Events {

    /** How far from an event a shop counts as near it, in metres. */
    private static final double NEAR = 500;

    static void register(ContentServer s) {
        Predicate<JSONObject> news = e -> e.optString("categoria_interno").equals("noticias");
        s.add("geojson_eventos_sin_noticias_idioma", "layer", r -> events(r, news.negate()));
        s.add("geojson_eventos_idioma", "layer", r -> events(r, e -> true));
        s.add("geojson_eventos", null, r -> events(r, e -> true));
        s.add("geojson_eventos_por_categoria_idioma", "geom",
                r -> events(r, e -> e.optString("categoria_interno").equals(r.p("layer"))));
        // the plans screen's strip (RV_eventos opens every row): no news, no "advertise here" row
        s.add("geojson_eventos_pantalla_principal_idioma", "layer",
                r -> events(r, news.negate().and(e -> !e.optString("id").equals("0"))));
        s.add("geojson_noticias_idioma", "layer", r -> events(r, news));
        s.add("geojson_categorias_eventos", "layer", r -> Data.collection(Data.all("categorias_eventos", r.lang())));
        s.add("geojson_eventos_detalles_idioma", "layer", r -> one("eventos", r));
        s.add("geojson_comercios_cercanos_evento_idioma", "layer", Events::nearby);
        s.add("geojson_notificaciones", "layer", r -> Data.collection(Data.all("notificaciones", r.lang())));
        s.add("geojson_click_comercio_notificacion", "layer", r -> one("empresas", r));
    }

    /** The events that pass the filter and take place in the period sent as gid, in file order. */
    private static String events(Request r, Predicate<JSONObject> keep) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = Data.list("eventos");
        for (int i = 0; i < all.length(); i++) {
            JSONObject e = all.getJSONObject(i);
            if (keep.test(e) && inPeriod(e, r.p("gid"))) {
                out.add(Data.props(e, r.lang()));
            }
        }
        return Data.collection(out);
    }

    /**
     * Whether the days from the start (time_inicio_oferta) to the end (time_fin_oferta) meet the
     * period: hoy, tomorrow, esta_semana (today to Sunday), este_fin_semana (the coming Saturday
     * and Sunday), proxima_semana (next Monday to Sunday); anything else (cualquier_hora) keeps
     * what has not ended yet.
     */
    static boolean inPeriod(JSONObject e, String days) {
        LocalDate today = LocalDate.now();
        LocalDate sunday = today.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY));
        LocalDate from = today;
        LocalDate to;
        switch (days) {
            case "hoy":
                to = today;
                break;
            case "tomorrow":
                from = to = today.plusDays(1);
                break;
            case "esta_semana":
                to = sunday;
                break;
            case "este_fin_semana":
                from = today.isAfter(sunday.minusDays(1)) ? today : sunday.minusDays(1);
                to = sunday;
                break;
            case "proxima_semana":
                from = sunday.plusDays(1);
                to = sunday.plusDays(7);
                break;
            default:
                to = LocalDate.MAX;
        }
        LocalDate start = day(e.optString("time_inicio_oferta"), LocalDate.MIN);
        LocalDate end = day(e.optString("time_fin_oferta"), LocalDate.MAX);
        return !start.isAfter(to) && !end.isBefore(from);
    }

    /** A relative ("+2 20:00") or written ("2019-02-20 ...") date; the default when empty. */
    private static LocalDate day(String v, LocalDate none) {
        if (v.isEmpty()) {
            return none;
        }
        return v.matches("[+-].*") ? Data.when(v).toLocalDate() : LocalDate.parse(v.substring(0, 10));
    }

    /** The record of a kind whose id is gid, alone; no feature when there is none. */
    private static String one(String kind, Request r) throws Exception {
        JSONObject rec = Data.find(kind, "id", r.p("gid"));
        return Data.collection(rec == null ? List.of() : List.of(Data.props(rec, r.lang())));
    }

    /** The shops within NEAR metres of the event gid, nearest first (ENDPOINTS.md §0.7 NEARBY-BUSINESS). */
    private static String nearby(Request r) throws Exception {
        JSONObject ev = Data.find("eventos", "id", r.p("gid"));
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = Data.list("empresas");
        for (int i = 0; i < all.length(); i++) {
            JSONObject b = all.getJSONObject(i);
            double d = ev == null ? Double.NaN : metres(ev, b);
            if (d <= NEAR) {
                out.add(new JSONObject()
                        .put("gidb", b.optString("id"))
                        .put("imagen", "https://media.example/static_peniscola/img/empresas/" + b.optString("imagen"))
                        .put("nombre", Data.text(b, "nombre", r.lang()))
                        .put("categoria", Data.text(b, "categoria", r.lang()))
                        .put("categoria2", Data.text(b, "categoria_2", r.lang()))
                        .put("distancia", String.format(Locale.ROOT, "%.2f", d)));
            }
        }
        out.sort(Comparator.comparingDouble(p -> Double.parseDouble(p.optString("distancia"))));
        return Data.collection(out);
    }

    /** Distance between two records' st_x (longitude) / st_y (latitude); NaN when one has none. */
    private static double metres(JSONObject a, JSONObject b) {
        double lon1 = a.optDouble("st_x"), lat1 = a.optDouble("st_y");
        double lon2 = b.optDouble("st_x"), lat2 = b.optDouble("st_y");
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
