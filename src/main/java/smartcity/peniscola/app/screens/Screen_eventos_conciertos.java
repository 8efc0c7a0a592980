/*
 * Shows concert events in a grid, fetched as GeoJSON from the app server for a chosen time filter
 * (days) and the app language (idioma). Date text is translated on the device before the items
 * reach the grid. Each load runs in an AsyncTask that parses into its own list, then swaps the
 * result into mItemList and a new adapter on the UI thread. Tapping an item records a click and
 * opens Screen_eventos_detalles, or shows a contact dialog when the id is "0". A footer banner is
 * refreshed every 8 s on the path Timer → Handler → AsyncTask, and tapping it opens the
 * advertiser's Screen_empresa_detalles. onItemClick must fill the event fields before
 * click_item_listview reads them, and onResume must create task_banner before the back button,
 * onBackPressed or onPause cancel it.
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
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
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
import smartcity.peniscola.app.utils.ListviewItems_eventos;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

/**
 * Single activity that owns all the state below. Its load tasks, the grid-click handler and the
 * banner tasks talk only through these fields, so a field written in one callback is read later in
 * another, often on the other thread.
 */
public class Screen_eventos_conciertos extends Activity implements AdapterView.OnItemSelectedListener {

    /**
     * Replaced by each finished load. onItemClick reads items from it by position, and the grid
     * only has items once a load has set this adapter.
     */
    private ListViewAdapter_eventos listViewAdapter;
    /**
     * The one list the grid shows. Load tasks fill their own items list in the background and copy
     * it in here only in onPostExecute, on the UI thread.
     */
    private List<ListviewItems_eventos> mItemList = new ArrayList<ListviewItems_eventos>();
    private static final String TAG = "MainActivity";
    private GridView gridview;
    /**
     * Filled from the tapped item in onItemClick and read again in click_item_listview when it
     * builds the details intent. seccion_click is set from the title passed into
     * click_item_listview.
     */
    private String seccion_click, imagen_evento, id_evento, titulo_evento, categoria_evento, text_time_inicio, text_time_fin, descripcion;
    private String categoria, subcategoria_nombre_interno;
    private ArrayAdapter<String> dataAdapter;
    private ImageView imgbutton_back;
    private ImageView img_banner_footer;
    private TextView txt_title_eventos;
    private TextView txt_title_hora;
    /**
     * time_inicio, time_fin, lat and lon are set per tapped item in onItemClick; the como_llegar
     * task also overwrites lat, lon and titulo_evento from its server reply.
     */
    private String time_inicio, time_fin, lat, lon, texto_share, categoria_interno;
    private boolean entrar_desfiles = false;
    /**
     * Starting banner values, used until the first geojson_cambiar_banner reply replaces them.
     * id_banner goes into the click-count and banner-details URLs, and imagen_banner is the file
     * name loaded into the footer.
     */
    private String web_banner="https://app-server.example/peniscola/smartcity_peniscola/";
    private String id_banner="14";
    private String imagen_banner="16_02_2019.jpg";
    private Random rand;
    private String random_img_banner_name;
    /**
     * Time filter sent as the gid query value in both list URLs. The starting value matches index
     * 0 of the date dialog, so the first load and a fresh dialog agree.
     */
    private String days = "cualquier_hora";

    /**
     * Built during activity construction on the main thread, so runnables posted from the Timer
     * thread run on the main thread, where the banner AsyncTask has to be started.
     */
    private final Handler handler = new Handler();
    /**
     * One Timer for the whole activity lifetime: onResume schedules a fresh task on it and
     * onDestroy cancels it, which also ends its thread.
     */
    private Timer timer = new Timer();
    /**
     * A TimerTask cannot be scheduled again once it has been cancelled, so onResume builds a new
     * one each time instead of reusing this one.
     */
    private TimerTask task_banner;

    private static final int INITIAL_REQUEST=1337;
    /**
     * Request code 1338, passed to requestPermissions when the call option lacks CALL_PHONE.
     */
    private static final int CALL_PHONE_REQUEST=INITIAL_REQUEST+1;
    private static final String[] INITIAL_PERMS={
            Manifest.permission.CALL_PHONE
    };
    private static final String[] CALL_PHONE_PERMS={
            Manifest.permission.CALL_PHONE
    };

    private static boolean run = true;
    private List<String> list;
    private ImageView imgbutton_menu_opciones;
    /**
     * Index of the chosen date option, 0 to 5. It is handed back to setSingleChoiceItems so the
     * dialog reopens with the last choice checked.
     */
    private int checkitem_menu_opciones=0;

