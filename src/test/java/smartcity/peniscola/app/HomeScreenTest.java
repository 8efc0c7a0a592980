package smartcity.peniscola.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The home screen (Screen_main_app) as the start launches it. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Before
    public void begin() throws Exception {
        AppDriver.begin();
        AppDriver.launch("Screen_main_app");
    }

    @Test
    public void showsTheNineSections() {
        List<String> rows = new ArrayList<>();
        for (String line : AppDriver.shown()) {
            if (line.startsWith("[row] ")) {
                rows.add(line.substring(6));
            }
        }
        assertEquals(List.of("Fiestas", "Empresas", "Ofertas", "Lugares de interés", "Actividades", "Eventos",
                "Más utilidades", "Noticias", "Televisión y prensa"), rows);
    }
}
