/*
 * Shows the app's information menu: a list of nine entries that open web pages or other screens,
 * plus an ad view and a footer banner that rotates while the screen is visible. onCreate applies
 * the stored language, maps it to the server's language name in idioma, builds the list and wires
 * the click handlers. onResume schedules a timer task that posts to handler_banner_footer every 8
 * seconds, and each tick starts an AsyncTask that fetches the current banner id, image and link
 * into shared fields. onPause, the back image and onBackPressed stop the rotation. A banner tap
 * uses id_banner and idioma to fetch the linked business and open its detail screen, and each list
 * entry logs its section label to the server before opening its target.
 */
package smartcity.peniscola.app.screens;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import smartcity.peniscola.app.utils.ListViewAdapter_acerca_de_carnaval;
import smartcity.peniscola.app.utils.ListviewItems_acerca_de_carnaval;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

/**
 * Both annotations relax lint's API-level checks for the whole class, which covers the
 * checkSelfPermission call in hasPermission.
 */
@TargetApi(24)
@SuppressLint("NewApi")
public class Screen_acerca_de_app extends Activity {

    private ImageView imgbutton_back;
    private ListView mListView;
    private ListViewAdapter_acerca_de_carnaval adapter;
    private List<ListViewAdapter_acerca_de_carnaval> mItemList = new ArrayList<ListViewAdapter_acerca_de_carnaval>();
    private static final String TAG = "MainActivity";
    private static final int INITIAL_REQUEST = 1337;
    private static final int CALL_PHONE_REQUEST = 1338;
    private static final String[] INITIAL_PERMS = {

            Manifest.permission.CALL_PHONE,

    };

    private static final String[] CALL_PHONE_PERMS={
            Manifest.permission.CALL_PHONE
    };

    /**
     * Label of the last tapped list entry; the item click handler writes it and
     * MyAsyncClass_click_menu_seccion copies it when constructed.
     */
    private String seccion_click;


    //configurar banners
    private ImageView img_banner_footer_mapa;
    private List<String> list_banner_footer;
    private TimerTask task_footer;
    private String random_img_banner_name;
    private Random rand;
    /**
     * Current banner state shared by the AsyncTasks: the rotation task overwrites all three
     * fields, the detail task reads id_banner, and the banner click task reads imagen_banner and
     * rewrites web_banner. These initial values are used until the first successful fetch.
     */
    private String web_banner = "https://app-host.example/peniscola/smartcity_peniscola/";
    private String id_banner = "14";
    private String id_empresa;
    private String id_comparsa;
    private String imagen_banner = "16_02_2019.jpg";

    /**
     * Created while the activity is constructed on the main thread, so Runnables posted here run
     * on the UI thread; removeCallbacksAndMessages(null) drops any that are still pending.
     */
    private final Handler handler_banner_footer = new Handler();
    /**
     * One Timer lives as long as the activity: each onResume schedules a fresh TimerTask on it,
     * and the Timer itself is cancelled only in onDestroy.
     */
    private Timer timer_banner = new Timer();

    private Date date = new Date(System.currentTimeMillis());
    private String dateString_after_1_dia = "01/17/2019 17:03:00";
    private String dateString_before_1_dia = "01/18/2019 17:06:00";
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
    private Date convertedDate_after_1_dia = new Date();
    private Date convertedDate_before_1_dia = new Date();
    /**
     * Language name sent as the layer parameter of the banner detail request; onCreate sets it
     * from the stored language code.
     */
    private String idioma="castellano";


    private Button btn_comparsas;
    private AdView mAdView;


