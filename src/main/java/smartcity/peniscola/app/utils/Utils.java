/*
 * Static helpers and shared session state for the Android app. init stores a Context and copies
 * saved settings into the static fields, and it must run before any preference, resource or asset
 * helper, because they all use that stored context. Settings live in one SharedPreferences file
 * named "preferences" with string values, and logoutUser blanks the credential fields and empties
 * that file. The class also builds OK/retry alert dialogs, reads a URL's response into text, loads
 * asset files, checks text against regex formats and joins lists with commas.
 */
package smartcity.peniscola.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import smartcity.peniscola.app.R;

public class Utils {

    //Estilo de colores
    public static String estilo_colores;
    public static String mapa_geportal_peniscola = "https://mapas.example/peniscola/mapa_geoportal_peniscola/";
    public static String mapa_semanasanta = "https://mapas.example/peniscola/mapa_semanasanta/";

    // Nombre y ubicación del servidor
    public static String servidor_url = "https://mapas.example/peniscola/";


    //Datos de sesión
    public static String username;
    /**
     * Filled by init from the PASSWORD preference; together with username it drives
     * isUserLoggedIn, and logoutUser sets it to the empty string.
     */
    public static String password;
    public static String remember;

    /**
     * The four vote fields are copied from their matching PREF keys in init, so an unsaved vote
     * reads as the empty string, not null.
     */
    public static String votacion_gala_2019_1;
    public static String votacion_gala_2019_2;
    public static String votacion_gala_2019_3;
    public static String votacion_gala_2019_4;
    public static String actualizacion_mapa;

