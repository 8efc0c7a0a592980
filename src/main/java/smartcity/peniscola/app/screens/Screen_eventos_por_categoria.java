/*
 * Shows the events of one category in a grid, loaded from the server and filtered by a date range
 * the user picks, with a rotating banner and an ad view in the footer. onCreate reads the category
 * from the launching intent, sets the language, wires the buttons and starts
 * MyAsyncClass_cargar_lista_eventos_por_categoria. Each loader parses a list of features in the
 * background, rewrites the date text for the chosen language, then on the UI thread refills the
 * shared mItemList, the title count and a new grid adapter. A grid tap copies the row into
 * activity fields, then click_item_listview reports the tap to the server and opens either the
 * detail screen or, for id "0", an options dialog. onResume starts a timer that posts a banner
 * refresh every 8 seconds, and onPause and the back paths stop it. The tasks share state through
 * activity fields (days, idioma, id_evento, lat, lon and the banner fields), so the order in which
 * those are written before a task starts matters.
 */
package smartcity.peniscola.app.screens;

import android.Manifest;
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
import android.widget.TextView;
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
import smartcity.peniscola.app.utils.ListViewAdapter_eventos;
import smartcity.peniscola.app.utils.ListviewItems_eventos;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

/**
 * Activity that is also an AdapterView item-selected listener: onItemSelected reloads the grid,
 * choosing between the all-events loader and the category loader from the selected label.
 */
public class Screen_eventos_por_categoria extends Activity implements AdapterView.OnItemSelectedListener {

  /**
   * Grid that shows mItemList through listViewAdapter. Every finished load gives it a freshly
   * built adapter.
   */
  private GridView mGridView;
    /**
     * One list instance is handed to every adapter this screen builds. The category and all-events
     * loaders clear and refill it on the UI thread instead of replacing it, so a grid tap always
     * reads the rows of the latest load through the current adapter.
     */
    private List<ListviewItems_eventos> mItemList = new ArrayList<ListviewItems_eventos>();
    /**
     * Replaced at the end of each load. The grid click listener looks up the tapped row through
     * it, so it must hold the adapter that wraps the rows currently on screen.
     */
    private ListViewAdapter_eventos listViewAdapter;
    /**
     * Values of the last tapped event. The grid listener writes them before click_item_listview
     * reads them. The directions task overwrites lat, lon and titulo_evento from its server reply
     * on a background thread.
     */
    private String id_evento, titulo_evento, categoria_evento, lat, lon, seccion_click, nombre_categoria,nombre_interno;
    private static boolean run = true;
    private ImageView imgbutton_back, imgbutton_menu_opciones;
    private TextView txt_title_eventos;
    private boolean entrar_desfiles = false;
    private AdView mAdView;
    private ImageView img_banner_footer;


    /**
     * Banner state used before the first banner reply arrives. MyAsyncClass_cambiar_banner
     * overwrites all three from the server, and id_banner is the value a banner tap sends when it
     * fetches the company details.
     */
    private String web_banner = "https://app.example/";
    private String id_banner = "1";
    private String imagen_banner = "16_02_2019.jpg";
    /**
     * Date filter sent as gid by every loader. The date dialog sets it from the chosen index, for
     * example index 2 gives "tomorrow". It starts as "cualquier_hora", which matches index 0, the
     * choice preselected in the dialog.
     */
    private String days = "cualquier_hora";
    private Random rand;
    /**
     * A no-argument Handler binds to the looper of the thread that creates the activity, which is
     * the main thread. The banner TimerTask posts through it so that AsyncTask.execute is called
     * on the UI thread rather than on the timer thread.
     */
    private final Handler handler = new Handler();;
    /**
     * Built anew in each onResume and cancelled in onPause and on both back paths. It is assigned
     * only in onResume, so those cancel calls depend on onResume having run first, which the
     * activity lifecycle ensures before the user can tap.
     */
    private TimerTask task_banner;
    /**
     * A single timer thread for the whole life of the activity. It is cancelled only in onDestroy,
     * and nothing can be scheduled on it after that.
     */
    private Timer timer = new Timer();
    private String random_img_banner_name;
    /**
     * Index 0 to 5 of the last date choice. It is passed back to the dialog each time it opens, so
     * reopening the dialog shows the current filter checked.
     */
    private int checkitem_menu_opciones = 0;
    /**
     * Holds one of the five words set in onCreate. Loaders send it to the server and compare it to
     * pick which date-text translation block runs. Any value outside the five leaves the date text
     * untranslated.
     */
    private String idioma = "castellano";

