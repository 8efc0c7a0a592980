package smartcity.peniscola.app;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app under Robolectric against the server replacement.
 * mvn test -Dtest=Start [-Dscreen=Screen_main] [-Dextras="key=value;..."] [-Dtaps="Eventos;...;type:text to type;back;..."]
 * Prints each screen (activity, title, visible texts, list rows, an open dialog, a toast, intents to
 * other apps, a share sheet's action and text) and writes the
 * last one to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        AppDriver.begin();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                Class.forName("smartcity.peniscola.app.screens." + System.getProperty("screen", "Screen_main_app")));
        for (String extra : System.getProperty("extras", "").split(";")) {
            if (extra.contains("=")) {
                intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
        }
        AppDriver.open(intent);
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
