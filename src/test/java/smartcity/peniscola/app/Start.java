package smartcity.peniscola.app;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app under Robolectric against the server replacement.
 * mvn test -Dtest=Start [-Dscreen=Screen_main] [-Dtaps="Eventos;...;type:text to type;back;..."]
 * Prints each screen (activity, title, visible texts, list rows, an open dialog) and writes the
 * last one to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        AppDriver.begin();
        AppDriver.launch(System.getProperty("screen", "Screen_main_app"));
        System.out.println(AppDriver.describe());
        for (String tap : System.getProperty("taps", "").split(";")) {
            if (!tap.trim().isEmpty()) {
                System.out.println("tap: " + tap.trim());
                if (tap.trim().equals("back")) {
                    AppDriver.back();
                } else if (tap.trim().startsWith("type:")) {
                    AppDriver.type(tap.trim().substring(5));
                } else {
                    AppDriver.tap(tap.trim());
                }
                System.out.println(AppDriver.describe());
            }
        }
        AppDriver.screenshot("target/screen.png");
    }
}
