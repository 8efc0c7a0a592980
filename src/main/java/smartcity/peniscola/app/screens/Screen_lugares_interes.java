/*
 * Shows the list of point-of-interest categories fetched from the server and rotates a clickable
 * footer banner. onCreate applies the stored language, maps it to the layer name used in requests,
 * and starts the task that downloads the categories and fills the ListView. Tapping a row logs the
 * click and opens the elements screen for that category. While the screen is resumed, a Timer
 * posts every eight seconds to the main-thread Handler, which fetches a new banner id, image and
 * link into shared fields; tapping the banner uses that id to fetch company details.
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
import smartcity.peniscola.app.utils.ListViewAdapter_lugares_interes;
import smartcity.peniscola.app.utils.ListviewItems_lugares_interes;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

/**
 * Activity whose state lives in fields shared with the inner AsyncTasks: the banner fields are
 * written by the banner fetch and read when the banner is tapped, and the list fields are filled
 * by the category load.
 */
public class Screen_lugares_interes extends Activity {

    /**
     * Category rows appended by the category load; the adapter is built over this same list, and
     * the shown code only adds to it, never clears it.
     */
    private List<ListviewItems_lugares_interes> mItemList = new ArrayList<ListviewItems_lugares_interes>();
    private ListViewAdapter_lugares_interes listViewAdapter;
    private ListView mListView;
    private boolean entrar_desfiles = false;
    /**
     * Link opened for the banner; replaced by the third comma-separated part of each parsed banner
     * response.
     */
    private String web_banner = "https://portal.example/peniscola/smartcity_peniscola/";
    private String seccion_click;
    private String seccion_click_nombre_interno;
    /**
     * Banner id sent as gid when the banner is tapped; replaced by the first part of each parsed
     * banner response.
     */
    private String id_banner = "14";
    /**
     * Image file name appended to the banner image base URL; kept until a banner response parses.
     */
    private String imagen_banner = "16_02_2019.jpg";
    private Random rand;
    private String random_img_banner_name;
    private List<String> list;
    private ImageView imgbutton_back;
    private ImageView img_banner_footer;
    /**
     * Created with the activity on the main thread, so runnables posted here run where
     * AsyncTask.execute and view updates are allowed.
     */
    private final Handler handler = new Handler();
    /**
     * Recreated on each onResume, because a cancelled TimerTask cannot be scheduled again.
     */
    private TimerTask task_banner;
    /**
     * One timer for the activity's whole life; it is cancelled only in onDestroy, after which it
     * accepts no more tasks.
     */
    private Timer timer = new Timer();
    private AdView mAdView;
    /**
     * Layer name sent with the category and banner-detail requests; set from the language code in
     * onCreate.
     */
    private String idioma = "castellano";
    private static final String TAG = "MainActivity";
    private static boolean run = true;
    private String id_categoria_lugar_interes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.screen_lugares_interes);

        // PreferenceUtil is initialised with this context before any read; switchLanguage then
        // applies the stored code, or es when none is stored, and writes it back.
        PreferenceUtil.init(this);
        switchLanguage(PreferenceUtil.getString("language", "es"));

        //insertar anuncio publicitario
        mAdView = (AdView) findViewById(R.id.adView);
        // The ad is requested once, when the screen is created.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //Existen 5 idiomas = Castellano, Valenciano, Inglés, Francés y Alemán.
        if(PreferenceUtil.getString("language", "es").equals("es") )
        {
            idioma = "castellano";
        }
        // With a code stored, each check compares it against one code: es gives castellano, ja
        // gives valencia, en ingles, fr frances, de aleman; any other code, such as it, leaves the
        // initial castellano.
        if(PreferenceUtil.getString("language", "ja").equals("ja") )
        {
            idioma = "valencia";
        }
        if(PreferenceUtil.getString("language", "en").equals("en") )
        {
            idioma = "ingles";
        }
        if(PreferenceUtil.getString("language", "fr").equals("fr") )
        {
            idioma = "frances";
        }
        if(PreferenceUtil.getString("language", "de").equals("de") )
        {
            idioma = "aleman";
        }

        mListView = (ListView) findViewById(R.id.listview_lugares_interes);

        //flecha atrás para salir de la pantalla
        imgbutton_back = (ImageView) findViewById(R.id.imgbutton_back);
        imgbutton_back.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // task_banner has been set by onResume before any click can arrive;
                        // cancelling it and clearing queued posts stops banner swaps before the
                        // screen finishes.
                        task_banner.cancel();
                        handler.removeCallbacksAndMessages(null);
                        finish();
                    }
                });

        //lanzar la acción del banner inferior
        img_banner_footer = (ImageView) findViewById(R.id.img_banner_footer);
        img_banner_footer.setClickable(true);
        img_banner_footer.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Uses the id_banner of the most recently parsed banner response, or the
                        // field's initial id if none has parsed yet.
                        new Screen_lugares_interes.MyAsyncClass_click_banner_detalles(Screen_lugares_interes.this).execute();
                    }
                });

        //cargar las categorías al abrir la pantalla
        new Screen_lugares_interes.MyAsyncClass_cargar_lista_categorias_lugares_interes(Screen_lugares_interes.this).execute();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {

                // The row is read back from the adapter by position; the id is kept in a field,
                // while the display name and internal name go to click_item_listview.
                id_categoria_lugar_interes = ((ListviewItems_lugares_interes) listViewAdapter.getItem(position)).getId();
                String nombre = ((ListviewItems_lugares_interes) listViewAdapter.getItem(position)).getNombre();
                String nombre_interno = ((ListviewItems_lugares_interes) listViewAdapter.getItem(position)).getNombreInterno();
                click_item_listview(id_categoria_lugar_interes, nombre, nombre_interno);
            }
        });
    }

    /**
     * Logs the click and navigates without waiting: the logging task runs in the background while
     * the next activity starts, so a failed log does not block navigation.
     */
    public void click_item_listview (String id_categoria, String nombre, String nombre_interno)
    {
        // seccion_click_nombre_interno must be set before the click-logging task is created,
        // because the task copies it as gid.
        seccion_click = nombre;
        seccion_click_nombre_interno = nombre_interno;
        new MyAsyncClass_click_categoria_lugar_interes(this).execute();
        // Only the display name and internal name travel to the next screen, as the extras nombre
        // and nombre_interno.
        Intent intent_go_next_screen = new Intent(this, Screen_lugares_interes_elementos.class);
        intent_go_next_screen.putExtra("nombre", seccion_click);
        intent_go_next_screen.putExtra("nombre_interno", seccion_click_nombre_interno);
        startActivity(intent_go_next_screen);
    }


    //Cambiar imagen banner
    public void cambiar_imagen_banner ()
    {
        // Each call starts a new fetch; the timer makes one call every eight seconds while the
        // screen is resumed.
        new Screen_lugares_interes.MyAsyncClass_cambiar_banner(Screen_lugares_interes.this).execute();
    }

    /**
     * The annotation exposes this method to JavaScript in any WebView that registers this activity
     * as an interface; MyAsyncClass_click_banner also calls it with the link it receives.
     */
    @JavascriptInterface
    public void abrir_Web(String web) {
        // A null or empty URL falls back to the default site instead of failing.
        if (web == null || web.isEmpty()) web = "https://empresa.example/";
        // ACTION_VIEW hands the URL to whichever installed app handles it, usually a browser.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse( web )));
    }

    @Override
    public void onBackPressed() {
        // Same shutdown as the back arrow: stop the banner task and drop queued posts so no banner
        // fetch starts on a closing screen.
        task_banner.cancel();
        handler.removeCallbacksAndMessages(null);
        finish();
    }

    @Override
    public void onResume() {

        super.onResume();

        // The TimerTask runs on the Timer's own thread, so it only posts to the main-thread
        // handler; it is scheduled below with no delay and an 8000 ms period, so a fetch starts as
        // soon as the screen resumes.
        task_banner = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {

                        try{
                            // An exception while starting the fetch is logged here instead of
                            // propagating into the main thread's looper.
                            cambiar_imagen_banner();
                        }
                        catch (Exception e){
                            Log.e("error",e.getMessage());
                        }
                    }
                });
            }
        };

        //intervalo de cada 8 segundos
        timer.schedule(task_banner, 0, 8000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling the task stops future runs, and clearing the handler drops a swap already
        // posted but not yet run; the timer itself stays alive for the next onResume.
        task_banner.cancel();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the timer thread together with the activity.
        timer.cancel();
    }

    /**
     * Sets the configuration locale from a two-letter code and saves the code under language; es
     * and unknown codes use the device default. onCreate calls it after setContentView, so the
     * inflated layout keeps its earlier text, while strings read later, such as the progress
     * messages, follow the new locale.
     */
    protected void switchLanguage(String language) {
        Resources resources = getResources();
        Configuration conf = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();

        if (language.equals("en")) {
            conf.locale = Locale.ENGLISH;
        } else if (language.equals("fr")) {
            conf.locale = Locale.FRANCE;
        } else if (language.equals("it")) {
            conf.locale = Locale.ITALIAN;
        } else if (language.equals("de")) {
            conf.locale = Locale.GERMAN;
        } else if (language.equals("ja")) {
            conf.locale = Locale.JAPAN;
        } else if (language.equals("es")) {
            conf.locale = Locale.getDefault();
        } else {
            conf.locale = Locale.getDefault();
        }
        // updateConfiguration applies the changed locale to this Resources object, so later
        // getString calls use it.
        resources.updateConfiguration(conf, dm);

        PreferenceUtil.commitString("language", language);
    }

    /*Acción para cambiar la imagen del banner*/
    private class MyAsyncClass_cambiar_banner extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        Context c;

        public MyAsyncClass_cambiar_banner(Context c) {
            this.c = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The response is read as id,image,link; splitting with limit 3 keeps any further
                // commas in the link, so 7,playa,web,extra gives id 7, image playa and link
                // web,extra.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url+"geojson_cambiar_banner"));
                String[] words = httpresponse_geometry_features.toString().split(",", 3);

                // With fewer than three parts words[2] throws first, so none of the three fields
                // change and the empty catch keeps the previous banner.
                web_banner = words[2];
                id_banner = words[0];
                imagen_banner = words[1];

                // A name without .jpg gets .png appended, so playa becomes playa.png, while
                // foto.jpg stays as it is.
                if (!imagen_banner.contains(".jpg"))
                {
                    imagen_banner = imagen_banner + ".png";
                }

            } catch (Exception e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Runs on the main thread; after a failed fetch it reloads the previous image name
            // into the footer.
            Picasso.get().load("https://portal.example/static_peniscola/img/banner/"+imagen_banner).into(img_banner_footer);

        }
    }

    /*Acción para obtener las categorías de los lugares de interés que abren la pantalla lugares_interes_elementos
     */
    private class MyAsyncClass_cargar_lista_categorias_lugares_interes extends AsyncTask<Void, Void, Void> {

        StringBuilder httpresponse_geometry_features;
        Context c;
        ProgressDialog pDialog;
        String error;

        public MyAsyncClass_cargar_lista_categorias_lugares_interes(Context c) {
            this.c = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The spinner is cancelable, so the user can dismiss it while the request is still
            // running.
            pDialog = new ProgressDialog(c);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The layer parameter selects the language of the category names.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url+"geojson_categorias_lugares_interes_idioma/?layer="+idioma));
                // Removes a u that sits right before a single quote and is not part of a word, so
                // {u'id': u'3'} becomes {'id': '3'}, which org.json parses because it accepts
                // single-quoted strings; in tu' the u is kept.
                String data = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                try {

                    JSONObject jsonObject = new JSONObject(data);
                    // optJSONArray returns null when "features" is missing. The loop then throws,
                    // the outer catch records it, and the list stays empty.
                    JSONArray jsonArray = jsonObject.optJSONArray("features");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A feature without a properties object throws JSONException and ends the
                        // loop; rows added before it stay in the list.
                        JSONObject jsonObjectGeometry = jsonArray.getJSONObject(i).getJSONObject("properties");

                        // optString gives an empty string for a missing key, so a row with blank
                        // fields is still added.
                        String id = jsonObjectGeometry.optString("id");
                        String imagen = jsonObjectGeometry.optString("imagen");
                        String nombre = jsonObjectGeometry.optString("nombre");
                        String nombre_interno = jsonObjectGeometry.optString("nombre_interno");

                        ListviewItems_lugares_interes  items = new ListviewItems_lugares_interes(id, imagen, nombre,nombre_interno );
                        mItemList.add(items);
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
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pDialog.dismiss();
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }

            // The adapter is built even after an error, so the list shows whatever rows parsed
            // before the failure, possibly none.
            listViewAdapter = new ListViewAdapter_lugares_interes(Screen_lugares_interes.this, mItemList);
            mListView.setAdapter(listViewAdapter);
            listViewAdapter.notifyDataSetChanged();
        }
    }


    /*Acción para registrar el clic en la categoría de lugar de interés
     */
    private class MyAsyncClass_click_categoria_lugar_interes extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        Context c;
        ProgressDialog pDialog;
        String seccion = seccion_click_nombre_interno;

        public MyAsyncClass_click_categoria_lugar_interes(Context c) {
            this.c = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog appears on this screen while the next activity is starting and is
            // dismissed when the request ends.
            pDialog = new ProgressDialog(c);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The internal name is concatenated into the query string unchanged; the response
                // is read only to complete the request and is then discarded.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url+"insertar_clicks/?gid="+seccion+"&layer=seccion_menu_lugares_interes&namegps=menu"));
                httpresponse_geometry_features.toString();
            } catch (Exception e) {
            }
            // Failures are swallowed, so a lost click record has no visible effect.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            pDialog.dismiss();
        }
    }

    /*Acción para obtener los detalles de la empresa del banner al clicarlo y abrir la pantalla empresa_detalles
     */
    private class MyAsyncClass_click_banner_detalles extends AsyncTask<Void, Void, Void> {

        StringBuilder httpresponse_geometry_features;
        Context c;
        ProgressDialog pDialog;
        private String id;
        private String nombre_empresa;
        private String telefono;
        private String web;
        private String imagen;
        private String categoria;
        private String lat;
        private String lon;
        private String descripcion;
        private String direccion;
        private String video_name_file;
        private String slider_imagenes;
        private String correo;
        private String error;

        public MyAsyncClass_click_banner_detalles(Context c) {
            this.c = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(c);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Requests the company behind the current id_banner, in the language chosen in
                // onCreate.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url+"geojson_click_banner_idioma/?gid="+id_banner+"&layer="+idioma));
                // Same u-prefix cleanup as the category load, so single-quoted keys and values
                // parse.
                String data = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONArray jsonArray = jsonObject.optJSONArray("features");

                    // Each feature overwrites the same fields, so with several features the last
                    // one wins; with none, the fields stay null and the details screen still opens
                    // with null extras.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObjectGeometry = jsonArray.getJSONObject(i).getJSONObject("properties");

                        id = jsonObjectGeometry.optString("id");
                        categoria = jsonObjectGeometry.optString("categoria");

                        String categoria_2 = jsonObjectGeometry.optString("categoria_2");

                        // optString returns "" for a missing key, so "Hotel" with no categoria_2
                        // stays just "Hotel".
                        if (!categoria_2.isEmpty()) categoria = categoria + ", " + categoria_2;
                        nombre_empresa  = jsonObjectGeometry.optString("nombre");
                        telefono = jsonObjectGeometry.optString("telefono");
                        web = jsonObjectGeometry.optString("web");
                        imagen = jsonObjectGeometry.optString("imagen");
                        lat = jsonObjectGeometry.optString("st_x");
                        lon = jsonObjectGeometry.optString("st_y");
                        descripcion = jsonObjectGeometry.optString("descripcion");
                        direccion = jsonObjectGeometry.optString("direccion");
                        video_name_file = jsonObjectGeometry.optString("video");
                        slider_imagenes = jsonObjectGeometry.optString("slider_imagenes");
                        correo = jsonObjectGeometry.optString("correo");
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a feature without properties sets error here; a missing
                    // features array fails inside the loop and lands in the outer catch instead.
                    error = "Error" + e.toString();
                }

            } catch (Exception e) {
                error = "Error" + e.toString();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pDialog.dismiss();

            // After a failed request the error is shown instead of the details screen.
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }
            // Each field read above goes under its own extra key; id becomes id_empresa and the
            // video file becomes video_name_file.
            Intent intent_go_next_screen_detalles = new Intent(Screen_lugares_interes.this, Screen_empresa_detalles.class);
            intent_go_next_screen_detalles.putExtra("id_empresa", id);
            intent_go_next_screen_detalles.putExtra("categoria", categoria);
            intent_go_next_screen_detalles.putExtra("nombre_empresa", nombre_empresa);
            intent_go_next_screen_detalles.putExtra("telefono", telefono);
            intent_go_next_screen_detalles.putExtra("web", web);
            intent_go_next_screen_detalles.putExtra("imagen", imagen);
            intent_go_next_screen_detalles.putExtra("lat", lat);
            intent_go_next_screen_detalles.putExtra("lon", lon);
            intent_go_next_screen_detalles.putExtra("descripcion", descripcion);
            intent_go_next_screen_detalles.putExtra("direccion", direccion);
            intent_go_next_screen_detalles.putExtra("video_name_file", video_name_file);
            intent_go_next_screen_detalles.putExtra("slider_imagenes", slider_imagenes);
            intent_go_next_screen_detalles.putExtra("correo", correo);
            startActivity(intent_go_next_screen_detalles);
        }
    }

    /*Acción para registrar que el banner ha sido clicado y abrir su web*/
    private class MyAsyncClass_click_banner extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        Context c;

        public MyAsyncClass_click_banner(Context c) {
            this.c = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Records the banner click with the current id_banner and takes the whole response
                // body as the link to open.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url+"insertar_clicks/?gid="+id_banner+"&layer=empresa_banner&namegps=empresa"));
                web_banner = httpresponse_geometry_features.toString();

            } catch (Exception e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // After a failed request web_banner keeps its earlier value; an empty body falls back
            // to the default site inside abrir_Web.
            abrir_Web(web_banner);
        }
    }
}