    /**
     * boolean_ok picks the success or fail icon; a null Boolean throws when it is unboxed. The OK
     * listener is empty because an AlertDialog button dismisses the dialog on its own, so nothing
     * else happens.
     */
    public static void showAlertDialog(Context context, String title,  String message, Boolean boolean_ok) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setIcon(boolean_ok ? R.drawable.success : R.drawable.fail);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alertDialog.show();
    }

    // 1) Le envio la petición / url al servidor
    public static StringBuilder HttpResponse(URL url) {
        StringBuilder leido = null;
        BufferedReader rd = null;
        try {
            URLConnection conn = url.openConnection();
            InputStream inputStream = conn.getInputStream();

            rd = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            StringBuilder respuesta = new StringBuilder();
            while ((line = rd.readLine()) != null) {
                respuesta.append(line);
                // leido is only set once a line has been read, which is why an empty body returns
                // null rather than an empty builder.
                leido = respuesta;
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (rd != null) {
                try {
                    rd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return leido;
    }

    /**
     * OK opens the given activity class and Cancel finishes the caller, so context must actually
     * be an Activity, or the cast in the Cancel handler fails.
     */
    public static void showAlertDialog_intentarde_nuevo(final Context context, final Class<?> activity, String title, String message, Boolean boolean_ok) {

        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setIcon(boolean_ok ? R.drawable.success : R.drawable.fail);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(context, activity);
                context.startActivity(intent);
            }
        });
        alertDialog.setButton2("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ((Activity)context).finish();
            }
        });
        alertDialog.show();

    }

    private static Context context;
    /**
     * Only the first call has any effect; later calls, even with another Context, change nothing.
     * Passing an application context avoids holding a short-lived Activity in this static field.
     */
    public static void init(Context context) {
        if (Utils.context == null) {
            Utils.context = context;

            // getPreference returns "" for a missing key, so after init every loaded field is
            // non-null.
            Utils.estilo_colores     = Utils.getPreference(PREF.ESTILO_COLORES);
            Utils.username                = Utils.getPreference(PREF.USERNAME);
            Utils.votacion_gala_2019_1 = Utils.getPreference(PREF.VOTACION_GALA_2019_1);
            Utils.votacion_gala_2019_2 = Utils.getPreference(PREF.VOTACION_GALA_2019_2);
            Utils.votacion_gala_2019_3 = Utils.getPreference(PREF.VOTACION_GALA_2019_3);
            Utils.votacion_gala_2019_4 = Utils.getPreference(PREF.VOTACION_GALA_2019_4);
            Utils.password                = Utils.getPreference(PREF.PASSWORD);
            Utils.remember                = Utils.getPreference(PREF.REMEMBER);
        }
    }
    public static Context getContext() {
        return context;
    }

    /**
     * Key names for the "preferences" store; getPrefs returns the eight keys init loads, leaving
     * out NAME and EMAIL.
     */
    public static class PREF {

        public static final String ESTILO_COLORES = "ESTILO_COLORES";
        public static final String NAME           = "NAME";
        public static final String USERNAME       = "USERNAME";
        public static final String PASSWORD       = "PASSWORD";
        public static final String EMAIL          = "EMAIL";
        public static final String REMEMBER       = "REMEMBER";
        public static final String VOTACION_GALA_2019_1       = "VOTACION_GALA_2019_1";
        public static final String VOTACION_GALA_2019_2       = "VOTACION_GALA_2019_2";
        public static final String VOTACION_GALA_2019_3       = "VOTACION_GALA_2019_3";
        public static final String VOTACION_GALA_2019_4       = "VOTACION_GALA_2019_4";


        public static String[] getPrefs() {
            return new String[]{ESTILO_COLORES, USERNAME, VOTACION_GALA_2019_1, VOTACION_GALA_2019_2, VOTACION_GALA_2019_3, VOTACION_GALA_2019_4, PASSWORD, REMEMBER };
        }
    }


    /**
     * An inner, non-static class, so each instance is tied to an enclosing Utils instance.
     */
    class MyAsyncClass_login extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse;
        ProgressDialog pDialog;

        @Override
        protected Void doInBackground(Void... unused) {
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            pDialog.cancel();
        }
    }


    /**
     * Depends on init having run: before that, username is null and equals throws. A user counts
     * as logged in only when both stored strings are non-empty.
     */
    public static boolean isUserLoggedIn() {
        if(!username.equals("") && !password.equals("")) {
            return true;
        }
        return false;
    }

    /**
     * Looks up a string resource through the context stored by init.
     */
    public static String str(int id_string) {
        return Utils.getContext().getResources().getString(id_string);
    }

    /**
     * clear() wipes every key in the store, including the colour style and votes, but only the
     * three credential fields are reset in memory; estilo_colores and the vote fields keep their
     * old values until init reads them again.
     */
    public static void logoutUser(){
        username = "";
        password = "";
        remember = "";
        removeAllPreferences();
    }

    //---------------------------------------------
    // BEGIN - PREFERENCES
    public static void setPreference(String name, String value) {
        // Mode 0 is Context.MODE_PRIVATE. commit() writes synchronously before returning.
        SharedPreferences settings = context.getSharedPreferences("preferences", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(name, value);
        editor.commit();
    }

    public static String getPreference(String name) {
        SharedPreferences settings = context.getSharedPreferences("preferences", 0);
        // A key that was never set, or was removed, reads as "".
        return settings.getString(name, "");
    }

    public static void removePreference (String name) {
        SharedPreferences settings = context.getSharedPreferences("preferences", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(name);
        editor.commit();
    }

    public static void removeAllPreferences () {
        SharedPreferences settings = context.getSharedPreferences("preferences", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }

    public static Hashtable<String, String> getPreferences() {
        SharedPreferences settings = context.getSharedPreferences("preferences", 0);
        Hashtable<String, String> prefs = new Hashtable<String, String>();
        // String.valueOf turns any non-string value in the store into its text form, so the table
        // always holds strings.
        for (Map.Entry<String, ?> entry : settings.getAll().entrySet()) {
            prefs.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return prefs;
    }
    // END - PREFERENCES
    //---------------------------------------------

    public static String getAppDir() {
        // The folder name comes from the app_directory_name entry in custom.properties. If that
        // asset cannot be read, getCustomProperties returns null and this call throws.
        String AppDirName = (String) getCustomProperties().get("app_directory_name");
        return new File(Environment.getExternalStorageDirectory(), AppDirName).getPath();
    }

    /**
     * Loads the custom.properties asset on every call, with no caching, and returns null if the
     * asset cannot be opened or read.
     */
    public static Properties getCustomProperties() {
        AssetManager assetManager = getContext().getResources().getAssets();
        InputStream inputStream = null;
        Properties custom_properties = null;
        try {
            inputStream = assetManager.open("custom.properties");
            custom_properties = new Properties();
            custom_properties.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
       return custom_properties;
    }

    public static boolean checkRegex(String cadena, String REGEX) {
        // The pattern is compiled on each call, and matches() requires the whole string to fit,
        // not just a part of it.
        Pattern pattern = Pattern.compile(REGEX);
        Matcher matcher = pattern.matcher(cadena);
        return matcher.matches();
    }

    public static boolean checkPasswordFormat(String password) {
        // Accepts 4 to 20 ASCII letters or digits: "abc1" passes, while "abc" and "ab_cd" fail.
        String REGEX = "^[a-zA-Z0-9]{4,20}$";
        return checkRegex(password, REGEX);
    }

    public static boolean checkNameFormat(String name) {
        // The first character must not be a digit, and up to 39 more characters of any kind except
        // a line break may follow, so 1 to 40 characters in all: "9lives" fails and "Ana 2"
        // passes.
        String REGEX = "^[^0-9].{0,39}$";
        return checkRegex(name, REGEX);
    }

    public static boolean checkEmailFormat(String email) {
        String REGEX = "^[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,4}$";
        return checkRegex(email, REGEX);
    }

    /**
     * Reads an asset into a String using the platform default charset, and returns null if the
     * asset cannot be opened or read.
     */
    private static String getXML(String file){

        AssetManager assetManager = Utils.getContext().getAssets();

        InputStream inputStream = null;
        String XML = null;
        try {
            inputStream = assetManager.open(file);
            int size = inputStream.available();
            /*
            (@NonNull byte[] b)
            Reads some bytes from an input stream and stores them into the buffer array b.
            The number of bytes actually read is returned as an integer.
            This method blocks until input data is available, the end of the stream is detected,
            or an exception is thrown.
            If the length of b is zero, then no bytes are read and 0 is returned;
            otherwise, there is an attempt to read at least one byte.
            If no byte is available because the stream is at the end of the file,
            the value -1 is returned; otherwise, at least one byte is read and stored into b.
            The first byte read is stored into element b[0],
            the next one into b[1], and so on. The number of bytes read is,
            at most, equal to the length of b. Let k be the number of bytes actually read;
            these bytes will be stored in elements b[0] through b[k-1],
            leaving elements b[k] through b[b.length-1] unaffected.
            If the first byte read is -1 to indicate the end of the file,
            then -1 is returned.
            This method simply performs in.read(b) and returns the result.
            */
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            XML = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return XML;
    }

    /**
     * Joins the items with ", ": ["a", "b"] gives "a, b", and an empty list gives "".
     */
    public static String ArrayListToStringComma(ArrayList<String> parametros) {
        String array_definitivo = "";
        for (int i = 0; i < parametros.size(); i++) {
            array_definitivo = array_definitivo + parametros.get(i) + ", ";
        }

        // Cuts off the trailing ", " added after the last item; the check keeps an empty result
        // from being cut.
        if(array_definitivo.length() != 0) {
            array_definitivo = array_definitivo.substring(0, array_definitivo.length() - 2);
        }

        return array_definitivo;
    }

}
