/*
 * Shows a list of public transport entries fetched from the server, opens each entry's web address
 * in a browser and records the tap, and runs a footer banner that is refreshed every eight
 * seconds. All network work runs in AsyncTask subclasses that read and write the activity's
 * fields: the list task fills mItemList and then builds the adapter, the banner task overwrites
 * id_banner, imagen_banner and web_banner, and the banner click task reads id_banner and idioma to
 * fetch the advertiser's details. A Timer thread drives the banner but posts onto the main-thread
 * handler, and the lifecycle methods cancel and recreate that timer task.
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
import smartcity.peniscola.app.utils.ListViewAdapter_transporte_publico;
import smartcity.peniscola.app.utils.ListviewItems_transporte_publico;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

public class Screen_transporte_publico extends Activity {
    private static boolean run = true;
    /**
     * Created with the activity on the main thread, so runnables posted to it from the timer
     * thread run on the UI thread, where AsyncTask.execute has to be called.
     */
    private final Handler handler = new Handler();
    private static final String TAG = "MainActivity";
    private List<String> list;
    /**
     * Filled by the list task on its background thread and handed to the adapter in onPostExecute;
     * items are only appended, never cleared, so a second load would add to the rows already
     * there.
     */
    private List<ListviewItems_transporte_publico> mItemList=new ArrayList<ListviewItems_transporte_publico>();
    private ListView mListView;
    private ListViewAdapter_transporte_publico listViewAdapter;
    private ImageView imgbutton_back;
    private Random rand;

    /**
     * Set from the tapped item's id and passed on as the internal section name sent with the
     * click.
     */
    private String id_fiesta;
    /**
     * Written by click_item_listview; the click task copies seccion_click_nombre_interno when it
     * is constructed.
     */
    private String seccion_click, seccion_click_nombre_interno;
    private boolean entrar_desfiles = false;
    private TimerTask task_banner;
    /**
     * One timer thread per activity instance; it is cancelled in onDestroy, after which it cannot
     * schedule any task.
     */
    private Timer timer = new Timer();
    private ImageView  img_banner_footer;
    /**
     * Starting banner values, replaced whenever a banner refresh parses a full response; id_banner
     * goes into the click and details requests and imagen_banner names the image to load.
     */
    private String web_banner = "https://smartcity.example/peniscola/smartcity_peniscola/";
    private String id_banner = "14";
    private String imagen_banner = "16_02_2019.jpg";

    /**
     * Language name sent as the layer parameter of the banner details request; set in onCreate
     * from the stored language code.
     */
    private String idioma = "castellano";

    private String random_img_banner_name;

    private AdView mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_transporte_publico);

        PreferenceUtil.init(this);
        // The default "es" is used when no code is stored; switchLanguage then applies the
        // matching locale and passes the code to PreferenceUtil.commitString.
        String language = PreferenceUtil.getString("language", "es");
        switchLanguage(language);
        // The ad view is loaded with a default request each time the screen is created.
        mAdView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        // Maps the stored code to the server's language name: es to castellano, ja to valencia, en
        // to ingles, fr to frances, de to aleman; each check reads the preference again, and a
        // later match overwrites an earlier one.
        if(PreferenceUtil.getString("language", "es").equals("es")){ idioma = "castellano";}
        if(PreferenceUtil.getString("language", "ja").equals("ja")){ idioma = "valencia";}
        if(PreferenceUtil.getString("language", "en").equals("en")){ idioma = "ingles";}
        if(PreferenceUtil.getString("language", "fr").equals("fr")){ idioma = "frances";}
        if(PreferenceUtil.getString("language", "de").equals("de")){ idioma = "aleman";}

        mListView = (ListView) findViewById(R.id.listview_transporte_publico);

        imgbutton_back = (ImageView)  findViewById(R.id.imgbutton_back);
        imgbutton_back.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Stops the banner timer task and drops any refresh already posted to the handler
                // before closing, so no banner request starts for a finishing screen.
                task_banner.cancel();
                handler.removeCallbacksAndMessages(null);
                finish();
            }
        });

        //*****************************************************************
        //***************************Banner********************************
        //*****************************************************************


        img_banner_footer = (ImageView) findViewById(R.id.img_banner_footer);
        img_banner_footer.setClickable(true);


        // Each tick runs on the Timer thread and only posts to the handler, so
        // cambiar_imagen_banner and its AsyncTask start on the main thread; exceptions there are
        // logged instead of thrown.
        task_banner = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        try{
                            cambiar_imagen_banner();
                        } catch (Exception e) {
                            Log.e("error", e.getMessage());
                        }
                    }
                });
            }
        };
        // First run is immediate (delay 0), then every 8000 ms; onResume runs right after
        // onCreate, cancels this task and schedules a fresh one.
        timer.schedule(task_banner, 0, 8000); // cada 8 segundos


        img_banner_footer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each tap starts a new details request for the banner currently shown, using the
                // latest id_banner.
                new MyAsyncClass_click_banner_detalles(Screen_transporte_publico.this).execute();
            }
        });


        //cargar la lista de transporte público
        new MyAsyncClass_cargar_lista_transporte_publico(this).execute();
        // Items are read back from the adapter, so taps only work once the list task has set
        // listViewAdapter.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                id_fiesta = ((ListviewItems_transporte_publico) listViewAdapter.getItem(position)).getId();


                // This local shadows the field of the same name; the field is set later inside
                // click_item_listview.
                String seccion_click = ((ListviewItems_transporte_publico) listViewAdapter.getItem(position)).getNombre();
                String web_click = ((ListviewItems_transporte_publico) listViewAdapter.getItem(position)).getWeb();
                click_item_listview(id_fiesta, seccion_click, web_click);

            }
        });
    }

    /**
     * The values go into fields before the task is created because it copies
     * seccion_click_nombre_interno from the field. The browser opens right away without waiting
     * for the click to be recorded.
     */
    public void click_item_listview(String id_seccion_nombre_interno, String seccion_click_click, String web_click){

        seccion_click = seccion_click_click;
        seccion_click_nombre_interno = id_seccion_nombre_interno;

        //registrar el click en el servidor
        new MyAsyncClass_click_transporte_publico(this).execute();

        abrir_Web(web_click); //abre la web del elemento pulsado
    }


    //comprobar cambio imagen de banner
    public void cambiar_imagen_banner() {
        // A new task is built on every tick because an AsyncTask instance can be executed only
        // once.
        new MyAsyncClass_cambiar_banner(this).execute();
    }


    /**
     * A null or empty address is replaced by the default site; any other string is parsed as
     * given.
     */
    @JavascriptInterface
    public void abrir_Web(String web_url) {
        /*si no hay url se abre la web por defecto*/
        if (web_url == null || web_url.isEmpty()) {
            web_url = "https://smartcity.example/peniscola/smartcity_peniscola/";
        }
        // Uri.parse does not check the address; the intent goes to whatever app handles
        // ACTION_VIEW for it, and startActivity throws ActivityNotFoundException if none does.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(web_url));
        startActivity(browserIntent);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; the screen closes through finish after stopping the
        // banner, the same steps as the back image.
        task_banner.cancel();
        handler.removeCallbacksAndMessages(null);
        finish();
        return;
    }


    protected void switchLanguage(String language) {
        Resources resources = this.getResources();
        Configuration conf = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Codes en, fr, it, de and ja select a locale; es and any other code keep the device
        // default. updateConfiguration applies it to this activity's resources before the code is
        // committed.
        if (language.equals("en")) {
            conf.locale = Locale.ENGLISH;
        } else if (language.equals("fr")) {
            conf.locale = Locale.FRANCE;
        } else if (language.equals("it")) {
            conf.locale = Locale.ITALIAN;
        } else if (language.equals("de")) {
            conf.locale = Locale.GERMAN;
        }else if (language.equals("ja")) {
            conf.locale = Locale.JAPAN;
        }else if (language.equals("es")) {
            conf.locale = Locale.getDefault();
        }else {
            conf.locale = Locale.getDefault();
        }
        resources.updateConfiguration(conf, dm);
        PreferenceUtil.commitString("language", language);
    }

    @Override
    public void onResume() {
        super.onResume();
        //evitar que quede una tarea anterior del banner sin cancelar
        if (task_banner != null) {
            task_banner.cancel();
        }
        // A TimerTask cannot be scheduled again once cancelled, so a new one is built on every
        // resume while the Timer itself is reused.
        task_banner = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        try{
                            cambiar_imagen_banner();
                        } catch (Exception e) {
                            Log.e("error", e.getMessage());
                        }
                    }
                });
            }
        };
        timer.schedule(task_banner, 0, 8000); // cada 8 segundos
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the task is cancelled, so the Timer thread stays alive for the next onResume;
        // pending handler posts are dropped so no refresh starts while paused.
        task_banner.cancel();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the Timer thread; by now onPause has already cancelled the current task.
        timer.cancel();
    }


    //*****************************************************************
    //***************************ASYNC***************************
    //*****************************************************************

    //CLICKS NO USUARIO (se activan en la propia pantalla)
    private class MyAsyncClass_click_transporte_publico extends AsyncTask<Void, Void, Void> {
        Context context;
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;

        /**
         * Captured when the task is constructed, so a later tap cannot change the id this request
         * sends.
         */
        String seccion_nombre_interno = seccion_click_nombre_interno;

        public MyAsyncClass_click_transporte_publico(Context c){
            this.context = c;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner stays up while the click is sent and the user can dismiss it;
            // onPostExecute dismisses it whether or not the request succeeded.
            pDialog = new ProgressDialog(this.context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();

        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // The internal section name goes into the gid parameter as given, while layer and
                // namegps are fixed; the response body is read but not used, and any failure is
                // ignored.
                URL url = new URL(Utils.servidor_url + "insertar_clicks/?gid=" +seccion_nombre_interno+ "&layer=seccion_menu_transporte_publico&namegps=menu");
                httpresponse_geometry_features = Utils.HttpResponse(url);
                String string_click = httpresponse_geometry_features.toString();


            }catch (Exception e){}
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            //aquí no hacemos nada, es abrir_Web url el encargado de abrir la web.
        }
    }

    //CLICKS EN BANNER
    private class MyAsyncClass_click_banner extends AsyncTask<Void, Void, Void> {
        Context context;
        StringBuilder httpresponse_geometry_features;

        public MyAsyncClass_click_banner(Context c){
            this.context = c;
        }

        protected void onPreExecute() {
            super.onPreExecute();

        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // Records the banner click and takes the whole response body as the address to
                // open; if the request fails, web_banner keeps the value from the last banner
                // refresh.
                URL url = new URL(Utils.servidor_url + "insertar_clicks/?gid=" +id_banner+ "&layer=empresa_banner&namegps=empresa");
                httpresponse_geometry_features = Utils.HttpResponse(url);
                web_banner = httpresponse_geometry_features.toString();
            }catch (Exception e){
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Runs on the main thread, so the browser opens after the request ends either way; an
            // empty body falls back to the default site in abrir_Web.
            abrir_Web(web_banner);
        }
    }

    //AsyncTask cambiar_banner
    private class MyAsyncClass_cambiar_banner extends AsyncTask<Void, Void, Void> {
        Context context;
        StringBuilder httpresponse_geometry_features;

        public MyAsyncClass_cambiar_banner(Context c){
            this.context = c;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // The response is expected to be the id, the image name and the web address,
                // separated by commas.
                URL url = new URL(Utils.servidor_url + "geojson_cambiar_banner");
                httpresponse_geometry_features = Utils.HttpResponse(url);
                String banner_rutas_string = httpresponse_geometry_features.toString();
                // Limit 3 keeps any commas after the second one inside the web address:
                // "7,a.jpg,p,q" gives id "7", image "a.jpg" and web "p,q".
                String[] separated = banner_rutas_string.split(",",3);

                // web_banner is assigned first, so a response with fewer than three parts throws
                // before any field is set; for example, two parts keep the old id, image and web.
                web_banner = separated[2];
                id_banner = separated[0];
                imagen_banner = separated[1];

                //por si hubiese algún error y no le incluyese extensión a la imagen
                boolean imagen_contiene = imagen_banner.contains(".jpg");
                if(imagen_contiene==false) {
                    imagen_banner = imagen_banner+".png";
                }

            }catch (Exception e){
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            //cargar imagen en el banner
            String url_img_banner = "https://smartcity.example/static_peniscola/img/banner/"+imagen_banner;

            // Picasso loads the image off the main thread and sets it on the footer view once it
            // arrives.
            Picasso
                    .get()
                    .load(url_img_banner)
                    .into(img_banner_footer);
        }
    }


    //abrir pantalla para lista/detalles
    private class MyAsyncClass_click_banner_detalles extends AsyncTask<Void, Void, Void> {
        Context context;
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;

        /**
         * Filled from the response in doInBackground and passed to the details screen as extras.
         */
        String id_empresa,categoria, nombre_empresa,web, imagen,lat,lon,descripcion,telefono,direccion,
                video_name_file,slider_imagenes,correo;
        /**
         * Stays null on success; any failure stores its text here, and onPostExecute uses it to
         * choose between a toast and the details screen.
         */
        String error;

        public MyAsyncClass_click_banner_detalles(Context c){
            this.context = c;
        }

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
        protected Void doInBackground(Void... arg0) {
            try {
                // idioma selects the language of the returned details, and the request uses
                // whichever id_banner the last refresh set.
                URL url = new URL(Utils.servidor_url + "geojson_click_banner_idioma/?gid=" +id_banner+ "&layer="+idioma);
                httpresponse_geometry_features = Utils.HttpResponse(url);
                String strJson = httpresponse_geometry_features.toString();
                // Every "u'" that does not follow a letter, digit or underscore becomes "'", e.g.
                // {u'id': u'3'} becomes {'id': '3'}. Android's JSON parser accepts single-quoted
                // strings.
                strJson = strJson.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                try {
                    JSONObject objJson = new JSONObject(strJson);
                    // optJSONArray gives null when "features" is missing; the length call below
                    // then throws, and the outer catch records the error.
                    JSONArray objJsonArrayFeatures = objJson.optJSONArray("features");

                    // Each feature overwrites the fields, so the last one wins; with zero features
                    // no field is set and the extras sent are null.
                    for (int i = 0; i < objJsonArrayFeatures.length(); i++) {
                        JSONObject objectfeatures = objJsonArrayFeatures.getJSONObject(i);
                        JSONObject objectJsonproperties = objectfeatures.getJSONObject("properties");
                        id_empresa = objectJsonproperties.optString("id");
                        categoria = objectJsonproperties.optString("categoria");
                        String categoria_2 = objectJsonproperties.optString("categoria_2");
                        // If categoria_2 is absent, optString gives "", so "Bus" stays just "Bus".
                        if (!categoria_2.isEmpty()) categoria = categoria+", "+categoria_2;
                        nombre_empresa = objectJsonproperties.optString("nombre");
                        telefono = objectJsonproperties.optString("telefono");
                        web = objectJsonproperties.optString("web");
                        imagen = objectJsonproperties.optString("imagen");
                        lat = objectJsonproperties.optString("st_x");
                        lon= objectJsonproperties.optString("st_y");
                        descripcion = objectJsonproperties.optString("descripcion");
                        direccion = objectJsonproperties.optString("direccion");
                        video_name_file = objectJsonproperties.optString("video");
                        slider_imagenes = objectJsonproperties.optString("slider_imagenes");
                        correo = objectJsonproperties.optString("correo");
                    }

                } catch ( JSONException e) {
                    error = "Error" +e.toString();
                }

            }catch (Exception e){
                error = "Error" +e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();

            // The details screen is started only when the request succeeded; otherwise the error
            // is shown.
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(Screen_transporte_publico.this, Screen_empresa_detalles.class);
            intent.putExtra("id_empresa", id_empresa);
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

    //AsyncTask cargar lista de transporte público
    private class MyAsyncClass_cargar_lista_transporte_publico extends AsyncTask<Void, Void, Void> {
        Context context;
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
        String error;

        public MyAsyncClass_cargar_lista_transporte_publico(Context c){
            this.context = c;
        }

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
        protected Void doInBackground(Void... arg0) {
            try {
                // The response is expected to be GeoJSON with a features array whose properties
                // give id, imagen, nombre and web for each row.
                URL url = new URL(Utils.servidor_url + "geojson_transporte_publico");
                httpresponse_geometry_features = Utils.HttpResponse(url);
                String strJson = httpresponse_geometry_features.toString();
                // Same u' rewrite as in the details request, so single-quoted output parses.
                strJson = strJson.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                try {
                    JSONObject objJson = new JSONObject(strJson);
                    JSONArray objJsonArrayFeatures = objJson.optJSONArray("features");

                    // Items are appended as they parse, so a failure part way through keeps the
                    // rows read before it.
                    for (int i = 0; i < objJsonArrayFeatures.length(); i++) {
                        JSONObject objectfeatures = objJsonArrayFeatures.getJSONObject(i);
                        JSONObject objectJsonproperties = objectfeatures.getJSONObject("properties");
                        // optString gives "" for a missing key, so an item without web opens the
                        // default site when tapped.
                        String id_detalles = objectJsonproperties.optString("id");
                        String imagen = objectJsonproperties.optString("imagen");
                        String nombre = objectJsonproperties.optString("nombre");
                        String web = objectJsonproperties.optString("web");

                        ListviewItems_transporte_publico item = new ListviewItems_transporte_publico(id_detalles, imagen, nombre, web);
                        mItemList.add(item);
                    }
                } catch ( JSONException e) {
                    error = "Error" +e.toString();
                }
            }catch (Exception e){
                error = "Error" +e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            // The error is shown, but the adapter is still built, so the list shows whatever was
            // parsed, possibly nothing.
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }

            // Built once loading ends: mItemList was filled on the background thread and is handed
            // to the adapter only now, on the main thread.
            listViewAdapter = new ListViewAdapter_transporte_publico(Screen_transporte_publico.this, mItemList);
            mListView.setAdapter(listViewAdapter);
            listViewAdapter.notifyDataSetChanged();
        }
    }



}
