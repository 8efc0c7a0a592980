/*
 * Shows the details of one festival programme event received through intent extras, and offers
 * directions, sharing and a calendar entry for it. onCreate fills the views from the extras. It
 * then starts a background task that fetches nearby businesses as GeoJSON from the app server and
 * binds them to a horizontal RecyclerView. The directions and share buttons each start a small
 * AsyncTask that first reports the click to the server's insertar_clicks endpoint and then, on the
 * UI thread, runs abrir_GoogleMaps or compartir; a third task of the same shape ends in
 * abrir_calendario. These methods share the event fields set in onCreate, and abrir_calendario
 * rewrites hora in place, which the share text then uses.
 */
package smartcity.peniscola.app.screens;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.CalendarContract;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import smartcity.peniscola.app.R;
import smartcity.peniscola.app.utils.ListviewItems_empresas_cerca_evento;
import smartcity.peniscola.app.utils.MyRecyclerViewAdapter_comercios_cerca_eventos;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

public class Screen_programa_detalles_evento_fiestas_peniscola extends Activity {

    private TextView txt_titulo, txt_descripcion, txt_horario, txt_lugar, txt_patrocina, txt_organiza, txt_colabora, txt_patrocina_text, txt_organiza_text, txt_colabora_text;

    private RecyclerView myList3;
    private MyRecyclerViewAdapter_comercios_cerca_eventos listViewAdapter3;
    /**
     * Shared between the business loader, which clears and refills it on a background thread, and
     * the adapter built over it in that task's onPostExecute.
     */
    private List<ListviewItems_empresas_cerca_evento> mItemList3 = new ArrayList<ListviewItems_empresas_cerca_evento>();

    /**
     * Event data copied from the intent extras in onCreate. The value "no" in imagen, patrocina,
     * organiza or colabora marks an absent item, and hora may carry a first line before the time,
     * separated by a newline.
     */
    private String id_programa, titulo, descripcion, hora, lugar, imagen, patrocina, organiza, colabora, dia, lat, lon, dia_programa;

    private ImageView imgbutton_back, imgtitulo;

    private Button btn_como_llegar, btn_compartir, btn_add_event_agenda;

    private static final String TAG = "MainActivity";
    private static final int INITIAL_REQUEST = 1337;
    /**
     * Resolves to 1338 and is passed to requestPermissions to tag the calendar permission request.
     */
    private static final int WRITE_CALENDAR_REQUEST = INITIAL_REQUEST + 1;
    private static final String[] INITIAL_PERMS = {
            Manifest.permission.WRITE_CALENDAR};
    private static final String[] WRITE_CALENDAR_PERMS = {
            Manifest.permission.WRITE_CALENDAR};

    // ########## ANUNCIOS #################
    private AdView mAdView;

    /**
     * Sent as the geom query parameter of the nearby-businesses request; it keeps this initial
     * value unless one of the language checks in onCreate matches.
     */
    private String idioma = "castellano";

    ////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_programa_fiestas_peniscola_detalles_evento);

        //IDIOMA
        PreferenceUtil.init(this);
        // Applies the stored language code, "es" when none is given, to the resources and writes
        // the code back through PreferenceUtil.
        switchLanguage(PreferenceUtil.getString("language", "es"));

        //############# ANUNCIOS #######################
        //##############################################
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The checks run in sequence and each compares the stored code with one value, so the last
        // match decides idioma. A stored "it" matches none of them and leaves idioma as
        // "castellano", even though switchLanguage does handle "it".
        if (PreferenceUtil.getString("language", "es").equals("es"))
            idioma="castellano";
        if (PreferenceUtil.getString("language", "ja").equals("ja"))
            idioma="valencia";
        if (PreferenceUtil.getString("language", "en").equals("en"))
            idioma="ingles";
        if (PreferenceUtil.getString("language", "fr").equals("fr"))
            idioma="frances";
        if (PreferenceUtil.getString("language", "de").equals("de"))
            idioma="aleman";

        imgbutton_back = (ImageView) findViewById(R.id.imgbutton_back);
        imgtitulo = (ImageView) findViewById(R.id.imageView1);

        btn_como_llegar = (Button) findViewById(R.id.btn_como_llegar);
        btn_compartir = (Button) findViewById(R.id.btn_compartir);

