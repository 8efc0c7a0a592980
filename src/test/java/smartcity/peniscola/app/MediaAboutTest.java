/*
 * Starting from the home screen, checks the media list and the about section reached through Más
 * utilidades. Each test confirms the screen that opens, the intent handed to another app and the
 * click logged. begin launches Screen_main_app for every test, and openAboutMenu taps through to
 * Screen_acerca_de_app and checks that it got there. opened requires exactly one outside intent
 * and gives it as action plus data. assertClick builds the full expected click, so a click matches
 * only if all its fields are equal.
 */
package smartcity.peniscola.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import smartcity.peniscola.server.ContentServer;

/**
 * Media (home grid "Televisión y prensa") and the about section (services "Más utilidades" ->
 * "Sobre la app"), with the collaborators' grid, run from the home screen as the start does.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaAboutTest {

    @Before
    public void begin() throws Exception {
        AppDriver.begin();
        AppDriver.launch("Screen_main_app");
    }

    private static List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (String line : AppDriver.shown()) {
            if (line.startsWith("[row] ")) {
                rows.add(line.substring(6));
            }
        }
        return rows;
    }

    /** The one intent to another app that the last tap started, as "action data". */
    private static String opened() {
        // If the count is not one, the message lists every captured intent, so a tap that started
        // none, or two, fails here.
        assertEquals(AppDriver.outside.toString(), 1, AppDriver.outside.size());
        Intent i = AppDriver.outside.get(0);
        // The result is, for example, "android.intent.action.VIEW " followed by the URI.
        return i.getAction() + " " + i.getData();
    }

    private static void assertClick(String layer, String gid) {
        // Map equality ignores insertion order but needs the same keys, so a logged click with any
        // extra or missing field does not match.
        Map<String, String> click = new LinkedHashMap<>();
        click.put("endpoint", "insertar_clicks");
        click.put("gid", gid);
        click.put("layer", layer);
        // Every click this helper expects carries namegps "menu".
        click.put("namegps", "menu");
        // On failure the message prints all logged clicks.
        assertTrue(ContentServer.clicks().toString(), ContentServer.clicks().contains(click));
    }

    private static void openAboutMenu() throws Exception {
        AppDriver.tap("Más utilidades");
        AppDriver.tap("Sobre la app");
        // Checking the screen here makes a test fail at navigation rather than at a later tap.
        assertEquals("Screen_acerca_de_app", AppDriver.current.getClass().getSimpleName());
    }

    @Test
    public void mediaListOpensTheWebOrAnEmail() throws Exception {
        AppDriver.tap("Televisión y prensa");
        // Media rows are name and kind joined by " | ".
        assertEquals(List.of("Canal 56 | Televisión", "Diario del Maestrat | Prensa", "Ràdio Peníscola | Radio"), rows());

        AppDriver.tap("Diario del Maestrat");
        assertEquals("android.intent.action.VIEW https://diario-maestrat.example/", opened());
        // Each medium logs its id as gid under the media layer.
        assertClick("seccion_menu_medio_comunicacion", "2");

        // web "no": an e-mail instead of a site
        AppDriver.tap("Ràdio Peníscola");
        // Only the mailto prefix is checked; the subject that follows is not.
        assertTrue(opened().startsWith("android.intent.action.SENDTO mailto:contacto@mail.example?subject="));
        assertClick("seccion_menu_medio_comunicacion", "3");
    }

    @Test
    public void canal56OpensItsScreenAndLinks() throws Exception {
        AppDriver.tap("Televisión y prensa");
        // nombre_interno canal56 wins over its web address: its own screen, no browser
        AppDriver.tap("Canal 56");
        assertEquals("Screen_medio_comunicacion_canal56", AppDriver.current.getClass().getSimpleName());
        // No outside intent was started, so no browser opened.
        assertTrue(AppDriver.outside.isEmpty());
        assertClick("seccion_menu_medio_comunicacion", "1");
        assertTrue(AppDriver.shown().containsAll(List.of("Web", "Vídeos a la carta", "Televisión en directo")));

        AppDriver.tap("Televisión en directo");
        assertEquals("android.intent.action.VIEW https://canal56.com/online/", opened());
        // The live TV button logs under the plain seccion_menu layer, with a descriptive phrase as
        // gid.
        assertClick("seccion_menu", "Canal56 Click Web Television Directo");
    }

    @Test
    public void aboutTheAppShowsItsTextAndMailsANewBusiness() throws Exception {
        openAboutMenu();
        AppDriver.tap("Acerca de la app");
        assertEquals("Screen_acerca_de", AppDriver.current.getClass().getSimpleName());
        // Only the start of the about text is checked.
        assertTrue(AppDriver.shown().stream().anyMatch(t -> t.startsWith("Peñíscola SmartCity reúne")));
        assertClick("seccion_menu_acerca_de_app", "Acerca de la App");

        AppDriver.tap("Enviar correo");
        AppDriver.tap("Nueva empresa");
        // Enviar correo opens a dialog of subjects, and the chosen one goes URL-encoded into the
        // mailto subject, with the space as %20.
        assertTrue(opened().startsWith("android.intent.action.SENDTO mailto:info@smartcity-guide.example?subject=Nueva%20empresa"));
    }

    @Test
    public void promotersGridLogsAndOpensTheWeb() throws Exception {
        openAboutMenu();
        AppDriver.tap("Promotores");
        // The promoters grid shows the same three entries as the collaborators grid.
        assertEquals(List.of("Ayuntamiento de Peñíscola", "Turismo Peñíscola", "Asociación de Comerciantes"), rows());

        AppDriver.tap("Turismo Peñíscola");
        assertEquals("android.intent.action.VIEW https://turismo-peniscola.example/", opened());
        // Promoter clicks log the promoter's id as gid.
        assertClick("seccion_menu_click_promotor", "2");
    }

    @Test
    public void collaboratorsGridShowsTheServerData() throws Exception {
        openAboutMenu();
        AppDriver.tap("Colaboradores");
        assertEquals("Screen_colaboradores", AppDriver.current.getClass().getSimpleName());
        assertEquals(List.of("Ayuntamiento de Peñíscola", "Turismo Peñíscola", "Asociación de Comerciantes"), rows());
        // The collaborators screen logs its menu label as gid.
        assertClick("seccion_menu_acerca_de_app", "Colaboradores");
    }

    @Test
    public void wantToCollaborateMailsAnOffer() throws Exception {
        openAboutMenu();
        AppDriver.tap("¿Quieres colaborar en la app?");
        assertEquals("Screen_quieres_colaborar", AppDriver.current.getClass().getSimpleName());

        AppDriver.tap("Enviar correo");
        // The subject dialog's options are the first four shown strings, with Cancelar last.
        assertEquals(List.of("Nueva empresa", "Nueva oferta", "Nuevo evento", "Cancelar"), AppDriver.shown().subList(0, 4));
        AppDriver.tap("Nueva oferta");
        // This screen mails a different address from the about screen's mail button.
        assertTrue(opened().startsWith("android.intent.action.SENDTO mailto:contacto@mail.example?subject=Nueva%20oferta"));
    }

    @Test
    public void otherAppsOpenTheirStoreLink() throws Exception {
        openAboutMenu();
        AppDriver.tap("Otras apps");
        assertEquals(List.of("Carnaval de Vinaròs", "Benicarló SmartCity"), rows());

        AppDriver.tap("Benicarló SmartCity");
        assertEquals("android.intent.action.VIEW https://play.example/store/apps/details?id=example.benicarlo.smartcity", opened());
        // Other apps log their id as gid under seccion_otras_apps.
        assertClick("seccion_otras_apps", "2");
    }

    @Test
    public void privacyPolicyOpensItsPage() throws Exception {
        openAboutMenu();
        AppDriver.tap("Política de privacidad");
        assertEquals("android.intent.action.VIEW https://app-host.example/peniscola/politica_privacidad/", opened());
        // Menu entries in the about section log their labels as gid.
        assertClick("seccion_menu_acerca_de_app", "Política de Privacidad");
    }
}
