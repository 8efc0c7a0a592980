// Stand-in for the content server's database: one JSON array per kind of record in
// stubs/server/data/<kind>.json (see data/README.md), and the FeatureCollection envelope.
package smartcity.peniscola.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/** Records, their texts in a language, dates relative to today, and the reply envelope. */
public final class Data {

    public static final List<String> LANGS = List.of("castellano", "valencia", "ingles", "frances", "aleman");

    private static final String RELATIVE = "[+-]\\d+( \\d\\d:\\d\\d)?";

    /**
     * All records of a kind, read from data/<kind>.json and then any data/<kind>.<part>.json, in
     * name order (folder: property peniscola.server.data).
     */
    public static JSONArray list(String kind) throws Exception {
        File dir = folder();
        String[] parts = dir.list((d, name) -> name.startsWith(kind + ".") && name.endsWith(".json"));
        Arrays.sort(parts, Comparator.comparing((String name) -> !name.equals(kind + ".json")).thenComparing(name -> name));
        JSONArray all = new JSONArray();
        for (String part : parts) {
            JSONArray a = new JSONArray(new String(Files.readAllBytes(new File(dir, part).toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < a.length(); i++) {
                all.put(a.get(i));
            }
        }
        return all;
    }

    /** The data folder: property peniscola.server.data, default stubs/server/data. */
    static File folder() {
        return new File(System.getProperty("peniscola.server.data", "stubs/server/data"));
    }

    /** The first record of a kind whose key has this text, or null. */
    public static JSONObject find(String kind, String key, String value) throws Exception {
        JSONArray a = list(kind);
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).optString(key).equals(value)) {
                return a.getJSONObject(i);
            }
        }
        return null;
    }

    /** Every record of a kind as the app reads it, in file order. */
    public static List<JSONObject> all(String kind, String lang) throws Exception {
        JSONArray a = list(kind);
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            l.add(props(a.getJSONObject(i), lang));
        }
        return l;
    }

    /** A copy of the record as the app reads it: each text in the language, relative dates formatted. */
    public static JSONObject props(JSONObject rec, String lang) throws Exception {
        JSONObject p = new JSONObject();
        for (Iterator<String> k = rec.keys(); k.hasNext(); ) {
            String key = k.next();
            p.put(key, value(rec, key, lang));
        }
        return p;
    }

    /** One value as the app reads it, as text ("" when missing). */
    public static String text(JSONObject rec, String key, String lang) {
        Object v = value(rec, key, lang);
        return v == null ? "" : v.toString();
    }

    /**
     * A text per language is an object keyed by language word, castellano where the language is
     * missing. A date is "+days" or "+days HH:MM" from today, in keys naming a time or fecha.
     */
    private static Object value(JSONObject rec, String key, String lang) {
        Object v = rec.opt(key);
        if (v instanceof JSONObject) {
            JSONObject t = (JSONObject) v;
            v = t.optString(lang, t.optString("castellano"));
        }
        if (v instanceof String && (key.contains("time") || key.contains("fecha")) && ((String) v).matches(RELATIVE)) {
            v = date(key, (String) v);
        }
        return v;
    }

    /** A relative date ("+2 20:00" = the day after tomorrow at 20:00) as a date-time. */
    public static LocalDateTime when(String relative) {
        String[] p = relative.split(" ");
        return LocalDate.now().plusDays(Integer.parseInt(p[0]))
                .atTime(p.length > 1 ? LocalTime.parse(p[1]) : LocalTime.MIDNIGHT);
    }

    /** ENDPOINTS.md §0.5: text_* "Tue 19 feb a las 20:00", time_zone with fraction and offset, else yyyy-MM-dd[ HH:mm:ss]. */
    private static String date(String key, String relative) {
        LocalDateTime t = when(relative);
        boolean hour = relative.contains(" ");
        if (key.contains("text")) {
            return t.format(DateTimeFormatter.ofPattern("EEE dd ", Locale.ENGLISH))
                    + t.format(DateTimeFormatter.ofPattern("MMM", Locale.ENGLISH)).toLowerCase(Locale.ROOT)
                    + (hour ? t.format(DateTimeFormatter.ofPattern(" 'a las' HH:mm")) : "");
        }
        if (key.equals("time_zone")) {
            return t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")) + ".000000+01";
        }
        return t.format(DateTimeFormatter.ofPattern(hour ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd"));
    }

    /** The FeatureCollection envelope (ENDPOINTS.md §0.2) around these property objects. */
    public static String collection(List<JSONObject> props) throws Exception {
        JSONArray f = new JSONArray();
        for (JSONObject p : props) {
            f.put(new JSONObject().put("type", "Feature").put("geometry", JSONObject.NULL).put("properties", p));
        }
        return new JSONObject().put("type", "FeatureCollection").put("features", f).toString();
    }
}
