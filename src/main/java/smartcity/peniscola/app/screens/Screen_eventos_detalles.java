/*
 * Shows the details of one event or news item passed in through the intent extras: title, text,
 * times, place, category, a header image and an optional streamed video. The poster and
 * nearby-business list are fetched over the network, and share, web, directions, video and
 * business-dialog actions hand off to other apps. onCreate copies the extras into fields, wires
 * the click handlers and starts the nearby-business loader. Each user action also starts a small
 * AsyncTask that sends a click record to the server's insertar_clicks endpoint, and the two
 * directions tasks open the map only after that request ends. The inner tasks read the activity's
 * fields when they run, so those fields must be set in onCreate before any button can be tapped.
 */
package smartcity.peniscola.app.screens;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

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
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import smartcity.peniscola.app.R;
import smartcity.peniscola.app.utils.ListViewAdapter_ofertas;
import smartcity.peniscola.app.utils.ListviewItems_empresas_cerca_evento;
import smartcity.peniscola.app.utils.ListviewItems_oferta;
import smartcity.peniscola.app.utils.MyRecyclerViewAdapter_comercios_cerca_eventos;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

/**
 * The inner AsyncTask classes are non-static, so they read fields such as id_evento, lat, lon and
 * idioma at the moment they run, not when they are created.
 */
public class Screen_eventos_detalles extends Activity {
    private static final int INITIAL_REQUEST = 1337;
    private static final String TAG = "MainActivity";
    private static final String[] INITIAL_PERMS = {
        Manifest.permission.CALL_PHONE
    };
    /**
     * Request code sent with CALL_PHONE_PERMS when the call option in the business dialog finds
     * the permission missing, so the permission result can be matched to that request.
     */
    private static final int CALL_PHONE_REQUEST = 1338;

    private static final String[] CALL_PHONE_PERMS={
            Manifest.permission.CALL_PHONE
    };

    private ImageView imgbutton_back;
    private ImageView imgtitulo,btn_compartir;

    /**
     * Most of these are filled once from the intent extras in onCreate. id_evento is the gid sent
     * with every click record and with the nearby-business query. lat and lon feed the directions
     * and share links.
     */
    private String unidades,nombre_empresa,lat,lon,colabora,telefono,patrocina,organiza,web,titulo_evento,subtitulo,descripcion,id_evento;
    private TextView
            txt_title, txt_nombre,txt_nombre_empresa, txt_descripcion, txt_lugar,
            txt_organiza, txt_horario,txt_comercios_cerca,
            txt_patrocina, txt_colabora, txt_organiza_text,
            txt_patrocina_text, txt_colabora_text, txt_telefono, txt_ofertas_promociones,txt_de_que_va_plan,txt_comparte;
    private Button btn_como_llegar, btn_web, btn_ofertas_promociones;
    private AdView mAdView;
    private ProgressDialog pd;
    private RecyclerView myList3;
    private MyRecyclerViewAdapter_comercios_cerca_eventos listViewAdapter3;
    /**
     * Backs the nearby-business RecyclerView. The loader clears and refills it on a worker thread,
     * and an adapter is built over it only in onPostExecute, after the fill has finished.
     */
    private List<ListviewItems_empresas_cerca_evento> mItemList3 = new ArrayList<ListviewItems_empresas_cerca_evento>();
    private String hora,dia_programa,text_time_inicio,text_time_fin,horario_evento,lugar_evento,precio_evento,categoria,imagen,lugar,dia,cupon;
    private String id_empresa,video_name_file,categoria_interno,time_zone;

