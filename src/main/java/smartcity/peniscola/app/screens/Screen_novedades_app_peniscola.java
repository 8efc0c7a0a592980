/*
 * Shows a menu screen with a footer ad, a rotating banner image and a list of four sections that
 * open other screens or a Facebook page. onCreate applies the saved language, builds the list and
 * wires the clicks. onResume starts a timer that asks the server for the current banner every 8
 * seconds; the reply updates the shared fields id_banner, imagen_banner and web_banner, and then
 * the image loads. Tapping the banner fetches that company's details, using id_banner and idioma,
 * and opens Screen_empresa_detalles. onPause, onBackPressed and onDestroy stop the banner refresh.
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
 * Everything runs on the main thread except the doInBackground bodies of the inner AsyncTasks.
 * Those bodies write banner and detail fields that the main thread reads later in onPostExecute or
 * in the next task.
 */
@SuppressLint("NewApi")
@TargetApi(24)
public class Screen_novedades_app_peniscola extends Activity {

    private ListView mListView;
    private List<ListViewAdapter_acerca_de_carnaval> mItemList = new ArrayList<ListViewAdapter_acerca_de_carnaval>();
    /**
     * Kept as a field so the item click listener can look up the clicked row with
     * getItem(position).
     */
    private ListViewAdapter_acerca_de_carnaval adapter;
    private static final String TAG = "MainActivity";
    private static final int INITIAL_REQUEST = 1337;
    private static final int CALL_PHONE_REQUEST = 1338;
    private static final String[] INITIAL_PERMS = {
            Manifest.permission.CALL_PHONE
    };
    private static final String[] CALL_PHONE_PERMS = {
            Manifest.permission.CALL_PHONE
    };
    private AdView mAdView;
    private String bundle_txt_title_programa;
    private String img_nombre_banner;
    private ImageView imgbutton_back;
    private ImageView imageview_info;
    private ImageView img_banner_programa;
    private Button btn_comparsas;
    private String id_comparsa;
    private String id_empresa;
    /**
     * Written by each list click and read once, when a MyAsyncClass_click_menu_seccion is
     * constructed, as the section name reported to the server.
     */
    private String seccion_click;

    //Banner footer mapa
    private String web_banner = "https://portal.example/peniscola/smartcity_peniscola/";
    /**
     * Starting banner id, replaced by the first comma-separated part of each successful banner
     * reply and sent as gid when the banner is tapped.
     */
    private String id_banner = "14";
    /**
     * File name appended to the banner image base URL in
     * MyAsyncClass_cambiar_banner.onPostExecute; this initial value stays until a reply replaces
     * it.
     */
    private String imagen_banner = "16_02_2019.jpg";
    private ImageView img_banner_footer_mapa;
    private List<String> list_banner_footer;
    private Random rand;
    private String random_img_banner_name;
    /**
     * Created during construction on the main thread, so it is bound to the main looper and the
     * runnables posted from the timer thread run on the UI thread.
     */
    private final Handler handler_banner_footer = new Handler();
    private TimerTask task_footer;
    /**
     * One Timer for the whole activity life; only its tasks are replaced on each resume, and the
     * Timer itself is cancelled in onDestroy.
     */
    private Timer timer_banner = new Timer();


    //DIAS CARNAVAL
    private Date date = new Date(System.currentTimeMillis());
    private String dateString_after_1_dia = "01/17/2019 17:03:00";
    private String dateString_before_1_dia = "01/18/2019 17:06:00";
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
    private Date convertedDate_after_1_dia = new Date();
    private Date convertedDate_before_1_dia = new Date();

