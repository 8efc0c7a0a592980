/*
 * Shows the places to see and things to do for one town chosen on an earlier screen. onCreate
 * reads the town from the intent and starts a background request whose GeoJSON reply fills the
 * list. Tapping a row stores the place's id, starts a request that records the click and opens the
 * place's detail screen with the row's fields. While the activity is in the foreground, a Timer
 * posts a banner refresh every 8 seconds that fetches the next banner's id, image and address into
 * shared fields, and tapping the footer fetches the current advertiser's details and opens the
 * company screen. The AsyncTask inner classes read and write the activity's fields, so a refresh
 * can change id_banner between two banner taps, and onResume must run before onPause or the back
 * handlers because they cancel the task it creates.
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
import smartcity.peniscola.app.utils.ListViewAdapter_alrededor_peniscola_pueblo_que_ver_hacer;
import smartcity.peniscola.app.utils.ListviewItems_alrededor_peniscola_pueblo_que_ver_hacer;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

public class Screen_alrededor_peniscola_pueblo_que_ver_hacer extends Activity {
    private static final String TAG = "MainActivity";
    private ListView mListView;
    private List<ListviewItems_alrededor_peniscola_pueblo_que_ver_hacer> mItemList;
    private ListViewAdapter_alrededor_peniscola_pueblo_que_ver_hacer listViewAdapter;
    private ImageView img_banner_footer,imgbutton_back;
    private AdView mAdView;
    private List<String> list;
private String id_lugar_interes,seccion_click_nombre_interno,pueblo_nombre,pueblo_nombre_interno,id_pueblo;
private TextView txt_title;
    private boolean entrar_desfiles = false;
    /**
     * web_banner, id_banner and imagen_banner describe the footer banner currently shown. These
     * starting values stay in use until a banner refresh succeeds. The banner tasks read and
     * overwrite them from their background threads.
     */
    private String web_banner="https://townapp.example/peniscola/smartcity_peniscola/";
    private String id_banner="14";
    private String imagen_banner="16_02_2019.jpg";
    private String seccion_click;
    private TimerTask task_banner;
    private static boolean run = true;
    private final Handler handler = new Handler();
    private Random rand;
    private Timer timer = new Timer();
    private String random_img_banner_name;

    /**
     * Language layer name sent with banner detail requests. onCreate sets it from the stored
     * language code.
     */
    private String idioma = "castellano";

    /**
     * mItemList exists from construction, so the adapter built in the loader's onPostExecute can
     * wrap it. The loader appends to it rather than replacing it.
     */
    public Screen_alrededor_peniscola_pueblo_que_ver_hacer() {
        this.mItemList = new ArrayList<>();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_alrededor_peniscola);
        PreferenceUtil.init(this);
        // Runs before the idioma checks below, which compare the same "language" preference.
        switchLanguage(PreferenceUtil.getString("language", "es"));


        mAdView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Maps the stored code to the layer name used in banner requests: es to castellano, ja to
        // valencia, en to ingles, fr to frances and de to aleman. When the stored code is it, no
        // check matches and idioma keeps castellano.
        if (PreferenceUtil.getString("language", "es").equals("es")) {idioma="castellano";}if (PreferenceUtil.getString("language", "ja").equals("ja")) {idioma="valencia";}
        if (PreferenceUtil.getString("language", "en").equals("en")) {idioma="ingles";}
        if (PreferenceUtil.getString("language", "fr").equals("fr")) {idioma="frances";}
        if (PreferenceUtil.getString("language", "de").equals("de")) {idioma="aleman";}
        mListView = (ListView) findViewById(R.id.listview_alrededor_peniscola);
        imgbutton_back=(ImageView) findViewById(R.id.imgbutton_back);

        // The intent must carry extras. Otherwise getExtras returns null and the getString calls
        // throw. id_pueblo selects which town's places the loader requests.
        Bundle extras = new Bundle();
        extras=getIntent().getExtras();
        id_pueblo=extras.getString("id_pueblo");
        pueblo_nombre=extras.getString("pueblo_nombre");
        pueblo_nombre_interno=extras.getString("pueblo_nombre_interno");

        txt_title=(TextView) findViewById(R.id.txt_title);
        txt_title.setText(pueblo_nombre);
        // Stops the banner cycle before finishing. Cancelling task_banner stops further timer
        // runs, and clearing the handler drops a refresh already posted to the main thread.
        imgbutton_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                task_banner.cancel();
                handler.removeCallbacksAndMessages(null);
                finish();

            }
        });
        img_banner_footer=(ImageView) findViewById(R.id.img_banner_footer);
        img_banner_footer.setClickable(true);
        // Tapping the banner fetches the details for whatever id_banner holds at that moment,
        // which is the banner last loaded by a refresh, and then opens its detail screen.
        img_banner_footer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new MyAsyncClass_click_banner_detalles(Screen_alrededor_peniscola_pueblo_que_ver_hacer.this)
                        .execute();

            }
        });
        // Started from onCreate. Its items reach mItemList and the list view when the request
        // finishes on the main thread.
        new MyAsyncClass_cargar_lista_alrededor_peniscola_pueblo_que_ver_hacer(Screen_alrededor_peniscola_pueblo_que_ver_hacer.this)
                .execute();
        // Rows exist only after the loader's onPostExecute has set listViewAdapter, so a click
        // cannot arrive before it. Each field of the tapped row is read from the adapter and
        // passed on.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                id_lugar_interes=((ListviewItems_alrededor_peniscola_pueblo_que_ver_hacer) listViewAdapter.getItem(position)).getId();
                String seccion_click=((ListviewItems_alrededor_peniscola_pueblo_que_ver_hacer) listViewAdapter.getItem(position)).getNombre();
                String imagen=((ListviewItems_alrededor_peniscola_pueblo_que_ver_hacer) listViewAdapter.getItem(position)).getImage();
                String nombre_interno=((ListviewItems_alrededor_peniscola_pueblo_que_ver_hacer) listViewAdapter.getItem(position)).getNombreInterno();;
                String descripcion=((ListviewItems_alrededor_peniscola_pueblo_que_ver_hacer) listViewAdapter.getItem(position)).getDescripcion();
                String st_x=((ListviewItems_alrededor_peniscola_pueblo_que_ver_hacer) listViewAdapter.getItem(position)).getSt_x();
                String st_y=((ListviewItems_alrededor_peniscola_pueblo_que_ver_hacer) listViewAdapter.getItem(position)).getSt_y();
                click_item_listview(id_lugar_interes,seccion_click,imagen,nombre_interno,descripcion,st_x,st_y);

            }});

    }
    /**
     * Stores the tapped id and name before creating the logging task, because that task copies
     * id_lugar_interes into gid when it is constructed; swapping the order would log the previous
     * tap. The detail screen starts at once without waiting for the log request. The intent
     * forwards the town data read in onCreate together with the tapped place's fields.
     */
    public void click_item_listview(String id_lugar_interes,String seccion_click,String imagen,String nombre_interno,String descripcion,String st_x,String st_y) {
        this.seccion_click=seccion_click;
        this.id_lugar_interes=id_lugar_interes;
        new MyAsyncClass_click_pueblo_detalles(this)
                .execute();
        Intent intent = new Intent(Screen_alrededor_peniscola_pueblo_que_ver_hacer.this, Screen_alrededor_peniscola_pueblo_que_ver_hacer_detalles.class);
        intent.putExtra("id_pueblo",id_pueblo );
        intent.putExtra("pueblo_nombre",pueblo_nombre);
        intent.putExtra("pueblo_nombre_interno",pueblo_nombre_interno);
        intent.putExtra("id_lugar_interes",id_lugar_interes);
        intent.putExtra("nombre_lugar_interes",seccion_click);
        intent.putExtra("imagen_lugar_interes",imagen);
        intent.putExtra("nombre_interno_lugar_interes",nombre_interno);
        intent.putExtra("descripcion_lugar_interes",descripcion);
        intent.putExtra("st_x",st_x);
        intent.putExtra("st_y",st_y);
        startActivity(intent);
    }

    /**
     * Called on the main thread from the Runnable posted in onResume, since AsyncTask.execute has
     * to be invoked from the UI thread.
     */
    public void cambiar_imagen_banner() {
        new MyAsyncClass_cambiar_banner(Screen_alrededor_peniscola_pueblo_que_ver_hacer.this)
                .execute();
    }
    /**
     * The annotation exposes this method to JavaScript. startActivity hands the address to
     * whichever app handles ACTION_VIEW for it, and throws ActivityNotFoundException when none
     * does.
     */
    @JavascriptInterface
    public void abrir_Web(String web) {
        // A null or empty target falls back to the default site.
        if (web==null || web.isEmpty()) {web="https://townapp.example/peniscola/smartcity_peniscola/";}
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(web));
        startActivity(i);

    }
    @Override
    public void onBackPressed() {
        // Same teardown as the back button. Finishing here replaces the default back handling.
        task_banner.cancel();
        handler.removeCallbacksAndMessages(null);
        finish();
    }
    /**
     * Changes the locale of the app's resources, so strings loaded afterwards use it. "es" and any
     * unrecognised code both fall back to the device default locale. The given code is then
     * written to the language preference even when it was not recognised.
     */
    protected void switchLanguage(String language)
    {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        if (language.equals("en")) {configuration.locale = Locale.ENGLISH;}else
        if (language.equals("fr")) {configuration.locale = Locale.FRANCE;}else
        if (language.equals("it")) {configuration.locale = Locale.ITALIAN;}else
        if (language.equals("de")) {configuration.locale = Locale.GERMAN;}else
        if (language.equals("ja")) {configuration.locale = Locale.JAPAN;}else
        if (language.equals("es")) {configuration.locale = Locale.getDefault();}else
        {configuration.locale = Locale.getDefault();}
        resources.updateConfiguration(configuration, displayMetrics);
        PreferenceUtil.commitString("language", language);
    }
    public void onResume() {
        super.onResume();
        // A new TimerTask is built on each resume because a cancelled TimerTask cannot be
        // scheduled again; Timer.schedule would throw IllegalStateException. It fires at once and
        // then every 8000 ms on the Timer's own thread, and posts to the main-thread handler so
        // the banner task is started from the UI thread.
        task_banner = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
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
        timer.schedule(task_banner, 0, 8000);
    }
    public void onPause() {
        super.onPause();
        // Cancels the periodic task and drops any refresh already posted, so no banner request
        // starts while paused. The Timer object itself stays alive until onDestroy and is reused
        // by the next onResume.
        task_banner.cancel();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the Timer's background thread. The Timer cannot schedule tasks after this, so any
        // later onResume would need a new Timer.
        timer.cancel();
    }


    /**
     * Fetches the town's places as GeoJSON, turns each feature's properties into a list item and
     * hands them to the adapter on the main thread. Failures become a message string instead of
     * propagating, so onPostExecute still runs and dismisses the dialog.
     */
    private class MyAsyncClass_cargar_lista_alrededor_peniscola_pueblo_que_ver_hacer extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        List<ListviewItems_alrededor_peniscola_pueblo_que_ver_hacer> items = new ArrayList<ListviewItems_alrededor_peniscola_pueblo_que_ver_hacer>();
        String error;

        Context context;

        public MyAsyncClass_cargar_lista_alrededor_peniscola_pueblo_que_ver_hacer(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing progress dialog before sending http request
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
                // id_pueblo is appended as the gid parameter. A null id is concatenated as the
                // text null.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url+"geojson_alrededor_peniscola_pueblo_que_ver_hacer"+"?gid="+id_pueblo));


                // Strips the u prefix from single-quoted strings so org.json, which accepts single
                // quotes, can parse the payload. A "u'" that follows a letter, digit or underscore
                // is kept.
                String myResponse_replace = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                try {

                    JSONObject obj = new JSONObject(myResponse_replace);
                    // If "features" is absent, optJSONArray yields null and the length call
                    // throws. The outer catch records it and the list stays empty.
                    JSONArray features = obj.optJSONArray("features");

                    // Each feature must hold a properties object, or getJSONObject throws and the
                    // loop stops. Items added before that point stay in items and are still shown.
                    for (int i = 0; i < features.length(); i++) {
                        JSONObject properties = features.getJSONObject(i).getJSONObject("properties");
                        String id = properties.optString("id");
                        String imagen= properties.optString("imagen");

                            String nombre=properties.optString("nombre");
                            String nombre_interno=properties.optString("nombre_interno");

                            // Replaces each two-character sequence of backslash and n, not a real
                            // newline, with the platform line separator. For example, the text
                            // A\nB as sent by the server shows as two lines, A and B.
                            String descripcion=properties.optString("descripcion").replace("\\n", System.getProperty("line.separator"));
                            String st_x=properties.optString("st_x");
                            String st_y=properties.optString("st_y");
                            // Every item also carries the town's internal name from the intent,
                            // which is the same for all rows.
                            ListviewItems_alrededor_peniscola_pueblo_que_ver_hacer mItem = new ListviewItems_alrededor_peniscola_pueblo_que_ver_hacer(id,imagen,nombre,nombre_interno,pueblo_nombre_interno,descripcion,st_x,st_y);
                            // Items are collected on the background thread and appended to
                            // mItemList in onPostExecute, before the adapter is created.
                            items.add(mItem);


                    }

                } catch (JSONException je) {

                    error = "Error" + je.toString();
                }

            } catch (Exception e) {
                // Network, URL and null-features failures land here. Either catch prefixes the
                // message without a space, so an IOException reading "x" becomes
                // "Errorjava.io.IOException: x".
                error = "Error" + e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void th) {
            super.onPostExecute(th);

            // Dismiss the progress dialog
            pDialog.dismiss();
            // After a failure the toast is shown and the adapter is still built, so a partial or
            // empty list is displayed.
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }
            mItemList.addAll(items);

            // A new adapter is created over mItemList each time this runs, and setAdapter replaces
            // any earlier one.
            listViewAdapter = new ListViewAdapter_alrededor_peniscola_pueblo_que_ver_hacer(Screen_alrededor_peniscola_pueblo_que_ver_hacer.this,
                    mItemList);
            mListView.setAdapter(listViewAdapter);
            listViewAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Sends one click record for seccion_click_nombre_interno on the seccion_menu_fiesta layer
     * while the loading dialog is shown. Any failure is caught and ignored, so the dialog is
     * dismissed either way.
     */
    private class MyAsyncClass_click_cofradia extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;

        Context context;

        public MyAsyncClass_click_cofradia(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing progress dialog before sending http request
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
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url+"insertar_clicks"+"/?gid="+seccion_click_nombre_interno+"&layer=seccion_menu_fiesta"+"&namegps="+"menu"));
                String myResponse_replace = httpresponse_geometry_features.toString();

            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void th) {
            super.onPostExecute(th);

            pDialog.dismiss();

        }
    }
    /**
     * Records a visit to the tapped place while showing the loading dialog. gid is captured from
     * id_lugar_interes when the task is constructed, so a later tap does not change what this
     * request sends.
     */
    private class MyAsyncClass_click_pueblo_detalles extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        String gid = id_lugar_interes;

        Context context;

        public MyAsyncClass_click_pueblo_detalles(Context context) {
            this.context = context;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing progress dialog before sending http request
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
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url+"insertar_clicks"+"/?gid="+gid+"&layer="+"alrededor_peniscola_pueblo_que_ver_hacer_detalles"+"&namegps="+"menu"));

                web_banner=httpresponse_geometry_features.toString();
            } catch (Exception e) {
            }
            return null;
        }
        /**
         * Request failures are swallowed in doInBackground, so the dialog is dismissed whatever
         * happened.
         */
        @Override
        protected void onPostExecute(Void th) {
            super.onPostExecute(th);
            pDialog.dismiss();
        }
    }
    /**
     * Records a click on the current banner id and treats the server's reply text as the address
     * to open. If the request fails, web_banner keeps its earlier value. An empty reply falls back
     * to the default site inside abrir_Web.
     */
    private class MyAsyncClass_click_banner extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;

        Context context;


        public MyAsyncClass_click_banner(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url+"insertar_clicks"+"/?gid="+id_banner+"&layer="+"empresa_banner"+"&namegps="+"empresa"));

                web_banner=httpresponse_geometry_features.toString();
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void th) {
            super.onPostExecute(th);
            abrir_Web(web_banner);
        }
    }
    /**
     * Loads the details of the advertiser behind id_banner in the language layer given by idioma.
     * It then opens the company detail screen with them.
     */
    private class MyAsyncClass_click_banner_detalles extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        String id,categoria,nombre_empresa,telefono,web,imagen,lat,lon,descripcion,direccion,video_name_file,slider_imagenes,correo;
        ProgressDialog pDialog;
        String error;

        Context context;


        public MyAsyncClass_click_banner_detalles(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing progress dialog before sending http request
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
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url+"geojson_click_banner_idioma"+"/?gid="+id_banner+"&layer="+idioma));

                String myResponse_replace = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                try {

                    JSONObject obj = new JSONObject(myResponse_replace);
                    JSONArray features = obj.optJSONArray("features");

                    // When several features come back, each pass overwrites the fields, so the
                    // last feature wins. With zero features the fields stay null and the screen
                    // still opens with null extras.
                    for (int i = 0; i < features.length(); i++) {
                        JSONObject properties = features.getJSONObject(i).getJSONObject("properties");
                        id = properties.optString("id");
                        categoria= properties.optString("categoria");
                        String categoria_2= properties.optString("categoria_2");
                        // Joins both categories as "A, B". A missing categoria_2, which optString
                        // returns as an empty string, leaves just "A".
                        if (!categoria_2.isEmpty()) categoria=categoria+", "+categoria_2;
                        nombre_empresa= properties.optString("nombre");
                        telefono= properties.optString("telefono");
                        web= properties.optString("web");
                        imagen= properties.optString("imagen");
                        // The feature's st_x is forwarded as lat and st_y as lon.
                        lat= properties.optString("st_x");
                        lon= properties.optString("st_y");
                        descripcion= properties.optString("descripcion");
                        direccion= properties.optString("direccion");
                        video_name_file= properties.optString("video");
                        slider_imagenes= properties.optString("slider_imagenes");
                        correo= properties.optString("correo");
                    }
                } catch (JSONException je) {
                    error = "Error" + je.toString();
                }


            } catch (Exception e) {
                error = "Error" + e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void th) {
            super.onPostExecute(th);
            // The detail screen is not started when the request or parsing failed.
            pDialog.dismiss();
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(Screen_alrededor_peniscola_pueblo_que_ver_hacer.this, Screen_empresa_detalles.class);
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

    /**
     * Asks the server for the next banner and loads its image into the footer. The timer cycle
     * runs it every 8 seconds while the activity is in the foreground.
     */
    private class MyAsyncClass_cambiar_banner extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;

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
            try {
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url+"geojson_cambiar_banner"));

                // Response format: id,image,web
                String myResponse_replace = httpresponse_geometry_features.toString();
                // The limit of 3 keeps commas inside the web address in the third part. For
                // example, "7,abc,web/a,b" gives id "7", image "abc" and web "web/a,b". Fewer than
                // three parts throws before any field is overwritten, and the catch keeps the older
                // values.
                String[] output = myResponse_replace.split(",",3);
                web_banner=output[2];
                id_banner=output[0];
                imagen_banner=output[1];
                // A name containing .jpg is used as it is, and any other name gets .png appended.
                // For example, abc becomes abc.png and abc.jpg stays abc.jpg.
                if (!imagen_banner.contains(".jpg")){
                    imagen_banner=imagen_banner+".png";}
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void th) {
            super.onPostExecute(th);

            // Picasso loads asynchronously into the footer view. This step also runs when the
            // refresh failed, and it then reloads the previous imagen_banner from the fixed banner
            // folder.
            Picasso
                    .get()
                    .load("https://townapp.example/static_peniscola/img/banner/"+imagen_banner)
                    .into(img_banner_footer);
        }
    }
}
