/*
 * Drives the carnival menu under Robolectric with the shared AppDriver helper and checks each
 * screen against ContentServer, the in-process server the app calls. Each test starts from the
 * menu that begin launches, taps labels, and then compares three things: what the screen shows,
 * which requests were sent, and which clicks the server logged. The helpers read these records.
 * rows picks list rows out of AppDriver.shown, sent slices the request log from the mark taken in
 * begin, assertClick looks for one exact click record, and opened expects a single intent to
 * another app. begin takes the mark after the launch, so requests made while the menu opens are
 * not counted.
 */
package smartcity.peniscola.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import smartcity.peniscola.server.ContentServer;

/** The carnival menu (Screen_main, the second launcher entry) and its screens, as the start runs them. */
@RunWith(RobolectricTestRunner.class)
public class CarnivalTest {

    /**
     * Size of the server's request log just after the menu opened. sent starts its slice here, so
     * older entries and the launch's own requests are ignored.
     */
    private int requestsBefore;

    @Before
    public void begin() throws Exception {
        AppDriver.begin();
        AppDriver.launch("Screen_main");
        requestsBefore = ContentServer.requests().size();
    }

    /**
     * Keeps only shown lines marked as rows and cuts the six-character "[row] " prefix, so "[row]
     * A | B" becomes "A | B".
     */
    private static List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (String line : AppDriver.shown()) {
            if (line.startsWith("[row] ")) {
                rows.add(line.substring(6));
            }
        }
        return rows;
    }

    /** The one intent to another app that the last tap started. */
    private static Intent opened() {
        // Needs exactly one captured intent. When the count differs, the failure message lists
        // every captured intent.
        assertEquals(AppDriver.outside.toString(), 1, AppDriver.outside.size());
        return AppDriver.outside.get(0);
    }

    /**
     * params are read as key, value pairs: ("gid", "1508", "layer", "x") adds gid=1508 and then
     * layer=x. contains relies on Map equality, so a logged click matches only with exactly these
     * keys and values and nothing extra.
     */
    private static void assertClick(String endpoint, String... params) {
        Map<String, String> click = new LinkedHashMap<>();
        click.put("endpoint", endpoint);
        for (int i = 0; i < params.length; i += 2) {
            click.put(params[i], params[i + 1]);
        }
        assertTrue(ContentServer.clicks().toString(), ContentServer.clicks().contains(click));
    }

    /** The requests to an endpoint since the test began. */
    private List<String> sent(String endpoint) {
        List<String> out = new ArrayList<>();
        // Only requests made after the mark from begin are scanned.
        for (String r : ContentServer.requests().subList(requestsBefore, ContentServer.requests().size())) {
            if (r.contains("/" + endpoint)) {
                // Keeps the text from the endpoint on and drops its leading slash, so
                // ".../geojson_empresas/?layer=comer" yields "geojson_empresas/?layer=comer".
                // Giving an endpoint with a trailing slash, such as "geojson_programa_idioma/",
                // keeps longer names like "geojson_programa_idioma_categorias" out.
                out.add(r.substring(r.indexOf("/" + endpoint) + 1));
            }
        }
        return out;
    }

    /**
     * Casts the view with this id on the current screen. A missing id or a view that is not a
     * TextView fails the test with an exception, not an assertion.
     */
    private static String text(int id) {
        return ((TextView) AppDriver.current.findViewById(id)).getText().toString();
    }

    /**
     * Covers the programme: opening it logs a menu click, a day button swaps the title and the
     * acts, an act opens its detail screen, and "Añadir a la agenda" hands a calendar-insert
     * intent to another app.
     */
    @Test
    public void programmeDayButtonsShowThatDayAndAnActGoesToTheCalendar() throws Exception {
        AppDriver.tap("Programa");
        assertClick("insertar_clicks", "gid", "Programa", "layer", "seccion_menu", "namegps", "menu");
        assertEquals("Programa 2019", text(R.id.txt_title_programa));
        // 16 February first, its acts by the hour
        assertEquals(List.of("Pregón del Carnaval | 20:00 | Plaza Parroquial",
                "Concierto de la Banda Municipal | 22:30 | Auditorio Municipal"), rows().subList(0, 2));

        AppDriver.tap("4 mar");
        assertEquals("Lunes 4 marzo", text(R.id.txt_title_fecha));
        assertEquals("Entierro de la sardina | Salida del Ayuntamiento\n20:00 | Ayuntamiento", rows().get(0));
        // One request for the first day, sent when the programme opened, then one for the tapped
        // day, in that order and both in castellano.
        assertEquals(List.of("geojson_programa_idioma/?layer=16/02/2019&gid=castellano",
                "geojson_programa_idioma/?layer=04/03/2019&gid=castellano"), sent("geojson_programa_idioma/"));

        AppDriver.tap("Entierro de la sardina");
        assertEquals("Screen_programa_detalles_evento", AppDriver.current.getClass().getSimpleName());
        assertTrue(AppDriver.shown().containsAll(List.of("04/03/2019 20:00", "Cortejo fúnebre y quema de la sardina.",
                "Organiza", "Comisión de Carnaval")));
        // The act has an organiser but no sponsor, so the sponsor label must not appear at all.
        assertFalse(AppDriver.shown().contains("Patrocina"));
        assertClick("insertar_clicks", "gid", "1508", "layer", "programa_carnaval", "namegps", "programa");

        AppDriver.tap("Añadir a la agenda");
        Intent agenda = opened();
        assertEquals(Intent.ACTION_EDIT, agenda.getAction());
        assertEquals("Entierro de la sardina", agenda.getStringExtra("title"));
        // The begin time is read through a default-zone Calendar, so the check compares local date
        // and clock fields, not raw milliseconds.
        Calendar begin = Calendar.getInstance();
        begin.setTimeInMillis(agenda.getLongExtra("beginTime", 0));
        assertEquals(List.of(2019, Calendar.MARCH, 4, 20, 0), List.of(begin.get(Calendar.YEAR), begin.get(Calendar.MONTH),
                begin.get(Calendar.DAY_OF_MONTH), begin.get(Calendar.HOUR_OF_DAY), begin.get(Calendar.MINUTE)));
        // 3600000 ms is 60 × 60 × 1000, so each act goes into the calendar as one hour long.
        assertEquals(3600000, agenda.getLongExtra("endTime", 0) - agenda.getLongExtra("beginTime", 0));
        assertEquals("FREQ=YEARLY", agenda.getStringExtra("rrule"));
        assertClick("insertar_clicks", "gid", "1508", "layer", "programa_carnaval_agenda", "namegps", "programa");
    }

    /**
     * A category list shows each act with its own day, and the detail screen's directions and
     * share actions both build on the act's coordinates.
     */
    @Test
    public void programmeCategoryListsItsActsWithTheirDays() throws Exception {
        AppDriver.tap("Programa");
        AppDriver.tap("Música");
        assertEquals("Screen_programa_categorias", AppDriver.current.getClass().getSimpleName());
        assertClick("insertar_clicks", "gid", "Música", "layer", "seccion_menu_programa_carnaval", "namegps", "menu");
        assertEquals("Música", text(R.id.txt_title_categoria));
        // Unlike the day view, rows here put the day before the hour, since acts from different
        // days share one list.
        assertEquals(List.of("Concierto de la Banda Municipal | 16/02\n22:30 | Auditorio Municipal",
                "Concierto de charangas | 28/02\n18:00 | Plaza Parroquial"), rows());
        assertEquals(List.of("geojson_programa_idioma_categorias/?layer=musica&gid=castellano"),
                sent("geojson_programa_idioma_categorias"));

        // the act keeps its own day here
        AppDriver.tap("Concierto de charangas");
        assertTrue(AppDriver.shown().contains("28/02/2019 18:00"));
        AppDriver.tap("Cómo llegar");
        // The geo URI uses the coordinates both as the map centre and as the query point, with the
        // act's name in parentheses as the label.
        assertEquals("geo:40.4712,0.4742?q=40.4712,0.4742(Concierto de charangas)", opened().getData().toString());
        assertClick("insertar_clicks", "gid", "1506", "layer", "programa_carnaval_como_llegar", "namegps", "programa");
        AppDriver.tap("Compartir");
        // The captured intent is a chooser, and the actual send intent is nested under
        // EXTRA_INTENT, as Intent.createChooser builds it.
        Intent share = opened().getParcelableExtra(Intent.EXTRA_INTENT);
        String body = share.getStringExtra(Intent.EXTRA_TEXT);
        // Lines of the shared text are separated by CRLF, so the title must be followed by "\r\n".
        assertTrue(body, body.startsWith("Concierto de charangas\r\n") && body.contains("Lugar: Plaza Parroquial"));
        // the directions link, like the map, puts latitude first
        assertTrue(body, body.endsWith("daddr=40.4712,0.4742"));
        assertClick("insertar_clicks", "gid", "1506", "layer", "programa_carnaval_compartir", "namegps", "programa");
    }

    /**
     * The parade map pushes troupe positions into a WebView page, the troupe filter narrows the
     * polls, the vote is refused outside the parade days, and polling stops once the screen
     * closes.
     */
    @Test
    public void paradeMapHandsThePageTheChosenTroupesAndTheVoteWaitsForTheParade() throws Exception {
        AppDriver.tap("Mapa de los desfiles");
        assertClick("insertar_clicks", "gid", "Mapa Desfiles", "layer", "seccion_menu", "namegps", "menu");
        // the page is in (the start lets the WebView finish it), then handed the positions of every troupe
        AppDriver.settle();
        WebView map = AppDriver.current.findViewById(R.id.webView);
        List<String> polls = sent("mapa_geojson_allgps");
        // The first poll names every troupe, each in single quotes and joined by commas.
        assertTrue(polls.get(0), polls.get(0).startsWith("mapa_geojson_allgps/?namegps='0','ASS','AIC','CHE'"));
        String page = shadowOf(map).getLastLoadedUrl();
        // The server's answer reaches the page as a javascript: URL that calls
        // geometry_geojson_allgps with the GeoJSON text, so the last loaded URL carries the data.
        assertTrue(page, page.startsWith("javascript:geometry_geojson_allgps(\"{'type':'FeatureCollection'"));
        assertTrue(page, page.contains("'nombre':'Reina y corte de honor'") && page.contains("'nombre':'Els Pirates'"));

        AppDriver.tap("Comparsas");
        AppDriver.tap("Todas");
        AppDriver.tap("Els Pirates");
        AppDriver.tap("OK");
        // After the troupe is chosen, the button shows its code with a leading space, and the next
        // poll asks only for that code.
        assertEquals(" EPI", text(R.id.btn_comparsas));
        polls = sent("mapa_geojson_allgps");
        assertEquals("mapa_geojson_allgps/?namegps='EPI'", polls.get(polls.size() - 1));
        page = shadowOf(map).getLastLoadedUrl();
        // The page has been handed only the chosen troupe, so a troupe that was shown before must
        // be gone.
        assertTrue(page, page.contains("'nombre':'Els Pirates'") && !page.contains("Reina y corte"));

        AppDriver.tap("btn_mapa_votaciones");
        // Each row reads troupe | person | running number, in the order the server returned them.
        assertEquals(List.of("Reina y corte de honor | Laura I | 1", "Che Quina Festa | Lucía Roig | 2",
                "Els Pirates | Carla Bel | 3", "Amics Sense Son | Marta Ferrer | 4", "La Colla | 5"), rows());
        // the device clock is past the parade days of 2019: no vote dialog, nothing sent
        AppDriver.tap("Els Pirates");
        assertEquals("Votación del desfile del sábado: no está abierta", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), sent("geojson_votaciones_desfiles"));

        // a tap on the footer banner asks for the address of the banner shown
        AppDriver.tap("img_banner_footer_mapa");
        String banner = sent("geojson_empresas_click_banner").get(0);
        // The banner rotates, so the request may name any of the three banner files, and the
        // pattern accepts each of them.
        assertTrue(banner, banner.matches("geojson_empresas_click_banner\\?gid=0&layer=(16_02_2019\\.jpg|17_02_2019\\.jpg|banner_mar_azul\\.png)"));

        // the screen closed without its own exit buttons asks for no more positions
        AppDriver.back();
        int polled = sent("mapa_geojson_allgps").size();
        // Ten seconds of main-looper time pass. An unchanged poll count shows that nothing kept
        // polling after the screen closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        AppDriver.settle();
        assertEquals(polled, sent("mapa_geojson_allgps").size());
    }

    /**
     * The queens' gala list shows the troupes numbered in order. Because the device clock is past
     * the gala, a tap gives a toast and sends no vote.
     */
    @Test
    public void queensGalaListsTheTroupesAndTheVoteWaitsForTheGala() throws Exception {
        AppDriver.tap("Reinas");
        AppDriver.tap("reinas_votacion");
        assertEquals("Screen_votacion_gala_reinas", AppDriver.current.getClass().getSimpleName());
        assertClick("insertar_clicks", "gid", "seccion_reinas_votacion", "layer", "seccion_menu_reinas", "namegps", "menu");
        assertEquals(List.of("Che Quina Festa | Lucía Roig | 1", "Els Pirates | Carla Bel | 2",
                "Amics Sense Son | Marta Ferrer | 3"), rows());
        // the device clock is past the gala of 2019: no vote dialog, nothing sent
        AppDriver.tap("Els Pirates");
        assertEquals("La votación de la gala de reinas no está abierta", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), sent("geojson_votaciones_gala_reinas"));
    }

    /**
     * Tapping a business opens an options dialog, and each option both opens another app and logs
     * its own click endpoint.
     */
    @Test
    public void whereToEatOffersWebCallAndDirectionsEachLogged() throws Exception {
        AppDriver.tap("Dónde comer");
        assertEquals("Dónde comer", text(R.id.txt_title_empresas));
        assertEquals(List.of("Pizzería | Pizzería La Comparsa | 3 min hasta el recinto",
                "Bocatería | Bocatería Serpentina | 6 min hasta el recinto"), rows());
        assertEquals(List.of("geojson_empresas/?layer=comer"), sent("geojson_empresas/"));

        AppDriver.tap("Pizzería La Comparsa");
        // The dialog's options are the first four shown lines, and Cancelar comes last.
        assertEquals(List.of("Web", "Llamar", "Cómo llegar", "Cancelar"), AppDriver.shown().subList(0, 4));
        // Opening the dialog already logs an advert click for the business id.
        assertClick("geojson_empresas_click_anuncio", "gid", "1501");
        AppDriver.tap("Web");
        assertEquals("https://pizzeria-comparsa.example", opened().getData().toString());
        assertClick("geojson_empresas_click_web", "gid", "1501");
        // The business is tapped again before each option, so each option starts from a freshly
        // opened dialog.
        AppDriver.tap("Pizzería La Comparsa");
        AppDriver.tap("Llamar");
        assertEquals("tel:964001501", opened().getData().toString());
        assertClick("geojson_empresas_click_telefono", "gid", "1501");
        AppDriver.tap("Pizzería La Comparsa");
        AppDriver.tap("Cómo llegar");
        assertEquals("geo:40.4686,0.4751?q=40.4686,0.4751(Pizzería La Comparsa)", opened().getData().toString());
        assertClick("geojson_empresas_click_como_llegar", "gid", "1501");
    }

    @Test
    public void eachBusinessEntryAsksForItsOwnKindAndOneWithoutPhoneOffersAnEmail() throws Exception {
        AppDriver.tap("Ocio");
        assertEquals(List.of("Discoteca | Sala Confeti | 4 min hasta el recinto"), rows());
        // The menu is launched again to reach the next entry.
        AppDriver.launch("Screen_main");
        AppDriver.tap("Maquillaje y disfraces");
        assertEquals(List.of("Disfraces | Disfraces Arlequín | 7 min hasta el recinto",
                "Maquillaje | Maquillaje Colombina | 8 min hasta el recinto"), rows());
        // Both lists were requested since the mark in begin, so their requests appear together, in
        // tap order.
        assertEquals(List.of("geojson_empresas/?layer=ocio", "geojson_empresas/?layer=maquillaje_disfraces"),
                sent("geojson_empresas/"));

        AppDriver.launch("Screen_main");
        AppDriver.tap("Dónde comer");
        AppDriver.tap("Bocatería Serpentina");
        // This business has no phone, so its dialog offers only Email and Cancelar.
        assertEquals(List.of("Email", "Cancelar"), AppDriver.shown().subList(0, 2));
        AppDriver.tap("Email");
        assertTrue(opened().getData().toString().startsWith("mailto:info@contact.example?subject="));
    }

    /**
     * Covers the about-the-carnival list: a social network link, the media screen and the public
     * transport screen, each logged as a menu click.
     */
    @Test
    public void aboutTheCarnivalOpensPublicTransportMediaAndLinks() throws Exception {
        AppDriver.tap("Acerca del Carnaval");
        assertEquals(12, rows().size());
        AppDriver.tap("Redes sociales");
        // Social networks open a second choice, and the click is logged under the network's name.
        AppDriver.tap("Instagram");
        assertEquals("https://instagram.com/carnavalvinaros/", opened().getData().toString());
        assertClick("insertar_clicks", "gid", "Instagram", "layer", "seccion_menu_acerca_carnaval", "namegps", "menu");

        AppDriver.tap("Medios de comunicación");
        assertEquals("Screen_medios_comunicacion", AppDriver.current.getClass().getSimpleName());
        // The media screen replaced the list, so the menu is launched again before the transport
        // entry.
        AppDriver.launch("Screen_main");
        AppDriver.tap("Acerca del Carnaval");
        AppDriver.tap("Transporte público");
        assertEquals("Screen_transporte_publico_hife", AppDriver.current.getClass().getSimpleName());
        assertClick("insertar_clicks", "gid", "Transporte Público", "layer", "seccion_menu_acerca_carnaval", "namegps", "menu");
        AppDriver.tap("Ir a la web de HIFE");
        assertEquals("https://www.facebook.com/147101692035971/posts/2127346580678129/", opened().getData().toString());
        assertClick("insertar_clicks", "gid", "comprar_billete_hife", "layer", "seccion_billete_hife", "namegps", "menu");
    }

    @Test
    public void menuTicketsDialogAndAboutTheApp() throws Exception {
        // Covers the ticket entries: chair tickets open a sales dialog, bus tickets open a web
        // page in another app, and the about-the-app entry opens its own screen.
        AppDriver.tap("Entradas");
        AppDriver.tap("Sillas desfile del sábado");
        assertTrue(AppDriver.shown().contains("Venta de entradas"));
        assertClick("insertar_clicks", "gid", "Sillas Sábado Desfile", "layer", "seccion_menu", "namegps", "menu");
        // Cancelar closes the sales dialog, so Entradas can be tapped again from the menu.
        AppDriver.tap("Cancelar");
        AppDriver.tap("Entradas");
        AppDriver.tap("Billetes de autobús HIFE");
        assertEquals("https://www.facebook.com/147101692035971/posts/2127346580678129/", opened().getData().toString());
        assertClick("insertar_clicks", "gid", "Billetes HIFE", "layer", "seccion_menu", "namegps", "menu");

        AppDriver.tap("Sobre la app");
        assertEquals("Screen_acerca_de_app", AppDriver.current.getClass().getSimpleName());
        assertClick("insertar_clicks", "gid", "Sobre la App", "layer", "seccion_menu", "namegps", "menu");
    }
}
