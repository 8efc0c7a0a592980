/*
 * Lists city events from GeoJSON fetched from the app server, filtered by a category spinner and a
 * time-range dialog. A categories task runs first. Its onPostExecute attaches the spinner adapter,
 * and the spinner's selection callback then starts an event loader. Each loader parses features
 * off the main thread, then replaces mItemList and rebuilds the list adapter on it. Tapping an
 * event opens an action dialog, and each action sends a click-logging request to the server. While
 * the screen is resumed, a Timer refreshes the footer banner every 8 seconds. Tapping the banner
 * loads company details and opens another screen.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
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
 * The activity is its own spinner listener, so a category choice arrives in onItemSelected. The
 * inner AsyncTasks are non-static and read and write activity fields directly (idioma, days,
 * id_evento, lat, lon and the banner fields), so a value set by one task or tap is seen by the
 * next.
 */
public class Screen_eventos_old extends Activity implements AdapterView.OnItemSelectedListener  {

    private ListViewAdapter_eventos listViewAdapter;
    /**
     * Each new list adapter is handed this one list. Loaders clear it and refill it only in
     * onPostExecute, so it changes only on the main thread.
     */
    private List<ListviewItems_eventos> mItemList = new ArrayList<ListviewItems_eventos>();
    private ImageView imgbutton_back;
    private TextView txt_title_eventos, txt_title_hora;
    private ImageView imgbutton_menu_opciones;
    private static final String TAG = "MainActivity";
    private Spinner spinner_categorias_eventos;
    /**
     * categoria holds the display text of the chosen spinner entry. subcategoria_nombre_interno
     * holds the internal name mapped to it, which the category loader sends as its layer
     * parameter.
     */
    private String categoria;
    private String subcategoria_nombre_interno;
    /**
     * Set from the tapped item, then overwritten by the "how to get there" reply before the map is
     * opened.
     */
    private String lat, lon;
    private boolean entrar_desfiles = false;
    /**
     * These defaults stay in use until a banner reply parses. id_banner goes into both the banner
     * click request and the details request.
     */
    private String web_banner =  "https://city-server.example/peniscola/smartcity_peniscola/";
    private String id_banner =  "14";
    private String imagen_banner =  "16_02_2019.jpg";
    private ImageView img_banner_footer;
    /**
     * Time-range key sent as gid to the event loaders. The default matches entry 0 of the time
     * dialog.
     */
    private String days = "cualquier_hora";

    /**
     * A no-argument Handler binds to the Looper of the thread that creates it. The activity is
     * built on the main thread, so runnables posted here run on the UI thread.
     */
    private final Handler handler = new Handler();
    /**
     * A single background thread serves every banner task for the life of the activity. It is
     * cancelled in onDestroy.
     */
    private Timer timer = new Timer();
    /**
     * Replaced in each onResume and cancelled in onPause, so at most one banner schedule is live
     * at a time.
     */
    private TimerTask task_banner;

    private String texto_share;

    // Permisos
    private static final String[] INITIAL_PERMS={
            Manifest.permission.CALL_PHONE
    };

    /**
     * Permission set passed to requestPermissions when a call is attempted on API 23 or later.
     */
    private static final String[] CALL_PHONE_PERMS={
            Manifest.permission.CALL_PHONE
    };


    private static final int INITIAL_REQUEST=1337;
    /**
     * Request code that identifies the call-permission request in the permission result.
     */
    private static final int CALL_PHONE_REQUEST=1338;


    private ListView mListView;
    private ArrayAdapter<String> dataAdapter;
    /**
     * Index of the chosen time range, from 0 to 5. It is also the preselected entry when the
     * dialog opens again.
     */
    private int checkitem_menu_opciones = 0;

    private Random rand;

    private String seccion_click;

