/*
 * Shows a list of education-centre entries fetched from the server in the chosen language. It
 * records each tap on an entry and then opens another screen, a detail view or a web page,
 * depending on the entry's internal name. While the activity is resumed, a footer banner is
 * refreshed every 8 seconds: a Timer thread posts to the main-thread handler, which starts a task
 * that fetches the banner id, image and link and loads the image with Picasso. Tapping the banner
 * fetches the business for the last banner id and opens the detail screen. The AsyncTasks share
 * the activity's fields (idioma, the clicked ids and the banner values), copying some when they
 * are constructed and reading others when they run.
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
import smartcity.peniscola.app.utils.ListViewAdapter_centros_educativos;
import smartcity.peniscola.app.utils.ListviewItems_deportes;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

/**
 * Activity for the education-centre list. The screen's own network work runs in the inner
 * AsyncTasks, whose onPostExecute callbacks touch the views on the main thread.
 */
public class Screen_centros_educativos extends Activity {
    private ImageView imgbutton_back;
    /**
     * Filled on a background thread by the list task and only handed to the adapter in that task's
     * onPostExecute, after the loop has finished.
     */
    private List<ListviewItems_deportes> mItemList = new ArrayList<ListviewItems_deportes>();
    /**
     * Stays null until the list task finishes; the item click listener reads items through it.
     */
    private ListViewAdapter_centros_educativos listViewAdapter;
    private ListView mListView;

    private static final String TAG = "MainActivity";
    private AdView mAdView;
    private String id_categoria_deportes;
    private boolean entrar_desfiles = false;
    private String seccion_click;
    private String id_comercio_click;

    private ImageView img_banner_footer;
    /**
     * Overwritten by the third comma-separated part of each banner response.
     */
    private String web_banner = "https://www.facebook.com/example.banner/";
    private TimerTask task_banner;
    private Timer timer;
    /**
     * Starts at "1", so a banner tap before any banner fetch has succeeded asks the server for
     * that id. Each response then replaces it with its first part.
     */
    private String id_banner = "1";
    /**
     * File name appended to the banner image base address in MyAsyncClass_cambiar_banner; it keeps
     * its last value when a fetch fails.
     */
    private String imagen_banner = "16_02_2019.jpg";
    private List<String> list;
    private Random rand;
    private String random_img_banner_name;
    /**
     * Sent as the layer parameter of the list, business and banner-detail requests.
     */
    private String idioma="castellano";
    private static boolean run = true;
    /**
     * Created in the constructor, so it is bound to the thread that builds the activity (the main
     * thread). Runnables posted from the Timer thread therefore run on the UI thread.
     */
    private final Handler handler;

    public Screen_centros_educativos(){
        handler = new Handler();
        // One Timer serves every resume of this activity and is cancelled only in onDestroy.
        timer = new Timer();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_cultura_patrimoni);

        mAdView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad is requested once per creation and is not reloaded on resume.
        mAdView.loadAd(adRequest);

        //IDIOMA
        if(PreferenceUtil.getString("language","es").equals("es")){
            // The checks run in sequence, and a later matching check overwrites this value, so
            // idioma ends as the last matching language.
            idioma = "castellano";
        }
        if(PreferenceUtil.getString("language","ja").equals("ja")){
            idioma = "valencia";
        }
        if(PreferenceUtil.getString("language","en").equals("en")){
            idioma = "ingles";
        }

        if(PreferenceUtil.getString("language","fr").equals("fr")){
            idioma = "frances";
        }
        if(PreferenceUtil.getString("language","de").equals("de")){
            idioma = "aleman";
        }

        mListView = (ListView) findViewById(R.id.listview_categorias_actividades);
        imgbutton_back = (ImageView) findViewById(R.id.imgbutton_back);
        TextView txt_title_fiestas = (TextView) findViewById(R.id.txt_title_fiestas);

        txt_title_fiestas.setText(getResources().getString(R.string.seccion_centros_educativos));

