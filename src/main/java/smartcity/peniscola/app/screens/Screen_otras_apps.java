/*
 * Shows a list of entries fetched from the server, sends each tap to an in-app screen, a detail
 * fetch or a browser, and rotates a footer banner. onCreate picks a language name for server
 * queries, loads an AdMob ad, and starts one background task that parses a GeoJSON-like feature
 * list into mItemList and binds it to the ListView. A tap records a click on the server and then
 * routes by the item's internal section name. Between onResume and onPause, a Timer posts to the
 * main-thread Handler every 8 seconds to fetch the current banner id, image and link. Tapping the
 * banner fetches that banner's details and opens the detail screen.
 */
package smartcity.peniscola.app.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import smartcity.peniscola.app.R;
import smartcity.peniscola.app.utils.ListViewAdapter_otras_apps;
import smartcity.peniscola.app.utils.ListviewItems_deportes;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

public class Screen_otras_apps extends Activity {

    private static final String TAG = "MainActivity";
    private AdView mAdView;

    private List<String> list;

    private static boolean run = true;

    //banners
    private ImageView img_banner_footer;
    /**
     * One Timer lives for the whole activity and is cancelled only in onDestroy. A new task is
     * scheduled on it in each onResume, because a TimerTask that onPause cancelled cannot be
     * scheduled again.
     */
    private Timer timer = new Timer();
    private TimerTask task_banner;
    /**
     * Created on the main thread with the activity, so runnables posted here from the Timer thread
     * or from doInBackground run on the UI thread. The back and pause paths clear it with
     * removeCallbacksAndMessages(null).
     */
    private final Handler handler = new Handler();
    /**
     * web_banner, imagen_banner and id_banner hold defaults until the first banner fetch succeeds.
     * MyAsyncClass_cambiar_banner then overwrites all three, and id_banner is the value a banner
     * tap sends to the detail query.
     */
    private String web_banner = "https://www.facebook.com/example.app/";
    private String imagen_banner = "16_02_2019.jpg";
    private String random_img_banner_name;
    private Random rand;
    private String id_banner = "1";

    //lista cat
    private ListView mListView;
    /**
     * Filled on the background thread by the list loader and only handed to the adapter
     * afterwards, in onPostExecute. Nothing here clears it, so any load appends to what is already
     * there.
     */
    private List<ListviewItems_deportes> mItemList = new ArrayList<>();
    private ListViewAdapter_otras_apps listViewAdapter;
    private ImageView imgbutton_back;

    /**
     * These three fields hold click state. The AsyncTask subclasses copy id_categoria_deportes and
     * id_comercio_click in their field initializers, so each must be set before its task is
     * constructed.
     */
    private String id_categoria_deportes;
    private String seccion_click;
    private String id_comercio_click;

    private boolean entrar_desfiles = false;