    private VideoView video;
    private MediaController mediac;
    private ImageView imageView_video,imageView_buton_play;
    /**
     * Holds the offers parsed by MyAsyncClass_cargar_lista_ofertas. Unlike mItemList3, nothing
     * clears it before a load.
     */
    private List<ListviewItems_oferta> mItemList = new ArrayList<ListviewItems_oferta>();
    private ListViewAdapter_ofertas listViewAdapter;
    /**
     * Starts at zero and goes up by one for each offer parsed. The offers loader writes this count
     * into its button label.
     */
    private int num_ofertas=0;
    /**
     * Language name sent as the layer parameter of the nearby-business query. onCreate replaces
     * this default with the name that matches the stored language code.
     */
    private String idioma="castellano";
    /**
     * Not used as gid by any click ping.
     */
    private String id_oferta="1";
    private RelativeLayout relativelayout_cuando,relativelayout_donde;
    private String video_url="https://cityapp.example/static_peniscola/img/descargar_app/video.mp4";
    private TextView txt_donde_evento;
    private TextView txt_cuando_evento;
    private TextView txt_categoria;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the extras are read and the fields set before any listener can fire,
        // and the RecyclerView gets its layout manager before the loader that fills it is started.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_eventos_detalles);

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //IDIOMA///////////////////////////////////////
        PreferenceUtil.init(this);
        // switchLanguage stores the code it is given, so the checks below read a value that is
        // already saved and their default arguments do not change the outcome. Because
        // setContentView has already run, text inflated from the layout keeps the earlier locale,
        // while strings fetched later through getResources() follow the new one.
        Screen_eventos_detalles.this.switchLanguage(PreferenceUtil.getString("language", "es"));
        if (PreferenceUtil.getString("language", "es").equals("es")) {
            //spanish
            idioma="castellano";
        }
        // The checks are separate ifs, but the stored code can equal only one of them, so at most
        // one assignment runs. The code "ja" maps to "valencia". A code with no match, such as
        // "it", leaves the "castellano" default in place.
        if (PreferenceUtil.getString("language", "ja").equals("ja")) {
            idioma="valencia";
        }
        if (PreferenceUtil.getString("language", "en").equals("en")) {
            idioma="ingles";
        }
        if (PreferenceUtil.getString("language", "fr").equals("fr")) {
            idioma="frances";
        }
        if (PreferenceUtil.getString("language", "de").equals("de")) {
            idioma="aleman";
        }

        imgbutton_back=(ImageView)findViewById(R.id.imgbutton_back);
        video = (VideoView) findViewById(R.id.video);
        imageView_video =(ImageView) findViewById(R.id.imageView_video);
        imageView_buton_play =(ImageView) findViewById(R.id.imageView_buton_play);

        Bundle objetoBundle = null;
        objetoBundle = new Bundle();
        // getExtras() returns null when the intent carries no extras, and bundle.getString() then
        // throws. A missing key gives null, which is only a problem for the fields that are later
        // dereferenced, video_name_file and categoria_interno.
        Bundle bundle = this.getIntent().getExtras();
        id_evento = bundle.getString("id_evento");
        titulo_evento=bundle.getString("titulo_evento");
        horario_evento=bundle.getString("horario_evento");
        lugar_evento=bundle.getString("lugar_evento");
        precio_evento=bundle.getString("precio_evento");
        lat=bundle.getString("lat");
        lon=bundle.getString("lon");
        web=bundle.getString("web");
        categoria=bundle.getString("categoria_evento");
        imagen=bundle.getString("imagen_evento");
        descripcion=bundle.getString("descripcion");
        String time_inicio=bundle.getString("time_inicio");
        String time_fin=bundle.getString("time_fin");
        text_time_inicio=bundle.getString("text_time_inicio");
        text_time_fin=bundle.getString("text_time_fin");
        video_name_file=bundle.getString("video_name_file");
        categoria_interno=bundle.getString("categoria_interno");
        time_zone=bundle.getString("time_zone");

