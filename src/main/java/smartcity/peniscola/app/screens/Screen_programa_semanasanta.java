/*
 * Shows a day-by-day event programme: a row of day buttons picks the day, and a background task
 * fetches that day's events in the chosen language and turns them into the rows of a list. Every
 * day method follows the same steps: set the day field dia, set the title, highlight its own
 * button, then start MyAsyncClass_detalles_evento, which reads dia when it runs and replaces the
 * shared mItemList and adapter on the main thread. Banner rotation is started in onResume: a
 * TimerTask on the timer thread posts to handler_banner every 8000 ms, and each post starts
 * MyAsyncClass_cambiar_banner to load a new banner image. The field web_banner is shared by the
 * rotation, click-count and banner-click tasks, and the banner click opens whatever link it last
 * received. onPause, the back icon and onBackPressed cancel the current TimerTask and drop queued
 * posts, and onDestroy stops the timer itself.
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
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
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
 * Several AsyncTask inner classes read and write this activity's fields directly. dia, idioma,
 * id_banner and web_banner are read or written on background threads, while mItemList,
 * listViewAdapter and the views are touched only in onPreExecute, onPostExecute or UI callbacks,
 * which run on the main thread.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.N)
public class Screen_programa_semanasanta extends Activity  {

    private static final String TAG = "MainActivity";

    private AdView mAdView;
    /**
     * Replaced on every event fetch: MyAsyncClass_detalles_evento builds one in onPreExecute and
     * another in onPostExecute, and only the second is attached. Every instance built in this
     * class wraps the same mItemList, and the row click handler reads rows through whichever
     * instance this field holds at that moment.
     */
    private ListViewAdapter_programa listViewAdapter;
    private ListView mListView;
    private ImageView img_banner_programa,imgbutton_back;
    /**
     * One button per programme day. Each btn_* method gives its own button the purple drawable and
     * white text and resets the other ten to the default drawable and black text, so only one day
     * is highlighted after each call.
     */
    private Button btn_mar_29,btn_abr_12,btn_abr_13,btn_abr_14,btn_abr_15,btn_abr_16,btn_abr_17,btn_abr_18,btn_abr_19,btn_abr_20,btn_abr_21;
    private TextView txt_title_programa,txt_title_fecha;
    private Random rand;
    private List<String> list_banner_mapa;
    /**
     * Written by three tasks: the third comma part of each banner rotation response, the body of a
     * click-count response, and the body of a banner-click response. Read only by
     * MyAsyncClass_click_empresa_banner.onPostExecute, which opens it, so a banner tap opens the
     * value from whichever of these requests finished last.
     */
    private String web_banner ="https://banner-host.example/peniscola/smartcity_peniscola/";
    /**
     * Replaced by the first comma part of each rotation response.
     * MyAsyncClass_click_banner_detalles sends it as gid to look up the company behind the current
     * banner.
     */
    private String id_banner ="14";
    /**
     * Holds the programme title passed by the launching screen. The same name is also used by an
     * unrelated local Bundle in onCreate.
     */
    private String bundle_txt_title_programa;
    /**
     * Set by the row click handler before the click-count task is created, because that task
     * copies this field in its field initializer.
     */
    private String id_programa;
    private String id_empresa;
    private String seccion_click;
    /**
     * The selected day with slashes turned into underscores, so dd/MM/yyyy becomes dd_MM_yyyy. It
     * is recomputed by the banner-click task and after each event fetch, and sent as the layer
     * parameter of the banner-click request.
     */
    private String img_nombre_banner;

    /**
     * File name appended to the static banner path. Rotation responses replace it, adding .png
     * when the name holds no .jpg.
     */
    private String imagen_banner ="16_02_2019.jpg";
    /**
     * Created with no looper argument while the activity object is built on the main thread, so it
     * is bound to the main looper. The timer thread posts here, so banner tasks are created and
     * executed on the UI thread as AsyncTask expects.
     */
    private final Handler handler_banner=new Handler();
    /**
     * A single Timer and its background thread serve the whole activity. Tasks are scheduled on it
     * in onResume, and the timer is cancelled only in onDestroy.
     */
    private Timer timer = new Timer();
    /**
     * Rebuilt in every onResume, because a cancelled TimerTask cannot be scheduled again. It is
     * null until the first onResume, and the back handlers cancel it, which relies on onResume
     * having run before the user can press anything.
     */
    private TimerTask task_banner;
    /**
     * Shared by every adapter and loader. The loaders refill it on the main thread in
     * onPostExecute, where the ListView reads it.
     */
    private List<ListviewItems_programa> mItemList = new ArrayList<>();

    /**
     * Selected day in dd/MM/yyyy form, sent as the layer parameter of the events request and
     * passed to the detail screen. The fetch task reads it only when doInBackground runs, so it
     * must be set before execute is called.
     */
    private String dia = "29/03/2019";
    /**
     * Built as weekday string, space, day number, space, month string, all from resources, so it
     * follows the locale that switchLanguage applied.
     */
    private String texto_fecha_titulo = "";

    /**
     * Language name sent to the server, as gid for events and as layer for banner details. It
     * stays castellano when the stored code is none of the five mapped codes.
     */
    private String idioma = "castellano";
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_programa_semanasanta);

        // Gives listViewAdapter a value before any fetch runs. This adapter is not attached to the
        // ListView; the first attach happens in MyAsyncClass_detalles_evento.onPostExecute.
        listViewAdapter = new ListViewAdapter_programa( Screen_programa_semanasanta.this, mItemList);
        listViewAdapter.notifyDataSetChanged();

        // PreferenceUtil is initialized before its first read on the next line and before
        // switchLanguage writes through it.
        PreferenceUtil.init(this);
        // Reads the stored language code, with es when none is stored, and applies it to the
        // resources before the title texts below are read, so they come out in that language.
        // switchLanguage also writes the code back.
        switchLanguage(PreferenceUtil.getString("language", "es"));

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Maps the language code to the name the server expects, with ja mapped to valencia. When
        // a code is stored, each getString returns that same code, so at most one of the five
        // checks matches. For example, a stored fr gives frances, and a stored it matches none and
        // leaves castellano.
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

        mListView = (ListView) findViewById(R.id.listview_programa_semanasanta);
        imgbutton_back = (ImageView) findViewById(R.id.imgbutton_back);
        txt_title_fecha = (TextView) findViewById(R.id.txt_title_fecha);
        txt_title_programa = (TextView) findViewById(R.id.txt_title_programa);

        // Provisional date title. Every branch of the date check below calls a btn_* method that
        // overwrites it.
        txt_title_fecha.setText(getResources().getString(R.string.txt_viernes) + " 12 " + getResources().getString(R.string.txt_abril));

        Bundle bundle_txt_title_programa = new Bundle();
        // getExtras must not be null, so the launching intent has to carry extras or this line
        // throws. A missing key only makes the title show the word null before the suffix.
        this.bundle_txt_title_programa = getIntent().getExtras().getString("bundle_txt_title_programa");
        txt_title_programa.setText(this.bundle_txt_title_programa + " 2019");

        img_banner_programa = (ImageView) findViewById (R.id.img_banner_programa);
        img_banner_programa.setClickable(true);

        list_banner_mapa = new ArrayList<>();
        rand =new Random();

        // Shows a fixed banner at once. onResume schedules the rotation with zero delay, so the
        // first rotation fetch soon replaces it.
        Picasso.get()
                .load("https://banner-host.example/static_peniscola/img/banner/16_02_2019.png")
                .into(img_banner_programa);

        // A banner tap fetches a link for the selected day and opens it in the browser when the
        // request returns.
        img_banner_programa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Screen_programa_semanasanta.MyAsyncClass_click_empresa_banner(Screen_programa_semanasanta.this).execute();
            }
        });
        btn_mar_29 = (Button)findViewById(R.id.btn_mar_29);
        btn_abr_12 = (Button)findViewById(R.id.btn_abr_12);
        btn_abr_13 = (Button)findViewById(R.id.btn_abr_13);
        btn_abr_14 = (Button)findViewById(R.id.btn_abr_14);
        btn_abr_15 = (Button)findViewById(R.id.btn_abr_15);
        btn_abr_16 = (Button)findViewById(R.id.btn_abr_16);
        btn_abr_17 = (Button)findViewById(R.id.btn_abr_17);
        btn_abr_18 = (Button)findViewById(R.id.btn_abr_18);
        btn_abr_19 = (Button)findViewById(R.id.btn_abr_19);
        btn_abr_20 = (Button)findViewById(R.id.btn_abr_20);
        btn_abr_21 = (Button)findViewById(R.id.btn_abr_21);

        // Pre-highlights the first day. The btn_* call below sets the same or another highlight
        // again.
        btn_mar_29.setBackgroundResource(R.drawable.round_button_morado);
        btn_mar_29.setTextColor(Color.WHITE);

        Calendar calendar = Calendar.getInstance( TimeZone.getDefault() );
        calendar.getTime();
        int mes =  calendar.get( Calendar.DATE );
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        // Today's date in dd-MM-yyyy form, using the default locale and time zone, so it can be
        // compared with the literal strings below.
        String parsedDate = dateFormat.format(date);

        // Chooses the initial day. If today is one of the programme days, that day opens; any
        // other date, before, after or between them, falls through to the first day. Exactly one
        // btn_* method runs, so exactly one fetch starts on creation.
        if (parsedDate.equals("29-03-2019")) {
            btn_mar_29();
        }
        else if (parsedDate.equals("12-04-2019")) {
            btn_abr_12();
        }
        else if (parsedDate.equals("13-04-2019")) {
            btn_abr_13();
        }
        else if (parsedDate.equals("14-04-2019")) {
            btn_abr_14();
        }
        else if (parsedDate.equals("15-04-2019")) {
            btn_abr_15();
        }
        else if (parsedDate.equals("16-04-2019")) {
            btn_abr_16();
        }
        else if (parsedDate.equals("17-04-2019")) {
            btn_abr_17();
        }
        else if (parsedDate.equals("18-04-2019")) {
            btn_abr_18();
        }
        else if (parsedDate.equals("19-04-2019")) {
            btn_abr_19();
        }
        else if (parsedDate.equals("20-04-2019")) {
            btn_abr_20();
        }
        else if (parsedDate.equals("21-04-2019")) {
            btn_abr_21();
        }
        else {
            btn_mar_29();
        }

        // Each day button calls its btn_* method directly, so tapping the day that is already
        // selected starts a new fetch of the same day.
        btn_mar_29.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_mar_29();
            }
        });
        btn_abr_12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_abr_12();
            }
        });
        btn_abr_13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_abr_13();
            }
        });
        btn_abr_14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_abr_14();
            }
        });
        btn_abr_15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_abr_15();
            }
        });
        btn_abr_16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_abr_16();
            }
        });
        btn_abr_17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_abr_17();
            }
        });
        btn_abr_18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_abr_18();
            }
        });
        btn_abr_19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_abr_19();
            }
        });
        btn_abr_20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_abr_20();
            }
        });
        btn_abr_21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_abr_21();
            }
        });

        // Does the same teardown as onBackPressed. Cancelling the task stops future timer runs,
        // and removing callbacks drops a banner post already queued, so no new rotation fetch
        // starts once finish is called.
        imgbutton_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                task_banner.cancel();
                handler_banner.removeCallbacksAndMessages(null);
                finish();
            }
        });
        // A row tap does two things at once: it records a click for the event in the background
        // and opens the detail screen with the row's fields.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,final int position, long id) {
                // Rows are read through listViewAdapter at the tapped position. Its list is
                // mItemList, which is changed only on the main thread, so the position matches
                // what the ListView shows. id_programa is set first because the click task built
                // below copies it.
                id_programa = ((ListviewItems_programa) listViewAdapter.getItem(position)).getId();
                String titulo = ((ListviewItems_programa) listViewAdapter.getItem(position)).getTitulo();
                String hora = ((ListviewItems_programa) listViewAdapter.getItem(position)).getHora();
                String lugar = ((ListviewItems_programa) listViewAdapter.getItem(position)).getLugar();
                String descripcion = ((ListviewItems_programa) listViewAdapter.getItem(position)).getDescripcion();
                String patrocina = ((ListviewItems_programa) listViewAdapter.getItem(position)).getPatrocina();
                String organiza = ((ListviewItems_programa) listViewAdapter.getItem(position)).getOrganiza();
                String colabora = ((ListviewItems_programa) listViewAdapter.getItem(position)).getColabora();
                String lat = ((ListviewItems_programa) listViewAdapter.getItem(position)).getLat();
                String lon = ((ListviewItems_programa) listViewAdapter.getItem(position)).getLon();

                // The click-count task runs alongside the detail screen. Its only lasting effect
                // is to replace web_banner with the response body.
                new Screen_programa_semanasanta.MyAsyncClass_click_programa_detalles(Screen_programa_semanasanta.this).execute();

                Intent in = new Intent( Screen_programa_semanasanta.this, Screen_programa_detalles_evento_semanasanta.class);
                in.putExtra("id_programa",   id_programa);
                in.putExtra("titulo",   titulo);
                in.putExtra("hora",   hora);
                // Passes the selected day, dia, rather than the row's own dia value, which the
                // loaders stored in the item as its second constructor argument.
                in.putExtra("dia",dia);
                in.putExtra("lugar",   lugar);
                in.putExtra("descripcion",   descripcion);
                in.putExtra("patrocina",   patrocina);
                in.putExtra("organiza",   organiza);
                in.putExtra("colabora",   colabora);
                in.putExtra("lat",   lat);
                in.putExtra("lon",   lon);
                startActivity(in);
            }
        });
    }
    /**
     * Selects the first programme day. Like every btn_* method, it sets dia and the title,
     * highlights its own button, resets the other ten buttons, and finally starts the event fetch.
     * The fetch must come last because the task reads dia only when it runs.
     */
    public void btn_mar_29(){
        dia = "29/03/2019";
        // The weekday and month come from resources, so the title follows the locale applied by
        // switchLanguage.
        texto_fecha_titulo = getResources().getString(R.string.txt_viernes) + " 29 " + getResources().getString(R.string.txt_marzo);
        txt_title_fecha.setText(texto_fecha_titulo);

        btn_mar_29.setBackgroundResource(R.drawable.round_button_morado);
        btn_mar_29.setTextColor(Color.WHITE);
        btn_abr_12.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_13.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_14.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_15.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_16.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_17.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_18.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_19.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_20.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_21.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_12.setTextColor(Color.BLACK);
        btn_abr_13.setTextColor(Color.BLACK);
        btn_abr_14.setTextColor(Color.BLACK);
        btn_abr_15.setTextColor(Color.BLACK);
        btn_abr_16.setTextColor(Color.BLACK);
        btn_abr_17.setTextColor(Color.BLACK);
        btn_abr_18.setTextColor(Color.BLACK);
        btn_abr_19.setTextColor(Color.BLACK);
        btn_abr_20.setTextColor(Color.BLACK);
        btn_abr_21.setTextColor(Color.BLACK);
        // Starts a new fetch on every call. The task's onPostExecute replaces mItemList and the
        // adapter, so the list then shows this day's rows.
        new MyAsyncClass_detalles_evento(Screen_programa_semanasanta.this).execute();
    }
    /**
     * Same steps as btn_mar_29, with the txt_viernes weekday and its own button highlighted.
     */
    public void btn_abr_12(){
        dia = "12/04/2019";
        texto_fecha_titulo = getResources().getString(R.string.txt_viernes) + " 12 " + getResources().getString(R.string.txt_abril);
        txt_title_fecha.setText(texto_fecha_titulo);

        btn_mar_29.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_12.setBackgroundResource(R.drawable.round_button_morado);
        btn_abr_12.setTextColor(Color.WHITE);
        btn_abr_13.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_14.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_15.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_16.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_17.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_18.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_19.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_20.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_21.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_mar_29.setTextColor(Color.BLACK);
        btn_abr_13.setTextColor(Color.BLACK);
        btn_abr_14.setTextColor(Color.BLACK);
        btn_abr_15.setTextColor(Color.BLACK);
        btn_abr_16.setTextColor(Color.BLACK);
        btn_abr_17.setTextColor(Color.BLACK);
        btn_abr_18.setTextColor(Color.BLACK);
        btn_abr_19.setTextColor(Color.BLACK);
        btn_abr_20.setTextColor(Color.BLACK);
        btn_abr_21.setTextColor(Color.BLACK);
        // Started only after dia and the highlight are set, so the request asks for this day.
        new MyAsyncClass_detalles_evento(Screen_programa_semanasanta.this).execute();
    }
    /**
     * Same steps as btn_mar_29, with the txt_sabado weekday and its own button highlighted.
     */
    public void btn_abr_13(){
        dia = "13/04/2019";
        texto_fecha_titulo = getResources().getString(R.string.txt_sabado) + " 13 " + getResources().getString(R.string.txt_abril);
        txt_title_fecha.setText(texto_fecha_titulo);

        btn_mar_29.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_12.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_13.setBackgroundResource(R.drawable.round_button_morado);
        btn_abr_13.setTextColor(Color.WHITE);
        btn_abr_14.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_15.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_16.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_17.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_18.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_19.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_20.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_21.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_mar_29.setTextColor(Color.BLACK);
        btn_abr_12.setTextColor(Color.BLACK);
        btn_abr_14.setTextColor(Color.BLACK);
        btn_abr_15.setTextColor(Color.BLACK);
        btn_abr_16.setTextColor(Color.BLACK);
        btn_abr_17.setTextColor(Color.BLACK);
        btn_abr_18.setTextColor(Color.BLACK);
        btn_abr_19.setTextColor(Color.BLACK);
        btn_abr_20.setTextColor(Color.BLACK);
        btn_abr_21.setTextColor(Color.BLACK);
        new MyAsyncClass_detalles_evento(Screen_programa_semanasanta.this).execute();
    }
    /**
     * Same steps as btn_mar_29, with the txt_domingo weekday and its own button highlighted.
     */
    public void btn_abr_14(){
        dia = "14/04/2019";
        texto_fecha_titulo = getResources().getString(R.string.txt_domingo) + " 14 " + getResources().getString(R.string.txt_abril);
        txt_title_fecha.setText(texto_fecha_titulo);

        btn_mar_29.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_12.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_13.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_14.setBackgroundResource(R.drawable.round_button_morado);
        btn_abr_14.setTextColor(Color.WHITE);
        btn_abr_15.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_16.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_17.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_18.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_19.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_20.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_21.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_mar_29.setTextColor(Color.BLACK);
        btn_abr_12.setTextColor(Color.BLACK);
        btn_abr_13.setTextColor(Color.BLACK);
        btn_abr_15.setTextColor(Color.BLACK);
        btn_abr_16.setTextColor(Color.BLACK);
        btn_abr_17.setTextColor(Color.BLACK);
        btn_abr_18.setTextColor(Color.BLACK);
        btn_abr_19.setTextColor(Color.BLACK);
        btn_abr_20.setTextColor(Color.BLACK);
        btn_abr_21.setTextColor(Color.BLACK);
        new MyAsyncClass_detalles_evento(Screen_programa_semanasanta.this).execute();
    }
    /**
     * Same steps as btn_mar_29, with the txt_lunes weekday and its own button highlighted.
     */
    public void btn_abr_15(){
        dia = "15/04/2019";
        texto_fecha_titulo = getResources().getString(R.string.txt_lunes) + " 15 " + getResources().getString(R.string.txt_abril);
        txt_title_fecha.setText(texto_fecha_titulo);

        btn_mar_29.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_12.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_13.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_14.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_15.setBackgroundResource(R.drawable.round_button_morado);
        btn_abr_15.setTextColor(Color.WHITE);
        btn_abr_16.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_17.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_18.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_19.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_20.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_21.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_mar_29.setTextColor(Color.BLACK);
        btn_abr_12.setTextColor(Color.BLACK);
        btn_abr_13.setTextColor(Color.BLACK);
        btn_abr_14.setTextColor(Color.BLACK);
        btn_abr_16.setTextColor(Color.BLACK);
        btn_abr_17.setTextColor(Color.BLACK);
        btn_abr_18.setTextColor(Color.BLACK);
        btn_abr_19.setTextColor(Color.BLACK);
        btn_abr_20.setTextColor(Color.BLACK);
        btn_abr_21.setTextColor(Color.BLACK);
        new MyAsyncClass_detalles_evento(Screen_programa_semanasanta.this).execute();
    }
    /**
     * Same steps as btn_mar_29, with the txt_martes weekday and its own button highlighted.
     */
    public void btn_abr_16(){
        dia = "16/04/2019";
        texto_fecha_titulo = getResources().getString(R.string.txt_martes) + " 16 " + getResources().getString(R.string.txt_abril);
        txt_title_fecha.setText(texto_fecha_titulo);

        btn_mar_29.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_12.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_13.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_14.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_15.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_16.setBackgroundResource(R.drawable.round_button_morado);
        btn_abr_16.setTextColor(Color.WHITE);
        btn_abr_17.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_18.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_19.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_20.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_21.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_mar_29.setTextColor(Color.BLACK);
        btn_abr_12.setTextColor(Color.BLACK);
        btn_abr_13.setTextColor(Color.BLACK);
        btn_abr_14.setTextColor(Color.BLACK);
        btn_abr_15.setTextColor(Color.BLACK);
        btn_abr_17.setTextColor(Color.BLACK);
        btn_abr_18.setTextColor(Color.BLACK);
        btn_abr_19.setTextColor(Color.BLACK);
        btn_abr_20.setTextColor(Color.BLACK);
        btn_abr_21.setTextColor(Color.BLACK);
        new MyAsyncClass_detalles_evento(Screen_programa_semanasanta.this).execute();
    }
    /**
     * Same steps as btn_mar_29, with the txt_miercoles weekday and its own button highlighted.
     */
    public void btn_abr_17(){
        dia = "17/04/2019";
        texto_fecha_titulo = getResources().getString(R.string.txt_miercoles) + " 17 " + getResources().getString(R.string.txt_abril);
        txt_title_fecha.setText(texto_fecha_titulo);

        btn_mar_29.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_12.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_13.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_14.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_15.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_16.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_17.setBackgroundResource(R.drawable.round_button_morado);
        btn_abr_17.setTextColor(Color.WHITE);
        btn_abr_18.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_19.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_20.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_21.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_mar_29.setTextColor(Color.BLACK);
        btn_abr_12.setTextColor(Color.BLACK);
        btn_abr_13.setTextColor(Color.BLACK);
        btn_abr_14.setTextColor(Color.BLACK);
        btn_abr_15.setTextColor(Color.BLACK);
        btn_abr_16.setTextColor(Color.BLACK);
        btn_abr_18.setTextColor(Color.BLACK);
        btn_abr_19.setTextColor(Color.BLACK);
        btn_abr_20.setTextColor(Color.BLACK);
        btn_abr_21.setTextColor(Color.BLACK);
        new MyAsyncClass_detalles_evento(Screen_programa_semanasanta.this).execute();
    }
    /**
     * Same steps as btn_mar_29, with the txt_jueves weekday and its own button highlighted.
     */
    public void btn_abr_18(){
        dia = "18/04/2019";
        texto_fecha_titulo = getResources().getString(R.string.txt_jueves) + " 18 " + getResources().getString(R.string.txt_abril);
        txt_title_fecha.setText(texto_fecha_titulo);

        btn_mar_29.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_12.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_13.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_14.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_15.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_16.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_17.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_18.setBackgroundResource(R.drawable.round_button_morado);
        btn_abr_18.setTextColor(Color.WHITE);
        btn_abr_19.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_20.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_21.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_mar_29.setTextColor(Color.BLACK);
        btn_abr_12.setTextColor(Color.BLACK);
        btn_abr_13.setTextColor(Color.BLACK);
        btn_abr_14.setTextColor(Color.BLACK);
        btn_abr_15.setTextColor(Color.BLACK);
        btn_abr_16.setTextColor(Color.BLACK);
        btn_abr_17.setTextColor(Color.BLACK);
        btn_abr_19.setTextColor(Color.BLACK);
        btn_abr_20.setTextColor(Color.BLACK);
        btn_abr_21.setTextColor(Color.BLACK);
        new MyAsyncClass_detalles_evento(Screen_programa_semanasanta.this).execute();
    }
    /**
     * Same steps as btn_mar_29, with the txt_viernes weekday and its own button highlighted.
     */
    public void btn_abr_19(){
        dia = "19/04/2019";
        texto_fecha_titulo = getResources().getString(R.string.txt_viernes) + " 19 " + getResources().getString(R.string.txt_abril);
        txt_title_fecha.setText(texto_fecha_titulo);

        btn_mar_29.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_12.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_13.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_14.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_15.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_16.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_17.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_18.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_19.setBackgroundResource(R.drawable.round_button_morado);
        btn_abr_19.setTextColor(Color.WHITE);
        btn_abr_20.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_21.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_mar_29.setTextColor(Color.BLACK);
        btn_abr_12.setTextColor(Color.BLACK);
        btn_abr_13.setTextColor(Color.BLACK);
        btn_abr_14.setTextColor(Color.BLACK);
        btn_abr_15.setTextColor(Color.BLACK);
        btn_abr_16.setTextColor(Color.BLACK);
        btn_abr_17.setTextColor(Color.BLACK);
        btn_abr_18.setTextColor(Color.BLACK);
        btn_abr_20.setTextColor(Color.BLACK);
        btn_abr_21.setTextColor(Color.BLACK);
        new MyAsyncClass_detalles_evento(Screen_programa_semanasanta.this).execute();
    }
    /**
     * Same steps as btn_mar_29, with the txt_sabado weekday and its own button highlighted.
     */
    public void btn_abr_20(){
        dia = "20/04/2019";
        texto_fecha_titulo = getResources().getString(R.string.txt_sabado) + " 20 " + getResources().getString(R.string.txt_abril);
        txt_title_fecha.setText(texto_fecha_titulo);

        btn_mar_29.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_12.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_13.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_14.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_15.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_16.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_17.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_18.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_19.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_20.setBackgroundResource(R.drawable.round_button_morado);
        btn_abr_20.setTextColor(Color.WHITE);
        btn_abr_21.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_mar_29.setTextColor(Color.BLACK);
        btn_abr_12.setTextColor(Color.BLACK);
        btn_abr_13.setTextColor(Color.BLACK);
        btn_abr_14.setTextColor(Color.BLACK);
        btn_abr_15.setTextColor(Color.BLACK);
        btn_abr_16.setTextColor(Color.BLACK);
        btn_abr_17.setTextColor(Color.BLACK);
        btn_abr_18.setTextColor(Color.BLACK);
        btn_abr_19.setTextColor(Color.BLACK);
        btn_abr_21.setTextColor(Color.BLACK);
        new MyAsyncClass_detalles_evento(Screen_programa_semanasanta.this).execute();
    }
    /**
     * Same steps as btn_mar_29, with the txt_domingo weekday and its own button highlighted.
     */
    public void btn_abr_21(){
        dia = "21/04/2019";
        texto_fecha_titulo = getResources().getString(R.string.txt_domingo) + " 21 " + getResources().getString(R.string.txt_abril);
        txt_title_fecha.setText(texto_fecha_titulo);

        btn_mar_29.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_12.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_13.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_14.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_15.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_16.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_17.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_18.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_19.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_20.setBackgroundResource(R.drawable.round_button_semanasanta);
        btn_abr_21.setBackgroundResource(R.drawable.round_button_morado);
        btn_abr_21.setTextColor(Color.WHITE);
        btn_mar_29.setTextColor(Color.BLACK);
        btn_abr_12.setTextColor(Color.BLACK);
        btn_abr_13.setTextColor(Color.BLACK);
        btn_abr_14.setTextColor(Color.BLACK);
        btn_abr_15.setTextColor(Color.BLACK);
        btn_abr_16.setTextColor(Color.BLACK);
        btn_abr_17.setTextColor(Color.BLACK);
        btn_abr_18.setTextColor(Color.BLACK);
        btn_abr_19.setTextColor(Color.BLACK);
        btn_abr_20.setTextColor(Color.BLACK);
        new MyAsyncClass_detalles_evento(Screen_programa_semanasanta.this).execute();
    }
    /**
     * Called from the Runnable that the timer task posts to handler_banner, so the rotation task
     * is created and executed on the main thread.
     */
    public void cambiar_imagen_banner(){
        new MyAsyncClass_cambiar_banner(Screen_programa_semanasanta.this).execute();
    }
    /**
     * Starts a fetch and at once attaches a new adapter over the current mItemList, so the old
     * rows stay visible until the fetch's onPostExecute swaps in new items and yet another
     * adapter.
     */
    public void cargar_programa(){
        new MyAsyncClass_detalles_evento(Screen_programa_semanasanta.this).execute();
        listViewAdapter = new ListViewAdapter_programa(Screen_programa_semanasanta.this, mItemList);
        mListView.setAdapter(listViewAdapter);
        listViewAdapter.notifyDataSetChanged();
    }
    /**
     * Offers three choices for a link: open the given web address, cancel, or get directions. The
     * directions button always uses the fixed coordinate pair below rather than anything from the
     * row.
     */
    public void click_item_listview(final String web){
        AlertDialog.Builder builder = new AlertDialog.Builder(Screen_programa_semanasanta.this);

        builder.setTitle("Seleccione una opción")
                .setIcon(R.drawable.success)
                .setCancelable(true)
                .setPositiveButton("Web", new DialogInterface.OnClickListener() 		{
                    public void onClick(DialogInterface dialog,int id){
                        abrir_Web(web);
                    }
                })
                .setNeutralButton("Cancelar", new DialogInterface.OnClickListener() 		{
                    public void onClick(DialogInterface dialog,int id){
                        dialog.cancel();
                    }
                })
                .setNegativeButton("Como llegar",new DialogInterface.OnClickListener() 		{
                    public void onClick(DialogInterface dialog,int id){
                        // Arguments are given longitude first and latitude second, matching the
                        // parameter order of abrir_GoogleMaps.
                        abrir_GoogleMaps("0.4692586","40.491507");
                    }
                });
        AlertDialog alert = builder.create();

        alert.show();
    }
    @JavascriptInterface
    public void abrir_GoogleMaps(String lon, String lat) {
        // The destination is written as lat,lon, so it uses the second parameter before the first,
        // the reverse of the call order.
        String uri = "http://maps.google.com/maps?saddr=My+Location&daddr="+lat+","+lon;
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
        startActivity(intent);
    }
    @JavascriptInterface
    public void abrir_Web(String url) {
        // Null or an empty string is replaced.
        if (url == null || url.isEmpty()){
            url = "http://holyweek-site.example/ss/";
        }
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Maps a short code to a Locale. es and any unrecognised code both fall to the device default;
     * for example, it gives Locale.ITALIAN, while xx gives the default.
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
        } else if (language.equals("ja")) {
            configuration.locale = Locale.JAPAN;
        }else if(language.equals("es")){
            configuration.locale = Locale.getDefault();
        }else {
            configuration.locale = Locale.getDefault();
        }
        // Changes the resource configuration in place, so getString calls made after this line in
        // onCreate resolve against the new locale.
        resources.updateConfiguration(configuration, displayMetrics);

        // Stores the code as given, even an unrecognised one, so the next read returns it
        // unchanged.
        PreferenceUtil.commitString("language", language);
    }
    @Override
    public void onBackPressed() {
        task_banner.cancel();
        handler_banner.removeCallbacksAndMessages(null);
        finish();
    }
    @Override
    public void onResume() {
        // A new task is needed on each resume because onPause cancels the previous one.
        super.onResume();
        //Cambiador imagen banner
        task_banner = new TimerTask() {
            @Override
            public void run() {
                // run executes on the timer's background thread, which must not touch views, so
                // the work is posted to the main-thread handler.
                handler_banner.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            cambiar_imagen_banner();
                        } catch (Exception e) {
                            // An exception while starting the rotation is only logged, so the
                            // timer keeps posting on later ticks.
                            Log.e("error", e.getMessage());
                        }
                    }
                });
            }
        };
        // First run at once, then every 8000 ms, that is every eight seconds, until the task is
        // cancelled.
        timer.schedule(task_banner, 0, 8000);
    }
    @Override
    public void onPause(){

        // Cancelling the task and dropping queued posts means no banner fetch starts while the
        // activity is paused. The next onResume schedules a fresh task on the same timer.
        super.onPause();
        task_banner.cancel();
        handler_banner.removeCallbacksAndMessages(null);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the timer thread. After this the timer accepts no new tasks, which is fine because
        // onResume does not run again for a destroyed activity.
        timer.cancel();
    }
    /**
     * Looks up the company behind the current banner in the selected language and opens the
     * company detail screen with thirteen string extras taken from that response.
     */
    private class MyAsyncClass_click_banner_detalles extends AsyncTask<Void, Void, Void> {
        ProgressDialog pDialog;
        Context context;
        StringBuilder httpresponse_geometry_features;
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
            // A cancelable dialog. Cancelling it only dismisses the dialog; the request keeps
            // running and onPostExecute still runs.
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // gid is the id from the most recent banner rotation and layer is the language
                // name, so the details follow the banner currently shown.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_click_banner_idioma/?gid="+id_banner+"&layer="+idioma));
                // Each u' that does not follow a letter, digit or underscore is rewritten as a
                // plain quote, so u'abc' becomes 'abc', while text such as tu' inside a value
                // keeps its u.
                String respuesta = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                try {
                    JSONObject json_response_p = new JSONObject(respuesta);
                    JSONArray jsonArray = json_response_p.optJSONArray("features");
                    // Every feature overwrites the same fields, so only the last feature reaches
                    // the detail screen. With no features, all fields stay null and the screen
                    // opens with null extras. A missing "features" array throws inside the loop
                    // and is recorded by the outer catch, and onPostExecute shows the error.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object1 = jsonArray.getJSONObject(i).getJSONObject("properties");
                        id = object1.optString("id");
                        categoria = object1.optString("categoria");
                        String categoria_2 = object1.optString("categoria_2");
                        // org.json's optString returns "" for a missing key. An absent categoria_2
                        // therefore yields just "A", with no trailing separator.
                        if (!categoria_2.isEmpty()) categoria = categoria + ", " + categoria_2;
                        nombre_empresa = object1.optString("nombre");
                        telefono = object1.optString("telefono");
                        web = object1.optString("web");
                        imagen = object1.optString("imagen");
                        // st_x is passed on as lat and st_y as lon, the same mapping the event
                        // loaders use for rows.
                        lat = object1.optString("st_x");
                        lon = object1.optString("st_y");
                        descripcion = object1.optString("descripcion");
                        direccion = object1.optString("direccion");
                        video_name_file = object1.optString("video");
                        slider_imagenes = object1.optString("slider_imagenes");
                        correo = object1.optString("correo");
                    }
                } catch (JSONException e) {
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
            // The detail screen opens only when the lookup did not fail.
            pDialog.dismiss();
            if (error != null) {
                Toast.makeText( getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent in = new Intent( Screen_programa_semanasanta.this, Screen_empresa_detalles.class);
            in.putExtra("id_empresa",   id);
            in.putExtra("categoria",   categoria);
            in.putExtra("nombre_empresa",   nombre_empresa);
            in.putExtra("telefono",   telefono);
            in.putExtra("web",   web);
            in.putExtra("imagen",   imagen);
            in.putExtra("lat",   lat);
            in.putExtra("lon",   lon);
            in.putExtra("descripcion",   descripcion);
            in.putExtra("direccion",   direccion);
            in.putExtra("video_name_file",   video_name_file);
            in.putExtra("slider_imagenes",   slider_imagenes);
            in.putExtra("correo",   correo);
            startActivity(in);
        }
    }
    /**
     * Fetches the same events request as MyAsyncClass_detalles_evento but keeps the existing
     * adapter. Its result type carries only the current listViewAdapter, and onPostExecute ignores
     * that value.
     */
    private class CargarListView extends AsyncTask<Void, Void, ArrayAdapter<String> > {
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
        Context context;
        String error;
        List<ListviewItems_programa> items = new ArrayList<>();

        public CargarListView(Context context) {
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
        protected ArrayAdapter doInBackground(Void... params) {
            // The list is replaced in onPostExecute, so a failed request leaves the list empty.
            try {
                // Same endpoint and parameters as the event task: layer is the day and gid is the
                // language name.
                httpresponse_geometry_features = Utils.HttpResponse( new URL(Utils.servidor_url + "geojson_programa_semanasanta_idioma/?layer="+dia+"&gid="+idioma));
                String respuesta = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                try {
                    JSONObject json_response_p = new JSONObject(respuesta);
                    JSONArray jsonArray = json_response_p.optJSONArray("features");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object1 = ((JSONObject) jsonArray.getJSONObject(i)).getJSONObject("properties");
                        String id = object1.optString("id");
                        String update_date = object1.optString("dia");
                        String titulo = object1.optString("titulo");
                        String hora = object1.optString("horario");
                        String lugar = object1.optString("lugar");
                        String descripcion = object1.optString("descripcion");
                        // Turns the two characters backslash and n in the text into real line
                        // breaks, so a description sent as first\nsecond shows as two lines.
                        descripcion = descripcion.replace("\\n", System.getProperty("line.separator")); //returns the OS dependent line separator.
                        String patrocina = object1.optString("patrocina");
                        String organiza = object1.optString("organiza");
                        String colabora = object1.optString("colabora");
                        String lat = object1.optString("st_x");
                        String lon = object1.optString("st_y");

                        // The constructor takes the fields in this order: id, dia, patrocina,
                        // organiza, colabora, titulo, horario, lugar, descripcion, st_x, st_y,
                        // then an empty string. A change here must keep that order.
                        ListviewItems_programa item = new ListviewItems_programa(id, update_date, patrocina, organiza, colabora, titulo, hora,lugar, descripcion, lat, lon, "");
                        items.add(item);
                    }

                } catch (JSONException e) {
                    error = "Error" + e.toString();
                }
                // The same adapter is returned whether parsing worked or not. Errors reach the
                // user only through the error field.
                return listViewAdapter;
            } catch (Exception e) {
                error = "Error" + e.toString();
                return listViewAdapter;
            }
        }

        @Override
        protected void onPostExecute(ArrayAdapter<String> mAdapter) {
            super.onPostExecute(mAdapter);
            // Clearing and refilling the shared list on the main thread keeps it in step with what
            // the ListView reads.
            mItemList.clear();
            mItemList.addAll(items);
            mListView.setAdapter(listViewAdapter);
             pDialog.dismiss();
            if (error != null) {
                Toast.makeText( getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }

        }
    }
    /**
     * Records one click for the selected event and shows a dialog while the request runs.
     */
    private class MyAsyncClass_click_programa_detalles extends AsyncTask<Void, Void, Void> {
        ProgressDialog pDialog;
        Context context;
        StringBuilder httpresponse_geometry_features;
        /**
         * The field initializer runs when the task is constructed on the main thread, so a later
         * row tap that changes id_programa does not change this request.
         */
        String id_click = id_programa;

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

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // This request counts a click on the selected event, using id_programa as copied
                // when the task was created. The response body replaces web_banner, the same field
                // the banner click later opens.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "insertar_clicks/?gid="+id_click+"&layer=programa_semanasanta&namegps=programa"));
                web_banner = httpresponse_geometry_features.toString();
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // Only the dialog is closed; no view changes here.
            pDialog.dismiss();
        }
    }
    /**
     * Asks the server for a link for the selected day and opens the result, or the last web_banner
     * value, once the request returns.
     */
    private class MyAsyncClass_click_empresa_banner extends AsyncTask<Void, Void, Void> {
        ProgressDialog pDialog;
        Context context;
        StringBuilder httpresponse_geometry_features;

        public MyAsyncClass_click_empresa_banner(Context context) {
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
        protected Void doInBackground(Void... voids) {
            // Runs on the background thread and reads dia at that moment, so a day picked just
            // before the tap decides the layer. For example, dd/MM/yyyy becomes dd_MM_yyyy.
            img_nombre_banner = dia.replace("/","_");
            try {
                // gid is id_empresa and layer is the day with underscores.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_empresas_click_banner?gid="+ id_empresa+"&layer="+img_nombre_banner));
                // The whole response body becomes the link opened in onPostExecute.
                web_banner = httpresponse_geometry_features.toString();
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            pDialog.dismiss();
            // If the request failed, web_banner keeps its last value, which may come from the
            // banner rotation or an earlier click count. abrir_Web replaces null or an empty
            // string with its fixed site.
            abrir_Web(web_banner);
        }
    }
    /**
     * Downloads one image from the first URL argument and puts it into the ImageView given to the
     * constructor.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                java.net.URL url = new java.net.URL(urldisplay);
                // decodeStream returns null for data it cannot decode, and a failed download also
                // leaves null.
                mIcon11 = BitmapFactory.decodeStream(url.openStream());
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {
            // A null bitmap clears the image, so a failed download leaves the view blank rather
            // than keeping the old picture.
            bmImage.setImageBitmap(result);
        }
    }
    /**
     * The task every day selection uses: it shows a dialog, fetches the events for dia in the
     * current language, and on the main thread replaces the shared list and attaches a new
     * adapter.
     */
    private class MyAsyncClass_detalles_evento extends AsyncTask<Void, Void, Void>
    {
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        Context context;
        String error;
        List<ListviewItems_programa> items = new ArrayList<>();

        public MyAsyncClass_detalles_evento(Context context) {
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Builds a new adapter over the same list but does not attach it. Until onPostExecute
            // runs, the ListView keeps its previous adapter, and row clicks read through this one,
            // which wraps the same mItemList.
            listViewAdapter = new ListViewAdapter_programa( Screen_programa_semanasanta.this, mItemList);
            listViewAdapter.notifyDataSetChanged();
            // Each fetch shows its own cancelable dialog. Cancelling it does not stop the request
            // or the later list update.
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void[] params) {
            // Each fetch collects its own items, and onPostExecute replaces the shared list with
            // them. A failed request, or a response without a "features" array, leaves it empty.
            // Since optJSONArray returns null, the loop throws and the outer catch records it, so
            // the list then shows no rows.
            try {
                // Builds the request from dia and idioma as they are when this line runs on the
                // background thread.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_programa_semanasanta_idioma/?layer="+ dia+"&gid="+ idioma));
                String respuesta = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                try {
                    JSONObject json_response_p = new JSONObject(respuesta);
                    JSONArray jsonArray = json_response_p.optJSONArray("features");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object1 = ((JSONObject) jsonArray.getJSONObject(i)).getJSONObject("properties");

                        String id = object1.optString("id");
                        String update_date = object1.optString("dia");
                        String titulo = object1.optString("titulo");
                        String hora = object1.optString("horario");
                        String lugar = object1.optString("lugar");
                        String descripcion = object1.optString("descripcion");
                        // The two characters backslash and n become a line separator, so the
                        // description shows several lines.
                        descripcion = descripcion.replace("\\n", System.getProperty("line.separator")); //returns the OS dependent line separator.
                        String patrocina = object1.optString("patrocina");
                        String organiza = object1.optString("organiza");
                        String colabora = object1.optString("colabora");
                        String lat = object1.optString("st_x");
                        String lon = object1.optString("st_y");

                        // Same field order as the other loader, with the empty string last.
                        ListviewItems_programa item = new ListviewItems_programa(id, update_date, patrocina, organiza, colabora, titulo, hora,lugar, descripcion, lat, lon, "");
                        items.add(item);
                    }
                } catch (JSONException e) {
                    error = "Error" + e.toString();
                }
                // Both paths return null. A failure shows up as an empty or partial list and an
                // error message.
                return null;
            } catch (Exception e) {
                error = "Error" + e.toString();
                return null;
            }
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is closed before the toast and the list update, so an error message
            // appears over the new, possibly empty list.
            pDialog.dismiss();
            if (error != null) {
                Toast.makeText( getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }
            // mItemList is refilled and a fresh adapter over it is attached here on the main
            // thread. The item click handler reads rows through this field.
            mItemList.clear();
            mItemList.addAll(items);
            // A new adapter is built and attached even though the list object stays the same, so
            // the ListView redraws from the first row.
            listViewAdapter = new ListViewAdapter_programa( Screen_programa_semanasanta.this, mItemList);
            mListView.setAdapter(listViewAdapter);
            // Recomputed from the dia held when this runs on the main thread, which is the current
            // selection.
            img_nombre_banner = dia.replace("/", "_");
        }
    }
    /**
     * Called from each timer tick through the main-thread handler. It shows no dialog because it
     * runs every few seconds in the background of the screen.
     */
    private class MyAsyncClass_cambiar_banner extends AsyncTask<Void, Void, Void>
    {
        Context context;

        StringBuilder httpresponse_geometry_features;

        public MyAsyncClass_cambiar_banner(Context context) {
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void[] params) {
            try
            {
                // The body is expected to be id, image name and link, separated by commas.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_cambiar_banner"));
                // The limit of 3 keeps any further commas inside the third part, so "7,b.jpg,x,y"
                // gives id "7", image "b.jpg" and web "x,y". With only two parts, the missing
                // third index throws before any field is set, and the suffix step below is
                // skipped. Any failure is swallowed, and the post step reloads whatever name
                // imagen_banner then holds.
                String[] banner_id_img = httpresponse_geometry_features.toString().split(",", 3);
                // Fields are set in this order, so when a response has three parts all of them
                // change together.
                web_banner = banner_id_img[2];
                id_banner = banner_id_img[0];
                imagen_banner = banner_id_img[1];
                // Any name that does not contain .jpg gets .png added. For example, b becomes
                // b.png, while a.jpg stays as it is.
                if(!imagen_banner.contains(".jpg")){
                    imagen_banner += ".png";
                }
            }
            catch (Exception e)
            {
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Runs on the main thread after every tick, even when the request failed, so it
            // reloads the current imagen_banner, which may be unchanged. Picasso fetches the image
            // off the main thread and fills the banner view.
            Picasso.get()
                    .load("https://banner-host.example/static_peniscola/img/banner/"+imagen_banner)
                    .into(img_banner_programa);
        }
    }
    /**
     * Sends a click count for a programme menu section, with gid taken from seccion_click. No
     * dialog is shown.
     */
    private class MyAsyncClass_click_menu_seccion extends AsyncTask<Void, Void, Void>
    {
        ProgressDialog pDialog;
        Context context;

        StringBuilder httpresponse_geometry_features;

        public MyAsyncClass_click_menu_seccion(Context context) {
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void[] params) {
            try
            {
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "insertar_clicks/?gid="+seccion_click+"&layer=seccion_menu_programa_semanasanta&namegps=menu"));
                // The response is read into a local and not kept, so nothing on screen or in any
                // field changes.
                String escribir = httpresponse_geometry_features.toString();
           }
            catch (Exception e)
            {
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }
    }
}