    //IDIOMA
    private String idioma = "castellano";

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_novedades_app_peniscola);

        //IDIOMA
        PreferenceUtil.init(this);
        // Runs before the list items read their titles with getResources().getString, so those
        // titles come out in the chosen language; text in the layout inflated above was resolved
        // before this call.
        switchLanguage(PreferenceUtil.getString("language", "es"));


        //Monstrar publicidad inferior
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        //IDIOMA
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

        //Instanciamos un onclick sobre imgbutton cruz
        imgbutton_back = (ImageView) findViewById(R.id.imgbutton_back);
        //IMAGEN BANNER FOOTER
        img_banner_footer_mapa = (ImageView) findViewById(R.id.img_banner_footer);
        img_banner_footer_mapa.setClickable(true);
        list_banner_footer = new ArrayList<>();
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

        //Clicamos sobre la imagen banner del mapa (o footer)
        img_banner_footer_mapa.setOnClickListener(new View.OnClickListener() {
            // Each tap starts a new task, which reads whatever id_banner the latest banner reply
            // left.
            public void onClick(View v) {
                //consultamos en servidor los datos del banner actual y abrimos sus detalles
                new MyAsyncClass_click_banner_detalles(Screen_novedades_app_peniscola.this).execute();

            }
        });



        //Cerramos la activity actual
        imgbutton_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // task_footer is set in onResume, which runs before the view can be tapped.
                // Cancelling stops future ticks, and removing callbacks drops a tick already
                // posted but not yet run.
                task_footer.cancel();
                handler_banner_footer.removeCallbacksAndMessages(null);
                finish();

            }
        });

        mListView = (ListView) findViewById(R.id.listview_acerca_de_carnaval);

        // The array order fixes positions 0 to 3, which the click listener maps to section names.
        // The first three titles come from string resources; the last is a literal that the
        // listener matches with the same literal.
        ListviewItems_acerca_de_carnaval[] items_acerca_de_carnavals = {

                new ListviewItems_acerca_de_carnaval(
                        R.drawable.ofertas,
                        getResources().getString(R.string.seccion_ofertas)
                ),
                new ListviewItems_acerca_de_carnaval(
                        R.drawable.eventos,
                        getResources().getString(R.string.seccion_eventos)
                ),
                new ListviewItems_acerca_de_carnaval(
                        R.drawable.gasolineras,
                        getResources().getString(R.string.seccion_gasolineras)
                ),
                new ListviewItems_acerca_de_carnaval(
                        R.drawable.icon_app_peniscola,
                        "Facebook Peníscola SmartCity"
                )


        };


        // Each row is inflated from single_row_acerca_de_carnaval and filled from the matching
        // array element.
        adapter = new ListViewAdapter_acerca_de_carnaval(this, R.layout.single_row_acerca_de_carnaval, items_acerca_de_carnavals);


        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The cast holds because the adapter was built from
                // ListviewItems_acerca_de_carnaval objects.
                ListviewItems_acerca_de_carnaval clickedItem = (ListviewItems_acerca_de_carnaval) adapter.getItem(position);
                String txt = clickedItem.getTitle();
                AlertDialog.Builder builder = new AlertDialog.Builder(Screen_novedades_app_peniscola.this);


                // seccion_click must be set before the click task is created, because that task
                // copies the field then. Positions follow the order of the items array.
                if (position == 0) {
                    seccion_click = "Ofertas";
                }
                if (position == 1) {
                    seccion_click = "Eventos";
                }
                if (position == 2) {
                    seccion_click = "Gasolinera más barata";
                }
                if (position == 3) {
                    seccion_click = "Facebook Peníscola SmartCity";
                }

                // The target is chosen by comparing the title text, not the position, with the
                // same resource strings used to build the items. Each branch starts the report
                // task first and then the new screen. The report is not awaited, so the screen
                // opens whether or not it reaches the server.
                if (getResources().getString(R.string.seccion_ofertas).equals(txt)) {
                    //Guardamos el click en menú
                    new MyAsyncClass_click_menu_seccion(Screen_novedades_app_peniscola.this).execute();

                    Intent intent = new Intent(Screen_novedades_app_peniscola.this, Screen_ofertas.class);
                    startActivity(intent);
                }

                if (getResources().getString(R.string.seccion_eventos).equals(txt)) {
                    //Guardamos el click en menú
                    new MyAsyncClass_click_menu_seccion(Screen_novedades_app_peniscola.this).execute();

                    Intent intent = new Intent(Screen_novedades_app_peniscola.this, Screen_eventos.class);
                    startActivity(intent);

                }

                if (getResources().getString(R.string.seccion_gasolineras).equals(txt)) {
                    //Guardamos el click en menú
                    new MyAsyncClass_click_menu_seccion(Screen_novedades_app_peniscola.this).execute();

                    Intent intent = new Intent(Screen_novedades_app_peniscola.this, Screen_gasolineras.class);
                    startActivity(intent);

                }
                // Opens the page with ACTION_VIEW, so any app registered for that https link,
                // usually a browser, handles it.
                if ("Facebook Peníscola SmartCity".equals(txt)) {
                    //Guardamos el click en menú
                    new MyAsyncClass_click_menu_seccion(Screen_novedades_app_peniscola.this).execute();

                    Uri uri = Uri.parse("https://www.facebook.com/Example-App-1000000000000000/?view_public_for=1000000000000000");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);

                }
                getResources().getString(R.string.seccion_cancelar);


            }
        });





    }//Fin Oncreate

    /**
     * Called on the main thread by the runnable the timer posts. Each call builds a new task,
     * because an AsyncTask instance can be executed only once.
     */
    public void cambiar_imagen_banner() {
        //consultamos en servidor el banner actual y seguidamente recuperamos la imagen
        new MyAsyncClass_cambiar_banner(Screen_novedades_app_peniscola.this).execute();
    }

    /**
     * The method is callable from JavaScript because of the annotation. A null or empty url falls
     * back to the portal root.
     */
    @JavascriptInterface
    public void abrir_Web(String url) {
        if (url == null || url.isEmpty()) {
            url = "https://portal.example/peniscola/smartcity_peniscola/";
        }
        // ACTION_VIEW hands the URI to whichever app handles it; startActivity throws
        // ActivityNotFoundException if no app does.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        // Does the same cleanup as the back image and then finishes without calling super. The
        // later onPause cancels the same task again, and a second TimerTask.cancel has no effect.
        task_footer.cancel();
        handler_banner_footer.removeCallbacksAndMessages(null);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new TimerTask is built on every resume, because a task cancelled in onPause cannot be
        // scheduled again.
        task_footer = new TimerTask() {
            @Override
            public void run() {
                // The timer thread only posts to the main handler, since an AsyncTask must be
                // started from the UI thread.
                handler_banner_footer.post(new Runnable() {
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

        // A delay of 0 fetches a banner at once, then about every 8000 ms (8 s) with fixed-delay
        // timing, so a late tick pushes back the ones after it.
        timer_banner.schedule(task_footer, 0, 8000);

    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops banner refreshes while the screen is hidden; onResume restarts them with a fresh
        // task.
        task_footer.cancel();
        handler_banner_footer.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the timer thread. The Timer cannot be used again after this, which matches the end
        // of the activity.
        timer_banner.cancel();
    }

    /**
     * Called from onCreate with the stored code, or "es" when none is stored, and must run before
     * any localized strings are read.
     */
    protected void switchLanguage(String language) {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // "es" and any code without a branch both fall back to the device default locale, so only
        // "en", "fr", "it", "de" and "ja" force a locale.
        if (language.equals("en"))
            configuration.locale = Locale.ENGLISH;
        else if (language.equals("fr"))
            configuration.locale = Locale.FRANCE;
        else if (language.equals("it"))
            configuration.locale = Locale.ITALIAN;
        else if (language.equals("de"))
            configuration.locale = Locale.GERMAN;
        else if (language.equals("ja"))
            configuration.locale = Locale.JAPAN;
        else if (language.equals("es"))
            configuration.locale = Locale.getDefault();
        else
            configuration.locale = Locale.getDefault();
        // Applies the changed locale to this Resources object, so later getString calls on it
        // return the matching translations.
        resources.updateConfiguration(configuration, displayMetrics);
        // Saves the applied code, so the next PreferenceUtil.getString("language", ...) in
        // onCreate reads this value.
        PreferenceUtil.commitString("language", language);
    }

    //Click sobre el listview mostramos las opciones: web o como llegar con maps.
    public void click_item_listview(final String web) {


        // Shows three choices for one place. "Web" opens the given address through abrir_Web, with
        // its empty-address fallback; "Como llegar" always routes to the fixed coordinates below,
        // whatever web is; "Cancelar" or tapping outside closes the dialog.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set title
        alertDialogBuilder.setTitle("Seleccione una opción");

        // set icon
        alertDialogBuilder
                .setIcon(R.drawable.success);

        // set dialog message
        alertDialogBuilder
                .setCancelable(true)
                .setPositiveButton("Web", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Screen_novedades_app_peniscola.this.abrir_Web(web);
                    }
                })
                .setNeutralButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                    }
                })
                .setNegativeButton("Como llegar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //Parametros maps ---> longitud, latitud del destino
                        Screen_novedades_app_peniscola.this.abrir_GoogleMaps("0.4692586", "40.491507");

                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

    }

    //Abrir google maps
    @JavascriptInterface
    public void abrir_GoogleMaps(String lon, String lat) {
        String map = "http://maps.google.com/maps?saddr=" + "My+Location" + "&daddr=" + lat + "," + lon;
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(map));
        Screen_novedades_app_peniscola.this.startActivity(i);

    }


    //Hilo consultamos en la base de datos en segundo plano
    private class MyAsyncClass_click_banner_detalles extends AsyncTask<Void, Void, Void> {

        /**
         * Shown in onPreExecute and dismissed in onPostExecute on every path, including an error.
         */
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
        String id;
        String categoria;
        String nombre_empresa;
        String telefono;
        String web;
        String imagen;
        String lon;
        String lat;
        String descripcion;
        String direccion;
        String video_name_file;
        String slider_imagenes;
        String correo;
        /**
         * Stays null when the request and parsing succeed; any caught exception stores its text
         * here, which makes onPostExecute show a toast instead of opening the details.
         */
        String error_detalles;

        /**
         * The activity that started the task; the progress dialog needs it as its window context.
         */
        Context context;

        /** Creating constructor for initializing Context. */
        public MyAsyncClass_click_banner_detalles(Context context) {
            this.context = context;
        }

        // Progress bar Before Fetching Data
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog can be cancelled by the user, but onPostExecute still dismisses it and,
            // after a successful fetch, opens the details.
            pDialog = new ProgressDialog(this.context);
            // getResources resolves on the enclosing activity, so the message is in the language
            // applied by switchLanguage.
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        // Getting the response from the URL and reading the data of the banner's company.
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... unused) {
            try {
                //Recuperamos los datos asociados a la empresa del banner
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_click_banner_idioma/?gid=" + id_banner + "&layer=" + idioma));
                String geoJSONString_geometry_features = httpresponse_geometry_features.toString();
                // Every "u'" pair is replaced by a bare quote before parsing, unless it follows a
                // letter, digit or underscore.
                geoJSONString_geometry_features = geoJSONString_geometry_features.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                JSONObject jsonResponse;

                try {
                    jsonResponse = new JSONObject(geoJSONString_geometry_features);
                    // optJSONArray returns null instead of throwing when the key is missing or is
                    // not an array.
                    JSONArray jsonMainNode = jsonResponse.optJSONArray("features");
                    // Each feature overwrites the same fields, so the last one wins. An empty
                    // array leaves them null. A missing "features" key makes jsonMainNode null,
                    // and the outer catch records the resulting exception.
                    for (int i = 0; i < jsonMainNode.length(); i++) {

                        JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
                        JSONObject properties = jsonChildNode.getJSONObject("properties");
                        id = properties.optString("id");
                        categoria = properties.optString("categoria");
                        String categoria_2 = properties.optString("categoria_2");
                        // optString returns "" for a missing key, so the second category is
                        // appended only when present. For example, "Bar" and "Café" give "Bar,
                        // Café".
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
                    // Catches malformed JSON and a feature that lacks a "properties" object; the
                    // fields already set by earlier features keep their values.
                    error_detalles = "Error" + e.toString();
                }


            } catch (Exception e) {
                // Catches anything the inner block does not, such as a bad URL, a failed request
                // or the null features array.
                error_detalles = "Error" + e.toString();
            }
            return null;
        }


        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // NOTE: You can call UI Element here.

            // Close progress dialog
            pDialog.dismiss();

            // An error shows only the toast and returns, so no details screen opens.
            if (error_detalles != null) {
                Toast.makeText(getApplicationContext(), error_detalles, Toast.LENGTH_SHORT).show();
                return;
            }

            // This runs only when the fetch and parse succeeded; an empty features array still leaves the extras null.
            Intent intent = new Intent(Screen_novedades_app_peniscola.this, Screen_empresa_detalles.class);
            // The extras go under the keys shown, and id is sent as "id_empresa".
            intent.putExtra("id_empresa",id);
            intent.putExtra("categoria",categoria);
            intent.putExtra("nombre_empresa",nombre_empresa);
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
            startActivity(intent);

        }
    }

    //Hilo consultamos en la base de datos en segundo plano
    private class MyAsyncClass_cambiar_banner extends AsyncTask<Void, Void, Void> {

        StringBuilder httpresponse_geometry_features;

        Context context;


        /** Creating constructor for initializing Context. */
        public MyAsyncClass_cambiar_banner(Context context) {
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();

        }


        // Getting the response from the URL: "id,imagen,web" of the current banner.
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... unused) {
            try {
                //Recuperamos los datos del banner actual
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_cambiar_banner" ));


                String geoJSONString_geometry_features = httpresponse_geometry_features.toString();
                String[] seperated = geoJSONString_geometry_features.split(",", 3);

                // Index 2 is read first, so a reply with fewer than three parts throws before any
                // field changes. The exception is ignored and the previous banner stays in use.
                web_banner = seperated[2];
                imagen_banner = seperated[1];
                id_banner = seperated[0];
                //comprobar si es .jpg o .png
                if (!imagen_banner.contains(".jpg")){
                    imagen_banner = imagen_banner+".png";
                }

            } catch (Exception e) {
            }

            return null;
        }


        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            //CARGAR IMG ALMACENADA EN EL SERVER
            //Descarga rápida de imágenes
            Picasso.get().load("https://portal.example/static_peniscola/img/banner/"+imagen_banner).into(img_banner_footer_mapa);



        }
    }


    //Hilo consultamos en la base de datos en segundo plano
    private class MyAsyncClass_click_banner extends AsyncTask<Void, Void, Void> {

        StringBuilder httpresponse_geometry_features;


        Context context;


        /** Creating constructor for initializing Context. */
        public MyAsyncClass_click_banner(Context context) {
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();

        }


        // Getting the web address of the banner from the URL.
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... unused) {
            try {
                //Recuperamos la web asociada al banner
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_empresas_click_banner?gid=" + "0" + "&layer=" + imagen_banner));


                web_banner = httpresponse_geometry_features.toString();

            } catch (Exception e) {
            }

            return null;
        }


        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            abrir_Web(web_banner);




        }
    }

    //Hilo consultamos en la base de datos en segundo plano
    private class MyAsyncClass_click_menu_seccion extends AsyncTask<Void, Void, Void> {
        ProgressDialog pDialog;

        StringBuilder httpresponse_geometry_features;


        Context context;
        String seccion = seccion_click;


        /** Creating constructor for initializing Context. */
        public MyAsyncClass_click_menu_seccion(Context context) {
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();

        }


        // Registering the click on the menu section at the server.
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... unused) {
            try {
                //Recuperamos el click sobre la sección menú
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "insertar_clicks/?gid=" + seccion + "&layer=" + "seccion_menu_novedades_detalles" + "&namegps=" + "menu"));
                httpresponse_geometry_features.toString();

            } catch (Exception e) {
            }

            return null;
        }


        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);





        }
    }


    private boolean canCallPhone() {
        return (hasPermission(Manifest.permission.CALL_PHONE));
    }

    @SuppressLint("NewApi")
    private boolean hasPermission(String perm) {
        return (PackageManager.PERMISSION_GRANTED == checkSelfPermission(perm));
    }

}
