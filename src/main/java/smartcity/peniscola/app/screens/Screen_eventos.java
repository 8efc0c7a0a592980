/*
 * Shows a grid of server events with a category strip, a period filter, a rotating footer banner
 * and ads. onCreate resolves the language, wires the views and starts the category task and the
 * all-events task. Each list task parses the "features" array of a reply into
 * ListviewItems_eventos, translating date text to the chosen language. Only in onPostExecute does
 * it move the rows into mItemList and rebuild the grid adapter. The fields days, idioma and
 * subcategoria_nombre_interno feed the request URLs when a task runs. A grid tap copies the row
 * into fields, logs the click and opens its detail screen.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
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
import smartcity.peniscola.app.utils.ListviewItems_categorias_eventos;
import smartcity.peniscola.app.utils.ListviewItems_eventos;
import smartcity.peniscola.app.utils.MyRecyclerViewAdapter_categorias_eventos;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

/**
 * The inner AsyncTask classes are non-static, so they read and write this activity's fields
 * directly: request parameters, the event and category lists, and the views they refresh in
 * onPostExecute. Implementing OnItemSelectedListener lets a category selection reload the grid
 * through onItemSelected.
 */
public class Screen_eventos extends Activity implements AdapterView.OnItemSelectedListener {
    private static final String TAG = "MainActivity";


    // Menu items mixed with the loaded native ads.
    private List<Object> mRecyclerViewItems = new ArrayList<>();

    // The number of native ads to load and display.
    public static final int NUMBER_OF_ADS = 5;

    // The AdLoader used to load ads.
    private AdLoader adLoader;

    private static final int INITIAL_REQUEST = 1337;
    /**
     * Request code passed to requestPermissions when the call option in the options dialog finds
     * CALL_PHONE not yet granted.
     */
    private static final int CALL_PHONE_REQUEST = 1338;
    private static final String[] INITIAL_PERMS={
            Manifest.permission.CALL_PHONE
    };
    /**
     * requestPermissions takes an array, so the single phone permission is wrapped in one.
     */
    private static final String[] CALL_PHONE_PERMS={
            Manifest.permission.CALL_PHONE
    };
    // Native ads that have been loaded.
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    /**
     * Grid adapter. Each list task replaces it with a new ListViewAdapter_eventos over mItemList,
     * and the grid click listener reads rows back through getItem, so it sees the adapter
     * currently attached to the grid.
     */
    private ListViewAdapter_eventos listViewAdapter;
    /**
     * Adapter of the category strip, built over mItemList3 once the category task finishes.
     */
    private MyRecyclerViewAdapter_categorias_eventos listViewAdapter3;
    private TextView txt_title_eventos, txt_title_hora;
    /**
     * Categories shown in the strip. The category task clears and refills this list in
     * doInBackground, off the main thread.
     */
    private List<ListviewItems_categorias_eventos> mItemList3 = new ArrayList<>();
    /**
     * Rows behind the grid. The list tasks build rows in a task-local list and touch this one only
     * in onPostExecute, on the main thread.
     */
    private List<ListviewItems_eventos> mItemList = new ArrayList<>();
    private GridView mGridView;
    private Spinner spinner_categorias_eventos;
    /**
     * Text of the last selected category entry, compared with the all-categories label in
     * onItemSelected.
     */
    private String categoria;
    private boolean entrar_desfiles = false;
    private List<String> list;
    /**
     * Id of the last tapped event, set by the grid listener. MyAsyncClass_click_evento copies it
     * when the task is created, while the email, share, directions and web tasks read it when they
     * run.
     */
    private String id_evento;
    /**
     * Values of the last tapped row, kept in fields so click_item_listview can put them into the
     * detail intent. The directions task also overwrites lat, lon and titulo_evento with its
     * reply.
     */
    private String lat, lon, titulo_evento, categoria_evento, categoria_interno, subcategoria_nombre_interno;
    private String imagen_evento, seccion_click;
    private RecyclerView myList3;
    /**
     * Start and end times of the tapped row, both raw and as translated text, forwarded to the
     * detail screen.
     */
    private String time_inicio, time_fin, text_time_inicio, text_time_fin, descripcion;
    //BANNER
    private String web_banner="https://geo-server.example/peniscola/smartcity_peniscola/", texto_share, id_banner = "14", imagen_banner = "16_02_2019.jpg", random_img_banner_name;
    private ImageView imgbutton_back, img_banner_footer, imgbutton_menu_opciones;
    /**
     * Period filter sent as the gid parameter of the event requests. The period dialog sets one of
     * six values; cualquier_hora is the start value and matches the first entry.
     */
    private String days = "cualquier_hora";
    private Random rand;
    private AdView mAdView;
    /**
     * Language key sent with the requests and used to choose the date translation. onCreate
     * derives it from the stored language code; castellano stays when no check matches.
     */
    private String idioma = "castellano";
    /**
     * Maps the shown name of a category to its internal name for the per-category request. A name
     * without an entry yields null from get.
     */
    Map<String, String> categorias_map_array = new HashMap<>();
    /**
     * Event count shown in the title. The tasks count up while parsing, and onPostExecute then
     * sets it from items.size(), which gives the same number.
     */
    private int num_eventos = 0;
    /**
     * Order matters here: the language is applied before any string is read, and idioma is set
     * before the tasks start. The tasks write the grid, title and strip in onPostExecute. That
     * runs on the main thread only after onCreate returns, so views looked up further down are
     * ready by then.
     */
    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        setContentView(R.layout.screen_eventos_grid);

        // Banner ad at the bottom of the layout, requested once per onCreate.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        //IDIOMA-------------------------------------------
        PreferenceUtil.init(this);
        // Applies the stored code to the resources before any getString call, so the labels below
        // and the toasts and dialogs of the tasks use that locale; "es" is the default passed when
        // reading.
        switchLanguage(PreferenceUtil.getString("language", "es"));
        // Maps the stored code to the key the server expects: es to castellano, ja to valencia, en
        // to ingles, fr to frances, de to aleman. A stored value matches at most one check, and a
        // code outside these five leaves castellano.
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
        MobileAds.initialize(this, "ca-app-pub-0000000000000000/0000000000");
        // Grid of event tiles; its adapter is set later by the list tasks.
        mGridView = (GridView) findViewById(R.id.gridview);

