/*
 * Shows a list of place-of-interest categories read from the server as GeoJSON, with a footer
 * banner that changes while the screen is visible. onCreate applies the stored language, maps it
 * to the server's language name in idioma, wires the back button, banner and list taps, and starts
 * the list-loading task. onResume schedules a timer task every 8 seconds that posts to the
 * main-thread handler, which starts a banner task that fills id_banner, imagen_banner and
 * web_banner and then loads the image. Tapping the banner uses the current id_banner and idioma to
 * fetch advertiser details and open Screen_empresa_detalles. Tapping a row registers a click on
 * the server and opens one of two screens, chosen by the row's internal name.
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
import smartcity.peniscola.app.utils.ListViewAdapter_seccion_lugares_interes;
import smartcity.peniscola.app.utils.ListviewItems_alrededor_peniscola;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

/**
 * Fields here are shared between the main thread and the AsyncTask background threads: the list
 * task fills mItemList, and the banner tasks write the banner fields that the click handlers later
 * read.
 */
public class Screen_lugares_interes_categorias extends Activity {

    private static final String TAG = "MainActivity";
    private ImageView imgbutton_back, img_banner_footer;
    private AdView mAdView;
    private ListView mListView;
    /**
     * Filled by the list-loading task on its background thread and given to the adapter only in
     * that task's onPostExecute.
     */
    private List<ListviewItems_alrededor_peniscola> mItemList = new ArrayList<ListviewItems_alrededor_peniscola>();
    private ListViewAdapter_seccion_lugares_interes listViewAdapter;
    private String id_alrededor_penyiscola, seccion_click, seccion_click_nombre_interno;
    private boolean entrar_desfiles = false;
    /**
     * Default link, which stays until a banner or click-registration reply replaces it.
     */
    private String web_banner = "https://www.facebook.com/smartcity.app.example/";
    /**
     * Defaults used until the first banner reply arrives; a banner tap before then asks for the
     * details of id "1". idioma is overwritten in onCreate from the stored language code.
     */
    private String id_banner = "1", imagen_banner = "16_02_2019.jpg", idioma = "castellano";
    private Random rand;
    private String random_img_banner_name;
    private TimerTask task_banner;
    private List<String> list;

