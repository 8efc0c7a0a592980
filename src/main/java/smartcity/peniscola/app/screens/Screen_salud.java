/*
 * Shows the health section: a list of categories loaded from the server in the chosen language, a
 * footer banner that rotates, and an ad. Tapping a row logs the click through a background
 * request, then opens another screen, loads one shop's details into the detail screen, or opens
 * the row's web address in a browser. All five network calls run in AsyncTasks whose results reach
 * the views in onPostExecute. The tasks read outer fields such as idioma, id_banner and the click
 * fields, so those fields must be set before a task is created or run. A timer started in onResume
 * refreshes the banner every eight seconds until onPause cancels it.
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
import smartcity.peniscola.app.utils.ListViewAdapter_salud;
import smartcity.peniscola.app.utils.ListviewItems_deportes;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

public class Screen_salud extends Activity {

    private static final String TAG = "MainActivity";


    /**
     * Created only when the category list finishes loading, so it is null until then; the item
     * click listener reads its rows from it.
     */
    private ListViewAdapter_salud listViewAdapter;
    /**
     * Filled by the list task on a background thread and handed to the adapter afterwards; nothing
     * clears it, so each run of that task appends to it.
     */
    private List<ListviewItems_deportes> mItemList = new ArrayList<>();

    /**
     * Set by the item click listener and copied by the click-logging task when that task object is
     * constructed.
     */
    private String id_categoria_deportes;
    private boolean entrar_desfiles = false;
    private ImageView imgbutton_back;
    private ListView mListView;

    private TimerTask task_banner;
    /**
     * These three fields hold the current banner; the banner refresh task overwrites all three,
     * and the banner click task sends id_banner to fetch that banner's details.
     */
    private String web_banner = "https://social.example/smartcity-app/";
    private String id_banner = "1";
    private AdView mAdView;

    private String imagen_banner = "16_02_2019.jpg";
    private ImageView img_banner_footer;
    private Random rand;
    private List<String> list;
    /**
     * Hold the last clicked row; the shop task copies id_comercio_click when it is constructed,
     * not when it runs.
     */
    private String seccion_click;
    private String id_comercio_click;

    //IDIOMA
    private String idioma = "castellano";

    /**
     * Built while the activity is created on the main thread, so runnables posted from the timer
     * thread run there, where AsyncTasks can be started and views changed.
     */
    private final Handler handler = new Handler();
    /**
     * A single timer serves the activity's whole life: it gets a fresh task on each resume and is
     * cancelled only in onDestroy.
     */
    private Timer timer = new Timer();
    private static boolean run = true;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_cultura_patrimoni);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        // The five checks run in order, and each later match overwrites idioma; the resulting word
        // is sent as the layer parameter of the list, banner and shop requests.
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

        mListView = (ListView) findViewById(R.id.listview_categorias_actividades);
        imgbutton_back = (ImageView)findViewById(R.id.imgbutton_back);
        TextView txt_title_fiestas = (TextView)findViewById(R.id.txt_title_fiestas);
        txt_title_fiestas.setText(getResources().getString(R.string.seccion_salut));

        //click back
        imgbutton_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops banner refreshes and drops any refresh already posted to the handler
                // before closing; task_banner is set in onResume, which runs before the view can
                // be clicked.
                task_banner.cancel();
                handler.removeCallbacksAndMessages(null);
                finish();
            }
        });


        img_banner_footer = (ImageView)findViewById(R.id.img_banner_footer);
        img_banner_footer.setClickable(true);




        img_banner_footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches details for whichever banner id is current and opens them in the detail
                // screen.
                new Screen_salud.MyAsyncClass_click_banner_detalles(Screen_salud.this).execute();
            }
        });

        // Started once here; the list appears only when its onPostExecute attaches the adapter.
        new Screen_salud.MyAsyncClass_cargar_lista_categorias_empresas(Screen_salud.this).execute();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // This must be set before click_item_listview creates the logging task, which
                // copies the field.
                id_categoria_deportes = ((ListviewItems_deportes) listViewAdapter.getItem(position)).getId();
                // Each value is read from the adapter's item at the clicked position and passed on
                // unchanged.
                final String nombre = ((ListviewItems_deportes) listViewAdapter.getItem(position)).getNombre();
                final String nombre_interno = ((ListviewItems_deportes) listViewAdapter.getItem(position)).getNombreInterno();
                final String web = ((ListviewItems_deportes) listViewAdapter.getItem(position)).getWeb();
                final String id_comercio = ((ListviewItems_deportes) listViewAdapter.getItem(position)).getIdComercio();

                click_item_listview(id_categoria_deportes, nombre, nombre_interno, web, id_comercio);

            }
        });

    }

    /**
     * Routes a tapped row by its internal name: three names open fixed screens, deporte_local
     * loads a shop's details, and any other name opens the row's web address. The click is logged
     * first in every case, and that logging request runs while the next screen opens.
     */
    public void click_item_listview(String id_categoria, String nombre, String nombre_interno, String web, String id_comercio) {

        // Both values are stored before any task is created because the tasks copy these fields
        // rather than taking parameters.
        seccion_click = nombre_interno;
        id_comercio_click = id_comercio;

        // The task copied id_categoria_deportes when it was created, so a later click does not
        // change the id this request sends.
        new MyAsyncClass_click_categoria_deportes(Screen_salud.this).execute();
        // For rows parsed by the list task, a missing internal name arrives as an empty string
        // from optString, which matches none of these names and falls through to the web branch.
        if (nombre_interno.equals("itinerarios_saludables")) {
            Intent intent = new Intent(Screen_salud.this, Screen_rutas_deportivas.class);
            startActivity(intent);
        } else if (nombre_interno.equals("reserva_pistas_gimnasios")) {
            Intent intent = new Intent(Screen_salud.this, Screen_empresas_por_categoria.class);
            // The business list is told to show sports businesses and gets the row's display name
            // as its title.
            intent.putExtra("tipo_empresa", "deporte");
            intent.putExtra("tipo_empresa_title", nombre);
            startActivity(intent);
        } else if (nombre_interno.equals("eventos_deportivos")) {
            Intent intent = new Intent(Screen_salud.this, Screen_eventos_deportes.class);
            startActivity(intent);
        } else if (nombre_interno.equals("deporte_local")) {
            // This task copies id_comercio_click, which was set just above.
            new MyAsyncClass_click_deporte_comercio(Screen_salud.this).execute();
        } else {
            // An empty or null web value is replaced with a default page inside abrir_Web.
            abrir_Web(web);
        }

    }


    /**
     * Called from the timer's posted runnable on the main thread; each call starts a new refresh
     * task.
     */
    public void cambiar_imagen_banner() {
        new Screen_salud.MyAsyncClass_cambiar_banner(Screen_salud.this).execute();
    }


    /**
     * Downloads the category list for the current language, turns each feature into a row, and
     * attaches the rows to the ListView once the download ends.
     */
    private class MyAsyncClass_cargar_lista_categorias_empresas extends AsyncTask<Void, Void, Void> {

        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        Context context;
        String error;

        public MyAsyncClass_cargar_lista_categorias_empresas(Context c){
            context = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Create a progressdialog
            pDialog = new ProgressDialog(context);
            // Set progressdialog message
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            // Cancelable, so the user can dismiss the spinner; the task keeps running and still
            // attaches the adapter.
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Show progressdialog
            pDialog.show();



        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {

            try {
                // The language word chosen in onCreate selects the server's layer.
                URL url = new URL(Utils.servidor_url + "geojson_salut_idioma/?layer="+idioma);

                httpresponse_geometry_features = Utils.HttpResponse(url);

                String arrayString = httpresponse_geometry_features.toString();
                // Any "u" directly before a single quote is removed before parsing, unless it
                // follows a letter, digit or underscore.
                arrayString = arrayString.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                // For example, u'Gym' becomes 'Gym', while menu' keeps its u because the u follows
                // a letter.
                try {

                    JSONObject jsonobject = new JSONObject(arrayString);
                    // If "features" is missing, this is null and length() throws. The outer catch
                    // records that, and the list stays empty.
                    JSONArray jsonarray = jsonobject.optJSONArray("features");

                    // Each feature's properties become one row, in order; a feature without
                    // properties throws a JSONException, which ends the loop but keeps the rows
                    // already added.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject json1 = jsonarray.getJSONObject(i);
                        JSONObject jsonObject_properties = json1.getJSONObject("properties");
                        String id = jsonObject_properties.optString("id");
                        String imagen = jsonObject_properties.optString("imagen");
                        String nombre = jsonObject_properties.optString("nombre");
                        String nombre_interno = jsonObject_properties.optString("nombre_interno");
                        String web = jsonObject_properties.optString("web");
                        String id_comercio = jsonObject_properties.optString("id_comercio");

                        ListviewItems_deportes x = null;
                        x = new ListviewItems_deportes(id,imagen,nombre,nombre_interno,web,id_comercio);
                        // Runs on the background thread while no adapter holds this list yet, so
                        // no view reads it until onPostExecute.
                        mItemList.add(x);
                    }
                } catch (JSONException e) {
                    // The message is shown later as a toast on the main thread.
                    error = "Error" + e.toString();
                }

            } catch (Exception ex) {
                error = "Error" + ex.toString();
            }

            return null;


        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Close the progressdialog
            pDialog.dismiss();
            // The adapter is attached even after an error, so rows parsed before a failure still
            // appear, and a failure with no rows leaves an empty list.
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }
            // Pass the results into ListViewAdapter.java
            listViewAdapter = new ListViewAdapter_salud(Screen_salud.this, mItemList);
            // Binds the Adapter to the ListView
            mListView.setAdapter(listViewAdapter);
            listViewAdapter.notifyDataSetChanged();

        }
    }


    //CLICK BANNER
    private class MyAsyncClass_click_banner_detalles extends AsyncTask<Void, Void, Void> {

        /**
         * The banner's details are filled in doInBackground and read in onPostExecute, so they
         * live on the task object between the two steps.
         */
        StringBuilder httpresponse_geometry_features;
        Context context;
        ProgressDialog pDialog;
        String id, nombre_empresa, categoria, telefono, web, imagen, lat, lon, descripcion, direccion, video_name_file,slider_imagenes,correo;
        String error;

        public MyAsyncClass_click_banner_detalles(Context c){
            context = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Create a progressdialog
            pDialog = new ProgressDialog(context);
            // Set progressdialog message
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Show progressdialog
            pDialog.show();



        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {

            try {
                // id_banner is whatever the last banner refresh stored, or its initial value if no
                // refresh has succeeded yet.
                URL url = new URL(Utils.servidor_url + "geojson_click_banner_idioma/?gid=" + id_banner + "&layer="+idioma);

                httpresponse_geometry_features = Utils.HttpResponse(url);

                String arrayString = httpresponse_geometry_features.toString();
                arrayString = arrayString.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                try {
                    JSONObject jsonobject = new JSONObject(arrayString);
                    JSONArray jsonarray = jsonobject.optJSONArray("features");
                    // Every feature overwrites the same fields, so with several features the last
                    // one wins; with none, the fields stay null and the detail screen opens with
                    // null extras.
                    for (int i = 0; i < jsonarray.length(); i++) {

                        JSONObject json_info_detalles_busqueda = jsonarray.getJSONObject(i);
                        JSONObject jsonObject_properties = json_info_detalles_busqueda.getJSONObject("properties");
                        id = jsonObject_properties.optString("id");
                        categoria = jsonObject_properties.optString("categoria");
                        String categoria2 = jsonObject_properties.optString("categoria_2");
                        // A missing categoria_2 reads as "", so "Gym" stays just "Gym".
                        if (!categoria2.isEmpty()) categoria = categoria + ", " + categoria2;
                        nombre_empresa = jsonObject_properties.optString("nombre");
                        telefono = jsonObject_properties.optString("telefono");
                        web = jsonObject_properties.optString("web");
                        imagen = jsonObject_properties.optString("imagen");
                        // The server's st_x is passed on as lat and st_y as lon.
                        lat = jsonObject_properties.optString("st_x");
                        lon = jsonObject_properties.optString("st_y");
                        descripcion = jsonObject_properties.optString("descripcion");
                        direccion = jsonObject_properties.optString("direccion");
                        video_name_file = jsonObject_properties.optString("video");
                        slider_imagenes = jsonObject_properties.optString("slider_imagenes");
                        correo = jsonObject_properties.optString("correo");



                    }
                } catch (JSONException e) {
                    error = "Error" + e.toString();
                }

            } catch (Exception ex) {
                error = "Error" + ex.toString();
            }

            return null;


        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Close the progressdialog
            pDialog.dismiss();

            // After a failed request the error is shown instead of the detail screen.
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }
            // The shop task builds the same thirteen extras under the same keys.
            Intent intent = new Intent(Screen_salud.this, Screen_empresa_detalles.class);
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
            intent.putExtra("slider_imagenes", slider_imagenes);
            intent.putExtra("correo", correo);

            startActivity(intent);

        }
    }


    // Registers the click on a menu item
    private class MyAsyncClass_click_categoria_deportes extends AsyncTask<Void, Void, Void> {

        /**
         * Sends one click record for the tapped category and discards the reply.
         */
        StringBuilder httpresponse_geometry_features;

        ProgressDialog pDialog;
        Context context;
        /**
         * Copied when the task object is built, so it holds the id the click listener stored just
         * before calling click_item_listview.
         */
        String id_categoria = id_categoria_deportes;

        public MyAsyncClass_click_categoria_deportes(Context c){
            context = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Create a progressdialog
            pDialog = new ProgressDialog(context);
            // Set progressdialog message
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Show progressdialog
            pDialog.show();



        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {

            try {
                // The category id is sent as gid, with a fixed layer and the menu label.
                URL url = new URL(Utils.servidor_url + "insertar_clicks/?gid=" + id_categoria + "&layer=seccion_salut&namegps=menu");

                httpresponse_geometry_features = Utils.HttpResponse(url);

                String arrayString = httpresponse_geometry_features.toString();


            } catch (Exception ex) {
            }

            return null;


        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


            // The dialog is dismissed whether or not the request failed, since request errors are
            // caught and dropped in doInBackground.
            pDialog.dismiss();






        }
    }



    /**
     * Asks the server for the next banner, stores its id, image and web address in the outer
     * fields, and loads the image into the footer.
     */
    private class MyAsyncClass_cambiar_banner extends AsyncTask<Void, Void, Void> {

        StringBuilder httpresponse_geometry_features;
        Context context;


        public MyAsyncClass_cambiar_banner(Context c){
            context = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {

            try {
                // Unlike the other requests, this one sends no language and its reply is plain
                // text, not JSON.
                URL url = new URL(Utils.servidor_url + "geojson_cambiar_banner");

                httpresponse_geometry_features = Utils.HttpResponse(url);

                String arrayString = httpresponse_geometry_features.toString();

                // Response format: id,image,web
                String[] parts = arrayString.split(",", 3);
                // parts[2] is read first, so a reply with fewer than three parts throws before any
                // field changes, and the empty catch keeps the previous banner. The limit of 3
                // keeps commas in the web part: "7,promo,a,b" gives id 7, image promo and web
                // "a,b".
                web_banner = parts[2];
                id_banner = parts[0];
                imagen_banner = parts[1];
                // An image name without .jpg gets .png appended, so promo becomes promo.png, while
                // promo.jpg stays as it is.
                if (!imagen_banner.contains(".jpg")) imagen_banner = parts[1] + ".png";



            } catch (Exception ex) {
            }

            return null;


        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


            // Also runs after a failed refresh, reloading the current image name into the footer.
            Picasso.get()
                    .load("https://banners.example/static_peniscola/img/banner/" + imagen_banner)
                    .into(img_banner_footer);

        }
    }

    /**
     * Marked for JavaScript bridges as well; in this class it is called from click_item_listview.
     */
    @JavascriptInterface
    public void abrir_Web(String url){
        // Null and empty are replaced. Any other string is parsed as given.
        if (url == null || url.isEmpty()) url = "https://social.example/default-page/";
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    /**
     * Does the same teardown as the back arrow and calls finish instead of the superclass method.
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

        // A new TimerTask is built on every resume because a cancelled TimerTask cannot be
        // scheduled again.
        task_banner = new TimerTask() {
            @Override
            public void run() {
                // The timer thread only posts; the refresh task is created and started on the main
                // thread through the handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            cambiar_imagen_banner();
                        } catch (Exception e) {
                            Log.e("error",e.getMessage());
                        }
                    }
                });
            }
        };
        // The first refresh runs at once, then every 8000 ms, which is every eight seconds.
        timer.schedule(task_banner, 0, 8000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops further refreshes while the screen is hidden and drops any runnable already
        // queued, so no banner task starts in the background.
        task_banner.cancel();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the timer's thread; the activity does not schedule on this timer after this point.
        timer.cancel();
    }

    //COMERCIOS
    private class MyAsyncClass_click_deporte_comercio extends AsyncTask<Void, Void, Void> {


        /**
         * Fields are filled from the shop's properties in doInBackground and passed as extras in
         * onPostExecute.
         */
        String id, nombre_empresa, categoria, telefono, web, imagen, lat, lon, descripcion, direccion, video_name_file,slider_imagenes,correo;

        StringBuilder httpresponse_geometry_features;
        Context context;
        ProgressDialog pDialog;
        String error;
        /**
         * Copied at construction, which is why click_item_listview stores id_comercio_click before
         * creating this task.
         */
        String id_comercio = id_comercio_click;

        public MyAsyncClass_click_deporte_comercio(Context c){
            context = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Create a progressdialog
            pDialog = new ProgressDialog(context);
            // Set progressdialog message
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Show progressdialog
            pDialog.show();



        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {

            try {
                // Requests one shop by id in the chosen language.
                URL url = new URL(Utils.servidor_url + "geojson_deportes_comercio_idioma/?gid=" + id_comercio + "&layer="+idioma);

                httpresponse_geometry_features = Utils.HttpResponse(url);

                String arrayString = httpresponse_geometry_features.toString();
                arrayString = arrayString.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                try {
                    JSONObject jsonobject = new JSONObject(arrayString);
                    JSONArray jsonarray = jsonobject.optJSONArray("features");
                    // As with the banner details, each feature overwrites the fields, so the last
                    // feature is the one shown.
                    for (int i = 0; i < jsonarray.length(); i++) {

                        JSONObject json_info_detalles_busqueda = jsonarray.getJSONObject(i);
                        JSONObject jsonObject_properties = json_info_detalles_busqueda.getJSONObject("properties");

                        id = jsonObject_properties.optString("id");
                        categoria = jsonObject_properties.optString("categoria");
                        String categoria2 = jsonObject_properties.optString("categoria_2");
                        if (!categoria2.isEmpty()) categoria = categoria + ", " + categoria2;
                        nombre_empresa = jsonObject_properties.optString("nombre");
                        telefono = jsonObject_properties.optString("telefono");
                        web = jsonObject_properties.optString("web");
                        imagen = jsonObject_properties.optString("imagen");
                        lat = jsonObject_properties.optString("st_x");
                        lon = jsonObject_properties.optString("st_y");
                        descripcion = jsonObject_properties.optString("descripcion");
                        direccion = jsonObject_properties.optString("direccion");
                        video_name_file = jsonObject_properties.optString("video");
                        slider_imagenes = jsonObject_properties.optString("slider_imagenes");
                        correo = jsonObject_properties.optString("correo");



                    }
                } catch (JSONException e) {
                    error = "Error" + e.toString();
                }

            } catch (Exception ex) {
                error = "Error" + ex.toString();
            }

            return null;


        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Close the progressdialog
            pDialog.dismiss();

            // On failure only the toast appears and the detail screen is not opened.
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }

            Intent intent = new Intent(Screen_salud.this, Screen_empresa_detalles.class);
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
            intent.putExtra("slider_imagenes", slider_imagenes);
            intent.putExtra("correo", correo);

            startActivity(intent);

        }
    }



}
