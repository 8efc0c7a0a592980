/*
 * Shows the event programme entries of one category in a list, lets the user open an entry's
 * details, and rotates a clickable footer banner. onCreate reads the category from the launching
 * intent, turns the stored language code into the server's idioma value, and wires the back
 * button, banner and list. It then starts CargarListView_programa_categorias, which fetches a
 * GeoJSON-style document, fills mItemList_categorias off the UI thread and binds the adapter in
 * onPostExecute. A TimerTask created in each onResume posts a banner change to a main-thread
 * Handler every 8 seconds; onPause and the back paths stop it, and onDestroy stops the timer. The
 * inner tasks share activity fields such as idioma, random_img_banner_name, id_comparsa and
 * web_banner, so those fields must be set before the tasks that read them are created or run.
 */
package smartcity.peniscola.app.screens;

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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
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
import smartcity.peniscola.app.utils.ListViewAdapter_programa;
import smartcity.peniscola.app.utils.ListviewItems_programa;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

/**
 * The annotations tell lint to treat the class as built for API 24, which silences its warnings
 * for calls such as checkSelfPermission that need newer API levels.
 */
@SuppressLint("NewApi")
@TargetApi(24)
public class Screen_programa_categorias extends Activity{

    private static final String TAG = "MainActivity";

    /**
     * tipo_categoria comes from the intent, and layer is derived from it inside
     * CargarListView_programa_categorias before it goes into the request query.
     */
    private String  layer, tipo_categoria_title, tipo_categoria, seccion_click, bundle_txt_title_programa;
    /**
     * id_comparsa holds the id of the last tapped list entry; MyAsyncClass_click_programa_detalles
     * reads it when it is constructed.
     */
    private String id_comparsa, id_categoria, id_empresa, img_nombre_banner;
    /**
     * Candidate banner names; cambiar_imagen_banner picks one at random, both for the footer image
     * and for the banner requests.
     */
    private List<String> list_banner_footer;
    /**
     * Address opened by MyAsyncClass_click_banner; both that task and the event-detail task
     * overwrite it with a response body, so it holds whatever the latest of those requests stored.
     */
    private String web_banner = "https://app-server.example/peniscola/smartcity_peniscola/";

    /**
     * Recreated in every onResume because a cancelled TimerTask cannot be scheduled again; it
     * stays null until the first onResume, so the cancel calls rely on onResume having run.
     */
    private TimerTask task_footer;
    /**
     * Created on the UI thread during construction, so it posts to the main looper; banner changes
     * are posted here so Picasso and the ImageView are used only from that thread.
     */
    private final Handler handler_banner_footer = new Handler();
    /**
     * One timer thread for the whole activity; only onDestroy cancels it, and after that no task
     * can be scheduled on it.
     */
    private Timer timer_banner = new Timer();
    private Date date = new Date(System.currentTimeMillis());
    private String dateString_after_1_dia = "01/17/2019 17:03:00", dateString_before_1_dia = "01/18/2019 17:06:00";
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
    private Date convertedDate_after_1_dia = new Date(), convertedDate_before_1_dia = new Date();
    private Random rand;

    //permisos
    private static final int INITIAL_REQUEST=1337;
    private static final String[] INITIAL_PERMS={"android.permission.CALL_PHONE", };
    private static final int CALL_PHONE_REQUEST=1338;
    private static final String[] CALL_PHONE_PERMS={"android.permission.CALL_PHONE", };
    //fin_permisos