        //Si no hay video
        if(video_name_file.equals("no_existe")==true){
            video.setVisibility(View.GONE);
            imageView_video.setVisibility(View.GONE);
            imageView_buton_play.setVisibility(View.GONE);
            // With the video area hidden, the back button gets the R.drawable.back image instead
            // of the layout's default.
            imgbutton_back.setImageResource(R.drawable.back);


        }else{
            //Icono play del video
            Picasso.get().load("https://cityapp.example/static_peniscola/img/eventos/"+imagen).into(imageView_video);
            // Tapping the play overlay hides the poster and the play icon first, so the VideoView
            // underneath is visible when start_video begins playback.
            imageView_buton_play.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    imageView_video.setVisibility(View.GONE);
                    imageView_buton_play.setVisibility(View.GONE);
                    start_video();
                }
            });
        }

        txt_title=(TextView)findViewById(R.id.txt_title);
        txt_title.setText(titulo_evento);

        txt_descripcion=(TextView)findViewById(R.id.txt_descripcion);
        txt_descripcion.setText(descripcion);

        txt_nombre=(TextView)findViewById(R.id.txt_nombre);
        txt_nombre.setText(titulo_evento);


        //Cuando es el evento
        txt_cuando_evento=(TextView)findViewById(R.id.txt_cuando_evento);
        // Builds two lines from the start and end labels. For example, a start text of "10:00" and
        // an end text of "12:00" give the start label followed by ": 10:00", a line break, then
        // the end label followed by ": 12:00".
        txt_cuando_evento.setText(getResources().getString(R.string.txt_inicio)+": "+text_time_inicio+"\n"+getResources().getString(R.string.txt_fin)+": "+text_time_fin);

        //Donde es el evento
        txt_donde_evento=(TextView)findViewById(R.id.txt_donde_evento);
        txt_donde_evento.setText(lugar_evento);

        //Categoria evento
        txt_categoria=(TextView)findViewById(R.id.txt_categoria);
        txt_categoria.setText(categoria);


        imgtitulo = (ImageView)findViewById(R.id.imageView1);

        // Uses the same eventos image URL as the video poster, so imagen must be a file name
        // relative to that folder.
        Picasso.get().load("https://cityapp.example/static_peniscola/img/eventos/"+imagen).into(imgtitulo);

        btn_como_llegar=(Button)findViewById(R.id.btn_como_llegar);
        btn_compartir=(ImageView) findViewById(R.id.btn_compartir);
        btn_web=(Button)findViewById(R.id.btn_web);


        //Botón como llegar
        btn_como_llegar.setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v) { new Screen_eventos_detalles.MyAsyncClass_click_empresa_como_llegar(Screen_eventos_detalles.this).execute();}});


        //Botón compartir
        btn_compartir.setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v) {

            // The click record and the share run side by side. The share sheet waits only for
            // Picasso to deliver the image, not for this request.
            new Screen_eventos_detalles.MyAsyncClass_click_evento_compartir(Screen_eventos_detalles.this).execute();

            Toast.makeText(getApplicationContext(), getResources().getString(R.string.compartir_espere)+"...",Toast.LENGTH_SHORT).show();
            //Comparte Imagen con descripcion
            shareImage(imagen,Screen_eventos_detalles.this,
                    titulo_evento+"\n"
                            +categoria+"\n"
                            +getResources().getString(R.string.txt_inicio)+": "+text_time_inicio+"\n"
                            +getResources().getString(R.string.txt_fin)+": "+text_time_fin+"\n"
                            +"\n\u2139 "+descripcion
                            +"\n\uD83C\uDF10 "+web
                            +"\n\uD83D\uDCCD "+lugar_evento
                            +"\nhttps://maps.google.com/maps?daddr="+lon+","+lat+
                            "\n\n"+getResources().getString(R.string.enviado_desde)+"  APP Peñíscola SmartCity\n"+"https://short.example/app");


        }});

        //Botón web
        btn_web.setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v) {new Screen_eventos_detalles.MyAsyncClass_click_empresa_web(Screen_eventos_detalles.this).execute();abrir_Web(web);}});

        //Botón back
        imgbutton_back.setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v) { finish();}});

