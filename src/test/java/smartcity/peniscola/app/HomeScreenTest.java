/*
 * Checks both home screens the app can start on, Screen_main_app and Screen_main. Covered are the
 * menu rows, the footer banner, switching language with its stored preference, and the about and
 * carnival dialogs. Each test calls AppDriver.begin and then launches a home screen itself. The
 * helpers read rows from the driver's text dump, the current activity's class name, and whether
 * ContentServer received any click with a given gid and layer.
 */
package smartcity.peniscola.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import smartcity.peniscola.idioma.PreferenceUtil;
import smartcity.peniscola.server.ContentServer;
import smartcity.peniscola.server.Data;

/** The two home screens as the start launches them: menu, banner, language, dialogs. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Before
    public void begin() {
        AppDriver.begin();
    }

    /**
     * Keeps only lines marked "[row] " and drops that six-character mark.
     */
    static List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (String line : AppDriver.shown()) {
            if (line.startsWith("[row] ")) {
                rows.add(line.substring(6));
            }
        }
        return rows;
    }

    /**
     * Screens are compared by simple class name, so a test needs no import of the screen class.
     */
    static String screen() {
        return AppDriver.current.getClass().getSimpleName();
    }

    /**
     * This helper takes gid before layer. It scans every click the server holds, with no per-test
     * window and no check on the endpoint.
     */
    static boolean clicked(String gid, String layer) {
        for (Map<String, String> click : ContentServer.clicks()) {
            if (gid.equals(click.get("gid")) && layer.equals(click.get("layer"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void homeMenuOpensEachSectionAndLogsIt() throws Exception {
        AppDriver.launch("Screen_main_app");
        // The app home grid has nine sections in this order.
        assertEquals(List.of("Fiestas", "Empresas", "Ofertas", "Lugares de interés", "Actividades", "Eventos",
                "Más utilidades", "Noticias", "Televisión y prensa"), rows());
        AppDriver.tap("Eventos");
        assertEquals("Screen_eventos", screen());
        // Home menu clicks carry the section's label as gid and seccion_menu as layer.
        assertTrue(clicked("Eventos", "seccion_menu"));
    }

    @Test
    public void bannerTapOpensTheAdvertisersCard() throws Exception {
        AppDriver.launch("Screen_main_app");
        // Launching the home screen asks the server for a banner.
        assertTrue(ContentServer.requests().stream().anyMatch(r -> r.contains("geojson_cambiar_banner")));
        AppDriver.tap("img_banner_footer");
        assertEquals("Screen_empresa_detalles", screen());
        // The regex keeps the gid of the last banner-click request, so a request ending in
        // "?gid=7&layer=castellano" gives "7".
        String asked = ContentServer.requests().stream().filter(r -> r.contains("geojson_click_banner_idioma"))
                .reduce((a, b) -> b).get().replaceFirst(".*gid=([^&]*).*", "$1");
        // The banner is looked up by that gid in the Data fixture, then its business by
        // id_empresa. This lets the check pass whichever banner the server chose.
        JSONObject business = Data.find("empresas", "id", Data.find("banners", "id", asked).getString("id_empresa"));
        assertTrue(AppDriver.shown().contains(Data.text(business, "nombre", "castellano")));
    }

    @Test
    public void englishIsStoredAndAskedForUntilSpanishComesBack() throws Exception {
        AppDriver.launch("Screen_main_app");
        AppDriver.tap("imgbutton_idioma");
        AppDriver.tap("Inglés");
        // The choice is stored under the "language" preference key as "en".
        assertEquals("en", PreferenceUtil.getString("language", ""));
        assertTrue(AppDriver.shown().toString().contains("Discover Peñíscola"));
        AppDriver.tap("Fiestas");
        // After the switch, fiestas are requested with the language name "ingles".
        assertTrue(ContentServer.requests().stream().anyMatch(r -> r.contains("geojson_fiestas_idioma") && r.contains("ingles")));
        AppDriver.launch("Screen_main_app");
        AppDriver.tap("imgbutton_idioma");
        // Requests are counted before switching back, so only the requests sent by choosing
        // Español are searched.
        int before = ContentServer.requests().size();
        AppDriver.tap("Español");
        assertTrue(AppDriver.shown().toString().contains("Descubre Peñíscola"));
        assertTrue(ContentServer.requests().subList(before, ContentServer.requests().size()).stream()
                .anyMatch(r -> r.contains("geojson_abrir_pantalla_principal") && r.contains("castellano")));
    }

    @Test
    public void carnivalMenuCallsAndOpensLinks() throws Exception {
        AppDriver.launch("Screen_main_app");
        AppDriver.tap("imgbutton_acerca_carnaval");
        AppDriver.tap("Teléfonos de emergencia");
        AppDriver.tap("Todas las emergencias: 112");
        // The emergency option starts a direct ACTION_CALL with a tel: URI.
        assertEquals(Intent.ACTION_CALL, AppDriver.outside.get(0).getAction());
        assertEquals("tel:112", AppDriver.outside.get(0).getDataString());
        AppDriver.tap("imgbutton_acerca_carnaval");
        AppDriver.tap("Cómo llegar");
        assertEquals(Intent.ACTION_VIEW, AppDriver.outside.get(0).getAction());
    }

    @Test
    public void aboutMenuOpensTheCollaborators() throws Exception {
        AppDriver.launch("Screen_main_app");
        AppDriver.tap("imgbutton_acerca_app");
        AppDriver.tap("Colaboradores");
        assertEquals("Screen_colaboradores", screen());
    }

    @Test
    public void carnivalHomeShowsItsMenuTicketsAndLanguage() throws Exception {
        AppDriver.launch("Screen_main");
        // The carnival home also shows nine menu rows.
        assertEquals(9, rows().size());
        AppDriver.tap("Entradas");
        // Entradas opens a dialog on the same screen instead of a new screen.
        assertTrue(AppDriver.openDialog() != null);
        AppDriver.launch("Screen_main");
        AppDriver.tap("imgbutton_idioma");
        AppDriver.tap("Inglés");
        assertEquals("en", PreferenceUtil.getString("language", ""));
        // The Entradas tap is logged under seccion_menu even on the carnival home.
        assertTrue(clicked("Entradas", "seccion_menu"));
    }
}
