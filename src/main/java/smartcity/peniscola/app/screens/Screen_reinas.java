/*
 * Shows the queens menu: three image buttons each log the tapped section to the server and then
 * open the voting screen or one of two web pages. A footer banner refreshes from the server every
 * 8 seconds while the screen is visible. onCreate applies the stored language, picks the idioma
 * layer name and wires the views. onResume schedules a TimerTask whose runs are posted to a
 * main-thread Handler that starts MyAsyncClass_cambiar_banner, and onPause cancels it. That task
 * rewrites the shared id_banner, imagen_banner and web_banner fields, and a banner tap starts
 * MyAsyncClass_click_banner_detalles, which fetches the feature for the current id_banner and
 * idioma and opens Screen_empresa_detalles.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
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
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.N)
public class Screen_reinas extends Activity{

    private static final String TAG = "MainActivity";
    private String id_empresa;
    /**
     * Layer name sent with the detail request. onCreate sets it from the stored language code.
     */
    private String idioma = "castellano";
    private AdView mAdView;
    private ImageView reinas_votacion;
    private ImageView reinas_adultas;
    private ImageView reinas_infantiles;
    /**
     * Section id read by MyAsyncClass_click_menu_seccion when that task is constructed.
     */
    private String seccion_click;
    private ImageView img_banner_footer_mapa;
    private List<String> list_banner_footer;
    private Random rand;
    private String random_img_banner_name;
    /**
     * These are the starting banner values, kept until MyAsyncClass_cambiar_banner parses its
     * first complete response. id_banner is the gid used by the detail request.
     */
    private String web_banner = "https://server.example/peniscola/smartcity_peniscola/";
    private String id_banner = "14";
    private String imagen_banner = "16_02_2019.jpg";
    private String img_nombre_banner;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * on the UI thread and may touch views.
     */
    private final Handler handler_banner_footer = new Handler();
    /**
     * Replaced on every onResume, because a TimerTask that was scheduled or cancelled cannot be
     * scheduled again.
     */
    private TimerTask task_footer;
    /**
     * One timer thread serves the activity's whole lifetime. It is cancelled only in onDestroy.
     */
    private Timer timer_banner = new Timer();
    private ImageView imgbutton_back;
    private Button btn_comparsas;
    private String bundle_txt_title_programa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_reinas);

        //CARGAR PREFERENCIAS DE IDIOMA CAMBIADAS
        PreferenceUtil.init(this);
        // Applies the stored code to the resources before any later getString call reads localised
        // text. If no value is stored, the fallback is "es".
        switchLanguage(PreferenceUtil.getString("language", "es"));

        //ANUNCIO
        mAdView = findViewById(R.id.adView);
        AdRequest mAdRequest = new AdRequest.Builder().build();
        mAdView.loadAd(mAdRequest);


        // Each check passes its own default, and a later match overwrites an earlier one. With
        // "fr" stored, only the fourth check matches and idioma becomes "frances". A stored "it"
        // matches none, so idioma keeps "castellano".
        if (PreferenceUtil.getString("language", "es").equals("es")){
            idioma = "castellano";
        }
        if (PreferenceUtil.getString("language", "ja").equals("ja")){
            idioma = "valencia";
        }

        if (PreferenceUtil.getString("language", "en").equals("en")){
            idioma = "ingles";
        }

        if (PreferenceUtil.getString("language", "fr").equals("fr")){
            idioma = "frances";
        }

        if (PreferenceUtil.getString("language", "de").equals("de")){
            idioma = "aleman";
        }



        reinas_votacion = findViewById(R.id.reinas_votacion);
        reinas_votacion.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                seccion_click = "seccion_reinas_votacion";
                // Click logging runs without waiting for the result; navigation happens at once.
                // seccion_click is set first because the task copies it when it is created.
                new MyAsyncClass_click_menu_seccion(Screen_reinas.this).execute();

                Intent intent = new Intent(Screen_reinas.this, Screen_votacion_gala_reinas.class);
                startActivity(intent);

            }
        });

        reinas_adultas = findViewById(R.id.reinas_adultas);
        reinas_adultas.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                seccion_click = "seccion_reinas_adultas";
                new MyAsyncClass_click_menu_seccion(Screen_reinas.this).execute();

                // Hands the page to an app that handles ACTION_VIEW for this URL. The click log
                // above has already been started and does not delay this.
                Uri uri = Uri.parse("https://server.example/peniscola/smartcity_peniscola/reinas-2019/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

            }
        });

        reinas_infantiles = findViewById(R.id.reinas_infantiles);
        reinas_infantiles.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                seccion_click = "seccion_reinas_infantiles";
                new MyAsyncClass_click_menu_seccion(Screen_reinas.this).execute();


                Uri uri = Uri.parse("https://server.example/peniscola/smartcity_peniscola/reinas-2019-infantiles/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });



        //IMAGEN PARA VOLVER ATRAS
        imgbutton_back = findViewById(R.id.imgbutton_back);

        //EVENTO CLICK PARA CERRAR LA ACTIVITY
        imgbutton_back.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // Stops the banner refresh before leaving. removeCallbacksAndMessages(null) also
                // drops a refresh that was posted but has not yet run.
                task_footer.cancel();
                handler_banner_footer.removeCallbacksAndMessages(null);

                finish();
            }
        });



        //BANNER FOOTER MAPA CLICK
        img_banner_footer_mapa = findViewById(R.id.img_banner_footer);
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


        img_banner_footer_mapa.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {




                    // The detail request reads id_banner at run time. It uses the id from the
                    // latest successful refresh, or the starting "14" if none has succeeded yet.
                    new MyAsyncClass_click_banner_detalles(Screen_reinas.this).execute();


            }
        });

    }

    /**
     * Called on the main thread by the refresh runnable. Each call creates a separate task that
     * fetches the banner data and then loads one image.
     */
    public void cambiar_imagen_banner() {

        //CARGAR EN HILO SECUNDARIO RED DE DATOS
        new MyAsyncClass_cambiar_banner(this).execute();
    }


    @JavascriptInterface
    public void abrir_Web(String id_recurso){
        //RECURSO QUE VIENE DE CLIQUEAR
        String web = id_recurso;
        // Null and empty strings are both replaced.
        if (web==null || web.isEmpty()){
            web = "https://server.example/peniscola/smartcity_peniscola/";
        }

        Intent sender = new Intent(Intent.ACTION_VIEW, Uri.parse(web));
        startActivity(sender);
    }

    @Override
    public void onBackPressed() {
        // Same shutdown as the back image: cancel the scheduled task and drop pending posts before
        // finishing.
        task_footer.cancel();
        handler_banner_footer.removeCallbacksAndMessages(null);
        finish();
    }


    @Override
    public void onResume() {
        super.onResume();

        // A fresh task is built here because the one from the previous resume was cancelled in
        // onPause.
        task_footer = new TimerTask() {
            @Override
            public void run() {
                // run executes on the Timer's own thread, so the work is posted to the main-thread
                // Handler. The try/catch keeps an exception from one refresh from reaching the
                // main Looper.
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
        // A delay of 0 refreshes at once on every resume. After that it uses fixed-delay timing,
        // so each run is timed from the real start of the previous one.
        timer_banner.schedule(task_footer, 0, 8000); //it executes this every 8000ms
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops refreshing while the screen is hidden. The next onResume schedules a new task.
        task_footer.cancel();
        handler_banner_footer.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the timer thread. Nothing can be scheduled on this Timer afterwards.
        timer_banner.cancel();
    }

    protected void switchLanguage(String language) {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displaymetrics = resources.getDisplayMetrics();

        // "es" and any unrecognised code both use the device default locale, so a stored "pt"
        // gives the system locale and "it" gives Locale.ITALIAN.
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
            //SI IDIOMA ES ESPAÑOL SELECCIONAR IDIOMA DE SISTEMA
        else if (language.equals("es"))
            configuration.locale = Locale.getDefault();
        else
            configuration.locale = Locale.getDefault();

        // updateConfiguration changes the shared Resources in place. Strings read after this call,
        // such as the dialog and toast texts in this class, use the new locale.
        resources.updateConfiguration(configuration, displaymetrics);
        // Writes back the code exactly as given, even when it fell through to the default locale.
        PreferenceUtil.commitString("language", language);
    }

    /**
     * Builds a three-button dialog. Web passes the given address to abrir_Web, Cancelar closes the
     * dialog, and Como llegar requests directions to one fixed point.
     */
    public void click_item_listview(final String web) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Seleccione una opción")
        .setIcon(R.drawable.success)
       	.setCancelable(true)
                .setPositiveButton("Web",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
			    int id) {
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

                    // Longitude comes first, matching abrir_GoogleMaps's parameter order.
                    abrir_GoogleMaps("0.4692586", "40.491507");
                }
            });

		AlertDialog alertDialog = builder.create();
		alertDialog.show();

    }

    @JavascriptInterface
    public void abrir_GoogleMaps(String longitud, String latitud){


        // daddr takes latitude before longitude, so the two arguments swap back: ("0.4692586",
        // "40.491507") gives daddr=40.491507,0.4692586. saddr=My+Location asks the maps app to
        // start from the device's position.
        String url = "http://maps.google.com/maps?saddr=My+Location&daddr=" + latitud + "," + longitud;
        Intent intent = new Intent(Intent.ACTION_VIEW,
            Uri.parse(url));
        startActivity(intent);

    }

    private boolean canCallPhone() {
        return hasPermission(Manifest.permission.CALL_PHONE);
    }


    @SuppressLint("NewApi")
    private boolean hasPermission(String perm) {
        // Compares against PERMISSION_GRANTED, so a permission that was denied or never requested
        // gives false.
        return (PackageManager.PERMISSION_GRANTED==checkSelfPermission(perm));
    }

    /**
     * Fetches the feature for the current banner id and opens Screen_empresa_detalles with its
     * properties. After a failed request an error is shown instead of the detail screen.
     */
    private class MyAsyncClass_click_banner_detalles extends AsyncTask<Void, Void, Void> {

        StringBuilder httpresponse_geometry_features;
        String id;
        Context context;
        String nombre_empresa;
        String categoria;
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
         * Stays null unless the request or the parsing throws. onPostExecute uses it to choose
         * between a toast and the detail screen.
         */
        String error;
        ProgressDialog pDialog;

        public MyAsyncClass_click_banner_detalles(Context c) {
            this.context = c;
        }


        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // A cancelable spinner is shown while the request runs. onPostExecute dismisses it on
            // both outcomes.
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void...params) {

            //ABRIR EL ARCHIVO GEOJSON
            URL url_categorias;
            try {

                // Reads id_banner and idioma from the activity when the task runs. With the
                // starting id and the default language, the query is gid=14&layer=castellano.
                url_categorias = new URL(Utils.servidor_url+ "geojson_click_banner_idioma/?gid="+id_banner+"&layer="+ idioma);
                httpresponse_geometry_features = Utils.HttpResponse(url_categorias);
                // Every u' in the body that does not follow a letter, digit or underscore becomes
                // ' before the text is parsed.
                String reemplazo_caracteres_raros = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                try{


                    JSONObject jObject = new JSONObject(reemplazo_caracteres_raros);
                    // A missing "features" gives null here. The loop then throws and the outer catch
                    // records it as an error.
                    JSONArray JSON_array_features = jObject.optJSONArray("features");

                    // Each feature overwrites the same fields, so when several come back the last
                    // one wins. An empty array leaves every field null, and the detail screen
                    // still opens with null extras.
                    for (int i = 0; i < JSON_array_features.length(); i++ ){


                        JSONObject coordinates_obj = JSON_array_features.getJSONObject(i);
                        JSONObject properties_obj = coordinates_obj.getJSONObject("properties");


                        // optString returns an empty string for a missing key, so absent
                        // properties reach the detail screen as "" rather than null.
                        id = properties_obj.optString("id");
                        categoria= properties_obj.optString("categoria");
                        String categoria_2 = properties_obj.optString("categoria_2");
                        // Joins with a comma; "Bar" and a missing categoria_2 give just "Bar".
                        if (!categoria_2.isEmpty()) categoria = categoria + ", " + categoria_2;
                        nombre_empresa = properties_obj.optString("nombre");
                        telefono = properties_obj.optString("telefono");
                        web = properties_obj.optString("web");
                        imagen = properties_obj.optString("imagen");

                        lat= properties_obj.optString("st_x");
                        lon= properties_obj.optString("st_y");

                        descripcion = properties_obj.optString("descripcion");
                        direccion = properties_obj.optString("direccion");
                        video_name_file = properties_obj.optString("video");
                        slider_imagenes = properties_obj.optString("slider_imagenes");
                        correo = properties_obj.optString("correo");


                    }

                } catch (JSONException e) {
                    error = e.toString();
                }



            } catch (Exception e) {
                error = e.toString();
            }




            return null;
        }


        @Override
        protected void onPostExecute(Void a) {
            super.onPostExecute(a);

            pDialog.dismiss();

            // On failure, only a short toast with the exception text appears and no detail screen
            // opens.
            if (error != null) {
                Toast.makeText(getApplicationContext(), "Error" + error, Toast.LENGTH_SHORT).show();
                return;
            }

            // Every fetched value travels as a string extra under a fixed key.
            Intent intent = new Intent(Screen_reinas.this, Screen_empresa_detalles.class);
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



            Screen_reinas.this.startActivity(intent);


        }
    }



    private class MyAsyncClass_cambiar_banner extends AsyncTask<Void, Void, Void> {

        StringBuilder httpresponse_geometry_features;
        Context context;

        public MyAsyncClass_cambiar_banner(Context c) {
            this.context = c;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void...params) {

            //PEDIR EL BANNER ACTUAL: id, imagen y web separados por comas

            URL url_banner;

            try {

                // The response is read as id, image name and link separated by commas.
                url_banner = new URL(Utils.servidor_url+ "geojson_cambiar_banner");
                httpresponse_geometry_features = Utils.HttpResponse(url_banner);

                String[] respuesta_array = httpresponse_geometry_features.toString().split(",", 3);
                web_banner = respuesta_array[2];
                imagen_banner = respuesta_array[1];
                id_banner = respuesta_array[0];

                // A name without ".jpg" gets ".png" appended, so "logo" becomes "logo.png".
                if  (!(imagen_banner.contains(".jpg"))) {
                    imagen_banner = imagen_banner + ".png";
                }


            } catch (Exception e1) {
                Log.e(TAG, e1.toString());
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void a) {
            super.onPostExecute(a);

            // Runs on the main thread after every attempt, including failed ones. After a failure,
            // the image named by the previous value is loaded again.
            Picasso.get().load("https://server.example/static_peniscola/img/banner/"+ imagen_banner).into(img_banner_footer_mapa);

        }
    }



    private class MyAsyncClass_click_banner extends AsyncTask<Void, Void, Void> {

        StringBuilder httpresponse_geometry_features;
        Context context;

        public MyAsyncClass_click_banner(Context c) {
            this.context = c;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void...params) {

            //PEDIR LA WEB DEL BANNER

            URL url_banner;

            try {

                // The current image name is sent as the layer, and the whole response body becomes
                // the link.
                url_banner = new URL(Utils.servidor_url+ "geojson_empresas_click_banner?gid=0&layer=" + imagen_banner);
                httpresponse_geometry_features = Utils.HttpResponse(url_banner);


                web_banner = httpresponse_geometry_features.toString();

            } catch (Exception e1) {}

            return null;
        }


        @Override
        protected void onPostExecute(Void a) {
            super.onPostExecute(a);

            // If the request fails, web_banner keeps its previous value. An empty body ends up as
            // the site root through abrir_Web's fallback.
            abrir_Web(web_banner);

        }
    }


    private class MyAsyncClass_click_menu_seccion extends AsyncTask<Void, Void, Void> {

        StringBuilder httpresponse_geometry_features;
        Context context;
        ProgressDialog pDialog;

        String seccion = seccion_click;

        public MyAsyncClass_click_menu_seccion(Context c) {
            this.context = c;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void...params) {

            //REGISTRAR EL CLICK EN LA SECCION

            URL url_categorias;

            try {


                // Sends the section id, for example gid=seccion_reinas_adultas, with a fixed layer
                // and namegps. The response is read but not used, and any failure is dropped
                // without notice, so navigation never waits for or reports it.
                url_categorias = new URL(Utils.servidor_url+ "insertar_clicks/?gid="+ seccion +"&layer=seccion_menu_reinas&namegps=menu");
                httpresponse_geometry_features = Utils.HttpResponse(url_categorias);
                httpresponse_geometry_features.toString();

            } catch (Exception e1) {


            }

            return null;
        }


        @Override
        protected void onPostExecute(Void a) {
            super.onPostExecute(a);


        }
    }
}
