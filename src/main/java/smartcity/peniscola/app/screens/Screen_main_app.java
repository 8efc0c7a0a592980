package smartcity.peniscola.app.screens;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import smartcity.peniscola.app.utils.GridViewAdapter_app_principal;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

/**
 * The activity is its own View.OnClickListener, and only the six entries of the language dialog
 * built in imgbutton_idioma's listener are registered with it, so onClick below sees only those
 * views. The NewApi lint suppression covers calls such as checkSelfPermission and
 * requestPermissions, which exist on Activity from API 23.
 */
@SuppressLint("NewApi")
public class Screen_main_app extends Activity implements View.OnClickListener {

    /**
     * Language dialog, built on the first tap of imgbutton_idioma and reused after that; onClick
     * dismisses it unconditionally, so onClick must only be reached after the dialog has been
     * created.
     */
    private Dialog mDialog;

    private ImageView imgbutton_notificaciones, imgbutton_busqueda_general, imgbutton_idioma, img_banner_footer, imgbutton_estilo_colores;
    private boolean entrar_desfiles = false;

    private RelativeLayout relative_layout_screen_main;

    /**
     * Request code passed with the CALL_PHONE runtime permission request made from the emergency
     * phone option in acerca_carnaval.
     */
    private static final int CALL_PHONE_REQUEST = 1338;
    private static final int INITIAL_REQUEST = 1337;
    private static final String TAG = "MainActivity";
    private static final String[] INITIAL_PERMS = {
            Manifest.permission.CALL_PHONE
    };
    private static final String[] CALL_PHONE_PERMS = {
            Manifest.permission.CALL_PHONE
    };
    private static boolean run = true;
    private GridViewAdapter_app_principal adapter;
    private GridView grid;
    private Button descubre;
    private TextView txt_novedades_app;
    /**
     * Link the footer banner leads to. MyAsyncClass_cambiar_banner replaces it with the third
     * comma-separated part of each rotation reply, and MyAsyncClass_click_banner replaces it with
     * a whole reply body.
     */
    private String web_banner = "https://backend.example/peniscola/smartcity_peniscola/";
    /**
     * id_banner and imagen_banner describe the banner currently on screen and keep these defaults
     * until the first rotation reply is parsed; id_banner is sent with banner click logs and
     * detail lookups. seccion_click is the label of the last tapped section, read by each
     * MyAsyncClass_click_menu_seccion when it is constructed.
     */
    private String id_banner = "14", imagen_banner = "16_02_2019.jpg", random_img_banner_name, seccion_click;
    /**
     * The repeating banner refresh currently scheduled on timer. A TimerTask cannot be scheduled
     * again once it has been scheduled or cancelled, so onResume builds a new one each time.
     */
    private TimerTask task_banner;
    private Random rand;
    private List<String> list;
    /**
     * Main button action and its data. They keep these defaults until
     * MyAsyncClass_abrir_pantalla_principal overwrites them, so a tap before the reply takes the
     * Instagram branch; for the "evento" action web_abrir_activity holds the value sent as gid to
     * the event details request rather than a link.
     */
    private String activity_abrir = "instagram", nombre_activity = "instagram", web_abrir_activity = "https://www.instagram.com/exampleapp/";
    /**
     * Tile icons, paired by index with the secciones_aplicacion labels built in onCreate; the grid
     * click switch relies on the same order, positions 0 to 8.
     */
    private int[] images = {R.drawable.fiestas, R.drawable.empresas, R.drawable.ofertas, R.drawable.lugares_interes_nuevo, R.drawable.deportes,
            R.drawable.eventos, R.drawable.mas_peniscola_utilidades, R.drawable.icono_noticias, R.drawable.medios_comunicacion};
    private AdView mAdView;
    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and runnables posted from the Timer thread run where views can be touched and
     * AsyncTask.execute can be called.
     */
    private final Handler handler = new Handler();
    /**
     * One Timer thread per activity instance; tasks are added in onCreate and onResume and
     * cancelled in onPause, while onDestroy cancels the Timer itself.
     */
    private Timer timer = new Timer();
    /**
     * Layer name sent to the server for language-specific content and used to choose the weekday
     * and month wording in the event details task; onCreate reassigns it from the stored language
     * code.
     */
    private String idioma = "castellano";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Utils gets the application context before anything else in onCreate; the server tasks
        // started from this screen build and send their requests through Utils.
        Utils.init(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_main_app);
        // Exceptions thrown anywhere in this setup block are caught and dropped, so a failure
        // partway through leaves the later views without listeners while the activity keeps
        // running; the click_action handling after the block still runs.
        try {
            entrar_desfiles = false;

            //Aplicamos idioma
            PreferenceUtil.init(this);
            // switchLanguage applies the locale and passes the code back to
            // PreferenceUtil.commitString under the same "language" key that the checks below and
            // the flag icon checks read.
            switchLanguage(PreferenceUtil.getString("language", "es"));
            // Maps the stored code to the server layer name: es gives castellano, ja valencia, en
            // ingles, fr frances and de aleman. A code that none of these match leaves idioma at
            // its field default castellano.
            if(PreferenceUtil.getString("language", "es").equals("es")){idioma = "castellano";}
            if(PreferenceUtil.getString("language", "ja").equals("ja")){idioma = "valencia";}
            if(PreferenceUtil.getString("language", "en").equals("en")){idioma = "ingles";}
            if(PreferenceUtil.getString("language", "fr").equals("fr")){idioma = "frances";}
            if(PreferenceUtil.getString("language", "de").equals("de")){idioma = "aleman";}

            //Banner de AdMob
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest_banner = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest_banner);

            // This text is replaced a few lines below and again when the server reply for the main
            // button arrives.
            descubre = (Button) findViewById(R.id.btn_descubre);
            descubre.setText(getResources().getString(R.string.programacion_fiestas_patronales));

            imgbutton_idioma = (ImageView) findViewById(R.id.imgbutton_idioma);
            imgbutton_notificaciones = (ImageView) findViewById(R.id.imgbutton_notificaciones);
            imgbutton_busqueda_general = (ImageView) findViewById(R.id.imgbutton_busqueda_general);

            relative_layout_screen_main = (RelativeLayout) findViewById(R.id.relative_layout_screen_main);


