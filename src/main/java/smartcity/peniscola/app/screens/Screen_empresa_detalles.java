/*
 * Shows one business's detail page from the values passed in the launching intent: text fields, an
 * image pager built from the logo plus optional slider images, an optional video, and buttons to
 * call, open the web page, get directions, send an e-mail, share and see offers. onCreate applies
 * the saved language, fills the fields and views, starts a background load of the business's
 * offers, and calls init last to wire the pager. The offers load here is used to count the offers
 * and to show or hide the offers button. User actions go through small AsyncTask subclasses that
 * show a spinner and send a click report to the server's insertar_clicks endpoint with a layer
 * name. For directions, sharing and e-mail, the action itself runs in onPostExecute once the
 * report is done; calling, the web page and the video start right after execute() without waiting.
 * The inner tasks read activity fields such as id_empresa, lat and telefono, so onCreate must set
 * those before any task is started.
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
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import smartcity.peniscola.app.R;
import smartcity.peniscola.app.utils.ListViewAdapter_ofertas;
import smartcity.peniscola.app.utils.ListviewItems_oferta;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.app.utils.slidingImage_adapter;
import smartcity.peniscola.idioma.PreferenceUtil;

/**
 * The launching intent must carry extras, and each of descripcion, video_name_file,
 * slider_imagenes, correo, web, lat and telefono must be present, because onCreate calls equals or
 * replace on them directly; a missing key gives null and onCreate throws. "no_existe" (or "no" for
 * correo and slider_imagenes) is the value that hides the matching part of the screen.
 */
public class Screen_empresa_detalles  extends Activity {


    /**
     * Request code passed together with CALL_PHONE_PERMS to requestPermissions, both from the call
     * button and from the call option of the offer dialog.
     */
    private static final int CALL_PHONE_REQUEST = 1338;
    private static final String[] CALL_PHONE_PERMS = {
            Manifest.permission.CALL_PHONE
    };
    private static final String TAG = "MainActivity";
    private static final int INITIAL_REQUEST = 1337;
    private static final String[] INITIAL_PERMS = {
            Manifest.permission.CALL_PHONE
    };

    private AdView mAdView;

    /**
     * Starts empty and grows by one element per image in onCreate, with the logo first and the
     * slider images after it in the order they were listed. init hands this array to the pager
     * adapter, so it must be complete before init runs.
     */
    private String[] urls = new String[] {
    };

    /**
     * Static, so the pager, the current page and the page count are shared by every instance of
     * this screen, not kept per activity.
     */
    private static ViewPager mPager;
    /**
     * Index of the page shown; the page listener in init sets it when the user swipes, and the
     * Update runnable advances it.
     */
    private static int currentPage = 0;
    /**
     * Set from urls.length in init; Update compares currentPage against it to wrap back to the
     * first page.
     */
    private static int NUM_PAGES = 0;

    private String id_empresa;
    private String nombre_empresa;
    private String imagen;
    private String telefono;
    private String web;
    private String lat;
    private String lon;
    private String descripcion;
    private String categoria;
    private String direccion;
    private String lugar;
    private String dia_programa;
    private String hora;
    private String video_name_file;
    private String slider_imagenes;
    private String correo;

    private String dia;
    private String organiza;
    private String colabora;
    private String patrocina;

    private String subtitulo;
    private String cupon;


    private TextView txt_patrocina;
    private TextView txt_organiza;
    private TextView txt_colabora;
    private TextView txt_colabora_text;
    private TextView txt_organiza_text;
    private TextView txt_patrocina_text;



    private TextView txt_ofertas_promociones;
    private Button btn_ofertas_promociones;

    private Button btn_como_llegar;
    private TextView txt_lugar;
    private TextView txt_horario;
    private TextView txt_title;
    private ImageView imgtitulo;
    private VideoView video;
    private ImageView imageView_video;
    private ImageView imageView_buton_play;

    private ProgressDialog pd;
    private MediaController mediac;
    private ImageView imgbutton_back;
    private ImageView imgbutton_share;

    /**
     * Filled on the background thread of the offers task, one entry per feature, and handed to the
     * adapter in that task's onPostExecute.
     */
    private List<ListviewItems_oferta> mItemList = new ArrayList<ListviewItems_oferta>();
    private ListViewAdapter_ofertas listViewAdapter;

    private TextView txt_nombre_empresa;
    private TextView txt_descripcion;
    private TextView txt_direccion;
    private TextView txt_nombre;
    private TextView txt_correo;
    private TextView txt_telefono;
    private TextView txt_categoria;

    /**
     * Starts at 0, so the offers button reads ": 0" until the offers load finishes; the offers
     * task adds one per feature it parses.
     */
    private int num_ofertas = 0;
    private Button btn_llamar;
    private Button btn_web;

