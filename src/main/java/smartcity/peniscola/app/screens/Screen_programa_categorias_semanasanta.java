/*
 * Shows one category of a festival programme as a list and opens an event's details when a row is
 * tapped. onCreate applies the saved language, reads the category from the launching intent, wires
 * the list, back button and footer banner, then starts CargarListView_programa_categorias. That
 * task fetches a JSON document with a features array in the background, turns each feature's
 * properties into a ListviewItems_programa, and swaps the results into the list the adapter shows.
 * While the screen is resumed, a Timer posts to a main-thread Handler every eight seconds to load
 * a random footer banner image. The chosen name goes into random_img_banner_name, which the banner
 * click task sends to the server to get a web address to open. The fields idioma, layer and
 * web_banner carry values between onCreate, the background tasks and the click handlers.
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

@SuppressLint("NewApi")
@TargetApi(24)
public class Screen_programa_categorias_semanasanta extends Activity {
    private static final String TAG = "MainActivity";
    private static final String[] INITIAL_PERMS = {
            android.Manifest.permission.CALL_PHONE
    };

    private static final String[] CALL_PHONE_PERMS = {
            Manifest.permission.CALL_PHONE
    };

    /**
     * CALL_PHONE_REQUEST is one more than INITIAL_REQUEST, 1338 against 1337, so the two request
     * codes stay distinct.
     */
    private static final int INITIAL_REQUEST = 1337;
    private static final int CALL_PHONE_REQUEST = INITIAL_REQUEST + 1;

    /**
     * Backing list that the adapter displays. Only onPostExecute of the load task clears and
     * refills it, and that runs on the main thread.
     */
    private List<ListviewItems_programa> mItemList_categorias = new ArrayList<>();
    private ListView mListView_categorias;
    private TextView text_categoria;
    private ImageView imgbutton_back;
    /**
     * Id of the last tapped row. MyAsyncClass_click_programa_detalles copies it when the task is
     * constructed.
     */
    private String id_comparsa;
    private ListViewAdapter_programa adapter_categorias;
    private String id_categoria;

    private ImageView img_banner_programa;
    private String img_nombre_banner;
    private String seccion_click;

    /**
     * Address opened when the footer banner is tapped. It starts at the portal page and is
     * replaced by the response body of MyAsyncClass_click_banner or
     * MyAsyncClass_click_programa_detalles, whichever last succeeds.
     */
    private String web_banner = "https://city-portal.example/peniscola/smartcity_peniscola/";
    private String id_empresa;
    private TimerTask task_footer;
    private ImageView img_banner_footer_mapa;
    private List<String> list_banner_footer;
    private Random rand;
    /**
     * Name of the banner image last chosen by cambiar_imagen_banner. It stays null until the first
     * timer tick has run on the main thread.
     */
    private String random_img_banner_name;
    private Button btn_comparsas;
    /**
     * Server layer for the chosen category, set in the load task. It stays null when
     * tipo_categoria matches none of the four known names.
     */
    private String layer;
    private ImageView imageview_info;
    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper. The timer thread uses it to reach the views.
     */
    private final Handler handler_banner_footer = new Handler();
    /**
     * One Timer serves the whole activity life. Each onResume schedules a fresh TimerTask on it,
     * and onDestroy cancels it.
     */
    private Timer timer_banner = new Timer();
    private String bundle_txt_title_programa;
    private String tipo_categoria_title;
    private String tipo_categoria;

    private Date date = new Date(System.currentTimeMillis());
    private String dateString_after_1_dia = "01/17/2019 17:03:00";
    private String dateString_before_1_dia ="01/18/2019 17:06:00";
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
    private Date convertedDate_after_1_dia = new Date();
    private Date convertedDate_before_1_dia = new Date();
    private AdView mAdView;
    /**
     * Language name sent to the server in every request, derived from the saved language code in
     * onCreate.
     */
    private String idioma ="castellano";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated here, before switchLanguage runs, so its texts come from the
        // configuration in effect at this point. Strings fetched later through getResources, such
        // as the progress message and the category titles, use the locale that switchLanguage
        // sets.
        setContentView(R.layout.screen_programa_categorias);

        // PreferenceUtil must be initialized before using it
        PreferenceUtil.init(this);
        // Load preferred saved language
        switchLanguage(PreferenceUtil.getString("language", "es"));


        // Requests an ad for the adView banner as soon as the screen is created.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);


        //Idioma de la mapa
        if (PreferenceUtil.getString("language", "es").equals("es")) {
            // The checks are independent, so a later match would override an earlier one. For
            // example, a saved "en" sets "ingles", while a code listed nowhere, such as "it",
            // keeps "castellano".
            idioma ="castellano";
        }
        if (PreferenceUtil.getString("language", "ja").equals("ja")) {
            idioma ="valencia";
        }
        if (PreferenceUtil.getString("language", "en").equals("en")) {
            idioma ="ingles";
        }
        if (PreferenceUtil.getString("language", "fr").equals("fr")) {
            idioma ="frances";
        }
        if (PreferenceUtil.getString("language", "de").equals("de")) {
            idioma ="aleman";
        }




        // The launching intent must carry extras with "tipo_categoria", because getExtras returns
        // null otherwise and the next line throws. The load task recognises exactly "Música",
        // "Actos tradicionales", "Actividades infantiles" and "Eventos deportivos".
        Bundle bundle_id = new Bundle();
        bundle_id = getIntent().getExtras();
        String y = bundle_id.getString("tipo_categoria");
        tipo_categoria = y;



        text_categoria = (TextView) findViewById(R.id.txt_title_categoria);
        imgbutton_back = (ImageView) findViewById(R.id.imgbutton_back);
        imgbutton_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // task_footer is created in onResume, which has run by the time the view can be
                // tapped. Cancelling it and clearing the handler stops further banner swaps before
                // the screen finishes.
                task_footer.cancel();
                handler_banner_footer.removeCallbacksAndMessages(null);
                finish();
            }
        });



        img_banner_footer_mapa = (ImageView)findViewById(R.id.img_banner_footer);
        img_banner_footer_mapa.setClickable(true);
        // Names of the footer banner images. cambiar_imagen_banner picks one at random and builds
        // its image address from it.
        list_banner_footer =new ArrayList<>();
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
                // A tap fetches the web address tied to the banner name currently chosen and opens
                // it.
                new MyAsyncClass_click_banner(Screen_programa_categorias_semanasanta.this).execute();
            }
        });


        mListView_categorias = (ListView) findViewById(R.id.listview_tipo_categorias);

        // The adapter wraps mItemList_categorias directly, so the list that the load task refills
        // in onPostExecute is the one this adapter shows.
        adapter_categorias = new ListViewAdapter_programa(Screen_programa_categorias_semanasanta.this, mItemList_categorias);

        mListView_categorias.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This is set before the detail task is constructed below, because that task
                // copies id_comparsa in its field initializer.
                id_comparsa = adapter_categorias.getItem(position).getId();


                final String txt_nombre = adapter_categorias.getItem(position).getTitulo();
                final String txt_dia = adapter_categorias.getItem(position).getDia();
                final String link = adapter_categorias.getItem(position).getHora();
                final String txt_lugar = adapter_categorias.getItem(position).getLugar();
                final String txt_descripcion = adapter_categorias.getItem(position).getDescripcion();
                final String txt_patrocina = adapter_categorias.getItem(position).getPatrocina();
                final String txt_audio_detalles = adapter_categorias.getItem(position).getOrganiza();
                final String txt_colabora = adapter_categorias.getItem(position).getColabora();
                final String lat = adapter_categorias.getItem(position).getLat();
                final String lon = adapter_categorias.getItem(position).getLon();

                // The task runs in the background alongside the activity launch below. Nothing
                // waits for it; it only stores the response body in web_banner.
                new MyAsyncClass_click_programa_detalles(Screen_programa_categorias_semanasanta.this).execute();


                Intent i = new Intent(Screen_programa_categorias_semanasanta.this, Screen_programa_detalles_evento.class);
                i.putExtra("id_comparsa",id_comparsa);
                i.putExtra("titulo",txt_nombre);
                i.putExtra("hora",link);
                i.putExtra("lugar",txt_lugar);
                i.putExtra("dia",txt_dia);
                i.putExtra("descripcion",txt_descripcion);
                i.putExtra("patrocina",txt_patrocina);
                i.putExtra("organiza",txt_audio_detalles);
                i.putExtra("colabora",txt_colabora);
                i.putExtra("lat",lat);
                i.putExtra("lon",lon);
                startActivity(i);
            }
        });

        // The load starts last, after the adapter and the click listener exist, because its
        // onPostExecute sets that adapter on the list view.
        new CargarListView_programa_categorias(Screen_programa_categorias_semanasanta.this).execute();

    }


    /**
     * Loads the events of the chosen category. onPostExecute reads the activity's fields and this
     * task's own fields rather than its adapter argument.
     */
    private class CargarListView_programa_categorias extends AsyncTask<Void, Void, ArrayAdapter<String>> {
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        Context context;
        String error;
        /**
         * Filled on the background thread and handed to mItemList_categorias only in
         * onPostExecute. This way the adapter's list is never changed off the main thread.
         */
        List<ListviewItems_programa> items = new ArrayList<>();
        // Set in the background and shown in onPostExecute, on the main thread.
        CharSequence titulo_categoria = text_categoria.getText();

        public CargarListView_programa_categorias(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown until onPostExecute dismisses it. Cancelling the dialog only
            // closes it; the task keeps running.
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @Override
        protected ArrayAdapter doInBackground(Void... params) {

            // Here we do the magic of calling our WebService to do the job

            try {



                    // Maps the Spanish category name to a server layer and a localized title. An
                    // unmatched name leaves layer null, which string concatenation writes as
                    // "null" in the query.
                    if (tipo_categoria.equals("Música")) {
                        layer = "musica";
                        titulo_categoria = getResources().getString(R.string.programa_categoria_musica);
                    }

                    if (tipo_categoria.equals("Actos tradicionales")) {
                        layer = "acto_tradicional";
                        titulo_categoria = getResources().getString(R.string.programa_categoria_actos_tradicionales);
                    }

                    if (tipo_categoria.equals("Actividades infantiles")) {
                        layer = "actividad_infantil";
                        titulo_categoria = getResources().getString(R.string.programa_categoria_actividades_infantiles);
                    }

                    if (tipo_categoria.equals("Eventos deportivos")) {
                        layer = "evento_deportivo";
                        titulo_categoria = getResources().getString(R.string.programa_categoria_eventos_deportivos);
                    }


                    // The list query puts the category layer in layer and the language in gid. For
                    // example, "Música" in castellano asks for
                    // geojson_programa_idioma_categorias/?layer=musica&gid=castellano. The detail
                    // queries below put an id in gid and the language in layer.
                    httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url
                            + "geojson_programa_idioma_categorias/?layer="+layer+"&gid=" +idioma));


                // Every u' sequence in the body becomes a plain ', unless it follows a letter,
                // digit or underscore.
                final String geometry = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                try {
                    JSONObject _geometry = new JSONObject(geometry);
                    // optJSONArray returns null when "features" is absent. The length call then
                    // throws, the outer catch records it, and the list stays empty.
                    JSONArray _features = _geometry.optJSONArray("features");

                    // A failure inside the loop skips the remaining features. Items already added
                    // are still shown by onPostExecute.
                    for (int i = 0; i < _features.length(); i++)
                    {
                        JSONObject _feature = _features.getJSONObject(i);

                        JSONObject _properties = _feature.getJSONObject("properties");

                        String id = _properties.optString("id");
                        String titulo = _properties.optString("titulo");
                        String hora = _properties.optString("horario");
                        String dia = _properties.optString("dia");
                        String lugar = _properties.optString("lugar");

                        String texto = _properties.optString("descripcion");

                        String patrocina = _properties.optString("patrocina");
                        String audiodetalles = _properties.optString("organiza");
                        String colabora = _properties.optString("colabora");

                        String lat = _properties.optString("st_x");
                        String lon = _properties.optString("st_y");

                        // Turns each literal backslash-n pair in the description into the platform
                        // line separator.
                        texto = texto.replace("\\n", System.getProperty("line.separator"));
                        String unedUnidad = "";

                        // city ends up as the whole text, since the substring spans from 0 to its
                        // full length.
                        int localPosition = texto.length();
                        String city = texto.substring(0, localPosition);


                        // dia needs at least one "/". A dia of "a/b/c" with hora "h" gives the
                        // label "a/b", a newline, then "h". A dia without "/" makes fecha[1] throw
                        // ArrayIndexOutOfBoundsException, which the outer catch turns into the
                        // error toast.
                        String fecha[] = dia.split("/");



                        ListviewItems_programa items_programa = new ListviewItems_programa(id,
                                dia,
                                patrocina,
                                audiodetalles,
                                colabora,
                                titulo,
                                fecha[0]+"/"+fecha[1]+"\n"+hora,
                                lugar,
                                city,
                                lat,
                                lon,
                                unedUnidad);

                        items.add(items_programa);
                    }
                }

                catch (JSONException e)
                {
                    // A parse error stops the loop, and the message is toasted in onPostExecute.
                    error = "Error" + e.toString();
                }

            } catch (Exception e) {
                error = "Error" + e.toString();
            }

            return adapter_categorias;
        }

        @Override
        protected void onPostExecute(ArrayAdapter<String> adapter) {
            super.onPostExecute(adapter);
            // An error is toasted, but the title and whatever items were parsed are still applied.
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }
            text_categoria.setText(titulo_categoria);
            // Clearing and refilling the same list instance keeps the adapter bound to it.
            // setAdapter below then makes the list view rebuild its rows from it.
            mItemList_categorias.clear();
            mItemList_categorias.addAll(items);

            mListView_categorias.setAdapter(adapter_categorias);
            pDialog.dismiss();
        }

    }




    public void cambiar_imagen_banner() {

        // nextInt(size) gives an index from 0 to size minus 1, which is 0 to 16 for the seventeen
        // names. The name is stored so that a banner tap queries the one chosen last.
        random_img_banner_name = list_banner_footer.get(rand.nextInt(list_banner_footer.size()));
        Picasso.get()
                .load("https://city-portal.example//static_peniscola/img/banner/" + random_img_banner_name + ".png")
                .into(img_banner_footer_mapa);



    }




    @JavascriptInterface
    public void abrir_Web(String web) {
        // A null or empty address falls back to the portal page.
        if (web==null || web.isEmpty()){
            web="https://city-portal.example/peniscola/smartcity_peniscola/";
        }
        // ACTION_VIEW lets the system choose an app that handles the address. If no app can handle
        // it, startActivity throws ActivityNotFoundException.
        Intent intentMsg = new Intent(Intent.ACTION_VIEW,
                Uri.parse(web));
        startActivity(intentMsg);
    }


    @Override
    public void onBackPressed() {
        // This is the same shutdown as the back button: stop the banner task and drop any pending
        // swaps before finishing.
        task_footer.cancel();
        handler_banner_footer.removeCallbacksAndMessages(null);
        finish();
    }



    @Override
    public void onResume() {
        // A TimerTask cannot be scheduled again once it is cancelled, so each resume builds a new
        // one after onPause cancelled the last. The zero delay shows a first banner right away,
        // then one every 8000 ms.
        super.onResume();


        // Inicio handler banner footer mapa
        task_footer = new TimerTask() {
            // This runs on the Timer's own thread. Posting to handler_banner_footer moves the
            // image change onto the main thread, where views may be touched.
            @Override
            public void run() {
                // post a runnable to the handler
                handler_banner_footer.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            cambiar_imagen_banner();
                        } catch (Exception e) {
                            // An exception while changing the banner is logged here instead of
                            // escaping on the main thread.
                            Log.e("error", e.getMessage());
                        }

                    }
                });
            }
        };

        // public void schedule (TimerTask task, long delay, long period)
        // Schedule a task for repeated fixed-delay execution after a specific delay has passed.
        timer_banner.schedule(task_footer, 0, 8000);

        // Fin handler banner footer mapa
    }



    @Override
    public void onPause() {
        super.onPause();
        // Only the task is cancelled; timer_banner is kept for the next onResume and cancelled in
        // onDestroy.
        task_footer.cancel();
        handler_banner_footer.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer thread. After this, no task can be scheduled on timer_banner.
        timer_banner.cancel();
    }


    // Language functions
    protected void switchLanguage(String language)
    {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        // "es" and any unlisted code both fall back to the device default locale, so they behave
        // alike here.
        if (language.equals("en")) configuration.locale = Locale.ENGLISH;
        else if (language.equals("fr")) configuration.locale = Locale.FRANCE;
        else if (language.equals("it")) configuration.locale = Locale.ITALIAN;
        else if (language.equals("de")) configuration.locale = Locale.GERMAN;
        else if (language.equals("ja")) configuration.locale = Locale.JAPAN;
        else if (language.equals("es")) configuration.locale = Locale.getDefault();
        else configuration.locale = Locale.getDefault();
        // Only resource lookups made after this call see the new locale.
        resources.updateConfiguration(configuration, displayMetrics);

        // We save current language preference
        PreferenceUtil.commitString("language", language);
    }



    /**
     * Offers three choices: open the given web address, dismiss the dialog, or ask for directions
     * to a fixed pair of coordinates.
     */
    public void click_item_listview(final String web) {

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
                                // abrir_GoogleMaps places its second argument first in daddr, so
                                // this pair is sent in reverse order.
                                abrir_GoogleMaps("0.4692586","40.491507");
                            }
                        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }



    @JavascriptInterface
    public void abrir_GoogleMaps(String st_y, String st_x) {

        // daddr is built as st_x then st_y, the reverse of the parameter order. A call with (a, b)
        // asks for directions to "b,a", starting from the device's own location.
        String uri = "http://maps.google.com/maps?saddr=My+Location&daddr="+st_x+","+st_y;
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse(uri));
        startActivity(intent);
    }



    /**
     * Check whether provided permission is granted or not.
     *
     * @param permission permission.
     *
     * @return true if permission is granted, false otherwise.
     */
    @SuppressLint("NewApi")
    private boolean hasPermission(String permission) {
        return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Check whether the Call Phone permission is granted or not.
     *
     * @return true if the permission is granted, false otherwise.
     */
    private boolean canCallPhone() {
        return hasPermission(Manifest.permission.CALL_PHONE);
    }



    /**
     * Loads one business record for the current banner and opens Screen_empresa_detalles with it.
     * The loop overwrites the fields on each pass, so the last feature wins. With no features the
     * fields stay null, yet the screen is still started. A failed request shows an error instead.
     */
    private class MyAsyncClass_click_banner_detalles extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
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

        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... params) {
            try {


                // This request sends the banner name as gid and the language as layer.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url
                        + "geojson_click_banner_idioma/?gid="+random_img_banner_name+"&layer="+idioma));


                // Same u' cleanup as in the list load.
                final String geometry = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                try {
                    JSONObject _geometry = new JSONObject(geometry);
                    // A missing features array makes the length call throw. The outer catch
                    // records it, so onPostExecute toasts the error and starts nothing.
                    JSONArray _features = _geometry.optJSONArray("features");

                    for (int i = 0; i < _features.length(); i++)
                    {
                        JSONObject _feature = _features.getJSONObject(i);

                        JSONObject _properties = _feature.getJSONObject("properties");

                        id = _properties.optString("id");
                        categoria = _properties.optString("categoria");
                        String categoria_asociada = _properties.optString("categoria_2");
                        // A missing "categoria_2" yields "" from optString, leaving just the first
                        // category, such as "Bar".
                        if (!categoria_asociada.isEmpty()) categoria = categoria +", " +categoria_asociada;
                        nombre_empresa = _properties.optString("nombre");
                        telefono = _properties.optString("telefono");
                        web = _properties.optString("web");
                        imagen = _properties.optString("imagen");
                        lat = _properties.optString("st_x");
                        lon = _properties.optString("st_y");
                        descripcion = _properties.optString("descripcion");
                        direccion = _properties.optString("direccion");
                        video_name_file = _properties.optString("video");
                        slider_imagenes = _properties.optString("slider_imagenes");
                        correo = _properties.optString("correo");

                    }
                }

                catch (JSONException e)
                {
                    error = "Error" + e.toString();
                }

            } catch (Exception e) {
                error = "Error" + e.toString();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // The dialog is dismissed first so that it closes on both the error path and the
            // success path.
            pDialog.dismiss();
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }

            Intent intent_empresa = new Intent(Screen_programa_categorias_semanasanta.this, Screen_empresa_detalles.class);
            intent_empresa.putExtra("id_empresa", id);
            intent_empresa.putExtra("categoria", categoria);
            intent_empresa.putExtra("nombre_empresa", nombre_empresa);
            intent_empresa.putExtra("telefono", telefono);
            intent_empresa.putExtra("web", web);
            intent_empresa.putExtra("imagen", imagen);
            intent_empresa.putExtra("lat", lat);
            intent_empresa.putExtra("lon", lon);
            intent_empresa.putExtra("descripcion", descripcion);
            intent_empresa.putExtra("direccion", direccion);
            intent_empresa.putExtra("video_name_file", video_name_file);
            intent_empresa.putExtra("slider_imagenes", slider_imagenes);
            intent_empresa.putExtra("correo", correo);
            startActivity(intent_empresa);
        }

    }

    /**
     * Fetches the detail response for the tapped event and stores its body in web_banner. Any
     * exception is swallowed and leaves web_banner as it was; the dialog closes in either case.
     */
    private class MyAsyncClass_click_programa_detalles extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        Context context;
        /**
         * Copied at construction, so it holds the id that was current when the row was tapped,
         * even if a later tap changes id_comparsa.
         */
        String comparsa = id_comparsa;

        public MyAsyncClass_click_programa_detalles(Context context) {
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

        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... params) {
            try {


                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url
                        + "geojson_programa_idioma_click_detalles?gid="+ comparsa +"&layer="+idioma));

                web_banner = httpresponse_geometry_features.toString();
            } catch (Exception e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            pDialog.dismiss();

        }

    }

    /**
     * Asks the server for the web address tied to the current banner name, with gid fixed at 0,
     * and opens it. On failure web_banner keeps its last value, and abrir_Web turns a null or
     * empty address into the portal page.
     */
    private class MyAsyncClass_click_banner extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        Context context;

        public MyAsyncClass_click_banner(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... params) {
            try {


                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url
                        + "geojson_empresas_click_banner?gid=0&layer="+random_img_banner_name));

                web_banner = httpresponse_geometry_features.toString();
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);

            // This runs on the main thread after the request, so it opens whatever web_banner
            // holds at that moment, including a value written by the detail task.
            abrir_Web(web_banner);

        }

    }




}