            // Html.fromHtml with a mode flag exists from API 24 (N); older devices use the
            // single-argument form. Both render the bold markup into the button label.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                descubre.setText(Html.fromHtml("<b>Instagram APP</b>", Html.FROM_HTML_MODE_COMPACT));
            } else {
                descubre.setText(Html.fromHtml("<b>Instagram APP</b>"));
            }

            //Cargamos desde el servidor la acción del botón principal
            new Screen_main_app.MyAsyncClass_abrir_pantalla_principal(this).execute();


            descubre.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // activity_abrir is read at tap time, so a tap uses whatever the last server
                    // reply set. A value that matches none of the five branches, such as the empty
                    // string from a feature without an "activity" property, makes the tap do
                    // nothing.
                    if (activity_abrir.equals("instagram")) {

                        descubre.setText("  " + "\uD83D\uDCF7" + "   " + "Instagram APP" + "  ");
                        // seccion_click has to be set before the task is created, because the task
                        // copies the field in its initializer; setting it afterwards would log the
                        // previous label.
                        seccion_click = "Instagram Pantalla Principal Peñíscola SmartCity";
                        new MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();

                        // ACTION_VIEW with an https URI hands the page to whichever installed app
                        // handles it, such as the Instagram app or a browser.
                        Uri uri = Uri.parse("https://www.instagram.com/exampleapp/");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);

                    }
                    // Same order as the Instagram branch: relabel, set the log label, start the
                    // log task, then open the page.
                    if (activity_abrir.equals("facebook")) {
                        descubre.setText("   " + "Facebook APP" + "   ");
                        seccion_click = "Facebook Pantalla Principal Peñíscola SmartCity";
                        new MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                        Uri uri = Uri.parse("https://www.facebook.com/exampleapp/");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                    // The label comes from the predicion_playa string resource, so it follows the
                    // locale set by switchLanguage.
                    if (activity_abrir.equals("prediccion_playa")) {
                        seccion_click = "Predicción Playa Pantalla Principal Peñíscola SmartCity";
                        descubre.setText(getResources().getString(R.string.predicion_playa));
                        new MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                        Uri uri = Uri.parse("http://www.aemet.es/es/eltiempo/prediccion/playas/playa-norte-1208901");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }

                    // Opens the link the server sent in the "web" property, with the button
                    // labelled by the "nombre" property.
                    if (activity_abrir.equals("web")) {
                        seccion_click = "Web Pantalla Principal Peñíscola SmartCity";
                        descubre.setText("  " + nombre_activity + "  ");
                        new MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                        Uri uri = Uri.parse(web_abrir_activity);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }

                    // No menu log task here; MyAsyncClass_click_fiesta_evento_detalles shows a
                    // progress dialog, looks the event up by web_abrir_activity and opens
                    // Screen_eventos_detalles with the result.
                    if (activity_abrir.equals("evento")) {
                        seccion_click = "Evento Pantalla Principal Peñíscola SmartCity";
                        descubre.setText("  " + nombre_activity + "  ");
                        new MyAsyncClass_click_fiesta_evento_detalles(Screen_main_app.this).execute();
                    }
                }
            });

            // Tile labels in grid order; index i is shown with images[i] and handled by case i of
            // the item click switch, so the three have to change together.
            String[] secciones_aplicacion = new String[]{
                    getResources().getString(R.string.seccion_fiesta),
                    getResources().getString(R.string.seccion_empresas_1),
                    getResources().getString(R.string.seccion_ofertas_1),
                    getResources().getString(R.string.seccion_lugares_ver),
                    getResources().getString(R.string.seccion_actividades),
                    getResources().getString(R.string.seccion_eventos),
                    getResources().getString(R.string.seccion_mas_utilidades),
                    getResources().getString(R.string.seccion_noticias),
                    getResources().getString(R.string.television_premsa_1),
            };

            // Picks the flag icon for the stored code; a code that none of the five checks match
            // leaves the icon set by the layout.
            if(PreferenceUtil.getString("language", "es").equals("es")){imgbutton_idioma.setImageResource(R.drawable.idioma_espanol);}
            if(PreferenceUtil.getString("language", "ja").equals("ja")){imgbutton_idioma.setImageResource(R.drawable.idioma_valenciano);}
            if(PreferenceUtil.getString("language", "en").equals("en")){imgbutton_idioma.setImageResource(R.drawable.idioma_ingles);}
            if(PreferenceUtil.getString("language", "fr").equals("fr")){imgbutton_idioma.setImageResource(R.drawable.idioma_frances);}
            if(PreferenceUtil.getString("language", "de").equals("de")){imgbutton_idioma.setImageResource(R.drawable.idioma_aleman);}


            //Enlace módulos principal de la APP
            imgbutton_notificaciones.setOnClickListener(new View.OnClickListener() {
                // Sets the label, starts the log request in the background and opens
                // Screen_notificaciones without waiting for the request to finish.
                public void onClick(View view) {

                    seccion_click = "Notificaciones";
                    new Screen_main_app.MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                    Intent intent = new Intent(Screen_main_app.this, Screen_notificaciones.class);
                    startActivity(intent);
                }
            });

            //Enlace módulos principal de la APP
            imgbutton_busqueda_general.setOnClickListener(new View.OnClickListener() {
                // Same order as the notifications button: label, log task, then
                // Screen_busqueda_general.
                public void onClick(View view) {
                    seccion_click = "Busqueda General";
                    new Screen_main_app.MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                    Intent intent = new Intent(Screen_main_app.this, Screen_busqueda_general.class);
                    startActivity(intent);
                }
            });

            // The about-the-app and carnival menus open from their header buttons.
            findViewById(R.id.imgbutton_acerca_app).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    acerca_de_la_app();
                }
            });
            findViewById(R.id.imgbutton_acerca_carnaval).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    acerca_carnaval();
                }
            });

            imgbutton_idioma.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Inflated only on the first tap; later taps show the same Dialog instance
                    // with its listeners already attached.
                    if (mDialog == null) {
                        View view = getLayoutInflater().inflate(R.layout.dialog_select_language,null);
                        TextView select_espanol = (TextView) view.findViewById(R.id.select_espanol);
                        TextView select_valencia = (TextView) view.findViewById(R.id.select_valencia);
                        TextView select_english = (TextView) view.findViewById(R.id.select_english);
                        TextView select_frances = (TextView) view.findViewById(R.id.select_frances);
                        TextView select_aleman = (TextView) view.findViewById(R.id.select_aleman);
                        TextView seleect_cancelar = (TextView) view.findViewById(R.id.select_cancelar);
                        mDialog = new Dialog(Screen_main_app.this, R.style.Custom_Dialog_Theme);
                        // A touch outside closes the dialog without a choice, the same outcome as
                        // the cancel entry.
                        mDialog.setCanceledOnTouchOutside(true);
                        // All six entries, cancel included, report to this activity's onClick,
                        // which dismisses the dialog and switches on the view id.
                        select_espanol.setOnClickListener(Screen_main_app.this);
                        select_valencia.setOnClickListener(Screen_main_app.this);
                        select_english.setOnClickListener(Screen_main_app.this);
                        select_frances.setOnClickListener(Screen_main_app.this);
                        select_aleman.setOnClickListener(Screen_main_app.this);
                        seleect_cancelar.setOnClickListener(Screen_main_app.this);
                        mDialog.setContentView(view);
                    }
                    mDialog.show();


                }
            });

            //Enlace banner inferior
            img_banner_footer = (ImageView) findViewById(R.id.img_banner_footer);
            // The click itself is handled by the listener set further down, which opens the
            // company behind the banner that is loaded.
            img_banner_footer.setClickable(true);

            //Lista de imágenes de banners
            list = new ArrayList<String>();
            list.add("16_02_2019");
            list.add("17_02_2019");
            list.add("18_02_2019");
            list.add("19_02_2019");
            list.add("20_02_2019");
            list.add("21_02_2019");
            list.add("22_02_2019");
            list.add("23_02_2019");
            list.add("24_02_2019");
            list.add("25_02_2019");
            list.add("26_02_2019");
            list.add("27_02_2019");
            list.add("28_02_2019");
            list.add("01_03_2019");
            list.add("02_03_2019");
            list.add("03_03_2019");
            list.add("04_03_2019");

            rand = new Random();

            // TimerTask.run executes on the Timer's background thread, so the refresh is posted to
            // the main-thread handler instead of touching the view or starting the AsyncTask from
            // that thread.
            task_banner = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                cambiar_imagen_banner();

                            } catch (Exception e) {
                                // A failure to start a refresh is only logged; the next tick tries
                                // again.
                                Log.e("error", e.getMessage());
                            }
                        }
                    });
                }
            };

            // Delay 0 fetches a banner at once, then every 8000 ms. onResume, which follows
            // onCreate, cancels this task and schedules a fresh one, so only one refresh task
            // stays scheduled.
            timer.schedule(task_banner, 0, 8000); // execute in every 8000 ms

            //Enlace para clicks en banner
            img_banner_footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the company for id_banner as it is at the moment of the tap; the
                    // rotation task updates that field in the background before the new image is
                    // loaded.
                    new Screen_main_app.MyAsyncClass_click_banner_detalles(Screen_main_app.this).execute();
                }
            });

            // The adapter receives the label array and the icon array together; both hold nine
            // entries.
            adapter = new GridViewAdapter_app_principal(this, secciones_aplicacion, images);
            grid = (GridView) findViewById(R.id.gridview);
            grid.setAdapter(adapter);

            // Full display size in pixels; only the height is used below, to share out the
            // vertical room between grid rows.
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            int width = metrics.widthPixels;
            int height = metrics.heightPixels;

            //Calculamos el tamaño de los botones según nuestra densidad de pixeles
            int px_margen = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 531, getResources().getDisplayMetrics()));

            //ocupar espacio entre botones
            int verticalSpace = (height - px_margen) / 6;

            //Margenes separación verticales
            grid.setVerticalSpacing(verticalSpace);


            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // Sets the log label for the tapped position first; the switch below then
                    // creates the log task, which copies this label, and opens the screen for the
                    // same position.
                    if (position == 0) {
                        seccion_click = "Fiestas";
                    }
                    if (position == 1) {
                        seccion_click = "Empresas";
                    }
                    if (position == 2) {
                        seccion_click = "Ofertas";
                    }
                    if (position == 3) {
                        seccion_click = "Lugares de interés";
                    }
                    if (position == 4) {
                        seccion_click = "Actividades";
                    }
                    if (position == 5) {
                        seccion_click = "Eventos";
                    }
                    if (position == 6) {
                        seccion_click = "Más Utilidades";
                    }
                    if (position == 7) {
                        seccion_click = "Noticias";
                    }
                    if (position == 8) {
                        seccion_click = "Television Prensa";
                    }


                    // Each case logs the tap and opens one section screen; position 6, labelled
                    // from seccion_mas_utilidades, opens Screen_acerca_de_peniscola.
                    switch (position) {
                        case 0: {

                            new Screen_main_app.MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                            Intent intent = new Intent(Screen_main_app.this, Screen_fiestas.class);
                            startActivity(intent);

                            break;
                        }
                        case 1: {

                            new Screen_main_app.MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                            Intent intent = new Intent(Screen_main_app.this, Screen_categorias_empresas.class);
                            startActivity(intent);

                            break;
                        }
                        case 2: {

                            new Screen_main_app.MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                            Intent intent = new Intent(Screen_main_app.this, Screen_ofertas.class);
                            startActivity(intent);

                            break;
                        }
                        case 3: {

                            new Screen_main_app.MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                            Intent intent = new Intent(Screen_main_app.this, Screen_lugares_interes_categorias.class);
                            startActivity(intent);

                            break;
                        }
                        case 4: {

                            new Screen_main_app.MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                            Intent intent = new Intent(Screen_main_app.this, Screen_actividades.class);
                            startActivity(intent);

                            break;
                        }
                        case 5: {

                            new Screen_main_app.MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                            Intent intent = new Intent(Screen_main_app.this, Screen_eventos.class);
                            startActivity(intent);

                            break;
                        }
                        case 6: {

                            new Screen_main_app.MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                            Intent intent = new Intent(Screen_main_app.this, Screen_acerca_de_peniscola.class);
                            startActivity(intent);

                            break;
                        }

                        case 7: {
                            new Screen_main_app.MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                            Intent intent = new Intent(Screen_main_app.this, Screen_noticias.class);
                            startActivity(intent);

                            break;
                        }
                        case 8: {
                            new Screen_main_app.MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                            Intent intent = new Intent(Screen_main_app.this, Screen_medios_comunicacion.class);
                            startActivity(intent);
                            break;
                        }


                    }
                }
            });



        } catch (Exception e) {

        }




        // Filled from the launch intent's extras; it stays empty when there are none, so the check
        // below is false for a plain launch.
        String click_action="";

