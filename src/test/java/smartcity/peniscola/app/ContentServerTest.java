/*
 * Calls ContentServer through the app's own Utils.HttpResponse on Utils.servidor_url, so requests
 * take the same path the screens use. Each test restarts the server first.
 */
package smartcity.peniscola.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.server.ContentServer;

/**
 * The server replacement, reached through the app's own Utils.HttpResponse: banner rotation, the
 * banner's business in English, and the click log.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentServerTest {

    @Before
    public void start() {
        ContentServer.start();
    }

    private static String get(String path) throws Exception {
        // Builds the full URL from the app's server base plus the path and returns the response as
        // a string.
        return Utils.HttpResponse(new URL(Utils.servidor_url + path)).toString();
    }

    @Test
    public void bannersRotate() throws Exception {
        String first = get("geojson_cambiar_banner");
        String second = get("geojson_cambiar_banner");
        // split with limit 3 gives at most three parts, so exactly three parts means the reply has
        // at least two commas.
        assertEquals(3, first.split(",", 3).length);
        // Two calls in a row must give different replies; that is how rotation is checked.
        assertNotEquals(first, second);
    }

    @Test
    public void bannerBusinessInEnglish() throws Exception {
        // layer picks the language, so "ingles" must give the English category while the name
        // stays as it is.
        JSONObject p = new JSONObject(get("geojson_click_banner_idioma/?gid=14&layer=ingles"))
                .getJSONArray("features").getJSONObject(0).getJSONObject("properties");
        assertEquals("Heladería La Ola", p.getString("nombre"));
        assertEquals("Ice cream parlour", p.getString("categoria"));
    }

    @Test
    public void clickIsRecorded() throws Exception {
        get("insertar_clicks/?gid=Eventos&layer=seccion_menu&namegps=menu");
        // The recorded click is the query's parameters plus the endpoint name, and Map equality
        // needs exactly these four entries.
        Map<String, String> click = new LinkedHashMap<>();
        click.put("endpoint", "insertar_clicks");
        click.put("gid", "Eventos");
        click.put("layer", "seccion_menu");
        click.put("namegps", "menu");
        assertTrue(ContentServer.clicks().contains(click));
    }
}