        ////////////////
        Bundle bundle = new Bundle();
        // The caller must supply these extras: hora, patrocina, organiza, colabora and imagen are
        // dereferenced below, so a missing one ends onCreate with a NullPointerException.
        bundle = getIntent().getExtras();

        id_programa = bundle.getString("id_programa");
        titulo = bundle.getString("titulo");
        descripcion = bundle.getString("descripcion");
        dia_programa = bundle.getString("dia");
        hora = bundle.getString("hora");
        lugar = bundle.getString("lugar");
        imagen = bundle.getString("imagen");
        patrocina = bundle.getString("patrocina");
        organiza = bundle.getString("organiza");
        colabora = bundle.getString("colabora");
        lat = bundle.getString("lat");
        lon = bundle.getString("lon");


        txt_titulo = (TextView) findViewById(R.id.txt_titulo);
        txt_titulo.setText(titulo);

        txt_descripcion = (TextView) findViewById(R.id.txt_descripcion);
        txt_descripcion.setText(descripcion);



        txt_horario = (TextView) findViewById(R.id.txt_horario);

        // With a two-line hora only the second line is shown. For example, "X\n22:00" on day d
        // displays "d 22:00"; a single-line hora is shown whole.
        if (hora.contains("\n")) {

            String[] parts = hora.split("\n");
            txt_horario.setText(dia_programa + " " + parts[1]);
            String id_item_horario = dia_programa + "_" + parts[1];

        } else
        {
            txt_horario.setText(dia_programa + " " + hora);
            String id_item_horario = dia_programa + "_" + hora;
        }

        txt_lugar = (TextView) findViewById(R.id.txt_lugar);
        txt_lugar.setText(lugar);

        txt_patrocina_text = (TextView) findViewById(R.id.txt_patrocina_text);
        txt_organiza_text = (TextView) findViewById(R.id.txt_organiza_text);
        txt_colabora_text = (TextView) findViewById(R.id.txt_colabora_text);


        txt_patrocina = (TextView) findViewById(R.id.txt_patrocina);
        txt_organiza = (TextView) findViewById(R.id.txt_organiza);
        txt_colabora = (TextView) findViewById(R.id.txt_colabora);

        // The sentinel "no" hides both the heading view and its text view; any other value becomes
        // the visible text. The same rule applies to organiza and colabora below.
        if (patrocina.equals("no"))
        {
            txt_patrocina.setVisibility(View.GONE);
            txt_patrocina_text.setVisibility(View.GONE);
        } else
        {
            txt_patrocina_text.setText(patrocina);
        }

        if (organiza.equals("no"))
        {
            txt_organiza.setVisibility(View.GONE);
            txt_organiza_text.setVisibility(View.GONE);
        } else
        {
            txt_organiza_text.setText(organiza);
        }

        if (colabora.equals("no"))
        {
            txt_colabora.setVisibility(View.GONE);
            txt_colabora_text.setVisibility(View.GONE);
        } else
        {
            txt_colabora_text.setText(colabora);
        }

        ImageView imageView = (ImageView) findViewById(R.id.imageView1);

        // Layout param heights are raw pixels, so the imageless header is 200 px tall at any
        // screen density. Otherwise Picasso loads the named file from the programme image folder
        // on the server.
        if (imagen.equals("no"))
        {
            imageView.getLayoutParams().height = 200;
        }
        else
        {
            Picasso.get()
                    .load("https://fiestas-app.example/static_peniscola/img/programa_fiestas_peniscola/"+imagen)
                    .into(imageView);

        }