        imgbutton_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Does the same as onBackPressed: it stops the banner task and drops pending
                // banner posts before finishing, so no banner fetch starts after the screen
                // closes.
                task_banner.cancel();
                handler.removeCallbacksAndMessages(null);
                finish();
            }
        });

        img_banner_footer = (ImageView) findViewById(R.id.img_banner_footer);
        img_banner_footer.setClickable(true);
        img_banner_footer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //AL PULSAR SOBRE EL BANNER SE CARGAN LOS DETALLES DE LA EMPRESA ANUNCIADA
                new MyAsyncClass_click_banner_detalles(Screen_centros_educativos.this){
                }.execute();
            }
        });

        // Runs once per onCreate and appends to mItemList, so the list is built from the single
        // response received during creation.
        new MyAsyncClass_cargar_lista_categorias_empresas(Screen_centros_educativos.this){
        }.execute();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click-recording task copies this field instead of taking a parameter, so it
                // must be set before click_item_listview creates that task.
                id_categoria_deportes = ((ListviewItems_deportes) listViewAdapter.getItem(position)).getId();
                // Every value comes from the ListviewItems_deportes object built by the list task
                // from one feature's properties.
                String nombre = ((ListviewItems_deportes) listViewAdapter.getItem(position)).getNombre();
                String seccion_activar = ((ListviewItems_deportes) listViewAdapter.getItem(position)).getNombreInterno();
                String web = ((ListviewItems_deportes) listViewAdapter.getItem(position)).getWeb();
                String id_comercio_click = ((ListviewItems_deportes) listViewAdapter.getItem(position)).getIdComercio();

                click_item_listview(id_categoria_deportes, nombre, seccion_activar, web, id_comercio_click);

            }
        });

    }

    /**
     * Records the tap, then dispatches on the item's internal name. Three names open fixed
     * screens, "deporte_local" fetches one business first, and any other name opens the item's web
     * address.
     */
    public void click_item_listview(String id_deportes, String nombre, String seccion_activar, String web, String id_comercio_click) {
        // These fields are copied by the background tasks when they are created, so they are
        // stored before any task is created.
        seccion_click = seccion_activar;
        this.id_comercio_click = id_comercio_click;
        //MANDAR A ANALIZAR ESTE CLICK DE LA LISTA
        new MyAsyncClass_click_categoria_deportes(Screen_centros_educativos.this){
        }.execute();

        // seccion_activar comes from optString, which gives "" for a missing key, so an item
        // without nombre_interno reaches the final else.
        if(seccion_activar.equals("itinerarios_saludables")){
            Intent intent = new Intent(Screen_centros_educativos.this, Screen_rutas_deportivas.class);
            startActivity(intent);
        }
        else if(seccion_activar.equals("reserva_pistas_gimnasios")){
            Intent intent = new Intent(Screen_centros_educativos.this, Screen_empresas_por_categoria.class);
            intent.putExtra("tipo_empresa", "deporte");
            intent.putExtra("tipo_empresa_title", nombre);
            startActivity(intent);
        }
        else if(seccion_activar.equals("eventos_deportivos")){
            Intent intent = new Intent(Screen_centros_educativos.this, Screen_eventos_deportes.class);
            startActivity(intent);
        }
        else if(seccion_activar.equals("deporte_local")){
            // Copies id_comercio_click, which was set above, to fetch the business shown in the
            // detail screen.
            new MyAsyncClass_click_deporte_comercio(Screen_centros_educativos.this){
            }.execute();
        }
        else{
            // Example: an item whose nombre_interno is "" and whose web is "" ends here, and
            // abrir_Web then opens its fallback page.
            abrir_Web(web);
        }

    }

    /**
     * Must run on the main thread because it starts an AsyncTask; the timer reaches it only
     * through handler.post.
     */
    public void cambiar_imagen_banner() {

        new MyAsyncClass_cambiar_banner(Screen_centros_educativos.this){

        }.execute();
    }

    /**
     * Exposed to JavaScript when the activity is registered as a WebView interface, and also
     * called directly from click_item_listview.
     */
    @JavascriptInterface
    public void abrir_Web(String web) {

        // A null or empty address falls back to a fixed page so Uri.parse always gets a value.
        if(web == null || web.isEmpty())
            web = "https://www.facebook.com/example.page/";

        // ACTION_VIEW lets the system choose an app that can show the address.
        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(web));
        startActivity(in);
    }


    @Override
    public void onBackPressed() {
        // Finishes without calling super, after stopping the banner task and clearing pending
        // posts, as the back image does.
        task_banner.cancel();
        handler.removeCallbacksAndMessages(null);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new TimerTask is built on every resume because onPause cancels the previous one, and a
        // cancelled TimerTask cannot be scheduled again.
        task_banner = new TimerTask() {
            @Override
            public void run() {
                // TimerTask.run executes on the Timer's own thread, so the work is moved to the
                // main thread through the handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            cambiar_imagen_banner();
                            //CAMBIAMOS IMAGEN BANNER
                        } catch (Exception e) {
                            Log.e("error", e.getMessage());
                        }
                    }
                });
            }
        };

        // A delay of 0 fetches a banner right after each resume; later runs follow every 8000 ms
        // until onPause cancels the task.
        timer.schedule(task_banner, 0, 8000);  // cambia el banner cada 8 segundos, empezando de inmediato
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancelling the task stops later timer runs, and removeCallbacksAndMessages(null) drops
        // any runnable already posted but not yet run.
        task_banner.cancel();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the Timer thread; after this the timer cannot schedule any task, which is fine
        // because the activity is gone.
        timer.cancel();
    }

    /**
     * Sends one click record for a list item to the server and shows a spinner while the request
     * runs.
     */
    private class MyAsyncClass_click_categoria_deportes extends AsyncTask<Void, Void, Void> {

        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
        Context context;
        /**
         * Initialised when the task object is created, so it holds the item id set in onItemClick
         * just before this task is built.
         */
        String id_categoria = id_categoria_deportes;

        public MyAsyncClass_click_categoria_deportes(Context context){
            this.context=context;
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

            // The response is read but not used, and any failure is swallowed, so onPostExecute
            // always dismisses the dialog.
            try {
                /* FORMAMOS LA URL CORRESPONDIENTE */
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "insertar_clicks/?gid="+id_categoria+"&layer="+"seccion_centros_educativos"+"&namegps=menu"));
                httpresponse_geometry_features.toString();

            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The spinner closes whether or not the request succeeded.
            pDialog.dismiss();
        }
    }

    /**
     * Fetches the details of the business behind a "deporte_local" item and opens the detail
     * screen with them.
     */
    private class MyAsyncClass_click_deporte_comercio extends AsyncTask<Void, Void, Void> {

        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
        Context context;

        String id;
        String categoria;
        String nombre_empresa;
        String telefono;
        String web;
        String imagen;
        String descripcion;
        String direccion;
        String lat;
        String lon;
        String slider_imagenes;
        String video_name_file;
        String correo;

        String error;

        /**
         * Copied at construction from the field that click_item_listview sets before it builds
         * this task.
         */
        String id_comercio = id_comercio_click;

        public MyAsyncClass_click_deporte_comercio(Context context){
            this.context=context;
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

            try {
                /* FORMAMOS LA URL CORRESPONDIENTE */
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_deportes_comercio_idioma/?gid="+ id_comercio+"&layer="+idioma));
                // org.json accepts single-quoted strings but not a u prefix, so every "u'" that
                // does not follow a letter, digit or underscore is turned into "'".
                String URLpaginada = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                try {
                    JSONObject jsonobject_features = new JSONObject(URLpaginada);
                    JSONArray jsonArray = jsonobject_features.optJSONArray("features");

                    // Each feature overwrites the same fields, so with several features the last
                    // one's values are sent. If the response has no "features" array, optJSONArray
                    // returns null and length() throws a NullPointerException; the outer catch
                    // records it in error.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonobject = jsonArray.getJSONObject(i);
                        JSONObject j = jsonobject.getJSONObject("properties");
                        id = j.optString("id");
                        categoria = j.optString("categoria");
                        String categoria2 = j.optString("categoria_2");
                        // Joins both categories, e.g. "A" and "B" give "A, B"; a missing
                        // categoria_2 reads as "" and leaves just "A".
                        if (!categoria2.isEmpty()) categoria = categoria + ", "+categoria2;
                        nombre_empresa = j.optString("nombre");
                        telefono = j.optString("telefono");
                        web = j.optString("web");
                        imagen = j.optString("imagen");
                        lat = j.optString("st_x");
                        lon = j.optString("st_y");
                        descripcion = j.optString("descripcion");
                        direccion = j.optString("direccion");
                        video_name_file = j.optString("video");
                        slider_imagenes = j.optString("slider_imagenes");
                        // optString returns "" for missing keys, so every field that is assigned
                        // is non-null.
                        correo = j.optString("correo");

                    }

                } catch (JSONException e) {
                    // A JSONException, for example when the body is not a JSON object, is reported
                    // and skips the remaining features.
                    error = e.toString();
                }

            } catch (Exception e) {
                // Network and URL errors, and the null features case, end up here.
                error = e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            // After a failure the error is shown and the detail screen is not opened.
            if (error != null) {
                Toast.makeText(getApplicationContext(), "Error" + error, Toast.LENGTH_SHORT).show();
                return;
            }
            // When the features array is empty the loop sets nothing, so every extra below is sent
            // as null.
            Intent intent = new Intent(Screen_centros_educativos.this, Screen_empresa_detalles.class);
            intent.putExtra("id_empresa", id);
            intent.putExtra("categoria", categoria);
            intent.putExtra("nombre_empresa", nombre_empresa);
            intent.putExtra("telefono", telefono);
            intent.putExtra("web", web);
            intent.putExtra("imagen", imagen);
            intent.putExtra("lat", lat);
            intent.putExtra("lon", lon);
            intent.putExtra("descripcion", descripcion);
            intent.putExtra("direccion", direccion);
            intent.putExtra("video_name_file", video_name_file);
            intent.putExtra("slider_imagenes",slider_imagenes);
            intent.putExtra("correo",correo);
            startActivity(intent);
        }
    }

    /* GENERAMOS CLASE ASINCRONA PARA CARGAR LA LISTA DE CENTROS EDUCATIVOS */
    private class MyAsyncClass_cargar_lista_categorias_empresas extends AsyncTask<Void, Void, Void> {

        /**
         * A spinner is shown while the list loads.
         */
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
        Context context;

        String error;

        public MyAsyncClass_cargar_lista_categorias_empresas(Context context){
            this.context=context;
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

            // Requests every education-centre feature in the selected language and turns each one
            // into a list item.
            try {
                /* FORMAMOS LA URL CORRESPONDIENTE */
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_centros_educativos_idioma/?layer="+idioma));
                // The same u' rewrite as in the business task, so org.json can parse the body.
                String URLpaginada = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                try {
                    JSONObject jsonobject_features = new JSONObject(URLpaginada);
                    JSONArray jsonArray = jsonobject_features.optJSONArray("features");

                    // Items are added in the order the server returns the features.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonobject = jsonArray.getJSONObject(i);
                        JSONObject j = jsonobject.getJSONObject("properties");
                        String id = j.optString("id");
                        String imagen = j.optString("imagen");
                        String nombre = j.optString("nombre");
                        String seccion_activar = j.optString("nombre_interno");
                        String web = j.optString("web");
                        String id_comercio = j.optString("id_comercio");
                        ListviewItems_deportes item = new ListviewItems_deportes(id, imagen, nombre, seccion_activar, web, id_comercio);
                        // Added on the background thread; the adapter is only built after the loop
                        // ends, so the list view never sees a half-filled list.
                        mItemList.add(item);

                    }

                } catch (JSONException e) {
                    error = e.toString();
                }

            } catch (Exception e) {
                error = e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            // The error is shown, but the list is still built from the items parsed before the
            // failure. For example, a parse error at the third feature still shows the first two.
            if (error != null) {
                Toast.makeText(getApplicationContext(), "Error" + error, Toast.LENGTH_SHORT).show();
            }
            // A new adapter is created over mItemList, and its reference is what the click
            // listener uses.
            listViewAdapter = new ListViewAdapter_centros_educativos(Screen_centros_educativos.this, mItemList);
            mListView.setAdapter(listViewAdapter);
            listViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Refreshes the footer banner: it reads a comma-separated line from the server into the shared
     * banner fields, then loads the image into the footer view.
     */
    private class MyAsyncClass_cambiar_banner extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        Context context;
        public MyAsyncClass_cambiar_banner(Context context){
            this.context=context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {

            try {
                /* FORMAMOS LA URL CORRESPONDIENTE */
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_cambiar_banner"));
                // The limit of 3 keeps any further commas in the last part. For example,
                // "7,pic,site,a" gives id "7", image "pic" and web "site,a".
                String[] array = httpresponse_geometry_features.toString().split(",",3);
                // With fewer than three parts the first read fails and every field keeps its
                // previous value.
                web_banner = array[2];
                id_banner = array[0];
                imagen_banner = array[1];

                // A name without ".jpg" gets ".png" appended, so "pic" becomes "pic.png", while
                // "16_02_2019.jpg" stays as it is.
                if(imagen_banner.contains(".jpg") == false){
                    imagen_banner = imagen_banner+".png";
                }

            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs even after a failed fetch; imagen_banner then still holds its previous value,
            // so the same image is loaded again.
            Picasso.get().load("https://banners.example/static_peniscola/img/banner/"+imagen_banner).into(img_banner_footer);
        }
    }

    //CLASE PARA RECOGER DATOS DEL BANNER Y ABRIR LOS DETALLES DE LA EMPRESA...
    private class MyAsyncClass_click_banner_detalles extends AsyncTask<Void, Void, Void> {
        /**
         * A spinner is shown while the banner's business is fetched.
         */
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
        Context context;
        String id;
        String categoria;
        String nombre_empresa;
        String telefono;
        String web;
        String imagen;
        String descripcion;
        String direccion;
        String lat;
        String lon;
        String slider_imagenes;
        String video_name_file;
        String correo;

        String error;

        public MyAsyncClass_click_banner_detalles(Context context){
            this.context=context;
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

            // id_banner is read when the task runs, not when it is created, so it is the id from
            // the latest successful banner fetch, or "1" if none has succeeded yet.
            try {
                /* FORMAMOS LA URL CORRESPONDIENTE */
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_click_banner_idioma/?gid="+id_banner+"&layer="+idioma));
                String URLpaginada = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                try {
                    JSONObject jsonobject_features = new JSONObject(URLpaginada);
                    JSONArray jsonArray = jsonobject_features.optJSONArray("features");

                    // As in the business task, the last feature's values are the ones sent, and a
                    // missing features array ends in the outer catch.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonobject = jsonArray.getJSONObject(i);
                        JSONObject j = jsonobject.getJSONObject("properties");
                        id = j.optString("id");
                        categoria = j.optString("categoria");
                        String categoria2 = j.optString("categoria_2");
                        if (!categoria2.isEmpty()) categoria = categoria + ", "+categoria2;
                        nombre_empresa = j.optString("nombre");
                        telefono = j.optString("telefono");
                        web = j.optString("web");
                        imagen = j.optString("imagen");
                        lat = j.optString("st_x");
                        lon = j.optString("st_y");
                        descripcion = j.optString("descripcion");
                        direccion = j.optString("direccion");
                        video_name_file = j.optString("video");
                        slider_imagenes = j.optString("slider_imagenes");
                        correo = j.optString("correo");

                    }

                } catch (JSONException e) {
                    error = e.toString();
                }

            } catch (Exception e) {
                error = e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            // After a failed request or parse the error is shown and the detail screen is not opened.
            if (error != null) {
                Toast.makeText(getApplicationContext(), "Error" + error, Toast.LENGTH_SHORT).show();
                return;
            }
            // The extras use the same keys as the list-item business task, so both paths fill the
            // detail screen in the same way.
            Intent intent = new Intent(Screen_centros_educativos.this, Screen_empresa_detalles.class);
            intent.putExtra("id_empresa", id);
            intent.putExtra("categoria", categoria);
            intent.putExtra("nombre_empresa", nombre_empresa);
            intent.putExtra("telefono", telefono);
            intent.putExtra("web", web);
            intent.putExtra("imagen", imagen);
            intent.putExtra("lat", lat);
            intent.putExtra("lon", lon);
            intent.putExtra("descripcion", descripcion);
            intent.putExtra("direccion", direccion);
            intent.putExtra("video_name_file", video_name_file);
            intent.putExtra("slider_imagenes",slider_imagenes);
            intent.putExtra("correo",correo);
            startActivity(intent);
        }
    }

}
