/*
 * Shows a festival programme for the nine days from 07/09 to 15/09 in a ListView, with an ad, a
 * rotating banner and a details screen for each event. onCreate applies the stored language, wires
 * the day buttons and selects today when it falls inside that range, and the first day otherwise.
 * Each day method sets the field dia, restyles the buttons and starts
 * MyAsyncClass_detalles_evento. That task fetches and parses the day's JSON features off the main
 * thread, then swaps the items into the shared mItemList on the UI thread. onResume schedules a
 * banner refresh every 8 seconds through a main-thread handler, onPause and both back actions
 * cancel it, and onDestroy stops the timer.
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

import java.io.InputStream;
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
 * Activity whose screen state lives in fields shared by the UI thread and the inner AsyncTask
 * classes. Fields read inside doInBackground, such as dia and idioma, take the value current when
 * that background step runs, not when the task was created.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.N)
public class Screen_programa_fiestas_peniscola extends Activity {


    private ImageView imgbutton_back, img_banner_programa;
    private ListView mListView;
    private TextView txt_title_fecha;
    private TextView txt_title_programa;
    /**
     * Localized festival name with a trailing space. The title appends " 2019" to it, so the name
     * and the year end up two spaces apart.
     */
    private String bundle_txt_title_programa;
    /**
     * Sent as gid by MyAsyncClass_click_empresa_banner.
     */
    private String id_empresa;
    /**
     * Id of the last tapped event. The item click handler writes it, and
     * MyAsyncClass_click_programa_detalles copies it when constructed.
     */
    private String id_programa;
    /**
     * Address handed to abrir_Web by the company banner task. It is overwritten by the third part
     * of each banner refresh reply and by the replies of the click tasks. A task whose request
     * fails leaves the previous value in place.
     */
    private String web_banner = "https://fiestas-app.example/";
    /**
     * Banner id sent as gid when the banner is tapped. Each successful refresh reply replaces it
     * with its first part.
     */
    private String id_banner = "1";
    /**
     * File name appended to the banner image base address. The refresh task replaces it and adds
     * ".png" when the name has no ".jpg".
     */
    private String imagen_banner = "16_02_2019.jpg";
    /**
     * Sent as gid by MyAsyncClass_click_menu_seccion.
     */
    private String seccion_click;
    /**
     * dia with its slashes turned into underscores, for example "07/09" becomes "07_09". It is
     * refreshed after each list load and by the company banner task.
     */
    private String img_nombre_banner;
    private List<String> list_banner_mapa;
    private Random rand;
    /**
     * One button per day from 07 to 15. The selected day gets the blue background with white text,
     * and every other button gets the default background with black text.
     */
    private Button btn_setembre_07, btn_setembre_08, btn_setembre_09, btn_setembre_10, btn_setembre_11,
            btn_setembre_12, btn_setembre_13, btn_setembre_14, btn_setembre_15;

    /**
     * Selected day as "dd/MM". The initial value never reaches a request because every branch of
     * the date check in onCreate calls a day method. It is sent as layer in list requests and
     * passed to the event details screen.
     */
    private String dia = "21/06/2019";
    /**
     * Language name sent to the server, set in onCreate from the stored language code.
     */
    private String idioma = "castellano";


    private AdView mAdView;
    private static final String TAG = "MainActivity";


    /**
     * Created together with the activity on the main thread, so runnables posted to it from the
     * Timer's thread run on the main thread.
     */
    private final Handler handler_banner = new Handler();
    /**
     * Banner refresh task, assigned in onResume. It is recreated on each resume because a
     * cancelled TimerTask cannot be scheduled again.
     */
    private TimerTask task_banner;
    /**
     * One timer thread for the whole life of the activity. Only onDestroy stops it.
     */
    private Timer timer = new Timer();

    /**
     * List that backs every adapter. It is cleared and refilled only in onPostExecute, which runs
     * on the UI thread, so the ListView never sees it change from a background thread.
     */
    private List<ListviewItems_programa> mItemList = new ArrayList<ListviewItems_programa>();
    /**
     * Replaced by a new instance on most loads. The item click handler reads items through
     * whichever instance is current.
     */
    private ListViewAdapter_programa listViewAdapter;

    /**
     * Last header text built by a day method.
     */
    private String texto_fecha_titulo = "";

    /**
     * Sets up the screen in this order: language, ad, views, banner, day buttons and listeners.
     * The day methods touch all nine buttons and the header view, so the date check must come
     * after those views are looked up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_programa_fiestas_peniscola);

        // Adapter over the still-empty shared list. It is not attached to the ListView here; the
        // load started by the day selection below attaches its own.
        listViewAdapter = new ListViewAdapter_programa(Screen_programa_fiestas_peniscola.this, mItemList);
        listViewAdapter.notifyDataSetChanged();

        // Idiomas
        PreferenceUtil.init(this);
        // Applies the stored language, default "es", to the resources before the getString calls
        // below, so the header, title and dialog texts read afterwards use that locale.
        switchLanguage(PreferenceUtil.getString("language", "es"));

        //Banner Publicidad
        mAdView = (AdView) findViewById(R.id.adView);
        // Builds a default ad request and loads it into the AdView from the layout.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        // Maps the stored code to the server's language name: es to castellano, ja to valencia, en
        // to ingles, fr to frances, de to aleman. The checks are independent ifs, so the last
        // match wins. A code that matches none, such as it, keeps castellano.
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


        //Fecha Título
        String txt_dia = getResources().getString(R.string.txt_viernes);
        String txt_abril = getResources().getString(R.string.txt_abril);

        // Local variable that hides the field. This first header is overwritten at once, because
        // every branch of the date check below calls a day method that writes the header again.
        String texto_fecha_titulo = txt_dia+" "+12+" "+txt_abril;
        txt_title_fecha.setText(texto_fecha_titulo);


        bundle_txt_title_programa = getResources().getString(R.string.fiestas_patronales) + " ";
        txt_title_programa.setText(bundle_txt_title_programa + " 2019");



        img_banner_programa = (ImageView) findViewById(R.id.img_banner_programa);
        img_banner_programa.setClickable(true);

        list_banner_mapa = new ArrayList<String>();

        rand = new Random();

        // Fixed first banner. The refresh task scheduled in onResume with zero delay replaces it
        // as soon as its first reply arrives.
        Picasso.get().load("https://banners.example/static_peniscola/img/banner/16_02_2019.png").into(img_banner_programa);

        img_banner_programa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap fetches the details of the company behind the current id_banner in the
                // current idioma, then opens the company screen.
                new MyAsyncClass_click_banner_detalles(Screen_programa_fiestas_peniscola.this).execute();
            }
        });


        btn_setembre_07 = (Button) findViewById(R.id.btn_setembre_07);
        btn_setembre_08 = (Button) findViewById(R.id.btn_setembre_08);
        btn_setembre_09 = (Button) findViewById(R.id.btn_setembre_09);
        btn_setembre_10 = (Button) findViewById(R.id.btn_setembre_10);
        btn_setembre_11 = (Button) findViewById(R.id.btn_setembre_11);
        btn_setembre_12 = (Button) findViewById(R.id.btn_setembre_12);
        btn_setembre_13 = (Button) findViewById(R.id.btn_setembre_13);
        btn_setembre_14 = (Button) findViewById(R.id.btn_setembre_14);
        btn_setembre_15 = (Button) findViewById(R.id.btn_setembre_15);

        // Pre-highlights the first day. Whichever day method runs below restyles all nine buttons
        // again.
        btn_setembre_07.setBackgroundResource(R.drawable.round_button_blue_bueno);
        btn_setembre_07.setTextColor(Color.WHITE);


        Calendar calendar = Calendar.getInstance((TimeZone.getDefault()));
        Date currentLocalTime = calendar.getTime();
        int date = calendar.get(Calendar.DATE);


        Date date2 = new Date();
        // localTime comes from the second format, day and month in the device time zone. For
        // example, 10 September gives "10-09", which matches the branch that calls
        // btn_setembre_10.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        dateFormat = new SimpleDateFormat("dd-MM");
        String localTime = dateFormat.format(date2);

        // Seleccionar el día de hoy si cae dentro de las fiestas
        if (localTime.equals("07-09")) {
            // Today is chosen only from "07-09" to "15-09". Each branch starts one list load
            // through its day method.
            btn_setembre_07();
        } else {
            if (localTime.equals("08-09")) {
                btn_setembre_08();
            } else {
                if (localTime.equals("09-09")) {
                    btn_setembre_09();
                } else {
                    if (localTime.equals("10-09")) {
                        btn_setembre_10();
                    } else {
                        if (localTime.equals("11-09")) {
                            btn_setembre_11();
                        } else {
                            if (localTime.equals("12-09")) {
                                btn_setembre_12();
                            } else {
                                if (localTime.equals("13-09")) {
                                    btn_setembre_13();
                                } else {
                                    if (localTime.equals("14-09")) {
                                        btn_setembre_14();
                                    } else {
                                        if (localTime.equals("15-09")) {
                                            btn_setembre_15();
                                        } else {
                                            // Any other date, for example "16-09" or "21-06",
                                            // falls through to here and shows the first day.
                                            btn_setembre_07();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


        btn_setembre_07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each day button only calls its day method, so a tap behaves like the automatic
                // selection and starts a new list load.
                btn_setembre_07();
            }
        });

        btn_setembre_08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_setembre_08();

            }
        });

        btn_setembre_09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_setembre_09();

            }
        });


        btn_setembre_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_setembre_10();

            }
        });


        btn_setembre_11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_setembre_11();

            }
        });


        btn_setembre_12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                btn_setembre_12();

            }
        });


        btn_setembre_13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_setembre_13();
            }
        });


        btn_setembre_14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_setembre_14();
            }
        });


        btn_setembre_15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_setembre_15();
            }
        });


        //Boton BACK
        imgbutton_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the banner task and drops queued runnables before finishing, so no
                // banner refresh is started while the activity closes.
                task_banner.cancel();
                handler_banner.removeCallbacksAndMessages(null);
                Screen_programa_fiestas_peniscola.this.finish(); //finish current activity

            }
        });


        //Listview click
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Reads every field of the tapped item through the current adapter, logs the tap on
            // the server and opens the event details screen with those values as extras.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // This is kept in a field rather than a local because
                // MyAsyncClass_click_programa_detalles copies it when it is created.
                id_programa = listViewAdapter.getItem(i).getId();
                final String titulo = listViewAdapter.getItem(i).getTitulo();
                final String hora = listViewAdapter.getItem(i).getHora();
                final String lugar = listViewAdapter.getItem(i).getLugar();
                final String imagen = listViewAdapter.getItem(i).getImagen();
                final String descripcion = listViewAdapter.getItem(i).getDescripcion();
                final String patrocina = listViewAdapter.getItem(i).getPatrocina();
                final String organiza = listViewAdapter.getItem(i).getOrganiza();
                final String colabora = listViewAdapter.getItem(i).getColabora();
                final String lat = listViewAdapter.getItem(i).getLat();
                final String lon = listViewAdapter.getItem(i).getLon();

                // Starts the click-logging request. The details screen is started right after,
                // without waiting for that request to finish.
                new Screen_programa_fiestas_peniscola.MyAsyncClass_click_programa_detalles(Screen_programa_fiestas_peniscola.this).execute();

                Intent intent = new Intent(Screen_programa_fiestas_peniscola.this, Screen_programa_detalles_evento_fiestas_peniscola.class);
                intent.putExtra("id_programa", id_programa);
                intent.putExtra("titulo", titulo);
                intent.putExtra("hora", hora);
                // This is the selected day in "dd/MM" from the field, not the dia value stored in
                // the item.
                intent.putExtra("dia", dia);
                intent.putExtra("lugar", lugar);
                intent.putExtra("imagen", imagen);
                intent.putExtra("descripcion", descripcion);
                intent.putExtra("patrocina", patrocina);
                intent.putExtra("organiza", organiza);
                intent.putExtra("colabora", colabora);
                intent.putExtra("lat", lat);
                intent.putExtra("lon", lon);

                startActivity(intent);

            }
        });

    }

    /**
     * Selects 7 September. It stores "07/09" in dia, writes the header from the day-of-week and
     * month strings, highlights this button, resets the other eight and starts a list load. dia
     * must be set before the load is started, because the task's URL is built from it.
     */
    public void btn_setembre_07() {
        dia = "07/09";
        String txt_dia = getResources().getString(R.string.txt_sabado);
        String txt_marzo = getResources().getString(R.string.txt_septiembre);

        // The day number is a literal keeping its leading zero, so the header reads weekday, "07",
        // month.
        texto_fecha_titulo = txt_dia + " 07 " + txt_marzo;
        txt_title_fecha.setText(texto_fecha_titulo);

        btn_setembre_07.setBackgroundResource(R.drawable.round_button_blue_bueno);
        btn_setembre_07.setTextColor(Color.WHITE);

        btn_setembre_08.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_09.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);

        btn_setembre_10.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_11.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_12.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_13.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_14.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_15.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);

        btn_setembre_08.setTextColor(Color.BLACK);
        btn_setembre_09.setTextColor(Color.BLACK);
        btn_setembre_10.setTextColor(Color.BLACK);
        btn_setembre_11.setTextColor(Color.BLACK);
        btn_setembre_12.setTextColor(Color.BLACK);
        btn_setembre_13.setTextColor(Color.BLACK);
        btn_setembre_14.setTextColor(Color.BLACK);
        btn_setembre_15.setTextColor(Color.BLACK);


        // Each selection starts a new load. Tapping days quickly runs several loads that each
        // replace the same list in turn on the UI thread.
        new MyAsyncClass_detalles_evento(Screen_programa_fiestas_peniscola.this).execute();

    }

    /**
     * Same steps as btn_setembre_07 for "08/09", using the txt_domingo string and highlighting the
     * second button.
     */
    public void btn_setembre_08() {
        dia = "08/09";

        String txt_dia = getResources().getString(R.string.txt_domingo);
        String txt_marzo = getResources().getString(R.string.txt_septiembre);

        texto_fecha_titulo = txt_dia + " 08 " + txt_marzo;
        txt_title_fecha.setText(texto_fecha_titulo);

        btn_setembre_07.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_08.setBackgroundResource(R.drawable.round_button_blue_bueno);
        btn_setembre_08.setTextColor(Color.WHITE);

        btn_setembre_09.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_10.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_11.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_12.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_13.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_14.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_15.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);

        btn_setembre_07.setTextColor(Color.BLACK);
        btn_setembre_09.setTextColor(Color.BLACK);
        btn_setembre_10.setTextColor(Color.BLACK);
        btn_setembre_11.setTextColor(Color.BLACK);
        btn_setembre_12.setTextColor(Color.BLACK);
        btn_setembre_13.setTextColor(Color.BLACK);
        btn_setembre_14.setTextColor(Color.BLACK);
        btn_setembre_15.setTextColor(Color.BLACK);

        new MyAsyncClass_detalles_evento(Screen_programa_fiestas_peniscola.this).execute();

    }

    /**
     * Same steps for "09/09" with the txt_lunes string. Every day method restyles all nine
     * buttons, so adding a day means adding it to all of them.
     */
    public void btn_setembre_09() {
        dia = "09/09";

        String txt_dia = getResources().getString(R.string.txt_lunes);
        String txt_marzo = getResources().getString(R.string.txt_septiembre);

        texto_fecha_titulo = txt_dia + " 09 " + txt_marzo;
        txt_title_fecha.setText(texto_fecha_titulo);

        btn_setembre_07.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_08.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);

        btn_setembre_09.setBackgroundResource(R.drawable.round_button_blue_bueno);
        btn_setembre_09.setTextColor(Color.WHITE);

        btn_setembre_10.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_11.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_12.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_13.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_14.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_15.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);

        btn_setembre_07.setTextColor(Color.BLACK);
        btn_setembre_08.setTextColor(Color.BLACK);
        btn_setembre_10.setTextColor(Color.BLACK);
        btn_setembre_11.setTextColor(Color.BLACK);
        btn_setembre_12.setTextColor(Color.BLACK);
        btn_setembre_13.setTextColor(Color.BLACK);
        btn_setembre_14.setTextColor(Color.BLACK);
        btn_setembre_15.setTextColor(Color.BLACK);

        new MyAsyncClass_detalles_evento(Screen_programa_fiestas_peniscola.this).execute();

    }

    /**
     * Same steps for "10/09". From here on the day number is concatenated as an int. 10 prints as
     * "10", so the header still shows two digits, like the literal "07" to "09".
     */
    public void btn_setembre_10() {
        dia = "10/09";

        String txt_dia = getResources().getString(R.string.txt_martes);
        String txt_marzo = getResources().getString(R.string.txt_septiembre);

        texto_fecha_titulo = txt_dia + " " + 10 + " " + txt_marzo;
        txt_title_fecha.setText(texto_fecha_titulo);


        btn_setembre_07.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_08.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_09.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);


        btn_setembre_10.setBackgroundResource(R.drawable.round_button_blue_bueno);
        btn_setembre_10.setTextColor(Color.WHITE);

        btn_setembre_11.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_12.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_13.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_14.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_15.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);


        btn_setembre_07.setTextColor(Color.BLACK);
        btn_setembre_08.setTextColor(Color.BLACK);
        btn_setembre_09.setTextColor(Color.BLACK);

        btn_setembre_11.setTextColor(Color.BLACK);
        btn_setembre_12.setTextColor(Color.BLACK);
        btn_setembre_13.setTextColor(Color.BLACK);
        btn_setembre_14.setTextColor(Color.BLACK);
        btn_setembre_15.setTextColor(Color.BLACK);

        new MyAsyncClass_detalles_evento(Screen_programa_fiestas_peniscola.this).execute();

    }

    /**
     * Same steps for "11/09" with the txt_miercoles string.
     */
    public void btn_setembre_11() {
        dia = "11/09";

        String txt_dia = getResources().getString(R.string.txt_miercoles);
        String txt_marzo = getResources().getString(R.string.txt_septiembre);

        texto_fecha_titulo = txt_dia + " " + 11 + " " + txt_marzo;
        txt_title_fecha.setText(texto_fecha_titulo);


        btn_setembre_07.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_08.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_09.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_10.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);

        btn_setembre_11.setBackgroundResource(R.drawable.round_button_blue_bueno);
        btn_setembre_11.setTextColor(Color.WHITE);

        btn_setembre_12.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_13.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_14.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_15.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);


        btn_setembre_07.setTextColor(Color.BLACK);
        btn_setembre_08.setTextColor(Color.BLACK);
        btn_setembre_09.setTextColor(Color.BLACK);
        btn_setembre_10.setTextColor(Color.BLACK);

        btn_setembre_12.setTextColor(Color.BLACK);
        btn_setembre_13.setTextColor(Color.BLACK);
        btn_setembre_14.setTextColor(Color.BLACK);
        btn_setembre_15.setTextColor(Color.BLACK);

        new MyAsyncClass_detalles_evento(Screen_programa_fiestas_peniscola.this).execute();

    }

    /**
     * Same steps for "12/09" with the txt_jueves string.
     */
    public void btn_setembre_12() {
        dia = "12/09";

        String txt_dia = getResources().getString(R.string.txt_jueves);
        String txt_marzo = getResources().getString(R.string.txt_septiembre);

        texto_fecha_titulo = txt_dia + " " + 12 + " " + txt_marzo;
        txt_title_fecha.setText(texto_fecha_titulo);


        btn_setembre_07.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_08.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_09.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_10.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_11.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);


        btn_setembre_12.setBackgroundResource(R.drawable.round_button_blue_bueno);
        btn_setembre_12.setTextColor(Color.WHITE);

        btn_setembre_13.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_14.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_15.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);


        btn_setembre_07.setTextColor(Color.BLACK);
        btn_setembre_08.setTextColor(Color.BLACK);
        btn_setembre_09.setTextColor(Color.BLACK);
        btn_setembre_10.setTextColor(Color.BLACK);
        btn_setembre_11.setTextColor(Color.BLACK);

        btn_setembre_13.setTextColor(Color.BLACK);
        btn_setembre_14.setTextColor(Color.BLACK);
        btn_setembre_15.setTextColor(Color.BLACK);

        new MyAsyncClass_detalles_evento(Screen_programa_fiestas_peniscola.this).execute();

    }

    /**
     * Same steps for "13/09" with the txt_viernes string.
     */
    public void btn_setembre_13() {
        dia = "13/09";

        String txt_dia = getResources().getString(R.string.txt_viernes);
        String txt_marzo = getResources().getString(R.string.txt_septiembre);

        texto_fecha_titulo = txt_dia + " " + 13 + " " + txt_marzo;
        txt_title_fecha.setText(texto_fecha_titulo);


        btn_setembre_07.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_08.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_09.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_10.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_11.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_12.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);

        btn_setembre_13.setBackgroundResource(R.drawable.round_button_blue_bueno);
        btn_setembre_13.setTextColor(Color.WHITE);

        btn_setembre_14.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_15.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);


        //Botones Negro
        btn_setembre_07.setTextColor(Color.BLACK);
        btn_setembre_08.setTextColor(Color.BLACK);
        btn_setembre_09.setTextColor(Color.BLACK);
        btn_setembre_10.setTextColor(Color.BLACK);
        btn_setembre_11.setTextColor(Color.BLACK);
        btn_setembre_12.setTextColor(Color.BLACK);

        btn_setembre_14.setTextColor(Color.BLACK);
        btn_setembre_15.setTextColor(Color.BLACK);

        new MyAsyncClass_detalles_evento(Screen_programa_fiestas_peniscola.this).execute();

    }

    /**
     * Same steps for "14/09" with the txt_sabado string.
     */
    public void btn_setembre_14() {
        dia = "14/09";

        String txt_dia = getResources().getString(R.string.txt_sabado);
        String txt_marzo = getResources().getString(R.string.txt_septiembre);

        texto_fecha_titulo = txt_dia + " " + 14 + " " + txt_marzo;
        txt_title_fecha.setText(texto_fecha_titulo);


        btn_setembre_07.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_08.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_09.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_10.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_11.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_12.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_13.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);

        btn_setembre_14.setBackgroundResource(R.drawable.round_button_blue_bueno);
        btn_setembre_14.setTextColor(Color.WHITE);

        btn_setembre_15.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);


        //Botones Negro
        btn_setembre_07.setTextColor(Color.BLACK);
        btn_setembre_08.setTextColor(Color.BLACK);
        btn_setembre_09.setTextColor(Color.BLACK);
        btn_setembre_10.setTextColor(Color.BLACK);
        btn_setembre_11.setTextColor(Color.BLACK);
        btn_setembre_12.setTextColor(Color.BLACK);
        btn_setembre_13.setTextColor(Color.BLACK);
        btn_setembre_15.setTextColor(Color.BLACK);

        new MyAsyncClass_detalles_evento(Screen_programa_fiestas_peniscola.this).execute();

    }

    /**
     * Same steps for "15/09" with the txt_domingo string. This is the last day the date check in
     * onCreate can select.
     */
    public void btn_setembre_15() {
        dia = "15/09";

        String txt_dia = getResources().getString(R.string.txt_domingo);
        String txt_marzo = getResources().getString(R.string.txt_septiembre);

        texto_fecha_titulo = txt_dia + " " + 15 + " " + txt_marzo;
        txt_title_fecha.setText(texto_fecha_titulo);


        btn_setembre_07.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_08.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_09.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_10.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_11.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_12.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_13.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);
        btn_setembre_14.setBackgroundResource(R.drawable.round_button_fiesta_peniscola);

        btn_setembre_15.setBackgroundResource(R.drawable.round_button_blue_bueno);
        btn_setembre_15.setTextColor(Color.WHITE);


        //Botones Negro
        btn_setembre_07.setTextColor(Color.BLACK);
        btn_setembre_08.setTextColor(Color.BLACK);
        btn_setembre_09.setTextColor(Color.BLACK);
        btn_setembre_10.setTextColor(Color.BLACK);
        btn_setembre_11.setTextColor(Color.BLACK);
        btn_setembre_12.setTextColor(Color.BLACK);
        btn_setembre_13.setTextColor(Color.BLACK);
        btn_setembre_14.setTextColor(Color.BLACK);

        new MyAsyncClass_detalles_evento(Screen_programa_fiestas_peniscola.this).execute();

    }

    /**
     * Called on the main thread by the handler about every 8 seconds. Each call starts a new
     * refresh task, so a reply slower than 8 seconds overlaps with the next refresh.
     */
    public void cambiar_imagen_banner() {
        //Cargar imagen banner publicidad
        new MyAsyncClass_cambiar_banner(Screen_programa_fiestas_peniscola.this).execute();

    }

    /**
     * Starts a list load and at once attaches a new adapter over mItemList. The ListView shows the
     * current items until the load's onPostExecute clears, refills and attaches its own adapter.
     */
    public void cargar_programa() {

        new MyAsyncClass_detalles_evento(this).execute();

        // Initialize ListViewAdapter
        listViewAdapter = new ListViewAdapter_programa(Screen_programa_fiestas_peniscola.this, mItemList);

        // Set Adapter to ListView
        mListView.setAdapter(listViewAdapter);
        listViewAdapter.notifyDataSetChanged();

    }

    public void click_item_listview(final String web) {
        // Offers three choices for an address: Web opens it through abrir_Web, Cancelar closes the
        // dialog, and Como llegar starts directions to fixed coordinates. Because the dialog is
        // cancelable, it can also be dismissed without any choice.
        final AlertDialog.Builder builder = new AlertDialog.Builder(Screen_programa_fiestas_peniscola.this);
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
                    // The arguments are passed as Lon then lat, so the destination becomes
                    // "40.491507,0.4692586".
                    public void onClick(DialogInterface dialog, int id) {


                        //Abrir Google Maps
                        abrir_GoogleMaps("0.4692586","40.491507");

                    }
                });


        final AlertDialog alert = builder.create();
        alert.show();


    }

    @JavascriptInterface
    public void abrir_GoogleMaps(String Lon, String lat) {

        String uri = "http://maps.google.com/maps?saddr=" + "My+Location" + "&daddr=" + lat + "," + Lon;

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        startActivity(intent);

    }

    /**
     * Called with the server's reply by MyAsyncClass_click_empresa_banner, and with the given
     * address by the Web choice of the dialog.
     */
    @JavascriptInterface
    public void abrir_Web(String web) {
        // A null or empty address falls back to the fixed site. Any other string is parsed and
        // handed to ACTION_VIEW as is.
        if (web == null || web.isEmpty()) {
            web = "https://fiestas-app.example/";
        }

        //Abrir Página Web
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(web));
        startActivity(browserIntent);

    }

    //Funciones de idioma
    protected void switchLanguage(String language) {
        // Maps a language code to a Locale, writes it into the resources' configuration and stores
        // the code under "language". "es" and any unknown code use the device default locale. "ja"
        // selects Locale.JAPAN, which is the code onCreate sends to the server as valencia.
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
        } else if (language.equals("es")) {
            configuration.locale = Locale.getDefault();
        } else {
            configuration.locale = Locale.getDefault();
        }

        // Changes the shared Resources in place, so strings read after this call use the new
        // locale.
        resources.updateConfiguration(configuration, displayMetrics);
        // Storing the code here is what the five language checks in onCreate read back right after
        // this call.
        PreferenceUtil.commitString("language", language);
    }


    /**
     * Fetches a banner address for id_empresa and the current day behind a progress dialog, then
     * opens it in the browser. A failed request leaves web_banner unchanged, so the previous
     * address is opened.
     */
    private class MyAsyncClass_click_empresa_banner extends AsyncTask<Void, Void, Void> {
        Context context;
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;

        public MyAsyncClass_click_empresa_banner(Context context) {
            super();
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();

            // Create a progressdialog
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));

            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Show progressdialog
            pDialog.show();
        }


        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {


            // The layer is dia with its slashes replaced, for example "12/09" becomes "12_09". It
            // is also stored in the field for later use.
            img_nombre_banner = dia.replace("/", "_");
            try {
                URL url_cargar_geometry_features_citys = new URL(Utils.servidor_url + "geojson_empresas_click_banner?gid=" + id_empresa + "&layer=" + img_nombre_banner);
                httpresponse_geometry_features = Utils.HttpResponse(url_cargar_geometry_features_citys);

                // The whole reply text is taken as the address.
                web_banner = httpresponse_geometry_features.toString();

            } catch (Exception e) {
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is closed before leaving for the browser. An empty reply makes abrir_Web
            // fall back to its fixed site.
            pDialog.dismiss();

            abrir_Web(web_banner);


        }

    }


    //Cargar detalles empresa

    private class MyAsyncClass_click_banner_detalles extends AsyncTask<Void, Void, Void> {
        /**
         * Fetches the details of the current banner's company in the chosen language, then opens
         * Screen_empresa_detalles with them. The fields below hold the parsed properties between
         * doInBackground and onPostExecute; AsyncTask makes the background writes visible to
         * onPostExecute.
         */
        Context context;
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        String categoria;
        String correo;
        String descripcion;
        String direccion;
        String id;
        String imagen;
        String lat;
        String lon;
        String nombre_empresa;
        String slider_imagenes;
        String telefono;
        String video_name_file;
        String web;
        String error;

        public MyAsyncClass_click_banner_detalles(Context context) {
            super();
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();

            // Create a progressdialog
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));

            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Show progressdialog
            pDialog.show();
        }


        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {

            URL url_cargar_info_empresa = null;

            try {
                // The request uses id_banner as gid and idioma as layer, so the details follow the
                // latest banner reply and the stored language.
                url_cargar_info_empresa = new URL(Utils.servidor_url + "geojson_click_banner_idioma/?gid=" + id_banner + "&layer=" + idioma);
                httpresponse_geometry_features = Utils.HttpResponse(url_cargar_info_empresa);

                // A "u'" right after a letter, digit or underscore is kept, for example at the end
                // of "menu'". One after a brace, space, colon or comma becomes a plain quote.
                String results = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                try {
                    JSONObject jsonMainNode = new JSONObject(results);

                    // When features is absent, jsonArray is null and length() throws a
                    // NullPointerException. The outer catch turns it into the error message.
                    JSONArray jsonArray = jsonMainNode.optJSONArray("features");

                    // Each feature overwrites the same fields, so with several features the last
                    // one is opened. With none, id stays null.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        final JSONObject c = jsonArray.getJSONObject(i);
                        final JSONObject properties = c.getJSONObject("properties");
                        id = properties.optString("id");

                        categoria = properties.optString("categoria");
                        String categoria_2 = properties.optString("categoria_2");
                        // The two categories are joined with a comma. For example, "A" with
                        // an empty categoria_2 gives just "A", because optString yields "" for a
                        // missing key.
                        if (!categoria_2.isEmpty()) categoria = categoria + ", " + categoria_2;

                        nombre_empresa = properties.optString("nombre");
                        telefono = properties.optString("telefono");
                        web = properties.optString("web");
                        imagen = properties.optString("imagen");

                        // st_x goes into lat and st_y into lon, and both are passed on under those
                        // names.
                        lat = properties.optString("st_x");
                        lon = properties.optString("st_y");

                        descripcion = properties.optString("descripcion");
                        direccion = properties.optString("direccion");
                        video_name_file = properties.optString("video");
                        slider_imagenes = properties.optString("slider_imagenes");
                        correo = properties.optString("correo");




                    }
                } catch (final JSONException e) {
                    error = "Error" + e.toString();
                }


            } catch (Exception e) {
                error = "Error" + e.toString();
            }

            return null;
        }

        /**
         * The details screen is opened only when a feature was read. Otherwise a short error
         * message is shown instead.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();

            // Checked first, so a failure shows its message even when an earlier feature already
            // set id.
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }
            // Reached with id null when the reply parsed but held no feature.
            if (id == null) {
                Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
                return;
            }

            //Abrir la siguiente pantalla


            final Intent intent = new Intent(Screen_programa_fiestas_peniscola.this, Screen_empresa_detalles.class);

            // The extra names are what Screen_empresa_detalles receives, so renaming a key here
            // requires the same change there.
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
     * Asks the server for the next banner and loads its image into the banner view. It shows no
     * progress dialog, unlike the other tasks with a dialog.
     */
    private class MyAsyncClass_cambiar_banner extends AsyncTask<Void, Void, Void> {
        Context context;
        StringBuilder httpresponse_geometry_features;


        public MyAsyncClass_cambiar_banner(Context context) {
            super();
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();


        }


        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {


            try {
                URL url_cargar_geometry_features_citys = new URL(Utils.servidor_url + "geojson_cambiar_banner");

                httpresponse_geometry_features = Utils.HttpResponse(url_cargar_geometry_features_citys);

                //Respuesta: id, imagen y web del banner separados por comas
                String[] parts_info = httpresponse_geometry_features.toString().split(",", 3);
                web_banner = parts_info[2];
                id_banner = parts_info[0];
                imagen_banner = parts_info[1];

                // "fiesta" becomes "fiesta.png", while "fiesta.jpg" stays as it is.
                if (imagen_banner.contains(".jpg") == false) {
                    imagen_banner = imagen_banner + ".png";
                }

            } catch (Exception e) {


            }

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Runs after a failed request too, loading the current image name again.
            Picasso.get().load("https://banners.example/static_peniscola/img/banner/" + imagen_banner).into(img_banner_programa);

        }


    }

    /**
     * Downloads a bitmap from the first URL argument and sets it on the view given at
     * construction. On failure the result is null, and null is what gets set on the view.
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
                InputStream in = new java.net.URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }


    //AsyncTask cargar Listview
    private class MyAsyncClass_detalles_evento extends AsyncTask<Void, Void, Void> {
        /**
         * Loads the event list for dia and idioma behind a progress dialog, then replaces the
         * shared list's contents on the UI thread. Every day method and cargar_programa start one
         * of these.
         */
        Context context;
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        /**
         * Per-task result list. Only this task's background step writes it, and onPostExecute
         * copies it into mItemList.
         */
        List<ListviewItems_programa> items_cargados = new ArrayList<ListviewItems_programa>();
        /**
         * Set by either catch. When it is non-null, a toast appears after the list swap.
         */
        String error_carga;

        public MyAsyncClass_detalles_evento(Context context) {
            super();
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();

            // Creates an adapter over the shared list without attaching it. onPostExecute replaces
            // the field again.
            listViewAdapter = new ListViewAdapter_programa(Screen_programa_fiestas_peniscola.this, mItemList);
            listViewAdapter.notifyDataSetChanged();

            // Create a progressdialog
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));

            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Show progressdialog
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {


            // Each load collects its items in its own list. onPostExecute swaps them into the
            // shared list on the UI thread, so items from different days never mix.

            try {
                // For example, dia "10/09" and idioma "ingles" give the query
                // ?layer=10/09&gid=ingles.
                URL url_geometry_features_citys_cargar = new URL(Utils.servidor_url + "geojson_programa_fiestas_peniscola_idioma/?layer=" + dia + "&gid=" + idioma);
                httpresponse_geometry_features = Utils.HttpResponse(url_geometry_features_citys_cargar);

                // Every "u'" in the raw reply that does not follow a letter, digit or underscore
                // is turned into a plain quote before parsing. For example, "{u'features': ...}"
                // becomes "{'features': ...}", which org.json accepts.
                String results = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");


                try {
                    JSONObject jsonMainNode = new JSONObject(results);

                    // optJSONArray returns null when "features" is missing. jsonArray.length()
                    // then throws, and the outer catch records the error. The list is left
                    // empty, or holds only the items added before the failure.
                    JSONArray jsonArray = jsonMainNode.optJSONArray("features");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        final JSONObject c = jsonArray.getJSONObject(i);
                        final JSONObject properties = c.getJSONObject("properties");
                        final String id = properties.optString("id");
                        // This local dia comes from the feature and hides the field. The selected
                        // day in the field is not changed here.
                        final String dia = properties.optString("dia");

                        final String titulo = properties.optString("titulo");
                        final String horario = properties.optString("horario");
                        final String lugar = properties.optString("lugar");

                        // Each two-character sequence of a backslash followed by n becomes the
                        // platform line separator. Text written as "Misa", backslash-n,
                        // "Procesión" therefore shows on two lines.
                        final String descripcion = properties.optString("descripcion").replace("\\n", System.getProperty("line.separator"));

                        final String patrocina = properties.optString("patrocina");
                        final String organiza = properties.optString("organiza");
                        final String colabora = properties.optString("colabora");

                        final String stX = properties.optString("st_x");
                        final String stY = properties.optString("st_y");

                        final String imagen = properties.optString("imagen");

                        //Create new item for listview

                        ListviewItems_programa item = new ListviewItems_programa(id, dia, patrocina, organiza, colabora, titulo, horario, lugar, descripcion, stX, stY, imagen);
                        // Argument order is id, dia, patrocina, organiza, colabora, titulo,
                        // horario, lugar, descripcion, stX, stY, imagen. The click handler reads
                        // these back through getters, so the order must match the item class.
                        items_cargados.add(item);


                    }
                } catch (final JSONException e) {
                    error_carga = e.toString();
                }

            } catch (Exception e) {
                error_carga = e.toString();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The list is cleared and refilled, then any error is shown. After a failure partway
            // through, the features parsed before it still appear.
            pDialog.dismiss();

            mItemList.clear();
            mItemList.addAll(items_cargados);
            if (error_carga != null) {
                Toast.makeText(getApplicationContext(), "Error" + error_carga, Toast.LENGTH_SHORT).show();
            }

            // Set the list adapter to show the individual items.
            listViewAdapter = new ListViewAdapter_programa(Screen_programa_fiestas_peniscola.this, mItemList);
            // Attaching a new adapter makes the ListView redraw from mItemList.
            mListView.setAdapter(listViewAdapter);


            // Keeps img_nombre_banner in step with dia; for example "13/09" gives "13_09".
            img_nombre_banner = dia.replace("/", "_");

        }

    }

    /**
     * Logs a tap on an event with the server behind a progress dialog. The reply text overwrites
     * web_banner.
     */
    private class MyAsyncClass_click_programa_detalles extends AsyncTask<Void, Void, Void> {
        Context context;
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        /**
         * A later tap changes the field but not this copy.
         */
        String id_click = id_programa;

        public MyAsyncClass_click_programa_detalles(Context context) {
            super();
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();

            // Create a progressdialog
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));

            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Show progressdialog
            pDialog.show();
        }


        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {

            try {
                // This uses id_programa as copied when the task was created. The item click handler
                // sets the field before creating this task.
                URL url_cargar_geometry_features_citys = new URL(Utils.servidor_url + "insertar_clicks/?gid=" + id_click + "&layer=programa_fiestas_peniscola&namegps=programa");
                httpresponse_geometry_features = Utils.HttpResponse(url_cargar_geometry_features_citys);

                web_banner = httpresponse_geometry_features.toString();

            } catch (Exception e) {
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();

        }

    }

    /**
     * Logs a menu section tap with seccion_click as gid, without a progress dialog.
     */
    private class MyAsyncClass_click_menu_seccion extends AsyncTask<Void, Void, Void> {
        Context context;
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;

        public MyAsyncClass_click_menu_seccion(Context context) {
            super();
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();


        }


        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {

            try {
                URL url_cargar_geometry_features_citys = new URL(Utils.servidor_url + "insertar_clicks/?gid=" + seccion_click + "&layer=seccion_menu_programa_fiestas_peniscola&namegps=menu");
                httpresponse_geometry_features = Utils.HttpResponse(url_cargar_geometry_features_citys);

                String text = httpresponse_geometry_features.toString();

            } catch (Exception e) {
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


        }

    }

    /**
     * Does the same shutdown as the back image: cancels the banner task, clears the handler queue
     * and finishes. super.onBackPressed is not called; finish closes the activity.
     */
    @Override
    public void onBackPressed() {

        task_banner.cancel();
        handler_banner.removeCallbacksAndMessages(null);
        Screen_programa_fiestas_peniscola.this.finish(); //finish current activity

        return;
    }


    /**
     * Each resume makes a new TimerTask that first runs at once and then every 8000 ms. The timer
     * thread only posts to handler_banner, so the refresh AsyncTask is created and executed on the
     * main thread.
     */
    @Override
    public void onResume() {
        super.onResume();


        // Cambiar el banner cada 8 segundos
        task_banner = new TimerTask() {
            @Override
            public void run() {
                handler_banner.post(new Runnable() {
                    @Override
                    public void run() {
                        // An exception while starting the refresh is logged instead of being
                        // thrown out of the runnable on the main thread.
                        try {
                            cambiar_imagen_banner();
                        } catch (Exception e) {
                            Log.e("error", e.getMessage());
                        }
                    }
                });
            }
        };
        timer.schedule(task_banner, 0, 8000);

    }

    /**
     * Cancelling the task stops future runs, and removing callbacks drops any runnable already
     * posted but not yet run. The Timer itself stays alive for the next onResume.
     */
    @Override
    public void onPause() {
        super.onPause();

        task_banner.cancel();
        handler_banner.removeCallbacksAndMessages(null);

    }

    /**
     * Ends the timer thread. No task can be scheduled on this Timer afterwards, which matches the
     * activity being finished.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    /**
     * Loads events from another endpoint with the same query shape and parsing, but gives every
     * item an empty image. It refills the shared list and attaches the current adapter.
     */
    private class CargarListView extends AsyncTask<Void, Void, ArrayAdapter<String>> {
        Context context;
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        String error;
        List<ListviewItems_programa> items_cargados = new ArrayList<ListviewItems_programa>();

        public CargarListView(Context context) {
            super();
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();

            // Create a progressdialog
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));

            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Show progressdialog
            pDialog.show();
        }

        @Override
        protected ArrayAdapter doInBackground(Void... params) {



            try {
                // Same query shape as the main load: layer is dia and gid is idioma.
                URL url_geometry_features_citys_cargar = new URL(Utils.servidor_url + "geojson_programa_santjoan_santpere_idioma/?layer=" + dia + "&gid=" + idioma);
                httpresponse_geometry_features = Utils.HttpResponse(url_geometry_features_citys_cargar);

                String results = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                try {
                    JSONObject jsonMainNode = new JSONObject(results);

                    JSONArray jsonArray = jsonMainNode.optJSONArray("features");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        final JSONObject c = jsonArray.getJSONObject(i);
                        final JSONObject properties = c.getJSONObject("properties");
                        final String id = properties.optString("id");
                        final String dia = properties.optString("dia");
                        final String titulo = properties.optString("titulo");
                        final String horario = properties.optString("horario");
                        final String lugar = properties.optString("lugar");

                        final String descripcion = properties.optString("descripcion").replace("\\n", System.getProperty("line.separator"));

                        final String patrocina = properties.optString("patrocina");
                        final String organiza = properties.optString("organiza");
                        final String colabora = properties.optString("colabora");

                        final String stX = properties.optString("st_x");
                        final String stY = properties.optString("st_y");

                        //Create new item for listview

                        ListviewItems_programa item = new ListviewItems_programa(id, dia, patrocina, organiza, colabora, titulo, horario, lugar, descripcion, stX, stY, "");
                        // The image argument is the empty string, so items from this endpoint
                        // carry no image name.
                        items_cargados.add(item);


                    }
                } catch (final JSONException e) {
                    error = "Error" + e.toString();
                }


            } catch (Exception e) {
                error = "Error" + e.toString();
            }

            return listViewAdapter;
        }

        @Override
        protected void onPostExecute(ArrayAdapter<String> result) {
            super.onPostExecute(result);

            // Refills the shared list and then sets the current adapter. That adapter was built
            // over mItemList, so it shows the new items.
            mItemList.clear();
            mItemList.addAll(items_cargados);
            mListView.setAdapter(listViewAdapter); //cargar datos en listview

            // Here the dialog is closed after the list update and before the error toast.
            pDialog.dismiss();
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }

        }

    }

}
