/*
 * Drives the app with Robolectric from the home screen into the fiestas section. Each test checks
 * three things: what a screen shows, which intents it hands to other apps, and what it sent to
 * ContentServer. begin brings every test to the Fiestas list and records how many requests and
 * clicks the server already holds. requested and clicked look only past those counts, so each
 * check covers the current test's own traffic. rows pulls list and grid rows from the driver's
 * text dump, and assertBegins reads the start and length of a calendar insert intent.
 */
package smartcity.peniscola.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import smartcity.peniscola.app.screens.Screen_eventos_detalles;
import smartcity.peniscola.app.screens.Screen_fiestas_elementos;
import smartcity.peniscola.app.screens.Screen_mapa_recorrido_semanasanta;
import smartcity.peniscola.app.screens.Screen_ofertas;
import smartcity.peniscola.app.screens.Screen_programa_detalles_evento_fiestas_peniscola;
import smartcity.peniscola.app.screens.Screen_programa_fiestas_peniscola;
import smartcity.peniscola.app.screens.Screen_semanasanta_cofradias_detalles_evento;
import smartcity.peniscola.app.screens.Screen_semanasanta_exposiciones_detalles;
import smartcity.peniscola.server.ContentServer;

/** Fiestas (Screen_fiestas and where its rows lead), the patronal programme and Semana Santa, from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class FiestasSemanaSantaTest {

    /**
     * Index into ContentServer.requests() where this test's own requests start; requested() reads
     * only from here on.
     */
    private int requestsBefore;
    /**
     * Same start index for ContentServer.clicks(), used by clicked() and the count check in the
     * first test.
     */
    private int clicksBefore;

    @Before
    public void begin() throws Exception {
        // Both counts are read after AppDriver.begin and before launch, so the home screen's load
        // and the Fiestas tap fall inside this test's window.
        AppDriver.begin();
        requestsBefore = ContentServer.requests().size();
        clicksBefore = ContentServer.clicks().size();
        AppDriver.launch("Screen_main_app");
        AppDriver.tap("Fiestas");
    }

    @Test
    public void patronalFiestasShowEachDaysActsAndAnActWithDirectionsAndShopsNearIt() throws Exception {
        // Each fiesta row is its name and its dates joined by " | ", in the order the server sends
        // them.
        assertEquals(List.of("Fiestas patronales | Del 7 al 15 de septiembre", "Semana Santa | Del 29 de marzo al 21 de abril",
                "San Juan y San Pedro | Del 23 al 29 de junio", "Fiesta de San Antonio | 17 de enero"), rows());

        AppDriver.tap("Fiestas patronales");
        assertTrue(AppDriver.current instanceof Screen_programa_fiestas_peniscola);
        // The programme is logged under layer seccion_menu_fiesta with the fiesta's key as gid,
        // not a number.
        assertTrue(clicked("seccion_menu_fiesta", "fiestaspatronales"));
        // one tap, one click
        assertEquals(1, ContentServer.clicks().subList(clicksBefore, ContentServer.clicks().size()).stream()
                .filter(c -> "seccion_menu_fiesta".equals(c.get("layer"))).count());
        // Day tabs are labelled day and short month; tapping one replaces the list with that day's
        // acts.
        AppDriver.tap("9 sep");
        assertTrue(AppDriver.shown().contains("Lunes 09 septiembre"));
        // only that day's act: the rows of the day shown before are gone
        assertEquals(List.of("Procesión de la Virgen de la Ermitana | 19:30 | Santuario de la Ermitana"), rows());
        // For the patronal programme the layer carries only day/month ("09/09") and gid carries
        // the language name.
        assertTrue(requested("geojson_programa_fiestas_peniscola_idioma/?layer=09/09&gid=castellano"));

        AppDriver.tap("Procesión de la Virgen de la Ermitana");
        assertTrue(AppDriver.current instanceof Screen_programa_detalles_evento_fiestas_peniscola);
        List<String> shown = AppDriver.shown();
        assertTrue(shown.containsAll(List.of("09/09 19:30", "Santuario de la Ermitana", "Caja Rural", "Parroquia de Santa María")));
        // The act's id 34 is the gid of the detail click and of the nearby-shops request, where
        // geom carries the language.
        assertTrue(clicked("programa_fiestas_peniscola", "34"));
        assertTrue(requested("geojson_comercios_cercanos_fiesta_programa_peniscola_evento_idioma/?gid=34&layer=fiestas_peniscola&geom=castellano"));
        // A nearby shop row is name, categories and distance in whole metres.
        assertTrue(rows().contains("Restaurante El Faro | Restaurante, Arroces | 63 m"));

        AppDriver.tap("Cómo llegar");
        // AppDriver.outside holds the intents started outside the app. Here the geo URI repeats
        // latitude,longitude and puts the act's name in brackets as the label.
        assertEquals("geo:40.3587,0.4071?q=40.3587,0.4071(Procesión de la Virgen de la Ermitana)",
                AppDriver.outside.get(0).getData().toString());
        assertTrue(clicked("programa_fiestas_peniscola_como_llegar", "34"));
        AppDriver.tap("Compartir");
        assertTrue(clicked("programa_fiestas_peniscola_compartir", "34"));
        // Compartir logs its click and shows a waiting toast; ShadowToast returns the text of the
        // latest one.
        assertEquals("Preparando para compartir, espere...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFiestaThatIsAnEventOpensTheEventDetail() throws Exception {
        // This fiesta row leads to the generic event detail, loaded by event gid 1201, instead of
        // a programme screen.
        AppDriver.tap("Fiesta de San Antonio");
        assertTrue(AppDriver.current instanceof Screen_eventos_detalles);
        assertTrue(AppDriver.shown().containsAll(List.of("Fiesta de San Antonio", "Plaza de la Constitución",
                "Hoguera, bendición de animales y reparto de pan.")));
        assertTrue(requested("geojson_eventos_detalles_idioma?gid=1201&layer=castellano"));
    }

    @Test
    public void semanaSantaProgrammeAddsAnActToTheCalendar() throws Exception {
        AppDriver.tap("Semana Santa");
        assertTrue(AppDriver.current instanceof Screen_fiestas_elementos);
        // Semana Santa opens a sub-menu of six elements listed by name only.
        assertEquals(List.of("Programa", "Recorrido de la procesión", "Cofradías", "Exposición", "Noticias", "Acerca de"), rows());
        assertTrue(clicked("seccion_menu_fiesta", "semanasanta"));
        AppDriver.tap("Programa");
        // Entering the programme logs gid 11 under the Semana Santa menu layer.
        assertTrue(clicked("seccion_menu_fiesta_semanasanta", "11"));
        AppDriver.tap("19 abr");
        assertEquals(List.of("Santo Entierro | 20:00 | Iglesia de Santa María"), rows());
        // Unlike the patronal programme, this layer carries the full date as day/month/year.
        assertTrue(requested("geojson_programa_semanasanta_idioma/?layer=19/04/2019&gid=castellano"));

        AppDriver.tap("Santo Entierro");
        List<String> shown = AppDriver.shown();
        assertTrue(shown.containsAll(List.of("19/04/2019 20:00", "Colabora", "Ayuntamiento de Peñíscola")));
        // The detail shows the Colabora heading with its sponsor, and the Patrocina heading must
        // be absent for this act.
        assertFalse(shown.contains("Patrocina"));
        assertTrue(clicked("programa_semanasanta", "44"));
        AppDriver.tap("Añadir a la agenda");
        assertTrue(clicked("programa_semanasanta_agenda", "44"));
        // The calendar insert is an ACTION_EDIT intent typed as a calendar event item, with title,
        // times and a yearly rule as extras.
        Intent insert = AppDriver.outside.get(0);
        assertEquals(Intent.ACTION_EDIT, insert.getAction());
        assertEquals("vnd.android.cursor.item/event", insert.getType());
        assertEquals("Santo Entierro", insert.getStringExtra("title"));
        // Calendar.APRIL is the zero-based month 3, matching what Calendar.get returns.
        assertBegins(insert, 2019, Calendar.APRIL, 19, 20, 0);
        assertEquals("FREQ=YEARLY", insert.getStringExtra("rrule"));
    }

    @Test
    public void anActWhoseTimeHasTwoLinesGoesToTheCalendarAtItsSecondLine() throws Exception {
        AppDriver.tap("Semana Santa");
        AppDriver.tap("Programa");
        AppDriver.tap("18 abr");
        // The act's time field holds two lines, and the row shows them with the newline kept.
        assertEquals(List.of("Procesión del Silencio | Salida de la ermita\n21:30 | Ermita de San Roque"), rows());
        AppDriver.tap("Procesión del Silencio");
        // The detail and the calendar insert both take 21:30 from the second line; the first line
        // is not a time.
        assertTrue(AppDriver.shown().contains("18/04/2019 21:30"));
        AppDriver.tap("Añadir a la agenda");
        assertBegins(AppDriver.outside.get(0), 2019, Calendar.APRIL, 18, 21, 30);
    }

    @Test
    public void theProcessionRouteMapLoadsItsPage() throws Exception {
        AppDriver.tap("Semana Santa");
        AppDriver.tap("Recorrido de la procesión");
        assertTrue(AppDriver.current instanceof Screen_mapa_recorrido_semanasanta);
        // The WebView's shadow records the last URL loaded, and that URL carries the language as a
        // query parameter.
        String url = shadowOf((WebView) AppDriver.current.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("https://mapas.example/peniscola/mapa_semanasanta/?idioma=castellano", url);
        // The page at that URL is opened and read as UTF-8, and its text must name the procession
        // and where it starts.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Procesión del Silencio: Ermita de San Roque"));
        }
    }

    @Test
    public void theBrotherhoodsListOpensABrotherhood() throws Exception {
        AppDriver.tap("Semana Santa");
        AppDriver.tap("Cofradías");
        // Brotherhood rows are name and founding year.
        assertEquals(List.of("Cofradía del Santo Sepulcro | 1948", "Cofradía de la Virgen de los Dolores | 1961"), rows());
        AppDriver.tap("Cofradía de la Virgen de los Dolores");
        assertTrue(AppDriver.current instanceof Screen_semanasanta_cofradias_detalles_evento);
        List<String> shown = AppDriver.shown();
        assertTrue(shown.contains("Fecha fundación: 1961"));
        // the HTML body, rendered
        assertTrue(shown.stream().anyMatch(s -> s.startsWith("Hermana mayor: Rosa Bayarri") && s.contains("Paso: La Dolorosa")
                && s.contains("Vesta: Túnica blanca y capa negra") && !s.contains("<")));
        // The detail click's gid is the brotherhood's id, 52.
        assertTrue(clicked("semanasanta_cofradias_detalles", "52"));
    }

    @Test
    public void theExhibitionShowsItsTextsAndWeb() throws Exception {
        AppDriver.tap("Semana Santa");
        AppDriver.tap("Exposición");
        // The exhibition's two texts are shown in one view, joined by a newline.
        assertTrue(AppDriver.shown().contains("Los pasos de las cofradías en la Casa de Cultura.\nDe 10:00 a 14:00 y de 17:00 a 20:00."));
        AppDriver.tap("Cómo llegar");
        assertEquals("geo:40.3592,0.4062?q=40.3592,0.4062(Exposición)", AppDriver.outside.get(0).getData().toString());
        // The exhibition's clicks use the fiesta key as gid rather than a numeric id.
        assertTrue(clicked("semanasanta_exposicion_como_llegar", "semanasanta"));
        AppDriver.tap("Web");
        assertEquals("https://semanasanta-peniscola.example/exposicion", AppDriver.outside.get(0).getData().toString());
        assertTrue(clicked("semanasanta_exposicion_web", "semanasanta"));
        // tapped before the exhibition has come, Web has no address to open
        Activity early = Robolectric.buildActivity(Screen_semanasanta_exposiciones_detalles.class, AppDriver.current.getIntent()).setup().get();
        early.findViewById(R.id.btn_web).performClick();
        assertEquals("", shadowOf(early).getNextStartedActivity().getData().toString());
    }

    @Test
    public void theAboutScreenOpensItsLinks() throws Exception {
        AppDriver.tap("Semana Santa");
        AppDriver.tap("Acerca de");
        AppDriver.tap("Redes sociales");
        // The social links dialog lists its options first in the dump, with Cancelar last.
        assertEquals(List.of("Facebook", "Youtube", "Cancelar"), AppDriver.shown().subList(0, 3));
        AppDriver.tap("Youtube");
        assertEquals("https://www.youtube.com/channel/UCT7MRvNZ1PLrAY77OEPC_9Q", AppDriver.outside.get(0).getData().toString());
        // Social links log the network's label as gid.
        assertTrue(clicked("seccion_menu_acerca_de_semanasanta", "Youtube"));
    }

    @Test
    public void theSanJuanMenusOpenTheOffers() throws Exception {
        AppDriver.tap("San Juan y San Pedro");
        // San Juan y San Pedro has a single element.
        assertEquals(List.of("Menús de restaurante"), rows());
        AppDriver.tap("Menús de restaurante");
        assertTrue(AppDriver.current instanceof Screen_ofertas);
        // The menus element opens Screen_ofertas and logs gid 21 under the San Juan menu layer.
        assertTrue(clicked("seccion_menu_fiesta_sanjuanysanpedro", "21"));
    }

    /** The rows of the lists and grids on the screen, without the "[row] " mark. */
    private static List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (String line : AppDriver.shown()) {
            // Only lines with the six-character "[row] " mark are rows, so "[row] A | B" becomes
            // "A | B" and plain texts are skipped.
            if (line.startsWith("[row] ")) {
                rows.add(line.substring(6));
            }
        }
        return rows;
    }

    /** Whether this test sent a request whose path ends with this (decoded) text. */
    private boolean requested(String endOfPathAndQuery) {
        // subList is a view over the server's list, read at once, from this test's start index to
        // the current end.
        List<String> mine = ContentServer.requests().subList(requestsBefore, ContentServer.requests().size());
        // A suffix match after "/peniscola/" ignores the host, but the whole path and query must
        // match in their exact order.
        return mine.stream().anyMatch(r -> r.endsWith("/peniscola/" + endOfPathAndQuery));
    }

    /** Whether this test logged a click (insertar_clicks) with this layer and gid. */
    private boolean clicked(String layer, String gid) {
        // Clicks are maps of request fields, windowed the same way as requests.
        List<Map<String, String>> mine = ContentServer.clicks().subList(clicksBefore, ContentServer.clicks().size());
        // A click counts only if its endpoint is insertar_clicks and both layer and gid match
        // exactly.
        return mine.stream().anyMatch(c -> c.get("endpoint").equals("insertar_clicks")
                && layer.equals(c.get("layer")) && gid.equals(c.get("gid")));
    }

    /** The calendar insert starts at that minute and lasts one hour. */
    private static void assertBegins(Intent insert, int year, int month, int day, int hour, int minute) {
        // beginTime is epoch milliseconds, so the calendar breaks it into fields in the default
        // time zone.
        Calendar begin = Calendar.getInstance();
        begin.setTimeInMillis(insert.getLongExtra("beginTime", 0));
        // Comparing two lists checks year, month, day, hour and minute in one assertion and shows
        // all five on failure.
        assertEquals(List.of(year, month, day, hour, minute), List.of(begin.get(Calendar.YEAR), begin.get(Calendar.MONTH),
                begin.get(Calendar.DAY_OF_MONTH), begin.get(Calendar.HOUR_OF_DAY), begin.get(Calendar.MINUTE)));
        // The end extra must be exactly 3,600,000 ms after the begin extra.
        assertEquals(60 * 60 * 1000, insert.getLongExtra("endTime", 0) - insert.getLongExtra("beginTime", 0));
    }
}
