/*
 * Starts, one per test, each screen that nothing else in the app opens, checks that its list is
 * filled from the server replacement and that tapping a row opens the right detail or options. The
 * tests share three sources of evidence: the lines AppDriver.shown() returns, the request log of
 * ContentServer and the click records of ContentServer. The screens that read an extra are opened
 * through open() with that extra, and the rest by name through AppDriver.launch.
 */
package smartcity.peniscola.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import smartcity.peniscola.app.screens.Screen_empresas_old;
import smartcity.peniscola.app.screens.Screen_programa_categorias_semanasanta;
import smartcity.peniscola.server.ContentServer;

/**
 * The screens that no other screen opens: each started on its own finds its list filled
 * from the server replacement, and a tap opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class UnreachedScreensTest {

    /**
     * Size of the server's request log when this test began, so that requested() looks only at
     * requests made by this test.
     */
    private int requestsBefore;

    @Before
    public void begin() {
        AppDriver.begin();
        // Taken after AppDriver.begin, so requests made while it runs are not counted as this
        // test's.
        requestsBefore = ContentServer.requests().size();
    }

    /**
     * Keeps only the shown lines tagged "[row] " and strips the 6-character tag, so "[row]
     * Eventos" gives "Eventos", in screen order.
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

    private static String screen() {
        return AppDriver.current.getClass().getSimpleName();
    }

    /** Whether this test's requests include one containing the text. */
    private boolean requested(String pathAndQuery) {
        List<String> all = ContentServer.requests();
        // Searches the sublist's joined text ("[a, b]"), so the argument may be any part of a
        // logged path and query, not a whole request.
        return all.subList(requestsBefore, all.size()).toString().contains(pathAndQuery);
    }

    /**
     * Params are read two at a time as key and value, so an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    private static void assertClick(String endpoint, String... params) {
        Map<String, String> click = new LinkedHashMap<>();
        click.put("endpoint", endpoint);
        for (int i = 0; i < params.length; i += 2) {
            click.put(params[i], params[i + 1]);
        }
        // contains calls the map's equals, so a recorded click matches only if it is a map with
        // exactly these entries, in any order. The failure message lists every click recorded.
        assertTrue(ContentServer.clicks().toString(), ContentServer.clicks().contains(click));
    }

    /** Nothing passes these two screens the extra they read, so they are opened with it (the start cannot). */
    private static void open(Class<?> screen, String key, String value) throws Exception {
        AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value));
    }

    @Test
    public void sportsMenuOpensTheLocalSportBusiness() throws Exception {
        AppDriver.launch("Screen_deportes");
        // List equality fixes both the rows and their order.
        assertEquals(List.of("Eventos deportivos", "Rutas deportivas", "Polideportivo municipal",
                "Reserva de pistas y gimnasios", "Kayak en la bahía"), rows());

        // One tap must open the business detail, fetch that business from the sports endpoint and
        // log a click for the sports section.
        AppDriver.tap("Polideportivo municipal");
        assertEquals("Screen_empresa_detalles", screen());
        assertTrue(requested("/peniscola/geojson_deportes_comercio/?gid=1301"));
        assertClick("insertar_clicks", "gid", "1303", "layer", "seccion_deportes", "namegps", "menu");
        List<String> shown = AppDriver.shown();
        assertTrue(shown.toString(), shown.contains("Deporte, Instalaciones"));
        assertTrue(shown.toString(), shown.contains("✉ deportes@peniscola.example"));
    }

    @Test
    public void concertsGridOpensTheConcert() throws Exception {
        AppDriver.launch("Screen_eventos_conciertos");
        // The layer, period and language all appear in one query string, in this order.
        assertTrue(requested("geojson_eventos_por_categoria_idioma?layer=vida_nocturna_conciertos&gid=cualquier_hora&geom=castellano"));
        assertTrue(AppDriver.shown().contains("Eventos: 1"));
        assertEquals(1, rows().size());
        // The row is category, then title, then further fields, so only its start is fixed.
        assertTrue(rows().get(0), rows().get(0).startsWith("Conciertos | Concierto en el castillo | "));

        AppDriver.tap("Concierto en el castillo");
        assertEquals("Screen_eventos_detalles", screen());
        assertClick("insertar_clicks", "gid", "301", "layer", "seccion_menu_evento", "namegps", "evento");
        assertTrue(AppDriver.shown().contains("Música en directo en el patio de armas.\nEntradas en taquilla."));
    }

    @Test
    public void oldEventsListFiltersByCategoryAndPeriodOnTheFixedHost() throws Exception {
        AppDriver.launch("Screen_eventos_old");
        // The unfiltered list and the category filter below go to two different hosts, and each is
        // checked by its own path.
        assertTrue(requested("/mapas.example/peniscola/geojson_eventos/?gid=cualquier_hora"));
        assertTrue(AppDriver.shown().contains("Eventos: 9"));

        AppDriver.tap("Música y noche");
        assertTrue(requested("/city-server.example/peniscola/geojson_eventos_por_categoria?layer=vida_nocturna_conciertos&gid=cualquier_hora"));
        assertTrue(AppDriver.shown().contains("Eventos: 1"));
        assertTrue(rows().contains("Conciertos | Concierto en el castillo"));

        AppDriver.tap("Concierto en el castillo");
        // In this old list a tap opens a dialog of options instead of a screen; its choices are
        // the first four shown lines.
        assertEquals(List.of("Cómo llegar", "Web", "Compartir cartel", "Cancelar"), AppDriver.shown().subList(0, 4));
        AppDriver.tap("Cómo llegar");
        // AppDriver.outside holds the intents sent to other apps; this geo: URI carries the
        // event's coordinates and its name as the label.
        assertEquals("geo:40.3586,0.4069?q=40.3586,0.4069(Concierto en el castillo)",
                AppDriver.outside.get(0).getData().toString());

        // the concert is today: none in the coming week
        AppDriver.tap("imgbutton_menu_opciones");
        // Choosing another period sends the category request again with gid=proxima_semana.
        AppDriver.tap("La próxima semana");
        assertTrue(requested("geojson_eventos_por_categoria?layer=vida_nocturna_conciertos&gid=proxima_semana"));
        assertTrue(AppDriver.shown().contains("Eventos: 0"));
    }

    @Test
    public void oldCarnivalBusinessesOfferTheirOptions() throws Exception {
        open(Screen_empresas_old.class, "tipo_empresa", "Donde comer");
        // The extra's text "Donde comer" is sent as layer=comer.
        assertTrue(requested("/peniscola/geojson_empresas/?layer=comer"));
        assertEquals(2, rows().size());
        assertTrue(rows().toString(), rows().get(0).contains("Pizzería La Comparsa"));

        AppDriver.tap("Pizzería La Comparsa");
        // This tap logs its click through the business-advert endpoint, with only the gid.
        assertClick("geojson_empresas_click_anuncio", "gid", "1501");
        assertEquals(List.of("Web", "Llamar", "Cómo llegar", "Cancelar"), AppDriver.shown().subList(0, 4));
    }

    @Test
    public void appNewsMenuOpensItsSections() throws Exception {
        AppDriver.launch("Screen_novedades_app_peniscola");
        assertEquals(List.of("Ofertas", "Eventos", "Gasolinera más barata", "Facebook Peníscola SmartCity"), rows());

        AppDriver.tap("Eventos");
        assertEquals("Screen_eventos", screen());
        // Here the click's gid is the row's text, not a number.
        assertClick("insertar_clicks", "gid", "Eventos", "layer", "seccion_menu_novedades_detalles", "namegps", "menu");
    }

    @Test
    public void programmeCategoryOpensTheAct() throws Exception {
        open(Screen_programa_categorias_semanasanta.class, "tipo_categoria", "Música");
        // The category "Música" is sent as layer=musica, with the language in gid.
        assertTrue(requested("geojson_programa_idioma_categorias/?layer=musica&gid=castellano"));
        assertEquals(2, rows().size());
        assertTrue(rows().toString(), rows().get(0).contains("Concierto de la Banda Municipal"));

        AppDriver.tap("Concierto de la Banda Municipal");
        assertEquals("Screen_programa_detalles_evento", screen());
        // In the detail request the act's id goes in gid and the language in layer.
        assertTrue(requested("geojson_programa_idioma_click_detalles?gid=1502&layer=castellano"));
        assertTrue(AppDriver.shown().contains("Auditorio Municipal"));
    }
}
