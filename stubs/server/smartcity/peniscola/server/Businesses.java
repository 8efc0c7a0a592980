// Stand-in for the content server's business endpoints (ENDPOINTS.md §6.1-§6.5), from
// data/categorias_empresas.json, subcategorias_empresas.json, empresas.json (its "tipo" and
// "subcategoria" name a category and a subcategory) and anuncios_empresas.json.
package smartcity.peniscola.server;

import org.json.JSONObject;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Business categories and subcategories, the businesses of each, the business search. */
final class Businesses {

    static void register(ContentServer s) {
        s.add("geojson_categorias_empresas_pantalla_principal", "layer",
                r -> Data.collection(Data.all("categorias_empresas", r.lang())));
        s.add("geojson_listado_categorias_empresas_subcategorias_idioma", "gid",
                r -> Data.collection(where("subcategorias_empresas", "categoria", r.p("layer"), r.lang())));
        s.add("geojson_empresas_por_categoria_idioma", "gid",
                r -> withAdvert(r, where("empresas", "tipo", r.p("layer"), r.lang())));
        s.add("geojson_empresas_subcategorias_idioma", "geom",
                r -> Data.collection(where("empresas", "subcategoria", r.p("layer"), r.lang())));
        s.add("geojson_empresas_busqueda", "gid", r -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject e : Data.all("empresas", r.lang())) {
                if (matches(r.p("layer"), e.optString("nombre"), e.optString("categoria"), e.optString("categoria_2"))) {
                    found.add(e);
                }
            }
            return withAdvert(r, found);
        });
    }

    /** The records of a kind whose key has this text, in file order. */
    static List<JSONObject> where(String kind, String key, String value, String lang) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject rec : Data.all(kind, lang)) {
            if (rec.optString(key).equals(value)) {
                found.add(rec);
            }
        }
        return found;
    }

    /** True when the text sent (3 letters or more), accents and case aside, is in one of the texts. */
    static boolean matches(String query, String... texts) {
        String q = plain(query.trim());
        if (q.length() < 3) {
            return false;
        }
        for (String t : texts) {
            if (plain(t).contains(q)) {
                return true;
            }
        }
        return false;
    }

    private static String plain(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    /** The list followed by the "advertise here" row of that endpoint (data/anuncios_empresas.json). */
    private static String withAdvert(Request r, List<JSONObject> list) throws Exception {
        List<JSONObject> out = new ArrayList<>(list);
        out.addAll(where("anuncios_empresas", "lista", r.endpoint, r.lang()));
        return Data.collection(out);
    }
}
