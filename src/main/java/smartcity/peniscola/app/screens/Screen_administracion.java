/*
 * Shows a language-aware list of administration entries fetched from the server, rotates a footer
 * banner, and sends each row tap to a fixed screen, a business detail screen or an external web
 * address. onCreate picks the server language layer from preferences, starts the list loader and
 * wires the click handlers. onResume schedules banner rotation, and pause or back cancel it. The
 * AsyncTask inner classes read outer fields (idioma, id_banner, id_categoria_deportes,
 * id_comercio_click) and write results back into outer fields or views, so those fields must be
 * set before a task is created or executed. Banner rotation stores id_banner, which a later banner
 * tap uses to fetch that business's details.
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
import smartcity.peniscola.app.utils.ListViewAdapter_administracion;
import smartcity.peniscola.app.utils.ListviewItems_deportes;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

public class Screen_administracion extends Activity {


    /**
     * Filled by the list loader task on its background thread, then handed to the adapter in its
     * onPostExecute. Rows are only appended, so running the loader a second time would duplicate
     * them.
     */
    private List<ListviewItems_deportes> mItemList = new ArrayList<ListviewItems_deportes>();
    private ListViewAdapter_administracion listViewAdapter;
    private ListView mListView;
    private static final String TAG = "MainActivity";
    /**
     * Id of the last tapped row, sent as the gid parameter of the click-count request.
     */
    private String id_categoria_deportes;
    private String seccion_click;
    /**
     * Business id of the last tapped row. It is empty when the server sent no id_comercio, because
     * optString returns "" for a missing key.
     */
    private String id_comercio_click;

    private ImageView imgbutton_back;

    private ImageView img_banner_footer;
    /**
     * Current banner rotation task. It is replaced on every resume and cancelled on pause and on
     * back.
     */
    private TimerTask task_banner;

    private String web_banner = "https://www.facebook.com/example.page/";
    /**
     * Starting values until the first banner fetch succeeds. A banner tap before then asks for gid
     * 1, and a failed fetch keeps whatever values were stored last.
     */
    private String id_banner = "1";
    private String imagen_banner = "16_02_2019.jpg";
    private String random_img_banner_name;

    private Random rand;
    private List<String> list;

    private AdView mAdView;

    /**
     * Server layer name sent with each language-aware request. It stays castellano when the stored
     * language code matches none of the checks in onCreate.
     */
    private String idioma = "castellano";

    private boolean entrar_desfiles = false;

    private static boolean run = true;

    /**
     * Created on the main thread together with the activity, so Runnables posted to it from the
     * Timer thread run on the UI thread, where AsyncTask.execute must be called.
     */
    private final Handler handler = new Handler();
    /**
     * One Timer per activity. Each resume schedules a fresh task on it, and onDestroy cancels it
     * for good.
     */
    private Timer timer = new Timer();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_cultura_patrimoni);

        // Requests an ad for the layout's ad view once, when the screen is created.
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        //IDIOMA
        // Mirar que tipo de idioma tenemos guardado
        String gps_share_on = PreferenceUtil.getString("language", "es");
        if (gps_share_on.equals("es")) {
            idioma = "castellano";
        }
        gps_share_on = PreferenceUtil.getString("language", "es");
        if (gps_share_on.equals("ja")) {
            idioma = "valencia";
        }
        gps_share_on = PreferenceUtil.getString("language", "es");
        if (gps_share_on.equals("en")) {
            idioma = "ingles";
        }
        gps_share_on = PreferenceUtil.getString("language", "es");
        if (gps_share_on.equals("fr")) {
            idioma = "frances";
        }
        gps_share_on = PreferenceUtil.getString("language", "es");
        if (gps_share_on.equals("de")) {
            idioma = "aleman";
        }

        mListView = (ListView) findViewById(R.id.listview_categorias_actividades);

        imgbutton_back = (ImageView)findViewById(R.id.imgbutton_back);

        // The header view is shared with another layout, so its title is replaced with the
        // administration section name.
        TextView txt_title_header = findViewById(R.id.txt_title_fiestas);
        String txt_title_deportes = getResources().getString(R.string.seccion_administracion);
        txt_title_header.setText(txt_title_deportes);


        imgbutton_back.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // task_banner is assigned in onResume, which runs before any tap is possible, so
                // it is never null here. Clearing the handler stops a queued banner change from
                // starting an AsyncTask after finish.
                task_banner.cancel();
                handler.removeCallbacksAndMessages(null);
                finish();
            }
        });

        img_banner_footer = (ImageView) findViewById(R.id.img_banner_footer);
        img_banner_footer.setClickable(true);
        img_banner_footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Opens details for whichever banner id the last successful rotation stored in
                // id_banner.
                new MyAsyncClass_click_banner_detalles(Screen_administracion.this).execute();
            }
        });

        // Loads the rows once per creation. The list stays empty until this task's onPostExecute
        // installs the adapter.
        new MyAsyncClass_cargar_lista_categorias_empresas(Screen_administracion.this).execute();




        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Kept in a field because MyAsyncClass_click_categoria_deportes copies it from
                // there when it is created.
                id_categoria_deportes = ((ListviewItems_deportes) listViewAdapter.getItem(position)).getId();
                // All values come from the same row object. The local seccion_click shadows the
                // field and is passed to click_item_listview, which stores it.
                String nombre_categoria = ((ListviewItems_deportes) listViewAdapter.getItem(position)).getNombre();
                String seccion_click = ((ListviewItems_deportes) listViewAdapter.getItem(position)).getNombreInterno();
                String web = ((ListviewItems_deportes) listViewAdapter.getItem(position)).getWeb();
                String id_comercio_click = ((ListviewItems_deportes) listViewAdapter.getItem(position)).getIdComercio();

                // El nombre de la section viene en la 3ra posicion
                click_item_listview(id_categoria_deportes, nombre_categoria, seccion_click, web, id_comercio_click);
            }
        });
    }




    /**
     * Records the tap on the server, then routes by the row's nombre_interno. Three section names
     * open fixed screens, "deporte_local" fetches a business record, and anything else, including
     * an empty name, opens the row's web address. The click-count task runs alongside the
     * navigation, and its progress dialog belongs to this activity.
     */
    public void click_item_listview(String id_categoria_deportes, String nombre, String seccion_click, String web_pestana_interact, String id_comercio_click){
        // These must be set before the tasks below are created, because
        // MyAsyncClass_click_deporte_comercio copies id_comercio_click from the field, not from a
        // parameter.
        this.seccion_click = seccion_click;
        this.id_comercio_click = id_comercio_click;
        // Insertar clicks
        new MyAsyncClass_click_categoria_deportes(this).execute();

        if (seccion_click.equals("itinerarios_saludables")){
            startActivity(new Intent(this, Screen_rutas_deportivas.class));

        }else if (seccion_click.equals("reserva_pistas_gimnasios")){
            // tipo_empresa is always "deporte" here, and the tapped row's display name becomes the
            // list title.
            Intent mainMenu_intent = new Intent(this, Screen_empresas_por_categoria.class);
            mainMenu_intent.putExtra("tipo_empresa", "deporte");
            mainMenu_intent.putExtra("tipo_empresa_title", nombre);
            startActivity(mainMenu_intent);

        }else if (seccion_click.equals("eventos_deportivos")){
            startActivity(new Intent(this, Screen_eventos_deportes.class));

        }else if (seccion_click.equals("deporte_local")){
            // Uses the id_comercio_click stored above. The detail screen opens only if this fetch
            // returns a feature without error.
            new MyAsyncClass_click_deporte_comercio(this).execute();

        }else{
            // A row with an empty nombre_interno and an empty web ends up here, and abrir_Web then
            // uses its fallback address.
            abrir_Web(web_pestana_interact);
        }

    }


    /**
     * Called from the timer Runnable on the UI thread, which AsyncTask.execute requires.
     */
    public void cambiar_imagen_banner(){
        new MyAsyncClass_cambiar_banner(this).execute();
    }

    /**
     * Also callable from JavaScript if this object is registered on a WebView. The fallback
     * covers callers that pass null or an empty address.
     */
    @JavascriptInterface
    public void abrir_Web(String url) {
        if (url == null || url.isEmpty()){
            url ="https://www.facebook.com/example.venue/";
        }
        // ACTION_VIEW lets the system choose an app for the URI. If no installed app can handle
        // it, startActivity throws ActivityNotFoundException.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);

    }



    @Override
    public void onBackPressed() {
        // Same teardown as the back button: stops the current rotation task and drops queued posts
        // before closing.
        task_banner.cancel();
        handler.removeCallbacksAndMessages(null);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new TimerTask is built on each resume because a cancelled TimerTask cannot be
        // scheduled again.
        task_banner = new TimerTask() {
            @Override
            public void run() {
                // Timer calls run() on its own background thread, so the banner change is posted
                // to the UI-thread handler.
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

        // Cambia el banner cada 8 segundos
        timer.schedule(task_banner, 0, 8000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling stops future runs, and removing callbacks drops a banner change already
        // posted but not yet run.
        task_banner.cancel();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this the Timer cannot schedule tasks, so it is done only when the activity is
        // destroyed.
        timer.cancel();
    }




    /**
     * Fetches the current banner's business in the current language and opens the detail screen
     * with it. The fields start null, are filled in doInBackground and are read in onPostExecute.
     */
    private class MyAsyncClass_click_banner_detalles extends AsyncTask<Void, Void, Void> {
        Context context;
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
        String id;
        String categoria;
        String nombre_empresa;
        String direccion;
        String telefono;
        String web;
        String descripcion;
        String imagen;
        String video_name_file;
        String lat;
        String lon;
        String slider_imagenes;
        String correo;
        String error;

        public MyAsyncClass_click_banner_detalles(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(this.context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            // Cancelable only lets the user close the dialog. The task keeps running, and
            // onPostExecute still dismisses the dialog and may open the detail screen.
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... urls) {
            try {
                URL url;
                // gid is the id_banner stored by the rotation task at the time of the tap, and
                // layer is the language layer name.
                url = new URL(Utils.servidor_url+"geojson_click_banner_idioma/?gid="+id_banner+"&layer="+idioma);
                httpresponse_geometry_features = Utils.HttpResponse(url);

                String json = httpresponse_geometry_features.toString();
                // Replaces a standalone u before a quote, so {u'id': u'5'} becomes {'id': '5'}.
                // The lookbehind leaves a u that ends a word, such as tu', unchanged.
                json = json.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'"); // Por si viene del servidor con u''
                JSONObject jsonobject;
                try {
                    jsonobject = new JSONObject(json);

                    // optJSONArray returns null when "features" is missing. The length() call then
                    // throws, and the outer catch records it, leaving every field null.
                    JSONArray jArray = jsonobject.optJSONArray("features");
                    // Every feature overwrites the same fields, so with several features only the
                    // last one reaches the detail screen. An empty array leaves id null.
                    for (int i=0; i < jArray.length(); i++)
                    {
                        JSONObject oneObject = jArray.getJSONObject(i);
                        // Pulling items from the array
                        JSONObject geometry = oneObject.getJSONObject("properties");
                        id = geometry.optString("id");
                        categoria = geometry.optString("categoria");

                        String categoria_2 = geometry.optString("categoria_2");
                        // optString gives "" for a missing key, so "Ocio" with no categoria_2
                        // stays just "Ocio".
                        if (!categoria_2.isEmpty()) categoria = categoria + ", "+categoria_2;

                        nombre_empresa = geometry.optString("nombre");
                        telefono = geometry.optString("telefono");
                        web = geometry.optString("web");
                        imagen = geometry.optString("imagen");
                        // st_x is passed on as lat and st_y as lon, under those extra names.
                        lat = geometry.optString("st_x");
                        lon = geometry.optString("st_y");

                        descripcion = geometry.optString("descripcion");
                        direccion = geometry.optString("direccion");
                        video_name_file = geometry.optString("video");

                        slider_imagenes = geometry.optString("slider_imagenes");

                        correo = geometry.optString("correo");
                    }

                } catch (JSONException e) {
                    // Shown as a toast in onPostExecute, which then skips navigation.
                    error = "Error" + e.toString();
                }



            } catch (Exception e) {
                // Catches network and URL failures, and also the NullPointerException from a
                // missing features array.
                error = "Error" + e.toString();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            pDialog.dismiss();
            // Starts the detail screen only when a feature was read and no error occurred.
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }
            // Reached without an error when features is an empty array, because the loop never
            // assigns id.
            if (id == null) {
                Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                return;
            }
            // Each value becomes an extra under its own key. The keys differ from the JSON names
            // for id (id_empresa), nombre (nombre_empresa) and video (video_name_file).
            Intent mainMenu_intent = new Intent(Screen_administracion.this, Screen_empresa_detalles.class);

            mainMenu_intent.putExtra("id_empresa", id);
            mainMenu_intent.putExtra("categoria", categoria);
            mainMenu_intent.putExtra("nombre_empresa", nombre_empresa);
            mainMenu_intent.putExtra("telefono", telefono);
            mainMenu_intent.putExtra("web", web);
            mainMenu_intent.putExtra("imagen", imagen);
            mainMenu_intent.putExtra("lat", lat);
            mainMenu_intent.putExtra("lon", lon);
            mainMenu_intent.putExtra("descripcion", descripcion);
            mainMenu_intent.putExtra("direccion", direccion);
            mainMenu_intent.putExtra("video_name_file", video_name_file);
            mainMenu_intent.putExtra("slider_imagenes", slider_imagenes);
            mainMenu_intent.putExtra("correo", correo);

            startActivity(mainMenu_intent);

        }
    }

    // classe que cambia es banner deslizable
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
        protected Void doInBackground(Void... urls) {
            try {
                URL url;
                url = new URL(Utils.servidor_url+"geojson_cambiar_banner");
                httpresponse_geometry_features = Utils.HttpResponse(url);

                String photo_link = httpresponse_geometry_features.toString();

                // el link trae tb el id
                String[] photo_link_separado = photo_link.split(",", 3);
                web_banner = photo_link_separado[2];
                id_banner = photo_link_separado[0];
                imagen_banner = photo_link_separado[1];
                // A name without ".jpg" gets ".png" added, so "feria" becomes "feria.png" while
                // "feria.jpg" is kept as is.
                if (!imagen_banner.contains(".jpg"))
                    imagen_banner = imagen_banner+".png";

            } catch (Exception e) {  }

            return null;
        }


        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            String static_servidor_path_banner = "https://assets.example/static_peniscola/img/banner/";
            // Runs even when the fetch failed, in which case Picasso reloads the previous image
            // name into the footer.
            Picasso.get()
                    .load(static_servidor_path_banner+imagen_banner)
                    .into(img_banner_footer);

        }
    }

    private class MyAsyncClass_click_categoria_deportes extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        Context context;
        /**
         * Field initializer runs when the task is constructed on the UI thread, so it captures the
         * row id at tap time even if a later tap changes the outer field.
         */
        String id_click = id_categoria_deportes;

        public MyAsyncClass_click_categoria_deportes(Context context) {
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
        protected Void doInBackground(Void... urls) {
            try {
                URL url1;
                // Only the row id varies; layer and namegps are fixed strings. The response is
                // read and discarded, and any failure is ignored, so a lost click count goes
                // unnoticed.
                url1 = new URL(Utils.servidor_url+"insertar_clicks/?gid="+id_click+"&layer="+"seccion_administracion"+"&namegps="+"menu");
                httpresponse_geometry_features = Utils.HttpResponse(url1);
                String json = httpresponse_geometry_features.toString();

            } catch (Exception e) {}
            return null;

        }


        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // This dialog was shown over this activity while the next screen was being opened.
            pDialog.dismiss();

        }
    }


    /**
     * Loads the administration rows for the current language, adds them to mItemList and installs
     * the adapter on the UI thread.
     */
    private class MyAsyncClass_cargar_lista_categorias_empresas extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        Context context;
        String error;

        public MyAsyncClass_cargar_lista_categorias_empresas(Context context) {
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
        protected Void doInBackground(Void... urls) {
            try {
                URL url;
                url = new URL(Utils.servidor_url+"geojson_administracion_idioma/?layer="+idioma);
                httpresponse_geometry_features = Utils.HttpResponse(url);
                String json = httpresponse_geometry_features.toString();
                // Same u-prefix rewrite as in the banner detail task, applied before parsing.
                json = json.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'"); // Por si viene del servidor con u''
                JSONObject jsonobject;
                try {
                    jsonobject = new JSONObject(json);

                    JSONArray jArray = jsonobject.optJSONArray("features");
                    for (int i=0; i < jArray.length(); i++)
                    {
                        JSONObject oneObject = jArray.getJSONObject(i);
                        // Pulling items from the array
                        JSONObject geometry = oneObject.getJSONObject("properties");
                        String id = geometry.optString("id");
                        // The local named nombre holds the "imagen" value. Constructor order is
                        // id, imagen, nombre, nombre_interno, web, id_comercio.
                        String nombre = geometry.optString("imagen");
                        String nombre_1 = geometry.optString("nombre");
                        String nombre_interno = geometry.optString("nombre_interno");
                        String web = geometry.optString("web");
                        String id_comercio = geometry.optString("id_comercio");

                        ListviewItems_deportes item = new ListviewItems_deportes(id,nombre,nombre_1, nombre_interno, web, id_comercio);
                        // Rows are appended as they are parsed, so a failure partway keeps the
                        // rows read before it.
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
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            pDialog.dismiss();
            // An error does not stop the adapter from being set, so the list shows whatever rows
            // were parsed, possibly none.
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }
            // The adapter exists only from this point on, which is why row taps cannot happen
            // before loading ends.
            listViewAdapter = new ListViewAdapter_administracion(Screen_administracion.this, mItemList);

            mListView.setAdapter(listViewAdapter);
            listViewAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Fetches the business named by id_comercio_click, in the current language, for
     * "deporte_local" entries and opens its detail screen. Like the banner task, only the last
     * feature is kept, and the screen does not open if the request fails.
     */
    private class MyAsyncClass_click_deporte_comercio extends AsyncTask<Void, Void, Void> {
        Context context;
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
        String id;
        String categoria;
        String nombre_empresa;
        String direccion;
        String telefono;
        String web;
        String descripcion;
        String imagen;
        String video_name_file;
        String lat;
        String lon;
        String slider_imagenes;
        String correo;
        String error;
        String id_comercio = id_comercio_click;

        public MyAsyncClass_click_deporte_comercio(Context context) {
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
        protected Void doInBackground(Void... urls) {
            try {
                URL url;
                // id_comercio_click comes from the field set in click_item_listview and copied when
                // this task was created.
                url = new URL(Utils.servidor_url+"geojson_deportes_comercio_idioma/?gid="+id_comercio+"&layer="+idioma);
                httpresponse_geometry_features = Utils.HttpResponse(url);
                String json = httpresponse_geometry_features.toString();
                json = json.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'"); // Por si viene del servidor con u''
                JSONObject jsonobject;
                try {
                    jsonobject = new JSONObject(json);

                    JSONArray jArray = jsonobject.optJSONArray("features");
                    // Keys and fallbacks match the banner detail task: missing keys give "", and a
                    // missing features array ends in the outer catch.
                    for (int i=0; i < jArray.length(); i++)
                    {
                        JSONObject oneObject = jArray.getJSONObject(i);
                        // Pulling items from the array
                        JSONObject geometry = oneObject.getJSONObject("properties");
                        id = geometry.optString("id");
                        categoria = geometry.optString("categoria");

                        String categoria_2 = geometry.optString("categoria_2");
                        // For example, categoria "Tenis" with categoria_2 "Padel" gives "Tenis,
                        // Padel", and an empty categoria_2 leaves "Tenis".
                        if (!categoria_2.isEmpty()) categoria = categoria + ", "+categoria_2;

                        nombre_empresa = geometry.optString("nombre");
                        telefono = geometry.optString("telefono");
                        web = geometry.optString("web");
                        imagen = geometry.optString("imagen");
                        lat = geometry.optString("st_x");
                        lon = geometry.optString("st_y");

                        descripcion = geometry.optString("descripcion");
                        direccion = geometry.optString("direccion");
                        video_name_file = geometry.optString("video");

                        slider_imagenes = geometry.optString("slider_imagenes");

                        correo = geometry.optString("correo");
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
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            pDialog.dismiss();
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }
            // An empty features array leaves id null, so no detail screen opens for an unknown
            // business id.
            if (id == null) {
                Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                return;
            }
            // Extras use the same keys as in the banner detail task, so the detail screen reads
            // both the same way.
            Intent mainMenu_intent = new Intent(Screen_administracion.this, Screen_empresa_detalles.class);

            mainMenu_intent.putExtra("id_empresa", id);
            mainMenu_intent.putExtra("categoria", categoria);
            mainMenu_intent.putExtra("nombre_empresa", nombre_empresa);
            mainMenu_intent.putExtra("telefono", telefono);
            mainMenu_intent.putExtra("web", web);
            mainMenu_intent.putExtra("imagen", imagen);
            mainMenu_intent.putExtra("lat", lat);
            mainMenu_intent.putExtra("lon", lon);
            mainMenu_intent.putExtra("descripcion", descripcion);
            mainMenu_intent.putExtra("direccion", direccion);
            mainMenu_intent.putExtra("video_name_file", video_name_file);
            mainMenu_intent.putExtra("slider_imagenes", slider_imagenes);
            mainMenu_intent.putExtra("correo", correo);

            startActivity(mainMenu_intent);

        }
    }
}
