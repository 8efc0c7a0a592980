/*
 * Lists server notifications and sends each tap on to another screen. onCreate turns the stored
 * language code into a server layer name in idioma, then MyAsyncClass_cargar_empresas fetches the
 * feature list for that layer. That task rewrites the weekday and month abbreviations in each date
 * text for the language and fills mItemList_notificaciones on the background thread, and its
 * onPostExecute binds that list to the ListView on the UI thread. The row click handler branches
 * on the row's identificador_evento and categoria: section rows start a click-count request while
 * a new screen opens, and record rows start a fetch task whose onPostExecute builds the Intent
 * extras from the fetched properties. The loading tasks catch their failures, keep them in
 * error_carga and show them as a toast instead of throwing.
 */
package smartcity.peniscola.app.screens;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import smartcity.peniscola.app.R;
import smartcity.peniscola.app.utils.ListViewAdapter_notificaciones;
import smartcity.peniscola.app.utils.ListviewItems_notificaciones;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

/**
 * Notification list screen. It loads the notifications for the selected language from the server
 * and shows them in a list. A tap either opens a section screen or fetches one record and opens
 * its detail screen. The AsyncTask inner classes copy identificador_evento and seccion_click when
 * the task is built, and read other fields, such as idioma and nombre_interno_categoria, when
 * doInBackground runs. Each field must therefore be set before the task is built. The
 * AdapterView.OnItemSelectedListener callbacks further down are empty.
 */
public class Screen_notificaciones extends Activity implements AdapterView.OnItemSelectedListener{
    private static final String TAG = "MainActivity";
    /**
     * Built only in the list task's onPostExecute. The row click listener reads it, and a row can
     * only be tapped after that method has set this adapter on the list, because the ListView has
     * no rows before then.
     */
    private ListViewAdapter_notificaciones listViewAdapter;
    private ListView mListView;
    private AdView mAdView;
    /**
     * id_empresa is appended to the gid parameter by the anuncio, web, telefono and como_llegar
     * tasks when their doInBackground runs, so the value at that moment is sent, not the value
     * when the task was built. tipo_empresa is rewritten in place by the list task through
     * eliminarAcentos, and a null value stays null.
     */
    private String id_empresa, tipo_empresa, tipo_empresa_title, categoria;
    private String layer;
    /**
     * nombre_interno_categoria is read, not copied, by
     * MyAsyncClass_click_categoria_fiesta_elemento inside doInBackground. The click handler
     * therefore assigns it before calling execute, and whatever value it holds when the background
     * step runs is the one sent.
     */
    private String subcategoria_nombre_interno, nombre_interno_categoria;
    /**
     * Filled on the background thread by the list task and handed, as the same list object, to the
     * adapter in onPostExecute. AsyncTask makes writes done in doInBackground visible to
     * onPostExecute, so no locking is used. Rows are only appended and nothing here clears the
     * list, so a second run of the list task on this activity would add every row again.
     */
    private List<ListviewItems_notificaciones> mItemList_notificaciones = new ArrayList<>();
    private List<String> categories = new ArrayList<String>();
    private TextView text;
    private List<String> list;
    private ArrayAdapter<String> dataAdapter;
    /**
     * seccion_click holds the gid sent by the click-count tasks: a section name such as "Noticias"
     * for MyAsyncClass_click_menu_seccion, or "1" and "2" for
     * MyAsyncClass_click_categoria_lugar_interes. Both tasks copy it into their own field when
     * they are built, so a later tap cannot change a request already queued.
     * seccion_click_nombre_interno is read at run time by MyAsyncClass_click_fiesta.
     */
    private String seccion_click, seccion_click_nombre_interno;
    private ImageView imgbutton_back;
    /**
     * Holds the tapped row's identifier. The value "0" marks a row that opens a whole section. Any
     * other value is a record id, which the comercio, evento and oferta detail tasks copy when
     * they are built and send as gid.
     */
    private String identificador_evento;


    private static boolean run = true;
    /**
     * onPause passes null to removeCallbacksAndMessages, which matches every callback and message
     * queued on this handler, so nothing posted here runs while the screen is not in front.
     */
    private final Handler handler = new Handler();
    /**
     * onDestroy cancels this timer, which ends its background thread and drops any scheduled work.
     * After cancel, any further schedule call on it throws IllegalStateException.
     */
    private Timer timer = new Timer();
    private String web_banner = "https://town-app.example/";
    /**
     * Sent as gid by MyAsyncClass_click_banner_detalles, together with idioma as layer, to fetch
     * the record opened from the banner.
     */
    private String id_banner = "1";
    private String imagen_banner = "16_02_2019.jpg";
    private Random rand;
    private String video_name_file;
    /**
     * Layer name sent to every language-aware endpoint. The tasks compare it with == against
     * string literals. That matches only because every value assigned to it here is itself a
     * literal, and literals with equal text are one interned object. A value built at run time,
     * for example read straight from preferences, would match none of the language branches, and
     * the date texts would then keep the server's wording.
     */
    private String idioma = "castellano";
    private String subcategoria;
    private String random_img_banner_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated before switchLanguage changes the resource configuration, so text
        // the layout pulls from resources itself uses the locale that was in effect before.
        // Strings read through getResources afterwards, such as the title below and the date
        // prefix of each row, use the new locale.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_notificaciones);
        // Has to run before any PreferenceUtil read, because the language code is read on the next
        // line and again in each check below.
        PreferenceUtil.init(this);
        // Applies the code read for "language", with "es" passed as the default, to the resources,
        // and writes the code back under the same key.
        switchLanguage(PreferenceUtil.getString("language", "es"));

        // The banner ad is requested with a plain AdRequest and no extra options, and the AdView
        // loads it asynchronously without blocking onCreate.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Maps the language code to the layer name the server endpoints expect: es gives
        // castellano, ja gives valencia, en ingles, fr frances and de aleman. The five checks are
        // separate ifs, and each compares the code read for "language" with one literal. A code
        // with no check here, such as "it", which switchLanguage accepts, leaves the default
        // castellano in place.
        if (PreferenceUtil.getString("language", "es").equals("es")) {
            idioma = "castellano";
        }

        if (PreferenceUtil.getString("language", "ja").equals("ja")) {
            idioma = "valencia";
        }

        if (PreferenceUtil.getString("language", "en").equals("en")) {
            idioma = "ingles";
        }

        if (PreferenceUtil.getString("language", "fr").equals("fr")) {
            idioma = "frances";
        }

        if (PreferenceUtil.getString("language", "de").equals("de")) {
            idioma = "aleman";
        }

        mListView = findViewById(R.id.listview_notificaciones);

        imgbutton_back = (ImageView) findViewById(R.id.imgbutton_back);
        // The back arrow in the layout closes the screen in the same way as the system back key
        // does through onBackPressed.
        imgbutton_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        list = new ArrayList<String>();
        list.add("16_02_2019");
        list.add("17_02_2019");
        list.add("18_02_2019");
        list.add("19_02_2019");
        list.add("20_02_2019");
        list.add("21_02_2019");
        list.add("22_02_2019");
        list.add("23_02_2019");
        list.add("24_02_2019");
        list.add("25_02_2019");
        list.add("26_02_2019");
        list.add("27_02_2019");
        list.add("28_02_2019");
        list.add("01_03_2019");
        list.add("02_03_2019");
        list.add("03_03_2019");
        list.add("04_03_2019");

        rand = new Random();

        // Set after switchLanguage, so R.string.notificacion is looked up in the chosen locale.
        text = (TextView) findViewById(R.id.txt_title_empresas);
        text.setText(getResources().getString(R.string.notificacion));

        // Starts the list load. The activity is passed as the Context because the task's
        // ProgressDialog needs a window, which an activity context has and the application context
        // lacks.
        new MyAsyncClass_cargar_empresas(this).execute();


        // Each tap reads the tapped row from the adapter by its position i. The branches below are
        // separate ifs, not an else chain. Each one compares categoria with a different literal,
        // so at most one fires, and a categoria that matches none of them does nothing.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // This local categoria shadows the activity field of the same name, so a tap never
                // changes that field.
                String categoria = ((ListviewItems_notificaciones) listViewAdapter.getItem(i)).getCategoria();
                // Stored in the field rather than a local because the detail tasks started below
                // copy it when they are built.
                identificador_evento = ((ListviewItems_notificaciones) listViewAdapter.getItem(i)).getIdentificador_evento();