// use a linear layout manager
        LinearLayoutManager layoutManager3
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        myList3 = (RecyclerView) findViewById(R.id.recyclerView_comercios);
        myList3.setLayoutManager(layoutManager3);

        //Comercios al lrededor del evento
        new Screen_eventos_detalles.MyAsyncClass_cargar_lista_comercios(Screen_eventos_detalles.this).execute();


        relativelayout_cuando=(RelativeLayout) findViewById(R.id.relativelayout_cuando);
        relativelayout_donde=(RelativeLayout) findViewById(R.id.relativelayout_donde);
        txt_de_que_va_plan=(TextView) findViewById(R.id.txt_de_que_va_plan);
        txt_comparte=(TextView) findViewById(R.id.txt_comparte);


        // categoria_interno must be present, or equals throws. For news items the when, where,
        // plan-description, directions and share-caption views are hidden, and the category field
        // shows time_zone instead of the category.
        if(categoria_interno.equals("noticias")){
            relativelayout_cuando.setVisibility(View.GONE);
            relativelayout_donde.setVisibility(View.GONE);
            txt_categoria.setText(time_zone);
            txt_de_que_va_plan.setVisibility(View.GONE);
            btn_como_llegar.setVisibility(View.GONE);
            txt_comparte.setVisibility(View.GONE);

        }


    }

    /**
     * Sends the video click record, points the VideoView at the file named by video_name_file in
     * the eventos videos folder, and attaches a media controller anchored to the view.
     */
    public void start_video(){
        new Screen_eventos_detalles.MyAsyncClass_click_empresa_video(Screen_eventos_detalles.this).execute();
        Uri uri = Uri.parse("https://cityapp.example/static_peniscola/img/eventos/videos/"+video_name_file);
        // Sets a fixed height of 1200 pixels on the existing layout params, and the view picks it
        // up at its next layout pass. The value is not scaled for screen density.
        video.getLayoutParams().height = 1200;
        video.setVideoURI(uri);
        //create media controller
        mediac = new MediaController(this);
        video.setMediaController(mediac);
        mediac.setAnchorView(video);


        // Calling start before the video is prepared is allowed: VideoView records the request and
        // starts playback once preparation completes. The prepared listener below does nothing.
        video.start();
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

            }
        });
    }



    /**
     * Loads the event image by name through Picasso and, once the bitmap arrives, opens a chooser
     * with an ACTION_SEND intent that carries texto_share and the image. If the load fails, the
     * empty onBitmapFailed means no chooser is shown.
     */
    public void shareImage (String nombre_imagen, Context mContext,String texto_share) {
        Picasso.get().load("https://cityapp.example/static_peniscola/img/eventos/"+nombre_imagen).into(new Target() {
            @Override
            public void onBitmapLoaded (Bitmap bitmap, Picasso.LoadedFrom from){
                Intent i = new Intent(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_TEXT,texto_share);
                i.setType("image/*");
                // The stream extra is whatever getLocalBitmapUri returns. That is null when
                // writing the file threw an IOException, and then only the text carries real
                // content.
                i.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(bitmap,mContext));
                // Lets the receiving app read the content URI that FileProvider produced without
                // holding its own storage permission.
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(i, "Share Image"));
            }

            @Override
            public void onPrepareLoad (Drawable drawable){

            }

            @Override
            public void onBitmapFailed (Exception e, Drawable drawable){

            }
        });
    }
    /**
     * Writes the bitmap to the app's external Pictures folder and returns a FileProvider content
     * URI for that file, or null when writing fails.
     */
    public static Uri getLocalBitmapUri (Bitmap bmp, Context mContext){
        Uri bmpUri = null;
        try {
            // A VmPolicy built from a fresh builder has no checks or penalties, and it replaces
            // the process-wide VM policy for the rest of the process's life.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            // The millisecond timestamp in the name gives each share its own file, so an earlier
            // share's file is not overwritten while another app may still be reading it.
            File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // Quality 80 out of 100. The format used is the one passed here, whatever the file's
            // extension.
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            // The authority must match a FileProvider declared in the manifest. If it does not,
            // getUriForFile throws IllegalArgumentException, which this IOException catch does not
            // handle.
            bmpUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }


    /**
     * Sends the oferta_click record, then shows a four-item dialog: web, call, directions and
     * cancel. Each choice sends its own click record before acting. Only web_oferta among the
     * parameters is used below; the call option dials the telefono field.
     */
    public void click_item_listview(final String id_empresa,String nombre,String imagen,String web_oferta){


        new MyAsyncClass_click_empresa_oferta(this).execute();

        // The handler matches the tapped item by its text, not by position. Reordering this array
        // is therefore harmless, but two items with the same text would both trigger on a tap of
        // either.
        final String opciones_click_anuncio_empresa[] = {"Web",getResources().getString(R.string.llamar),getResources().getString(R.string.seccion_como_llegar),getResources().getString(R.string.seccion_cancelar)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.seleccionar_opcion));

        builder.setItems(opciones_click_anuncio_empresa, new DialogInterface.OnClickListener() {
            @SuppressLint("NewApi")
            public void onClick(DialogInterface dialog, int which) {


                // Opens web_oferta, the web address passed for this item, not the event's web
                // field.
                if(opciones_click_anuncio_empresa[which]=="Web"){
                    new Screen_eventos_detalles.MyAsyncClass_click_empresa_oferta_web(Screen_eventos_detalles.this).execute();
                    abrir_Web(web_oferta);
                };

                if(opciones_click_anuncio_empresa[which].equals(getResources().getString(R.string.llamar))){
                    new Screen_eventos_detalles.MyAsyncClass_click_empresa_oferta_telefono(Screen_eventos_detalles.this).execute();
                    // Runtime permission is requested only on API 23 and later. On API 22 and
                    // below the permission is granted at install, so the call is placed directly.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){
                        if (!canCallPhone()) {
                            // This path only asks for the permission; no call is placed on this
                            // tap. The request is tagged with CALL_PHONE_REQUEST.
                            requestPermissions(CALL_PHONE_PERMS,CALL_PHONE_REQUEST);
                        } else{
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            // Builds a tel: URI from the telefono field. ACTION_CALL dials
                            // straight away instead of opening the dialer.
                            intent.setData(Uri.parse("tel:"+telefono));
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:"+telefono));
                        startActivity(intent);
                    }
                };

                if(opciones_click_anuncio_empresa[which].equals(getResources().getString(R.string.seccion_como_llegar))){
                    // The map opens in the task's onPostExecute using the activity's lat and lon,
                    // which are the event's coordinates.
                    new Screen_eventos_detalles.MyAsyncClass_click_oferta_como_llegar(Screen_eventos_detalles.this).execute();
                };
                String seleccion = opciones_click_anuncio_empresa[which];

                if (opciones_click_anuncio_empresa[which] == getResources().getString(R.string.seccion_cancelar)) {

                }
            }
        });
        builder.show();


    }


    /**
     * Builds a plain-text share message from the business name, schedule, place and a maps link
     * that starts at My+Location and ends at lat,lon, then opens a chooser.
     */
    public void compartir(){

        String msj_compartir=nombre_empresa+"\r\n\r\n"+getResources().getString(R.string.horario)+": "+dia_programa+" "+hora+"\r\n\r\n"+getResources().getString(R.string.lugar)+": "+lugar+"\r\n\r\nMaps: http://maps.google.com/maps?saddr=My+Location&daddr="+lat+","+lon;
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Comparir Evento Programa");
        sendIntent.putExtra(Intent.EXTRA_TEXT, msj_compartir);
        startActivity(Intent.createChooser(sendIntent, "Share link!"));

    }


    /**
     * Builds a geo URI with the second argument first. For example, abrir_GoogleMaps("40.35",
     * "0.40") gives geo:0.40,40.35?q=0.40,40.35(<nombre_empresa>), with nombre_empresa as the pin
     * label.
     */
    @JavascriptInterface
    public void abrir_GoogleMaps(String lat_empresa,String lon_empresa){
        startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lon_empresa + "," + lat_empresa +"?q="+lon_empresa + "," + lat_empresa + "(" + nombre_empresa + ")"))
        );
    }

    @JavascriptInterface
    public void abrir_Web(String web){
        try {
            // If no installed app can view the URI, the empty catch means the tap does nothing
            // visible.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(web)));
        } catch (ActivityNotFoundException e) {
        }
    }

    //////////PERMISOS LLAMADA//////////////

    private boolean canCallPhone() {
        // Used only after the click handler has checked for API 23 or later, which is where
        // checkSelfPermission exists. That is why hasPermission suppresses the NewApi lint.
        return(hasPermission(Manifest.permission.CALL_PHONE));
    }

    @SuppressLint("NewApi")
    private boolean hasPermission(String perm) {
        return(PackageManager.PERMISSION_GRANTED==checkSelfPermission(perm));
    }

    /**
     * Changes the locale on the app's shared Resources and saves the code so that later screens
     * and later reads see the same choice. Strings fetched after this call use the new locale.
     */
    protected void switchLanguage(String language) {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Codes en, fr, it, de and ja map to fixed locales. "es" and any code not listed fall back
        // to the device default, so Spanish shows only when the device default provides it.
        if (language.equals("en")) {
            config.locale = Locale.ENGLISH;
        } else if (language.equals("fr")) {
            config.locale = Locale.FRANCE;
        } else if (language.equals("it")) {
            config.locale = Locale.ITALIAN;
        } else if (language.equals("de")) {
            config.locale = Locale.GERMAN;
        } else if (language.equals("ja")) {
            config.locale = Locale.JAPAN;
        } else if (language.equals("es")) {
            config.locale = Locale.getDefault();
        } else {
            config.locale = Locale.getDefault();
        }
        resources.updateConfiguration(config, dm);
        // Saves the code exactly as it was passed in, so an unknown code is stored and read back
        // on the next launch.
        PreferenceUtil.commitString("language", language);
    }

    /**
     * Fetches the offers of the business in id_empresa as GeoJSON, turns each feature's properties
     * into a ListviewItems_oferta and counts them. Failures are recorded in error and shown as a
     * toast afterwards.
     */
    private class MyAsyncClass_cargar_lista_ofertas extends AsyncTask<Void, Void, Void> {
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
        Context context;
        String error;
        public MyAsyncClass_cargar_lista_ofertas(Context context) { this.context = context; }
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(pDialog.STYLE_SPINNER);
            pDialog.show();
        }
        @SuppressLint({"NewApi"})
        protected Void doInBackground(Void[] paramArrayOfVoid) {

            try {

                final URL url = new URL(Utils.servidor_url+"geojson_empresa_ofertas?gid="+id_empresa);

                httpresponse_geometry_features = Utils.HttpResponse(url);
                String response = httpresponse_geometry_features.toString();
                // Turns Python-style u'...' literals into plain quotes. The u must not follow a
                // letter, digit or underscore, so {u'nombre': u'Bar'} becomes {'nombre': 'Bar'},
                // while the u in menu' is kept because it follows n.
                response = response.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                try {
                    JSONArray features = new JSONObject(response).optJSONArray("features");
                    for (int i = 0; i < features.length(); i++) {
                        JSONObject properties = features.getJSONObject(i).getJSONObject("properties");
                        // Counted before the item is built, so a feature whose properties later
                        // fail to parse has already been counted.
                        num_ofertas=num_ofertas+1;
                        String id=properties.optString("id");
                        String id_empresa=properties.optString("id_empresa");
                        String titulo=properties.optString("titulo");
                        String fecha_fin=properties.optString("fecha_fin");
                        String imagen=properties.optString("imagen");
                        String time_fin_oferta=properties.optString("time_fin_oferta");
                        String time_inicio_oferta=properties.optString("time_inicio_oferta");
                        String nombre_empresa=properties.optString("nombre_empresa");
                        String time_zone=properties.optString("time_zone");
                        String web=properties.optString("web");
                        String categoria=properties.optString("categoria");
                        String categoria_text=properties.optString("categoria_text");
                        String descripcion=properties.optString("descripcion");
                        String text_time_inicio_oferta=properties.optString("text_time_inicio_oferta");
                        String text_time_fin_oferta=properties.optString("text_time_fin_oferta");
                        String video=properties.optString("video");
                        String cuando=properties.optString("cuando");

                        // Arguments are positional strings, so this order must match the
                        // ListviewItems_oferta constructor exactly. optString gives "" for any
                        // missing key.
                        ListviewItems_oferta lisutem = new ListviewItems_oferta(id, id_empresa,titulo,fecha_fin,imagen,time_fin_oferta,time_inicio_oferta,nombre_empresa,
                                time_zone,web,categoria,categoria_text,descripcion,text_time_inicio_oferta,text_time_fin_oferta,video,cuando);

                        //Agrega a la Lista "lisutem"
                        mItemList.add(lisutem);
                    }
                    btn_ofertas_promociones.setText(getResources().getString(R.string.seccion_ofertas)+": "+num_ofertas);
                }catch (JSONException e) {
                    error = "Error"+ e.toString();
                }
            }
            catch (Exception localException) { error = "Error"+ localException.toString(); }
            return null;
        }
        protected void onPostExecute(Void paramVoid) {
            super.onPostExecute(paramVoid);
            // The dialog is dismissed whether or not the request succeeded, because doInBackground
            // records every exception instead of throwing it.
            pDialog.dismiss();
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }
            listViewAdapter = new ListViewAdapter_ofertas(Screen_eventos_detalles.this, mItemList);
            listViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Downloads one bitmap from urls[0] on a worker thread and puts it into the given ImageView.
     * On any exception the result is null, and setImageBitmap(null) clears the view.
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

    ////////Analisis click telefono////////
    private class MyAsyncClass_click_empresa_telefono extends AsyncTask<Void, Void, Void> {
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
        Context context;
        public MyAsyncClass_click_empresa_telefono(Context context) { this.context = context; }
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(pDialog.STYLE_SPINNER);
            // The dialog is cancelable, so the user can close it with back. The request still runs
            // to the end, and onPostExecute calls dismiss again.
            pDialog.show();
        }
        @SuppressLint({"NewApi"})
        protected Void doInBackground(Void[] paramArrayOfVoid) {

            try {
                final URL url = new URL(Utils.servidor_url + "insertar_clicks/?gid="+id_evento+"&layer=empresa_llamar&namegps=empresa");

                httpresponse_geometry_features = Utils.HttpResponse(url);
                String response = httpresponse_geometry_features.toString();
            }
            catch (Exception localException) { }
            return null;
        }
        protected void onPostExecute(Void paramVoid) {
            super.onPostExecute(paramVoid);
            pDialog.dismiss();
        }
    }


    ////////Analisis click como llegar////////
    private class MyAsyncClass_click_oferta_como_llegar extends AsyncTask<Void, Void, Void> {
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
        Context context;
        public MyAsyncClass_click_oferta_como_llegar(Context context) { this.context = context; }
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(pDialog.STYLE_SPINNER);
            pDialog.show();
        }
        @SuppressLint({"NewApi"})
        protected Void doInBackground(Void[] paramArrayOfVoid) {

            try {
                final URL url = new URL(Utils.servidor_url + "insertar_clicks/?gid="+id_evento+"&layer=oferta_como_llegar&namegps=ofertas_empresa");

                httpresponse_geometry_features = Utils.HttpResponse(url);
                String response = httpresponse_geometry_features.toString();
            }
            catch (Exception localException) { }
            return null;
        }
        protected void onPostExecute(Void paramVoid) {
            super.onPostExecute(paramVoid);
            pDialog.dismiss();

            // Runs after the request, whether it succeeded or failed, so the map always opens once
            // the task ends.
            abrir_GoogleMaps(lat,lon);
        }
    }



    ////////Analisis click como llegar////////

    private class MyAsyncClass_click_empresa_como_llegar extends AsyncTask<Void, Void, Void> {
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
        Context context;
        public MyAsyncClass_click_empresa_como_llegar(Context context) { this.context = context; }
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(pDialog.STYLE_SPINNER);
            pDialog.show();
        }
        @SuppressLint({"NewApi"})
        protected Void doInBackground(Void[] paramArrayOfVoid) {

            try {
                final URL url = new URL(Utils.servidor_url + "insertar_clicks/?gid="+id_evento+"&layer=evento_como_llegar&namegps=evento");

                httpresponse_geometry_features = Utils.HttpResponse(url);
                String response = httpresponse_geometry_features.toString();
            }
            catch (Exception localException) { }
            return null;
        }
        protected void onPostExecute(Void paramVoid) {
            super.onPostExecute(paramVoid);
            pDialog.dismiss();

            abrir_GoogleMaps(lat,lon);
        }
    }

    ////////Analisis click WEB empresa////////
    private class MyAsyncClass_click_empresa_web extends AsyncTask<Void, Void, Void> {
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
        Context context;
        public MyAsyncClass_click_empresa_web(Context context) { this.context = context; }
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(pDialog.STYLE_SPINNER);
            pDialog.show();
        }
        @SuppressLint({"NewApi"})
        protected Void doInBackground(Void[] paramArrayOfVoid) {

            try {
                final URL url = new URL(Utils.servidor_url + "insertar_clicks/?gid="+id_evento+"&layer=evento_web&namegps=evento");

                httpresponse_geometry_features = Utils.HttpResponse(url);
                String response = httpresponse_geometry_features.toString();
            }
            catch (Exception localException) { }
            return null;
        }
        protected void onPostExecute(Void paramVoid) {
            super.onPostExecute(paramVoid);
            pDialog.dismiss();
        }
    }



    ////////Analisis click oferta telefono////////
    private class MyAsyncClass_click_empresa_oferta_telefono extends AsyncTask<Void, Void, Void> {
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
        Context context;
        public MyAsyncClass_click_empresa_oferta_telefono(Context context) { this.context = context; }
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(pDialog.STYLE_SPINNER);
            pDialog.show();
        }
        @SuppressLint({"NewApi"})
        protected Void doInBackground(Void[] paramArrayOfVoid) {

            try {
                final URL url = new URL(Utils.servidor_url + "insertar_clicks/?gid="+id_evento+"&layer=oferta_llamar&namegps=ofertas_empresa");

                httpresponse_geometry_features = Utils.HttpResponse(url);

            }
            catch (Exception localException) { }
            return null;
        }
        protected void onPostExecute(Void paramVoid) {
            super.onPostExecute(paramVoid);
            pDialog.dismiss();
        }
    }

    ////Analisis click Compartir por evento////
    private class MyAsyncClass_click_evento_compartir extends AsyncTask<Void, Void, Void> {
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
        Context context;
        public MyAsyncClass_click_evento_compartir(Context context) { this.context = context; }
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(pDialog.STYLE_SPINNER);
            pDialog.show();
        }
        @SuppressLint({"NewApi"})
        protected Void doInBackground(Void[] paramArrayOfVoid) {

            try {
                final URL url = new URL(Utils.servidor_url + "insertar_clicks/?gid="+id_evento+"&layer=evento_compartir&namegps=evento");

                httpresponse_geometry_features = Utils.HttpResponse(url);
                String response = httpresponse_geometry_features.toString();
            }
            catch (Exception localException) { }
            return null;
        }
        protected void onPostExecute(Void paramVoid) {
            super.onPostExecute(paramVoid);
            pDialog.dismiss();
        }
    }


    ////////Analisis click click oferta////////
    private class MyAsyncClass_click_empresa_oferta extends AsyncTask<Void, Void, Void> {
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
        Context context;
        public MyAsyncClass_click_empresa_oferta(Context context) { this.context = context; }
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(pDialog.STYLE_SPINNER);
            pDialog.show();
        }
        @SuppressLint({"NewApi"})
        protected Void doInBackground(Void[] paramArrayOfVoid) {

            try {
                final URL url = new URL(Utils.servidor_url + "insertar_clicks/?gid="+id_evento+"&layer=oferta_click&namegps=ofertas_empresa");

                httpresponse_geometry_features = Utils.HttpResponse(url);
                String response = httpresponse_geometry_features.toString();
            }
            catch (Exception localException) { }
            return null;
        }
        protected void onPostExecute(Void paramVoid) {
            super.onPostExecute(paramVoid);
            pDialog.dismiss();
        }
    }

    ////////Analisis click WEB////////
    private class MyAsyncClass_click_empresa_oferta_web extends AsyncTask<Void, Void, Void> {
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
        Context context;
        public MyAsyncClass_click_empresa_oferta_web(Context context) { this.context = context; }
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(pDialog.STYLE_SPINNER);
            pDialog.show();
        }
        @SuppressLint({"NewApi"})
        protected Void doInBackground(Void[] paramArrayOfVoid) {

            try {
                final URL url = new URL(Utils.servidor_url + "insertar_clicks/?gid="+id_evento+"&layer=oferta_web&namegps=ofertas_empresa");

                httpresponse_geometry_features = Utils.HttpResponse(url);
                String response = httpresponse_geometry_features.toString();
            }
            catch (Exception localException) { }
            return null;
        }
        protected void onPostExecute(Void paramVoid) {
            super.onPostExecute(paramVoid);
            pDialog.dismiss();
        }
    }



    ////Analisis click video////////
    private class MyAsyncClass_click_empresa_video extends AsyncTask<Void, Void, Void> {
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
        Context context;
        public MyAsyncClass_click_empresa_video(Context context) { this.context = context; }
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(pDialog.STYLE_SPINNER);
            pDialog.show();
        }
        @SuppressLint({"NewApi"})
        protected Void doInBackground(Void[] paramArrayOfVoid) {

            try {
                // gid comes from id_evento, like every other click ping in this
                // class.
                final URL url = new URL(Utils.servidor_url + "insertar_clicks/?gid="+id_evento+"&layer=evento_video&namegps=evento");

                httpresponse_geometry_features = Utils.HttpResponse(url);
                String response = httpresponse_geometry_features.toString();
            }
            catch (Exception localException) { }
            return null;
        }
        protected void onPostExecute(Void paramVoid) {
            super.onPostExecute(paramVoid);
            pDialog.dismiss();
        }
    }


    /**
     * Fetches the businesses near the event in the current language and fills mItemList3.
     * onPostExecute then attaches a new adapter to the horizontal RecyclerView.
     */
    private class MyAsyncClass_cargar_lista_comercios extends AsyncTask<Void, Void, Void> {
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;
        Context context;
        String error;

        public MyAsyncClass_cargar_lista_comercios(Context context) {
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(pDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint({"NewApi"})
        protected Void doInBackground(Void[] paramArrayOfVoid) {
            // Clearing before the fetch means a second run replaces the list instead of appending
            // to it. On failure, the list stays empty.
            mItemList3.clear();
            try {
                // The query sends the event id as gid and the language name in idioma as layer,
                // for example gid=42&layer=ingles when the stored code is "en".
                final URL url = new URL(Utils.servidor_url + "geojson_comercios_cercanos_evento_idioma/?gid=" + id_evento + "&layer=" + idioma);

                httpresponse_geometry_features = Utils.HttpResponse(url);
                String response = httpresponse_geometry_features.toString();
                // Applies the same u'...' to '...' rewrite as the offers loader, so Python-style
                // replies parse as JSON.
                response = response.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                try {
                    // optJSONArray returns null when "features" is missing. The length() call then
                    // throws, the outer catch records it, and the list stays empty.
                    JSONArray features = new JSONObject(response).optJSONArray("features");
                    for (int i = 0; i < features.length(); i++) {
                        JSONObject properties = features.getJSONObject(i).getJSONObject("properties");

                        String gidb = properties.optString("gidb");
                        String imagen = properties.optString("imagen");
                        String nombre = properties.optString("nombre");
                        String categoria = properties.optString("categoria");
                        String categoria2 = properties.optString("categoria2");
                        String distancia = properties.optString("distancia");


                        // If categoria2 is absent, optString yields "" and the text is just the
                        // first category, as in "Bar".
                        String categorias = categoria2.isEmpty() ? categoria : categoria + ", " + categoria2;

                        // Distancia sin decimales
                        String[] separated = distancia.split("\\.");

                        // Only the whole part is kept, so "123.456" shows as "123 m". An empty
                        // distancia gives [""] and shows as " m".
                        ListviewItems_empresas_cerca_evento lisutem = new ListviewItems_empresas_cerca_evento(gidb, imagen, nombre, categorias, separated[0] + " m");

                        //Agrega a la Lista "lisutem"
                        mItemList3.add(lisutem);
                    }
                } catch (JSONException e) {
                    error = "Error" + e.toString();
                }
            } catch (Exception localException) {
                error = "Error" + localException.toString();
            }
            return null;
        }

        protected void onPostExecute(Void paramVoid) {
            super.onPostExecute(paramVoid);
            // This always runs, including after a failure. The dialog is dismissed, the error is
            // shown, and an empty list is shown.
            pDialog.dismiss();
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }
            // A new adapter is built on each load, over the same list object that the worker
            // filled.
            listViewAdapter3 = new MyRecyclerViewAdapter_comercios_cerca_eventos(Screen_eventos_detalles.this, mItemList3);
            myList3.setAdapter(listViewAdapter3);
            listViewAdapter3.notifyDataSetChanged();
        }
    }



}
