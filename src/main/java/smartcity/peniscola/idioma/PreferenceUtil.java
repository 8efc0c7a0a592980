package smartcity.peniscola.idioma;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings (the chosen language) in SharedPreferences. init must be called
 * before the other methods; a key that was never stored reads as the default given.
 */
public class PreferenceUtil {

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("smartcity_peniscola", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public static void commitString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }
}
