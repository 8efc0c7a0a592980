// Stand-in for the content server's banner endpoints (ENDPOINTS.md §1.1-§1.3), from data/banners.json.
package smartcity.peniscola.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The footer banner: the next one on each call, its business, its web address. */
final class Banners {

    private static final AtomicInteger turn = new AtomicInteger();

    static void register(ContentServer s) {
        s.add("geojson_cambiar_banner", null, r -> {
            JSONArray all = Data.list("banners");
            JSONObject b = all.getJSONObject(turn.getAndIncrement() % all.length());
            return b.optString("id") + "," + b.optString("imagen") + "," + b.optString("web");
        });
        s.add("geojson_click_banner_idioma", "layer", r -> Data.collection(List.of(Data.props(
                Data.find("empresas", "id", banner(r.p("gid")).optString("id_empresa")), r.lang()))));
        s.add("geojson_empresas_click_banner", null, r -> banner(r.p("layer")).optString("web"));
    }

    /** The banner with this id or image name (extension aside); the first banner when none has it. */
    private static JSONObject banner(String key) throws Exception {
        JSONArray all = Data.list("banners");
        for (int i = 0; i < all.length(); i++) {
            JSONObject b = all.getJSONObject(i);
            if (key.equals(b.optString("id")) || base(key).equals(base(b.optString("imagen")))) {
                return b;
            }
        }
        return all.getJSONObject(0);
    }

    private static String base(String imagen) {
        return imagen.replaceFirst("\\.(jpg|png)$", "");
    }
}
