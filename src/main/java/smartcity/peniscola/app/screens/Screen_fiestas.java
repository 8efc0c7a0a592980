/*
 * Shows a list of festivities fetched from the server, a footer banner that rotates while the
 * screen is visible, and an ad banner. onCreate applies the stored language code, picks the
 * matching layer name in idioma, and starts the list download. Tapping a row either logs the click
 * and opens another screen, or downloads the event's details first and opens the event screen with
 * them. While the activity is resumed, a timer refreshes the footer banner every 8 seconds, and
 * tapping the banner downloads company details for the current id_banner. Each background task
 * reads activity fields such as idioma, id_banner, id_evento and seccion_click_nombre_interno, and
 * some copy them when they are constructed, so those fields must be set before a task is created.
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
import smartcity.peniscola.app.utils.ListViewAdapter_fiestas;
import smartcity.peniscola.app.utils.ListviewItems_fiesta;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

/**
 * One activity instance owns the timer, the handler and all the background tasks below, which are
 * inner classes so that they can read and write its fields and start activities from it.
 */
public class Screen_fiestas extends Activity{
    private static final String TAG = "MainActivity";

    private ListViewAdapter_fiestas listViewAdapter;
    /**
     * Filled on a background thread by the list loader and handed to the adapter once loading
     * ends; nothing in this class clears it, so every load appends.
     */
    private List<ListviewItems_fiesta> mItemList = new ArrayList<ListviewItems_fiesta>();
    private ListView mListView;
    private AdView mAdView;
    private ImageView imgbutton_back,img_banner_footer;
    /**
     * Row and section values kept as fields so the background tasks can read them after the click
     * listener has returned.
     */
    private String seccion_click,seccion_click_nombre_interno,id_fiesta,id_evento;
    private boolean entrar_desfiles=false;
    /**
     * Starting banner values, shown until the first banner response replaces them; id_banner is
     * also the id sent when the banner is tapped.
     */
    private String web_banner="https://smartcity.example/peniscola/smartcity_peniscola/",id_banner="14",imagen_banner="16_02_2019.jpg";
    private List<String> list;
    private String random_img_banner_name;
    private Random rand;
    private static boolean run = true;
    /**
     * Created during construction on the main thread, so runnables posted to it run on the main
     * thread, where the banner task must be started.
     */
    private final Handler handler = new Handler();
    /**
     * A single timer for the activity's whole life; it is cancelled only in onDestroy.
     */
    private Timer timer = new Timer();
    /**
     * Rebuilt on every onResume and cancelled on pause or exit, so at most one banner schedule is
     * live on the timer at a time.
     */
    private TimerTask task_banner;
    /**
     * Layer name added to every localized request; the translation branches below compare it by
     * reference, which matches only because each assignment in this class uses one of the same
     * string literals.
     */
    private String idioma="castellano";

