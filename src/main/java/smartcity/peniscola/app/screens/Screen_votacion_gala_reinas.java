/*
 * Shows a list of entries fetched from the server and lets the user give one star rating per
 * entry, but only between two fixed moments. Each vote is recorded in the app's SharedPreferences
 * under a key chosen by the entry id, from 1 to 35, and then sent to the server by an AsyncTask. A
 * footer banner is refreshed every 8 seconds: a Timer thread posts to a main-thread Handler, and
 * that starts an AsyncTask which fetches the next banner and loads its image with Picasso. The
 * background tasks share several activity fields, such as web_banner, id_banner, imagen_banner,
 * id_comparsa and votacion_usuario, so what one task writes is what the next one reads. Banner
 * rotation is started in onCreate and onResume, stopped in onPause and on the back actions, and
 * the whole Timer is shut down in onDestroy.
 */
package smartcity.peniscola.app.screens;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.net.URL;
import java.text.ParseException;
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
import smartcity.peniscola.app.utils.ListViewAdapter_votacion_gala_reinas;
import smartcity.peniscola.app.utils.ListviewItems_votacion_gala_reinas;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

/**
 * The NewApi lint warning is suppressed for the whole class, and TargetApi marks it for API level
 * N.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.N)
public class Screen_votacion_gala_reinas extends Activity {

    private static final String TAG = "MainActivity";
    /**
     * Backing list for the adapter. The adapter receives it in onCreate, and the loader task later
     * clears and refills this same list object instead of creating a new one.
     */
    private List<ListviewItems_votacion_gala_reinas> mItemList=new ArrayList<ListviewItems_votacion_gala_reinas>();
    private ListView mListView;
    private ListViewAdapter_votacion_gala_reinas listViewAdapter;

    /**
     * Name of the private preferences file where each entry's vote marker and rating are kept, so
     * the one-vote-per-entry check survives restarts.
     */
    private static final String SHARED_PREF_NAME = "mysharedpref";

    /**
     * Marker keys, one per entry id from 1 to 35. A non-null value under the key for an entry
     * means the user already voted for it on this device.
     */
    private static final String VOTACION_GALA_2019_1 = "VOTACION_GALA_2019_1";
    private static final String VOTACION_GALA_2019_2 = "VOTACION_GALA_2019_2";
    private static final String VOTACION_GALA_2019_3 = "VOTACION_GALA_2019_3";
    private static final String VOTACION_GALA_2019_4 = "VOTACION_GALA_2019_4";
    private static final String VOTACION_GALA_2019_5 = "VOTACION_GALA_2019_5";
    private static final String VOTACION_GALA_2019_6 = "VOTACION_GALA_2019_6";
    private static final String VOTACION_GALA_2019_7 = "VOTACION_GALA_2019_7";
    private static final String VOTACION_GALA_2019_8 = "VOTACION_GALA_2019_8";
    private static final String VOTACION_GALA_2019_9 = "VOTACION_GALA_2019_9";
    private static final String VOTACION_GALA_2019_10 = "VOTACION_GALA_2019_10";
    private static final String VOTACION_GALA_2019_11 = "VOTACION_GALA_2019_11";
    private static final String VOTACION_GALA_2019_12 = "VOTACION_GALA_2019_12";
    private static final String VOTACION_GALA_2019_13 = "VOTACION_GALA_2019_13";
    private static final String VOTACION_GALA_2019_14 = "VOTACION_GALA_2019_14";
    private static final String VOTACION_GALA_2019_15 = "VOTACION_GALA_2019_15";
    private static final String VOTACION_GALA_2019_16 = "VOTACION_GALA_2019_16";
    private static final String VOTACION_GALA_2019_17 = "VOTACION_GALA_2019_17";
    private static final String VOTACION_GALA_2019_18 = "VOTACION_GALA_2019_18";
    private static final String VOTACION_GALA_2019_19 = "VOTACION_GALA_2019_19";
    private static final String VOTACION_GALA_2019_20 = "VOTACION_GALA_2019_20";
    private static final String VOTACION_GALA_2019_21 = "VOTACION_GALA_2019_21";
    private static final String VOTACION_GALA_2019_22 = "VOTACION_GALA_2019_22";
    private static final String VOTACION_GALA_2019_23 = "VOTACION_GALA_2019_23";
    private static final String VOTACION_GALA_2019_24 = "VOTACION_GALA_2019_24";
    private static final String VOTACION_GALA_2019_25 = "VOTACION_GALA_2019_25";
    private static final String VOTACION_GALA_2019_26 = "VOTACION_GALA_2019_26";
    private static final String VOTACION_GALA_2019_27 = "VOTACION_GALA_2019_27";
    private static final String VOTACION_GALA_2019_28 = "VOTACION_GALA_2019_28";
    private static final String VOTACION_GALA_2019_29 = "VOTACION_GALA_2019_29";
    private static final String VOTACION_GALA_2019_30 = "VOTACION_GALA_2019_30";
    private static final String VOTACION_GALA_2019_31 = "VOTACION_GALA_2019_31";
    private static final String VOTACION_GALA_2019_32 = "VOTACION_GALA_2019_32";
    private static final String VOTACION_GALA_2019_33 = "VOTACION_GALA_2019_33";
    private static final String VOTACION_GALA_2019_34 = "VOTACION_GALA_2019_34";
    private static final String VOTACION_GALA_2019_35 = "VOTACION_GALA_2019_35";


    /**
     * Rating keys matching the marker keys by suffix. They hold the rating the user gave, as a
     * string, and it is shown back in the already-voted toast.
     */
    private static final String RESULTADO_VOTACION_GALA_2019_1 = "RESULTADO_VOTACION_GALA_2019_1";
    private static final String RESULTADO_VOTACION_GALA_2019_2 = "RESULTADO_VOTACION_GALA_2019_2";
    private static final String RESULTADO_VOTACION_GALA_2019_3 = "RESULTADO_VOTACION_GALA_2019_3";
    private static final String RESULTADO_VOTACION_GALA_2019_4 = "RESULTADO_VOTACION_GALA_2019_4";
    private static final String RESULTADO_VOTACION_GALA_2019_5 = "RESULTADO_VOTACION_GALA_2019_5";
    private static final String RESULTADO_VOTACION_GALA_2019_6 = "RESULTADO_VOTACION_GALA_2019_6";
    private static final String RESULTADO_VOTACION_GALA_2019_7 = "RESULTADO_VOTACION_GALA_2019_7";
    private static final String RESULTADO_VOTACION_GALA_2019_8 = "RESULTADO_VOTACION_GALA_2019_8";
    private static final String RESULTADO_VOTACION_GALA_2019_9 = "RESULTADO_VOTACION_GALA_2019_9";
    private static final String RESULTADO_VOTACION_GALA_2019_10 = "RESULTADO_VOTACION_GALA_2019_10";
    private static final String RESULTADO_VOTACION_GALA_2019_11 = "RESULTADO_VOTACION_GALA_2019_11";
    private static final String RESULTADO_VOTACION_GALA_2019_12 = "RESULTADO_VOTACION_GALA_2019_12";
    private static final String RESULTADO_VOTACION_GALA_2019_13 = "RESULTADO_VOTACION_GALA_2019_13";
    private static final String RESULTADO_VOTACION_GALA_2019_14 = "RESULTADO_VOTACION_GALA_2019_14";
    private static final String RESULTADO_VOTACION_GALA_2019_15 = "RESULTADO_VOTACION_GALA_2019_15";
    private static final String RESULTADO_VOTACION_GALA_2019_16 = "RESULTADO_VOTACION_GALA_2019_16";
    private static final String RESULTADO_VOTACION_GALA_2019_17 = "RESULTADO_VOTACION_GALA_2019_17";
    private static final String RESULTADO_VOTACION_GALA_2019_18 = "RESULTADO_VOTACION_GALA_2019_18";
    private static final String RESULTADO_VOTACION_GALA_2019_19 = "RESULTADO_VOTACION_GALA_2019_19";
    private static final String RESULTADO_VOTACION_GALA_2019_20 = "RESULTADO_VOTACION_GALA_2019_20";
    private static final String RESULTADO_VOTACION_GALA_2019_21 = "RESULTADO_VOTACION_GALA_2019_21";
    private static final String RESULTADO_VOTACION_GALA_2019_22 = "RESULTADO_VOTACION_GALA_2019_22";
    private static final String RESULTADO_VOTACION_GALA_2019_23 = "RESULTADO_VOTACION_GALA_2019_23";
    private static final String RESULTADO_VOTACION_GALA_2019_24 = "RESULTADO_VOTACION_GALA_2019_24";
    private static final String RESULTADO_VOTACION_GALA_2019_25 = "RESULTADO_VOTACION_GALA_2019_25";
    private static final String RESULTADO_VOTACION_GALA_2019_26 = "RESULTADO_VOTACION_GALA_2019_26";
    private static final String RESULTADO_VOTACION_GALA_2019_27 = "RESULTADO_VOTACION_GALA_2019_27";
    private static final String RESULTADO_VOTACION_GALA_2019_28 = "RESULTADO_VOTACION_GALA_2019_28";
    private static final String RESULTADO_VOTACION_GALA_2019_29 = "RESULTADO_VOTACION_GALA_2019_29";
    private static final String RESULTADO_VOTACION_GALA_2019_30 = "RESULTADO_VOTACION_GALA_2019_30";
    private static final String RESULTADO_VOTACION_GALA_2019_31 = "RESULTADO_VOTACION_GALA_2019_31";
    private static final String RESULTADO_VOTACION_GALA_2019_32 = "RESULTADO_VOTACION_GALA_2019_32";
    private static final String RESULTADO_VOTACION_GALA_2019_33 = "RESULTADO_VOTACION_GALA_2019_33";
    private static final String RESULTADO_VOTACION_GALA_2019_34 = "RESULTADO_VOTACION_GALA_2019_34";
    private static final String RESULTADO_VOTACION_GALA_2019_35 = "RESULTADO_VOTACION_GALA_2019_35";

    /**
     * Id of the entry most recently tapped. It is set by the list click handler, read by the Vote
     * button, and copied by insertar_votacion when that task is constructed.
     */
    private String id_comparsa;
    private Button btn_comparsas;
    private List<String> list_banner_footer;
    private String img_nombre_banner;
    private ImageView imgbutton_back;
    private ImageView imageview_info;
    private ImageView img_banner_programa;
    private ImageView img_banner_footer_mapa;
    private String id_empresa;
    private String bundle_txt_title_programa;
    private Random rand;
    /**
     * Link opened when the footer banner is tapped. MyAsyncClass_cambiar_banner,
     * MyAsyncClass_click_banner and insertar_votacion all overwrite it with server responses, so
     * it holds the most recent write.
     */
    private String web_banner = "https://banners.example/app/portal/";
    private TimerTask task_footer;
    /**
     * Created on the main thread, so anything posted to it runs on the UI thread. This lets
     * TimerTask callbacks start AsyncTasks and touch views.
     */
    private final Handler handler_banner_footer = new Handler();
    /**
     * One Timer for the activity's lifetime. It is cancelled only in onDestroy, and after that no
     * task can be scheduled on it.
     */
    private Timer timer_banner = new Timer();
    /**
     * Banner id sent to the details request. It starts with this literal and is replaced by the
     * first comma-separated field of each banner refresh.
     */
    private String id_banner = "14";
    /**
     * File name of the current footer banner. It is used both to build the Picasso image path and
     * as the layer parameter of the banner click request.
     */
    private String imagen_banner = "16_02_2019.jpg";
    private AdView mAdView;

    private Date date = new Date(System.currentTimeMillis());
    /**
     * Start and end of the voting window as text in the MM/dd/yyyy hh:mm:ss form. They are parsed
     * again on every list click.
     */
    private String dateString_after_1_dia = "02/23/2019 18:00:00";
    private String dateString_before_1_dia = "02/24/2019 19:30:00";
    /**
     * Format used to turn the two window strings into Date objects. No time zone is set, so the
     * device default applies.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
    private Date convertedDate_after_1_dia = new Date();
    private Date convertedDate_before_1_dia = new Date();
    private String random_img_banner_name;
    /**
     * The rating chosen in the dialog, as a string. It starts empty and is overwritten on every
     * Vote press, including presses rejected for a zero rating.
     */
    private String votacion_usuario="";

    /**
     * Name of the data layer sent to the banner details request. It is derived from the stored
     * language code in onCreate.
     */
    private String idioma = "castellano";

    /**
     * Preferences handle. It is reassigned from getSharedPreferences before every read or write,
     * so no code relies on an earlier value.
     */
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_votacion_gala_reinas);

        // Initialize the ListView items adapter.
        listViewAdapter=new ListViewAdapter_votacion_gala_reinas(Screen_votacion_gala_reinas.this,mItemList);
        // The list is still empty at this point. Real data arrives when CargarListView_comparsas
        // refills mItemList and attaches the adapter.
        listViewAdapter.notifyDataSetChanged();

        // PreferenceUtil must be initialised with this context before any getString or
        // commitString call below.
        PreferenceUtil.init(this);
        // Applies the stored language code to the resources and writes that code back to
        // preferences, so the checks below read the same value.
        switchLanguage(PreferenceUtil.getString("language", "es"));

        // The checks are independent ifs, so a later match would overwrite idioma. With a single
        // stored code, that code picks the layer name: "es" gives castellano, "ja" valencia, "en"
        // ingles, "fr" frances and "de" aleman.
        if(PreferenceUtil.getString("language", "es").equals("es")){
            idioma="castellano";
        }
        if(PreferenceUtil.getString("language", "ja").equals("ja")){
            idioma="valencia";
        }
        if(PreferenceUtil.getString("language", "en").equals("en")){
            idioma="ingles";
        }
        if(PreferenceUtil.getString("language", "fr").equals("fr")){
            idioma="frances";
        }
        if(PreferenceUtil.getString("language", "de").equals("de")){
            idioma="aleman";
        }

        // Initialize the ListView.
        mListView=(ListView)findViewById(R.id.listview_votacion_gala_reinas);

        // The info icon opens a cancellable alert built from string resources. Its single button
        // only cancels the dialog.
        imageview_info=(ImageView) findViewById(R.id.rank_dialog_button_votar_info);
        imageview_info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                AlertDialog.Builder builder =new AlertDialog.Builder(Screen_votacion_gala_reinas.this);
                builder.setTitle(getResources().getString(R.string.votacion_informacion))
                        .setMessage(getResources().getString(R.string.votacion_titulo1))
                        .setCancelable(true)
                        .setIcon(R.drawable.icon_info)
                        .setPositiveButton(getResources().getString(R.string.seccion_cancelar), new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog,int which){
                                dialog.cancel();
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

        // Initialize the imagebuttons.
        imgbutton_back=(ImageView) findViewById(R.id.imgbutton_back);

        // The footer banner is made clickable so taps reach the listener that fetches and opens
        // the banner's link.
        img_banner_footer_mapa=(ImageView) findViewById(R.id.img_banner_footer);
        img_banner_footer_mapa.setClickable(true);

        list_banner_footer=new ArrayList<String>();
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

        // Runs at once and then every 8000 ms. The Timer thread only posts to the Handler, so
        // cambiar_imagen_banner and the AsyncTask it starts run on the main thread. Exceptions are
        // logged, not rethrown, so a failure does not stop the schedule.
        task_footer = new TimerTask(){
            @Override
            public void run(){ handler_banner_footer.post(new Runnable(){public void run(){
                try{
                    cambiar_imagen_banner();
                } catch (Exception e){Log.e("error",e.getMessage());}
            }});}};timer_banner.schedule(task_footer,0,8000);

        // Click Banner footer
        img_banner_footer_mapa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0){
                // Each tap starts a new task, so rapid taps can open several browser intents, each
                // with whatever web_banner holds when that task finishes.
                new MyAsyncClass_click_banner(Screen_votacion_gala_reinas.this).execute();
            }});

        // Cancels the banner task and drops any pending posts before finishing, so no banner
        // refresh starts against a closing activity.
        imgbutton_back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0){
                task_footer.cancel();handler_banner_footer.removeCallbacksAndMessages(null);
                finish();
            }});

        // A tap runs a chain of checks. If the current time is outside the voting window, an info
        // toast is shown. Otherwise the stored marker for the entry is looked up: if it is
        // missing, the rating dialog opens; if it is present, a toast reports the earlier rating.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id){
                try {
                    // A parse failure only prints a stack trace and leaves the previous Date in
                    // place. Before the first successful parse, that is the time when the activity
                    // was created.
                    convertedDate_after_1_dia = dateFormat.parse(dateString_after_1_dia);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                try {
                    convertedDate_before_1_dia = dateFormat.parse(dateString_before_1_dia);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Both ends are exclusive: a tap exactly at the start or end moment counts as
                // outside the window and falls to the votacion_info4 toast.
                if (new Date().after(convertedDate_after_1_dia) && new Date().before(convertedDate_before_1_dia)) {
                    Boolean mostrar_pantalla_votacion=false;
                    String voto="";
                    String valor="";
                    // All four values come from the adapter item at the tapped position.
                    // id_comparsa is kept in a field because the Vote button listener reads it
                    // later.
                    id_comparsa = ((ListviewItems_votacion_gala_reinas) listViewAdapter.getItem(position)).getId();
                    String comparsa = ((ListviewItems_votacion_gala_reinas) listViewAdapter.getItem(position)).getNombre();
                    String reina = ((ListviewItems_votacion_gala_reinas) listViewAdapter.getItem(position)).getReina();
                    String posicion_lista = ((ListviewItems_votacion_gala_reinas) listViewAdapter.getItem(position)).getPosicion_lista();

                    // Each block matches one id string exactly and reads both keys with that
                    // suffix. For example, id "7" reads VOTACION_GALA_2019_7 and
                    // RESULTADO_VOTACION_GALA_2019_7, and the dialog is enabled only when the
                    // marker is null.
                    if(id_comparsa.equals("1")){
                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                        voto = sp.getString(VOTACION_GALA_2019_1, null);
                        valor = sp.getString(RESULTADO_VOTACION_GALA_2019_1, null);
                        if(voto==null){
                            mostrar_pantalla_votacion=true;
                        }
                    }
                    if(id_comparsa.equals("2")){
                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                        voto = sp.getString(VOTACION_GALA_2019_2, null);
                        valor = sp.getString(RESULTADO_VOTACION_GALA_2019_2, null);
                        if(voto==null){
                            mostrar_pantalla_votacion=true;
                        }
                    }
                    if(id_comparsa.equals("3")){
                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                        voto = sp.getString(VOTACION_GALA_2019_3, null);
                        valor = sp.getString(RESULTADO_VOTACION_GALA_2019_3, null);
                        if(voto==null){
                            mostrar_pantalla_votacion=true;
                        }
                    }
                    if(id_comparsa.equals("4")){
                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                        voto = sp.getString(VOTACION_GALA_2019_4, null);
                        valor = sp.getString(RESULTADO_VOTACION_GALA_2019_4, null);
                        if(voto==null){
                            mostrar_pantalla_votacion=true;
                        }
                    }
                    if(id_comparsa.equals("5")){
                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                        voto = sp.getString(VOTACION_GALA_2019_5, null);
                        valor = sp.getString(RESULTADO_VOTACION_GALA_2019_5, null);
                        if(voto==null){
                            mostrar_pantalla_votacion=true;
                        }
                    }
                    if(id_comparsa.equals("6")){
                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                        voto = sp.getString(VOTACION_GALA_2019_6, null);
                        valor = sp.getString(RESULTADO_VOTACION_GALA_2019_6, null);
                        if(voto==null){
                            mostrar_pantalla_votacion=true;
                        }
                    }
                    if(id_comparsa.equals("7")){
                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                        voto = sp.getString(VOTACION_GALA_2019_7, null);
                        valor = sp.getString(RESULTADO_VOTACION_GALA_2019_7, null);
                        if(voto==null){
                            mostrar_pantalla_votacion=true;
                        }
                    }
                    if(id_comparsa.equals("8")){
                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                        voto = sp.getString(VOTACION_GALA_2019_8, null);
                        valor = sp.getString(RESULTADO_VOTACION_GALA_2019_8, null);
                        if(voto==null){
                            mostrar_pantalla_votacion=true;
                        }
                    }
                    if(id_comparsa.equals("9")){
                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                        voto = sp.getString(VOTACION_GALA_2019_9, null);
                        valor = sp.getString(RESULTADO_VOTACION_GALA_2019_9, null);
                        if(voto==null){
                            mostrar_pantalla_votacion=true;
                        }
                    }
                    if(id_comparsa.equals("10")){
                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                        voto = sp.getString(VOTACION_GALA_2019_10, null);
                        valor = sp.getString(RESULTADO_VOTACION_GALA_2019_10, null);
                        if(voto==null){
                            mostrar_pantalla_votacion=true;
                        }
                    }
                    if(id_comparsa.equals("11")){
                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                        voto = sp.getString(VOTACION_GALA_2019_11, null);
                        valor = sp.getString(RESULTADO_VOTACION_GALA_2019_11, null);
                        if(voto==null){
                            mostrar_pantalla_votacion=true;
                        }
                    }
                    if(id_comparsa.equals("12")){
                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                        voto = sp.getString(VOTACION_GALA_2019_12, null);
                        valor = sp.getString(RESULTADO_VOTACION_GALA_2019_12, null);
                        if(voto==null){
                            mostrar_pantalla_votacion=true;
                        }
                    }
                    if(id_comparsa.equals("13")){
                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                        voto = sp.getString(VOTACION_GALA_2019_13, null);
                        valor = sp.getString(RESULTADO_VOTACION_GALA_2019_13, null);
                        if(voto==null){
                            mostrar_pantalla_votacion=true;
                        }
                    }
                    if(id_comparsa.equals("14")){
                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                        voto = sp.getString(VOTACION_GALA_2019_14, null);
                        valor = sp.getString(RESULTADO_VOTACION_GALA_2019_14, null);
                        if(voto==null){
                            mostrar_pantalla_votacion=true;
                        }
                    }
                    if(id_comparsa.equals("15")){
                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                        voto = sp.getString(VOTACION_GALA_2019_15, null);
                        valor = sp.getString(RESULTADO_VOTACION_GALA_2019_15, null);
                        if(voto==null){
                            mostrar_pantalla_votacion=true;
                        }
                    }
                    if(id_comparsa.equals("16")){
                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                        voto = sp.getString(VOTACION_GALA_2019_16, null);
                        valor = sp.getString(RESULTADO_VOTACION_GALA_2019_16, null);
                        if(voto==null){
                            mostrar_pantalla_votacion=true;
                        }
                    }
                    if(id_comparsa.equals("17")){
                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                        voto = sp.getString(VOTACION_GALA_2019_17, null);
                        valor = sp.getString(RESULTADO_VOTACION_GALA_2019_17, null);
                        if(voto==null){
                            mostrar_pantalla_votacion=true;
                        }
                    }
                    if(id_comparsa.equals("18")){
                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                        voto = sp.getString(VOTACION_GALA_2019_18, null);
                        valor = sp.getString(RESULTADO_VOTACION_GALA_2019_18, null);
                        if(voto==null){
                            mostrar_pantalla_votacion=true;
                        }
                    }
                    if(id_comparsa.equals("19")){
                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                        voto = sp.getString(VOTACION_GALA_2019_19, null);
                        valor = sp.getString(RESULTADO_VOTACION_GALA_2019_19, null);
                        if(voto==null){
                            mostrar_pantalla_votacion=true;
                        }
                    }
                    if(id_comparsa.equals("20")){
                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                        voto = sp.getString(VOTACION_GALA_2019_20, null);
                        valor = sp.getString(RESULTADO_VOTACION_GALA_2019_20, null);
                        if(voto==null){
                            mostrar_pantalla_votacion=true;
                        }
                    }
                    if(id_comparsa.equals("21")){
                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                        voto = sp.getString(VOTACION_GALA_2019_21, null);
                        valor = sp.getString(RESULTADO_VOTACION_GALA_2019_21, null);
                        if(voto==null){
                            mostrar_pantalla_votacion=true;
                        }
                    }
                    if(id_comparsa.equals("22")){
                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                        voto = sp.getString(VOTACION_GALA_2019_22, null);
                        valor = sp.getString(RESULTADO_VOTACION_GALA_2019_22, null);
                        if(voto==null){
                            mostrar_pantalla_votacion=true;
                        }
                    }
                    if(id_comparsa.equals("23")){
                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                        voto = sp.getString(VOTACION_GALA_2019_23, null);
                        valor = sp.getString(RESULTADO_VOTACION_GALA_2019_23, null);
                        if(voto==null){
                            mostrar_pantalla_votacion=true;
                        }
                    }
                    if(id_comparsa.equals("24")){
                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                        voto = sp.getString(VOTACION_GALA_2019_24, null);
                        valor = sp.getString(RESULTADO_VOTACION_GALA_2019_24, null);
                        if(voto==null){
                            mostrar_pantalla_votacion=true;
                        }
                    }
                    if(id_comparsa.equals("25")){
                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                        voto = sp.getString(VOTACION_GALA_2019_25, null);
                        valor = sp.getString(RESULTADO_VOTACION_GALA_2019_25, null);
                        if(voto==null){
                            mostrar_pantalla_votacion=true;
                        }
                    }
                    if(id_comparsa.equals("26")){
                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                        voto = sp.getString(VOTACION_GALA_2019_26, null);
                        valor = sp.getString(RESULTADO_VOTACION_GALA_2019_26, null);
                        if(voto==null){
                            mostrar_pantalla_votacion=true;
                        }
                    }
                    if(id_comparsa.equals("27")){
                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                        voto = sp.getString(VOTACION_GALA_2019_27, null);
                        valor = sp.getString(RESULTADO_VOTACION_GALA_2019_27, null);
                        if(voto==null){
                            mostrar_pantalla_votacion=true;
                        }
                    }
                    if(id_comparsa.equals("28")){
                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                        voto = sp.getString(VOTACION_GALA_2019_28, null);
                        valor = sp.getString(RESULTADO_VOTACION_GALA_2019_28, null);
                        if(voto==null){
                            mostrar_pantalla_votacion=true;
                        }
                    }
                    if(id_comparsa.equals("29")){
                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                        voto = sp.getString(VOTACION_GALA_2019_29, null);
                        valor = sp.getString(RESULTADO_VOTACION_GALA_2019_29, null);
                        if(voto==null){
                            mostrar_pantalla_votacion=true;
                        }
                    }
                    if(id_comparsa.equals("30")){
                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                        voto = sp.getString(VOTACION_GALA_2019_30, null);
                        valor = sp.getString(RESULTADO_VOTACION_GALA_2019_30, null);
                        if(voto==null){
                            mostrar_pantalla_votacion=true;
                        }
                    }
                    if(id_comparsa.equals("31")){
                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                        voto = sp.getString(VOTACION_GALA_2019_31, null);
                        valor = sp.getString(RESULTADO_VOTACION_GALA_2019_31, null);
                        if(voto==null){
                            mostrar_pantalla_votacion=true;
                        }
                    }
                    if(id_comparsa.equals("32")){
                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                        voto = sp.getString(VOTACION_GALA_2019_32, null);
                        valor = sp.getString(RESULTADO_VOTACION_GALA_2019_32, null);
                        if(voto==null){
                            mostrar_pantalla_votacion=true;
                        }
                    }
                    if(id_comparsa.equals("33")){
                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                        voto = sp.getString(VOTACION_GALA_2019_33, null);
                        valor = sp.getString(RESULTADO_VOTACION_GALA_2019_33, null);
                        if(voto==null){
                            mostrar_pantalla_votacion=true;
                        }
                    }
                    if(id_comparsa.equals("34")){
                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                        voto = sp.getString(VOTACION_GALA_2019_34, null);
                        valor = sp.getString(RESULTADO_VOTACION_GALA_2019_34, null);
                        if(voto==null){
                            mostrar_pantalla_votacion=true;
                        }
                    }
                    if(id_comparsa.equals("35")){
                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                        voto = sp.getString(VOTACION_GALA_2019_35, null);
                        valor = sp.getString(RESULTADO_VOTACION_GALA_2019_35, null);
                        if(voto==null){
                            mostrar_pantalla_votacion=true;
                        }
                    }

                    // An id outside "1" to "35" matches no block, so mostrar_pantalla_votacion
                    // stays false and valor stays "". The already-voted toast is then shown with
                    // an empty rating.
                    if (mostrar_pantalla_votacion) {
                        // Built fresh for each tap. It shows the entry name and reina text, and
                        // holds its own Cancel and Vote buttons wired to this dialog instance.
                        final Dialog rankDialog = new Dialog(Screen_votacion_gala_reinas.this, R.style.FullHeightDialog);
                        rankDialog.setContentView(R.layout.rank_dialog);
                        rankDialog.setCancelable(true);
                        final RatingBar ratingBar = (RatingBar) rankDialog.findViewById(R.id.dialog_ratingbar);
                        TextView text1 = (TextView) rankDialog.findViewById(R.id.rank_dialog_text1);
                        TextView text2 = (TextView) rankDialog.findViewById(R.id.rank_dialog_text2);
                        text1.setText(comparsa);
                        text2.setText(reina);
                        Button btn_cancelar = (Button) rankDialog.findViewById(R.id.rank_dialog_button_cancelar);
                        btn_cancelar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rankDialog.dismiss();
                            }
                        });
                        Button btn_votar = (Button) rankDialog.findViewById(R.id.rank_dialog_button_votar);
                        btn_votar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The RatingBar's progress is turned into a decimal string. A
                                // progress of 0, for example when the user presses Vote without
                                // touching the stars, is rejected with a toast, and the dialog
                                // stays open.
                                votacion_usuario = ("" + ratingBar.getProgress());
                                // comprobar si ha dejado a 0 la votacion.
                                // si está a 0 lanzar toast
                                if (votacion_usuario.equals("0")) {
                                    Toast.makeText(Screen_votacion_gala_reinas.this, "Votación incorrecta, debe de indicar una cantidad de estrellas a votar", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Same id dispatch as in the click handler, but it writes
                                    // instead of reading. For id "3" with progress 4,
                                    // VOTACION_GALA_2019_3 gets the marker text and
                                    // RESULTADO_VOTACION_GALA_2019_3 gets "4". apply() saves in
                                    // the background.
                                    if (id_comparsa.equals("1")) {
                                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString(VOTACION_GALA_2019_1, "votacion_gala_2019_1");
                                        editor.putString(RESULTADO_VOTACION_GALA_2019_1, "" + ratingBar.getProgress());
                                        editor.apply();
                                    }
                                    if (id_comparsa.equals("2")) {
                                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString(VOTACION_GALA_2019_2, "votacion_gala_2019_2");
                                        editor.putString(RESULTADO_VOTACION_GALA_2019_2, "" + ratingBar.getProgress());
                                        editor.apply();
                                    }
                                    if (id_comparsa.equals("3")) {
                                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString(VOTACION_GALA_2019_3, "votacion_gala_2019_3");
                                        editor.putString(RESULTADO_VOTACION_GALA_2019_3, "" + ratingBar.getProgress());
                                        editor.apply();
                                    }
                                    if (id_comparsa.equals("4")) {
                                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString(VOTACION_GALA_2019_4, "votacion_gala_2019_4");
                                        editor.putString(RESULTADO_VOTACION_GALA_2019_4, "" + ratingBar.getProgress());
                                        editor.apply();
                                    }
                                    if (id_comparsa.equals("5")) {
                                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString(VOTACION_GALA_2019_5, "votacion_gala_2019_5");
                                        editor.putString(RESULTADO_VOTACION_GALA_2019_5, "" + ratingBar.getProgress());
                                        editor.apply();
                                    }
                                    if (id_comparsa.equals("6")) {
                                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString(VOTACION_GALA_2019_6, "votacion_gala_2019_6");
                                        editor.putString(RESULTADO_VOTACION_GALA_2019_6, "" + ratingBar.getProgress());
                                        editor.apply();
                                    }
                                    if (id_comparsa.equals("7")) {
                                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString(VOTACION_GALA_2019_7, "votacion_gala_2019_7");
                                        editor.putString(RESULTADO_VOTACION_GALA_2019_7, "" + ratingBar.getProgress());
                                        editor.apply();
                                    }
                                    if (id_comparsa.equals("8")) {
                                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString(VOTACION_GALA_2019_8, "votacion_gala_2019_8");
                                        editor.putString(RESULTADO_VOTACION_GALA_2019_8, "" + ratingBar.getProgress());
                                        editor.apply();
                                    }
                                    if (id_comparsa.equals("9")) {
                                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString(VOTACION_GALA_2019_9, "votacion_gala_2019_9");
                                        editor.putString(RESULTADO_VOTACION_GALA_2019_9, "" + ratingBar.getProgress());
                                        editor.apply();
                                    }
                                    if (id_comparsa.equals("10")) {
                                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString(VOTACION_GALA_2019_10, "votacion_gala_2019_10");
                                        editor.putString(RESULTADO_VOTACION_GALA_2019_10, "" + ratingBar.getProgress());
                                        editor.apply();
                                    }
                                    if (id_comparsa.equals("11")) {
                                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString(VOTACION_GALA_2019_11, "votacion_gala_2019_11");
                                        editor.putString(RESULTADO_VOTACION_GALA_2019_11, "" + ratingBar.getProgress());
                                        editor.apply();
                                    }
                                    if (id_comparsa.equals("12")) {
                                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString(VOTACION_GALA_2019_12, "votacion_gala_2019_12");
                                        editor.putString(RESULTADO_VOTACION_GALA_2019_12, "" + ratingBar.getProgress());
                                        editor.apply();
                                    }
                                    if (id_comparsa.equals("13")) {
                                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString(VOTACION_GALA_2019_13, "votacion_gala_2019_13");
                                        editor.putString(RESULTADO_VOTACION_GALA_2019_13, "" + ratingBar.getProgress());
                                        editor.apply();
                                    }
                                    if (id_comparsa.equals("14")) {
                                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString(VOTACION_GALA_2019_14, "votacion_gala_2019_14");
                                        editor.putString(RESULTADO_VOTACION_GALA_2019_14, "" + ratingBar.getProgress());
                                        editor.apply();
                                    }
                                    if (id_comparsa.equals("15")) {
                                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString(VOTACION_GALA_2019_15, "votacion_gala_2019_15");
                                        editor.putString(RESULTADO_VOTACION_GALA_2019_15, "" + ratingBar.getProgress());
                                        editor.apply();
                                    }
                                    if (id_comparsa.equals("16")) {
                                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString(VOTACION_GALA_2019_16, "votacion_gala_2019_16");
                                        editor.putString(RESULTADO_VOTACION_GALA_2019_16, "" + ratingBar.getProgress());
                                        editor.apply();
                                    }
                                    if (id_comparsa.equals("17")) {
                                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString(VOTACION_GALA_2019_17, "votacion_gala_2019_17");
                                        editor.putString(RESULTADO_VOTACION_GALA_2019_17, "" + ratingBar.getProgress());
                                        editor.apply();
                                    }
                                    if (id_comparsa.equals("18")) {
                                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString(VOTACION_GALA_2019_18, "votacion_gala_2019_18");
                                        editor.putString(RESULTADO_VOTACION_GALA_2019_18, "" + ratingBar.getProgress());
                                        editor.apply();
                                    }
                                    if (id_comparsa.equals("19")) {
                                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString(VOTACION_GALA_2019_19, "votacion_gala_2019_19");
                                        editor.putString(RESULTADO_VOTACION_GALA_2019_19, "" + ratingBar.getProgress());
                                        editor.apply();
                                    }
                                    if (id_comparsa.equals("20")) {
                                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString(VOTACION_GALA_2019_20, "votacion_gala_2019_20");
                                        editor.putString(RESULTADO_VOTACION_GALA_2019_20, "" + ratingBar.getProgress());
                                        editor.apply();
                                    }
                                    if (id_comparsa.equals("21")) {
                                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString(VOTACION_GALA_2019_21, "votacion_gala_2019_21");
                                        editor.putString(RESULTADO_VOTACION_GALA_2019_21, "" + ratingBar.getProgress());
                                        editor.apply();
                                    }
                                    if (id_comparsa.equals("22")) {
                                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString(VOTACION_GALA_2019_22, "votacion_gala_2019_22");
                                        editor.putString(RESULTADO_VOTACION_GALA_2019_22, "" + ratingBar.getProgress());
                                        editor.apply();
                                    }
                                    if (id_comparsa.equals("23")) {
                                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString(VOTACION_GALA_2019_23, "votacion_gala_2019_23");
                                        editor.putString(RESULTADO_VOTACION_GALA_2019_23, "" + ratingBar.getProgress());
                                        editor.apply();
                                    }
                                    if (id_comparsa.equals("24")) {
                                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString(VOTACION_GALA_2019_24, "votacion_gala_2019_24");
                                        editor.putString(RESULTADO_VOTACION_GALA_2019_24, "" + ratingBar.getProgress());
                                        editor.apply();
                                    }
                                    if (id_comparsa.equals("25")) {
                                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString(VOTACION_GALA_2019_25, "votacion_gala_2019_25");
                                        editor.putString(RESULTADO_VOTACION_GALA_2019_25, "" + ratingBar.getProgress());
                                        editor.apply();
                                    }
                                    if (id_comparsa.equals("26")) {
                                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString(VOTACION_GALA_2019_26, "votacion_gala_2019_26");
                                        editor.putString(RESULTADO_VOTACION_GALA_2019_26, "" + ratingBar.getProgress());
                                        editor.apply();
                                    }
                                    if (id_comparsa.equals("27")) {
                                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString(VOTACION_GALA_2019_27, "votacion_gala_2019_27");
                                        editor.putString(RESULTADO_VOTACION_GALA_2019_27, "" + ratingBar.getProgress());
                                        editor.apply();
                                    }
                                    if (id_comparsa.equals("28")) {
                                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString(VOTACION_GALA_2019_28, "votacion_gala_2019_28");
                                        editor.putString(RESULTADO_VOTACION_GALA_2019_28, "" + ratingBar.getProgress());
                                        editor.apply();
                                    }
                                    if (id_comparsa.equals("29")) {
                                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString(VOTACION_GALA_2019_29, "votacion_gala_2019_29");
                                        editor.putString(RESULTADO_VOTACION_GALA_2019_29, "" + ratingBar.getProgress());
                                        editor.apply();
                                    }
                                    if (id_comparsa.equals("30")) {
                                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString(VOTACION_GALA_2019_30, "votacion_gala_2019_30");
                                        editor.putString(RESULTADO_VOTACION_GALA_2019_30, "" + ratingBar.getProgress());
                                        editor.apply();
                                    }
                                    if (id_comparsa.equals("31")) {
                                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString(VOTACION_GALA_2019_31, "votacion_gala_2019_31");
                                        editor.putString(RESULTADO_VOTACION_GALA_2019_31, "" + ratingBar.getProgress());
                                        editor.apply();
                                    }
                                    if (id_comparsa.equals("32")) {
                                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString(VOTACION_GALA_2019_32, "votacion_gala_2019_32");
                                        editor.putString(RESULTADO_VOTACION_GALA_2019_32, "" + ratingBar.getProgress());
                                        editor.apply();
                                    }
                                    if (id_comparsa.equals("33")) {
                                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString(VOTACION_GALA_2019_33, "votacion_gala_2019_33");
                                        editor.putString(RESULTADO_VOTACION_GALA_2019_33, "" + ratingBar.getProgress());
                                        editor.apply();
                                    }
                                    if (id_comparsa.equals("34")) {
                                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString(VOTACION_GALA_2019_34, "votacion_gala_2019_34");
                                        editor.putString(RESULTADO_VOTACION_GALA_2019_34, "" + ratingBar.getProgress());
                                        editor.apply();
                                    }
                                    if (id_comparsa.equals("35")) {
                                        sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString(VOTACION_GALA_2019_35, "votacion_gala_2019_35");
                                        editor.putString(RESULTADO_VOTACION_GALA_2019_35, "" + ratingBar.getProgress());
                                        editor.apply();
                                    }
                                    // The local marker is written before the request starts, and
                                    // the request swallows its own exceptions. The entry therefore
                                    // counts as voted on this device whether or not the server
                                    // call succeeds.
                                    new insertar_votacion(Screen_votacion_gala_reinas.this).execute();
                                    rankDialog.dismiss();
                                }
                            }
                        });

                        rankDialog.show();
                    }else{
                        // Shown when a marker already exists. It joins three string resources with
                        // the stored rating, the entry name and the reina text, separated by
                        // spaces.
                        Toast.makeText(Screen_votacion_gala_reinas.this, getResources().getString(R.string.votacion_info1) + " " + valor+ " " + getResources().getString(R.string.votacion_info2) + " " + comparsa + " " + getResources().getString(R.string.votacion_info3) + " " + reina, Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // Shown when the tap falls outside the voting window.
                    Toast.makeText(Screen_votacion_gala_reinas.this, getResources().getString(R.string.votacion_info4), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Starts the list download. The list is empty until that task's onPostExecute runs, so
        // taps before then find no items.
        new CargarListView_comparsas(Screen_votacion_gala_reinas.this).execute();
    }

    /**
     * Called from the Timer's posted runnable. Each call starts a new refresh task, so overlapping
     * fetches are possible if one takes longer than the 8 s period.
     */
    public void cambiar_imagen_banner(){new MyAsyncClass_cambiar_banner(this).execute();}

    /**
     * Exposed to JavaScript through the annotation and also called directly by the banner click
     * and option dialog code. It opens the given link with a VIEW intent.
     */
    @JavascriptInterface
    public void abrir_Web(String web) {
        // A null or empty link falls back to the fixed portal address. This covers the case where
        // the click task's request failed before web_banner was ever set from a response.
        if(web==null || web.isEmpty()){web="https://banners.example/app/portal/";}
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(web)));
    }

    /**
     * Does not call super. Instead it stops banner rotation the same way the back image does, then
     * finishes the activity.
     */
    @Override
    public void onBackPressed() {
        task_footer.cancel();handler_banner_footer.removeCallbacksAndMessages(null);
        finish();
    }

    /**
     * The lifecycle calls onResume after onCreate and after every onPause, so this is where
     * rotation is restarted after the activity comes back to the foreground.
     */
    @Override
    public void onResume(){
        super.onResume();
        // A TimerTask that was cancelled or already scheduled cannot be scheduled again, so the
        // old one is cancelled and a new instance is created before schedule is called.
        task_footer.cancel();
        task_footer = new TimerTask(){
            @Override
            public void run(){ handler_banner_footer.post(new Runnable(){public void run(){
                try{
                    cambiar_imagen_banner();

                } catch (Exception e){Log.e("error",e.getMessage());}
            }});}};timer_banner.schedule(task_footer,0,8000);
    }

    /**
     * Stops new banner refreshes and removes posted runnables while the activity is not in the
     * foreground. A task already started keeps running.
     */
    @Override
    public void onPause(){
        super.onPause();
        task_footer.cancel();handler_banner_footer.removeCallbacksAndMessages(null);
    }

    /**
     * Cancelling the Timer ends its thread. Any later schedule call on timer_banner would throw
     * IllegalStateException.
     */
    @Override
    protected void onDestroy(){
        super.onDestroy();
        timer_banner.cancel();
    }

    /**
     * Chooses a Locale from the language code, updates the app resources' configuration in place,
     * and stores the code. Both "es" and any unrecognised code use the device default locale.
     */
    protected void switchLanguage(String language) {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        if (language.equals("en")) { //ingles
            configuration.locale = Locale.ENGLISH;
        } else if (language.equals("fr")) { //francia
            configuration.locale = Locale.FRANCE;
        } else if (language.equals("it")) { //italiano
            configuration.locale = Locale.ITALIAN;
        } else if (language.equals("de")) { //aleman
            configuration.locale = Locale.GERMAN;
        } else if (language.equals("ja")) { //valenciano
            configuration.locale = Locale.JAPAN;
        } else if (language.equals("es")) { //castellano
            configuration.locale = Locale.getDefault();
        } else {
            configuration.locale = Locale.getDefault();
        }

        // Changes the shared Resources configuration. Strings fetched after this call use the new
        // locale; views inflated earlier keep the text they already have.
        resources.updateConfiguration(configuration, displayMetrics);

        // Saves the code that was applied, so the next getString("language", ...) returns it
        // whatever default is passed.
        PreferenceUtil.commitString("language", language);
    }

    /**
     * Builds a three-button dialog for a given link: Web opens it through abrir_Web, Cancelar
     * closes the dialog, and Como llegar asks for directions to a fixed pair of coordinates.
     */
    public void click_item_listview(final String web){
        AlertDialog.Builder builder =new AlertDialog.Builder(Screen_votacion_gala_reinas.this);
        builder.setTitle("Seleccione una opción").setIcon(R.drawable.success).setCancelable(true)

                .setPositiveButton("Web",new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,int which){
                        abrir_Web(web);
                    }
                }).setNeutralButton("Cancelar",new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,int which){
                        dialog.cancel();
                    }
                }).setNegativeButton("Como llegar",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Arguments are passed as lon and then lat. abrir_GoogleMaps puts them
                        // into the destination in the order lat,lon, so the second string here
                        // comes first in the query.
                        abrir_GoogleMaps("0.4692586","40.491507");
                    }
                });
        AlertDialog ventana = builder.create();
        ventana.show();
    }

    /**
     * Exposed to JavaScript as well as called from the options dialog. It builds a maps directions
     * query from the user's location to the given coordinates and opens it with ACTION_VIEW.
     */
    @JavascriptInterface
    public void abrir_GoogleMaps(String lon, String lat) {
        // The destination is written as lat followed by lon, separated by a comma, with no
        // escaping of the two strings.
        String url = "http://maps.google.com/maps?saddr=My+Location&daddr="+lat+","+lon;
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,  Uri.parse(url));
        startActivity(intent);
    }