    /**
     * Language word sent to the server and used to pick the date-text replacement table in the
     * load tasks. It only ever holds one of the five literals assigned in onCreate, which is what
     * the == checks in the load tasks compare against.
     */
    private String idioma="castellano";
    /**
     * Maps a category label shown in the selector to its internal name; get returns null for a
     * label that is not in the map.
     */
    Map<String, String> categorias_map_array = new HashMap<String, String>();
    private List<String> categories = new ArrayList<String>();
    /**
     * Count shown in the title as "<seccion_eventos>: n"; each finished load sets it to the number
     * of parsed items.
     */
    private int num_eventos=0;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_eventos_grid);

        //AdMob Banner
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Starts loading the AdMob banner in the layout's adView; the rest of onCreate does not
        // wait for it.
        mAdView.loadAd(adRequest);

        // language
        PreferenceUtil.init(this);
        // Applies the stored language code, "es" if none is stored, to this activity's Resources
        // before the getString calls below.
        switchLanguage(PreferenceUtil.getString("language", "es"));

        // Each later match overwrites idioma, so the code stored in preferences picks one word;
        // for example, a stored "fr" matches only the fr line and idioma becomes "frances".
        if(PreferenceUtil.getString("language", "es").equals("es")) { idioma = "castellano";}
        if(PreferenceUtil.getString("language", "ja").equals("ja")) { idioma = "valencia"; }
        if(PreferenceUtil.getString("language", "en").equals("en")) { idioma = "ingles"; }
        if(PreferenceUtil.getString("language", "fr").equals("fr")) { idioma = "frances"; }
        if(PreferenceUtil.getString("language", "de").equals("de")) { idioma = "aleman"; }

        gridview =  findViewById(R.id.gridview);

        imgbutton_back = findViewById(R.id.imgbutton_back);
        // Back arrow: cancelling the banner task and dropping already-posted runnables stops any
        // further banner reloads before finish. task_banner is non-null here because onResume has
        // run by the time the view can be tapped.
        imgbutton_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                task_banner.cancel();
                handler.removeCallbacksAndMessages(null);
                finish();
            }
        });

        /* Cargar lista de conciertos */
        new Screen_eventos_conciertos.MyAsyncClass_cargar_lista_eventos_por_categoria(Screen_eventos_conciertos.this).execute();

        /* Textview titulo y numero de eventos */
        txt_title_hora = findViewById(R.id.txt_title_hora);
        // The initial category load started above is still running in the background, so this
        // first shows a count of 0 until that load's onPostExecute rewrites the title.
        txt_title_eventos = findViewById(R.id.txt_title_evento);
        txt_title_eventos.setText(getResources().getString(R.string.seccion_eventos)+": "+num_eventos);

        /* Imagebutton para cambiar fechas */
        imgbutton_menu_opciones = (ImageView) findViewById(R.id.imgbutton_menu_opciones);
        imgbutton_menu_opciones.setClickable(true);
        // Opens the time-filter dialog; each pick starts a new load straight away.
        imgbutton_menu_opciones.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {

                // Six labels whose indexes 0 to 5 map one-to-one to the days codes set in the
                // click handler below.
                final String[] colors = {getResources().getString(R.string.fecha_1),
                        getResources().getString(R.string.fecha_2),
                        getResources().getString(R.string.fecha_3),
                        getResources().getString(R.string.fecha_4),
                        getResources().getString(R.string.fecha_5),
                        getResources().getString(R.string.fecha_6)
                };

                // Picking an item in a single-choice list does not close the dialog, so every pick
                // reloads at once while it stays open; Ok and Cancel have no listeners and only
                // dismiss it.
                new AlertDialog.Builder(Screen_eventos_conciertos.this)
                        .setTitle(getResources().getString(R.string.seleccionar_hora))
                        .setSingleChoiceItems(colors, checkitem_menu_opciones, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Kept so the next dialog opens on this choice.
                                checkitem_menu_opciones = which;
                                // Cleared before the reload; the finished task sets the real
                                // count.
                                num_eventos=0;
                                txt_title_hora.setText(colors[which]);

                                /* Select event filter */
                                if(checkitem_menu_opciones==0)      { days="cualquier_hora"; } /* Todos */
                                // Index to filter code, for example index 2 gives days "tomorrow",
                                // which the next load sends as gid=tomorrow.
                                if(checkitem_menu_opciones==1)      { days="hoy"; }
                                if(checkitem_menu_opciones==2)      { days="tomorrow";  }
                                if(checkitem_menu_opciones==3)      { days="esta_semana"; }
                                if(checkitem_menu_opciones==4)      { days="este_fin_semana"; }
                                if(checkitem_menu_opciones==5)      { days="proxima_semana"; }

                                // "Todas".equals(categoria) is false while categoria is still
                                // null, before any category has been selected, so without a
                                // selection the category task runs.
                                if("Todas".equals(categoria))   { new Screen_eventos_conciertos.MyAsyncClass_cargar_lista_eventos_todos(Screen_eventos_conciertos.this).execute(); }
                                else                            { new Screen_eventos_conciertos.MyAsyncClass_cargar_lista_eventos_por_categoria(Screen_eventos_conciertos.this).execute(); }
                            }
                        })
                        .setPositiveButton("Ok", null)
                        .setNegativeButton("Cancel", null)
                        .show();
            }
        });

        img_banner_footer = findViewById(R.id.img_banner_footer);
        img_banner_footer.setClickable(true);
        // Banner tap: fetches the advertiser's details for the current id_banner and opens them in
        // Screen_empresa_detalles.
        img_banner_footer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                /* Abrir detalles del anuncio banner */
                new MyAsyncClass_click_banner_detalles(Screen_eventos_conciertos.this).execute();
            }
        });

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Copies the tapped item's data into the activity fields first, because
            // click_item_listview and the click-count task it starts read those fields, not the
            // item.
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                /* Recoger todos los datos del evento */
                id_evento= ((ListviewItems_eventos) listViewAdapter.getItem(position)).getId();
                lat= ((ListviewItems_eventos) listViewAdapter.getItem(position)).getLat();
                lon= ((ListviewItems_eventos) listViewAdapter.getItem(position)).getLon();
                titulo_evento= ((ListviewItems_eventos) listViewAdapter.getItem(position)).getTitulo();
                categoria_evento= ((ListviewItems_eventos) listViewAdapter.getItem(position)).getCategoria();
                categoria_interno= ((ListviewItems_eventos) listViewAdapter.getItem(position)).getCategoriaInterno();
                imagen_evento= ((ListviewItems_eventos) listViewAdapter.getItem(position)).getImagen();
                String lugar_evento= ((ListviewItems_eventos) listViewAdapter.getItem(position)).getLugar();
                String horario_evento= ((ListviewItems_eventos) listViewAdapter.getItem(position)).getHorario();
                String precio_evento= ((ListviewItems_eventos) listViewAdapter.getItem(position)).getPrecio();
                String web_evento= ((ListviewItems_eventos) listViewAdapter.getItem(position)).getWeb();
                String lat= ((ListviewItems_eventos) listViewAdapter.getItem(position)).getLat();
                String imagen= ((ListviewItems_eventos) listViewAdapter.getItem(position)).getImagen();

                // Start and end times in both raw and display form, carried to the details screen
                // as extras.
                time_inicio= ((ListviewItems_eventos) listViewAdapter.getItem(position)).getTimeInicioOferta();
                time_fin= ((ListviewItems_eventos) listViewAdapter.getItem(position)).getTimeFinOferta();
                text_time_inicio= ((ListviewItems_eventos) listViewAdapter.getItem(position)).getTextTimeInicioOferta();
                text_time_fin= ((ListviewItems_eventos) listViewAdapter.getItem(position)).getTextTimeFinOferta();
                descripcion= ((ListviewItems_eventos) listViewAdapter.getItem(position)).getDescripcion();
                String video_name_file = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getVideo();

                // The title goes in as seccion_click and reaches the details screen as
                // titulo_evento.
                click_item_listview (id_evento, titulo_evento, horario_evento, lugar_evento, precio_evento, web_evento, lat, imagen, video_name_file);
            }});
    }

    /* Select categoria spinner - Filter */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

        // The selected label; "Todas" means all events, any other label loads through the category
        // task.
        categoria = parent.getItemAtPosition(pos).toString();
        subcategoria_nombre_interno = categorias_map_array.get(this.categoria);

        // Cleared before the reload; the finished task sets the real count.
        num_eventos=0;
        if(categoria.equals("Todas"))   { new Screen_eventos_conciertos.MyAsyncClass_cargar_lista_eventos_todos(Screen_eventos_conciertos.this).execute(); }
        else                            { new Screen_eventos_conciertos.MyAsyncClass_cargar_lista_eventos_por_categoria(Screen_eventos_conciertos.this).execute(); }
    }
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /**
     * Records a click on the event, then branches on id: "0" opens an options dialog, and any
     * other id opens Screen_eventos_detalles. Besides its parameters it reads fields that
     * onItemClick set just before, so it needs that call order.
     */
    public void click_item_listview (final String id, String seccion_click, String horario_evento, String lugar_evento, String precio_evento, String web_evento, String email, String imagen, String video_name_file){

        this.seccion_click=seccion_click;

        /* Insertar click evento */
        new Screen_eventos_conciertos.MyAsyncClass_click_evento(Screen_eventos_conciertos.this).execute();

        // Items with id "0" get the options dialog instead of a details page.
        if (id.equals("0")) {

            // Five options; the last one closes the list without acting.
            final String[] opciones_click_anuncio_evento = {getResources().getString(R.string.llamar), "Nueva empresa", "Nueva oferta", "Nuevo evento", getResources().getString(R.string.seccion_cancelar)};

            AlertDialog.Builder builder = new AlertDialog.Builder(Screen_eventos_conciertos.this);
            builder.setTitle(getResources().getString(R.string.seleccionar_opcion));
            builder.setItems(opciones_click_anuncio_evento, new DialogInterface.OnClickListener() {
                @SuppressLint("NewApi")
                public void onClick(DialogInterface dialog, int which) {
                    // The 'which' argument contains the index position of the selected item

                    /* Llamar teléfono */
                    if (opciones_click_anuncio_evento[which]==getResources().getString(R.string.llamar) && Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1) {
                        // From API 23 CALL_PHONE is a runtime permission. Without it this tap only
                        // asks for the permission and places no call.
                        if (!canCallPhone()){
                            requestPermissions(CALL_PHONE_PERMS, CALL_PHONE_REQUEST);
                        }
                        else {
                            // ACTION_CALL dials at once without showing the dialer, which is why
                            // the permission is needed.
                            Intent itLlamarTelefono = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+web_evento));
                            startActivity(itLlamarTelefono);
                        }
                    }
                    else if (opciones_click_anuncio_evento[which]==getResources().getString(R.string.llamar)) {
                        // Below API 23 the permission is granted at install, so no check is made.
                        Intent itLlamarTelefono = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+web_evento));
                        startActivity(itLlamarTelefono);
                    }
                    /* Enviar email a tu nueva empresa */
                    if (opciones_click_anuncio_evento[which]=="Nueva empresa") {
                        // Uri.encode percent-encodes the subject and body so spaces and "&" do not
                        // split the query; for example, "a & b" becomes "a%20%26%20b".
                        String uriText = "mailto:"+email+ "?subject=" + Uri.encode(getResources().getString(R.string.email_subject_nueva_empresa)) + "&body=" + Uri.encode(getResources().getString(R.string.email_body_nueva_empresa));
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse(uriText));
                        // With no app able to handle mailto, the exception is caught and the tap
                        // does nothing.
                        try{startActivity(intent);} catch (ActivityNotFoundException e) {}
                    }
                    /* Enviar email a tu nueva oferta */
                    if (opciones_click_anuncio_evento[which]=="Nueva oferta") {
                        String uriText = "mailto:"+email+ "?subject=" + Uri.encode(getResources().getString(R.string.email_subject_nueva_oferta)) + "&body=" + Uri.encode(getResources().getString(R.string.email_body_nueva_oferta));
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse(uriText));
                        try{startActivity(intent);} catch (ActivityNotFoundException e) {}
                    }
                    /* Enviar email a tu nuevo evento */
                    if (opciones_click_anuncio_evento[which]=="Nuevo evento") {
                        String uriText = "mailto:"+email+ "?subject=" + Uri.encode(getResources().getString(R.string.email_subject_nuevo_evento)) + "&body=" + Uri.encode(getResources().getString(R.string.email_body_nuevo_evento));
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse(uriText));
                        try{startActivity(intent);} catch (ActivityNotFoundException e) {}
                    }
                    /* Cancelar */
                    String opcion_seleccionada = opciones_click_anuncio_evento[which];
                    String titulo = getResources().getString(R.string.seccion_cancelar);
                }
            });
            builder.show();
        }
        else {
            // Every extra is a string. imagen_evento, lat, lon, categoria_evento, the four time
            // values, descripcion and categoria_interno come from fields set in onItemClick, not
            // from this method's parameters.
            Intent intent = new Intent(this, Screen_eventos_detalles.class);
            intent.putExtra("id_evento", id);
            intent.putExtra("titulo_evento", seccion_click);
            intent.putExtra("horario_evento", horario_evento);
            intent.putExtra("lugar_evento", lugar_evento);
            intent.putExtra("precio_evento", precio_evento);
            intent.putExtra("imagen_evento", imagen_evento);
            intent.putExtra("lat", lat);
            intent.putExtra("lon", lon);
            intent.putExtra("web", web_evento);
            intent.putExtra("categoria_evento", categoria_evento);
            intent.putExtra("time_inicio", time_inicio);
            intent.putExtra("time_fin", time_fin);
            intent.putExtra("text_time_inicio", text_time_inicio);
            intent.putExtra("text_time_fin", text_time_fin);
            intent.putExtra("descripcion", descripcion);
            intent.putExtra("video_name_file", video_name_file);
            intent.putExtra("categoria_interno", categoria_interno);
            startActivity(intent);
        }
    }

    // Asynctask cargar lista Grid
    private class MyAsyncClass_cargar_lista_eventos extends AsyncTask<Void, Void, Void> {

        /**
         * Downloads and parses the event list like the two tasks below, but its onPostExecute adds
         * the items to mItemList without clearing it first.
         */
        ProgressDialog pDialog;
        StringBuilder respuesta = null;
        Context context;
        /**
         * Stays null on success; any caught exception sets it to "Error" followed by the exception
         * text, which onPostExecute shows as a toast.
         */
        String error;
        /**
         * Per-task buffer filled on the background thread; mItemList is only touched later in
         * onPostExecute on the UI thread.
         */
        List<ListviewItems_eventos> items = new ArrayList<ListviewItems_eventos>();

        public MyAsyncClass_cargar_lista_eventos(Context context) {
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            // Cancelable only lets the user dismiss the spinner; the download keeps running and
            // onPostExecute still fills the grid.
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... unused) {

            // num_eventos is shared by all the load tasks and counted on the background thread.
            // onPostExecute sets it from this task's items once the load has finished.
            num_eventos=0;
            try {
                // Filter and language both go in the query; for example, days "hoy" and idioma
                // "ingles" give "geojson_eventos_idioma/?gid=hoy&layer=ingles" after
                // Utils.servidor_url.
                URL url = new URL(Utils.servidor_url + "geojson_eventos_idioma/?gid="+days+"&layer="+idioma);
                // If this yields null, the toString below throws, and the outer catch turns that
                // into the error text.
                respuesta = Utils.HttpResponse(url);
                String jsonDataString = respuesta.toString();
                // Strips the Python-style u' prefix so the payload holds plain single-quoted
                // strings, which org.json's lenient parser accepts. For example, "u'Jazz'" becomes
                // "'Jazz'". A "u'" that follows a letter, digit or underscore is kept.
                jsonDataString = jsonDataString.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'"); // Quitar el prefijo u' de las cadenas
                JSONArray jsonArray;
                try {
                    JSONObject obj = new JSONObject(jsonDataString);
                    // optJSONArray returns null when "features" is missing or is not an array. The
                    // length() call then throws a NullPointerException, which the outer catch
                    // records, leaving items empty.
                    jsonArray = obj.optJSONArray("features");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // getJSONObject throws JSONException when a feature has no "properties"
                        // object; the inner catch stops the loop there and keeps the items parsed
                        // before it.
                        JSONObject properties = jsonObject.getJSONObject("properties");

                        num_eventos++;
                        // optString returns an empty string for a missing key, so absent fields
                        // reach the item as "" rather than null.
                        String id = properties.optString("id");
                        String st_x = properties.optString("st_x");
                        String st_y = properties.optString("st_y");
                        String titulo = properties.optString("titulo");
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

                        /* Días y meses en castellano */
                        if(idioma=="castellano") {
                            // Days first, then months. String.replace is case-sensitive, so the
                            // day "Tue" → "Mar" is not touched by the lowercase month key "mar";
                            // for example, "Tue 5 mar" gives "Mar 5 Mar".
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mié").replace("Thu", "Jue").replace("Fri", "Vie").replace("Sat", "Sáb").replace("Sun", "Dom");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mié").replace("Thu", "Jue").replace("Fri", "Vie").replace("Sat", "Sáb").replace("Sun", "Dom");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Ene").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dic");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jan", "Ene").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dic");
                        }
                        /* Días y meses en valenciano */
                        if(idioma=="valencia") {
                            // Valencian day names are written in full for Tuesday and Wednesday
                            // and in three letters for the others.
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon", "Dil").replace("Tue", "Dimarts").replace("Wed", "Dimecres").replace("Thu", "Dij").replace("Fri", "Div").replace("Sat", "Dis").replace("Sun", "Dom");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon", "Dil").replace("Tue", "Dimarts").replace("Wed", "Dimecres").replace("Thu", "Dij").replace("Fri", "Div").replace("Sat", "Dis").replace("Sun", "Dom");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Gen").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Set").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Des");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jan", "Gen").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Set").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Des");
                            // The month pass turns the "mar" inside "Dimarts" into "DiMarts", and
                            // this undoes it. For example, "Tue 5 mar" becomes "Dimarts 5 mar",
                            // then "DiMarts 5 Mar", then "Dimarts 5 Mar".
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("DiMarts", "Dimarts");
                            text_time_fin_oferta = text_time_fin_oferta.replace("DiMarts", "Dimarts");
                            // The hour connector is swapped last, for example "a las 20:00" to "a
                            // les 20:00".
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las", "a les");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las", "a les");
                        }
                        /* Meses en inglés */
                        if(idioma=="ingles") {
                            // English keeps the day names as they arrive and only capitalises
                            // months and swaps the connector; for example, "Sat 5 jan a las 20:00"
                            // gives "Sat 5 Jan at 20:00".
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Apr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dec");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Apr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dec");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las", "at");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las", "at");
                        }
                        /* Días y meses en francés */
                        if(idioma=="frances") {
                            // French days; "Tue" becomes "Mar" in capitals, so the month pass
                            // below leaves it alone.
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mer").replace("Thu", "Jeu").replace("Fri", "Ven").replace("Sat", "Sam").replace("Sun", "Dim");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mer").replace("Thu", "Jeu").replace("Fri", "Ven").replace("Sat", "Sam").replace("Sun", "Dim");
                            // jun becomes "Juin" and jul "Juil", so those two months print apart.
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Jan").replace("feb", "Fév").replace("mar", "Mar").replace("apr", "Avr").replace("may", "Mai").replace("jun", "Juin").replace("jul", "Juil").replace("aug", "Aoû").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Déc");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jan", "Jan").replace("feb", "Fév").replace("mar", "Mar").replace("apr", "Avr").replace("may", "Mai").replace("jun", "Juin").replace("jul", "Juil").replace("aug", "Aoû").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Déc");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las", "à");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las", "à");
                        }
                        /* Días y meses en alemán */
                        if(idioma=="aleman") {
                            // German example: "Thu 3 oct a las 21:00" gives "Don 3 Okt um 21:00".
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon", "Mon").replace("Tue", "Die").replace("Wed", "Mit").replace("Thu", "Don").replace("Fri", "Fre").replace("Sat", "Sam").replace("Sun", "Son");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon", "Mon").replace("Tue", "Die").replace("Wed", "Mit").replace("Thu", "Don").replace("Fri", "Fre").replace("Sat", "Sam").replace("Sun", "Son");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mär").replace("apr", "Apr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Okt").replace("nov", "Nov").replace("dec", "Dez");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mär").replace("apr", "Apr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Okt").replace("nov", "Nov").replace("dec", "Dez");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las", "um");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las", "um");
                        }

                        /* Video */
                        String video_name_file = properties.optString("video");

                        // Arguments are positional. The end time values come before the start
                        // values here, so any change must follow the constructor's own parameter
                        // order.
                        ListviewItems_eventos item = new ListviewItems_eventos(id, st_x, st_y, titulo, categoria, lugar, horario, precio, imagen, categoria_interno, time_fin_oferta, time_inicio_oferta, time_zone, web, text_time_fin_oferta, text_time_inicio_oferta, descripcion, video_name_file);
                        items.add(item);
                    }
                } catch (JSONException e) {
                    // Items parsed before the bad feature stay in the list and are still shown.
                    error = "Error" + e.toString();
                }
            } catch (Exception e) { error = "Error" + e.toString(); }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            // Close the progressdialog
            pDialog.dismiss();

            // The toast is shown, but the grid is still rebuilt from whatever items were parsed.
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }
            mItemList.addAll(items);
            // The count comes from the list actually built, not from the background counter.
            num_eventos = items.size();

            // Updates the title only; the string resource is read with the locale set by
            // switchLanguage.
            txt_title_eventos.setText(getResources().getString(R.string.seccion_eventos)+": "+num_eventos);

            // Set the Array to the ListView Adapter
            listViewAdapter = new ListViewAdapter_eventos(Screen_eventos_conciertos.this, mItemList);

            // Set the Adapter to ListView
            gridview.setAdapter(listViewAdapter);
            // Called after setAdapter so the grid redraws from the refreshed list.
            listViewAdapter.notifyDataSetChanged();

        }
    }


    // Asynctask cargar lista Grid
    private class MyAsyncClass_cargar_lista_eventos_todos extends AsyncTask<Void, Void, Void> {

        /**
         * Same request and parsing as the task above. Its onPostExecute replaces the grid contents
         * rather than adding to them.
         */
        ProgressDialog pDialog;
        StringBuilder respuesta = null;
        Context context;
        String error;
        List<ListviewItems_eventos> items = new ArrayList<ListviewItems_eventos>();

        public MyAsyncClass_cargar_lista_eventos_todos(Context context) {
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... unused) {

            // onPostExecute clears the list, so a failed request leaves an empty grid and a
            // count of 0.
            num_eventos=0;

            try {
                // Same endpoint and parameters as the list task above; only the way onPostExecute
                // merges the result differs.
                URL url = new URL(Utils.servidor_url + "geojson_eventos_idioma/?gid="+days+"&layer="+idioma);
                respuesta = Utils.HttpResponse(url);
                String jsonDataString = respuesta.toString();
                jsonDataString = jsonDataString.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'"); // Quitar el prefijo u' de las cadenas
                JSONArray jsonArray;
                try {
                    JSONObject obj = new JSONObject(jsonDataString);
                    jsonArray = obj.optJSONArray("features");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        JSONObject properties = jsonObject.getJSONObject("properties");

                        num_eventos++;
                        String id = properties.optString("id");
                        String st_x = properties.optString("st_x");
                        String st_y = properties.optString("st_y");
                        String titulo = properties.optString("titulo");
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

                        /* Días y meses en castellano */
                        if(idioma=="castellano") {
                            // Same replacement tables as in the other two load tasks; a change to
                            // one table has to be made in all three copies.
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mié").replace("Thu", "Jue").replace("Fri", "Vie").replace("Sat", "Sáb").replace("Sun", "Dom");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mié").replace("Thu", "Jue").replace("Fri", "Vie").replace("Sat", "Sáb").replace("Sun", "Dom");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Ene").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dic");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jan", "Ene").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dic");
                        }
                        /* Días y meses en valenciano */
                        if(idioma=="valencia") {
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon", "Dil").replace("Tue", "Dimarts").replace("Wed", "Dimecres").replace("Thu", "Dij").replace("Fri", "Div").replace("Sat", "Dis").replace("Sun", "Dom");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon", "Dil").replace("Tue", "Dimarts").replace("Wed", "Dimecres").replace("Thu", "Dij").replace("Fri", "Div").replace("Sat", "Dis").replace("Sun", "Dom");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Gen").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Set").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Des");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jan", "Gen").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Set").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Des");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("DiMarts", "Dimarts");
                            text_time_fin_oferta = text_time_fin_oferta.replace("DiMarts", "Dimarts");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las", "a les");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las", "a les");
                        }
                        /* Meses en inglés */
                        if(idioma=="ingles") {
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Apr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dec");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Apr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dec");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las", "at");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las", "at");
                        }
                        /* Días y meses en francés */
                        if(idioma=="frances") {
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mer").replace("Thu", "Jeu").replace("Fri", "Ven").replace("Sat", "Sam").replace("Sun", "Dim");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mer").replace("Thu", "Jeu").replace("Fri", "Ven").replace("Sat", "Sam").replace("Sun", "Dim");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Jan").replace("feb", "Fév").replace("mar", "Mar").replace("apr", "Avr").replace("may", "Mai").replace("jun", "Juin").replace("jul", "Juil").replace("aug", "Aoû").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Déc");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jan", "Jan").replace("feb", "Fév").replace("mar", "Mar").replace("apr", "Avr").replace("may", "Mai").replace("jun", "Juin").replace("jul", "Juil").replace("aug", "Aoû").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Déc");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las", "à");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las", "à");
                        }
                        /* Días y meses en alemán */
                        if(idioma=="aleman") {
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon", "Mon").replace("Tue", "Die").replace("Wed", "Mit").replace("Thu", "Don").replace("Fri", "Fre").replace("Sat", "Sam").replace("Sun", "Son");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon", "Mon").replace("Tue", "Die").replace("Wed", "Mit").replace("Thu", "Don").replace("Fri", "Fre").replace("Sat", "Sam").replace("Sun", "Son");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mär").replace("apr", "Apr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Okt").replace("nov", "Nov").replace("dec", "Dez");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mär").replace("apr", "Apr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Okt").replace("nov", "Nov").replace("dec", "Dez");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las", "um");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las", "um");
                        }

                        /* Video */
                        String video_name_file = properties.optString("video");

                        // Same positional argument order as in the other load tasks, with the end
                        // values before the start values.
                        ListviewItems_eventos item = new ListviewItems_eventos(id, st_x, st_y, titulo, categoria, lugar, horario, precio, imagen, categoria_interno, time_fin_oferta, time_inicio_oferta, time_zone, web, text_time_fin_oferta, text_time_inicio_oferta, descripcion, video_name_file);
                        items.add(item);
                    }
                } catch (JSONException e) {
                    error = "Error" + e.toString();
                }
            } catch (Exception e) { error = "Error" + e.toString(); }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            // Close the progressdialog
            pDialog.dismiss();

            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }
            mItemList.clear();
            // Filled only after the clear, so the grid holds exactly this load's result.
            mItemList.addAll(items);
            num_eventos = items.size();

            txt_title_eventos.setText(getResources().getString(R.string.seccion_eventos)+": "+num_eventos);

            // Set the Array to the ListView Adapter
            listViewAdapter = new ListViewAdapter_eventos(Screen_eventos_conciertos.this, mItemList);

            // Set the Adapter to ListView
            gridview.setAdapter(listViewAdapter);
            // The new adapter wraps the same mItemList object that was just refilled.
            listViewAdapter.notifyDataSetChanged();

        }
    }


    // Asynctask cargar lista Grid
    private class MyAsyncClass_cargar_lista_eventos_por_categoria extends AsyncTask<Void, Void, Void> {

        /**
         * Loads concerts only: unlike the other list tasks, the layer in its URL is fixed and does
         * not follow categoria.
         */
        ProgressDialog pDialog;
        StringBuilder respuesta = null;
        Context context;
        String error;
        List<ListviewItems_eventos> items = new ArrayList<ListviewItems_eventos>();

        public MyAsyncClass_cargar_lista_eventos_por_categoria(Context context) {
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... unused) {

            // Reset at the start of each run; the final count is set in onPostExecute.
            num_eventos=0;

            try {
                // The fixed layer takes the layer slot, the filter goes in gid and the language in
                // geom; for example, days "hoy" and idioma "frances" give
                // "...?layer=vida_nocturna_conciertos&gid=hoy&geom=frances".
                URL url = new URL(Utils.servidor_url + "geojson_eventos_por_categoria_idioma?layer=vida_nocturna_conciertos&gid="+days+"&geom="+idioma);
                respuesta = Utils.HttpResponse(url);
                String jsonDataString = respuesta.toString();
                jsonDataString = jsonDataString.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'"); // Quitar el prefijo u' de las cadenas
                JSONArray jsonArray;
                try {
                    JSONObject obj = new JSONObject(jsonDataString);
                    jsonArray = obj.optJSONArray("features");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        JSONObject properties = jsonObject.getJSONObject("properties");

                        num_eventos++;

                        String id = properties.optString("id");
                        String st_x = properties.optString("st_x");
                        String st_y = properties.optString("st_y");
                        String titulo = properties.optString("titulo");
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

                        /* Días y meses en castellano */
                        if(idioma=="castellano") {
                            // Third copy of the date tables; keep it in step with the two above.
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mié").replace("Thu", "Jue").replace("Fri", "Vie").replace("Sat", "Sáb").replace("Sun", "Dom");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mié").replace("Thu", "Jue").replace("Fri", "Vie").replace("Sat", "Sáb").replace("Sun", "Dom");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Ene").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dic");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jan", "Ene").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dic");
                        }
                        /* Días y meses en valenciano */
                        if(idioma=="valencia") {
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon", "Dil").replace("Tue", "Dimarts").replace("Wed", "Dimecres").replace("Thu", "Dij").replace("Fri", "Div").replace("Sat", "Dis").replace("Sun", "Dom");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon", "Dil").replace("Tue", "Dimarts").replace("Wed", "Dimecres").replace("Thu", "Dij").replace("Fri", "Div").replace("Sat", "Dis").replace("Sun", "Dom");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Gen").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Set").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Des");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jan", "Gen").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Set").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Des");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("DiMarts", "Dimarts");
                            text_time_fin_oferta = text_time_fin_oferta.replace("DiMarts", "Dimarts");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las", "a les");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las", "a les");
                        }
                        /* Meses en inglés */
                        if(idioma=="ingles") {
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Apr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dec");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Apr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dec");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las", "at");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las", "at");
                        }
                        /* Días y meses en francés */
                        if(idioma=="frances") {
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mer").replace("Thu", "Jeu").replace("Fri", "Ven").replace("Sat", "Sam").replace("Sun", "Dim");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mer").replace("Thu", "Jeu").replace("Fri", "Ven").replace("Sat", "Sam").replace("Sun", "Dim");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Jan").replace("feb", "Fév").replace("mar", "Mar").replace("apr", "Avr").replace("may", "Mai").replace("jun", "Juin").replace("jul", "Juil").replace("aug", "Aoû").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Déc");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jan", "Jan").replace("feb", "Fév").replace("mar", "Mar").replace("apr", "Avr").replace("may", "Mai").replace("jun", "Juin").replace("jul", "Juil").replace("aug", "Aoû").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Déc");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las", "à");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las", "à");
                        }
                        /* Días y meses en alemán */
                        if(idioma=="aleman") {
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon", "Mon").replace("Tue", "Die").replace("Wed", "Mit").replace("Thu", "Don").replace("Fri", "Fre").replace("Sat", "Sam").replace("Sun", "Son");
                            text_time_fin_oferta = text_time_fin_oferta.replace("Mon", "Mon").replace("Tue", "Die").replace("Wed", "Mit").replace("Thu", "Don").replace("Fri", "Fre").replace("Sat", "Sam").replace("Sun", "Son");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mär").replace("apr", "Apr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Okt").replace("nov", "Nov").replace("dec", "Dez");
                            text_time_fin_oferta = text_time_fin_oferta.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mär").replace("apr", "Apr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Okt").replace("nov", "Nov").replace("dec", "Dez");
                            text_time_inicio_oferta = text_time_inicio_oferta.replace("a las", "um");
                            text_time_fin_oferta = text_time_fin_oferta.replace("a las", "um");
                        }

                        /* Video */
                        String video_name_file = properties.optString("video");

                        // Built with the same positional order as in the other two tasks.
                        ListviewItems_eventos item = new ListviewItems_eventos(id, st_x, st_y, titulo, categoria, lugar, horario, precio, imagen, categoria_interno, time_fin_oferta, time_inicio_oferta, time_zone, web, text_time_fin_oferta, text_time_inicio_oferta, descripcion, video_name_file);
                        items.add(item);
                    }
                } catch (JSONException e) {
                    error = "Error" + e.toString();
                }
            } catch (Exception e) { error = "Error" + e.toString(); }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            // Close the progressdialog
            pDialog.dismiss();

            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }
            // Cleared before adding, so a failed request leaves the grid empty.
            mItemList.clear();
            mItemList.addAll(items);
            num_eventos = items.size();

            txt_title_eventos.setText(getResources().getString(R.string.seccion_eventos)+": "+num_eventos);

            // Set the Array to the ListView Adapter
            listViewAdapter = new ListViewAdapter_eventos(Screen_eventos_conciertos.this, mItemList);

            // Set the Adapter to ListView
            gridview.setAdapter(listViewAdapter);
            listViewAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Downloads the named share image with Picasso. When the bitmap arrives it saves a copy and
     * opens the system share chooser; when loading fails, onBitmapFailed does nothing and no
     * chooser appears.
     */
    public void shareImage(String nombre_imagen, Context context, String texto_share){
        Picasso.get().load("https://app-server.example/static_peniscola/img/eventos/compartir/"+nombre_imagen).into(new Target() {
            @Override public void onBitmapLoaded (final Bitmap bitmap, Picasso.LoadedFrom from){
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                // getLocalBitmapUri returns null when writing the file fails, so the stream extra
                // may be null.
                share.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(bitmap, context));
                // The grant lets the receiving app read the content URI from the FileProvider.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share Image"));
            }
            @Override public void onBitmapFailed(Exception e, Drawable errorDrawable) { }
            @Override public void onPrepareLoad(Drawable placeHolderDrawable) { }
        });
    }
    /**
     * Writes the bitmap to this app's external pictures folder and returns a FileProvider content
     * URI for it, or null if the file cannot be written.
     */
    public static Uri getLocalBitmapUri(Bitmap bmp, Context context) {
        Uri bmpUri = null;
        try {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            // A millisecond timestamp in the name keeps each share in its own file.
            File file =  new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            // The authority is the package name plus ".fileprovider" and must match the provider
            // declared for the app. If it does not, getUriForFile throws IllegalArgumentException,
            // which the IOException catch does not handle.
            bmpUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    @JavascriptInterface
    public void abrir_GoogleMaps(String lat2, String lon2, String seccion_click) {
        // The second argument is placed first in the geo URI; for example, lat2 "1.5", lon2 "2.5"
        // and title "Bar" give "geo:2.5,1.5?q=2.5,1.5(Bar)".
        Intent itMaps = new Intent(Intent.ACTION_VIEW,Uri.parse("geo:"+lon2+","+lat2+"?q="+lon2+","+lat2+"("+seccion_click+")"));
        startActivity(itMaps);
    }

    /**
     * Starts one banner refresh; the Timer runnable calls it on the main thread every 8 s.
     */
    public void cambiar_imagen_banner() {
        new MyAsyncClass_cambiar_banner(Screen_eventos_conciertos.this).execute();
    }

    /**
     * Asks the server for the current banner as comma-separated text and, on the UI thread, loads
     * that image into the footer.
     */
    private class MyAsyncClass_cambiar_banner extends AsyncTask<Void, Void, Void> {

        StringBuilder respuesta = null;
        Context context;

        public MyAsyncClass_cambiar_banner(Context context) {
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... unused) {

            try {
                // The reply is plain text of the form "id,image,web", not JSON.
                URL url = new URL(Utils.servidor_url+"geojson_cambiar_banner");
                respuesta = Utils.HttpResponse(url);
                String banner = respuesta.toString();
                // The limit of 3 keeps any commas in the third field. For example,
                // "14,pic.jpg,web,with,commas" gives id "14", image "pic.jpg" and web
                // "web,with,commas". With fewer than three parts the first assignment, of
                // web_banner, throws, and the catch keeps all three old values.
                String[] parts = banner.split(",", 3);
                web_banner = parts[2];
                id_banner = parts[0];
                imagen_banner = parts[1];
                // A name without ".jpg" gets ".png" appended; for example, "banner_5" becomes
                // "banner_5.png", while "ad.jpg" is kept.
                if (!imagen_banner.contains(".jpg")) { imagen_banner = imagen_banner+".png"; }
            } catch (Exception e) {}
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // Runs even after a failed request and then reloads the image name already held, so
            // the footer always shows the last good banner or the default one.
            Picasso.get().load("https://app-server.example/static_peniscola/img/banner/"+imagen_banner).into(img_banner_footer);
        }
    }

    /**
     * Records a banner click for id_banner and opens the URL the server sends back.
     */
    private class MyAsyncClass_click_banner extends AsyncTask<Void, Void, Void> {

        StringBuilder respuesta = null;
        Context context;
        public MyAsyncClass_click_banner(Context context) {
            this.context = context;
        }
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... unused) {
            try {
                // The click is counted under the current id_banner, so it belongs to whichever
                // banner the last refresh loaded.
                URL url = new URL(Utils.servidor_url+"insertar_clicks/?gid="+id_banner+"&layer=empresa_banner&namegps=empresa");
                respuesta = Utils.HttpResponse(url);
                // The response body becomes the address to open.
                web_banner = respuesta.toString();
            } catch (Exception e) {}
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // abrir_Web switches to its fallback page on null or empty. After a failed request,
            // web_banner keeps its previous value.
            abrir_Web(web_banner);
        }
    }

    /**
     * Fetches the advertiser behind the current banner and opens Screen_empresa_detalles with its
     * data as string extras.
     */
    private class MyAsyncClass_click_banner_detalles extends AsyncTask<Void, Void, Void> {
        StringBuilder respuesta = null;
        ProgressDialog pDialog;
        Context context;
        /**
         * Filled from the reply in the background and read in onPostExecute; they stay null when
         * the reply has no features.
         */
        String id, categoria, nombre_empresa, telefono, web, imagen, lat, lon, descripcion, direccion, video_name_file, slider_imagenes, correo;
        String error;

        public MyAsyncClass_click_banner_detalles(Context context) {
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... unused) {

            try {
                // Uses id_banner as it is when the task runs; for example, id_banner "14" and
                // idioma "ingles" give "geojson_click_banner_idioma/?gid=14&layer=ingles".
                URL url = new URL(Utils.servidor_url+"geojson_click_banner_idioma/?gid="+id_banner+"&layer="+idioma);
                respuesta = Utils.HttpResponse(url);
                String jsonDataString = respuesta.toString();
                jsonDataString = jsonDataString.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'"); // Quitar el prefijo u' de las cadenas
                JSONArray jsonArray;
                try {
                    JSONObject obj = new JSONObject(jsonDataString);
                    jsonArray = obj.optJSONArray("features");
                    // Each feature overwrites the same fields, so with several features the last
                    // one wins; with none, the intent carries null extras.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        JSONObject properties = jsonObject.getJSONObject("properties");

                        /* Recoger datos de la empresa */
                        id = properties.optString("id");
                        categoria = properties.optString("categoria");
                        String categoria_2 = properties.optString("categoria_2");
                        // Both categories are joined only when categoria_2 is not empty, so "Bar"
                        // and "" give just "Bar".
                        if (!categoria_2.isEmpty()) categoria = categoria + ", " +categoria_2;
                        nombre_empresa = properties.optString("nombre");
                        telefono = properties.optString("telefono");
                        web = properties.optString("web");
                        imagen = properties.optString("imagen");
                        // st_x and st_y map to lat and lon as they do for event items.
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
            } catch (Exception e) { error = "Error" + e.toString(); }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            pDialog.dismiss();

            // After a failed request the error is shown instead of the details screen.
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }
            // Reached only when no exception was caught, including the case of an empty features
            // array.
            Intent intent = new Intent(Screen_eventos_conciertos.this, Screen_empresa_detalles.class);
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

    /* Insertar click evento */
    private class MyAsyncClass_click_evento extends AsyncTask<Void, Void, Void> {

        /**
         * Records a tap on an event; the reply is not used.
         */
        StringBuilder respuesta = null;
        ProgressDialog pDialog;
        Context context;

        String evento = id_evento;

        public MyAsyncClass_click_evento(Context context) {
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... unused) {
            try {
                // The gid is id_evento as copied when the task was created, not when it runs in the
                // background. The response is discarded.
                URL url = new URL(Utils.servidor_url+"insertar_clicks/?gid="+evento+"&layer=seccion_menu_evento&namegps=evento");
                respuesta = Utils.HttpResponse(url);
                respuesta.toString();
            } catch (Exception e) {}
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            pDialog.dismiss();
        }
    }

    /* Insertar click email evento */
    private class MyAsyncClass_click_evento_email extends AsyncTask<Void, Void, Void> {

        StringBuilder respuesta = null;
        ProgressDialog pDialog;
        Context context;

        public MyAsyncClass_click_evento_email(Context context) {
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... unused) {
            try {
                // Unlike the tap counter above, this reads id_evento when it runs, so it uses
                // whatever event was tapped last.
                URL url = new URL(Utils.servidor_url+"insertar_clicks/?gid="+id_evento+"&layer=evento_email&namegps=evento");
                respuesta = Utils.HttpResponse(url);
                respuesta.toString();
            } catch (Exception e) {}
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            pDialog.dismiss();
        }
    }

    /* Insertar click compartir evento */
    private class MyAsyncClass_click_evento_compartir extends AsyncTask<Void, Void, Void> {

        StringBuilder respuesta = null;
        ProgressDialog pDialog;
        Context context;

        public MyAsyncClass_click_evento_compartir(Context context) {
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... unused) {
            try {
                // Records a share for the current id_evento; the reply is not used.
                URL url = new URL(Utils.servidor_url+"insertar_clicks/?gid="+id_evento+"&layer=evento_compartir&namegps=evento");
                respuesta = Utils.HttpResponse(url);
                respuesta.toString();
            } catch (Exception e) {}
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            pDialog.dismiss();
        }
    }

    /* Insertar click web evento */
    private class MyAsyncClass_click_evento_web extends AsyncTask<Void, Void, Void> {

        StringBuilder respuesta = null;
        ProgressDialog pDialog;
        Context context;

        public MyAsyncClass_click_evento_web(Context context) {
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... unused) {
            try {
                // Records a web-link tap for the current id_evento; the reply is not used.
                URL url = new URL(Utils.servidor_url+"insertar_clicks/?gid="+id_evento+"&layer=evento_web&namegps=evento");
                respuesta = Utils.HttpResponse(url);
                respuesta.toString();
            } catch (Exception e) {}
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            pDialog.dismiss();
        }
    }

    /* Insertar click como llegar y abrir el mapa */
    private class MyAsyncClass_click_evento_como_llegar extends AsyncTask<Void, Void, Void> {

        StringBuilder respuesta = null;
        ProgressDialog pDialog;
        Context context;

        public MyAsyncClass_click_evento_como_llegar(Context context) {
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... unused) {
            try {
                // The reply is "lat,lon,title"; the limit of 3 keeps commas inside the title.
                URL url = new URL(Utils.servidor_url+"insertar_clicks/?gid="+id_evento+"&layer=evento_como_llegar&namegps=evento");
                respuesta = Utils.HttpResponse(url);
                String[] parts = respuesta.toString().split(",", 3);
                // If the request or the split fails, the catch keeps the previous lat, lon and
                // titulo_evento, and the map still opens with them.
                lat = parts[0];
                lon = parts[1];
                titulo_evento = parts[2];
            } catch (Exception e) {}
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // Opens the map on the UI thread with the values the background step left behind,
            // before the spinner is dismissed.
            abrir_GoogleMaps(lat, lon, titulo_evento);
            super.onPostExecute(unused);
            pDialog.dismiss();
        }
    }

    @JavascriptInterface
    public void abrir_Web(String web) {
        // The chosen string is parsed as given, with no scheme added.
        String url = "";
        // Null or empty selects the fixed fallback page; any other value is parsed as given.
        if (web == null || web.isEmpty()) { url = "https://www.facebook.com/examplevenue/"; }
        else { url = web; }
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    /**
     * Checks only CALL_PHONE, the one permission this screen asks for.
     */
    private boolean canCallPhone() {
        return(hasPermission("android.permission.CALL_PHONE"));
    }
    @SuppressLint("NewApi")
    private boolean hasPermission(String perm) {
        // checkSelfPermission exists from API 23; it is only reached from the branch guarded by
        // SDK_INT > LOLLIPOP_MR1, that is API 23 and up.
        return(checkSelfPermission(perm)== PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Stops the banner timer task and pending posts, then finishes, mirroring the back arrow.
     */
    public void onBackPressed(){
        task_banner.cancel();
        handler.removeCallbacksAndMessages(null);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh task on every resume, because the one cancelled in onPause cannot be scheduled
        // again.
        task_banner = new TimerTask() {
            @Override
            public void run() {
                // The Timer calls run on its own thread, so the banner refresh is posted to the
                // main thread, where the AsyncTask must be started.
                handler.post(new Runnable() {
                    public void run() {
                        // An exception while starting the refresh is logged, so the next tick
                        // still runs.
                        try { cambiar_imagen_banner(); }
                        catch (Exception e) { Log.e("error", e.getMessage()); }
                    }
                });
            }
        };
        // A delay of 0 fetches a banner as soon as the screen resumes, then every 8 s after that.
        timer.schedule(task_banner, 0, 8000); // execute in every 8000 ms
    }

    @Override
    public void onPause() {
        super.onPause();
        /* stop handler */
        task_banner.cancel();
        // cancel stops later runs, and removeCallbacksAndMessages drops refreshes already posted
        // but not yet run. An AsyncTask already started still finishes.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the Timer thread; no task can be scheduled on this timer afterwards.
        timer.cancel();
    }

    /**
     * Sets the locale on this activity's Resources, so later getString calls return that language,
     * and stores the code under "language".
     */
    protected void switchLanguage(String language) {

        Resources res = getResources();

        // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();

        // Supported codes map to fixed locales; for example, "de" selects Locale.GERMAN.
        if(language.equals("en")) {
            conf.locale = Locale.ENGLISH;
        } else if(language.equals("fr")) {
            conf.locale = Locale.FRANCE;
        } else if(language.equals("it")) {
            conf.locale = Locale.ITALIAN;
        } else if(language.equals("de")) {
            conf.locale = Locale.GERMAN;
        } else if(language.equals("ja")) {
            conf.locale = Locale.JAPAN;
        } else if(language.equals("es")) {
            // "es" and any code not listed both use the device's default locale.
            conf.locale = Locale.getDefault();
        } else {
            conf.locale = Locale.getDefault();
        }

        // updateConfiguration applies the change to these Resources at once, without recreating
        // the activity.
        res.updateConfiguration(conf, dm);

        // Stores the code that was applied, so the next read of "language" returns it.
        PreferenceUtil.commitString("language", language);
    }

    /**
     * Assigned in onCreate from the layout's adView and only used there to load the ad.
     */
    private AdView mAdView;
}