if (getIntent().getExtras() != null) {
// Every extra is logged under TAG, and only the value stored under the key click_action is kept.
for (String key : getIntent().getExtras().keySet()) {
String value = getIntent().getExtras().getString(key);
        Log.d(TAG, "Key: " + key + " Value: " + value);

        if (key.equals("click_action")) {

        click_action = value;
        }
        }
        }


        // A launch carrying click_action "1" logs a tap under Notificaciones_click_anuncio and
        // opens Screen_notificaciones on top of this screen right after setup.
        if (click_action.equals("1")) {

        seccion_click = "Notificaciones_click_anuncio";
        new MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
        Intent intent = new Intent(Screen_main_app.this, Screen_notificaciones.class);
        startActivity(intent);

        }

    }





    /**
     * Sets the locale of this app's Resources for the given code and passes the code to
     * PreferenceUtil.commitString under "language". Views that are already inflated keep their
     * text, which is why the language choices in onClick restart the activity.
     */
    protected void switchLanguage(String language) {
        Resources resources=getResources();
        Configuration configuration= resources.getConfiguration();
        DisplayMetrics displayMetrics=resources.getDisplayMetrics();

        // Mapping: it to Locale.ITALIAN, fr to Locale.FRANCE, en to Locale.ENGLISH, de to
        // Locale.GERMAN and ja to Locale.JAPAN; es and any other code use the device default
        // locale.
        if (language.equals("it")) {
            configuration.locale = Locale.ITALIAN;
        } else if (language.equals("fr")){
            configuration.locale = Locale.FRANCE;
        } else if (language.equals("en")){
            configuration.locale = Locale.ENGLISH;
        } else if (language.equals("de")) {
            configuration.locale = Locale.GERMAN;
        } else if (language.equals("ja")) {
            configuration.locale = Locale.JAPAN;
        } else if (language.equals("es")) {
            configuration.locale = Locale.getDefault();
        } else {
            configuration.locale = Locale.getDefault();
        }

        // Applies the new locale to these Resources, so later getString calls through them return
        // the strings for that locale.
        resources.updateConfiguration(configuration, displayMetrics);

        // The stored code is what onCreate reads on the next start to choose idioma and the flag
        // icon.
        PreferenceUtil.commitString("language", language);

    }

    @Override
    public void onClick(View v) {
        // Dismissed before the switch so the dialog does not stay attached to the finishing
        // activity; the cancel entry falls to default and only closes it.
        mDialog.dismiss();
        switch (v.getId()) {
            case R.id.select_espanol:
                switchLanguage("it");
                // Cancelling the task and clearing the handler first keeps a refresh that is
                // already posted from starting a banner task for the finishing instance.
                task_banner.cancel();
                handler.removeCallbacksAndMessages(null);
                finish();
                // getIntent still returns this instance's launch intent after finish, so the new
                // instance gets the same extras, including any click_action.
                startActivity(getIntent());
                break;
            case R.id.select_valencia:
                switchLanguage("ja");
                task_banner.cancel();
                handler.removeCallbacksAndMessages(null);
                finish();
                startActivity(getIntent());
                break;
            case R.id.select_english:
                switchLanguage("en");
                task_banner.cancel();
                handler.removeCallbacksAndMessages(null);
                finish();
                startActivity(getIntent());
                break;
            case R.id.select_frances:
                switchLanguage("fr");
                task_banner.cancel();
                handler.removeCallbacksAndMessages(null);
                finish();
                startActivity(getIntent());
                break;
            case R.id.select_aleman:
                switchLanguage("de");
                task_banner.cancel();
                handler.removeCallbacksAndMessages(null);
                finish();
                startActivity(getIntent());
                break;
            default:
                break;
        }
    }


    /**
     * Called from the timer's posted runnable on the main thread; each call starts one
     * MyAsyncClass_cambiar_banner task.
     */
    public void cambiar_imagen_banner() {
        new MyAsyncClass_cambiar_banner(Screen_main_app.this).execute();
    }


    /**
     * Annotated so it can be exposed to WebView JavaScript. A null or empty link opens the fixed
     * fallback page instead.
     */
    @JavascriptInterface
    public void abrir_Web(final String web_banner) {
        // The parameter shadows the field web_banner; only the value passed in is read here.
        String url = web_banner;
        if (url == null || url.isEmpty()) {
            url = "https://www.facebook.com/examplevenue/";
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }


    /**
     * Option list for the about-the-app header button. A tap sets seccion_click by index, then the
     * chosen label is compared with each option's resource string to log the tap and open the
     * matching screen.
     */
    public void acerca_de_la_app() {

        final String[] opciones_acerca_app = {getResources().getString(R.string.seccion_acerca_de),
                getResources().getString(R.string.seccion_promotores),
                getResources().getString(R.string.seccion_colaboradores),
                getResources().getString(R.string.seccion_quieres_colaborar), getResources().getString(R.string.seccion_politica_privacidad),
                getResources().getString(R.string.seccion_cancelar)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.seleccionar_opcion));
        builder.setItems(opciones_acerca_app, new DialogInterface.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Log labels are fixed texts that do not follow the current locale; which == 5 is
                // the cancel entry and gets no label.
                if (which == 0) {
                    seccion_click = "Acerca de la App";
                }
                if (which == 1) {
                    seccion_click = "Promotores";
                }
                if (which == 2) {
                    seccion_click = "Colaboradores";
                }
                if (which == 3) {
                    seccion_click = "¿Quieres colaborar en la App?";
                }
                if (which == 4) {
                    seccion_click = "Política de Privacidad";
                }

                // Each branch below compares the chosen entry with the getString result for its
                // option.
                String selectedText = opciones_acerca_app[which];
                if (selectedText == getResources().getString(R.string.seccion_acerca_de)) {
                    new MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                    Intent intent = new Intent(Screen_main_app.this, Screen_acerca_de.class);
                    startActivity(intent);
                }
                if (selectedText == getResources().getString(R.string.seccion_promotores)) {
                    new MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                    Intent intent = new Intent(Screen_main_app.this, Screen_promotores.class);
                    startActivity(intent);
                }
                if (selectedText == getResources().getString(R.string.seccion_colaboradores)) {
                    new MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                    Intent intent = new Intent(Screen_main_app.this, Screen_colaboradores.class);
                    startActivity(intent);
                }
                if (selectedText == getResources().getString(R.string.seccion_quieres_colaborar)) {
                    new MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                    Intent intent = new Intent(Screen_main_app.this, Screen_quieres_colaborar.class);
                    startActivity(intent);
                }
                // The privacy option only starts the log task; it opens no screen.
                if (selectedText == getResources().getString(R.string.seccion_politica_privacidad)) {
                    new MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();

                }

                // Cancel does nothing here; a list dialog built with setItems closes itself after
                // an item is tapped.
                if (selectedText == getResources().getString(R.string.seccion_cancelar)) {

                }

            }
        });
        builder.show();
    }

    /**
     * Option list built from the entrada and entradas string resources: the first five options
     * show the same entradas_taquilla message dialog, the sixth shows the
     * entradas_turismo_visita_guiada message and the seventh opens a Facebook post.
     */
    public void seccion_entradas() {

        final String[] opciones_seccion_entradas = {getResources().getString(R.string.entrada_concierto_reinas), getResources().getString(R.string.entrada_reinas_infantiles),
                getResources().getString(R.string.entrada_concierto), getResources().getString(R.string.entrada_sillas_sabado_desfile),
                getResources().getString(R.string.entrada_sillas_domingo_desfile),
                getResources().getString(R.string.entradas_turismo_titulo),
                getResources().getString(R.string.entradas_billetes_hife),
                getResources().getString(R.string.seccion_cancelar)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.seleccionar_opcion));
        builder.setItems(opciones_seccion_entradas, new DialogInterface.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Log labels by index; which == 7 is cancel and leaves seccion_click as it was.
                if (which == 0) {
                    seccion_click = "Concierto Gala de Reinas";
                }
                if (which == 1) {
                    seccion_click = "Reinas Infantiles";
                }
                if (which == 2) {
                    seccion_click = "Concierto";
                }
                if (which == 3) {
                    seccion_click = "Sillas Sábado Desfile";
                }
                if (which == 4) {
                    seccion_click = "Sillas Domingo Desfile";
                }
                if (which == 5) {
                    seccion_click = "Visita guiada: Tourist Info Peñíscola";
                }

                if (which == 6) {
                    seccion_click = "Billetes HIFE";
                }

                String selectedText = opciones_seccion_entradas[which];

                if (selectedText == getResources().getString(R.string.entrada_concierto_reinas)) {
                    new Screen_main_app.MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                    // The message joins three string resources with a blank line between each; the
                    // single button only cancels the dialog.
                    AlertDialog.Builder localbuilder = new AlertDialog.Builder(Screen_main_app.this);
                    localbuilder.setTitle(getResources().getString(R.string.entradas_taquilla_titulo))
                            .setMessage(getResources().getString(R.string.entradas_taquilla) + "\n\n" + getResources().getString(R.string.entradas_taquilla_1) + "\n\n" + getResources().getString(R.string.entradas_taquilla_2))
                            .setCancelable(true)
                            .setIcon(R.drawable.icon_info)
                            .setPositiveButton(getResources().getString(R.string.seccion_cancelar), new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                    paramDialogInterface.cancel();
                                }
                            });
                    localbuilder.create().show();
                }

                // Same log step and same message dialog as the first option.
                if (selectedText == getResources().getString(R.string.entrada_reinas_infantiles)) {
                    new Screen_main_app.MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                    AlertDialog.Builder localbuilder = new AlertDialog.Builder(Screen_main_app.this);
                    localbuilder.setTitle(getResources().getString(R.string.entradas_taquilla_titulo))
                            .setMessage(getResources().getString(R.string.entradas_taquilla) + "\n\n" + getResources().getString(R.string.entradas_taquilla_1) + "\n\n" + getResources().getString(R.string.entradas_taquilla_2))
                            .setCancelable(true)
                            .setIcon(R.drawable.icon_info)
                            .setPositiveButton(getResources().getString(R.string.seccion_cancelar), new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                    paramDialogInterface.cancel();
                                }
                            });
                    localbuilder.create().show();
                }
                if (selectedText == getResources().getString(R.string.entrada_concierto)) {
                    new Screen_main_app.MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                    AlertDialog.Builder localbuilder = new AlertDialog.Builder(Screen_main_app.this);
                    localbuilder.setTitle(getResources().getString(R.string.entradas_taquilla_titulo))
                            .setMessage(getResources().getString(R.string.entradas_taquilla) + "\n\n" + getResources().getString(R.string.entradas_taquilla_1) + "\n\n" + getResources().getString(R.string.entradas_taquilla_2))
                            .setCancelable(true)
                            .setIcon(R.drawable.icon_info)
                            .setPositiveButton(getResources().getString(R.string.seccion_cancelar), new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                    paramDialogInterface.cancel();
                                }
                            });
                    localbuilder.create().show();
                }
                if (selectedText == getResources().getString(R.string.entrada_sillas_sabado_desfile)) {
                    new Screen_main_app.MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                    AlertDialog.Builder localbuilder = new AlertDialog.Builder(Screen_main_app.this);
                    localbuilder.setTitle(getResources().getString(R.string.entradas_taquilla_titulo))
                            .setMessage(getResources().getString(R.string.entradas_taquilla) + "\n\n" + getResources().getString(R.string.entradas_taquilla_1) + "\n\n" + getResources().getString(R.string.entradas_taquilla_2))
                            .setCancelable(true)
                            .setIcon(R.drawable.icon_info)
                            .setPositiveButton(getResources().getString(R.string.seccion_cancelar), new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                    paramDialogInterface.cancel();
                                }
                            });
                    localbuilder.create().show();
                }
                if (selectedText == getResources().getString(R.string.entrada_sillas_domingo_desfile)) {
                    new Screen_main_app.MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                    AlertDialog.Builder localbuilder = new AlertDialog.Builder(Screen_main_app.this);
                    localbuilder.setTitle(getResources().getString(R.string.entradas_taquilla_titulo))
                            .setMessage(getResources().getString(R.string.entradas_taquilla) + "\n\n" + getResources().getString(R.string.entradas_taquilla_1) + "\n\n" + getResources().getString(R.string.entradas_taquilla_2))
                            .setCancelable(true)
                            .setIcon(R.drawable.icon_info)
                            .setPositiveButton(getResources().getString(R.string.seccion_cancelar), new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                    paramDialogInterface.cancel();
                                }
                            });
                    localbuilder.create().show();
                }
                // Uses its own title and the entradas_turismo_visita_guiada message instead of the
                // shared entradas_taquilla text.
                if (selectedText == getResources().getString(R.string.entradas_turismo_titulo)) {
                    new Screen_main_app.MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                    AlertDialog.Builder localbuilder = new AlertDialog.Builder(Screen_main_app.this);
                    localbuilder.setTitle(getResources().getString(R.string.entradas_turismo_titulo))
                            .setMessage(getResources().getString(R.string.entradas_turismo_visita_guiada))
                            .setCancelable(true)
                            .setIcon(R.drawable.icon_info)
                            .setPositiveButton(getResources().getString(R.string.seccion_cancelar), new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                    paramDialogInterface.cancel();
                                }
                            });
                    localbuilder.create().show();
                }
                // Logs the tap and opens a fixed Facebook post with ACTION_VIEW instead of showing
                // a dialog.
                if (selectedText == getResources().getString(R.string.entradas_billetes_hife)) {
                    new Screen_main_app.MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                    Uri uri = Uri.parse("https://www.facebook.com/147101692035971/posts/2127346580678129/");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }

                if (selectedText == getResources().getString(R.string.seccion_cancelar)) {

                }

            }
        });
        builder.show();

    }

    /**
     * Option list for the carnival header button: entries open map or social pages with
     * ACTION_VIEW, show a placeholder toast, or open a second-level list through builder1.
     */
    public void acerca_carnaval() {

        final String[] opciones_carnavaldepeniscola = {getResources().getString(R.string.seccion_mapa_carnaval_general),
                getResources().getString(R.string.seccion_noticias),
                getResources().getString(R.string.seccion_carteles),
                getResources().getString(R.string.seccion_concursos),
                getResources().getString(R.string.seccion_como_llegar), getResources().getString(R.string.seccion_transporte_publico),
                getResources().getString(R.string.seccion_parquings),
                getResources().getString(R.string.seccion_comparsas),
                getResources().getString(R.string.seccion_redes_sociales),
                getResources().getString(R.string.seccion_telefonos_emergencia),
                getResources().getString(R.string.seccion_cancelar)};
        // builder1 serves both second-level lists, social networks and emergency phones; each use
        // sets its own title and items right before show, so the settings from an earlier use are
        // replaced.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.seleccionar_opcion));
        builder.setItems(opciones_carnavaldepeniscola, new DialogInterface.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Log labels by index; which == 10 is cancel and sets none.
                if (which == 0) {
                    seccion_click = "Mapa del Carnaval";
                }
                if (which == 1) {
                    seccion_click = "Noticias";
                }
                if (which == 2) {
                    seccion_click = "Carteles 2019";
                }
                if (which == 3) {
                    seccion_click = "Concursos";
                }
                if (which == 4) {
                    seccion_click = "Como llegar";
                }

                if (which == 5) {
                    seccion_click = "Transporte Público";
                }
                if (which == 6) {
                    seccion_click = "Parkings gratuitos";
                }
                if (which == 7) {
                    seccion_click = "Comparsas";
                }
                if (which == 8) {
                    seccion_click = "Redes Sociales";
                }
                if (which == 9) {
                    seccion_click = "Teléfonos de emergencia";
                }


                String selectedText = opciones_carnavaldepeniscola[which];
                if (selectedText == getResources().getString(R.string.seccion_mapa_carnaval_general)) {
                    // Logs the tap, then opens a fixed map page with ACTION_VIEW.
                    new MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/d/embed?mid=1kKeQ_l0b2pAkjja9p52Yhm3OnFAI319O"));
                    startActivity(intent);
                }
                if (selectedText == getResources().getString(R.string.seccion_noticias)) {
                    new MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/CarnavalDeVinaros/"));
                    startActivity(intent);
                }
                if (selectedText == getResources().getString(R.string.seccion_carteles)) {
                    new MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/CarnavalDeVinaros/photos/a.10151043557194719/10156750743539719/?type=3"));
                    startActivity(intent);
                }
                // Shows a short toast naming the chosen entry as under construction; nothing
                // opens.
                if (selectedText == getResources().getString(R.string.seccion_concursos)) {
                    new MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                    Toast.makeText(Screen_main_app.this, "Sección " + opciones_carnavaldepeniscola[which] + " en construcción.", Toast.LENGTH_SHORT).show();
                }
                // Logs the tap, then opens a fixed map location link with ACTION_VIEW.
                if (selectedText == getResources().getString(R.string.seccion_como_llegar)) {
                    new MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.es/maps/place/Recinte+de+Fora+del+Forat/@40.4740859,0.4796457,17.86z/data=!4m13!1m7!3m6!1s0x12a04fe40076ed75:0x11209302b14c1a2a!2s12500+Vinaroz,+Castell%C3%B3n!3b1!8m2!3d40.4679855!4d0.4747301!3m4!1s0x12a0502905ae61b1:0x648f748d042a7ba7!8m2!3d40.4739944!4d0.4813747"));
                    startActivity(intent);
                }
                if (selectedText == getResources().getString(R.string.seccion_transporte_publico)) {
                    new MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                    Toast.makeText(Screen_main_app.this, "Sección " + opciones_carnavaldepeniscola[which] + " en construcción.", Toast.LENGTH_SHORT).show();
                }

                if (selectedText == getResources().getString(R.string.seccion_parquings)) {
                    new MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/d/u/0/embed?mid=1lkdeIHLFIpiCLcQmleLhcRV_GTlvAQtr"));
                    startActivity(intent);
                }

                // Logs the tap, then opens a fixed web page with ACTION_VIEW.
                if (selectedText == getResources().getString(R.string.seccion_comparsas)) {
                    new MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.carnavaldevinaros.org/comparsas/"));
                    startActivity(intent);
                }

                if (selectedText == getResources().getString(R.string.seccion_redes_sociales)) {
                    new MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                    // The array holds the literals themselves, and equal string literals share one
                    // interned instance in Java, so the identity comparisons against the same
                    // literals below match the tapped entry.
                    String[] redes_sociales = {"Facebook", "Instagram", "Twitter", "Vimeo", getResources().getString(R.string.seccion_cancelar)};
                    builder1.setTitle(getResources().getString(R.string.seccion_redes_sociales));
                    builder1.setItems(redes_sociales, new DialogInterface.OnClickListener() {

                        @SuppressLint("NewApi")
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Unlike the other menus, the entry text itself becomes the log label,
                            // so cancel sets seccion_click to the localized cancel string without
                            // starting a log task.
                            seccion_click = redes_sociales[which];

                            // Each social branch logs the tap with the network name and opens that
                            // network's page with ACTION_VIEW.
                            if (redes_sociales[which] == "Facebook") {
                                new MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/CarnavalDeVinaros/"));
                                startActivity(intent);
                            }
                            if (redes_sociales[which] == "Instagram") {
                                new MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/carnavalvinaros/"));
                                startActivity(intent);
                            }
                            if (redes_sociales[which] == "Twitter") {
                                new MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/carnavalvinaros"));
                                startActivity(intent);
                            }
                            if (redes_sociales[which] == "Vimeo") {
                                new MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vimeo.com/carnavaldevinaros"));
                                startActivity(intent);
                            }
                            // The cancel branch is empty; the list closes itself after the tap.
                            if (redes_sociales[which] == getResources().getString(R.string.seccion_cancelar)) {

                            }

                        }
                    });
                    builder1.show();
                }

                // Logs the tap before the permission check, so it is reported even when the phone
                // list is not shown.
                if (selectedText == getResources().getString(R.string.seccion_telefonos_emergencia)) {
                    new MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();

                    // ACTION_CALL dials straight away and needs CALL_PHONE. Without it only the
                    // runtime request is made and the list is not shown; choosing the option again
                    // after granting shows it.
                    if (!canCallPhone()) {
                        requestPermissions(CALL_PHONE_PERMS, CALL_PHONE_REQUEST);
                    } else {
                        // Nine entries with cancel last; the order has to match the which labels
                        // and the branches below.
                        final String[] tlf_emergencia = {getResources().getString(R.string.seccion_tel_todas_emergencia), getResources().getString(R.string.seccion_tel_policia),
                                getResources().getString(R.string.seccion_tel_guardia_civil),
                                getResources().getString(R.string.seccion_tel_bomberos), getResources().getString(R.string.seccion_tel_emergencia_medica),
                                getResources().getString(R.string.seccion_tel_violencia_genero), getResources().getString(R.string.seccion_tel_general_trafico),
                                getResources().getString(R.string.seccion_tel_cancelacion_visa),
                                getResources().getString(R.string.seccion_cancelar)};
                        builder1.setTitle(getResources().getString(R.string.seccion_telefonos_emergencia));
                        builder1.setItems(tlf_emergencia, new DialogInterface.OnClickListener() {

                            @SuppressLint("NewApi")
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Log labels carry the number that is dialled; which == 8 is
                                // cancel and sets none.
                                if (which == 0) {
                                    seccion_click = "Todas emergencias: 112";
                                }
                                if (which == 1) {
                                    seccion_click = "Policia: 091";
                                }
                                if (which == 2) {
                                    seccion_click = "Guardia Civil: 062";
                                }
                                if (which == 3) {
                                    seccion_click = "Bomberos: 080";
                                }
                                if (which == 4) {
                                    seccion_click = "Emergencia médica: 061";
                                }
                                if (which == 5) {
                                    seccion_click = "Violencia de Género: 900116016";
                                }
                                if (which == 6) {
                                    seccion_click = "General de Tráfico: 900123505";
                                }
                                if (which == 7) {
                                    seccion_click = "Cancelación tarjeta VISA: 915192100";
                                }

                                String selectedText = tlf_emergencia[which];
                                if (selectedText == getResources().getString(R.string.seccion_tel_todas_emergencia)) {
                                    new MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                                    // ACTION_CALL with a tel: URI places the call immediately
                                    // rather than opening the dialer with the number filled in.
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:112"));
                                    startActivity(intent);
                                }
                                if (selectedText == getResources().getString(R.string.seccion_tel_policia)) {
                                    new MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:091"));
                                    startActivity(intent);
                                }
                                if (selectedText == getResources().getString(R.string.seccion_tel_guardia_civil)) {
                                    new MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:062"));
                                    startActivity(intent);
                                }
                                if (selectedText == getResources().getString(R.string.seccion_tel_bomberos)) {
                                    new MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:080"));
                                    startActivity(intent);
                                }
                                if (selectedText == getResources().getString(R.string.seccion_tel_emergencia_medica)) {
                                    new MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:061"));
                                    startActivity(intent);
                                }

                                if (selectedText == getResources().getString(R.string.seccion_tel_violencia_genero)) {
                                    new MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:900116016"));
                                    startActivity(intent);
                                }

                                if (selectedText == getResources().getString(R.string.seccion_tel_general_trafico)) {
                                    new MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:900123505"));
                                    startActivity(intent);
                                }
                                if (selectedText == getResources().getString(R.string.seccion_tel_cancelacion_visa)) {
                                    new MyAsyncClass_click_menu_seccion(Screen_main_app.this).execute();
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:915192100"));
                                    startActivity(intent);
                                }
                                if (selectedText == getResources().getString(R.string.seccion_cancelar)) {

                                }

                            }
                        });
                        builder1.show();
                    }
                }
                if (selectedText == getResources().getString(R.string.seccion_cancelar)) {

                }

            }

        });
        builder.show();

    }


    /**
     * True when CALL_PHONE is granted; checked before the ACTION_CALL list is offered.
     */
    private boolean canCallPhone() {

            return(hasPermission(Manifest.permission.CALL_PHONE));

    }

    @SuppressLint("NewApi")
    private boolean hasPermission(String perm) {
        // Activity.checkSelfPermission exists from API 23; the result is compared with
        // PERMISSION_GRANTED.
        return(PackageManager.PERMISSION_GRANTED==checkSelfPermission(perm));
    }



    /**
     * Fetches the main button's configuration for the current idioma and stores it in the activity
     * fields read by the button's click listener. Results go straight into the outer fields from
     * the background thread; onPostExecute then relabels the button on the main thread.
     */
    private class MyAsyncClass_abrir_pantalla_principal extends AsyncTask<Void,
            Void, Void>
    {
        Context context;
        StringBuilder httpresponse_geometry_features;
        /**
         * Set to a message when the request or the parse fails; onPostExecute shows it as a toast.
         */
        String error;

        public MyAsyncClass_abrir_pantalla_principal(Context activity) {
            context = activity;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... arg0)
        {

            try {
                // The layer parameter is idioma, so the server can return a different main button
                // action per language.
                final URL url = new URL(Utils.servidor_url + "geojson_abrir_pantalla_principal/?layer=" + idioma);
                httpresponse_geometry_features = Utils.HttpResponse(url);
                JSONObject jObj_geometry_features = null;
                String string_fiestas = httpresponse_geometry_features.toString();
                // Drops a u that stands right before a single quote and is not part of a word.
                // Example: {u'features': [...]} becomes {'features': [...]}, while the u in fu' is
                // kept because a letter precedes it.
                string_fiestas = string_fiestas.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                try {
                    jObj_geometry_features = new JSONObject(string_fiestas);
                    // optJSONArray returns null when "features" is missing or is not an array.
                    // length() then throws, the outer catch records it, and the earlier values
                    // stay.
                    JSONArray features = jObj_geometry_features.optJSONArray("features");
                    for (int i = 0; i < features.length(); i++) {
                        JSONObject feature = features.getJSONObject(i);
                        JSONObject properties = feature.getJSONObject("properties");
                        // Each feature overwrites the three fields, so the last feature wins and
                        // an empty array leaves the previous values. optString returns an empty
                        // string for a missing key.
                        activity_abrir = properties.optString("activity");
                        nombre_activity = properties.optString("nombre");
                        web_abrir_activity = properties.optString("web");

                    }

                }
                catch (JSONException e)
                {
                    // A failure inside the loop stops it where it was; fields already written by
                    // earlier features keep their new values.
                    error = "Error" + e.toString();
                }
            }catch (Exception e) {
                error = "Error" + e.toString();
            }

            return null;
        }

        /**
         * Runs on the main thread after doInBackground, so it can update the button.
         */
        protected void onPostExecute(Void unused)
        {
            super.onPostExecute(unused);
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }
            // Looked up again by id; with the same layout this is the view the descubre field
            // already holds.
            descubre = (Button) findViewById(R.id.btn_descubre);

            // Labels mirror the ones the click listener sets for each action; a value that none of
            // the checks match keeps the previous text.
            if (activity_abrir.equals("instagram")) {
                descubre.setText("  " + "\uD83D\uDCF7" + "   " + "Instagram APP" + "  ");
            }
            if (activity_abrir.equals("facebook")) {
                descubre.setText("   " + "Facebook APP" + "   ");
            }
            if (activity_abrir.equals("prediccion_playa")) {
                descubre.setText(getResources().getString(R.string.predicion_playa));
            }

            if (activity_abrir.equals("web")) {
                descubre.setText("  " + nombre_activity + "  ");
            }

            if (activity_abrir.equals("evento")) {
                descubre.setText("  " + nombre_activity + "  ");
            }

        }

    }

    /**
     * Reports one menu tap to the server, with the copied label as gid, layer seccion_menu and
     * namegps menu. Nothing is shown to the user.
     */
    private class MyAsyncClass_click_menu_seccion extends AsyncTask<Void,
            Void, Void>
    {
        // Progress Dialog
        private ProgressDialog pDialog;
        Context context;
        StringBuilder httpresponse_geometry_features;
        String seccion = seccion_click;

        public MyAsyncClass_click_menu_seccion(Context activity) {
            context = activity;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... arg0)
        {

            try {
                // seccion_click is copied when the task is created, so another tap in between
                // cannot replace it. The value goes into the query as it is.
                final URL url = new URL(Utils.servidor_url + "insertar_clicks/?gid=" + seccion + "&layer=seccion_menu&namegps=menu");
                // Any exception, a network failure included, is dropped by the empty catch below,
                // so a failed log is silent.
                httpresponse_geometry_features = Utils.HttpResponse(url);
                String string_fiestas = httpresponse_geometry_features.toString();

            }catch (Exception e) {
            }

            return null;
        }

        protected void onPostExecute(Void unused)
        {
            super.onPostExecute(unused);

        }

    }

    /**
     * Records a banner click for id_banner with layer empresa_banner and namegps empresa, then
     * opens the link from the reply body through abrir_Web.
     */
    private class MyAsyncClass_click_banner extends AsyncTask<Void,
            Void, Void>
    {
        Context context;
        StringBuilder httpresponse_geometry_features;

        public MyAsyncClass_click_banner(Context activity) {
            context = activity;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... arg0)
        {

            try {
                final URL url = new URL(Utils.servidor_url + "insertar_clicks/?gid=" + id_banner + "&layer=empresa_banner&namegps=empresa");
                httpresponse_geometry_features = Utils.HttpResponse(url);
                // The whole reply body becomes the link; if the request fails, web_banner keeps
                // its last value and abrir_Web still runs with it.
                web_banner = httpresponse_geometry_features.toString();

            }catch (Exception e) {
            }

            return null;
        }

        protected void onPostExecute(Void unused)
        {
            super.onPostExecute(unused);
            // Runs on the main thread, where startActivity inside abrir_Web can be called.
            abrir_Web(web_banner);

        }

    }


    /**
     * Fetches the next banner description and loads its image into img_banner_footer. The reply is
     * plain comma-separated text, not JSON.
     */
    private class MyAsyncClass_cambiar_banner extends AsyncTask<Void,
            Void, Void>
    {
        Context context;
        StringBuilder httpresponse_geometry_features;

        public MyAsyncClass_cambiar_banner(Context activity) {
            context = activity;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... arg0)
        {

            try {
                final URL url = new URL(Utils.servidor_url + "geojson_cambiar_banner");
                httpresponse_geometry_features = Utils.HttpResponse(url);

                String result_click = httpresponse_geometry_features.toString();
                // Split at the first two commas only, so commas inside the link stay in the last
                // part. Example: 14,promo,page?a=1,b=2 gives id 14, image promo and link
                // page?a=1,b=2.
                String[] result = result_click.split(",", 3); // maximum of 3 substrings will be generated
                // result[2] is read first, so a reply with fewer than three parts throws before
                // id_banner or the image changes, and the catch below keeps the previous values.
                web_banner = result[2];
                id_banner = result[0];
                imagen_banner = result[1];

                // Names without .jpg get .png appended: promo becomes promo.png, while promo.jpg
                // stays as it is.
                if (!imagen_banner.contains(".jpg")) {
                    imagen_banner = imagen_banner + ".png";
                }

            }catch (Exception e) {
            }

            return null;
        }

        protected void onPostExecute(Void unused)
        {
            super.onPostExecute(unused);
            // Picasso loads the image asynchronously into the footer; after a failed fetch the
            // previous imagen_banner is loaded again.
            Picasso.get().load("https://backend.example/static_peniscola/img/banner/" + imagen_banner).into(img_banner_footer);

        }

    }

    /**
     * Fetches the details of the company behind the current banner and opens
     * Screen_empresa_detalles with them as extras, showing a cancellable progress dialog
     * meanwhile.
     */
    private class MyAsyncClass_click_banner_detalles extends AsyncTask<Void,
            Void, Void>
    {
        // Progress Dialog
        private ProgressDialog pDialog;
        Context context;
        StringBuilder httpresponse_geometry_features;
        String id, nombre_empresa, telefono, web, imagen, lat, lon, descripcion, direccion, video_name_file, slider_imagenes, categoria, correo;
        String error;


        public MyAsyncClass_click_banner_detalles(Context activity) {
            context = activity;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            //Mostramos progressbar
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();

        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... arg0)
        {

            try {
                // id_banner and idioma are read when the background work starts, so a rotation
                // that has updated id_banner by then decides which company is fetched.
                final URL url = new URL(Utils.servidor_url + "geojson_click_banner_idioma/?gid=" + id_banner + "&layer=" + idioma);
                httpresponse_geometry_features = Utils.HttpResponse(url);
                JSONObject jObj_geometry_features = null;
                String string = httpresponse_geometry_features.toString();
                // Same u prefix removal as in the main button task, applied before parsing.
                string = string.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                try {
                    jObj_geometry_features = new JSONObject(string);
                    JSONArray features = jObj_geometry_features.optJSONArray("features");
                    // Each feature overwrites the fields, so the last one is passed on. An empty
                    // array sets no error and the details screen opens with all thirteen extras
                    // null.
                    for (int i = 0; i < features.length(); i++) {
                        JSONObject feature = features.getJSONObject(i);
                        JSONObject properties = feature.getJSONObject("properties");
                        id = properties.optString("id");
                        categoria = properties.optString("categoria");

                        String categoria_2 = properties.optString("categoria_2");
                        // The two categories are joined with ", ". Example: "A" and "B" give "A,
                        // B". A missing categoria_2 leaves just "A".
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

                }
                catch (JSONException e)
                {
                    error = "Error" + e.toString();
                }
            }catch (Exception e) {
                error = "Error" + e.toString();
            }

            return null;
        }

        /**
         * Fields stay null when the request or the parse fails. The error is then shown and the
         * details screen does not open.
         */
        protected void onPostExecute(Void unused)
        {
            super.onPostExecute(unused);

            // Dismissed before the error check so the spinner closes in both outcomes.
            pDialog.dismiss();
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }

            // Every value is passed as a String extra; keys missing from the reply arrive as empty
            // strings because optString was used.
            Intent intent = new Intent(Screen_main_app.this, Screen_empresa_detalles.class);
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
     * Fetches one event's details, rewrites the two display date texts into the current language
     * and opens Screen_eventos_detalles, with the same progress dialog and error handling as the
     * banner details task.
     */
    private class MyAsyncClass_click_fiesta_evento_detalles extends AsyncTask<Void,
            Void, Void>
    {
        // Progress Dialog
        private ProgressDialog pDialog;
        Context context;
        StringBuilder httpresponse_geometry_features;
        String id, lugar, horario, precio, imagen, lat, lon, titulo, web, descripcion, categoria, video, time_inicio_oferta, time_fin_evento,
                categoria_interno, text_time_inicio_oferta, text_time_fin_oferta, time_zone;
        String error;

        public MyAsyncClass_click_fiesta_evento_detalles(Context activity) {
            context = activity;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            //Mostramos progressbar
            pDialog = new ProgressDialog(context);
            // Same cancellable spinner as the banner details task, dismissed in onPostExecute.
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();

        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... arg0)
        {

            try {
                // gid is web_abrir_activity, which for the evento action holds whatever the server
                // sent in the main button's "web" property.
                final URL url = new URL(Utils.servidor_url + "geojson_eventos_detalles_idioma?gid=" + web_abrir_activity + "&layer=" + idioma);
                httpresponse_geometry_features = Utils.HttpResponse(url);
                JSONObject jObj_geometry_features = null;
                String string = httpresponse_geometry_features.toString();
                string = string.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                try {
                    jObj_geometry_features = new JSONObject(string);
                    JSONArray features = jObj_geometry_features.optJSONArray("features");
                    for (int i = 0; i < features.length(); i++) {
                        JSONObject feature = features.getJSONObject(i);
                        JSONObject properties = feature.getJSONObject("properties");
                        id = properties.optString("id");
                        lat = properties.optString("st_x");
                        lon = properties.optString("st_y");
                        titulo = properties.optString("titulo");
                        categoria = properties.optString("categoria");
                        lugar = properties.optString("lugar");
                        horario = properties.optString("horario");
                        precio = properties.optString("precio");
                        imagen = properties.optString("imagen");
                        categoria_interno = properties.optString("categoria_interno");
                        time_fin_evento = properties.optString("time_fin_oferta");
                        time_inicio_oferta = properties.optString("time_inicio_oferta");
                        text_time_fin_oferta = properties.optString("text_time_fin_oferta");
                        text_time_inicio_oferta = properties.optString("text_time_inicio_oferta");
                        time_zone = properties.optString("time_zone");
                        web = properties.optString("web");
                        descripcion = properties.optString("descripcion");

                        //Cambiar idioma eventos
                        if(idioma == "castellano") {
                            // Example for castellano: Tue, mar a las becomes Mar, mar a las after
                            // the weekday pass and Mar, Mar a las after the month pass; the
                            // capital M of the weekday keeps it out of the mar replacement.
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon", "Lun");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Tue", "Mar");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Wed", "Mié");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Thu", "Jue");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Fri", "Vie");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Sat", "Sáb");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Sun", "Dom");

                            // The end text goes through the same weekday pass as the start text.
                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon", "Lun");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Tue", "Mar");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Wed", "Mié");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Thu", "Jue");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Fri", "Vie");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Sat", "Sáb");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Sun", "Dom");

                            // Months become capitalised abbreviations; the phrase a las is not
                            // touched in this block.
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

                            // The end text goes through the same month pass as the start text.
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

                        // Valencia block: weekday names first, then months, then the two fixes
                        // below that depend on the earlier passes.
                        if(idioma == "valencia") {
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

                            // The end text goes through the same month pass as the start text.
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

                            //Cambios gramaticales valenciano
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("DiMarts", "Dimarts");
                            text_time_fin_oferta = text_time_fin_oferta.replace("DiMarts", "Dimarts");

                            // Swaps the connecting phrase: a las becomes a les in both texts.
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las", "a les");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las", "a les");

                        }
                        // Weekday names stay in English; only the lower-case month names are
                        // capitalised.
                        if(idioma == "ingles") {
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

                            //Cambios gramaticales ingles
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las", "at");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las", "at");

                        }

                        // French block: Wed becomes Mer, feb becomes Fév and a las becomes à, so
                        // Wed, feb a las ends as Mer, Fév à.
                        if(idioma == "frances") {
                            //lunes martes miercoles jueves viernes sabado domingo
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

                            //enero, febrero, marzo, abril, mayo, junio, julio, agosto, septiembre, octubre, noviembre, y diciembre.
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Jan");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("feb", "Fév");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("mar", "Mar");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("apr", "Avr");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("may", "Mai");
                            // jun becomes Juin before the jul pass runs; Juin contains no jul, so
                            // it is not changed again.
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

                            //Cambios gramaticales frances
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las", "à");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las", "à");

                        }

                        // German block: Mon is replaced by itself, mar becomes Mär, oct Okt and
                        // dec Dez, and a las becomes um.
                        if(idioma == "aleman") {
                            //lunes martes miercoles jueves viernes sabado domingo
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

                            //enero, februar, maerz, april, mai, juni, juli, august, september, oktober, november y dezember.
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

                            // The end text goes through the same month pass as the start text.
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

                            //Cambios gramaticales aleman
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las", "um");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las", "um");

                        }

                        // Read after the date rewriting and passed on as video_name_file.
                        video = properties.optString("video");


                    }

                }
                catch (JSONException e)
                {
                    error = "Error" + e.toString();
                }
            }catch (Exception e) {
                error = "Error" + e.toString();
            }

            return null;
        }

        protected void onPostExecute(Void unused)
        {
            super.onPostExecute(unused);

            // Closes the spinner first; an error ends here with a toast and no screen is opened.
            pDialog.dismiss();
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }

            Intent intent = new Intent(Screen_main_app.this, Screen_eventos_detalles.class);
            intent.putExtra("id_evento", id);
            intent.putExtra("titulo_evento", titulo);
            intent.putExtra("horario_evento", horario);
            intent.putExtra("lugar_evento", lugar);
            intent.putExtra("precio_evento", precio);
            intent.putExtra("imagen_evento", imagen);
            intent.putExtra("lat", lat);
            intent.putExtra("lon", lon);
            intent.putExtra("web", web);
            intent.putExtra("categoria_evento", categoria);
            // time_fin carries the value read from the time_fin_oferta property; the raw time
            // values are not rewritten.
            intent.putExtra("time_inicio", time_inicio_oferta);
            intent.putExtra("time_fin", time_fin_evento);

            // The rewritten display texts go out under text_time_inicio and text_time_fin.
            intent.putExtra("text_time_inicio", text_time_inicio_oferta);
            intent.putExtra("text_time_fin", text_time_fin_oferta);
            intent.putExtra("descripcion", descripcion);
            intent.putExtra("video_name_file", video);
            intent.putExtra("categoria_interno", categoria_interno);

            startActivity(intent);


        }

    }



    @Override
    public void onBackPressed() {
        task_banner.cancel();
        handler.removeCallbacksAndMessages(null);

        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        //Cancelamos la tarea anterior para no tener dos temporizadores activos
        if (task_banner != null) {
            task_banner.cancel();
        }
        // A new task each time, since a cancelled TimerTask cannot be scheduled again.
        task_banner = new TimerTask() {
            @Override
            public void run() {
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

        // Delay 0 starts a banner fetch as soon as the screen returns, then one every 8000 ms
        // until onPause cancels the task.
        timer.schedule(task_banner, 0, 8000); // execute in every 8000 ms

    }

    /**
     * Cancelling the task stops future ticks. removeCallbacksAndMessages(null) also drops any
     * refresh already posted but not yet run. The Timer thread stays alive for the next onResume
     * and is cancelled in onDestroy.
     */
    @Override
    public void onPause() {
        super.onPause();
        task_banner.cancel();
        handler.removeCallbacksAndMessages(null);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }




}
