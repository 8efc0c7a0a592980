/*
 * Shows a list of club and association categories fetched from the server, rotates a footer
 * banner, and routes each row tap to another screen, a browser, or a detail lookup. onCreate
 * starts the list download and wires the clicks. onResume schedules a timer that, every 8 seconds,
 * posts to the main thread a task that fetches the current banner and loads its image with
 * Picasso. The banner id and image, and the tapped category id and shop id, live in fields shared
 * with the tasks that read them. onPause and the back paths cancel the timer task and drop queued
 * handler posts, and onDestroy cancels the timer itself.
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
import smartcity.peniscola.app.utils.ListViewAdapter_clubs_asociaciones;
import smartcity.peniscola.app.utils.ListviewItems_deportes;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

public class Screen_clubs_asociaciones extends Activity {

    private static final String TAG = "MainActivity";
    private ListView mListView;
    private ListViewAdapter_clubs_asociaciones listViewAdapter;
    /**
     * Filled on the list task's background thread and handed to the adapter in onPostExecute; rows
     * are only appended here, never cleared.
     */
    private List<ListviewItems_deportes> mItemList = new ArrayList<>();
    private String id_categoria_deportes;
    private String seccion_click;
    /**
     * Shop id of the last tapped row; MyAsyncClass_click_deporte_comercio copies it when
     * constructed, so it must be set before that task is created.
     */
    private String id_comercio_click;
    private ImageView imgbutton_back;

    private boolean entrar_desfiles=false;
    private AdView mAdView;

    private Random rand;
    private ImageView img_banner_footer;
    /**
     * Current banner state. The background banner task overwrites these from each server response;
     * until the first response arrives, the initial values are what a banner tap and the image
     * load use.
     */
    private String web_banner = "https://social.example/city-app/";
    private String id_banner = "1";

    private String imagen_banner="16_02_2019.jpg";

    private String random_img_banner_name;
    private List<String> list;

    /**
     * Layer name sent with each localized request; chosen from the stored language code in
     * onCreate.
     */
    private String idioma = "castellano";


    /**
     * Created with the activity on the main thread, so runnables posted from the timer thread run
     * on the UI thread.
     */
    private final Handler handler = new Handler();
    /**
     * One background thread for banner rotation; it lives until onDestroy, while the task
     * scheduled on it is replaced on every resume.
     */
    private Timer timer = new Timer();
    private TimerTask task_banner;

    private static boolean run = true;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Reuses a shared list layout; the title text is replaced below.
        setContentView(R.layout.screen_cultura_patrimoni);

        mAdView=findViewById(R.id.adView);
        // Requests an ad with default settings into the AdView from the layout.
        AdRequest adRequest= new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);


        // idioma
        if (PreferenceUtil.getString("language", "es").equals("es")) {
            idioma = "castellano";
        }
        // Each check reads the stored language code and a later match overwrites an earlier one; a
        // stored "ja" code maps to the "valencia" layer.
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

        // The list stays empty and untappable until the list task attaches its adapter.
        mListView = (ListView) findViewById(R.id.listview_categorias_actividades);
        imgbutton_back = (ImageView) findViewById(R.id.imgbutton_back);

        // texto título sección
        TextView txt_title_fiestas =(TextView) findViewById(R.id.txt_title_fiestas);
        txt_title_fiestas.setText(getResources().getString(R.string.seccion_club_asociacion));



        // Does the same as onBackPressed. task_banner is non-null here because onResume has run
        // before the user can tap.
        imgbutton_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                // Each tap fetches details for whatever id id_banner holds at that moment, so it
                // follows the most recent banner response.
                new MyAsyncClass_click_banner_detalles(Screen_clubs_asociaciones.this).execute();

            }
        });

        // Runs once per creation of the activity.
        new MyAsyncClass_cargar_lista_categorias_empresas(this).execute();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Kept in a field rather than a local because the click-logging task copies it
                // when it is created.
                id_categoria_deportes = ((ListviewItems_deportes) listViewAdapter.getItem(position)).getId();
                String nombre_categoria_deportes = ((ListviewItems_deportes) listViewAdapter.getItem(position)).getNombre();
                String seccion_click = ((ListviewItems_deportes) listViewAdapter.getItem(position)).getNombreInterno();
                String web = ((ListviewItems_deportes) listViewAdapter.getItem(position)).getWeb();
                String id_comercio = ((ListviewItems_deportes) listViewAdapter.getItem(position)).getIdComercio();

                // Hands the row's data to click_item_listview, which logs the click and decides
                // where to go.
                click_item_listview(id_categoria_deportes, nombre_categoria_deportes, seccion_click, web, id_comercio);

            }
        });




    }


    /**
     * The fields must be set before the tasks are created, because they copy them then. The
     * click is logged for every section before routing. optString yields "" for missing keys, so
     * seccion_click is never null. An empty or unknown key falls through to abrir_Web.
     */
    public void click_item_listview(String id_categoria, String nombre, String seccion_click, String web, String id_comercio) {

        this.seccion_click=seccion_click;
        this.id_comercio_click=id_comercio;

        // Logging runs in the background; the routing below does not wait for it.
        new MyAsyncClass_click_categoria_deportes(this).execute();

        // Example: nombre_interno "eventos_deportivos" opens Screen_eventos_deportes, while
        // "itinerarios_saludables" opens Screen_rutas_deportivas.
        if (seccion_click.equals("itinerarios_saludables")) {
            Intent intent_rutas_deportivas = new Intent(this, Screen_rutas_deportivas.class);
            startActivity(intent_rutas_deportivas);

        }else if (seccion_click.equals("reserva_pistas_gimnasios")){
            // abrir la lista de empresas de deportes
            Intent intent_deportes= new Intent(Screen_clubs_asociaciones.this,Screen_empresas_por_categoria.class);
            // tipo de empresa y título de la categoría pulsada
            intent_deportes.putExtra("tipo_empresa", "deporte");
            // The tapped row's display name goes as the title extra next to the fixed "deporte"
            // type.
            intent_deportes.putExtra("tipo_empresa_title",nombre);
            startActivity(intent_deportes);
        }else if(seccion_click.equals("eventos_deportivos")){

            Intent intent_eventos_deportivos= new Intent(Screen_clubs_asociaciones.this,Screen_eventos_deportes.class);
            startActivity(intent_eventos_deportivos);


        }else if(seccion_click.equals("deporte_local")){

            // descargar geojson con el id del comercio

            new MyAsyncClass_click_deporte_comercio(Screen_clubs_asociaciones.this).execute();


        }else{
            // The row's own web value, possibly empty, is passed on.
            abrir_Web(web);
        }


    }


    /**
     * Called from the timer's main-thread post; starts one banner fetch per tick.
     */
    public void cambiar_imagen_banner(){
        new MyAsyncClass_cambiar_banner(this).execute();

    }



    /**
     * Opens the link in any app that handles ACTION_VIEW for it; startActivity throws
     * ActivityNotFoundException if none is installed.
     */
    @JavascriptInterface
    public void abrir_Web(String web) {

        // Null and an empty string are both replaced.
        if(web==null || web.isEmpty()){
            // Fallback link for rows without their own web value.
            web="https://social.example/local-venue/";
        }
        Intent intent_aux = new Intent(Intent.ACTION_VIEW, Uri.parse(web));
        startActivity(intent_aux);
    }


    /**
     * Stops the banner rotation and queued posts before finishing, so no further banner fetches
     * start for a closing activity.
     */
    @Override
    public void onBackPressed() {

        task_banner.cancel();
        handler.removeCallbacksAndMessages(null);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new TimerTask is built on each resume because a cancelled TimerTask cannot be
        // scheduled again; Timer.schedule would throw IllegalStateException.
        task_banner = new TimerTask() {
            @Override
            public void run() {
                // The timer runs on its own thread; posting to handler moves the work onto the
                // main thread, where AsyncTask.execute must be called.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            cambiar_imagen_banner();



                        } catch(Exception e) {
                            Log.e ("error",e.getMessage());

                        }
                    }
                });
            }
        };

        // Delay 0 gives a banner fetch right away, then one every 8000 ms (8 s) until the task is
        // cancelled.
        timer.schedule(task_banner, 0, 8000);
    }

    @Override
    public void onPause(){
        super.onPause();  // Always call the superclass method first
        // Cancelling stops further ticks; removing callbacks drops a post already queued but not
        // yet run. A fetch already started still finishes and updates the image.
        task_banner.cancel();
        handler.removeCallbacksAndMessages(null);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the timer thread; after this the timer accepts no new tasks.
        timer.cancel();
    }


    /**
     * Fetches the details of the banner last shown and opens Screen_empresa_detalles. If the
     * request or parsing fails, an error is shown and the detail screen is not opened.
     */
    private class  MyAsyncClass_click_banner_detalles extends AsyncTask<Void, Void, Void> {

        /**
         * Filled from the last feature in the response and sent as extras to
         * Screen_empresa_detalles; each stays null if the features array is empty.
         */
        String  id,nombre_empresa,categoria,telefono,web,imagen,lat,lon,descripcion,direccion,youtube_name_file,slider_imagenes,correo;
        Context context;
        ProgressDialog pDialog;
        /**
         * Non-null marks a failure; set on the background thread and checked in onPostExecute.
         */
        String error;
        public  MyAsyncClass_click_banner_detalles(Context context){
            this.context = context;
        }
        @Override
        protected void onPreExecute(){
            super.onPreExecute();

            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            // Back dismisses only the spinner; the request keeps running and still opens the
            // detail screen when it finishes.
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... arg0) {

            URL url;
            StringBuilder httpresponse_geometry_features;

            try{
                // descargar detalles del banner
                url = new URL(Utils.servidor_url +"geojson_click_banner_idioma/?gid="+id_banner+"&layer="+idioma);
                httpresponse_geometry_features = Utils.HttpResponse(url);


                // parsing GeoJson
                String json = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                JSONObject jsonRootObject;

                try {
                    jsonRootObject = new JSONObject(json);
                    // optJSONArray returns null when "features" is absent. The loop then throws,
                    // and the outer catch ends the task and records the error.
                    JSONArray array_features = jsonRootObject.optJSONArray("features");
                    JSONObject origen;
                    JSONObject properties;

                    // recorremos las feautures
                    for(int i=0; i < array_features.length(); i++){
                        // coger properties
                        origen = array_features.getJSONObject(i);
                        // getJSONObject throws if a feature has no properties object; the inner
                        // catch then records the error.
                        properties = origen.getJSONObject("properties");



                        id = properties.optString("id");
                        categoria = properties.optString("categoria");
                        String categoria_2= properties.optString("categoria_2");
                        // With categoria "Club" and no categoria_2, this gives just "Club".
                        if (!categoria_2.isEmpty()) categoria=categoria+", "+categoria_2;

                        nombre_empresa = properties.optString("nombre");
                        telefono = properties.optString("telefono");
                        web= properties.optString("web");
                        imagen= properties.optString("imagen");
                        lat= properties.optString("st_x");
                        lon= properties.optString("st_y");
                        descripcion= properties.optString("descripcion");
                        direccion= properties.optString("direccion");
                        youtube_name_file=properties.optString("video");

                        slider_imagenes=properties.optString("slider_imagenes");
                        correo=properties.optString("correo");

                    }

                } catch (JSONException e) {
                    // Parse errors land here, while the outer catch covers network failures and
                    // the null array.
                    error = "Error" + e.toString();
                }





            }catch(Exception e){
                error = "Error" + e.toString();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The dialog is dismissed before the error check so it closes on both paths.
            pDialog.dismiss();
            if (error != null) {
                // Returning here keeps the detail screen from opening after a failed request.
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }

            // iniciar actividad detalles empresas
            Intent intent_empresa_detalles= new Intent(Screen_clubs_asociaciones.this,Screen_empresa_detalles.class);
            intent_empresa_detalles.putExtra("id_empresa",id);
            intent_empresa_detalles.putExtra("categoria",categoria);
            intent_empresa_detalles.putExtra("nombre_empresa",nombre_empresa);
            intent_empresa_detalles.putExtra("telefono",telefono);
            intent_empresa_detalles.putExtra("web",web);
            intent_empresa_detalles.putExtra("imagen",imagen);
            intent_empresa_detalles.putExtra("lat",lat);
            intent_empresa_detalles.putExtra("lon",lon);
            intent_empresa_detalles.putExtra("descripcion",descripcion);
            intent_empresa_detalles.putExtra("direccion",direccion);
            intent_empresa_detalles.putExtra("video_name_file",youtube_name_file);
            intent_empresa_detalles.putExtra("slider_imagenes",slider_imagenes);
            intent_empresa_detalles.putExtra("correo",correo);

            startActivity(intent_empresa_detalles);


        }


    }


    /**
     * Fetches the current banner as a plain comma-separated line rather than JSON, then loads its
     * image into the footer.
     */
    private class MyAsyncClass_cambiar_banner extends AsyncTask<Void, Void, Void> {

        Context context;
        public MyAsyncClass_cambiar_banner(Context context) {
            this.context = context;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... arg0) {

            URL url;
            StringBuilder httpresponse_geometry_features;

            try {
                // descargar id, imagen y web del banner
                url = new URL(Utils.servidor_url+"geojson_cambiar_banner");
                httpresponse_geometry_features = Utils.HttpResponse(url);


                // Limit 3 keeps any further commas inside the last part. Example: "7,playa,a,b"
                // gives id "7", image "playa" and link "a,b".
                String [] id_imagen= httpresponse_geometry_features.toString().split(",",3);

                // Index 2 is read first, so a response with fewer than two commas throws before
                // any field changes and the previous banner stays.
                web_banner=id_imagen[2];
                id_banner=id_imagen[0];
                imagen_banner=id_imagen[1];

                // Example: "playa" becomes "playa.png", while "playa.jpg" is kept as is.
                if(!imagen_banner.contains(".jpg")){
                    imagen_banner=imagen_banner+".png";
                }

            } catch (Exception e) {

            }

            return null;

        }

        /**
         * Runs even when the fetch failed, reloading whatever file name imagen_banner still holds.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // banner footer
            Picasso
                    .get()
                    .load("https://banners.example/static/img/banner/"+imagen_banner)
                    .into(img_banner_footer);

        }

    }

    /**
     * Logs a click on a category row; the response is read but not used, and any failure is
     * ignored.
     */
    private class MyAsyncClass_click_categoria_deportes extends AsyncTask<Void, Void, Void> {

        Context context;
        ProgressDialog pDialog;
        /**
         * Field initializers run in the constructor, so this copies the id set by the row click
         * just before the task was created; later taps cannot change it.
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
        protected Void doInBackground(Void... arg0) {

            URL url;
            StringBuilder httpresponse_geometry_features;


            try {
                // registrar el click en la categoría
                url = new URL(Utils.servidor_url + "insertar_clicks/?gid=" + id_categoria + "&layer=seccion_clubs_asociaciones&namegps=menu");
                httpresponse_geometry_features = Utils.HttpResponse(url);


                httpresponse_geometry_features.toString();

            } catch (Exception e) {

            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Dismissed whether or not the request succeeded.
            pDialog.dismiss();

        }

    }

    /**
     * Downloads the localized category rows once, fills mItemList and then attaches the adapter
     * that makes the list tappable.
     */
    private class MyAsyncClass_cargar_lista_categorias_empresas extends AsyncTask<Void, Void, Void> {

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
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... arg0) {

            URL url;
            StringBuilder httpresponse_geometry_features;


            try {
                // descargar fichero con las categorías
                url = new URL(Utils.servidor_url +"geojson_clubs_asociaciones_idioma/?layer="+idioma);
                httpresponse_geometry_features = Utils.HttpResponse(url);


                // parsing GeoJson
                String json = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                JSONObject jsonRootObject;

                try {
                    jsonRootObject = new JSONObject(json);
                    JSONArray array_features = jsonRootObject.optJSONArray("features");
                    JSONObject origen;
                    JSONObject properties;

                    // recorremos las features
                    for (int i = 0; i < array_features.length(); i++) {
                        // coger properties
                        origen = array_features.getJSONObject(i);
                        properties = origen.getJSONObject("properties");

                        // las propiedades que tendremos son :
                        String id = properties.optString("id");
                        String imagen = properties.optString("imagen");
                        String nombre = properties.optString("nombre");
                        // nombre_interno is the key click_item_listview routes on; web and
                        // id_comercio serve the browser and "deporte_local" cases.
                        String nombre_interno = properties.optString("nombre_interno");
                        String web= properties.optString("web");
                        String id_comercio= properties.optString("id_comercio");

                        // rellenar la lista con las categorías para mostrarlas en los ListViewItems
                        ListviewItems_deportes mItem_deportes = new ListviewItems_deportes(id, imagen, nombre,nombre_interno,web,id_comercio);
                        // Appended on the background thread before any adapter exists, so the list
                        // view never reads mItemList while it is changing.
                        mItemList.add(mItem_deportes);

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
            // A failure still falls through: the adapter is built from whatever rows were added
            // before it, which may be none.
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }

            //Las categorias devueltas se guardan en mItemList


            listViewAdapter = new ListViewAdapter_clubs_asociaciones(Screen_clubs_asociaciones.this, mItemList);
            // asignar el adaptador y mostrar ListView
            mListView.setAdapter(listViewAdapter);
            // actualizar ListView
            listViewAdapter.notifyDataSetChanged();


        }

    }


    /**
     * Same flow as the banner-detail task, but keyed by the shop id of a "deporte_local" row and
     * using the sports-shop endpoint.
     */
    private class  MyAsyncClass_click_deporte_comercio extends AsyncTask<Void, Void, Void> {

        String  id,nombre_empresa,categoria,telefono,web,imagen,lat,lon,descripcion,direccion,youtube_name_file,slider_imagenes,correo;
        Context context;
        ProgressDialog pDialog;
        /**
         * Copied at construction from the field click_item_listview sets just before creating this
         * task.
         */
        String id_comercio = id_comercio_click;
        String error;
        public  MyAsyncClass_click_deporte_comercio(Context context){
            this.context = context;
        }
        @Override
        protected void onPreExecute(){
            super.onPreExecute();

            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... arg0) {

            URL url;
            StringBuilder httpresponse_geometry_features;

            try{
                // descargar detalles del comercio
                url = new URL(Utils.servidor_url +"geojson_deportes_comercio_idioma/?gid="+id_comercio+"&layer="+idioma);
                httpresponse_geometry_features = Utils.HttpResponse(url);


                // parsing GeoJson
                String json = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                JSONObject jsonRootObject;

                try {
                    jsonRootObject = new JSONObject(json);
                    JSONArray array_features = jsonRootObject.optJSONArray("features");
                    JSONObject origen;
                    JSONObject properties;

                    // recorremos las feautures
                    for(int i=0; i < array_features.length(); i++){
                        // coger properties
                        origen = array_features.getJSONObject(i);
                        properties = origen.getJSONObject("properties");



                        id = properties.optString("id");
                        categoria = properties.optString("categoria");
                        String categoria_2= properties.optString("categoria_2");
                        // Example: categoria "Club" and categoria_2 "Tenis" give "Club, Tenis".
                        if (!categoria_2.isEmpty()) categoria=categoria+", "+categoria_2;

                        nombre_empresa = properties.optString("nombre");
                        telefono = properties.optString("telefono");
                        web= properties.optString("web");
                        imagen= properties.optString("imagen");
                        lat= properties.optString("st_x");
                        lon= properties.optString("st_y");
                        descripcion= properties.optString("descripcion");
                        direccion= properties.optString("direccion");
                        youtube_name_file=properties.optString("video");

                        slider_imagenes=properties.optString("slider_imagenes");
                        correo=properties.optString("correo");

                    }

                } catch (JSONException e) {
                    error = "Error" + e.toString();
                }





            }catch(Exception e){
                error = "Error" + e.toString();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            pDialog.dismiss();
            // On error only the message is shown and the detail screen is not opened.
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }

            // iniciar actividad detalles empresas
            Intent intent_empresa_detalles= new Intent(Screen_clubs_asociaciones.this,Screen_empresa_detalles.class);
            intent_empresa_detalles.putExtra("id_empresa",id);
            intent_empresa_detalles.putExtra("categoria",categoria);
            intent_empresa_detalles.putExtra("nombre_empresa",nombre_empresa);
            intent_empresa_detalles.putExtra("telefono",telefono);
            intent_empresa_detalles.putExtra("web",web);
            intent_empresa_detalles.putExtra("imagen",imagen);
            intent_empresa_detalles.putExtra("lat",lat);
            intent_empresa_detalles.putExtra("lon",lon);
            intent_empresa_detalles.putExtra("descripcion",descripcion);
            intent_empresa_detalles.putExtra("direccion",direccion);
            intent_empresa_detalles.putExtra("video_name_file",youtube_name_file);
            intent_empresa_detalles.putExtra("slider_imagenes",slider_imagenes);
            intent_empresa_detalles.putExtra("correo",correo);

            startActivity(intent_empresa_detalles);


        }


    }

}
