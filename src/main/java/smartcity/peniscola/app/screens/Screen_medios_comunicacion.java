/*
 * Shows the town's communication media as a tappable list and rotates a sponsor banner in the
 * footer. onCreate sets the UI locale from the stored language code, wires the views and starts a
 * background GeoJSON request that fills the list. Tapping an item does one of three things: it
 * opens a dedicated screen, opens a mail draft or opens the item's web page, and in each case a
 * click record is sent to the server in parallel. While the activity is resumed, a timer asks the
 * server for the current banner every 8 seconds. The banner fields web_banner, id_banner and
 * imagen_banner are shared: the background tasks overwrite them, and later taps and requests read
 * them.
 */
package smartcity.peniscola.app.screens;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import smartcity.peniscola.app.R;
import smartcity.peniscola.app.utils.ListViewAdapter_medios_comunicacion;
import smartcity.peniscola.app.utils.ListviewItems_medios_comunicacion;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.N)
public class Screen_medios_comunicacion extends Activity {

    private static final String TAG = "MainActivity";
    private ListView mListView;
    /**
     * Backing list that listViewAdapter wraps. Only
     * CargarListView_medios_comunicacion.onPostExecute replaces its contents, and that runs on the
     * main thread.
     */
    private List<ListviewItems_medios_comunicacion> mItemList = new ArrayList<>();
    private ListViewAdapter_medios_comunicacion listViewAdapter;
    private String id_medio_comunicacion;
    private String bundle_txt_title_programa;
    private ImageView imgbutton_back, img_banner_programa, img_banner_footer_mapa,imageview_info;
    private String img_nombre_banner;
    private String random_img_banner_name;
    private Random rand;
    private Button btn_comparsas;
    private List<String> list_banner_footer;
    private TimerTask task_footer;
    /**
     * Web address opened when the footer banner is tapped. It starts as the portal address, and
     * both banner tasks overwrite it from their background threads.
     */
    private  String web_banner = "https://portal.example/peniscola/smartcity_peniscola/";
    /**
     * Created during construction on the main thread, so the Runnables the timer posts through it
     * run on the main thread. AsyncTask.execute must be called from there.
     */
    private final Handler handler_banner_footer = new Handler();
    /**
     * A single Timer for the whole activity. Each onResume schedules a fresh task on it, and only
     * onDestroy cancels the Timer.
     */
    private Timer timer_banner = new Timer();
    /**
     * Shown banner's id and image file name. They hold these starting values until the first
     * successful reply from geojson_cambiar_banner.
     */
    private String id_banner = "14";
    private String imagen_banner = "16_02_2019.jpg";
    /**
     * Language name sent as the layer parameter of the banner details request. It is derived from
     * the stored language code in onCreate.
     */
    private String id_empresa,idioma = "castellano";
    private Date date = new Date(System.currentTimeMillis());
    private String dateString_after_1_dia = "02/23/2019 18:00:00";
    private String dateString_before_1_dia = "02/24/2019 19:30:00";
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
    private Date convertedDate_after_1_dia = new Date();
    private Date convertedDate_before_1_dia = new Date();
    private AdView mAdView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_medios_comunicacion);
        // The adapter is bound to the still empty mItemList, so later clear/addAll calls on that
        // same list are what change the rows it shows.
        listViewAdapter = new ListViewAdapter_medios_comunicacion(Screen_medios_comunicacion.this, mItemList);
        listViewAdapter.notifyDataSetChanged();
        // Must run before any PreferenceUtil.getString or commitString call below.
        PreferenceUtil.init(this);
        // Strings read through getResources after this call follow the chosen locale, including
        // the progress messages and the email subject and body.
        switchLanguage(PreferenceUtil.getString("language", "es"));

        //cargar banner adMob
        mAdView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The checks run one after another and none of them stops the chain. A stored code outside
        // es, ja, en, fr and de, such as "it", leaves idioma at "castellano".
        if (PreferenceUtil.getString("language", "es").equals("es") ) {
            idioma = "castellano";
        }
        if (PreferenceUtil.getString("language", "ja").equals("ja") ) {
            idioma = "valencia";
        }
        if (PreferenceUtil.getString("language", "en").equals("en") ) {
            idioma = "ingles";
        }
        if (PreferenceUtil.getString("language", "fr").equals("fr") ) {
            idioma = "frances";
        }
        if (PreferenceUtil.getString("language", "de").equals("de") ) {
            idioma = "aleman";
        }


        mListView =  (ListView) findViewById(R.id.listview_medios_comunicacion);
        imgbutton_back = (ImageView) findViewById(R.id.imgbutton_back);
        imgbutton_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the running banner task and drops any refresh already posted, so no new
                // banner request starts while the activity closes. onBackPressed repeats this.
                task_footer.cancel();
                handler_banner_footer.removeCallbacksAndMessages(null);
                finish();
            }
        });

        img_banner_footer_mapa = (ImageView) findViewById(R.id.img_banner_footer);
        img_banner_footer_mapa.setClickable(true);

        list_banner_footer = new ArrayList<String>();
        list_banner_footer.add("16_02_2019");
        list_banner_footer.add("17_02_2019");
        list_banner_footer.add("18_02_2019");
        list_banner_footer.add("19_02_2019");
        list_banner_footer.add("20_02_2019");
        list_banner_footer.add("21_02_2019");
        list_banner_footer.add("22_02_2019");
        list_banner_footer.add("23_02_2019");
        list_banner_footer.add("24_02_2019");
        list_banner_footer.add("25_02_2019");
        list_banner_footer.add("26_02_2019");
        list_banner_footer.add("27_02_2019");
        list_banner_footer.add("28_02_2019");
        list_banner_footer.add("01_03_2019");
        list_banner_footer.add("02_03_2019");
        list_banner_footer.add("03_03_2019");
        list_banner_footer.add("04_03_2019");
        rand = new Random();

        img_banner_footer_mapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the server for the address tied to the banner currently shown, then opens
                // it when the reply arrives.
                new MyAsyncClass_click_banner(Screen_medios_comunicacion.this).execute();
            }
        });


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item's fields come from optString, which yields an empty string rather than
                // null for a missing key, so the equals calls below cannot be reached with null.
                id_medio_comunicacion = listViewAdapter.getItem(position).getId();
                String web = listViewAdapter.getItem(position).getWeb();
                String nombre_interno = listViewAdapter.getItem(position).getNombre_interno();


                // The click is recorded in parallel with the navigation below. The task copies
                // id_medio_comunicacion when it is created, so the field must be set before that.
                new MyAsyncClass_click_medio_comunicacion((Screen_medios_comunicacion.this)).execute();
                // The first matching branch wins. For example, an item with nombre_interno
                // "canal56" and web "no" opens the canal56 screen, not a mail draft, and an item
                // with an empty web goes to abrir_Web, which substitutes the portal address.
                if(nombre_interno.equals("canal56")) {
                    Intent intent = new Intent(Screen_medios_comunicacion.this, Screen_medio_comunicacion_canal56.class);
                    startActivity(intent);
                }
                else if(web.equals("no")){
                    String email = "contacto@mail.example";
                    // Subject and body are percent-encoded with Uri.encode, so spaces and
                    // ampersands in the translated texts cannot split the mailto query.
                    String baseUri = "mailto:"+ email + "?subject=" + Uri.encode(getResources().getString(R.string.email_subject)) + "&body=" + Uri.encode(getResources().getString(R.string.email_body));
                    final Intent                       intent  = new Intent(android.content.Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse(baseUri));

                    try {
                        // With no app able to handle ACTION_SENDTO, the exception is caught and
                        // the tap shows nothing, though the click record has already been sent.
                        startActivity(intent);
                    } catch(ActivityNotFoundException ex) {

                    }
                }
                else {
                    abrir_Web(web);
                }

           }
        });

        // Runs once per onCreate. The dialog it shows covers the screen until the rows arrive or
        // the request fails.
        new CargarListView_medios_comunicacion((Screen_medios_comunicacion.this)).execute();

    }

    /**
     * Invoked every 8 seconds through handler_banner_footer, so the task is always created and
     * started on the main thread.
     */
    public void cambiar_imagen_banner(){
        new MyAsyncClass_cambiar_banner((Screen_medios_comunicacion.this)).execute();
    }


    @JavascriptInterface
    public void abrir_Web(String url){
        // Null or empty falls back to the portal address.
        if(url == null || url.isEmpty()){
            url = "https://portal.example/peniscola/smartcity_peniscola/";
        }

        // ACTION_VIEW hands the address to whatever app handles its scheme, usually a browser for
        // http and https addresses.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }



    @Override
    public void onBackPressed() {
        // Same teardown as the header back button: stop the periodic task and drop any pending
        // refresh before finishing.
        task_footer.cancel();
        handler_banner_footer.removeCallbacksAndMessages(null);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new TimerTask is built on every resume because onPause cancels the previous one, and
        // Timer.schedule rejects a task that was cancelled.
        task_footer = new TimerTask() {
            public void run() {
                // The timer thread only posts here. The banner work runs on the main thread
                // through the handler.
                handler_banner_footer.post(new Runnable() {
                    public void run() {
                        try {
                            cambiar_imagen_banner();

                        } catch (Exception e) {
                            // Any exception from starting the banner task is logged, and the timer
                            // keeps firing.
                            Log.e("error", e.getMessage());
                        }
                    }
                });
            }
        };
        // A delay of 0 requests a banner right away on resume, then once every 8000 ms until the
        // task is cancelled.
        timer_banner.schedule(task_footer, 0, 8000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here means no banner traffic while the screen is hidden. onResume restarts it
        // with a new task.
        task_footer.cancel();
        handler_banner_footer.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the Timer thread. After this, the Timer cannot accept another schedule call.
        timer_banner.cancel();
    }


    protected void switchLanguage ( String language ) {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();

        // "es" and any unlisted code both fall back to the device's default locale.
        if (language.equals( "en" )) {
            configuration.locale = Locale.ENGLISH;
        } else if(language.equals( "fr" )){
            configuration.locale = Locale.FRANCE;

        } else if(language.equals( "it" )){
            configuration.locale = Locale.ITALIAN;

        }else if(language.equals( "de" )){
            configuration.locale = Locale.GERMAN;

        }else if(language.equals( "ja" )){
            configuration.locale = Locale.JAPAN;

        }else if(language.equals( "es" )){
            configuration.locale = Locale.getDefault();

        }else {
            configuration.locale = Locale.getDefault();
        }

        // Applies the locale to this activity's Resources so subsequent string lookups use it.
        resources.updateConfiguration(configuration, dm);

        // Stores the code, so the idioma checks in onCreate read the value chosen here.
        PreferenceUtil.commitString( "language", language );
    }




    /**
     * Builds a three-button dialog: Web opens the given address, Como llegar launches directions,
     * and Cancelar just closes it.
     */
    public void click_item_listview(final String web){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Seleccione una opción")
                .setIcon(R.drawable.success)
                .setCancelable(true)
                .setPositiveButton("Web",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                abrir_Web(web);
                            }
                        })
                .setNeutralButton("Cancelar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                .setNegativeButton("Como llegar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                abrir_GoogleMaps("0.4692586","40.491507");
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @JavascriptInterface
    public void abrir_GoogleMaps(String lat, String lon){
        String uriBegin = "http://maps.google.com/maps?saddr=My+Location&daddr=" ;
        // The destination is the second argument, a comma, then the first. The call in
        // click_item_listview therefore yields daddr=40.491507,0.4692586.
        String uriEnd = lon + "," + lat;
        String uri = uriBegin + uriEnd;

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(uri));
        startActivity(i);
    }



    //CARGAR DETALLES DE LA EMPRESA DEL BANNER
    private class MyAsyncClass_click_banner_detalles extends AsyncTask<Void, Void, Void> {
        Context context;
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
        String id, categoria, nombre_empresa, telefono, web, imagen, lat, lon, descripcion, direccion, video_name_file, slider_imagenes, correo;
        String error;

        public MyAsyncClass_click_banner_detalles(Context applicationContext){this.context = applicationContext;}

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... params) {
            try {
                // Asks for the details of the banner identified by id_banner, in the language held
                // by idioma.
                URL url_geometry_features = new URL(Utils.servidor_url + "geojson_click_banner_idioma/?gid=" + id_banner + "&layer=" + idioma);
                httpresponse_geometry_features = Utils.HttpResponse(url_geometry_features);
                String response_geometry_features = (httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'"));
                try {
                    JSONObject object = new JSONObject(response_geometry_features);
                    JSONArray features = object.optJSONArray("features");
                    // Every feature overwrites the same fields, so with several features the last
                    // one wins. With none, the fields stay null and null extras are passed on.
                    for (int a = 0; a < features.length(); a++) {
                        JSONObject tempdictionary = features.getJSONObject(a);
                        JSONObject properties = tempdictionary.getJSONObject("properties");
                        id = properties.optString("id");
                        categoria = properties.optString("categoria");
                        String categoria_2 = properties.optString("categoria_2");
                        // A non-empty second category is appended, e.g. "Bar" and "Tapas" give
                        // "Bar, Tapas".
                        if (!categoria_2.isEmpty()) categoria = categoria + ", " + categoria_2;
                        nombre_empresa = properties.optString("nombre");
                        telefono = properties.optString("telefono");
                        web = properties.optString("web");
                        imagen = properties.optString("imagen");
                        lat = properties.optString("st_x");
                        lon = properties.optString("st_y");
                        descripcion = properties.optString("descripcion");
                        direccion = properties.optString("direccion");
                        video_name_file = properties.optString("video");
                        slider_imagenes = properties.optString("slider_imagenes");
                        correo = properties.optString("correo");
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
        protected void onPostExecute(Void animal) {
            super.onPostExecute(animal);
            pDialog.dismiss();
            // Any request or parse failure shows the message and skips opening the details screen.
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }

            Intent intent = new Intent(Screen_medios_comunicacion.this, Screen_empresa_detalles.class);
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

    //CARGAR MEDIOS DE COMUNICACION
    private class CargarListView_medios_comunicacion extends AsyncTask<Void, Void, ArrayAdapter<String>> {
        Context context;
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
        List<ListviewItems_medios_comunicacion> resultados = new ArrayList<>();
        String error;


        public CargarListView_medios_comunicacion(Context applicationContext){this.context = applicationContext;}

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            pDialog.show();
        }

        @Override
        protected ArrayAdapter doInBackground(Void... params) {
            // Items are gathered in resultados. onPostExecute clears mItemList, the list the
            // adapter was built with, and refills it, so a failed request leaves an empty list
            // rather than stale rows.
            try {


                // Fetches every media item in a single request. The reply is a GeoJSON
                // FeatureCollection.
                URL url_geometry_features = new URL(Utils.servidor_url + "geojson_medios_comunicacion");
                httpresponse_geometry_features = Utils.HttpResponse(url_geometry_features);
                // Every u directly before a single quote is dropped unless it follows a letter,
                // digit or underscore, so u'x' becomes 'x' before JSON parsing.
                String response_geometry_features = (httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'"));
                try {
                    JSONObject object = new JSONObject(response_geometry_features);
                    // If "features" is absent, optJSONArray returns null and the length call
                    // throws. The outer catch turns that into an error message.
                    JSONArray features = object.optJSONArray("features");
                    for (int a = 0; a < features.length(); a++) {
                        JSONObject tempdictionary = features.getJSONObject(a);
                        // A feature without "properties" throws JSONException and stops the loop.
                        // Items parsed before it stay in resultados and are still shown.
                        JSONObject properties = tempdictionary.getJSONObject("properties");
                        String id = properties.optString("id");
                        String nombre = properties.optString("nombre");
                        String categoria = properties.optString("categoria");
                        String imagen = properties.optString("imagen");
                        String web = properties.optString("web");
                        String nombre_interno = properties.optString("nombre_interno");




                        ListviewItems_medios_comunicacion items =  new ListviewItems_medios_comunicacion(id, nombre, categoria,imagen,web,nombre_interno);
                            resultados.add(items);

                    }
                } catch (JSONException e) {
                    error = "Error" + e.toString();
                }
            } catch (Exception e) {
                error = "Error" + e.toString();
            }
            return listViewAdapter;

        }

        @Override
        protected void onPostExecute(ArrayAdapter<String> stringArrayAdapter) {
            super.onPostExecute(stringArrayAdapter);
            // The error is shown, but the list is still refreshed below with whatever was
            // collected.
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }
            mItemList.clear();
            mItemList.addAll(resultados);

            // Re-binding the same adapter makes the ListView redraw from the refilled mItemList.
            mListView.setAdapter(listViewAdapter);
            pDialog.dismiss();
        }
    }

    //PEDIR AL SERVIDOR EL BANNER ACTUAL
    private class MyAsyncClass_cambiar_banner extends AsyncTask<Void, Void, Void> {
        Context context;
        StringBuilder httpresponse_geometry_features;
        public MyAsyncClass_cambiar_banner(Context applicationContext){this.context = applicationContext;}
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... params) {
            try {

                URL url_login = new URL(Utils.servidor_url + "geojson_cambiar_banner");
                httpresponse_geometry_features = Utils.HttpResponse(url_login);
                // respuesta: id,imagen,web
                String parts [] = httpresponse_geometry_features.toString().split(",",3);
                web_banner = parts[2];
                id_banner = parts[0];
                imagen_banner = parts[1];
                // A name without ".jpg" is treated as a PNG base name, e.g. "promo" becomes
                // "promo.png".
                if(!imagen_banner.contains(".jpg")){
                    imagen_banner = imagen_banner+".png";
                }

            } catch (Exception e) {
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void animal) {
            super.onPostExecute(animal);

            // Runs even when the request failed, reloading whatever imagen_banner currently holds
            // into the footer image.
            Picasso.get()
                    .load("https://portal.example/static_peniscola/img/banner/"+imagen_banner)
                    .into(img_banner_footer_mapa);
        }

    }

    //ABRIR LA WEB DEL BANNER
    private class MyAsyncClass_click_banner extends AsyncTask<Void, Void, Void> {
        Context context;
        StringBuilder httpresponse_geometry_features;
        public MyAsyncClass_click_banner(Context applicationContext){this.context = applicationContext;}
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... params) {
            try {

                // The banner's image file name is sent as the layer, so the reply matches the
                // banner currently on screen.
                URL url_login = new URL(Utils.servidor_url + "geojson_empresas_click_banner?gid=0&layer="+imagen_banner);
                httpresponse_geometry_features = Utils.HttpResponse(url_login);
                // The whole reply body becomes the address. On failure, web_banner keeps its
                // previous value.
                web_banner = httpresponse_geometry_features.toString();

            } catch (Exception e) {
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void animal) {
            super.onPostExecute(animal);

            // abrir_Web falls back to the portal address when web_banner is null or empty.
            abrir_Web(web_banner);

        }

    }

    private class MyAsyncClass_click_medio_comunicacion extends AsyncTask<Void, Void, Void> {
        Context context;
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        String id_medio = id_medio_comunicacion;

        public MyAsyncClass_click_medio_comunicacion(Context applicationContext){this.context = applicationContext;}

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            pDialog.show();
        }

        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... params) {
            try {

                // The request only records the click. The reply is read and never used.
                URL url_login = new URL(Utils.servidor_url + "insertar_clicks/?gid="+id_medio+"&layer=seccion_menu_medio_comunicacion&namegps=menu");
                httpresponse_geometry_features = Utils.HttpResponse(url_login);
            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void animal) {
            super.onPostExecute(animal);
            // Closes the dialog whether or not the click was recorded, since failures are
            // swallowed in doInBackground.
            pDialog.dismiss();

        }
    }




}
