/*
 * Walks the places-of-interest branch from the home screen. It covers a Peñíscola monument with
 * its nearby shops, and the towns around Peñíscola with their information, sights and places to
 * eat. Tests launch the home screen themselves, and town() repeats the path to a town's section
 * menu so each part of a test starts fresh there. assertOutside needs exactly one captured outside
 * intent and checks its action and data prefix. requested and clicked search everything
 * ContentServer has recorded, with no per-test window.
 */
package smartcity.peniscola.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import smartcity.peniscola.app.screens.Screen_alrededor_peniscola_pueblo_detalles;
import smartcity.peniscola.server.ContentServer;

/**
 * Places of interest and the towns around Peñíscola, from the home screen as the start
 * runs them: what the user sees, what opens outside the app, what the server was asked and sent.
 */
@RunWith(RobolectricTestRunner.class)
public class PlacesSurroundingsTest {

    @Before
    public void begin() throws Exception {
        AppDriver.begin();
    }

    @Test
    public void placeOfPeniscolaWithItsNearbyShops() throws Exception {
        AppDriver.launch("Screen_main_app");
        AppDriver.tap("Lugares de interés");
        // The first level splits places into the town itself and its surroundings.
        assertEquals(List.of("Peñíscola", "Alrededor de Peñíscola"), rows());
        AppDriver.tap("Peñíscola");
        // Peñíscola's places come in two categories.
        assertEquals(List.of("Monumentos", "Playas"), rows());
        AppDriver.tap("Monumentos");
        assertTrue(AppDriver.shown().contains("Monumentos"));
        assertEquals(List.of("Castillo del Papa Luna", "Faro de Peñíscola"), rows());
        AppDriver.tap("Castillo del Papa Luna");
        assertScreen("Screen_lugares_interes_detalles");
        // The detail joins the description lines with newlines.
        assertTrue(AppDriver.shown().contains("Fortaleza templaria del siglo XIII.\nAbierto todos los días."));
        // whole metres; the hotel 900 m away is not near
        assertTrue(String.join(";", rows()), rows().contains("Restaurante El Faro | Restaurante, Arroces | 67 m"));
        assertFalse(String.join(";", rows()).contains("Hotel Mar Azul"));
        // The nearby-shops request carries the place's gid, its category as layer and the language
        // in geom.
        assertTrue(requested("geojson_comercios_cercanos_lugar_interes_idioma/?gid=1&layer=monumentos&geom=castellano"));

        AppDriver.tap("Cómo llegar");
        assertOutside(Intent.ACTION_VIEW, "geo:40.3585,0.4072?q=40.3585,0.4072(Castillo del Papa Luna)");
        AppDriver.tap("Web");
        assertOutside(Intent.ACTION_VIEW, "https://castillo-papaluna.example");
        // Tapping a nearby shop opens its detail inside the app, not an outside intent.
        AppDriver.tap("Restaurante El Faro");
        assertScreen("Screen_empresa_detalles");
        assertTrue(AppDriver.shown().contains("Restaurante El Faro"));

        // Each step of the walk logs its own layer; the monument steps use gid 1 and the category
        // menu uses the category name.
        assertTrue(clicked("lugar_interes_categoria", "1"));
        assertTrue(clicked("seccion_menu_lugares_interes", "monumentos"));
        assertTrue(clicked("seccion_menu_lugares_interes_elementos_monumentos", "1"));
        assertTrue(clicked("seccion_menu_lugares_interes_elementos_como_llegar_monumentos", "1"));
        assertTrue(clicked("seccion_menu_lugares_interes_elementos_web_monumentos", "1"));
        // Tapping the shop also asks the server about that shop, gid 102.
        assertTrue(requested("geojson_click_comercio_cerca_evento_idioma/?gid=102&layer=castellano"));
    }

    @Test
    public void townAroundPeniscola() throws Exception {
        town("Benicarló");
        assertTrue(AppDriver.shown().contains("Benicarló"));
        assertEquals(List.of("Información", "Qué ver y hacer", "Dónde comer", "Dónde dormir"), rows());
        AppDriver.tap("Información");
        // The information text ends with a blank line and "Tel: " followed by the town's phone.
        assertTrue(AppDriver.shown().contains("Ciudad de la alcachofa, a 7 km.\nPuerto pesquero y paseo marítimo.\n\nTel: 964000201"));
        // tapped before the information has come, Llamar writes an e-mail as for a town with no phone
        Activity early = Robolectric.buildActivity(Screen_alrededor_peniscola_pueblo_detalles.class, AppDriver.current.getIntent()).setup().get();
        early.findViewById(R.id.btn_llamar).performClick();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(early).getNextStartedActivity().getAction());
        // Back on the loaded screen, Llamar dials the town's number with ACTION_CALL.
        AppDriver.tap("Llamar");
        assertOutside(Intent.ACTION_CALL, "tel:964000201");
        AppDriver.tap("Web");
        assertOutside(Intent.ACTION_VIEW, "https://benicarlo.example");
        AppDriver.tap("Cómo llegar");
        assertOutside(Intent.ACTION_VIEW, "geo:40.4167,0.4256?q=40.4167,0.4256(Benicarló)");