// ASYNTASK

    private class MyAsyncClass_click_banner_detalles extends AsyncTask<Void, Void, Void>{
        /**
         * Fields filled in doInBackground and read in onPostExecute. The progress dialog is shown
         * in onPreExecute and dismissed in onPostExecute whatever the outcome.
         */
        ProgressDialog pDialog;
        Context context;
        StringBuilder httpresponse_geometry_features;

        String id;
        String nombre_empresa;
        String telefono;
        String web;
        String imagen;
        String lat;
        String lon;
        String descripcion;
        String direccion;
        String categoria;
        String video_name_file;
        String slider_imagenes;
        String correo;
        String error;

        /**
         * The context is used only to build the progress dialog. String resources and the intent
         * use the enclosing activity.
         */
        public MyAsyncClass_click_banner_detalles(Context ctx){context = ctx;}

        /**
         * Shows a cancellable spinner on the UI thread before the request starts.
         */
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... arg0){
            // Requests details for the current id_banner in the idioma layer. Both fields are read
            // at request time, so they reflect the latest banner refresh and the language set in
            // onCreate.
            try{URL url = new URL(Utils.servidor_url + "geojson_click_banner_idioma/?gid=" + id_banner + "&layer=" + idioma);
                httpresponse_geometry_features = Utils.HttpResponse(url);
                String response_final = httpresponse_geometry_features.toString();
                // Removes a u prefix before a single quote when no letter, digit or underscore
                // comes before the u. For example, {u'id': u'3'} becomes {'id': '3'}, while menu'
                // stays as it is.
                String response_ok = response_final.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                try{
                    JSONObject jObject_LINESTRING = new JSONObject(response_ok);
                    // optJSONArray returns null when "features" is missing. The length call then
                    // throws a NullPointerException, which the outer catch records in error.
                    JSONArray jArray_features = jObject_LINESTRING.optJSONArray("features");

                    // Every feature overwrites the same fields, so when there are several features
                    // the values of the last one are what reach the intent.
                    for (int i = 0; i < jArray_features.length(); i++) {
                        JSONObject dataobj = jArray_features.getJSONObject(i);
                        JSONObject propertiesobj = dataobj.getJSONObject("properties");
                        id = propertiesobj.optString("id");
                        categoria = propertiesobj.optString("categoria");
                        String categoria_2 = propertiesobj.optString("categoria_2");
                        // A non-empty second category is appended after a comma and a space. For
                        // example, "A" and "B" give "A, B"; an empty categoria_2 leaves categoria
                        // unchanged.
                        if (!categoria_2.isEmpty()) categoria=categoria+", "+categoria_2;
                        nombre_empresa = propertiesobj.optString("nombre");
                        telefono = propertiesobj.optString("telefono");
                        web = propertiesobj.optString("web");
                        imagen = propertiesobj.optString("imagen");
                        lat = propertiesobj.optString("st_x");
                        lon = propertiesobj.optString("st_y");
                        descripcion = propertiesobj.optString("descripcion");
                        direccion = propertiesobj.optString("direccion");
                        video_name_file = propertiesobj.optString("video");
                        slider_imagenes =propertiesobj.optString("slider_imagenes");
                        correo = propertiesobj.optString("correo");
                    }

                }catch (JSONException e) {
                    error = "Error" + e.toString();
                }
            } catch (Exception e) {error = "Error" + e.toString();}
            // The Void result is unused. Success or failure is passed to onPostExecute only
            // through the error field.
            return null;
        }

        @Override
        protected void onPostExecute(Void result){
            super.onPostExecute(result);
            pDialog.dismiss();
            // Any caught exception shows its text in a toast and stops here, so the details screen
            // opens only after a request and parse that raised no exception.
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }

            // Passes each parsed field as a string extra to the details screen. Fields that were
            // never set, because the features array was empty, are passed as null.
            Intent intent = new Intent(Screen_votacion_gala_reinas.this, Screen_empresa_detalles.class);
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
     * Fetches the next banner as one comma-separated line and stores its id, image and link in the
     * shared fields. onPostExecute then loads the image into the footer.
     */
    private class MyAsyncClass_cambiar_banner extends AsyncTask<Void, Void, Void>{
        Context context; StringBuilder httpresponse_geometry_features;

        public MyAsyncClass_cambiar_banner(Context ctx){context = ctx;}

        @Override
        protected void onPreExecute(){super.onPreExecute();}

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... arg0){
            // No parameters are sent: the server chooses which banner comes next.
            try{URL url = new URL(Utils.servidor_url+"geojson_cambiar_banner");
                httpresponse_geometry_features = Utils.HttpResponse(url);
                // The limit of 3 keeps any commas inside the third field. For example,
                // "12,logo,site,a,b" splits into "12", "logo" and "site,a,b". With fewer than
                // three parts, indexing element 2 throws before any field changes.
                String response_final[] = httpresponse_geometry_features.toString().split(",", 3);
                web_banner = response_final[2];
                id_banner=response_final[0];
                imagen_banner = response_final[1];
                // A name without ".jpg" gets ".png" appended, so "logo" becomes "logo.png" while
                // "x.jpg" is kept as is.
                if(!imagen_banner.contains(".jpg"))
                {
                    imagen_banner=imagen_banner+".png";
                }

            } catch (Exception e) {}
            // Failures are caught silently, so the three fields keep their earlier values and
            // onPostExecute reloads the previous image.
            return null;
        }

        @Override
        protected void onPostExecute(Void result){
            super.onPostExecute(result);
            // Runs on the UI thread. Picasso loads the image asynchronously into the footer view,
            // replacing the old one when it arrives.
            Picasso.get().load("https://banners.example/static/img/banner/"+imagen_banner).into(img_banner_footer_mapa);

        }
    }

    /**
     * Turns a banner tap into a link: it asks the server for the link of the current banner image,
     * then opens it.
     */
    private class MyAsyncClass_click_banner extends AsyncTask<Void, Void, Void>{
        Context context; StringBuilder httpresponse_geometry_features;

        public MyAsyncClass_click_banner(Context ctx){context = ctx;}

        @Override
        protected void onPreExecute(){super.onPreExecute();}

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... arg0){
            // The current image file name is sent as the layer parameter, with gid fixed at 0.
            try{URL url = new URL(Utils.servidor_url+"geojson_empresas_click_banner?gid=0&layer="+imagen_banner);
                httpresponse_geometry_features = Utils.HttpResponse(url);
                // The whole response body becomes the link. If the request throws, web_banner
                // keeps whatever an earlier task last wrote.
                web_banner = httpresponse_geometry_features.toString();

            } catch (Exception e) {}
            return null;
        }

        @Override
        protected void onPostExecute(Void result){
            super.onPostExecute(result);
            // Runs on the UI thread and starts the VIEW intent. An empty web_banner falls back to
            // the portal address inside abrir_Web.
            abrir_Web(web_banner);
        }
    }

    /**
     * Downloads the entry list, parses it into items off the UI thread, then publishes them to the
     * shared list on the UI thread and attaches the adapter.
     */
    private class CargarListView_comparsas extends AsyncTask<Void, Void, ArrayAdapter<String>>{
        ProgressDialog pDialog;
        String error_carga;
        /**
         * Filled only on the background thread. mItemList is touched only in onPostExecute, so the
         * adapter never sees a half-filled list while the download runs.
         */
        List<ListviewItems_votacion_gala_reinas> items = new ArrayList<ListviewItems_votacion_gala_reinas>();
        Context context;
        StringBuilder httpresponse_geometry_features;

        public CargarListView_comparsas(Context ctx){context = ctx;}

        @Override
        protected void onPreExecute(){super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        /**
         * The declared raw ArrayAdapter return type stands in for the class's generic parameter.
         * The value returned is never used for display.
         */
        @Override
        protected ArrayAdapter doInBackground(Void... arg0) {
            try{URL url = new URL(Utils.servidor_url + "geojson_comparsas");
                httpresponse_geometry_features = Utils.HttpResponse(url);
                String response_final = httpresponse_geometry_features.toString();
                // Same u-prefix removal as in the details task, applied before the text is handed
                // to JSONObject.
                String response_ok = response_final.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                try{JSONObject jObject_LINESTRING = new JSONObject(response_ok);
                    JSONArray jArray_features = jObject_LINESTRING.optJSONArray("features");

                    // Items are added in server order. If parsing fails partway through, the items
                    // already added are kept and still shown, together with the error toast.
                    for(int i = 0; i < jArray_features.length(); i++){JSONObject dataobj = jArray_features.getJSONObject(i);

                        JSONObject propertiesobj = dataobj.getJSONObject("properties");

                        String id = propertiesobj.optString("id");
                        String nombre = propertiesobj.optString("nombre");
                        String reina = propertiesobj.optString("reina");
                        String imagen = propertiesobj.optString("imagen");
                        // Each item is built from the properties object's id, nombre, reina,
                        // imagen and posicion_lista_gala values. optString yields an empty string
                        // for a missing key.
                        String posicion_lista = propertiesobj.optString("posicion_lista_gala");

                        ListviewItems_votacion_gala_reinas mListviewItems = new ListviewItems_votacion_gala_reinas(id, nombre,reina, imagen, posicion_lista);
                        items.add(mListviewItems);

                    }
                }catch(JSONException e){error_carga = e.toString();}
            } catch (Exception e) {error_carga = e.toString();}
            // Returns the adapter field only to fit the task's signature; onPostExecute does not
            // read it.
            return listViewAdapter;
        }

        @Override
        protected void onPostExecute(ArrayAdapter<String> result){
            super.onPostExecute(result);

            // Replaces the contents of the list object the adapter was given, so the adapter's
            // backing data changes without creating a new adapter.
            mItemList.clear();
            mItemList.addAll(items);
            // Setting the adapter here, after the list is filled, makes the ListView redraw from
            // the new contents.
            mListView.setAdapter(listViewAdapter);

            pDialog.dismiss();
            // Errors are reported after the dialog closes. The list still shows whatever items
            // were parsed before the error.
            if(error_carga != null){Toast.makeText(context, "Error" + error_carga, Toast.LENGTH_SHORT).show();}
        }
    }

    /**
     * Sends one vote to the server. Its result is not checked, and a confirmation toast is shown
     * after the request finishes whether it succeeded or not.
     */
    private class insertar_votacion extends AsyncTask<Void, Void, Void>{
        Context context; StringBuilder httpresponse_geometry_features;
        /**
         * Field initialisers run in the constructor on the UI thread, so the entry id and rating
         * are copied at the moment Vote is pressed, and later taps do not change this request.
         */
        String comparsa = id_comparsa; String votacion = votacion_usuario;

        public insertar_votacion(Context ctx){context = ctx;}

        @Override
        protected void onPreExecute(){super.onPreExecute();}

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... arg0){
            // The entry id goes in gid and the rating in layer. For example, entry "3" with rating
            // "4" gives gid=3&layer=4 appended to the server base from Utils.
            try{URL url = new URL(Utils.servidor_url+"geojson_votaciones_gala_reinas?gid="+comparsa+"&layer="+votacion);
                httpresponse_geometry_features = Utils.HttpResponse(url);
                // The response body is written into the shared web_banner field, which the banner
                // click path also reads and writes.
                web_banner = httpresponse_geometry_features.toString();

            } catch (Exception e) {}
            return null;
        }

        @Override
        protected void onPostExecute(Void result){
            super.onPostExecute(result);
            // The toast reads the votacion_usuario field when the request finishes, not the copy
            // taken at construction.
            Toast.makeText(Screen_votacion_gala_reinas.this, "Votación de "+votacion_usuario+" estrellas enviada correctamente", Toast.LENGTH_SHORT).show();

        }
    }

}
