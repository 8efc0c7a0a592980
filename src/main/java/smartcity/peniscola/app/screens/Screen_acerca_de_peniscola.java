/*
 * Runs a city utilities menu screen: a list of nineteen sections that open other screens, browser
 * or map links, or pick-lists for social networks and emergency calls. A tap on an entry stores a
 * label in seccion_click, and the branch for the tapped title starts a background task that
 * reports that label to the server's click counter before opening the section. While the screen is
 * resumed, a Timer fires every 8000 ms and posts to a main-thread Handler. That starts a task that
 * fetches the current footer banner and updates the shared fields id_banner, imagen_banner and
 * web_banner. Tapping the banner sends id_banner with the language-derived idioma to fetch one
 * company record and opens its details screen. The stored language preference sets both the
 * resource locale and idioma in onCreate, before the menu titles are read.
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

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.N)
public class Screen_acerca_de_peniscola extends Activity {

    // Initial permissions
    private static final int INITIAL_REQUEST=1337;
    /**
     * Request code sent with the CALL_PHONE permission request from the emergency-numbers entry;
     * Android hands it back with the permission result so that request can be told apart.
     */
    private static final int CALL_PHONE_REQUEST =1338;
    private static final String TAG = "MainActivity";

    private static final String[] INITIAL_PERMS={
            Manifest.permission.CALL_PHONE
    };
    private static final String[] CALL_PHONE_PERMS={
            Manifest.permission.CALL_PHONE
    };


    private ListView mListView;
    private ImageView imgbutton_back;
    private Button btn_comparsas;
    /**
     * Kept as a field because the item click listener asks it for the item at the tapped position
     * in order to read that item's title.
     */
    private ListViewAdapter_acerca_de_carnaval adapter;
    private List<ListViewAdapter_acerca_de_carnaval> mItemList = new ArrayList<ListViewAdapter_acerca_de_carnaval>();
    private ImageView img_banner_programa, img_banner_footer_mapa, imageview_info;
    private String bundle_txt_title_programa;
    private String seccion_click;
    private String id_comparsa, id_empresa;
    private List<String> list_banner_footer;
    /**
     * Banner state shared by the refresh and click tasks. These starting values are used until the
     * first refresh reply parses; after that MyAsyncClass_cambiar_banner overwrites all three on
     * its background thread, and later tasks read whatever it stored last.
     */
    private String web_banner = "https://app-server.example/peniscola/smartcity_peniscola/";
    private String id_banner = "14";
    private String imagen_banner = "16_02_2019.jpg";
    /**
     * Replaced with a new task in every onResume and cancelled in onPause and on back, so only the
     * task from the latest resume stays scheduled. It is null until the first onResume has run.
     */
    private TimerTask task_footer;
    /**
     * Created while the activity is constructed, which Android does on the main thread, so the
     * Handler is bound to the main looper and runnables posted from the timer thread run on the UI
     * thread.
     */
    private final Handler handler_banner_footer = new Handler();
    /**
     * One Timer, and so one background thread, for the whole activity lifetime; it takes a new
     * task on each resume and is cancelled only in onDestroy.
     */
    private Timer timer_banner = new Timer();
    private String random_img_banner_name;
    private String img_nombre_banner;
    private Random rand;

    private Date date = new Date(System.currentTimeMillis());


    private String dateString_after_1_dia = "01/17/2019 17:03:00";
    private String dateString_before_1_dia = "01/18/2019 17:06:00";


    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
    private Date convertedDate_after_1_dia = new Date();
    private Date convertedDate_before_1_dia = new Date();


    /**
     * Language name sent as the layer parameter of the banner details request; onCreate sets it
     * from the stored language code.
     */
    private String idioma = "castellano";
    private AdView mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_acerca_de_peniscola);

        // PreferenceUtil must be initialised with a context before the getString calls below can
        // read the stored language.
        PreferenceUtil.init(this);
        // Falls back to "es" when nothing is stored. Strings fetched after this call, such as the
        // menu titles built further down, come from the locale it sets.
        switchLanguage(PreferenceUtil.getString("language", "es"));


        // Loads an ad into the adView from the layout with a default request; it is separate from
        // the footer banner that the timer refreshes.
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Maps the stored code to the language name used by the banner details request: for
        // example "en" gives "ingles" and "ja" gives "valencia". A stored code not listed here,
        // such as "it", leaves the starting value "castellano".
        if (PreferenceUtil.getString("language", "es").equals("es")){idioma = "castellano";}
        if (PreferenceUtil.getString("language", "ja").equals("ja")){idioma = "valencia";}
        if (PreferenceUtil.getString("language", "en").equals("en")){idioma = "ingles";}
        if (PreferenceUtil.getString("language", "fr").equals("fr")){idioma = "frances";}
        if (PreferenceUtil.getString("language", "de").equals("de")){idioma = "aleman";}

        imgbutton_back=(ImageView)findViewById(R.id.imgbutton_back);

        // The footer banner view. Banner refreshes load images into it, and tapping it opens the
        // details of the company behind the banner.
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

        // Opens the details of the banner currently shown, identified by id_banner; before the
        // first successful refresh that is the field's starting value.
        img_banner_footer_mapa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new MyAsyncClass_click_banner_detalles(Screen_acerca_de_peniscola.this).execute();
            }
        });


        // Stops the banner refresh before leaving. Cancelling the task stops further timer ticks,
        // and removing callbacks drops a refresh that was already posted but has not run yet.
        // task_footer is set by onResume, which runs before the user can tap.
        imgbutton_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                task_footer.cancel();
                handler_banner_footer.removeCallbacksAndMessages(null);
                finish();
            }
        });


        mListView = (ListView) findViewById(R.id.listview_acerca_de_carnaval);

        // The order of the items is a contract with the position checks in the click listener,
        // where positions 0 to 18 name these entries in this same order. Adding or moving an entry
        // means changing both places together.
        ListviewItems_acerca_de_carnaval[] items = {
                new ListviewItems_acerca_de_carnaval(R.drawable.sobre_app_main, getResources().getString(R.string.seccion_sobre_app)),
                new ListviewItems_acerca_de_carnaval(R.drawable.icon_notificacion, getResources().getString(R.string.notificacion)),
                new ListviewItems_acerca_de_carnaval(R.drawable.gasolineras, getResources().getString(R.string.seccion_gasolineras)),
                new ListviewItems_acerca_de_carnaval(R.drawable.mapa_geoportal, "Geoportal Map Peníscola"),
                new ListviewItems_acerca_de_carnaval(R.drawable.pago_parquimetro, getResources().getString(R.string.pago_parquimetro)),
                new ListviewItems_acerca_de_carnaval(R.drawable.icon_lugar_interes_alrededor, getResources().getString(R.string.seccion_lugares_alrededor)),
                new ListviewItems_acerca_de_carnaval(R.drawable.descubre_peniscola, getResources().getString(R.string.descubre_peniscola)),
                new ListviewItems_acerca_de_carnaval(R.drawable.icon_clubs_asociaciones, getResources().getString(R.string.seccion_club_asociacion)),
                new ListviewItems_acerca_de_carnaval(R.drawable.administracion,getResources().getString(R.string.seccion_administracion)),
                new ListviewItems_acerca_de_carnaval(R.drawable.centros_educativos,getResources().getString(R.string.seccion_centros_educativos)),
                new ListviewItems_acerca_de_carnaval(R.drawable.salut, getResources().getString(R.string.seccion_salut)),
                new ListviewItems_acerca_de_carnaval(R.drawable.transporte_publico, getResources().getString(R.string.seccion_transporte_publico)),
                new ListviewItems_acerca_de_carnaval(R.drawable.como_llegar, getResources().getString(R.string.seccion_como_llegar)),
                new ListviewItems_acerca_de_carnaval(R.drawable.icono_parquing,getResources().getString(R.string.seccion_parquings)),
                new ListviewItems_acerca_de_carnaval(R.drawable.redes_sociales, getResources().getString(R.string.seccion_redes_sociales)),
                new ListviewItems_acerca_de_carnaval(R.drawable.prediccion_playa, getResources().getString(R.string.predicion_playa)),
                new ListviewItems_acerca_de_carnaval(R.drawable.icono_meteorologia, getResources().getString(R.string.seccion_tiempo)),
                new ListviewItems_acerca_de_carnaval(R.drawable.icono_farmacia_guardia, getResources().getString(R.string.seccion_farmacias_guardia)),
                new ListviewItems_acerca_de_carnaval(R.drawable.icono_telefono, getResources().getString(R.string.seccion_telefonos_emergencia))

        };


        // The adapter renders each item with the single_row layout; the same items array backs
        // getItem in the click listener.
        adapter = new ListViewAdapter_acerca_de_carnaval(this,
                R.layout.single_row_acerca_de_carnaval, items);

        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, View view, int itemPosition, long id) {

                // The branches below are chosen by this title, while the counter label is chosen
                // by the position.
                final String title = ((ListviewItems_acerca_de_carnaval) adapter.getItem(itemPosition)).getTitle();

                // One builder per tap; only the social network and emergency branches use it, to
                // show a pick-list.
                AlertDialog.Builder builder = new AlertDialog.Builder(Screen_acerca_de_peniscola.this);

                // Sets the label the click counter sends. It must be set before any
                // MyAsyncClass_click_menu_seccion is constructed below, because that task copies
                // seccion_click when it is created.
                if (itemPosition == 0 ) { seccion_click = "Acerca de la App"; }
                if (itemPosition == 1 ) { seccion_click = "Notificaciones";}
                if (itemPosition == 2 ) { seccion_click = "Gasolinera más barata"; }
                if (itemPosition == 3 ) { seccion_click = "Geoportal Map Peníscola"; }
                if (itemPosition == 4 ) { seccion_click = "Pago parquimetro"; }
                if (itemPosition == 5 ) { seccion_click = "Alrededor de Peníscola"; }
                if (itemPosition == 6 ) { seccion_click = "Descubre Peníscola"; }
                if (itemPosition == 7 ) { seccion_click = "Clubs y asociaciones"; }
                if (itemPosition == 8 ) { seccion_click = "Administración"; }
                if (itemPosition == 9 ) { seccion_click = "Centros educativos"; }
                if (itemPosition == 10 ) { seccion_click = "Salud"; }
                if (itemPosition == 11 ) { seccion_click = "Transporte Público"; }
                if (itemPosition == 12 ) { seccion_click = "Como llegar"; }
                if (itemPosition == 13 ) { seccion_click = "Parkings gratuitos"; }
                if (itemPosition == 14 ) { seccion_click = "Redes Sociales"; }
                if (itemPosition == 15 ) { seccion_click = "Predicción Playa"; }
                if (itemPosition == 16 ) { seccion_click = "Tiempo"; }
                if (itemPosition == 17 ) { seccion_click = "Farmacias de guardia"; }
                if (itemPosition == 18 ) { seccion_click = "Teléfonos de emergencia"; }


                // Opens an external parking payment site in the browser. Like the other branches,
                // it starts the counter first; the counter works in the background, so
                // startActivity does not wait for the request.
                if (title == getResources().getString(R.string.pago_parquimetro )) {
                    new MyAsyncClass_click_menu_seccion(Screen_acerca_de_peniscola.this).execute();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.telpark.com/es/login?0"));
                    startActivity(intent);
                }

                // Sections served inside the app open their own activity through an explicit
                // intent; external ones use ACTION_VIEW with a URL and let Android pick the app.
                if (title == getResources().getString(R.string.seccion_sobre_app)) {
                    new MyAsyncClass_click_menu_seccion(Screen_acerca_de_peniscola.this).execute();
                    Intent intent = new Intent(Screen_acerca_de_peniscola.this, Screen_acerca_de_app.class);
                    startActivity(intent);
                }

                if (title == getResources().getString(R.string.notificacion )) {
                    new MyAsyncClass_click_menu_seccion(Screen_acerca_de_peniscola.this).execute();
                    Intent intent = new Intent(Screen_acerca_de_peniscola.this, Screen_notificaciones.class);
                    startActivity(intent);
                }

                // This entry's title is a literal rather than a string resource, the same literal
                // used in the items array, so it is not translated.
                if (title == "Geoportal Map Peníscola" ) {
                    new MyAsyncClass_click_menu_seccion(Screen_acerca_de_peniscola.this).execute();
                    Intent intent = new Intent(Screen_acerca_de_peniscola.this, Screen_mapa_geoportal_peniscola.class);
                    startActivity(intent);
                }

                if (title == getResources().getString(R.string.seccion_gasolineras )) {
                    new MyAsyncClass_click_menu_seccion(Screen_acerca_de_peniscola.this).execute();
                    Intent intent = new Intent(Screen_acerca_de_peniscola.this, Screen_gasolineras.class);
                    startActivity(intent);
                }

                if (title == getResources().getString(R.string.seccion_club_asociacion )) {
                    new MyAsyncClass_click_menu_seccion(Screen_acerca_de_peniscola.this).execute();
                    Intent intent = new Intent(Screen_acerca_de_peniscola.this, Screen_clubs_asociaciones.class);
                    startActivity(intent);
                }

                if (title == getResources().getString(R.string.seccion_salut)) {
                    new MyAsyncClass_click_menu_seccion(Screen_acerca_de_peniscola.this).execute();
                    Intent intent = new Intent(Screen_acerca_de_peniscola.this, Screen_salud.class);
                    startActivity(intent);
                }

                if (title == getResources().getString(R.string.seccion_administracion)) {
                    new MyAsyncClass_click_menu_seccion(Screen_acerca_de_peniscola.this).execute();
                    Intent intent = new Intent(Screen_acerca_de_peniscola.this, Screen_administracion.class);
                    startActivity(intent);
                }

                if (title == getResources().getString(R.string.seccion_lugares_alrededor)) {
                    new MyAsyncClass_click_menu_seccion(Screen_acerca_de_peniscola.this).execute();
                    Intent intent = new Intent(Screen_acerca_de_peniscola.this, Screen_alrededor_peniscola.class);
                    startActivity(intent);
                }

                if (title == getResources().getString(R.string.descubre_peniscola)) {
                    new MyAsyncClass_click_menu_seccion(Screen_acerca_de_peniscola.this).execute();
                    Intent intent = new Intent(Screen_acerca_de_peniscola.this, Screen_main_planes.class);
                    startActivity(intent);
                }

                if (title == getResources().getString(R.string.seccion_centros_educativos)) {
                    new MyAsyncClass_click_menu_seccion(Screen_acerca_de_peniscola.this).execute();
                    Intent intent = new Intent(Screen_acerca_de_peniscola.this, Screen_centros_educativos.class);
                    startActivity(intent);
                }

                if (title == getResources().getString(R.string.seccion_transporte_publico )) {
                    new MyAsyncClass_click_menu_seccion(Screen_acerca_de_peniscola.this).execute();
                    Intent intent = new Intent(Screen_acerca_de_peniscola.this, Screen_transporte_publico.class);
                    startActivity(intent);
                }

                if (title == getResources().getString(R.string.seccion_como_llegar )) {
                    new MyAsyncClass_click_menu_seccion(Screen_acerca_de_peniscola.this).execute();
                    // Opens a Google Maps place page; through ACTION_VIEW Android hands it to the
                    // maps app or to a browser.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/place/Ajuntament+de+Pen%C3%ADscola%2FPe%C3%B1%C3%ADscola/@40.3584314,0.4044117,17z/data=!3m1!4b1!4m5!3m4!1s0x12a046ef6bdccabd:0x9dc56623db0573f8!8m2!3d40.3584314!4d0.4066004"));
                    startActivity(intent);
                }

                if (title == getResources().getString(R.string.seccion_parquings)) {
                    new MyAsyncClass_click_menu_seccion(Screen_acerca_de_peniscola.this).execute();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/search/parking/@40.3682059,0.402191,14.26z"));
                    startActivity(intent);
                }

                if (title == getResources().getString(R.string.seccion_noticias)) {
                    new MyAsyncClass_click_menu_seccion(Screen_acerca_de_peniscola.this).execute();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example_app/"));
                    startActivity(intent);
                }

                // Counts the tap as "Redes Sociales" and shows a pick-list. Choosing a network
                // then counts a second time under that network's name and opens its page.
                if (title == getResources().getString(R.string.seccion_redes_sociales)) {
                    new MyAsyncClass_click_menu_seccion(Screen_acerca_de_peniscola.this).execute();
                    // The last entry is the translated Cancel label; picking it opens nothing and
                    // sends no second count.
                    final String[] redes_sociales = {"Facebook", "Instagram", "Twitter", getResources().getString(R.string.seccion_cancelar)};
                    builder.setTitle(getResources().getString(R.string.seccion_redes_sociales));
                    builder.setItems(redes_sociales, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Overwrites the label before the second counter is created, so for
                            // example picking Instagram sends "Instagram". Picking Cancel also
                            // sets the label, but no counter follows it.
                            seccion_click = redes_sociales[which];

                            if (redes_sociales[which] == "Facebook") {
                                new MyAsyncClass_click_menu_seccion(Screen_acerca_de_peniscola.this).execute();
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example_app/"));
                                startActivity(intent);
                            }

                            if (redes_sociales[which] == "Instagram") {
                                new MyAsyncClass_click_menu_seccion(Screen_acerca_de_peniscola.this).execute();
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/example_app/"));
                                startActivity(intent);
                            }

                            if (redes_sociales[which] == "Twitter") {
                                new MyAsyncClass_click_menu_seccion(Screen_acerca_de_peniscola.this).execute();
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/example_app"));
                                startActivity(intent);
                            }

                            String value_seleccionado = redes_sociales[which];
                            String value_cancelar = getResources().getString(R.string.seccion_cancelar);
                            if (value_seleccionado == value_cancelar) {}
                        }

                    });

                    // show() builds the dialog and displays it in one call; tapping an entry in a
                    // setItems list dismisses the dialog.
                    AlertDialog alert = builder.show();
                }

                if (title == getResources().getString(R.string.predicion_playa )) {
                    new MyAsyncClass_click_menu_seccion(Screen_acerca_de_peniscola.this).execute();
                    Intent intent = new Intent(Screen_acerca_de_peniscola.this, Screen_web_prediccion_playa.class);
                    startActivity(intent);
                }

                if (title == getResources().getString(R.string.seccion_tiempo )) {
                    new MyAsyncClass_click_menu_seccion(Screen_acerca_de_peniscola.this).execute();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.eltiempo.es/peniscola.html"));
                    startActivity(intent);
                }

                // Opens a PNG on the app server through ACTION_VIEW, so the user gets it in a
                // browser or another app that views images.
                if (title == getResources().getString(R.string.seccion_farmacias_guardia)) {
                    new MyAsyncClass_click_menu_seccion(Screen_acerca_de_peniscola.this).execute();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-server.example/static_peniscola/img/farmacias_guardia_peniscola.png"));
                    startActivity(intent);
                }

                // Counts the tap before the permission check, so a tap that only asks for
                // CALL_PHONE is still counted.
                if (title == getResources().getString(R.string.seccion_telefonos_emergencia)) {
                    new MyAsyncClass_click_menu_seccion(Screen_acerca_de_peniscola.this).execute();

                    // Runtime permissions apply from API 23 on. When CALL_PHONE is not granted
                    // yet, this tap only asks for it, and the number list opens on a later tap
                    // once it is granted. Below API 23 canCallPhone is true and the list opens.
                    if (Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1 || canCallPhone()) {
                        if (!canCallPhone()) {
                            requestPermissions(CALL_PHONE_PERMS, CALL_PHONE_REQUEST);
                        } else {


                            // Nine entries: eight numbers followed by Cancel at index 8. The
                            // indexes must stay in step with the which checks below.
                            final String[] tlf_emergencia = {getResources().getString(R.string.seccion_tel_todas_emergencia),
                                    getResources().getString(R.string.seccion_tel_policia),
                                    getResources().getString(R.string.seccion_tel_guardia_civil),
                                    getResources().getString(R.string.seccion_tel_bomberos),
                                    getResources().getString(R.string.seccion_tel_emergencia_medica),
                                    getResources().getString(R.string.seccion_tel_violencia_genero),
                                    getResources().getString(R.string.seccion_tel_general_trafico),
                                    getResources().getString(R.string.seccion_tel_cancelacion_visa),
                                    getResources().getString(R.string.seccion_cancelar)};

                            builder.setTitle(getResources().getString(R.string.seccion_telefonos_emergencia));
                            builder.setItems(tlf_emergencia, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Maps the picked index to a label that carries the number
                                    // being dialled. Index 8, Cancel, leaves seccion_click as
                                    // "Teléfonos de emergencia" and starts no counter.
                                    if ( which == 0) { seccion_click = "Todas emergencias: 112"; }
                                    if ( which == 1) { seccion_click = "Policia: 091"; }
                                    if ( which == 2) { seccion_click = "Guardia Civil: 062"; }
                                    if ( which == 3) { seccion_click = "Bomberos: 080"; }
                                    if ( which == 4) { seccion_click = "Emergencia médica: 061"; }
                                    if ( which == 5) { seccion_click = "Violencia de Género: 900116016"; }
                                    if ( which == 6) { seccion_click = "General de Tráfico: 900123505"; }
                                    if ( which == 7) { seccion_click = "Cancelación tarjeta VISA: 915192100"; }

                                    if (tlf_emergencia[which] == getResources().getString(R.string.seccion_tel_todas_emergencia)) {
                                        new MyAsyncClass_click_menu_seccion(Screen_acerca_de_peniscola.this).execute();
                                        // ACTION_CALL places the call straight away without the
                                        // dialer's confirmation, and it needs CALL_PHONE. This
                                        // list opens only when canCallPhone is true, so the
                                        // permission is already in place here.
                                        Intent intent = new Intent(Intent.ACTION_CALL);
                                        intent.setData(Uri.parse("tel:112"));
                                        startActivity(intent);
                                    }

                                    if (tlf_emergencia[which] == getResources().getString(R.string.seccion_tel_policia)) {
                                        new MyAsyncClass_click_menu_seccion(Screen_acerca_de_peniscola.this).execute();
                                        Intent intent = new Intent(Intent.ACTION_CALL);
                                        intent.setData(Uri.parse("tel:091"));
                                        startActivity(intent);
                                    }

                                    if (tlf_emergencia[which] == getResources().getString(R.string.seccion_tel_guardia_civil)) {
                                        new MyAsyncClass_click_menu_seccion(Screen_acerca_de_peniscola.this).execute();
                                        Intent intent = new Intent(Intent.ACTION_CALL);
                                        intent.setData(Uri.parse("tel:062"));
                                        startActivity(intent);
                                    }

                                    if (tlf_emergencia[which] == getResources().getString(R.string.seccion_tel_bomberos)) {
                                        new MyAsyncClass_click_menu_seccion(Screen_acerca_de_peniscola.this).execute();
                                        Intent intent = new Intent(Intent.ACTION_CALL);
                                        intent.setData(Uri.parse("tel:080"));
                                        startActivity(intent);
                                    }

                                    if (tlf_emergencia[which] == getResources().getString(R.string.seccion_tel_emergencia_medica)) {
                                        new MyAsyncClass_click_menu_seccion(Screen_acerca_de_peniscola.this).execute();
                                        Intent intent = new Intent(Intent.ACTION_CALL);
                                        intent.setData(Uri.parse("tel:061"));
                                        startActivity(intent);
                                    }

                                    if (tlf_emergencia[which] ==getResources().getString(R.string.seccion_tel_violencia_genero)) {
                                        new MyAsyncClass_click_menu_seccion(Screen_acerca_de_peniscola.this).execute();
                                        Intent intent = new Intent(Intent.ACTION_CALL);
                                        intent.setData(Uri.parse("tel:900116016"));
                                        startActivity(intent);
                                    }

                                    if (tlf_emergencia[which] == getResources().getString(R.string.seccion_tel_general_trafico)) {
                                        new MyAsyncClass_click_menu_seccion(Screen_acerca_de_peniscola.this).execute();
                                        Intent intent = new Intent(Intent.ACTION_CALL);
                                        intent.setData(Uri.parse("tel:900123505"));
                                        startActivity(intent);
                                    }

                                    if (tlf_emergencia[which] == getResources().getString(R.string.seccion_tel_cancelacion_visa)) {
                                        new MyAsyncClass_click_menu_seccion(Screen_acerca_de_peniscola.this).execute();
                                        Intent intent = new Intent(Intent.ACTION_CALL);
                                        intent.setData(Uri.parse("tel:915192100"));
                                        startActivity(intent);
                                    }


                                    String value_seleccionado = tlf_emergencia[which];
                                    String value_cancelar = getResources().getString(R.string.seccion_cancelar);
                                    if (value_seleccionado == value_cancelar) {}
                                }

                            });

                            AlertDialog alert = builder.show();
                        }
                    }
                }

                String value_seleccionado = getResources().getString(R.string.seccion_cancelar);
                if (value_seleccionado == value_seleccionado) {}
            }
        });
    }


    /**
     * Runs on the main thread because it is reached through the Handler. AsyncTask.execute must be
     * called from the main thread, which is why the timer posts here instead of calling this
     * directly.
     */
    public void cambiar_imagen_banner() {
        new MyAsyncClass_cambiar_banner(this).execute();
    }



    /**
     * Exposed to JavaScript as well as used from this class. A null or empty address falls back to
     * the base site so that the view intent always gets a URI.
     */
    @JavascriptInterface
    public void abrir_Web(String web) {
        if (web == null || web.isEmpty()) {
            web = "https://app-server.example/peniscola/smartcity_peniscola/";
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(web)));
    }

    /**
     * Does the same cleanup as the back image and finishes without calling super; finish alone is
     * enough to close the screen.
     */
    @Override
    public  void onBackPressed() {
        task_footer.cancel();
        handler_banner_footer.removeCallbacksAndMessages(null);

        finish();
    }

    /**
     * Restarts the footer banner refresh each time the screen comes back to the foreground.
     */
    public void onResume() {
        super.onResume();

        // A new TimerTask is built on every resume because a TimerTask that has been cancelled
        // cannot be scheduled again; Timer throws IllegalStateException. Only the task is
        // cancelled on pause; timer_banner is cancelled in onDestroy, so the same Timer can take
        // the next task.
        task_footer = new TimerTask() {
            // Runs on the Timer's own thread, which may not touch views or start AsyncTasks, so
            // all it does is post to the main-thread handler.
            public void run() {

                handler_banner_footer.post(new Runnable() {
                    public void run() {
                        // A failure in one refresh is logged and dropped, so later ticks still
                        // run.
                        try {
                            cambiar_imagen_banner();
                        } catch (Exception e) {
                            Log.e("error", e.getMessage());
                        }
                    }
                });
            }
        };

        // With a delay of 0 and a period of 40 * 200 = 8000 ms, the first refresh runs at once on
        // resume and then one runs every 8 seconds. Each period is counted from the previous post,
        // not from when the image finished loading.
        timer_banner.schedule(task_footer, 0, 40 * 200);
    }

    /**
     * Stops banner refreshing while the screen is not visible. The Timer itself stays alive for
     * the next onResume.
     */
    public void onPause() {
        super.onPause();
        task_footer.cancel();
        handler_banner_footer.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the timer thread. A cancelled Timer accepts no more tasks, which fits here because
        // this activity instance will not resume again.
        timer_banner.cancel();
    }


    /**
     * Applies a language code to this activity's resources and stores it. The codes "en", "fr",
     * "it", "de" and "ja" select a fixed locale; "es" and any other code fall back to the device
     * default. For example "pt" shows strings in the device language but is still stored as "pt".
     */
    protected void switchLanguage(String language) {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        if (language.equals("en")) {
            configuration.locale = Locale.ENGLISH;
        } else if (language.equals("fr")) {
            configuration.locale = Locale.FRANCE;
        } else if (language.equals("it")) {
            configuration.locale = Locale.ITALIAN;
        } else if (language.equals("de")) {
            configuration.locale = Locale.GERMAN;
        }else if (language.equals("ja")) {
            configuration.locale = Locale.JAPAN;
        }else if (language.equals("es")) {
            configuration.locale = Locale.getDefault();
        } else {
            configuration.locale = Locale.getDefault();
        }


        // Changes the locale of this Resources object in place, so later getString calls on it use
        // the new locale; text already set on views by setContentView is not redone.
        resources.updateConfiguration(configuration, displayMetrics);

        // Save selection
        PreferenceUtil.commitString("language", language);

    }

    /**
     * Click counter for this menu. It sends the seccion_click label taken at creation under layer
     * seccion_menu_mas_utilidades, ignores the reply, and swallows every failure, so a failed
     * count never blocks navigation.
     */
    private class MyAsyncClass_click_menu_seccion extends AsyncTask<Void, Void, Void> {
        Context context;
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
        String seccion = seccion_click;
        public MyAsyncClass_click_menu_seccion(Context mainActivity) {
            this.context = mainActivity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... arg0) {
            try {
                // seccion_click is copied when the task is created, so a second tap made before
                // the background work runs cannot change the label that gets sent.
                URL url_click_menu_empresa = new URL(Utils.servidor_url + "insertar_clicks/?gid="+ seccion +"&layer=seccion_menu_mas_utilidades&namegps=menu");
                httpresponse_geometry_features = Utils.HttpResponse(url_click_menu_empresa);
                String spinner_string = httpresponse_geometry_features.toString();

            } catch (Exception exception) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

    }

    /**
     * Fetches the current footer banner in the background. doInBackground reads a comma-separated
     * reply into the shared banner fields, and then onPostExecute, on the main thread, loads the
     * image named by imagen_banner into the footer view with Picasso. A failed request or a short
     * reply is dropped without a message, so the previous image name is simply loaded again.
     */
    private class MyAsyncClass_cambiar_banner extends AsyncTask<Void, Void, Void> {
        Context context;
        StringBuilder httpresponse_geometry_features;
        public MyAsyncClass_cambiar_banner(Context mainActivity) {
            this.context = mainActivity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... arg0) {
            try {
                URL url_geometry = new URL(Utils.servidor_url + "geojson_cambiar_banner" );

                httpresponse_geometry_features = Utils.HttpResponse(url_geometry);
                String spinner_string = httpresponse_geometry_features.toString();
                // Response is "id,imagen,web"
                String[] parts = spinner_string.split(",",3);
                // web_banner is read first, so a reply with fewer than three parts throws here
                // before any field changes, and the catch keeps the previous banner.
                web_banner = parts[2];
                id_banner = parts[0];
                imagen_banner = parts[1];

                // A name without ".jpg" gets ".png" appended: "promo" becomes "promo.png", while
                // "promo.jpg" is kept as it is.
                if (!imagen_banner.contains(".jpg")) { imagen_banner = imagen_banner + ".png";}

            } catch (Exception exception) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread after doInBackground, so the view may be updated here;
            // Picasso downloads the image off the main thread and then sets it on the footer view.
            Picasso.get()
                    .load("https://app-server.example/static_peniscola/img/banner/" + imagen_banner)
                    .into(img_banner_footer_mapa);
        }

    }

    private class MyAsyncClass_click_banner extends AsyncTask<Void, Void, Void> {
        Context context;
        StringBuilder httpresponse_geometry_features;
        public MyAsyncClass_click_banner(Context mainActivity) {
            this.context = mainActivity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... arg0) {
            try {
                URL url_geometry = new URL(Utils.servidor_url + "geojson_empresas_click_banner?gid=0&layer="+ imagen_banner );

                httpresponse_geometry_features = Utils.HttpResponse(url_geometry);
                web_banner = httpresponse_geometry_features.toString();

            } catch (Exception exception) {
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
     * Fetches the details of the banner's company and opens Screen_empresa_detalles with them. A
     * spinner is shown from onPreExecute until onPostExecute. In between, doInBackground requests
     * the record for id_banner in the idioma language and parses its features list. It stores any
     * failure in error, and that field decides whether the user gets a toast or the details
     * screen.
     */
    private class MyAsyncClass_click_banner_detalles extends AsyncTask<Void, Void, Void> {
        Context context;
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
        String id, categoria,nombre_empresa,telefono,web,imagen,lat,lon,descripcion,direccion,video_name_file,slider_imagenes,correo;
        String error;
        public MyAsyncClass_click_banner_detalles(Context mainActivity) {
            this.context = mainActivity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built with the activity as its context, since a dialog needs an activity window;
            // this runs on the main thread before the background work starts.
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... arg0) {
            try {
                // id_banner and idioma are read on the background thread; id_banner holds whatever
                // the last banner refresh stored.
                URL url_geometry = new URL(Utils.servidor_url + "geojson_click_banner_idioma/?gid="+ id_banner +"&layer="+ idioma);
                httpresponse_geometry_features = Utils.HttpResponse(url_geometry);

                // Turns Python-style u'...' prefixes into plain quotes: a "u'" that does not
                // follow a letter, digit or underscore loses its u. So "{u'id': u'5'}" becomes
                // "{'id': '5'}", while "menu'" is kept because n comes before the u.
                String spinner_string = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                try {
                    JSONObject jsonresponse = new JSONObject(spinner_string);
                    JSONArray jsonMainNode = jsonresponse.optJSONArray("features");
                    // Every feature overwrites the same fields, so only the last feature reaches
                    // the details screen. If "features" is absent, optJSONArray returns null and
                    // the loop throws; the outer catch records that, and the fields stay null.
                    for (int i = 0; i < jsonMainNode.length(); i++) {
                        JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
                        JSONObject geoObject = jsonChildNode.getJSONObject("properties");

                        // optString returns an empty string for a missing key, so absent
                        // properties reach the details screen as "" rather than null.
                        id = geoObject.optString("id");
                        categoria = geoObject.optString("categoria");
                        String categoria_2 = geoObject.optString("categoria_2");
                        // Both categories are joined. For example, "Hotel" and "Playa" give
                        // "Hotel, Playa", and an empty second one leaves just "Hotel".
                        if (!categoria_2.isEmpty()) categoria = categoria + ", " + categoria_2;
                        nombre_empresa = geoObject.optString("nombre");
                        telefono = geoObject.optString("telefono");
                        web = geoObject.optString("web");
                        imagen = geoObject.optString("imagen");
                        lat = geoObject.optString("st_x");
                        lon = geoObject.optString("st_y");
                        descripcion = geoObject.optString("descripcion");
                        direccion = geoObject.optString("direccion");
                        video_name_file = geoObject.optString("video");
                        slider_imagenes = geoObject.optString("slider_imagenes");
                        correo = geoObject.optString("correo");

                    }
                } catch (JSONException e) {
                    // Either failure sets error, and the JSON case and the general case differ
                    // only in the exception text they record.
                    error = "Error" + e.toString();
                }

            } catch (Exception exception) {
                error = "Error" + exception.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Cancelling the spinner only dismisses it; the task still finishes and the details
            // screen still opens, unless the request failed, in which case the error is shown.
            pDialog.dismiss();
            // An error keeps the user on this screen and shows a short toast naming the exception.
            // An empty features list sets no error, so the details screen then opens with every
            // extra null.
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }

            // Each parsed field is passed on as a String extra under the key shown next to it.
            Intent intent_detalles = new Intent(Screen_acerca_de_peniscola.this, Screen_empresa_detalles.class);
            intent_detalles.putExtra("id_empresa", id);
            intent_detalles.putExtra("categoria", categoria);
            intent_detalles.putExtra("nombre_empresa", nombre_empresa);
            intent_detalles.putExtra("telefono", telefono);
            intent_detalles.putExtra("web", web);
            intent_detalles.putExtra("imagen", imagen);
            intent_detalles.putExtra("lat", lat);
            intent_detalles.putExtra("lon", lon);
            intent_detalles.putExtra("descripcion", descripcion);
            intent_detalles.putExtra("direccion", direccion);
            intent_detalles.putExtra("video_name_file", video_name_file);
            intent_detalles.putExtra("slider_imagenes", slider_imagenes);
            intent_detalles.putExtra("correo", correo);
            startActivity(intent_detalles);
        }

    }

    /**
     * Offers three choices for an entry that has a web address. Web hands the address to
     * abrir_Web, Cancelar closes the dialog, and Como llegar starts directions to a fixed point.
     */
    public void click_item_listview(final String web) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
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
                        // The arguments go in longitude, latitude order to match the parameters of
                        // abrir_GoogleMaps.
                        abrir_GoogleMaps("0.4692586", "40.491507");
                    }
                });


        AlertDialog alert = builder.create();
        alert.show();
    }

    @JavascriptInterface
    public void abrir_GoogleMaps(String lon, String lat) {
        // Builds a directions URL from the user's current location to the target, and latitude
        // comes first in daddr. For example lon "0.4692586" and lat "40.491507" give
        // daddr=40.491507,0.4692586.
        String param = "http://maps.google.com/maps?saddr=" + "My+Location" + "&daddr=" + lat + "," + lon;
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(param));
        startActivity(intent);
    }


    /**
     * On API 22 and lower, CALL_PHONE is granted at install time, so only newer versions ask the
     * package manager. The check runs again on each emergency tap, so a grant takes effect on the
     * next tap.
     */
    private boolean canCallPhone() {
        return (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 || hasPermission(Manifest.permission.CALL_PHONE));
    }

    /**
     * checkSelfPermission exists only from API 23. It is reached only through canCallPhone, which
     * calls it only when SDK_INT > 22.
     */
    @SuppressLint("NewApi")
    private boolean hasPermission(String perm) {
        return (PackageManager.PERMISSION_GRANTED==checkSelfPermission(perm));
    }

}