                // A row whose identifier is "0" stands for a whole section: the handler counts the
                // click and opens that section's screen at once. Any other identifier names one
                // record that has to be fetched first, so its screen is opened later by the
                // fetching task.
                if (identificador_evento.equals("0")) {

                    if (categoria.equals("noticias")) {
                        seccion_click = "Noticias";
                        // The click-count request is fire-and-forget and runs alongside the screen
                        // being opened. It copies seccion_click when it is built, which is why the
                        // field is assigned before the task is created and not after.
                        new MyAsyncClass_click_menu_seccion(Screen_notificaciones.this).execute();
                        // The section screen starts straight away while the click-count request is
                        // still running. That task shows no dialog, so nothing on this screen
                        // waits for it.
                        Intent i_ = new Intent(Screen_notificaciones.this, Screen_noticias.class);
                        startActivity(i_);
                    }
                    // The categoria "evento" means the events section here, but one event's detail
                    // screen in the branch for other identifiers below.
                    if (categoria.equals("evento")) {
                        seccion_click = "Eventos";
                        new MyAsyncClass_click_menu_seccion(Screen_notificaciones.this).execute();
                        Intent i_ = new Intent(Screen_notificaciones.this, Screen_eventos.class);
                        startActivity(i_);
                    }
                    if (categoria.equals("oferta")) {
                        seccion_click = "Ofertas";
                        new MyAsyncClass_click_menu_seccion(Screen_notificaciones.this).execute();
                        Intent i_ = new Intent(Screen_notificaciones.this, Screen_ofertas.class);
                        startActivity(i_);
                    }
                    if (categoria.equals("empresas")) {
                        seccion_click = "Empresas";
                        new MyAsyncClass_click_menu_seccion(Screen_notificaciones.this).execute();
                        Intent i_ = new Intent(Screen_notificaciones.this, Screen_categorias_empresas.class);
                        startActivity(i_);
                    }
                    if (categoria.equals("lugar_interes")) {
                        seccion_click = "Lugares de interés";
                        new MyAsyncClass_click_menu_seccion(Screen_notificaciones.this).execute();
                        Intent i_ = new Intent(Screen_notificaciones.this, Screen_lugares_interes_categorias.class);
                        startActivity(i_);
                    }
                    // Places-of-interest sub-sections are counted by a different task, which sends
                    // seccion_click under the layer lugar_interes_categoria instead of
                    // seccion_menu. "1" is sent here and "2" for the surrounding-area screen
                    // below.
                    if (categoria.equals("lugar_interes_peniscola")) {
                        seccion_click = "1";
                        // This task shows a ProgressDialog on this activity. The screen started on
                        // the next line covers it, and the task dismisses the dialog when its
                        // request finishes or fails.
                        new MyAsyncClass_click_categoria_lugar_interes(Screen_notificaciones.this).execute();
                        Intent i_ = new Intent(Screen_notificaciones.this, Screen_lugares_interes.class);
                        startActivity(i_);
                    }
                    if (categoria.equals("lugar_interes_alrededor")) {
                        seccion_click = "2";
                        new MyAsyncClass_click_categoria_lugar_interes(Screen_notificaciones.this).execute();
                        Intent i_ = new Intent(Screen_notificaciones.this, Screen_alrededor_peniscola.class);
                        startActivity(i_);
                    }
                    if (categoria.equals("actividades")) {
                        seccion_click = "Actividades";
                        new MyAsyncClass_click_menu_seccion(Screen_notificaciones.this).execute();
                        Intent i_ = new Intent(Screen_notificaciones.this, Screen_actividades.class);
                        startActivity(i_);
                    }

                } else {

                    // The detail branches only start a task, and the task's onPostExecute opens
                    // the screen after the fetch or shows an error toast instead. Tapping again
                    // before it finishes starts a second, independent task, each with its own
                    // copied identifier and its own result fields.
                    if (categoria.equals("comercio")) {
                        new MyAsyncClass_click_notificacion_comercio(Screen_notificaciones.this).execute();

                    }
                    // Fetches one event through the event-details endpoint and then opens
                    // Screen_eventos_detalles with the event's fields.
                    if (categoria.equals("evento")) {
                        new MyAsyncClass_click_fiesta_evento_detalles(Screen_notificaciones.this).execute();
                    }
                    // Fetches one offer and then opens Screen_ofertas_detalles with the offer's
                    // fields.
                    if (categoria.equals("oferta")) {
                        new MyAsyncClass_click_oferta_detalles(Screen_notificaciones.this).execute();
                    }
                    // For fiesta rows only the identifier fiestaspatronales_programa is handled.
                    // Any other fiesta identifier falls through and nothing happens.
                    if (categoria.equals("fiesta")) {
                        if (identificador_evento.equals("fiestaspatronales_programa")) {
                            // seccion_click_nombre_interno is read at run time by
                            // MyAsyncClass_click_fiesta. The task started below reads
                            // nombre_interno_categoria instead.
                            seccion_click_nombre_interno = "1";
                            nombre_interno_categoria = "fiestaspatronales";
                            // The click-count task reads nombre_interno_categoria inside
                            // doInBackground, so the assignment just above must stay before
                            // execute. The programme screen opens at once and does not wait for
                            // the request.
                            new MyAsyncClass_click_categoria_fiesta_elemento(Screen_notificaciones.this).execute();
                            Intent i_ = new Intent(Screen_notificaciones.this, Screen_programa_fiestas_peniscola.class);
                            startActivity(i_);
                        }
                    }
                }
            }
        });

    }

    /**
     * Returns a copy of texto in which each accented vowel, Ñ, ñ, Ü, ü and each space is replaced
     * by the character at the same index of the second string. Other characters, including accents
     * not listed such as à or ç, pass through unchanged. For example "Ñandú café" becomes
     * "Nandu_cafe". A null input returns null, so callers must be ready to get null back.
     */
    public static String eliminarAcentos(String texto){
        if (texto == null){
            return null;
        }
        // Works on a char array so that each position can be replaced in place. The two lookup
        // strings must keep the same length and order, because a match at index p in the first is
        // replaced by the character at index p in the second: index 0 maps Á to A, and the last
        // index maps a space to an underscore.
        char[] array = texto.toCharArray();
        for (int i = 0; i < array.length; i++) {
            int posicion = "ÁáÉéÍíÓóÚúÑñÜü ".indexOf(array[i]);
            if (posicion > -1) array[i] = "AaEeIiOoUuNnUu_".charAt(posicion);
        }
        return new String(array);
    }

    /**
     * True only when the CALL_PHONE permission is currently granted to the app.
     */
    private boolean canCallPhone() { return hasPermission(Manifest.permission.CALL_PHONE); }

    /**
     * checkSelfPermission on a Context exists from API 23 on. The annotation only silences lint's
     * API-level warning for that call.
     */
    @SuppressLint("NewApi")
    private boolean hasPermission(String permission) { return (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED); }

    @JavascriptInterface
    public void abrir_GoogleMaps(String lon, String lat, String nombre){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon + "(" + nombre + ")"));
        startActivity(intent);
    }

    /**
     * Opens url with whichever app handles ACTION_VIEW for it. If no installed app can handle the
     * URI, startActivity throws ActivityNotFoundException, which is caught here, so the call
     * returns without opening anything.
     */
    @JavascriptInterface
    public void abrir_Web(String url){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Closes the activity directly with finish instead of calling the superclass, so the back key
     * behaves exactly like the back arrow in the layout.
     */
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer in onDestroy ends its background thread, so the thread does not
        // outlive the activity.
        timer.cancel();
    }

    public void cambiar_imagen_banner(){

    }

    /**
     * Switches the app's resource locale to the given code and stores the code under "language".
     * The codes en, fr, it, de and ja map to fixed Locale constants. es and any other code both
     * use Locale.getDefault(), the device default, so an unknown code is stored as it is but the
     * screen shows the device language.
     */
    protected void switchLanguage(String language)
    {
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();

        if (language.equals("en")){
            conf.locale = Locale.ENGLISH;
        }
        else if (language.equals("fr")){
            conf.locale = Locale.FRANCE;
        }
        else if (language.equals("it")){
            conf.locale = Locale.ITALIAN;
        }
        else if (language.equals("de")){
            conf.locale = Locale.GERMAN;
        }
        else if (language.equals("ja")) {
            conf.locale = Locale.JAPAN;
        }
        else if (language.equals("es")) {
            conf.locale = Locale.getDefault();
        }
        else
            {
                conf.locale = Locale.getDefault();
            }
        // updateConfiguration changes this Resources object's configuration in place, so later
        // getString calls through it return strings for the new locale. Views created earlier keep
        // the text they were already given.
        res.updateConfiguration(conf, dm);
        // The code is stored even when it fell to the default branch, so onCreate's language
        // checks read back the same value that was passed in.
        PreferenceUtil.commitString("language", language);
    }

    /**
     * Counts a click on a company advert. It sends id_empresa, read when doInBackground runs, to
     * the insertar_clicks endpoint with layer empresa_anuncio and namegps empresa. The response is
     * turned into a string and dropped, every exception is swallowed, and onPostExecute only
     * dismisses the dialog, so the caller learns nothing about success or failure.
     */
    private class MyAsyncClass_click_empresa_anuncio extends AsyncTask<Void, Void, Void> {
        Context context;
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;

        public MyAsyncClass_click_empresa_anuncio(Context context){
            this.context = context;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is cancelable, so the back key dismisses it, but that does not cancel the
            // task. The request still runs, and calling dismiss on a dialog that is already
            // dismissed has no effect.
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The URL is built by plain concatenation: with id_empresa "12" it ends in
                // insertar_clicks/?gid=12&layer=empresa_anuncio&namegps=empresa. A null id_empresa
                // is appended as the text null.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "insertar_clicks/?gid=" + id_empresa + "&layer=empresa_anuncio" + "&namegps=empresa"));
                String httpresult21 = httpresponse_geometry_features.toString();
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pDialog.dismiss();

        }
    }

    /**
     * Fetches the banner's company record for id_banner in the current language and opens
     * Screen_empresa_detalles with it. The property fields live on the task, not on the activity,
     * so two runs never overwrite each other's values. They stay null if the parse stops early,
     * but onPostExecute then returns on error_carga before reading them.
     */
    private class MyAsyncClass_click_banner_detalles extends AsyncTask <Void, Void, Void> {
        Context context;
        ProgressDialog pDialog;
        String id, categoria, nombre_empresa, telefono, web, imagen, lat, lon, descripcion, direccion, video_name_file, slider_imagenes, correo;

        JSONArray array_features_geojson;
        StringBuilder httpresponse_geometry_features;
        Exception error_carga;
        public MyAsyncClass_click_banner_detalles(Context context){ this.context = context; }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // With id_banner "1" and idioma "ingles" the request ends in
                // geojson_click_banner_idioma/?gid=1&layer=ingles.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_click_banner_idioma/?gid=" + id_banner + "&layer=" + idioma));
                // Removes a u prefix in front of single-quoted strings. Android's org.json
                // tokenizer accepts single-quoted strings but not the prefix. The replace skips a
                // "u'" that follows a letter, digit or underscore, so 'menu' keeps its u.
                String replace_httpresponse_geometry_features_ = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                try {

                    JSONObject obj = new JSONObject(replace_httpresponse_geometry_features_);
                    // optJSONArray returns null when "features" is absent. The length() call below
                    // then throws NullPointerException, which the outer catch records, and the
                    // detail screen is not opened.
                    array_features_geojson = obj.optJSONArray("features");

                    // Each feature overwrites every field, so when the server returns several
                    // features only the last one reaches the detail screen. An empty array records
                    // no error and leaves every field null, and the screen still opens with null
                    // extras.
                    for (int i = 0; i < array_features_geojson.length(); i++) {
                        JSONObject object = array_features_geojson.getJSONObject(i);
                        JSONObject json = object.getJSONObject("properties");

                        // optString returns an empty string, not null, for a missing key. An
                        // absent property therefore reaches the detail screen as an empty extra,
                        // not as a missing one.
                        id = json.optString("id");
                        categoria = json.optString("categoria");

                        String categoria_2 = json.optString("categoria_2");
                        // Joined as "categoria, categoria_2": "bar" and "cafe" give "bar, cafe".
                        // optString returns "" for a missing key, so a record without categoria_2
                        // gives just "bar", with no trailing separator.
                        if (!categoria_2.isEmpty()) categoria = categoria + ", " + categoria_2;

                        nombre_empresa = json.optString("nombre");
                        telefono = json.optString("telefono");
                        web = json.optString("web");
                        imagen = json.optString("imagen");
                        // lat takes the st_x property and lon takes the st_y property, and both
                        // are passed on unchanged under the extra keys lat and lon.
                        lat = json.optString("st_x");
                        lon = json.optString("st_y");
                        descripcion = json.optString("descripcion");
                        direccion = json.optString("direccion");
                        video_name_file = json.optString("video");
                        slider_imagenes = json.optString("slider_imagenes");
                        correo = json.optString("correo");
                    }
                } catch (JSONException e) {
                    // Parse errors land in this inner catch. URL and network failures and runtime
                    // exceptions land in the outer one. Either way doInBackground returns
                    // normally, so onPostExecute always runs and decides what to do from
                    // error_carga.
                    error_carga = e;
                }

            }
            catch (Exception e) {
                error_carga = e;
            }
            return null;
        }

        /**
         * Opens the detail screen after a successful fetch. After a failure it shows an error
         * instead.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            if (error_carga != null) {
                // The message is the word Error joined to the exception's toString with no
                // separator, for example Errororg.json.JSONException: followed by the parser's
                // text. A toast needs no activity window, so the application context is enough
                // here.
                Toast.makeText(getApplicationContext(), "Error" + error_carga.toString(), Toast.LENGTH_SHORT).show();
                return;
            }

            // The extras are plain strings copied from the task's fields. The record id goes under
            // the key id_empresa, and the joined category text goes under categoria.
            Intent i_ = new Intent(Screen_notificaciones.this, Screen_empresa_detalles.class);
            i_.putExtra("id_empresa", id);
            i_.putExtra("categoria", categoria);
            i_.putExtra("nombre_empresa", nombre_empresa);
            i_.putExtra("telefono", telefono);
            i_.putExtra("web", web);
            i_.putExtra("imagen", imagen);
            i_.putExtra("lat", lat);
            i_.putExtra("lon", lon);
            i_.putExtra("descripcion", descripcion);
            i_.putExtra("direccion", direccion);
            i_.putExtra("video_name_file", video_name_file);
            i_.putExtra("slider_imagenes", slider_imagenes);
            i_.putExtra("correo", correo);
            startActivity(i_);
        }
    }

    /**
     * Follows the same steps as the banner task, but for the tapped notification. It fetches the
     * commerce record whose gid is the identifier copied from identificador_evento at
     * construction, in the language held by idioma when doInBackground runs, and opens
     * Screen_empresa_detalles with its properties.
     */
    private class MyAsyncClass_click_notificacion_comercio extends AsyncTask <Void, Void, Void> {
        Context context;
        ProgressDialog pDialog;
        String id, categoria, nombre_empresa, telefono, web, imagen, lat, lon, descripcion, direccion, video_name_file, slider_imagenes, correo;

        JSONArray array_features_geojson;
        StringBuilder httpresponse_geometry_features;
        Exception error_carga;
        /**
         * A field initializer, so it runs when the task object is built on the UI thread, before
         * execute. A later tap that changes identificador_evento does not affect a task that
         * already exists.
         */
        String identificador = identificador_evento;
        public MyAsyncClass_click_notificacion_comercio(Context context){ this.context = context; }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown on the UI thread before the fetch starts and is dismissed in
            // onPostExecute on both the success path and the error path.
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // With identificador "42" and idioma castellano the request ends in
                // geojson_click_comercio_notificacion/?gid=42&layer=castellano.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_click_comercio_notificacion/?gid=" + identificador + "&layer=" + idioma));
                // Same u-prefix removal as in the banner task.
                String replace_httpresponse_geometry_features_ = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                try {

                    JSONObject obj = new JSONObject(replace_httpresponse_geometry_features_);
                    array_features_geojson = obj.optJSONArray("features");

                    // The last feature wins. A missing "features" array ends the parse through the
                    // outer catch, and the screen below is not opened.
                    for (int i = 0; i < array_features_geojson.length(); i++) {
                        JSONObject object = array_features_geojson.getJSONObject(i);
                        JSONObject json = object.getJSONObject("properties");

                        id = json.optString("id");
                        categoria = json.optString("categoria");

                        String categoria_2 = json.optString("categoria_2");
                        // For example "bar" and "cafe" give "bar, cafe". A missing categoria_2
                        // leaves just "bar".
                        if (!categoria_2.isEmpty()) categoria = categoria + ", " + categoria_2;

                        nombre_empresa = json.optString("nombre");
                        telefono = json.optString("telefono");
                        web = json.optString("web");
                        imagen = json.optString("imagen");
                        lat = json.optString("st_x");
                        lon = json.optString("st_y");
                        descripcion = json.optString("descripcion");
                        direccion = json.optString("direccion");
                        video_name_file = json.optString("video");
                        slider_imagenes = json.optString("slider_imagenes");
                        correo = json.optString("correo");
                    }
                } catch (JSONException e) {
                    error_carga = e;
                }

            }
            catch (Exception e) {
                error_carga = e;
            }
            return null;
        }

        /**
         * Opens the company detail screen after a successful fetch. After a failure it shows an
         * error instead.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            if (error_carga != null) {
                Toast.makeText(getApplicationContext(), "Error" + error_carga.toString(), Toast.LENGTH_SHORT).show();
                return;
            }

            // Uses the same extra keys as the banner task, so both paths open the company screen
            // with data in the same form.
            Intent i_ = new Intent(Screen_notificaciones.this, Screen_empresa_detalles.class);
            i_.putExtra("id_empresa", id);
            i_.putExtra("categoria", categoria);
            i_.putExtra("nombre_empresa", nombre_empresa);
            i_.putExtra("telefono", telefono);
            i_.putExtra("web", web);
            i_.putExtra("imagen", imagen);
            i_.putExtra("lat", lat);
            i_.putExtra("lon", lon);
            i_.putExtra("descripcion", descripcion);
            i_.putExtra("direccion", direccion);
            i_.putExtra("video_name_file", video_name_file);
            i_.putExtra("slider_imagenes", slider_imagenes);
            i_.putExtra("correo", correo);
            startActivity(i_);
        }
    }

    /**
     * Fetches one event by the copied identifier and opens Screen_eventos_detalles. Besides
     * copying properties, it rewrites the weekday and month abbreviations in the two display
     * texts, text_time_inicio_oferta and text_time_fin_oferta, for the current idioma. The raw
     * values time_inicio_oferta and time_fin_evento are passed on untouched.
     */
    private class MyAsyncClass_click_fiesta_evento_detalles extends AsyncTask<Void, Void, Void> {
        Context context;
        ProgressDialog pDialog;
        String id, lat, lon, titulo, categoria, lugar, horario, precio, imagen, time_fin_evento, time_inicio_oferta, text_time_fin_oferta, text_time_inicio_oferta, time_zone, web, descripcion, categoria_interno, video;
        JSONArray array_features_geojson;
        StringBuilder httpresponse_geometry_features;
        Exception error_carga;
        String identificador = identificador_evento;
        public MyAsyncClass_click_fiesta_evento_detalles(Context context){ this.context = context; }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // With identificador "7" and idioma frances the URL ends in
                // geojson_eventos_detalles_idioma?gid=7&layer=frances.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_eventos_detalles_idioma?gid=" + identificador + "&layer=" + idioma));
                String replace_httpresponse_geometry_features_ = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                try {
                    JSONObject obj = new JSONObject(replace_httpresponse_geometry_features_);
                    array_features_geojson = obj.optJSONArray("features");

                    // Each feature overwrites the fields, so the last one wins. A missing
                    // "features" array leaves them null and shows an error instead of the screen.
                    for (int i = 0; i < array_features_geojson.length(); i++) {
                        JSONObject object = array_features_geojson.getJSONObject(i);
                        JSONObject json = object.getJSONObject("properties");
                        id = json.optString("id");
                        lat = json.optString("st_x");
                        lon = json.optString("st_y");
                        titulo = json.optString("titulo");
                        categoria = json.optString("categoria");
                        lugar = json.optString("lugar");
                        horario = json.optString("horario");
                        precio = json.optString("precio");
                        imagen = json.optString("imagen");
                        categoria_interno = json.optString("categoria_interno");
                        // The event's end time is read from the JSON key time_fin_oferta, the same
                        // key the offer task reads, and is later sent under the extra key
                        // time_fin.
                        time_fin_evento = json.optString("time_fin_oferta");
                        time_inicio_oferta = json.optString("time_inicio_oferta");
                        text_time_fin_oferta = json.optString("text_time_fin_oferta");
                        text_time_inicio_oferta = json.optString("text_time_inicio_oferta");
                        time_zone = json.optString("time_zone");
                        web = json.optString("web");
                        descripcion = json.optString("descripcion");

                        // The translation blocks expect server text that uses capitalised English
                        // weekday abbreviations, Mon to Sun, lowercase English month
                        // abbreviations, jan to dec, and the Spanish phrase a las. String.replace
                        // is case-sensitive and replaces every occurrence anywhere in the text,
                        // not only whole words. So Mar, which comes from Tue, is not hit again by
                        // the lowercase month replacement of mar.
                        if (idioma == "castellano") {
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon", "Lun");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Tue", "Mar");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Wed", "Mié");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Thu", "Jue");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Fri", "Vie");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Sat", "Sáb");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Sun", "Dom");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon", "Lun");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Tue", "Mar");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Wed", "Mié");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Thu", "Jue");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Fri", "Vie");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Sat", "Sáb");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Sun", "Dom");
                            // Months come after the weekdays: jun becomes Jun and dec becomes Dic.
                            // A capital Mar produced from Tue above is left alone, because the
                            // search text mar is lowercase. This Castilian block has no phrase
                            // step, since the text already says a las.
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Ene");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("feb", "Feb");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("mar", "Mar");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("apr", "Abr");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("may", "May");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jun", "Jun");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jul", "Jul");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("aug", "Ago");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("sep", "Sep");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("oct", "Oct");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("nov", "Nov");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("dec", "Dic");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jan", "Ene");
                            text_time_fin_oferta = text_time_fin_oferta.replace("feb", "Feb");
                            text_time_fin_oferta = text_time_fin_oferta.replace("mar", "Mar");
                            text_time_fin_oferta = text_time_fin_oferta.replace("apr", "Abr");
                            text_time_fin_oferta = text_time_fin_oferta.replace("may", "May");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jun", "Jun");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jul", "Jul");
                            text_time_fin_oferta = text_time_fin_oferta.replace("aug", "Ago");
                            text_time_fin_oferta = text_time_fin_oferta.replace("sep", "Sep");
                            text_time_fin_oferta = text_time_fin_oferta.replace("oct", "Oct");
                            text_time_fin_oferta = text_time_fin_oferta.replace("nov", "Nov");
                            text_time_fin_oferta = text_time_fin_oferta.replace("dec", "Dic");
                        }

                        // In this Valencian block the order of steps matters. Tue first becomes
                        // Dimarts, then the month step turns every lowercase mar into Mar, which
                        // also hits the mar inside Dimarts and gives DiMarts. The DiMarts step
                        // further down restores Dimarts, so a text with Tue and mar ends with
                        // Dimarts and Mar.
                        if (idioma == "valencia") {

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon", "Dil");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Tue", "Dimarts");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Wed", "Dimecres");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Thu", "Dij");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Fri", "Div");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Sat", "Dis");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Sun", "Dom");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon", "Dil");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Tue", "Dimarts");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Wed", "Dimecres");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Thu", "Dij");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Fri", "Div");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Sat", "Dis");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Sun", "Dom");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Gen");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("feb", "Feb");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("mar", "Mar");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("apr", "Abr");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("may", "Mai");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jun", "Jun");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jul", "Jul");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("aug", "Ago");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("sep", "Set");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("oct", "Oct");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("nov", "Nov");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("dec", "Des");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jan", "Gen");
                            text_time_fin_oferta = text_time_fin_oferta.replace("feb", "Feb");
                            text_time_fin_oferta = text_time_fin_oferta.replace("mar", "Mar");
                            text_time_fin_oferta = text_time_fin_oferta.replace("apr", "Abr");
                            text_time_fin_oferta = text_time_fin_oferta.replace("may", "Mai");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jun", "Jun");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jul", "Jul");
                            text_time_fin_oferta = text_time_fin_oferta.replace("aug", "Ago");
                            text_time_fin_oferta = text_time_fin_oferta.replace("sep", "Set");
                            text_time_fin_oferta = text_time_fin_oferta.replace("oct", "Oct");
                            text_time_fin_oferta = text_time_fin_oferta.replace("nov", "Nov");
                            text_time_fin_oferta = text_time_fin_oferta.replace("dec", "Des");
                            // Restores the weekday that the month step from mar to Mar altered. It
                            // must stay after that step: placed earlier, it would find nothing to
                            // replace and DiMarts would remain in the output.
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("DiMarts", "Dimarts");
                            text_time_fin_oferta = text_time_fin_oferta.replace("DiMarts", "Dimarts");
                            // Swaps the Spanish connective for the Valencian one, so a las becomes
                            // a les. Only the exact lowercase phrase with a single space is
                            // matched.
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las", "a les");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las", "a les");
                        }

                        // English keeps the weekday abbreviations as sent and only capitalises the
                        // months, for example aug to Aug. It then replaces a las with at.
                        if (idioma == "ingles") {

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Jan");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("feb", "Feb");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("mar", "Mar");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("apr", "Apr");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("may", "May");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jun", "Jun");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jul", "Jul");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("aug", "Aug");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("sep", "Sep");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("oct", "Oct");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("nov", "Nov");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("dec", "Dec");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jan", "Jan");
                            text_time_fin_oferta = text_time_fin_oferta.replace("feb", "Feb");
                            text_time_fin_oferta = text_time_fin_oferta.replace("mar", "Mar");
                            text_time_fin_oferta = text_time_fin_oferta.replace("apr", "Apr");
                            text_time_fin_oferta = text_time_fin_oferta.replace("may", "May");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jun", "Jun");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jul", "Jul");
                            text_time_fin_oferta = text_time_fin_oferta.replace("aug", "Aug");
                            text_time_fin_oferta = text_time_fin_oferta.replace("sep", "Sep");
                            text_time_fin_oferta = text_time_fin_oferta.replace("oct", "Oct");
                            text_time_fin_oferta = text_time_fin_oferta.replace("nov", "Nov");
                            text_time_fin_oferta = text_time_fin_oferta.replace("dec", "Dec");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las", "at");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las", "at");
                        }

                        // French rewrites both weekdays and months. Some months get longer forms,
                        // such as jun to Juin and jul to Juil, and a las becomes à.
                        if (idioma == "frances") {
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon", "Lun");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Tue", "Mar");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Wed", "Mer");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Thu", "Jeu");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Fri", "Ven");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Sat", "Sam");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Sun", "Dim");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon", "Lun");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Tue", "Mar");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Wed", "Mer");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Thu", "Jeu");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Fri", "Ven");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Sat", "Sam");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Sun", "Dim");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Jan");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("feb", "Fév");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("mar", "Mar");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("apr", "Avr");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("may", "Mai");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jun", "Juin");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jul", "Juil");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("aug", "Aoû");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("sep", "Sep");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("oct", "Oct");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("nov", "Nov");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("dec", "Déc");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jan", "Jan");
                            text_time_fin_oferta = text_time_fin_oferta.replace("feb", "Fév");
                            text_time_fin_oferta = text_time_fin_oferta.replace("mar", "Mar");
                            text_time_fin_oferta = text_time_fin_oferta.replace("apr", "Avr");
                            text_time_fin_oferta = text_time_fin_oferta.replace("may", "Mai");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jun", "Juin");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jul", "Juil");
                            text_time_fin_oferta = text_time_fin_oferta.replace("aug", "Aoû");
                            text_time_fin_oferta = text_time_fin_oferta.replace("sep", "Sep");
                            text_time_fin_oferta = text_time_fin_oferta.replace("oct", "Oct");
                            text_time_fin_oferta = text_time_fin_oferta.replace("nov", "Nov");
                            text_time_fin_oferta = text_time_fin_oferta.replace("dec", "Déc");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las", "à");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las", "à");
                        }

                        // German months include umlauts and other spellings, such as mar to Mär,
                        // oct to Okt and dec to Dez, and a las becomes um. The Mon step maps the
                        // text to itself, so Monday stays Mon.
                        if (idioma == "aleman") {

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon", "Mon");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Tue", "Die");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Wed", "Mit");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Thu", "Don");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Fri", "Fre");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Sat", "Sam");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Sun", "Son");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon", "Mon");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Tue", "Die");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Wed", "Mit");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Thu", "Don");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Fri", "Fre");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Sat", "Sam");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Sun", "Son");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Jan");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("feb", "Feb");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("mar", "Mär");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("apr", "Apr");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("may", "Mai");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jun", "Jun");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jul", "Jul");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("aug", "Aug");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("sep", "Sep");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("oct", "Okt");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("nov", "Nov");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("dec", "Dez");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jan", "Jan");
                            text_time_fin_oferta = text_time_fin_oferta.replace("feb", "Feb");
                            text_time_fin_oferta = text_time_fin_oferta.replace("mar", "Mär");
                            text_time_fin_oferta = text_time_fin_oferta.replace("apr", "Apr");
                            text_time_fin_oferta = text_time_fin_oferta.replace("may", "Mai");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jun", "Jun");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jul", "Jul");
                            text_time_fin_oferta = text_time_fin_oferta.replace("aug", "Aug");
                            text_time_fin_oferta = text_time_fin_oferta.replace("sep", "Sep");
                            text_time_fin_oferta = text_time_fin_oferta.replace("oct", "Okt");
                            text_time_fin_oferta = text_time_fin_oferta.replace("nov", "Nov");
                            text_time_fin_oferta = text_time_fin_oferta.replace("dec", "Dez");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las", "um");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las", "um");

                        }

                        // video is read after the date rewriting. Its place in the loop does not
                        // matter, because the replacements never touch it.
                        video = json.optString("video");

                    }
                } catch (JSONException e) {
                    error_carga = e;
                }

            } catch (Exception e) {
                error_carga = e;
            }
            return null;
        }

        /**
         * Opens the event screen after a successful fetch. After a failure it shows an error
         * instead.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            if (error_carga != null) {
                Toast.makeText(getApplicationContext(), "Error" + error_carga.toString(), Toast.LENGTH_SHORT).show();
                return;
            }

            // time_inicio_oferta is sent as time_inicio and time_fin_evento as time_fin. The
            // rewritten display texts go under text_time_inicio and text_time_fin, so the
            // receiving screen gets both the raw and the localised forms.
            Intent i_ = new Intent(Screen_notificaciones.this, Screen_eventos_detalles.class);
            i_.putExtra("id_evento", id);
            i_.putExtra("titulo_evento", titulo);
            i_.putExtra("horario_evento", horario);
            i_.putExtra("lugar_evento", lugar);
            i_.putExtra("precio_evento", precio);
            i_.putExtra("imagen_evento", imagen);
            i_.putExtra("lat", lat);
            i_.putExtra("lon", lon);
            i_.putExtra("web", web);
            i_.putExtra("categoria_evento", categoria);
            i_.putExtra("time_inicio", time_inicio_oferta);
            i_.putExtra("time_fin", time_fin_evento);
            i_.putExtra("text_time_inicio", text_time_inicio_oferta);
            i_.putExtra("text_time_fin", text_time_fin_oferta);
            i_.putExtra("descripcion", descripcion);
            i_.putExtra("video_name_file", video);
            i_.putExtra("categoria_interno", categoria_interno);
            i_.putExtra("time_zone", time_zone);
            startActivity(i_);
        }
    }

    /**
     * Counts a web-link click for id_empresa, read when doInBackground runs, at
     * geojson_empresas_click_web. Like the other counting tasks, it ignores the response and any
     * failure and only dismisses its dialog afterwards.
     */
    private class MyAsyncClass_click_empresa_web extends AsyncTask<Void, Void, Void> {
        Context context;
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;

        public MyAsyncClass_click_empresa_web(Context context){
            this.context = context;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }
        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_empresas_click_web/?gid=" + id_empresa));
                String httpresult21 = httpresponse_geometry_features.toString();
            } catch (Exception e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pDialog.dismiss();
        }
    }

    /**
     * Works like the web-click task but for a telephone click. It sends id_empresa as gid to
     * geojson_empresas_click_telefono and never examines the response.
     */
    private class MyAsyncClass_click_empresa_telefono extends AsyncTask<Void, Void, Void> {
        Context context;
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;

        public MyAsyncClass_click_empresa_telefono(Context context){
            this.context = context;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }
        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_empresas_click_telefono/?gid=" + id_empresa));
                String httpresult21 = httpresponse_geometry_features.toString();
            } catch (Exception e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pDialog.dismiss();
        }
    }

    /**
     * Follows the same steps for a directions click. It sends id_empresa as gid to
     * geojson_empresas_click_como_llegar, ignores the response and swallows any failure.
     */
    private class MyAsyncClass_click_empresa_como_llegar extends AsyncTask<Void, Void, Void>{
        Context context;
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;

        public MyAsyncClass_click_empresa_como_llegar(Context context){
            this.context = context;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }
        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_empresas_click_como_llegar/?gid=" + id_empresa));
                String httpresult21 = httpresponse_geometry_features.toString();
            } catch (Exception e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pDialog.dismiss();
        }
    }

    /**
     * Loads the notification list for idioma and fills the ListView. Unlike the detail tasks, its
     * onPostExecute binds whatever was collected even after an error. A failure part way through
     * the features leaves the rows parsed before it in the list and also shows the error toast.
     */
    private class MyAsyncClass_cargar_empresas extends AsyncTask<Void, Void, Void> {
        Context context;
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
        JSONArray array_features_geojson;
        Exception error_carga;
        public MyAsyncClass_cargar_empresas(Context context){ this.context = context; }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }
        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                String httpresult21;
                try {
                    // Runs on the background thread and writes the activity field. eliminarAcentos
                    // returns null for null, so a null tipo_empresa stays null and nothing is
                    // thrown. The request below does not use the value.
                    tipo_empresa = eliminarAcentos(tipo_empresa);
                    // With idioma aleman the request ends in geojson_notificaciones/?layer=aleman.
                    httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_notificaciones/?layer=" + idioma));
                    httpresult21 = httpresponse_geometry_features.toString();
                    // Same u-prefix removal as the detail tasks.
                    String replace_httpresponse_geometry_features_ = httpresult21.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                    try {
                        JSONObject obj = new JSONObject(replace_httpresponse_geometry_features_);
                        array_features_geojson = obj.optJSONArray("features");

                        // One row per feature, in the order the server sends them. A missing
                        // "features" array throws here, the outer catch records it, and no rows
                        // are added.
                        for (int i = 0; i < array_features_geojson.length(); i++) {
                            JSONObject object = array_features_geojson.getJSONObject(i);
                            JSONObject json = object.getJSONObject("properties");

                            // Every property is read with optString, so a missing key gives an
                            // empty string and the row is still added.
                            String id = json.optString("id");
                            String titulo = json.optString("titulo");
                            String descripcion = json.optString("descripcion");
                            String fecha = json.optString("fecha_text");
                            String imagen = json.optString("imagen");
                            String categoria = json.optString("categoria");
                            // A local that shadows the activity field of the same name. Its value
                            // travels only inside the row object and is read back from the adapter
                            // when the row is tapped.
                            String identificador_evento = json.optString("identificador_evento");
                            String time_zone = json.optString("time_zone");

                            // Only the date text from fecha_text is localised, while titles and
                            // descriptions are shown as the server sends them. The rules are the
                            // same as in the event and offer detail tasks.
                            if (idioma == "castellano") {
                                fecha = fecha.replace("Mon", "Lun");
                                fecha = fecha.replace("Tue", "Mar");
                                fecha = fecha.replace("Wed", "Mié");
                                fecha = fecha.replace("Thu", "Jue");
                                fecha = fecha.replace("Fri", "Vie");
                                fecha = fecha.replace("Sat", "Sáb");
                                fecha = fecha.replace("Sun", "Dom");
                                fecha = fecha.replace("jan", "Ene");
                                fecha = fecha.replace("feb", "Feb");
                                fecha = fecha.replace("mar", "Mar");
                                fecha = fecha.replace("apr", "Abr");
                                fecha = fecha.replace("may", "May");
                                fecha = fecha.replace("jun", "Jun");
                                fecha = fecha.replace("jul", "Jul");
                                fecha = fecha.replace("aug", "Ago");
                                fecha = fecha.replace("sep", "Sep");
                                fecha = fecha.replace("oct", "Oct");
                                fecha = fecha.replace("nov", "Nov");
                                fecha = fecha.replace("dec", "Dic");
                            }

                            // Uses the same Valencian rules as the event task, including the
                            // DiMarts step after the month step. A fecha containing Tue, mar and a
                            // las ends with Dimarts, Mar and a les.
                            if (idioma == "valencia") {

                                fecha = fecha.replace("Mon", "Dil");
                                fecha = fecha.replace("Tue", "Dimarts");
                                fecha = fecha.replace("Wed", "Dimecres");
                                fecha = fecha.replace("Thu", "Dij");
                                fecha = fecha.replace("Fri", "Div");
                                fecha = fecha.replace("Sat", "Dis");
                                fecha = fecha.replace("Sun", "Dom");
                                fecha = fecha.replace("jan", "Gen");
                                fecha = fecha.replace("feb", "Feb");
                                fecha = fecha.replace("mar", "Mar");
                                fecha = fecha.replace("apr", "Abr");
                                fecha = fecha.replace("may", "Mai");
                                fecha = fecha.replace("jun", "Jun");
                                fecha = fecha.replace("jul", "Jul");
                                fecha = fecha.replace("aug", "Ago");
                                fecha = fecha.replace("sep", "Set");
                                fecha = fecha.replace("oct", "Oct");
                                fecha = fecha.replace("nov", "Nov");
                                fecha = fecha.replace("dec", "Des");
                                fecha = fecha.replace("DiMarts", "Dimarts");
                                fecha = fecha.replace("a las", "a les");
                            }

                            if (idioma == "ingles") {

                                fecha = fecha.replace("jan", "Jan");
                                fecha = fecha.replace("feb", "Feb");
                                fecha = fecha.replace("mar", "Mar");
                                fecha = fecha.replace("apr", "Apr");
                                fecha = fecha.replace("may", "May");
                                fecha = fecha.replace("jun", "Jun");
                                fecha = fecha.replace("jul", "Jul");
                                fecha = fecha.replace("aug", "Aug");
                                fecha = fecha.replace("sep", "Sep");
                                fecha = fecha.replace("oct", "Oct");
                                fecha = fecha.replace("nov", "Nov");
                                fecha = fecha.replace("dec", "Dec");
                                fecha = fecha.replace("a las", "at");
                            }

                            if (idioma == "frances") {
                                fecha = fecha.replace("Mon", "Lun");
                                fecha = fecha.replace("Tue", "Mar");
                                fecha = fecha.replace("Wed", "Mer");
                                fecha = fecha.replace("Thu", "Jeu");
                                fecha = fecha.replace("Fri", "Ven");
                                fecha = fecha.replace("Sat", "Sam");
                                fecha = fecha.replace("Sun", "Dim");
                                fecha = fecha.replace("jan", "Jan");
                                fecha = fecha.replace("feb", "Fév");
                                fecha = fecha.replace("mar", "Mar");
                                fecha = fecha.replace("apr", "Avr");
                                fecha = fecha.replace("may", "Mai");
                                fecha = fecha.replace("jun", "Juin");
                                fecha = fecha.replace("jul", "Juil");
                                fecha = fecha.replace("aug", "Aoû");
                                fecha = fecha.replace("sep", "Sep");
                                fecha = fecha.replace("oct", "Oct");
                                fecha = fecha.replace("nov", "Nov");
                                fecha = fecha.replace("dec", "Déc");
                                fecha = fecha.replace("a las", "à");
                            }

                            if (idioma == "aleman") {

                                fecha = fecha.replace("Mon", "Mon");
                                fecha = fecha.replace("Tue", "Die");
                                fecha = fecha.replace("Wed", "Mit");
                                fecha = fecha.replace("Thu", "Don");
                                fecha = fecha.replace("Fri", "Fre");
                                fecha = fecha.replace("Sat", "Sam");
                                fecha = fecha.replace("Sun", "Son");
                                fecha = fecha.replace("jan", "Jan");
                                fecha = fecha.replace("feb", "Feb");
                                fecha = fecha.replace("mar", "Mär");
                                fecha = fecha.replace("apr", "Apr");
                                fecha = fecha.replace("may", "Mai");
                                fecha = fecha.replace("jun", "Jun");
                                fecha = fecha.replace("jul", "Jul");
                                fecha = fecha.replace("aug", "Aug");
                                fecha = fecha.replace("sep", "Sep");
                                fecha = fecha.replace("oct", "Okt");
                                fecha = fecha.replace("nov", "Nov");
                                fecha = fecha.replace("dec", "Dez");
                                fecha = fecha.replace("a las", "um");

                            }

                            // The shown date is the localised notificacion_dia string, a space,
                            // and the rewritten fecha. The row holds only strings, and the image
                            // field keeps the name exactly as the server sent it.
                            ListviewItems_notificaciones mItemObject = new ListviewItems_notificaciones(id, titulo, descripcion, getResources().getString(R.string.notificacion_dia) + " " + fecha, imagen, categoria, identificador_evento, time_zone);
                            mItemList_notificaciones.add(mItemObject);
                        }
                    } catch (JSONException e) {
                        // Three catch levels write to the same field. JSON errors land here, and
                        // anything else, such as a network failure or the NullPointerException
                        // from a missing features array, lands in one of the two outer catches.
                        // Only one of them can fire in a given run.
                        error_carga = e;
                    }
                }catch (Exception e){
                    error_carga = e;
                }

            }catch (Exception e){
                error_carga = e;
            }

            return null;
        }
        /**
         * Runs even when the fetch or parse failed. The adapter is then built from whatever rows
         * were added, which may be none, and an error message is shown.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pDialog.dismiss();
            // A new adapter is created each time the task completes, and it wraps
            // mItemList_notificaciones itself, so the list and the adapter share the same rows.
            listViewAdapter = new ListViewAdapter_notificaciones(Screen_notificaciones.this, mItemList_notificaciones);
            mListView.setAdapter(listViewAdapter);
            listViewAdapter.notifyDataSetChanged();
            // The toast comes after binding, so any rows parsed before the failure are still shown
            // beneath the error message.
            if (error_carga != null) {
                Toast.makeText(getApplicationContext(), "Error" + error_carga.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    public void click_item_listview(String id_banner, String titulo, String descripcion, String fecha, String imagen, String time_full, String time_inicio, String time_fin, String text_fuente_tiempo, String horario, String descripcion_detallada, String lugar_evento, String precio_evento, String imagen_categoria_img) {

    }

    /**
     * Counts a tap on a main-menu section. It sends the section name copied from seccion_click
     * under layer seccion_menu and namegps menu. This task never creates its ProgressDialog, so
     * pDialog stays null, and neither onPreExecute nor onPostExecute touches it.
     */
    private class MyAsyncClass_click_menu_seccion extends AsyncTask<Void, Void, Void> {
        Context context;
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
        String seccion = seccion_click;

        public MyAsyncClass_click_menu_seccion(Context context){
            this.context = context;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // gid is the section name copied from seccion_click when the task was built, for
                // example "Noticias". The response is discarded and failures are swallowed.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "insertar_clicks/?gid=" + seccion + "&layer=seccion_menu" + "&namegps=menu"));
                String httpresult21 = httpresponse_geometry_features.toString();
            } catch (Exception e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Counts a tap on a festivities sub-section by sending nombre_interno_categoria as gid under
     * layer seccion_menu_fiesta. The field is read inside doInBackground, so its value at that
     * moment is the one sent. The response and any error are ignored.
     */
    private class MyAsyncClass_click_categoria_fiesta_elemento extends AsyncTask<Void, Void, Void> {
        Context context;
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;

        public MyAsyncClass_click_categoria_fiesta_elemento(Context context){
            this.context = context;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }
        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // With nombre_interno_categoria set to fiestaspatronales, as the click handler
                // does, the URL ends in
                // insertar_clicks/?gid=fiestaspatronales&layer=seccion_menu_fiesta&namegps=menu.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "insertar_clicks/?gid=" + nombre_interno_categoria + "&layer=seccion_menu_fiesta" + "&namegps=menu"));
                String httpresult21 = httpresponse_geometry_features.toString();
            } catch (Exception e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pDialog.dismiss();
        }
    }

    /**
     * Sends the same kind of request as the fiesta_elemento task, but its gid is
     * seccion_click_nombre_interno, read at run time. With the value "1" set in the click
     * handler's fiesta branch, the URL ends in
     * insertar_clicks/?gid=1&layer=seccion_menu_fiesta&namegps=menu.
     */
    private class MyAsyncClass_click_fiesta extends AsyncTask<Void, Void, Void> {
        Context context;
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;

        public MyAsyncClass_click_fiesta(Context context){
            this.context = context;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }
        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "insertar_clicks/?gid=" + seccion_click_nombre_interno + "&layer=seccion_menu_fiesta" + "&namegps=menu"));
                String httpresult21 = httpresponse_geometry_features.toString();
            } catch (Exception e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pDialog.dismiss();
        }
    }

    /**
     * Fetches one offer by the identifier copied at construction, rewrites its two display time
     * texts for idioma, and opens Screen_ofertas_detalles. Unlike the event task, it reads video
     * before the rewriting and keeps the raw times in separate fields whose names end in an
     * underscore.
     */
    private class MyAsyncClass_click_oferta_detalles extends AsyncTask <Void, Void, Void> {
        Context context;
        ProgressDialog pDialog;
        String id_oferta, id_empresa_oferta, titulo_oferta, fecha_fin_oferta, imagen_oferta, time_fin_oferta_, time_inicio_oferta_, nombre_empresa_oferta, time_zone_oferta, web_oferta, categoria_oferta, categoria_text_oferta, descripcion_oferta, text_time_inicio_oferta_, text_time_fin_oferta_, video_oferta;

        JSONArray array_features_geojson;
        StringBuilder httpresponse_geometry_features;
        Exception error_carga;
        String identificador = identificador_evento;
        public MyAsyncClass_click_oferta_detalles(Context context){ this.context = context; }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // With identificador "42" and idioma valencia the URL ends in
                // geojson_ofertas_detalles_idioma/?gid=42&layer=valencia.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_ofertas_detalles_idioma/?gid=" + identificador + "&layer=" + idioma));
                String replace_httpresponse_geometry_features_ = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                try {
                    JSONObject obj = new JSONObject(replace_httpresponse_geometry_features_);
                    array_features_geojson = obj.optJSONArray("features");

                    // The last feature wins. A missing "features" array ends the parse through the
                    // outer catch, and the screen is not opened.
                    for (int i = 0; i < array_features_geojson.length(); i++) {
                        JSONObject object = array_features_geojson.getJSONObject(i);
                        JSONObject json = object.getJSONObject("properties");

                        // Each property goes into its own task field. Only
                        // text_time_inicio_oferta_ and text_time_fin_oferta_ are changed
                        // afterwards, by the language blocks.
                        id_oferta = json.optString("id");
                        id_empresa_oferta = json.optString("id_empresa");
                        titulo_oferta = json.optString("titulo");
                        fecha_fin_oferta = json.optString("fecha_fin");
                        imagen_oferta = json.optString("imagen");
                        time_fin_oferta_ = json.optString("time_fin_oferta");
                        time_inicio_oferta_ = json.optString("time_inicio_oferta");
                        nombre_empresa_oferta = json.optString("nombre_empresa");
                        time_zone_oferta = json.optString("time_zone");
                        web_oferta = json.optString("web");
                        categoria_oferta = json.optString("categoria");
                        categoria_text_oferta = json.optString("categoria_text");
                        descripcion_oferta = json.optString("descripcion");
                        text_time_inicio_oferta_ = json.optString("text_time_inicio_oferta");
                        text_time_fin_oferta_ = json.optString("text_time_fin_oferta");
                        video_oferta = json.optString("video");

                        // Uses the same Castilian rules as the event task: English weekdays first,
                        // then lowercase months, with a las left as it is.
                        if (idioma == "castellano") {
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("Mon", "Lun");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("Tue", "Mar");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("Wed", "Mié");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("Thu", "Jue");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("Fri", "Vie");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("Sat", "Sáb");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("Sun", "Dom");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("Mon", "Lun");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("Tue", "Mar");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("Wed", "Mié");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("Thu", "Jue");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("Fri", "Vie");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("Sat", "Sáb");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("Sun", "Dom");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("jan", "Ene");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("feb", "Feb");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("mar", "Mar");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("apr", "Abr");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("may", "May");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("jun", "Jun");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("jul", "Jul");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("aug", "Ago");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("sep", "Sep");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("oct", "Oct");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("nov", "Nov");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("dec", "Dic");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("jan", "Ene");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("feb", "Feb");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("mar", "Mar");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("apr", "Abr");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("may", "May");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("jun", "Jun");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("jul", "Jul");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("aug", "Ago");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("sep", "Sep");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("oct", "Oct");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("nov", "Nov");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("dec", "Dic");
                        }

                        // In this Valencian block the DiMarts step near the end must stay after
                        // the month step, because the month step turns the mar inside Dimarts into
                        // Mar.
                        if (idioma == "valencia") {

                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("Mon", "Dil");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("Tue", "Dimarts");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("Wed", "Dimecres");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("Thu", "Dij");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("Fri", "Div");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("Sat", "Dis");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("Sun", "Dom");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("Mon", "Dil");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("Tue", "Dimarts");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("Wed", "Dimecres");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("Thu", "Dij");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("Fri", "Div");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("Sat", "Dis");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("Sun", "Dom");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("jan", "Gen");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("feb", "Feb");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("mar", "Mar");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("apr", "Abr");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("may", "Mai");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("jun", "Jun");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("jul", "Jul");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("aug", "Ago");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("sep", "Set");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("oct", "Oct");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("nov", "Nov");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("dec", "Des");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("jan", "Gen");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("feb", "Feb");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("mar", "Mar");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("apr", "Abr");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("may", "Mai");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("jun", "Jun");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("jul", "Jul");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("aug", "Ago");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("sep", "Set");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("oct", "Oct");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("nov", "Nov");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("dec", "Des");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("DiMarts", "Dimarts");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("DiMarts", "Dimarts");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("a las", "a les");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("a las", "a les");
                        }

                        // English capitalises the month abbreviations only and replaces a las with
                        // at, so the weekdays stay as the server sent them.
                        if (idioma == "ingles") {

                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("jan", "Jan");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("feb", "Feb");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("mar", "Mar");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("apr", "Apr");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("may", "May");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("jun", "Jun");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("jul", "Jul");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("aug", "Aug");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("sep", "Sep");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("oct", "Oct");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("nov", "Nov");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("dec", "Dec");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("jan", "Jan");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("feb", "Feb");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("mar", "Mar");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("apr", "Apr");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("may", "May");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("jun", "Jun");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("jul", "Jul");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("aug", "Aug");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("sep", "Sep");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("oct", "Oct");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("nov", "Nov");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("dec", "Dec");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("a las", "at");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("a las", "at");
                        }

                        // French rewrites weekdays and months, with forms such as Juin, Juil and
                        // Déc, and replaces a las with à.
                        if (idioma == "frances") {
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("Mon", "Lun");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("Tue", "Mar");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("Wed", "Mer");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("Thu", "Jeu");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("Fri", "Ven");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("Sat", "Sam");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("Sun", "Dim");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("Mon", "Lun");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("Tue", "Mar");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("Wed", "Mer");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("Thu", "Jeu");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("Fri", "Ven");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("Sat", "Sam");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("Sun", "Dim");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("jan", "Jan");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("feb", "Fév");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("mar", "Mar");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("apr", "Avr");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("may", "Mai");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("jun", "Juin");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("jul", "Juil");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("aug", "Aoû");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("sep", "Sep");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("oct", "Oct");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("nov", "Nov");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("dec", "Déc");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("jan", "Jan");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("feb", "Fév");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("mar", "Mar");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("apr", "Avr");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("may", "Mai");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("jun", "Juin");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("jul", "Juil");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("aug", "Aoû");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("sep", "Sep");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("oct", "Oct");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("nov", "Nov");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("dec", "Déc");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("a las", "à");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("a las", "à");
                        }

                        // German uses the month forms Mär, Okt and Dez and replaces a las with um.
                        // Its Mon step leaves Mon unchanged.
                        if (idioma == "aleman") {

                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("Mon", "Mon");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("Tue", "Die");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("Wed", "Mit");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("Thu", "Don");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("Fri", "Fre");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("Sat", "Sam");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("Sun", "Son");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("Mon", "Mon");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("Tue", "Die");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("Wed", "Mit");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("Thu", "Don");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("Fri", "Fre");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("Sat", "Sam");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("Sun", "Son");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("jan", "Jan");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("feb", "Feb");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("mar", "Mär");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("apr", "Apr");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("may", "Mai");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("jun", "Jun");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("jul", "Jul");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("aug", "Aug");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("sep", "Sep");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("oct", "Okt");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("nov", "Nov");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("dec", "Dez");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("jan", "Jan");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("feb", "Feb");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("mar", "Mär");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("apr", "Apr");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("may", "Mai");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("jun", "Jun");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("jul", "Jul");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("aug", "Aug");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("sep", "Sep");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("oct", "Okt");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("nov", "Nov");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("dec", "Dez");
                            text_time_inicio_oferta_ = text_time_inicio_oferta_.replace("a las", "um");
                            text_time_fin_oferta_ = text_time_fin_oferta_.replace("a las", "um");

                        }
                    }
                } catch (JSONException e) {
                    error_carga = e;
                }

            } catch (Exception e) {
                error_carga = e;
            }
            return null;
        }

        /**
         * Opens the offer screen after a successful fetch. After a failure it shows an error
         * instead.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            if (error_carga != null) {
                Toast.makeText(getApplicationContext(), "Error" + error_carga.toString(), Toast.LENGTH_SHORT).show();
                return;
            }

            // The extras carry the raw times under time_inicio and time_fin and the localised
            // texts under text_time_inicio_oferta and text_time_fin_oferta. The offer's category
            // goes under categoria_evento and its display text under categoria_evento_text.
            Intent i_ = new Intent(Screen_notificaciones.this, Screen_ofertas_detalles.class);
            i_.putExtra("id_oferta", id_oferta);
            i_.putExtra("id_empresa", id_empresa_oferta);
            i_.putExtra("titulo_oferta", titulo_oferta);
            i_.putExtra("fecha_fin", fecha_fin_oferta);
            i_.putExtra("imagen_oferta", imagen_oferta);
            i_.putExtra("time_fin", time_fin_oferta_);
            i_.putExtra("time_inicio", time_inicio_oferta_);
            i_.putExtra("nombre_empresa", nombre_empresa_oferta);
            i_.putExtra("time_zone", time_zone_oferta);
            i_.putExtra("web", web_oferta);
            i_.putExtra("categoria_evento", categoria_oferta);
            i_.putExtra("categoria_evento_text", categoria_text_oferta);
            i_.putExtra("descripcion", descripcion_oferta);
            i_.putExtra("text_time_inicio_oferta", text_time_inicio_oferta_);
            i_.putExtra("text_time_fin_oferta", text_time_fin_oferta_);
            i_.putExtra("video_name_file", video_oferta);
            startActivity(i_);
        }
    }

    /**
     * Counts a tap on a places-of-interest category. Its gid is the copied seccion_click, "1" or
     * "2" from the click handler, sent under layer lugar_interes_categoria. Unlike the other
     * counting tasks, it does not even turn the response into a string. Failures are swallowed,
     * and onPostExecute only dismisses the dialog.
     */
    private class MyAsyncClass_click_categoria_lugar_interes extends AsyncTask<Void, Void, Void> {
        Context context;
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
        String seccion = seccion_click;

        public MyAsyncClass_click_categoria_lugar_interes(Context context){
            this.context = context;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }
        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // With seccion "2" the request ends in
                // insertar_clicks/?gid=2&layer=lugar_interes_categoria&namegps=menu.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "insertar_clicks/?gid=" + seccion + "&layer=lugar_interes_categoria" + "&namegps=menu"));
            } catch (Exception e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pDialog.dismiss();
        }
    }
}
