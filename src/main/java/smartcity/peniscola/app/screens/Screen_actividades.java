/*
 * Shows a list of activity and sports sections fetched from the city server, with a rotating
 * footer banner and an ad. onCreate picks the language, starts the list load in the background and
 * wires the taps. A list tap logs the click, then routes by the item's internal section name to
 * another screen, a business lookup or the browser. While the screen is resumed, a timer ticks
 * every 8 seconds and posts to the main-thread handler, which starts a task that fetches the next
 * banner's id, image and link. The tasks share the activity's fields: idioma and id_banner go into
 * request URLs, and the banner task overwrites id_banner, imagen_banner and web_banner.
 */
package smartcity.peniscola.app.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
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
import smartcity.peniscola.app.utils.ListViewAdapter_actividades;
import smartcity.peniscola.app.utils.ListviewItems_deportes;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

public class Screen_actividades extends Activity {

    private static final String TAG = "MainActivity";
    private static boolean run = true;
    private ListViewAdapter_actividades listViewAdapter;
    private List<ListviewItems_deportes> mItemList = new ArrayList<ListviewItems_deportes>();
    private ListView mListView;
    private List<String> list;
    private boolean entrar_desfiles = false;
    private Random rand;
    private ImageView img_banner_footer;
    /**
     * Link, id and image name used until the first banner rotation replaces them;
     * MyAsyncClass_cambiar_banner overwrites all three together on a successful fetch, and the
     * banner click tasks read them.
     */
    private String web_banner = "https://geo.example/peniscola/smartcity_peniscola/";
    private String id_banner = "14";
    private String imagen_banner = "16_02_2019.jpg";
    /**
     * Recreated in every onResume; onPause, the back button and onBackPressed cancel it.
     */
    private TimerTask task_banner;
    /**
     * Created on the main thread, so runnables posted from the timer thread run on the UI thread,
     * where an AsyncTask can be started.
     */
    private final Handler handler = new Handler();
    /**
     * One timer for the activity's whole life, cancelled only in onDestroy, after which it cannot
     * schedule more tasks.
     */
    private Timer timer = new Timer();
    private AdView mAdView;
    private ImageView imgbutton_back;
    private String id_categoria_deportes;
    private String seccion_click;
    private String id_comercio_click;
    private String random_img_banner_name;
    /**
     * Layer name sent to the server by the list, banner detail and business detail requests;
     * onCreate overwrites it from the stored language code.
     */
    private String idioma = "castellano";   // poner uno por defecto aqui

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.screen_actividades);
        // The stored code, defaulting to "es", sets the resource locale, and switchLanguage calls
        // commitString with that code under "language".
        PreferenceUtil.init(this);
        switchLanguage(PreferenceUtil.getString("language", "es"));

        mAdView = findViewById(R.id.adView);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);

        // Each check passes its own code as the default, so with no stored value every check would
        // match and the last, "aleman", would win; switchLanguage has just committed a value. A
        // stored "fr" passes only the fr check and gives "frances", "ja" gives "valencia", and
        // "it" has no case and keeps "castellano".
        if(PreferenceUtil.getString("language", "es").equals("es")){
            idioma = "castellano";
        }
        if(PreferenceUtil.getString("language", "ja").equals("ja")){
            idioma = "valencia";
        }
        if(PreferenceUtil.getString("language", "en").equals("en")){
            idioma = "ingles";
        }
        if(PreferenceUtil.getString("language", "fr").equals("fr")){
            idioma = "frances";
        }
        if(PreferenceUtil.getString("language", "de").equals("de")){
            idioma = "aleman";
        }


        mListView = findViewById(R.id.listview_categorias_actividades);

        imgbutton_back = findViewById(R.id.imgbutton_back);
        // Stops the banner task and drops queued posts before finishing, so no banner fetch starts
        // for a closing screen.
        imgbutton_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                task_banner.cancel();
                handler.removeCallbacksAndMessages(null);
                finish();
            }
        });

        img_banner_footer = findViewById(R.id.img_banner_footer);
        img_banner_footer.setClickable(true);
        img_banner_footer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the details of whatever id_banner holds when the task runs, which the
                // rotation task may have changed since onCreate.
                new Screen_actividades.MyAsyncClass_click_banner_detalles(Screen_actividades.this).execute();
            }
        });

        // The adapter is attached only when this load finishes, so until then the list has no
        // items to tap.
        new Screen_actividades.MyAsyncClass_cargar_lista_categorias_empresas(this).execute();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored in the field because MyAsyncClass_click_categoria_deportes copies
                // id_categoria_deportes when it is constructed inside click_item_listview.
                id_categoria_deportes = ((ListviewItems_deportes) listViewAdapter.getItem(position)).getId();
                String nombre =  ((ListviewItems_deportes) listViewAdapter.getItem(position)).getNombre();
                String seccion_click = ((ListviewItems_deportes) listViewAdapter.getItem(position)).getNombreInterno();
                String web = ((ListviewItems_deportes) listViewAdapter.getItem(position)).getWeb();
                String id_comercio = ((ListviewItems_deportes) listViewAdapter.getItem(position)).getIdComercio();
                click_item_listview(id_categoria_deportes, nombre, seccion_click, web, id_comercio);
            }
        });
    }

    /**
     * Logs the click and routes by the item's internal section name: three names open fixed
     * screens, "deporte_local" fetches a business by id_comercio_click and opens its details, and
     * any other name opens the item's web link. For example, a tap on an item with nombre_interno
     * "reserva_pistas_gimnasios" and name "Pistas" opens the company list with tipo_empresa
     * "deporte" and title "Pistas".
     */
    public void click_item_listview(String id_categoria, String nombre, String seccion_click, String web, String id_comercio_click){

        // These fields are copied by the background tasks when they are created, so they must be
        // set before any task below is created.
        this.seccion_click = seccion_click;
        this.id_comercio_click = id_comercio_click;

        // Started before the branch below, so every tap is logged whichever route it takes.
        new Screen_actividades.MyAsyncClass_click_categoria_deportes(this).execute();

        if(seccion_click.equals("itinerarios_saludables")){
            Intent newIntent = new Intent(this, Screen_rutas_deportivas.class);
            startActivity(newIntent);
        } else if(seccion_click.equals("reserva_pistas_gimnasios")){

            Intent miIntent = new Intent(this,  Screen_empresas_por_categoria.class);
            miIntent.putExtra("tipo_empresa", "deporte");
            miIntent.putExtra("tipo_empresa_title", nombre);      // titulo de la pagina para la app
            startActivity(miIntent);

        } else if(seccion_click.equals("eventos_deportivos")){
            Intent newIntent = new Intent(this, Screen_eventos_deportes.class);
            startActivity(newIntent);
        }else if(seccion_click.equals("deporte_local")){
            // No screen opens here; the task opens the detail screen after its fetch, or shows a
            // toast on failure.
            new Screen_actividades.MyAsyncClass_click_deporte_comercio(this).execute();
        } else {
            // Any unmatched section name ends here; a null web makes abrir_Web use its fixed
            // fallback page.
            abrir_Web(web);
        }
    }

    /**
     * Called on the main thread by the timer's posted runnable; each call starts a new fetch, so a
     * slow response can overlap the next tick.
     */
    public void cambiar_imagen_banner(){
        new Screen_actividades.MyAsyncClass_cambiar_banner(this).execute();
    }

    /**
     * The annotation lets JavaScript call this method if the activity is added to a WebView as a
     * JavaScript interface.
     */
    @JavascriptInterface
    public void abrir_Web(String web) {

        // Only null is replaced; an empty string is still parsed and launched.
        if(web == null){
            web = "https://www.facebook.com/examplevenue/";
        }

        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(web));
        // When no installed app handles the URI, the exception is logged and the tap does nothing.
        try {
            startActivity(myIntent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "No handler for link: " + web, e);
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling with the same cleanup as the back button, then
        // finishes.
        task_banner.cancel();
        handler.removeCallbacksAndMessages(null);
        finish();
    }

    /**
     * Maps the code to a Locale, with "es" and any unknown code using the device default, updates
     * the resources' configuration, then stores the code. Strings looked up afterwards, such as
     * the progress dialog text, resolve against the new locale.
     */
    protected void switchLanguage(String language) {
        Resources resources = this.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        if (language.equals("en")) {
            configuration.locale = Locale.ENGLISH;
        } else if (language.equals("fr")) {
            configuration.locale = Locale.FRANCE;
        } else if (language.equals("it")) {
            configuration.locale = Locale.ITALIAN;
        }  else if (language.equals("de")) {
            configuration.locale = Locale.GERMAN;
        } else if (language.equals("ja")) {
            configuration.locale = Locale.JAPAN;
        } else if (language.equals("es")) {
            configuration.locale = Locale.getDefault();
        }else {
            configuration.locale = Locale.getDefault();
        }
        resources.updateConfiguration(configuration, displayMetrics);
        PreferenceUtil.commitString("language", language);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh task is needed on each resume because onPause cancels the previous one, and a
        // cancelled TimerTask cannot be scheduled again.
        task_banner = new TimerTask() {
            public void run() {
                // The timer runs on its own thread, so the work is posted to the main-thread
                // handler, where cambiar_imagen_banner can start an AsyncTask whose result updates
                // the view.
                handler.post(new Runnable() {
                    public void run() {
                        try{
                            cambiar_imagen_banner();
                        }
                        catch (Exception e) {
                            Log.e("error", e.getMessage());
                        }
                    }
                });
            }
        };

        // cambiamos la imagen del banner del footer cada 8 segundos
         timer.schedule(task_banner, 0, 8000);
    }

    /**
     * Cancelling the task and clearing queued runnables stops rotation while hidden; the Timer
     * itself stays alive for the next onResume to reuse.
     */
    public void onPause() {
        super.onPause();
        task_banner.cancel();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the timer's thread; this happens here, not in onPause, so onResume can keep
        // scheduling on the same timer.
        timer.cancel();
    }


    /**
     * Fetches the properties of the business linked to id_banner in the current language and opens
     * the detail screen with them as extras, or shows the error in a toast.
     */
    private class MyAsyncClass_click_banner_detalles extends AsyncTask<Void, Void, Void> {
        Context context;
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
        private String id, categoria, nombre_empresa, telefono, web, imagen, lat, lon, descripcion, direccion, video_name_file, slider_imagenes, correo;
        private String error;

        public MyAsyncClass_click_banner_detalles(Context context) {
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
        protected Void doInBackground(Void... nada) {
            try {
                URL url_geometry_features;
                // id_banner is read when the task runs, so it reflects the latest successful
                // banner rotation.
                url_geometry_features = new URL(Utils.servidor_url + "geojson_click_banner_idioma/?gid=" + id_banner + "&layer=" + idioma);
                httpresponse_geometry_features = Utils.HttpResponse(url_geometry_features);
                String s = httpresponse_geometry_features.toString();
                // Strips a "u" in front of a single quote, so u'abc' becomes 'abc', which org.json
                // accepts as a single-quoted string. The replace skips a "u'" that follows a
                // letter, digit or underscore.
                s = s.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                JSONObject jObject;

                try {
                    jObject = new JSONObject(s);
                    JSONArray jArray = jObject.optJSONArray("features");

                    // A missing "features" array leaves jArray null. The loop then throws into the
                    // outer catch, which records the error, and onPostExecute shows it instead of
                    // opening the detail screen. With several features, only the last one's values
                    // are kept.
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        JSONObject properties = json_data.getJSONObject("properties");

                        id = properties.optString("id");
                        categoria = properties.optString("categoria");
                        String categoria_2 = properties.optString("categoria_2");
                        // Both parts are joined only when categoria_2 is not empty, so an empty one
                        // leaves just "a".
                        if (!categoria_2.isEmpty()) categoria = categoria + ", " + categoria_2;      // juntamos ambas cadenas que pueden contener texto en diferentes idiomas
                        nombre_empresa = properties.optString("nombre");
                        telefono = properties.optString("telefono");
                        web = properties.optString("web");
                        imagen = properties.optString("imagen");
                        // st_x and st_y are stored as lat and lon as given, without conversion.
                        lat = properties.optString("st_x");
                        lon = properties.optString("st_y");
                        descripcion = properties.optString("descripcion");
                        direccion = properties.optString("direccion");
                        video_name_file = properties.optString("video");

                        slider_imagenes = properties.optString("slider_imagenes");

                        correo = properties.optString("correo");

                    }
                } catch (JSONException e) {
                    // Recording the parse failure makes onPostExecute show it instead of opening
                    // the detail screen.
                    error = "Error" + e.toString();
                }

            } catch (Exception e) {
                error = "Error" + e.toString();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            // The dialog is dismissed on both paths; with an error no screen opens.
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }

            // Every extra is a String; fields left unset because features was empty are sent as
            // null.
            Intent miIntent = new Intent(Screen_actividades.this, Screen_empresa_detalles.class);
            miIntent.putExtra("id_empresa", id);
            miIntent.putExtra("categoria", categoria);
            miIntent.putExtra("nombre_empresa", nombre_empresa);
            miIntent.putExtra("telefono", telefono);
            miIntent.putExtra("web", web);
            miIntent.putExtra("imagen", imagen);
            miIntent.putExtra("lat", lat);
            miIntent.putExtra("lon", lon);
            miIntent.putExtra("descripcion", descripcion);
            miIntent.putExtra("direccion", direccion);
            miIntent.putExtra("video_name_file", video_name_file);

            miIntent.putExtra("slider_imagenes", slider_imagenes);

            miIntent.putExtra("correo", correo);
            startActivity(miIntent);

        }
    }   // click banner

    /**
     * Records a banner click on the server, then opens the link: the whole response body becomes
     * web_banner, and if the request fails the previous web_banner is opened.
     */
    private class MyAsyncClass_click_banner extends AsyncTask<Void, Void, Void> {
        Context context;

        StringBuilder httpresponse_geometry_features;

        public MyAsyncClass_click_banner(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... nada) {
            try {
                URL url_geometry_features;
                url_geometry_features = new URL(Utils.servidor_url + "insertar_clicks/?gid=" + id_banner + "&layer=empresa_banner&namegps=empresa");
                httpresponse_geometry_features = Utils.HttpResponse(url_geometry_features);
                String s = httpresponse_geometry_features.toString();

                // The response text is used verbatim as the link.
                web_banner = s;
            } catch (Exception e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread after the request finishes, so the view intent starts from
            // the UI thread.
            abrir_Web(web_banner);
        }
    }   // click banner

    /**
     * Fetches the next banner as one comma-separated line of id, image name and link, and loads
     * the image into the footer.
     */
    private class MyAsyncClass_cambiar_banner extends AsyncTask<Void, Void, Void> {
        Context context;
        StringBuilder httpresponse_geometry_features;

        public MyAsyncClass_cambiar_banner(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... nada) {
            try {
                URL url_geometry_features;
                // NOTA si dividimos por el caracter "," se rompe la web, ya que se la separa tambien
                url_geometry_features = new URL(Utils.servidor_url + "geojson_cambiar_banner");
                httpresponse_geometry_features = Utils.HttpResponse(url_geometry_features);

                String banner_info = httpresponse_geometry_features.toString();
                // The limit of 3 keeps commas inside the link. For "7,verano,p,q" this gives id
                // "7", image "verano" and link "p,q".
                String[] arrSplit = banner_info.split(",", 3);   // maximo 3 partes
                // Index 2 is read first, so a response with fewer than three parts throws before
                // any field changes and the previous banner stays.
                web_banner = arrSplit[2];
                id_banner = arrSplit[0];
                imagen_banner = arrSplit[1];

                // A name without ".jpg" gets ".png" appended, so "verano" becomes "verano.png"
                // while "verano.jpg" is kept.
                if(!imagen_banner.contains(".jpg")){
                    imagen_banner = imagen_banner + ".png";
                }

            } catch (Exception e) {
                // Failures are only logged; onPostExecute still runs and reloads the current
                // imagen_banner.
                Log.e(TAG, "cambiar banner", e);
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Picasso loads the image asynchronously into the footer view and replaces the shown
            // image when it arrives.
            Picasso.get().load("https://geo.example/static_peniscola/img/banner/" + imagen_banner).into(img_banner_footer);
        }
    }   // cambiar_imagen_banner

    /**
     * Sends a click record for the tapped section to the server behind a progress dialog; the
     * response and any error are discarded.
     */
    private class MyAsyncClass_click_categoria_deportes extends AsyncTask<Void, Void, Void> {
        Context context;
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
        /**
         * Initialised when the task is constructed, so it holds the id stored by the tap that
         * created it, even if a later tap changes the field.
         */
        String id_categoria = id_categoria_deportes;

        public MyAsyncClass_click_categoria_deportes(Context context) {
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
        protected Void doInBackground(Void... nada) {
            try {
                URL url_geometry_features;
                url_geometry_features = new URL(Utils.servidor_url + "insertar_clicks/?gid=" + id_categoria + "&layer=seccion_actividades&namegps=menu");
                httpresponse_geometry_features = Utils.HttpResponse(url_geometry_features);

                httpresponse_geometry_features.toString();

            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Only closes the dialog; navigation was already started by click_item_listview.
            pDialog.dismiss();
        }
    }   // click categoria deportes

    /**
     * Loads the sections for the current language into mItemList, then attaches the adapter that
     * fills the list view.
     */
    private class MyAsyncClass_cargar_lista_categorias_empresas extends AsyncTask<Void, Void, Void> {
        Context context;
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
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
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... nada) {
            try {
                URL url_geometry_features;

                url_geometry_features = new URL(Utils.servidor_url + "geojson_actividades_idioma/?layer=" + idioma);
                httpresponse_geometry_features = Utils.HttpResponse(url_geometry_features);

                String s = httpresponse_geometry_features.toString();

                // Same u' stripping as in the banner-detail task.
                s = s.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                JSONObject jObject;

                try {
                    jObject = new JSONObject(s);
                    JSONArray jArray = jObject.optJSONArray("features");

                    // Items are appended one by one, so a failure part way keeps those already
                    // added: if the third of five features lacks "properties", the first two still
                    // reach the adapter. A missing features array throws at jArray.length() into
                    // the outer catch.
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        JSONObject properties = json_data.getJSONObject("properties");

                        String id = properties.optString("id");
                        String imagen = properties.optString("imagen");
                        String nombre = properties.optString("nombre");
                        String nombre_interno = properties.optString("nombre_interno");
                        String web = properties.optString("web");
                        String id_comercio = properties.optString("id_comercio");

                        // cargamos en la lista de objetos que necesita el adapter

                        ListviewItems_deportes mItems = new ListviewItems_deportes(id, imagen, nombre, nombre_interno, web, id_comercio);
                        // mItemList is filled on the background thread and read only in
                        // onPostExecute, which runs after doInBackground has returned.
                        mItemList.add(mItems);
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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            // Unlike the detail tasks, an error does not return early: the adapter is still built
            // from whatever items were loaded, possibly none.
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }

            // The list's click handler reads items through listViewAdapter, so taps resolve to
            // items only after this assignment.
            listViewAdapter = new ListViewAdapter_actividades(Screen_actividades.this, mItemList);
            mListView.setAdapter(listViewAdapter);
            listViewAdapter.notifyDataSetChanged();
        }
    }       // cargar_lista_categorias_empresas


    /**
     * Works like the banner-detail task but looks the business up by the id_comercio of the tapped
     * "deporte_local" item, then opens the detail screen or shows the error.
     */
    private class MyAsyncClass_click_deporte_comercio extends AsyncTask<Void, Void, Void> {
        Context context;
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
        private String id, categoria, nombre_empresa, telefono, web, imagen, lat, lon, descripcion, direccion, video_name_file, slider_imagenes, correo;
        private String error;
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
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... nada) {
            try {
                URL url_geometry_features;

                // Uses the business id from the tapped item, copied when this task was created.
                url_geometry_features = new URL(Utils.servidor_url + "geojson_deportes_comercio_idioma/?gid=" + id_comercio + "&layer=" + idioma);
                httpresponse_geometry_features = Utils.HttpResponse(url_geometry_features);
                String s = httpresponse_geometry_features.toString();
                s = s.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                JSONObject jObject;

                try {
                    jObject = new JSONObject(s);
                    JSONArray jArray = jObject.optJSONArray("features");

                    // As in the banner-detail task, only the last feature's values survive, and an
                    // empty features array leaves every field null without raising an error.
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        JSONObject properties = json_data.getJSONObject("properties");

                        id = properties.optString("id");
                        categoria = properties.optString("categoria");
                        String categoria_2 = properties.optString("categoria_2");
                        if (!categoria_2.isEmpty()) categoria = categoria + ", " + categoria_2;      // juntamos ambas cadenas que pueden contener texto en diferentes idiomas
                        nombre_empresa = properties.optString("nombre");
                        telefono = properties.optString("telefono");
                        web = properties.optString("web");
                        imagen = properties.optString("imagen");
                        lat = properties.optString("st_x");
                        lon = properties.optString("st_y");
                        descripcion = properties.optString("descripcion");
                        direccion = properties.optString("direccion");
                        video_name_file = properties.optString("video");

                        slider_imagenes = properties.optString("slider_imagenes");

                        correo = properties.optString("correo");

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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }

            // The extras use the same keys as the banner-detail task, so Screen_empresa_detalles
            // receives the same set of values from both entry points.
            Intent miIntent = new Intent(Screen_actividades.this, Screen_empresa_detalles.class);
            miIntent.putExtra("id_empresa", id);
            miIntent.putExtra("categoria", categoria);
            miIntent.putExtra("nombre_empresa", nombre_empresa);
            miIntent.putExtra("telefono", telefono);
            miIntent.putExtra("web", web);
            miIntent.putExtra("imagen", imagen);
            miIntent.putExtra("lat", lat);
            miIntent.putExtra("lon", lon);
            miIntent.putExtra("descripcion", descripcion);
            miIntent.putExtra("direccion", direccion);
            miIntent.putExtra("video_name_file", video_name_file);

            miIntent.putExtra("slider_imagenes", slider_imagenes);

            miIntent.putExtra("correo", correo);
            startActivity(miIntent);

        }
    }

}