    private ListView mListView_categorias;
    /**
     * Backing list for adapter_categorias; the list task clears and refills it in the background,
     * and it is shown once onPostExecute sets the adapter.
     */
    private List<ListviewItems_programa> mItemList_categorias = new ArrayList<ListviewItems_programa>();
    private AdView mAdView;
    /**
     * Name of the banner currently displayed; both banner tasks send it to the server, so a tap
     * refers to the image that was loaded last.
     */
    private String random_img_banner_name;
    private ListViewAdapter_programa adapter_categorias;
    private ImageView imgbutton_back, img_banner_programa, imageview_info, img_banner_footer_mapa;
    private TextView text_categoria;
    private Button btn_comparsas;
    /**
     * Language value sent to the server, as gid in the list request and as layer in the detail
     * requests; onCreate derives it from the stored language code.
     */
    private String idioma = "castellano";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_programa_categorias);
        // PreferenceUtil must be initialised before switchLanguage and the language checks read
        // the stored code.
        PreferenceUtil.init(this);
        //idioma
        switchLanguage(PreferenceUtil.getString("language", "es"));
        // Requests a banner ad with default targeting into the layout's AdView.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Each check compares the stored code with one code, and the last match wins;
        // switchLanguage has just committed the code, so a stored "fr" makes only the fourth check
        // true and idioma becomes "frances", while "it" matches none and keeps "castellano".
        if(PreferenceUtil.getString("language", "es").equals("es")){
            idioma = "castellano";
        }

        if(PreferenceUtil.getString("language", "ja").equals("ja")){
            idioma = "valencia";
        }

        if(PreferenceUtil.getString("language", "en").equals("en")){
            idioma = "ingles";
        }

        if(PreferenceUtil.getString("language", "fr").equals("fr")){
            idioma = "frances";
        }

        if(PreferenceUtil.getString("language", "de").equals("de")){
            idioma = "aleman";
        }

        //recibimos el tipo de categoría
        Bundle bundle = new Bundle();
        // Precondition: the launching intent must carry a tipo_categoria extra; getExtras returns
        // null when the intent has no extras at all.
        bundle=getIntent().getExtras();
        // A null tipo_categoria is not rejected here; the list task's equals call then throws, and
        // the error is reported through its toast.
        tipo_categoria=bundle.getString("tipo_categoria");

        text_categoria = findViewById(R.id.txt_title_categoria);

        //botón volver
        imgbutton_back = findViewById(R.id.imgbutton_back);
        // Cancels the banner task and drops posted banner changes before finishing, so no image
        // load stays queued for the closing screen.
        imgbutton_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                task_footer.cancel();
                handler_banner_footer.removeCallbacksAndMessages(null);
                finish();
            }
        });

        //banner footer mapa
        img_banner_footer_mapa = findViewById(R.id.img_banner_footer);
        img_banner_footer_mapa.setClickable(true);
        //cargar imagenes del footer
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
        // Created here, before onResume schedules the first banner change, because that change
        // calls rand.nextInt.
        rand = new Random();

        // A tap looks up the company behind the banner currently shown and opens its detail
        // screen.
        img_banner_footer_mapa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                new MyAsyncClass_click_banner_detalles(Screen_programa_categorias.this).execute();
            }
        });

        //cargamos el listview
        mListView_categorias = (ListView) findViewById(R.id.listview_tipo_categorias);
        // The adapter is built now over the still-empty list and is attached to the ListView only
        // when the list task finishes.
        adapter_categorias = new ListViewAdapter_programa(this, mItemList_categorias);
        mListView_categorias.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This is stored in a field rather than a local, because the details task copies
                // id_comparsa when it is created.
                id_comparsa = adapter_categorias.getItem(position).getId();
                // Each value is read from the tapped entry and passed on as an extra; lat and lon
                // come from the st_x and st_y properties parsed by the list task.
                final String titulo = adapter_categorias.getItem(position).getTitulo();
                final String dia = adapter_categorias.getItem(position).getDia();
                final String hora = adapter_categorias.getItem(position).getHora();
                final String lugar = adapter_categorias.getItem(position).getLugar();
                final String descripcion = adapter_categorias.getItem(position).getDescripcion();
                final String patrocina = adapter_categorias.getItem(position).getPatrocina();
                final String organiza = adapter_categorias.getItem(position).getOrganiza();
                final String colabora = adapter_categorias.getItem(position).getColabora();
                final String lat = adapter_categorias.getItem(position).getLat();
                final String lon = adapter_categorias.getItem(position).getLon();

                // Runs while the event screen starts: the detail request does not delay
                // startActivity, and its result only replaces web_banner.
                new MyAsyncClass_click_programa_detalles(Screen_programa_categorias.this).execute();

                Intent intent = new Intent(Screen_programa_categorias.this, Screen_programa_detalles_evento.class);
                intent.putExtra("id_comparsa", id_comparsa);
                intent.putExtra("titulo", titulo);
                intent.putExtra("hora", hora);
                intent.putExtra("lugar", lugar);
                intent.putExtra("dia", dia);
                intent.putExtra("descripcion", descripcion);
                intent.putExtra("patrocina", patrocina);
                intent.putExtra("organiza", organiza);
                intent.putExtra("colabora", colabora);
                intent.putExtra("lat", lat);
                intent.putExtra("lon", lon);
                startActivity(intent);
            }
        });

        // Started last, so the adapter and the click listener already exist when onPostExecute
        // binds the list.
        new CargarListView_programa_categorias(this).execute();
    }

    public void cambiar_imagen_banner(){
        // nextInt(size) gives an index from 0 to size minus one; with the 17 names added in
        // onCreate that is 0 to 16, and the same banner can come up twice in a row.
        random_img_banner_name = list_banner_footer.get(rand.nextInt(list_banner_footer.size()));
        // Picasso loads asynchronously into the footer view; the name is stored first, so a tap
        // made right after refers to this image.
        Picasso.get().load("https://app-server.example//static_peniscola/img/banner/" + random_img_banner_name + ".png").into(img_banner_footer_mapa);
    }

    /**
     * Callable from JavaScript because of the annotation; it opens the given address in whatever
     * app handles ACTION_VIEW.
     */
    @JavascriptInterface
    public void abrir_Web(String url_web) {
        // A null or empty url opens the site root instead.
        if(url_web == null || url_web.isEmpty()){
            url_web = "https://app-server.example/peniscola/smartcity_peniscola/";
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url_web));
        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        // Same cleanup as the back button, so the hardware back key also stops banner loads.
        task_footer.cancel();
        handler_banner_footer.removeCallbacksAndMessages(null);
        finish();
    }

    public void onResume(){
        super.onResume();

        // A new task each time, since onPause cancels the previous one and a cancelled task cannot
        // be rescheduled.
        task_footer = new TimerTask() {
            public void run() {
                // The timer thread only posts; cambiar_imagen_banner runs on the main thread,
                // where the view must be updated.
                handler_banner_footer.post(new Runnable() {
                    public void run() {
                        try{
                            cambiar_imagen_banner();
                        } catch (Exception e) {
                            // A failure in one banner change is caught here, so it does not end
                            // the app and the next tick still runs.
                            Log.e("error", e.getMessage());
                        }
                    }
                });
            }
        };
        // A delay of 0 shows a banner at once, and then one change follows every 8000 ms, that is
        // every 8 seconds, while the screen is resumed.
        timer_banner.schedule(task_footer, 0, 8000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling the task and clearing posted runnables stops banner loads while the screen is
        // in the background; onResume schedules a fresh task.
        task_footer.cancel();
        handler_banner_footer.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the timer thread; the task itself was already cancelled by onPause, which runs
        // before onDestroy.
        timer_banner.cancel();
    }

    /**
     * Sets the resources' locale from a short code and stores the code back; strings fetched
     * afterwards, such as the list title and dialog texts, come in that locale.
     */
    protected void switchLanguage(String language){
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        if (language.equals("en")) {
            configuration.locale = Locale.ENGLISH;
        }
        else if (language.equals("fr")) {
            configuration.locale = Locale.FRANCE;
        }
        else if (language.equals("it")) {
            configuration.locale = Locale.ITALIAN;
        }
        else if (language.equals("de")) {
            configuration.locale = Locale.GERMAN;
        }
        else if (language.equals("ja")) {
            // Here "ja" selects Locale.JAPAN, while onCreate turns the same code into idioma
            // "valencia".
            configuration.locale = Locale.JAPAN;
        }
        else if (language.equals("es")) {
            // "es" and any unknown code both fall back to the device's default locale.
            configuration.locale = Locale.getDefault();
        }
        else {
            //default
            configuration.locale = Locale.getDefault();
        }

        resources.updateConfiguration(configuration,displayMetrics);
        // The code is committed even when it is unknown, so the later reads in onCreate see this
        // value rather than their defaults.
        PreferenceUtil.commitString("language", language);
    }

    /**
     * Offers three choices for an entry: open its web address, cancel, or get directions to a
     * fixed point through abrir_GoogleMaps.
     */
    public void click_item_listview(final String web) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Seleccione una opción")
                .setIcon(R.drawable.success)
                .setCancelable(true)
                .setPositiveButton("Web",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                abrir_Web(web);
                            }
                        })
                .setNeutralButton("Cancelar",
                        new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog,int id){
                                dialog.cancel();
                            }
                        })
                .setNegativeButton("Como llegar",
                        new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface di, int i) {
                                // The first argument is taken as longitude and the second as
                                // latitude, following abrir_GoogleMaps' parameter order.
                                abrir_GoogleMaps("0.4692586", "40.491507");
                            }
                        });
        builder.create().show();
    }

    @JavascriptInterface
    public void abrir_GoogleMaps(String longitud, String latitud) {
        // Starts from the literal "My Location"; the destination is written latitude first, so a
        // call with (lon, lat) gives daddr "lat,lon".
        String saddr="My Location", daddr;
        daddr=latitud + "," + longitud;
        String url="http://maps.google.com/maps?saddr="+saddr+"&daddr="+daddr;
        Intent i=new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }

    /**
     * True only when CALL_PHONE is granted to the app at the moment of the call.
     */
    private boolean canCallPhone() {
        return(hasPermission("android.permission.CALL_PHONE"));
    }

    @SuppressLint("NewApi")
    private boolean hasPermission(String perm) {
        // checkSelfPermission needs API 23, which the class annotations assume.
        return(PackageManager.PERMISSION_GRANTED==checkSelfPermission(perm));
    }

    /**
     * Loads the entries of the chosen category: it fetches them and fills mItemList_categorias in
     * the background, then binds the adapter and sets the title on the UI thread.
     */
    private class CargarListView_programa_categorias extends AsyncTask<Void,Void, ArrayAdapter<String>> {
        ProgressDialog pDialog;
        Context context;
        StringBuilder httpresponse_geometry_features;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes those writes
         * visible on the UI thread.
         */
        String titulo_categoria, mensaje_error;

        public CargarListView_programa_categorias(Context context){
            this.context=context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is cancelable, so the user can dismiss it while the load goes on.
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @Override
        protected ArrayAdapter doInBackground(Void... params) {
            // Clearing first keeps a repeated load from adding duplicates to the list the adapter
            // shows.
            mItemList_categorias.clear();

            try {
                // Maps the label from the intent to a server layer and a localized title; a label
                // must match one of the four exactly, including case and accents, or layer and the
                // title keep their earlier values, which are null on the first load.
                if(tipo_categoria.equals("M\u00fasica")){
                    layer = "musica";
                    titulo_categoria = getResources().getString(R.string.programa_categoria_musica);
                }

                if(tipo_categoria.equals("Actos tradicionales")){
                    layer = "acto_tradicional";
                    titulo_categoria = getResources().getString(R.string.programa_categoria_actos_tradicionales);
                }

                if(tipo_categoria.equals("Actividades infantiles")){
                    layer = "actividad_infantil";
                    titulo_categoria = getResources().getString(R.string.programa_categoria_actividades_infantiles);
                }

                if(tipo_categoria.equals("Eventos deportivos")){
                    layer = "evento_deportivo";
                    titulo_categoria = getResources().getString(R.string.programa_categoria_eventos_deportivos);
                }

                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_programa_idioma_categorias/?layer=" + layer + "&gid=" + idioma));
                // Every "u'" in the body that does not follow a letter, digit or underscore
                // becomes "'" before the JSON is parsed.
                String str_geometry_features = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                // JSON errors are caught here, and other failures reach the outer catch; in both
                // cases the entries parsed before the failure stay in the list.
                try {
                    // The rewrite above turns {u'id': u'7'} into {'id': '7'}, which org.json
                    // accepts because it allows single-quoted strings, while menu' is left as it
                    // is because its u follows a letter.
                    JSONObject json = new JSONObject(str_geometry_features);
                    // optJSONArray yields null when "features" is absent, and the length call then
                    // throws into the outer catch.
                    JSONArray json_jsonarray_features = json.optJSONArray("features");
                    for (int i = 0; i < json_jsonarray_features.length(); i++) {
                        JSONObject json_feature = json_jsonarray_features.getJSONObject(i);
                        JSONObject json_jsonobject_properties = json_feature.getJSONObject("properties");
                        // optString returns an empty string for a missing key, so absent
                        // properties become "" rather than null.
                        String id = json_jsonobject_properties.optString("id");
                        String titulo_programa = json_jsonobject_properties.optString("titulo");
                        String horario = json_jsonobject_properties.optString("horario");
                        String dia = json_jsonobject_properties.optString("dia");
                        String lugar_evento = json_jsonobject_properties.optString("lugar");
                        String descripcion = json_jsonobject_properties.optString("descripcion");
                        String patrocina = json_jsonobject_properties.optString("patrocina");
                        String organiza = json_jsonobject_properties.optString("organiza");
                        String colabora = json_jsonobject_properties.optString("colabora");
                        // st_x is stored as lat and st_y as lon, and they travel to the event
                        // screen under those names.
                        String lat_dato = json_jsonobject_properties.optString("st_x");
                        String lon_dato = json_jsonobject_properties.optString("st_y");

                        // Turns each two-character sequence of a backslash and n in the text into
                        // a real line break.
                        descripcion = descripcion.replace("\\n", System.getProperty("line.separator"));

                        // dia needs at least two parts: for dia "a/b/c" and horario "h" the row
                        // shows "a/b" with "h" on the next line, while a dia without "/" throws
                        // ArrayIndexOutOfBoundsException into the outer catch.
                        String[] fecha = dia.split("/");
                        ListviewItems_programa items_programa;

                        // The full dia is also kept as a field of its own for the detail screen,
                        // and the last argument is left empty.
                        items_programa = new ListviewItems_programa(
                                id,
                                dia,
                                patrocina,
                                organiza,
                                colabora,
                                titulo_programa,
                                fecha[0] + "/" + fecha[1] + "\n" + horario,
                                lugar_evento,
                                descripcion,
                                lat_dato,
                                lon_dato,
                                ""
                        );
                        mItemList_categorias.add(items_programa);
                    }
                } catch (JSONException e) {
                    mensaje_error = "Error" + e.toString();
                }

            } catch (Exception e) { mensaje_error = "Error" + e.toString(); }
            // Returns the shared adapter, but onPostExecute uses the field directly rather than
            // the result.
            return adapter_categorias;
        }

        protected void onPostExecute(ArrayAdapter<String> result){
            super.onPostExecute(result);
            // The title changes only when some load matched one of the four labels.
            if (titulo_categoria != null) {
                text_categoria.setText(titulo_categoria);
            }
            mListView_categorias.setAdapter(adapter_categorias);
            // The dialog is dismissed in every case, and the error toast follows if any step
            // failed.
            pDialog.dismiss();
            if (mensaje_error != null) {
                Toast.makeText(getApplicationContext(), mensaje_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Looks up the web address for the current banner, sending gid 0 and the banner name as layer,
     * then opens it; a failure leaves web_banner as it was, so the earlier or default address
     * opens.
     */
    private class MyAsyncClass_click_banner extends AsyncTask<Void, Void, Void> {
        Context context;
        StringBuilder httpresponse_geometry_features;
        public MyAsyncClass_click_banner(Context context){
            this.context=context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {
            try{
                //se obtiene la web del banner, que se abre en onPostExecute
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_empresas_click_banner" + "?gid=" + 0 + "&layer=" + random_img_banner_name));
                web_banner = httpresponse_geometry_features.toString();

            } catch (Exception e) { }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            abrir_Web(web_banner);
        }
    }

    /**
     * Fetches the company tied to the banner currently shown, in the current language, and opens
     * the company detail screen with its properties.
     */
    private class MyAsyncClass_click_banner_detalles extends AsyncTask<Void, Void, Void> {
        Context context;
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        String id, categoria, nombre_empresa, telefono, web, imagen, lat, lon, descripcion, direccion, video_name_file, slider_imagenes, correo;
        String mensaje_error;
        public MyAsyncClass_click_banner_detalles(Context context){
            this.context=context;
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
                //cargamos datos de empresa del geojson
                //se carga el intent de la empresa clikeada cuando se ejecuta onPostExecute
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_click_banner_idioma/?gid=" + random_img_banner_name + "&layer=" + idioma));
                String str_geometry_features = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                try {
                    JSONObject json = new JSONObject(str_geometry_features);
                    JSONArray json_jsonarray_features = json.optJSONArray("features");
                    // Each feature overwrites the same fields, so with several features the last
                    // one's values are sent; with none, every field stays null and the screen is
                    // still started.
                    for (int i = 0; i < json_jsonarray_features.length(); i++) {
                        JSONObject json_feature = json_jsonarray_features.getJSONObject(i);
                        JSONObject json_jsonobject_properties = json_feature.getJSONObject("properties");

                        id = json_jsonobject_properties.optString("id");
                        categoria = json_jsonobject_properties.optString("categoria");
                        String subcategoria = json_jsonobject_properties.optString("categoria_2");
                        // Gives "categoria, categoria_2", or just categoria without a second one.
                        if (!subcategoria.isEmpty()) categoria = categoria + ", " + subcategoria;
                        nombre_empresa = json_jsonobject_properties.optString("nombre");
                        telefono = json_jsonobject_properties.optString("telefono");
                        web = json_jsonobject_properties.optString("web");
                        imagen = json_jsonobject_properties.optString("imagen");
                        // As in the list task, st_x goes out as lat and st_y as lon.
                        lat = json_jsonobject_properties.optString("st_x");
                        lon = json_jsonobject_properties.optString("st_y");
                        descripcion = json_jsonobject_properties.optString("descripcion");
                        direccion = json_jsonobject_properties.optString("direccion");
                        video_name_file = json_jsonobject_properties.optString("video");
                        slider_imagenes = json_jsonobject_properties.optString("slider_imagenes");
                        correo = json_jsonobject_properties.optString("correo");
                    }

                } catch (JSONException e) {
                    mensaje_error = "Error" + e.toString();
                }

            } catch (Exception e) { mensaje_error = "Error" + e.toString(); }
            return null;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is dismissed first. The company screen is started only when the
            // request succeeded.
            pDialog.dismiss();
            if (mensaje_error != null) {
                Toast.makeText(getApplicationContext(), mensaje_error, Toast.LENGTH_SHORT).show();
                return;
            }

            //se carga el intent de la empresa clikeada
            Intent intent = new Intent(Screen_programa_categorias.this, Screen_empresa_detalles.class);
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
     * Requests the details of the tapped event in the current language; the body only replaces
     * web_banner, errors are ignored, and the dialog stays up until the request ends.
     */
    private class MyAsyncClass_click_programa_detalles extends AsyncTask<Void, Void, Void> {
        Context context;
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        /**
         * Copied when the task object is constructed, so a later tap that changes id_comparsa does
         * not change the id this task sends.
         */
        String id_click = id_comparsa;
        public MyAsyncClass_click_programa_detalles(Context context){
            this.context=context;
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
                //consultamos los detalles del evento pulsado
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_programa_idioma_click_detalles?gid=" + id_click + "&layer=" + idioma));
                web_banner = httpresponse_geometry_features.toString();
            } catch (Exception e) { }
            return null;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismissed whether or not the request succeeded.
            pDialog.dismiss();
        }
    }
}