        btn_como_llegar.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // The click is reported to the server on a background thread first; the maps app
                // opens only in the task's onPostExecute.
                MyAsyncClass_click_programa_detalles_como_llegar task = new MyAsyncClass_click_programa_detalles_como_llegar(Screen_programa_detalles_evento_fiestas_peniscola.this);
                task.execute();

            }

        });

        btn_compartir.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAsyncClass_click_programa_detalles_compartir task = new MyAsyncClass_click_programa_detalles_compartir(Screen_programa_detalles_evento_fiestas_peniscola.this);
                task.execute();

            }
        });

        //##############
        //LLENAMOS LAS DIFERENTES LISTVIEW CON LA INFO
        //##############
        //DEFINICIÓN Y FORMATO RECYCLERVIEW HORIZONTAL
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(Screen_programa_detalles_evento_fiestas_peniscola.this, LinearLayoutManager.HORIZONTAL, false);
        myList3 = (RecyclerView) findViewById(R.id.recyclerView_comercios);
        // The horizontal layout manager makes the businesses scroll sideways in a single row.
        myList3.setLayoutManager(horizontalLayoutManagaer);


        //LLAMAMOS AL ASYNC TASK DE CARGA DE LISTVIEW empresas
        MyAsyncClass_cargar_lista_comercios a5 = new MyAsyncClass_cargar_lista_comercios( Screen_programa_detalles_evento_fiestas_peniscola.this);
        // The adapter is attached only when this task finishes, so the row stays empty until the
        // response is parsed.
        a5.execute();


        // #############################################
        // #############################################
        imgbutton_back.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                finish();
            }

        });


    }

    ////////////////////
    /// PERMISOS ///////
    ////////////////////
    private boolean canWriteCalendar() {
        // Before API 23 the permission is granted at install time, so the runtime check is
        // skipped. This also guards hasPermission, whose checkSelfPermission call only exists from
        // API 23.
        return(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 || hasPermission(Manifest.permission.WRITE_CALENDAR));
    }
    @SuppressLint("NewApi")
    private boolean hasPermission(String perm) {
        // The NewApi suppression is covered only because every caller goes through the SDK guard
        // in canWriteCalendar.
        return(PackageManager.PERMISSION_GRANTED==checkSelfPermission(perm));
    }

    /**
     * Builds an ACTION_EDIT intent for the calendar's new-event screen, with begin and end times,
     * title, description and location prefilled. It relies on dia_programa and hora having the
     * formats parsed below.
     */
    public void abrir_calendario() {

        // Runtime permission checks only exist from API 23; on API 22 and below the permission is
        // granted at install, so the editor opens directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 || canWriteCalendar()) {
            // Check Android Version

            if (!canWriteCalendar()) {
                // This only asks for the permission and returns; the calendar editor is not opened
                // in this call.
                requestPermissions(WRITE_CALENDAR_PERMS, WRITE_CALENDAR_REQUEST);
            } else {
                Intent intent;

                // create an Intent to take you over to Add Event screen on calendar
                intent = new Intent(Intent.ACTION_EDIT);

                intent.setType("vnd.android.cursor.item/event");

                // dia_programa is read as day/month/year: part[0] is the day, part[1] the month
                // and part[2] the year. Any other layout makes parseInt or the array index throw.
                String[] part = dia_programa.split("/");
                if (hora.contains("\n")) {
                    String[] part2 = hora.split("\n");
                    // This overwrites the field, so later calls, including compartir, see only the
                    // time part.
                    hora = part2[1]; //22:00
                }

                String start_hora = hora;
                //un evento a las 00:00 se apunta a las 23:59
                if (start_hora.equals("00:00"))
                    start_hora = "23:59";


                // start_hora must be HH:MM. For example, "22:00" splits into "22" and "00".
                String[] part3 = start_hora.split(":"); //part[0]=10, parte[1]=00

                Calendar beginTime = Calendar.getInstance();
                // Calendar months are zero-based, so a month of "08" becomes 7. Seconds and
                // milliseconds keep the current values from getInstance, because this overload
                // does not set them.
                beginTime.set(
                        Integer.parseInt(part[2]), //int year,
                        Integer.parseInt(part[1])-1,//int month, desfase de uno
                        Integer.parseInt(part[0]), //int dayOfMonth,
                        Integer.parseInt(part3[0]), //int hourOfDay,
                        Integer.parseInt(part3[1])
                ); //int minute

                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis());
                // 60*60*1000 = 3,600,000 ms, so the event always ends one hour after it begins.
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, beginTime.getTimeInMillis()+60*60*1000); //dura una hora
                intent.putExtra(CalendarContract.Events.TITLE, titulo);
                intent.putExtra(CalendarContract.Events.DESCRIPTION, descripcion);
                intent.putExtra(CalendarContract.Events.EVENT_LOCATION, "Vinaròs");
                intent.putExtra(CalendarContract.Events.ALL_DAY, false);

                // "rrule" is passed as an extra and read by the calendar app, so the event is
                // offered as repeating yearly.
                intent.putExtra("rrule", "FREQ=YEARLY");

                //finally start new Intent
                startActivity(intent);

            }

        }
    }

    public void compartir()
    {

        // The toast covers the wait while Picasso downloads the image, because the chooser opens
        // only after the bitmap arrives.
        Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.compartir_espere) + "...", Toast.LENGTH_SHORT);
        toast.show();

        // The text carries the title, day and time, place, description, a maps directions link
        // built from lon and lat in that order, and a footer. hora here is the whole extra unless
        // abrir_calendario has already cut it to the time.
        String texto_share = titulo + "\n" +
                "\uD83D\uDD5B " + dia_programa + " "+hora + "\n" +
                "\uD83D\uDCCD " + lugar + "\n\n"
                + "ℹ " + descripcion + "\n" +
                "https://maps.google.com/maps?daddr="+lon+","+lat+"\n\n" +
                getResources().getString(R.string.enviado_desde) + "  APP Peñíscola SmartCity\nhttps://cutt.ly/rLtmgC";


        shareImage(imagen, Screen_programa_detalles_evento_fiestas_peniscola.this, texto_share);

    }


    public void shareImage(String imagenID, Context context, String texto_share)
    {

        String url;


        // The choice between the app title image and the event image reads the field imagen, not
        // the imagenID argument; the argument only supplies the file name in the event image URL.
        if (imagen.equals("no"))
        {
            url = "https://fiestas-app.example/static_peniscola/img/descargar_app/titulo_app_1.png";
        }
        else
        {
            url = "https://fiestas-app.example/static_peniscola/img/programa_fiestas_peniscola/"+imagenID;
        }

        // Picasso loads the image asynchronously and calls back on the main thread. The share
        // chooser opens only from onBitmapLoaded, and onBitmapFailed does nothing, so a failed
        // download shares nothing.
        Picasso.get().load(url).into(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                final Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, texto_share);
                sendIntent.setType("image/*");
                // getLocalBitmapUri returns null if writing the file failed, and the intent is
                // then sent with a null stream.
                sendIntent.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(bitmap, context));
                // This lets the receiving app read the content URI that FileProvider issued.
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(sendIntent, "Share Image"));

            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) { }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) { }

        });
    }


    /**
     * Saves the bitmap to the app's external Pictures folder and returns a FileProvider content
     * URI for it. It returns null on an IOException.
     */
    public static Uri getLocalBitmapUri(Bitmap bmp, Context context) {
        Uri imageUri = null;

        try {
            // permite compartir un file:// Uri
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            // Installing a VmPolicy built from an empty builder replaces whatever VM policy was
            // active with one that checks nothing, for the whole process.
            StrictMode.setVmPolicy(builder.build());
            // Each call writes a new file named with the current milliseconds, so repeated shares
            // never overwrite one another.
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // Compresses as JPEG at quality 80, whatever the file name's extension says.
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            // The authority must equal the package name plus ".fileprovider" and match a provider
            // declared in the manifest, otherwise getUriForFile throws.
            imageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IOException e) {
            e.printStackTrace();

        }
        return imageUri;
    }



    /////////////////
    @JavascriptInterface
    public void abrir_GoogleMaps(String lat, String lon)
    {

        //PARA IR A LA APP DE MAPS
        Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse("geo:"+lon+","+
                lat+"?q="+ lon  +","+lat+"("+titulo+")") );
        // The lon and lat parameters shadow the fields. The geo URI uses them in the order lon,
        // lat for both the centre and the q point, and the title in parentheses after q becomes
        // the marker label.
        startActivity(intent);


    }

    /////////////////
    @JavascriptInterface
    public void abrir_Web(String url)
    {
        try {
            // When no app can handle the URL, the exception is swallowed and nothing visible
            // happens.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
        }
    }

    ///////////////////////////////////////////////
    ////IDIOMA
    //////////////////////////////////////////////
    protected void switchLanguage(String language)
    {
        // Maps a short language code to a Locale and pushes it into the resource configuration.
        // Strings fetched through getResources afterwards use that locale.
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        if (language.equals("en"))
        {
            configuration.locale = Locale.ENGLISH;
        }
        else if (language.equals("fr"))
        {
            configuration.locale = Locale.FRANCE;
        }
        else if (language.equals("it"))
        {
            configuration.locale = Locale.ITALIAN;
        }
        else if (language.equals("de"))
        {
            configuration.locale = Locale.GERMAN;
        }
        else if (language.equals("ja"))
        {
            configuration.locale = Locale.JAPAN;
        }
        else if (language.equals("es"))
        {
            // "es" and any unknown code both fall back to the device's default locale.
            configuration.locale = Locale.getDefault();
        }
        else
        {
            configuration.locale = Locale.getDefault();
        }

        resources.updateConfiguration(configuration, displayMetrics);
        // Stores the code that was passed in, even when it fell through to the default locale.
        PreferenceUtil.commitString("language", language);
    }


    ////////////////
    /////////////////////
    //// HILO de LLAMADA A LA BASE DE DATOS , cargamos empresas asociadas a layer
    ////////////////////
    private class MyAsyncClass_cargar_lista_comercios extends AsyncTask<Void, Void, Void> {
        /**
         * Loads the businesses near the event. It shows a spinner, requests and parses GeoJSON on
         * a background thread, then binds the list. error stays null on success and holds the text
         * of the failure otherwise.
         */
        ProgressDialog pDialog;
        Context context;
        StringBuilder httpresponse_geometry_features;
        String error;

        public MyAsyncClass_cargar_lista_comercios(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            // A cancel only dismisses the dialog; no cancel listener is set, so the request keeps
            // running and still binds the list.
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }


        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... arg0) {

            //limpiamos listas
            mItemList3.clear();

            try {


                // The query sends the event id as gid, the fixed layer "fiestas_peniscola", and
                // idioma as geom.
                String sitioURL= Utils.servidor_url+"geojson_comercios_cercanos_fiesta_programa_peniscola_evento_idioma/?gid="
                        +id_programa +"&layer="
                        +"fiestas_peniscola"+"&geom=" + idioma;


                httpresponse_geometry_features = Utils.HttpResponse(new URL(sitioURL));

                JSONArray feed_geometry_features;
                // Strips Python-style u prefixes before quotes so org.json, which accepts
                // single-quoted strings, can parse the text; for example {u'nombre': u'x'} becomes
                // {'nombre': 'x'}. The lookbehind leaves a u that follows a letter, digit or
                // underscore untouched, so menu' stays as it is.
                String httpresponse_geometry_featuresString = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                try {
                    JSONObject json = new JSONObject(httpresponse_geometry_featuresString);

                    // Getting Array of Android
                    feed_geometry_features = json.optJSONArray("features");

                    // optJSONArray returns null when "features" is absent. The loop's length()
                    // call then throws a NullPointerException, which the outer catch turns into
                    // the error text.
                    String id, imagen, nombre, categoria, categoria2, distancia, categorias;

                    // Loop through all android
                    for (int i = 0; i < feed_geometry_features.length(); i++) {

                        // A feature without "properties" throws JSONException and ends the loop;
                        // items added before it stay in the list.
                        JSONObject c = feed_geometry_features.getJSONObject(i).getJSONObject("properties");

                        // Storing each json item in variable
                        id = c.optString("gidb");
                        // optString yields an empty string for a missing key, so absent fields
                        // never produce null items.
                        imagen = c.optString("imagen");
                        nombre = c.optString("nombre");
                        categoria = c.optString("categoria");
                        categoria2 = c.optString("categoria2");

                        distancia = c.optString("distancia");

                        // An empty categoria2 leaves just categoria; otherwise both are joined, so
                        // "a" and "b" give "a, b".
                        categorias = categoria2.isEmpty() ? categoria : categoria + ", " + categoria2;

                        // SEPARAMOS NUMERO DE CADENA DISTANCIA
                        String[] parts2 = distancia.split("\\.");
                        // Keeps only the integer part of the distance, so "152.37" becomes "152
                        // m". An empty distancia gives " m".
                        distancia = parts2[0]+" m";


                        ListviewItems_empresas_cerca_evento Item_nombre2 = new ListviewItems_empresas_cerca_evento(id, imagen, nombre, categorias, distancia);
                        //Add one item into the Array List3
                        mItemList3.add(Item_nombre2);


                    }
                } catch (JSONException e) {
                    error = "Error" + e.toString();

                }
            } // catches for the response
            catch (Exception e) {
                // Network and URL failures end up here, and the list keeps whatever was parsed
                // before the failure.
                error = "Error" + e.toString();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            if (error != null) {
                // The error toast does not stop the binding below, so a partial or empty list is
                // still shown.
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }



            //en la primera carga -cargamos la lista
            listViewAdapter3 = new MyRecyclerViewAdapter_comercios_cerca_eventos(Screen_programa_detalles_evento_fiestas_peniscola.this, mItemList3);
            // Each run creates a new adapter over the same shared list.
            myList3.setAdapter(listViewAdapter3);
            listViewAdapter3.notifyDataSetChanged();



        }
    }

    ////////////////
    /////////////////////
    //// HILO de LLAMADA DE AGENDA
    ////////////////////
    private class MyAsyncClass_click_programa_detalles_agenda extends AsyncTask<Void, Void, Void> {
        /**
         * Reports a calendar click, then opens the calendar editor. The response and any exception
         * are ignored, so the editor opens even when the request fails.
         */
        ProgressDialog pDialog;
        Context context;
        StringBuilder httpresponse_geometry_features;

        public MyAsyncClass_click_programa_detalles_agenda(Context context) {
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
        protected Void doInBackground(Void... arg0) {

            try {

                // insertar_clicks tells actions apart by the layer value; the three click tasks
                // differ only in this layer and in the method they call afterwards.
                URL sitio_geometry_features = new URL(Utils.servidor_url+"insertar_clicks/?gid="
                        +id_programa +"&layer="
                        +"programa_fiestas_peniscola_agenda"+"&namegps="+"programa");

                httpresponse_geometry_features = Utils.HttpResponse(sitio_geometry_features);
                httpresponse_geometry_features.toString();



            } // catches for the response
            catch (Exception e)
            {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


            pDialog.dismiss();
            // This runs on the UI thread after the spinner closes, as startActivity and
            // requestPermissions in abrir_calendario need an Activity.
            abrir_calendario();


        }
    }


    ////////////////
    /////////////////////
    //// HILO de LLAMADA DE COMO LLEGAR
    ////////////////////
    private class MyAsyncClass_click_programa_detalles_como_llegar extends AsyncTask<Void, Void, Void> {
        /**
         * Reports a directions click and then opens the maps app; a failed request is ignored and
         * does not block the maps step.
         */
        ProgressDialog pDialog;
        Context context;
        StringBuilder httpresponse_geometry_features;

        public MyAsyncClass_click_programa_detalles_como_llegar(Context context) {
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
        protected Void doInBackground(Void... arg0) {

            try {

                URL sitio_geometry_features = new URL(Utils.servidor_url+"insertar_clicks/?gid="
                        +id_programa +"&layer="
                        +"programa_fiestas_peniscola_como_llegar"+"&namegps="+"programa");

                httpresponse_geometry_features = Utils.HttpResponse(sitio_geometry_features);
                httpresponse_geometry_features.toString();


            } // catches for the response
            catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


            pDialog.dismiss();

            // Passes the lat and lon fields taken from the extras in onCreate.
            abrir_GoogleMaps(lat, lon);
        }
    }


    ///////////////////
    ///////////////////////////////
    //// HILO de LLAMADA DE COMPARTIR
    private class MyAsyncClass_click_programa_detalles_compartir extends AsyncTask<Void, Void, Void> {
        /**
         * Reports a share click and then builds and shares the text and image; request failures
         * are ignored.
         */
        ProgressDialog pDialog;
        Context context;
        StringBuilder httpresponse_geometry_features;

        public MyAsyncClass_click_programa_detalles_compartir(Context context) {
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
        protected Void doInBackground(Void... arg0) {

            try {

                URL sitio_geometry_features = new URL(Utils.servidor_url+"insertar_clicks/?gid="
                        +id_programa+"&layer="
                        +"programa_fiestas_peniscola_compartir"+"&namegps="+"programa");

                httpresponse_geometry_features = Utils.HttpResponse(sitio_geometry_features);
                String httpresponse_geometry_featuresString = httpresponse_geometry_features.toString();

            } // catches for the response
            catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();

            // compartir starts its own image download, so the chooser appears only after both this
            // request and that download finish.
            compartir();
        }
    }


    //BAJAR IMAGEN------
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Downloads one image URL on a background thread and puts the result into the given
         * ImageView.
         */
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                InputStream in = new java.net.URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // On any failure the error is logged and the task returns null.
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return mIcon11;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null result clears the ImageView instead of leaving an old image in place.
            bmImage.setImageBitmap(result);
        }
    }

}
