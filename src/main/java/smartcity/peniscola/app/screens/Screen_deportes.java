/*
 * Shows a list of sports sections fetched from the city server, rotates a footer banner every
 * eight seconds, and opens a screen, a detail view or a web page depending on what is tapped.
 * onCreate picks the language, loads an ad and starts the task that fills mItemList and then sets
 * the ListView adapter. A tap stores the item's id, section name and commerce id in fields, which
 * the click-recording and commerce-detail tasks copy when they are created, and then branches on
 * the section name. Banner rotation writes id_banner, imagen_banner and web_banner from a
 * background task, and the banner-detail task reads id_banner. onResume schedules the rotation,
 * and onPause, both back paths and onDestroy stop it.
 */
package smartcity.peniscola.app.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import smartcity.peniscola.app.R;
import smartcity.peniscola.app.utils.ListViewAdapter_deportes;
import smartcity.peniscola.app.utils.ListviewItems_deportes;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

/**
 * Network work runs in AsyncTask subclasses. doInBackground fills either the task's own fields or
 * the activity's fields, and onPostExecute, on the UI thread, then updates views or starts the
 * next screen.
 */
public class Screen_deportes extends Activity {
    private static final String TAG = "MainActivity";
    /**
     * Filled by the category-loading task on its background thread and then handed to the adapter
     * in onPostExecute. Nothing here clears it, so it holds only the items from this activity
     * instance's single load.
     */
    private List<ListviewItems_deportes> mItemList = new ArrayList<ListviewItems_deportes>();
    private ListViewAdapter_deportes listViewAdapter;
    private ListView mListView;
    private boolean entrar_desfiles = false;

    /**
     * Set by the item click listener before click_item_listview runs, and copied by the
     * click-recording task when that task is constructed.
     */
    private String id_categoria_deportes;
    private ImageView imgbutton_back;
    /**
     * Commerce id of the tapped item. The commerce-detail task copies it at construction, so a
     * later tap does not change a request that has already been created.
     */
    private String id_comercio_click;

    private ImageView img_banner_footer;
    /**
     * Starting banner values, used by the detail task until the first rotation response replaces
     * them. cambiar_banner overwrites all three together, or on any failure leaves all three as
     * they were.
     */
    private String web_banner = "https://city-portal.example/peniscola/smartcity_peniscola/";
    private String id_banner = "14";
    private String imagen_banner = "16_02_2019.jpg";

    /**
     * Internal section name of the last tapped item; it chooses the branch taken in
     * click_item_listview.
     */
    private String seccion_click;
    private List<String> list;
    private Random rand;
    private String random_img_banner_name;
    /**
     * Created with the activity on the main thread, so the Runnables posted to it run on the UI
     * thread. The stop paths clear it with removeCallbacksAndMessages(null).
     */
    private final Handler handler = new Handler();
    /**
     * One Timer per activity. Each onResume schedules a fresh TimerTask on it, and onDestroy
     * cancels it, which ends its thread.
     */
    private Timer timer = new Timer();
    private TimerTask task_banner;
    private static boolean run = true;
    /**
     * Layer name sent with the banner-detail request, derived in onCreate from the stored language
     * code.
     */
    private String idioma = "castellano";