        // Each section is reached again from the home screen through town().
        town("Benicarló");
        AppDriver.tap("Qué ver y hacer");
        assertEquals(List.of("Iglesia de San Bartolomé", "Playa de la Caracola"), rows());
        AppDriver.tap("Iglesia de San Bartolomé");
        assertScreen("Screen_alrededor_peniscola_pueblo_que_ver_hacer_detalles");
        assertTrue(AppDriver.shown().contains("Iglesia barroca del siglo XVIII.\nCampanario octogonal."));
        AppDriver.tap("Cómo llegar");
        assertOutside(Intent.ACTION_VIEW, "geo:40.4171,0.4229?q=40.4171,0.4229(Iglesia de San Bartolomé)");

        town("Benicarló");
        AppDriver.tap("Dónde comer");
        // the "advertise here" row shows its contact address alone
        assertEquals(List.of("Restaurante, Arrocería | Restaurante La Alcachofa | 12 min hasta el recinto",
                "info@empresa.example | ¿Quieres aparecer aquí? | 12 min hasta el recinto"), rows());
        AppDriver.tap("Restaurante La Alcachofa");
        // Tapping a place to eat opens an action dialog whose options are the first four shown
        // strings.
        assertEquals(List.of("Web", "Llamar", "Cómo llegar", "Cancelar"), AppDriver.shown().subList(0, 4));
        AppDriver.tap("Cómo llegar");
        assertOutside(Intent.ACTION_VIEW, "geo:40.4159,0.4241?q=40.4159,0.4241(Restaurante La Alcachofa)");

        assertTrue(clicked("lugar_interes_categoria", "2"));
        assertTrue(clicked("alrededor_peniscola_pueblo", "1"));
        // Each town section and information button logs under alrededor_peniscola_pueblo_ plus its
        // suffix, with the town's gid 1.
        for (String section : new String[]{"informacion", "ver_hacer", "comer", "informacion_llamar", "informacion_web", "informacion_como_llegar"}) {
            assertTrue(section, clicked("alrededor_peniscola_pueblo_" + section, "1"));
        }
        // The sight logs its own gid, 11, and the restaurant its gid, 1101.
        assertTrue(clicked("alrededor_peniscola_pueblo_que_ver_hacer_detalles", "11"));
        assertTrue(clicked("alrededor_peniscola_pueblo_que_ver_hacer_como_llegar", "11"));
        assertTrue(clicked("seccion_menu_categoria_empresa_alrededor_peniscola_click_anuncio", "1101"));
        assertTrue(clicked("seccion_menu_categoria_empresa_alrededor_peniscola_click_como_llegar", "1101"));
    }

    /** A town shows only the sections it has data for; where no phone is known, "Llamar" writes an e-mail. */
    @Test
    public void townWithoutSightsOrPhones() throws Exception {
        town("Vinaròs");
        // Vinaròs has only two of the four sections.
        assertEquals(List.of("Información", "Dónde comer"), rows());
        AppDriver.tap("Información");
        // "Tel: " is followed by nothing for a town with no phone.
        assertTrue(AppDriver.shown().contains("Famosa por sus langostinos.\n\nTel: "));
        AppDriver.tap("Llamar");
        assertOutside(Intent.ACTION_SENDTO, "mailto:contact@mail.example");

        town("Vinaròs");
        AppDriver.tap("Dónde comer");
        assertEquals(List.of("Bar, Marisquería | Bar El Langostino | 20 min hasta el recinto"), rows());
        AppDriver.tap("Bar El Langostino");
        AppDriver.tap("Llamar");
        // A place to eat with no phone also falls back to a mailto, at its own address.
        assertOutside(Intent.ACTION_SENDTO, "mailto:info@empresa.example");
    }

    /** From the home screen to the sections of a town around Peñíscola. */
    private static void town(String name) throws Exception {
        // Launching afresh makes the path independent of where the previous step left the app.
        AppDriver.launch("Screen_main_app");
        AppDriver.tap("Lugares de interés");
        AppDriver.tap("Alrededor de Peñíscola");
        // The town list is checked on every pass, with two towns in this order.
        assertEquals(List.of("Benicarló", "Vinaròs"), rows());
        AppDriver.tap(name);
        assertScreen("Screen_alrededor_peniscola_pueblo");
    }

    private static List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (String line : AppDriver.shown()) {
            // Keeps only rows marked "[row] " and strips the six-character mark.
            if (line.startsWith("[row] ")) {
                rows.add(line.substring(6));
            }
        }
        return rows;
    }

    private static void assertScreen(String name) {
        assertEquals(name, AppDriver.current.getClass().getSimpleName());
    }

    private static void assertOutside(String action, String uriStart) {
        // AppDriver.describe() serves as the failure message when the count is not one.
        assertEquals(AppDriver.describe(), 1, AppDriver.outside.size());
        Intent intent = AppDriver.outside.get(0);
        assertEquals(action, intent.getAction());
        // Only a prefix of the data string must match, and the message shows the full string on
        // failure.
        assertTrue(intent.getDataString(), intent.getDataString().startsWith(uriStart));
    }

    private static boolean requested(String pathAndQuery) {
        for (String r : ContentServer.requests()) {
            // A suffix match after "/peniscola/" ignores the host and any earlier path.
            if (r.endsWith("/peniscola/" + pathAndQuery)) {
                return true;
            }
        }
        return false;
    }

    private static boolean clicked(String layer, String gid) {
        // Any endpoint counts here; only layer and gid are compared.
        for (Map<String, String> c : ContentServer.clicks()) {
            if (layer.equals(c.get("layer")) && gid.equals(c.get("gid"))) {
                return true;
            }
        }
        return false;
    }
}