        imgbutton_back = (ImageView) findViewById(R.id.imgbutton_back);
        // The back icon stops the banner timer task and drops any banner change already posted to
        // handler before finishing, the same steps as onBackPressed.
        imgbutton_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                task_banner.cancel();
                handler.removeCallbacksAndMessages(null);
                finish();
            }
        });

        // Horizontal layout for the category strip; the adapter is attached when the category task
        // finishes.
        LinearLayoutManager layoutManager = new LinearLayoutManager(Screen_eventos.this, LinearLayoutManager.HORIZONTAL, false);
        myList3 = (RecyclerView) findViewById(R.id.recyclerView_categorias);
        myList3.setLayoutManager(layoutManager);


        // AsyncTask.execute runs tasks one at a time on a single background thread on API 11 and
        // later, so the category request ends before the event request starts.
        new Screen_eventos.MyAsyncClass_cargar_categorias_eventos(Screen_eventos.this).execute();

        // Loads every event for the initial period cualquier_hora in the chosen language,
        // replacing whatever the grid holds.
        new Screen_eventos.MyAsyncClass_cargar_lista_eventos_todos(Screen_eventos.this).execute();


        //--------------------Native Advanced-----------------------
        loadNativeAds();

        txt_title_eventos = (TextView) findViewById(R.id.txt_title_evento);
        // Shows a count of 0 at first. The tasks started above rewrite the title with the real
        // count in onPostExecute, after this view has been found.
        txt_title_eventos.setText(getResources().getString(R.string.seccion_eventos)+": "+num_eventos);


        imgbutton_menu_opciones = (ImageView) findViewById(R.id.imgbutton_menu_opciones);
        imgbutton_menu_opciones.setClickable(true);
        // Opens a single-choice dialog of six periods. Picking an entry applies it at once: the
        // index maps to a days value, the count resets and the events reload. Ok and Cancel have
        // no listeners and only close the dialog.
        imgbutton_menu_opciones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Array of choices
                String fechas[] = {getResources().getString(R.string.fecha_1), getResources().getString(R.string.fecha_2), getResources().getString(R.string.fecha_3), getResources().getString(R.string.fecha_4), getResources().getString(R.string.fecha_5), getResources().getString(R.string.fecha_6)};

                AlertDialog.Builder alertDialog_checkitem_menu_opciones = new AlertDialog.Builder(Screen_eventos.this);

                // Set the dialog title
                alertDialog_checkitem_menu_opciones.setTitle(getResources().getString(R.string.seleccionar_hora))
                        // Specify the list array, the item selected by default,
                        // and the listener through which to receive callbacks when items are selected
                        .setSingleChoiceItems(fechas, checkitem_menu_opciones,
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Kept in a field so the next opening of the dialog shows
                                        // this choice checked. Example: tapping the third entry
                                        // gives which 2, so days becomes tomorrow.
                                        checkitem_menu_opciones = which;
                                        num_eventos = 0;
                                        // Indexes 0 to 5 follow the order of the fechas array,
                                        // which matches the order of these checks.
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
                                        // Uses the all-events task whatever category was chosen
                                        // before, so the period reload shows every category.
                                        new Screen_eventos.MyAsyncClass_cargar_lista_eventos_todos(Screen_eventos.this).execute();
                                    }
                                })
                        .setPositiveButton("Ok", null)
                        .setNegativeButton("Cancel", null)
                        .show();
            }
        });



        //---------------------------BANNER---------------------------------------
        // Al pulsar el banner se abren los detalles de la empresa

        img_banner_footer = (ImageView) findViewById(R.id.img_banner_footer);
        img_banner_footer.setClickable(true);
        // Tapping the footer banner loads the details of the company whose id is in id_banner,
        // which is the id from the last banner rotation, and then opens its screen.
        img_banner_footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Screen_eventos.MyAsyncClass_click_banner_detalles(Screen_eventos.this).execute();
            }
        });


        // item click listener
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // position indexes the adapter currently on the grid. Values that
                // click_item_listview reads back from fields are stored in fields here, and the
                // rest become arguments.
                id_evento = ((ListviewItems_eventos)  listViewAdapter.getItem(position)).getId();
                lat = ((ListviewItems_eventos)  listViewAdapter.getItem(position)).getLat();
                lon = ((ListviewItems_eventos)  listViewAdapter.getItem(position)).getLon();
                titulo_evento = ((ListviewItems_eventos)  listViewAdapter.getItem(position)).getTitulo();
                categoria_evento = ((ListviewItems_eventos)  listViewAdapter.getItem(position)).getCategoria();
                categoria_interno = ((ListviewItems_eventos)  listViewAdapter.getItem(position)).getCategoriaInterno();
                imagen_evento = ((ListviewItems_eventos)  listViewAdapter.getItem(position)).getImagen();
                String lugar_evento = ((ListviewItems_eventos)  listViewAdapter.getItem(position)).getLugar();
                String horario_evento = ((ListviewItems_eventos)  listViewAdapter.getItem(position)).getHorario();
                String precio_evento = ((ListviewItems_eventos)  listViewAdapter.getItem(position)).getPrecio();
                String web = ((ListviewItems_eventos)  listViewAdapter.getItem(position)).getWeb();
                String time_zone = ((ListviewItems_eventos)  listViewAdapter.getItem(position)).getLat();
                String slider_imagenes = ((ListviewItems_eventos)  listViewAdapter.getItem(position)).getImagen();
                time_inicio = ((ListviewItems_eventos)  listViewAdapter.getItem(position)).getTimeInicioOferta();
                time_fin = ((ListviewItems_eventos)  listViewAdapter.getItem(position)).getTimeFinOferta();
                text_time_inicio = ((ListviewItems_eventos)  listViewAdapter.getItem(position)).getTextTimeInicioOferta();
                text_time_fin = ((ListviewItems_eventos)  listViewAdapter.getItem(position)).getTextTimeFinOferta();
                descripcion = ((ListviewItems_eventos)  listViewAdapter.getItem(position)).getDescripcion();
                String video_name_file = ((ListviewItems_eventos)  listViewAdapter.getItem(position)).getVideo();
                // Arguments are matched by position: horario_evento fills the fecha parameter and
                // time_zone fills the email parameter.
                click_item_listview(id_evento, titulo_evento, horario_evento, lugar_evento, precio_evento, web, time_zone, slider_imagenes, video_name_file);


            }
        });
    }

    /**
     * Shows the event list in the grid.
     */
    private void loadMenu() {
        // Builds a fresh adapter over mItemList and sets it on the grid, the same step each list
        // task performs in onPostExecute.
        listViewAdapter = new ListViewAdapter_eventos(Screen_eventos.this, mItemList);
        mGridView.setAdapter(listViewAdapter);
    }

    /**
     * Inserts ads in the menu items list.
     */
    private void insertAdsInMenuItems() {
        // Returns until at least one native ad has loaded; this also avoids dividing by zero
        // below.
        if (mNativeAds.size() <= 0) {
            return;
        }

        // Spreads the ads over mRecyclerViewItems. Example: 10 items and 5 ads give offset 10/5+1
        // = 3, so ads go to indexes 0, 3, 6, 9 and 12. Each insert shifts later items, and index
        // 12 is valid because the list already holds 14 entries by then. With no items the offset
        // is 1 and the ads take indexes 0 to 4.
        int offset = (mRecyclerViewItems.size() / mNativeAds.size()) + 1;
        int index = 0;
        for (UnifiedNativeAd ad : mNativeAds) {
            mRecyclerViewItems.add(index, ad);
            index = index + offset;
        }
        loadMenu();
    }

    /**
     * Load native ads.
     */
    private void loadNativeAds() {

        // One AdLoader requests NUMBER_OF_ADS native ads in a single loadAds call. Each loaded ad
        // and each failure reports back through the listeners below.
        AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-0000000000000000/0000000000");
        adLoader = builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // A native ad loaded successfully, check if the ad loader has finished loading
                        // and if so, insert the ads into the list.
                        mNativeAds.add(unifiedNativeAd);
                        // isLoading stays true while any requested ad is pending. Checking it
                        // waits for the whole batch instead of inserting ads one at a time.
                        if (!adLoader.isLoading()) {
                            insertAdsInMenuItems();
                        }
                    }
                }).withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A native ad failed to load, check if the ad loader has finished loading
                        // and if so, insert the ads into the list.
                        Log.e("MainActivity", "The previous native ad failed to load. Attempting to"
                                + " load another.");
                        // A failure can be the last pending request, so this path also triggers
                        // the insert. Without it, ads loaded earlier would not be placed.
                        if (!adLoader.isLoading()) {
                            insertAdsInMenuItems();
                        }
                    }
                }).build();

        // Load the Native ads.
        adLoader.loadAds(new AdRequest.Builder().build(), NUMBER_OF_ADS);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /**
     * Reloads the grid for the chosen entry. The all-categories label reloads every event, and any
     * other text is looked up in categorias_map_array to get the internal name for the
     * per-category request.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reload the event list for the selected category

        categoria = parent.getItemAtPosition(position).toString();

        // HashMap.get returns null for a name without an entry, and string concatenation then
        // sends the word null as the layer parameter.
        subcategoria_nombre_interno = categorias_map_array.get(categoria);
        // Cleared before the new task; onPostExecute sets it again from the parsed rows.
        num_eventos = 0;
        // Compared with the localized string resource, so the check follows the locale applied by
        // switchLanguage.
        if (categoria.equals(getResources().getString(R.string.todas_comparsas))) {
            new Screen_eventos.MyAsyncClass_cargar_lista_eventos_todos(Screen_eventos.this).execute();
        } else {
            new Screen_eventos.MyAsyncClass_cargar_lista_eventos_por_categoria(Screen_eventos.this).execute();
        }
    }

    /** Abre los detalles del evento o, si el id es "0", un menú de opciones
     **/
    public void click_item_listview(String id, final String titulo, String fecha, String lugar, String precio, String web, String email,
                                    String slider_imagenes, String video_name_file) {
        // Kept in a field because the detail intent below sends it as titulo_evento.
        seccion_click = titulo;
        // Logs the tap for every row, id 0 included, before deciding what to open. The task copies
        // id_evento, which the grid listener set just before this call.
        new Screen_eventos.MyAsyncClass_click_evento(Screen_eventos.this).execute();

        // Id "0" marks a row that opens an action menu instead of a detail screen. The menu offers
        // a call, three prefilled emails and cancel.
        if(id.equals("0")){
            final String opciones_click_anuncio_evento[] = {getResources().getString(R.string.llamar), "Nueva empresa", "Nueva oferta", "Nuevo evento",getResources().getString(R.string.seccion_cancelar)};
            AlertDialog.Builder builder_2 = new AlertDialog.Builder(Screen_eventos.this);

            builder_2.setTitle(getResources().getString(R.string.seleccionar_opcion));

            // setItems closes the dialog after any choice, so each branch below only needs to
            // start its own action.
            builder_2.setItems(opciones_click_anuncio_evento, new DialogInterface.OnClickListener() {
                @SuppressLint("NewApi")
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The 'which' argument contains the index position
                    // of the selected item
                    if(opciones_click_anuncio_evento[which]==getResources().getString(R.string.llamar)) {
                        // Only API 23 and up take this branch, where CALL_PHONE is a runtime
                        // permission. On older versions the call is placed directly.
                        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1) {
                            // From API 23, CALL_PHONE must be granted at run time. When it is
                            // missing, the permission is requested and this tap places no call.
                            if (!canCallPhone()) {
                                requestPermissions(CALL_PHONE_PERMS, CALL_PHONE_REQUEST);
                            } else {
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                // The web argument supplies the number after tel: in both
                                // branches.
                                intent.setData(Uri.parse("tel:" + web));
                                startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + web));
                            startActivity(intent);
                        }
                    }
                    if(opciones_click_anuncio_evento[which]=="Nueva empresa") {
                        String to = email;
                        String subject = getResources().getString(R.string.email_subject_nueva_empresa);
                        String message = getResources().getString(R.string.email_body_nueva_empresa);

                        // Builds the mailto URI by hand. Uri.encode escapes spaces and symbols in
                        // subject and body so the query stays parseable; for example a subject
                        // "Nueva empresa" becomes Nueva%20empresa.
                        String uriText =
                                "mailto:" + to +
                                        "?subject=" + Uri.encode(subject) +
                                        "&body=" + Uri.encode(message);

                        // ACTION_SENDTO with a mailto URI offers only apps that handle mailto. The
                        // recipient comes from the email parameter.
                        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                        sendIntent.setData(Uri.parse(uriText));

                        // When no app handles the intent, ActivityNotFoundException is caught and
                        // the tap has no visible effect.
                        try {
                            startActivity(sendIntent);
                        } catch (ActivityNotFoundException anf_e) {
                        }

                    }

                    // Same mailto flow as the previous branch, with the subject and body for a new
                    // offer.
                    if(opciones_click_anuncio_evento[which]=="Nueva oferta") {
                        String to = email;
                        String subject = getResources().getString(R.string.email_subject_nueva_oferta);
                        String message = getResources().getString(R.string.email_body_nueva_oferta);

                        String uriText =
                                "mailto:" + to +
                                        "?subject=" + Uri.encode(subject) +
                                        "&body=" + Uri.encode(message);

                        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                        sendIntent.setData(Uri.parse(uriText));

                        try {
                            startActivity(sendIntent);
                        } catch (ActivityNotFoundException anf_e) {
                        }

                    }

                    // Same mailto flow again, with the subject and body for a new event.
                    if(opciones_click_anuncio_evento[which]=="Nuevo evento") {
                        String to = email;
                        String subject = getResources().getString(R.string.email_subject_nuevo_evento);
                        String message = getResources().getString(R.string.email_body_nuevo_evento);

                        String uriText =
                                "mailto:" + to +
                                        "?subject=" + Uri.encode(subject) +
                                        "&body=" + Uri.encode(message);

                        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                        sendIntent.setData(Uri.parse(uriText));

                        try {
                            startActivity(sendIntent);
                        } catch (ActivityNotFoundException anf_e) {
                        }

                    }

                    // Cancel needs no action because setItems already dismisses the dialog.
                    if(opciones_click_anuncio_evento[which]==getResources().getString(R.string.seccion_cancelar)) {

                    }
                }
            });

            builder_2.show();

        }
        else{
            // Any other id opens Screen_eventos_detalles. Its extras come partly from the
            // arguments and partly from the fields the grid listener filled just before.
            Intent openActivity = new Intent(this, Screen_eventos_detalles.class);
            openActivity.putExtra("id_evento", id);
            openActivity.putExtra("titulo_evento", seccion_click);
            openActivity.putExtra("horario_evento", fecha);
            openActivity.putExtra("lugar_evento", lugar);
            openActivity.putExtra("precio_evento", precio);
            openActivity.putExtra("imagen_evento", imagen_evento);
            openActivity.putExtra("lat", lat);
            openActivity.putExtra("lon", lon);
            openActivity.putExtra("web", web);
            openActivity.putExtra("categoria_evento", categoria_evento);
            openActivity.putExtra("time_inicio", time_inicio);
            openActivity.putExtra("time_fin", time_fin);
            openActivity.putExtra("text_time_inicio", text_time_inicio);
            openActivity.putExtra("text_time_fin", text_time_fin);
            openActivity.putExtra("descripcion", descripcion);
            openActivity.putExtra("video_name_file", video_name_file);
            openActivity.putExtra("time_zone", "");
            openActivity.putExtra("categoria_interno", categoria_interno);

            // The extra keys must match the ones Screen_eventos_detalles reads.
            startActivity(openActivity);
        }

    }

    /** Comparte la imagen del evento
     **/
    public void shareImage(String titulo, Context context, String text) {
        // Loads the share image named titulo from the server, saves it to a local file and offers
        // it through the share chooser. When the download fails, nothing is shown.
        String url = "https://geo-server.example/static_peniscola/img/eventos/compartir/"+titulo;
        // Picasso calls this Target on the main thread, so startActivity can be called directly
        // from onBitmapLoaded.
        Picasso.get().load(url).into(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                // The stream extra is the content Uri from getLocalBitmapUri; it is null when
                // saving the file threw IOException.
                shareIntent.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(bitmap, context));
                //FLAG_GRANT_READ_URI_PERMISSION lets the receiving activity read the Uri
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share Image"));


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
     * Writes the bitmap to a new file in the app's external pictures folder and returns a
     * FileProvider content Uri for it. Returns null when writing throws IOException.
     */
    public static Uri getLocalBitmapUri(Bitmap bmp, Context context) {
        Uri bmpUri = null;
        try {
            // Default VM policy so that file:// Uris can be shared
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            // Installs a VM policy with no checks, replacing whatever StrictMode VM policy the
            // process had.
            StrictMode.setVmPolicy(builder.build());
            // The millisecond timestamp gives each share its own file name, so a new share does
            // not overwrite an earlier file.
            File file =  new File(context.getExternalFilesDir(
                    Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // Quality 80 applies to the JPEG encoding. The stream is closed before the Uri is
            // built, so the file is complete when the receiving app reads it.
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            // getUriForFile needs a provider declared with the authority packageName.fileprovider
            // whose paths cover this folder. Otherwise it throws IllegalArgumentException, which
            // the IOException catch below does not handle.
            bmpUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    //Abre la aplicación de mapas en el punto seleccionado
    @JavascriptInterface
    public void abrir_GoogleMaps(String lat, String lon, String titulo_evento) {
        // The URI lists lon before lat. The list tasks fill lat from st_x and lon from st_y, so
        // the st_y value comes first; the title goes in parentheses as the label.
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse("geo:" + lon + "," + lat + "?q="
                        + lon + "," + lat + "(" + titulo_evento + ")"));
        startActivity(intent);
    }

     /**
      * Called from the banner timer through handler, so the AsyncTask is created and executed on
      * the main thread, as AsyncTask requires.
      */
     public void cambiar_imagen_banner(){
        new Screen_eventos.MyAsyncClass_cambiar_banner(Screen_eventos.this).execute();
    }
    /************************************
     * AsyncTask que carga la lista de eventos sin vaciarla antes
     **************************************/
    private class MyAsyncClass_cargar_lista_eventos extends AsyncTask<Void, Void, Void> {
        Context context;
        StringBuilder response;
        ProgressDialog pDialog;
        String error;
        /**
         * Rows parsed in doInBackground. They are handed to mItemList only in onPostExecute, so
         * the list behind the grid is not changed from the background thread.
         */
        List<ListviewItems_eventos> items = new ArrayList<>();

        public MyAsyncClass_cargar_lista_eventos(Context context) {
            this.context = context;
        }

        /**
         * Runs on the main thread before the request and shows a cancelable spinner. Cancelling
         * hides the dialog, but the request goes on and onPostExecute still runs.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            //---------Dialog-------------
            pDialog = new ProgressDialog(this.context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... urls) {
            // Reset for the count-up in the loop; onPostExecute overwrites it with items.size().
            num_eventos = 0;
            try {
                // gid carries the period and layer carries the language key. Both fields are read
                // here on the background thread, so they hold whatever value they had when the
                // task ran.
                URL url = new URL(Utils.servidor_url +"geojson_eventos_sin_noticias_idioma/?gid="+days+"&layer="+idioma);
                response = Utils.HttpResponse(url);
                // Turns u'...' string prefixes into plain '...' so org.json, which accepts
                // single-quoted strings, can parse the reply. A "u'" that follows a letter, digit
                // or underscore keeps its u.
                String str = response.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                // If the reply has no "features" array, optJSONArray returns null. length() then
                // throws, and the outer catch records it, so the list simply gets no new items.
                try {
                    // Parse it into a JSONObject--------------------------
                    JSONObject responseObject = new JSONObject(str);

                    // Get the "features" array
                    JSONArray resultArray = responseObject.optJSONArray("features");

                    // Loop through each item in the array
                    for (int j = 0; j < resultArray.length(); ++j) {
                        // getJSONObject throws when an entry or its properties object is missing,
                        // which ends the loop. Rows parsed before that point are kept.
                        JSONObject featureObject = resultArray.getJSONObject(j);
                        JSONObject properties = featureObject.getJSONObject("properties");

                        num_eventos = num_eventos+1;
                        // optString returns an empty string for an absent key, so a missing value
                        // becomes empty text rather than an error.
                        String id = properties.optString("id");
                        String lat = properties.optString("st_x");
                        String lon = properties.optString("st_y");
                        String nombre = properties.optString("titulo");
                        String categoria = properties.optString("categoria");
                        String lugar = properties.optString("lugar");
                        String horario = properties.optString("horario");
                        String precio = properties.optString("precio");
                        String imagen = properties.optString("imagen");
                        String categoria_interno = properties.optString("categoria_interno");
                        String time_fin_oferta = properties.optString("time_fin_oferta");
                        String time_inicio_oferta = properties.optString("time_inicio_oferta");
                        String text_time_fin_oferta = properties.optString("text_time_fin_oferta");
                        String text_time_inicio_oferta = properties.optString("text_time_inicio_oferta");
                        String time_zone = properties.optString("time_zone");
                        String web = properties.optString("web");
                        String descripcion = properties.optString("descripcion");

                        // Traduce días y meses de las fechas al idioma elegido
                        if(idioma=="castellano"){
                            // Day names are replaced before months, and the order matters: days
                            // become capitalized text, months are matched in lower case, and
                            // String.replace is case-sensitive, so a translated day is not touched
                            // again. Example: "Tue 5 mar" becomes "Mar 5 mar", then "Mar 5 Mar".
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon","Lun").replace("Tue","Mar").replace("Wed","Mié").replace("Thu","Jue").replace("Fri","Vie").replace("Sat","Sáb").replace("Sun","Dom");

                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon","Lun").replace("Tue","Mar").replace("Wed","Mié").replace("Thu","Jue").replace("Fri","Vie").replace("Sat","Sáb").replace("Sun","Dom");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan","Ene").replace("feb","Feb").replace("mar","Mar").replace("apr","Abr").replace("may","May").replace("jun","Jun").replace("jul","Jul").replace("aug","Ago").replace("sep","Sep").replace("oct","Oct").replace("nov","Nov").replace("dec","Dic");

                            text_time_fin_oferta = text_time_fin_oferta.replace("jan","Ene").replace("feb","Feb").replace("mar","Mar").replace("apr","Abr").replace("may","May").replace("jun","Jun").replace("jul","Jul").replace("aug","Ago").replace("sep","Sep").replace("oct","Oct").replace("nov","Nov").replace("dec","Dic");
                        }
                        // Valencian uses full names for Tuesday and Wednesday and short forms for
                        // the other days.
                        if(idioma=="valencia"){
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon","Dil").replace("Tue","Dimarts").replace("Wed","Dimecres").replace("Thu","Dij").replace("Fri","Div").replace("Sat","Dis").replace("Sun","Dom");

                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon","Dil").replace("Tue","Dimarts").replace("Wed","Dimecres").replace("Thu","Dij").replace("Fri","Div").replace("Sat","Dis").replace("Sun","Dom");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan","Gen").replace("feb","Feb").replace("mar","Mar").replace("apr","Abr").replace("may","Mai").replace("jun","Jun").replace("jul","Jul").replace("aug","Ago").replace("sep","Set").replace("oct","Oct").replace("nov","Nov").replace("dec","Des");

                            text_time_fin_oferta = text_time_fin_oferta.replace("jan","Gen").replace("feb","Feb").replace("mar","Mar").replace("apr","Abr").replace("may","Mai").replace("jun","Jun").replace("jul","Jul").replace("aug","Ago").replace("sep","Set").replace("oct","Oct").replace("nov","Nov").replace("dec","Des");

                            // The month step turns the "mar" inside "Dimarts" into "DiMarts", and
                            // this line restores it. Example: "Tue 5 mar" becomes "Dimarts 5 mar",
                            // then "DiMarts 5 Mar", then "Dimarts 5 Mar".
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("DiMarts","Dimarts");

                            text_time_fin_oferta = text_time_fin_oferta.replace("DiMarts","Dimarts");

                            // Only the non-castellano branches rewrite the connector "a las";
                            // castellano text keeps it.
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las","a les");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las","a les");


                        }
                        // English has no day step; months are capitalized and "a las" becomes
                        // "at".
                        if(idioma=="ingles"){
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan","Jan").replace("feb","Feb").replace("mar","Mar").replace("apr","Apr").replace("may","May").replace("jun","Jun").replace("jul","Jul").replace("aug","Aug").replace("sep","Sep").replace("oct","Oct").replace("nov","Nov").replace("dec","Dec");

                            text_time_fin_oferta = text_time_fin_oferta.replace("jan","Jan").replace("feb","Feb").replace("mar","Mar").replace("apr","Apr").replace("may","May").replace("jun","Jun").replace("jul","Jul").replace("aug","Aug").replace("sep","Sep").replace("oct","Oct").replace("nov","Nov").replace("dec","Dec");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las","at");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las","at");

                        }
                        // French uses longer forms for some months, such as Juin and Juil. Neither
                        // contains another month key, so the later replacements in the chain leave
                        // them alone.
                        if(idioma=="frances"){
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon","Lun").replace("Tue","Mar").replace("Wed","Mer").replace("Thu","Jeu").replace("Fri","Ven").replace("Sat","Sam").replace("Sun","Dim");

                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon","Lun").replace("Tue","Mar").replace("Wed","Mer").replace("Thu","Jeu").replace("Fri","Ven").replace("Sat","Sam").replace("Sun","Dim");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan","Jan").replace("feb","Fév").replace("mar","Mar").replace("apr","Avr").replace("may","Mai").replace("jun","Juin").replace("jul","Juil").replace("aug","Aoû").replace("sep","Sep").replace("oct","Oct").replace("nov","Nov").replace("dec","Déc");

                            text_time_fin_oferta = text_time_fin_oferta.replace("jan","Jan").replace("feb","Fév").replace("mar","Mar").replace("apr","Avr").replace("may","Mai").replace("jun","Juin").replace("jul","Juil").replace("aug","Aoû").replace("sep","Sep").replace("oct","Oct").replace("nov","Nov").replace("dec","Déc");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las","à");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las","à");

                        }
                        if(idioma=="aleman"){
                            // Mon maps to itself, so German output keeps Mon for Monday.
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon","Mon").replace("Tue","Die").replace("Wed","Mit").replace("Thu","Don").replace("Fri","Fre").replace("Sat","Sam").replace("Sun","Son");

                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon","Mon").replace("Tue","Die").replace("Wed","Mit").replace("Thu","Don").replace("Fri","Fre").replace("Sat","Sam").replace("Sun","Son");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan","Jan").replace("feb","Feb").replace("mar","Mär").replace("apr","Apr").replace("may","Mai").replace("jun","Jun").replace("jul","Jul").replace("aug","Aug").replace("sep","Sep").replace("oct","Okt").replace("nov","Nov").replace("dec","Dez");

                            text_time_fin_oferta = text_time_fin_oferta.replace("jan","Jan").replace("feb","Feb").replace("mar","Mär").replace("apr","Apr").replace("may","Mai").replace("jun","Jun").replace("jul","Jul").replace("aug","Aug").replace("sep","Sep").replace("oct","Okt").replace("nov","Nov").replace("dec","Dez");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las","um");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las","um");

                        }
                        // video is read after the translation and passed last to the row
                        // constructor.
                        String video = properties.optString("video");

                        // The argument order follows the ListviewItems_eventos constructor, with
                        // the end time before the start time in both the raw and the text pairs.
                        // Swapping them would swap the times on the detail screen.
                        ListviewItems_eventos rowItems = new ListviewItems_eventos(id, lat, lon, nombre, categoria, lugar, horario, precio, imagen, categoria_interno, time_fin_oferta , time_inicio_oferta, time_zone, web, text_time_fin_oferta, text_time_inicio_oferta, descripcion, video);

                        // Rows are only collected here; the shared list is updated in
                        // onPostExecute.
                        items.add(rowItems);
                    }
                } catch (JSONException e) {
                    // A JSONException stops parsing. Its message is shown as a toast in
                    // onPostExecute, and rows parsed before it still reach the grid.
                    error = "Error" + e.toString();
                }
            } catch (Exception e) {
                // Catches failures from building the URL or running the request, and the
                // NullPointerException from a missing features array. items then stays empty or
                // partial.
                error = "Error" + e.toString();
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismissed first, so the dialog closes even when the toast below reports an error.
            pDialog.dismiss();
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }
            mItemList.addAll(items);
            num_eventos = items.size();
            txt_title_eventos.setText(getResources().getString(R.string.seccion_eventos)+": "+num_eventos);
            // A new adapter replaces the old one, so the grid listener's getItem reads the list
            // that is shown now.
            listViewAdapter = new ListViewAdapter_eventos(Screen_eventos.this,
                    mItemList);
            mGridView.setAdapter(listViewAdapter);
            listViewAdapter.notifyDataSetChanged();
        }



    }

    //---  AsyncTask que registra el click en un evento -----
    private class MyAsyncClass_click_evento extends AsyncTask<Void, Void, Void> {
        Context context;
        StringBuilder response;
        ProgressDialog pDialog;
        String evento = id_evento;

        public MyAsyncClass_click_evento(Context context) {
            this.context = context;
        }


        protected void onPreExecute() {

            super.onPreExecute();
            //---------Dialog-------------
            pDialog = new ProgressDialog(this.context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();

        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... urls) {
            try {
                // Uses the id_evento copied when the task was created, so a later grid click
                // cannot change it.
                URL url = new URL(Utils.servidor_url + "insertar_clicks/?gid="+evento+"&layer=seccion_menu_evento&namegps=evento");
                // The reply body is read into str and not used further. Any exception is
                // swallowed, so a failed log leaves the screen unaffected.
                response = Utils.HttpResponse(url);
                String str = response.toString();

            } catch (Exception e) {
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Runs on the main thread after the request, whether it succeeded or not.
            pDialog.dismiss();
        }
    }

    @SuppressLint("NewApi")
    private boolean hasPermission(String perm) {
        // checkSelfPermission exists from API 23 on. Its only caller runs inside the SDK check of
        // the call option.
        return(checkSelfPermission(perm) == PackageManager.PERMISSION_GRANTED);
    }

    private boolean canCallPhone() {
        return(hasPermission(Manifest.permission.CALL_PHONE));
    }

    //---  AsyncTask que registra el click en el banner y abre su web -----
    private class MyAsyncClass_click_banner extends AsyncTask<Void, Void, Void> {
        Context context;
        StringBuilder response;

        public MyAsyncClass_click_banner(Context context) {
            this.context = context;
        }


        protected void onPreExecute() {

            super.onPreExecute();

        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... urls) {
            try {

                // Logs a click on the current banner company, then treats the whole reply body as
                // the address to open.
                URL url = new URL(Utils.servidor_url + "insertar_clicks/?gid="+id_banner+"&layer=empresa_banner&namegps=empresa");

                response = Utils.HttpResponse(url);

                String str = response.toString();
                // On failure web_banner keeps its previous value, so the page opened is the last
                // known one.
                web_banner = str;


            } catch (Exception e) {
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            // Runs on the main thread, where startActivity is called.
            super.onPostExecute(result);

            // abrir_Web falls back to its default page when the address is null or empty.
            abrir_Web(web_banner);
        }
    }


    //---  AsyncTask que carga los detalles de la empresa del banner -----
    private class MyAsyncClass_click_banner_detalles extends AsyncTask<Void, Void, Void> {
        Context context;
        StringBuilder response;
        ProgressDialog pDialog;
        /**
         * Filled from the reply's features. With several features the last one wins; with an empty
         * array they stay null and go out as null extras.
         */
        String id, categoria, categoria_2, nombre_empresa, telefono, web, imagen, lat, lon, descripcion, direccion, video_name_file, slider_imagenes, correo;
        String error;

        public MyAsyncClass_click_banner_detalles(Context context) {
            this.context = context;
        }


        protected void onPreExecute() {

            super.onPreExecute();
            //---------Dialog-------------
            pDialog = new ProgressDialog(this.context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();

        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... urls) {
            try {

                // Uses the banner id from the last successful rotation, so the details match the
                // image loaded with it.
                URL url = new URL(Utils.servidor_url + "geojson_click_banner_idioma/?gid="+id_banner+"&layer="+idioma);

                response = Utils.HttpResponse(url);

                // The same u' prefix clean-up as the event tasks, applied before parsing.
                String str = response.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                try {
                    // Parse it into a JSONObject--------------------------
                    JSONObject responseObject = new JSONObject(str);

                    // Get the "features" array
                    JSONArray resultArray = responseObject.optJSONArray("features");

                    // Loop through each item in the array
                    for (int j = 0; j < resultArray.length(); ++j) {
                        JSONObject featureObject = resultArray.getJSONObject(j);
                        JSONObject properties = featureObject.getJSONObject("properties");

                        // Each pass overwrites every field, so nothing from an earlier feature
                        // survives except through these assignments.
                        id = properties.optString("id");
                        categoria = properties.optString("categoria");
                        categoria_2 = properties.optString("categoria_2");
                        // Joins both categories. For example, "Bar" and "Restaurante" give "Bar,
                        // Restaurante". A missing categoria_2 makes optString return "", leaving
                        // just "Bar".
                        if (!categoria_2.isEmpty()) categoria = categoria+", "+categoria_2;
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

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }

            // Opens the company screen only when the request and parse succeeded.
            Intent openActivity = new Intent(Screen_eventos.this, Screen_empresa_detalles.class);

            // Extra keys must match what Screen_empresa_detalles reads. categoria already holds
            // the joined pair built in the loop.
            openActivity.putExtra("id_empresa", id);
            openActivity.putExtra("categoria", categoria);
            openActivity.putExtra("nombre_empresa", nombre_empresa);
            openActivity.putExtra("telefono", telefono);
            openActivity.putExtra("web", web);
            openActivity.putExtra("imagen", imagen);
            openActivity.putExtra("lat", lat);
            openActivity.putExtra("lon", lon);
            openActivity.putExtra("descripcion", descripcion);
            openActivity.putExtra("direccion", direccion);
            openActivity.putExtra("video_name_file", video_name_file);
            openActivity.putExtra("slider_imagenes", slider_imagenes);
            openActivity.putExtra("correo", correo);
            startActivity(openActivity);
        }
    }

    //---  AsyncTask que pide al servidor el siguiente banner -----
    private class MyAsyncClass_cambiar_banner extends AsyncTask<Void, Void, Void> {
        Context context;
        StringBuilder response;

        public MyAsyncClass_cambiar_banner(Context context) {
            this.context = context;
        }


        protected void onPreExecute() {

            super.onPreExecute();

        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... urls) {
            try {
                // Each call asks the server for the next banner. The reply is plain
                // comma-separated text in the order id, image, web, not JSON.
                URL url = new URL(Utils.servidor_url + "geojson_cambiar_banner");

                response = Utils.HttpResponse(url);

                // Respuesta: id,imagen,web
                String str3 = response.toString();
                // The limit of 3 keeps any commas after the second one inside the web part.
                // Example: "7,promo,page,two" gives id 7, image promo and web "page,two".
                String[] splitted = str3.split(",",3);
                // splitted[2] is read first. For example, a reply "14,foo" throws there, so all
                // three fields keep their old values and no extension is added.
                web_banner = splitted[2].toString();
                id_banner = splitted[0].toString();
                imagen_banner = splitted[1].toString();

                // Adds .png to names without .jpg. Example: promo becomes promo.png, while
                // photo.jpg is left as it is.
                if(imagen_banner.contains(".jpg")==false){
                    imagen_banner = imagen_banner+".png";
                }

            } catch (Exception e) {
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Loads on the main thread into the footer. After a failed request the fields are
            // unchanged, so the same image is requested again.
            Picasso.get()
                    .load("https://geo-server.example/static_peniscola/img/banner/"+imagen_banner)
                    .into(img_banner_footer);

        }
    }

    /** Abre la web en el navegador
     *
     */
    @JavascriptInterface
    public void abrir_Web(String web) {
        // Null or empty falls back to the default page.
        if(web==null || web.isEmpty()) {
            web = "https://venue.example/";
        }

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(web));
        startActivity(i);

    }


    //---  AsyncTask que carga las categorías de eventos -----
    private class MyAsyncClass_cargar_categorias_eventos extends AsyncTask<Void, Void, Void> {
        Context context;
        StringBuilder response;
        ProgressDialog pDialog;
        String error;

        public MyAsyncClass_cargar_categorias_eventos(Context context) {
            this.context = context;
        }


        protected void onPreExecute() {

            super.onPreExecute();
            //---------Dialog-------------
            pDialog = new ProgressDialog(this.context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();

        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... urls) {
            // Cleared on the background thread before the request, so each run starts from an
            // empty strip list. A failed run leaves the strip empty or partial.
            mItemList3.clear();
            try {
                // The category names are requested in the current language key.
                URL url = new URL(Utils.servidor_url + "geojson_categorias_eventos/?layer="+idioma);

                response = Utils.HttpResponse(url);
                String str = response.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                try {
                    // Parse it into a JSONObject--------------------------
                    JSONObject responseObject = new JSONObject(str);

                    // Get the "features" array
                    JSONArray resultArray = responseObject.optJSONArray("features");

                    // Loop through each item in the array
                    for (int j = 0; j < resultArray.length(); ++j) {
                        JSONObject featureObject = resultArray.getJSONObject(j);
                        JSONObject properties = featureObject.getJSONObject("properties");

                        String id = properties.optString("id");
                        String imagen = properties.optString("imagen");
                        // The shown name comes from nombre; the internal name, which the
                        // per-category request needs, comes from nombre_interno.
                        String categoria = properties.optString("nombre");
                        String nombre_interno = properties.optString("nombre_interno");

                        // Each row keeps id, image, shown name and internal name in that order.
                        ListviewItems_categorias_eventos rowItems3 = new ListviewItems_categorias_eventos(id, imagen, categoria, nombre_interno);
                        mItemList3.add(rowItems3);
                    }
                } catch (JSONException e) {
                    error = "Error" + e.toString();
                }
            } catch (Exception e) {
                error = "Error" + e.toString();
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }

            // A new adapter is attached each time, which also covers the first load, when the
            // strip has none yet.
            listViewAdapter3 = new MyRecyclerViewAdapter_categorias_eventos(Screen_eventos.this, mItemList3);
            myList3.setAdapter(listViewAdapter3);
            listViewAdapter3.notifyDataSetChanged();



        }
    }

    //---  AsyncTask que carga los eventos de la categoría seleccionada -----
    private class MyAsyncClass_cargar_lista_eventos_por_categoria extends AsyncTask<Void, Void, Void> {
        Context context;
        StringBuilder response;
        ProgressDialog pDialog;
        String error;
        List<ListviewItems_eventos> items = new ArrayList<>();

        public MyAsyncClass_cargar_lista_eventos_por_categoria(Context context) {
            this.context = context;
        }


        protected void onPreExecute() {

            super.onPreExecute();
            //---------Dialog-------------
            pDialog = new ProgressDialog(this.context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();

        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... urls) {
            // Replaces the list in onPostExecute, unlike MyAsyncClass_cargar_lista_eventos, which
            // appends.
            num_eventos = 0;
            try {
                // Unlike the all-events request, layer carries the internal category name and the
                // language key goes in geom; gid still carries the period.
                URL url = new URL(Utils.servidor_url +"geojson_eventos_por_categoria_idioma?layer="+subcategoria_nombre_interno+"&gid="+days+"&geom="+idioma);
                response = Utils.HttpResponse(url);
                // The same u' prefix clean-up as the other list tasks.
                String str = response.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                try {
                    // Parse it into a JSONObject--------------------------
                    JSONObject responseObject = new JSONObject(str);

                    // Get the "features" array
                    JSONArray resultArray = responseObject.optJSONArray("features");

                    // Loop through each item in the array
                    for (int j = 0; j < resultArray.length(); ++j) {
                        JSONObject featureObject = resultArray.getJSONObject(j);
                        JSONObject properties = featureObject.getJSONObject("properties");


                        num_eventos = num_eventos+1;
                        String id = properties.optString("id");
                        String lat = properties.optString("st_x");
                        String lon = properties.optString("st_y");
                        String nombre = properties.optString("titulo");
                        String categoria = properties.optString("categoria");
                        String lugar = properties.optString("lugar");
                        String horario = properties.optString("horario");
                        String precio = properties.optString("precio");
                        String imagen = properties.optString("imagen");
                        String categoria_interno = properties.optString("categoria_interno");
                        String time_fin_oferta = properties.optString("time_fin_oferta");
                        String time_inicio_oferta = properties.optString("time_inicio_oferta");
                        String text_time_fin_oferta = properties.optString("text_time_fin_oferta");
                        String text_time_inicio_oferta = properties.optString("text_time_inicio_oferta");
                        String time_zone = properties.optString("time_zone");
                        String web = properties.optString("web");
                        String descripcion = properties.optString("descripcion");


                        // Traduce días y meses de las fechas al idioma elegido
                        if(idioma=="castellano"){
                            // The same translation table appears in every list task. A change to
                            // one copy has to be repeated in the others, or dates will read
                            // differently depending on which task filled the grid.
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon","Lun").replace("Tue","Mar").replace("Wed","Mié").replace("Thu","Jue").replace("Fri","Vie").replace("Sat","Sáb").replace("Sun","Dom");

                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon","Lun").replace("Tue","Mar").replace("Wed","Mié").replace("Thu","Jue").replace("Fri","Vie").replace("Sat","Sáb").replace("Sun","Dom");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan","Ene").replace("feb","Feb").replace("mar","Mar").replace("apr","Abr").replace("may","May").replace("jun","Jun").replace("jul","Jul").replace("aug","Ago").replace("sep","Sep").replace("oct","Oct").replace("nov","Nov").replace("dec","Dic");

                            text_time_fin_oferta = text_time_fin_oferta.replace("jan","Ene").replace("feb","Feb").replace("mar","Mar").replace("apr","Abr").replace("may","May").replace("jun","Jun").replace("jul","Jul").replace("aug","Ago").replace("sep","Sep").replace("oct","Oct").replace("nov","Nov").replace("dec","Dic");
                        }
                        if(idioma=="valencia"){
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon","Dil").replace("Tue","Dimarts").replace("Wed","Dimecres").replace("Thu","Dij").replace("Fri","Div").replace("Sat","Dis").replace("Sun","Dom");

                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon","Dil").replace("Tue","Dimarts").replace("Wed","Dimecres").replace("Thu","Dij").replace("Fri","Div").replace("Sat","Dis").replace("Sun","Dom");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan","Gen").replace("feb","Feb").replace("mar","Mar").replace("apr","Abr").replace("may","Mai").replace("jun","Jun").replace("jul","Jul").replace("aug","Ago").replace("sep","Set").replace("oct","Oct").replace("nov","Nov").replace("dec","Des");

                            text_time_fin_oferta = text_time_fin_oferta.replace("jan","Gen").replace("feb","Feb").replace("mar","Mar").replace("apr","Abr").replace("may","Mai").replace("jun","Jun").replace("jul","Jul").replace("aug","Ago").replace("sep","Set").replace("oct","Oct").replace("nov","Nov").replace("dec","Des");

                            // Undoes the DiMarts that the month step makes from Dimarts.
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("DiMarts","Dimarts");

                            text_time_fin_oferta = text_time_fin_oferta.replace("DiMarts","Dimarts");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las","a les");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las","a les");


                        }

                        if(idioma=="ingles"){
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan","Jan").replace("feb","Feb").replace("mar","Mar").replace("apr","Apr").replace("may","May").replace("jun","Jun").replace("jul","Jul").replace("aug","Aug").replace("sep","Sep").replace("oct","Oct").replace("nov","Nov").replace("dec","Dec");

                            text_time_fin_oferta = text_time_fin_oferta.replace("jan","Jan").replace("feb","Feb").replace("mar","Mar").replace("apr","Apr").replace("may","May").replace("jun","Jun").replace("jul","Jul").replace("aug","Aug").replace("sep","Sep").replace("oct","Oct").replace("nov","Nov").replace("dec","Dec");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las","at");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las","at");


                        }

                        if(idioma=="frances"){
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon","Lun").replace("Tue","Mar").replace("Wed","Mer").replace("Thu","Jeu").replace("Fri","Ven").replace("Sat","Sam").replace("Sun","Dim");

                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon","Lun").replace("Tue","Mar").replace("Wed","Mer").replace("Thu","Jeu").replace("Fri","Ven").replace("Sat","Sam").replace("Sun","Dim");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan","Jan").replace("feb","Fév").replace("mar","Mar").replace("apr","Avr").replace("may","Mai").replace("jun","Juin").replace("jul","Juil").replace("aug","Aoû").replace("sep","Sep").replace("oct","Oct").replace("nov","Nov").replace("dec","Déc");

                            text_time_fin_oferta = text_time_fin_oferta.replace("jan","Jan").replace("feb","Fév").replace("mar","Mar").replace("apr","Avr").replace("may","Mai").replace("jun","Juin").replace("jul","Juil").replace("aug","Aoû").replace("sep","Sep").replace("oct","Oct").replace("nov","Nov").replace("dec","Déc");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las","à");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las","à");

                        }

                        if(idioma=="aleman"){
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon","Mon").replace("Tue","Die").replace("Wed","Mit").replace("Thu","Don").replace("Fri","Fre").replace("Sat","Sam").replace("Sun","Son");

                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon","Mon").replace("Tue","Die").replace("Wed","Mit").replace("Thu","Don").replace("Fri","Fre").replace("Sat","Sam").replace("Sun","Son");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan","Jan").replace("feb","Feb").replace("mar","Mär").replace("apr","Apr").replace("may","Mai").replace("jun","Jun").replace("jul","Jul").replace("aug","Aug").replace("sep","Sep").replace("oct","Okt").replace("nov","Nov").replace("dec","Dez");

                            text_time_fin_oferta = text_time_fin_oferta.replace("jan","Jan").replace("feb","Feb").replace("mar","Mär").replace("apr","Apr").replace("may","Mai").replace("jun","Jun").replace("jul","Jul").replace("aug","Aug").replace("sep","Sep").replace("oct","Okt").replace("nov","Nov").replace("dec","Dez");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las","um");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las","um");

                        }
                        String video = properties.optString("video");

                        ListviewItems_eventos rowItems_eventos = new ListviewItems_eventos(id, lat, lon, nombre, categoria, lugar, horario, precio, imagen, categoria_interno, time_fin_oferta , time_inicio_oferta, time_zone, web, text_time_fin_oferta, text_time_inicio_oferta, descripcion, video);

                        // Collected locally; the grid list is only changed in onPostExecute.
                        items.add(rowItems_eventos);
                    }
                } catch (JSONException e) {
                    error = "Error" + e.toString();
                }
            } catch (Exception e) {
                error = "Error" + e.toString();
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }
            // Clears and then refills mItemList, so the grid shows only this category's rows. A
            // failed request leaves only the rows parsed before the error.
            mItemList.clear();
            mItemList.addAll(items);
            num_eventos = items.size();

            txt_title_eventos.setText(getResources().getString(R.string.seccion_eventos)+": "+num_eventos);

            listViewAdapter = new ListViewAdapter_eventos(Screen_eventos.this,
                    mItemList);
            mGridView.setAdapter(listViewAdapter);
            listViewAdapter.notifyDataSetChanged();

        }
    }


    //---  AsyncTask que carga todos los eventos del periodo elegido -----
    private class MyAsyncClass_cargar_lista_eventos_todos extends AsyncTask<Void, Void, Void> {
        Context context;
        StringBuilder response;
        ProgressDialog pDialog;
        String error;
        List<ListviewItems_eventos> items = new ArrayList<>();

        public MyAsyncClass_cargar_lista_eventos_todos(Context context) {
            this.context = context;
        }


        protected void onPreExecute() {

            super.onPreExecute();
            //---------Dialog-------------
            pDialog = new ProgressDialog(this.context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();

        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... urls) {
            // Clears and reloads in onPostExecute. This is the task used at start-up, on a period
            // change, and for the all-categories entry.
            num_eventos = 0;
            try {
                // Same endpoint and parameters as MyAsyncClass_cargar_lista_eventos; the two
                // differ in whether onPostExecute clears mItemList first.
                URL url = new URL(Utils.servidor_url +"geojson_eventos_sin_noticias_idioma/?gid="+days+"&layer="+idioma);
                response = Utils.HttpResponse(url);
                String str = response.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                try {
                    // Parse it into a JSONObject--------------------------
                    JSONObject responseObject = new JSONObject(str);

                    // Get the "features" array
                    JSONArray resultArray = responseObject.optJSONArray("features");

                    // Loop through each item in the array
                    for (int j = 0; j < resultArray.length(); ++j) {
                        JSONObject featureObject = resultArray.getJSONObject(j);
                        JSONObject properties = featureObject.getJSONObject("properties");


                        num_eventos = num_eventos+1;
                        String id = properties.optString("id");
                        String lat = properties.optString("st_x");
                        String lon = properties.optString("st_y");
                        String nombre = properties.optString("titulo");
                        String categoria = properties.optString("categoria");
                        String lugar = properties.optString("lugar");
                        String horario = properties.optString("horario");
                        String precio = properties.optString("precio");
                        String imagen = properties.optString("imagen");
                        String categoria_interno = properties.optString("categoria_interno");
                        String time_fin_oferta = properties.optString("time_fin_oferta");
                        String time_inicio_oferta = properties.optString("time_inicio_oferta");
                        String text_time_fin_oferta = properties.optString("text_time_fin_oferta");
                        String text_time_inicio_oferta = properties.optString("text_time_inicio_oferta");
                        String time_zone = properties.optString("time_zone");
                        String web = properties.optString("web");
                        String descripcion = properties.optString("descripcion");

                        // Traduce días y meses de las fechas al idioma elegido
                        if(idioma=="castellano"){
                            // Castellano step of the shared translation table: days first, then
                            // months, with "a las" left unchanged.
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon","Lun").replace("Tue","Mar").replace("Wed","Mié").replace("Thu","Jue").replace("Fri","Vie").replace("Sat","Sáb").replace("Sun","Dom");

                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon","Lun").replace("Tue","Mar").replace("Wed","Mié").replace("Thu","Jue").replace("Fri","Vie").replace("Sat","Sáb").replace("Sun","Dom");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan","Ene").replace("feb","Feb").replace("mar","Mar").replace("apr","Abr").replace("may","May").replace("jun","Jun").replace("jul","Jul").replace("aug","Ago").replace("sep","Sep").replace("oct","Oct").replace("nov","Nov").replace("dec","Dic");

                            text_time_fin_oferta = text_time_fin_oferta.replace("jan","Ene").replace("feb","Feb").replace("mar","Mar").replace("apr","Abr").replace("may","May").replace("jun","Jun").replace("jul","Jul").replace("aug","Ago").replace("sep","Sep").replace("oct","Oct").replace("nov","Nov").replace("dec","Dic");
                        }
                        if(idioma=="valencia"){
                            // Valencian step; the Dimarts clean-up below is needed here as well.
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon","Dil").replace("Tue","Dimarts").replace("Wed","Dimecres").replace("Thu","Dij").replace("Fri","Div").replace("Sat","Dis").replace("Sun","Dom");

                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon","Dil").replace("Tue","Dimarts").replace("Wed","Dimecres").replace("Thu","Dij").replace("Fri","Div").replace("Sat","Dis").replace("Sun","Dom");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan","Gen").replace("feb","Feb").replace("mar","Mar").replace("apr","Abr").replace("may","Mai").replace("jun","Jun").replace("jul","Jul").replace("aug","Ago").replace("sep","Set").replace("oct","Oct").replace("nov","Nov").replace("dec","Des");

                            text_time_fin_oferta = text_time_fin_oferta.replace("jan","Gen").replace("feb","Feb").replace("mar","Mar").replace("apr","Abr").replace("may","Mai").replace("jun","Jun").replace("jul","Jul").replace("aug","Ago").replace("sep","Set").replace("oct","Oct").replace("nov","Nov").replace("dec","Des");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("DiMarts","Dimarts");

                            text_time_fin_oferta = text_time_fin_oferta.replace("DiMarts","Dimarts");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las","a les");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las","a les");


                        }
                        if(idioma=="ingles"){
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan","Jan").replace("feb","Feb").replace("mar","Mar").replace("apr","Apr").replace("may","May").replace("jun","Jun").replace("jul","Jul").replace("aug","Aug").replace("sep","Sep").replace("oct","Oct").replace("nov","Nov").replace("dec","Dec");

                            text_time_fin_oferta = text_time_fin_oferta.replace("jan","Jan").replace("feb","Feb").replace("mar","Mar").replace("apr","Apr").replace("may","May").replace("jun","Jun").replace("jul","Jul").replace("aug","Aug").replace("sep","Sep").replace("oct","Oct").replace("nov","Nov").replace("dec","Dec");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las","at");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las","at");


                        }

                        if(idioma=="frances"){
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon","Lun").replace("Tue","Mar").replace("Wed","Mer").replace("Thu","Jeu").replace("Fri","Ven").replace("Sat","Sam").replace("Sun","Dim");

                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon","Lun").replace("Tue","Mar").replace("Wed","Mer").replace("Thu","Jeu").replace("Fri","Ven").replace("Sat","Sam").replace("Sun","Dim");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan","Jan").replace("feb","Fév").replace("mar","Mar").replace("apr","Avr").replace("may","Mai").replace("jun","Juin").replace("jul","Juil").replace("aug","Aoû").replace("sep","Sep").replace("oct","Oct").replace("nov","Nov").replace("dec","Déc");

                            text_time_fin_oferta = text_time_fin_oferta.replace("jan","Jan").replace("feb","Fév").replace("mar","Mar").replace("apr","Avr").replace("may","Mai").replace("jun","Juin").replace("jul","Juil").replace("aug","Aoû").replace("sep","Sep").replace("oct","Oct").replace("nov","Nov").replace("dec","Déc");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las","à");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las","à");

                        }

                        if(idioma=="aleman"){
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon","Mon").replace("Tue","Die").replace("Wed","Mit").replace("Thu","Don").replace("Fri","Fre").replace("Sat","Sam").replace("Sun","Son");

                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon","Mon").replace("Tue","Die").replace("Wed","Mit").replace("Thu","Don").replace("Fri","Fre").replace("Sat","Sam").replace("Sun","Son");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan","Jan").replace("feb","Feb").replace("mar","Mär").replace("apr","Apr").replace("may","Mai").replace("jun","Jun").replace("jul","Jul").replace("aug","Aug").replace("sep","Sep").replace("oct","Okt").replace("nov","Nov").replace("dec","Dez");

                            text_time_fin_oferta = text_time_fin_oferta.replace("jan","Jan").replace("feb","Feb").replace("mar","Mär").replace("apr","Apr").replace("may","Mai").replace("jun","Jun").replace("jul","Jul").replace("aug","Aug").replace("sep","Sep").replace("oct","Okt").replace("nov","Nov").replace("dec","Dez");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las","um");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las","um");

                        }
                        String video = properties.optString("video");
                        // Same constructor order as in the other tasks, with end before start in
                        // each time pair.
                        ListviewItems_eventos rowItems_eventos = new ListviewItems_eventos(id, lat, lon, nombre, categoria, lugar, horario, precio, imagen, categoria_interno, time_fin_oferta , time_inicio_oferta, time_zone, web, text_time_fin_oferta, text_time_inicio_oferta, descripcion, video);

                        items.add(rowItems_eventos);
                    }
                } catch (JSONException e) {
                    error = "Error" + e.toString();
                }
            } catch (Exception e) {
                error = "Error" + e.toString();
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }
            // Example: with 12 rows on screen and a reply of 4 features, the grid ends with
            // exactly those 4 and the title shows the section label followed by ": 4".
            mItemList.clear();
            mItemList.addAll(items);
            num_eventos = items.size();

            txt_title_eventos.setText(getResources().getString(R.string.seccion_eventos)+": "+num_eventos);

            listViewAdapter = new ListViewAdapter_eventos(Screen_eventos.this,
                    mItemList);
            mGridView.setAdapter(listViewAdapter);
            listViewAdapter.notifyDataSetChanged();
        }



    }

    //---  AsyncTask que carga los eventos del servicio maestrapp -----
    private class MyAsyncClass_cargar_lista_eventos_todos_maestrapp extends AsyncTask<Void, Void, Void> {
        Context context;
        StringBuilder response;
        ProgressDialog pDialog;
        String error;
        List<ListviewItems_eventos> items = new ArrayList<>();

        public MyAsyncClass_cargar_lista_eventos_todos_maestrapp(Context context) {
            this.context = context;
        }


        protected void onPreExecute() {

            super.onPreExecute();
            //---------Dialog-------------
            pDialog = new ProgressDialog(this.context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();

        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... urls) {
            num_eventos = 0;
            try {
                // Requests a fixed address instead of Utils.servidor_url, so days and idioma do
                // not reach this request; idioma is used only by the date translation below.
                URL url = new URL("https://geo-server.example/carnavalvinaros/eventos_maestrapp/");
                response = Utils.HttpResponse(url);
                // The response is a sequence of objects; wrap it as a "features" array
                String str = "{'features': [" + response.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'").replace("}{", "},{");
                // Example: a reply {'id':1}{'id':2} becomes {'features': [{'id':1},{'id':2}]}. An
                // empty reply becomes {'features': []} and yields no rows. Objects must touch
                // exactly as }{ to be joined; whitespace between them is not handled by the
                // replace.
                String str_json = str + "]}";
                try {
                    // Parse it into a JSONObject--------------------------
                    JSONObject responseObject = new JSONObject(str_json);

                    // Get the "features" array
                    JSONArray resultArray = responseObject.optJSONArray("features");

                    // Loop through each item in the array
                    for (int j = 0; j < resultArray.length(); ++j) {
                        // Each entry is the event object itself, without the properties wrapper
                        // the other feeds use.
                        JSONObject properties = resultArray.getJSONObject(j);

                        num_eventos = num_eventos+1;
                        // getString throws JSONException when id is missing, which ends the loop;
                        // the optString fields below fall back to empty text instead.
                        String id = properties.getString("id");
                        String lat = properties.optString("st_x");
                        String lon = properties.optString("st_y");
                        String nombre = properties.optString("titulo");
                        // In this feed the category column is filled from pueblo.
                        String categoria = properties.optString("pueblo");
                        String lugar = properties.optString("lugar");
                        String horario = properties.optString("horario");
                        String precio = properties.optString("precio");
                        String imagen = properties.optString("imagen");
                        String categoria_interno = properties.optString("categoria_interno");
                        String time_fin_oferta = properties.optString("time_fin_oferta");
                        String time_inicio_oferta = properties.optString("time_inicio_oferta");
                        String text_time_fin_oferta = properties.optString("text_time_fin_oferta");
                        String text_time_inicio_oferta = properties.optString("text_time_inicio_oferta");
                        String time_zone = properties.optString("time_zone");
                        String web = properties.optString("web");
                        String descripcion = properties.optString("descripcion");

                        // Traduce días y meses de las fechas al idioma elegido
                        if(idioma=="castellano"){
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon","Lun").replace("Tue","Mar").replace("Wed","Mié").replace("Thu","Jue").replace("Fri","Vie").replace("Sat","Sáb").replace("Sun","Dom");

                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon","Lun").replace("Tue","Mar").replace("Wed","Mié").replace("Thu","Jue").replace("Fri","Vie").replace("Sat","Sáb").replace("Sun","Dom");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan","Ene").replace("feb","Feb").replace("mar","Mar").replace("apr","Abr").replace("may","May").replace("jun","Jun").replace("jul","Jul").replace("aug","Ago").replace("sep","Sep").replace("oct","Oct").replace("nov","Nov").replace("dec","Dic");

                            text_time_fin_oferta = text_time_fin_oferta.replace("jan","Ene").replace("feb","Feb").replace("mar","Mar").replace("apr","Abr").replace("may","May").replace("jun","Jun").replace("jul","Jul").replace("aug","Ago").replace("sep","Sep").replace("oct","Oct").replace("nov","Nov").replace("dec","Dic");
                        }
                        if(idioma=="valencia"){
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon","Dil").replace("Tue","Dimarts").replace("Wed","Dimecres").replace("Thu","Dij").replace("Fri","Div").replace("Sat","Dis").replace("Sun","Dom");

                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon","Dil").replace("Tue","Dimarts").replace("Wed","Dimecres").replace("Thu","Dij").replace("Fri","Div").replace("Sat","Dis").replace("Sun","Dom");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan","Gen").replace("feb","Feb").replace("mar","Mar").replace("apr","Abr").replace("may","Mai").replace("jun","Jun").replace("jul","Jul").replace("aug","Ago").replace("sep","Set").replace("oct","Oct").replace("nov","Nov").replace("dec","Des");

                            text_time_fin_oferta = text_time_fin_oferta.replace("jan","Gen").replace("feb","Feb").replace("mar","Mar").replace("apr","Abr").replace("may","Mai").replace("jun","Jun").replace("jul","Jul").replace("aug","Ago").replace("sep","Set").replace("oct","Oct").replace("nov","Nov").replace("dec","Des");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("DiMarts","Dimarts");

                            text_time_fin_oferta = text_time_fin_oferta.replace("DiMarts","Dimarts");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las","a les");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las","a les");


                        }
                        if(idioma=="ingles"){
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan","Jan").replace("feb","Feb").replace("mar","Mar").replace("apr","Apr").replace("may","May").replace("jun","Jun").replace("jul","Jul").replace("aug","Aug").replace("sep","Sep").replace("oct","Oct").replace("nov","Nov").replace("dec","Dec");

                            text_time_fin_oferta = text_time_fin_oferta.replace("jan","Jan").replace("feb","Feb").replace("mar","Mar").replace("apr","Apr").replace("may","May").replace("jun","Jun").replace("jul","Jul").replace("aug","Aug").replace("sep","Sep").replace("oct","Oct").replace("nov","Nov").replace("dec","Dec");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las","at");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las","at");


                        }

                        if(idioma=="frances"){
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon","Lun").replace("Tue","Mar").replace("Wed","Mer").replace("Thu","Jeu").replace("Fri","Ven").replace("Sat","Sam").replace("Sun","Dim");

                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon","Lun").replace("Tue","Mar").replace("Wed","Mer").replace("Thu","Jeu").replace("Fri","Ven").replace("Sat","Sam").replace("Sun","Dim");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan","Jan").replace("feb","Fév").replace("mar","Mar").replace("apr","Avr").replace("may","Mai").replace("jun","Juin").replace("jul","Juil").replace("aug","Aoû").replace("sep","Sep").replace("oct","Oct").replace("nov","Nov").replace("dec","Déc");

                            text_time_fin_oferta = text_time_fin_oferta.replace("jan","Jan").replace("feb","Fév").replace("mar","Mar").replace("apr","Avr").replace("may","Mai").replace("jun","Juin").replace("jul","Juil").replace("aug","Aoû").replace("sep","Sep").replace("oct","Oct").replace("nov","Nov").replace("dec","Déc");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las","à");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las","à");

                        }

                        if(idioma=="aleman"){
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon","Mon").replace("Tue","Die").replace("Wed","Mit").replace("Thu","Don").replace("Fri","Fre").replace("Sat","Sam").replace("Sun","Son");

                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon","Mon").replace("Tue","Die").replace("Wed","Mit").replace("Thu","Don").replace("Fri","Fre").replace("Sat","Sam").replace("Sun","Son");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan","Jan").replace("feb","Feb").replace("mar","Mär").replace("apr","Apr").replace("may","Mai").replace("jun","Jun").replace("jul","Jul").replace("aug","Aug").replace("sep","Sep").replace("oct","Okt").replace("nov","Nov").replace("dec","Dez");

                            text_time_fin_oferta = text_time_fin_oferta.replace("jan","Jan").replace("feb","Feb").replace("mar","Mär").replace("apr","Apr").replace("may","Mai").replace("jun","Jun").replace("jul","Jul").replace("aug","Aug").replace("sep","Sep").replace("oct","Okt").replace("nov","Nov").replace("dec","Dez");

                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las","um");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las","um");

                        }
                        String video = properties.optString("video");
                        // Same argument order as in the other list tasks.
                        ListviewItems_eventos rowItems_eventos = new ListviewItems_eventos(id, lat, lon, nombre, categoria, lugar, horario, precio, imagen, categoria_interno, time_fin_oferta , time_inicio_oferta, time_zone, web, text_time_fin_oferta, text_time_inicio_oferta, descripcion, video);

                        items.add(rowItems_eventos);
                    }
                } catch (JSONException e) {
                    error = "Error" + e.toString();
                }
            } catch (Exception e) {
                error = "Error" + e.toString();
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }
            // Clears before adding, like the all-events and per-category tasks.
            mItemList.clear();
            mItemList.addAll(items);
            num_eventos = items.size();

            txt_title_eventos.setText(getResources().getString(R.string.seccion_eventos)+": "+num_eventos);

            listViewAdapter = new ListViewAdapter_eventos(Screen_eventos.this,
                    mItemList);
            mGridView.setAdapter(listViewAdapter);
            listViewAdapter.notifyDataSetChanged();
        }
    }

    //---  AsyncTask que registra el click en el email de un evento -----
    private class MyAsyncClass_click_evento_email extends AsyncTask<Void, Void, Void> {
        Context context;
        StringBuilder response;
        ProgressDialog pDialog;

        public MyAsyncClass_click_evento_email(Context context) {
            this.context = context;
        }


        protected void onPreExecute() {

            super.onPreExecute();
            //---------Dialog-------------
            pDialog = new ProgressDialog(this.context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();

        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... urls) {
            try {
                // Reads id_evento when the task runs, not when it is created, so it logs whichever
                // event was tapped last by then.
                URL url = new URL(Utils.servidor_url + "insertar_clicks/?gid="+id_evento+"&layer=evento_email&namegps=evento");
                response = Utils.HttpResponse(url);
                String str = response.toString();

            } catch (Exception e) {
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            pDialog.dismiss();
        }
    }

    //---  AsyncTask que registra el click en compartir un evento -----
    private class MyAsyncClass_click_evento_compartir extends AsyncTask<Void, Void, Void> {
        Context context;
        StringBuilder response;
        ProgressDialog pDialog;

        public MyAsyncClass_click_evento_compartir(Context context) {
            this.context = context;
        }


        protected void onPreExecute() {

            super.onPreExecute();
            //---------Dialog-------------
            pDialog = new ProgressDialog(this.context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            pDialog.show();
        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... urls) {
            try {
                // Logs a share of the current event under layer evento_compartir; the reply is
                // read and not used.
                URL url = new URL(Utils.servidor_url + "insertar_clicks/?gid="+id_evento+"&layer=evento_compartir&namegps=evento");
                response = Utils.HttpResponse(url);
                String str = response.toString();

            } catch (Exception e) {
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            pDialog.dismiss();
        }
    }


    //---  AsyncTask que registra el click en "cómo llegar" y abre el mapa -----
    private class MyAsyncClass_click_evento_como_llegar extends AsyncTask<Void, Void, Void> {
        Context context;
        StringBuilder response;
        ProgressDialog pDialog;

        public MyAsyncClass_click_evento_como_llegar(Context context) {
            this.context = context;
        }


        protected void onPreExecute() {

            super.onPreExecute();
            //---------Dialog-------------
            pDialog = new ProgressDialog(this.context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();

        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... urls) {
            try {
                URL url = new URL(Utils.servidor_url + "insertar_clicks/?gid="+id_evento+"&layer=evento_como_llegar&namegps=evento");
                response = Utils.HttpResponse(url);

                // Respuesta: lat,lon,titulo
                String str3 = response.toString();
                // The limit of 3 keeps commas inside the title. Example: "1,2,Concert, night"
                // gives lat 1, lon 2 and title "Concert, night".
                String[] splitted = str3.split(",",3);

                // The parts are assigned in order. A reply "1,2" sets lat and lon, then throws on
                // the title, so titulo_evento keeps the tapped event's title and the map still
                // opens.
                lat = splitted[0].toString();
                lon = splitted[1].toString();
                titulo_evento = splitted[2].toString();

            } catch (Exception e) {
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            // Opens the map before dismissing the dialog, using whatever values the request left
            // in the fields.
            abrir_GoogleMaps(lat, lon, titulo_evento);
            super.onPostExecute(result);
            pDialog.dismiss();
        }
    }

    //---  AsyncTask que registra el click en la web de un evento -----
    private class MyAsyncClass_click_evento_web extends AsyncTask<Void, Void, Void> {
        Context context;
        StringBuilder response;
        ProgressDialog pDialog;

        public MyAsyncClass_click_evento_web(Context context) {
            this.context = context;
        }


        protected void onPreExecute() {

            super.onPreExecute();
            //---------Dialog-------------
            pDialog = new ProgressDialog(this.context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();

        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... urls) {
            try {
                // Logs a tap on the event's web link under layer evento_web; the reply is read and
                // not used.
                URL url = new URL(Utils.servidor_url + "insertar_clicks/?gid="+id_evento+"&layer=evento_web&namegps=evento");
                response = Utils.HttpResponse(url);
                String str = response.toString();

            } catch (Exception e) {
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            pDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Same shutdown as the back icon: stop the banner task, drop posted banner changes, then
        // finish.
        task_banner.cancel();
        handler.removeCallbacksAndMessages(null);
        finish();
    }

    /**
     * Created with no looper argument while the activity is built on the main thread, so it posts
     * to the main thread; the banner timer relies on that.
     */
    private final Handler handler = new Handler();
    /**
     * Recreated in every onResume, because Timer.schedule throws IllegalStateException for a
     * TimerTask that was already cancelled.
     */
    private TimerTask task_banner;
    /**
     * One Timer for the activity's life. Its tasks are cancelled in onPause, the Timer in
     * onDestroy.
     */
    private Timer timer = new Timer();
    /**
     * Index of the checked period in the dialog. It starts at 0, which matches days being
     * cualquier_hora.
     */
    private int checkitem_menu_opciones = 0;

    @Override
    public void onResume(){

        super.onResume();
        // Cambia la imagen del banner cada 8 segundos
        task_banner = new TimerTask() {
            @Override
            public void run() {

                // The TimerTask runs on the Timer's own thread, so it posts to handler to start
                // the AsyncTask and reach views from the main thread.
                handler.post(new Runnable() {
                    public void run() {

                        try{
                            // Any exception while starting the banner change is logged and the
                            // timer keeps running.
                            cambiar_imagen_banner();
                        }
                        catch (Exception e) {
                            Log.e("error", e.getMessage());
                        }
                    }
                });
            }};

        // A delay of 0 changes the banner as soon as the activity resumes, then every 8000 ms
        // after that.
        timer.schedule(task_banner, 0, 8000);
    }

    @Override
    public void onPause(){
        super.onPause();
        // Stops further runs while paused. removeCallbacksAndMessages(null) also drops a change
        // that was already posted but has not yet run.
        task_banner.cancel();
        // Passing null removes every callback and message on this handler, not just the banner
        // ones.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After cancel the Timer accepts no more tasks, so it is cancelled only here and not in
        // onPause, where onResume still needs it.
        timer.cancel();
    }

    //IDIOMA-------------------------------------------------------
    /**
     * language switch method
     *
     * @param lang EN->en, FR->fr, IT->it, DE->de, JA->ja, ES->es
     */
    protected void switchLanguage(String lang) {
        // Changes the locale on the Configuration returned by getResources and applies it with
        // updateConfiguration, so later getString calls in this activity use it.
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        if (lang.equals("en")) {
            configuration.locale = Locale.ENGLISH;
        } else if (lang.equals("fr")) {
            configuration.locale = Locale.FRANCE;
        } else if (lang.equals("it")) {
            configuration.locale = Locale.ITALIAN;
        } else if (lang.equals("de")) {
            configuration.locale = Locale.GERMAN;
        } else if (lang.equals("ja")) {
            // ja selects Locale.JAPAN here, while onCreate maps the same code to the server key
            // valencia.
            configuration.locale = Locale.JAPAN;
        } else if (lang.equals("es")) {
            // es and any unlisted code both use the device default locale rather than a fixed
            // Spanish one.
            configuration.locale = Locale.getDefault();
        } else {
            configuration.locale = Locale.getDefault();
        }
        // Must run before any resource string is read for the change to affect it, which is why
        // onCreate calls this first.
        resources.updateConfiguration(configuration, displayMetrics);

        // Write preference
        PreferenceUtil.commitString("language", lang);
    }

}
