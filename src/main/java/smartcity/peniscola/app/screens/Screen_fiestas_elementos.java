/*
 * Shows the sub-items of one festival category in a list and opens the screen that matches each
 * tapped item, while keeping an ad and a rotating footer banner on screen. The launching Intent
 * supplies the title and the category's internal name, which drive the list request, the routing
 * of taps and the click-tracking requests. Network work runs in AsyncTask subclasses: their
 * background step fetches and parses, and their post-execute step touches views or starts
 * activities on the main thread. A Timer task created in onResume refreshes the banner through the
 * main-thread Handler, and onPause, the back paths and onDestroy stop it. Tapping the banner
 * fetches its detail record and opens a detail screen with it.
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
import smartcity.peniscola.app.utils.ListViewAdapter_fiestas_elementos;
import smartcity.peniscola.app.utils.ListviewItems_fiestas_elementos;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

/**
 * onCreate must run before anything else, because it reads the extras that every request uses;
 * task_banner only exists after onResume, and both back paths and onPause cancel it.
 */
public class Screen_fiestas_elementos extends Activity {
    private static boolean run = true;
    private ListView mListView;
    private List<ListviewItems_fiestas_elementos> mItemList = new ArrayList<ListviewItems_fiestas_elementos>();
    private List<String> list;
    private ListViewAdapter_fiestas_elementos listViewAdapter;
    private String nombre;
    private TextView txt_title;
    private ImageView imgbutton_back;
    private String nombre_interno_categoria;
    private String id_categoria_fiestas_elementos;
    private String seccion_click;
    private String seccion_click_nombre_interno;
    private boolean entrar_desfiles=false;
    private ImageView img_banner_footer;
    /**
     * Starts as a fixed link, then the third part of each banner-rotation reply replaces it, and
     * so does the reply body of the banner click-tracking request.
     */
    private String web_banner="https://app-server.example/peniscola/smartcity_peniscola/";
    /**
     * File name appended to the static banner folder when the banner is redrawn; this initial
     * value is loaded if the first rotation request fails.
     */
    private String imagen_banner="16_02_2019.jpg";
    /**
     * Sent as gid in the banner detail and banner click requests; the first part of each rotation
     * reply replaces it.
     */
    private String id_banner="14";
    private TimerTask task_banner;
    private AdView mAdView;
    private String random_img_banner_name;
    private Random rand;
    private final static String TAG = "MainActivity";
    private final Handler handler = new Handler();
    /**
     * One timer per activity, shared by every pause and resume cycle; onDestroy cancels it, so no
     * task may be scheduled on it after that.
     */
    private Timer timer = new Timer();
    /**
     * Sent as the layer parameter of the banner detail request, so the server answers in the
     * chosen language.
     */
    private String idioma="castellano";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_fiestas_elementos);
        PreferenceUtil.init(this);
        switchLanguage(PreferenceUtil.getString("language", "es"));
        // The ad loads on its own and does not depend on the list or banner requests.
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest1);
        // Checks run one after another and a later match overwrites an earlier one: es gives
        // castellano, ja gives valencia, en gives ingles, fr gives frances, de gives aleman; any
        // other code, such as it, leaves the default castellano.
        if(PreferenceUtil.getString("language", "es").equals("es")){
            idioma="castellano";
        }
        if(PreferenceUtil.getString("language", "ja").equals("ja")){
            idioma="valencia";
        }
        if(PreferenceUtil.getString("language", "en").equals("en")){
            idioma="ingles";
        }
        if(PreferenceUtil.getString("language", "fr").equals("fr")){
            idioma="frances";
        }
        if(PreferenceUtil.getString("language", "de").equals("de")){
            idioma="aleman";
        }
        mListView = (ListView) findViewById(R.id.listview_fiestas_elementos);
        imgbutton_back = (ImageView) findViewById(R.id.imgbutton_back);


        Bundle extras;
        extras = new Bundle();
        // The launching Intent must carry extras with both keys; nombre becomes the title and
        // nombre_interno selects the category for the list, the routing and the tracking layer.
        extras = getIntent().getExtras();
        nombre = extras.getString("nombre");
        nombre_interno_categoria = extras.getString("nombre_interno");

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText(nombre);


        imgbutton_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops banner rotation and drops queued banner runnables before closing, the same
                // teardown that onBackPressed does.
                task_banner.cancel();
                handler.removeCallbacksAndMessages(null);
                finish();
            }
        });

        img_banner_footer = (ImageView) findViewById(R.id.img_banner_footer);

        img_banner_footer.setClickable(true);
        img_banner_footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new detail request for whatever id_banner the latest rotation
                // left in place.
                Screen_fiestas_elementos.MyAsyncClass_click_banner_detalles myAsync_detalles = new Screen_fiestas_elementos.MyAsyncClass_click_banner_detalles(Screen_fiestas_elementos.this);
                myAsync_detalles.execute();
            }
        });

        // The list is requested once per onCreate; its post-execute step installs the adapter that
        // the click listener below reads.
        Screen_fiestas_elementos.MyAsyncClass_cargar_lista_categorias_fiestas_elementos myAsync_categorias_fiestas_elementos = new Screen_fiestas_elementos.MyAsyncClass_cargar_lista_categorias_fiestas_elementos(this);
        myAsync_categorias_fiestas_elementos.execute();

        //ListView Click Listener
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int Position, long id) {

                    // The position indexes the adapter built from mItemList; the id is also stored
                    // in a field for later use.
                    id_categoria_fiestas_elementos = ((ListviewItems_fiestas_elementos) listViewAdapter.getItem(Position)).getId();
                    String nombre_categoria_fiesta = ((ListviewItems_fiestas_elementos) listViewAdapter.getItem(Position)).getNombre();
                    String nombre_interno_fiesta = ((ListviewItems_fiestas_elementos) listViewAdapter.getItem(Position)).getNombreInterno();


                click_item_listview(id_categoria_fiestas_elementos,nombre_categoria_fiesta, nombre_interno_fiesta);

            }
        });




    }
    public void click_item_listview(String id_fiesta, String nombre_categoria_fiesta, String nombre_interno){
        // Both fields are set before the tracking task is created, because it copies
        // seccion_click_nombre_interno rather than taking arguments; that field holds the item id.
        seccion_click=nombre_categoria_fiesta;
        seccion_click_nombre_interno=id_fiesta;
        Screen_fiestas_elementos.MyAsyncClass_click_categoria_fiesta_elemento myAsync_click = new Screen_fiestas_elementos.MyAsyncClass_click_categoria_fiesta_elemento(this);
        myAsync_click.execute();

        // Only the sanjuanysanpedro and semanasanta categories open further screens; any other
        // pairing only records the click. For example, semanasanta with noticias opens a fixed web
        // page in the browser.
        if(nombre_interno_categoria.equals("sanjuanysanpedro")){
            if(nombre_interno.equals("menus_restaurante")){
                Intent intent = new Intent(Screen_fiestas_elementos.this, Screen_ofertas.class);
                startActivity(intent);
            }
        }
        if(nombre_interno_categoria.equals("semanasanta")){
            if(nombre_interno.equals("programacion")){
                Intent intent = new Intent(Screen_fiestas_elementos.this, Screen_programa_semanasanta.class);
                intent.putExtra("bundle_txt_title_programa", nombre_categoria_fiesta);
                startActivity(intent);
            }
            if(nombre_interno.equals("mapa_procesion")){
                Intent intent = new Intent(Screen_fiestas_elementos.this, Screen_mapa_recorrido_semanasanta.class);
                startActivity(intent);
            }
            if(nombre_interno.equals("cofradias")){
                Intent intent = new Intent(Screen_fiestas_elementos.this, Screen_semanasanta_cofradias.class);
                startActivity(intent);
            }
            if(nombre_interno.equals("exposicion")){
                Intent intent = new Intent(Screen_fiestas_elementos.this, Screen_semanasanta_exposiciones_detalles.class);
                // At this point seccion_click_nombre_interno holds the tapped item's id, so the
                // exhibition screen gets that id.
                intent.putExtra("id_fiesta",seccion_click_nombre_interno);
                intent.putExtra("nombre_categoria_fiesta", nombre_categoria_fiesta);
                intent.putExtra("nombre_fiesta_interno", nombre_interno);
                startActivity(intent);
            }
            if(nombre_interno.equals("noticias")){
                abrir_Web("https://www.facebook.com/examplepage1/");
            }
            if(nombre_interno.equals("acerca_de")){
                Intent intent = new Intent(Screen_fiestas_elementos.this, Screen_acerca_de_semanasanta.class);
                startActivity(intent);
            }
        }
    }

    @JavascriptInterface
    public void abrir_GoogleMaps(String lon,String lat,String name_gps){
        // Builds a geo URI that centres and labels the point; with lon 0.40, lat 40.35 and name
        // Castillo it becomes geo:40.35,0.40?q=40.35,0.40(Castillo). Note the parameter order is
        // lon first, lat second.
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon + "(" + name_gps + ")"));
        startActivity(intent);
    }

    public void cambiar_imagen_banner(){
        // A new task is built on each call because an AsyncTask instance runs only once; the timer
        // calls this every 8 seconds.
        Screen_fiestas_elementos.MyAsyncClass_cambiar_banner myAsyncClass_cambiar_banner = new Screen_fiestas_elementos.MyAsyncClass_cambiar_banner(this);
        myAsyncClass_cambiar_banner.execute();
    }
    @JavascriptInterface
    public void abrir_Web(String url) {
        // A null or empty link falls back to a fixed page, so an Intent is always started.
        if(url==null || url.isEmpty()){
            url="https://www.facebook.com/examplepage2/";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Same teardown as the back image: cancel rotation, clear the Handler, then finish.
        task_banner.cancel();
        handler.removeCallbacksAndMessages(null);
        finish();
    }
    protected void switchLanguage(String language) {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        // Maps the stored code to a Locale, with es and any unknown code both using the device
        // default; updateConfiguration then applies it to this Resources, so later getString calls
        // such as the progress message use it, and the code is saved again.
        if (language.equals("en"))
            configuration.locale = Locale.ENGLISH;
        else if (language.equals("fr"))
            configuration.locale = Locale.FRANCE;
        else if (language.equals("it"))
            configuration.locale = Locale.ITALIAN;
        else if (language.equals("de"))
            configuration.locale = Locale.GERMAN;
        else if (language.equals("ja"))
            configuration.locale = Locale.JAPAN;
        else if (language.equals("es"))
            configuration.locale = Locale.getDefault();
        else
            configuration.locale = Locale.getDefault();
        resources.updateConfiguration(configuration, displayMetrics);
        PreferenceUtil.commitString("language", language);
    }

    @Override
    public void onResume() {
        super.onResume();
        {

            // A fresh TimerTask is needed on each resume because java.util.Timer rejects a task
            // that was already scheduled or cancelled.
            task_banner = new TimerTask() {
                @Override
                public void run() {

                    // The timer thread hands the work to the main thread through the Handler,
                    // because the banner AsyncTask has to be started from there.
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                cambiar_imagen_banner();
                            } catch (Exception e) {
                                // A failure while starting the banner refresh is only logged, and
                                // the timer goes on to the next tick.
                                Log.e("error", e.getMessage());
                            }
                        }
                    });
                }
            };


            // Rotate the footer banner every 8 seconds
            timer.schedule(task_banner, 0, 8000);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Only the task and pending posts are stopped here; the timer itself stays alive so the
        // next onResume can schedule a new task on it.
        task_banner.cancel();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the timer's thread; this is the last use of the timer.
        timer.cancel();
    }

    private class MyAsyncClass_cargar_lista_categorias_fiestas_elementos extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        Context context;
        /**
         * Results are gathered in the task's own list and handed to mItemList only in
         * onPostExecute, on the main thread.
         */
        List<ListviewItems_fiestas_elementos> items = new ArrayList<ListviewItems_fiestas_elementos>();
        String error;

        public MyAsyncClass_cargar_lista_categorias_fiestas_elementos(Context context) {
            this.context = context;
        }
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog before sending http request
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... unused) {
            try {
                // The category goes in as gid, for example gid=semanasanta.
                URL url = new URL(Utils.servidor_url + "geojson_categorias_general_fiestas?gid="+nombre_interno_categoria);
                httpresponse_geometry_features = Utils.HttpResponse(url);
                String response_features = httpresponse_geometry_features.toString();
                // Every "u'" in the reply becomes "'", unless it follows a letter, digit or
                // underscore.
                response_features = response_features.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                try {
                    // After the rewrite a reply such as {u'features': []} reads {'features': []},
                    // which org.json accepts because its parser allows single-quoted strings.
                    JSONObject jsonRootObject_features = new JSONObject(response_features);
                    // optJSONArray returns null when "features" is absent; length() then throws,
                    // the outer catch records it, and the list shows only the items added before
                    // that point.
                    JSONArray jsonArray_features = jsonRootObject_features.optJSONArray("features");

                    for (int i = 0; i < jsonArray_features.length(); i++) {
                        JSONObject jsonObj_list = jsonArray_features.getJSONObject(i);
                        JSONObject properties = jsonObj_list.getJSONObject("properties");

                        String id;
                        String nombre;
                        String nombre_interno;
                        String imagen;

                        // optString returns an empty string for a missing key, so an item with no
                        // image or name still gets added.
                        id = properties.optString("id").toString();
                        imagen = properties.optString("imagen").toString();
                        nombre = properties.optString("nombre").toString();
                        nombre_interno = properties.optString("nombre_interno").toString();
                        // Each item also carries the parent category's internal name.
                        ListviewItems_fiestas_elementos item = new ListviewItems_fiestas_elementos(id,imagen,nombre,nombre_interno,nombre_interno_categoria);
                        items.add(item);


                    }

                } catch (JSONException e) {
                    error = "Error" + e.toString();
                }
            }
            catch (Exception e) {
                error = "Error" + e.toString();
            }
            return null;
        }
        protected void onPostExecute(Void unused) {
            // Closing progress dialog
            super.onPostExecute(unused);
            pDialog.dismiss();
            // An error shows a toast but does not stop the method, so any items parsed before the
            // failure are still listed.
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }
            // Items are appended to mItemList, which is never cleared here, and a new adapter is
            // then built over the whole list.
            mItemList.addAll(items);
            listViewAdapter = new ListViewAdapter_fiestas_elementos(Screen_fiestas_elementos.this, mItemList);
            mListView.setAdapter(listViewAdapter);
            listViewAdapter.notifyDataSetChanged();

        }
    }

    private class MyAsyncClass_cambiar_banner extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        Context context;

        public MyAsyncClass_cambiar_banner(Context context) {
            this.context = context;
        }
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... unused) {
            try {
                URL url = new URL(Utils.servidor_url+"geojson_cambiar_banner");
                httpresponse_geometry_features = Utils.HttpResponse(url);
                String response_geometry_features = httpresponse_geometry_features.toString();
                String string = response_geometry_features;
                String[] parts = string.split(",", 3);
                // parts[2] is read first, so a reply with fewer than three parts throws before
                // any field is set and all keep the previous banner's values.
                web_banner = parts[2];
                id_banner = parts[0];
                imagen_banner = parts[1];
                // Names without .jpg get .png appended: foto becomes foto.png, while promo.jpg is
                // left as it is.
                if(imagen_banner.contains(".jpg")) {

                }else{
                    imagen_banner=imagen_banner+".png";
                }
            }
            catch (Exception e) {

            }
            return null;
        }
        /**
         * Runs even when the request failed, so it then reloads the banner that imagen_banner
         * already named.
         */
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            Picasso.get().load("https://app-server.example/static_peniscola/img/banner/"+imagen_banner).into(img_banner_footer);
        }
    }
    private class MyAsyncClass_click_banner_detalles extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        Context context;
        String id;
        String gps_x,gps_y;
        String imagen_name;
        String categoria;
        String nombre_empresa;
        String direccion;
        String telefono;
        String web;
        String descripcion;
        String video_name_file;
        String slider_imagenes;
        String correo;
        String error;

        public MyAsyncClass_click_banner_detalles(Context context) {
            this.context = context;
        }
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog before sending http request
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... unused) {
            try {
                // Example request: gid=14&layer=castellano, using the current banner id and the
                // language from onCreate.
                URL url = new URL(Utils.servidor_url+"geojson_click_banner_idioma/?gid="+id_banner+"&layer="+idioma);
                httpresponse_geometry_features = Utils.HttpResponse(url);
                String response_geometry_features = httpresponse_geometry_features.toString();
                response_geometry_features = response_geometry_features.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                try {
                    JSONObject jsonRootObject_features = new JSONObject(response_geometry_features);
                    JSONArray jsonArray_features = jsonRootObject_features.optJSONArray("features");

                    // Each feature overwrites the same fields, so the last one wins; an empty
                    // array leaves them all null, and the detail screen is still started with null
                    // extras.
                    for (int i = 0; i < jsonArray_features.length(); i++) {
                        JSONObject jsonObj_list = jsonArray_features.getJSONObject(i);
                        JSONObject properties = jsonObj_list.getJSONObject("properties");


                        id = properties.optString("id").toString();
                        categoria = properties.optString("categoria").toString();

                        String subcat;
                        subcat = properties.optString("categoria_2").toString();
                        // A missing "categoria_2" reads as "", so "Hotel" stays just "Hotel".
                        if (!subcat.isEmpty()) categoria=categoria+", "+subcat;
                        nombre_empresa = properties.optString("nombre").toString();
                        telefono = properties.optString("telefono").toString();
                        web = properties.optString("web").toString();
                        imagen_name = properties.optString("imagen").toString();
                        gps_x = properties.optString("st_x").toString();
                        gps_y = properties.optString("st_y").toString();
                        descripcion = properties.optString("descripcion").toString();
                        direccion = properties.optString("direccion").toString();
                        video_name_file = properties.optString("video").toString();
                        slider_imagenes = properties.optString("slider_imagenes").toString();
                        correo = properties.optString("correo").toString();



                    }

                } catch (JSONException e) {
                    error = "Error" + e.toString();
                }
            }
            catch (Exception e) {
                error = "Error" + e.toString();
            }
            return null;
        }
        protected void onPostExecute(Void unused) {
            // Closing progress dialog
            super.onPostExecute(unused);
            pDialog.dismiss();
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                // On an error only the toast appears and no detail screen is opened.
                return;
            }

            Intent intent = new Intent(Screen_fiestas_elementos.this, Screen_empresa_detalles.class);
            intent.putExtra("id_empresa", id);
            intent.putExtra("categoria", categoria);
            intent.putExtra("nombre_empresa", nombre_empresa);
            intent.putExtra("telefono", telefono);
            intent.putExtra("web", web);
            intent.putExtra("imagen", imagen_name);
            // st_x is sent under the key lat and st_y under the key lon.
            intent.putExtra("lat", gps_x);
            intent.putExtra("lon", gps_y);
            intent.putExtra("descripcion", descripcion);
            intent.putExtra("direccion", direccion);
            intent.putExtra("video_name_file", video_name_file);
            intent.putExtra("slider_imagenes", slider_imagenes);
            intent.putExtra("correo", correo);

            startActivity(intent);
        }
    }
    private class MyAsyncClass_click_banner extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        Context context ;

        public MyAsyncClass_click_banner(Context context) {
            this.context = context;
        }
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... unused) {
            try {
                // Records a click on the current banner in the empresa_banner layer.
                URL url = new URL(Utils.servidor_url+"insertar_clicks/?gid="+id_banner+"&layer=empresa_banner&namegps=empresa");
                httpresponse_geometry_features = Utils.HttpResponse(url);
                String string = httpresponse_geometry_features.toString();
                // The reply body becomes the link that is opened; if the request fails, web_banner
                // keeps the value left by the last rotation.
                web_banner=string;


            }
            catch (Exception e) {

            }
            return null;
        }
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            // abrir_Web falls back to its fixed page if the link is null or empty.
            abrir_Web(web_banner);

        }
    }
    private class MyAsyncClass_click_categoria_fiesta_elemento extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        Context context;
        /**
         * The id is copied when the task is constructed, so a later tap that changes the field
         * does not change this request.
         */
        String gid = seccion_click_nombre_interno;

        public MyAsyncClass_click_categoria_fiesta_elemento(Context context) {
            this.context = context;
        }
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog before sending http request
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... unused) {
            try {
                // The layer name is built from the category; semanasanta gives
                // seccion_menu_fiesta_semanasanta. The reply is not used.
                URL url = new URL(Utils.servidor_url+"insertar_clicks/?gid="+gid+"&layer=seccion_menu_fiesta_"+nombre_interno_categoria+"&namegps=menu");
                httpresponse_geometry_features = Utils.HttpResponse(url);
                String string = httpresponse_geometry_features.toString();
            }
            catch (Exception e) {

            }
            return null;
        }
        protected void onPostExecute(Void unused) {
            // Closing progress dialog
            super.onPostExecute(unused);
            // The dialog closes whether or not the tracking request succeeded, since failures are
            // swallowed in the background step.
            pDialog.dismiss();

        }
    }
    private class MyAsyncClass_click_lugar_interes_como_llegar extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        Context context;

        public MyAsyncClass_click_lugar_interes_como_llegar(Context context) {
            this.context = context;
        }
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog before sending http request
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... unused) {
            try {
                // The field is read when the request runs, not when the task is built; the
                // category follows the fixed text with no separator, so semanasanta gives
                // seccion_menu_lugar_interes_elementos_como_llegarsemanasanta.
                URL url = new URL(Utils.servidor_url+"insertar_clicks/?gid="+seccion_click_nombre_interno+"&layer=seccion_menu_lugar_interes_elementos_como_llegar" +nombre_interno_categoria+"&namegps=menu");
                httpresponse_geometry_features = Utils.HttpResponse(url);
                String string = httpresponse_geometry_features.toString();
            }
            catch (Exception e) {

            }
            return null;
        }
        protected void onPostExecute(Void unused) {
            // Closing progress dialog
            super.onPostExecute(unused);
            // The dialog closes after the request, whatever its outcome.
            pDialog.dismiss();

        }
    }

}