    private ImageView imageview_info;
    private ImageView img_banner_programa;
    private String img_nombre_banner;
    private String bundle_txt_title_programa;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_acerca_de_app);

        // Initialised first because switchLanguage and the checks below read and write the stored
        // "language" code.
        PreferenceUtil.init(this);
        // With nothing stored yet the code is "es"; switchLanguage applies the locale and writes
        // the code back.
        switchLanguage(PreferenceUtil.getString("language", "es"));

        mAdView = findViewById(R.id.adView);


        // A default request with no targeting; loadAd fills the adView declared in the layout.
        AdRequest adRequest = new AdRequest.Builder()
                .build();


        mAdView.loadAd(adRequest);




        // Maps the stored code to idioma: es to castellano, ja to valencia, en to ingles, fr to
        // frances, de to aleman. The checks are separate ifs, so the last match wins, and a code
        // such as "it" matches none and keeps the initial castellano.
        if (PreferenceUtil.getString("language", "es").equals("es")) {
            idioma="castellano";
        }

        if (PreferenceUtil.getString("language", "ja").equals("ja")) {
            idioma="valencia";
        }

        if (PreferenceUtil.getString("language", "en").equals("en")) {
            idioma="ingles";
        }

        if (PreferenceUtil.getString("language", "fr").equals("fr")) {
            idioma="frances";
        }

        if (PreferenceUtil.getString("language", "de").equals("de")) {
            idioma="aleman";
        }



        imgbutton_back = (ImageView) findViewById(R.id.imgbutton_back);

        // task_footer is assigned in onResume, so it exists by the time the user can tap;
        // cancelling it and clearing the handler stops banner ticks before the activity finishes.
        imgbutton_back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                task_footer.cancel();
                handler_banner_footer.removeCallbacksAndMessages(null);
                finish();
            }
        });

        //imagenes del footer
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






        // The detail request uses whichever id_banner the rotation task stored last, so a tap
        // shows the business of the banner currently on screen.
        img_banner_footer_mapa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new MyAsyncClass_click_banner_detalles(Screen_acerca_de_app.this).execute();
            }
        });




        mListView = (ListView)findViewById(R.id.listview_acerca_de_carnaval);

        // The trailing numbers are the list positions the click handler uses to pick
        // seccion_click; reordering rows means updating both places together.
        ListviewItems_acerca_de_carnaval[] items = {
                new ListviewItems_acerca_de_carnaval(R.drawable.quieres_colaborar, getResources().getString(R.string.seccion_quieres_colaborar)),//0
                new ListviewItems_acerca_de_carnaval(R.drawable.icon_app_peniscola,
                        getResources().getString(R.string.web_smart_city)),//1
                new ListviewItems_acerca_de_carnaval(R.drawable.instagram,
                        "Instagram Peñíscola SmartCity"),//2
                new ListviewItems_acerca_de_carnaval(R.drawable.icon_face,
                        "Facebook Peñíscola SmartCity"),//3
                new ListviewItems_acerca_de_carnaval(R.drawable.icono_acerca_de_app, getResources().getString(R.string.seccion_acerca_de)),//4
                new ListviewItems_acerca_de_carnaval(R.drawable.promotores, getResources().getString(R.string.seccion_promotores)),//5
                new ListviewItems_acerca_de_carnaval(R.drawable.colaboradores, getResources().getString(R.string.seccion_colaboradores)),//6
                new ListviewItems_acerca_de_carnaval(R.drawable.otras_apps, getResources().getString(R.string.seccion_otras_apps)),//7
                new ListviewItems_acerca_de_carnaval(R.drawable.politica_privacidad, getResources().getString(R.string.seccion_politica_privacidad)),//8

        };
        adapter = new ListViewAdapter_acerca_de_carnaval(this, R.layout.single_row_acerca_de_carnaval, items);



        mListView.setAdapter(adapter);


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Actions are chosen by the row title, not by position. Each comparison uses the
                // same resource string or literal that built the row, so a match holds in any
                // locale.
                String nombre_item = adapter.getItem(position).getTitle();

                // These labels are fixed and do not depend on the locale. They are written to
                // seccion_click before any click-logging task starts, and that task copies the
                // field when it is created.
                if (position == 0) {
                    seccion_click ="¿Quieres colaborar en la App?";
                }
                if (position == 1) {
                    seccion_click ="Web SmartCity Peñíscola";
                }
                if (position == 2) {
                    seccion_click ="Instagram Peñíscola SmartCity";
                }
                if (position == 3) {
                    seccion_click ="Facebook Peñíscola SmartCity";
                }
                if (position == 4) {
                    seccion_click ="Acerca de la App";
                }
                if (position == 5) {
                    seccion_click ="Promotores";
                }
                if (position == 6) {
                    seccion_click ="Colaboradores";
                }
                if (position == 7) {
                    seccion_click ="Otras APPs";
                }
                if (position == 8) {
                    seccion_click ="Política de Privacidad";
                }

                // Each branch first starts the logging task, which copies seccion_click at
                // construction, and then opens its target with an ACTION_VIEW intent or an
                // explicit screen.
                if (getResources().getString(R.string.web_smart_city).equals(nombre_item)) {
                    new MyAsyncClass_click_menu_seccion(Screen_acerca_de_app.this).execute();
                    Uri uri = Uri.parse("https://app-host.example/peniscola/smartcity_peniscola/");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
                if ("Instagram Peñíscola SmartCity".equals(nombre_item)) {
                    new MyAsyncClass_click_menu_seccion(Screen_acerca_de_app.this).execute();
                    Uri uri = Uri.parse("https://www.instagram.com/example_app/");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }

                if ("Facebook Peñíscola SmartCity".equals(nombre_item)) {
                    new MyAsyncClass_click_menu_seccion(Screen_acerca_de_app.this).execute();
                    Uri uri = Uri.parse("https://www.facebook.com/example-app-page/");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }

                if (getResources().getString(R.string.seccion_acerca_de).equals(nombre_item)) {
                    new MyAsyncClass_click_menu_seccion(Screen_acerca_de_app.this).execute();
                    Intent second_activity = new Intent(Screen_acerca_de_app.this, Screen_acerca_de.class);
                    Screen_acerca_de_app.this.startActivity(second_activity);
                }
                if (getResources().getString(R.string.seccion_promotores).equals(nombre_item)) {
                    new MyAsyncClass_click_menu_seccion(Screen_acerca_de_app.this).execute();
                    Intent second_activity = new Intent(Screen_acerca_de_app.this, Screen_promotores.class);
                    Screen_acerca_de_app.this.startActivity(second_activity);
                }

                if (getResources().getString(R.string.seccion_colaboradores).equals(nombre_item)) {
                    new MyAsyncClass_click_menu_seccion(Screen_acerca_de_app.this).execute();
                    Intent second_activity = new Intent(Screen_acerca_de_app.this, Screen_colaboradores.class);
                    Screen_acerca_de_app.this.startActivity(second_activity);
                }

                if (getResources().getString(R.string.seccion_quieres_colaborar).equals(nombre_item)) {
                    new MyAsyncClass_click_menu_seccion(Screen_acerca_de_app.this).execute();
                    Intent second_activity = new Intent(Screen_acerca_de_app.this, Screen_quieres_colaborar.class);
                    Screen_acerca_de_app.this.startActivity(second_activity);
                }

                if (getResources().getString(R.string.seccion_otras_apps).equals(nombre_item)) {
                    new MyAsyncClass_click_menu_seccion(Screen_acerca_de_app.this).execute();
                    Intent second_activity = new Intent(Screen_acerca_de_app.this, Screen_otras_apps.class);
                    Screen_acerca_de_app.this.startActivity(second_activity);
                }

                if (getResources().getString(R.string.seccion_politica_privacidad).equals(nombre_item)) {
                    new MyAsyncClass_click_menu_seccion(Screen_acerca_de_app.this).execute();
                    Uri uri = Uri.parse("https://app-host.example/peniscola/politica_privacidad/");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });


    }


    /**
     * Called on the main thread from the timer's posted Runnable; each call starts a new
     * MyAsyncClass_cambiar_banner.
     */
    public void cambiar_imagen_banner(){
        new MyAsyncClass_cambiar_banner(Screen_acerca_de_app.this).execute();



    }

    /**
     * The annotation exposes this method to JavaScript in a WebView this object is added to; here
     * it is also called from the dialog and from the banner click task.
     */
    @JavascriptInterface
    public void abrir_Web(String web) {
        // Null or an empty string falls back to the default site.
        if ( web == null || web.isEmpty() ){
            //Si viene nulo
            web = "https://app-host.example/peniscola/smartcity_peniscola/";
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(web)));
    }


    /**
     * Same cleanup as the back image before finishing; super.onBackPressed is not called.
     */
    @Override
    public void onBackPressed() {

        task_footer.cancel();
        handler_banner_footer.removeCallbacksAndMessages(null);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();


        // A cancelled TimerTask cannot be scheduled again, so each resume builds a new one,
        // matching the cancel in onPause.
        task_footer = new TimerTask() {
            @Override
            public void run() {

                // TimerTask.run executes on the Timer's background thread; posting to the handler
                // moves the work to the main thread, where an AsyncTask may be started and the
                // ImageView later updated.
                handler_banner_footer.post(new Runnable() {
                    public void run() {

                        try

                        {
                            cambiar_imagen_banner();

                        }
                        catch (Exception e)
                        {
                            Log.e("error",e.getMessage());
                        }
                    }
                });
            }
        };

        // A delay of 0 makes the first banner request fire at once on resume, then every 8000 ms.
        timer_banner.schedule(task_footer, 0, 8000); // execute in every 8000 ms
    }

    @Override
    public void onPause() {
        super.onPause();

        // cancel stops future runs and removeCallbacksAndMessages drops Runnables already posted
        // but not yet run; a request already in flight still finishes and sets the image.
        task_footer.cancel();
        handler_banner_footer.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the Timer ends its background thread; no task can be scheduled on it
        // afterwards.
        timer_banner.cancel();
        super.onDestroy();
    }

    /**
     * Maps a code to a Locale: en, fr, it, de and ja pick fixed locales, while es and any other
     * code use the device default. updateConfiguration changes the app's resources, so strings
     * read afterwards, such as the list titles, follow the new locale; views inflated earlier by
     * setContentView keep the text they already loaded.
     */
    protected void switchLanguage(String language) {

        Resources myResources = getResources();
        Configuration myConfig = myResources.getConfiguration();
        DisplayMetrics myMetrics = myResources.getDisplayMetrics();


        if (language.equals("en"))
        {
            myConfig.locale = Locale.ENGLISH;

        }

        else if (language.equals("fr"))
        {
            myConfig.locale = Locale.FRANCE;

        }

        else if (language.equals("it"))
        {
            myConfig.locale = Locale.ITALIAN;

        }

        else if (language.equals("de"))
        {
            myConfig.locale = Locale.GERMAN;

        }
        else if (language.equals("ja"))
        {
            myConfig.locale = Locale.JAPAN;

        }
        else if (language.equals("es"))
        {
            myConfig.locale = Locale.getDefault();

        }

        else
        {
            myConfig.locale = Locale.getDefault();

        }
        myResources.updateConfiguration(myConfig, myMetrics);
        // The code passed in is stored even when it fell to the default branch, so an unknown code
        // stays stored as given.
        PreferenceUtil.commitString("language",language);


    }

    /**
     * Shows a cancelable three-button dialog: Web opens the given address through abrir_Web,
     * Cancelar closes it, and Como llegar opens directions to a fixed point.
     */
    public void click_item_listview(String web){


        AlertDialog.Builder builder = new AlertDialog.Builder(Screen_acerca_de_app.this);
        // configuramos
        builder.setTitle("Seleccione una opción")
                .setIcon(R.drawable.success)
                .setCancelable(true)
                .setPositiveButton("Web", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        abrir_Web(web);
                    }
                })
                .setNeutralButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setNegativeButton("Como llegar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Arguments go in (lon, lat) order; abrir_GoogleMaps writes them back out
                        // as lat,lon.
                        abrir_GoogleMaps("0.4692586", "40.491507");
                    }
                });
        // Crear el Alert
        AlertDialog dialog = builder.create();
        // mostramos
        dialog.show();

    }

    @JavascriptInterface
    public void abrir_GoogleMaps(String lon, String lat){
        // For the call above, lat "40.491507" and lon "0.4692586" give daddr=40.491507,0.4692586,
        // with saddr asking the maps handler to start from the device's location.
        String uri="http://maps.google.com/maps?saddr=My+Location&daddr=" + lat + "," + lon;
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }



    //ASYNC TASK
    private class MyAsyncClass_cambiar_banner extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        Context context;

        public MyAsyncClass_cambiar_banner(Context c) {
            context = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void ... arg0) {
            try {
                // The body is expected as plain text "id,image,link", not JSON.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_cambiar_banner"));

                String[] result_per_split;

                // id, imagen y web del banner separados por comas
                result_per_split = httpresponse_geometry_features.toString().split(",",3);
                web_banner = result_per_split[2];
                id_banner = result_per_split[0];
                imagen_banner = result_per_split[1];

                // A name without ".jpg" gets ".png" appended, so "banner_a" becomes
                // "banner_a.png"; a name containing ".jpg" anywhere is used unchanged.
                if (!imagen_banner.contains(".jpg")){

                    imagen_banner = imagen_banner + ".png";

                }


            } catch (Exception e) {
            }

            // Failures are swallowed, so onPostExecute still runs and reloads whatever
            // imagen_banner holds.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread; when no fetch has succeeded yet this loads the initial file
            // name.
            Picasso.get().load("https://app-host.example/static_peniscola/img/banner/" +  imagen_banner).into(img_banner_footer_mapa);
        }
    }

    private class MyAsyncClass_click_menu_seccion extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        Context context;
        ProgressDialog pDialog;
        String seccion = seccion_click;
        public MyAsyncClass_click_menu_seccion(Context c) {
            context = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void ... arg0) {
            try {


                // Logs the tap: gid carries the section label and layer names this menu. The
                // response is read but not used, and any failure is ignored.
                httpresponse_geometry_features = Utils.HttpResponse(new URL((Utils.servidor_url + "insertar_clicks/?gid=" + seccion + "&layer=seccion_menu_acerca_de_app&namegps=menu")));

                httpresponse_geometry_features.toString();

            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }




    /**
     * Looks up the link for the current imagen_banner, stores it in web_banner and opens it. On
     * failure web_banner keeps its previous value, and an empty response makes abrir_Web fall back
     * to the default site.
     */
    private class MyAsyncClass_click_banner extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        Context context;

        public MyAsyncClass_click_banner(Context c) {
            context = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void ... arg0) {
            try {

                //Consultas a la base de datos
                httpresponse_geometry_features = Utils.HttpResponse(new URL((Utils.servidor_url + "geojson_empresas_click_banner?gid=0&layer=" + imagen_banner)));

                web_banner = httpresponse_geometry_features.toString();

            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            abrir_Web(web_banner);

        }
    }



    /**
     * Fetches the business linked to the current banner in the current language, shows a spinner
     * while it works, and either shows a toast with the error or opens Screen_empresa_detalles
     * with the parsed fields as extras.
     */
    private class MyAsyncClass_click_banner_detalles extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        Context context;

        /*Toda la informacion de la empresa*/
        String id;
        String categoria;
        String nombre_empresa;
        String telefono;
        String web;
        String imagen;
        String lat;
        String lon;
        String descripcion;
        String direccion;
        String video_name_file;
        String slider_imagenes;
        String correo;
        /**
         * Stays null on success; onPostExecute uses it to choose between the toast and the detail
         * screen.
         */
        String error;

        ProgressDialog pDialog;

        public MyAsyncClass_click_banner_detalles(Context c) {
            context = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is cancelable, but dismissing it does not stop the task, which still
            // opens the detail screen when it finishes.
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void ... arg0) {
            try {

                // id_banner and idioma are read when the background work starts, so a rotation
                // that finishes first changes which banner is requested.
                httpresponse_geometry_features = Utils.HttpResponse(new URL((Utils.servidor_url + "geojson_click_banner_idioma/?gid=" + id_banner + "&layer=" + idioma)));
                // Every occurrence of u' in the body becomes a plain quote before parsing, unless
                // it follows a letter, digit or underscore.
                String response_replace = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                try {
                    JSONObject ob = new JSONObject(response_replace);

                    // optJSONArray returns null when "features" is missing. The loop then throws,
                    // and the outer catch records it as the error.
                    JSONArray geometry_features = ob.optJSONArray("features");
                    JSONObject int_arr;

                    // Every feature overwrites the same fields, so with several features the last
                    // one's properties are sent. With an empty array no field is set, error stays
                    // null, and the screen opens with null extras.
                    for (int i = 0; i < geometry_features.length(); i++) {
                        int_arr = geometry_features.getJSONObject(i);
                        JSONObject geometry_properties = int_arr.getJSONObject("properties");


                        id = geometry_properties.optString("id");
                        categoria = geometry_properties.optString("categoria");
                        String categoria_2 = geometry_properties.optString("categoria_2");

                        // optString gives "" for a missing key, so "Bar" with no second category
                        // stays just "Bar".
                        if (!categoria_2.isEmpty()) categoria = categoria + ", " + categoria_2;
                        nombre_empresa = geometry_properties.optString("nombre");
                        telefono = geometry_properties.optString("telefono");
                        web = geometry_properties.optString("web");
                        imagen = geometry_properties.optString("imagen");
                        lat = geometry_properties.optString("st_x");
                        lon = geometry_properties.optString("st_y");
                        descripcion = geometry_properties.optString("descripcion");
                        direccion = geometry_properties.optString("direccion");

                        video_name_file = geometry_properties.optString("video");
                        slider_imagenes = geometry_properties.optString("slider_imagenes");
                        correo = geometry_properties.optString("correo");


                    }

                } catch (JSONException e) {

                    error = "Error" +e.toString();

                }
            } catch (Exception e) {
                // Catches network failures and the missing "features" case; the message is "Error"
                // followed by the exception text.
                error = "Error" +e.toString();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Dismissed before the branch so the spinner closes on both the error and success
            // paths.
            pDialog.dismiss();
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }


            // The detail screen opens only when the request and parsing succeeded.
            Intent second_activity = new Intent(Screen_acerca_de_app.this, Screen_empresa_detalles.class);
            second_activity.putExtra("id_empresa", id);

            second_activity.putExtra("categoria", categoria);
            second_activity.putExtra("nombre_empresa", nombre_empresa);
            second_activity.putExtra("telefono", telefono);
            second_activity.putExtra("web", web);
            second_activity.putExtra("imagen", imagen);

            second_activity.putExtra("lat", lat);
            second_activity.putExtra("lon", lon);

            second_activity.putExtra("descripcion", descripcion);
            second_activity.putExtra("direccion", direccion);

            second_activity.putExtra("video_name_file", video_name_file);
            second_activity.putExtra("slider_imagenes", slider_imagenes);
            second_activity.putExtra("correo", correo);


            Screen_acerca_de_app.this.startActivity(second_activity);

        }
    }



    /**
     * True only if CALL_PHONE is currently granted, as reported by hasPermission.
     */
    private boolean canCallPhone(){

        return hasPermission(android.Manifest.permission.CALL_PHONE);

    }

    @SuppressLint("NewApi")
    private boolean hasPermission(String perm) {
        // checkSelfPermission (API 23 and later) reports the current grant state; it never asks
        // the user for permission.
        return(PackageManager.PERMISSION_GRANTED== checkSelfPermission(perm));
    }




}