    /**
     * Language name sent as the layer parameter of the commerce and banner detail queries. It
     * starts as castellano and onCreate may replace it.
     */
    private String idioma = "castellano";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_cultura_patrimoni);

        mAdView = (AdView) findViewById(R.id.adView);

        // The ad loads asynchronously; nothing here waits for it or reacts to its outcome.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);

        // Each test reads the stored language with its own default and assigns on a match, so a
        // later match overrides an earlier one. For example, a stored "fr" matches only the fourth
        // test and gives frances.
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

        mListView = findViewById(R.id.listview_categorias_actividades);
        imgbutton_back = findViewById(R.id.imgbutton_back);
        TextView txt_title = findViewById(R.id.txt_title_fiestas);
        // The title view of the inflated layout is set from this section's string resource.
        txt_title.setText(getResources().getString(R.string.seccion_otras_apps));

        // Cancels the banner task and drops pending banner posts before finishing, so no banner
        // refresh starts for a closing screen. task_banner is set in onResume, which runs before
        // any click can arrive.
        imgbutton_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                task_banner.cancel();
                handler.removeCallbacksAndMessages(null);
                finish();
            }
        });

        //accion click banner
        img_banner_footer = findViewById(R.id.img_banner_footer);
        img_banner_footer.setClickable(true);

        // Each tap starts a detail fetch for whatever id_banner the most recent successful banner
        // refresh stored.
        img_banner_footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MyAsyncClass_click_banner_detalles(Screen_otras_apps.this).execute();
            }
        });

        // Runs once per onCreate. The list has no rows until this task's onPostExecute sets the
        // adapter, so no item click can reach listViewAdapter before then.
        new MyAsyncClass_cargar_lista_categorias_empresas(Screen_otras_apps.this).execute();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // All five values come from the tapped row item. The category id goes into a field
                // because the click-tracking task reads it from there.
                id_categoria_deportes = ((ListviewItems_deportes) listViewAdapter.getItem(position)).getId();
                String nombre_categoria_deportes = ((ListviewItems_deportes) listViewAdapter.getItem(position)).getNombre();
                String seccion = ((ListviewItems_deportes) listViewAdapter.getItem(position)).getNombreInterno();
                String web_empresa = ((ListviewItems_deportes) listViewAdapter.getItem(position)).getWeb();
                String ids_comercio = ((ListviewItems_deportes) listViewAdapter.getItem(position)).getIdComercio();

                click_item_listview(id_categoria_deportes, nombre_categoria_deportes, seccion, web_empresa, ids_comercio);

            }
        });
    }

    /**
     * Records the tap with the server, then routes on the section name. Three fixed values open
     * in-app screens, deporte_local fetches the linked commerce and opens its details, and any
     * other value opens the item's web link. The tracking request and the navigation run
     * independently, so navigation does not wait for the click request to finish.
     */
    public void click_item_listview(String id_categoria, String nombre, String seccion, String web, String id_comercio){

        // Stored first because MyAsyncClass_click_deporte_comercio copies id_comercio_click when
        // it is constructed further down.
        seccion_click = seccion;
        id_comercio_click = id_comercio;
        // Copies id_categoria_deportes, which the list click listener set just before this call.
        new MyAsyncClass_click_categoria_deportes(Screen_otras_apps.this).execute();

        if(seccion.equals("itinerarios_saludables")){
            startActivity(new Intent(Screen_otras_apps.this, Screen_rutas_deportivas.class));

        }else if(seccion.equals("reserva_pistas_gimnasios")){
            // Opens the company list screen with tipo_empresa set to deporte and the tapped item's
            // name as its title.
            Intent intent_cat_empresas = new Intent(Screen_otras_apps.this, Screen_empresas_por_categoria.class);
            intent_cat_empresas.putExtra("tipo_empresa", "deporte");
            intent_cat_empresas.putExtra("tipo_empresa_title", nombre);
            startActivity(intent_cat_empresas);

        }else if(seccion.equals("eventos_deportivos")){
            startActivity(new Intent(Screen_otras_apps.this, Screen_eventos_deportes.class));

        }else if(seccion.equals("deporte_local")){
            new MyAsyncClass_click_deporte_comercio(Screen_otras_apps.this).execute();

        }else{
            abrir_Web(web);
        }
    }

    /**
     * Called on the main thread from the Handler post, which is where this AsyncTask is created
     * and executed.
     */
    public void cambiar_imagen_banner(){
        new MyAsyncClass_cambiar_banner(Screen_otras_apps.this).execute();
    }

    /**
     * Opens the link with an ACTION_VIEW intent. A null or empty link falls back to a fixed page,
     * so an item without a web value still opens something.
     */
    @JavascriptInterface
    public void abrir_Web(String web)
    {
        if(web == null || web.isEmpty()){
            web = "https://www.facebook.com/example.venue/";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(web));
        startActivity(intent);
    }

    /**
     * Same teardown as the back button: cancel the current banner task, drop pending posts, then
     * finish.
     */
    @Override
    public void onBackPressed() {

        task_banner.cancel();
        handler.removeCallbacksAndMessages(null);
        finish();

    }

    /**
     * A fresh TimerTask is built on every resume. With delay 0 and period 8000 ms, the banner
     * refreshes at once and then every 8 seconds, for example at 0, 8 and 16 seconds after resume.
     */
    @Override
    public void onResume(){

        super.onResume();

        //ejecutar cada 8 segundos
        task_banner = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread. Posting to the Handler moves the
                // banner refresh onto the UI thread, where the AsyncTask is started.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            cambiar_imagen_banner();
                        } catch (Exception e) {
                            Log.e("error", e.getMessage());
                        }
                    }
                });
            }
        };

        timer.schedule(task_banner, 0, 8000);

    }

    @Override
    public void onPause(){
        super.onPause();

        // Stops refreshing while the screen is not in the foreground; onResume creates and
        // schedules a new task.
        task_banner.cancel();
        handler.removeCallbacksAndMessages(null);

    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Ends the Timer thread, so no task can be scheduled on it after this point.
        timer.cancel();
    }

    /**
     * Fetches the current banner as one comma-separated line and shows its image in the footer.
     * The three parsed values go into activity fields. They are written on the background thread
     * and read later on the main thread by onPostExecute and by the banner-click task.
     */
    private class MyAsyncClass_cambiar_banner extends AsyncTask<Void, Void, Void> {
        Context context;
        StringBuilder httpresponse_geometry_features;

        public MyAsyncClass_cambiar_banner(Context context){
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {

            //Connect to server
            try {
                URL url = new URL(Utils.servidor_url + "geojson_cambiar_banner");
                httpresponse_geometry_features = Utils.HttpResponse(url);

                // A limit of 3 splits on the first two commas only, so a link that contains commas
                // stays whole in partes[2]. For example, "4,verano,page,1" gives id 4, image
                // verano and link "page,1". Fewer than three parts returns early and leaves all
                // three fields unchanged.
                String partes[] = httpresponse_geometry_features.toString().split(",", 3);
                if (partes.length < 3) {
                    return null;
                }

                id_banner = partes[0];
                imagen_banner = partes[1];
                web_banner = partes[2];

                // A name without .jpg gets .png appended, so verano becomes verano.png while
                // summer.jpg stays as it is.
                if(!imagen_banner.contains(".jpg")){
                    imagen_banner = imagen_banner + ".png";
                }

            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Runs whether or not the fetch succeeded. After a failure, imagen_banner still holds
            // the previous or default name, so that image is loaded again.
            Picasso.get().load("https://banners.example/static_peniscola/img/banner/"+imagen_banner).into(img_banner_footer);

        }
    }

    /**
     * Loads the item list: shows a cancelable spinner, parses each feature's properties into a row
     * item on the background thread, then binds the list on the main thread.
     */
    private class MyAsyncClass_cargar_lista_categorias_empresas extends AsyncTask<Void, Void, Void> {
        Context context;
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;

        public MyAsyncClass_cargar_lista_categorias_empresas(Context context){
            this.context = context;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            pDialog = new ProgressDialog(context);
            // Cancelable, so the user can hide the spinner while the fetch continues;
            // onPostExecute still calls dismiss.
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();

        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {


            //Connect to server
            try {
                URL url = new URL(Utils.servidor_url + "geojson_otras_apps");
                httpresponse_geometry_features = Utils.HttpResponse(url);

                //Parsing json data
                String respuesta = httpresponse_geometry_features.toString();
                // Replaces u' only where no letter precedes it, as in Python-style prefixes. For example,
                // {'a': u'x'} becomes {'a': 'x'}.
                respuesta = respuesta.replaceAll("(?<!\\p{L})u'", "'");
                try {

                    JSONObject jsonRespuesta = new JSONObject(respuesta);
                    // optJSONArray returns null when features is missing or is not an array. Then
                    // length() throws, and the outer catch ends the load with no rows added.
                    JSONArray jsonarray_features = jsonRespuesta.optJSONArray("features");

                    for (int i = 0; i < jsonarray_features.length(); i++) {

                        JSONObject object      = jsonarray_features.getJSONObject(i);
                        // getJSONObject throws when a feature has no properties object, which ends
                        // the loop; rows already added stay in the list.
                        JSONObject jsonRespuesta_properties = object.getJSONObject("properties");

                        //set fields
                        String id_deporte = jsonRespuesta_properties.optString("id");
                        String imagen = jsonRespuesta_properties.optString("imagen");
                        String nombre = jsonRespuesta_properties.optString("nombre");
                        String nombre_interno = jsonRespuesta_properties.optString("nombre_interno");
                        String web = jsonRespuesta_properties.optString("web");
                        String ids_comercios = jsonRespuesta_properties.optString("id_comercio");

                        ListviewItems_deportes mItem = new ListviewItems_deportes(id_deporte, imagen, nombre, nombre_interno, web, ids_comercios);

                        //add the object itself
                        mItemList.add(mItem);

                    }
                } catch (JSONException e) {
                    final String mensaje = "Error" + e.toString();
                    // A Toast must be shown from the UI thread, so the parse error is posted
                    // through the Handler instead of being shown directly from doInBackground.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The dialog is dismissed before binding. The adapter is built even when nothing was
            // parsed, which gives an empty list.
            pDialog.dismiss();

            //add items to the listview
            listViewAdapter = new ListViewAdapter_otras_apps(Screen_otras_apps.this, mItemList);

            mListView.setAdapter(listViewAdapter);

            listViewAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Reports a tap on a list item to the server's click endpoint, with the tapped category id as
     * gid. It shows the same cancelable spinner as the loaders and does nothing with the response
     * or with a failure. The dialog is dismissed in every case.
     */
    private class MyAsyncClass_click_categoria_deportes extends AsyncTask<Void, Void, Void> {
        Context context;
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;

        /**
         * Copied when the task is constructed on the main thread, so a later tap that changes
         * id_categoria_deportes does not alter this request.
         */
        String categoria_deportes = id_categoria_deportes;

        public MyAsyncClass_click_categoria_deportes(Context context){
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
        protected Void doInBackground(Void... params) {


            //Connect to server
            try {
                URL url = new URL(Utils.servidor_url + "insertar_clicks/?gid="+categoria_deportes+"&layer=seccion_otras_apps&namegps=menu");
                httpresponse_geometry_features = Utils.HttpResponse(url);
                String respuesta = httpresponse_geometry_features.toString();
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
        }
    }

    /**
     * Looks up the commerce linked to a deporte_local item in the current language and opens its
     * detail screen with the fetched fields as extras.
     */
    private class MyAsyncClass_click_deporte_comercio extends AsyncTask<Void, Void, Void> {
        Context context;
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;

        String id;
        String categoria;
        String nombre_empresa;
        String telefono;
        String web;
        String imagen;
        String lat;
        String lon;
        String descripcion;
        String direccion;
        String video_name_file;
        String correo;
        String slider_imagenes;
        String error;

        /**
         * Taken from id_comercio_click at construction; click_item_listview sets that field before
         * creating this task.
         */
        String id_comercio = id_comercio_click;

        public MyAsyncClass_click_deporte_comercio(Context context){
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
        protected Void doInBackground(Void... params) {


            //Connect to server
            try {
                URL url = new URL(Utils.servidor_url + "geojson_deportes_comercio_idioma/?gid="+id_comercio+"&layer="+idioma);
                httpresponse_geometry_features = Utils.HttpResponse(url);

                //Parsing json data
                String respuesta = httpresponse_geometry_features.toString();
                // Here u' is kept after a letter, a digit or an underscore. So "_u'" and "2u'" are
                // untouched, while {'a': u'x'} still becomes {'a': 'x'}. The list loader's pattern
                // only checks for a preceding letter.
                respuesta = respuesta.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                String categoria_2 = "";
                try {

                    JSONObject jsonRespuesta = new JSONObject(respuesta);
                    JSONArray jsonarray_features = jsonRespuesta.optJSONArray("features");

                    // Each feature overwrites the same fields, so when several arrive the last
                    // feature's values are the ones passed on.
                    for (int i = 0; i < jsonarray_features.length(); i++) {

                        JSONObject object      = jsonarray_features.getJSONObject(i);
                        JSONObject jsonRespuesta_properties = object.getJSONObject("properties");

                        //set fields
                        id = jsonRespuesta_properties.optString("id");
                        categoria = jsonRespuesta_properties.optString("categoria");
                        categoria_2 = jsonRespuesta_properties.optString("categoria_2");
                        // Joins the two categories. A missing categoria_2 reads as "", so "Golf"
                        // stays just "Golf".
                        if (!categoria_2.isEmpty()) categoria = categoria + ", " + categoria_2;
                        nombre_empresa = jsonRespuesta_properties.optString("nombre");
                        telefono = jsonRespuesta_properties.optString("telefono");
                        web = jsonRespuesta_properties.optString("web");
                        imagen = jsonRespuesta_properties.optString("imagen");
                        lat = jsonRespuesta_properties.optString("st_x");
                        lon = jsonRespuesta_properties.optString("st_y");
                        descripcion = jsonRespuesta_properties.optString("descripcion");
                        direccion = jsonRespuesta_properties.optString("direccion");
                        video_name_file = jsonRespuesta_properties.optString("video");
                        slider_imagenes = jsonRespuesta_properties.optString("slider_imagenes");
                        correo = jsonRespuesta_properties.optString("correo");
                    }

                } catch (JSONException e) {
                    // Both a parse failure and any other failure set error, which onPostExecute
                    // checks before it builds the intent.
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

            // Started only when the request succeeded; otherwise the error is shown.
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }
            // Each fetched value, the coordinates included, is sent as a String extra.
            Intent intent_detalles = new Intent(Screen_otras_apps.this, Screen_empresa_detalles.class);
            intent_detalles.putExtra("id_empresa", id);
            intent_detalles.putExtra("categoria", categoria);
            intent_detalles.putExtra("nombre_empresa", nombre_empresa);
            intent_detalles.putExtra("telefono", telefono);
            intent_detalles.putExtra("web", web);
            intent_detalles.putExtra("imagen", imagen);
            intent_detalles.putExtra("lat", lat);
            intent_detalles.putExtra("lon", lon);
            intent_detalles.putExtra("descripcion", descripcion);
            intent_detalles.putExtra("direccion", direccion);
            intent_detalles.putExtra("video_name_file", video_name_file);
            intent_detalles.putExtra("slider_imagenes", slider_imagenes);
            intent_detalles.putExtra("correo", correo);

            startActivity(intent_detalles);

        }
    }

    /**
     * Performs the same fetch and navigation as the commerce lookup, but keyed by id_banner, so a
     * banner tap opens the details of the banner most recently fetched.
     */
    private class MyAsyncClass_click_banner_detalles extends AsyncTask<Void, Void, Void> {
        Context context;
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;

        String id;
        String categoria;
        String nombre_empresa;
        String telefono;
        String web;
        String imagen;
        String lat;
        String lon;
        String descripcion;
        String direccion;
        String video_name_file;
        String correo;
        String slider_imagenes;
        String error;

        public MyAsyncClass_click_banner_detalles(Context context){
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
        protected Void doInBackground(Void... params) {

            //Connect to server
            try {
                // id_banner and idioma are read when doInBackground runs, not when the task is
                // constructed, so a banner refresh that finishes in between changes which banner
                // is queried.
                URL url = new URL(Utils.servidor_url + "geojson_click_banner_idioma/?gid="+id_banner+"&layer="+idioma);
                httpresponse_geometry_features = Utils.HttpResponse(url);

                //Parsing json data
                String respuesta = httpresponse_geometry_features.toString();
                respuesta = respuesta.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                String categoria_2 = "";
                try {

                    JSONObject jsonRespuesta = new JSONObject(respuesta);
                    JSONArray jsonarray_features = jsonRespuesta.optJSONArray("features");

                    // As in the commerce lookup, the last feature's values overwrite any earlier
                    // ones.
                    for (int i = 0; i < jsonarray_features.length(); i++) {

                        JSONObject object      = jsonarray_features.getJSONObject(i);
                        JSONObject jsonRespuesta_properties = object.getJSONObject("properties");

                        //set fields
                        id = jsonRespuesta_properties.optString("id");
                        categoria = jsonRespuesta_properties.optString("categoria");
                        categoria_2 = jsonRespuesta_properties.optString("categoria_2");
                        // Same join as for a commerce: "Playa" with no categoria_2 stays just
                        // "Playa".
                        if (!categoria_2.isEmpty()) categoria = categoria + ", " + categoria_2;
                        nombre_empresa = jsonRespuesta_properties.optString("nombre");
                        telefono = jsonRespuesta_properties.optString("telefono");
                        web = jsonRespuesta_properties.optString("web");
                        imagen = jsonRespuesta_properties.optString("imagen");
                        lat = jsonRespuesta_properties.optString("st_x");
                        lon = jsonRespuesta_properties.optString("st_y");
                        descripcion = jsonRespuesta_properties.optString("descripcion");
                        direccion = jsonRespuesta_properties.optString("direccion");
                        video_name_file = jsonRespuesta_properties.optString("video");
                        slider_imagenes = jsonRespuesta_properties.optString("slider_imagenes");
                        correo = jsonRespuesta_properties.optString("correo");
                    }

                } catch (JSONException e) {
                    error = "Error" + e.toString();
                }
            } catch (Exception e) {
                // A network failure, or a missing features array making length() throw, lands here
                // and becomes the Toast text in onPostExecute.
                error = "Error" + e.toString();
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            pDialog.dismiss();

            // Opened only when the fetch succeeded; otherwise the error is shown.
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent_detalles = new Intent(Screen_otras_apps.this, Screen_empresa_detalles.class);
            intent_detalles.putExtra("id_empresa", id);
            intent_detalles.putExtra("categoria", categoria);
            intent_detalles.putExtra("nombre_empresa", nombre_empresa);
            intent_detalles.putExtra("telefono", telefono);
            intent_detalles.putExtra("web", web);
            intent_detalles.putExtra("imagen", imagen);
            intent_detalles.putExtra("lat", lat);
            intent_detalles.putExtra("lon", lon);
            intent_detalles.putExtra("descripcion", descripcion);
            intent_detalles.putExtra("direccion", direccion);
            intent_detalles.putExtra("video_name_file", video_name_file);
            intent_detalles.putExtra("slider_imagenes", slider_imagenes);
            intent_detalles.putExtra("correo", correo);

            startActivity(intent_detalles);

        }

    }

}