    private static boolean run = true;
    /**
     * Id of the last tapped event. The click tasks that copy it at construction send the id of the
     * tap that created them.
     */
    private String id_evento;
    private String titulo_evento;
    private String random_img_banner_name;
    /**
     * Language key sent as layer to the categories and banner-details requests. It starts as
     * "castellano".
     */
    private String idioma = "castellano";
    private AdView mAdView;
    /**
     * Maps spinner display text to internal category name. If two categories share a display name,
     * the later put wins while the list keeps both entries.
     */
    Map<String, String> categorias_map_array = new HashMap<>();
    private List<String> list;
    /**
     * Backing list of dataAdapter. "Todas" is added before the categories task starts, so it
     * always sits at position 0.
     */
    private List<String> categories = new ArrayList<String>();
    /**
     * Event count shown in the title. Loaders count into it while parsing, and then set it to the
     * final item count.
     */
    private int num_eventos = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.screen_eventos);

        mAdView = (AdView) findViewById(R.id.adView);

        // Create an AdRequest
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);

        // Cargar Preferencias
        PreferenceUtil.init(this);

        // Cambiar Idioma
        String firstLanguage = "es";
        // Applies the stored language code to the resources' locale and writes the code back under
        // "language".
        switchLanguage(PreferenceUtil.getString("language", firstLanguage));


        if (PreferenceUtil.getString("language", firstLanguage).equals("es"))
            idioma="castellano";
        if (PreferenceUtil.getString("language", "ja").equals("ja"))
            idioma="valencia";
        if (PreferenceUtil.getString("language", "en").equals("en"))
            idioma="ingles";
        if (PreferenceUtil.getString("language", "fr").equals("fr"))
            idioma="frances";
        if (PreferenceUtil.getString("language", "de").equals("de"))
            idioma="aleman";

        // Obtener View listView con los eventos
        mListView = (ListView)findViewById(R.id.listview_eventos);
        // The back arrow performs the same cleanup as onBackPressed.
        imgbutton_back = (ImageView) findViewById(R.id.imgbutton_back);
        //Boton atras
        imgbutton_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // task_banner was assigned in onResume, which runs before the user can tap.
                // Cancelling it and clearing the handler stops any banner refresh that is still
                // pending before the activity finishes.
                task_banner.cancel();
                handler.removeCallbacksAndMessages(null);
                finish();
            }
        });

        /*** Obtener Categorías del Spinner */
        spinner_categorias_eventos = (Spinner) findViewById(R.id.spinner_categorias_eventos);
        // Selection callbacks only start once the categories task has given the spinner its
        // adapter.
        spinner_categorias_eventos.setOnItemSelectedListener(this);
        // Populate the list with our provided list.
        dataAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_layout, categories);
        // Apply our customized layout.
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
        // Hook the data.
        dataAdapter.notifyDataSetChanged();

        // Categoría por defecto
        categories.add("Todas");
        // Keeps the map in step with the list, so the default entry also has a mapped value.
        categorias_map_array.put("Todas", "Todas");


        // Runs before any event load. The spinner gets its adapter only when this task finishes,
        // and that adapter in turn triggers the first list load.
        new MyAsyncClass_cargar_categorias_eventos(this).execute();


        txt_title_hora = (TextView) findViewById(R.id.txt_title_hora);
        txt_title_eventos = (TextView) findViewById(R.id.txt_title_evento);
        // num_eventos is still 0 here, so the title reads "<section>: 0" until a loader finishes.
        txt_title_eventos.setText(this.getResources().getString(R.string.seccion_eventos) + ": " + num_eventos );

        // Boton Menu
        imgbutton_menu_opciones = (ImageView) findViewById(R.id.imgbutton_menu_opciones);
        imgbutton_menu_opciones.setClickable(true);
        // Opens the time-range dialog. Its six entries are in the same order as the index-to-days
        // mapping below.
        imgbutton_menu_opciones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Entry order matters: position 0 becomes "cualquier_hora" and position 5 becomes
                // "proxima_semana" in the branches below.
                CharSequence colors[] = new CharSequence[] {getResources().getString(R.string.fecha_1),
                        getResources().getString(R.string.fecha_2),
                        getResources().getString(R.string.fecha_3),
                        getResources().getString(R.string.fecha_4),
                        getResources().getString(R.string.fecha_5),
                        getResources().getString(R.string.fecha_6)
                };

                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Screen_eventos_old.this);
                builder.setTitle(Screen_eventos_old.this.getResources().getString(R.string.seleccionar_hora));
                // Choosing an entry reloads the list at once, without waiting for Ok.
                builder.setSingleChoiceItems(colors, checkitem_menu_opciones, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {

                        // Stored so the dialog reopens with this entry checked. The count is reset
                        // before the reload.
                        checkitem_menu_opciones = which;
                        num_eventos = 0;
                        txt_title_hora.setText(colors[which]);

                        // For example, tapping entry 2 sets days to "tomorrow", and the loader
                        // then requests gid=tomorrow.
                        if (checkitem_menu_opciones == 0)
                            days="cualquier_hora";

                        if (checkitem_menu_opciones == 1)
                            days="hoy";

                        if (checkitem_menu_opciones == 2)
                            days="tomorrow";

                        if (checkitem_menu_opciones == 3)
                            days="esta_semana";

                        if (checkitem_menu_opciones == 4)
                            days="este_fin_semana";

                        if (checkitem_menu_opciones == 5)
                            days="proxima_semana";

                        // categoria is assigned only in onItemSelected. Before the spinner has
                        // delivered a selection, the unfiltered list is loaded.
                        if (categoria == null || categoria.equals("Todas")) {
                            new MyAsyncClass_cargar_lista_eventos_todos(Screen_eventos_old.this).execute();
                        }else{
                            new MyAsyncClass_cargar_lista_eventos_por_categoria(Screen_eventos_old.this).execute();
                        }

                    }
                });
                // Both buttons have null listeners, so they only close the dialog. The reload has
                // already started on selection.
                builder.setPositiveButton("Ok", null);
                builder.setNegativeButton("Cancel", null);
                builder.show();
            }
        });

        img_banner_footer = (ImageView) findViewById(R.id.img_banner_footer);
        img_banner_footer.setClickable(true);
        // A banner tap looks up the current id_banner in the current idioma and, if that succeeds,
        // opens the company details screen.
        img_banner_footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MyAsyncClass_click_banner_detalles(Screen_eventos_old.this).execute();
            }
        });

        // Click en un evento de la lista
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {


                // Get ID du listitem
                id_evento = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getId();
                // The remaining values are read from the same tapped item. titulo_evento, lat and
                // lon are kept in fields where the map action can reach them.
                titulo_evento=((ListviewItems_eventos) listViewAdapter.getItem(position)).getTitulo();
                String horario = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getHorario();
                String lugar = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getLugar();
                String precio = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getPrecio();
                lat = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getLat();
                lon = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getLon();
                String web = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getWeb();
                String email = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getLat();
                String imagen_share = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getImagen();


                // The dialog built there decides which action runs. Every tap also logs a click
                // for id_evento.
                click_item_listview(id_evento, titulo_evento, horario, lugar, precio, web, email, imagen_share);

            }

        });
    }


    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The entry's text becomes categoria. For example, choosing position 0 gives "Todas" and
        // selects the unfiltered loader below.
        categoria = parent.getItemAtPosition(position).toString();
        // Gives the internal name sent as layer. For "Todas" this is "Todas", which the unfiltered
        // loader does not use.
        subcategoria_nombre_interno=categorias_map_array.get(categoria);

        // Reset before either loader starts, which sets the final count when it finishes.
        num_eventos=0;
        // Both loaders use the current days value, so the category and time filters combine.
        if (categoria.equals("Todas"))
            new MyAsyncClass_cargar_lista_eventos_todos(this).execute();
        else
            new MyAsyncClass_cargar_lista_eventos_por_categoria(this).execute();

    }

    /**
     * No selection needs no action: the list keeps its last contents.
     */
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Fetches event categories in the current language and appends them after "Todas". It then
     * attaches dataAdapter to the spinner, which starts the first event load.
     */
    private class MyAsyncClass_cargar_categorias_eventos extends AsyncTask<Void, Void, Void> {

        StringBuilder response;
        ProgressDialog pDialog;
        Context context;
        String error;

        public MyAsyncClass_cargar_categorias_eventos(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // setCancelable only lets Back close the dialog. The task keeps running, and
            // onPostExecute still dismisses it.
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {


            try {
                // The language key picks the category layer. For example, idioma "ingles" requests
                // layer=ingles.
                response = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_categorias_eventos/?layer=" + idioma));

                String response2 = response.toString();
                // Every "u'" in the body becomes "'" before parsing, unless it follows a letter,
                // digit or underscore.
                response2 = response2.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                try {

                    JSONObject jsonObject = new JSONObject(response2);
                    // Each element of features is one category. Its properties object supplies the
                    // display name and the internal name.
                    JSONArray features = jsonObject.optJSONArray("features");

                    // optJSONArray returns null when "features" is missing. features.length() then
                    // throws, and the outer catch records it, leaving the lists as they were.
                    for (int i = 0; i < features.length(); i++) {

                        JSONObject root = features.getJSONObject(i);
                        JSONObject properties = root.getJSONObject("properties");
                        String id = properties.optString("id");
                        String imagen = properties.optString("imagen");
                        String nombre_sub = properties.optString("nombre");
                        String nombre_sub_interno = properties.optString("nombre_interno");

                        // The display name goes into the spinner list. The internal name is stored
                        // under that display name for the lookup in onItemSelected.
                        categories.add(nombre_sub);
                        categorias_map_array.put(nombre_sub,nombre_sub_interno);


                    }

                } catch (JSONException e) {
                    // Errors are kept and shown as a toast after the dialog is dismissed. Entries
                    // added before the error stay in the list.
                    error = e.toString();

                }
            } catch (Exception e) {
                error = e.toString();

            }

            return null;

        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The dialog is dismissed before any toast, and the adapter is attached even after an
            // error, so the spinner offers at least "Todas".
            pDialog.dismiss();
            if (error != null)
                Toast.makeText(getApplicationContext(), "Error" + error, Toast.LENGTH_SHORT).show();
            // Attaching the adapter makes the spinner report its initial selection at position 0,
            // "Todas", which runs onItemSelected and loads all events.
            spinner_categorias_eventos.setAdapter(dataAdapter);
            dataAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Loads every event for the current days range and replaces the visible list with the result.
     */
    private class MyAsyncClass_cargar_lista_eventos_todos extends AsyncTask<Void, Void, Void> {

        StringBuilder response;
        ProgressDialog pDialog;
        Context context;
        /**
         * Parsed items collect here, off the main thread. The shown list is left unchanged until
         * onPostExecute swaps them in.
         */
        List<ListviewItems_eventos> items = new ArrayList<ListviewItems_eventos>();
        String error;

        public MyAsyncClass_cargar_lista_eventos_todos(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {

            // mItemList is shared by every loader. It is emptied and refilled from items in
            // onPostExecute, then wrapped in a new adapter there.
            num_eventos=0;

            try {
                // Only the time range filters this request. For example, days "hoy" requests
                // gid=hoy.
                response = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_eventos/?gid=" + days));

                String response2 = response.toString();
                // For example, {u'id': u'5'} becomes {'id': '5'}, while "menu'" stays the same
                // because its u follows a letter.
                response2 = response2.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                try {

                    JSONObject jsonObject = new JSONObject(response2);
                    JSONArray features = jsonObject.optJSONArray("features");

                    // Each feature becomes one list item. If parsing stops part way, the items
                    // built so far are still shown.
                    for (int i = 0; i < features.length(); i++) {

                        JSONObject root = features.getJSONObject(i);
                        JSONObject properties = root.getJSONObject("properties");

                        // Counted before the item is built. optString does not throw, so each
                        // counted feature also adds an item.
                        num_eventos++;

                        String id = properties.optString("id");
                        String st_x = properties.optString("st_x");
                        String st_y = properties.optString("st_y");
                        String titulo = properties.optString("titulo");
                        String categoria = properties.optString("categoria");
                        String lugar = properties.optString("lugar");
                        String horario = properties.optString("horario");
                        String precio = properties.optString("precio");
                        String imagen = properties.optString("imagen");
                        String categoria_interno = properties.optString("categoria_interno");
                        // The value under key time_fin_oferta is passed in the
                        // inicio_anuncio_oferta position of the item.
                        String inicio_anuncio_oferta = properties.optString("time_fin_oferta");
                        String time_zone = properties.optString("time_zone");
                        String web = properties.optString("web");
                        String video = properties.optString("video");

                        // These four fields are not read from the list reply and are passed as
                        // empty strings.
                        String descripcion = "";
                        String direccion = "";
                        String slider_imagenes = "";
                        String correo = "";


                        // The arguments are positional: their order must match the
                        // ListviewItems_eventos constructor.
                        ListviewItems_eventos item = new ListviewItems_eventos(id, st_x, st_y, titulo, categoria, lugar, horario, precio, imagen, categoria_interno, inicio_anuncio_oferta, descripcion, time_zone, web, direccion, slider_imagenes, correo, video);

                        items.add(item);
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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            pDialog.dismiss();
            if (error != null)
                Toast.makeText(getApplicationContext(), "Error" + error, Toast.LENGTH_SHORT).show();
            // On a network failure items is empty, so the list is cleared and the title shows 0
            // along with the error toast.
            mItemList.clear();
            mItemList.addAll(items);
            // Replaces the count made during parsing with the item count. Both equal the number of
            // parsed features.
            num_eventos = items.size();
            txt_title_eventos.setText(Screen_eventos_old.this.getResources().getString(R.string.seccion_eventos) + ": " + num_eventos );
            // A new adapter is built on each load, so any scroll position from the previous list
            // is lost.
            listViewAdapter = new ListViewAdapter_eventos(Screen_eventos_old.this, mItemList);
            mListView.setAdapter(listViewAdapter);
            listViewAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Loads events for the selected category and time range, and replaces the visible list just as
     * the unfiltered loader does.
     */
    private class MyAsyncClass_cargar_lista_eventos_por_categoria extends AsyncTask<Void, Void, Void> {

        StringBuilder response;
        ProgressDialog pDialog;
        Context context;
        List<ListviewItems_eventos> items = new ArrayList<ListviewItems_eventos>();
        String error;

        public MyAsyncClass_cargar_lista_eventos_por_categoria(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }


        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {

            num_eventos=0;

            try {
                // Sends the internal category name and the time range. For example, an internal
                // name "musica" with days "hoy" gives layer=musica&gid=hoy.
                response = Utils.HttpResponse(new URL("https://city-server.example/peniscola/geojson_eventos_por_categoria?layer=" + subcategoria_nombre_interno + "&gid=" + days));

                String response2 = response.toString();
                // Same u' rewrite as the other loaders, so single-quoted replies parse the same
                // way.
                response2 = response2.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                try {

                    JSONObject jsonObject = new JSONObject(response2);
                    JSONArray features = jsonObject.optJSONArray("features");

                    for (int i = 0; i < features.length(); i++) {

                        JSONObject root = features.getJSONObject(i);
                        JSONObject properties = root.getJSONObject("properties");

                        // Count kept while parsing. onPostExecute overwrites it with items.size().
                        num_eventos++;

                        String id = properties.optString("id");
                        String st_x = properties.optString("st_x");
                        String st_y = properties.optString("st_y");
                        String titulo = properties.optString("titulo");
                        String categoria = properties.optString("categoria");
                        String lugar = properties.optString("lugar");
                        String horario = properties.optString("horario");
                        String precio = properties.optString("precio");
                        String imagen = properties.optString("imagen");
                        String categoria_interno = properties.optString("categoria_interno");
                        String inicio_anuncio_oferta = properties.optString("time_fin_oferta");
                        String time_zone = properties.optString("time_zone");
                        String web = properties.optString("web");
                        String video = properties.optString("video");

                        String descripcion = "";
                        String direccion = "";
                        String slider_imagenes = "";
                        String correo = "";


                        // Same positional argument order as in the unfiltered loader.
                        ListviewItems_eventos item = new ListviewItems_eventos(id, st_x, st_y, titulo, categoria, lugar, horario, precio, imagen, categoria_interno, inicio_anuncio_oferta, descripcion, time_zone, web, direccion, slider_imagenes, correo, video);

                        items.add(item);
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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            pDialog.dismiss();
            if (error != null)
                Toast.makeText(getApplicationContext(), "Error" + error, Toast.LENGTH_SHORT).show();
            // The shared list is cleared and refilled on the main thread, then wrapped in a fresh
            // adapter.
            mItemList.clear();
            mItemList.addAll(items);
            num_eventos = items.size();
            txt_title_eventos.setText(getResources().getString(R.string.seccion_eventos) + ": " + num_eventos);
            listViewAdapter = new ListViewAdapter_eventos(Screen_eventos_old.this, mItemList);
            mListView.setAdapter(listViewAdapter);
            listViewAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Makes the same request and parse as the unfiltered loader, and updates the list and title
     * the same way.
     */
    private class MyAsyncClass_cargar_lista_eventos extends AsyncTask<Void, Void, Void> {

        StringBuilder response;
        ProgressDialog pDialog;
        Context context;
        List<ListviewItems_eventos> items = new ArrayList<ListviewItems_eventos>();
        String error;

        public MyAsyncClass_cargar_lista_eventos(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {

            // Reset before counting. onPostExecute replaces it with the final item count.
            num_eventos=0;

            try {
                response = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_eventos/?gid=" + days));

                String response2 = response.toString();
                response2 = response2.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                try {

                    JSONObject jsonObject = new JSONObject(response2);
                    JSONArray features = jsonObject.optJSONArray("features");

                    for (int i = 0; i < features.length(); i++) {

                        JSONObject root = features.getJSONObject(i);
                        JSONObject properties = root.getJSONObject("properties");

                        num_eventos++;

                        String id = properties.optString("id");
                        String st_x = properties.optString("st_x");
                        String st_y = properties.optString("st_y");
                        String titulo = properties.optString("titulo");
                        String categoria = properties.optString("categoria");
                        String lugar = properties.optString("lugar");
                        String horario = properties.optString("horario");
                        String precio = properties.optString("precio");
                        String imagen = properties.optString("imagen");
                        String categoria_interno = properties.optString("categoria_interno");
                        String inicio_anuncio_oferta = properties.optString("time_fin_oferta");
                        String time_zone = properties.optString("time_zone");
                        String web = properties.optString("web");
                        String video = properties.optString("video");

                        String descripcion = "";
                        String direccion = "";
                        String slider_imagenes = "";
                        String correo = "";


                        ListviewItems_eventos item = new ListviewItems_eventos(id, st_x, st_y, titulo, categoria, lugar, horario, precio, imagen, categoria_interno, inicio_anuncio_oferta, descripcion, time_zone, web, direccion, slider_imagenes, correo, video);

                        items.add(item);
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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            pDialog.dismiss();
            if (error != null)
                Toast.makeText(getApplicationContext(), "Error" + error, Toast.LENGTH_SHORT).show();
            // Replaces the shared list contents, then attaches a new adapter over them.
            mItemList.clear();
            mItemList.addAll(items);
            num_eventos = items.size();
            txt_title_eventos.setText(getResources().getString(R.string.seccion_eventos) + ": " + num_eventos );
            listViewAdapter = new ListViewAdapter_eventos(Screen_eventos_old.this, mItemList);
            mListView.setAdapter(listViewAdapter);
            listViewAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Sends a click log for the email action. The reply is not used.
     */
    private class MyAsyncClass_click_evento_email extends AsyncTask<Void, Void, Void> {

        StringBuilder response;
        ProgressDialog pDialog;
        Context context;

        public MyAsyncClass_click_evento_email(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {

            try {
                // id_evento is read when the request runs, not when the task is created, so a
                // later tap can change the id that gets sent.
                response = Utils.HttpResponse(new URL(Utils.servidor_url + "insertar_clicks/?gid=" + id_evento + "&layer=evento_email&namegps=evento"));

                String response2 = response.toString();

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
     * Logs the directions click, then takes the event's coordinates and title from the reply and
     * opens the map app.
     */
    private class MyAsyncClass_click_evento_como_llegar extends AsyncTask<Void, Void, Void> {

        StringBuilder response;
        ProgressDialog pDialog;
        Context context;
        /**
         * Copied at construction, so the request sends the id of the tap that created this task.
         */
        String id_click = id_evento;

        public MyAsyncClass_click_evento_como_llegar(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {

            try {
                response = Utils.HttpResponse(new URL(Utils.servidor_url + "insertar_clicks/?gid=" + id_click + "&layer=evento_como_llegar&namegps=evento"));

                String response2 = response.toString();

                // The limit of 3 keeps commas in the title. For example, "39.1,0.4,Fiesta, plaza"
                // gives datos[2] = "Fiesta, plaza".
                String[] datos = response2.split(",", 3);


                // A reply with no comma sets lat to the whole body, and then datos[1] throws. The
                // catch leaves lon and titulo_evento as they were.
                lat = datos[0];
                lon = datos[1];
                titulo_evento = datos[2];

            } catch (Exception e) {

            }

            return null;

        }




        @Override
        protected void onPostExecute(Void result) {

            // The map opens with whatever lat, lon and titulo_evento hold, including values from
            // the tap if the reply failed.
            abrir_GoogleMaps(lat, lon, titulo_evento);

            super.onPostExecute(result);

            pDialog.dismiss();

        }
    }

    /**
     * Logs a web click for the id copied at construction. The page itself is opened by the caller
     * without waiting for this task.
     */
    private class MyAsyncClass_click_evento_web extends AsyncTask<Void, Void, Void> {

        StringBuilder response;
        ProgressDialog pDialog;
        Context context;
        String id_click = id_evento;

        public MyAsyncClass_click_evento_web(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {

            try {
                // layer=evento_web marks this click as a web action.
                response = Utils.HttpResponse(new URL(Utils.servidor_url + "insertar_clicks/?gid=" + id_click + "&layer=evento_web&namegps=evento"));

                String response2 = response.toString();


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
     * Logs a share click for the id copied at construction. Sharing itself goes through
     * shareImage.
     */
    private class MyAsyncClass_click_evento_compartir extends AsyncTask<Void, Void, Void> {

        StringBuilder response;
        ProgressDialog pDialog;
        Context context;
        String id_click = id_evento;

        public MyAsyncClass_click_evento_compartir(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {

            try {
                // layer=evento_compartir marks this click as a share action.
                response = Utils.HttpResponse(new URL(Utils.servidor_url + "insertar_clicks/?gid=" + id_click + "&layer=evento_compartir&namegps=evento"));

                String response2 = response.toString();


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
     * Logs a plain tap on an event, sent for every list tap before the action dialog appears.
     */
    private class MyAsyncClass_click_evento extends AsyncTask<Void, Void, Void> {

        StringBuilder response;
        ProgressDialog pDialog;
        Context context;
        String id_click = id_evento;

        public MyAsyncClass_click_evento(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {

            try {
                // layer=seccion_menu_evento marks a general tap rather than a specific action.
                response = Utils.HttpResponse(new URL(Utils.servidor_url + "insertar_clicks/?gid=" + id_click + "&layer=seccion_menu_evento&namegps=evento"));

                String response2 = response.toString();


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
     * Fetches the current banner as "id,imagen,web" and loads its image into the footer. It runs
     * with no dialog, because the timer starts it every 8 seconds.
     */
    private class MyAsyncClass_cambiar_banner extends AsyncTask<Void, Void, Void> {

        StringBuilder response;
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
        protected Void doInBackground(Void... params) {

            try {
                response = Utils.HttpResponse(new URL("https://city-server.example/peniscola/geojson_cambiar_banner"));

                // Respuesta: id, imagen, web
                String response2 = response.toString();

                // datos[2] is read first, so a reply with fewer than three parts throws before any
                // banner field changes. The old banner is then reloaded.
                String[] datos = response2.split(",", 3);

                web_banner = datos[2];
                id_banner = datos[0];
                imagen_banner = datos[1];

                // Names without ".jpg" get ".png" appended. For example, "banner7" becomes
                // "banner7.png", while "banner7.jpg" is kept as it is.
                if (!imagen_banner.contains(".jpg"))
                    imagen_banner = imagen_banner + ".png";

            } catch (Exception e) {

            }

            return null;

        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Runs on the main thread, so Picasso can set the footer view once the image loads.
            Picasso.get().load("https://city-server.example/static_peniscola/img/banner/" + imagen_banner).into(img_banner_footer);

        }
    }

    /**
     * Logs a click for id_banner and uses the reply body as the link to open.
     */
    private class MyAsyncClass_click_banner extends AsyncTask<Void, Void, Void> {

        StringBuilder response;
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
        protected Void doInBackground(Void... params) {

            try {
                response = Utils.HttpResponse(new URL(Utils.servidor_url + "insertar_clicks/?gid=" + id_banner + "&layer=empresa_banner&namegps=empresa"));

                String response2 = response.toString();

                // The reply body replaces web_banner. If the request fails, the previous link is
                // kept.
                web_banner = response2;

            } catch (Exception e) {

            }

            return null;

        }




        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // An empty reply falls back to the default page inside abrir_Web.
            abrir_Web(web_banner);

        }
    }

    /**
     * Loads the details of the current banner's company in the current language and opens the
     * company details screen with them.
     */
    private class MyAsyncClass_click_banner_detalles extends AsyncTask<Void, Void, Void> {

        StringBuilder response;
        ProgressDialog pDialog;
        Context context;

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


        public MyAsyncClass_click_banner_detalles(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {

            try {
                response = Utils.HttpResponse(new URL(Utils.servidor_url +  "geojson_click_banner_idioma/?gid=" + id_banner + "&layer=" + idioma));

                String response2 = response.toString();
                response2 = response2.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                try {

                    JSONObject jsonObject = new JSONObject(response2);
                    JSONArray features = jsonObject.optJSONArray("features");

                    // Each feature overwrites the same fields, so if there are several features,
                    // the last one wins.
                    for (int i = 0; i < features.length(); i++) {

                        JSONObject root = features.getJSONObject(i);
                        JSONObject properties = root.getJSONObject("properties");

                        id = properties.optString("id");
                        categoria = properties.optString("categoria");
                        String categoria_2 = properties.optString("categoria_2");
                        // Joins both categories as "a, b". If categoria_2 is missing, optString
                        // gives "" and the result is just "a".
                        if (!categoria_2.isEmpty()) categoria = categoria + ", " + categoria_2;
                        nombre_empresa = properties.optString("nombre");
                        telefono = properties.optString("telefono");
                        web = properties.optString("web");
                        imagen = properties.optString("imagen");
                        // st_x is stored as lat and st_y as lon, and both are passed on under
                        // those extra names.
                        lat = properties.optString("st_x");
                        lon = properties.optString("st_y");
                        descripcion = properties.optString("descripcion");
                        direccion = properties.optString("direccion");
                        video_name_file = properties.optString("video");
                        slider_imagenes= properties.optString("slider_imagenes");
                        correo = properties.optString("correo");

                    }

                } catch (JSONException e) {
                    // The inner catch handles parse errors. A missing features array throws
                    // NullPointerException on length() and reaches the outer catch.
                    error = e.toString();

                }
            } catch (Exception e) {
                error = e.toString();

            }

            return null;

        }




        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            pDialog.dismiss();
            // On any error, only the toast is shown and no screen opens. An empty features array
            // sets no error, so the screen opens with null extras.
            if (error != null) {
                Toast.makeText(getApplicationContext(), "Error" + error, Toast.LENGTH_SHORT).show();
                return;
            }

            // All thirteen values go across as string extras under the keys below.
            Intent intent=new Intent(Screen_eventos_old.this, Screen_empresa_detalles.class);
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
     * Builds the action dialog for a tapped event. An id of "0" gets the call and email options.
     * Every other id gets directions, web and share.
     */
    public void click_item_listview(String id_empresa_click, String nombre_empresa_click, String horario_evento,  String lugar_evento, String precio_evento, String web, String email, String imagen_share){

        seccion_click = nombre_empresa_click;
        // Every tap logs a click. The task copies id_evento when it is created, so it sends the id
        // of this tap.
        new MyAsyncClass_click_evento(this).execute();

        // Compared as a string, so "0" must match the item id exactly.
        if (id_empresa_click.equals("0")){

            // The first entry is a localized resource and the middle three are fixed Spanish
            // labels. Each branch below matches the chosen text against these.
            CharSequence[] opciones_click_anuncio_evento = {getResources().getString(R.string.llamar), "Nueva empresa", "Nueva oferta", "Nuevo evento", getResources().getString(R.string.seccion_cancelar)};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.seleccionar_opcion));
            builder.setItems(opciones_click_anuncio_evento, new DialogInterface.OnClickListener() {
                @SuppressLint("NewApi")
                public void onClick(DialogInterface dialog, int item) {

                    // LLamar
                    if (opciones_click_anuncio_evento[item] == getResources().getString(R.string.llamar)) {

                        // Permisos Iniciales
                        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1) {

                            // Runtime permissions apply above LOLLIPOP_MR1, that is from API 23,
                            // so the permission is checked before ACTION_CALL.
                            if (canCallPhone()) {
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                // The tel: URI is built from the web argument of this method.
                                intent.setData(Uri.parse("tel:" + web));
                                startActivity(intent);
                            }
                            else {
                                // On this tap the request only asks for permission; no call is
                                // started here.
                                requestPermissions(CALL_PHONE_PERMS, CALL_PHONE_REQUEST);
                            }

                        } else {
                            // Before API 23, CALL_PHONE is granted at install, so the call starts
                            // directly.
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + web));
                            startActivity(intent);
                        }

                    }


                    // Nueva empresa
                    if (opciones_click_anuncio_evento[item] == "Nueva empresa") {
                        // Uri.encode escapes the subject and body text. For example, a space
                        // becomes %20 and cannot break the query string.
                        String uriText = "mailto:" + email +
                                "?subject=" + Uri.encode(getResources().getString(R.string.email_subject_nueva_empresa)) +
                                "&body=" + Uri.encode(getResources().getString(R.string.email_body_nueva_empresa));

                        Uri uri = Uri.parse(uriText);

                        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                        sendIntent.setData(uri);
                        try {
                            // With no app able to handle mailto, the exception is caught and the
                            // tap does nothing.
                            startActivity(sendIntent);
                        } catch (ActivityNotFoundException e) {

                        }
                    }

                    // Nueva oferta
                    if (opciones_click_anuncio_evento[item] == "Nueva oferta") {
                        String uriText = "mailto:" + email +
                                "?subject=" + Uri.encode(getResources().getString(R.string.email_subject_nueva_oferta)) +
                                "&body=" + Uri.encode(getResources().getString(R.string.email_body_nueva_oferta));

                        Uri uri = Uri.parse(uriText);

                        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                        sendIntent.setData(uri);
                        try {
                            startActivity(sendIntent);
                        } catch (ActivityNotFoundException e) {

                        }
                    }

                    // Nuevo evento
                    if (opciones_click_anuncio_evento[item] == "Nuevo evento") {
                        String uriText = "mailto:" + email +
                                "?subject=" + Uri.encode(getResources().getString(R.string.email_subject_nuevo_evento)) +
                                "&body=" + Uri.encode(getResources().getString(R.string.email_body_nuevo_evento));

                        Uri uri = Uri.parse(uriText);

                        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                        sendIntent.setData(uri);
                        try {
                            startActivity(sendIntent);
                        } catch (ActivityNotFoundException e) {

                        }
                    }

                    // CANCELAR
                    if (opciones_click_anuncio_evento[item] == getResources().getString(R.string.seccion_cancelar)) {
                    }


                }
            });


            builder.show(); // Show Builder

        }else {

            // Options for a normal event. "Web" is a fixed label and the others are localized
            // resources.
            CharSequence[] opciones_click_anuncio_evento = {getResources().getString(R.string.seccion_como_llegar), "Web", getResources().getString(R.string.compartir_cartel), getResources().getString(R.string.seccion_cancelar)};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.seleccionar_opcion));
            builder.setItems(opciones_click_anuncio_evento, new DialogInterface.OnClickListener() {
                @SuppressLint("NewApi")
                public void onClick(DialogInterface dialog, int item) {

                    // Como llegar
                    if (opciones_click_anuncio_evento[item] == getResources().getString(R.string.seccion_como_llegar)) {
                        // The task replaces the coordinates and title from the server and opens
                        // the map itself, once the reply arrives.
                        new MyAsyncClass_click_evento_como_llegar(Screen_eventos_old.this).execute();
                    }

                    // Web
                    if (opciones_click_anuncio_evento[item] == "Web") {
                        // The click is logged in the background while the page opens at once.
                        // Neither waits for the other.
                        new MyAsyncClass_click_evento_web(Screen_eventos_old.this).execute();

                        abrir_Web(web);
                    }

                    // Compartir
                    if (opciones_click_anuncio_evento[item] == getResources().getString(R.string.compartir_cartel)) {
                        new MyAsyncClass_click_evento_compartir(Screen_eventos_old.this).execute();

                        // For example, a title "Concierto" with a time "20:00" gives
                        // "Concierto\nHorario: 20:00\n..." with the place, price and web on the
                        // lines that follow.
                        texto_share = nombre_empresa_click + "\n" + "Horario: " + horario_evento
                                + "\nLugar: " + lugar_evento
                                + "\nPrecio/Inscripción: " + precio_evento
                                + "\nWeb: " + web;

                        // Sharing starts only once Picasso has loaded the poster image.
                        shareImage(imagen_share, Screen_eventos_old.this, texto_share);
                    }

                    // CANCELAR
                    if (opciones_click_anuncio_evento[item] == getResources().getString(R.string.seccion_cancelar)) {
                    }

                }
            });


            builder.show(); // Show Builder

        }


    }

    /**
     * Writes the bitmap to a JPEG in the app's external Pictures directory and returns a
     * FileProvider content URI for it, or null on an I/O error.
     */
    public static Uri getLocalBitmapUri(Bitmap bmp, Context context) {
        Uri bmpUri = null;
        try {

            // Installs a VmPolicy with no checks enabled, replacing the process-wide VM policy for
            // the rest of the process.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            // The millisecond timestamp in the name gives each share its own file, so an earlier
            // image is not overwritten.
            File file =  new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            try {
                // JPEG at quality 80, on a scale from 0 to 100.
                bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                // The stream is closed in finally even if compress throws.
                out.close();
            }
            // The authority is the package name plus ".fileprovider". getUriForFile throws
            // IllegalArgumentException if no provider with that authority covers the directory.
            bmpUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null when writing failed. The share intent then carries a null stream.
        return bmpUri;
    }

    /**
     * Loads the event's share image by name and, once it has loaded, opens a chooser to send it as
     * an image.
     */
    public void shareImage(String image_name, Context context, String texto_share) {

        // image_name is appended as it is, so it must already be a valid path segment.
        String path = "https://city-server.example/static_peniscola/img/eventos/compartir/" + image_name;

        // Picasso delivers the result to this Target on the main thread. startActivity is called
        // from onBitmapLoaded.
        Picasso.get().load(path).into(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("image/*");
                i.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(bitmap, context));
                // Lets the receiving app read the content URI without holding a storage permission
                // itself.
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(i, "Share Image"));

            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });

    }
    @JavascriptInterface
    public void abrir_GoogleMaps(String lat, String lon, String title) {

        // The URI puts lon first and lat second, both in the point and in the q= label. For
        // example, lat "A", lon "B" and title "T" give "geo:B,A?q=B,A(T)".
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lon + "," + lat + "?q=" + lon + "," + lat + "(" + title + ")")));

    }

    /**
     * Called through the handler on the main thread, where AsyncTask.execute must be invoked.
     */
    public void cambiar_imagen_banner() {
        new MyAsyncClass_cambiar_banner(this).execute();
    }

    // Abrir pagina Web
    @JavascriptInterface
    public void abrir_Web(String link) {
        // Null or an empty string falls back to the default page.
        if (link==null || link.isEmpty()) link="https://www.facebook.com/example/";
        // Any non-empty string is parsed as a URI. A link with no app to handle it throws from
        // startActivity.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        startActivity(browserIntent);
    }

    // Pedir permisos PHONE Llamar
    private boolean canCallPhone() {
        // The only check used before placing a call.
        return(hasPermission(Manifest.permission.CALL_PHONE));
    }

    @SuppressLint("NewApi")
    private boolean hasPermission(String perm) {
        // checkSelfPermission is only reached on the API 23 and later path of the call option.
        return(PackageManager.PERMISSION_GRANTED==checkSelfPermission(perm));
    }


    @Override
    public void onBackPressed() {
        // task_banner is set in onResume, so it is non-null by the time Back can be pressed.
        task_banner.cancel();
        handler.removeCallbacksAndMessages(null);
        finish();
    }

    @Override
    public void onResume(){

        // The banner schedule below is rebuilt every time the activity returns to the foreground.
        super.onResume();


        // A cancelled TimerTask cannot be scheduled again, so every onResume builds a new one. The
        // Timer itself is cancelled only in onDestroy, so it can accept the new task.
        task_banner = new TimerTask() { //creating a Timertask
            // Runs on the Timer thread. It only posts to the handler, so the banner work happens
            // on the main thread.
            public void run() {
                handler.post(new Runnable() {
                    public void run() {

                        try {

                            cambiar_imagen_banner();

                        } catch (Exception e) {
                            // Any exception from starting the banner task is logged and the
                            // schedule continues.
                            Log.e("error", e.getMessage());
                        }
                    }
                });
            }
        };
        // A delay of 0 refreshes the banner at once, then every 8000 ms with fixed delay after
        // each run.
        timer.schedule(task_banner, 0, 8000); // cambia el banner cada 8 segundos
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the banner schedule and drops any runnable already posted, so no refresh runs
        // while paused.
        task_banner.cancel();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the Timer thread and discards its tasks. A cancelled Timer cannot accept new tasks.
        timer.cancel();
    }

    /**
     * Maps the language code to a locale, applies it to the resources' configuration and stores
     * the code under "language". For example, "fr" selects Locale.FRANCE, while "es" and any
     * unknown code use the device default.
     */
    protected void switchLanguage(String languageToLoad) {
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();

        if (languageToLoad.equals("en")) {
            conf.locale = Locale.ENGLISH;
        } else if (languageToLoad.equals("fr")) {
            conf.locale = Locale.FRANCE;
        } else if (languageToLoad.equals("it")) {
            conf.locale = Locale.ITALIAN;
        } else if (languageToLoad.equals("de")) {
            conf.locale = Locale.GERMAN;
        } else if (languageToLoad.equals("ja")) {
            conf.locale = Locale.JAPAN;
        } else if(languageToLoad.equals("es")) {
            // "es" gets the same default locale as the final fallback.
            conf.locale = Locale.getDefault();
        } else { //default
            conf.locale = Locale.getDefault();
        }

        // Cambiar Idioma
        res.updateConfiguration(conf, dm);

        // Guardar Idioma en las Preferencias
        PreferenceUtil.commitString("language", languageToLoad);
    }

}
