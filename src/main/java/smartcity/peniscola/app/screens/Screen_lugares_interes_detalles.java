/*
 * Shows the details of a place of interest passed in through the launching Intent's extras, with
 * its picture, description and a horizontal list of nearby shops fetched from the server. onCreate
 * reads the extras, applies the saved language, fills the views and starts the shop-list task. The
 * "how to get there" and web buttons each run a task that first records the click on the server in
 * the background and then, on the UI thread, opens the map or the web page. The three tasks share
 * the activity's fields: id and nombre_interno build every server URL, and idioma selects the
 * language of the shop list.
 */
package smartcity.peniscola.app.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import smartcity.peniscola.app.R;
import smartcity.peniscola.app.utils.ListviewItems_empresas_cerca_evento;
import smartcity.peniscola.app.utils.MyRecyclerViewAdapter_comercios_cerca_eventos;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

/**
 * Activity behind the place-of-interest detail layout; the tasks below are inner classes so they
 * can read its fields and call its methods directly.
 */
public class Screen_lugares_interes_detalles extends Activity {

    private ImageView imgtitulo;
    private TextView txt_titulo,txt_descripcion,txt_horario,txt_lugar,txt_nombre_empresa,txt_ofertas_promociones,txt_patrocina,txt_patrocina_text,txt_organiza,txt_organiza_text,txt_colabora,txt_colabora_text,txt_title;

    private ImageView imgbutton_back;
    private AdView mAdView;

    private RecyclerView myList3;
    /**
     * Filled on a background thread by the shop-list task and then handed to the adapter on the UI
     * thread, so it is written only while no adapter holds it.
     */
    private List<ListviewItems_empresas_cerca_evento> mItemList3 = new ArrayList<>();

    private MyRecyclerViewAdapter_comercios_cerca_eventos listViewAdapter3;
    private String lat,lon, nombre_empresa,imagen,unidades,descripcion,pueblo_nombre,nombre_interno,nombre,st_x,st_y,web,telefono,imagen_info,st_x_info,st_y_info,web_info,descripcion_info,telefono_info,imagen_lugar_interes,descripcion_lugar_interes,nombre_lugar_interes,cupon;
    private String id_empresa,id_pueblo,pueblo_nombre_interno,nombre_interno_lugar_interes,dia_programa,id_lugar_interes,patrocina,organiza,colabora,subtitulo,dia,hora,lugar,id;

    private int num_ofertas=0;

    private Button btn_como_llegar, btn_web,btn_llamar;

    private static final String TAG = "MainActivity";

    // INITIAL PERMISSION STUFF
    private static final int INITIAL_REQUEST=1337;

    private static final String[] INITIAL_PERMS={
            android.Manifest.permission.CALL_PHONE,
    };

    // permission to call phone
    private static final int CALL_PHONE_REQUEST = 1338;

    private static final String[] CALL_PHONE_PERMS={
            android.Manifest.permission.CALL_PHONE,
    };