    private AdView mAdView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_deportes);

        // Initialize SharedPreferences
        PreferenceUtil.init(this);

        // Runs before the idioma checks below and commits the code it receives, so the language
        // key exists by then and the default arguments in those checks no longer matter. It also
        // sets the locale used by later getResources() lookups such as cargando_lista.
        switchLanguage(PreferenceUtil.getString("language", "es"));


        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        // Only the check whose code equals the stored value matches. Example: a stored "fr" fails
        // the first three checks and matches the fourth, so idioma becomes "frances". A code with
        // no check here, such as "it", leaves the default "castellano".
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

        mListView = (ListView) findViewById(R.id.listview_categorias_deportes);

        imgbutton_back = (ImageView) findViewById(R.id.imgbutton_back);
        // Stops banner rotation before finishing: it cancels the current TimerTask and drops any
        // banner change that was posted but has not yet run.
        imgbutton_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                task_banner.cancel();
                handler.removeCallbacksAndMessages(null);
                finish();
            }
        });


        img_banner_footer = (ImageView) findViewById(R.id.img_banner_footer);
        img_banner_footer.setClickable(true);
        // Fetches the details of the current banner, keyed by id_banner, and opens the detail
        // screen for it.
        img_banner_footer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Screen_deportes activity = Screen_deportes.this;
                new MyAsyncClass_click_banner_detalles(activity).execute();

            }
        });

        // Load the list of sports categories
        Screen_deportes activity = Screen_deportes.this;
        // The task shows a progress dialog, fills mItemList from geojson_deportes and sets the
        // adapter when it is done. The listener below handles taps once rows exist.
        new MyAsyncClass_cargar_lista_categorias_empresas(activity).execute();


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // All five values come from the same adapter item. id_categoria_deportes is stored
                // in the field rather than in a local because the click-recording task reads it
                // from there when click_item_listview creates that task.
                id_categoria_deportes = ((ListviewItems_deportes) listViewAdapter.getItem(position)).getId();
                String nombre_categoria_deportes = ((ListviewItems_deportes) listViewAdapter.getItem(position)).getNombre();
                String nombre_interno_categoria = ((ListviewItems_deportes) listViewAdapter.getItem(position)).getNombreInterno();
                String web_empresa = ((ListviewItems_deportes) listViewAdapter.getItem(position)).getWeb();
                String idcomercio_empresa = ((ListviewItems_deportes) listViewAdapter.getItem(position)).getIdComercio();
                click_item_listview(id_categoria_deportes, nombre_categoria_deportes, nombre_interno_categoria, web_empresa, idcomercio_empresa);

            }
        });


    }

    /**
     * seccion_click and id_comercio_click must be set before any task is started, because the
     * tasks copy these fields when they are created. The caller has already stored
     * id_categoria_deportes, which the click-tracking task copies and sends.
     */
    public void click_item_listview(String id_categoria, String nombre, String nombre_interno, String web_empresa, String idcomercio_empresa) {
        seccion_click = nombre_interno;
        id_comercio_click = idcomercio_empresa;
        Screen_deportes activity = Screen_deportes.this;
        // Records the click on the server while the navigation below goes ahead. Its progress
        // dialog closes when the request finishes, and its response is ignored.
        new MyAsyncClass_click_categoria_deportes(activity).execute();

        // nombre_interno comes from optString, which gives "" rather than null for a missing key,
        // so equals cannot throw here. Any name not listed falls to the web branch; an item with
        // name "" and web "" therefore opens the fixed fallback page of abrir_Web.
        if (seccion_click.equals("itinerarios_saludables")) {

            Intent i = new Intent(Screen_deportes.this, Screen_rutas_deportivas.class);
            startActivity(i);


        } else if (seccion_click.equals("reserva_pistas_gimnasios")) {
            Intent i = new Intent(Screen_deportes.this, Screen_empresas_por_categoria.class);
            // The next screen gets the business type "deporte" and the tapped item's display name
            // as its title.
            i.putExtra("tipo_empresa", "deporte");
            i.putExtra("tipo_empresa_title", nombre);
            startActivity(i);


        } else if (seccion_click.equals("eventos_deportivos")) {

            Intent i = new Intent(Screen_deportes.this, Screen_eventos_deportes.class);
            startActivity(i);

        } else if (seccion_click.equals("deporte_local")) {

            Screen_deportes activity2 = Screen_deportes.this;
            // Opens the commerce detail screen only after the commerce request succeeds.
            // id_comercio_click was set above, before this task copies it.
            new MyAsyncClass_click_deporte_comercio(activity2).execute();

        } else {
            abrir_Web(web_empresa);

        }


    }

    /**
     * Called every eight seconds on the UI thread by the Runnable posted in onResume; each call
     * starts a new rotation request.
     */
    public void cambiar_imagen_banner() {

        Screen_deportes activity = Screen_deportes.this;
        new MyAsyncClass_cambiar_banner(activity).execute();

    }


    /**
     * A null or empty URL falls back to a fixed page. Any other value is passed to ACTION_VIEW
     * unchanged.
     */
    @JavascriptInterface
    public void abrir_Web(String webUrl) {
        String url = "";
        if (webUrl == null || webUrl.isEmpty()) {
            url = "https://www.facebook.com/examplevenue/";

        } else {
            url = webUrl;
        }

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }


    /**
     * Same stopping steps as the back image, then finish without calling the default back
     * handling.
     */
    public void onBackPressed() {

        task_banner.cancel();
        handler.removeCallbacksAndMessages(null);

        finish();
    }


    /**
     * Maps a code to a Locale: "en", "fr", "it", "de" and "ja" get fixed locales, while "es" and
     * any other code keep the device default. updateConfiguration changes this Resources object,
     * so strings read after the call use the chosen locale.
     */
    protected void switchLanguage(String language) {
        Resources systemResources = getResources();
        Configuration configuration = systemResources.getConfiguration();
        DisplayMetrics displayMetrics = systemResources.getDisplayMetrics();

        if (language.equals("en")) {
            configuration.locale = Locale.ENGLISH;
        } else if (language.equals("fr")) {
            configuration.locale = Locale.FRANCE;
        } else if (language.equals("it")) {
            configuration.locale = Locale.ITALIAN;
        } else if (language.equals("de")) {
            configuration.locale = Locale.GERMAN;
        } else if (language.equals("ja")) {
            configuration.locale = Locale.JAPAN;
        } else if (language.equals("es")) {
            configuration.locale = Locale.getDefault();
        } else {
            configuration.locale = Locale.getDefault();
        }

        systemResources.updateConfiguration(configuration, displayMetrics);

        // Stores the code as given, even an unknown one, so the next
        // PreferenceUtil.getString("language", …) returns it.
        PreferenceUtil.commitString("language", language);
    }


    @Override
    public void onResume() {
        super.onResume();


        // A new TimerTask is built on each resume because one cancelled in onPause cannot be
        // scheduled again; Timer.schedule throws IllegalStateException for a cancelled task.
        task_banner = new TimerTask() {
            @Override
            public void run() {

                // the handler runs the banner change on the UI thread
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            cambiar_imagen_banner();

                        } catch (Exception e) {
                            // An exception from starting the rotation task is logged and does not
                            // escape the Runnable.
                            Log.e("error", e.getMessage());

                        }
                    }
                });
            }
        };

        // With a delay of 0 and a period of 8000 ms, the first rotation runs at once on resume,
        // then at 8 s, 16 s and so on until the task is cancelled.
        timer.schedule(task_banner, 0, 8000);

    }


    @Override
    public void onPause() {
        super.onPause();

        // Stops rotation while the activity is not in the foreground, covering both future runs
        // and any change already posted to the handler.
        task_banner.cancel();
        handler.removeCallbacksAndMessages(null);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the Timer's thread; the TimerTask itself was already cancelled in onPause.
        timer.cancel();
    }

    private class MyAsyncClass_click_banner extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;

        Context context;

        public MyAsyncClass_click_banner(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... arg0) {
            try {

                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "insertar_clicks/?gid=" + id_banner + "&layer=empresa_banner&namegps=empresa"));

                web_banner = httpresponse_geometry_features.toString();

            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void files) {
            super.onPostExecute(files);

            abrir_Web(web_banner);


        }

    }


    /**
     * Fetches one business's details for the current banner and opens Screen_empresa_detalles with
     * them. A progress dialog covers the request, and error holds the failure text; if it is set,
     * a toast replaces the navigation.
     */
    private class MyAsyncClass_click_banner_detalles extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        String id, categoria, nombre_empresa, telefono, web, imagen, lat, lon, descripcion, direccion, video_name_file, slider_imagenes, correo;
        Context context;
        ProgressDialog pDialog;
        String error;

        public MyAsyncClass_click_banner_detalles(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            // The user can dismiss the dialog, but the task keeps running and still opens the
            // detail screen when it finishes.
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(0);
            pDialog.show();


        }

        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... arg0) {
            try {

                // id_banner is read at this point rather than copied at construction, so it is the
                // id from the most recent completed rotation; idioma selects the language layer.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_click_banner_idioma/?gid=" + id_banner + "&layer=" + idioma));


                // Drops a u prefix before a single quote unless a letter, digit or underscore
                // comes before it, so text such as {u'id': u'3'} becomes {'id': '3'}, which
                // org.json accepts as single-quoted strings. A word ending in u before a quote, as
                // in tu', keeps its u.
                String data_features = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                try {
                    JSONObject jo2 = new JSONObject(data_features);
                    // optJSONArray returns null when "features" is absent. The loop then throws,
                    // and the outer catch records it, so the detail screen is not opened.
                    JSONArray jArray_features = jo2.optJSONArray("features");


                    // Each feature overwrites the same fields, so when there are several features
                    // only the last one's values reach the intent.
                    for (int i = 0; i < jArray_features.length(); i++) {
                        JSONObject jo_inside = jArray_features.getJSONObject(i);

                        JSONObject jo_inside_properties = jo_inside.getJSONObject("properties");

                        id = jo_inside_properties.optString("id");
                        categoria = jo_inside_properties.optString("categoria");
                        String categoria_2 = jo_inside_properties.optString("categoria_2");
                        // An empty second category adds no separator: "Tenis" and "" give just
                        // "Tenis".
                        if (!categoria_2.isEmpty()) categoria = categoria + ", " + categoria_2;

                        nombre_empresa = jo_inside_properties.optString("nombre");
                        telefono = jo_inside_properties.optString("telefono");
                        web = jo_inside_properties.optString("web");
                        imagen = jo_inside_properties.optString("imagen");
                        // st_x is stored as lat and st_y as lon, and they are passed on under
                        // those extra names.
                        lat = jo_inside_properties.optString("st_x");
                        lon = jo_inside_properties.optString("st_y");
                        descripcion = jo_inside_properties.optString("descripcion");
                        direccion = jo_inside_properties.optString("direccion");
                        video_name_file = jo_inside_properties.optString("video");
                        slider_imagenes = jo_inside_properties.optString("slider_imagenes");
                        correo = jo_inside_properties.optString("correo");


                    }
                } catch (JSONException e) {
                    // A parse error's text goes to error. The outer catch takes network and other
                    // failures, including the missing features array.
                    error = "Error" + e.toString();
                }
            } catch (Exception e) {
                error = "Error" + e.toString();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void files) {
            super.onPostExecute(files);

            pDialog.dismiss();
            // After a failed request or parse the error is shown instead of the detail screen.
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }


            // The thirteen extras carry the parsed values as strings; "categoria" carries the
            // joined form built above.
            Intent i = new Intent(Screen_deportes.this, Screen_empresa_detalles.class);
            i.putExtra("id_empresa", id);
            i.putExtra("categoria", categoria);
            i.putExtra("nombre_empresa", nombre_empresa);
            i.putExtra("telefono", telefono);
            i.putExtra("web", web);
            i.putExtra("imagen", imagen);
            i.putExtra("lat", lat);
            i.putExtra("lon", lon);
            i.putExtra("descripcion", descripcion);
            i.putExtra("direccion", direccion);
            i.putExtra("video_name_file", video_name_file);
            i.putExtra("slider_imagenes", slider_imagenes);
            i.putExtra("correo", correo);
            startActivity(i);

        }

    }


    /**
     * Records a tap on a sports section with the server. The response is read into a string and
     * not otherwise used.
     */
    private class MyAsyncClass_click_categoria_deportes extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        Context context;
        /**
         * Copied when the task is constructed on the UI thread, so a later tap that overwrites
         * id_categoria_deportes does not change this request.
         */
        String id_click = id_categoria_deportes;


        public MyAsyncClass_click_categoria_deportes(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(0);
            pDialog.show();


        }

        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... arg0) {
            try {


                // The gid is the section id and the layer names the sports menu. Any failure is
                // swallowed, so a failed count has no visible effect other than the dialog
                // closing.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "insertar_clicks/?gid=" + id_click + "&layer=seccion_deportes&namegps=menu"));

                String data_features = httpresponse_geometry_features.toString();


            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void files) {
            super.onPostExecute(files);

            // Reached whether or not the request worked, because doInBackground catches every
            // Exception.
            pDialog.dismiss();

        }

    }


    /**
     * Asks the server for the next banner and shows its image in the footer.
     */
    private class MyAsyncClass_cambiar_banner extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;

        Context context;

        public MyAsyncClass_cambiar_banner(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... arg0) {
            try {

                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_cambiar_banner"));


                String request_split = httpresponse_geometry_features.toString();

                // A limit of 3 keeps any further commas inside the third part. Example:
                // "7,verano,web,extra" gives id_banner "7", imagen_banner "verano" and web_banner
                // "web,extra". With fewer than three parts, separated[2] throws before any field
                // is written, so all three keep their previous values.
                String[] separated = request_split.split(",", 3);
                web_banner = separated[2];
                id_banner = separated[0];
                imagen_banner = separated[1];

                // A name without ".jpg" gets ".png" added: "verano" becomes "verano.png", while
                // "verano.jpg" stays as it is.
                if (!imagen_banner.contains(".jpg")) {

                    imagen_banner = imagen_banner + ".png";

                }


            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void files) {
            super.onPostExecute(files);

            // Runs even after a failed request, in which case it reloads the previous image name.
            // Picasso loads the image off the main thread and sets it into the footer view.
            Picasso.get().load("https://city-portal.example/static_peniscola/img/banner/" + imagen_banner).into(img_banner_footer);

        }

    }


    /**
     * Loads the sports sections, builds one ListviewItems_deportes per feature and installs the
     * adapter.
     */
    private class MyAsyncClass_cargar_lista_categorias_empresas extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;

        Context context;
        ProgressDialog pDialog;
        String error;


        public MyAsyncClass_cargar_lista_categorias_empresas(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(0);
            pDialog.show();


        }

        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... arg0) {
            try {

                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_deportes"));


                String data_features = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                try {
                    JSONObject jo2 = new JSONObject(data_features);
                    JSONArray jArray_features = jo2.optJSONArray("features");


                    for (int i = 0; i < jArray_features.length(); i++) {
                        JSONObject jo_inside = jArray_features.getJSONObject(i);

                        JSONObject jo_inside_properties = jo_inside.getJSONObject("properties");
                        String id = jo_inside_properties.optString("id");
                        String imagen = jo_inside_properties.optString("imagen");
                        String nombre = jo_inside_properties.optString("nombre");
                        String nombre_interno = jo_inside_properties.optString("nombre_interno");
                        String web = jo_inside_properties.optString("web");
                        String id_comercio = jo_inside_properties.optString("id_comercio");


                        // Items are appended in the order the server sends them. If a later
                        // feature fails to parse, the items added before it stay in mItemList.
                        ListviewItems_deportes element = new ListviewItems_deportes(id, imagen, nombre, nombre_interno, web, id_comercio);
                        mItemList.add(element);


                    }
                } catch (JSONException e) {
                    error = "Error" + e.toString();
                }
            } catch (Exception e) {
                error = "Error" + e.toString();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void files) {
            super.onPostExecute(files);


            pDialog.dismiss();
            // The error toast does not stop the adapter from being set, so the list shows whatever
            // was parsed before the failure, or nothing.
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }
            // The adapter is created here, on the UI thread after loading, so listViewAdapter
            // stays null until this runs. The click listener only fires for rows this adapter
            // supplies.
            listViewAdapter = new ListViewAdapter_deportes(Screen_deportes.this, mItemList);
            mListView.setAdapter(listViewAdapter);
            listViewAdapter.notifyDataSetChanged();

        }

    }

    /**
     * This works like the banner-detail task but is keyed by id_comercio_click.
     */
    private class MyAsyncClass_click_deporte_comercio extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        String id, categoria, nombre_empresa, telefono, web, imagen, lat, lon, descripcion, direccion, video_name_file, slider_imagenes, correo;
        Context context;
        ProgressDialog pDialog;
        String error;
        String id_comercio = id_comercio_click;

        public MyAsyncClass_click_deporte_comercio(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(0);
            pDialog.show();


        }

        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... arg0) {
            try {

                // The id comes from the tapped item, stored by click_item_listview and copied when
                // this task was created.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_deportes_comercio/?gid=" + id_comercio));


                String data_features = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                try {
                    JSONObject jo2 = new JSONObject(data_features);
                    JSONArray jArray_features = jo2.optJSONArray("features");


                    // As in the banner-detail task, each feature overwrites the fields, so the
                    // last feature's values are the ones passed on.
                    for (int i = 0; i < jArray_features.length(); i++) {
                        JSONObject jo_inside = jArray_features.getJSONObject(i);

                        JSONObject jo_inside_properties = jo_inside.getJSONObject("properties");

                        id = jo_inside_properties.optString("id");
                        categoria = jo_inside_properties.optString("categoria");
                        String categoria_2 = jo_inside_properties.optString("categoria_2");
                        if (!categoria_2.isEmpty()) categoria = categoria + ", " + categoria_2;


                        nombre_empresa = jo_inside_properties.optString("nombre");
                        telefono = jo_inside_properties.optString("telefono");
                        web = jo_inside_properties.optString("web");
                        imagen = jo_inside_properties.optString("imagen");
                        lat = jo_inside_properties.optString("st_x");
                        lon = jo_inside_properties.optString("st_y");
                        descripcion = jo_inside_properties.optString("descripcion");
                        direccion = jo_inside_properties.optString("direccion");
                        video_name_file = jo_inside_properties.optString("video");
                        slider_imagenes = jo_inside_properties.optString("slider_imagenes");
                        correo = jo_inside_properties.optString("correo");


                    }
                } catch (JSONException e) {
                    error = "Error" + e.toString();
                }
            } catch (Exception e) {
                error = "Error" + e.toString();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void files) {
            super.onPostExecute(files);

            pDialog.dismiss();
            // On failure a toast replaces navigation, and the list screen stays as it was.
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }


            // The extras use the same keys as the banner-detail task, so Screen_empresa_detalles
            // gets data in the same form from either path.
            Intent i = new Intent(Screen_deportes.this, Screen_empresa_detalles.class);
            i.putExtra("id_empresa", id);
            i.putExtra("categoria", categoria);
            i.putExtra("nombre_empresa", nombre_empresa);
            i.putExtra("telefono", telefono);
            i.putExtra("web", web);
            i.putExtra("imagen", imagen);
            i.putExtra("lat", lat);
            i.putExtra("lon", lon);
            i.putExtra("descripcion", descripcion);
            i.putExtra("direccion", direccion);
            i.putExtra("video_name_file", video_name_file);
            i.putExtra("slider_imagenes", slider_imagenes);
            i.putExtra("correo", correo);
            startActivity(i);

        }

    }


}
