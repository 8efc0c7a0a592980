/*
 * Robolectric tests that start from the main screen, tap through AppDriver, and then check three
 * things: the rows shown, the screen class in front, and the intents sent outside the app.
 * ContentServer provides the endpoint data and records every request and click log, which the
 * tests check afterwards. Some helpers also drive the geoportal WebView's JavaScript bridge by
 * reflection.
 */
package smartcity.peniscola.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.server.ContentServer;

/**
 * Activities and sports, and the town's services ("Más utilidades"), from the home screen: each
 * list from its endpoint, the routing of its items, the petrol stations, the geoportal page's
 * bridge and the plans screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesServicesTest {

    @Before
    public void begin() throws Exception {
        // AppDriver is set up before each test, so every test begins from a freshly launched main
        // screen.
        AppDriver.begin();
        AppDriver.launch("Screen_main_app");
    }

    /** The rows of the screen or dialog in front, without the "[row] " mark. */
    private static List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (String line : AppDriver.shown()) {
            if (line.startsWith("[row] ")) {
                // Six is the length of "[row] ", so only the row text is kept. Lines without that
                // mark, such as counters or titles, are skipped.
                rows.add(line.substring(6));
            }
        }
        // The rows keep their on-screen order, so tests can compare them with List.of for exact
        // order.
        return rows;
    }

    /** Back to a screen left open behind the one in front (the user's back key). */
    private static void back(Activity to) {
        // This does not dispatch a back key. It finishes the front activity and then makes the
        // given one current, so callers must pass the activity that was actually open behind it.
        AppDriver.current.finish();
        AppDriver.current = to;
    }

    private static String screen() {
        return AppDriver.current.getClass().getSimpleName();
    }

    private static String opened() {
        // Fails with AppDriver's description unless exactly one outside intent was recorded. The
        // result joins action and data, for example a VIEW action followed by its URI.
        assertEquals(AppDriver.describe(), 1, AppDriver.outside.size());
        Intent i = AppDriver.outside.get(0);
        return i.getAction() + " " + i.getData();
    }

    private static Map<String, String> click(String gid, String layer, String namegps) {
        // Mirrors the fields of one recorded click log. Map equality ignores order, so the
        // LinkedHashMap only keeps the failure message readable.
        Map<String, String> m = new LinkedHashMap<>();
        m.put("endpoint", "insertar_clicks");
        m.put("gid", gid);
        m.put("layer", layer);
        m.put("namegps", namegps);
        return m;
    }

    private static void assertClicked(String gid, String layer, String namegps) {
        // Passes when any recorded click matches all four fields, whatever its position. On
        // failure, the message lists every click logged.
        assertTrue(ContentServer.clicks().toString(), ContentServer.clicks().contains(click(gid, layer, namegps)));
    }

    @Test
    public void activitiesRouteOnTheirInternalName() throws Exception {
        // The Activity returned by tap is kept so that back can return to it after each
        // sub-screen.
        Activity actividades = AppDriver.tap("Actividades");
        assertEquals(List.of("Eventos deportivos", "Rutas deportivas", "Polideportivo municipal",
                "Reserva de pistas y gimnasios", "Kayak en la bahía"), rows());

        AppDriver.tap("Eventos deportivos");
        assertEquals("Screen_eventos_deportes", screen());
        // Shows three events before the filter and one after "Hoy" is chosen. The request check
        // confirms that the filter reaches the server as gid=hoy, together with the category and
        // language.
        assertTrue(AppDriver.shown().toString(), AppDriver.shown().contains("Eventos: 3"));
        AppDriver.tap("imgbutton_menu_opciones");
        AppDriver.tap("Hoy");
        assertTrue(AppDriver.shown().contains("Eventos: 1"));
        assertTrue(rows().toString(), rows().get(0).startsWith("Deportes y salud | Regata de vela ligera | "));
        assertTrue(ContentServer.requests().contains(
                "/mapas.example/peniscola/geojson_eventos_por_categoria_idioma?layer=deportes_salud&gid=hoy&geom=castellano"));
        AppDriver.tap("Regata de vela ligera");
        assertEquals("Screen_eventos_detalles", screen());
        assertClicked("1301", "seccion_menu_evento", "evento");
        back(actividades);

        AppDriver.tap("Rutas deportivas");
        AppDriver.tap("Sierra de Irta");
        assertTrue(AppDriver.shown().contains("Torre Badum"));
        AppDriver.tap("Cómo llegar");
        // The route intent carries two coordinate pairs, start and destination, and the test
        // compares them digit for digit.
        assertEquals("android.intent.action.VIEW https://maps.example/dir/40.3565,0.4085/40.3318,0.3567", opened());
        assertClicked("1", "rutas_deportivas_hacer_ruta", "menu");
        // closed while the click is being recorded, the screen opens nothing
        Activity ruta = AppDriver.current;
        // Performs the click directly on the button and closes the screen before AppDriver
        // settles. Nothing may be started afterwards, even once the click log finishes.
        ruta.findViewById(R.id.btn_como_llegar).performClick();
        AppDriver.back();
        assertNull(shadowOf(ruta).getNextStartedActivity());
        back(actividades);

        AppDriver.tap("Polideportivo municipal");
        assertEquals("Screen_empresa_detalles", screen());
        assertTrue(AppDriver.shown().contains("Deporte, Instalaciones"));
        back(actividades);

        AppDriver.tap("Reserva de pistas y gimnasios");
        assertEquals("Screen_empresas_por_categoria", screen());
        assertTrue(rows().toString(), rows().contains("Deporte, Vela | Club Náutico Peñíscola | 7 min hasta el recinto"));
        back(actividades);

        AppDriver.tap("Kayak en la bahía");
        assertEquals("android.intent.action.VIEW https://kayak-peniscola.example", opened());
        // Each of the five activity items tapped logs its own id under seccion_actividades; one
        // missing log fails the loop at that id.
        for (String id : new String[]{"1301", "1302", "1303", "1304", "1305"}) {
            assertClicked(id, "seccion_actividades", "menu");
        }
    }

    @Test
    public void administrationOpensTheBusinessOfItsItem() throws Exception {
        AppDriver.tap("Más utilidades");
        AppDriver.tap("Administración");
        assertEquals(List.of("Sede electrónica", "Oficina de turismo"), rows());
        AppDriver.tap("Oficina de turismo");
        assertEquals("Screen_empresa_detalles", screen());
        assertTrue(AppDriver.shown().contains("Administración, Turismo"));
        // Two logs per tap: the menu entry by its label, then the tapped item by its id. The
        // request check shows that the business opened for the item is fetched by its own gid.
        assertClicked("Administración", "seccion_menu_mas_utilidades", "menu");
        assertClicked("1332", "seccion_administracion", "menu");
        assertTrue(ContentServer.requests().contains("/mapas.example/peniscola/geojson_deportes_comercio_idioma/?gid=1303&layer=castellano"));
    }

    @Test
    public void schoolsOpenTheirWebsite() throws Exception {
        AppDriver.tap("Más utilidades");
        AppDriver.tap("Centros educativos");
        assertEquals(List.of("Colegio Jaume Sanz", "Instituto de secundaria"), rows());
        AppDriver.tap("Instituto de secundaria");
        assertEquals("android.intent.action.VIEW https://instituto-peniscola.example", opened());
        assertClicked("Centros educativos", "seccion_menu_mas_utilidades", "menu");
        assertClicked("1322", "seccion_centros_educativos", "menu");
    }

    @Test
    public void clubsOpenTheBusinessOfTheClub() throws Exception {
        AppDriver.tap("Más utilidades");
        AppDriver.tap("Clubs y asociaciones");
        assertEquals(List.of("Club Náutico", "Banda de música"), rows());
        AppDriver.tap("Club Náutico");
        assertEquals("Screen_empresa_detalles", screen());
        assertTrue(AppDriver.shown().contains("Club Náutico Peñíscola"));
        assertClicked("1341", "seccion_clubs_asociaciones", "menu");
    }

    @Test
    public void healthRoutesToTheHealthyWalks() throws Exception {
        AppDriver.tap("Más utilidades");
        AppDriver.tap("Salud");
        assertEquals(List.of("Centro de salud", "Itinerarios saludables", "Fisioterapia Mar"), rows());
        AppDriver.tap("Itinerarios saludables");
        assertEquals("Screen_rutas_deportivas", screen());
        // Each route row is compared exactly, including time and distance as text.
        assertEquals(List.of("Senderismo | Sierra de Irta | 2 h 30 min | 9,5 km",
                "Ciclismo | Paseo marítimo en bici | 40 min | 6 km"), rows());
        assertClicked("Salud", "seccion_menu_mas_utilidades", "menu");
        assertClicked("1312", "seccion_salut", "menu");
    }

    @Test
    public void publicTransportOpensTheLinkOfTheTappedRow() throws Exception {
        AppDriver.tap("Más utilidades");
        AppDriver.tap("Transporte público");
        assertEquals(List.of("Autobús urbano", "Tren (estación de Benicarló)", "Taxi"), rows());
        AppDriver.tap("Tren (estación de Benicarló)");
        assertEquals("android.intent.action.VIEW https://tren.example/benicarlo", opened());
        assertClicked("2", "seccion_menu_transporte_publico", "menu");
    }

    @Test
    public void petrolStationsInTheAreaSortedByTheChosenFuel() throws Exception {
        AppDriver.tap("Más utilidades");
        AppDriver.tap("Gasolinera más barata");
        // the station outside the envelope is left out; the cheapest 95 first
        assertEquals(List.of(
                "PLENOIL | Carretera CV-141 km 2 | L-D: 06:00-22:00 | Gasolina 95\n1.399 €/L | Gasolina 98\nNo tiene | Gasóleo A\n1.349 €/L | Gasóleo A+\nNo tiene",
                "REPSOL | Avenida Papa Luna 120 | L-D: 24H | Gasolina 95\n1.459 €/L | Gasolina 98\n1.609 €/L | Gasóleo A\n1.389 €/L | Gasóleo A+\n1.449 €/L",
                "CEPSA | Avenida Yecla 4, Benicarló | L-S: 07:00-21:00 | Gasolina 95\n1.479 €/L | Gasolina 98\n1.589 €/L | Gasóleo A\n1.399 €/L | Gasóleo A+\n1.429 €/L"),
                rows());

        AppDriver.tap("imgbutton_menu_opciones");
        AppDriver.tap("Gasolina 98");
        // The title reflects the fuel chosen from the options menu.
        assertEquals("Ordenadas por precio de Gasolina 98",
                ((android.widget.TextView) AppDriver.current.findViewById(R.id.txt_title_ordenador_gasolina)).getText().toString());
        AppDriver.tap("imgbutton_menu_opciones");
        AppDriver.tap("Gasóleo A+");
        List<String> names = new ArrayList<>();
        for (String row : rows()) {
            names.add(row.split(" \\| ")[0]);
        }
        // Ordered by Gasóleo A+: 1.429 comes before 1.449, and the station without A+ goes last.
        // Only the first field of each row, the station name, is compared.
        assertEquals(List.of("CEPSA", "REPSOL", "PLENOIL"), names);
        // The query bounds stations by a lon/lat envelope in WGS84 (inSR=4326), which is how the
        // station outside the area is excluded.
        assertTrue(ContentServer.requests().toString(), ContentServer.requests().contains(
                "/www.mapabase.es/arcgis/rest/services/Otros/Gasolineras/FeatureServer/0/query?where=1=1&outFields=*"
                        + "&geometry=0.18,40.337,0.684,40.429&geometryType=esriGeometryEnvelope&inSR=4326"
                        + "&spatialRel=esriSpatialRelIntersects&orderByFields=precio_nuevo_gasóleo_a&outSR=4326&f=json"));

        AppDriver.tap("REPSOL");
        // The geo intent puts the station's coordinates both in the URI and in q, with the station
        // name in parentheses.
        assertEquals("android.intent.action.VIEW geo:40.3701,0.3985?q=40.3701,0.3985(REPSOL)", opened());
        assertClicked("11", "gasolinera_como_llegar", "menu");
    }

    @Test
    public void mapPageCallsIntoTheAppThroughItsBridge() throws Exception {
        AppDriver.tap("Más utilidades");
        Activity map = AppDriver.tap("Geoportal Map Peníscola");
        WebView web = map.findViewById(R.id.webView);
        String page = shadowOf(web).getLastLoadedUrl();
        // The page address carries the language as the idioma query parameter.
        assertEquals("https://mapas.example/peniscola/mapa_geoportal_peniscola//?idioma=castellano", page);
        // the page the server gives for that address offers the business's buttons
        assertTrue(Utils.HttpResponse(new URL(page)).toString().contains("app.ver_web('1304','https://nautico-peniscola.example')"));

        // Goes through the page-load callbacks before reading the bridge, so whatever the client
        // does on load is done by the time the bridge is used.
        Object bridge = loadPage(web, page);
        call(bridge, "ver_web", "1304", "https://nautico-peniscola.example");
        // The bridge takes longitude before latitude ("0.4085", "40.3565"), yet the geo intent
        // below lists latitude first: 40.3565,0.4085.
        call(bridge, "abrir_GoogleMaps", "1304", "0.4085", "40.3565");
        // The permission is granted before the call so that the bridge can send a direct CALL
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        call(bridge, "llamar_telefono", "1304", "964001304");
        AppDriver.settle();
        List<String> started = new ArrayList<>();
        // Drains every activity the map screen started. There should be three, checked as a set
        // because their order is not asserted.
        for (Intent i; (i = shadowOf(map).getNextStartedActivity()) != null; ) {
            started.add(i.getAction() + " " + i.getData());
        }
        assertEquals(3, started.size());
        assertTrue(started.containsAll(List.of("android.intent.action.VIEW https://nautico-peniscola.example",
                "android.intent.action.VIEW geo:40.3565,0.4085?q=40.3565,0.4085",
                "android.intent.action.CALL tel:964001304")));
        assertClicked("1304", "empresa_web", "empresa");
        assertClicked("1304", "empresa_como_llegar", "empresa");
        assertClicked("1304", "empresa_llamar", "empresa");

        // GPS updates, once switched on, end when the screen is closed without its own exit buttons
        AppDriver.tap("btn_gps");
        LocationManager gps = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
        assertEquals(1, shadowOf(gps).getLocationRequests(LocationManager.GPS_PROVIDER).size());
        AppDriver.back();
        // Closing with AppDriver.back must leave no GPS location requests registered.
        assertEquals(List.of(), shadowOf(gps).getLocationRequests(LocationManager.GPS_PROVIDER));
    }

    @Test
    public void bridgeIgnoresPagesFromOtherSites() throws Exception {
        AppDriver.tap("Más utilidades");
        Activity map = AppDriver.tap("Geoportal Map Peníscola");
        // The page is reported as loaded from a different host, so the bridge obtained afterwards
        // should refuse to act.
        Object bridge = loadPage(map.findViewById(R.id.webView), "https://elsewhere.example/mapa_geoportal_peniscola/");
        int before = ContentServer.clicks().size();
        call(bridge, "ver_web", "1304", "https://nautico-peniscola.example");
        AppDriver.settle();
        assertNull(shadowOf(map).getNextStartedActivity());
        // Neither an activity nor a click log may follow, so the click count must be the same as
        // before the call.
        assertEquals(before, ContentServer.clicks().size());
    }

    @Test
    public void plansShowEveryStripAndEachTapOpensItsScreen() throws Exception {
        AppDriver.tap("Más utilidades");
        Activity planes = AppDriver.tap("Descubre Peñíscola");
        List<String> rows = rows();
        // the regatta is on today's date, its weekday in Spanish
        String today = new String[]{"Dom", "Lun", "Mar", "Mié", "Jue", "Vie", "Sáb"}[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
        for (String row : new String[]{"Restaurantes", "Deportes y salud | Regata de vela ligera | " + today, "Restauración | 2x1 en helados | Heladería La Ola",
                "Semana Santa", "Playas", "Club Náutico"}) {
            // Matched by prefix, because rows carry further fields after the part checked here.
            assertTrue(row + " in " + rows, rows.stream().anyMatch(r -> r.startsWith(row)));
        }
        String[][] taps = {
                {"Restaurantes", "Screen_empresas_por_categoria"},
                {"Regata de vela ligera", "Screen_eventos_detalles"},
                {"2x1 en helados", "Screen_ofertas_detalles"},
                {"Semana Santa", "Screen_fiestas_elementos"},
                {"Playas", "Screen_lugares_interes_elementos"},
                {"Club Náutico", "Screen_empresa_detalles"},
                {"Rutas deportivas", "Screen_rutas_deportivas"},
        };
        // Each tap must bring its screen class to the front. back(planes) then returns to the
        // plans screen so the next entry can be tapped.
        for (String[] tap : taps) {
            AppDriver.tap(tap[0]);
            assertEquals(tap[0], tap[1], screen());
            back(planes);
        }
        AppDriver.tap("Kayak en la bahía");
        assertEquals("android.intent.action.VIEW https://kayak-peniscola.example", opened());
        // The strip's entries log under their own sections, separately from the plans screen
        // itself.
        assertClicked("deporte_local", "seccion_deportes", "menu");
        assertClicked("1301", "seccion_menu_evento", "evento");
    }

    @Test
    public void otherServiceItemsStartTheirIntentOrDialog() throws Exception {
        Activity menu = AppDriver.tap("Más utilidades");
        String[][] links = {
                {"El tiempo", "android.intent.action.VIEW https://www.eltiempo.es/peniscola.html"},
                {"Parkings gratuitos", "android.intent.action.VIEW https://www.google.com/maps/search/parking/@40.3682059,0.402191,14.26z"},
                {"Farmacias de guardia", "android.intent.action.VIEW https://app-server.example/static_peniscola/img/farmacias_guardia_peniscola.png"},
                {"Pago del parquímetro", "android.intent.action.VIEW https://app.telpark.com/es/login?0"},
                {"Cómo llegar", "android.intent.action.VIEW https://www.google.com/maps/place/Ajuntament+de+Pen%C3%ADscola%2FPe%C3%B1%C3%ADscola/@40.3584314,0.4044117,17z/data=!3m1!4b1!4m5!3m4!1s0x12a046ef6bdccabd:0x9dc56623db0573f8!8m2!3d40.3584314!4d0.4066004"},
        };
        // Each item must send exactly one outside intent whose action and URI match the expected
        // text.
        for (String[] link : links) {
            AppDriver.tap(link[0]);
            assertEquals(link[0], link[1], opened());
        }
        String[][] screens = {
                {"Predicción de playas", "Screen_web_prediccion_playa"},
                {"Alrededor de Peñíscola", "Screen_alrededor_peniscola"},
                {"Notificaciones", "Screen_notificaciones"},
                {"Sobre la app", "Screen_acerca_de_app"},
        };
        // These items open in-app screens instead. After each one, the test returns to the
        // services menu.
        for (String[] s : screens) {
            AppDriver.tap(s[0]);
            assertEquals(s[0], s[1], screen());
            back(menu);
        }
        AppDriver.tap("Redes sociales");
        // The social dialog lists three networks and a "Cancelar" row, in this order.
        assertEquals(List.of("Facebook", "Instagram", "Twitter", "Cancelar"), rows());
        AppDriver.tap("Instagram");
        assertEquals("android.intent.action.VIEW https://www.instagram.com/example_app/", opened());
        assertClicked("Instagram", "seccion_menu_mas_utilidades", "menu");

        // Without this permission a direct CALL intent could not be sent, so it is granted before
        // the emergency dialog opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        AppDriver.tap("Teléfonos de emergencia");
        AppDriver.tap("Policía: 091");
        assertEquals("android.intent.action.CALL tel:091", opened());
        // The click is logged under the label without an accent, while the row tapped has one.
        assertClicked("Policia: 091", "seccion_menu_mas_utilidades", "menu");
    }

    /** What the WebView does when a page starts loading, then the object the page sees as `app`. */
    private static Object loadPage(WebView web, String url) {
        // Uses the WebViewClient installed by the screen, and calls its callbacks in the same
        // order as a real load: started, then finished.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
        // Returns whatever object the screen registered under the JavaScript name "app"; it may be
        // null if none was registered.
        return shadowOf(web).getJavascriptInterface("app");
    }

    private static void call(Object bridge, String method, String... args) throws Exception {
        // Every bridge method takes only Strings, so the parameter types are the argument count
        // filled with String.class.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        // getMethod finds only public methods. Any exception thrown by the bridge method comes
        // back wrapped in an InvocationTargetException.
        Method m = bridge.getClass().getMethod(method, types);
        m.invoke(bridge, (Object[]) args);
    }
}
