/*
 * Lists the categories of the town named in the launching intent and rotates a footer banner.
 * onCreate reads the extras, applies the stored language and starts a background task that fetches
 * a GeoJSON list and fills the ListView. Tapping a row logs the click with a server call and opens
 * an info, things-to-do or business-list screen, chosen by the row's internal name. While the
 * activity is resumed, a Timer posts to the main-thread Handler every 8 seconds to fetch a new
 * banner, whose id and image are kept in fields that the banner tap later uses to load and open
 * the business details. onResume, onPause and both back handlers keep the TimerTask and the
 * Handler in step.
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
import android.widget.TextView;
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
import smartcity.peniscola.app.utils.ListViewAdapter_alrededor_peniscola_pueblo;
import smartcity.peniscola.app.utils.ListviewItems_alrededor_peniscola_pueblo;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

public class Screen_alrededor_peniscola_pueblo extends Activity {

    private static final String TAG = "MainActivity";
    private ListView mListView;
    private ImageView imgbutton_back;
    private TextView txt_title;
    private ImageView img_banner_footer;
    private String id_pueblo;
    private String pueblo_nombre;
    private String pueblo_nombre_interno;
    private String id_categoria_empresa;
    private String seccion_click;

    private List<ListviewItems_alrededor_peniscola_pueblo> mItemList = new ArrayList<ListviewItems_alrededor_peniscola_pueblo>();
    private ListViewAdapter_alrededor_peniscola_pueblo listViewAdapter;
    private List<String> list;

    private boolean entrar_desfiles = false;

    private AdView mAdView;

    private TimerTask task_banner;
    /**
     * Default banner target, id and image name; MyAsyncClass_cambiar_banner overwrites all three
     * when the server answers, and the banner-tap tasks read them afterwards.
     */
    private String web_banner = "https://smartcity.example/peniscola/smartcity_peniscola/";
    private String id_banner = "14";
    private String imagen_banner = "16_02_2019.jpg";
    private Random rand;
    private String random_img_banner_name;

    /**
     * Built while the activity is constructed on the main thread, so runnables posted to it from
     * the Timer's thread run on the main thread, where AsyncTask.execute and view updates must
     * happen.
     */
    private final Handler handler = new Handler();
    /**
     * One Timer serves the activity's whole life; each onResume schedules a fresh TimerTask on it
     * and onDestroy cancels it.
     */
    private Timer timer = new Timer ();
    private static boolean run = true;

    /**
     * Language name sent as the layer parameter of the banner-details request; onCreate sets it
     * from the stored language code.
     */
    private String idioma = "castellano";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_categorias_empresas);

        // init the PreferenceUtil
        PreferenceUtil.init(this);

        // set the language used for all activities of the application
        switchLanguage(PreferenceUtil.getString("language", "es"));

        // Loads an ad into the layout's AdView with a default request, independently of the footer
        // banner image below.
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Maps the language code stored under "language" to the name the banner-details request
        // sends. For example "fr" gives "frances" and "ja" gives "valencia", while a code with no
        // branch, such as "it", keeps "castellano".
        if (PreferenceUtil.getString("language", "es").equals("es") ) {
            idioma = "castellano";
        };
        if (PreferenceUtil.getString("language", "ja").equals("ja")) {
            idioma = "valencia";
        };
        if (PreferenceUtil.getString("language", "en").equals("en")) {
            idioma = "ingles";
        };
        if (PreferenceUtil.getString("language", "fr").equals("fr")) {
            idioma = "frances";
        };
        if (PreferenceUtil.getString("language", "de").equals("de")) {
            idioma = "aleman";
        };


        mListView = (ListView) findViewById(R.id.listview_categorias_empresas);
        imgbutton_back = (ImageView) findViewById(R.id.imgbutton_back);

        // The launching intent must carry extras. id_pueblo identifies the town in click logs and
        // is passed to the next screens, nombre_interno becomes the gid of the category-list
        // request, and nombre becomes the title.
        Bundle getData = new Bundle();
        getData = getIntent().getExtras();
        id_pueblo = getData.getString("id_pueblo");
        pueblo_nombre_interno = getData.getString("nombre_interno");
        pueblo_nombre = getData.getString("nombre");

        txt_title = (TextView) findViewById(R.id.txt_title_fiestas);

        txt_title.setText(pueblo_nombre);

        // Cancels the repeating banner task and drops any queued banner runnables before
        // finishing, so no further banner refresh is posted for a closed screen.
        imgbutton_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                task_banner.cancel();
                handler.removeCallbacksAndMessages(null);
                finish();
            }
        });

        img_banner_footer = (ImageView) findViewById(R.id.img_banner_footer);
        img_banner_footer.setClickable(true);

        // Tapping the footer loads the details of the business whose id is currently in id_banner,
        // as set by the latest banner fetch, and opens them.
        img_banner_footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MyAsyncClass_click_banner_detalles(Screen_alrededor_peniscola_pueblo.this).execute();
            }
        });

        // The list is requested once per onCreate; rows appear only when that task's onPostExecute
        // attaches the adapter.
        new MyAsyncClass_cargar_lista_categorias_pueblo(this).execute();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // Reads the clicked row's id, display name and internal name from the adapter; the
                // internal name selects the target screen in click_item_listview.
                id_categoria_empresa = ((ListviewItems_alrededor_peniscola_pueblo) listViewAdapter
                        .getItem(position)).getId();
                String nombre_categoria = ((ListviewItems_alrededor_peniscola_pueblo) listViewAdapter
                        .getItem(position)).getNombre();
                String nombre_intenro_categoria = ((ListviewItems_alrededor_peniscola_pueblo) listViewAdapter
                        .getItem(position)).getNombreInterno();


                click_item_listview(id_categoria_empresa, nombre_categoria, nombre_intenro_categoria);


            }
        });

    }

    /**
     * Only the internal names "informacion", "ver_hacer", "comer" and "dormir" are handled, and
     * any other name does nothing, not even the click log. Each handled case first starts the
     * click-logging task, which shows a progress dialog, and then starts the next activity.
     */
    public void click_item_listview(String id_categoria_empresa, final String nombre_categoria, final String nombre_interno_categoria) {
        // Kept in a field because the click task copies it when created to build the layer name.
        // For example, "comer" gives layer "alrededor_peniscola_pueblo_comer". It must be set
        // before that task is created.
        seccion_click = nombre_interno_categoria;
        // The town info screen receives the town id, display name and internal name, but no
        // category extras.
        if (nombre_interno_categoria.equals("informacion")){
            new MyAsyncClass_click_categoria_alrededor_peniscola_pueblo(Screen_alrededor_peniscola_pueblo.this).execute();
            Intent informacion_categoria = new Intent(Screen_alrededor_peniscola_pueblo.this, Screen_alrededor_peniscola_pueblo_detalles.class);
            informacion_categoria.putExtra("id_pueblo", id_pueblo);
            informacion_categoria.putExtra("pueblo_nombre", pueblo_nombre);
            informacion_categoria.putExtra("pueblo_nombre_interno", pueblo_nombre_interno);
            startActivity(informacion_categoria);
        }

        // The things-to-do screen receives only the town id and display name, not the internal
        // name.
        if (nombre_interno_categoria.equals("ver_hacer")){
            new MyAsyncClass_click_categoria_alrededor_peniscola_pueblo(Screen_alrededor_peniscola_pueblo.this).execute();
            Intent que_ver_hacer = new Intent(Screen_alrededor_peniscola_pueblo.this, Screen_alrededor_peniscola_pueblo_que_ver_hacer.class);
            que_ver_hacer.putExtra("id_pueblo", id_pueblo);
            que_ver_hacer.putExtra("pueblo_nombre", pueblo_nombre);
            startActivity(que_ver_hacer);
        }

        // "comer" and "dormir" open the same business-list screen with the same keys; only the
        // values of nombre_categoria and nombre_interno_categoria differ between the two cases.
        if (nombre_interno_categoria.equals("comer")){
            new MyAsyncClass_click_categoria_alrededor_peniscola_pueblo(Screen_alrededor_peniscola_pueblo.this).execute();
            Intent lista_empresas = new Intent(Screen_alrededor_peniscola_pueblo.this, Screen_alrededor_peniscola_pueblo_empresas.class);
            lista_empresas.putExtra("id_pueblo", id_pueblo);
            lista_empresas.putExtra("pueblo_nombre", pueblo_nombre);
            lista_empresas.putExtra("pueblo_nombre_interno", pueblo_nombre_interno);
            lista_empresas.putExtra("nombre_categoria", nombre_categoria);
            lista_empresas.putExtra("nombre_interno_categoria", nombre_interno_categoria);
            startActivity(lista_empresas);
        }

        if (nombre_interno_categoria.equals("dormir")){
            new MyAsyncClass_click_categoria_alrededor_peniscola_pueblo(Screen_alrededor_peniscola_pueblo.this).execute();
            Intent lista_empresas = new Intent(Screen_alrededor_peniscola_pueblo.this, Screen_alrededor_peniscola_pueblo_empresas.class);
            lista_empresas.putExtra("id_pueblo", id_pueblo);
            lista_empresas.putExtra("pueblo_nombre", pueblo_nombre);
            lista_empresas.putExtra("pueblo_nombre_interno", pueblo_nombre_interno);
            lista_empresas.putExtra("nombre_categoria", nombre_categoria);
            lista_empresas.putExtra("nombre_interno_categoria", nombre_interno_categoria);
            startActivity(lista_empresas);
        }

    }

    /**
     * Reached from the Timer through the Handler on the main thread, which AsyncTask.execute
     * requires; each call starts a new banner fetch.
     */
    public void cambiar_imagen_banner() {
        new MyAsyncClass_cambiar_banner(this).execute();
    }



    /**
     * Sends one click record for a category to the server and discards the reply. Any failure,
     * including a network error, is swallowed, so the user only sees the progress dialog close.
     */
    private class MyAsyncClass_click_categoria_alrededor_peniscola_pueblo extends AsyncTask<Void, Void, Void> {

        Context context;
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
        /**
         * This field initializer runs on the main thread while the task is built, before a later
         * tap can change seccion_click, so each task logs the section of its own tap.
         */
        String seccion = seccion_click;

        public MyAsyncClass_click_categoria_alrededor_peniscola_pueblo(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is cancelable, so the back key can dismiss it, but nothing cancels the
            // request itself.
            pDialog = new ProgressDialog(this.context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {

            // For example, id_pueblo "3" and section "comer" append
            // insertar_clicks/?gid=3&layer=alrededor_peniscola_pueblo_comer&namegps=menu to
            // Utils.servidor_url.
            try {
                // Preparamos la url del servicio que registra el click
                URL servicio_geometry_features = new URL(Utils.servidor_url
                        + "insertar_clicks/?" +
                        "gid=" + id_pueblo +
                        "&layer=alrededor_peniscola_pueblo_" + seccion +"" +
                        "&namegps=menu");

                // Obtenemos la respuesta
                httpresponse_geometry_features = Utils.HttpResponse(servicio_geometry_features);
                String str_response_string = httpresponse_geometry_features
                        .toString();


            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Cerrar el diálogo de progreso
            pDialog.dismiss();
        }
    }


    /**
     * Fetches the town's categories as GeoJSON and turns each feature's properties into a list
     * row. Rows are added to the shared mItemList on the background thread and handed to an
     * adapter only in onPostExecute, after the background work has ended.
     */
    private class MyAsyncClass_cargar_lista_categorias_pueblo extends AsyncTask<Void, Void, Void> {

        Context context;
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
        /**
         * Set by either catch; a non-null value makes onPostExecute show it in a toast.
         */
        String error;

        public MyAsyncClass_cargar_lista_categorias_pueblo(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(this.context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {

            // The gid sent here is the town's internal name, not id_pueblo.
            try {
                // Preparamos la url del servicio
                URL servicio_geometry_features = new URL(Utils.servidor_url
                        + "geojson_alrededor_peniscola_pueblo" + "/?" +
                        "gid=" + pueblo_nombre_interno);

                // Analizamos la respuesta en GeoJSON
                httpresponse_geometry_features = Utils.HttpResponse(servicio_geometry_features);
                // Every "u'" in the body becomes "'" before the text is parsed as JSON, unless it
                // follows a letter, digit or underscore.
                String str_response_string = httpresponse_geometry_features
                        .toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                try {
                    // A body that is not a JSON object throws JSONException here, which the inner
                    // handler catches. Both handlers build the same message: "Error" followed by
                    // the exception text.
                    JSONObject featuresobject = new JSONObject(
                            str_response_string);
                    // If "features" is missing, optJSONArray returns null. The loop then throws a
                    // NullPointerException, and the outer catch records it. Items added before
                    // any error stay in mItemList.
                    JSONArray features = featuresobject
                            .optJSONArray("features");

                    // Each feature needs a "properties" object, otherwise getJSONObject throws and
                    // ends the loop. Keys missing inside that object become empty strings through
                    // optString, so the row is still added.
                    for (int f = 0; f < features.length(); f++) {

                        // Obtenemos la feature
                        JSONObject featureobject = features
                                .getJSONObject(f);

                        // Iteramos por las propiedades
                        JSONObject properties_temporales = featureobject
                                .getJSONObject("properties");

                        // Extraemos las propiedades
                        String id = properties_temporales.optString(
                                "id").toString();

                        String Imagen = properties_temporales.optString(
                                 "imagen").toString();

                        String Nombre = properties_temporales.optString(
                                  "nombre").toString();

                        String Nombre_interno = properties_temporales.optString(
                                    "nombre_interno").toString();

                        // Each row also carries the town's internal name as its last argument.
                        ListviewItems_alrededor_peniscola_pueblo item = new ListviewItems_alrededor_peniscola_pueblo(
                                id, Imagen, Nombre ,Nombre_interno,pueblo_nombre_interno);
                        mItemList.add(item);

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
            // Cerrar el diálogo de progreso
            pDialog.dismiss();
            // The adapter is built even after an error, so the rows parsed before the failure, or
            // none, are still shown.
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }

            // The new adapter wraps the same mItemList that the background thread filled.
            listViewAdapter = new ListViewAdapter_alrededor_peniscola_pueblo(Screen_alrededor_peniscola_pueblo.this, mItemList);
            mListView.setAdapter(listViewAdapter);
            listViewAdapter.notifyDataSetChanged();


        }

    }

    /**
     * Logs a banner click under layer empresa_banner and takes the whole reply body as the
     * banner's web address, which onPostExecute then opens with abrir_Web. If the request fails,
     * web_banner keeps its previous value.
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
        protected Void doInBackground(Void... params) {
            String respuesta_valoracion = "";
            try {
                // Preparamos la url del servicio que registra el click
                URL servicio_geometry_features = new URL(Utils.servidor_url
                        + "insertar_clicks/?" +
                        "gid=" + id_banner +
                        "&layer=empresa_banner" +
                        "&namegps=empresa");

                // La respuesta es la web del banner
                httpresponse_geometry_features = Utils.HttpResponse(servicio_geometry_features);
                respuesta_valoracion = httpresponse_geometry_features
                        .toString();
                // Written on the background thread and read in onPostExecute on the main thread,
                // which AsyncTask runs only after doInBackground returns.
                web_banner = respuesta_valoracion;
            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

           abrir_Web ( web_banner );

        }
    }

    /**
     * Loads the banner's business details in the current language and passes them as extras to
     * Screen_empresa_detalles. The values are kept in task fields rather than locals so that
     * onPostExecute can read them after doInBackground.
     */
    private class MyAsyncClass_click_banner_detalles extends AsyncTask<Void, Void, Void> {

        String categoria;
        String correo;
        String descripcion;
        String direccion;
        String id;
        String imagen;
        String lat;
        String lon;
        String nombre_empresa;
        String slider_imagenes;
        String telefono;
        String video_name_file;
        String web;
        Context context;
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
        String error;

        public MyAsyncClass_click_banner_detalles(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(this.context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {

            // For example, id_banner "14" and idioma "ingles" request
            // geojson_click_banner_idioma/?gid=14&layer=ingles.
            try {
                // Preparamos la url del servicio
                URL servicio_geometry_features = new URL(Utils.servidor_url
                        + "geojson_click_banner_idioma"
                        + "/?" +
                        "gid=" + id_banner +
                        "&layer=" + idioma );

                // Analizamos la respuesta en GeoJSON
                httpresponse_geometry_features = Utils.HttpResponse(servicio_geometry_features);
                String str_response_string = httpresponse_geometry_features
                        .toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");


                try {
                    JSONObject featuresobject = new JSONObject(
                            str_response_string);
                    JSONArray features = featuresobject
                            .optJSONArray("features");
                    // Every feature overwrites the same fields, so with several features the last
                    // one's values are sent. With an empty array the fields stay null, no error is
                    // set, and the details screen still opens with null extras.
                    for (int f = 0; f < features.length(); f++) {

                        // Obtenemos la feature
                        JSONObject featureobject = features
                                .getJSONObject(f);

                        // Iteramos por las propiedades
                        JSONObject properties_temporales = featureobject
                                .getJSONObject("properties");

                        // Extraemos las propiedades
                        id = properties_temporales.optString("id").toString();
                        categoria = properties_temporales.optString("categoria").toString();
                        String categoria_2 = properties_temporales.optString("categoria_2").toString();

                        // The categories are joined with ", " only when the second is not empty;
                        // for example, "Hotel" and "" give just "Hotel".
                        if (!categoria_2.isEmpty()) categoria = categoria + ", " + categoria_2;
                        nombre_empresa = properties_temporales.optString("nombre").toString();
                        telefono = properties_temporales.optString("telefono").toString();
                        web = properties_temporales.optString("web").toString();
                        imagen = properties_temporales.optString("imagen").toString();
                        // The st_x property is passed on under the key "lat" and st_y under "lon".
                        lat = properties_temporales.optString("st_x").toString();
                        lon = properties_temporales.optString("st_y").toString();
                        descripcion = properties_temporales.optString("descripcion").toString();
                        direccion = properties_temporales.optString("direccion").toString();
                        video_name_file = properties_temporales.optString("video").toString();
                        slider_imagenes = properties_temporales.optString("slider_imagenes").toString();
                        correo = properties_temporales.optString("correo").toString();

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
            // Cerrar el diálogo de progreso
            pDialog.dismiss();

            // After a failed request or parse the error is shown instead of the details screen.
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }
            // Every extra is passed as a String, including the id and the coordinates.
            Intent empresa_detalles = new Intent(Screen_alrededor_peniscola_pueblo.this, Screen_empresa_detalles.class);
            empresa_detalles.putExtra("id_empresa", id);
            empresa_detalles.putExtra("categoria", categoria);
            empresa_detalles.putExtra("nombre_empresa", nombre_empresa);
            empresa_detalles.putExtra("telefono", telefono);
            empresa_detalles.putExtra("web", web);
            empresa_detalles.putExtra("imagen", imagen);
            empresa_detalles.putExtra("lat", lat);
            empresa_detalles.putExtra("lon", lon);
            empresa_detalles.putExtra("descripcion", descripcion);
            empresa_detalles.putExtra("direccion", direccion);
            empresa_detalles.putExtra("video_name_file", video_name_file);
            empresa_detalles.putExtra("slider_imagenes", slider_imagenes);
            empresa_detalles.putExtra("correo", correo);

            startActivity(empresa_detalles);


        }

    }

    /**
     * Fetches the current banner, updates the three shared banner fields and then loads the image
     * into the footer. The banner-tap tasks read those fields later, so a tap uses whichever
     * banner was fetched last.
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
        protected Void doInBackground(Void... params) {

            try {
                // Preparamos la url del servicio
                URL servicio_geometry_features = new URL(Utils.servidor_url
                        + "geojson_cambiar_banner");

                // La respuesta tiene el formato id,imagen,web
                httpresponse_geometry_features = Utils.HttpResponse(servicio_geometry_features);

                String[] name_img_banner = httpresponse_geometry_features.toString().split(",", 3);

                // Index 2 is read first, so a reply with fewer than three parts throws before any
                // field changes, and the empty catch leaves the previous banner in place.
                web_banner = name_img_banner[2];
                id_banner = name_img_banner[0];
                imagen_banner = name_img_banner[1];

                // comprobar si la imagen es png o jpg
                if (!imagen_banner.contains(".jpg") ) {
                    imagen_banner = imagen_banner + ".png";
                }

            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // This runs even when the fetch failed, and then reloads the image named by the
            // previous or default imagen_banner.
            Picasso.get().load("https://smartcity.example/static_peniscola/img/banner/" + imagen_banner)
                    .into(img_banner_footer);

        }

    }
    /**
     * The back key ends the activity the same way as the on-screen back image.
     */
    @Override
    public void onBackPressed() {
        task_banner.cancel();
        handler.removeCallbacksAndMessages(null);
        finish();
    }

    /**
     * Opens the address in whichever app handles ACTION_VIEW for it. The JavascriptInterface
     * annotation matters only when the activity is added to a WebView; here the method is called
     * from MyAsyncClass_click_banner.onPostExecute.
     */
    @JavascriptInterface
    public void abrir_Web(String web) {



        String url ;
        // A null or empty web falls back to a fixed page.
        if (web == null || web.isEmpty()) {
            url = "https://www.facebook.com/ejemplo.local/";
        }

        else
            url = web;

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /*
        This method is used to set the language for the activity depending on the associated code.
    */
    protected void switchLanguage(String language){
        // Changes the Configuration of this activity's Resources in place and applies it with
        // updateConfiguration. Strings fetched afterwards, such as the progress dialog text, use
        // the new locale.
        final Resources resources = getResources();
        final Configuration configuration = resources.getConfiguration();
        final DisplayMetrics metrics = resources.getDisplayMetrics();


        // set the Locale depending on the language code
        if(language.equals("en")){
            configuration.locale = Locale.ENGLISH;
        }else if(language.equals("fr")){
            configuration.locale = Locale.FRANCE;
        }else if(language.equals("it")){
            configuration.locale = Locale.ITALIAN;
        }else if(language.equals("de")){
            configuration.locale = Locale.GERMAN;
        } else if(language.equals("ja")){          // esto aplicado a Valencia de momento
            configuration.locale = Locale.JAPAN;
        } else if(language.equals("es")){           // caso castellano
            // Both "es" and any unknown code fall back to the device's default locale.
            configuration.locale = Locale.getDefault();
        } else {
            configuration.locale = Locale.getDefault();
        }

        // update configuration
        resources.updateConfiguration(configuration, metrics);

        // Stores the code it was given under "language" again, including codes that have no locale
        // branch.
        PreferenceUtil.commitString("language", language);
    }

    @Override
    public void onResume(){
        super.onResume();

        // A new TimerTask is created on each resume because onPause cancels the previous one, and
        // a cancelled TimerTask cannot be scheduled again.
        task_banner = new TimerTask() {
            @Override
            public void run() {
                // run executes on the Timer's own thread, so the work is posted to the Handler to
                // start the AsyncTask on the main thread. Exceptions there are logged with the tag
                // "error".
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            cambiar_imagen_banner( );
                        } catch (Exception e) {
                            Log.e("error", e.getMessage());
                        }

                    }
                });
            }
        };
        // The first banner fetch runs at once and then every 8000 ms, so at 0, 8 and 16 seconds
        // while the activity stays resumed.
        timer.schedule(task_banner, 0, 8000);

    }

    @Override
    public void onPause(){
        super.onPause();
        // Stops further fetch posts while paused; a banner AsyncTask that has already started
        // keeps running.
        task_banner.cancel();
        handler.removeCallbacksAndMessages(null);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the Timer ends its thread; onPause has already cancelled the current task.
        timer.cancel();
    }
}
