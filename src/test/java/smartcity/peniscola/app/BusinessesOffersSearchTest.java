/*
 * Exercises the businesses, offers and general search screens end to end. Each test starts on the
 * home screen after AppDriver.begin, with the server's recorded requests and clicks emptied. Steps
 * are AppDriver taps and typing, and the checks read shown texts, list rows, intents to other apps
 * and what the server recorded. The private helpers turn those records into yes-or-no answers or
 * strings, and circles reads the page indicator from its drawn pixels. Several tests set
 * AppDriver.current back to an earlier screen to tap there again, which leaves the driver's screen
 * stack as it is.
 */
package smartcity.peniscola.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import smartcity.peniscola.server.ContentServer;

/** Businesses, offers and the general search, from the home screen as the start runs them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BusinessesOffersSearchTest {

    /**
     * The server logs are cleared after begin starts the server and before launch, so requests and
     * clicks made by the home screen are counted.
     */
    @Before
    public void begin() throws Exception {
        AppDriver.begin();
        ContentServer.requests().clear();
        ContentServer.clicks().clear();
        AppDriver.launch("Screen_main_app");
    }

    private static String screen() {
        return AppDriver.current.getClass().getSimpleName();
    }

    /**
     * Keeps only list rows and cuts off the six-character "[row] " prefix, so "[row] Todas" gives
     * "Todas".
     */
    private static List<String> rows() {
        return AppDriver.shown().stream().filter(s -> s.startsWith("[row] ")).map(s -> s.substring(6))
                .collect(Collectors.toList());
    }

    private static boolean requested(String pathAndQuery) {
        // Matches on the end of the recorded request, so whatever comes before "/peniscola/" is
        // ignored. The path and query must match exactly, parameter order included.
        return ContentServer.requests().stream().anyMatch(r -> r.endsWith("/peniscola/" + pathAndQuery));
    }

    private static boolean clicked(String endpoint, String layer, String gid) {
        // A null layer matches any layer, while the endpoint and gid must always match.
        return ContentServer.clicks().stream().anyMatch(c -> endpoint.equals(c.get("endpoint"))
                && (layer == null || layer.equals(c.get("layer"))) && gid.equals(c.get("gid")));
    }

    /** The one intent to another app that the last tap started, as "action data". */
    private static String outside() {
        // Fails, printing the screen description, when the last tap started no intent to another
        // app or more than one.
        assertEquals(AppDriver.describe(), 1, AppDriver.outside.size());
        Intent i = AppDriver.outside.get(0);
        // Data is printed through Uri.toString, so an intent without data gives "action null".
        return i.getAction() + " " + i.getData();
    }

    /** What the user types in the search box. */
    private static void type(String text) throws Exception {
        ((EditText) AppDriver.current.findViewById(R.id.editText_search)).setText(text);
        // Sets the search box by its id, not AppDriver.type's first visible field, then settles so
        // the search work it starts is done before the rows are read.
        AppDriver.settle();
    }

    /** A choice in the subcategory menu (AppDriver.tap clicks list rows, which a Spinner ignores). */
    private static void choose(String subcategory) throws Exception {
        // Items are compared as adapter objects with equals, so the adapter must hold the names
        // themselves.
        Spinner menu = AppDriver.current.findViewById(R.id.spinner_subcategorias_empresas);
        for (int i = 0; i < menu.getCount(); i++) {
            if (subcategory.equals(menu.getItemAtPosition(i))) {
                menu.setSelection(i);
                AppDriver.settle();
                AppDriver.settle();
                return;
            }
        }
        // Reached only when no item matches the name.
        throw new AssertionError("no subcategory " + subcategory);
    }

    /** The page indicator as drawn: one entry per circle, true for the filled one. */
    private static List<Boolean> circles() {
        View indicator = AppDriver.current.findViewById(R.id.indicator);
        // Drawn off screen. The class runs in native graphics mode, so the bitmap holds real
        // painted pixels.
        Bitmap b = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(b));
        List<Boolean> out = new ArrayList<>();
        int start = -1;
        // Columns are scanned left to right, going one past the last, so a circle touching the
        // right edge is still closed. A column counts as painted when any of its pixels is
        // non-zero.
        for (int x = 0; x <= b.getWidth(); x++) {
            boolean painted = false;
            // The x < width guard makes the extra column count as unpainted.
            for (int y = 0; x < b.getWidth() && y < b.getHeight() && !painted; y++) {
                painted = b.getPixel(x, y) != 0;
            }
            if (painted && start < 0) {
                start = x;
            } else if (!painted && start >= 0) {
                // A run of painted columns is one circle, sampled at its centre at half height.
                // For example, columns 10 to 19 end at x = 20, and the pixel at column 15 is
                // checked; only the filled circle is painted there.
                out.add(b.getPixel((start + x) / 2, b.getHeight() / 2) != 0);
                start = -1;
            }
        }
        return out;
    }

    @Test
    public void categoryAndSubcategoryListTheirBusinessesUpToTheCardWithItsSlider() throws Exception {
        // Each AppDriver.tap settles before it returns, so the next list is ready when rows is
        // read.
        AppDriver.tap("Empresas");
        assertEquals(List.of("Restaurantes", "Alojamiento", "Tiendas"), rows());
        AppDriver.tap("Restaurantes");
        // Opening a category both logs a click and asks the server for its businesses in the app's
        // language.
        assertTrue(clicked("insertar_clicks", "seccion_menu_categoria_empresa", "restaurantes"));
        assertTrue(requested("geojson_empresas_por_categoria_idioma/?layer=restaurantes&gid=castellano"));
        assertTrue(rows().containsAll(List.of("Todas", "Arroces", "Heladerías",
                "Heladería, Cafetería | Heladería La Ola | 5 min hasta el recinto",
                "Restaurante, Arroces | Restaurante El Faro | 8 min hasta el recinto")));

        // choose selects the subcategory on the spinner, which must start a new request for that
        // subcategory.
        choose("Heladerías");
        assertTrue(requested("geojson_empresas_subcategorias_idioma/?layer=heladerias&geom=castellano"));
        assertTrue(rows().contains("Heladería, Cafetería | Heladería La Ola | 5 min hasta el recinto"));
        // The filtered list no longer holds the other restaurant, and choosing Todas brings it
        // back.
        assertFalse(rows().toString().contains("El Faro"));
        choose("Todas");
        assertTrue(rows().toString().contains("El Faro"));

        // Tapping a business row opens its card, which logs the business id.
        AppDriver.tap("Restaurante El Faro");
        assertEquals("Screen_empresa_detalles", screen());
        assertTrue(clicked("insertar_clicks", "empresa_anuncio", "102"));
        assertTrue(AppDriver.shown().containsAll(List.of("Restaurante El Faro", "Restaurante, Arroces", "Ofertas: 2",
                "Arroces y pescado del día al pie del castillo.", "Calle del Faro 3", "Tlf: 964000102",
                "✉ reservas@elfaro.example")));
        // the logo and the two slider images: three circles, the first filled, following the pager
        assertEquals(List.of(true, false, false), circles());
        ((ViewPager) AppDriver.current.findViewById(R.id.pager)).setCurrentItem(2);
        // The page change is settled before the indicator is drawn again.
        AppDriver.settle();
        assertEquals(List.of(false, false, true), circles());
    }

    @Test
    public void theCardsButtonsStartTheirIntentsAndLogThemAndItsOffersOpen() throws Exception {
        AppDriver.tap("Empresas");
        AppDriver.tap("Restaurantes");
        AppDriver.tap("Restaurante El Faro");
        // Each button must start exactly one intent to another app, as outside checks.
        AppDriver.tap("Llamar");
        assertEquals("android.intent.action.CALL tel:964000102", outside());
        AppDriver.tap("Web");
        assertEquals("android.intent.action.VIEW https://elfaro.example", outside());
        AppDriver.tap("Cómo llegar");
        assertEquals("android.intent.action.VIEW geo:40.3589,0.4078?q=40.3589,0.4078(Restaurante El Faro)", outside());
        AppDriver.tap("✉ reservas@elfaro.example");
        // The mail intent carries more query after the address, so only its start is checked.
        assertTrue(outside().startsWith("android.intent.action.SENDTO mailto:reservas@elfaro.example?"));
        // Every card button also logs its own layer with the business id.
        for (String layer : new String[]{"empresa_llamar", "empresa_web", "empresa_como_llegar", "empresa_correo"}) {
            assertTrue(layer, clicked("insertar_clicks", layer, "102"));
        }

        // the share sheet opens once the card's picture has come from the server
        AppDriver.tap("imgbutton_share");
        // The share is the first intent to another app: a chooser that wraps the intent actually
        // sent.
        Intent share = AppDriver.outside.get(0);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Restaurante El Faro\nRestaurante, Arroces\n📞 964000102"));
        // the picture goes as the app's content address, which the receiving app is let read
        Uri picture = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file name after the last slash is stripped, so only the provider authority and
        // folder are compared.
        assertEquals("content://smartcity.peniscola.app.fileprovider/share_images/", picture.toString().replaceFirst("[^/]*$", ""));
        // The content address must open through the app's resolver and decode as an image.
        assertTrue(BitmapFactory.decodeStream(AppDriver.current.getContentResolver().openInputStream(picture)) != null);
        assertTrue(clicked("insertar_clicks", "empresa_compartir", "102"));
        AppDriver.tap("imageView_buton_play");
        assertTrue(clicked("insertar_clicks", "empresa_video", "102"));
        // After the tap the play button is hidden.
        assertEquals(View.GONE, AppDriver.current.findViewById(R.id.imageView_buton_play).getVisibility());

        // The offers count label leads to that business's offers list.
        AppDriver.tap("Ofertas: 2");
        assertEquals("Screen_empresa_ofertas", screen());
        assertTrue(AppDriver.shown().contains("Ofertas: 2"));
        assertTrue(requested("geojson_empresa_ofertas_idioma?gid=102&layer=castellano"));
        assertEquals(List.of("Restauración | Menú del día a 15 € | Restaurante El Faro",
                "Restauración | Paella para dos con vino | Restaurante El Faro"), rows());
        AppDriver.tap("Paella para dos con vino");
        assertEquals("Screen_ofertas_detalles", screen());
        assertTrue(clicked("insertar_clicks", "oferta_click", "204"));
        assertTrue(AppDriver.shown().containsAll(List.of("Paella para dos con vino", "Cenas de fin de semana")));
    }

    @Test
    public void theAdvertiseRowOffersToCallOrWrite() throws Exception {
        AppDriver.tap("Empresas");
        AppDriver.tap("Tiendas");
        assertEquals(List.of("Todas", "Regalos", "Tienda, Regalos | Recuerdos Papa Luna | 3 min hasta el recinto",
                "contacto@app.example | ¿Quieres anunciar aquí tu empresa? | 0 min hasta el recinto"), rows());
        // The advertise row opens a list dialog, whose items come first in shown.
        AppDriver.tap("¿Quieres anunciar aquí tu empresa?");
        assertEquals(List.of("Llamar", "Nueva empresa", "Nueva oferta", "Nuevo evento", "Cancelar"),
                AppDriver.shown().subList(0, 5));
        AppDriver.tap("Llamar");
        assertEquals("android.intent.action.CALL tel:964000000", outside());
        // This click goes to its own endpoint with no layer and gid 0.
        assertTrue(clicked("geojson_empresas_click_telefono", null, "0"));
        // The dialog closed with the call, so the row is tapped again to reopen it.
        AppDriver.tap("¿Quieres anunciar aquí tu empresa?");
        AppDriver.tap("Nueva oferta");
        assertTrue(outside().startsWith("android.intent.action.SENDTO mailto:contacto@app.example?subject=Nueva%20oferta"));
    }

    @Test
    public void aBusinessWithoutPhoneWebPlaceMailOrPhotosShowsNoneOfThem() throws Exception {
        AppDriver.tap("Empresas");
        AppDriver.tap("Tiendas");
        AppDriver.tap("Recuerdos Papa Luna");
        List<String> shown = AppDriver.shown();
        assertTrue(shown.containsAll(List.of("Recuerdos Papa Luna", "Tlf: ", "Llamar", "Ofertas: 1")));
        assertFalse(shown.contains("Web") || shown.contains("Cómo llegar") || shown.toString().contains("✉"));
        // With no photos the page indicator is hidden.
        assertEquals(View.GONE, AppDriver.current.findViewById(R.id.indicator).getVisibility());
        // no phone: the call button writes to the app's contact instead
        AppDriver.tap("Llamar");
        assertTrue(outside().startsWith("android.intent.action.SENDTO mailto:app.contact@mail.example?"));
        // and so does the call button of its offer, whose number the server answers ("" here)
        AppDriver.tap("Ofertas: 1");
        AppDriver.tap("10 % en cerámica");
        AppDriver.tap("Llamar");
        // The offer's call is logged under the offer id before the mail starts.
        assertTrue(clicked("insertar_clicks", "oferta_llamar", "203"));
        assertTrue(outside().startsWith("android.intent.action.SENDTO mailto:contacto@mail.example?"));
    }

    @Test
    public void businessSearchListsTheBusinessesThatMatch() throws Exception {
        AppDriver.tap("Empresas");
        AppDriver.tap("imgview_menu_search_comercios");
        assertEquals("Screen_empresas_buscar", screen());
        assertTrue(clicked("insertar_clicks", "seccion_empresa_buscar", "buscar_empresa"));
        type("hela");
        assertTrue(requested("geojson_empresas_busqueda/?layer=hela&gid=castellano"));
        assertEquals(List.of("Heladería, Cafetería | Heladería La Ola | 5 min hasta el recinto",
                "contacto@anuncios.example | ¿Quieres anunciar aquí tu empresa? | 0 min hasta el recinto"), rows());
        AppDriver.tap("Heladería La Ola");
        assertEquals("Screen_empresa_detalles", screen());
        assertTrue(AppDriver.shown().contains("Helados artesanos junto a la playa Norte.\nAbierto todo el año."));
    }

    @Test
    public void offersByPeriodAndCategoryToTheDetailItsBusinessCallAndWay() throws Exception {
        AppDriver.tap("Ofertas");
        assertEquals("Screen_ofertas", screen());
        assertTrue(AppDriver.shown().contains("Ofertas: 4"));
        assertTrue(rows().containsAll(List.of("Restauración", "Comercio", "Alojamiento",
                "Restauración | 2x1 en helados | Heladería La Ola")));
        AppDriver.tap("imgbutton_menu_opciones");
        AppDriver.tap("Mañana");
        assertTrue(requested("geojson_empresa_ofertas_todas_idioma/?gid=tomorrow&layer=castellano"));
        assertTrue(AppDriver.shown().contains("Ofertas: 3"));
        assertFalse(rows().toString().contains("2x1 en helados"));

        // Kept so the test can return to the offers list later.
        Activity offers = AppDriver.current;
        AppDriver.tap("Comercio");
        assertEquals("Screen_ofertas_por_categoria", screen());
        // The category screen carries the period as its gid.
        assertTrue(requested("geojson_empresa_ofertas_categorias_idioma?layer=comercio&gid=cualquier_hora&geom=castellano"));
        // Compares the count header and the first row, with the row prefix removed.
        assertEquals(List.of("Comercio: 1", "Comercio | 10 % en cerámica | Recuerdos Papa Luna"),
                AppDriver.shown().subList(0, 2).stream().map(s -> s.replace("[row] ", "")).collect(Collectors.toList()));

        // The front screen is set back to the offers list, so tap searches it and opens what it
        // starts on top of the stack.
        AppDriver.current = offers;
        AppDriver.tap("Menú del día a 15 €");
        assertEquals("Screen_ofertas_detalles", screen());
        // The offer detail fetches its business picture by the business id.
        assertTrue(requested("geojson_imagen_comercio/?gid=102&layer=castellano"));
        assertTrue(AppDriver.shown().containsAll(List.of("Menú del día a 15 €", "Restauración - Restaurante El Faro",
                "De lunes a viernes a mediodía", "Calle del Faro 3")));
        AppDriver.tap("Llamar");
        assertEquals("android.intent.action.CALL tel:964000102", outside());
        AppDriver.tap("Cómo llegar");
        assertEquals("android.intent.action.VIEW geo:40.3589,0.4078?q=40.3589,0.4078(Restaurante El Faro)", outside());
        assertTrue(clicked("insertar_clicks", "oferta_como_llegar", "202"));
        // Tapping the address opens the business card.
        AppDriver.tap("Calle del Faro 3");
        assertEquals("Screen_empresa_detalles", screen());
        assertTrue(AppDriver.shown().containsAll(List.of("Restaurante El Faro", "Tlf: 964000102")));
    }

    @Test
    public void generalSearchFindsEachKindAndOpensIt() throws Exception {
        AppDriver.tap("imgbutton_busqueda_general");
        // The search screen is kept so that each result can be opened from it in turn.
        Activity search = AppDriver.current;
        assertEquals("Screen_busqueda_general", screen());
        type("hel");
        assertTrue(requested("geojson_busqueda_general/?layer=hel&gid=castellano"));
        assertTrue(rows().containsAll(List.of("Heladería La Ola | Heladería", "2x1 en helados | Restauración")));
        AppDriver.tap("Heladería La Ola");
        assertEquals("Screen_empresa_detalles", screen());
        assertTrue(AppDriver.shown().contains("Heladería, Cafetería"));
        AppDriver.current = search;
        AppDriver.tap("2x1 en helados");
        assertEquals("Screen_ofertas_detalles", screen());
        assertTrue(AppDriver.shown().contains("Hoy, de 16:00 a 22:00"));

        AppDriver.current = search;
        type("castillo");
        assertTrue(rows().containsAll(List.of("Concierto en el castillo | Conciertos", "Castillo del Papa Luna | Monumentos")));
        AppDriver.tap("Concierto en el castillo");
        assertEquals("Screen_eventos_detalles", screen());
        AppDriver.current = search;
        AppDriver.tap("Castillo del Papa Luna");
        assertEquals("Screen_lugares_interes_detalles", screen());
        assertTrue(AppDriver.shown().contains("Fortaleza templaria sobre el peñón."));

        AppDriver.current = search;
        type("playa nor");
        assertEquals(List.of("Playa Norte | Playas"), rows());
        AppDriver.tap("Playa Norte");
        assertEquals("Screen_lugares_interes_detalles", screen());
        // Beaches found by search are fetched through their own click endpoint.
        assertTrue(requested("geojson_click_playa_busqueda/?gid=502&layer=castellano"));

        AppDriver.current = search;
        type("policia");
        AppDriver.tap("Policía Local");
        // A phone result opens a dialog titled with its name instead of a screen.
        assertEquals("Llamar: Policía Local", String.valueOf(shadowOf(AppDriver.openDialog()).getTitle()));
        // Llamar is found in the dialog, which is searched before the screen.
        AppDriver.tap("Llamar");
        assertEquals("android.intent.action.CALL tel:964480121", outside());

        // The search screen is still in front, because the call started no screen in the app.
        type("sede");
        AppDriver.tap("Sede electrónica del Ayuntamiento");
        assertEquals("android.intent.action.VIEW https://ayuntamiento.example/sede", outside());
        // Results of other kinds open a web address and log their own section.
        assertTrue(clicked("insertar_clicks", "seccion_busqueda_general_otro", "602"));
    }

    @Test
    public void fewerThanThreeLettersListNothingAndAskNothing() throws Exception {
        AppDriver.tap("imgbutton_busqueda_general");
        // With only two letters there are no rows, and the last check confirms no search request
        // was made.
        type("he");
        assertEquals(List.of(), rows());
        // launch opens the home screen again on top of the stack without a new begin, so the
        // recorded requests still include those from the first search.
        AppDriver.launch("Screen_main_app");
        AppDriver.tap("Empresas");
        AppDriver.tap("imgview_menu_search_comercios");
        type("fa");
        assertEquals(List.of(), rows());
        // Both search endpoints have "busqueda" in their path, so neither search may have asked
        // the server.
        assertFalse(ContentServer.requests().toString().contains("busqueda"));
    }
}
