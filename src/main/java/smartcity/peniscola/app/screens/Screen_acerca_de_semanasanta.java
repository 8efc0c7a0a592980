/*
 * Runs a menu screen with seven fixed rows, an ad view and a rotating footer banner backed by the
 * app server. A menu row tap first starts a background task that records a click label on the
 * server. It then opens the row's target, either with an ACTION_VIEW intent or through a choice
 * dialog that can place a direct phone call. While the screen is in the foreground, a timer fires
 * every 8 seconds and posts to a main-thread handler, which starts a task that fetches the
 * banner's id, image and link into shared fields and loads the image with Picasso. A banner tap
 * asks the server for that banner's link and opens it, and a further task can load one record's
 * details by banner id and language for a detail screen. onPause, the back button and
 * onBackPressed cancel the timer task and drop queued posts, and onDestroy stops the timer.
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

/**
 * The lint annotations silence API-level warnings for calls such as requestPermissions and
 * checkSelfPermission, which exist only from API 23; at run time canCallPhone keeps them from
 * being reached on older versions.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.N)
public class Screen_acerca_de_semanasanta extends Activity {

    private static final String TAG = "MainActivity";

    private List<ListViewAdapter_acerca_de_carnaval> mItemList= new ArrayList<ListViewAdapter_acerca_de_carnaval>();

    private ImageView imgbutton_back;
    private ListViewAdapter_acerca_de_carnaval adapter;
    private ListView mListView;
    private Button btn_comparsas;
    private String bundle_txt_title_programa;
    private String id_comparsa;
    private String id_empresa;

    private ImageView imageview_info;

    private ImageView img_banner_footer_mapa;
    private ImageView img_banner_programa;


    private String seccion_click;

    //Creas un objeto random
    private Random rand;
    private String img_nombre_banner;

    private static final int INITIAL_REQUEST = 1337;
    /**
     * Request code sent with the phone permission request; it works out to 1337 + 1 = 1338.
     */
    private static final int CALL_PHONE_REQUEST = INITIAL_REQUEST + 1;
    private static final String[] INITIAL_PERMS = {
            Manifest.permission.CALL_PHONE
    };
    /**
     * Permission asked for before any emergency number is dialled with ACTION_CALL.
     */
    private static final String[] CALL_PHONE_PERMS = {
            Manifest.permission.CALL_PHONE
    };

    /**
     * Banner state shared by the three banner tasks and abrir_Web, written on background threads
     * and read on the main thread. These start values stay in use until a server reply overwrites
     * them, and a failed reply leaves the previous values in place.
     */
    private String web_banner = "https://www.facebook.com/SemanaSantaVinaros/";
    private String id_banner = "14";
    private String imagen_banner = "16_02_2019.jpg";
    /**
     * Created with the activity on the main thread, so every Runnable posted to it from the timer
     * thread runs on the main thread, where AsyncTask.execute must be called.
     */
    private final Handler handler_banner_footer = new Handler();
    /**
     * One timer thread for the activity's lifetime. onResume schedules a fresh task on it, and
     * onDestroy cancels the whole timer, after which it accepts no more tasks.
     */
    private Timer timer_banner = new Timer();
    /**
     * Current repeating task. It is replaced in each onResume because a TimerTask that has been
     * cancelled cannot be scheduled again.
     */
    private TimerTask task_footer;
    private String random_img_banner_name;
    private List<String> list_banner_footer;


    private Date date = new Date(System.currentTimeMillis());
    private String dateString_after_1_dia= "01/17/2019 17:03:00";
    private String dateString_before_1_dia= "01/18/2019 17:06:00";
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
    private Date convertedDate_after_1_dia = new Date();
    private Date convertedDate_before_1_dia = new Date();

    //Para multilenguaje de conexion con servidor y modal del mapa
    private String idioma="castellano";
    private AdView mAdView;

    /**
     * Applies the stored language, loads the ad, derives the server language name and wires the
     * back button, the banner and the menu. The banner rotation is started in onResume, which
     * follows onCreate, rather than here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_acerca_de_semanasanta);
        PreferenceUtil.init(this);
        // Runs after setContentView, so the new locale affects resource strings fetched later in
        // this method, such as the menu titles, while views already inflated keep their text.
        switchLanguage(PreferenceUtil.getString("language", "es"));
        mAdView = (AdView) findViewById(R.id.adView);
        // An ad request with default settings; the AdView loads and shows it asynchronously.
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        //Para multilenguaje de conexion con servidor y modal del mapa
        if(PreferenceUtil.getString("language", "es").equals("es")){
            this.idioma="castellano";
        }
        // The checks run in turn and each match overwrites idioma. For a stored code of "en" only
        // the third check matches, so idioma becomes "ingles". The value is later sent as the
        // layer parameter of the banner detail request.
        if(PreferenceUtil.getString("language", "ja").equals("ja")){
            this.idioma="valencia";
        }
        if(PreferenceUtil.getString("language", "en").equals("en")){
            this.idioma="ingles";
        }
        if(PreferenceUtil.getString("language", "fr").equals("fr")){
            this.idioma="frances";
        }
        if(PreferenceUtil.getString("language", "de").equals("de")){
            this.idioma="aleman";
        }


        this.imgbutton_back=(ImageView) findViewById(R.id.imgbutton_back);
        this.img_banner_footer_mapa=(ImageView) findViewById(R.id.img_banner_footer);
        this.img_banner_footer_mapa.setClickable(true);

        this.list_banner_footer = new ArrayList<String>();
        this.list_banner_footer.add("16_02_2019");
        this.list_banner_footer.add("17_02_2019");
        this.list_banner_footer.add("18_02_2019");
        this.list_banner_footer.add("19_02_2019");
        this.list_banner_footer.add("20_02_2019");
        this.list_banner_footer.add("21_02_2019");
        this.list_banner_footer.add("22_02_2019");
        this.list_banner_footer.add("23_02_2019");
        this.list_banner_footer.add("24_02_2019");
        this.list_banner_footer.add("25_02_2019");
        this.list_banner_footer.add("26_02_2019");
        this.list_banner_footer.add("27_02_2019");
        this.list_banner_footer.add("28_02_2019");
        this.list_banner_footer.add("01_03_2019");
        this.list_banner_footer.add("02_03_2019");
        this.list_banner_footer.add("03_03_2019");
        this.list_banner_footer.add("04_03_2019");

        //Creas un objeto random
        rand = new Random();

        // A tap starts a lookup of the link for the banner image currently shown, keyed by
        // imagen_banner; the page opens when the lookup returns.
        img_banner_footer_mapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MyAsyncClass_click_banner(Screen_acerca_de_semanasanta.this).execute();



            }
        });


        imgbutton_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same shutdown as onPause and onBackPressed. Cancelling the task stops further
                // ticks, and removing all callbacks drops a banner change already queued on the
                // handler, so no new banner task starts after finish.
                task_footer.cancel();
                handler_banner_footer.removeCallbacksAndMessages(null);
                Screen_acerca_de_semanasanta.this.finish();

            }
        });


        mListView = (ListView) findViewById(R.id.listview_acerca_de_carnaval);

        // Seven rows in fixed order. The position checks in the click listener rely on this order,
        // and the title checks rely on these string resources.
        ListviewItems_acerca_de_carnaval items[] = new ListviewItems_acerca_de_carnaval[] {

                new ListviewItems_acerca_de_carnaval(R.drawable.noticias, getResources().getString(R.string.seccion_noticias)),
                new ListviewItems_acerca_de_carnaval(R.drawable.como_llegar, getResources().getString(R.string.seccion_como_llegar)),
                new ListviewItems_acerca_de_carnaval(R.drawable.icono_parquing, getResources().getString(R.string.seccion_parquings)),
                new ListviewItems_acerca_de_carnaval(R.drawable.redes_sociales, getResources().getString(R.string.seccion_redes_sociales)),
                new ListviewItems_acerca_de_carnaval(R.drawable.icono_meteorologia, getResources().getString(R.string.seccion_tiempo)),
                new ListviewItems_acerca_de_carnaval(R.drawable.icono_farmacia_guardia, getResources().getString(R.string.seccion_farmacias_guardia)),
                new ListviewItems_acerca_de_carnaval(R.drawable.icono_telefono, getResources().getString(R.string.seccion_telefonos_emergencia))
        };



        // The click listener reads the row title back through getItem(position).
        adapter=new ListViewAdapter_acerca_de_carnaval(this,
                R.layout.single_row_acerca_de_carnaval,items);

        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Title of the tapped row, which picks the action below; position picks the click
                // label instead.
                String text = adapter.getItem(position).getTitle();

                // One builder per tap, shared by the social and the emergency dialogs; only one of
                // them is configured for a given row.
                AlertDialog.Builder builder = new AlertDialog.Builder(Screen_acerca_de_semanasanta.this);
                // seccion_click must be set before any MyAsyncClass_click_menu_seccion is created,
                // because each task copies the label when it is constructed. For example, a tap on
                // position 3 stores "Redes Sociales", and the task created further down sends that
                // label.
                if(position== 0){

                    seccion_click="Noticias";

                }
                if(position== 1){

                    seccion_click="Como llegar";

                }
                if(position== 2){

                    seccion_click="Parkings gratuitos";

                }
                if(position== 3){

                    seccion_click="Redes Sociales";

                }
                if(position== 4){

                    seccion_click="Tiempo";

                }
                if(position== 5){

                    seccion_click="Farmacias de guardia";

                }
                if(position== 6){

                    seccion_click="Teléfonos de emergencia";

                }

                // The title is compared with == against the resource string. On a match the click
                // is recorded in the background while the link opens in whichever app handles it.
                if(text == getResources().getString(R.string.seccion_noticias)){
                    new MyAsyncClass_click_menu_seccion(Screen_acerca_de_semanasanta.this).execute();
                    Uri uri = Uri.parse("https://www.facebook.com/SemanaSantaVinaros/");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
                if(text == getResources().getString(R.string.seccion_como_llegar)){
                    new MyAsyncClass_click_menu_seccion(Screen_acerca_de_semanasanta.this).execute();
                    Uri uri = Uri.parse("https://www.google.es/maps/place/Ayuntamiento+de+Vinar%C3%B2s/@40.4706445,0.474049,18z/data=!3m1!4b1!4m5!3m4!1s0x12a05020ef1ac67b:0xbb2adf25ed7a667c!8m2!3d40.4706445!4d0.4747384?hl=es");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }

                if(text == getResources().getString(R.string.seccion_parquings) ){
                    new MyAsyncClass_click_menu_seccion(Screen_acerca_de_semanasanta.this).execute();
                    Uri uri = Uri.parse("https://www.google.com/maps/d/u/0/embed?mid=1lkdeIHLFIpiCLcQmleLhcRV_GTlvAQtr");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }

                //AlertDialog REDES SOCIALES

                if(text == getResources().getString(R.string.seccion_redes_sociales) ){
                    // Records the row tap; choosing an entry in the dialog below records a second
                    // click under that entry's name.
                    new MyAsyncClass_click_menu_seccion(Screen_acerca_de_semanasanta.this).execute();
                    // Cancel is the last entry, index 2.
                    final String[] redes_sociales = {"Facebook", "Youtube", getResources().getString(R.string.seccion_cancelar) };

                    builder.setTitle(getResources().getString(R.string.seccion_redes_sociales));

                    builder.setItems(redes_sociales, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Set before the tasks below are created, so they send the entry name,
                            // such as "Youtube".
                            seccion_click=redes_sociales[which];

                            // Entries are compared with == against string literals that are the
                            // same interned objects the array holds, so Facebook at index 0 and
                            // Youtube at index 1 match these branches.
                            if(redes_sociales[which] =="Facebook"){
                                new MyAsyncClass_click_menu_seccion(Screen_acerca_de_semanasanta.this).execute();
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/SemanaSantaVinaros/"));
                                startActivity(intent);
                            }
                            if(redes_sociales[which] =="Youtube") {
                                new MyAsyncClass_click_menu_seccion(Screen_acerca_de_semanasanta.this).execute();
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/UCT7MRvNZ1PLrAY77OEPC_9Q"));
                                startActivity(intent);
                            }

                            // Cancel needs no action of its own, because a setItems dialog
                            // dismisses itself on any choice.
                            String selected = redes_sociales[which];
                            if (selected == getResources().getString(R.string.seccion_cancelar)) {

                            }
                        }
                    });

                    builder.show();
                }

                if(text == getResources().getString(R.string.seccion_tiempo) ){
                    new MyAsyncClass_click_menu_seccion(Screen_acerca_de_semanasanta.this).execute();
                    Uri uri = Uri.parse("https://www.eltiempo.es/smartcity.peniscola.html");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }

                if(text == getResources().getString(R.string.seccion_farmacias_guardia) ){
                    //FARMACIA SMARTCITY.PENISCOLA
                    new MyAsyncClass_click_menu_seccion(Screen_acerca_de_semanasanta.this).execute();
                    Uri uri = Uri.parse("https://www.farmaciaguimera.com/guardias/guardias-smartcity.peniscola/");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }

                //AlertDialog Telefonos Emergencia


                if(text == getResources().getString(R.string.seccion_telefonos_emergencia) ){
                    // The row tap is recorded before the permission check, so it is logged even
                    // when only the permission prompt appears.
                    new MyAsyncClass_click_menu_seccion(Screen_acerca_de_semanasanta.this).execute();
                    //SOLICITAR PERMISOS
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 || canCallPhone()) {
                        // Up to API 22 canCallPhone is always true, so the numbers dialog opens at
                        // once. On newer versions without the CALL_PHONE grant, this tap only
                        // raises the system permission request with code 1338, and the dialog is
                        // not shown.
                        if (!canCallPhone()){
                            requestPermissions(CALL_PHONE_PERMS, CALL_PHONE_REQUEST);

                        }else{
                            //AlertDialog selectir entre los diferentes
                            //contactos de telefonos de emergencia
                            final String[] tlf_emergencia = {getResources().getString(R.string.seccion_tel_todas_emergencia), getResources().getString(R.string.seccion_tel_policia) , getResources().getString(R.string.seccion_tel_guardia_civil) , getResources().getString(R.string.seccion_tel_bomberos), getResources().getString(R.string.seccion_tel_emergencia_medica), getResources().getString(R.string.seccion_tel_violencia_genero), getResources().getString(R.string.seccion_tel_general_trafico), getResources().getString(R.string.seccion_tel_cancelacion_visa), getResources().getString(R.string.seccion_cancelar) };
                            // Nine entries: eight numbers and a final Cancel. Their index order
                            // must match the which checks below, which give each entry its click
                            // label.
                            builder.setTitle(getResources().getString(R.string.seccion_telefonos_emergencia)); //Titulo del builder

                            builder.setItems(tlf_emergencia, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // The label is set from the index before any task is created.
                                    // For which = 1 the label is "Policia: 091", and the matching
                                    // branch below dials tel:091.
                                    if(which== 0){

                                        seccion_click="Todas emergencias: 112";

                                    }
                                    if(which== 1){

                                        seccion_click="Policia: 091";

                                    }
                                    if(which== 2){

                                        seccion_click="Guardia Civil: 062";

                                    }
                                    if(which== 3){

                                        seccion_click="Bomberos: 080";

                                    }
                                    if(which== 4){

                                        seccion_click="Emergencia médica: 061";

                                    }
                                    if(which== 5){

                                        seccion_click="Violencia de Género: 900116016";

                                    }
                                    if(which== 6){

                                        seccion_click="General de Tráfico: 900123505";

                                    }if(which== 7){

                                        // Index 8, Cancel, sets no new label, so seccion_click
                                        // keeps "Teléfonos de emergencia" from the row tap, and no
                                        // task starts for it.
                                        seccion_click="Cancelación tarjeta VISA: 915192100";

                                    }
                                    // Each branch compares the entry with == against a resource
                                    // string fetched again here, then records the click and dials
                                    // the number directly with ACTION_CALL, which relies on the
                                    // CALL_PHONE grant checked above.
                                    if( tlf_emergencia[which] == getResources().getString(R.string.seccion_tel_todas_emergencia)){
                                        new MyAsyncClass_click_menu_seccion(Screen_acerca_de_semanasanta.this).execute();
                                        Intent intentCall = new Intent(Intent.ACTION_CALL);
                                        intentCall.setData(Uri.parse("tel:112"));
                                        startActivity(intentCall);
                                    }

                                    if( tlf_emergencia[which] == getResources().getString(R.string.seccion_tel_policia)){
                                        new MyAsyncClass_click_menu_seccion(Screen_acerca_de_semanasanta.this).execute();
                                        Intent intentCall = new Intent(Intent.ACTION_CALL);
                                        intentCall.setData(Uri.parse("tel:091"));
                                        startActivity(intentCall);
                                    }

                                    if( tlf_emergencia[which] == getResources().getString(R.string.seccion_tel_guardia_civil)){
                                        new MyAsyncClass_click_menu_seccion(Screen_acerca_de_semanasanta.this).execute();
                                        Intent intentCall = new Intent(Intent.ACTION_CALL);
                                        intentCall.setData(Uri.parse("tel:062"));
                                        startActivity(intentCall);
                                    }
                                    if( tlf_emergencia[which] == getResources().getString(R.string.seccion_tel_bomberos)){
                                        new MyAsyncClass_click_menu_seccion(Screen_acerca_de_semanasanta.this).execute();
                                        Intent intentCall = new Intent(Intent.ACTION_CALL);
                                        intentCall.setData(Uri.parse("tel:080"));
                                        startActivity(intentCall);
                                    }
                                    if( tlf_emergencia[which] == getResources().getString(R.string.seccion_tel_emergencia_medica)){
                                        new MyAsyncClass_click_menu_seccion(Screen_acerca_de_semanasanta.this).execute();
                                        Intent intentCall = new Intent(Intent.ACTION_CALL);
                                        intentCall.setData(Uri.parse("tel:061"));
                                        startActivity(intentCall);
                                    }
                                    if( tlf_emergencia[which] == getResources().getString(R.string.seccion_tel_violencia_genero)){
                                        new MyAsyncClass_click_menu_seccion(Screen_acerca_de_semanasanta.this).execute();
                                        Intent intentCall = new Intent(Intent.ACTION_CALL);
                                        intentCall.setData(Uri.parse("tel:900116016"));
                                        startActivity(intentCall);
                                    }
                                    if( tlf_emergencia[which] == getResources().getString(R.string.seccion_tel_general_trafico)){
                                        new MyAsyncClass_click_menu_seccion(Screen_acerca_de_semanasanta.this).execute();
                                        Intent intentCall = new Intent(Intent.ACTION_CALL);
                                        intentCall.setData(Uri.parse("tel:900123505"));
                                        startActivity(intentCall);
                                    }

                                    if( tlf_emergencia[which] == getResources().getString(R.string.seccion_tel_cancelacion_visa)){
                                        new MyAsyncClass_click_menu_seccion(Screen_acerca_de_semanasanta.this).execute();
                                        Intent intentCall = new Intent(Intent.ACTION_CALL);
                                        intentCall.setData(Uri.parse("tel:915192100"));
                                        startActivity(intentCall);
                                    }

                                    String selected = tlf_emergencia[which];
                                    if (selected == getResources().getString(R.string.seccion_cancelar)) {
                                    }
                                }

                            });

                            // Reached only when the call permission is already held.
                            builder.show();

                        }

                    }

                }


                if(text == getResources().getString(R.string.seccion_cancelar) ){


                }

            }

        });



    }

    /**
     * Called on the main thread from the timer's posted Runnable, once per tick. AsyncTask.execute
     * runs tasks one after another on a shared serial executor, so banner fetches and
     * click-logging tasks queue behind each other.
     */
    public void cambiar_imagen_banner(){
        new MyAsyncClass_cambiar_banner(Screen_acerca_de_semanasanta.this).execute();
    }

    /**
     * The annotation lets a WebView that has this activity added as a JavaScript interface call
     * this method; the banner tap and the Web button also use it. A banner lookup that fails
     * before any reply leaves web_banner unchanged, so the last known link opens.
     */
    @JavascriptInterface
    public void abrir_Web(String str_url) {
        // A null or empty URL falls back to the default site.
        String new_str_url="";
        if(str_url==null || str_url.isEmpty()){
            new_str_url="https://app-server.example/peniscola/smartcity_peniscola/";
        }else{
            new_str_url=str_url;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(new_str_url));
        startActivity(intent);
    }

    /**
     * super is not called; the same timer and handler cleanup as the back button runs, then finish
     * closes the screen.
     */
    @Override
    public void onBackPressed() {
        task_footer.cancel();
        handler_banner_footer.removeCallbacksAndMessages(null);

        this.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new TimerTask on every resume, since the one cancelled in onPause cannot be
        // rescheduled; scheduling a cancelled TimerTask throws IllegalStateException.
        this.task_footer= new TimerTask() { // Define the task
            @Override
            public void run()
            {
                // TimerTask.run executes on the timer thread, so the banner change is posted to
                // the main-thread handler, where the AsyncTask is started.
                handler_banner_footer.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try{
                            cambiar_imagen_banner();
                        }
                        catch (Exception e) {
                            Log.e("error", e.getMessage());
                        }
                    }
                });
            }
        };

        // Fixed-delay schedule: the first run comes after 0 ms, then one every 8000 ms. A screen
        // kept open for 20 s triggers banner fetches at 0, 8 and 16 s.
        timer_banner.schedule(task_footer,
                0,        //Set how long before to start calling the TimerTask (in milliseconds)
                8000
        );
    }

    @Override
    protected void onDestroy() {
        // Stops the timer thread itself; by now onPause has already cancelled the task and cleared
        // the handler posts.
        timer_banner.cancel();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Stops the rotation while the screen is not in the foreground; onResume restarts it with
        // a fresh task.
        super.onPause();
        task_footer.cancel();
        handler_banner_footer.removeCallbacksAndMessages(null);
    }



    /**
     * Sets the resources' locale from a two-letter code, then stores the code back under
     * "language". The codes en, fr, it, de and ja map to fixed locales, while es and any other
     * code use the device default. For example, "fr" selects Locale.FRANCE.
     */
    protected void switchLanguage(String language)
    {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration(); //get your current configuration
        DisplayMetrics dm = resources.getDisplayMetrics();

        if(language.equals("en"))
            configuration.locale = Locale.ENGLISH;
        else if(language.equals("fr"))
            configuration.locale = Locale.FRANCE;
        else if(language.equals("it"))
            configuration.locale = Locale.ITALIAN;
        else if(language.equals("de"))
            configuration.locale = Locale.GERMAN;
        else if(language.equals("ja"))
            configuration.locale = Locale.JAPAN;
        else if(language.equals("es"))
            configuration.locale = Locale.getDefault();
        else
            configuration.locale = Locale.getDefault();

        // updateConfiguration changes this Resources object in place, so later getString calls on
        // it use the new locale without recreating the activity.
        resources.updateConfiguration(configuration, dm);
        //preference
        PreferenceUtil.commitString("language", language);
    }

    /**
     * Three-button dialog for one place. Web passes the given address to abrir_Web, Cancelar
     * closes the dialog, and Como llegar opens directions to a fixed point.
     */
    public void click_item_listview(final String web){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Seleccione una opción")
                .setIcon(R.drawable.success)
                .setCancelable(true)
                .setPositiveButton("Web",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                abrir_Web(web);
                            }
                        })
                .setNeutralButton("Cancelar",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                            }

                        })
                .setNegativeButton("Como llegar",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int id) {
                                // The arguments are longitude then latitude, matching
                                // abrir_GoogleMaps, so the destination becomes
                                // daddr=40.491507,0.4692586.
                                abrir_GoogleMaps("0.4692586","40.491507");
                            }
                        });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    @JavascriptInterface
    public void abrir_GoogleMaps(String lon, String lat) {
        // Builds directions from the device's location to lat,lon. lat goes first in daddr even
        // though the method takes lon first, and both strings are inserted as given.
        String url = "http://maps.google.com/maps?saddr=My+Location&daddr="+lat+","+lon;
        Intent openMap = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(openMap);
    }

    private boolean canCallPhone() {
        // Short-circuits: up to API 22 permissions are granted at install time, so hasPermission,
        // whose checkSelfPermission exists only from API 23, is never reached there.
        return(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 || hasPermission(Manifest.permission.CALL_PHONE));
    }

    @SuppressLint("NewApi")
    private boolean hasPermission(String perm) {
        // Only PERMISSION_GRANTED yields true; a denied result reads as false.
        return(PackageManager.PERMISSION_GRANTED == checkSelfPermission(perm));
    }

    /**
     * Fetches the current banner and shows it. doInBackground runs off the main thread and only
     * writes the shared banner fields, while onPostExecute runs on the main thread and loads the
     * image.
     */
    private class MyAsyncClass_cambiar_banner extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        Context context;

        public MyAsyncClass_cambiar_banner(Context ctx) {
            context=ctx;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... arg0) {

            URL urlGeoportal;
            try {
                urlGeoportal = new URL(Utils.servidor_url+"geojson_cambiar_banner");
                httpresponse_geometry_features = Utils.HttpResponse(urlGeoportal);

                // Response format: id,image,web
                String [] str_img_nue_web = httpresponse_geometry_features.toString().split(",", 3);



                web_banner = str_img_nue_web[2];
                id_banner = str_img_nue_web[0];
                imagen_banner = str_img_nue_web[1];

                // A name without ".jpg" gets ".png" appended, so "foto" becomes "foto.png", while
                // "foto.jpg" stays as it is.
                if(!imagen_banner.contains(".jpg")){
                    imagen_banner = imagen_banner + ".png";


                }

            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            // Runs even after a failed fetch and then reloads the previous or start image. Picasso
            // loads it asynchronously into the footer view.
            Picasso.get()
                    .load("https://app-server.example/static_peniscola/img/banner/"+imagen_banner)
                    .into(img_banner_footer_mapa);

        }
    }

    /**
     * Looks up the link for the banner on show, keyed by its image name, and opens it. The whole
     * reply body becomes web_banner; if the request throws, web_banner keeps its last value and
     * that link is opened.
     */
    private class MyAsyncClass_click_banner extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        Context context;

        public MyAsyncClass_click_banner(Context ctx) {
            context=ctx;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... arg0) {

            URL urlGeoportal;
            try {
                // imagen_banner carries its extension, such as "16_02_2019.jpg", and is appended
                // to the query as it is.
                urlGeoportal = new URL(Utils.servidor_url + "geojson_empresas_click_banner?gid=0&layer="+imagen_banner);
                httpresponse_geometry_features = Utils.HttpResponse(urlGeoportal);
                web_banner = httpresponse_geometry_features.toString();

            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // Runs on the main thread; an empty reply reaches abrir_Web as "" and opens the
            // default site.
            abrir_Web(web_banner);
        }
    }

    /**
     * Loads one record's details for id_banner in the language held by idioma and shows a spinner
     * meanwhile. On success it passes the fields as string extras to Screen_empresa_detalles.
     */
    private class MyAsyncClass_click_banner_detalles extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        Context context;
        ProgressDialog pDialog;
        String id,categoria, nombre_empresa, telefono, web, imagen, lat, lon, descripcion, direccion,video_name_file, slider_imagenes,correo;
        String error;
        public MyAsyncClass_click_banner_detalles(Context ctx) {
            context=ctx;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            // Cancelling the spinner only closes the dialog; the task keeps running and may still
            // open the detail screen.
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();


        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... arg0) {

            URL urlGeoportal;
            try {
                urlGeoportal = new URL(Utils.servidor_url + "geojson_click_banner_idioma/?gid="+id_banner+"&layer="+idioma);
                httpresponse_geometry_features = Utils.HttpResponse(urlGeoportal);
                String geometry_features = httpresponse_geometry_features.toString();
                // Strips a u prefix before a single quote when no letter, digit or underscore
                // comes right before the u. "{u'nombre': u'Bar'}" becomes "{'nombre': 'Bar'}",
                // while "menu'" keeps its u because n precedes it.
                geometry_features = geometry_features.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                try {
                    // A malformed body fails here and is caught by the inner catch, which sets
                    // error just as the outer one does.
                    JSONObject obj_geometry_polygon_all = new JSONObject(geometry_features);
                    JSONArray geometry_polygon_info_polygon = obj_geometry_polygon_all.optJSONArray("features");
                    // Each feature overwrites the same fields, so only the last feature's
                    // properties reach the detail screen. A missing "features" array gives null
                    // here, and the exception is recorded by the outer catch.
                    for (int j = 0; j < geometry_polygon_info_polygon.length(); j++) {
                        JSONObject jo_features_polygon = geometry_polygon_info_polygon.getJSONObject(j);

                        //Primero leo un json objeto
                        JSONObject jo_geometry_polygon2 = jo_features_polygon.getJSONObject("properties");

                        id = jo_geometry_polygon2.optString("id");
                        categoria = jo_geometry_polygon2.optString("categoria");
                        String categoria_2 = jo_geometry_polygon2.optString("categoria_2");
                        // The two categories are joined with ", ". For example "Bar" and "Tapas"
                        // give "Bar, Tapas". A missing categoria_2 reads as "", which leaves just
                        // "Bar".
                        if (!categoria_2.isEmpty()) categoria =categoria + ", " + categoria_2;
                        nombre_empresa = jo_geometry_polygon2.optString("nombre");
                        telefono = jo_geometry_polygon2.optString("telefono");
                        web = jo_geometry_polygon2.optString("web");
                        imagen= jo_geometry_polygon2.optString("imagen");
                        lat = jo_geometry_polygon2.optString("st_x");
                        lon = jo_geometry_polygon2.optString("st_y");
                        descripcion = jo_geometry_polygon2.optString("descripcion");
                        direccion= jo_geometry_polygon2.optString("direccion");
                        video_name_file=jo_geometry_polygon2.optString("video");
                        slider_imagenes=jo_geometry_polygon2.optString("slider_imagenes");
                        correo = jo_geometry_polygon2.optString("correo");



                    }
                }
                catch (JSONException e) {
                    error = "Error" + e.toString();
                }




            } catch (Exception e) {
                error = "Error" + e.toString();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // After a failed fetch the error is shown and the detail screen is not started.
            pDialog.dismiss();
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }

            //TRAER ACTIVITY EMPRESA DETALLES
            Intent intent_empresa_detalles = new Intent(Screen_acerca_de_semanasanta.this, Screen_empresa_detalles.class);
            // If the features array is empty, the loop never runs and no error is set, so these
            // fields stay null and are passed as null extras.
            intent_empresa_detalles.putExtra("id_empresa",id);
            intent_empresa_detalles.putExtra("categoria",categoria);
            intent_empresa_detalles.putExtra("nombre_empresa",nombre_empresa);
            intent_empresa_detalles.putExtra("telefono",telefono);
            intent_empresa_detalles.putExtra("web",web);
            intent_empresa_detalles.putExtra("imagen",imagen);
            intent_empresa_detalles.putExtra("lat",lat);
            intent_empresa_detalles.putExtra("lon",lon);
            intent_empresa_detalles.putExtra("descripcion",descripcion);
            intent_empresa_detalles.putExtra("direccion",direccion);
            intent_empresa_detalles.putExtra("video_name_file",video_name_file);
            intent_empresa_detalles.putExtra("slider_imagenes",slider_imagenes);
            intent_empresa_detalles.putExtra("correo",correo);
            startActivity(intent_empresa_detalles);



        }
    }

    /**
     * Records a menu click on the server. The reply is read and dropped and any failure is
     * ignored, so the navigation the caller starts right after execute is never affected.
     */
    private class MyAsyncClass_click_menu_seccion extends AsyncTask<Void, Void, Void> {
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
        Context context;

        // Label taken when the task is created, so a later tap cannot change what is sent.
        private final String seccion_click_task = seccion_click;

        public MyAsyncClass_click_menu_seccion(Context ctx) {
            context=ctx;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... arg0) {

            URL urlGeoportal;
            try {
                // Registers the click of the selected section on the server
                urlGeoportal = new URL(Utils.servidor_url + "insertar_clicks/?gid="+ seccion_click_task +"&layer=seccion_menu_acerca_de_semanasanta&namegps=menu");
                httpresponse_geometry_features = Utils.HttpResponse(urlGeoportal);
                String geometry_features = httpresponse_geometry_features.toString();



            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
        }


    }



}
