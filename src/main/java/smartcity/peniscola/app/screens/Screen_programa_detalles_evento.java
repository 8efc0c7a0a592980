/*
 * Shows one program event whose fields arrive as extras on the launching Intent: title,
 * description, date and time, place, and sponsor, organizer and collaborator names, plus a banner
 * ad and, for three fixed date-time keys, a poster image. Each of the three action buttons starts
 * its own AsyncTask. The task shows a spinner, sends a click record to the server in the
 * background, and then opens directions, a share sheet or the calendar event editor, even when
 * that request failed. The event fields that onCreate reads are the state these later actions
 * share, and abrir_calendario can rewrite hora before compartir reads it. switchLanguage runs
 * first so that later resource strings follow the stored language code.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;

import smartcity.peniscola.app.R;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

public class Screen_programa_detalles_evento extends Activity {
    private AdView mAdView;
    private TextView txt_titulo;
    private TextView txt_descripcion;
    private TextView txt_horario;
    private TextView txt_lugar;
    private TextView txt_patrocina, txt_patrocina_text;
    private TextView txt_organiza, txt_organiza_text;
    private TextView txt_colabora, txt_colabora_text;

    private Button btn_como_llegar;
    private Button btn_compartir;
    private Button btn_add_event_agenda;

    private ImageView imgtitulo;
    private ImageView imgbutton_back;

    /**
     * Default label, replaced in onCreate by the checks against the stored language code.
     */
    private String idioma = "castellano";
    private String id_comparsa;

    private String titulo;
    private String descripcion;
    private String dia;
    private String hora;
    private String lugar;

    private String patrocina;
    private String organiza;
    private String colabora;

    private String lat;
    private String lon;

    /**
     * Event date as day/month/year text separated by "/"; the detail and share text show it
     * unchanged and abrir_calendario splits it into numbers.
     */
    private String dia_programa;

    private static final int INITIAL_REQUEST=1337;
    /**
     * Request code 1338 (1337 plus one), sent with the calendar permission request from
     * abrir_calendario.
     */
    private static final int WRITE_CALENDAR_REQUEST=INITIAL_REQUEST+1;
    private static final String[] INITIAL_PERMS={
            Manifest.permission.WRITE_CALENDAR
    };
    private static final String[] WRITE_CALENDAR_PERMS={
            Manifest.permission.WRITE_CALENDAR
    };

    private static final String TAG = "MainActivity";

    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_programa_detalles_evento);
        // Inicializar la lista de idiomas preferente del usuario
        PreferenceUtil.init(this);
        // Running this before any getString call makes later resource lookups, such as the dialog
        // and share labels, use the configuration it sets.
        switchLanguage(PreferenceUtil.getString("language", "es"));

        // The ad request uses default options and loads into the banner declared in the layout.
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Cambio del idioma
        if (PreferenceUtil.getString("language", "es").equals("es")) { idioma = "castellano"; }
        // These checks have no else, so they run in order and the last one that holds decides
        // idioma.
        if (PreferenceUtil.getString("language", "ja").equals("ja")) { idioma = "valencia"; }
        if (PreferenceUtil.getString("language", "en").equals("en")) { idioma = "ingles"; }
        if (PreferenceUtil.getString("language", "fr").equals("fr")) { idioma = "frances"; }
        if (PreferenceUtil.getString("language", "de").equals("de")) { idioma = "aleman"; }

        // Enlazamos la imagen que queremos mostrar en pantalla
        imgbutton_back = (ImageView)findViewById(R.id.imgbutton_back);
        imgtitulo =(ImageView)findViewById(R.id.imageView1);
        btn_como_llegar =(Button)findViewById(R.id.btn_como_llegar);
        btn_compartir =(Button)findViewById(R.id.btn_compartir);
        btn_add_event_agenda =(Button)findViewById(R.id.btn_add_event_agenda);

        // Cargamos los datos del evento
        Bundle b = new Bundle();
        // The extras below are used as present: hora, patrocina, organiza and colabora are
        // dereferenced directly, so any of them missing makes onCreate throw a
        // NullPointerException.
        Bundle bundle = getIntent().getExtras();
        id_comparsa=bundle.getString("id_comparsa");
        titulo=bundle.getString("titulo");
        descripcion=bundle.getString("descripcion");
        dia_programa=bundle.getString("dia");
        hora=bundle.getString("hora");
        lugar=bundle.getString("lugar");
        patrocina=bundle.getString("patrocina");
        organiza=bundle.getString("organiza");
        colabora=bundle.getString("colabora");
        lat=bundle.getString("lat");
        lon=bundle.getString("lon");

        txt_titulo = (TextView) findViewById(R.id.txt_titulo);
        txt_titulo.setText(titulo);

        txt_descripcion= (TextView) findViewById(R.id.txt_descripcion);
        txt_descripcion.setText(descripcion);

        String myhour;

        txt_horario = (TextView) findViewById(R.id.txt_horario);
        // When the time text has a line break, only the part after the first break is shown. For
        // example, dia "28/02/2019" with hora "X\n18:00" displays "28/02/2019 18:00" and builds
        // the key "28/02/2019_18:00".
        if(hora.contains("\n")){
            String[] parts2 = hora.split("\n");
            txt_horario.setText(dia_programa+" "+parts2[1]);
            myhour=dia_programa+"_"+parts2[1];
        }else {
            txt_horario.setText(dia_programa+" "+hora);
            myhour=dia_programa+"_"+hora;
        }

        // Cargamos la cartalea del evento
        if(myhour.equals("28/02/2019_18:00")){
            Picasso.get().load("https://static-host.example/static_peniscola/img/programa/evento/28_02_2019_18_00.jpg").into(imgtitulo);
            // Layout-param height is in pixels, so the poster area is 700 px tall whatever the
            // screen density.
            imgtitulo.getLayoutParams().height=700;
        }

        if(myhour.equals("28/02/2019_00:30")){
            Picasso.get().load("https://static-host.example/static_peniscola/img/programa/evento/28_02_2019_18_00.jpg").into(imgtitulo);
            imgtitulo.getLayoutParams().height=700;
        }

        if(myhour.equals("23/02/2019_23:30")){
            Picasso.get().load("https://static-host.example/static_peniscola/img/programa/evento/23_02_2019_23_30.jpg").into(imgtitulo);
            imgtitulo.getLayoutParams().height=700;
        }


        txt_lugar = (TextView) findViewById(R.id.txt_lugar);
        txt_lugar.setText(lugar);

        // Ponemos los colaboradores y sus identificadores
        txt_patrocina_text = (TextView) findViewById(R.id.txt_patrocina_text);
        txt_organiza_text = (TextView) findViewById(R.id.txt_organiza_text);
        txt_colabora_text = (TextView) findViewById(R.id.txt_colabora_text);

        txt_patrocina= (TextView) findViewById(R.id.txt_patrocina);
        txt_organiza= (TextView) findViewById(R.id.txt_organiza);
        txt_colabora= (TextView) findViewById(R.id.txt_colabora);

        // The literal "no" means there is no sponsor, and both the heading and the value are
        // hidden; any other text, even an empty one, is shown as is.
        if(patrocina.equals("no")){
            txt_patrocina.setVisibility(View.GONE);
            txt_patrocina_text.setVisibility(View.GONE);
        }else{
            txt_patrocina_text.setText(patrocina);
        }

        if(organiza.equals("no")){
            txt_organiza.setVisibility(View.GONE);
            txt_organiza_text.setVisibility(View.GONE);
        }else{
            txt_organiza_text.setText(organiza);
        }

        if(colabora.equals("no")){
            txt_colabora.setVisibility(View.GONE);
            txt_colabora_text.setVisibility(View.GONE);
        }else{
            txt_colabora_text.setText(colabora);
        }

        // Si pulsamos para como llegar
        ImageView view = (ImageView) findViewById(R.id.imageView1);
        // Each click creates a new task, because an AsyncTask instance can be executed only once.
        btn_como_llegar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new MyAsyncClass_click_programa_detalles_como_llegar(Screen_programa_detalles_evento.this).execute();
            }
        });

        // Si pulsamos para como compartir
        btn_compartir.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new MyAsyncClass_click_programa_detalles_compartir(Screen_programa_detalles_evento.this).execute();
            }
        });

        // Si pulsamos para add_event_agenda
        btn_add_event_agenda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new MyAsyncClass_click_programa_detalles_agenda(Screen_programa_detalles_evento.this).execute();
            }
        });


        // Si pulsamos el btn back
        imgbutton_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }



    /**
     * Records a directions click and then opens the map. Callers pass the activity itself, which
     * the ProgressDialog needs as its window context.
     */
    private class MyAsyncClass_click_programa_detalles_como_llegar extends AsyncTask<Void, Void, Void> {
        Context context;
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        public MyAsyncClass_click_programa_detalles_como_llegar(Context applicationContext) {
            super();
            this.context = applicationContext;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            // A cancelable dialog can be closed with back, but the task keeps running, so the map
            // still opens when the task ends.
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }
        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {
            // Registra el click en el servidor; los errores se ignoran
            try{
                // gid is the event id from the extras, and the layer value tells the server which
                // button was pressed.
                URL geometry_collection = new URL(Utils.servidor_url+"insertar_clicks/?gid="+id_comparsa+"&layer=programa_carnaval_como_llegar&namegps=programa");
                httpresponse_geometry_features = Utils.HttpResponse(geometry_collection);
                String str = httpresponse_geometry_features.toString();
            }catch(Exception e){}
            // Any failure in the request is swallowed above, so the task always finishes with null
            // and onPostExecute runs the same way.
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread once the background request ends, so the spinner closes before
            // the map activity starts.
            pDialog.dismiss();
            abrir_GoogleMaps(lat,lon);
        }
    }


    /**
     * Same flow as the directions task, but when it ends it opens the share sheet.
     */
    private class MyAsyncClass_click_programa_detalles_compartir extends AsyncTask<Void, Void, Void> {
        Context context;
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        public MyAsyncClass_click_programa_detalles_compartir(Context applicationContext) {
            super();
            this.context = applicationContext;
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
        protected Void doInBackground(Void... params) {
            try{
                // The layer value marks this click as a share.
                URL geometry_collection = new URL(Utils.servidor_url+"insertar_clicks/?gid="+id_comparsa+"&layer=programa_carnaval_compartir&namegps=programa");
                httpresponse_geometry_features = Utils.HttpResponse(geometry_collection);
                String str = httpresponse_geometry_features.toString();
            }catch(Exception e){}
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            compartir();
        }
    }

    /**
     * Same flow again, ending in abrir_calendario, which may ask for permission instead of opening
     * the editor.
     */
    private class MyAsyncClass_click_programa_detalles_agenda extends AsyncTask<Void, Void, Void> {
        Context context;
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        public MyAsyncClass_click_programa_detalles_agenda(Context applicationContext) {
            super();
            this.context = applicationContext;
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
        protected Void doInBackground(Void... params) {
            try{
                // The layer value marks this click as a calendar add.
                URL geometry_collection = new URL(Utils.servidor_url+"insertar_clicks/?gid="+id_comparsa+"&layer=programa_carnaval_agenda&namegps=programa");
                httpresponse_geometry_features = Utils.HttpResponse(geometry_collection);
                String str = httpresponse_geometry_features.toString();
            }catch(Exception e){}
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            abrir_calendario();
        }
    }


    /*
     * Añadir el evento a la agenda del calendario
     */

    private boolean canWriteCalendar(){
        // The calendar permission is checked only from abrir_calendario, under its SDK version
        // guard.
        return(hasPermission(Manifest.permission.WRITE_CALENDAR));
    }

    @SuppressLint("NewApi")
    private boolean hasPermission(String perm){
        // checkSelfPermission exists only from API 23, so the NewApi lint warning is suppressed
        // and the caller's version guard keeps older devices from reaching it.
        return(PackageManager.PERMISSION_GRANTED==checkSelfPermission(perm));
    }

    public void abrir_calendario () {
        // Runtime permissions only exist from API 23. On API 22 or lower the editor opens directly.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && !canWriteCalendar()) {
                // After asking for permission, this call returns without opening the editor.
                requestPermissions(WRITE_CALENDAR_PERMS, WRITE_CALENDAR_REQUEST);
            } else {

                // ACTION_EDIT with the calendar event item MIME type opens the calendar app's
                // event editor filled with the extras below.
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setType("vnd.android.cursor.item/event");

                // parts[0], parts[1] and parts[2] are day, month and year; input not in that
                // three-part numeric form makes parseInt or the array index throw.
                String[] parts = dia_programa.split("/");
                String new_hora="";

                if(hora.contains("\n")){
                    // This writes the shortened time back into the hora field, so a later
                    // compartir call shares only the time part.
                    hora = hora.split("\n")[1];
                }

                // Midnight is moved to 23:59, so the event sits at the end of the given day, not
                // its start.
                if(hora.equals("00:00")){
                    new_hora="23:59";
                }else{
                    new_hora=hora;
                }


                String[] parts2 = new_hora.split(":");

                // set() below fixes only the year through the minute, so seconds and milliseconds
                // keep the values of the current moment.
                Calendar beginTime = Calendar.getInstance();
                // Calendar months start at zero, hence the minus one. For example, "28/02/2019"
                // and "18:00" give set(2019, 1, 28, 18, 0).
                beginTime.set(Integer.parseInt(parts[2]), Integer.parseInt(parts[1])-1, Integer.parseInt(parts[0]), Integer.parseInt(parts2[0]), Integer.parseInt(parts2[1]));
                intent.putExtra("beginTime", beginTime.getTimeInMillis());
                // End is start plus 3,600,000 ms, so every added event lasts one hour.
                intent.putExtra("endTime", beginTime.getTimeInMillis()+60*60*1000);
                intent.putExtra("title", titulo);
                intent.putExtra("description", descripcion);
                // The location is a fixed place name, not the event's lugar field.
                intent.putExtra("eventLocation", "Peñíscola");
                intent.putExtra("allDay", false);
                // This recurrence rule makes the calendar entry repeat every year on the same
                // date.
                intent.putExtra("rrule", "FREQ=YEARLY");
                startActivity(intent);
            }
    }

    // Compartir el evento
    public void compartir(){
        // The Maps link puts lon first, as abrir_GoogleMaps puts its second argument first.
        String shareBody = titulo+"\r\n\r\n"+getResources().getString(R.string.horario)+": "+dia_programa+" "+hora+"\r\n\r\n"+getResources().getString(R.string.lugar)+": "+lugar+"\r\n\r\nMaps: http://maps.google.com/maps?saddr=My+Location&daddr="+lon+","+lat;
        // Plain-text type lets any app that accepts shared text handle it.
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                "Comparir Evento Programa");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        // The chooser asks the user to pick a target app each time instead of using a remembered
        // default.
        startActivity(Intent.createChooser(sharingIntent, "Share link!"));
    }

    /*
     *MAPA GOOGLE
     */
    @JavascriptInterface
    public void abrir_GoogleMaps(String LAT, String LON){
        // Create a Uri from an intent string. Use the result to create an Intent.
        Uri gmmIntentUri = Uri.parse("geo:"+LON+","+LAT+"?q="+LON+","+LAT+"("+titulo+")");

        // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);

        // Attempt to start an activity that can handle the Intent
        startActivity(mapIntent);
    }

    @JavascriptInterface
    public void abrir_Web(String url_web){
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_web));
        // When no app can open the URL, the exception is caught and nothing happens.
        try {
            startActivity(myIntent);
        } catch (ActivityNotFoundException e) {
        }
    }


    //DownloadImageTask

    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * The view that gets the decoded bitmap on the UI thread.
         */
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                // The whole stream is decoded into one bitmap; if decoding fails, or the download
                // throws, the task returns null.
                InputStream in = new java.net.URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {
            // A null result clears the image view.
            bmImage.setImageBitmap(result);
        }
    }

    protected void switchLanguage(String language) {
        // FRANCIA -> fr, INGLES -> en, ITALIA -> it, ALEMANIA -> de, JAPON -> ja, CASTELLANO -> es
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();
        // Each code sets one locale; "es" and any unknown code both fall back to the device
        // default locale.
        if (language.equals("en")){ conf.locale = Locale.ENGLISH; }
        else { if (language.equals("fr")){ conf.locale = Locale.FRANCE; }
        else { if (language.equals("it")){ conf.locale = Locale.ITALIAN; }
        else { if (language.equals("de")){ conf.locale = Locale.GERMAN; }
        else { if (language.equals("ja")){ conf.locale = Locale.JAPAN; }
        else { if (language.equals("es")){ conf.locale = Locale.getDefault(); }
        else {conf.locale = Locale.getDefault(); }
        }}}}}
        // updateConfiguration applies the locale to this Resources object, which later getString
        // calls in this activity read.
        res.updateConfiguration(conf, dm);
        // The code passed in is stored back as the language preference, so calling this with a new
        // code also changes the saved setting.
        PreferenceUtil.commitString("language", language); // Commit language preference
    }
}
