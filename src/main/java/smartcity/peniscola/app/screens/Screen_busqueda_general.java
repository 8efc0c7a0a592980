/*
 * Runs a live search screen. Once the search box holds three or more characters, each edit starts
 * a background request, and the rows of its reply's "features" array replace the list's contents.
 * Fewer characters empty the list. Tapping a row branches on the row's tipo_categoria. Companies,
 * events, offers, monuments and beaches each start a task that fetches one record and opens a
 * detail screen with it as intent extras; "otro" rows open a URI, and "telefono" rows place a call
 * after a permission check. Several tasks only send a request to a click endpoint and drop the
 * reply. The tap handlers set identificador_elemento, id_empresa or seccion_click before building
 * a task, because the tasks copy them when they are constructed; idioma is read when the requests
 * run.
 */
package smartcity.peniscola.app.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import smartcity.peniscola.app.R;
import smartcity.peniscola.app.utils.ListViewAdapter_busqueda_general;
import smartcity.peniscola.app.utils.ListviewItems_busqueda_general;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

/**
 * The OnItemSelectedListener callbacks near the end of the class have empty bodies, so no
 * selection event changes anything here.
 */
public class Screen_busqueda_general extends Activity implements AdapterView.OnItemSelectedListener {

    /**
     * This field has the same name as its class. In expressions the simple name means this field,
     * and after new it means the type. It is replaced by a fresh adapter each time the list is
     * refreshed, and the item click handler reads rows through whichever adapter is current.
     */
    private ListViewAdapter_busqueda_general ListViewAdapter_busqueda_general;
    private ListView mListView;
    /**
     * Holds the rows on screen. The search task's onPostExecute and the short-query branch of the
     * text watcher both clear this same list and hand it to a new adapter, so its contents always
     * match the last refresh.
     */
    private List<ListviewItems_busqueda_general> mItemList = new ArrayList<ListviewItems_busqueda_general>();
    Map<String, String> categorias_map_array = new HashMap<String, String>();
    private EditText editText_search;
    private TextView text;
    private ImageView imgbutton_back;
    private String layer, tipo_empresa, tipo_empresa_title;
    private ArrayAdapter<String> dataAdapter;
    private List<String> categories = new ArrayList<String>();
    private static final int INITIAL_REQUEST = 1337;
    /**
     * Set to one more than INITIAL_REQUEST, so 1338. It is the request code passed with every
     * CALL_PHONE permission request made from this screen.
     */
    private static final int CALL_PHONE_REQUEST = INITIAL_REQUEST + 1;
    private static final String[] INITIAL_PERMS={android.Manifest.permission.CALL_PHONE};
    private static final String[] CALL_PHONE_PERMS={android.Manifest.permission.CALL_PHONE};
    /**
     * identificador_elemento is set by each list tap and copied by the detail and click tasks
     * when they are created.
     */
    private String identificador_elemento, video_name_file, slider_imagenes, id_empresa, categoria;
    /**
     * idioma starts as "castellano" and is overwritten in onCreate. It goes out as the gid
     * parameter of the search request and as the layer parameter of the detail requests. The event
     * and offer tasks compare it to pick a set of weekday and month replacements. seccion_click is
     * copied by MyAsyncClass_click_menu_seccion when that task is built.
     */
    private String subcategoria, texto_busqueda, subcategoria_nombre_interno, idioma = "castellano", seccion_click;
    //LOG TAG
    private static final String TAG = "MainActivity";
    /**
     * Banner view from the layout. It gets one default AdRequest in onCreate and is not touched
     * again.
     */
    private AdView mAdView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_empresas_buscar);

        PreferenceUtil.init(this);

        String language = PreferenceUtil.getString("language", "es");
        // setContentView has already inflated the layout, so texts inflated from it keep the
        // previous configuration. The locale set here affects resources looked up afterwards, such
        // as the getString calls in the dialogs and progress messages.
        switchLanguage(language);

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The five checks run in sequence with no else, so a later match overwrites an earlier
        // one. Each call passes a default equal to its own literal. Which branch wins when no
        // language is stored therefore depends on PreferenceUtil. A stored "it", which
        // switchLanguage accepts, matches none of the checks and leaves idioma at "castellano".
        if (PreferenceUtil.getString("language", "es").equals("es")){

            idioma = "castellano";
        }

        // The stored code "ja" selects idioma "valencia", while switchLanguage maps the same code
        // to Locale.JAPAN.
        if (PreferenceUtil.getString("language", "ja").equals("ja")){

            idioma = "valencia";
        }

        if (PreferenceUtil.getString("language", "en").equals("en")){

            idioma = "ingles";
        }

        if (PreferenceUtil.getString("language", "fr").equals("fr")){

            idioma = "frances";
        }

        if (PreferenceUtil.getString("language", "de").equals("de")){

            idioma = "aleman";
        }

        mListView = (ListView) findViewById(R.id.listview_empresas);

        imgbutton_back = (ImageView) findViewById(R.id.imgbutton_back);


        // The back image only finishes this activity. Tasks still running keep going, and their
        // onPostExecute may still start a detail screen.
        imgbutton_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                finish();

            }
        });


        editText_search = (EditText) findViewById(R.id.editText_search);

        text = (TextView) findViewById(R.id.txt_title_empresas);

        // Focus goes to the search box and the soft keyboard is asked for at once. The flag value
        // 1 is InputMethodManager.SHOW_IMPLICIT.
        editText_search.requestFocus();
        InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.showSoftInput(editText_search, 1);




        editText_search.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Runs after every edit, including deletions. Each edit that leaves three or more
            // characters starts its own search task. With quick typing several requests can
            // overlap, and the list ends up showing whichever reply finishes last, not necessarily
            // the one for the latest text.
            public void afterTextChanged(Editable s) {

                // Below three characters, for example after deleting down to "pl", no request is
                // made and the list is emptied at once.
                if (editText_search.getText().length() >= 3) {

                    new MyAsyncClass_cargar_empresas_busqueda(Screen_busqueda_general.this).execute();

                }else{

                    mItemList.clear();

                    // A new adapter is built over the same, now empty, list, so the rows disappear
                    // even if an earlier adapter was cached by the ListView.
                    ListViewAdapter_busqueda_general = new ListViewAdapter_busqueda_general(Screen_busqueda_general.this, mItemList);
                    mListView.setAdapter(ListViewAdapter_busqueda_general);


                    ListViewAdapter_busqueda_general.notifyDataSetChanged();


                }
            }
        });


        // Each tap reads the row's type, its categoria value and its name. The categoria value is
        // a URI for "otro" rows and a phone number for "telefono" rows. The if blocks are not
        // chained with else, but one string equals at most one literal, so at most one branch
        // runs. A type matching none of them does nothing.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long id) {

                // getItem returns Object, so each read casts it to the row class. position indexes
                // the current adapter's list, which matches the rows on screen because the adapter
                // is rebuilt on every refresh.
                final String tipo_categoria = ((ListviewItems_busqueda_general) ListViewAdapter_busqueda_general.getItem(position)).getTipo_categoria();
                final String web_telefono = ((ListviewItems_busqueda_general) ListViewAdapter_busqueda_general.getItem(position)).getCategoria();
                final  String nombre = ((ListviewItems_busqueda_general) ListViewAdapter_busqueda_general.getItem(position)).getNombre();

                // Stored in a field because the detail tasks copy it when they are created, so the
                // value used is the one of this tap.
                identificador_elemento = ((ListviewItems_busqueda_general) ListViewAdapter_busqueda_general.getItem(position)).getIdentificador();




                // A company row fetches the company record by identificador_elemento and opens
                // Screen_empresa_detalles with it. The click_item_listview path is not used for
                // these rows.
                if (tipo_categoria.equals("empresa")) {
                    new MyAsyncClass_click_notificacion_comercio(Screen_busqueda_general.this).execute();
                }

                // Events, offers, monuments and beaches each start their own detail task. Each
                // task copies identificador_elemento as its gid and shows a cancellable spinner
                // while it loads.
                if (tipo_categoria.equals("evento")) {

                    new MyAsyncClass_click_fiesta_evento_detalles(Screen_busqueda_general.this).execute();
                }

                if (tipo_categoria.equals("oferta_menu")) {

                    new MyAsyncClass_click_oferta_detalles(Screen_busqueda_general.this).execute();
                }

                if (tipo_categoria.equals("monumento")) {

                    new MyAsyncClass_click_monumento(Screen_busqueda_general.this).execute();
                }

                if (tipo_categoria.equals("playa")) {

                    new MyAsyncClass_click_playa(Screen_busqueda_general.this).execute();
                }



                if (tipo_categoria.equals("otro")) {

                    // seccion_click must be set before the click task starts, because that task
                    // copies it when it is created.
                    seccion_click = identificador_elemento;

                    // Click SELECT
                    new MyAsyncClass_click_menu_seccion(Screen_busqueda_general.this).execute();

                    // The categoria value is parsed as a URI and opened with ACTION_VIEW, so a row
                    // holding a web address opens a browser. When no app handles the URI the
                    // exception is caught and the tap has no visible effect, though the click
                    // request above has already been sent.
                    Uri uri = Uri.parse(((ListviewItems_busqueda_general) ListViewAdapter_busqueda_general.getItem(position)).getCategoria());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }

                }

                // For a phone row, seccion_click is set before either branch. Only the
                // permission-granted branch starts the click task, so taps that request the
                // permission or call directly on older releases send no click request.
                if (tipo_categoria.equals("telefono")) {

                    seccion_click = identificador_elemento;

                    // Runtime permissions and checkSelfPermission exist only from API 23. On older
                    // releases the call is placed directly.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        if (!canCallPhone()) {


                            // This branch only asks for the permission. No dialog or call follows
                            // in the same tap, so the user taps the row again once the permission
                            // is granted.
                            requestPermissions(CALL_PHONE_PERMS, CALL_PHONE_REQUEST);

                        }else {


                            // Click SELECT
                            new MyAsyncClass_click_menu_seccion(Screen_busqueda_general.this).execute();

                            // With the permission held, a two-item dialog is built: a call option
                            // and a cancel option. The title reads the call label, a colon and the
                            // row's name.
                            AlertDialog.Builder builder = new AlertDialog.Builder(Screen_busqueda_general.this);

                            final String[] redes_sociales = {getResources().getString(R.string.llamar), getResources().getString(R.string.seccion_cancelar)};

                            builder.setTitle(getResources().getString(R.string.llamar) + ": " + nombre);
                            builder.setItems(redes_sociales, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The 'which' argument contains the index position
                                    // of the selected item

                                    seccion_click = redes_sociales[which];


                                    // The comparison uses ==, so it checks object identity between
                                    // the array element and a fresh getString result, not text
                                    // equality.
                                    if (redes_sociales[which] == getResources().getString(R.string.llamar)) {


                                        // ACTION_CALL dials straight away, without the dialer's
                                        // confirmation screen. The number is appended as is: a
                                        // value of 5550100 gives tel:5550100.
                                        final String finalP_telefono = web_telefono;


                                        Intent intent_llamar = new Intent(Intent.ACTION_CALL);
                                        intent_llamar.setData(Uri.parse("tel:" + finalP_telefono));
                                        startActivity(intent_llamar);

                                    }


                                    String opcion = redes_sociales[which];

                                    // The branch is empty. A dialog built with setItems already
                                    // closes on any choice, so picking cancel just closes it.
                                    if (opcion == getResources().getString(R.string.seccion_cancelar)) {
                                    }

                                }
                            });

                            builder.show();
                        }


                    } else {
                        // Before API 23, dangerous permissions are granted at install time. This
                        // branch therefore places the call with no dialog and no permission check.
                        Intent intent_llamar = new Intent(Intent.ACTION_CALL);
                        intent_llamar.setData(Uri.parse("tel:" + web_telefono));
                        startActivity(intent_llamar);
                    }

                }



            }
        });



    }


    /**
     * Maps each accented letter in the table to its plain letter and copies every other character
     * unchanged. For example "Camión Ñu" becomes "Camion Nu", while "à" or "ç" pass through as
     * they are. Null input returns null, and an empty string comes back empty. It is static and
     * reads no activity state.
     */
    public static String eliminarAcentos(String texto) {

        if (texto == null)
            return null;

        // The two strings are paired by index: the character at index i of original becomes the
        // one at index i of ascii. For example "Ü" at index 12 maps to "U". Both must keep the
        // same length and order, or indexOf would return a slot with the wrong or a missing
        // replacement.
        String original = "ÁáÉéÍíÓóÚúÑñÜü";
        String ascii = "AaEeIiOoUuNnUu";
        char[] output = texto.toCharArray();
        for (int i = 0; i < output.length; i++) {
            // indexOf compares one char at a time. A letter built from a base letter plus a
            // separate combining accent is two chars, so the base letter stays and the accent is
            // not removed.
            int pos = original.indexOf(output[i]);
            if (pos > -1) {
                output[i] = ascii.charAt(pos);
            }
        }//for i
        return new String(output);
    }//removeAccents

    /**
     * Takes a company's details as separate strings, first sends a click request for it, then
     * branches on categoria. If categoria equals a fixed address literal, it shows an options
     * dialog for calling or sending mail to that address. Otherwise it passes the values straight
     * to Screen_empresa_detalles. No call site for this public method appears here. The
     * correo_electronico_shared parameter is not used in the body.
     */
    public void click_item_listview(final String id_empresa_click, final String nombre_empresa, final String imagen, final String telefono, final String correo_electronico_shared, final String web, final String lat, final String lon, final String categoria, final String descripcion, final String direccion, final String video_name_file, final String slider_imagenes, final String correo_electronico) {


        // Click SELECT
        id_empresa = id_empresa_click;
        // id_empresa must be assigned first, because MyAsyncClass_click_empresa_anuncio copies it
        // into its gid when it is constructed. Reversing the two lines would send the previous
        // company's id.
        new MyAsyncClass_click_empresa_anuncio(Screen_busqueda_general.this).execute();

        if (categoria.equals("contacto@correo.example")) {

            // Three of the five options are string literals, and the mail branches below compare
            // against those same literals with ==. Identical literals are interned into one String
            // object in Java, so those comparisons match when the user picks them. The call and
            // cancel options come from getString and are compared the same way.
            final String[] opciones_click_anuncio_empresa = {getResources().getString(R.string.llamar), "Nueva empresa", "Nueva oferta", "Nuevo evento", getResources().getString(R.string.seccion_cancelar)};

            AlertDialog.Builder builder = new AlertDialog.Builder(Screen_busqueda_general.this);

            builder.setTitle(getResources().getString(R.string.seleccionar_opcion));
            builder.setItems(opciones_click_anuncio_empresa, new DialogInterface.OnClickListener() {
                @SuppressLint("NewApi")
                public void onClick(DialogInterface dialog, int which) {
                    // The 'which' argument contains the index position
                    // of the selected item


                    if (opciones_click_anuncio_empresa[which] == getResources().getString(R.string.llamar)) {

                        // Click SELECT
                        new MyAsyncClass_click_empresa_telefono(Screen_busqueda_general.this).execute();

                        // Below API 23 the call is placed directly. Without the permission, this
                        // choice only asks for it, and the user picks the option again afterwards.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                            if (!canCallPhone()) {
                                requestPermissions(CALL_PHONE_PERMS, CALL_PHONE_REQUEST);
                            } else {
                                Intent intent_llamar = new Intent(Intent.ACTION_CALL);
                                intent_llamar.setData(Uri.parse("tel:" + telefono));
                                startActivity(intent_llamar);
                            }
                        } else {
                            Intent intent_llamar = new Intent(Intent.ACTION_CALL);
                            intent_llamar.setData(Uri.parse("tel:" + telefono));
                            startActivity(intent_llamar);
                        }
                    }

                    if (opciones_click_anuncio_empresa[which] == "Nueva empresa") {

                        // Builds a mailto URI with the recipient taken from categoria and with
                        // subject and body percent-encoded by Uri.encode. For example, a subject
                        // text of "Alta nueva" becomes "Alta%20nueva". ACTION_SENDTO with a mailto
                        // URI is only handled by mail apps. If none is installed the exception is
                        // caught and nothing is shown.
                        String uriText =
                                "mailto:" + categoria +
                                        "?subject=" + Uri.encode(getResources().getString(R.string.email_subject_nueva_empresa)) +
                                        "&body=" + Uri.encode(getResources().getString(R.string.email_body_nueva_empresa));
                        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                        sendIntent.setData(Uri.parse(uriText));
                        try {
                            startActivity(sendIntent);
                        } catch (ActivityNotFoundException e) {
                        }

                    }

                    // Same shape as the company option, with the offer subject and body strings.
                    if (opciones_click_anuncio_empresa[which] == "Nueva oferta") {

                        String uriText =
                                "mailto:" + categoria +
                                        "?subject=" + Uri.encode(getResources().getString(R.string.email_subject_nueva_oferta)) +
                                        "&body=" + Uri.encode(getResources().getString(R.string.email_body_nueva_oferta));
                        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                        sendIntent.setData(Uri.parse(uriText));
                        try {
                            startActivity(sendIntent);
                        } catch (ActivityNotFoundException e) {
                        }

                    }

                    // Same shape as the company option, with the event subject and body strings.
                    if (opciones_click_anuncio_empresa[which] == "Nuevo evento") {

                        String uriText =
                                "mailto:" + categoria +
                                        "?subject=" + Uri.encode(getResources().getString(R.string.email_subject_nuevo_evento)) +
                                        "&body=" + Uri.encode(getResources().getString(R.string.email_body_nuevo_evento));
                        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                        sendIntent.setData(Uri.parse(uriText));
                        try {
                            startActivity(sendIntent);
                        } catch (ActivityNotFoundException e) {
                        }

                    }


                    String opcion = opciones_click_anuncio_empresa[which];

                    if (opcion == getResources().getString(R.string.seccion_cancelar)) {

                    }

                }
            });

            builder.show();


        } else {

            // Any other categoria opens the detail screen directly from the arguments, without a
            // network fetch. correo_electronico goes out under the key "correo", matching the key
            // used by the comercio task.
            Intent intent = new Intent(this, Screen_empresa_detalles.class);

            intent.putExtra("id_empresa", id_empresa_click);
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
            intent.putExtra("correo", correo_electronico);
            startActivity(intent);

        }


    }

    /**
     * Runs one search request for the current text and turns its features into list rows. Results
     * go into this task's own resultados list, not into mItemList, so the shared list is only
     * changed on the main thread in onPostExecute. error_json is set only when the reply cannot be
     * parsed as JSON.
     */
    private class MyAsyncClass_cargar_empresas_busqueda extends AsyncTask<Void, Void, Void> {

        Context context;
        StringBuilder httpresponse_geometry_features;
        List<ListviewItems_busqueda_general> resultados = new ArrayList<ListviewItems_busqueda_general>();
        String error_json;

        public MyAsyncClass_cargar_empresas_busqueda(final Context passed_context) {
            this.context = passed_context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(final Void... params) {

            // Items are gathered in resultados and mItemList is cleared and refilled in
            // onPostExecute, so the list shows only the latest response's items. If that request
            // fails, it shows nothing.

            try {

                // The text is read from the view when doInBackground runs, not when the task was
                // created, so a task can search for text typed after the edit that started it. The
                // unaccented text is also stored in the tipo_empresa field.
                tipo_empresa = eliminarAcentos(editText_search.getText().toString());

                // The query text travels as layer and the language as gid. URLEncoder turns spaces
                // into plus signs: the text "Café Ñu" becomes "Cafe Nu" after eliminarAcentos and
                // is sent as layer=Cafe+Nu&gid=castellano.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_busqueda_general/?layer=" +  URLEncoder.encode(tipo_empresa, "UTF-8") + "&gid=" + idioma));

                // Strip Python-style unicode prefixes from the response
                String jsonResponse = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                try {

                    String identificador, categoria, tipo_categoria, nombre, imagen;

                    JSONObject jsonResponse_json = new JSONObject(jsonResponse);

                    // optJSONArray yields null when "features" is missing. The length() call then
                    // throws, and the outer catch ends the task. onPostExecute still runs and
                    // shows mItemList, which it clears.
                    JSONArray features_array = jsonResponse_json.optJSONArray("features");


                    for ( int i = 0 ; i < features_array.length() ; i++ ) {

                        // Each feature must contain a "properties" object. A feature without one
                        // throws JSONException. The rows already read stay in resultados, so the
                        // list shows a partial result together with the error toast.
                        JSONObject properties = features_array.getJSONObject(i).getJSONObject("properties");

                        // optString gives an empty string for a missing key, so a feature without
                        // "imagen" still yields a row with an empty image value instead of
                        // failing.
                        identificador = properties.optString("identificador");
                        tipo_categoria = properties.optString("tipo_categoria");
                        nombre = properties.optString("nombre");
                        imagen = properties.optString("imagen");
                        categoria = properties.optString("categoria");

                        ListviewItems_busqueda_general listviewitems = new ListviewItems_busqueda_general(identificador, tipo_categoria, nombre, imagen, categoria);
                        resultados.add(listviewitems);

                    }


                } catch (JSONException e) {
                    error_json = "Error" + e.toString();
                }

            } catch (Exception e) {
            }

            return null;

        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);

            // The toast appears only for JSON parse failures. Network or other failures are
            // swallowed by the outer catch without a message, and the list is simply emptied.
            if (error_json != null) {
                Toast.makeText(Screen_busqueda_general.this, error_json, Toast.LENGTH_SHORT).show();
            }

            // The displayed list is cleared and refilled in place. With an empty reply, or one
            // that failed before any feature was read, the list ends up empty.
            mItemList.clear();
            mItemList.addAll(resultados);

            // The adapter is recreated over the refilled list and reattached, so the item click
            // listener reads rows through this new instance.
            ListViewAdapter_busqueda_general = new ListViewAdapter_busqueda_general(Screen_busqueda_general.this, mItemList);
            mListView.setAdapter(ListViewAdapter_busqueda_general);


            ListViewAdapter_busqueda_general.notifyDataSetChanged();

        }

    }

    //M: permisos llamada
    private boolean canCallPhone() {
        return(hasPermission(android.Manifest.permission.CALL_PHONE));
    }

    @SuppressLint("NewApi")
    private boolean hasPermission(String perm) {
        return(PackageManager.PERMISSION_GRANTED==checkSelfPermission(perm));
    }

    @JavascriptInterface
    public void abrir_GoogleMaps(String lon, String lat, String titulo)
    {
        startActivity(new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("geo:" + lat + "," + lon
                        + "?q=" + lat + "," + lon + "(" + titulo + ")")));
    }

    @JavascriptInterface
    public void abrir_Web(String web)
    {
        try {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(web)));
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Sends one request to the telephone click endpoint for the company in id_empresa and shows a
     * spinner until it finishes. The reply is read into a string and dropped. Failures are
     * swallowed, and the spinner is dismissed either way.
     */
    private class MyAsyncClass_click_empresa_telefono extends AsyncTask<Void, Void, Void> {

        Context context;
        StringBuilder httpresponse_geometry_features;

        ProgressDialog pDialog;
        /**
         * The id is copied when the task is built, so the id_empresa value set before construction
         * is the one sent, even if another tap changes the field while the request runs.
         */
        String gid = id_empresa;

        public MyAsyncClass_click_empresa_telefono(final Context passed_context) {
            this.context = passed_context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(Screen_busqueda_general.this.getResources().getString(R.string.cargando_lista));
            // The spinner is cancellable, but cancelling it only closes the dialog. The request
            // keeps running, and onPostExecute then dismisses a dialog that is already gone.
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(final Void... params) {

            try {

                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_empresas_click_telefono/?gid=" + gid));

                String jsonResponse = httpresponse_geometry_features.toString();


            } catch (Exception e) {
            }

            return null;

        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();


        }

    }

    /**
     * Sends one request to the como_llegar click endpoint and drops the reply, with a spinner
     * meanwhile. Unlike the telefono task it keeps no copy of the id. It reads id_empresa on the
     * background thread when the request is built, so it sends whatever value the field holds at
     * that moment.
     */
    private class MyAsyncClass_click_empresa_como_llegar extends AsyncTask<Void, Void, Void> {

        Context context;
        StringBuilder httpresponse_geometry_features;

        ProgressDialog pDialog;

        public MyAsyncClass_click_empresa_como_llegar(final Context passed_context) {
            this.context = passed_context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(Screen_busqueda_general.this.getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(final Void... params) {

            try {

                // The id is appended unencoded. A null id_empresa becomes the text "null" in the
                // query string.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_empresas_click_como_llegar/?gid=" + id_empresa));

                String jsonResponse = httpresponse_geometry_features.toString();

            } catch (Exception e) {
            }

            return null;

        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);

            pDialog.dismiss();

        }

    }

    /**
     * Same pattern for the web click endpoint. It also reads id_empresa at run time instead of
     * copying it at construction.
     */
    private class MyAsyncClass_click_empresa_web extends AsyncTask<Void, Void, Void> {

        Context context;
        StringBuilder httpresponse_geometry_features;

        ProgressDialog pDialog;

        public MyAsyncClass_click_empresa_web(final Context passed_context) {
            this.context = passed_context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(Screen_busqueda_general.this.getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(final Void... params) {

            try {

                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_empresas_click_web/?gid=" + id_empresa));

                String jsonResponse = httpresponse_geometry_features.toString();

            } catch (Exception e) {
            }

            return null;

        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);

            pDialog.dismiss();

        }

    }

    /**
     * Maps the language code to a Locale, applies it to this activity's resources, then stores the
     * code under "language". "es" and any unknown code both use the device default locale. The
     * only call shown passes the value just read from the same key with default "es", so it stores
     * "es" when nothing was stored before.
     */
    protected void switchLanguage(final String language) {

        Resources res = getResources();
        // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();


        if (language.equals("en")) {
            conf.locale = Locale.ENGLISH;
        }else if(language.equals("fr")) {
            conf.locale = Locale.FRANCE;
        }else if(language.equals("it")) {
            conf.locale = Locale.ITALIAN;
        }else if(language.equals("de")) {
            conf.locale = Locale.GERMAN;
        }else if(language.equals("ja")) {
            conf.locale = Locale.JAPAN;
        }else if(language.equals("es")) {
            conf.locale = Locale.getDefault();
        }else{
            // Else the device's default locale
            conf.locale = Locale.getDefault();
        }

        // updateConfiguration changes the configuration of these Resources in place. Strings
        // fetched afterwards follow the new locale, but views already inflated keep their text.
        res.updateConfiguration(conf, dm);


        PreferenceUtil.commitString("language", language);

    }

    /**
     * The body is empty. The class declares OnItemSelectedListener, and these two methods are the
     * ones it requires.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    public void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * Fetches one event by the gid copied from identificador_elemento, rewrites the start and end
     * time texts for the current idioma, and opens Screen_eventos_detalles. If the reply has
     * several features, each one overwrites the fields, so the last feature wins. error is set for
     * parse failures and any other exception, including a reply without "features", which makes
     * length() throw.
     */
    private class MyAsyncClass_click_fiesta_evento_detalles extends AsyncTask<Void, Void, Void> {

        String id, lat, lon, titulo, categoria, lugar, horario, precio, imagen, categoria_interno, time_fin_evento, time_inicio_oferta, time_zone, web, video, descripcion, text_time_inicio_oferta, text_time_fin_oferta;
        Context context;
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        /**
         * Copied at construction, which is why the tap handler assigns identificador_elemento
         * before calling new on this task.
         */
        String gid = identificador_elemento;
        String error;

        public MyAsyncClass_click_fiesta_evento_detalles(final Context passed_context) {
            this.context = passed_context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(Screen_busqueda_general.this.getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(final Void... params) {

            try {

                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_eventos_detalles_idioma?gid=" + gid + "&layer=" + idioma));

                // Drops a u prefix in front of a quote when no letter, digit or underscore comes
                // before it. For example, {u'titulo': u'Fiesta'} becomes {'titulo': 'Fiesta'},
                // while a u inside a word, as in "menu'", is kept.
                String jsonResponse = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                try {

                    JSONObject jsonResponse_json = new JSONObject(jsonResponse);

                    JSONArray features_array = jsonResponse_json.optJSONArray("features");

                    for (int i = 0; i < features_array.length(); i++) {

                        JSONObject properties = features_array.getJSONObject(i).getJSONObject("properties");

                        this.id = properties.optString("id");
                        // The lat field is read from "st_x" and lon from "st_y". The end time
                        // comes from the key "time_fin_oferta". Changing these keys changes which
                        // coordinates and times reach the detail screen.
                        this.lat = properties.optString("st_x");
                        this.lon = properties.optString("st_y");
                        this.titulo = properties.optString("titulo");
                        this.categoria = properties.optString("categoria");
                        this.lugar = properties.optString("lugar");
                        this.horario = properties.optString("horario");
                        this.precio = properties.optString("precio");
                        this.imagen = properties.optString("imagen");
                        this.categoria_interno = properties.optString("categoria_interno");
                        this.time_fin_evento = properties.optString("time_fin_oferta");
                        this.time_inicio_oferta = properties.optString("time_inicio_oferta");
                        this.text_time_fin_oferta = properties.optString("text_time_fin_oferta");
                        this.text_time_inicio_oferta = properties.optString("text_time_inicio_oferta");
                        this.time_zone = properties.optString("time_zone");
                        this.web = properties.optString("web");
                        this.descripcion = properties.optString("descripcion");

                        // idioma only ever holds literals assigned in onCreate, and equal literals
                        // are one interned object, so == matches here. The replacements are
                        // case-sensitive and replace every occurrence. Weekday keys are
                        // capitalised and month keys lowercase, so weekday names written here are
                        // not rewritten again by the month step. For example, "Tue 12 mar a las
                        // 20:00" becomes "Mar 12 mar a las 20:00" and then "Mar 12 Mar a las
                        // 20:00". "a las" is kept in this language.
                        if (idioma == "castellano") {

                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("Mon", "Lun");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("Tue", "Mar");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("Wed", "Mié");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("Thu", "Jue");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("Fri", "Vie");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("Sat", "Sáb");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("Sun", "Dom");

                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("Mon", "Lun");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("Tue", "Mar");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("Wed", "Mié");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("Thu", "Jue");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("Fri", "Vie");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("Sat", "Sáb");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("Sun", "Dom");

                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("jan", "Ene");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("feb", "Feb");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("mar", "Mar");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("apr", "Abr");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("may", "May");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("jun", "Jun");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("jul", "Jul");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("aug", "Ago");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("sep", "Sep");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("oct", "Oct");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("nov", "Nov");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("dec", "Dic");

                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("jan", "Ene");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("feb", "Feb");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("mar", "Mar");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("apr", "Abr");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("may", "May");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("jun", "Jun");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("jul", "Jul");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("aug", "Ago");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("sep", "Sep");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("oct", "Oct");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("nov", "Nov");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("dec", "Dic");

                        }

                        // In this language the month step runs over text that already holds the
                        // new weekday names. The lowercase key "mar" matches inside "Dimarts". For
                        // example, "Tue 7 sep a las 19:00" becomes "Dimarts 7 sep a las 19:00",
                        // then "DiMarts 7 Set a las 19:00" after the month step.
                        if (idioma == "valencia") {

                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("Mon", "Dil");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("Tue", "Dimarts");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("Wed", "Dimecres");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("Thu", "Dij");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("Fri", "Div");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("Sat", "Dis");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("Sun", "Dom");

                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("Mon", "Dil");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("Tue", "Dimarts");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("Wed", "Dimecres");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("Thu", "Dij");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("Fri", "Div");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("Sat", "Dis");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("Sun", "Dom");

                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("jan", "Gen");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("feb", "Feb");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("mar", "Mar");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("apr", "Abr");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("may", "Mai");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("jun", "Jun");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("jul", "Jul");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("aug", "Ago");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("sep", "Set");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("oct", "Oct");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("nov", "Nov");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("dec", "Des");

                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("jan", "Gen");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("feb", "Feb");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("mar", "Mar");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("apr", "Abr");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("may", "Mai");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("jun", "Jun");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("jul", "Jul");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("aug", "Ago");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("sep", "Set");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("oct", "Oct");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("nov", "Nov");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("dec", "Des");


                            // Undoes the change the month step made inside the Tuesday name. It
                            // must stay after the month replacements: moved before them, "Dimarts"
                            // would be turned into "DiMarts" again and shown that way.
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("DiMarts", "Dimarts");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("DiMarts", "Dimarts");

                            // The connector is rewritten last. The worked example ends as "Dimarts
                            // 7 Set a les 19:00".
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("a las", "a les");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("a las", "a les");

                        }


                        // Weekday abbreviations are left as received, and only months are
                        // capitalised. "Sat 1 jun a las 10:00" becomes "Sat 1 Jun at 10:00".
                        if (idioma == "ingles") {

                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("jan", "Jan");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("feb", "Feb");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("mar", "Mar");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("apr", "Apr");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("may", "May");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("jun", "Jun");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("jul", "Jul");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("aug", "Aug");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("sep", "Sep");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("oct", "Oct");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("nov", "Nov");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("dec", "Dec");

                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("jan", "Jan");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("feb", "Feb");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("mar", "Mar");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("apr", "Apr");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("may", "May");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("jun", "Jun");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("jul", "Jul");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("aug", "Aug");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("sep", "Sep");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("oct", "Oct");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("nov", "Nov");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("dec", "Dec");


                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("a las", "at");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("a las", "at");

                        }

                        // Weekdays, then months, then the connector. "Wed 5 aug a las 18:00"
                        // becomes "Mer 5 Aoû à 18:00". None of the new weekday names contains a
                        // lowercase month key, so the month step leaves them alone.
                        if (idioma == "frances") {

                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("Mon", "Lun");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("Tue", "Mar");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("Wed", "Mer");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("Thu", "Jeu");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("Fri", "Ven");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("Sat", "Sam");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("Sun", "Dim");

                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("Mon", "Lun");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("Tue", "Mar");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("Wed", "Mer");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("Thu", "Jeu");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("Fri", "Ven");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("Sat", "Sam");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("Sun", "Dim");

                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("jan", "Jan");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("feb", "Fév");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("mar", "Mar");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("apr", "Avr");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("may", "Mai");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("jun", "Juin");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("jul", "Juil");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("aug", "Aoû");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("sep", "Sep");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("oct", "Oct");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("nov", "Nov");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("dec", "Déc");

                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("jan", "Jan");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("feb", "Fév");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("mar", "Mar");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("apr", "Avr");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("may", "Mai");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("jun", "Juin");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("jul", "Juil");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("aug", "Aoû");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("sep", "Sep");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("oct", "Oct");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("nov", "Nov");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("dec", "Déc");

                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("a las", "à");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("a las", "à");

                        }

                        // "Mon" maps to itself, so Monday is unchanged. "Thu 3 oct a las 21:00"
                        // becomes "Don 3 Okt um 21:00".
                        if (idioma == "aleman") {

                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("Mon", "Mon");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("Tue", "Die");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("Wed", "Mit");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("Thu", "Don");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("Fri", "Fre");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("Sat", "Sam");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("Sun", "Son");

                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("Mon", "Mon");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("Tue", "Die");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("Wed", "Mit");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("Thu", "Don");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("Fri", "Fre");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("Sat", "Sam");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("Sun", "Son");

                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("jan", "Jan");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("feb", "Feb");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("mar", "Mär");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("apr", "Apr");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("may", "Mai");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("jun", "Jun");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("jul", "Jul");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("aug", "Aug");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("sep", "Sep");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("oct", "Okt");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("nov", "Nov");
                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("dec", "Dez");

                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("jan", "Jan");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("feb", "Feb");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("mar", "Mär");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("apr", "Apr");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("may", "Mai");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("jun", "Jun");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("jul", "Jul");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("aug", "Aug");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("sep", "Sep");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("oct", "Okt");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("nov", "Nov");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("dec", "Dez");

                            this.text_time_inicio_oferta = this.text_time_inicio_oferta.replace("a las", "um");
                            this.text_time_fin_oferta = this.text_time_fin_oferta.replace("a las", "um");

                        }

                        // Read after the language block. It is independent of the text rewriting
                        // and could move without changing the result.
                        this.video = properties.optString("video");


                    }


                } catch (JSONException e) {
                    // Both catches keep the exception text behind the "Error" prefix.
                    // onPostExecute shows it as a toast and opens nothing.
                    error = "Error" + e.toString();
                }

            } catch (Exception e) {
                error = "Error" + e.toString();
            }

            return null;

        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);

            // The spinner is dismissed before either early return, so it is closed on every
            // outcome.
            pDialog.dismiss();
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }


            // When the request or parsing failed before any feature was read, id stays null and
            // the screen is not opened.
            if (this.id == null) {
                // The id check covers a reply whose "features" array is present but empty. That
                // case sets no error, so without this check the screen would open with null
                // extras.
                Toast.makeText(Screen_busqueda_general.this, "Error", Toast.LENGTH_SHORT).show();
                return;
            }

            // The extra keys differ from the field names. For example, this.video goes out as
            // "video_name_file", and the two time texts go out as "text_time_inicio" and
            // "text_time_fin". The receiving screen reads them by these keys.
            Intent intent = new Intent(Screen_busqueda_general.this, Screen_eventos_detalles.class);

            intent.putExtra("id_evento", this.id);
            intent.putExtra("titulo_evento", this.titulo);
            intent.putExtra("horario_evento", this.horario);
            intent.putExtra("lugar_evento", this.lugar);

            intent.putExtra("precio_evento", this.precio);
            intent.putExtra("imagen_evento", this.imagen);

            intent.putExtra("lat", this.lat);
            intent.putExtra("lon", this.lon);
            intent.putExtra("web", this.web);

            intent.putExtra("categoria_evento", this.categoria);
            intent.putExtra("time_inicio", this.time_inicio_oferta);
            intent.putExtra("time_fin", this.time_fin_evento);

            intent.putExtra("text_time_inicio", this.text_time_inicio_oferta);
            intent.putExtra("text_time_fin", this.text_time_fin_oferta);

            intent.putExtra("descripcion", this.descripcion);
            intent.putExtra("video_name_file", this.video);
            intent.putExtra("categoria_interno", this.categoria_interno);

            intent.putExtra("time_zone", this.time_zone);

            startActivity(intent);


        }

    }

    /**
     * Fetches one monument by the copied gid and the current idioma, keeps seven properties of the
     * last feature, and opens Screen_lugares_interes_detalles. The other declared fields are never
     * assigned in this task.
     */
    private class MyAsyncClass_click_monumento extends AsyncTask<Void, Void, Void> {

        String id, nombre, nombre_interno, imagen, descripcion, lat, lon, categoria, correo, direccion, nombre_empresa, slider_imagenes, telefono, video_name_file, web;
        Context context;
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        String gid = identificador_elemento;
        String error;

        public MyAsyncClass_click_monumento(final Context passed_context) {
            this.context = passed_context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(Screen_busqueda_general.this.getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(final Void... params) {

            try {

                // Sends the language as layer and the row's identifier as gid. The id is not
                // encoded, so it goes into the query exactly as it came from the search reply.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_click_monumento_busqueda/?gid=" + gid + "&layer=" + idioma));

                String jsonResponse = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                try {

                    JSONObject jsonResponse_json = new JSONObject(jsonResponse);

                    JSONArray features_array = jsonResponse_json.optJSONArray("features");

                    for (int i = 0; i < features_array.length(); i++) {

                        JSONObject properties = features_array.getJSONObject(i).getJSONObject("properties");

                        this.id = properties.optString("id");
                        this.nombre = properties.optString("nombre");
                        this.nombre_interno = properties.optString("nombre_interno");
                        this.imagen = properties.optString("imagen");
                        this.descripcion = properties.optString("descripcion");
                        // As in the other detail tasks, lat is read from "st_x" and lon from
                        // "st_y".
                        this.lat = properties.optString("st_x");
                        this.lon = properties.optString("st_y");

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
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);

            pDialog.dismiss();
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }


            // Not opened after a failed request or parse.
            Intent intent = new Intent(Screen_busqueda_general.this, Screen_lugares_interes_detalles.class);

            intent.putExtra("id", this.id);
            intent.putExtra("nombre", this.nombre);
            intent.putExtra("nombre_interno", this.nombre_interno);
            intent.putExtra("imagen", this.imagen);

            intent.putExtra("descripcion", this.descripcion);
            intent.putExtra("lat", this.lat);
            intent.putExtra("lon", this.lon);

            startActivity(intent);

        }

    }

    /**
     * Follows the same steps as the monument task, but against the beach endpoint, and it opens
     * the same detail screen with the same seven extras. The two screens can only be told apart by
     * the values sent.
     */
    private class MyAsyncClass_click_playa extends AsyncTask<Void, Void, Void> {

        String id, nombre, nombre_interno, imagen, descripcion, lat, lon, categoria, correo, direccion, nombre_empresa, slider_imagenes, telefono, video_name_file, web;
        Context context;
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        String gid = identificador_elemento;
        String error;

        public MyAsyncClass_click_playa(final Context passed_context) {
            this.context = passed_context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(Screen_busqueda_general.this.getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(final Void... params) {

            try {

                // gid was copied from identificador_elemento at construction. idioma is read here,
                // on the background thread, when the URL is built.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_click_playa_busqueda/?gid=" + gid + "&layer=" + idioma));

                String jsonResponse = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                try {

                    JSONObject jsonResponse_json = new JSONObject(jsonResponse);

                    JSONArray features_array = jsonResponse_json.optJSONArray("features");

                    for (int i = 0; i < features_array.length(); i++) {

                        JSONObject properties = features_array.getJSONObject(i).getJSONObject("properties");

                        this.id = properties.optString("id");
                        this.nombre = properties.optString("nombre");
                        this.nombre_interno = properties.optString("nombre_interno");
                        this.imagen = properties.optString("imagen");
                        this.descripcion = properties.optString("descripcion");
                        this.lat = properties.optString("st_x");
                        this.lon = properties.optString("st_y");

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
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);

            pDialog.dismiss();
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }


            // There is no id check here. An empty "features" array sets no error, so the detail
            // screen opens with every extra null.
            Intent intent = new Intent(Screen_busqueda_general.this, Screen_lugares_interes_detalles.class);

            intent.putExtra("id", this.id);
            intent.putExtra("nombre", this.nombre);
            intent.putExtra("nombre_interno", this.nombre_interno);
            intent.putExtra("imagen", this.imagen);

            intent.putExtra("descripcion", this.descripcion);
            intent.putExtra("lat", this.lat);
            intent.putExtra("lon", this.lon);

            startActivity(intent);

        }

    }

    /**
     * Fetches one offer by the copied gid, rewrites its two time texts for the current idioma as
     * the event task does, and opens Screen_ofertas_detalles. When several features arrive, the
     * last one's values are kept.
     */
    private class MyAsyncClass_click_oferta_detalles extends AsyncTask<Void, Void, Void> {

        String id_oferta, id_empresa_oferta, titulo_oferta, fecha_fin_oferta, imagen_oferta, time_fin_oferta_, time_inicio_oferta_, nombre_empresa_oferta, time_zone_oferta, web_oferta, categoria_oferta, categoria_text_oferta, descripcion_oferta, text_time_inicio_oferta_, text_time_fin_oferta_, video_oferta, cuando_oferta;
        Context context;
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        String gid = identificador_elemento;
        String error;

        public MyAsyncClass_click_oferta_detalles(final Context passed_context) {
            this.context = passed_context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(Screen_busqueda_general.this.getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(final Void... params) {

            try {

                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_ofertas_detalles_idioma/?gid=" + gid + "&layer=" + idioma));

                // Removes the u prefix before each quoted string, as in the event task, so
                // {u'cuando': u'Hoy'} becomes {'cuando': 'Hoy'} before it is parsed.
                String jsonResponse = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                try {

                    JSONObject jsonResponse_json = new JSONObject(jsonResponse);

                    JSONArray features_array = jsonResponse_json.optJSONArray("features");

                    for (int i = 0; i < features_array.length(); i++) {

                        JSONObject properties = features_array.getJSONObject(i).getJSONObject("properties");

                        // Unlike the event task, every key here is read into a field with the
                        // _oferta suffix or a trailing underscore. The keys the server sends are
                        // the plain names in quotes.
                        this.id_oferta = properties.optString("id");
                        this.id_empresa_oferta = properties.optString("id_empresa");
                        this.titulo_oferta = properties.optString("titulo");
                        this.fecha_fin_oferta = properties.optString("fecha_fin");
                        this.imagen_oferta = properties.optString("imagen");
                        this.time_fin_oferta_ = properties.optString("time_fin_oferta");
                        this.time_inicio_oferta_ = properties.optString("time_inicio_oferta");
                        this.nombre_empresa_oferta = properties.optString("nombre_empresa");
                        this.time_zone_oferta = properties.optString("time_zone");
                        this.web_oferta = properties.optString("web");
                        this.categoria_oferta = properties.optString("categoria");
                        this.categoria_text_oferta = properties.optString("categoria_text");
                        this.descripcion_oferta = properties.optString("descripcion");
                        this.text_time_inicio_oferta_ = properties.optString("text_time_inicio_oferta");
                        this.text_time_fin_oferta_ = properties.optString("text_time_fin_oferta");
                        this.video_oferta = properties.optString("video");
                        this.cuando_oferta = properties.optString("cuando");

                        // Same table as for events in this language. "Fri 9 dec a las 22:00"
                        // becomes "Vie 9 Dic a las 22:00". Only these two text fields are
                        // rewritten. The raw time fields are sent unchanged.
                        if (idioma == "castellano") {

                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("Mon", "Lun");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("Tue", "Mar");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("Wed", "Mié");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("Thu", "Jue");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("Fri", "Vie");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("Sat", "Sáb");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("Sun", "Dom");

                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("Mon", "Lun");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("Tue", "Mar");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("Wed", "Mié");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("Thu", "Jue");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("Fri", "Vie");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("Sat", "Sáb");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("Sun", "Dom");

                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("jan", "Ene");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("feb", "Feb");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("mar", "Mar");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("apr", "Abr");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("may", "May");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("jun", "Jun");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("jul", "Jul");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("aug", "Ago");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("sep", "Sep");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("oct", "Oct");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("nov", "Nov");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("dec", "Dic");

                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("jan", "Ene");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("feb", "Feb");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("mar", "Mar");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("apr", "Abr");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("may", "May");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("jun", "Jun");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("jul", "Jul");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("aug", "Ago");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("sep", "Sep");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("oct", "Oct");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("nov", "Nov");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("dec", "Dic");

                        }

                        // Same ordering hazard as for events. Tuesday becomes "Dimarts", and the
                        // month key "mar" then turns it into "DiMarts", which the repair step
                        // below undoes.
                        if (idioma == "valencia") {

                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("Mon", "Dil");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("Tue", "Dimarts");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("Wed", "Dimecres");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("Thu", "Dij");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("Fri", "Div");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("Sat", "Dis");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("Sun", "Dom");

                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("Mon", "Dil");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("Tue", "Dimarts");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("Wed", "Dimecres");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("Thu", "Dij");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("Fri", "Div");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("Sat", "Dis");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("Sun", "Dom");

                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("jan", "Gen");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("feb", "Feb");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("mar", "Mar");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("apr", "Abr");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("may", "Mai");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("jun", "Jun");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("jul", "Jul");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("aug", "Ago");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("sep", "Set");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("oct", "Oct");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("nov", "Nov");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("dec", "Des");

                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("jan", "Gen");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("feb", "Feb");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("mar", "Mar");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("apr", "Abr");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("may", "Mai");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("jun", "Jun");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("jul", "Jul");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("aug", "Ago");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("sep", "Set");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("oct", "Oct");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("nov", "Nov");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("dec", "Des");

                            // Must run after the month replacements for the reason traced above.
                            // It only matters for text that contained "Tue".
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("DiMarts", "Dimarts");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("DiMarts", "Dimarts");

                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("a las", "a les");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("a las", "a les");

                        }

                        // Only months and the connector change. "Mon 2 feb a las 09:00" becomes
                        // "Mon 2 Feb at 09:00".
                        if (idioma == "ingles") {

                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("jan", "Jan");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("feb", "Feb");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("mar", "Mar");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("apr", "Apr");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("may", "May");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("jun", "Jun");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("jul", "Jul");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("aug", "Aug");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("sep", "Sep");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("oct", "Oct");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("nov", "Nov");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("dec", "Dec");

                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("jan", "Jan");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("feb", "Feb");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("mar", "Mar");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("apr", "Apr");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("may", "May");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("jun", "Jun");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("jul", "Jul");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("aug", "Aug");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("sep", "Sep");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("oct", "Oct");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("nov", "Nov");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("dec", "Dec");

                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("a las", "at");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("a las", "at");

                        }

                        // "Sun 4 jul a las 12:00" becomes "Dim 4 Juil à 12:00". "jul" is replaced
                        // before any later key could match inside "Juil", and no later month key
                        // occurs in it.
                        if (idioma == "frances") {

                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("Mon", "Lun");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("Tue", "Mar");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("Wed", "Mer");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("Thu", "Jeu");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("Fri", "Ven");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("Sat", "Sam");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("Sun", "Dim");

                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("Mon", "Lun");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("Tue", "Mar");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("Wed", "Mer");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("Thu", "Jeu");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("Fri", "Ven");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("Sat", "Sam");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("Sun", "Dim");

                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("jan", "Jan");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("feb", "Fév");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("mar", "Mar");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("apr", "Avr");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("may", "Mai");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("jun", "Juin");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("jul", "Juil");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("aug", "Aoû");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("sep", "Sep");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("oct", "Oct");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("nov", "Nov");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("dec", "Déc");

                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("jan", "Jan");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("feb", "Fév");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("mar", "Mar");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("apr", "Avr");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("may", "Mai");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("jun", "Juin");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("jul", "Juil");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("aug", "Aoû");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("sep", "Sep");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("oct", "Oct");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("nov", "Nov");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("dec", "Déc");

                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("a las", "à");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("a las", "à");

                        }

                        // "Tue 1 mar a las 08:00" becomes "Die 1 Mär um 08:00".
                        if (idioma == "aleman") {

                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("Mon", "Mon");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("Tue", "Die");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("Wed", "Mit");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("Thu", "Don");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("Fri", "Fre");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("Sat", "Sam");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("Sun", "Son");

                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("Mon", "Mon");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("Tue", "Die");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("Wed", "Mit");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("Thu", "Don");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("Fri", "Fre");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("Sat", "Sam");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("Sun", "Son");

                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("jan", "Jan");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("feb", "Feb");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("mar", "Mär");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("apr", "Apr");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("may", "Mai");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("jun", "Jun");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("jul", "Jul");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("aug", "Aug");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("sep", "Sep");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("oct", "Okt");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("nov", "Nov");
                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("dec", "Dez");

                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("jan", "Jan");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("feb", "Feb");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("mar", "Mär");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("apr", "Apr");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("may", "Mai");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("jun", "Jun");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("jul", "Jul");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("aug", "Aug");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("sep", "Sep");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("oct", "Okt");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("nov", "Nov");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("dec", "Dez");

                            this.text_time_inicio_oferta_ = this.text_time_inicio_oferta_.replace("a las", "um");
                            this.text_time_fin_oferta_ = this.text_time_fin_oferta_.replace("a las", "um");

                        }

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
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);

            // Like the beach task, this only stops on an error. An empty feature list still opens
            // the offer screen with null extras.
            pDialog.dismiss();
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }


            Intent intent = new Intent(Screen_busqueda_general.this, Screen_ofertas_detalles.class);

            intent.putExtra("id_oferta", this.id_oferta);
            intent.putExtra("id_empresa", this.id_empresa_oferta);
            intent.putExtra("titulo_oferta", this.titulo_oferta);
            intent.putExtra("fecha_fin", this.fecha_fin_oferta);

            intent.putExtra("imagen_oferta", this.imagen_oferta);
            intent.putExtra("time_fin", this.time_fin_oferta_);
            intent.putExtra("time_inicio", this.time_inicio_oferta_);

            intent.putExtra("nombre_empresa", this.nombre_empresa_oferta);
            intent.putExtra("time_zone", this.time_zone_oferta);
            intent.putExtra("web", this.web_oferta);

            // The offer's categories go out under event-named keys, "categoria_evento" and
            // "categoria_evento_text", which is where the receiving screen reads them.
            intent.putExtra("categoria_evento", this.categoria_oferta);
            intent.putExtra("categoria_evento_text", this.categoria_text_oferta);
            intent.putExtra("descripcion", this.descripcion_oferta);
            intent.putExtra("text_time_inicio_oferta", this.text_time_inicio_oferta_);
            intent.putExtra("text_time_fin_oferta", this.text_time_fin_oferta_);
            intent.putExtra("video_name_file", this.video_oferta);
            intent.putExtra("cuando", this.cuando_oferta);

            startActivity(intent);

        }

    }

    /**
     * Fetches one company by the copied gid for company rows from the search list, builds its
     * category text, and opens Screen_empresa_detalles. It sends the same extra keys that
     * click_item_listview uses, so that screen receives the same set of keys from either path.
     */
    private class MyAsyncClass_click_notificacion_comercio extends AsyncTask<Void, Void, Void> {

        String id, categoria, nombre_empresa, telefono, web, imagen, lat, lon, descripcion, direccion, video_name_file, slider_imagenes, correo;
        Context context;
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        String gid = identificador_elemento;
        String error;

        public MyAsyncClass_click_notificacion_comercio(final Context passed_context) {
            this.context = passed_context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(Screen_busqueda_general.this.getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(final Void... params) {

            try {

                // The gid is the row's identificador, copied at construction. The reply passes
                // through the same u-prefix removal as the other detail requests before it is
                // parsed.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_click_comercio_notificacion/?gid=" + gid + "&layer=" + idioma));

                String jsonResponse = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                try {

                    JSONObject jsonResponse_json = new JSONObject(jsonResponse);

                    JSONArray features_array = jsonResponse_json.optJSONArray("features");

                    for (int i = 0; i < features_array.length(); i++) {

                        JSONObject properties = features_array.getJSONObject(i).getJSONObject("properties");

                        this.id = properties.optString("id");

                        this.categoria = properties.optString("categoria");
                        final String categoria_2 = properties.optString("categoria_2");

                        // Joins both category fields with ", ". For example, "Bar" and "Tapas"
                        // give "Bar, Tapas", and an empty second field leaves just "Bar".
                        if (!categoria_2.isEmpty()) this.categoria = this.categoria + ", " + categoria_2;

                        // The company name comes from the key "nombre" and the video from "video".
                        // The fields are named differently, so the key string is what ties each
                        // value to the reply.
                        this.nombre_empresa = properties.optString("nombre");
                        this.telefono = properties.optString("telefono");
                        this.web = properties.optString("web");
                        this.imagen = properties.optString("imagen");
                        this.lat = properties.optString("st_x");
                        this.lon = properties.optString("st_y");
                        this.descripcion = properties.optString("descripcion");
                        this.direccion = properties.optString("direccion");
                        this.video_name_file = properties.optString("video");
                        this.slider_imagenes = properties.optString("slider_imagenes");
                        this.correo = properties.optString("correo");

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
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);

            pDialog.dismiss();
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }


            // Not opened after a failed request or parse. An empty result still opens, so extras
            // can be null.
            Intent intent = new Intent(Screen_busqueda_general.this, Screen_empresa_detalles.class);

            intent.putExtra("id_empresa", this.id);
            intent.putExtra("categoria", this.categoria);
            intent.putExtra("nombre_empresa", this.nombre_empresa);
            intent.putExtra("telefono", this.telefono);
            intent.putExtra("web", this.web);
            intent.putExtra("imagen", this.imagen);
            intent.putExtra("lat", this.lat);
            intent.putExtra("lon", this.lon);
            intent.putExtra("descripcion", this.descripcion);
            intent.putExtra("direccion", this.direccion);
            intent.putExtra("video_name_file", this.video_name_file);
            intent.putExtra("slider_imagenes", this.slider_imagenes);
            intent.putExtra("correo", this.correo);
            startActivity(intent);


        }

    }

    /**
     * Sends one request to insertar_clicks tagged with layer empresa_anuncio and namegps empresa
     * for the copied company id, with a spinner. The reply is read and dropped, and failures are
     * swallowed.
     */
    private class MyAsyncClass_click_empresa_anuncio extends AsyncTask<Void, Void, Void> {

        Context context;
        StringBuilder httpresponse_geometry_features;

        ProgressDialog pDialog;
        /**
         * Copied at construction, which is why click_item_listview assigns id_empresa just before
         * creating this task.
         */
        String gid = id_empresa;

        public MyAsyncClass_click_empresa_anuncio(final Context passed_context) {
            this.context = passed_context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(Screen_busqueda_general.this.getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(final Void... params) {

            try {

                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "insertar_clicks/?gid=" + gid + "&layer=empresa_anuncio&namegps=empresa"));

                String jsonResponse = httpresponse_geometry_features.toString();


            } catch (Exception e) {
            }

            return null;

        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();


        }

    }

    /**
     * Sends one request to insertar_clicks tagged with layer seccion_busqueda_general_otro and
     * namegps menu. It shows no spinner, and its onPreExecute and onPostExecute do nothing beyond
     * the superclass calls. The reply is dropped and errors are swallowed, so a failed request has
     * no visible effect.
     */
    private class MyAsyncClass_click_menu_seccion extends AsyncTask<Void, Void, Void> {

        Context context;
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        /**
         * For both row types that start this task, seccion_click holds the row's identifier when
         * the task is built. The dialog's later change to a button label does not reach this copy.
         */
        String seccion = seccion_click;

        public MyAsyncClass_click_menu_seccion(final Context passed_context) {
            this.context = passed_context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(final Void... params) {

            try {

                // seccion_click is copied when the task is created, not read when this line runs.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "insertar_clicks/?gid=" + seccion + "&layer=seccion_busqueda_general_otro&namegps=menu"));

                // The reply is turned into a string and discarded. Only the request itself has any
                // effect.
                String jsonResponse = httpresponse_geometry_features.toString();


            } catch (Exception e) {
            }

            return null;

        }


        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);


        }

    }

}
