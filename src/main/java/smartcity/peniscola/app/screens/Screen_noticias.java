/*
 * Shows a grid of news items fetched from the server in the language chosen in preferences, and
 * opens a detail screen or an options dialog when an item is tapped. Three nearly identical
 * AsyncTasks download the list, strip Python-style u' prefixes, parse each feature's properties,
 * rewrite date texts into the target language and swap the result into mItemList behind a new
 * adapter. A footer banner is refreshed every 8 seconds: onResume schedules a TimerTask that posts
 * to the main-thread handler, and onPause, onBackPressed and the back button cancel it. Click
 * handlers store the tapped item in activity fields, which the detail intent and the click-logging
 * tasks then read.
 */
package smartcity.peniscola.app.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import smartcity.peniscola.app.R;
import smartcity.peniscola.app.utils.ListViewAdapter_noticias;
import smartcity.peniscola.app.utils.ListviewItems_eventos;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

/**
 * Implements OnItemSelectedListener so that a selection in a category selector reloads the grid
 * through onItemSelected.
 */
public class Screen_noticias  extends Activity  implements AdapterView.OnItemSelectedListener {

    private static boolean run = true;

    private GridView mGridView;
    private ListViewAdapter_noticias listViewAdapter;



    private ArrayAdapter<String> dataAdapter;
    private List<String> list;
    private  String categoria;
    private  String subcategoria_nombre_interno;
    /**
     * Details of the last tapped item. The grid listener sets them and click_item_listview reads
     * them when it builds the detail intent; the directions task can also overwrite lat, lon and
     * titulo_evento from its response.
     */
    private  String lat;
    private  String lon;
    private  String categoria_interno;
    private  String categoria_evento;
    private  String time_inicio;
    private  String time_fin;
    private  String text_time_inicio;
    private  String text_time_fin;
    private  String descripcion;
    private  String time_zone;
    private  String titulo_evento;
    private  String imagen_evento;
    private  String texto_share;
    private  String seccion_click;
    private  String id_evento;

    private  boolean entrar_desfiles=false;


    private static final String[] INITIAL_PERMS={
            android.Manifest.permission.CALL_PHONE
    };
    /**
     * Only CALL_PHONE. This array is passed to requestPermissions when the call option runs
     * without the grant.
     */
    private static final String[] CALL_PHONE_PERMS={
            android.Manifest.permission.CALL_PHONE
    };
    private static final int INITIAL_REQUEST=1337;
    /**
     * 1337 + 1 = 1338, the request code sent with the call-permission request from the options
     * dialog.
     */
    private static final int CALL_PHONE_REQUEST = INITIAL_REQUEST+1;
    private static final String TAG = "MainActivity";


    /**
     * Banner state used until the first banner response arrives, and kept when a refresh fails.
     * MyAsyncClass_cambiar_banner overwrites these fields, and id_banner selects which banner's
     * details a footer click fetches.
     */
    private String web_banner="https://social.example/smartcity-app/";
    private String id_banner="1";
    private String imagen_banner="16_02_2019.jpg";
    /**
     * Sent as the gid query parameter of both list requests.
     */
    private String days="cualquier_hora";

    private Random rand;
    private String random_img_banner_name;
    private TimerTask task_banner;
    /**
     * Created with the activity on the main thread, so runnables posted from the timer thread run
     * on the main thread, where AsyncTask.execute and view updates belong.
     */
    private final Handler handler = new Handler();
    /**
     * Runs task_banner on its own background thread. It is cancelled only in onDestroy, after
     * which it accepts no new tasks.
     */
    private Timer timer = new Timer();

    private ImageView img_banner_footer;
    private ImageView imgbutton_back;
    private ImageView imgbutton_menu_eventos;

    private int checkitem_menu_opciones = 0;

    /**
     * Backing list handed to every ListViewAdapter_noticias. Only the load tasks' onPostExecute
     * changes it, and they run on the main thread.
     */
    private List<ListviewItems_eventos> mItemList = new ArrayList<ListviewItems_eventos>();
    /**
     * Language layer name that is sent to the server and that selects the date-text translation
     * branch; onCreate sets it from the stored language code.
     */
    private  String idioma="castellano";


    private AdView mAdView;
    /**
     * Maps a category label shown in the selector to the internal name sent as the layer parameter
     * of the per-category request.
     */
    Map<String,String> categorias_map_array= new HashMap<String, String>();

    /**
     * Number of features parsed by the latest list load. It is reset at the start of each load and
     * on every selection.
     */
    private  int num_eventos = 0;