    /**
     * Layer name sent with the offers query; onCreate picks it from the saved language code.
     */
    private String idioma = "castellano";
    /**
     * Sent as gid by the three offer click-report tasks; nothing in this class reassigns it, so it
     * keeps the value "1".
     */
    private String id_oferta = "1";
    private String video_url = "https://media.example/static_peniscola/img/descargar_app/video.mp4";


    /**
     * Order matters here: the language is applied before any localized string is read, extras are
     * read before anything that uses them, and urls is complete before init() gives it to the
     * pager.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_empresa_detalles);
        // Initialize Singleton PreferenceUtil used throughout the app:
        PreferenceUtil.init(this);
        // Initialize Language:
        String language = PreferenceUtil.getString("language", "es");
        // Writes the saved code into the resource configuration, so later getResources().getString
        // calls in this activity resolve in that language.
        switchLanguage(language);
        // Loads a banner ad into the layout's AdView with a default request.
        mAdView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        // Each test compares the stored code with one value, and at most one test can match. A
        // code that matches none of them, such as "it", leaves idioma at "castellano". Example: a
        // stored "ja" selects "valencia" as the layer for the offers query.
        if (PreferenceUtil.getString("language","es").equals("es")) {
            idioma = "castellano";
        }
        if (PreferenceUtil.getString("language","ja").equals("ja")) {
            idioma = "valencia";
        }

        if (PreferenceUtil.getString("language","en").equals("en")) {
            idioma = "ingles";
        }
        if (PreferenceUtil.getString("language","fr").equals("fr")) {
            idioma = "frances";
        }
        if (PreferenceUtil.getString("language","de").equals("de")) {
            idioma = "aleman";
        }

        imgbutton_back = findViewById(R.id.imgbutton_back);

        imgbutton_share = findViewById(R.id.imgbutton_share);

        // Sharing shows a short wait toast and then starts the share click report; that task's
        // onPostExecute calls compartir_comercio, so the share sheet opens after the report
        // returns or fails.
        imgbutton_share.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){

                Toast.makeText(getApplicationContext(), getResources().getString(R.string.compartir_espere)+"...",
                        Toast.LENGTH_SHORT).show();
                new Screen_empresa_detalles.MyAsyncClass_click_compartir_comercio(Screen_empresa_detalles.this).execute();
            }
        });

        video = (VideoView) findViewById(R.id.video);
        imageView_video = (ImageView) findViewById(R.id.imageView_video);
        imageView_buton_play = (ImageView) findViewById(R.id.imageView_buton_play);


        Bundle bundle = new Bundle();
        Bundle extras = getIntent().getExtras();

        // getExtras returns null when the intent has no extras, so this line needs the caller to
        // have put at least one extra.
        id_empresa = extras.getString("id_empresa");
        nombre_empresa = extras.getString("nombre_empresa");
        imagen = extras.getString("imagen");
        telefono = extras.getString("telefono");
        web = extras.getString("web");
        lat = extras.getString("lat");
        lon = extras.getString("lon");
        descripcion = extras.getString("descripcion");
        categoria = extras.getString("categoria");
        direccion = extras.getString("direccion");
        video_name_file = extras.getString("video_name_file");
        slider_imagenes = extras.getString("slider_imagenes");

        correo = extras.getString("correo");


        // "no_existe" means the business has no video. The video view, thumbnail and play button
        // are removed from layout, and the back and share buttons switch to the back and
        // icon_share_blanco drawables.
        if (video_name_file.equals("no_existe")){
            video.setVisibility(View.GONE);
            imageView_video.setVisibility(View.GONE);
            imageView_buton_play.setVisibility(View.GONE);

            imgbutton_back.setImageResource(R.drawable.back);
            imgbutton_share.setImageResource(R.drawable.icon_share_blanco);
        }else {
            // When there is a video, Picasso loads the business image as the thumbnail. Tapping
            // play hides the thumbnail and the button before start_video, so the VideoView
            // underneath becomes visible.
            Picasso.get().load("https://media.example/static_peniscola/img/empresas/"+imagen).into(imageView_video);
            imageView_buton_play.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    imageView_video.setVisibility(View.GONE);
                    imageView_buton_play.setVisibility(View.GONE);

                    start_video();
                }
            });
        }

        btn_ofertas_promociones= (Button) findViewById(R.id.btn_ofertas_promociones);

        // Shows the count as it stands now, which is 0; the offers task sets the real count and
        // visibility once it finishes.
        btn_ofertas_promociones.setText(getResources().
                getString(R.string.seccion_ofertas)+": "+num_ofertas);

        // Opens the offers screen with a subset of the extras; correo, direccion, video_name_file
        // and slider_imagenes are not passed on.
        btn_ofertas_promociones.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){

                Intent myIntent = new Intent(Screen_empresa_detalles.this, Screen_empresa_ofertas.class);
                myIntent.putExtra("id_empresa", id_empresa);
                myIntent.putExtra("categoria", categoria);
                myIntent.putExtra("nombre_empresa", nombre_empresa);
                myIntent.putExtra("telefono", telefono);
                myIntent.putExtra("web", web);
                myIntent.putExtra("imagen", imagen);
                myIntent.putExtra("lat", lat);
                myIntent.putExtra("lon", lon);
                myIntent.putExtra("descripcion", descripcion);
                Screen_empresa_detalles.this.startActivity(myIntent);

            }
        });

        //texview_title
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText(nombre_empresa);



        //descripcion
        descripcion = descripcion.replace("\\n", System.getProperty("line.separator"));

        // By this point descripcion has had its two-character backslash-n sequences turned into
        // real line separators, so a server text like "Open\nClosed" shows on two lines.
        txt_descripcion = (TextView) findViewById(R.id.txt_descripcion);
        txt_descripcion.setText(descripcion);

        //direccion
        txt_direccion = (TextView) findViewById(R.id.txt_direccion);
        txt_direccion.setText(direccion);

        txt_nombre = (TextView) findViewById(R.id.txt_nombre);
        txt_nombre.setText(nombre_empresa);

        //telefono
        txt_telefono = (TextView) findViewById(R.id.txt_telefono);
        // The "Tlf: " prefix is added here; the call intent uses the raw telefono value.
        txt_telefono.setText("Tlf: "+telefono);

        //categoria
        txt_categoria = (TextView) findViewById(R.id.txt_categoria);
        txt_categoria.setText(categoria);

        //correo
        txt_correo = (TextView) findViewById(R.id.txt_label_correo);
        // "no" hides the e-mail label. The click listener below is still set, but a GONE view
        // cannot be tapped.
        txt_correo.setText("✉ "+correo);
        if (correo.equals("no")){
            txt_correo.setVisibility(View.GONE);
        }

        //click_correo
        txt_correo.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // The e-mail composer opens in the task's onPostExecute, after the click report
                // finishes.
                new MyAsyncClass_click_menu_correo(Screen_empresa_detalles.this).execute();
            }
        });


        //slider
        if (slider_imagenes.equals("no")) {
            // With no slider images, urls gets exactly one entry, the logo. From an empty urls the
            // new array has length 1 and index 0 holds the logo URL.
            String url_imagen = "https://media.example/static_peniscola/img/empresas/"+imagen;
            //Slider
            String[] new_array = new String[urls.length + 1];
            //copy the elements from original array
            System.arraycopy(urls, 0, new_array, 0, urls.length);

            // The last index of the grown array is where the new URL goes; copying into an array
            // one longer is how each image is appended.
            int last_count = new_array.length;

            //add first images
            new_array[last_count-1] = url_imagen;

            urls = new_array;
            for(String m : urls) {
                System.out.println(m);
            }

            //hide indicator
            CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
            // With a single page, the dot indicator is hidden.
            indicator.setVisibility(View.GONE);
        }
        else {
            //logo
            String url_imagen = "https://media.example/static_peniscola/img/empresas/"+imagen;
            //Slider
            String[] new_array = new String[urls.length + 1];
            //copy the elements from original array
            System.arraycopy(urls, 0, new_array, 0, urls.length);

            // The logo is appended first here too, so it is page 0 ahead of the slider images.
            int last_count = new_array.length;

            //add first images
            new_array[last_count-1] = url_imagen;

            urls = new_array;
            for(String m : urls) {
                System.out.println(m);
            }

            //slider
            String[] slider_imagenes_array = slider_imagenes.split(",");

            // Each comma-separated name becomes a URL in the slider folder for id_empresa and is
            // appended in order. Example: "a.jpg,b.jpg" gives urls = [logo, …/slider/<id>/a.jpg,
            // …/slider/<id>/b.jpg], three pages. split drops trailing empty parts, so "a.jpg,"
            // adds one image, but an empty string still yields one empty name.
            for (String item_slider : slider_imagenes_array){
                String url_imagen_slider = "https://media.example/static_peniscola/img/empresas/slider/"+id_empresa+"/"+item_slider;
                //Slider
                String[] new_array_slider = new String[urls.length + 1];
                //copy the elements from original array
                System.arraycopy(urls, 0, new_array_slider, 0, urls.length);

                int last_count_slider = new_array_slider.length;

                //add images
                new_array_slider[last_count_slider-1] = url_imagen_slider;

                urls = new_array_slider;
                // Prints the whole array after each append, so the log repeats the earlier entries
                // each time.
                for(String m : urls) {
                    System.out.println(m);
                }

            }
        }


        //Cargar_ofertas

        new MyAsyncClass_cargar_lista_ofertas(this).execute();



        //btn_como llegar
        btn_como_llegar = (Button) findViewById(R.id.btn_como_llegar);

        btn_llamar = (Button) findViewById(R.id.btn_llamar);


        btn_web= (Button) findViewById(R.id.btn_web);

        // Each "no_existe" value hides its button. Directions depend on lat alone; lon is not
        // checked.
        if (web.equals("no_existe")){
            btn_web.setVisibility(View.GONE);
        }

        if (lat.equals("no_existe")){
            btn_como_llegar.setVisibility(View.GONE);
        }

        // With no phone number, both the call button and the phone label are hidden.
        if (telefono.equals("no_existe")){
            btn_llamar.setVisibility(View.GONE);
            txt_telefono.setVisibility(View.GONE);
        }

        // The maps app opens from the task's onPostExecute, so directions wait for the click
        // report's round trip.
        btn_como_llegar.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                new MyAsyncClass_click_empresa_como_llegar(Screen_empresa_detalles.this).execute();
            }
        });

        btn_llamar.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // The click report runs in parallel; the code below does not wait for it.
                new MyAsyncClass_click_empresa_telefono(Screen_empresa_detalles.this).execute();

                // An empty telefono sends the user to an e-mail to the app's contact address with
                // a localized subject and body, each encoded with Uri.encode. If no mail app is
                // installed, ActivityNotFoundException is caught and nothing happens.
                if (telefono.equals("")){

                    String email = "mailto:" + "app.contact@mail.example" + "?subject=" + Uri.encode(getResources().getString(R.string.email_subject)) + "&body=" + Uri.encode(getResources().getString(R.string.email_body));
                    Intent sendEmail = new Intent(Intent.ACTION_SENDTO);
                    sendEmail.setData(Uri.parse(email));

                    try {
                        startActivity(sendEmail);
                    } catch (ActivityNotFoundException anfe) {
                    }
                }else {

                    //hacer lamada
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

                        // From API 23 on, CALL_PHONE is a runtime permission. When it is missing,
                        // this tap only asks for it, and the call is placed only on a tap where
                        // the permission is already held.
                        if (!canCallPhone()) {
                            requestPermissions(CALL_PHONE_PERMS, CALL_PHONE_REQUEST);
                        } else {
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + telefono));
                            startActivity(callIntent);
                        }
                    } else {
                        // Up to API 22, the permission is granted at install time, so the call
                        // intent is sent directly.
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + telefono));
                        startActivity(callIntent);
                    }
                }
            }
        });

        btn_web.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){

                // The web page opens right away instead of in onPostExecute, so it does not wait
                // for the report.
                new MyAsyncClass_click_empresa_web(Screen_empresa_detalles.this).execute();
                abrir_Web(web);
            }
        });


        // Back closes this screen and returns to whatever started it.
        imgbutton_back.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                finish();
            }
        });

        // Must run after urls is fully built, because the adapter and NUM_PAGES read it once here.
        init();

    }

    /**
     * Connects the pager to the slide adapter and dot indicator. The indicator radius is 5 dp
     * converted to pixels, so at density 2.0 it is 10 px.
     */
    private  void init() {
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new slidingImage_adapter(this, urls));
        final CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mPager);
        indicator.setRadius(5 * getResources().getDisplayMetrics().density);

        // The page count is fixed when init runs; urls changed later would not reach the adapter
        // or this count.
        NUM_PAGES = urls.length;

        final Handler handler = new Handler();
        // Moves the pager one page forward with animation and wraps to the first page after the
        // last. With 3 pages, currentPage goes 0, 1, 2 and then resets to 0 on the next run.
        final Runnable Update = new Runnable() {
            public void run() {
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                mPager.setCurrentItem(currentPage++, true);
            }
        };
        Timer swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 3000, 3000);

        // Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps currentPage in step with manual swipes, so the next automatic advance
                // continues from the page the user chose.
                currentPage = position;

            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int pos) {

            }
        });

    }

    private boolean isLandScape(){
        int orientation = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        return orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270;
    }

    /**
     * Reports the offer click, then shows a four-option dialog: Web, call, directions and cancel.
     * The choice is matched against the option labels. Web opens web_oferta; call and directions
     * use this business's telefono and lat/lon, not values from the offer; cancel only closes the
     * dialog.
     */
    public void click_item_listview(String id, String titulo, String fecha, String web_oferta){
        new MyAsyncClass_click_empresa_oferta(this).execute();
        final String[] opciones_click_anuncio_empresa = {"Web",getResources().getString(R.string.llamar),getResources().getString(R.string.seccion_como_llegar),getResources().getString(R.string.seccion_cancelar)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.seleccionar_opcion));
        builder.setItems(opciones_click_anuncio_empresa,  new DialogInterface.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (opciones_click_anuncio_empresa[which] == "Web"){
                    // The offer's web page opens at once, alongside the report.
                    new MyAsyncClass_click_empresa_oferta_web(Screen_empresa_detalles.this).execute();
                    abrir_Web(web_oferta);
                }
                if (opciones_click_anuncio_empresa[which] == getResources().getString(R.string.llamar)){
                    // Same permission flow as the call button: from API 23, a missing CALL_PHONE
                    // permission only triggers the request on this selection.
                    new MyAsyncClass_click_empresa_oferta_telefono(Screen_empresa_detalles.this).execute();
                    //hacer lamada
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        if (!canCallPhone()) {
                            requestPermissions(CALL_PHONE_PERMS, CALL_PHONE_REQUEST);
                        } else {
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + telefono));
                            startActivity(callIntent);
                        }
                    } else {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + telefono));
                        startActivity(callIntent);
                    }

                }
                if (opciones_click_anuncio_empresa[which] == getResources().getString(R.string.seccion_como_llegar)){
                    // Maps opens from that task's onPostExecute with the business coordinates.
                    new MyAsyncClass_click_oferta_como_llegar(Screen_empresa_detalles.this).execute();
                }
                if (opciones_click_anuncio_empresa[which] == getResources().getString(R.string.seccion_cancelar)){

                }
            }
        });
        builder.show();
    }

    /**
     * Builds the share text line by line: name, category, phone, description, web, address, a maps
     * link made from lon then lat, the localized sent-from line and a short link. Then it hands
     * the text to shareImage along with the logo file name.
     */
    public void compartir_comercio(){
        shareImage(imagen,this,nombre_empresa+"\n"+categoria+"\n📞 "+telefono+"\n" +
                "ℹ "+descripcion +" \n" +
                "🌐 "+web+" \n" +
                "📍 "+direccion+" \n" +
                "https://maps.google.com/maps?daddr="+lon+","+lat+"\n\n"+getResources().getString(R.string.enviado_desde)+"  APP Peñíscola SmartCity\n" +
                "https://cutt.ly/rLtmgC");

    }

    /**
     * Loads the business image with Picasso into an anonymous Target. When the bitmap arrives, it
     * is saved to a file and shared as an image stream plus the text, with read permission granted
     * on the URI, through a chooser. If the load fails, onBitmapFailed does nothing and no share
     * sheet appears.
     */
    public void shareImage(String nombre_imagen, Context context, String texto_share) {

        Picasso.get()
                .load("https://media.example/static_peniscola/img/empresas/"+nombre_imagen)
                .into(new Target() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, texto_share);
                        shareIntent.setType("image/*");

                        // getLocalBitmapUri returns null if writing the file fails, and the intent
                        // then carries a null stream.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(bitmap, context));
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(shareIntent, "Share Image"));
                    }

                    @Override
                    public void onBitmapFailed(final Exception e, final Drawable errorDrawable) {
                    }

                    @Override
                    public void onPrepareLoad(final Drawable placeHolderDrawable) {
                    }
                });
    }
    /**
     * Saves the bitmap under the app's external Pictures directory as a time-stamped file,
     * compressed as JPEG at quality 80. It returns a FileProvider content URI for the authority
     * packageName + ".fileprovider", which must match a provider declared for the app. If an
     * IOException occurs, it logs the stack trace and returns null.
     */
    public static Uri getLocalBitmapUri(Bitmap bmp, Context context) {
        Uri bmpUri = null;
        try {
            // A VmPolicy built from an empty builder replaces the process-wide StrictMode VM
            // policy with one that checks nothing.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            // The millisecond timestamp in the name gives each share its own file, so an earlier
            // shared file is not overwritten.
            File file =  new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            bmpUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }






    /**
     * Reports the video click, then streams the file named by video_name_file from the server's
     * videos folder. The view height is fixed at 1200 px, and a MediaController anchored to the
     * view provides play, pause and seek.
     */
    public void start_video(){
        new MyAsyncClass_click_empresa_video(this).execute();


        Uri uri = Uri.parse("https://media.example/static_peniscola/img/empresas/videos/"+video_name_file);

        video.getLayoutParams().height = 1200;
        video.setVideoURI(uri);
        mediac = new MediaController(this);
        video.setMediaController(mediac);
        mediac.setAnchorView(video);
        video.start();


        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {

            }
        });

    }


    /**
     * Builds a plain-text message with the name, schedule, place and a maps route from the current
     * location to lat,lon, and sends it through a chooser. It reads dia_programa, hora and lugar,
     * which onCreate does not set.
     */
    public void compartir(){
        String textToSend = nombre_empresa +
                "\r\n\r\n"+getResources().getString(R.string.horario)+": "+dia_programa + " " + hora+
                "\r\n\r\n"+getResources().getString(R.string.lugar)+": "+lugar +
                "\r\n\r\nMaps: http://maps.google.com/maps?saddr=My+Location&daddr="+lat+","+lon;

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Comparir Evento Programa");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, textToSend);
        startActivity(Intent.createChooser(intent, "Share link!"));

    }

    /**
     * Opens a geo URI that puts lon before lat, both in the coordinates and in the query, labelled
     * with nombre_empresa. Example: lat "40.35", lon "0.40" gives
     * geo:0.40,40.35?q=0.40,40.35(name). An ActivityNotFoundException from startActivity is not
     * caught here.
     */
    @JavascriptInterface
    public void abrir_GoogleMaps(String lat, String lon) {
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse("geo:"+lon+","+lat+"?q="+lon+","+lat+"("+nombre_empresa+")"));
        startActivity(intent);
    }

    /**
     * Opens the URL in whatever app handles it; when none does, the ActivityNotFoundException is
     * swallowed and the tap has no visible effect.
     */
    @JavascriptInterface
    public void abrir_Web(String url) {
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse(url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Downloads one image URL on a background thread and sets it on the ImageView it was built
     * with. On failure the bitmap stays null, and a null image is set.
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


    /**
     * Only reached on API 23 and above, where checkSelfPermission exists; that is why the NewApi
     * lint warning is suppressed.
     */
    private boolean canCallPhone() {
        return(hasPermission(Manifest.permission.CALL_PHONE));
    }
    @SuppressLint("NewApi")
    private boolean hasPermission(String perm) {
        return(PackageManager.PERMISSION_GRANTED==checkSelfPermission(perm));
    }



    /**
     * Fetches the business's offers as a GeoJSON-like FeatureCollection and turns each feature's
     * properties into a list item. It counts them in num_ofertas and, when done, shows the count
     * on the offers button or hides the button when there are none.
     */
    private class MyAsyncClass_cargar_lista_ofertas extends AsyncTask<Void, Void, Void>
    {
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        Context context;
        /**
         * Stays null on success; doInBackground stores the exception text here so onPostExecute
         * can show it on the UI thread.
         */
        String error;

        public MyAsyncClass_cargar_lista_ofertas(Context context)
        {
            this.context = context;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            // Cancelable, so Back can close the spinner; the download still runs and onPostExecute
            // still updates the button.
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params)
        {

            try
            {
                // The server base comes from Utils.servidor_url; gid is the business id and layer
                // is the language name chosen in onCreate.
                URL url_geometry = new URL(Utils.servidor_url+"geojson_empresa_ofertas_idioma?gid="+id_empresa+"&layer="+idioma);
                httpresponse_geometry_features = Utils.HttpResponse(url_geometry);
                // Every u' in the response becomes ' before parsing, unless it follows a letter,
                // digit or underscore.
                String features_geometry_string = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                try
                {
                    // Android's org.json accepts single-quoted strings, so after the u' rewrite a
                    // body such as {u'features': []} parses as an object with an empty features
                    // array.
                    JSONObject json = new JSONObject(features_geometry_string);
                    // optJSONArray returns null when "features" is missing or not an array.
                    // features.length() then throws, the outer catch records it, and the screen
                    // ends up with no offers.
                    JSONArray features = json.optJSONArray("features");

                    for (int i = 0; i < features.length(); i++) {
                        JSONObject feature = features.getJSONObject(i);
                        // getJSONObject throws when properties is missing, so that feature and all
                        // later ones are skipped, and the error is reported in onPostExecute.
                        JSONObject properties = feature.getJSONObject("properties");

                        // Counted only after properties was found, so the count matches the number
                        // of items added to mItemList.
                        num_ofertas = num_ofertas+1;

                        // optString returns "" for a missing key instead of throwing, so a feature
                        // with partial properties still becomes a list item.
                        String id= properties.optString("id");
                        String id_empresa= properties.optString("id_empresa");
                        String titulo = properties.optString("titulo");
                        String fecha_fin = properties.optString("fecha_fin");
                        String imagen = properties.optString("imagen");
                        String time_fin_oferta= properties.optString("time_fin_oferta");
                        String time_inicio_oferta= properties.optString("time_inicio_oferta");
                        String nombre_empresa= properties.optString("nombre_empresa");
                        String time_zone= properties.optString("time_zone");
                        String web= properties.optString("web");
                        String categoria_id= properties.optString("categoria");
                        String categoria_text= properties.optString("categoria_text");
                        String descripcion= properties.optString("descripcion");
                        String text_time_inicio_oferta= properties.optString("text_time_inicio_oferta");
                        String text_time_fin_oferta= properties.optString("text_time_fin_oferta");
                        String video= properties.optString("video");
                        String cuando= properties.optString("cuando");


                        // The arguments follow the ListviewItems_oferta constructor's parameter
                        // order; swapping two of them would put, for example, a date in a title
                        // slot without any error.
                        ListviewItems_oferta items_geometry_detalles = new ListviewItems_oferta(id,id_empresa,titulo,
                                fecha_fin, imagen, time_fin_oferta, time_inicio_oferta,
                                nombre_empresa, time_zone, web, categoria_id, categoria_text,
                                descripcion,text_time_inicio_oferta,text_time_fin_oferta, video,
                                cuando);


                        // The list is written on the worker thread and read in onPostExecute;
                        // AsyncTask makes doInBackground's writes visible there.
                        mItemList.add(items_geometry_detalles);

                    }
                } catch (JSONException e) {
                    // A parse error keeps the items read so far; the outer catch below handles
                    // network errors and a missing features array.
                    error = "Error" + e.toString();
                }


            }

            catch (Exception e)
            {
                error = "Error" + e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // The spinner is closed before the toast, and the error text, when present, is shown
            // as is.
            pDialog.dismiss();
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }

            // The adapter gets the same list object that doInBackground filled.
            listViewAdapter = new ListViewAdapter_ofertas(Screen_empresa_detalles.this, mItemList);
            listViewAdapter.notifyDataSetChanged();

            // Views may only be updated on the UI thread
            btn_ofertas_promociones.setText(getResources().getString(R.string.seccion_ofertas)+": "+num_ofertas);

            // Zero offers, including after a failed load, hides the button entirely.
            if (num_ofertas !=0){
                btn_ofertas_promociones.setVisibility(View.VISIBLE);
            } else{
                btn_ofertas_promociones.setVisibility(View.GONE);
            }


        }

    }


    /**
     * Sends the directions click report for this business (layer empresa_como_llegar, namegps
     * empresa) and opens the map afterwards. Any exception is swallowed and the response is
     * ignored, so the map opens whether the report succeeded or not.
     */
    private class MyAsyncClass_click_empresa_como_llegar extends AsyncTask<Void, Void, Void>
    {
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        Context context;

        public MyAsyncClass_click_empresa_como_llegar(Context context)
        {
            this.context = context;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params)
        {

            try
            {
                URL url_geometry = new URL(Utils.servidor_url+"insertar_clicks/?gid="+id_empresa+"&layer=empresa_como_llegar&namegps=empresa");
                httpresponse_geometry_features = Utils.HttpResponse(url_geometry);
                String features_geometry_string = httpresponse_geometry_features.toString();
            }

            catch (Exception e)
            {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            pDialog.dismiss();
            // Runs on the UI thread after the report, with the business's lat and lon fields.
            abrir_GoogleMaps(lat,lon);
        }
    }

    /**
     * Same flow as the business directions report, but with layer oferta_como_llegar and namegps
     * ofertas_empresa; the gid is still id_empresa.
     */
    private class MyAsyncClass_click_oferta_como_llegar extends AsyncTask<Void, Void, Void>
    {
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        Context context;

        public MyAsyncClass_click_oferta_como_llegar(Context context)
        {
            this.context = context;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params)
        {

            try
            {
                URL url_geometry = new URL(Utils.servidor_url +
                        "insertar_clicks/?gid="+id_empresa+"&" +
                        "layer=oferta_como_llegar&namegps=ofertas_empresa");
                httpresponse_geometry_features = Utils.HttpResponse(url_geometry);
                String features_geometry_string = httpresponse_geometry_features.toString();
            }

            catch (Exception e)
            {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            pDialog.dismiss();
            abrir_GoogleMaps(lat,lon);
        }
    }

    /**
     * Reports that an offer was tapped (gid id_oferta, layer oferta_click); it only shows and then
     * closes a spinner while the request runs. The offer dialog is built right after execute(), so
     * it shows up under this spinner.
     */
    private class MyAsyncClass_click_empresa_oferta extends AsyncTask<Void, Void, Void>
    {
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        Context context;

        public MyAsyncClass_click_empresa_oferta(Context context)
        {
            this.context = context;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                URL url_geometry = new URL(Utils.servidor_url +
                        "insertar_clicks/?gid="+id_oferta+"&" +
                        "layer=oferta_click&namegps=ofertas_empresa");
                httpresponse_geometry_features = Utils.HttpResponse(url_geometry);
                String features_geometry_string = httpresponse_geometry_features.toString();
            }

            catch (Exception e)
            {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            pDialog.dismiss();
        }
    }

    /**
     * Reports an offer call (gid id_oferta, layer oferta_llamar). The call intent is sent by the
     * dialog handler, not from here.
     */
    private class MyAsyncClass_click_empresa_oferta_telefono extends AsyncTask<Void, Void, Void>
    {
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        Context context;

        public MyAsyncClass_click_empresa_oferta_telefono(Context context)
        {
            this.context = context;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params)
        {

            try
            {
                URL url_geometry = new URL(Utils.servidor_url +
                        "insertar_clicks/?gid="+id_oferta+"&" +
                        "layer=oferta_llamar&namegps=ofertas_empresa");
                httpresponse_geometry_features = Utils.HttpResponse(url_geometry);
            }

            catch (Exception e)
            {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            pDialog.dismiss();
        }
    }

    /**
     * Reports an offer web visit (gid id_oferta, layer oferta_web); the page is opened by the
     * dialog handler at the same time.
     */
    private class MyAsyncClass_click_empresa_oferta_web extends AsyncTask<Void, Void, Void>
    {
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        Context context;

        public MyAsyncClass_click_empresa_oferta_web(Context context)
        {
            this.context = context;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params)
        {

            try
            {
                URL url_geometry = new URL(Utils.servidor_url +
                        "insertar_clicks/?gid="+id_oferta+"&" +
                        "layer=oferta_web&namegps=ofertas_empresa");
                httpresponse_geometry_features = Utils.HttpResponse(url_geometry);
                String features_geometry_string = httpresponse_geometry_features.toString();
            }

            catch (Exception e)
            {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            pDialog.dismiss();
        }
    }

    /**
     * Reports a business call (gid id_empresa, layer empresa_llamar); the call button goes on to
     * dial or e-mail without waiting for it.
     */
    private class MyAsyncClass_click_empresa_telefono extends AsyncTask<Void, Void, Void>
    {
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        Context context;

        public MyAsyncClass_click_empresa_telefono(Context context)
        {
            this.context = context;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params)
        {

            try
            {
                URL url_geometry = new URL(Utils.servidor_url+"insertar_clicks/?gid="+id_empresa+"&layer=empresa_llamar&namegps=empresa");
                httpresponse_geometry_features = Utils.HttpResponse(url_geometry);
                String features_geometry_string = httpresponse_geometry_features.toString();
            }

            catch (Exception e)
            {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            pDialog.dismiss();
        }
    }

    /**
     * Reports a business web visit (gid id_empresa, layer empresa_web); the web button opens the
     * page without waiting for it.
     */
    private class MyAsyncClass_click_empresa_web extends AsyncTask<Void, Void, Void>
    {
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        Context context;

        public MyAsyncClass_click_empresa_web(Context context)
        {
            this.context = context;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params)
        {

            try
            {
                URL url_geometry = new URL(Utils.servidor_url+"insertar_clicks/?gid="+id_empresa+"&layer=empresa_web&namegps=empresa");
                httpresponse_geometry_features = Utils.HttpResponse(url_geometry);
                String features_geometry_string = httpresponse_geometry_features.toString();
            }

            catch (Exception e)
            {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            pDialog.dismiss();
        }
    }

    /**
     * Reports that the business video was started (gid id_empresa, layer empresa_video); playback
     * has already begun in start_video.
     */
    private class MyAsyncClass_click_empresa_video extends AsyncTask<Void, Void, Void>
    {
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        Context context;

        public MyAsyncClass_click_empresa_video(Context context)
        {
            this.context = context;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                URL url_geometry = new URL(Utils.servidor_url+"insertar_clicks/?gid="+id_empresa+"&layer=empresa_video&namegps=empresa");
                httpresponse_geometry_features = Utils.HttpResponse(url_geometry);
                String features_geometry_string = httpresponse_geometry_features.toString();
            }

            catch (Exception e)
            {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            pDialog.dismiss();
        }
    }

    /**
     * Reports a share (gid id_empresa, layer empresa_share's layer empresa_compartir) and then
     * calls compartir_comercio in onPostExecute, so the image download and share sheet come after
     * the report.
     */
    private class MyAsyncClass_click_compartir_comercio extends AsyncTask<Void, Void, Void>
    {
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        Context context;

        public MyAsyncClass_click_compartir_comercio(Context context)
        {
            this.context = context;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params)
        {

            try
            {
                URL url_geometry = new URL(Utils.servidor_url+"insertar_clicks/?gid="+id_empresa+"&layer=empresa_compartir&namegps=empresa");
                httpresponse_geometry_features = Utils.HttpResponse(url_geometry);
                String features_geometry_string = httpresponse_geometry_features.toString();
            }

            catch (Exception e)
            {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            pDialog.dismiss();
            compartir_comercio();
        }
    }



    /**
     * Reports an e-mail tap (gid id_empresa, layer empresa_correo). Then it opens a mailto to
     * correo with an empty subject and a localized body encoded with Uri.encode; without a mail
     * app, the exception is swallowed.
     */
    private class MyAsyncClass_click_menu_correo extends AsyncTask<Void, Void, Void>
    {
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        Context context;

        public MyAsyncClass_click_menu_correo(Context context)
        {
            this.context = context;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                URL url_geometry = new URL(Utils.servidor_url+"insertar_clicks/?gid="+id_empresa+"&layer=empresa_correo&namegps=empresa");
                httpresponse_geometry_features = Utils.HttpResponse(url_geometry);
                String features_geometry_string = httpresponse_geometry_features.toString();
            }

            catch (Exception e)
            {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            pDialog.dismiss();

            String email = "mailto:"+correo+"?subject=&body="+ Uri.encode(getResources().getString(R.string.mensaje_cuerpo_correo_empresa));
            Intent sendEmail = new Intent(Intent.ACTION_SENDTO);
            sendEmail.setData(Uri.parse(email));

            try {
                startActivity(sendEmail);
            } catch (ActivityNotFoundException anfe) {
            }
        }
    }



    // Switch the app to a new language
    protected void switchLanguage(String language) {

        // Maps a language code to a locale. "en" and "de" become language-only locales, "fr" and
        // "ja" become country locales (fr_FR, ja_JP), "it" becomes Italian, and "es" or any other
        // code falls back to the device default.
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

        // Writes the locale into this Resources object, so strings read from it afterwards, in
        // this activity, use the new language.
        resources.updateConfiguration(configuration, displayMetrics);

        // Now Save the Language so we can set it the next time the App starts
        PreferenceUtil.commitString("language", language);
    }
}