    /**
     * Order matters here: the language is applied before any request is built, because the list
     * request uses idioma, and the list listener is in place before the user can tap any row.
     */
    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_fiestas);


        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Requests an ad for the layout's AdView with a default AdRequest; ad loading does not
        // affect the rest of the screen.
        mAdView.loadAd(adRequest);

        //IDIOMA
        PreferenceUtil.init(this);
        // Applies the stored code to this activity's resources and writes it back to preferences,
        // with "es" as the code used when none is stored.
        switchLanguage(PreferenceUtil.getString("language","es"));
        // Maps the language code to the server's layer name. At most one check matches a stored
        // code: "de", for example, gives "aleman". A code that no check matches, such as "it",
        // leaves idioma at its initial "castellano".
        if (PreferenceUtil.getString("language","es").equals("es")){
            idioma="castellano";
        };
        if (PreferenceUtil.getString("language","ja").equals("ja")){
            idioma="valencia";
        };
        if (PreferenceUtil.getString("language","en").equals("en")){
            idioma="ingles";
        };
        if (PreferenceUtil.getString("language","fr").equals("fr")){
            idioma="frances";
        };
        if (PreferenceUtil.getString("language","de").equals("de")){
            idioma="aleman";
        };

        mListView = (ListView) findViewById(R.id.listview_fiestas);


        imgbutton_back=(ImageView) findViewById(R.id.imgbutton_back);
        imgbutton_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // task_banner was created in onResume, which runs before any tap, so it is not
                // null here. Cancelling it and clearing the handler stops any banner request from
                // being started after the screen is closed.
                task_banner.cancel();
                handler.removeCallbacksAndMessages(null);
                finish();
            }
        });

        img_banner_footer=(ImageView) findViewById(R.id.img_banner_footer);
        img_banner_footer.setClickable(true);
        img_banner_footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses whichever id_banner the last banner refresh stored, so the details opened
                // match the banner that is shown.
                new MyAsyncClass_click_banner_detalles(Screen_fiestas.this).execute();
            }
        });

        // The adapter is created only in this task's onPostExecute, so the list has no rows until
        // then and the click listener cannot run against a null adapter.
        new MyAsyncClass_cargar_lista_fiestas(this).execute();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int position, long l){

                // The tapped row's id_evento is stored in the field before click_item_listview
                // runs, because the event-detail task copies the field, not its argument.
                id_fiesta=((ListviewItems_fiesta) listViewAdapter.getItem(position)).getId();
                // Name, date and internal name are passed straight on, while id_fiesta and
                // id_evento also go into fields.
                String seccion_click_nombre=((ListviewItems_fiesta) listViewAdapter.getItem(position)).getNombre();
                String seccion_click_fecha=((ListviewItems_fiesta) listViewAdapter.getItem(position)).getFecha();
                String seccion_click_nombre_interno=((ListviewItems_fiesta) listViewAdapter.getItem(position)).getNombreInterno();
                id_evento=((ListviewItems_fiesta) listViewAdapter.getItem(position)).getIdEvento();

                // Passes the values that were just stored in the fields; inside the method the
                // id_evento parameter shadows the field.
                click_item_listview(id_fiesta,seccion_click_nombre,seccion_click_fecha,seccion_click_nombre_interno,id_evento);

            }
        });
    }

    /**
     * Routes a tapped row to one of three paths. If the internal name is "fiestaspatronales", the
     * click is logged and the program screen opens. Otherwise an id_evento of "0" logs the click
     * and opens the elements screen, and any other id_evento loads the event details in the
     * background before the event screen opens.
     */
    public void click_item_listview(String id_fiesta,String seccion_click_nombre,String seccion_click_fecha,String seccion_click_nombre_interno,String id_evento){
        seccion_click=seccion_click_nombre;
        // The click-logging task copies this field when it is created, so it has to be set
        // before the task is built.
        this.seccion_click_nombre_interno=seccion_click_nombre_interno;

        // equals is called on the internal name, so the row must supply a non-null value.
        if (seccion_click_nombre_interno.equals("fiestaspatronales")){
            // The click log runs in the background while the new screen opens at once; the new
            // activity does not wait for the log request.
            new MyAsyncClass_click_fiesta(Screen_fiestas.this).execute();
            Intent i = new Intent(Screen_fiestas.this, Screen_programa_fiestas_peniscola.class);
            i.putExtra("bundle_txt_title_programa", seccion_click);
            startActivity(i);
        } else {

            // The comparison is against the string "0" exactly, so a value such as "00" or ""
            // takes the event-detail path.
            if (id_evento.equals("0")){
                new MyAsyncClass_click_fiesta(Screen_fiestas.this).execute();
                Intent i = new Intent(Screen_fiestas.this, Screen_fiestas_elementos.class);
                i.putExtra("nombre", seccion_click);
                i.putExtra("nombre_interno", seccion_click_nombre_interno);
                startActivity(i);
            }else {
                // On this path no click is logged, and the screen is opened only after the details
                // have arrived.
                new MyAsyncClass_click_fiesta_evento_detalles(Screen_fiestas.this).execute();
            }



        }

    }

    /**
     * Called from the timer through the handler, so the AsyncTask is started on the main thread.
     */
    public void cambiar_imagen_banner(){
        new MyAsyncClass_cambiar_banner(Screen_fiestas.this).execute();
    }

    /**
     * Opens url in an external viewer. A null or empty url falls back to the fixed address.
     */
    @JavascriptInterface
    public void abrir_Web(String url){
        // Both the banner click task and any caller can pass an empty server reply, which would
        // otherwise produce an empty Uri.
        if (url==null || url.isEmpty()){
            url="https://disco.example/";
        }

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // startActivity throws ActivityNotFoundException when no installed app can view the URI.
        startActivity(i);
    }


    /**
     * Downloads the festival list for the current layer, turns each feature's properties into a
     * list item, and hands the items to the list view on the main thread.
     */
    private class MyAsyncClass_cargar_lista_fiestas extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        Exception error;
        ProgressDialog pDialog;
        Context context;

        public MyAsyncClass_cargar_lista_fiestas(Context context) {
            super();
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built from the activity context passed in; a dialog needs an activity window to
            // show.
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            // When the dialog is cancelable, pressing back hides it while the download keeps
            // running; onPostExecute still calls dismiss.
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The layer parameter is idioma, so the festival names come back in the selected
                // language.
                URL url = new URL(Utils.servidor_url + "geojson_fiestas_idioma/?layer="+idioma);
                httpresponse_geometry_features = Utils.HttpResponse(url);

                JSONObject jg = null;
                JSONArray atileArray = null;
                JSONObject atileJSon = null;
                JSONObject properties = null;

                // This turns u'x' into 'x' so that org.json, which accepts single-quoted strings,
                // can parse the reply. It only applies where u' does not follow a letter, digit
                // or underscore, so words inside values keep their u.
                String geometry_features= httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'","'");
                try {
                    jg = new JSONObject(geometry_features);
                    // optJSONArray gives null when "features" is missing. length() then throws,
                    // the outer catch records it, and the list stays empty.
                    atileArray = jg.optJSONArray("features");
                    // Each element of features must hold a "properties" object; getJSONObject
                    // throws for one that does not, and that ends the loop.
                    for (int i = 0; i < atileArray.length(); i++) {

                        atileJSon = atileArray.getJSONObject(i);
                        properties = atileJSon.getJSONObject("properties");

                        // optString gives "" for a missing key, so an item lacking, for example,
                        // "id_evento" gets "" rather than an exception.
                        String id = properties.optString("id");
                        String imagen = properties.optString("imagen");
                        String nombre = properties.optString("nombre");
                        String fecha = properties.optString("inicio_fecha");
                        String nombre_interno = properties.optString("nombre_interno");
                        String id_evento = properties.optString("id_evento");

                        ListviewItems_fiesta item = new ListviewItems_fiesta(id, imagen,nombre,fecha,nombre_interno,id_evento);
                        // Items are added as they are parsed, so when a later feature fails, the
                        // ones before it stay in the list and are still shown.
                        mItemList.add(item);
                    }
                } catch (JSONException jse) {
                    // A JSON error is recorded rather than thrown so that onPostExecute runs and
                    // reports it.
                    error = jse;
                }
            }
            catch (Exception ex) {error = ex;}
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            if (error != null) {
                // The error is shown as a toast, but the method goes on and still builds the
                // adapter from any items parsed before the failure.
                Toast.makeText(getApplicationContext(), "Error" + error.toString(), Toast.LENGTH_SHORT).show();
            }

            // A new adapter is made over the same mItemList, which now holds every parsed item.
            listViewAdapter = new ListViewAdapter_fiestas(Screen_fiestas.this, mItemList);
            mListView.setAdapter(listViewAdapter);
            listViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches the current banner as a plain comma-separated line and loads its image into the
     * footer view. The timer starts it every 8 seconds.
     */
    private class MyAsyncClass_cambiar_banner extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        Context context;

        public MyAsyncClass_cambiar_banner(Context context) {
            super();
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
                // This reply is plain text and not JSON, so it is split rather than parsed.
                URL url = new URL(Utils.servidor_url + "geojson_cambiar_banner");
                httpresponse_geometry_features = Utils.HttpResponse(url);
                String geometry_features= httpresponse_geometry_features.toString();
                // The limit of 3 keeps commas after the second one in the last part:
                // "7,img.jpg,a,b" gives id "7", image "img.jpg" and URL "a,b".
                String[] parts = geometry_features.split(",",3);
                // parts[2] is read first. With a short response such as "7" it throws, so the id,
                // image and URL keep their earlier values.
                web_banner = parts[2];
                id_banner = parts[0];
                imagen_banner = parts[1];

                // Any name without ".jpg" gets ".png" appended, so "banner7" becomes "banner7.png"
                // and "photo.jpeg" becomes "photo.jpeg.png".
                if (imagen_banner.contains(".jpg")==false){
                    imagen_banner=imagen_banner+".png";
                }
            }
            catch (Exception ex) {}
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on every tick, even after a failed request, so on failure the image of the
            // previous name is loaded again.
            Picasso.get().load("https://smartcity.example/static_peniscola/img/banner/"+imagen_banner).into(img_banner_footer);
        }
    }

    /**
     * Logs a click for the current banner id, treats the whole reply body as the address to open,
     * and opens it once the request ends.
     */
    private class MyAsyncClass_click_banner extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        Context context;

        public MyAsyncClass_click_banner(Context context) {
            super();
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
                // The click is recorded against id_banner as it stands when the request is built.
                URL url = new URL(Utils.servidor_url + "insertar_clicks/?gid="+id_banner+"&layer=empresa_banner&namegps=empresa");
                httpresponse_geometry_features = Utils.HttpResponse(url);
                String geometry_features= httpresponse_geometry_features.toString();
                // The reply replaces the address that the banner refresh had stored; an empty
                // reply makes abrir_Web use its fallback address.
                web_banner=geometry_features;
            }
            catch (Exception ex) {}
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread, where starting an activity is allowed.
            abrir_Web(web_banner);
        }
    }

    /**
     * Loads the details of the company behind the current banner in the chosen language and opens
     * the company detail screen with them as extras.
     */
    private class MyAsyncClass_click_banner_detalles extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        String id,categoria,nombre_empresa,telefono,web,imagen,lat,lon,descripcion,direccion,video_name_file,
                slider_imagenes,correo;
        Exception error;

        Context context;
        ProgressDialog pDialog;

        public MyAsyncClass_click_banner_detalles(Context context) {
            super();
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
            try {
                // Both the banner id and the layer are read when the task runs, not when it is
                // created.
                URL url = new URL(Utils.servidor_url + "geojson_click_banner_idioma/?gid="+id_banner+"&layer="+idioma);
                httpresponse_geometry_features = Utils.HttpResponse(url);

                JSONObject jg = null;
                JSONArray atileArray = null;
                JSONObject atileJSon = null;
                JSONObject properties = null;
                String geometry_features= httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                try{
                    // The reply is parsed only after the u' prefixes have been removed, just as in
                    // the list loader.
                    jg = new JSONObject(geometry_features);
                    atileArray = jg.optJSONArray("features");
                    // Each feature overwrites the fields, so only the last one is passed on. With
                    // no features every field stays null and the detail screen is not opened.
                    for (int i = 0; i < atileArray.length(); i++) {
                        atileJSon = atileArray.getJSONObject(i);
                        properties = atileJSon.getJSONObject("properties");

                        id =properties.optString("id");
                        categoria = properties.optString("categoria");
                        String categoria_2 = properties.optString("categoria_2");
                        // For example, "Bar" and "Cafe" give "Bar, Cafe". optString returns "" for
                        // a missing key, so a missing categoria_2 leaves just "Bar".
                        if (!categoria_2.isEmpty()) categoria = categoria+", "+categoria_2;
                        nombre_empresa = properties.optString("nombre");
                        telefono = properties.optString("telefono");
                        web = properties.optString("web");
                        imagen = properties.optString("imagen");
                        lat = properties.optString("st_x");
                        lon = properties.optString("st_y");

                        descripcion =properties.optString("descripcion");
                        direccion =properties.optString("direccion");
                        video_name_file =properties.optString("video");
                        slider_imagenes =properties.optString("slider_imagenes");
                        correo =properties.optString("correo");

                    }
                } catch (JSONException jse) {
                    error = jse;
                }

            }
            catch (Exception ex) {error = ex;}
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            // Any recorded error stops here, so the detail screen never opens with partly filled
            // fields.
            if (error != null) {
                Toast.makeText(getApplicationContext(), "Error" + error.toString(), Toast.LENGTH_SHORT).show();
                return;
            }
            // id is the only field checked; when it is set, the other fields were set in the same
            // pass, to "" at least.
            if (id == null) {
                Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
                return;
            }

            //lanzar activity -> pasar id
            Intent i = new Intent(Screen_fiestas.this, Screen_empresa_detalles.class);
            // Each value travels as a String extra, and its key must match what the company detail
            // screen reads.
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
     * Loads one event's details in the chosen language, translates the English weekday and month
     * words in its two date texts, and opens the event detail screen with everything as extras.
     */
    private class MyAsyncClass_click_fiesta_evento_detalles extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        String id,categoria,titulo,horario,lugar,precio,imagen,lat,lon,web,time_inicio_oferta,time_fin_evento,text_time_inicio_oferta,
                text_time_fin_oferta,descripcion,video,categoria_interno,time_zone;
        Exception error;
        /**
         * Copied when the task is constructed, so tapping another row before this request runs
         * does not change which event is fetched.
         */
        String evento = id_evento;

        Context context;
        ProgressDialog pDialog;

        public MyAsyncClass_click_fiesta_evento_detalles(Context context) {
            super();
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
            try {
                // Unlike the other requests, this path has no slash before the query string.
                URL url = new URL(Utils.servidor_url + "geojson_eventos_detalles_idioma?gid="+evento+"&layer="+idioma);
                httpresponse_geometry_features = Utils.HttpResponse(url);

                JSONObject jg = null;
                JSONArray atileArray = null;
                JSONObject atileJSon = null;
                JSONObject properties = null;
                String geometry_features= httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                try{
                    jg = new JSONObject(geometry_features);
                    atileArray = jg.optJSONArray("features");
                    // As in the banner details, each feature overwrites every field, so the values
                    // of the last feature are the ones sent.
                    for (int i = 0; i < atileArray.length(); i++) {
                        atileJSon = atileArray.getJSONObject(i);
                        properties = atileJSon.getJSONObject("properties");

                        id =properties.optString("id");
                        lat = properties.optString("st_x");
                        lon = properties.optString("st_y");

                        titulo = properties.optString("titulo");
                        categoria = properties.optString("categoria");

                        lugar = properties.optString("lugar");
                        horario = properties.optString("horario");
                        precio = properties.optString("precio");
                        imagen  = properties.optString("imagen");
                        categoria_interno  = properties.optString("categoria_interno");

                        // The server's time_fin_oferta is kept in time_fin_evento and sent as the
                        // "time_fin" extra.
                        time_fin_evento  = properties.optString("time_fin_oferta");
                        time_inicio_oferta  = properties.optString("time_inicio_oferta");
                        text_time_fin_oferta  = properties.optString("text_time_fin_oferta");
                        text_time_inicio_oferta  = properties.optString("text_time_inicio_oferta");
                        time_zone  = properties.optString("time_zone");

                        web = properties.optString("web");
                        descripcion  = properties.optString("descripcion");

                        //---traducir la fecha del evento---
                        if (idioma=="castellano"){//Castellano
                            // Weekdays are replaced first, then months. String.replace is
                            // case-sensitive, so weekday outputs such as "Mar" are not touched by
                            // the later "mar" month replacement. For a text like "Tue 12 mar", the
                            // result is "Mar 12 Mar".
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("Mon","Lun");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("Tue","Mar");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("Wed","Mié");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("Thu","Jue");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("Fri","Vie");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("Sat","Sáb");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("Sun","Dom");

                            text_time_fin_oferta=text_time_fin_oferta.replace("Mon","Lun");
                            text_time_fin_oferta=text_time_fin_oferta.replace("Tue","Mar");
                            text_time_fin_oferta=text_time_fin_oferta.replace("Wed","Mié");
                            text_time_fin_oferta=text_time_fin_oferta.replace("Thu","Jue");
                            text_time_fin_oferta=text_time_fin_oferta.replace("Fri","Vie");
                            text_time_fin_oferta=text_time_fin_oferta.replace("Sat","Sáb");
                            text_time_fin_oferta=text_time_fin_oferta.replace("Sun","Dom");

                            // Month abbreviations are matched in lower case only, so capitalized
                            // month words in the server text are not changed.
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("jan","Ene");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("feb","Feb");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("mar","Mar");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("apr","Abr");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("may","May");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("jun","Jun");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("jul","Jul");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("aug","Ago");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("sep","Sep");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("oct","Oct");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("nov","Nov");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("dec","Dic");

                            text_time_fin_oferta=text_time_fin_oferta.replace("jan","Ene");
                            text_time_fin_oferta=text_time_fin_oferta.replace("feb","Feb");
                            text_time_fin_oferta=text_time_fin_oferta.replace("mar","Mar");
                            text_time_fin_oferta=text_time_fin_oferta.replace("apr","Abr");
                            text_time_fin_oferta=text_time_fin_oferta.replace("may","May");
                            text_time_fin_oferta=text_time_fin_oferta.replace("jun","Jun");
                            text_time_fin_oferta=text_time_fin_oferta.replace("jul","Jul");
                            text_time_fin_oferta=text_time_fin_oferta.replace("aug","Ago");
                            text_time_fin_oferta=text_time_fin_oferta.replace("sep","Sep");
                            text_time_fin_oferta=text_time_fin_oferta.replace("oct","Oct");
                            text_time_fin_oferta=text_time_fin_oferta.replace("nov","Nov");
                            text_time_fin_oferta=text_time_fin_oferta.replace("dec","Dic");
                        }
                        // Catalan-style output; unlike the Spanish branch, this one also replaces
                        // the connector words "a las" further down.
                        if (idioma=="valencia"){
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("Mon","Dil");
                            // Writes "Dimarts" with a lower-case "mar" inside it, which the month
                            // step below then affects.
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("Tue","Dimarts");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("Wed","Dimecres");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("Thu","Dij");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("Fri","Div");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("Sat","Dis");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("Sun","Dom");

                            text_time_fin_oferta=text_time_fin_oferta.replace("Mon","Dil");
                            text_time_fin_oferta=text_time_fin_oferta.replace("Tue","Dimarts");
                            text_time_fin_oferta=text_time_fin_oferta.replace("Wed","Dimecres");
                            text_time_fin_oferta=text_time_fin_oferta.replace("Thu","Dij");
                            text_time_fin_oferta=text_time_fin_oferta.replace("Fri","Div");
                            text_time_fin_oferta=text_time_fin_oferta.replace("Sat","Dis");
                            text_time_fin_oferta=text_time_fin_oferta.replace("Sun","Dom");

                            text_time_inicio_oferta=text_time_inicio_oferta.replace("jan","Gen");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("feb","Feb");
                            // The lower-case "mar" also appears inside "Dimarts" from the weekday
                            // step, so this line turns it into "DiMarts", which is repaired
                            // further down.
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("mar","Mar");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("apr","Abr");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("may","Mai");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("jun","Jun");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("jul","Jul");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("aug","Ago");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("sep","Set");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("oct","Oct");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("nov","Nov");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("dec","Des");

                            text_time_fin_oferta=text_time_fin_oferta.replace("jan","Gen");
                            text_time_fin_oferta=text_time_fin_oferta.replace("feb","Feb");
                            text_time_fin_oferta=text_time_fin_oferta.replace("mar","Mar");
                            text_time_fin_oferta=text_time_fin_oferta.replace("apr","Abr");
                            text_time_fin_oferta=text_time_fin_oferta.replace("may","Mai");
                            text_time_fin_oferta=text_time_fin_oferta.replace("jun","Jun");
                            text_time_fin_oferta=text_time_fin_oferta.replace("jul","Jul");
                            text_time_fin_oferta=text_time_fin_oferta.replace("aug","Ago");
                            text_time_fin_oferta=text_time_fin_oferta.replace("sep","Set");
                            text_time_fin_oferta=text_time_fin_oferta.replace("oct","Oct");
                            text_time_fin_oferta=text_time_fin_oferta.replace("nov","Nov");
                            text_time_fin_oferta=text_time_fin_oferta.replace("dec","Des");

                            // Undoes the effect of the "mar"→"Mar" month step on the weekday name,
                            // so "DiMarts" goes back to "Dimarts"; this must stay after the month
                            // replacements.
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("DiMarts","Dimarts");
                            text_time_fin_oferta=text_time_fin_oferta.replace("DiMarts","Dimarts");

                            // Assumes the server text joins date and time with the Spanish words
                            // "a las"; if they are missing, nothing changes.
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("a las","a les");
                            text_time_fin_oferta=text_time_fin_oferta.replace("a las","a les");
                        }
                        // English keeps the weekday names as they come and only capitalizes the
                        // lower-case months.
                        if (idioma=="ingles"){
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("jan","Jan");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("feb","Feb");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("mar","Mar");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("apr","Apr");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("may","May");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("jun","Jun");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("jul","Jul");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("aug","Aug");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("sep","Sep");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("oct","Oct");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("nov","Nov");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("dec","Dec");

                            text_time_fin_oferta=text_time_fin_oferta.replace("jan","Jan");
                            text_time_fin_oferta=text_time_fin_oferta.replace("feb","Feb");
                            text_time_fin_oferta=text_time_fin_oferta.replace("mar","Mar");
                            text_time_fin_oferta=text_time_fin_oferta.replace("apr","Apr");
                            text_time_fin_oferta=text_time_fin_oferta.replace("may","May");
                            text_time_fin_oferta=text_time_fin_oferta.replace("jun","Jun");
                            text_time_fin_oferta=text_time_fin_oferta.replace("jul","Jul");
                            text_time_fin_oferta=text_time_fin_oferta.replace("aug","Aug");
                            text_time_fin_oferta=text_time_fin_oferta.replace("sep","Sep");
                            text_time_fin_oferta=text_time_fin_oferta.replace("oct","Oct");
                            text_time_fin_oferta=text_time_fin_oferta.replace("nov","Nov");
                            text_time_fin_oferta=text_time_fin_oferta.replace("dec","Dec");

                            // Replacing "a las" with "at" gives a text like "12 Mar at 20:00".
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("a las","at");
                            text_time_fin_oferta=text_time_fin_oferta.replace("a las","at");
                        }
                        // French weekday outputs such as "Mar" are capitalized, so the
                        // case-sensitive "mar" month step below leaves them as they are.
                        if (idioma=="frances"){
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("Mon","Lun");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("Tue","Mar");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("Wed","Mer");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("Thu","Jeu");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("Fri","Ven");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("Sat","Sam");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("Sun","Dim");

                            text_time_fin_oferta=text_time_fin_oferta.replace("Mon","Lun");
                            text_time_fin_oferta=text_time_fin_oferta.replace("Tue","Mar");
                            text_time_fin_oferta=text_time_fin_oferta.replace("Wed","Mer");
                            text_time_fin_oferta=text_time_fin_oferta.replace("Thu","Jeu");
                            text_time_fin_oferta=text_time_fin_oferta.replace("Fri","Ven");
                            text_time_fin_oferta=text_time_fin_oferta.replace("Sat","Sam");
                            text_time_fin_oferta=text_time_fin_oferta.replace("Sun","Dim");

                            text_time_inicio_oferta=text_time_inicio_oferta.replace("jan","Jan");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("feb","Fév");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("mar","Mar");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("apr","Avr");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("may","Mai");
                            // Longer outputs such as "Juin" and "Juil" are safe here, because
                            // neither contains a lower-case month code that a later line could
                            // match.
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("jun","Juin");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("jul","Juil");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("aug","Aoû");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("sep","Sep");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("oct","Oct");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("nov","Nov");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("dec","Déc");

                            text_time_fin_oferta=text_time_fin_oferta.replace("jan","Jan");
                            text_time_fin_oferta=text_time_fin_oferta.replace("feb","Fév");
                            text_time_fin_oferta=text_time_fin_oferta.replace("mar","Mar");
                            text_time_fin_oferta=text_time_fin_oferta.replace("apr","Avr");
                            text_time_fin_oferta=text_time_fin_oferta.replace("may","Mai");
                            text_time_fin_oferta=text_time_fin_oferta.replace("jun","Juin");
                            text_time_fin_oferta=text_time_fin_oferta.replace("jul","Juil");
                            text_time_fin_oferta=text_time_fin_oferta.replace("aug","Aoû");
                            text_time_fin_oferta=text_time_fin_oferta.replace("sep","Sep");
                            text_time_fin_oferta=text_time_fin_oferta.replace("oct","Oct");
                            text_time_fin_oferta=text_time_fin_oferta.replace("nov","Nov");
                            text_time_fin_oferta=text_time_fin_oferta.replace("dec","Déc");

                            // Replaces "a las" with the French "à".
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("a las","à");
                            text_time_fin_oferta=text_time_fin_oferta.replace("a las","à");
                        }
                        // German replacements follow the same order, weekdays then months then the
                        // connector words.
                        if (idioma=="aleman"){
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("Mon","Mon");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("Tue","Die");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("Wed","Mit");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("Thu","Don");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("Fri","Fre");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("Sat","Sam");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("Sun","Son");

                            text_time_fin_oferta=text_time_fin_oferta.replace("Mon","Mon");
                            text_time_fin_oferta=text_time_fin_oferta.replace("Tue","Die");
                            text_time_fin_oferta=text_time_fin_oferta.replace("Wed","Mit");
                            text_time_fin_oferta=text_time_fin_oferta.replace("Thu","Don");
                            text_time_fin_oferta=text_time_fin_oferta.replace("Fri","Fre");
                            text_time_fin_oferta=text_time_fin_oferta.replace("Sat","Sam");
                            text_time_fin_oferta=text_time_fin_oferta.replace("Sun","Son");

                            text_time_inicio_oferta=text_time_inicio_oferta.replace("jan","Jan");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("feb","Feb");
                            // The umlaut output "Mär" is capitalized, so no later replacement
                            // matches it.
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("mar","Mär");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("apr","Apr");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("may","Mai");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("jun","Jun");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("jul","Jul");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("aug","Aug");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("sep","Sep");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("oct","Okt");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("nov","Nov");
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("dec","Dez");

                            text_time_fin_oferta=text_time_fin_oferta.replace("jan","Jan");
                            text_time_fin_oferta=text_time_fin_oferta.replace("feb","Feb");
                            text_time_fin_oferta=text_time_fin_oferta.replace("mar","Mär");
                            text_time_fin_oferta=text_time_fin_oferta.replace("apr","Apr");
                            text_time_fin_oferta=text_time_fin_oferta.replace("may","Mai");
                            text_time_fin_oferta=text_time_fin_oferta.replace("jun","Jun");
                            text_time_fin_oferta=text_time_fin_oferta.replace("jul","Jul");
                            text_time_fin_oferta=text_time_fin_oferta.replace("aug","Aug");
                            text_time_fin_oferta=text_time_fin_oferta.replace("sep","Sep");
                            text_time_fin_oferta=text_time_fin_oferta.replace("oct","Okt");
                            text_time_fin_oferta=text_time_fin_oferta.replace("nov","Nov");
                            text_time_fin_oferta=text_time_fin_oferta.replace("dec","Dez");

                            // Replaces "a las" with "um".
                            text_time_inicio_oferta=text_time_inicio_oferta.replace("a las","um");
                            text_time_fin_oferta=text_time_fin_oferta.replace("a las","um");
                        }

                        // Read last in the loop, after the date texts, and sent as the
                        // "video_name_file" extra.
                        video = properties.optString("video");

                    }
                } catch (JSONException jse) {
                    // Recorded so that onPostExecute can report the error and not open the screen.
                    error = jse;
                }

            }
            catch (Exception ex) {error = ex;}
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            // On any recorded error, only a toast is shown and the screen stays where it is.
            if (error != null) {
                Toast.makeText(getApplicationContext(), "Error" + error.toString(), Toast.LENGTH_SHORT).show();
                return;
            }
            // With an empty features array no field is set, so a null id means the event was not
            // found in the reply.
            if (id == null) {
                Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
                return;
            }

            //lanzar activity -> pasar id
            Intent i = new Intent(Screen_fiestas.this, Screen_eventos_detalles.class);
            // These keys must match the ones the event detail screen reads; the date texts sent
            // are the translated ones.
            i.putExtra("id_evento", id);
            i.putExtra("titulo_evento", titulo);
            i.putExtra("horario_evento", horario);
            i.putExtra("lugar_evento", lugar);
            i.putExtra("precio_evento", precio);
            i.putExtra("imagen_evento", imagen);
            i.putExtra("lat", lat);
            i.putExtra("lon", lon);
            i.putExtra("web", web);
            i.putExtra("categoria_evento", categoria);

            i.putExtra("time_inicio", time_inicio_oferta);
            // The raw time values go out untranslated next to the display texts, so the receiver
            // has both.
            i.putExtra("time_fin", time_fin_evento);
            i.putExtra("text_time_inicio", text_time_inicio_oferta);
            i.putExtra("text_time_fin", text_time_fin_oferta);

            i.putExtra("descripcion", descripcion);
            i.putExtra("video_name_file", video);
            i.putExtra("categoria_interno", categoria_interno);

            i.putExtra("time_zone", time_zone);

            startActivity(i);

        }
    }


    /**
     * Records a click on a festival section and shows a spinner until the request ends; the reply
     * itself is not used.
     */
    private class MyAsyncClass_click_fiesta extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        Context context;
        String seccion = seccion_click_nombre_interno;

        public MyAsyncClass_click_fiesta(Context context) {
            super();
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
            try {
                // gid carries the section's internal name, not a numeric id, and the layer and
                // group names are fixed.
                String url2 = Utils.servidor_url + "insertar_clicks/?gid="+seccion+"&layer=seccion_menu_fiesta"+"&namegps=menu";
                URL url = new URL(url2);
                httpresponse_geometry_features = Utils.HttpResponse(url);
                // The reply is read into a local and then ignored; only making the request
                // matters.
                String geometry_features= httpresponse_geometry_features.toString();
            }
            catch (Exception ex) {}
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog belongs to this activity; by the time the request ends, the next screen
            // has usually opened on top of it.
            pDialog.dismiss();
        }
    }

    /**
     * Replaces the default back handling with the same cleanup as the on-screen back button, then
     * closes the activity.
     */
    public void onBackPressed() {
        task_banner.cancel();
        handler.removeCallbacksAndMessages(null);
        finish();
    }

    /**
     * Sets the locale used by this activity's resources from a short language code and saves the
     * code. Unknown codes fall back to the device default locale.
     */
    protected void switchLanguage(String language) {

        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        // set language
        if (language.equals("en")) {
            configuration.locale = Locale.ENGLISH;
        } else if (language.equals("fr")) {
            configuration.locale = Locale.FRANCE;
        } else if (language.equals("it")) {
            configuration.locale = Locale.ITALIAN;

        } else if (language.equals("de")) {
            configuration.locale = Locale.GERMAN;

        } else if (language.equals("ja")) {
            // The code "ja" selects Locale.JAPAN here, while onCreate maps the same code to the
            // layer "valencia".
            configuration.locale = Locale.JAPAN;
        }else if (language.equals("es")){
            // "es" and any unlisted code both use the device's default locale.
            configuration.locale = Locale.getDefault() ;
        }else{
            configuration.locale = Locale.getDefault();
        }

        // save language
        resources.updateConfiguration(configuration, displayMetrics);
        // Writes the code back even when it was just read, so the key is present after the first
        // call.
        PreferenceUtil.commitString("language", language);

    }

    /**
     * Starts the banner rotation each time the screen becomes visible; onPause stops it.
     */
    @Override
    public void onResume() {
        super.onResume();

        // A new TimerTask is needed on each resume, because java.util.Timer refuses to schedule a
        // task that has been cancelled.
        task_banner = new TimerTask() {
            public void run() {
                // The timer runs tasks on its own background thread, so the work is posted to the
                // main-thread handler, where an AsyncTask must be started.
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            cambiar_imagen_banner();
                        } catch (Exception e) {
                            // A failure to start the banner request is only logged, and the next
                            // tick tries again.
                            Log.e("error", e.getMessage());
                        }
                    }
                });
            }
        };
        // A delay of 0 fetches a banner at once; after that the period of 8 * 1000 ms repeats
        // every 8 seconds.
        timer.schedule(task_banner, 0, 8 * 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops future ticks and removes any refresh already posted but not yet run; a banner
        // request that has already started still finishes.
        task_banner.cancel();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the timer thread; after this the timer accepts no more tasks, and it is not used
        // again.
        timer.cancel();
    }
}