    private List<String> categories = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.screen_noticias);


        // Loads a banner ad into the layout's AdView with a default request.
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);


        // PreferenceUtil must be initialised with this context before any getString or
        // commitString call below.
        PreferenceUtil.init(this);

        // Applies the stored language code, defaulting to es, to the resources and writes the code
        // back to preferences.
        switchLanguage(PreferenceUtil.getString("language","es"));


        // Translates the stored language code into the server layer name idioma. The checks run
        // one after another, so a later match overwrites an earlier one.
        if( PreferenceUtil.getString("language","es").equals("es")){
            idioma="castellano";

        }

        if( PreferenceUtil.getString("language","ja").equals("ja")){
            idioma="valencia";

        }

        if( PreferenceUtil.getString("language","en").equals("en")){
            idioma="ingles";

        }

        if( PreferenceUtil.getString("language","fr").equals("fr")){
            idioma="frances";

        }
        if( PreferenceUtil.getString("language","de").equals("de")){
            idioma="aleman";

        }

        mGridView = (GridView) findViewById(R.id.gridview);
        imgbutton_back=(ImageView) findViewById(R.id.imgbutton_back);
        imgbutton_menu_eventos=(ImageView) findViewById(R.id.imgbutton_menu_eventos);
        imgbutton_menu_eventos.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Set before the task is created, because the logging task copies this field then.
                // The next screen opens without waiting for the log request.
                seccion_click ="Eventos";

                new MyAsyncClass_click_menu_seccion(Screen_noticias.this).execute();

                Intent i = new Intent(Screen_noticias.this, Screen_eventos.class);
                startActivity(i);

            }
        });



        // Stops the banner timer task and drops any banner refresh already posted before
        // finishing, so no refresh runs after the activity is gone; onBackPressed does the same.
        imgbutton_back.setOnClickListener(new View.OnClickListener() {//click volver
            public void onClick(View v) {

                task_banner.cancel();
                handler.removeCallbacksAndMessages(null);

                finish();


            }
        });

        // Loads the full list once at start; onItemSelected reloads it later when a category is
        // chosen.
        new MyAsyncClass_cargar_lista_eventos_todos(this).execute();


        img_banner_footer = (ImageView) findViewById(R.id.img_banner_footer);
        img_banner_footer.setClickable(true);
        // Tapping the banner fetches the details of the banner currently identified by id_banner
        // and opens the company screen with them.
        img_banner_footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                new MyAsyncClass_click_banner_detalles(Screen_noticias.this).execute();

            }
        });


        // Copies the tapped item's fields into activity fields first, because click_item_listview
        // and its intent read lat, lon, imagen_evento, the categoria fields, the time fields and
        // descripcion from fields, not from parameters.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // id_evento must be set before click_item_listview runs, since the click-logging
                // task copies it when it is constructed there.
                id_evento =  ((ListviewItems_eventos) listViewAdapter.getItem(position)).getId();
                lat =  ((ListviewItems_eventos) listViewAdapter.getItem(position)).getLat();
                lon =  ((ListviewItems_eventos) listViewAdapter.getItem(position)).getLon();
                titulo_evento =  ((ListviewItems_eventos) listViewAdapter.getItem(position)).getTitulo();

                categoria_evento = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getCategoria();
                categoria_interno = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getCategoriaInterno();
                imagen_evento = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getImagen();
                String lugar = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getLugar();
                String horario = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getHorario();
                String precio = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getPrecio();
                String web = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getWeb();
                String lat = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getLat();
                String imagen = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getImagen();
                time_inicio =  ((ListviewItems_eventos) listViewAdapter.getItem(position)).getTimeInicioOferta();
                time_fin =  ((ListviewItems_eventos) listViewAdapter.getItem(position)).getTimeFinOferta();
                text_time_inicio =  ((ListviewItems_eventos) listViewAdapter.getItem(position)).getTextTimeInicioOferta();
                text_time_fin =  ((ListviewItems_eventos) listViewAdapter.getItem(position)).getTextTimeFinOferta();
                descripcion =  ((ListviewItems_eventos) listViewAdapter.getItem(position)).getDescripcion();
                String video =  ((ListviewItems_eventos) listViewAdapter.getItem(position)).getVideo();
                time_zone =  ((ListviewItems_eventos) listViewAdapter.getItem(position)).getTimeZone();

                // The title goes in through the seccion_click parameter and comes out as the
                // titulo_evento extra of the detail screen.
                click_item_listview(id_evento,titulo_evento,horario,lugar,precio,web,lat,imagen,video);


            }
        });




    }






    /**
     * Reloads the grid for the selected label. The label from R.string.todas_comparsas fetches the
     * full list; any other label is looked up in categorias_map_array, and the per-category task
     * sends its internal name.
     */
    public void onItemSelected(AdapterView<?> parent, View view,
                               int pos, long id) {


        categoria=parent.getItemAtPosition(pos).toString();
        // Must be assigned before the per-category task starts, because that task reads this field
        // when it builds its URL.
        subcategoria_nombre_interno=categorias_map_array.get(categoria);

        //cargar lista eventos

        num_eventos = 0;

        if (categoria.equals(getResources().getString(R.string.todas_comparsas))) {


            new MyAsyncClass_cargar_lista_eventos_todos(this).execute();


        } else {


            new MyAsyncClass_cargar_lista_eventos_por_categoria(this).execute();
        }

        //fin cargar lista eventos


    }


    @Override

    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Logs a click for the item, then branches. The special id "0" shows an options dialog; any
     * other id opens Screen_eventos_detalles with the item's data.
     */
    public void click_item_listview(String id, String  seccion_click,String horario,String lugar,String precio,String web,String email,String imagen,String video){


        this.seccion_click = seccion_click;


        // Logs the click with the id_evento set by the grid listener. The spinner it shows closes
        // when the request ends, whether or not the request succeeded.
        new MyAsyncClass_click_evento(this).execute();




        // Id "0" marks an entry that offers a phone call and three prefilled mail messages instead
        // of a detail page.
        if (id.equals("0")){


            // The labels appear as dialog rows in this order. The click handler matches the chosen
            // label rather than its index.
            final String[] opciones_click_anuncio_evento={
                    getResources().getString(R.string.llamar),
                    "Nueva empresa",
                    "Nueva oferta",
                    "Nuevo evento",
                    getResources().getString(R.string.seccion_cancelar)
            };




            final AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.seleccionar_opcion));
            builder.setItems(opciones_click_anuncio_evento, new DialogInterface.OnClickListener() {
                @SuppressLint("NewApi")
                @Override
                public void onClick(DialogInterface dialog, int witch) {
                    // From API 23, which is above LOLLIPOP_MR1, CALL_PHONE is a runtime
                    // permission. Without the grant, this click only requests the permission and
                    // places no call; with it, the web value is dialled through ACTION_CALL.
                    if (opciones_click_anuncio_evento[witch]==getResources().getString(R.string.llamar) && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){
                        if (!canCallPhone()) {
                            requestPermissions(CALL_PHONE_PERMS, CALL_PHONE_REQUEST);
                        } else {
                            Intent in = new Intent(Intent.ACTION_CALL);
                            in.setData(Uri.parse("tel:" + web));
                            startActivity(in);
                        }
                    } else if (opciones_click_anuncio_evento[witch]==getResources().getString(R.string.llamar)){
                        Intent in = new Intent(Intent.ACTION_CALL);
                        in.setData(Uri.parse("tel:" + web));
                        startActivity(in);
                    }

                    if (opciones_click_anuncio_evento[witch]=="Nueva empresa"){

                        // Builds mailto:<address>?subject=...&body=..., with Uri.encode
                        // percent-encoding the subject and body so that spaces or & in the strings
                        // do not break the query.
                        String uriText =
                                "mailto:" + email +
                                        "?subject=" + Uri.encode(getResources().getString(R.string.email_subject_nueva_empresa)) +
                                        "&body=" + Uri.encode(getResources().getString(R.string.email_body_nueva_empresa));
                        Intent i = new Intent(Intent.ACTION_SENDTO);
                        i.setData(Uri.parse(uriText));

                        // ActivityNotFoundException is thrown when no app handles mailto. It is
                        // swallowed here, so the tap does nothing.
                        try {
                            startActivity(i);
                        } catch (ActivityNotFoundException anfe) {
                        }

                    }

                    if (opciones_click_anuncio_evento[witch]=="Nueva oferta"){

                        String uriText =
                                "mailto:" + email +
                                        "?subject=" + Uri.encode(getResources().getString(R.string.email_subject_nueva_oferta)) +
                                        "&body=" + Uri.encode(getResources().getString(R.string.email_body_nueva_oferta));
                        Intent i = new Intent(Intent.ACTION_SENDTO);
                        i.setData(Uri.parse(uriText));

                        try {
                            startActivity(i);
                        } catch (ActivityNotFoundException anfe) {
                        }

                    }

                    if (opciones_click_anuncio_evento[witch]=="Nuevo evento"){

                        String uriText =
                                "mailto:" + email +
                                        "?subject=" + Uri.encode(getResources().getString(R.string.email_subject_nuevo_evento)) +
                                        "&body=" + Uri.encode(getResources().getString(R.string.email_body_nuevo_evento));
                        Intent i = new Intent(Intent.ACTION_SENDTO);
                        i.setData(Uri.parse(uriText));

                        try {
                            startActivity(i);
                        } catch (ActivityNotFoundException anfe) {
                        }
                    }

                    // Choosing cancel does nothing further; the dialog closes after any item
                    // click.
                    if (opciones_click_anuncio_evento[witch]==getResources().getString(R.string.seccion_cancelar)){
                    }
                }
            });
            builder.show();


        }else {



            // The extras keys are read by Screen_eventos_detalles. Id, title, horario, lugar,
            // precio, web and video come from the parameters; the image, coordinates, categories,
            // times and description come from the fields set by the grid listener.
            Intent i = new Intent(this, Screen_eventos_detalles.class);
            i.putExtra("id_evento",id);
            i.putExtra("titulo_evento",seccion_click);
            i.putExtra("horario_evento",horario);
            i.putExtra("lugar_evento",lugar);
            i.putExtra("precio_evento",precio);
            i.putExtra("imagen_evento",imagen_evento);
            i.putExtra("lat",lat);
            i.putExtra("lon",lon);
            i.putExtra("web",web);
            i.putExtra("categoria_interno",categoria_interno);
            i.putExtra("categoria_evento",categoria_evento);
            i.putExtra("time_inicio",time_inicio);
            i.putExtra("time_fin",time_fin);
            i.putExtra("text_time_inicio",text_time_inicio);
            i.putExtra("text_time_fin",text_time_fin);
            i.putExtra("descripcion",descripcion);
            i.putExtra("video_name_file",video);
            i.putExtra("time_zone",time_zone);
            startActivity(i);


        }
    }

    /**
     * Loads the full news list with the same request, parsing and list swap as
     * MyAsyncClass_cargar_lista_eventos_todos.
     */
    private class MyAsyncClass_cargar_lista_eventos extends AsyncTask<Void, Void, Void> {

        StringBuilder httpresponse_geometry_features;

        Context context;
        ProgressDialog pDialog;
        /**
         * Filled only on the background thread and handed to mItemList in onPostExecute, so the
         * grid never sees a half-parsed list.
         */
        List<ListviewItems_eventos> items = new ArrayList<>();
        /**
         * Stays null on success. On failure it holds "Error" followed by the exception text, which
         * onPostExecute shows as a toast.
         */
        String error;

        public MyAsyncClass_cargar_lista_eventos(Context context){

            this.context=context;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // Cancelable spinner shown until onPostExecute. Cancelling it only hides it; the
            // request keeps running.
            pDialog=new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();;
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {

            // Written on the background thread. Only features whose properties parsed are counted.
            num_eventos = 0;


            try {






                // Requests the news list for the current days value and language layer.
                // Utils.HttpResponse hands back the response text in a StringBuilder.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url+ "geojson_noticias_idioma/?gid="+days+"&layer="+idioma));
                String responseData = httpresponse_geometry_features.toString();
                // The lookbehind removes a u only when it sits directly before a quote and does
                // not follow a letter, digit or underscore. For example, {u'titulo': u'Fiesta'}
                // becomes {'titulo': 'Fiesta'}, while menu' keeps its u.
                responseData= responseData.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");// strip Python unicode prefixes

                try {

                    JSONObject jsonRootObject = new JSONObject(responseData);


                    // optJSONArray returns null when features is missing. The length call below
                    // then throws, and the outer catch reports it as the error.
                    JSONArray jsonArray = jsonRootObject.optJSONArray("features");



                    for(int i=0; i < jsonArray.length(); i++){



                        JSONObject row = jsonArray.getJSONObject(i);


                        // A feature without properties throws JSONException here, which ends the
                        // loop. Items parsed before it are still shown, together with the error
                        // toast.
                        JSONObject jsonObject = row.getJSONObject("properties");

                        num_eventos = num_eventos + 1;

                        // optString returns "" for a missing key, so an absent property becomes an
                        // empty string rather than a failure.
                        String id = jsonObject.optString("id").toString();
                        String coordenadaX = jsonObject.optString("st_x").toString();
                        String coordenadaY = jsonObject.optString("st_y").toString();
                        String titulo = jsonObject.optString("titulo").toString();

                        String categoria = jsonObject.optString("categoria").toString();
                        String lugar = jsonObject.optString("lugar").toString();
                        String horario = jsonObject.optString("horario").toString();
                        String precio = jsonObject.optString("precio").toString();
                        String imagen = jsonObject.optString("imagen").toString();
                        String categoria_interno = jsonObject.optString("categoria_interno").toString();
                        String time_fin = jsonObject.optString("time_fin_oferta").toString();
                        String time_inicio = jsonObject.optString("time_inicio_oferta").toString();
                        String text_time_fin = jsonObject.optString("text_time_fin_oferta").toString();
                        String text_time_inicio = jsonObject.optString("text_time_inicio_oferta").toString();
                        String time_zone = jsonObject.optString("time_zone").toString();
                        String web = jsonObject.optString("web").toString();
                        String descripcion = jsonObject.optString("descripcion").toString();


                        // Each branch rewrites English day names and lowercase English month
                        // abbreviations in the two display texts. String.replace is case-sensitive
                        // and replaces every occurrence, so for castellano "Tue 12 mar a las
                        // 20:00" becomes "Mar 12 Mar a las 20:00".
                        if(idioma=="castellano"){

                            text_time_inicio=  text_time_inicio.replace("Mon","Lun").replace("Tue","Mar").replace("Wed","Mié").replace("Thu","Jue").replace("Fri","Vie").replace("Sat","Sáb").replace("Sun","Dom");
                            text_time_fin=  text_time_fin.replace("Mon","Lun").replace("Tue","Mar").replace("Wed","Mié").replace("Thu","Jue").replace("Fri","Vie").replace("Sat","Sáb").replace("Sun","Dom");
                            text_time_inicio=  text_time_inicio.replace("jan","Ene").replace("feb","Feb").replace("mar","Mar").replace("apr","Abr").replace("may","May").replace("jun","Jun").replace("jul","Jul").replace("aug","Ago").replace("sep","Sep").replace("oct","Oct").replace("nov","Nov").replace("dec","Dic");
                            text_time_fin=  text_time_fin.replace("jan","Ene").replace("feb","Feb").replace("mar","Mar").replace("apr","Abr").replace("may","May").replace("jun","Jun").replace("jul","Jul").replace("aug","Ago").replace("sep","Sep").replace("oct","Oct").replace("nov","Nov").replace("dec","Dic");

                        }

                        // Tue becomes Dimarts, and the month step then turns its mar into Mar,
                        // giving DiMarts; the two lines after the month step restore Dimarts. So
                        // "Tue 05 jan a las 19:00" ends as "Dimarts 05 Gen a les 19:00".
                        if(idioma=="valencia"){

                            text_time_inicio=  text_time_inicio.replace("Mon","Dil").replace("Tue","Dimarts").replace("Wed","Dimecres").replace("Thu","Dij").replace("Fri","Div").replace("Sat","Dis").replace("Sun","Dom");
                            text_time_fin=  text_time_fin.replace("Mon","Dil").replace("Tue","Dimarts").replace("Wed","Dimecres").replace("Thu","Dij").replace("Fri","Div").replace("Sat","Dis").replace("Sun","Dom");
                            text_time_inicio=  text_time_inicio.replace("jan","Gen").replace("feb","Feb").replace("mar","Mar").replace("apr","Abr").replace("may","Mai").replace("jun","Jun").replace("jul","Jul").replace("aug","Ago").replace("sep","Set").replace("oct","Oct").replace("nov","Nov").replace("dec","Des");
                            text_time_fin=  text_time_fin.replace("jan","Gen").replace("feb","Feb").replace("mar","Mar").replace("apr","Abr").replace("may","Mai").replace("jun","Jun").replace("jul","Jul").replace("aug","Ago").replace("sep","Set").replace("oct","Oct").replace("nov","Nov").replace("dec","Des");
                            text_time_inicio=  text_time_inicio.replace("DiMarts","Dimarts");
                            text_time_fin=  text_time_fin.replace("DiMarts","Dimarts");
                            text_time_inicio=  text_time_inicio.replace("a las","a les");
                            text_time_fin=  text_time_fin.replace("a las","a les");

                        }


                        // Only the months and the connector change, since the day names are
                        // already English. For example, "Sat 04 may a las 18:00" becomes "Sat 04
                        // May at 18:00".
                        if(idioma=="ingles"){

                            text_time_inicio=  text_time_inicio.replace("jan","Jan").replace("feb","Feb").replace("mar","Mar").replace("apr","Apr").replace("may","May").replace("jun","Jun").replace("jul","Jul").replace("aug","Aug").replace("sep","Sep").replace("oct","Oct").replace("nov","Nov").replace("dec","Dec");
                            text_time_fin=  text_time_fin.replace("jan","Jan").replace("feb","Feb").replace("mar","Mar").replace("apr","Apr").replace("may","May").replace("jun","Jun").replace("jul","Jul").replace("aug","Aug").replace("sep","Sep").replace("oct","Oct").replace("nov","Nov").replace("dec","Dec");
                            text_time_inicio=  text_time_inicio.replace("a las","at");
                            text_time_fin=  text_time_fin.replace("a las","at");

                        }

                        // "Fri 01 aug a las 21:30" becomes "Ven 01 Aoû à 21:30".
                        if(idioma=="frances"){

                            text_time_inicio=  text_time_inicio.replace("Mon","Lun").replace("Tue","Mar").replace("Wed","Mer").replace("Thu","Jeu").replace("Fri","Ven").replace("Sat","Sam").replace("Sun","Dim");
                            text_time_fin=  text_time_fin.replace("Mon","Lun").replace("Tue","Mar").replace("Wed","Mer").replace("Thu","Jeu").replace("Fri","Ven").replace("Sat","Sam").replace("Sun","Dim");
                            text_time_inicio=  text_time_inicio.replace("jan","Jan").replace("feb","Fév").replace("mar","Mar").replace("apr","Avr").replace("may","Mai").replace("jun","Juin").replace("jul","Juil").replace("aug","Aoû").replace("sep","Sep").replace("oct","Oct").replace("nov","Nov").replace("dec","Déc");
                            text_time_fin=  text_time_fin.replace("jan","Jan").replace("feb","Fév").replace("mar","Mar").replace("apr","Avr").replace("may","Mai").replace("jun","Juin").replace("jul","Juil").replace("aug","Aoû").replace("sep","Sep").replace("oct","Oct").replace("nov","Nov").replace("dec","Déc");
                            text_time_inicio=  text_time_inicio.replace("a las","à");
                            text_time_fin=  text_time_fin.replace("a las","à");

                        }

                        // "Wed 09 oct a las 17:00" becomes "Mit 09 Okt um 17:00".
                        if(idioma=="aleman"){

                            text_time_inicio=  text_time_inicio.replace("Mon","Mon").replace("Tue","Die").replace("Wed","Mit").replace("Thu","Don").replace("Fri","Fre").replace("Sat","Sam").replace("Sun","Son");
                            text_time_fin=  text_time_fin.replace("Mon","Mon").replace("Tue","Die").replace("Wed","Mit").replace("Thu","Don").replace("Fri","Fre").replace("Sat","Sam").replace("Sun","Son");
                            text_time_inicio=  text_time_inicio.replace("jan","Jan").replace("feb","Feb").replace("mar","Mär").replace("apr","Apr").replace("may","Mai").replace("jun","Jun").replace("jul","Jul").replace("aug","Aug").replace("sep","Sep").replace("oct","Okt").replace("nov","Nov").replace("dec","Dez");
                            text_time_fin=  text_time_fin.replace("jan","Jan").replace("feb","Feb").replace("mar","Mär").replace("apr","Apr").replace("may","Mai").replace("jun","Jun").replace("jul","Jul").replace("aug","Aug").replace("sep","Sep").replace("oct","Okt").replace("nov","Nov").replace("dec","Dez");
                            text_time_inicio=  text_time_inicio.replace("a las","um");
                            text_time_fin=  text_time_fin.replace("a las","um");

                        }


                        String video = jsonObject.optString("video").toString();

                        items.add(new ListviewItems_eventos(id,coordenadaX,coordenadaY,titulo,categoria,lugar,horario,precio,imagen,categoria_interno,time_fin,time_inicio,time_zone,web,text_time_fin,text_time_inicio,descripcion,video));






                    }
                } catch (JSONException e) {

                    // Parse errors are caught here, and network or URL errors in the outer catch;
                    // both end up in error and are shown as a toast.
                    error = "Error"+e.toString();
                }






            } catch (Exception e1) {
                error = "Error"+e1.toString();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Runs on the main thread. A failed load still replaces the grid's contents with
            // whatever was parsed, which may be nothing.
            pDialog.dismiss();
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }
            // Refills the shared list in place, then attaches a new adapter over it.
            mItemList.clear();
            mItemList.addAll(items);


            //Create a new ListViewAdapter with context is this activity, itemList is list CustomListviewItem
            listViewAdapter = new ListViewAdapter_noticias(Screen_noticias.this, mItemList);

            //Set adapter for Gridview

            mGridView.setAdapter(listViewAdapter);



            listViewAdapter.notifyDataSetChanged();




        }


    }

    /**
     * Used at start and whenever the "all" label is selected. It has the same steps and edge cases
     * as MyAsyncClass_cargar_lista_eventos.
     */
    private class MyAsyncClass_cargar_lista_eventos_todos extends AsyncTask<Void, Void, Void> {

        StringBuilder httpresponse_geometry_features;

        Context context;
        ProgressDialog pDialog;
        List<ListviewItems_eventos> items = new ArrayList<>();
        String error;

        public MyAsyncClass_cargar_lista_eventos_todos(Context context){

            this.context=context;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            pDialog=new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();;
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {

            // The list is shared with the adapter set in onPostExecute, which clears it before
            // adding the new items, so a reload replaces the previous items instead of appending.

            num_eventos = 0;


            try {






                // Same request as the other full-list task: the days value goes in gid and the
                // language layer in layer.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url+ "geojson_noticias_idioma/?gid="+days+"&layer="+idioma));
                String responseData = httpresponse_geometry_features.toString();
                responseData= responseData.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");// strip Python unicode prefixes

                try {

                    JSONObject jsonRootObject = new JSONObject(responseData);


                    JSONArray jsonArray = jsonRootObject.optJSONArray("features");



                    for(int i=0; i < jsonArray.length(); i++){



                        JSONObject row = jsonArray.getJSONObject(i);


                        // As in the other loaders, a missing properties object stops the loop with
                        // a JSONException, and the items already built are kept.
                        JSONObject jsonObject = row.getJSONObject("properties");

                        num_eventos = num_eventos + 1;

                        String id = jsonObject.optString("id").toString();
                        String coordenadaX = jsonObject.optString("st_x").toString();
                        String coordenadaY = jsonObject.optString("st_y").toString();
                        String titulo = jsonObject.optString("titulo").toString();

                        String categoria = jsonObject.optString("categoria").toString();
                        String lugar = jsonObject.optString("lugar").toString();
                        String horario = jsonObject.optString("horario").toString();
                        String precio = jsonObject.optString("precio").toString();
                        String imagen = jsonObject.optString("imagen").toString();
                        String categoria_interno = jsonObject.optString("categoria_interno").toString();
                        String time_fin = jsonObject.optString("time_fin_oferta").toString();
                        String time_inicio = jsonObject.optString("time_inicio_oferta").toString();
                        String text_time_fin = jsonObject.optString("text_time_fin_oferta").toString();
                        String text_time_inicio = jsonObject.optString("text_time_inicio_oferta").toString();
                        String time_zone = jsonObject.optString("time_zone").toString();
                        String web = jsonObject.optString("web").toString();
                        String descripcion = jsonObject.optString("descripcion").toString();





                        // Same date-text rewriting as in MyAsyncClass_cargar_lista_eventos,
                        // including the DiMarts repair in the valencia branch.
                        if(idioma=="castellano"){

                            text_time_inicio=  text_time_inicio.replace("Mon","Lun").replace("Tue","Mar").replace("Wed","Mié").replace("Thu","Jue").replace("Fri","Vie").replace("Sat","Sáb").replace("Sun","Dom");
                            text_time_fin=  text_time_fin.replace("Mon","Lun").replace("Tue","Mar").replace("Wed","Mié").replace("Thu","Jue").replace("Fri","Vie").replace("Sat","Sáb").replace("Sun","Dom");
                            text_time_inicio=  text_time_inicio.replace("jan","Ene").replace("feb","Feb").replace("mar","Mar").replace("apr","Abr").replace("may","May").replace("jun","Jun").replace("jul","Jul").replace("aug","Ago").replace("sep","Sep").replace("oct","Oct").replace("nov","Nov").replace("dec","Dic");
                            text_time_fin=  text_time_fin.replace("jan","Ene").replace("feb","Feb").replace("mar","Mar").replace("apr","Abr").replace("may","May").replace("jun","Jun").replace("jul","Jul").replace("aug","Ago").replace("sep","Sep").replace("oct","Oct").replace("nov","Nov").replace("dec","Dic");

                        }

                        if(idioma=="valencia"){

                            text_time_inicio=  text_time_inicio.replace("Mon","Dil").replace("Tue","Dimarts").replace("Wed","Dimecres").replace("Thu","Dij").replace("Fri","Div").replace("Sat","Dis").replace("Sun","Dom");
                            text_time_fin=  text_time_fin.replace("Mon","Dil").replace("Tue","Dimarts").replace("Wed","Dimecres").replace("Thu","Dij").replace("Fri","Div").replace("Sat","Dis").replace("Sun","Dom");
                            text_time_inicio=  text_time_inicio.replace("jan","Gen").replace("feb","Feb").replace("mar","Mar").replace("apr","Abr").replace("may","Mai").replace("jun","Jun").replace("jul","Jul").replace("aug","Ago").replace("sep","Set").replace("oct","Oct").replace("nov","Nov").replace("dec","Des");
                            text_time_fin=  text_time_fin.replace("jan","Gen").replace("feb","Feb").replace("mar","Mar").replace("apr","Abr").replace("may","Mai").replace("jun","Jun").replace("jul","Jul").replace("aug","Ago").replace("sep","Set").replace("oct","Oct").replace("nov","Nov").replace("dec","Des");
                            text_time_inicio=  text_time_inicio.replace("DiMarts","Dimarts");
                            text_time_fin=  text_time_fin.replace("DiMarts","Dimarts");
                            text_time_inicio=  text_time_inicio.replace("a las","a les");
                            text_time_fin=  text_time_fin.replace("a las","a les");

                        }


                        if(idioma=="ingles"){

                            text_time_inicio=  text_time_inicio.replace("jan","Jan").replace("feb","Feb").replace("mar","Mar").replace("apr","Apr").replace("may","May").replace("jun","Jun").replace("jul","Jul").replace("aug","Aug").replace("sep","Sep").replace("oct","Oct").replace("nov","Nov").replace("dec","Dec");
                            text_time_fin=  text_time_fin.replace("jan","Jan").replace("feb","Feb").replace("mar","Mar").replace("apr","Apr").replace("may","May").replace("jun","Jun").replace("jul","Jul").replace("aug","Aug").replace("sep","Sep").replace("oct","Oct").replace("nov","Nov").replace("dec","Dec");
                            text_time_inicio=  text_time_inicio.replace("a las","at");
                            text_time_fin=  text_time_fin.replace("a las","at");

                        }

                        if(idioma=="frances"){

                            text_time_inicio=  text_time_inicio.replace("Mon","Lun").replace("Tue","Mar").replace("Wed","Mer").replace("Thu","Jeu").replace("Fri","Ven").replace("Sat","Sam").replace("Sun","Dim");
                            text_time_fin=  text_time_fin.replace("Mon","Lun").replace("Tue","Mar").replace("Wed","Mer").replace("Thu","Jeu").replace("Fri","Ven").replace("Sat","Sam").replace("Sun","Dim");
                            text_time_inicio=  text_time_inicio.replace("jan","Jan").replace("feb","Fév").replace("mar","Mar").replace("apr","Avr").replace("may","Mai").replace("jun","Juin").replace("jul","Juil").replace("aug","Aoû").replace("sep","Sep").replace("oct","Oct").replace("nov","Nov").replace("dec","Déc");
                            text_time_fin=  text_time_fin.replace("jan","Jan").replace("feb","Fév").replace("mar","Mar").replace("apr","Avr").replace("may","Mai").replace("jun","Juin").replace("jul","Juil").replace("aug","Aoû").replace("sep","Sep").replace("oct","Oct").replace("nov","Nov").replace("dec","Déc");
                            text_time_inicio=  text_time_inicio.replace("a las","à");
                            text_time_fin=  text_time_fin.replace("a las","à");

                        }

                        if(idioma=="aleman"){

                            text_time_inicio=  text_time_inicio.replace("Mon","Mon").replace("Tue","Die").replace("Wed","Mit").replace("Thu","Don").replace("Fri","Fre").replace("Sat","Sam").replace("Sun","Son");
                            text_time_fin=  text_time_fin.replace("Mon","Mon").replace("Tue","Die").replace("Wed","Mit").replace("Thu","Don").replace("Fri","Fre").replace("Sat","Sam").replace("Sun","Son");
                            text_time_inicio=  text_time_inicio.replace("jan","Jan").replace("feb","Feb").replace("mar","Mär").replace("apr","Apr").replace("may","Mai").replace("jun","Jun").replace("jul","Jul").replace("aug","Aug").replace("sep","Sep").replace("oct","Okt").replace("nov","Nov").replace("dec","Dez");
                            text_time_fin=  text_time_fin.replace("jan","Jan").replace("feb","Feb").replace("mar","Mär").replace("apr","Apr").replace("may","Mai").replace("jun","Jun").replace("jul","Jul").replace("aug","Aug").replace("sep","Sep").replace("oct","Okt").replace("nov","Nov").replace("dec","Dez");
                            text_time_inicio=  text_time_inicio.replace("a las","um");
                            text_time_fin=  text_time_fin.replace("a las","um");

                        }



                        String video = jsonObject.optString("video").toString();

                        items.add(new ListviewItems_eventos(id,coordenadaX,coordenadaY,titulo,categoria,lugar,horario,precio,imagen,categoria_interno,time_fin,time_inicio,time_zone,web,text_time_fin,text_time_inicio,descripcion,video));






                    }
                } catch (JSONException e) {

                    error = "Error"+e.toString();
                }






            } catch (Exception e1) {
                error = "Error"+e1.toString();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The dialog is dismissed before the error check, so it closes on failure as well.
            pDialog.dismiss();
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }
            mItemList.clear();
            mItemList.addAll(items);


            //Create a new ListViewAdapter with context is this activity, itemList is list CustomListviewItem
            listViewAdapter = new ListViewAdapter_noticias(Screen_noticias.this, mItemList);

            //Set adapter for Gridview

            mGridView.setAdapter(listViewAdapter);



            listViewAdapter.notifyDataSetChanged();




        }


    }

    /**
     * Loads only the items of the selected category. It reads subcategoria_nombre_interno, which
     * onItemSelected sets before starting the task.
     */
    private class MyAsyncClass_cargar_lista_eventos_por_categoria extends AsyncTask<Void, Void, Void> {

        StringBuilder httpresponse_geometry_features;

        Context context;
        ProgressDialog pDialog;
        List<ListviewItems_eventos> items = new ArrayList<>();
        String error;

        public MyAsyncClass_cargar_lista_eventos_por_categoria(Context context){

            this.context=context;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            pDialog=new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();;
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {


            num_eventos = 0;


            try {






                // Here the category goes in layer and the language in geom, whereas the full-list
                // request puts the language in layer.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url+ "geojson_eventos_por_categoria_idioma?layer="+subcategoria_nombre_interno+"&gid="+days+"&geom="+idioma));
                String responseData = httpresponse_geometry_features.toString();
                responseData= responseData.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");// strip Python unicode prefixes

                try {

                    JSONObject jsonRootObject = new JSONObject(responseData);


                    JSONArray jsonArray = jsonRootObject.optJSONArray("features");



                    for(int i=0; i < jsonArray.length(); i++){



                        JSONObject row = jsonArray.getJSONObject(i);


                        // Each feature must carry properties; otherwise the JSONException ends
                        // parsing and the category list shows only the items read so far.
                        JSONObject jsonObject = row.getJSONObject("properties");

                        num_eventos = num_eventos + 1;

                        String id = jsonObject.optString("id").toString();
                        String coordenadaX = jsonObject.optString("st_x").toString();
                        String coordenadaY = jsonObject.optString("st_y").toString();
                        String titulo = jsonObject.optString("titulo").toString();

                        String categoria = jsonObject.optString("categoria").toString();
                        String lugar = jsonObject.optString("lugar").toString();
                        String horario = jsonObject.optString("horario").toString();
                        String precio = jsonObject.optString("precio").toString();
                        String imagen = jsonObject.optString("imagen").toString();
                        String categoria_interno = jsonObject.optString("categoria_interno").toString();
                        String time_fin = jsonObject.optString("time_fin_oferta").toString();
                        String time_inicio = jsonObject.optString("time_inicio_oferta").toString();
                        String text_time_fin = jsonObject.optString("text_time_fin_oferta").toString();
                        String text_time_inicio = jsonObject.optString("text_time_inicio_oferta").toString();
                        String time_zone = jsonObject.optString("time_zone").toString();
                        String web = jsonObject.optString("web").toString();
                        String descripcion = jsonObject.optString("descripcion").toString();





                        if(idioma=="castellano"){

                            text_time_inicio=  text_time_inicio.replace("Mon","Lun").replace("Tue","Mar").replace("Wed","Mié").replace("Thu","Jue").replace("Fri","Vie").replace("Sat","Sáb").replace("Sun","Dom");
                            text_time_fin=  text_time_fin.replace("Mon","Lun").replace("Tue","Mar").replace("Wed","Mié").replace("Thu","Jue").replace("Fri","Vie").replace("Sat","Sáb").replace("Sun","Dom");
                            text_time_inicio=  text_time_inicio.replace("jan","Ene").replace("feb","Feb").replace("mar","Mar").replace("apr","Abr").replace("may","May").replace("jun","Jun").replace("jul","Jul").replace("aug","Ago").replace("sep","Sep").replace("oct","Oct").replace("nov","Nov").replace("dec","Dic");
                            text_time_fin=  text_time_fin.replace("jan","Ene").replace("feb","Feb").replace("mar","Mar").replace("apr","Abr").replace("may","May").replace("jun","Jun").replace("jul","Jul").replace("aug","Ago").replace("sep","Sep").replace("oct","Oct").replace("nov","Nov").replace("dec","Dic");

                        }

                        if(idioma=="valencia"){

                            text_time_inicio=  text_time_inicio.replace("Mon","Dil").replace("Tue","Dimarts").replace("Wed","Dimecres").replace("Thu","Dij").replace("Fri","Div").replace("Sat","Dis").replace("Sun","Dom");
                            text_time_fin=  text_time_fin.replace("Mon","Dil").replace("Tue","Dimarts").replace("Wed","Dimecres").replace("Thu","Dij").replace("Fri","Div").replace("Sat","Dis").replace("Sun","Dom");
                            text_time_inicio=  text_time_inicio.replace("jan","Gen").replace("feb","Feb").replace("mar","Mar").replace("apr","Abr").replace("may","Mai").replace("jun","Jun").replace("jul","Jul").replace("aug","Ago").replace("sep","Set").replace("oct","Oct").replace("nov","Nov").replace("dec","Des");
                            text_time_fin=  text_time_fin.replace("jan","Gen").replace("feb","Feb").replace("mar","Mar").replace("apr","Abr").replace("may","Mai").replace("jun","Jun").replace("jul","Jul").replace("aug","Ago").replace("sep","Set").replace("oct","Oct").replace("nov","Nov").replace("dec","Des");
                            text_time_inicio=  text_time_inicio.replace("DiMarts","Dimarts");
                            text_time_fin=  text_time_fin.replace("DiMarts","Dimarts");
                            text_time_inicio=  text_time_inicio.replace("a las","a les");
                            text_time_fin=  text_time_fin.replace("a las","a les");

                        }


                        if(idioma=="ingles"){

                            text_time_inicio=  text_time_inicio.replace("jan","Jan").replace("feb","Feb").replace("mar","Mar").replace("apr","Apr").replace("may","May").replace("jun","Jun").replace("jul","Jul").replace("aug","Aug").replace("sep","Sep").replace("oct","Oct").replace("nov","Nov").replace("dec","Dec");
                            text_time_fin=  text_time_fin.replace("jan","Jan").replace("feb","Feb").replace("mar","Mar").replace("apr","Apr").replace("may","May").replace("jun","Jun").replace("jul","Jul").replace("aug","Aug").replace("sep","Sep").replace("oct","Oct").replace("nov","Nov").replace("dec","Dec");
                            text_time_inicio=  text_time_inicio.replace("a las","at");
                            text_time_fin=  text_time_fin.replace("a las","at");

                        }

                        if(idioma=="frances"){

                            text_time_inicio=  text_time_inicio.replace("Mon","Lun").replace("Tue","Mar").replace("Wed","Mer").replace("Thu","Jeu").replace("Fri","Ven").replace("Sat","Sam").replace("Sun","Dim");
                            text_time_fin=  text_time_fin.replace("Mon","Lun").replace("Tue","Mar").replace("Wed","Mer").replace("Thu","Jeu").replace("Fri","Ven").replace("Sat","Sam").replace("Sun","Dim");
                            text_time_inicio=  text_time_inicio.replace("jan","Jan").replace("feb","Fév").replace("mar","Mar").replace("apr","Avr").replace("may","Mai").replace("jun","Juin").replace("jul","Juil").replace("aug","Aoû").replace("sep","Sep").replace("oct","Oct").replace("nov","Nov").replace("dec","Déc");
                            text_time_fin=  text_time_fin.replace("jan","Jan").replace("feb","Fév").replace("mar","Mar").replace("apr","Avr").replace("may","Mai").replace("jun","Juin").replace("jul","Juil").replace("aug","Aoû").replace("sep","Sep").replace("oct","Oct").replace("nov","Nov").replace("dec","Déc");
                            text_time_inicio=  text_time_inicio.replace("a las","à");
                            text_time_fin=  text_time_fin.replace("a las","à");

                        }

                        if(idioma=="aleman"){

                            text_time_inicio=  text_time_inicio.replace("Mon","Mon").replace("Tue","Die").replace("Wed","Mit").replace("Thu","Don").replace("Fri","Fre").replace("Sat","Sam").replace("Sun","Son");
                            text_time_fin=  text_time_fin.replace("Mon","Mon").replace("Tue","Die").replace("Wed","Mit").replace("Thu","Don").replace("Fri","Fre").replace("Sat","Sam").replace("Sun","Son");
                            text_time_inicio=  text_time_inicio.replace("jan","Jan").replace("feb","Feb").replace("mar","Mär").replace("apr","Apr").replace("may","Mai").replace("jun","Jun").replace("jul","Jul").replace("aug","Aug").replace("sep","Sep").replace("oct","Okt").replace("nov","Nov").replace("dec","Dez");
                            text_time_fin=  text_time_fin.replace("jan","Jan").replace("feb","Feb").replace("mar","Mär").replace("apr","Apr").replace("may","Mai").replace("jun","Jun").replace("jul","Jul").replace("aug","Aug").replace("sep","Sep").replace("oct","Okt").replace("nov","Nov").replace("dec","Dez");
                            text_time_inicio=  text_time_inicio.replace("a las","um");
                            text_time_fin=  text_time_fin.replace("a las","um");

                        }



                        String video = jsonObject.optString("video").toString();

                        items.add(new ListviewItems_eventos(id,coordenadaX,coordenadaY,titulo,categoria,lugar,horario,precio,imagen,categoria_interno,time_fin,time_inicio,time_zone,web,text_time_fin,text_time_inicio,descripcion,video));






                    }
                } catch (JSONException e) {

                    error = "Error"+e.toString();
                }






            } catch (Exception e1) {
                error = "Error"+e1.toString();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            pDialog.dismiss();
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }
            // Every finished load replaces the grid in the same way, so switching categories shows
            // the result of the load that finishes last.
            mItemList.clear();
            mItemList.addAll(items);


            //Create a new ListViewAdapter with context is this activity, itemList is list CustomListviewItem
            listViewAdapter = new ListViewAdapter_noticias(Screen_noticias.this, mItemList);

            //Set adapter for Gridview

            mGridView.setAdapter(listViewAdapter);



            listViewAdapter.notifyDataSetChanged();




        }


    }

    /**
     * Downloads the share image named nombre_archivo with Picasso, saves it through
     * getLocalBitmapUri and opens the system chooser with the image as EXTRA_STREAM. A failed
     * download does nothing.
     */
    public void shareImage(String nombre_archivo,Context mcontext,String texto) {

        Picasso.get()

                .load("https://media.example/static_carnavalvinaros/img/eventos/compartir/"+nombre_archivo)

                .into(new Target() {

                    @Override

                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {

                        final Intent intent = new Intent(Intent.ACTION_SEND);

                        intent.setType("image/*");

                        intent.putExtra(Intent.EXTRA_STREAM,getLocalBitmapUri(bitmap,mcontext));

                        // Lets the receiving app read the FileProvider content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        startActivity(Intent.createChooser(intent, "Share Image"));

                    }

                    @Override

                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                    }

                    @Override

                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }

                });

    }

    /**
     * Writes the bitmap to a new file in the app's external Pictures directory and returns a
     * FileProvider content URI for it. Returns null when writing fails with an IOException.
     */
    public static Uri getLocalBitmapUri(Bitmap bmp,Context context) {

        Uri bmpUri = null;

        try {

            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            // The millisecond timestamp gives each share its own file name, so earlier files are
            // not overwritten.
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);

            // Quality is 80 out of 100.
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);

            out.close();

            // The authority is the package name plus ".fileprovider" and must match a provider
            // declared for this app. Otherwise getUriForFile throws IllegalArgumentException,
            // which this catch does not handle.
            bmpUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);

        } catch (IOException e) {

            e.printStackTrace();

        }

        return bmpUri;

    }


    @JavascriptInterface
    public void abrir_GoogleMaps(final String lat, final String lon, final String titulo) {
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse("geo:" + lon + "," + lat + "?q=" + lon + "," + lat+ "("+titulo+")"));
        startActivity(intent);
    }


    /**
     * Records a click on an event with the server while a spinner is shown. Failures are ignored,
     * and the spinner closes either way.
     */
    private class MyAsyncClass_click_evento extends AsyncTask<Void, Void, Void> {

        StringBuilder httpresponse_geometry_features;

        Context context;
        ProgressDialog pDialog;
        String id_click = id_evento;

        public MyAsyncClass_click_evento(Context context){

            this.context=context;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            pDialog=new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();;
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {

            try {


                // Sends id_evento as copied when the task was created. The response is not used.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "insertar_clicks/?gid=" + id_click + "&layer=seccion_menu_evento&namegps=evento"));
                String responseData = httpresponse_geometry_features.toString();



            } catch (Exception e1) {

            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            pDialog.dismiss();



        }


    }

    /**
     * Logs a directions click for id_evento, reads lat, lon and title back from the response and
     * then opens the map with them.
     */
    private class MyAsyncClass_click_evento_como_llegar extends AsyncTask<Void, Void, Void> {

        StringBuilder httpresponse_geometry_features;

        Context context;
        ProgressDialog pDialog;

        public MyAsyncClass_click_evento_como_llegar(Context context){

            this.context=context;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            pDialog=new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();;
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {



            try {


                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url+ "insertar_clicks/?gid="+id_evento+"&layer=evento_como_llegar&namegps=evento"));
                String responseData = httpresponse_geometry_features.toString();



                // The limit of 3 keeps commas inside the title: "0.40,40.36,Castillo, Papa Luna"
                // splits into 0.40, 40.36 and "Castillo, Papa Luna".
                String[] separar_usuario = responseData.split(",",3);




                // These fields are written in the background and read in onPostExecute. A short
                // response throws at the first missing index, so the fields before it are updated
                // and the later ones keep their previous values.
                lat = separar_usuario[0];
                lon = separar_usuario[1];
                titulo_evento = separar_usuario[2];



            } catch (Exception e1) {

            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Opens the map even when the request failed, using whatever the fields hold.
            abrir_GoogleMaps(lat,lon,titulo_evento);
            super.onPostExecute(result);

            pDialog.dismiss();



        }


    }

    /**
     * Logs an event web click. Unlike MyAsyncClass_click_evento, it reads id_evento when
     * doInBackground runs, not when the task is created.
     */
    private class MyAsyncClass_click_evento_web extends AsyncTask<Void, Void, Void> {

        StringBuilder httpresponse_geometry_features;

        Context context;
        ProgressDialog pDialog;

        public MyAsyncClass_click_evento_web(Context context){

            this.context=context;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            pDialog=new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();;
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {



            try {


                // The response is read into a string but not used; any failure is swallowed, and
                // the dialog still closes in onPostExecute.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url+ "insertar_clicks/?gid="+id_evento+"&layer=evento_web&namegps=evento"));
                String responseData = httpresponse_geometry_features.toString();






            } catch (Exception e1) {

            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            pDialog.dismiss();



        }


    }

    /**
     * Logs an event share click. The layer and namegps values are concatenated literals that give
     * the same URL shape as the other click tasks.
     */
    private class MyAsyncClass_click_evento_compartir extends AsyncTask<Void, Void, Void> {

        StringBuilder httpresponse_geometry_features;

        Context context;
        ProgressDialog pDialog;

        public MyAsyncClass_click_evento_compartir(Context context){

            this.context=context;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            pDialog=new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();;
        }


        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {



            try {


                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url+ "insertar_clicks/?gid="+id_evento+"&layer="+"evento_compartir"+"&namegps="+"evento"));
                String responseData = httpresponse_geometry_features.toString();






            } catch (Exception e1) {

            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            pDialog.dismiss();



        }


    }

    /**
     * Logs an event e-mail click for the current id_evento; the response and errors are ignored.
     */
    private class MyAsyncClass_click_evento_email extends AsyncTask<Void, Void, Void> {

        StringBuilder httpresponse_geometry_features;

        Context context;
        ProgressDialog pDialog;

        public MyAsyncClass_click_evento_email(Context context){

            this.context=context;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            pDialog=new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();;
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {



            try {


                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url+ "insertar_clicks/?gid="+id_evento+"&layer=evento_email&namegps=evento"));
                String responseData = httpresponse_geometry_features.toString();






            } catch (Exception e1) {

            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            pDialog.dismiss();



        }


    }

    /**
     * Logs a menu-section click without a dialog, since the caller starts the next activity
     * immediately.
     */
    private class MyAsyncClass_click_menu_seccion extends AsyncTask<Void, Void, Void> {

        StringBuilder httpresponse_geometry_features;

        Context context;
        ProgressDialog pDialog;
        /**
         * Copied at construction, so the section set just before execute() is the one sent, even
         * if seccion_click changes later.
         */
        String seccion = seccion_click;

        public MyAsyncClass_click_menu_seccion(Context context){

            this.context=context;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {

            try {


                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "insertar_clicks/?gid=" + seccion + "&layer=seccion_menu&namegps=menu"));
                String responseData = httpresponse_geometry_features.toString();



            } catch (Exception e1) {

            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }


    }

    /**
     * Fetches the details of banner id_banner in the current language and opens
     * Screen_empresa_detalles with them.
     */
    private class MyAsyncClass_click_banner_detalles extends AsyncTask<Void, Void, Void> {

        StringBuilder httpresponse_geometry_features;

        Context context;
        ProgressDialog pDialog;

        /**
         * Filled in the background from the response's features and read in onPostExecute. With an
         * empty features array they stay null, error stays null, and the screen opens with null
         * extras.
         */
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
        String error;


        public MyAsyncClass_click_banner_detalles(Context context){

            this.context=context;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            pDialog=new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();;
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {

            try {


                // id_banner is the value set by the latest successful banner refresh, or its
                // default.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url+"geojson_click_banner_idioma/?gid="+id_banner+"&layer="+idioma));
                String responseData = httpresponse_geometry_features.toString();
                responseData= responseData.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");// strip Python unicode prefixes


                try {

                    JSONObject jsonRootObject = new JSONObject(responseData);


                    JSONArray jsonArray = jsonRootObject.optJSONArray("features");



                    // Each feature overwrites the fields, so only the last one reaches the intent.
                    for(int i=0; i < jsonArray.length(); i++){



                        JSONObject row = jsonArray.getJSONObject(i);


                        JSONObject jsonObject = row.getJSONObject("properties");


                        id = jsonObject.optString("id").toString();
                        categoria = jsonObject.optString("categoria").toString();
                        String categoria_2 = jsonObject.optString("categoria_2").toString();
                        // A missing categoria_2 gives "" from optString, so "Hotel" stays just
                        // "Hotel".
                        if (!categoria_2.isEmpty()) categoria = categoria + ", " +categoria_2  ;
                        nombre_empresa = jsonObject.optString("nombre").toString();
                        telefono = jsonObject.optString("telefono").toString();
                        web = jsonObject.optString("web").toString();
                        imagen = jsonObject.optString("imagen").toString();
                        lat = jsonObject.optString("st_x").toString();
                        lon = jsonObject.optString("st_y").toString();
                        descripcion = jsonObject.optString("descripcion").toString();
                        direccion = jsonObject.optString("direccion").toString();
                        video_name_file = jsonObject.optString("video").toString();
                        slider_imagenes = jsonObject.optString("slider_imagenes").toString();
                        correo = jsonObject.optString("correo").toString();






                    }
                } catch (JSONException e) {

                    error = "Error"+e.toString();
                }






            } catch (Exception e1) {
                error = "Error"+e1.toString();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            pDialog.dismiss();
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }



            // Not started when the request or parsing failed. The keys are the contract with
            // Screen_empresa_detalles.
            Intent i = new Intent(Screen_noticias.this, Screen_empresa_detalles.class);
            i.putExtra("id_empresa",id);
            i.putExtra("categoria",categoria);
            i.putExtra("nombre_empresa",nombre_empresa);
            i.putExtra("telefono",telefono);
            i.putExtra("web",web);
            i.putExtra("imagen",imagen);
            i.putExtra("lat",lat);
            i.putExtra("lon",lon);
            i.putExtra("descripcion",descripcion);
            i.putExtra("direccion",direccion);
            i.putExtra("video_name_file",video_name_file);
            i.putExtra("slider_imagenes",slider_imagenes);
            i.putExtra("correo",correo);
            startActivity(i);


        }


    }

    /**
     * Called on the main thread from the runnable posted by the banner TimerTask; it starts one
     * refresh task per tick.
     */
    public void cambiar_imagen_banner(){

        new MyAsyncClass_cambiar_banner(this).execute();
    }

    /**
     * Asks the server which banner to show, stores its id, image and link, then loads the image
     * into the footer with Picasso.
     */
    private class MyAsyncClass_cambiar_banner extends AsyncTask<Void, Void, Void> {

        StringBuilder httpresponse_geometry_features;

        Context context;

        public MyAsyncClass_cambiar_banner(Context context){

            this.context=context;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {

            try {


                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url+"geojson_cambiar_banner"));
                String responseData = httpresponse_geometry_features.toString();


                // response format: id,image,web
                String[] separar_usuario = responseData.split(",",3);

                // Index 2 is read first, so a response with fewer than three parts throws before
                // any field changes and the previous banner is kept. The split limit of 3 keeps
                // commas in the link.
                web_banner =  separar_usuario[2] ;
                id_banner =  separar_usuario[0] ;
                imagen_banner =  separar_usuario[1] ;

                // A name without .jpg gets .png appended: "banner_a" becomes "banner_a.png", while
                // "banner_b.jpg" stays as it is.
                if(!imagen_banner.contains(".jpg")){

                    imagen_banner=imagen_banner+".png";

                }




            } catch (Exception e1) {

            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


            // Reloads the footer image on every tick from the current imagen_banner, even when the
            // request failed.
            Picasso.get()
                    .load("https://media.example/static_peniscola/img/banner/"+imagen_banner)
                    .into(img_banner_footer);




        }




    }


    @JavascriptInterface
    public void abrir_Web(String web) {
        // A null or empty address opens the default page instead.
        if (web==null || web.isEmpty()){
            web="https://social.example/club/";
        }
        // startActivity throws ActivityNotFoundException when no app can view the URI; it is not
        // caught here.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(web));
        startActivity(i);
    }


    /**
     * Only called on API 23 and above, where checkSelfPermission exists, which is why
     * hasPermission suppresses NewApi.
     */
    private boolean canCallPhone() {
        return(hasPermission(android.Manifest.permission.CALL_PHONE));
    }

    @SuppressLint("NewApi")
    private boolean hasPermission(String perm) {
        return(PackageManager.PERMISSION_GRANTED==checkSelfPermission(perm));
    }

    /**
     * Finishes without calling super, after the same timer cleanup as the back button.
     */
    @Override
    public void onBackPressed() {

        task_banner.cancel();
        handler.removeCallbacksAndMessages(null);

        finish();
    }


    /**
     * A new TimerTask is made on every resume because onPause cancels the previous one, and Timer
     * rejects a cancelled task with IllegalStateException.
     */
    @Override
    public void onResume() {
        super.onResume();
        task_banner = new TimerTask() {
            public void run() {

                // run() executes on the Timer thread. Posting to handler moves the refresh to the
                // main thread, where AsyncTask.execute must be called.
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

        // A delay of 0 and a period of 8000 ms give one refresh at once and then one every 8
        // seconds.
        timer.schedule(task_banner, 0, 8000); //It executes this every 8000 ms

    }

    /**
     * Stops refreshes while the screen is hidden. removeCallbacksAndMessages(null) also drops a
     * refresh that was posted but has not yet run; the Timer thread itself lives on until
     * onDestroy.
     */
    @Override

    public void onPause() {

        super.onPause();

        task_banner.cancel();
        handler.removeCallbacksAndMessages(null);

    }

    /**
     * Ends the Timer thread; the timer cannot schedule anything afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }


    /**
     * Sets the resources' locale from a language code and stores the code. en, fr, it, de and ja
     * map to Locale constants; es and any other code map to the device default. Strings read
     * through getResources() after this call use the new locale.
     */
    protected void switchLanguage(String language){


        Resources resources = getResources();

        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();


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

        resources.updateConfiguration(configuration, displayMetrics);
        // Writing the code back keeps the preference set even when the value came from a default.
        PreferenceUtil.commitString("language", language);

    }



}
