/*
 * Shows the carnival programme in two tabs: a list of events for one day, chosen with seventeen
 * day buttons from 16/02/2019 to 04/03/2019, and a fixed list of four categories. onCreate applies
 * the stored language, builds the tabs, wires every click listener and starts CargarListView for
 * the first day. Each day button starts MyAsyncClass_detalles_evento, which fetches JSON for that
 * day in the background and fills the list on the UI thread. Taps on events, categories and the
 * banner each start a small task that records the click on the server, and the first two also open
 * another screen. The tasks share state through the activity's fields: dia and idioma build every
 * programme request, mItemList holds the rows, and the click tasks copy id_comparsa or
 * seccion_click when they are constructed.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import smartcity.peniscola.app.R;
import smartcity.peniscola.app.utils.ListViewAdapter_acerca_de_carnaval;
import smartcity.peniscola.app.utils.ListViewAdapter_programa;
import smartcity.peniscola.app.utils.ListviewItems_acerca_de_carnaval;
import smartcity.peniscola.app.utils.ListviewItems_programa;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

/**
 * The two annotations only silence lint's API-level checks for the whole class. They do not change
 * which code runs on a given device.
 */
@SuppressLint("NewApi")
@TargetApi(24)
public class Screen_programa extends Activity {

    /**
     * The day list in the first tab. Its adapter is replaced each time a load finishes, and its
     * item click listener reads rows through listViewAdapter.
     */
    private ListView mListView;
    /**
     * One list shared by every adapter instance and both loading tasks, which clear and refill it
     * in place in onPostExecute.
     */
    private List<ListviewItems_programa> mItemList = new ArrayList<ListviewItems_programa>();
    /**
     * Rebuilt in several places: onCreate, cargar_programa, and both onPreExecute and
     * onPostExecute of the per-day task. Every instance is built over the shared mItemList, and
     * the item click listener reads rows through whichever instance this field holds at that
     * moment.
     */
    private ListViewAdapter_programa listViewAdapter;
    /**
     * Banner ad view from the layout. It receives one ad request in onCreate.
     */
    private AdView mAdView;
    private ImageView imgbutton_back;
    /**
     * Shows the weekday and date of the selected day. Every day handler rewrites it together with
     * dia.
     */
    private TextView txt_title_fecha;
    /**
     * Shows the title passed in by the caller, with " 2019" appended.
     */
    private TextView txt_title_programa;
    /**
     * One button per programme day, 13 in February and 4 in March. Each handler gives only its own
     * button round_button_blue and resets the other sixteen to round_button, so exactly one day
     * looks selected after any tap.
     */
    private Button btn_feb_16,btn_feb_17,btn_feb_18,btn_feb_19,btn_feb_20,btn_feb_21,btn_feb_22,btn_feb_23,btn_feb_24,
    btn_feb_25,btn_feb_26,btn_feb_27,btn_feb_28,btn_mar_1,btn_mar_2,btn_mar_3,btn_mar_4;

    /**
     * The selected day as dd/MM/yyyy text, used as the layer parameter of the programme request
     * and turned into the banner file name. It starts at the first day so that the initial load,
     * the initial title and the highlighted first button all agree.
     */
    private String dia = "16/02/2019";
    private ImageView img_banner_programa;
    /**
     * Sent as the gid parameter of the banner click request.
     */
    private String id_empresa;
    /**
     * dia with slashes replaced by underscores, so 16/02/2019 becomes 16_02_2019. It serves as
     * both the banner image name and the layer parameter of the banner click request.
     */
    private String img_nombre_banner;
    /**
     * Localised weekday, day number and month. It is rebuilt from resources on every day tap, so
     * it follows the locale set by switchLanguage.
     */
    private String texto_fecha_titulo ="";
    /**
     * Id of the most recently tapped event row. It is also passed to the detail screen under the
     * key id_comparsa.
     */
    private String id_comparsa;
    /**
     * Caller-supplied title read from the starting Intent's extras.
     */
    private String bundle_txt_title_programa;
    /**
     * Spanish category label chosen by list position. It is sent to the category screen as
     * tipo_categoria and to the server by MyAsyncClass_click_menu_seccion.
     */
    private String seccion_click;
    private ListViewAdapter_acerca_de_carnaval adapter_categorias;
    private ListView listview_programa_categorias;
    private List<ListViewAdapter_acerca_de_carnaval> mItemList_categorias = new ArrayList<ListViewAdapter_acerca_de_carnaval>();
    private static final String TAG = "MainActivity";
    /**
     * Body of the last click request that succeeded. Both the banner task and the event-click task
     * write it, and only the banner task's onPostExecute reads it, as the address to open. Its
     * first value is null, which abrir_Web turns into the default site.
     */
    private String web_banner;
    /**
     * Language name sent as gid to the programme endpoint. It defaults to castellano and is
     * overwritten in onCreate from the stored language code.
     */
    private String idioma = "castellano";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below, or every lookup would return null.
        super.onCreate(savedInstanceState);
        // Inflates both tabs, the day buttons, the banner and the ad view used in the rest of
        // onCreate.
        setContentView(R.layout.screen_programa);
        // Created before any load, so CargarListView can return this instance and attach it once
        // its rows are in mItemList.
        listViewAdapter = new ListViewAdapter_programa(this,mItemList);
        listViewAdapter.notifyDataSetChanged();

        // PreferenceUtil is initialised before any getString or commitString call that follows.
        PreferenceUtil.init(this);
        // Runs before any getResources().getString call below, so tab labels, category titles and
        // the date title resolve against the chosen locale. When no language is stored, "es" is
        // passed, and switchLanguage then keeps the device default locale.
        switchLanguage(PreferenceUtil.getString("language", "es"));

        // Carga de Admob
        mAdView = (AdView) findViewById(R.id.adView);
        // A default request with no targeting options. The AdView loads it asynchronously.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Maps the stored language code to the name the programme endpoint expects. For example,
        // "en" gives "ingles" and "fr" gives "frances". The five checks are independent ifs, so
        // when several match, the last one wins.
        if(PreferenceUtil.getString("language", "es").equals("es")){
            idioma = "castellano";
        }
        // The stored code "ja" maps to "valencia".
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

        //---------------TAB_HOST ---------------------
        Resources res = getResources();
        // The TabHost comes from the layout, not from a TabActivity, so setup() must run before
        // addTab or adding tabs fails.
        final TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // Prepares the tab widget and content frame that addTab needs.
        tabHost.setup();
        // Tab index 0 holds the day buttons and the event list, with a system drawable as its
        // icon.
        TabHost.TabSpec spec = tabHost.newTabSpec("mitab1");
        spec.setContent(R.id.tab1);
        spec.setIndicator(getResources().getString(R.string.screen_programa_dias), res.getDrawable(android.R.drawable.ic_btn_speak_now));
        tabHost.addTab(spec);
        // The same spec variable is reused for tab index 1, the category list.
        spec = tabHost.newTabSpec("mitab2");
        spec.setContent(R.id.tab2);
        spec.setIndicator(getResources().getString(R.string.screen_programa_categorias), res.getDrawable(android.R.drawable.ic_dialog_map));
        tabHost.addTab(spec);
        // Opens on the day tab, which matches the initial load started at the end of onCreate.
        tabHost.setCurrentTab(0);

        listview_programa_categorias = (ListView) findViewById(R.id.listview_programa_categorias);
        // The order here fixes the positions 0 to 3 that the item click listener below maps to
        // Spanish labels. Adding or reordering entries means updating that mapping too.
        ListviewItems_acerca_de_carnaval[] categorias = new ListviewItems_acerca_de_carnaval[] {
                new ListviewItems_acerca_de_carnaval(R.drawable.categoria_musica,getResources().getString(R.string.programa_categoria_musica)),
                new ListviewItems_acerca_de_carnaval(R.drawable.categorias_actos_tradicionales,getResources().getString(R.string.programa_categoria_actos_tradicionales)),
                new ListviewItems_acerca_de_carnaval(R.drawable.categoria_actividad_infantil,getResources().getString(R.string.programa_categoria_actividades_infantiles)),
                new ListviewItems_acerca_de_carnaval(R.drawable.categoria_deportiva,getResources().getString(R.string.programa_categoria_eventos_deportivos))
        };

