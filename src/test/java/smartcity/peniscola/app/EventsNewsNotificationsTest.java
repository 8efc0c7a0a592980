/*
 * Checks the home screen's events, news, notifications and plans strips with AppDriver under
 * Robolectric, and verifies them through ContentServer's request and click logs. begin records the
 * sizes of both logs before launching Screen_main_app, so requests made by the home screen itself
 * are counted here. requested matches a request by the exact path and query after "/peniscola/",
 * and clicked matches a logged click by layer and gid only. tapInStrip handles RecyclerView
 * strips, where a title can appear more than once on one screen.
 */
package smartcity.peniscola.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import smartcity.peniscola.server.ContentServer;

/** Events, news and notifications, from the home screen as the start runs them. */
@RunWith(RobolectricTestRunner.class)
public class EventsNewsNotificationsTest {

    /** Where this test's requests and clicks start in the server's records. */
    private int requestsFrom;
    private int clicksFrom;

    @Before
    public void begin() throws Exception {
        // Both marks are taken before the launch, so the home screen's own requests and clicks
        // fall inside this test's slice.
        AppDriver.begin();
        requestsFrom = ContentServer.requests().size();
        clicksFrom = ContentServer.clicks().size();
        AppDriver.launch("Screen_main_app");
    }

    private static String screen() {
        return AppDriver.current.getClass().getSimpleName();
    }

    private static List<String> rows() {
        // Unlike CarnivalTest, the "[row] " prefix is kept; row matches by substring, so the
        // prefix does not get in the way.
        return AppDriver.shown().stream().filter(s -> s.startsWith("[row] ")).collect(Collectors.toList());
    }

    private static boolean row(String text) {
        return rows().stream().anyMatch(r -> r.contains(text));
    }

    private boolean requested(String pathAndQuery) {
        List<String> all = ContentServer.requests();
        // endsWith means parameter order and every character of the query must match the sent
        // request.
        return all.subList(requestsFrom, all.size()).stream().anyMatch(r -> r.endsWith("/peniscola/" + pathAndQuery));
    }

    private boolean clicked(String layer, String gid) {
        List<Map<String, String>> all = ContentServer.clicks();
        // Only layer and gid are compared; a click's other entries are ignored.
        return all.subList(clicksFrom, all.size()).stream().anyMatch(c -> layer.equals(c.get("layer")) && gid.equals(c.get("gid")));
    }