    /**
     * Created while the activity is constructed on the main thread, so runnables posted from the
     * Timer thread run on the main thread, where AsyncTask.execute has to be called.
     */
    private final Handler handler = new Handler();
    /**
     * One Timer serves the whole activity life; onResume schedules on it and onDestroy cancels it,
     * after which it accepts no more tasks.
     */
    private Timer timer = new Timer();
    private static boolean run = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.screen_secciones_lugares_interes);

        //Cargar destring xml y lenguaje
        PreferenceUtil.init(this);
        // Applies the stored code, default "es", to the app resources; strings read after this,
        // such as the progress dialog messages, come from that locale.
        switchLanguage(PreferenceUtil.getString("language", "es"));

        /////////////////////////////////////////////////////////////////
        // load ad
        /////////////////////////////////////////////////////////////////
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad loads on its own, separate from the server banner in the footer.
        mAdView.loadAd(adRequest);

        //cargar idioma de la API
        if (PreferenceUtil.getString("language", "es").equals("es"))
            idioma = "castellano";
        // Each of these checks reads the stored code with its own default. When a code is stored,
        // only the check equal to it fires, e.g. "fr" gives "frances"; a code with no check here,
        // such as "it", leaves the field default "castellano".
        if (PreferenceUtil.getString("language", "ja").equals("ja"))
            idioma = "valencia";
        if (PreferenceUtil.getString("language", "en").equals("en"))
            idioma = "ingles";
        if (PreferenceUtil.getString("language", "fr").equals("fr"))
            idioma = "frances";
        if (PreferenceUtil.getString("language", "de").equals("de"))
            idioma = "aleman";


        mListView = (ListView) findViewById(R.id.listview_alrededor_penyiscola);

        /////////////////////////////////////////////
        //botón atras
        /////////////////////////////////////////////
        imgbutton_back = (ImageView) findViewById(R.id.imgbutton_back);
        // Stops the banner cycle before closing, the same steps as onBackPressed.
        imgbutton_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // task_banner is created in onResume, which runs before the screen takes any taps.
                task_banner.cancel();
                // Drops banner runnables already posted but not yet run, so none starts a task
                // after finish.
                handler.removeCallbacksAndMessages(null);
                finish();
            }
        });


        /////////////////////////////////////////////
        //banner del pie: abrir los detalles del anunciante
        /////////////////////////////////////////////
        img_banner_footer = (ImageView) findViewById(R.id.img_banner_footer);
        img_banner_footer.setClickable(true);
        // Every tap starts a fresh details task; it reads id_banner and idioma when it runs, so it
        // follows the banner shown most recently.
        img_banner_footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyAsyncClass_click_banner_detalles task = new MyAsyncClass_click_banner_detalles(Screen_lugares_interes_categorias.this);
                task.execute();
            }
        });

        // The list is loaded once per onCreate; nothing in this screen reloads it.
        new MyAsyncClass_cargar_lista_alrededor_penyiscola(this).execute();

        /////////////////////////////////////////////////
        // Listener para controlar al blacada en la lista...
        /////////////////////////////////////////////////
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The adapter item at the tapped position gives the id, visible name, image and
                // internal name; the id is also kept in the field that the click-registration task
                // reads.
                id_alrededor_penyiscola = ((ListviewItems_alrededor_peniscola) listViewAdapter.getItem(position)).getId();
                String seccion_texto = ((ListviewItems_alrededor_peniscola) listViewAdapter.getItem(position)).getNombre();
                String seccion_imagen = ((ListviewItems_alrededor_peniscola) listViewAdapter.getItem(position)).getImage();
                String seccion_nombre_interno = ((ListviewItems_alrededor_peniscola) listViewAdapter.getItem(position)).getNombreInterno();

                //pasar categoria en la posición seleccionada
                click_item_listview(id_alrededor_penyiscola, seccion_texto,seccion_imagen,seccion_nombre_interno);

            }
        });
    }


    //////////////////////////////
    // acción en la lista
    /////////////////////////////
    public void click_item_listview(String alrededor_categoria, String seccion, String imagen,String seccion_nombre_interno)
    {
        seccion_click	=	seccion;
        // The click-registration task copies this field when it is created, so it must be set
        // before that.
        id_alrededor_penyiscola = alrededor_categoria;

        // Only "penyiscola" and "alrededor_penyiscola" lead anywhere; for any other internal name
        // the tap neither registers a click nor opens a screen.
        if(seccion_nombre_interno.equals("penyiscola"))
        {
            MyAsyncClass_click_categoria_lugar_interes task = new MyAsyncClass_click_categoria_lugar_interes(Screen_lugares_interes_categorias.this);
            // The next screen starts at once, without waiting for the click request; the request's
            // progress dialog belongs to this activity.
            task.execute();
            // The intent carries no extras, so the opened screen gets nothing from this one.
            Intent intent = new Intent(this, Screen_lugares_interes.class);
            startActivity(intent);
        }

        if(seccion_nombre_interno.equals("alrededor_penyiscola"))
        {
            MyAsyncClass_click_categoria_lugar_interes task = new MyAsyncClass_click_categoria_lugar_interes(Screen_lugares_interes_categorias.this);
            task.execute();
            Intent intent = new Intent(this, Screen_alrededor_peniscola.class);
            startActivity(intent);
        }

    }


    //////////////////////////////
    ///cambiar imagen banner
    //////////////////////////////
    public void cambiar_imagen_banner() {
        // An AsyncTask instance can run only once, so each timer tick builds a new one.
        MyAsyncClass_cambiar_banner task = new MyAsyncClass_cambiar_banner(Screen_lugares_interes_categorias.this);
        task.execute();
    }


    //////////////////////////
    // Switch language  y cargar string.xml
    //////////////////////////
    protected void switchLanguage(String language) {
        // Changes the shared Configuration object in place, then pushes it back with
        // updateConfiguration so later resource lookups use the new locale.
        Resources res = this.getResources();
        Configuration configuration = res.getConfiguration();
        DisplayMetrics displayMetrics = res.getDisplayMetrics();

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
            // "es" and any unlisted code both take the device default locale, e.g. "pt" ends here.
            configuration.locale = Locale.getDefault();
        } else {
            configuration.locale = Locale.getDefault();
        }

        res.updateConfiguration(configuration, displayMetrics);
        // Stores the code again, so later reads of "language" return what was applied here.
        PreferenceUtil.commitString("language", language);

    }


    ///////////////////////////////////
    //Abrir link web en el navegador //
    ///////////////////////////////////
    @JavascriptInterface
    public void abrir_Web(String title) {
        // A null or empty link falls back to a fixed page, so the intent always has a URI.
        if (title == null || title.isEmpty())
            title = "https://www.facebook.com/local.business.example/";

        // ACTION_VIEW with the parsed URI lets the system pick an app that can open it.
        Intent intent3 = new Intent(Intent.ACTION_VIEW, Uri.parse(title));
        startActivity(intent3);
    }


    // Al pulsar atrás: parar el banner y cerrar la pantalla
    @Override
    public void onBackPressed() {
        // Does not call the superclass; it repeats the back button's steps and closes the screen
        // directly.
        task_banner.cancel();
        handler.removeCallbacksAndMessages(null);
        finish();
    }

    /**
     * Pairs with onPause: each resume builds a new TimerTask, since a cancelled TimerTask cannot
     * be scheduled again.
     */
    public void onResume() {
        super.onResume();
        //cambiar la imagen del banner en el pie de página cada 8 segundos
        task_banner = new TimerTask() {
            @Override
            public void run() {
                // The Timer runs on its own thread, so the task start is handed to the main-thread
                // handler.
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            cambiar_imagen_banner();

                        } catch (Exception e) {
                            // Any exception from starting the banner task is only logged; the
                            // timer keeps firing.
                            Log.e("error", e.getMessage());
                        }
                    }
                });
            }
        };
        // With delay 0 the first banner change starts at once, then one every 8000 ms until the
        // task is cancelled.
        timer.schedule(task_banner, 0, 8000); // execute every 8 seconds
    }

    public void onPause() {
        super.onPause();
        // Stops further ticks and drops pending posts, so no banner request starts while the
        // screen is paused.
        task_banner.cancel();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the Timer thread; any task still scheduled on it is discarded.
        timer.cancel();
    }


    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Tarea ASYNC para leer del servidor los datos de los items de la lista
    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    private class MyAsyncClass_cargar_lista_alrededor_penyiscola extends AsyncTask<Void, Void, Void> {

        /**
         * Holds the raw reply; error stays null unless the request or parsing throws, and
         * onPostExecute shows it.
         */
        StringBuilder httpresponse_geometry_features;
        Context context;
        ProgressDialog pDialog;
        String error;

        public MyAsyncClass_cargar_lista_alrededor_penyiscola(Context c) {
            this.context = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            // Closing the dialog only hides it; the request keeps running and the adapter is still
            // set afterwards.
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                URL url_http_post = new URL(Utils.servidor_url + "geojson_secciones_lugares_interes");
                httpresponse_geometry_features = Utils.HttpResponse(url_http_post);
                String respuesta = httpresponse_geometry_features.toString();
                //corregir caracteres raros y parsear
                String geometry_features = respuesta.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                try {
                    JSONObject jsonObj = new JSONObject(geometry_features);
                    // If "features" is missing, optJSONArray gives null, the length call throws,
                    // and the outer catch records the error.
                    JSONArray features = jsonObj.optJSONArray("features");
                    for(int i=0; i<features.length(); i++)
                    {
                        JSONObject p1 		=	 features.getJSONObject(i);
                        JSONObject p2 		= 	 p1.getJSONObject("properties");

                        // optString gives "" for a missing key, so an item can have empty fields
                        // rather than nulls.
                        String id        	= 	p2.optString("id");
                        String imagen        	= 	p2.optString("imagen");
                        String nombre 	     = 	p2.optString("nombre");
                        String nombre_interno 	     = 	p2.optString("nombre_interno");

                        ListviewItems_alrededor_peniscola item = new ListviewItems_alrededor_peniscola(id, imagen,nombre,nombre_interno);
                        mItemList.add(item);

                    }
                } catch (JSONException e) {   error = "Error" + e.toString();}

            } catch (Exception e) {   error = "Error" + e.toString();}
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            pDialog.dismiss();
            // After an error the list is still bound, showing whatever was parsed, possibly
            // nothing.
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }

            // The adapter wraps the same list object that the background step filled.
            listViewAdapter = new ListViewAdapter_seccion_lugares_interes(Screen_lugares_interes_categorias.this, mItemList);
            // Binds the Adapter to the ListView
            mListView.setAdapter(listViewAdapter);
            listViewAdapter.notifyDataSetChanged();
        }
    }


    private class MyAsyncClass_click_categoria_lugar_interes extends AsyncTask<Void, Void, Void> {

        StringBuilder httpresponse_geometry_features;
        Context context;
        ProgressDialog pDialog;

        /**
         * A field initializer, so it runs when the task is constructed on the main thread, not
         * when the request runs.
         */
        String alrededor_penyiscola = id_alrededor_penyiscola;

        public MyAsyncClass_click_categoria_lugar_interes(Context c) {
            this.context = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // gid is id_alrededor_penyiscola as copied when the task was created.
                URL url_http_post = new URL(Utils.servidor_url + "insertar_clicks/?gid=" + alrededor_penyiscola + "&layer=lugar_interes_categoria&namegps=menu");
                httpresponse_geometry_features = Utils.HttpResponse(url_http_post);
                // The reply replaces web_banner, the same field the banner task fills from the
                // third part of its reply.
                web_banner	=	httpresponse_geometry_features.toString();
            } catch (Exception e) {   }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            pDialog.dismiss();
        }
    }


    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////
    // Tarea ASYNC para registrar el click en la sección
    ////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    private class MyAsyncClass_click_cofradia extends AsyncTask<Void, Void, Void> {

        StringBuilder httpresponse_geometry_features;
        Context context;
        ProgressDialog pDialog;

        public MyAsyncClass_click_cofradia(Context c) {
            this.context = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // Sends seccion_click_nombre_interno as gid under the layer "seccion_menu_fiesta";
                // the reply is read and not kept.
                URL url_http_post = new URL(Utils.servidor_url + "insertar_clicks/?gid=" + seccion_click_nombre_interno + "&layer=seccion_menu_fiesta&namegps=menu");
                httpresponse_geometry_features = Utils.HttpResponse(url_http_post);
                httpresponse_geometry_features.toString();

            } catch (Exception e) {   }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            pDialog.dismiss();

        }
    }



    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Tarea ASYNC para leer de internet el identificador del banner
    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    private class MyAsyncClass_cambiar_banner extends AsyncTask<Void, Void, Void> {

        /**
         * Runs on every timer tick with no dialog, so a failure leaves the screen unchanged apart
         * from reloading the current image.
         */
        StringBuilder httpresponse_geometry_features;
        Context context;


        public MyAsyncClass_cambiar_banner(Context c) {
            this.context = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                URL url_http_post = new URL(Utils.servidor_url + "geojson_cambiar_banner");
                httpresponse_geometry_features = Utils.HttpResponse(url_http_post);
                // The split limit of 3 keeps any further commas in the third part: "7,a.jpg,x,y"
                // gives id 7, image a.jpg and web "x,y".
                String respuesta = httpresponse_geometry_features.toString();

                // formato: id,imagen,web
                String[] datos = respuesta.split(",",3);
                // web_banner is assigned first. If the response has fewer than three parts, its
                // index throws before any field changes and the catch keeps all earlier values.
                web_banner	=	datos[2];
                id_banner	=	datos[0];
                imagen_banner	=	datos[1];

                // A name without ".jpg" gets ".png" appended: "promo" becomes "promo.png",
                // "promo.jpg" stays as it is.
                if (!imagen_banner.contains(".jpg"))
                    imagen_banner += ".png";

            } catch (Exception e) {   }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs even when the request failed, so the previous or default imagen_banner is
            // loaded again; Picasso fetches the image and sets it on the footer view.
            Picasso.get().load("https://banners.example/static_peniscola/img/banner/" + imagen_banner).into(img_banner_footer);

        }
    }




    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////
    // Tarea ASYNC para leer de los detalles
    ////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    private class MyAsyncClass_click_banner_detalles extends AsyncTask<Void, Void, Void> {

        /**
         * One field per detail, all null until a feature is parsed; they become the extras of the
         * details intent.
         */
        StringBuilder httpresponse_geometry_features;
        String id, categoria, nombre_empresa, telefono, web, imagen, lat, lon,direccion,video_name_file, slider_imagenes, descripcion, correo;
        String error;
        Context context;
        ProgressDialog pDialog;

        public MyAsyncClass_click_banner_detalles(Context c) {
            this.context = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... arg0) {
            try {

                // gid is the id from the latest banner reply and layer is the language name chosen
                // in onCreate.
                URL url_http_post = new URL(Utils.servidor_url + "geojson_click_banner_idioma/?gid=" + id_banner + "&layer="+idioma);

                httpresponse_geometry_features = Utils.HttpResponse(url_http_post);
                String respuesta = httpresponse_geometry_features.toString();
                //corregir caracteres raros y parsear
                String geometry_features = respuesta.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                try {
                    JSONObject jsonObj = new JSONObject(geometry_features);
                    JSONArray features = jsonObj.optJSONArray("features");
                    // Each feature overwrites the same fields, so the last one wins; with an empty
                    // array the fields stay null and the screen opens with null extras.
                    for(int i=0; i<features.length(); i++)
                    {
                        JSONObject p1 = features.getJSONObject(i);
                        JSONObject p2 = p1.getJSONObject("properties");
                        id        = p2.optString("id");
                        categoria = p2.optString("categoria");
                        String categoria_2 = p2.optString("categoria_2");
                        // Joined with ", " only when categoria_2 is not empty: "Bar" and ""
                        // give just "Bar".
                        if (!categoria_2.isEmpty()) categoria = categoria +", "+ categoria_2;
                        nombre_empresa = p2.optString("nombre");
                        telefono = p2.optString("telefono");
                        web = p2.optString("web");
                        imagen = p2.optString("imagen");
                        // lat is read from "st_x" and lon from "st_y".
                        lat = p2.optString("st_x");
                        lon = p2.optString("st_y");
                        descripcion = p2.optString("descripcion");
                        direccion   = p2.optString("direccion");
                        video_name_file  = p2.optString("video");
                        slider_imagenes = p2.optString("slider_imagenes");
                        correo = p2.optString("correo");
                    }
                } catch (JSONException e) {   error = "Error" + e.toString();}

            } catch (Exception e) {   error = "Error" + e.toString();}
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            pDialog.dismiss();
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }

            //Pasar datos de un interfaz a otro
            Intent intent = new Intent(Screen_lugares_interes_categorias.this,Screen_empresa_detalles.class);

            // Extras are looked up by these key strings, so a renamed key must be renamed where
            // the details screen reads it.
            intent.putExtra("id_empresa", id);
            intent.putExtra("categoria", categoria);
            intent.putExtra("nombre_empresa", nombre_empresa);
            intent.putExtra("telefono",telefono);
            intent.putExtra("web",web);
            intent.putExtra("imagen",imagen);
            intent.putExtra("lat",lat);
            intent.putExtra("lon",lon);
            intent.putExtra("descripcion",descripcion);
            intent.putExtra("direccion",direccion);
            intent.putExtra("video_name_file",video_name_file);
            intent.putExtra("slider_imagenes",slider_imagenes);
            intent.putExtra("correo",correo);

            // Started only after a successful request; a failure shows the error instead.
            startActivity(intent);

        }
    }



}