        // Displays each icon and localised title using the single_row_acerca_de_carnaval row
        // layout.
        adapter_categorias = new  ListViewAdapter_acerca_de_carnaval(this,R.layout.single_row_acerca_de_carnaval, categorias);
        listview_programa_categorias.setAdapter(adapter_categorias);
        listview_programa_categorias.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String seccion = ((ListviewItems_acerca_de_carnaval) adapter_categorias.getItem(position)).getTitle();
                // Positions 0 to 3 follow the array order above. The labels are fixed Spanish text
                // whatever the display language, so the server and the category screen receive the
                // same value in every locale. Any other position leaves seccion_click at its
                // previous value.
                if(position == 0){
                    seccion_click = "Música";
                }
                if(position == 1){
                    seccion_click = "Actos tradicionales";
                }
                if(position == 2){
                    seccion_click = "Actividades infantiles";
                }
                if(position == 3){
                    seccion_click = "Eventos deportivos";
                }
                //Registro del click en la categoria del programa:
                new MyAsyncClass_click_menu_seccion(Screen_programa.this).execute();

                // The recording task above copied seccion_click when it was constructed, so it
                // sends the label chosen by this tap. The category screen opens at once and does
                // not wait for that request.
                Intent i = new Intent(Screen_programa.this, Screen_programa_categorias.class);
                i.putExtra("tipo_categoria", seccion_click);
                startActivity(i);
            }
        });


        // The event list view must be found before CargarListView finishes, because its
        // onPostExecute attaches the adapter to this view.
        mListView = (ListView) findViewById(R.id.listview_programa);
        imgbutton_back = (ImageView) findViewById(R.id.imgbutton_back);
        txt_title_fecha = (TextView) findViewById(R.id.txt_title_fecha);
        txt_title_programa = (TextView) findViewById(R.id.txt_title_programa);

        // Same title format as the 16/02/2019 handler, so the header matches the initial value of
        // dia before any button is tapped.
        texto_fecha_titulo = getResources().getString(R.string.txt_sabado)+" 16 "+getResources().getString(R.string.txt_febrero);
        txt_title_fecha.setText(texto_fecha_titulo);
        // getExtras() returns null when the starting Intent carries no extras. This screen
        // therefore has to be started with at least the bundle_txt_title_programa extra.
        Bundle extras = new Bundle();
        extras = getIntent().getExtras();
        // A missing key returns null, and the concatenation below then shows the text "null 2019".
        bundle_txt_title_programa = extras.getString("bundle_txt_title_programa");
        txt_title_programa.setText(bundle_txt_title_programa+" 2019");

        //Banner del dia ------------------------------------------------------------
        img_banner_programa = (ImageView) findViewById(R.id.img_banner_programa);
        // The banner must be clickable for the listener below to receive taps.
        img_banner_programa.setClickable(true);
        // Picasso loads the first day's banner asynchronously into the view. Later banners are
        // loaded by the per-day task from img_nombre_banner, using the same base path.
        Picasso.get().load("https://eventos-app.example/static_peniscola/img/banner/16_02_2019.png").into(img_banner_programa);
        img_banner_programa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task asks the server for the banner's web address, records the click and
                // opens the returned address when it finishes.
                new MyAsyncClass_click_empresa_banner(Screen_programa.this).execute();
            }
        });
        //Banner del dia (FIN)------------------------------------------------------------

        btn_feb_16 = (Button) findViewById(R.id.btn_feb_16);
        // All seventeen buttons are looked up before any listener is attached, because every
        // handler restyles all of them.
        btn_feb_17 = (Button) findViewById(R.id.btn_feb_17);
        btn_feb_18 = (Button) findViewById(R.id.btn_feb_18);
        btn_feb_19 = (Button) findViewById(R.id.btn_feb_19);
        btn_feb_20 = (Button) findViewById(R.id.btn_feb_20);
        btn_feb_21 = (Button) findViewById(R.id.btn_feb_21);
        btn_feb_22 = (Button) findViewById(R.id.btn_feb_22);
        btn_feb_23 = (Button) findViewById(R.id.btn_feb_23);
        btn_feb_24 = (Button) findViewById(R.id.btn_feb_24);
        btn_feb_25 = (Button) findViewById(R.id.btn_feb_25);
        btn_feb_26 = (Button) findViewById(R.id.btn_feb_26);
        btn_feb_27 = (Button) findViewById(R.id.btn_feb_27);
        btn_feb_28 = (Button) findViewById(R.id.btn_feb_28);
        btn_mar_1 = (Button) findViewById(R.id.btn_mar_1);
        btn_mar_2 = (Button) findViewById(R.id.btn_mar_2);
        btn_mar_3 = (Button) findViewById(R.id.btn_mar_3);
        btn_mar_4 = (Button) findViewById(R.id.btn_mar_4);

        //Estilo de por defecto los botones Dias:
        btn_feb_16.setBackgroundResource(R.drawable.round_button_blue);
        // Each day handler follows the same three steps: set dia and the title, restyle every
        // button, then start a new per-day fetch. The fetch reads dia in its background step, so
        // dia has to be assigned before execute is called.
        btn_feb_16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dia uses the same dd/MM/yyyy form that the server's layer parameter receives,
                // and it becomes the banner name 16_02_2019.
                dia = "16/02/2019";
                // Built from the txt_sabado and txt_febrero resources around a fixed day number,
                // so only the weekday and month are translated.
                texto_fecha_titulo = getResources().getString(R.string.txt_sabado)+" 16 "+getResources().getString(R.string.txt_febrero);
                txt_title_fecha.setText(texto_fecha_titulo);
                //Aplicando estilos a los Botones:
                btn_feb_16.setBackgroundResource(R.drawable.round_button_blue);
                // Resets the other sixteen buttons to round_button so that only the tapped day is
                // highlighted.
                btn_feb_17.setBackgroundResource(R.drawable.round_button);btn_feb_18.setBackgroundResource(R.drawable.round_button);
                btn_feb_19.setBackgroundResource(R.drawable.round_button);btn_feb_20.setBackgroundResource(R.drawable.round_button);
                btn_feb_21.setBackgroundResource(R.drawable.round_button);btn_feb_22.setBackgroundResource(R.drawable.round_button);
                btn_feb_23.setBackgroundResource(R.drawable.round_button);btn_feb_24.setBackgroundResource(R.drawable.round_button);
                btn_feb_25.setBackgroundResource(R.drawable.round_button);btn_feb_26.setBackgroundResource(R.drawable.round_button);
                btn_feb_27.setBackgroundResource(R.drawable.round_button);btn_feb_28.setBackgroundResource(R.drawable.round_button);
                btn_mar_1.setBackgroundResource(R.drawable.round_button);btn_mar_2.setBackgroundResource(R.drawable.round_button);
                btn_mar_3.setBackgroundResource(R.drawable.round_button);btn_mar_4.setBackgroundResource(R.drawable.round_button);
                // Starts a new task on each tap. Its dialog shows while the request runs, and
                // onPostExecute replaces the list and loads this day's banner.
                new MyAsyncClass_detalles_evento(Screen_programa.this).execute();
            }
        });

        // Selects 17/02/2019 with the txt_domingo weekday, highlights btn_feb_17 and reloads the
        // list.
        btn_feb_17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia = "17/02/2019";
                texto_fecha_titulo = getResources().getString(R.string.txt_domingo)+" 17 "+getResources().getString(R.string.txt_febrero);
                txt_title_fecha.setText(texto_fecha_titulo);
                //Aplicando estilos a los Botones:
                btn_feb_16.setBackgroundResource(R.drawable.round_button);
                btn_feb_17.setBackgroundResource(R.drawable.round_button_blue);btn_feb_18.setBackgroundResource(R.drawable.round_button);
                btn_feb_19.setBackgroundResource(R.drawable.round_button);btn_feb_20.setBackgroundResource(R.drawable.round_button);
                btn_feb_21.setBackgroundResource(R.drawable.round_button);btn_feb_22.setBackgroundResource(R.drawable.round_button);
                btn_feb_23.setBackgroundResource(R.drawable.round_button);btn_feb_24.setBackgroundResource(R.drawable.round_button);
                btn_feb_25.setBackgroundResource(R.drawable.round_button);btn_feb_26.setBackgroundResource(R.drawable.round_button);
                btn_feb_27.setBackgroundResource(R.drawable.round_button);btn_feb_28.setBackgroundResource(R.drawable.round_button);
                btn_mar_1.setBackgroundResource(R.drawable.round_button);btn_mar_2.setBackgroundResource(R.drawable.round_button);
                btn_mar_3.setBackgroundResource(R.drawable.round_button);btn_mar_4.setBackgroundResource(R.drawable.round_button);
                new MyAsyncClass_detalles_evento(Screen_programa.this).execute();
            }
        });

        // Selects 18/02/2019 with the txt_lunes weekday and highlights btn_feb_18.
        btn_feb_18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia = "18/02/2019";
                texto_fecha_titulo = getResources().getString(R.string.txt_lunes)+" 18 "+getResources().getString(R.string.txt_febrero);
                txt_title_fecha.setText(texto_fecha_titulo);
                //Aplicando estilos a los Botones:
                btn_feb_16.setBackgroundResource(R.drawable.round_button);
                btn_feb_17.setBackgroundResource(R.drawable.round_button);btn_feb_18.setBackgroundResource(R.drawable.round_button_blue);
                btn_feb_19.setBackgroundResource(R.drawable.round_button);btn_feb_20.setBackgroundResource(R.drawable.round_button);
                btn_feb_21.setBackgroundResource(R.drawable.round_button);btn_feb_22.setBackgroundResource(R.drawable.round_button);
                btn_feb_23.setBackgroundResource(R.drawable.round_button);btn_feb_24.setBackgroundResource(R.drawable.round_button);
                btn_feb_25.setBackgroundResource(R.drawable.round_button);btn_feb_26.setBackgroundResource(R.drawable.round_button);
                btn_feb_27.setBackgroundResource(R.drawable.round_button);btn_feb_28.setBackgroundResource(R.drawable.round_button);
                btn_mar_1.setBackgroundResource(R.drawable.round_button);btn_mar_2.setBackgroundResource(R.drawable.round_button);
                btn_mar_3.setBackgroundResource(R.drawable.round_button);btn_mar_4.setBackgroundResource(R.drawable.round_button);
                new MyAsyncClass_detalles_evento(Screen_programa.this).execute();
            }
        });

        // Selects 19/02/2019 with the txt_martes weekday and highlights btn_feb_19.
        btn_feb_19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia = "19/02/2019";
                texto_fecha_titulo = getResources().getString(R.string.txt_martes)+" 19 "+getResources().getString(R.string.txt_febrero);
                txt_title_fecha.setText(texto_fecha_titulo);
                //Aplicando estilos a los Botones:
                btn_feb_16.setBackgroundResource(R.drawable.round_button);
                btn_feb_17.setBackgroundResource(R.drawable.round_button);btn_feb_18.setBackgroundResource(R.drawable.round_button);
                btn_feb_19.setBackgroundResource(R.drawable.round_button_blue);btn_feb_20.setBackgroundResource(R.drawable.round_button);
                btn_feb_21.setBackgroundResource(R.drawable.round_button);btn_feb_22.setBackgroundResource(R.drawable.round_button);
                btn_feb_23.setBackgroundResource(R.drawable.round_button);btn_feb_24.setBackgroundResource(R.drawable.round_button);
                btn_feb_25.setBackgroundResource(R.drawable.round_button);btn_feb_26.setBackgroundResource(R.drawable.round_button);
                btn_feb_27.setBackgroundResource(R.drawable.round_button);btn_feb_28.setBackgroundResource(R.drawable.round_button);
                btn_mar_1.setBackgroundResource(R.drawable.round_button);btn_mar_2.setBackgroundResource(R.drawable.round_button);
                btn_mar_3.setBackgroundResource(R.drawable.round_button);btn_mar_4.setBackgroundResource(R.drawable.round_button);
                new MyAsyncClass_detalles_evento(Screen_programa.this).execute();
            }
        });

        // Selects 20/02/2019 with the txt_miercoles weekday and highlights btn_feb_20.
        btn_feb_20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia = "20/02/2019";
                texto_fecha_titulo = getResources().getString(R.string.txt_miercoles)+" 20 "+getResources().getString(R.string.txt_febrero);
                txt_title_fecha.setText(texto_fecha_titulo);
                //Aplicando estilos a los Botones:
                btn_feb_16.setBackgroundResource(R.drawable.round_button);
                btn_feb_17.setBackgroundResource(R.drawable.round_button);btn_feb_18.setBackgroundResource(R.drawable.round_button);
                btn_feb_19.setBackgroundResource(R.drawable.round_button);btn_feb_20.setBackgroundResource(R.drawable.round_button_blue);
                btn_feb_21.setBackgroundResource(R.drawable.round_button);btn_feb_22.setBackgroundResource(R.drawable.round_button);
                btn_feb_23.setBackgroundResource(R.drawable.round_button);btn_feb_24.setBackgroundResource(R.drawable.round_button);
                btn_feb_25.setBackgroundResource(R.drawable.round_button);btn_feb_26.setBackgroundResource(R.drawable.round_button);
                btn_feb_27.setBackgroundResource(R.drawable.round_button);btn_feb_28.setBackgroundResource(R.drawable.round_button);
                btn_mar_1.setBackgroundResource(R.drawable.round_button);btn_mar_2.setBackgroundResource(R.drawable.round_button);
                btn_mar_3.setBackgroundResource(R.drawable.round_button);btn_mar_4.setBackgroundResource(R.drawable.round_button);
                new MyAsyncClass_detalles_evento(Screen_programa.this).execute();
            }
        });

        // Selects 21/02/2019 with the txt_jueves weekday and highlights btn_feb_21.
        btn_feb_21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia = "21/02/2019";
                texto_fecha_titulo = getResources().getString(R.string.txt_jueves)+" 21 "+getResources().getString(R.string.txt_febrero);
                txt_title_fecha.setText(texto_fecha_titulo);
                //Aplicando estilos a los Botones:
                btn_feb_16.setBackgroundResource(R.drawable.round_button);
                btn_feb_17.setBackgroundResource(R.drawable.round_button);btn_feb_18.setBackgroundResource(R.drawable.round_button);
                btn_feb_19.setBackgroundResource(R.drawable.round_button);btn_feb_20.setBackgroundResource(R.drawable.round_button);
                btn_feb_21.setBackgroundResource(R.drawable.round_button_blue);btn_feb_22.setBackgroundResource(R.drawable.round_button);
                btn_feb_23.setBackgroundResource(R.drawable.round_button);btn_feb_24.setBackgroundResource(R.drawable.round_button);
                btn_feb_25.setBackgroundResource(R.drawable.round_button);btn_feb_26.setBackgroundResource(R.drawable.round_button);
                btn_feb_27.setBackgroundResource(R.drawable.round_button);btn_feb_28.setBackgroundResource(R.drawable.round_button);
                btn_mar_1.setBackgroundResource(R.drawable.round_button);btn_mar_2.setBackgroundResource(R.drawable.round_button);
                btn_mar_3.setBackgroundResource(R.drawable.round_button);btn_mar_4.setBackgroundResource(R.drawable.round_button);
                new MyAsyncClass_detalles_evento(Screen_programa.this).execute();
            }
        });

        // Selects 22/02/2019 with the txt_viernes weekday and highlights btn_feb_22.
        btn_feb_22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia = "22/02/2019";
                texto_fecha_titulo = getResources().getString(R.string.txt_viernes)+" 22 "+getResources().getString(R.string.txt_febrero);
                txt_title_fecha.setText(texto_fecha_titulo);
                //Aplicando estilos a los Botones:
                btn_feb_16.setBackgroundResource(R.drawable.round_button);
                btn_feb_17.setBackgroundResource(R.drawable.round_button);btn_feb_18.setBackgroundResource(R.drawable.round_button);
                btn_feb_19.setBackgroundResource(R.drawable.round_button);btn_feb_20.setBackgroundResource(R.drawable.round_button);
                btn_feb_21.setBackgroundResource(R.drawable.round_button);btn_feb_22.setBackgroundResource(R.drawable.round_button_blue);
                btn_feb_23.setBackgroundResource(R.drawable.round_button);btn_feb_24.setBackgroundResource(R.drawable.round_button);
                btn_feb_25.setBackgroundResource(R.drawable.round_button);btn_feb_26.setBackgroundResource(R.drawable.round_button);
                btn_feb_27.setBackgroundResource(R.drawable.round_button);btn_feb_28.setBackgroundResource(R.drawable.round_button);
                btn_mar_1.setBackgroundResource(R.drawable.round_button);btn_mar_2.setBackgroundResource(R.drawable.round_button);
                btn_mar_3.setBackgroundResource(R.drawable.round_button);btn_mar_4.setBackgroundResource(R.drawable.round_button);
                new MyAsyncClass_detalles_evento(Screen_programa.this).execute();
            }
        });

        // Selects 23/02/2019 with the txt_sabado weekday and highlights btn_feb_23.
        btn_feb_23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia = "23/02/2019";
                texto_fecha_titulo = getResources().getString(R.string.txt_sabado)+" 23 "+getResources().getString(R.string.txt_febrero);
                txt_title_fecha.setText(texto_fecha_titulo);
                //Aplicando estilos a los Botones:
                btn_feb_16.setBackgroundResource(R.drawable.round_button);
                btn_feb_17.setBackgroundResource(R.drawable.round_button);btn_feb_18.setBackgroundResource(R.drawable.round_button);
                btn_feb_19.setBackgroundResource(R.drawable.round_button);btn_feb_20.setBackgroundResource(R.drawable.round_button);
                btn_feb_21.setBackgroundResource(R.drawable.round_button);btn_feb_22.setBackgroundResource(R.drawable.round_button);
                btn_feb_23.setBackgroundResource(R.drawable.round_button_blue);btn_feb_24.setBackgroundResource(R.drawable.round_button);
                btn_feb_25.setBackgroundResource(R.drawable.round_button);btn_feb_26.setBackgroundResource(R.drawable.round_button);
                btn_feb_27.setBackgroundResource(R.drawable.round_button);btn_feb_28.setBackgroundResource(R.drawable.round_button);
                btn_mar_1.setBackgroundResource(R.drawable.round_button);btn_mar_2.setBackgroundResource(R.drawable.round_button);
                btn_mar_3.setBackgroundResource(R.drawable.round_button);btn_mar_4.setBackgroundResource(R.drawable.round_button);
                new MyAsyncClass_detalles_evento(Screen_programa.this).execute();
            }
        });

        // Selects 24/02/2019 with the txt_domingo weekday and highlights btn_feb_24.
        btn_feb_24.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia = "24/02/2019";
                texto_fecha_titulo = getResources().getString(R.string.txt_domingo)+" 24 "+getResources().getString(R.string.txt_febrero);
                txt_title_fecha.setText(texto_fecha_titulo);
                //Aplicando estilos a los Botones:
                btn_feb_16.setBackgroundResource(R.drawable.round_button);
                btn_feb_17.setBackgroundResource(R.drawable.round_button);btn_feb_18.setBackgroundResource(R.drawable.round_button);
                btn_feb_19.setBackgroundResource(R.drawable.round_button);btn_feb_20.setBackgroundResource(R.drawable.round_button);
                btn_feb_21.setBackgroundResource(R.drawable.round_button);btn_feb_22.setBackgroundResource(R.drawable.round_button);
                btn_feb_23.setBackgroundResource(R.drawable.round_button);btn_feb_24.setBackgroundResource(R.drawable.round_button_blue);
                btn_feb_25.setBackgroundResource(R.drawable.round_button);btn_feb_26.setBackgroundResource(R.drawable.round_button);
                btn_feb_27.setBackgroundResource(R.drawable.round_button);btn_feb_28.setBackgroundResource(R.drawable.round_button);
                btn_mar_1.setBackgroundResource(R.drawable.round_button);btn_mar_2.setBackgroundResource(R.drawable.round_button);
                btn_mar_3.setBackgroundResource(R.drawable.round_button);btn_mar_4.setBackgroundResource(R.drawable.round_button);
                new MyAsyncClass_detalles_evento(Screen_programa.this).execute();
            }
        });

        // Selects 25/02/2019 with the txt_lunes weekday and highlights btn_feb_25.
        btn_feb_25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia = "25/02/2019";
                texto_fecha_titulo = getResources().getString(R.string.txt_lunes)+" 25 "+getResources().getString(R.string.txt_febrero);
                txt_title_fecha.setText(texto_fecha_titulo);
                //Aplicando estilos a los Botones:
                btn_feb_16.setBackgroundResource(R.drawable.round_button);
                btn_feb_17.setBackgroundResource(R.drawable.round_button);btn_feb_18.setBackgroundResource(R.drawable.round_button);
                btn_feb_19.setBackgroundResource(R.drawable.round_button);btn_feb_20.setBackgroundResource(R.drawable.round_button);
                btn_feb_21.setBackgroundResource(R.drawable.round_button);btn_feb_22.setBackgroundResource(R.drawable.round_button);
                btn_feb_23.setBackgroundResource(R.drawable.round_button);btn_feb_24.setBackgroundResource(R.drawable.round_button);
                btn_feb_25.setBackgroundResource(R.drawable.round_button_blue);btn_feb_26.setBackgroundResource(R.drawable.round_button);
                btn_feb_27.setBackgroundResource(R.drawable.round_button);btn_feb_28.setBackgroundResource(R.drawable.round_button);
                btn_mar_1.setBackgroundResource(R.drawable.round_button);btn_mar_2.setBackgroundResource(R.drawable.round_button);
                btn_mar_3.setBackgroundResource(R.drawable.round_button);btn_mar_4.setBackgroundResource(R.drawable.round_button);
                new MyAsyncClass_detalles_evento(Screen_programa.this).execute();
            }
        });

        // Selects 26/02/2019 with the txt_martes weekday and highlights btn_feb_26.
        btn_feb_26.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia = "26/02/2019";
                texto_fecha_titulo = getResources().getString(R.string.txt_martes)+" 26 "+getResources().getString(R.string.txt_febrero);
                txt_title_fecha.setText(texto_fecha_titulo);
                //Aplicando estilos a los Botones:
                btn_feb_16.setBackgroundResource(R.drawable.round_button);
                btn_feb_17.setBackgroundResource(R.drawable.round_button);btn_feb_18.setBackgroundResource(R.drawable.round_button);
                btn_feb_19.setBackgroundResource(R.drawable.round_button);btn_feb_20.setBackgroundResource(R.drawable.round_button);
                btn_feb_21.setBackgroundResource(R.drawable.round_button);btn_feb_22.setBackgroundResource(R.drawable.round_button);
                btn_feb_23.setBackgroundResource(R.drawable.round_button);btn_feb_24.setBackgroundResource(R.drawable.round_button);
                btn_feb_25.setBackgroundResource(R.drawable.round_button);btn_feb_26.setBackgroundResource(R.drawable.round_button_blue);
                btn_feb_27.setBackgroundResource(R.drawable.round_button);btn_feb_28.setBackgroundResource(R.drawable.round_button);
                btn_mar_1.setBackgroundResource(R.drawable.round_button);btn_mar_2.setBackgroundResource(R.drawable.round_button);
                btn_mar_3.setBackgroundResource(R.drawable.round_button);btn_mar_4.setBackgroundResource(R.drawable.round_button);
                new MyAsyncClass_detalles_evento(Screen_programa.this).execute();
            }
        });

        // Selects 27/02/2019 with the txt_miercoles weekday and highlights btn_feb_27.
        btn_feb_27.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia = "27/02/2019";
                texto_fecha_titulo = getResources().getString(R.string.txt_miercoles)+" 27 "+getResources().getString(R.string.txt_febrero);
                txt_title_fecha.setText(texto_fecha_titulo);
                //Aplicando estilos a los Botones:
                btn_feb_16.setBackgroundResource(R.drawable.round_button);
                btn_feb_17.setBackgroundResource(R.drawable.round_button);btn_feb_18.setBackgroundResource(R.drawable.round_button);
                btn_feb_19.setBackgroundResource(R.drawable.round_button);btn_feb_20.setBackgroundResource(R.drawable.round_button);
                btn_feb_21.setBackgroundResource(R.drawable.round_button);btn_feb_22.setBackgroundResource(R.drawable.round_button);
                btn_feb_23.setBackgroundResource(R.drawable.round_button);btn_feb_24.setBackgroundResource(R.drawable.round_button);
                btn_feb_25.setBackgroundResource(R.drawable.round_button);btn_feb_26.setBackgroundResource(R.drawable.round_button);
                btn_feb_27.setBackgroundResource(R.drawable.round_button_blue);btn_feb_28.setBackgroundResource(R.drawable.round_button);
                btn_mar_1.setBackgroundResource(R.drawable.round_button);btn_mar_2.setBackgroundResource(R.drawable.round_button);
                btn_mar_3.setBackgroundResource(R.drawable.round_button);btn_mar_4.setBackgroundResource(R.drawable.round_button);
                new MyAsyncClass_detalles_evento(Screen_programa.this).execute();
            }
        });

        // Selects 28/02/2019 with the txt_jueves weekday and highlights btn_feb_28, the last
        // February button.
        btn_feb_28.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia = "28/02/2019";
                texto_fecha_titulo = getResources().getString(R.string.txt_jueves)+" 28 "+getResources().getString(R.string.txt_febrero);
                txt_title_fecha.setText(texto_fecha_titulo);
                //Aplicando estilos a los Botones:
                btn_feb_16.setBackgroundResource(R.drawable.round_button);
                btn_feb_17.setBackgroundResource(R.drawable.round_button);btn_feb_18.setBackgroundResource(R.drawable.round_button);
                btn_feb_19.setBackgroundResource(R.drawable.round_button);btn_feb_20.setBackgroundResource(R.drawable.round_button);
                btn_feb_21.setBackgroundResource(R.drawable.round_button);btn_feb_22.setBackgroundResource(R.drawable.round_button);
                btn_feb_23.setBackgroundResource(R.drawable.round_button);btn_feb_24.setBackgroundResource(R.drawable.round_button);
                btn_feb_25.setBackgroundResource(R.drawable.round_button);btn_feb_26.setBackgroundResource(R.drawable.round_button);
                btn_feb_27.setBackgroundResource(R.drawable.round_button);btn_feb_28.setBackgroundResource(R.drawable.round_button_blue);
                btn_mar_1.setBackgroundResource(R.drawable.round_button);btn_mar_2.setBackgroundResource(R.drawable.round_button);
                btn_mar_3.setBackgroundResource(R.drawable.round_button);btn_mar_4.setBackgroundResource(R.drawable.round_button);
                new MyAsyncClass_detalles_evento(Screen_programa.this).execute();
            }
        });

        // The first March day switches the title's month to txt_marzo. dia becomes 01/03/2019 with
        // a zero-padded day, while the title shows the plain number 1.
        btn_mar_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia = "01/03/2019";
                texto_fecha_titulo = getResources().getString(R.string.txt_viernes)+" 1 "+getResources().getString(R.string.txt_marzo);
                txt_title_fecha.setText(texto_fecha_titulo);
                //Aplicando estilos a los Botones:
                btn_feb_16.setBackgroundResource(R.drawable.round_button);
                btn_feb_17.setBackgroundResource(R.drawable.round_button);btn_feb_18.setBackgroundResource(R.drawable.round_button);
                btn_feb_19.setBackgroundResource(R.drawable.round_button);btn_feb_20.setBackgroundResource(R.drawable.round_button);
                btn_feb_21.setBackgroundResource(R.drawable.round_button);btn_feb_22.setBackgroundResource(R.drawable.round_button);
                btn_feb_23.setBackgroundResource(R.drawable.round_button);btn_feb_24.setBackgroundResource(R.drawable.round_button);
                btn_feb_25.setBackgroundResource(R.drawable.round_button);btn_feb_26.setBackgroundResource(R.drawable.round_button);
                btn_feb_27.setBackgroundResource(R.drawable.round_button);btn_feb_28.setBackgroundResource(R.drawable.round_button);
                btn_mar_1.setBackgroundResource(R.drawable.round_button_blue);btn_mar_2.setBackgroundResource(R.drawable.round_button);
                btn_mar_3.setBackgroundResource(R.drawable.round_button);btn_mar_4.setBackgroundResource(R.drawable.round_button);
                new MyAsyncClass_detalles_evento(Screen_programa.this).execute();
            }
        });

        // Selects 02/03/2019 with the txt_sabado weekday and the txt_marzo month, and highlights
        // btn_mar_2.
        btn_mar_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia = "02/03/2019";
                texto_fecha_titulo = getResources().getString(R.string.txt_sabado)+" 2 "+getResources().getString(R.string.txt_marzo);
                txt_title_fecha.setText(texto_fecha_titulo);
                //Aplicando estilos a los Botones:
                btn_feb_16.setBackgroundResource(R.drawable.round_button);
                btn_feb_17.setBackgroundResource(R.drawable.round_button);btn_feb_18.setBackgroundResource(R.drawable.round_button);
                btn_feb_19.setBackgroundResource(R.drawable.round_button);btn_feb_20.setBackgroundResource(R.drawable.round_button);
                btn_feb_21.setBackgroundResource(R.drawable.round_button);btn_feb_22.setBackgroundResource(R.drawable.round_button);
                btn_feb_23.setBackgroundResource(R.drawable.round_button);btn_feb_24.setBackgroundResource(R.drawable.round_button);
                btn_feb_25.setBackgroundResource(R.drawable.round_button);btn_feb_26.setBackgroundResource(R.drawable.round_button);
                btn_feb_27.setBackgroundResource(R.drawable.round_button);btn_feb_28.setBackgroundResource(R.drawable.round_button);
                btn_mar_1.setBackgroundResource(R.drawable.round_button);btn_mar_2.setBackgroundResource(R.drawable.round_button_blue);
                btn_mar_3.setBackgroundResource(R.drawable.round_button);btn_mar_4.setBackgroundResource(R.drawable.round_button);
                new MyAsyncClass_detalles_evento(Screen_programa.this).execute();
            }
        });

        // Selects 03/03/2019 with the txt_domingo weekday and highlights btn_mar_3.
        btn_mar_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia = "03/03/2019";
                texto_fecha_titulo = getResources().getString(R.string.txt_domingo)+" 3 "+getResources().getString(R.string.txt_marzo);
                txt_title_fecha.setText(texto_fecha_titulo);
                txt_title_fecha.setText(texto_fecha_titulo);
                //Aplicando estilos a los Botones:
                btn_feb_16.setBackgroundResource(R.drawable.round_button);
                btn_feb_17.setBackgroundResource(R.drawable.round_button);btn_feb_18.setBackgroundResource(R.drawable.round_button);
                btn_feb_19.setBackgroundResource(R.drawable.round_button);btn_feb_20.setBackgroundResource(R.drawable.round_button);
                btn_feb_21.setBackgroundResource(R.drawable.round_button);btn_feb_22.setBackgroundResource(R.drawable.round_button);
                btn_feb_23.setBackgroundResource(R.drawable.round_button);btn_feb_24.setBackgroundResource(R.drawable.round_button);
                btn_feb_25.setBackgroundResource(R.drawable.round_button);btn_feb_26.setBackgroundResource(R.drawable.round_button);
                btn_feb_27.setBackgroundResource(R.drawable.round_button);btn_feb_28.setBackgroundResource(R.drawable.round_button);
                btn_mar_1.setBackgroundResource(R.drawable.round_button);btn_mar_2.setBackgroundResource(R.drawable.round_button);
                btn_mar_3.setBackgroundResource(R.drawable.round_button_blue);btn_mar_4.setBackgroundResource(R.drawable.round_button);
                new MyAsyncClass_detalles_evento(Screen_programa.this).execute();
            }
        });

        // Selects 04/03/2019 with the txt_lunes weekday and highlights btn_mar_4, the last button.
        btn_mar_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia = "04/03/2019";
                texto_fecha_titulo = getResources().getString(R.string.txt_lunes)+" 4 "+getResources().getString(R.string.txt_marzo);
                txt_title_fecha.setText(texto_fecha_titulo);
                txt_title_fecha.setText(texto_fecha_titulo);
                //Aplicando estilos a los Botones:
                btn_feb_16.setBackgroundResource(R.drawable.round_button);
                btn_feb_17.setBackgroundResource(R.drawable.round_button);btn_feb_18.setBackgroundResource(R.drawable.round_button);
                btn_feb_19.setBackgroundResource(R.drawable.round_button);btn_feb_20.setBackgroundResource(R.drawable.round_button);
                btn_feb_21.setBackgroundResource(R.drawable.round_button);btn_feb_22.setBackgroundResource(R.drawable.round_button);
                btn_feb_23.setBackgroundResource(R.drawable.round_button);btn_feb_24.setBackgroundResource(R.drawable.round_button);
                btn_feb_25.setBackgroundResource(R.drawable.round_button);btn_feb_26.setBackgroundResource(R.drawable.round_button);
                btn_feb_27.setBackgroundResource(R.drawable.round_button);btn_feb_28.setBackgroundResource(R.drawable.round_button);
                btn_mar_1.setBackgroundResource(R.drawable.round_button);btn_mar_2.setBackgroundResource(R.drawable.round_button);
                btn_mar_3.setBackgroundResource(R.drawable.round_button);btn_mar_4.setBackgroundResource(R.drawable.round_button_blue);
                new MyAsyncClass_detalles_evento(Screen_programa.this).execute();
            }
        });

        //Boton de back
        imgbutton_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closes this screen and returns to whatever activity started it. Any running task
                // still finishes and calls its onPostExecute.
                finish();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // id_comparsa is kept in a field rather than a local because
                // MyAsyncClass_click_programa_detalles copies it when created. It has to be
                // assigned before that task is created below.
                id_comparsa = ((ListviewItems_programa) listViewAdapter.getItem(position)).getId();
                // Every field is read from the same row, so the detail screen receives one
                // consistent event. The row comes from the current listViewAdapter, which is built
                // over mItemList like the attached one.
                String titulo = ((ListviewItems_programa) listViewAdapter.getItem(position)).getTitulo();
                String hora = ((ListviewItems_programa) listViewAdapter.getItem(position)).getHora();
                //El dia se toma del dia seleccionado
                String lugar = ((ListviewItems_programa) listViewAdapter.getItem(position)).getLugar();
                String descripcion = ((ListviewItems_programa) listViewAdapter.getItem(position)).getDescripcion();
                String patrocina = ((ListviewItems_programa) listViewAdapter.getItem(position)).getPatrocina();
                String organiza = ((ListviewItems_programa) listViewAdapter.getItem(position)).getOrganiza();
                String colabora = ((ListviewItems_programa) listViewAdapter.getItem(position)).getColabora();
                String lat = ((ListviewItems_programa) listViewAdapter.getItem(position)).getLat();
                String lon = ((ListviewItems_programa) listViewAdapter.getItem(position)).getLon();
                //Registro del click en el evento del programa:
                new MyAsyncClass_click_programa_detalles(Screen_programa.this).execute();
                // The event-click recording task above runs independently, and the detail screen
                // starts without waiting for its reply.
                Intent i = new Intent(Screen_programa.this, Screen_programa_detalles_evento.class);
                i.putExtra("id_comparsa",id_comparsa);
                i.putExtra("titulo",titulo);
                i.putExtra("hora",hora);
                i.putExtra("dia",dia);
                i.putExtra("lugar",lugar);
                i.putExtra("descripcion",descripcion);
                i.putExtra("patrocina",patrocina);
                i.putExtra("organiza",organiza);
                i.putExtra("colabora",colabora);
                // lat and lon are passed on as the strings held by the row, without any parsing or
                // checking here.
                i.putExtra("lat",lat);
                i.putExtra("lon",lon);
                startActivity(i);

            }
        });

        // The initial load for dia 16/02/2019. It runs after every view and listener is set up,
        // because its onPostExecute touches mListView.
        new CargarListView(this).execute();

    }

    public void cargar_programa() {
        // The started task fills the shared list later, in its onPostExecute, and attaches its own
        // adapter at that point.
        new MyAsyncClass_detalles_evento(this).execute();
        // Attaches an adapter over the list's current contents straight away, so the view shows
        // the previous rows until the fetch replaces them.
        listViewAdapter = new  ListViewAdapter_programa(this,mItemList);
        mListView.setAdapter(listViewAdapter);
        listViewAdapter.notifyDataSetChanged();
    }


    public void click_item_listview(final String web) {
        // Builds a three-button dialog. "Web" opens the given address, and "Como llegar" asks for
        // directions to a fixed point that does not depend on the argument.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Seleccione una opción")
                .setIcon(R.drawable.success)
                .setCancelable(true)
                .setPositiveButton("Web",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // A null or empty web argument falls through to the default site
                                // inside abrir_Web.
                                abrir_Web(web);
                            }
                        })
                .setNeutralButton("Cancelar",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancelling only closes the dialog and starts nothing.
                        dialog.cancel();
                    }
                })
                .setNegativeButton("Como llegar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The first argument is taken as longitude and the second as
                                // latitude, matching the parameter order of abrir_GoogleMaps.
                                abrir_GoogleMaps("0.4692586", "40.491507");
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    // Abrir Google Maps con la ruta hasta el destino
    @JavascriptInterface
    public void abrir_GoogleMaps(String lon, String lat) {
        // The @JavascriptInterface annotation lets JavaScript call this method if the activity is
        // registered with a WebView. Within this class, it is called from the dialog.
        String myLongitude = lon;
        String myLatitude = lat;
        // The destination is written latitude first. For example, lon "0.4692586" and lat
        // "40.491507" give daddr=40.491507,0.4692586, and saddr=My+Location sets the start point
        // to the device's position.
        String mapUrl = "http://maps.google.com/maps?saddr=My+Location&daddr=" + myLatitude + "," + myLongitude;
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mapUrl));
        // startActivity throws ActivityNotFoundException when no installed app can handle the view
        // intent.
        startActivity(i);
    }

    //-----ABRIR WEB EXPLORER------------//
    @JavascriptInterface
    public void abrir_Web(final String WebInput) {
        // Also annotated for JavaScript access. Within this class, it is called by the dialog and
        // by the banner task.
        String web = WebInput;
        // A null or empty address selects the default site.
        if (web == null || web.isEmpty()) {
            // For example, a banner request that failed before web_banner was ever set passes null
            // and lands here.
            web = "https://eventos-app.example/peniscola/smartcity_peniscola/";
        } else {
            web = WebInput;
        }
        // Uri.parse accepts any text. An address without a scheme may still find no app that can
        // handle the view intent.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(web));
        startActivity(i);
    }

    // ----- CAMBIO DE IDIOMA------
    protected void switchLanguage(String language) {
        // Changes the locale of this activity's Resources in place, then stores the code so that
        // the next onCreate reads it back.
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        // Codes "en", "it" and "de" use language-only locales, while "fr" and "ja" use the country
        // locales Locale.FRANCE and Locale.JAPAN.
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
        // getString calls made after this line resolve against the new locale.
        resources.updateConfiguration(configuration, displayMetrics);
        // The code passed in is stored as given, so a fallback code such as "es" is written back
        // even when it was only the default.
        PreferenceUtil.commitString("language", language);
    }


    //Cargar una imagen (async) desde una url---------------------------------------------------------------
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Target view, fixed when the task is constructed and written on the UI thread in
         * onPostExecute.
         */
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage_head) {
            this.bmImage = bmImage_head;
        }

        protected Bitmap doInBackground(String... urls) {
            // Only the first URL is used. Calling execute with no arguments throws an index
            // exception here, before the try block.
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            // Any failure, whether in the connection or the decoding, is caught and logged, and
            // the method then returns null.
            try {
                InputStream in = new java.net.URL(urldisplay).openStream();
                // BitmapFactory returns null when the stream does not hold a decodable image, with
                // no exception.
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {
            // A null result clears the view's image rather than keeping the old one.
            bmImage.setImageBitmap(result);
        }
    }
    //Cargar una imagen (async) desde una url (FIN)---------------------------------------------------------------



    //Cargar los eventos del dia seleccionado desde el servidor---------------------------------------------------------------
    private class MyAsyncClass_detalles_evento extends AsyncTask<Void, Void, Void> {
        /**
         * Loads one day's events. onPreExecute shows a spinner, doInBackground fetches and parses
         * into items, and onPostExecute swaps them into mItemList and loads that day's banner.
         * This field holds the raw response text.
         */
        StringBuilder httpresponse_geometry_features;
        Context context;
        ProgressDialog pDialog;
        /**
         * Stays null unless parsing or the request fails. onPostExecute shows it in a toast when
         * it is set.
         */
        String error;
        /**
         * Filled only off the UI thread and copied into the shared list in onPostExecute, so this
         * task changes mItemList only on the UI thread.
         */
        List<ListviewItems_programa> items = new ArrayList<ListviewItems_programa>();

        public MyAsyncClass_detalles_evento(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces the field but does not attach the new adapter. The view keeps its current
            // adapter until onPostExecute sets a new one.
            listViewAdapter = new  ListViewAdapter_programa(Screen_programa.this, mItemList);
            listViewAdapter.notifyDataSetChanged();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            // A cancellable dialog can be dismissed with Back while the request continues. The
            // later dismiss call then has no effect.
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {
            //---- AÑADIR EVENTOS A LISTVIEW--------
            try {

                // Reads dia and idioma when the background step runs. For the default state, the
                // query becomes ?layer=16/02/2019&gid=castellano after the server base URL.
                URL url_germetry_features = new URL(Utils.servidor_url + "geojson_programa_idioma/?layer="+dia+"&gid="+idioma);

                httpresponse_geometry_features = Utils.HttpResponse(url_germetry_features);

                // Rewrites Python-style unicode prefixes before parsing, so {'titulo':
                // u'Cabalgata'} becomes {'titulo': 'Cabalgata'}. org.json accepts the
                // single-quoted strings that remain. A "u'" that follows a letter, digit or
                // underscore keeps its u.
                final String jsonLine = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                try {
                    // Throws JSONException for a body that is not a JSON object, for example an
                    // empty reply or an HTML error page. The inner catch records that error.
                    JSONObject jso = new JSONObject(jsonLine);

                    // optJSONArray returns null when "features" is absent or not an array. The
                    // length() call in the loop then throws, the outer catch records it, and the
                    // list stays empty.
                    JSONArray features = jso.optJSONArray("features");

                    // A JSON array with zero features gives an empty list with no error toast.
                    for (int i = 0; i < features.length(); i++) {

                        JSONObject feature = features.getJSONObject(i);
                        // A feature without properties throws JSONException. The loop stops there,
                        // the features before it stay in items, and they are shown together with
                        // the error toast.
                        JSONObject properties = feature.getJSONObject("properties");

                        // optString returns an empty string for a missing key instead of throwing,
                        // so one absent field does not drop the event.
                        String id = properties.optString("id");

                        String dia_item = properties.optString("dia");

                        String titulo = properties.optString("titulo");

                        String horario = properties.optString("horario");

                        String lugar = properties.optString("lugar");

                        // Turns the two characters backslash and n into the platform line
                        // separator. For example, the text Desfile\nPlaza is shown on two lines.
                        String descripcion = properties.optString("descripcion").replace("\\n",System.getProperty("line.separator"));

                        String patrocina = properties.optString("patrocina");

                        String organiza = properties.optString("organiza");

                        String colabora = properties.optString("colabora");

                        // st_x and st_y are kept as text, with no parsing. They reach the row
                        // through the last coordinate arguments of the constructor below.
                        String st_x = properties.optString("st_x");

                        String st_y = properties.optString("st_y");

                        // No image is read from the response, so every row gets an empty image
                        // name.
                        String imagen = "";

                        // The constructor's argument order differs from the order the fields are
                        // read above: id, day, sponsors, organiser, collaborators, title, time,
                        // place, description, then coordinates and image. Keep this order when
                        // adding fields.
                        ListviewItems_programa listviewItems = new ListviewItems_programa(id,dia_item,patrocina,organiza,colabora,titulo,horario,lugar,descripcion,st_x, st_y, imagen);

                        items.add(listviewItems);

                    }

                } catch (JSONException e) {
                    // The error text has no space after "Error", so the toast reads, for example,
                    // "Errororg.json.JSONException: ...".
                    error = "Error" + e.toString();
                }

            } catch (Exception e) {
                // Catches failures outside parsing, such as a malformed URL, a network error or a
                // null features array.
                error = "Error" + e.toString();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The dialog is dismissed even after a failed request, since doInBackground catches
            // its errors.
            pDialog.dismiss();
            if (error != null) {
                // The application context is used, so the toast does not depend on this activity's
                // window.
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }
            // The list is cleared and refilled in place, so every adapter built over mItemList
            // sees the new rows. After an error, the list becomes empty or partial instead of
            // keeping the previous day.
            mItemList.clear();
            mItemList.addAll(items);
            listViewAdapter = new  ListViewAdapter_programa(Screen_programa.this, mItemList);
            // Attaching a new adapter makes the view redraw from the refilled list.
            mListView.setAdapter(listViewAdapter);

            // Worked example: 23/02/2019 becomes 23_02_2019, and the banner then loads from that
            // name with a .png extension.
            img_nombre_banner = dia.replace("/","_");
            Picasso.get().load("https://eventos-app.example/static_peniscola/img/banner/"+img_nombre_banner+".png").into(img_banner_programa);
        }

    }
    //Cargar los eventos del dia seleccionado desde el servidor (FIN)---------------------------------------------------------------



    //Click en el banner: obtiene la web asociada y la abre---------------------------------------------------------------
    private class MyAsyncClass_click_empresa_banner extends AsyncTask<Void, Void, Void> {
        /**
         * Sends the banner click with the company id and the day, takes the reply body as a web
         * address, and opens it once the request finishes. This field keeps the raw reply.
         */
        StringBuilder httpresponse_geometry_features;
        Context context;
        ProgressDialog pDialog;

        public MyAsyncClass_click_empresa_banner(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner covers the request. onPostExecute dismisses it just before the browser
            // opens.
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {

            //Registro estadistico del click en el banner
            img_nombre_banner = dia.replace("/","_");
            try {
                // Both parameters come from fields. The layer value is the day name set on the
                // line above, for example 16_02_2019.
                URL url_germetry_features = new URL(Utils.servidor_url+"geojson_empresas_click_banner?gid="+id_empresa+"&layer="+img_nombre_banner);
                httpresponse_geometry_features = Utils.HttpResponse(url_germetry_features);
                // The whole reply body, without trimming or parsing, becomes the address that
                // onPostExecute opens.
                web_banner = httpresponse_geometry_features.toString();

            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The dialog is dismissed before startActivity so that it is not left showing behind
            // the browser.
            pDialog.dismiss();
            // If the request failed, web_banner keeps its previous value. That is the last reply
            // from either click task, or null, which opens the default site.
            abrir_Web(web_banner);
        }

    }
    //Click en el banner (FIN)---------------------------------------------------------------


    //Carga inicial de la lista de eventos---------------------------------------------------------------
    private class CargarListView extends AsyncTask<Void, Void, ArrayAdapter<String>>{
        /**
         * Initial load for the current day. Its parsing matches the per-day task, but it fills the
         * adapter created in onCreate instead of building a new one, and it does not load a
         * banner.
         */
        StringBuilder httpresponse_geometry_features;
        Context context;
        ProgressDialog pDialog;
        /**
         * Holds the first error text set in doInBackground. When it is set, onPostExecute shows it
         * in a toast.
         */
        String error;
        /**
         * Filled in the background and copied into mItemList on the UI thread.
         */
        List<ListviewItems_programa> items = new ArrayList<ListviewItems_programa>();

        public CargarListView (Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Shown before the request starts. onPostExecute dismisses it after attaching the
            // list.
            pDialog.show();
        }

        @Override
        protected ArrayAdapter doInBackground(Void... arg0) {

            // Any failure, including a null features array, skips to the catch blocks. Rows parsed
            // before the failure stay in items.
            try {

                // Uses the same endpoint and parameters as the per-day task, so both loads return
                // the same shape for a given day and language.
                URL url_germetry_features = new URL(Utils.servidor_url + "geojson_programa_idioma/?layer="+dia+"&gid="+idioma);
                httpresponse_geometry_features = Utils.HttpResponse(url_germetry_features);
                // The lookbehind in this pattern keeps words that end in u. For example, menu' is
                // left as it is, while the standalone prefix in u'Plaza' is removed.
                final String jsonLine = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                try {
                    JSONObject jso = new JSONObject(jsonLine);

                    JSONArray features = jso.optJSONArray("features");

                    // Each feature produces one row. The same missing-field rules apply as in the
                    // per-day loop.
                    for (int i = 0; i < features.length(); i++) {

                        JSONObject feature = features.getJSONObject(i);
                        JSONObject properties = feature.getJSONObject("properties");

                        String id = properties.optString("id");

                        String dia_item = properties.optString("dia");

                        String titulo = properties.optString("titulo");

                        String horario = properties.optString("horario");

                        String lugar = properties.optString("lugar");

                        // Converts the two-character \n sequences into real line breaks, in the
                        // same way as the per-day task.
                        String descripcion = properties.optString("descripcion").replace("\\n",System.getProperty("line.separator"));

                        String patrocina = properties.optString("patrocina");

                        String organiza = properties.optString("organiza");

                        String colabora = properties.optString("colabora");

                        String st_x = properties.optString("st_x");

                        String st_y = properties.optString("st_y");

                        String imagen = "";

                        // Same argument order as the per-day task, so both loads build identical
                        // rows from the same JSON.
                        ListviewItems_programa listviewItems = new ListviewItems_programa(id,dia_item,patrocina,organiza,colabora,titulo,horario,lugar,descripcion,st_x, st_y, imagen);

                        items.add(listviewItems);

                    }

                } catch (JSONException e) {
                    error = "Error" + e.toString();
                }

            } catch (Exception e) {
                error = "Error" + e.toString();
            }


            // Returns the adapter field created in onCreate. onPostExecute ignores this value and
            // reads the field directly.
            return listViewAdapter;
        }


        @Override
        protected void onPostExecute(ArrayAdapter<String> adapter) {
            super.onPostExecute(adapter);
            // The shared list is changed only here, on the UI thread, after all parsing is done.
            mItemList.clear();
            mItemList.addAll(items);
            // Filled and attached only after the background fetch, so the adapter sees the
            // complete list at once.
            mListView.setAdapter(listViewAdapter);
            pDialog.dismiss();
            // A failed load leaves the list empty or partial and reports the error in a toast.
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }
        }

    }
    //Carga inicial de la lista de eventos (FIN)---------------------------------------------------------------

    //Registro del click en una categoria del programa---------------------------------------------------------------
    private class MyAsyncClass_click_menu_seccion extends AsyncTask<Void, Void, Void> {
        /**
         * Records one category tap on the server. It shows no dialog and ignores the reply, so the
         * category screen opens with no visible wait.
         */
        StringBuilder httpresponse_geometry_features;
        Context context;
        ProgressDialog pDialog;

        /**
         * The field initialiser runs during construction, so the label is captured at that moment.
         * seccion_click must be set before new is called.
         */
        String seccion = seccion_click;

        public MyAsyncClass_click_menu_seccion(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // No progress dialog is created, so pDialog stays null in this task.
            super.onPreExecute();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {

            //Registro estadistico del click en la categoria
            try {
                // The fixed layer and namegps values tell the server this is a programme-menu
                // category click, and gid carries the label.
                URL url_germetry_features = new URL(Utils.servidor_url + "insertar_clicks/?gid=" + seccion + "&layer=seccion_menu_programa_carnaval&namegps=menu");
                httpresponse_geometry_features = Utils.HttpResponse(url_germetry_features);
                // The reply text is built and then discarded, because only the request itself
                // matters here.
                httpresponse_geometry_features.toString();

            } catch (Exception e) {

            }

            // Failures are swallowed by the empty catch above, so a click that is not recorded has
            // no effect on the user.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Nothing to update on the UI thread, since this task has no dialog and no result.
            super.onPostExecute(aVoid);
        }

    }
    //Registro del click en una categoria del programa (FIN)---------------------------------------------------------------


    //Registro del click en un evento del programa---------------------------------------------------------------
    private class MyAsyncClass_click_programa_detalles extends AsyncTask<Void, Void, Void> {
        /**
         * Records one event tap on the server under the event's id. It shows a spinner while the
         * request runs, even though the detail screen has already been started.
         */
        StringBuilder httpresponse_geometry_features;
        Context context;
        ProgressDialog pDialog;

        /**
         * The event id is copied during construction, so the click listener assigns id_comparsa
         * before creating this task.
         */
        String comparsa = id_comparsa;

        public MyAsyncClass_click_programa_detalles(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog belongs to this activity, which is already covered by the detail screen
            // when the spinner appears.
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {

            //Registro estadistico del click en el evento
            try {
                // The layer and namegps values mark this as a programme event click, and gid is
                // the copied event id.
                URL url_germetry_features = new URL(Utils.servidor_url + "insertar_clicks/?gid=" + comparsa + "&layer=programa_carnaval&namegps=programa");
                httpresponse_geometry_features = Utils.HttpResponse(url_germetry_features);
                // Overwrites web_banner with this reply, so a later banner tap whose request fails
                // would open this value.
                web_banner = httpresponse_geometry_features.toString();

            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Dismissing here ends the spinner whether the request succeeded or failed, because
            // doInBackground catches every exception.
            pDialog.dismiss();
        }

    }
    //Registro del click en un evento del programa (FIN)---------------------------------------------------------------

}