    /**
     * Copied from the tapped row by the grid listener and forwarded unchanged to the detail screen
     * by click_item_listview. The text_time fields already hold the loader's translated text.
     */
    private String time_inicio, time_fin, text_time_inicio, text_time_fin, categoria_interno;
    private String descripcion, imagen_evento;
    private String texto_share;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_eventos_por_categoria);

        //************************* BANNER ***********************************************/

        mAdView = (AdView) findViewById(R.id.adView);

        // The ad request is built and loaded before any event data is requested and does not
        // depend on it.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //********************************************************************************* IDIOMA

        PreferenceUtil.init(Screen_eventos_por_categoria.this);
        // switchLanguage applies the stored code (default "es") to the resources and writes the
        // code back through PreferenceUtil.commitString before the idioma checks below read it
        // again.
        switchLanguage(PreferenceUtil.getString("language", "es"));

        // The five checks run in order, and each one overwrites idioma when its code matches, so
        // the last match wins. A stored "fr" gives "frances". A stored code outside the five, such
        // as "it", leaves idioma at its initial "castellano".
        if (PreferenceUtil.getString("language", "es").equals("es")) {idioma="castellano";}

        // The code "ja" selects the word "valencia" here, while switchLanguage sets Locale.JAPAN
        // for the same code.
        if (PreferenceUtil.getString("language", "ja").equals("ja")) {idioma="valencia";}

        if (PreferenceUtil.getString("language", "en").equals("en")) {idioma="ingles";}

        if (PreferenceUtil.getString("language", "fr").equals("fr")) {idioma="frances";}

        if (PreferenceUtil.getString("language", "de").equals("de")) {idioma="aleman";}


        /********************************************* Get Intent values ****************************/

        Bundle extras = new Bundle();
        // getExtras returns null when the intent carries no extras, and the next line would then
        // throw. Callers must pass both "nombre_interno" and "nombre_categoria".
        extras = getIntent().getExtras();

        // nombre_interno is the layer sent to the category endpoint. nombre_categoria is used only
        // in the title text.
        nombre_interno = extras.getString("nombre_interno");


        nombre_categoria = extras.getString("nombre_categoria");

        mGridView = (GridView) findViewById(R.id.gridview);

        imgbutton_back = (ImageView)findViewById(R.id.imgbutton_back);
        // Cancels the banner TimerTask and drops any banner posts still waiting in the handler
        // before finishing, so no new banner fetch starts after the screen closes. onBackPressed
        // repeats the same three steps.
        imgbutton_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                task_banner.cancel();
                handler.removeCallbacksAndMessages(null);
                Screen_eventos_por_categoria.this.finish();
            }
        });

        // The first load runs with days "cualquier_hora" and the idioma chosen above, so the
        // language checks have to come before this call.
        MyAsyncClass_cargar_lista_eventos_por_categoria task_eventos = new MyAsyncClass_cargar_lista_eventos_por_categoria (Screen_eventos_por_categoria.this);
        task_eventos.execute();

        txt_title_eventos = (TextView) findViewById(R.id.txt_title_evento);
        // Shows the title before any data arrives. num_eventos starts at 0, so a category named
        // "Música" reads "Música: 0" until onPostExecute rewrites it with the real count, for
        // example "Música: 3".
        txt_title_eventos.setText(nombre_categoria + ": " + num_eventos);

        imgbutton_menu_opciones = (ImageView)findViewById(R.id.imgbutton_menu_opciones);
        imgbutton_menu_opciones.setClickable(true);
        imgbutton_menu_opciones.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {

                // Six labels, in the same order as the index checks in the click handler. Adding
                // an option needs both a label here and a matching days value there.
                String[] opciones_menu_opciones = {getResources().getString(R.string.fecha_1),getResources().getString(R.string.fecha_2),
                        getResources().getString(R.string.fecha_3),getResources().getString(R.string.fecha_4),
                        getResources().getString(R.string.fecha_5),getResources().getString(R.string.fecha_6)};

                new AlertDialog.Builder(Screen_eventos_por_categoria.this)
                        .setTitle(getResources().getString(R.string.seleccionar_hora))
                        .setSingleChoiceItems(opciones_menu_opciones, checkitem_menu_opciones, new DialogInterface.OnClickListener() {


                            public void onClick(DialogInterface dialog, int item) {

                                // Each tap on a choice starts a reload at once. OK and Cancel have
                                // no listeners and only close the dialog, so Cancel does not undo
                                // a choice already made.
                                checkitem_menu_opciones = item;
                                // Reset here, but the count shown in the title comes from
                                // items.size() in onPostExecute.
                                num_eventos = 0;

                                // Maps the index to the filter word: 0 "cualquier_hora", 1 "hoy",
                                // 2 "tomorrow", 3 "esta_semana", 4 "este_fin_semana", 5
                                // "proxima_semana". An index outside 0 to 5 leaves days unchanged.
                                if (checkitem_menu_opciones == 0) {
                                    days = "cualquier_hora";
                                }

                                if (checkitem_menu_opciones == 1) {
                                    days = "hoy";
                                }

                                if (checkitem_menu_opciones == 2) {
                                    days = "tomorrow";
                                }

                                if (checkitem_menu_opciones == 3) {
                                    days = "esta_semana";
                                }

                                if (checkitem_menu_opciones == 4) {
                                    days = "este_fin_semana";
                                }

                                if (checkitem_menu_opciones == 5) {
                                    days = "proxima_semana";
                                }

                                // Needs a new task per choice because an AsyncTask instance can
                                // execute only once. If the user picks twice in quick succession,
                                // both loads run and whichever finishes last fills the grid.
                                MyAsyncClass_cargar_lista_eventos_por_categoria task_eventos = new MyAsyncClass_cargar_lista_eventos_por_categoria (Screen_eventos_por_categoria.this);
                                task_eventos.execute();

                            }
                        })
                        .setPositiveButton("Ok", null)
                        .setNegativeButton("Cancel", null)
                        .show();

            }
        });


        // ************************************************ BANNER *********************************************
        img_banner_footer = (ImageView) findViewById(R.id.img_banner_footer);
        img_banner_footer.setClickable(true);
        // Opens the company details for the banner currently shown. It uses id_banner as last set
        // by the banner refresh, or its initial "1" before the first reply.
        img_banner_footer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

              MyAsyncClass_click_banner_detalles task_empresa = new MyAsyncClass_click_banner_detalles (Screen_eventos_por_categoria.this);
              task_empresa.execute();

            }
        });

        // position indexes the current adapter, which wraps mItemList, so it matches the row the
        // user sees.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(
                    AdapterView<?> parent, View view, int position, long id) {

                // These fields must be set before click_item_listview runs. The detail intent
                // reads lat, lon, categoria_evento, imagen_evento and the time and description
                // fields from the activity, and the click-tracking task copies id_evento from the
                // field when it is created.
                id_evento = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getId();
                lat = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getLat();
                lon = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getLon();
                titulo_evento = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getTitulo();
                categoria_evento = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getCategoria();
                categoria_interno = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getCategoriaInterno();
                imagen_evento = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getImagen();

                // These locals travel only as arguments to click_item_listview. The fields set
                // above are what the detail intent and the tracking task read.
                String lugar_evento = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getLugar();
                String horario_evento = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getHorario();
                String precio_evento = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getPrecio();
                String web_evento = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getWeb();
                String email_evento = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getLat();
                String imagen_evento = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getImagen();
                // Raw and text times are kept in fields for the detail screen. The text forms hold
                // the loader's already translated day, month and connecting words.
                time_inicio = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getTimeInicioOferta();
                time_fin = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getTimeFinOferta();
                text_time_inicio = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getTextTimeInicioOferta();
                text_time_fin = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getTextTimeFinOferta();
                descripcion = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getDescripcion();
                String video_name_file = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getVideo();

                // titulo_evento goes in as the second argument, which click_item_listview stores
                // in seccion_click and puts into the intent under "titulo_evento".
                click_item_listview (id_evento, titulo_evento, horario_evento, lugar_evento, precio_evento, web_evento, email_evento, imagen_evento, video_name_file);

            }

        });

    }//END onCreate

    /**
     * Set by onItemSelected from categorias_map_array. HashMap.get gives null for any label that
     * is not a key.
     */
    private String subcategoria_nombre_interno;
    private ArrayAdapter<String> dataAdapter;
    private List<String> list;
    /**
     * Label-to-value lookup used by onItemSelected. While it holds no entries, every lookup
     * returns null.
     */
    Map<String, String> categorias_map_array = new HashMap<String, String>();
    private List<String> categories = new ArrayList<String>();
    private String categoria;

    /**
     * Event count shown in the title. Loaders write it from background threads while parsing, then
     * set it on the UI thread to items.size(), and that later value is the one that reaches the
     * screen.
     */
    private int num_eventos = 0;


    /**
     * Loads the events of nombre_interno for the current days filter and idioma, builds one
     * ListviewItems_eventos per feature and replaces the grid contents. Each load needs a new
     * instance.
     */
    private class MyAsyncClass_cargar_lista_eventos_por_categoria extends AsyncTask<Void, Void, Void> {
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
        Context context;
        String error;
        /**
         * A per-task buffer filled off the UI thread. Only onPostExecute moves it into mItemList,
         * so the list behind the adapter is changed only on the UI thread.
         */
        List<ListviewItems_eventos> items = new ArrayList<ListviewItems_eventos>();

        public MyAsyncClass_cargar_lista_eventos_por_categoria(Context context) {
            this.context = context;
        }



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // With setCancelable(true) the back key only hides the spinner. The request keeps
            // running, and onPostExecute still updates the grid and calls dismiss, which does
            // nothing on a dialog that is no longer showing.
            pDialog = new ProgressDialog(this.context);

            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();

        }

        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... params) {

            // Items are collected in items. onPostExecute clears and refills the shared list on the
            // UI thread and hands it to each new adapter.
            num_eventos = 0;

            String responseString;

            try {
                // The values go into the query without encoding, so they must not contain "&", "="
                // or spaces. With nombre_interno "conciertos", days "hoy" and idioma "ingles", the
                // query is layer=conciertos&gid=hoy&geom=ingles.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_eventos_por_categoria_idioma?" + "layer=" + nombre_interno + "&gid=" + days + "&geom=" + idioma));

                responseString = httpresponse_geometry_features.toString();
                // Every "u'" in the body is shortened to "'" before parsing unless it follows a
                // letter, digit or underscore, so a word ending in u followed by an apostrophe
                // keeps its u.
                responseString = responseString.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                try {
                    // Android's org.json tokenizer accepts single-quoted names and strings, which
                    // is why the step above removes only the u prefix and keeps the quotes. For
                    // example {u'id': u'7'} parses as {'id': '7'}.
                    JSONObject json_feature_collection = new JSONObject(responseString);
                    JSONArray json_features = json_feature_collection.optJSONArray("features");
                    // optJSONArray returns null when "features" is missing. The null dereference
                    // then lands in the outer catch, so the grid shows an empty list, a count of
                    // 0 and the error.
                    for (int i = 0; i < json_features.length(); i++) {

                        JSONObject json_feature = json_features.getJSONObject(i);
                        // A feature without "properties" throws JSONException and ends the loop.
                        // Items parsed before it stay in items, so a partial list is shown.
                        JSONObject json_geometry = json_feature.getJSONObject("properties");

                        // The count shown is items.size(), set in onPostExecute.
                        num_eventos = num_eventos + 1;

                        // optString returns "" for a missing key, so an event without, for
                        // example, "precio" still becomes a row with an empty price.
                        String id = json_geometry.optString("id");
                        // st_x is stored as lat and st_y as lon. The banner details task uses the
                        // same pairing.
                        String lat = json_geometry.optString("st_x");
                        String lon = json_geometry.optString("st_y");
                        String titulo = json_geometry.optString("titulo");
                        String categoria_evento = json_geometry.optString("categoria");
                        String lugar = json_geometry.optString("lugar");
                        String horario = json_geometry.optString("horario");
                        String precio = json_geometry.optString("precio");
                        String imagen = json_geometry.optString("imagen");
                        String categoria_interno = json_geometry.optString("categoria_interno");
                        String time_fin_oferta = json_geometry.optString("time_fin_oferta");
                        String time_inicio_oferta = json_geometry.optString("time_inicio_oferta");
                        String text_time_fin_oferta = json_geometry.optString("text_time_fin_oferta");
                        String text_time_inicio_oferta = json_geometry.optString("text_time_inicio_oferta");
                        String time_zone = json_geometry.optString("time_zone");
                        String web = json_geometry.optString("web");
                        String descripcion = json_geometry.optString("descripcion");

                        // Day names are replaced before month names. The keys are case sensitive:
                        // days are capitalised and months are lower case, so the day output "Mar"
                        // is not touched by the "mar" step. "Fri 3 aug a las 21:00" becomes "Vie 3
                        // Ago a las 21:00", since this branch keeps "a las".
                        if (idioma=="castellano") {

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon", "Lun");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Tue", "Mar");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Wed", "Mié");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Thu", "Jue");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Fri", "Vie");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Sat", "Sáb");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Sun", "Dom");

                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon", "Lun");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Tue", "Mar");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Wed", "Mié");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Thu", "Jue");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Fri", "Vie");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Sat", "Sáb");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Sun", "Dom");

                            // "jun" runs before "jul", and no month output in this branch contains
                            // a later lower-case month key, so each month is rewritten exactly
                            // once.
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Ene");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("feb", "Feb");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("mar", "Mar");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("apr", "Abr");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("may", "May");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jun", "Jun");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jul", "Jul");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("aug", "Ago");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("sep", "Sep");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("oct", "Oct");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("nov", "Nov");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("dec", "Dic");

                            text_time_fin_oferta = text_time_fin_oferta.replace("jan", "Ene");
                            text_time_fin_oferta = text_time_fin_oferta.replace("feb", "Feb");
                            text_time_fin_oferta = text_time_fin_oferta.replace("mar", "Mar");
                            text_time_fin_oferta = text_time_fin_oferta.replace("apr", "Abr");
                            text_time_fin_oferta = text_time_fin_oferta.replace("may", "May");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jun", "Jun");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jul", "Jul");
                            text_time_fin_oferta = text_time_fin_oferta.replace("aug", "Ago");
                            text_time_fin_oferta = text_time_fin_oferta.replace("sep", "Sep");
                            text_time_fin_oferta = text_time_fin_oferta.replace("oct", "Oct");
                            text_time_fin_oferta = text_time_fin_oferta.replace("nov", "Nov");
                            text_time_fin_oferta = text_time_fin_oferta.replace("dec", "Dic");

                        }


                        // Same order as the Spanish branch, plus two repair steps at the end.
                        // Trace: "Tue 5 mar a las 20:00" becomes "Dimarts 5 mar …", the March step
                        // then gives "DiMarts 5 Mar …", and the repair steps give "Dimarts 5 Mar a
                        // les 20:00".
                        if (idioma == "valencia") {

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon", "Dil");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Tue", "Dimarts");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Wed", "Dimecres");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Thu", "Dij");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Fri", "Div");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Sat", "Dis");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Sun", "Dom");

                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon", "Dil");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Tue", "Dimarts");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Wed", "Dimecres");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Thu", "Dij");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Fri", "Div");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Sat", "Dis");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Sun", "Dom");


                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Gen");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("feb", "Feb");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("mar", "Mar");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("apr", "Abr");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("may", "Mai");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jun", "Jun");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jul", "Jul");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("aug", "Ago");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("sep", "Set");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("oct", "Oct");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("nov", "Nov");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("dec", "Des");

                            text_time_fin_oferta = text_time_fin_oferta.replace("jan", "Gen");
                            text_time_fin_oferta = text_time_fin_oferta.replace("feb", "Feb");
                            text_time_fin_oferta = text_time_fin_oferta.replace("mar", "Mar");
                            text_time_fin_oferta = text_time_fin_oferta.replace("apr", "Abr");
                            text_time_fin_oferta = text_time_fin_oferta.replace("may", "Mai");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jun", "Jun");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jul", "Jul");
                            text_time_fin_oferta = text_time_fin_oferta.replace("aug", "Ago");
                            text_time_fin_oferta = text_time_fin_oferta.replace("sep", "Set");
                            text_time_fin_oferta = text_time_fin_oferta.replace("oct", "Oct");
                            text_time_fin_oferta = text_time_fin_oferta.replace("nov", "Nov");
                            text_time_fin_oferta = text_time_fin_oferta.replace("dec", "Des");

                            // Undoes the effect of the March step on "Dimarts". It has to stay
                            // after the month replacements, since before them there is nothing to
                            // undo.
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("DiMarts", "Dimarts");
                            text_time_fin_oferta = text_time_fin_oferta.replace("DiMarts", "Dimarts");

                            // The connecting words are replaced last. Every branch except the
                            // Spanish one rewrites "a las".
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las", "a les");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las", "a les");

                        }

                        // Only months and "a las" change, and day keys such as "Sat" stay as they
                        // are. "Sat 1 dec a las 18:00" becomes "Sat 1 Dec at 18:00".
                        if (idioma == "ingles") {

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Jan");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("feb", "Feb");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("mar", "Mar");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("apr", "Apr");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("may", "May");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jun", "Jun");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jul", "Jul");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("aug", "Aug");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("sep", "Sep");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("oct", "Oct");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("nov", "Nov");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("dec", "Dec");

                            text_time_fin_oferta = text_time_fin_oferta.replace("jan", "Jan");
                            text_time_fin_oferta = text_time_fin_oferta.replace("feb", "Feb");
                            text_time_fin_oferta = text_time_fin_oferta.replace("mar", "Mar");
                            text_time_fin_oferta = text_time_fin_oferta.replace("apr", "Apr");
                            text_time_fin_oferta = text_time_fin_oferta.replace("may", "May");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jun", "Jun");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jul", "Jul");
                            text_time_fin_oferta = text_time_fin_oferta.replace("aug", "Aug");
                            text_time_fin_oferta = text_time_fin_oferta.replace("sep", "Sep");
                            text_time_fin_oferta = text_time_fin_oferta.replace("oct", "Oct");
                            text_time_fin_oferta = text_time_fin_oferta.replace("nov", "Nov");
                            text_time_fin_oferta = text_time_fin_oferta.replace("dec", "Dec");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las", "at");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las", "at");

                        }

                        // The longer French month forms cannot be hit by a later step: "jun" runs
                        // before "jul", and neither "Juin" nor "Juil" contains a lower-case key.
                        // "Wed 2 jul a las 19:30" becomes "Mer 2 Juil à 19:30".
                        if (idioma == "frances") {

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon", "Lun");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Tue", "Mar");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Wed", "Mer");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Thu", "Jeu");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Fri", "Ven");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Sat", "Sam");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Sun", "Dim");

                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon", "Lun");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Tue", "Mar");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Wed", "Mer");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Thu", "Jeu");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Fri", "Ven");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Sat", "Sam");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Sun", "Dim");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Jan");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("feb", "Fév");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("mar", "Mar");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("apr", "Avr");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("may", "Mai");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jun", "Juin");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jul", "Juil");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("aug", "Aoû");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("sep", "Sep");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("oct", "Oct");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("nov", "Nov");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("dec", "Déc");

                            text_time_fin_oferta = text_time_fin_oferta.replace("jan", "Jan");
                            text_time_fin_oferta = text_time_fin_oferta.replace("feb", "Fév");
                            text_time_fin_oferta = text_time_fin_oferta.replace("mar", "Mar");
                            text_time_fin_oferta = text_time_fin_oferta.replace("apr", "Avr");
                            text_time_fin_oferta = text_time_fin_oferta.replace("may", "Mai");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jun", "Juin");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jul", "Juil");
                            text_time_fin_oferta = text_time_fin_oferta.replace("aug", "Aoû");
                            text_time_fin_oferta = text_time_fin_oferta.replace("sep", "Sep");
                            text_time_fin_oferta = text_time_fin_oferta.replace("oct", "Oct");
                            text_time_fin_oferta = text_time_fin_oferta.replace("nov", "Nov");
                            text_time_fin_oferta = text_time_fin_oferta.replace("dec", "Déc");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las", "à");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las", "à");

                        }

                        // "Mon" maps to itself, so Monday text stays "Mon". "Thu 9 oct a las
                        // 22:00" becomes "Don 9 Okt um 22:00".
                        if (idioma == "aleman") {

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon", "Mon");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Tue", "Die");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Wed", "Mit");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Thu", "Don");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Fri", "Fre");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Sat", "Sam");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Sun", "Son");

                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon", "Mon");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Tue", "Die");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Wed", "Mit");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Thu", "Don");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Fri", "Fre");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Sat", "Sam");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Sun", "Son");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Jan");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("feb", "Feb");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("mar", "Mär");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("apr", "Apr");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("may", "Mai");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jun", "Jun");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jul", "Jul");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("aug", "Aug");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("sep", "Sep");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("oct", "Okt");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("nov", "Nov");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("dec", "Dez");

                            text_time_fin_oferta = text_time_fin_oferta.replace("jan", "Jan");
                            text_time_fin_oferta = text_time_fin_oferta.replace("feb", "Feb");
                            text_time_fin_oferta = text_time_fin_oferta.replace("mar", "Mär");
                            text_time_fin_oferta = text_time_fin_oferta.replace("apr", "Apr");
                            text_time_fin_oferta = text_time_fin_oferta.replace("may", "Mai");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jun", "Jun");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jul", "Jul");
                            text_time_fin_oferta = text_time_fin_oferta.replace("aug", "Aug");
                            text_time_fin_oferta = text_time_fin_oferta.replace("sep", "Sep");
                            text_time_fin_oferta = text_time_fin_oferta.replace("oct", "Okt");
                            text_time_fin_oferta = text_time_fin_oferta.replace("nov", "Nov");
                            text_time_fin_oferta = text_time_fin_oferta.replace("dec", "Dez");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las", "um");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las", "um");
                        }

                        // Read after the translation blocks. The constructor call below passes the
                        // fin values before the inicio values, for both the raw and the text pair,
                        // and that order has to be kept when editing the call.
                        String video = json_geometry.optString("video");

                        ListviewItems_eventos list_items = new ListviewItems_eventos(id, lat, lon, titulo, categoria_evento, lugar, horario, precio, imagen, categoria_interno, time_fin_oferta, time_inicio_oferta, time_zone, web, text_time_fin_oferta, text_time_inicio_oferta, descripcion, video);
                        items.add(list_items);
                    }
                } catch (JSONException je) {
                    // Only JSON errors reach this branch. Network and other failures fall into the
                    // outer catch, which records them too.
                    error = "Error" + je.toString();
                }

            } catch (Exception e) {
                // Network errors, a missing "features" array and other runtime failures land here.
                // items keeps whatever was added before the failure.
                error = "Error" + e.toString();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // items was filled on the background thread. AsyncTask makes those writes visible
            // here on the UI thread, where mItemList and num_eventos are set from it.
            pDialog.dismiss();
            // The error is shown, but the grid is still refreshed afterwards, so a failure before
            // the first feature leaves an empty grid and a count of 0.
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }
            // Cleared and refilled rather than replaced, so the list object handed to every
            // adapter stays the same one.
            mItemList.clear();
            mItemList.addAll(items);
            num_eventos = items.size();
            txt_title_eventos.setText(nombre_categoria + ": " + num_eventos);

            // A new adapter per load, built over the same mItemList. The grid listener reads rows
            // from whichever adapter is current.
            listViewAdapter = new ListViewAdapter_eventos(Screen_eventos_por_categoria.this, mItemList);
            mGridView.setAdapter(listViewAdapter);
            listViewAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Reloads from an AdapterView selection. The label equal to R.string.todas_comparsas loads
     * every category through the all-events loader, and any other label reloads the current
     * nombre_interno. num_eventos is zeroed, but the count shown is set when the load finishes.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // The item's toString is the label used both as the map key and in the comparison below.
        categoria = parent.getItemAtPosition(position).toString();

        subcategoria_nombre_interno= categorias_map_array.get(categoria);
        num_eventos = 0;



        // Compared by text with equals against the label from the current resources, so the match
        // follows the language chosen in switchLanguage.
        if (categoria.equals(getResources().getString(R.string.todas_comparsas))){

            MyAsyncClass_cargar_lista_eventos_todos task_eventos2 = new MyAsyncClass_cargar_lista_eventos_todos (Screen_eventos_por_categoria.this);
            task_eventos2.execute();

        } else {

            MyAsyncClass_cargar_lista_eventos_por_categoria task_eventos = new MyAsyncClass_cargar_lista_eventos_por_categoria(Screen_eventos_por_categoria.this);
            task_eventos.execute();

        }

    }


    /**
     * Handles a tap on an event. It always starts the click-tracking task first, including for id
     * "0". Id "0" opens a dialog with a call option, three mail requests and cancel. Any other id
     * opens Screen_eventos_detalles with the arguments plus the fields the grid listener filled
     * just before.
     */
    public void click_item_listview (String id_evento, String seccion_click, String seccion_click_horario, String seccion_click_lugar, String seccion_click_precio, String seccion_click_web, String email, String seccion_click_img, String video)
    {
        // Keeps the tapped title in a field.
        this.seccion_click = seccion_click;


        // The task copies id_evento from the field when it is constructed, so the field has to be
        // set before this call, which the grid listener does.
        MyAsyncClass_click_evento task_participantes2 = new MyAsyncClass_click_evento(Screen_eventos_por_categoria.this);
        task_participantes2.execute();

        // An id of "0" takes the dialog branch instead of the detail screen.
        if (id_evento.equals("0")) {

            // Three labels are fixed strings and two come from resources. The click handler finds
            // the choice by comparing the entry with these same values, so changing a label here
            // means changing its comparison too.
            final String[] opciones_click_anuncio_evento = {getResources().getString(R.string.llamar), "Nueva empresa", "Nueva oferta", "Nuevo evento", getResources().getString(R.string.seccion_cancelar)};

            AlertDialog.Builder builder = new AlertDialog.Builder(Screen_eventos_por_categoria.this);
            builder.setTitle(getResources().getString(R.string.seleccionar_opcion));
            builder.setItems(opciones_click_anuncio_evento, new DialogInterface.OnClickListener() {
                @Override
                @SuppressLint ("NewApi")
                public void onClick(DialogInterface dialog, int which) {
                    // The 'which' argument contains the index position
                    // of the selected item
                    if (opciones_click_anuncio_evento[which] == getResources().getString(R.string.llamar)) {

                        // Above API 22, CALL_PHONE is a runtime permission. Without it, the system
                        // prompt is shown and no call is started on this tap, so the user must
                        // pick the option again once it is granted. At API 22 and below, the
                        // install-time grant is enough.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

                            if (!canCallPhone()) {

                                requestPermissions(CALL_PHONE_PERMS, CALL_PHONE_REQUEST);

                            } else {

                                Intent callIntent = new Intent(Intent.ACTION_CALL);
                                // The number dialled is whatever arrives as seccion_click_web,
                                // prefixed with "tel:".
                                callIntent.setData(Uri.parse("tel:" + seccion_click_web));
                                startActivity(callIntent);

                            }

                        } else {

                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + seccion_click_web));
                            startActivity(callIntent);

                        }
                    }

                    if (opciones_click_anuncio_evento[which] == "Nueva empresa") {

                        String subject = getResources().getString(R.string.email_subject_nueva_empresa);
                        String body = getResources().getString(R.string.email_body_nueva_empresa);
                        // Subject and body are percent-encoded with Uri.encode, so a subject such
                        // as "Alta empresa" becomes "Alta%20empresa". The address part goes in as
                        // given.
                        String uriText = "mailto:" + email + "?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(body);
                        Intent intent_mail = new Intent(Intent.ACTION_SENDTO);
                        intent_mail.setData(Uri.parse(uriText));
                        // ACTION_SENDTO throws ActivityNotFoundException when no app handles
                        // mailto. The exception is caught, and the tap then does nothing.
                        try {
                            startActivity(intent_mail);
                        } catch (ActivityNotFoundException e) {

                        }

                    }

                    // Same mail flow as above, with the offer subject and body.
                    if (opciones_click_anuncio_evento[which] == "Nueva oferta") {

                        String subject = getResources().getString(R.string.email_subject_nueva_oferta);
                        String body = getResources().getString(R.string.email_body_nueva_oferta);
                        String uriText = "mailto:" + email + "?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(body);
                        Intent intent_mail = new Intent(Intent.ACTION_SENDTO);
                        intent_mail.setData(Uri.parse(uriText));
                        try {
                            startActivity(intent_mail);
                        } catch (ActivityNotFoundException e) {

                        }

                    }

                    // Same mail flow as above, with the event subject and body.
                    if (opciones_click_anuncio_evento[which] == "Nuevo evento") {

                        String subject = getResources().getString(R.string.email_subject_nuevo_evento);
                        String body = getResources().getString(R.string.email_body_nuevo_evento);
                        String uriText = "mailto:" + email + "?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(body);
                        Intent intent_mail = new Intent(Intent.ACTION_SENDTO);
                        intent_mail.setData(Uri.parse(uriText));
                        try {
                            startActivity(intent_mail);
                        } catch (ActivityNotFoundException e) {

                        }

                    }

                    String itemClicked = opciones_click_anuncio_evento[which];

                    // The cancel entry needs no action, because setItems closes the dialog after
                    // any choice.
                    if (itemClicked == getResources().getString(R.string.seccion_cancelar)) {

                    }

                }
            });
            builder.show();


        } else {

            // The detail intent mixes arguments (horario, lugar, precio, web, video) with activity
            // fields (imagen_evento, lat, lon, categoria_evento, the times, descripcion,
            // categoria_interno), all set by the grid listener just before this call.
            Intent intent = new Intent(this, Screen_eventos_detalles.class);


            intent.putExtra("id_evento", id_evento);
            intent.putExtra("titulo_evento", seccion_click);
            intent.putExtra("horario_evento", seccion_click_horario);
            intent.putExtra("lugar_evento", seccion_click_lugar);
            intent.putExtra("precio_evento", seccion_click_precio);
            // Uses the field imagen_evento rather than the seccion_click_img argument. The grid
            // listener reads both from the same row.
            intent.putExtra("imagen_evento", imagen_evento);
            intent.putExtra("lat", this.lat);
            intent.putExtra("lon", this.lon);
            intent.putExtra("web", seccion_click_web);
            intent.putExtra("categoria_evento", categoria_evento);

            intent.putExtra("time_inicio", time_inicio);
            intent.putExtra("time_fin", time_fin);
            intent.putExtra("text_time_inicio", text_time_inicio);
            intent.putExtra("text_time_fin", text_time_fin);
            intent.putExtra("descripcion", descripcion);
            intent.putExtra("video_name_file", video);
            intent.putExtra("categoria_interno", categoria_interno);

            startActivity(intent);

        }


    }

    /**
     * Reports a share action with layer evento_compartir. Unlike MyAsyncClass_click_evento, it
     * reads id_evento when the request runs, not when the task is built, so a tap that lands
     * before the request starts changes the id sent.
     */
    private class MyAsyncClass_click_evento_compartir extends AsyncTask<Void, Void, Void> {
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
        Context context;

        public MyAsyncClass_click_evento_compartir(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(this.context);

            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();

        }

        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... params) {

            try {

                // The reply is read only to complete the request. Any failure is swallowed, and
                // afterwards only the spinner is dismissed.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "insertar_clicks/?gid=" + id_evento + "&layer=evento_compartir" + "&namegps=evento"));
                httpresponse_geometry_features.toString();

            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
        }
    }

    public void shareImage(String url,final Context context, final String content) {
        Picasso.get().load("https://server.example/static_peniscola/img/eventos/compartir/" + url).into(new Target() {
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {}
            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {}

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("image/*");
                // getLocalBitmapUri writes the bitmap to a file and returns a content URI, and the
                // read-grant flag lets the receiving app open it. If writing fails, the extra is
                // null and the chooser still opens.
                i.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(bitmap , context));
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(i, "Share Image"));
            }
        });
    }


    /**
     * Saves the bitmap in the app's external Pictures folder under a name built from the current
     * time in milliseconds, so each call creates a new file, and nothing here deletes them.
     * Returns null when an IOException occurs.
     */
    public static Uri getLocalBitmapUri(Bitmap bmp, Context context) {
        Uri bmpUri = null;
        try {
            // Installs a VM policy built with no detections enabled, replacing any VM policy set
            // earlier for the whole process.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            File file =  new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // Compressed at quality 80 out of 100 into the open stream. The stream is closed
            // before the URI is built, so the file is complete when it is shared.
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            // The authority must match a FileProvider declared in the manifest whose paths cover
            // this folder. Otherwise getUriForFile throws IllegalArgumentException, which this
            // IOException catch does not handle.
            bmpUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * Reports a tap on an event with layer seccion_menu_evento, using the id copied at
     * construction. The server reply is ignored and errors are swallowed. The spinner stays up
     * until the request ends.
     */
    private class MyAsyncClass_click_evento extends AsyncTask<Void, Void, Void> {
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
        Context context;
        String id_evento_click = id_evento;

        public MyAsyncClass_click_evento(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(this.context);

            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();

        }

        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... params) {

            try {

                // Uses the id_evento copied when the task was created, so it reports the tapped
                // event even if a later tap changes the field.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "insertar_clicks/?gid=" + id_evento_click + "&layer=seccion_menu_evento" + "&namegps=evento"));
                httpresponse_geometry_features.toString();

            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();

        }
    }


    // Opens the map app at the given point; the first argument is st_x, the second st_y
    @JavascriptInterface public void abrir_GoogleMaps (String event_lon, String event_lat, String titulo) {

        // Builds a geo URI with the point as both the centre and a labelled query. Called as
        // ("1.5", "2.5", "Plaza"), it opens "geo:2.5,1.5?q=2.5,1.5(Plaza)". The
        // JavascriptInterface annotation exposes the method to page scripts only when an instance
        // is registered with addJavascriptInterface.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:" + event_lat + "," + event_lon + "?q=" +  event_lat + "," + event_lon + "("+ titulo +")")));

    }

    /**
     * Starts one banner refresh. It is reached through the handler post in onResume, so execute
     * runs on the main thread as AsyncTask requires.
     */
    public void cambiar_imagen_banner() {

        MyAsyncClass_cambiar_banner task_eventos = new MyAsyncClass_cambiar_banner (Screen_eventos_por_categoria.this);
        task_eventos.execute();

    }

    /**
     * Fetches the next banner, stores its id, image name and web address in the activity fields,
     * then loads the image into the footer with Picasso.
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

        @Override
        @SuppressLint ("NewApi")
        protected Void doInBackground(Void... params) {

            try {

                // A failed request leaves the response null. The null check below then skips
                // parsing, and the previous banner values are kept.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_cambiar_banner"));

            } catch (Exception e) {

            }


            String responseString;

            if (httpresponse_geometry_features != null) {

                try {

                    // Response format: id,image,web
                    responseString= httpresponse_geometry_features.toString();
                    String[] part = responseString.split(",", 3);

                    // part[2] is read first, so a two-part reply such as "7,promo" fails before
                    // any field changes, and the ".png" step below is skipped.
                    web_banner = part[2];
                    id_banner = part[0];
                    imagen_banner = part[1];

                    // Names without ".jpg" get ".png" appended: "promo" becomes "promo.png", while
                    // "promo.jpg" is kept as it is.
                    if (imagen_banner.contains(".jpg") == false) {

                        imagen_banner = imagen_banner + ".png";

                    }

                } catch (Exception e) {


                }

            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Runs even when the fetch failed, in which case it reloads the last known image name,
            // initially the default one.
            Picasso.get().load("https://server.example/static_peniscola/img/banner/" + imagen_banner).into(img_banner_footer);

        }
    }

    /**
     * Fetches the company behind the current banner (id_banner, in the idioma language) and opens
     * Screen_empresa_detalles with it. With several features, the last one's values win. With
     * none, the fields stay null and the screen still opens with null extras.
     */
    private class MyAsyncClass_click_banner_detalles extends AsyncTask<Void, Void, Void> {
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
        Context context;
        String id, categoria, nombre_empresa, telefono, web, imagen, lat, lon, descripcion, direccion, video_name_file, slider_imagenes, correo;
        String error;

        public MyAsyncClass_click_banner_detalles(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(this.context);

            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();

        }

        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... params) {

            String responseString = null;

            try {

                // Reads id_banner when the request runs, so a banner refresh that finishes in
                // between changes which company is fetched.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_click_banner_idioma/?gid=" + id_banner + "&layer=" + idioma));

                responseString = httpresponse_geometry_features.toString();
                // The same prefix strip as in the list loaders: {u'nombre': u'Bar'} becomes
                // {'nombre': 'Bar'}.
                responseString = responseString.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                try {
                    JSONObject json_feature_collection = null;
                    json_feature_collection = new JSONObject(responseString);
                    JSONArray json_features = json_feature_collection.optJSONArray("features");
                    // A missing "features" array makes length() throw. The outer catch records the
                    // error, and the toast then replaces the company screen.
                    for (int i = 0; i < json_features.length(); i++) {

                        JSONObject json_feature = json_features.getJSONObject(i);
                        JSONObject json_geometry = json_feature.getJSONObject("properties");

                        id = json_geometry.optString("id");
                        categoria = json_geometry.optString("categoria");
                        String categoria_2 = json_geometry.optString("categoria_2");

                        // Joined with ", ". When "categoria_2" is missing optString gives "", so
                        // "Bar" stays just "Bar".
                        if (!categoria_2.isEmpty()) categoria = categoria + ", " + categoria_2;

                        nombre_empresa = json_geometry.optString("nombre");
                        telefono = json_geometry.optString("telefono");
                        web = json_geometry.optString("web");
                        imagen = json_geometry.optString("imagen");
                        // st_x and st_y are passed on as lat and lon, the same pairing the event
                        // loaders use.
                        lat = json_geometry.optString("st_x");
                        lon = json_geometry.optString("st_y");
                        descripcion = json_geometry.optString("descripcion");
                        direccion = json_geometry.optString("direccion");
                        video_name_file = json_geometry.optString("video");
                        slider_imagenes = json_geometry.optString("slider_imagenes");
                        correo = json_geometry.optString("correo");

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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();

            // After a failed request or parse the error is shown instead of the company screen.
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(Screen_eventos_por_categoria.this, Screen_empresa_detalles.class);
            intent.putExtra("id_empresa", id);
            // categoria already holds both categories joined when categoria_2 is present, for
            // example "Bar, Restaurante".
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
     * Same parsing and translation as the category loader, but the URL carries no nombre_interno:
     * only days as gid and idioma as layer. The title still shows nombre_categoria with the new
     * count.
     */
    private class MyAsyncClass_cargar_lista_eventos_todos extends AsyncTask<Void, Void, Void> {
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
        Context context;
        String error;
        List<ListviewItems_eventos> items = new ArrayList<ListviewItems_eventos>();

        public MyAsyncClass_cargar_lista_eventos_todos(Context context) {
            this.context = context;
        }



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(this.context);

            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();

        }

        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... params) {

            num_eventos = 0;

            String responseString;

            try {
                // With days "hoy" and idioma "frances", the path is
                // geojson_eventos_idioma/?gid=hoy&layer=frances. Here layer carries the language,
                // not a category.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_eventos_idioma/?gid=" + days  +  "&layer="+idioma));

                responseString = httpresponse_geometry_features.toString();
                // Same strip as in the category loader: {u'titulo': u'Fiesta'} becomes {'titulo':
                // 'Fiesta'}.
                responseString = responseString.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                try {
                    JSONObject json_feature_collection = new JSONObject(responseString);
                    JSONArray json_features = json_feature_collection.optJSONArray("features");
                    for (int i = 0; i < json_features.length(); i++) {

                        JSONObject json_feature = json_features.getJSONObject(i);
                        JSONObject json_geometry = json_feature.getJSONObject("properties");

                        num_eventos = num_eventos + 1;

                        String id = json_geometry.optString("id");
                        String lat = json_geometry.optString("st_x");
                        String lon = json_geometry.optString("st_y");
                        String titulo = json_geometry.optString("titulo");
                        String categoria = json_geometry.optString("categoria");
                        String lugar = json_geometry.optString("lugar");
                        String horario = json_geometry.optString("horario");
                        String precio = json_geometry.optString("precio");
                        String imagen = json_geometry.optString("imagen");
                        String categoria_interno = json_geometry.optString("categoria_interno");
                        String time_fin_oferta = json_geometry.optString("time_fin_oferta");
                        String time_inicio_oferta = json_geometry.optString("time_inicio_oferta");
                        String text_time_fin_oferta = json_geometry.optString("text_time_fin_oferta");
                        String text_time_inicio_oferta = json_geometry.optString("text_time_inicio_oferta");
                        String time_zone = json_geometry.optString("time_zone");
                        String web = json_geometry.optString("web");
                        String descripcion = json_geometry.optString("descripcion");


                        // Same translation blocks as the category loader. A change to one copy has
                        // to be made in every loader, or the date texts differ between lists.
                        if (idioma=="castellano") {

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon", "Lun");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Tue", "Mar");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Wed", "Mié");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Thu", "Jue");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Fri", "Vie");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Sat", "Sáb");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Sun", "Dom");

                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon", "Lun");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Tue", "Mar");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Wed", "Mié");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Thu", "Jue");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Fri", "Vie");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Sat", "Sáb");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Sun", "Dom");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Ene");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("feb", "Feb");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("mar", "Mar");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("apr", "Abr");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("may", "May");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jun", "Jun");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jul", "Jul");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("aug", "Ago");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("sep", "Sep");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("oct", "Oct");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("nov", "Nov");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("dec", "Dic");

                            text_time_fin_oferta = text_time_fin_oferta.replace("jan", "Ene");
                            text_time_fin_oferta = text_time_fin_oferta.replace("feb", "Feb");
                            text_time_fin_oferta = text_time_fin_oferta.replace("mar", "Mar");
                            text_time_fin_oferta = text_time_fin_oferta.replace("apr", "Abr");
                            text_time_fin_oferta = text_time_fin_oferta.replace("may", "May");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jun", "Jun");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jul", "Jul");
                            text_time_fin_oferta = text_time_fin_oferta.replace("aug", "Ago");
                            text_time_fin_oferta = text_time_fin_oferta.replace("sep", "Sep");
                            text_time_fin_oferta = text_time_fin_oferta.replace("oct", "Oct");
                            text_time_fin_oferta = text_time_fin_oferta.replace("nov", "Nov");
                            text_time_fin_oferta = text_time_fin_oferta.replace("dec", "Dic");

                        }


                        // As in the category loader, the "DiMarts" repair step has to follow the
                        // March replacement that produces it.
                        if (idioma == "valencia") {

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon", "Dil");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Tue", "Dimarts");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Wed", "Dimecres");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Thu", "Dij");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Fri", "Div");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Sat", "Dis");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Sun", "Dom");

                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon", "Dil");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Tue", "Dimarts");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Wed", "Dimecres");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Thu", "Dij");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Fri", "Div");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Sat", "Dis");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Sun", "Dom");


                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Gen");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("feb", "Feb");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("mar", "Mar");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("apr", "Abr");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("may", "Mai");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jun", "Jun");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jul", "Jul");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("aug", "Ago");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("sep", "Set");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("oct", "Oct");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("nov", "Nov");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("dec", "Des");

                            text_time_fin_oferta = text_time_fin_oferta.replace("jan", "Gen");
                            text_time_fin_oferta = text_time_fin_oferta.replace("feb", "Feb");
                            text_time_fin_oferta = text_time_fin_oferta.replace("mar", "Mar");
                            text_time_fin_oferta = text_time_fin_oferta.replace("apr", "Abr");
                            text_time_fin_oferta = text_time_fin_oferta.replace("may", "Mai");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jun", "Jun");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jul", "Jul");
                            text_time_fin_oferta = text_time_fin_oferta.replace("aug", "Ago");
                            text_time_fin_oferta = text_time_fin_oferta.replace("sep", "Set");
                            text_time_fin_oferta = text_time_fin_oferta.replace("oct", "Oct");
                            text_time_fin_oferta = text_time_fin_oferta.replace("nov", "Nov");
                            text_time_fin_oferta = text_time_fin_oferta.replace("dec", "Des");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("DiMarts", "Dimarts");
                            text_time_fin_oferta = text_time_fin_oferta.replace("DiMarts", "Dimarts");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las", "a les");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las", "a les");

                        }

                        if (idioma == "ingles") {

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Jan");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("feb", "Feb");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("mar", "Mar");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("apr", "Apr");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("may", "May");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jun", "Jun");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jul", "Jul");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("aug", "Aug");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("sep", "Sep");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("oct", "Oct");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("nov", "Nov");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("dec", "Dec");

                            text_time_fin_oferta = text_time_fin_oferta.replace("jan", "Jan");
                            text_time_fin_oferta = text_time_fin_oferta.replace("feb", "Feb");
                            text_time_fin_oferta = text_time_fin_oferta.replace("mar", "Mar");
                            text_time_fin_oferta = text_time_fin_oferta.replace("apr", "Apr");
                            text_time_fin_oferta = text_time_fin_oferta.replace("may", "May");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jun", "Jun");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jul", "Jul");
                            text_time_fin_oferta = text_time_fin_oferta.replace("aug", "Aug");
                            text_time_fin_oferta = text_time_fin_oferta.replace("sep", "Sep");
                            text_time_fin_oferta = text_time_fin_oferta.replace("oct", "Oct");
                            text_time_fin_oferta = text_time_fin_oferta.replace("nov", "Nov");
                            text_time_fin_oferta = text_time_fin_oferta.replace("dec", "Dec");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las", "at");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las", "at");

                        }

                        if (idioma == "frances") {

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon", "Lun");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Tue", "Mar");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Wed", "Mer");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Thu", "Jeu");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Fri", "Ven");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Sat", "Sam");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Sun", "Dim");

                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon", "Lun");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Tue", "Mar");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Wed", "Mer");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Thu", "Jeu");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Fri", "Ven");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Sat", "Sam");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Sun", "Dim");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Jan");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("feb", "Fév");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("mar", "Mar");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("apr", "Avr");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("may", "Mai");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jun", "Juin");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jul", "Juil");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("aug", "Aoû");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("sep", "Sep");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("oct", "Oct");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("nov", "Nov");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("dec", "Déc");

                            text_time_fin_oferta = text_time_fin_oferta.replace("jan", "Jan");
                            text_time_fin_oferta = text_time_fin_oferta.replace("feb", "Fév");
                            text_time_fin_oferta = text_time_fin_oferta.replace("mar", "Mar");
                            text_time_fin_oferta = text_time_fin_oferta.replace("apr", "Avr");
                            text_time_fin_oferta = text_time_fin_oferta.replace("may", "Mai");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jun", "Juin");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jul", "Juil");
                            text_time_fin_oferta = text_time_fin_oferta.replace("aug", "Aoû");
                            text_time_fin_oferta = text_time_fin_oferta.replace("sep", "Sep");
                            text_time_fin_oferta = text_time_fin_oferta.replace("oct", "Oct");
                            text_time_fin_oferta = text_time_fin_oferta.replace("nov", "Nov");
                            text_time_fin_oferta = text_time_fin_oferta.replace("dec", "Déc");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las", "à");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las", "à");

                        }

                        if (idioma == "aleman") {

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon", "Mon");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Tue", "Die");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Wed", "Mit");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Thu", "Don");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Fri", "Fre");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Sat", "Sam");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Sun", "Son");

                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon", "Mon");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Tue", "Die");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Wed", "Mit");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Thu", "Don");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Fri", "Fre");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Sat", "Sam");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Sun", "Son");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Jan");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("feb", "Feb");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("mar", "Mär");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("apr", "Apr");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("may", "Mai");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jun", "Jun");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jul", "Jul");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("aug", "Aug");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("sep", "Sep");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("oct", "Okt");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("nov", "Nov");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("dec", "Dez");

                            text_time_fin_oferta = text_time_fin_oferta.replace("jan", "Jan");
                            text_time_fin_oferta = text_time_fin_oferta.replace("feb", "Feb");
                            text_time_fin_oferta = text_time_fin_oferta.replace("mar", "Mär");
                            text_time_fin_oferta = text_time_fin_oferta.replace("apr", "Apr");
                            text_time_fin_oferta = text_time_fin_oferta.replace("may", "Mai");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jun", "Jun");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jul", "Jul");
                            text_time_fin_oferta = text_time_fin_oferta.replace("aug", "Aug");
                            text_time_fin_oferta = text_time_fin_oferta.replace("sep", "Sep");
                            text_time_fin_oferta = text_time_fin_oferta.replace("oct", "Okt");
                            text_time_fin_oferta = text_time_fin_oferta.replace("nov", "Nov");
                            text_time_fin_oferta = text_time_fin_oferta.replace("dec", "Dez");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las", "um");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las", "um");
                        }

                        String video = json_geometry.optString("video");

                        // categoria here is the local parsed in this loop, which hides the
                        // activity field of the same name inside it.
                        ListviewItems_eventos list_items = new ListviewItems_eventos(id, lat, lon, titulo, categoria, lugar, horario, precio, imagen, categoria_interno, time_fin_oferta, time_inicio_oferta, time_zone, web, text_time_fin_oferta, text_time_inicio_oferta, descripcion, video);
                        items.add(list_items);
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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            // Same ending as the category loader: an error toast, then mItemList is cleared and
            // refilled, so a failure shows an empty grid and a count of 0.
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }
            mItemList.clear();
            mItemList.addAll(items);
            num_eventos = items.size();
            txt_title_eventos.setText(nombre_categoria + ": " + num_eventos);

            listViewAdapter = new ListViewAdapter_eventos(Screen_eventos_por_categoria.this, mItemList);
            mGridView.setAdapter(listViewAdapter);
            listViewAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Same request and parsing as MyAsyncClass_cargar_lista_eventos_todos, sending days as gid and
     * idioma as layer.
     */
    private class MyAsyncClass_cargar_lista_eventos extends AsyncTask<Void, Void, Void> {
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
        Context context;
        String error;
        List<ListviewItems_eventos> items = new ArrayList<ListviewItems_eventos>();

        public MyAsyncClass_cargar_lista_eventos(Context context) {
            this.context = context;
        }



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(this.context);

            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();

        }

        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... params) {


            num_eventos = 0;

            String responseString;

            try {
                // Uses days and idioma as they are when the request runs. A date choice made
                // during the load affects the next request, not this one.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_eventos_idioma/?gid=" + days  +  "&layer="+idioma));

                responseString = httpresponse_geometry_features.toString();
                responseString = responseString.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                try {
                    JSONObject json_feature_collection = new JSONObject(responseString);
                    JSONArray json_features = json_feature_collection.optJSONArray("features");
                    for (int i = 0; i < json_features.length(); i++) {

                        JSONObject json_feature = json_features.getJSONObject(i);
                        JSONObject json_geometry = json_feature.getJSONObject("properties");

                        num_eventos = num_eventos + 1;

                        String id = json_geometry.optString("id");
                        String lat = json_geometry.optString("st_x");
                        String lon = json_geometry.optString("st_y");
                        String titulo = json_geometry.optString("titulo");
                        String categoria = json_geometry.optString("categoria");
                        String lugar = json_geometry.optString("lugar");
                        String horario = json_geometry.optString("horario");
                        String precio = json_geometry.optString("precio");
                        String imagen = json_geometry.optString("imagen");
                        String categoria_interno = json_geometry.optString("categoria_interno");
                        String time_fin_oferta = json_geometry.optString("time_fin_oferta");
                        String time_inicio_oferta = json_geometry.optString("time_inicio_oferta");
                        String text_time_fin_oferta = json_geometry.optString("text_time_fin_oferta");
                        String text_time_inicio_oferta = json_geometry.optString("text_time_inicio_oferta");
                        String time_zone = json_geometry.optString("time_zone");
                        String web = json_geometry.optString("web");
                        String descripcion = json_geometry.optString("descripcion");


                        // Third copy of the translation blocks. The order rules and examples in
                        // the category loader apply here unchanged.
                        if (idioma=="castellano") {

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon", "Lun");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Tue", "Mar");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Wed", "Mié");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Thu", "Jue");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Fri", "Vie");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Sat", "Sáb");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Sun", "Dom");

                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon", "Lun");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Tue", "Mar");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Wed", "Mié");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Thu", "Jue");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Fri", "Vie");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Sat", "Sáb");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Sun", "Dom");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Ene");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("feb", "Feb");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("mar", "Mar");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("apr", "Abr");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("may", "May");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jun", "Jun");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jul", "Jul");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("aug", "Ago");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("sep", "Sep");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("oct", "Oct");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("nov", "Nov");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("dec", "Dic");

                            text_time_fin_oferta = text_time_fin_oferta.replace("jan", "Ene");
                            text_time_fin_oferta = text_time_fin_oferta.replace("feb", "Feb");
                            text_time_fin_oferta = text_time_fin_oferta.replace("mar", "Mar");
                            text_time_fin_oferta = text_time_fin_oferta.replace("apr", "Abr");
                            text_time_fin_oferta = text_time_fin_oferta.replace("may", "May");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jun", "Jun");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jul", "Jul");
                            text_time_fin_oferta = text_time_fin_oferta.replace("aug", "Ago");
                            text_time_fin_oferta = text_time_fin_oferta.replace("sep", "Sep");
                            text_time_fin_oferta = text_time_fin_oferta.replace("oct", "Oct");
                            text_time_fin_oferta = text_time_fin_oferta.replace("nov", "Nov");
                            text_time_fin_oferta = text_time_fin_oferta.replace("dec", "Dic");

                        }


                        // The valencia branch again ends with the "DiMarts" repair, which has to
                        // stay after the month steps.
                        if (idioma == "valencia") {

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon", "Dil");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Tue", "Dimarts");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Wed", "Dimecres");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Thu", "Dij");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Fri", "Div");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Sat", "Dis");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Sun", "Dom");

                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon", "Dil");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Tue", "Dimarts");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Wed", "Dimecres");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Thu", "Dij");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Fri", "Div");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Sat", "Dis");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Sun", "Dom");


                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Gen");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("feb", "Feb");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("mar", "Mar");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("apr", "Abr");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("may", "Mai");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jun", "Jun");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jul", "Jul");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("aug", "Ago");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("sep", "Set");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("oct", "Oct");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("nov", "Nov");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("dec", "Des");

                            text_time_fin_oferta = text_time_fin_oferta.replace("jan", "Gen");
                            text_time_fin_oferta = text_time_fin_oferta.replace("feb", "Feb");
                            text_time_fin_oferta = text_time_fin_oferta.replace("mar", "Mar");
                            text_time_fin_oferta = text_time_fin_oferta.replace("apr", "Abr");
                            text_time_fin_oferta = text_time_fin_oferta.replace("may", "Mai");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jun", "Jun");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jul", "Jul");
                            text_time_fin_oferta = text_time_fin_oferta.replace("aug", "Ago");
                            text_time_fin_oferta = text_time_fin_oferta.replace("sep", "Set");
                            text_time_fin_oferta = text_time_fin_oferta.replace("oct", "Oct");
                            text_time_fin_oferta = text_time_fin_oferta.replace("nov", "Nov");
                            text_time_fin_oferta = text_time_fin_oferta.replace("dec", "Des");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("DiMarts", "Dimarts");
                            text_time_fin_oferta = text_time_fin_oferta.replace("DiMarts", "Dimarts");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las", "a les");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las", "a les");

                        }

                        if (idioma == "ingles") {

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Jan");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("feb", "Feb");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("mar", "Mar");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("apr", "Apr");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("may", "May");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jun", "Jun");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jul", "Jul");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("aug", "Aug");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("sep", "Sep");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("oct", "Oct");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("nov", "Nov");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("dec", "Dec");

                            text_time_fin_oferta = text_time_fin_oferta.replace("jan", "Jan");
                            text_time_fin_oferta = text_time_fin_oferta.replace("feb", "Feb");
                            text_time_fin_oferta = text_time_fin_oferta.replace("mar", "Mar");
                            text_time_fin_oferta = text_time_fin_oferta.replace("apr", "Apr");
                            text_time_fin_oferta = text_time_fin_oferta.replace("may", "May");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jun", "Jun");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jul", "Jul");
                            text_time_fin_oferta = text_time_fin_oferta.replace("aug", "Aug");
                            text_time_fin_oferta = text_time_fin_oferta.replace("sep", "Sep");
                            text_time_fin_oferta = text_time_fin_oferta.replace("oct", "Oct");
                            text_time_fin_oferta = text_time_fin_oferta.replace("nov", "Nov");
                            text_time_fin_oferta = text_time_fin_oferta.replace("dec", "Dec");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las", "at");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las", "at");

                        }

                        if (idioma == "frances") {

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon", "Lun");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Tue", "Mar");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Wed", "Mer");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Thu", "Jeu");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Fri", "Ven");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Sat", "Sam");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Sun", "Dim");

                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon", "Lun");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Tue", "Mar");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Wed", "Mer");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Thu", "Jeu");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Fri", "Ven");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Sat", "Sam");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Sun", "Dim");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Jan");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("feb", "Fév");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("mar", "Mar");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("apr", "Avr");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("may", "Mai");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jun", "Juin");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jul", "Juil");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("aug", "Aoû");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("sep", "Sep");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("oct", "Oct");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("nov", "Nov");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("dec", "Déc");

                            text_time_fin_oferta = text_time_fin_oferta.replace("jan", "Jan");
                            text_time_fin_oferta = text_time_fin_oferta.replace("feb", "Fév");
                            text_time_fin_oferta = text_time_fin_oferta.replace("mar", "Mar");
                            text_time_fin_oferta = text_time_fin_oferta.replace("apr", "Avr");
                            text_time_fin_oferta = text_time_fin_oferta.replace("may", "Mai");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jun", "Juin");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jul", "Juil");
                            text_time_fin_oferta = text_time_fin_oferta.replace("aug", "Aoû");
                            text_time_fin_oferta = text_time_fin_oferta.replace("sep", "Sep");
                            text_time_fin_oferta = text_time_fin_oferta.replace("oct", "Oct");
                            text_time_fin_oferta = text_time_fin_oferta.replace("nov", "Nov");
                            text_time_fin_oferta = text_time_fin_oferta.replace("dec", "Déc");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las", "à");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las", "à");

                        }

                        if (idioma == "aleman") {

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon", "Mon");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Tue", "Die");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Wed", "Mit");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Thu", "Don");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Fri", "Fre");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Sat", "Sam");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Sun", "Son");

                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon", "Mon");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Tue", "Die");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Wed", "Mit");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Thu", "Don");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Fri", "Fre");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Sat", "Sam");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Sun", "Son");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Jan");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("feb", "Feb");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("mar", "Mär");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("apr", "Apr");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("may", "Mai");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jun", "Jun");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jul", "Jul");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("aug", "Aug");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("sep", "Sep");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("oct", "Okt");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("nov", "Nov");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("dec", "Dez");

                            text_time_fin_oferta = text_time_fin_oferta.replace("jan", "Jan");
                            text_time_fin_oferta = text_time_fin_oferta.replace("feb", "Feb");
                            text_time_fin_oferta = text_time_fin_oferta.replace("mar", "Mär");
                            text_time_fin_oferta = text_time_fin_oferta.replace("apr", "Apr");
                            text_time_fin_oferta = text_time_fin_oferta.replace("may", "Mai");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jun", "Jun");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jul", "Jul");
                            text_time_fin_oferta = text_time_fin_oferta.replace("aug", "Aug");
                            text_time_fin_oferta = text_time_fin_oferta.replace("sep", "Sep");
                            text_time_fin_oferta = text_time_fin_oferta.replace("oct", "Okt");
                            text_time_fin_oferta = text_time_fin_oferta.replace("nov", "Nov");
                            text_time_fin_oferta = text_time_fin_oferta.replace("dec", "Dez");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las", "um");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las", "um");
                        }

                        String video = json_geometry.optString("video");

                        ListviewItems_eventos list_items = new ListviewItems_eventos(id, lat, lon, titulo, categoria, lugar, horario, precio, imagen, categoria_interno, time_fin_oferta, time_inicio_oferta, time_zone, web, text_time_fin_oferta, text_time_inicio_oferta, descripcion, video);
                        items.add(list_items);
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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }
            mItemList.addAll(items);
            num_eventos = items.size();
            txt_title_eventos.setText(nombre_categoria + ": " + num_eventos);

            listViewAdapter = new ListViewAdapter_eventos(Screen_eventos_por_categoria.this, mItemList);
            mGridView.setAdapter(listViewAdapter);
            listViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reports a web click with layer evento_web, using id_evento as read when the request runs.
     * The reply is ignored and errors are swallowed.
     */
    private class MyAsyncClass_click_evento_web extends AsyncTask<Void, Void, Void> {
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
        Context context;

        public MyAsyncClass_click_evento_web(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(this.context);

            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();

        }

        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... params) {

            try {

                // The reply is converted to text only to finish the request. Its content is not
                // used.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "insertar_clicks/?gid=" + id_evento + "&layer=evento_web" + "&namegps=evento"));
                httpresponse_geometry_features.toString();

            } catch (Exception e) {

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
     * Reports an email click with layer evento_email. It works the same way as the web tracker
     * above.
     */
    private class MyAsyncClass_click_evento_email extends AsyncTask<Void, Void, Void> {
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
        Context context;

        public MyAsyncClass_click_evento_email(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(this.context);

            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();

        }

        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... params) {

            try {

                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "insertar_clicks/?gid=" + id_evento + "&layer=evento_email" + "&namegps=evento"));
                httpresponse_geometry_features.toString();

            } catch (Exception e) {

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
     * Reports a directions click and uses the reply to open the map. The three parts overwrite the
     * activity's lat, lon and titulo_evento from the background thread, and onPostExecute passes
     * them to abrir_GoogleMaps.
     */
    private class MyAsyncClass_click_evento_como_llegar extends AsyncTask<Void, Void, Void> {
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
        Context context;

        public MyAsyncClass_click_evento_como_llegar(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(this.context);

            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();

        }

        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... params) {

            try {

                // Response format: lat,lon,titulo
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "insertar_clicks/?gid=" + id_evento + "&layer=evento_como_llegar" + "&namegps=evento"));
                // The limit of 3 lets the title keep its commas: "1.5,2.5,Plaza, centro" gives lat
                // "1.5", lon "2.5" and titulo_evento "Plaza, centro". A reply with fewer parts
                // throws after the earlier fields are set, and the map then opens with a mix of
                // new and older values.
                String[] part = httpresponse_geometry_features.toString().split(",", 3);
                lat = part[0];
                lon = part[1];
                titulo_evento = part[2];

            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Called before the spinner is dismissed. lat goes in as the first argument, which
            // abrir_GoogleMaps treats as st_x.
            abrir_GoogleMaps(lat, lon, titulo_evento);
            super.onPostExecute(result);
            pDialog.dismiss();


        }
    }


    @JavascriptInterface public void abrir_Web (String event_web) {

        // A null or empty address falls back to the fixed address.
        if (event_web == null || event_web.isEmpty()) {

            event_web = "https://venue.example/";

        }

        // An address that no app can view, for example one without a scheme, makes startActivity
        // throw ActivityNotFoundException, which is not caught here.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(event_web)));
    }


    //************************************** ENTER CALL PERMISSIONS  ********************************/
    private static final int INITIAL_REQUEST = 1337;
    /**
     * Request code passed with CALL_PHONE_PERMS when the call option finds the permission missing.
     */
    private static final int CALL_PHONE_REQUEST = 1338;
    private static final String TAG = "MainActivity";
    private static final String[] INITIAL_PERMS={
            Manifest.permission.CALL_PHONE
    };

    private static final String[] CALL_PHONE_PERMS={
            Manifest.permission.CALL_PHONE
    };

    /**
     * Called only on API 23 and above, where checkSelfPermission exists, which is why
     * hasPermission can suppress the NewApi lint check.
     */
    private boolean canCallPhone() {
        return(hasPermission(Manifest.permission.CALL_PHONE));
    }

    @SuppressLint("NewApi")
    private boolean hasPermission(String perm) {
        // Any result other than PERMISSION_GRANTED, denied included, counts as not granted.
        return(PackageManager.PERMISSION_GRANTED==checkSelfPermission(perm));
    }

    /**
     * Replaces the default back handling: it stops the banner schedule the same way the back
     * button does, then finishes without calling super.
     */
    @Override
    public void onBackPressed() {


        task_banner.cancel();
        handler.removeCallbacksAndMessages(null);
        Screen_eventos_por_categoria.this.finish();

        return;

    }

    @Override
    public void onResume() {
        super.onResume();


        // A new TimerTask is needed on every resume, because Timer.schedule throws
        // IllegalStateException for a task that has already been cancelled.
        task_banner = new TimerTask() {           // task to be scheduled

            @Override

            public void run() {
                // The timer thread only posts, and the banner task is started on the main thread
                // through the handler.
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

        // Runs at once, then every 8000 ms while the screen is resumed, so the first banner loads
        // as soon as the screen appears.
        timer.schedule(task_banner, 0, 8000);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the schedule and drops posts not yet run, so no banner fetch starts while the
        // screen is not in front. A fetch already running still finishes and sets the image.
        task_banner.cancel();
        handler.removeCallbacksAndMessages(null);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the timer thread. The task was already cancelled in onPause, so this only releases
        // the thread, and the timer cannot schedule again afterwards.
        timer.cancel();
    }


    //********************************************************************************* IDIOMA

    protected void switchLanguage(String language)
    {
        // Maps the code to a Locale on the Resources configuration: "en", "fr", "it", "de" and
        // "ja" get fixed locales, while "es" and any other code get the device default. For
        // example, "de" sets Locale.GERMAN. The code is then committed back to the preferences for
        // the next read.
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        if (language.equals("en"))
        {
            configuration.locale = Locale.ENGLISH;
        }
        else if (language.equals("fr"))
        {
            configuration.locale = Locale.FRANCE;
        }
        else if (language.equals("it"))
        {
            configuration.locale = Locale.ITALIAN;
        }
        else if (language.equals("de"))
        {
            configuration.locale = Locale.GERMAN;
        }
        else if (language.equals("ja"))
        {
            configuration.locale = Locale.JAPAN;
        }
        else if (language.equals("es"))
        {
            configuration.locale = Locale.getDefault();
        }
        else
        {
            configuration.locale = Locale.getDefault();
        }

        // Strings read from these Resources after this call, such as the date dialog labels and
        // the loading message, come from the new locale.
        resources.updateConfiguration(configuration, displayMetrics);
        PreferenceUtil.commitString("language",language);

    }

    /**
     * Required by OnItemSelectedListener. Nothing is reloaded when the selection is cleared.
     */
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }



}//END ALL