    /**
     * Taps the row of this strip (RecyclerView) that shows the text, and follows the screen it
     * starts: on the plans screen the same title can show in two strips, and AppDriver.tap takes
     * the first.
     */
    private static void tapInStrip(int strip, String text) throws Exception {
        RecyclerView list = AppDriver.current.findViewById(strip);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolls to each position and lays the list out at 1080 wide and up to 1920 tall.
            // Without this layout, findViewHolderForAdapterPosition has no bound holder to return.
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            View view = withText(list.findViewHolderForAdapterPosition(i).itemView, text);
            if (view != null) {
                // Climbs to the nearest clickable ancestor, because the matched TextView is
                // usually not the view that handles the tap.
                while (!view.isClickable()) {
                    view = (View) view.getParent();
                }
                view.performClick();
                AppDriver.settle();
                // Under Robolectric, performClick only records the started intent, so the intent
                // is taken from the shadow and handed to AppDriver to open.
                AppDriver.open(shadowOf(AppDriver.current).getNextStartedActivity());
                return;
            }
        }
        // Every position was checked and none showed the text.
        throw new AssertionError("no row " + text);
    }

    private static View withText(View view, String text) {
        // Depth-first search for the first TextView whose text equals the given string exactly.
        // contentEquals lets a styled CharSequence match too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void eventsByPeriodAndCategoryToANearbyShop() throws Exception {
        AppDriver.tap("Eventos");
        assertEquals("Screen_eventos", screen());
        GridView grid = AppDriver.current.findViewById(R.id.gridview);
        // The count in the header must equal the number of cells in the grid.
        assertTrue(AppDriver.shown().contains("Eventos: " + grid.getAdapter().getCount()));
        assertTrue(row("Conciertos | Concierto en el castillo | "));
        assertTrue(row("Mercado medieval"));
        // A news item must not appear among the events.
        assertFalse(row("Abre la nueva oficina de turismo"));

        AppDriver.tap("imgbutton_menu_opciones");
        AppDriver.tap("Hoy");
        // "Hoy" asks the server again with gid=hoy, and only the concert remains in the list.
        assertTrue(requested("geojson_eventos_sin_noticias_idioma/?gid=hoy&layer=castellano"));
        assertTrue(row("Concierto en el castillo"));
        assertFalse(row("Mercado medieval"));

        AppDriver.tap("Música y noche");
        assertEquals("Screen_eventos_por_categoria", screen());
        assertTrue(requested("geojson_eventos_por_categoria_idioma?layer=vida_nocturna_conciertos&gid=cualquier_hora&geom=castellano"));
        assertTrue(AppDriver.shown().contains("Música y noche: 1"));

        AppDriver.tap("Concierto en el castillo");
        assertEquals("Screen_eventos_detalles", screen());
        // Opening an event logs a click under its own id.
        assertTrue(clicked("seccion_menu_evento", "301"));
        List<String> shown = AppDriver.shown();
        assertTrue(shown.contains("Castillo"));
        assertTrue(shown.contains("Música en directo en el patio de armas.\nEntradas en taquilla."));
        assertTrue(requested("geojson_comercios_cercanos_evento_idioma/?gid=301&layer=castellano"));
        // Nearby shops show name, categories and distance, each separated by " | ".
        assertTrue(row("Restaurante El Faro | Restaurante, Arroces | 83 m"));

        AppDriver.tap("Restaurante El Faro");
        assertEquals("Screen_empresa_detalles", screen());
        assertTrue(AppDriver.shown().contains("Calle del Faro 3"));
        assertTrue(requested("geojson_click_comercio_cerca_evento_idioma/?gid=102&layer=castellano"));
    }

    /** The "new" badge for 3 days after time_zone, "last day" from the day before time_fin_oferta. */
    @Test
    public void badgesFollowPublicationAndEndDates() throws Exception {
        AppDriver.tap("Eventos");
        GridView grid = AppDriver.current.findViewById(R.id.gridview);
        Map<String, String> badges = new LinkedHashMap<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh cell for each position, independent
            // of any cell already on screen.
            View cell = grid.getAdapter().getView(i, null, grid);
            String title = ((TextView) cell.findViewById(R.id.titulo_evento)).getText().toString();
            badges.put(title, badge(cell, R.id.imageview_nuevo) + " " + badge(cell, R.id.imageview_last_day));
        }
        // published yesterday, ends today
        assertEquals("imagen_nuevo last_day", badges.get("Concierto en el castillo"));
        // published 5 days ago, ends in 4 days
        assertEquals("png_vacio png_vacio", badges.get("Mercado medieval"));
    }

    private static String badge(View cell, int id) {
        // The drawable's source resource id is turned into its entry name, so each badge is
        // checked by resource name, with png_vacio meaning no badge.
        int res = shadowOf(((ImageView) cell.findViewById(id)).getDrawable()).getCreatedFromResId();
        return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(res);
    }

    @Test
    public void advertiseRowAsksToCall() throws Exception {
        AppDriver.tap("Eventos");
        AppDriver.tap("Anuncia aquí tu evento");
        assertTrue(AppDriver.shown().containsAll(List.of("Llamar", "Nueva empresa", "Nueva oferta", "Nuevo evento", "Cancelar")));
        // The advertising row logs a click with gid 0.
        assertTrue(clicked("seccion_menu_evento", "0"));

        AppDriver.tap("Llamar");
        // Choosing the call leaves the events screen in place, and only an ACTION_CALL intent goes
        // out.
        assertEquals("Screen_eventos", screen());
        Intent call = AppDriver.outside.get(0);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:964000900", call.getDataString());
    }

    @Test
    public void newsInEnglishOpenInNewsForm() throws Exception {
        // Switching to English makes the news request use layer=ingles, so the English titles
        // show.
        AppDriver.tap("imgbutton_idioma");
        AppDriver.tap("Inglés");
        AppDriver.tap("Noticias");
        assertEquals("Screen_noticias", screen());
        assertTrue(requested("geojson_noticias_idioma/?gid=cualquier_hora&layer=ingles"));
        assertTrue(row("The new tourist office opens"));
        assertTrue(row("The library opens longer"));
        assertFalse(row("Concert at the castle"));

        AppDriver.tap("The new tourist office opens");
        assertEquals("Screen_eventos_detalles", screen());
        List<String> shown = AppDriver.shown();
        assertTrue(shown.contains("The office opens from 9:00 to 20:00."));
        // the publication time in place of the category; no when, where or directions
        assertTrue(shown.stream().anyMatch(s -> s.matches("\\d{4}-\\d\\d-\\d\\d 09:00:00.*")));
        assertFalse(shown.stream().anyMatch(s -> s.startsWith("Inicio:")));
        assertFalse(shown.contains("Cómo llegar"));
    }

    @Test
    public void eachNotificationOpensWhatItNames() throws Exception {
        AppDriver.tap("imgbutton_notificaciones");
        assertEquals("Screen_notificaciones", screen());
        assertTrue(requested("geojson_notificaciones/?layer=castellano"));
        Activity list = AppDriver.current;
        Map<String, String> opens = new LinkedHashMap<>();
        opens.put("Hay noticias nuevas", "Screen_noticias");
        opens.put("La agenda del mes", "Screen_eventos");
        opens.put("Ofertas de la semana", "Screen_ofertas");
        opens.put("Comercios de Peñíscola", "Screen_categorias_empresas");
        opens.put("Lugares que visitar", "Screen_lugares_interes_categorias");
        opens.put("Qué ver en Peñíscola", "Screen_lugares_interes");
        opens.put("Pueblos cercanos", "Screen_alrededor_peniscola");
        opens.put("Actividades al aire libre", "Screen_actividades");
        opens.put("Helados artesanos", "Screen_empresa_detalles");
        opens.put("Llega el mercado medieval", "Screen_eventos_detalles");
        opens.put("2x1 solo hoy", "Screen_ofertas_detalles");
        opens.put("Programa de las fiestas patronales", "Screen_programa_fiestas_peniscola");
        // Each notification row in the list is covered by one entry in the map.
        assertEquals(opens.size(), rows().size());
        for (Map.Entry<String, String> o : opens.entrySet()) {
            // Each tap moves AppDriver.current to the opened screen, so the list is restored
            // before the next tap.
            AppDriver.current = list;
            AppDriver.tap(o.getKey());
            // The failure message names the notification whose screen did not match.
            assertEquals(o.getKey(), o.getValue(), screen());
        }
        // The notifications that open a business, an event or an offer each fetch its details by
        // id.
        assertTrue(requested("geojson_click_comercio_notificacion/?gid=101&layer=castellano"));
        assertTrue(requested("geojson_eventos_detalles_idioma?gid=302&layer=castellano"));
        assertTrue(requested("geojson_ofertas_detalles_idioma/?gid=201&layer=castellano"));
    }

    @Test
    public void homeButtonOpensItsEvent() throws Exception {
        // The home button requests event 301's details and then opens them.
        AppDriver.tap("btn_descubre");
        assertTrue(requested("geojson_eventos_detalles_idioma?gid=301&layer=castellano"));
        assertEquals("Screen_eventos_detalles", screen());
        assertTrue(AppDriver.shown().contains("Concierto en el castillo"));
        assertTrue(AppDriver.shown().contains("Castillo"));
    }

    /** The plans screen's event and fiesta strips hand categoria_interno on. */
    @Test
    public void eventsOpenFromThePlansStrips() throws Exception {
        AppDriver.tap("Más utilidades");
        // AppDriver.tap returns the screen it opened, and the test keeps it to come back to later.
        Activity plans = AppDriver.tap("Descubre Peñíscola");
        tapInStrip(R.id.recyclerView_eventos, "Mercado medieval");
        assertEquals("Screen_eventos_detalles", screen());
        assertTrue(AppDriver.shown().contains("Casco antiguo"));
        // its video's play button logs the click under the event's own id
        AppDriver.tap("imageView_buton_play");
        // The video click is logged under the layer evento_video with the event's own id.
        assertTrue(clicked("evento_video", "302"));

        // The plans screen is restored before the fiesta strip is searched.
        AppDriver.current = plans;
        tapInStrip(R.id.recyclerView_fiestas, "Fiesta de San Antonio");
        assertEquals("Screen_eventos_detalles", screen());
        assertTrue(AppDriver.shown().contains("Fiesta de San Antonio"));
    }
}