    /**
     * Language word sent as the geom parameter of the nearby-shops query; stays "castellano"
     * unless a later check in onCreate matches.
     */
    private String idioma="castellano";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.screen_lugares_interes_detalles);  //activity xml file name

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Must run before any PreferenceUtil read or write, including the one inside
        // switchLanguage.
        PreferenceUtil.init(this);

        // Applies the saved language code to the resources before any strings are loaded, so
        // dialog texts use it.
        switchLanguage(PreferenceUtil.getString("language", "es"));

        // Maps the language code to the word the server expects; "ja" becomes "valencia", for
        // example. A code outside these five, such as "it", keeps the castellano default.
        if(PreferenceUtil.getString("language", "es").equals("es")) idioma="castellano";
        if(PreferenceUtil.getString("language", "ja").equals("ja")) idioma="valencia";
        if(PreferenceUtil.getString("language", "en").equals("en")) idioma="ingles";
        if(PreferenceUtil.getString("language", "fr").equals("fr")) idioma="frances";
        if(PreferenceUtil.getString("language", "de").equals("de")) idioma="aleman";

        imgbutton_back =findViewById(R.id.imgbutton_back);

        // The extras come from the launching screen; all place data below is read from them, and
        // id and nombre_interno are then reused by every server request.
        Bundle paquete = new Bundle();
        paquete= this.getIntent().getExtras();
        id=paquete.getString("id");
        nombre=paquete.getString("nombre");
        nombre_interno=paquete.getString("nombre_interno");
        imagen=paquete.getString("imagen");
        descripcion=paquete.getString("descripcion");
        web=paquete.getString("web");
        // st_x holds the "lat" extra and st_y the "lon" extra; they are later passed to
        // abrir_GoogleMaps in that order.
        st_x = paquete.getString("lat");
        st_y = paquete.getString("lon");

        txt_title =  findViewById(R.id.txt_title);
        txt_title.setText(nombre);

        txt_titulo = findViewById(R.id.txt_titulo);
        txt_titulo.setText(nombre);

        // Turns the two-character sequence backslash-n sent in the text into real line breaks,
        // e.g. "Horario\nLunes" is shown on two lines.
        String descripcion_puente = descripcion.replace("\\n", System.getProperty("line.separator"));
        descripcion = descripcion_puente;

        txt_descripcion = findViewById(R.id.txt_descripcion);
        txt_descripcion.setText(descripcion);


        String nombre_tipo_imagen = imagen;
        imgtitulo = findViewById(R.id.imageView1);
        // The picture URL is built from the internal name folder and the image file name; Picasso
        // loads it off the UI thread and fills the ImageView when done.
        Picasso.get().load("https://images.example/static_peniscola/img/"+nombre_interno+"/detalle/"+nombre_tipo_imagen).into(imgtitulo);


        //Button to como llegar
        btn_como_llegar = (Button) findViewById(R.id.btn_como_llegar);
        btn_como_llegar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The map opens from the task's onPostExecute, so it appears only after the
                // click-logging request has finished or failed.
                new MyAsyncClass_click_alrededor_peniscola_pueblo_informacion_como_llegar(Screen_lugares_interes_detalles.this).execute();

            }
        });

        //Button to web
        btn_web = (Button) findViewById(R.id.btn_web);
        btn_web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Like the map button: the click is logged first, then abrir_Web opens the web
                // extra.
                new MyAsyncClass_click_alrededor_peniscola_pueblo_informacion_web(Screen_lugares_interes_detalles.this).execute();

            }
        });

        imgbutton_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //LISTADO COMERCIOS CERCANOS
        LinearLayoutManager horizontalLayoutManagaer2
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // A horizontal layout manager is set before the task attaches the adapter, so the shops
        // scroll sideways.
        myList3 =  findViewById(R.id.recyclerView_comercios);
        myList3.setLayoutManager(horizontalLayoutManagaer2);

        new MyAsyncClass_cargar_lista_comercios(this).execute();
    }

    /**
     * Builds a geo URI whose query carries the coordinates and the place name in parentheses as
     * the pin label, then hands it to whatever app handles ACTION_VIEW for geo links.
     */
    @JavascriptInterface
    public void abrir_GoogleMaps(String st_x,String st_y)
    {
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse("geo:"+st_y+","+st_x+"?q="+st_y+","+st_x+"("+nombre+")"));
        startActivity(intent);

    }

    /**
     * Opens the given address with ACTION_VIEW; if no installed app can handle it, the exception
     * is caught and nothing happens.
     */
    @JavascriptInterface
    public void abrir_Web(String web)
    {
        Intent sendIntent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse(web));
        try {
            startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
        }

    }



    private boolean canCallPhone() {
        return(hasPermission("android.permission.CALL_PHONE"));
    }

    /**
     * checkSelfPermission exists only from API 23, which is why the lint check is suppressed here.
     */
    @SuppressLint("NewApi")
    private boolean hasPermission(String perm) {
        return(PackageManager.PERMISSION_GRANTED==checkSelfPermission(perm));
    }

    /**
     * Sets the resources' locale from the code and saves the code back under "language". "es" and
     * any unknown code both fall back to the device default locale; updateConfiguration makes
     * later getString calls on these resources use the chosen locale.
     */
    protected void switchLanguage(String newLang) {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        if (newLang.equals("en")) {
            configuration.locale = Locale.ENGLISH;
        } else if (newLang.equals("fr")) {
            configuration.locale = Locale.FRANCE;
        } else if (newLang.equals("it")) {
            configuration.locale = Locale.ITALIAN;
        } else if (newLang.equals("de")) {
            configuration.locale = Locale.GERMAN;
        } else if (newLang.equals("ja")) {
            configuration.locale = Locale.JAPAN;
        }else if (newLang.equals("es")) {
            configuration.locale = Locale.getDefault();
        }
        else {
            configuration.locale = Locale.getDefault();
        }

        resources.updateConfiguration(configuration, displayMetrics);

        PreferenceUtil.commitString("language", newLang);
    }



    //CLICK AL CLICAR EN COMO LLEGAR
    private class MyAsyncClass_click_alrededor_peniscola_pueblo_informacion_como_llegar extends AsyncTask<Void, Void, Void> {
        /**
         * Receives the server reply; its content is not used, the request only counts the click.
         */
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        Context context;

        public MyAsyncClass_click_alrededor_peniscola_pueblo_informacion_como_llegar(Context context) {
            this.context=context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The spinner is shown on the UI thread before the request and dismissed in
            // onPostExecute; being cancelable, the user can hide it early.
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {

            // Any failure building or sending the request is swallowed, so onPostExecute still
            // runs and the map still opens. With nombre_interno "castillo" the layer sent is
            // "seccion_menu_lugares_interes_elementos_como_llegar_castillo".
            try {


                // registrar el clic en el servidor
                httpresponse_geometry_features = Utils.HttpResponse(
                        new URL(Utils.servidor_url+ "insertar_clicks/?gid=" + id +"&layer=seccion_menu_lugares_interes_elementos_como_llegar_"+nombre_interno+"&namegps=menu" ));
                httpresponse_geometry_features.toString();


            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Dismissed before leaving for the map app so the dialog is not left showing on
            // return.
            pDialog.dismiss();

            //cargar mapa googlemaps
            abrir_GoogleMaps(st_x,st_y);

        }

    }




    //CLICK CUANDO SE CLICA LA WEB
    private class MyAsyncClass_click_alrededor_peniscola_pueblo_informacion_web extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        Context context;

        public MyAsyncClass_click_alrededor_peniscola_pueblo_informacion_web(Context context) {
            this.context=context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {

            // Same logging as the map task, but with the "_web_" layer prefix so the server can
            // tell the two buttons apart.
            try {


                // registrar el clic en el servidor
                httpresponse_geometry_features = Utils.HttpResponse(
                        new URL(Utils.servidor_url+ "insertar_clicks/?gid=" + id +"&layer=seccion_menu_lugares_interes_elementos_web_"+nombre_interno+"&namegps=menu" ));
                httpresponse_geometry_features.toString();


            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            pDialog.dismiss();

            //cargar web
            abrir_Web(web);

        }

    }




    //CARGAR LISTADO DE COMERCIOS CERCANOS
    private class MyAsyncClass_cargar_lista_comercios extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        Context context;
        /**
         * Set to the exception text on any failure; non-null makes onPostExecute show it as a
         * toast.
         */
        String error;

        public MyAsyncClass_cargar_lista_comercios(Context context) {
            this.context=context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
            pDialog.show();

        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {
            // Cleared first so that running the task again does not append duplicates to the
            // earlier results.
            mItemList3.clear();

            try {


                // geoJSON de los comercios cercanos
                httpresponse_geometry_features = Utils.HttpResponse(
                        new URL(Utils.servidor_url+ "geojson_comercios_cercanos_lugar_interes_idioma/?gid=" + id +"&layer="+nombre_interno +"&geom="+idioma));
                String str = httpresponse_geometry_features.toString();
                // Strips a Python-style u prefix before a quote unless a letter, digit or
                // underscore precedes it: "u'Bar'" becomes "'Bar'", while "menu'" is left as is.
                String geometry_features_lista = str.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                try {

                    // geojson de las geometrias
                    String geojsonStr = geometry_features_lista;

                    JSONObject jsonObj = new JSONObject(geojsonStr);
                    // optJSONArray returns null when "features" is absent, and the loop's length
                    // call then throws; the outer catch records that as the error.
                    JSONArray features = jsonObj.optJSONArray("features");

                    for (int i =0;i<features.length();i++)
                    {
                        JSONObject child = features.getJSONObject(i);
                        JSONObject properties = child.getJSONObject("properties");
                        // These locals shadow the activity's id, imagen and nombre_empresa fields,
                        // so the activity's own id used in the URLs is not overwritten.
                        String id = properties.optString("gidb").toString();
                        String imagen = properties.optString("imagen").toString();
                        String nombre_empresa = properties.optString("nombre").toString();
                        String categoria = properties.optString("categoria").toString();
                        String categoria2 = properties.optString("categoria2").toString();
                        String distancia = properties.optString("distancia").toString();

                        // Joins the two categories only when the second is present: "Bar" and
                        // "Cafeteria" give "Bar, Cafeteria", while "Bar" and "" give "Bar".
                        String categorias = categoria2.isEmpty() ? categoria : categoria+", "+categoria2;

                        // Drops the decimals by keeping the text before the first dot: "152.78"
                        // becomes "152 m", and a value without a dot is kept whole.
                        String[] distancia_puente = distancia.split("\\." );
                        String distancia_nueva = distancia_puente[0];


                        ListviewItems_empresas_cerca_evento dataListviewItems = new ListviewItems_empresas_cerca_evento(id,imagen,nombre_empresa,categorias,(distancia_nueva+" m"));
                        mItemList3.add(dataListviewItems);


                    }

                } catch (JSONException e) {
                    // Parse errors land here; items added before the failing feature stay in the
                    // list and are still shown.
                    error = "Error"+e.toString();
                }



            } catch (Exception e) {
                error = "Error"+e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            pDialog.dismiss();
            // The error toast does not stop the list from being shown, so whatever was parsed
            // still appears.
            if (error != null) {
                Toast.makeText(getApplicationContext(),error,Toast.LENGTH_SHORT).show();
            }
            //rellenar listado
            listViewAdapter3 = new MyRecyclerViewAdapter_comercios_cerca_eventos(Screen_lugares_interes_detalles.this, mItemList3);
            myList3.setAdapter(listViewAdapter3);
            listViewAdapter3.notifyDataSetChanged();
        }

    }



}
