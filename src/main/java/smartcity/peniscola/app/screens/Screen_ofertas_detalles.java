/*
 * Shows one offer in full: the launching Intent supplies its title, description, dates, place,
 * category, image and optional video, while background tasks fetch the company's picture and
 * address from the server. Every action button starts its own AsyncTask that records the click at
 * the server's insertar_clicks endpoint, and some act on the reply: a phone number to dial or an
 * email fallback, a "lat,lon,name" string for the map app, or a company record for
 * Screen_empresa_detalles. Tasks fill activity fields on worker threads and act on them in
 * onPostExecute on the UI thread. So the call, directions and company actions wait for their
 * reply, while the web link and the video start at once. The stored language code sets both the
 * resource locale and the idioma layer name sent with company requests.
 */
package smartcity.peniscola.app.screens;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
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
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import androidx.core.content.FileProvider;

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
import smartcity.peniscola.app.utils.ListviewItems_oferta;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

/**
 * Offer data is read once from the Intent in onCreate into the fields below. Those fields are then
 * shared by the click handlers and by the AsyncTask inner classes, which read some of them from a
 * background thread.
 */
public class Screen_ofertas_detalles extends Activity {

    private static final String TAG = "MainActivity";

    // for permisos
    private static final String[] INITIAL_PERMS = {
            Manifest.permission.CALL_PHONE
    };
    /**
     * Requested before dialing. CALL_PHONE must be granted at runtime from API 23, so holding it
     * in the manifest is not enough there.
     */
    private static final String[] CALL_PHONE_PERMS = {
            Manifest.permission.CALL_PHONE
    };

    private String descripcion;

    /**
     * Set by the directions task from the server reply and then passed to abrir_GoogleMaps.
     * compartir also reads lat and lon for its map link.
     */
    private String lat, lon, nombre;

    private static final int INITIAL_REQUEST = 1337;
    /**
     * Request code for the call permission prompt: 1337 + 1 = 1338.
     */
    private static final int CALL_PHONE_REQUEST = INITIAL_REQUEST + 1;

    private ImageView btn_compartir;
    private Button btn_ofertas_promociones, btn_web, btn_llamar, btn_como_llegar;
    private TextView txt_title, txt_descripcion, txt_colabora, txt_patrocina, txt_organiza,
            txt_cuando_evento, txt_donde_evento, txt_patrocina_text, txt_colabora_text, txt_organiza_text, txt_categoria, txt_lugar, txt_nombre, txt_horario, txt_direccion_comercio, txt_nombre_empresa, txt_telefono;
    private String nombre_empresa, lugar, dia, hora, horario_evento, lugar_evento, patrocina, colabora, organiza, categoria_evento, precio_evento, categoria_evento_text, id_evento, titulo_evento, dia_programa, telefono, cupon, unidades, id_empresa;
    private ImageView imgview_comercio, imgbutton_back, imageView_video, imageView_buton_play;
    /**
     * Layer name sent with the company requests. It stays "castellano" unless the stored language
     * code is es, ja, en, fr or de.
     */
    private String idioma = "castellano";
    private ImageView imgtitulo;

    private MediaController mediac;
    /**
     * Rebuilt over mItemList each time the offers list task finishes.
     */
    private ListViewAdapter_ofertas listViewAdapter;
    //for listview
    private List<ListviewItems_oferta> mItemList = new ArrayList<ListviewItems_oferta>();
    /**
     * Running count of parsed offers, kept in step with mItemList.
     */
    private int num_ofertas = 0;
    private ProgressDialog pd;


    /**
     * Overwritten from the "id_oferta" extra in onCreate. Every offer click request sends it as
     * gid.
     */
    private String id_oferta = "1";
    private String titulo_oferta;
    private String fecha_fin;
    private String imagen_oferta;
    private String text_time_inicio;
    private String text_time_fin;
    private String time_zone;
    private String web;
    /**
     * Holds either a file name under the offers video path or the literal "no_existe", which hides
     * every video view.
     */
    private String video_name_file;
    private String cuando_oferta;

    private String video_url = "https://media.example/static_peniscola/img/descargar_app/video.mp4";
    private VideoView video;

    // promo
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_ofertas_detalles);


        // configurar el idioma
        PreferenceUtil.init(this);
        // Applies the stored code, defaulting to "es", to the app resources before the getString
        // calls later in onCreate, so the description suffix and the share texts use that
        // language.
        switchLanguage(PreferenceUtil.getString("language", "es"));

        // promo
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Starts the banner ad request. The ad library loads it asynchronously, so the rest of
        // onCreate does not wait.
        mAdView.loadAd(adRequest);

        // cargar el idioma
        if (PreferenceUtil.getString("language", "es").equals("es")) {
            idioma = "castellano";
        }
        // The checks run in order, and a later match overrides an earlier one. Each passes its own
        // default to getString. With a stored "fr", only the fr check passes and idioma becomes
        // "frances". A stored "it" matches none of them, so idioma keeps "castellano".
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


        // boton back
        imgbutton_back = (ImageView) findViewById(R.id.imgbutton_back);

        // vídeo.
        video = (VideoView) findViewById(R.id.video);
        // foto si vídeo
        imageView_video = (ImageView) findViewById(R.id.imageView_video);
        // buton play vídeo
        imageView_buton_play = (ImageView) findViewById(R.id.imageView_buton_play);



        // receive the information from the calling activity
        Bundle extras = new Bundle();
        // Precondition: the caller must pass an extras Bundle that includes "video_name_file".
        // Both are dereferenced directly, and equals is called on the video name below.
        extras = getIntent().getExtras();
        id_oferta = extras.getString("id_oferta");
        id_empresa = extras.getString("id_empresa");
        titulo_oferta = extras.getString("titulo_oferta");
        fecha_fin = extras.getString("fecha_fin");
        // The "nombre_empresa" extra becomes lugar_evento. It appears as the place, in the
        // category line and in the share text.
        lugar_evento = extras.getString("nombre_empresa");
        time_zone = extras.getString("time_zone");
        web = extras.getString("web");
        categoria_evento = extras.getString("categoria_evento");
        categoria_evento_text = extras.getString("categoria_evento_text");
        imagen_oferta = extras.getString("imagen_oferta");
        descripcion = extras.getString("descripcion");
        // The localized suffix is appended once here, so the on-screen description and the shared
        // description both carry it.
        descripcion += "\n\n" + getResources().getString(R.string.llegar_oferta_a_traves_app);
        extras.getString("time_inicio");
        extras.getString("time_fin");
        // These preformatted start and end texts, not the raw times, are what the share message
        // prints.
        text_time_inicio = extras.getString("text_time_inicio_oferta");
        text_time_fin = extras.getString("text_time_fin_oferta");
        video_name_file = extras.getString("video_name_file"); // el nombre del vídeo o no_existe si la oferta no tiene vídeo
        cuando_oferta = extras.getString("cuando");


        // si no exite vídeo
        if (video_name_file.equals("no_existe")) {
            // hide objects vídeo
            video.setVisibility(View.GONE);
            imageView_video.setVisibility(View.GONE);
            imageView_buton_play.setVisibility(View.GONE);
            imgbutton_back.setImageResource(R.drawable.back);

        } else {
            // cargar la iamgen
            Picasso.get().load("https://media.example/static_peniscola/img/empresas/ofertas/" + imagen_oferta).into(imageView_video);
            // With a video, the offer image serves as a poster over the VideoView. Tapping play
            // hides the poster and the button, then start_video streams the file.
            imageView_buton_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView_video.setVisibility(View.GONE);
                    imageView_buton_play.setVisibility(View.GONE);
                    start_video();
                }
            });
        }


        //Title bar text
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText(titulo_oferta);

        //Description
        txt_descripcion = (TextView) findViewById(R.id.txt_descripcion);
        txt_descripcion.setText(descripcion);

        //nombre
        txt_nombre = (TextView) findViewById(R.id.txt_nombre);
        txt_nombre.setText(titulo_oferta);

        // dirección del comercio
        txt_direccion_comercio = (TextView) findViewById(R.id.txt_direccion_comercio);


        //cuando
        txt_cuando_evento = (TextView) findViewById(R.id.txt_cuando_evento);
        txt_cuando_evento.setText(cuando_oferta);

        //donde
        txt_donde_evento = (TextView) findViewById(R.id.txt_donde_evento);
        txt_donde_evento.setText(lugar_evento);


        //categoria
        txt_categoria = (TextView) findViewById(R.id.txt_categoria);
        // Example: category text "Food" and place "Harbour Grill" display as "Food - Harbour
        // Grill".
        txt_categoria.setText(categoria_evento_text + " - " + lugar_evento);


        // click en txt_direccion_comercio
        txt_direccion_comercio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the address text and the company image launch this same task. It fetches
                // the company record and opens Screen_empresa_detalles only once the reply has
                // arrived.
                new MyAsyncClass_click_comercio_oferta(Screen_ofertas_detalles.this).execute();
            }
        });
        // imagen del comercio
        imgview_comercio = (ImageView) findViewById(R.id.imageview_comercio_evento);
        imgview_comercio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MyAsyncClass_click_comercio_oferta(Screen_ofertas_detalles.this).execute();
            }
        });
        // cargar imagen del comercio
        new MyAsyncClass_cargar_imagen_comercio(this).execute();


        // pantalla top image
        imgtitulo = (ImageView) findViewById(R.id.imageView1);
        // cargar la iamgen
        Picasso.get().load("https://media.example/static_peniscola/img/empresas/ofertas/" + imagen_oferta).into(imgtitulo);


        //buttons
        btn_como_llegar = (Button) findViewById(R.id.btn_como_llegar);
        btn_compartir = (ImageView) findViewById(R.id.btn_compartir);
        btn_web = (Button) findViewById(R.id.btn_web);
        btn_llamar = (Button) findViewById(R.id.btn_llamar);


        btn_como_llegar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler only logs the click and asks the server for coordinates. The map
                // app is opened from the task's onPostExecute, not here.
                new MyAsyncClass_click_empresa_oferta_como_llegar(Screen_ofertas_detalles.this).execute();
            }
        });
        // share boton
        btn_compartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logs the share click in the background. The image share does not wait for this
                // request.
                new MyAsyncClass_click_evento_compartir(Screen_ofertas_detalles.this).execute();
                shareImage(imagen_oferta, Screen_ofertas_detalles.this, "");
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.compartir_espere) + "...", Toast.LENGTH_SHORT).show();
                // configurar el mensaje a compartir

                String texto_share =
                        titulo_oferta + "\n" +
                                categoria_evento_text + "\n" +
                                getResources().getString(R.string.txt_inicio)+ ": "+ text_time_inicio + "\n" +
                                getResources().getString(R.string.txt_fin)+ ": "+ text_time_fin + "\n\n" +
                                "ℹ " + descripcion + "\n" +
                                "\uD83C\uDF10 " + web + "\n" +
                                "\uD83D\uDCCD " + lugar_evento + "\n\n" +
                                getResources().getString(R.string.enviado_desde) + "  APP Peníscola SmartCity" + "\n"+
                                "https://short.example/app";



                // The message joins title, category, start and end texts, description, web and
                // place on separate lines, with the app credit last. shareImage opens the chooser
                // only after Picasso delivers the bitmap, so there can be a short delay, which the
                // toast above covers.
                shareImage(imagen_oferta, Screen_ofertas_detalles.this, texto_share);
            }
        });


        // web btn
        btn_web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MyAsyncClass_click_empresa_oferta_web(Screen_ofertas_detalles.this).execute();
                // Opens the link at once. The logging task runs alongside it and dismisses its
                // spinner when the request ends.
                abrir_Web(web);
            }
        });
        // tef. btn
        btn_llamar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dialing happens in the task's onPostExecute, after the server has returned this
                // offer's phone number.
                new MyAsyncClass_click_empresa_oferta_telefono(Screen_ofertas_detalles.this).execute();
            }
        });


        //Exit Btn
        imgbutton_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // volver a la actividad anterior
                finish();


            }
        });
    }

    /**
     * Logs a video click, then streams video_name_file from the offers video path into the
     * VideoView, with a MediaController anchored to it. VideoView.start may be called before the
     * stream is prepared: it records the wish to play, and playback begins once preparation
     * completes.
     */
    public void start_video() {

        // registrar click en el vídeo
        new MyAsyncClass_click_empresa_video(Screen_ofertas_detalles.this).execute();

        Uri uri;
        uri = Uri.parse("https://media.example/static_peniscola/img/empresas/ofertas/videos/" + video_name_file);

        // ajusatar la altura del video
        video.getLayoutParams().height = 1200;
        // The height set just above is in raw pixels, not dp, so the player's physical size varies
        // with screen density.
        video.setVideoURI(uri);

        // Crear el MediController de las funcionalidades de control de reproducción de video
        mediac = new MediaController(this);
        video.setMediaController(mediac);
        // The controller positions its play and seek bar relative to the video view.
        mediac.setAnchorView(video);

        video.start();


        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
            }
        });
    }


    /**
     * Loads the named offer image, saves it through getLocalBitmapUri and opens a share chooser
     * carrying both the image and texto_share. If the download fails, onBitmapFailed does nothing
     * and no chooser appears.
     */
    public void shareImage(String imagen, Context context, String texto_share) {

        // cargar imagen


        Picasso.get().load("https://media.example/static_peniscola/img/empresas/ofertas/" + imagen).into(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                // compartir texto e imagen juntos
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, texto_share);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(bitmap, context));
                // Lets the receiving app read the content URI that FileProvider issued, without
                // any storage permission of its own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Screen_ofertas_detalles.this.startActivity(Intent.createChooser(intent, "Share Image"));

            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        });


    }

    /**
     * Writes the bitmap to a new file in the app's external pictures directory and returns a
     * FileProvider content URI for it. It returns null when writing throws an IOException. The
     * authority is the package name plus ".fileprovider", which must match a provider declared in
     * the manifest, or getUriForFile throws.
     */
    public static Uri getLocalBitmapUri(Bitmap myBitmap, Context context) {

        // política de VM por defecto para poder compartir un Uri file://
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // setVmPolicy is process-wide, so this replaces any VM policy that was active for the
        // whole app with one that has no checks.
        StrictMode.setVmPolicy(builder.build());

        Uri bmpUri = null;
        try {
            // Appending the millisecond clock gives each share its own file name, so two quick
            // shares do not overwrite each other's image.
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // Encodes at quality 80 out of 100. The stream is closed before the URI is built, so
            // the file is complete when another app opens it.
            myBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);

            out.close();
            bmpUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);

        } catch (IOException e) {
            e.printStackTrace();
        }
        // A null result puts a null EXTRA_STREAM into the share intent.
        return bmpUri;
    }


    /**
     * Builds a plain-text share of the company name, schedule from dia_programa and hora, the
     * place, and a directions link built from lat and lon. Any field that is still null prints as
     * "null" through string concatenation.
     */
    public void compartir() {

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);

        String ShareBody = nombre_empresa + "\r\n\r\n" + getResources().getString(R.string.horario) + ": " + dia_programa + " " + hora + "\r\n\r\n" + getResources().getString(R.string.lugar) + ": " + lugar + "\r\n\r\nMaps: http://maps.google.com/maps?saddr=My+Location&daddr=" + lat + "," + lon;

        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Comparir Evento Programa");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, ShareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share link!"));
    }

    // para implementar
    public void click_item_listview(String link, String nombre, String categoria, String descripcion) {
    }



    @JavascriptInterface
    // abrir el mapa en la posición dada
    public void abrir_GoogleMaps(String lat, String lon, String nombre) {
        // pasar los datos a gmaps
        Uri gmmIntentUri = Uri.parse("geo:" + lon + "," + lat + "?q=" + lon + "," + lat + "(" + nombre + ")");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        startActivity(mapIntent);
    }

    /**
     * Opens the link in any app that handles ACTION_VIEW. When none exists, the
     * ActivityNotFoundException is swallowed and the tap does nothing visible.
     */
    @JavascriptInterface
    public void abrir_Web(String link) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
        }
    }


    private boolean canCallPhone() {
        return (hasPermission(Manifest.permission.CALL_PHONE));
    }

    /**
     * checkSelfPermission exists only from API 23. In this class the only call path, the phone
     * task, checks SDK_INT > LOLLIPOP_MR1 before asking.
     */
    @SuppressLint("NewApi")
    private boolean hasPermission(String perm) {
        return (PackageManager.PERMISSION_GRANTED == checkSelfPermission(perm));
    }

    /**
     * Maps a stored language code to a Locale, pushes it into the app's Resources configuration,
     * and passes the code back to PreferenceUtil.commitString. "es" and any unknown code both use
     * the device default locale. Example: "fr" gives Locale.FRANCE, language plus country, while
     * "en" gives Locale.ENGLISH, language only.
     */
    protected void switchLanguage(String language) {

        Locale myLocale;
        Resources res = getResources();
        // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();

        if (language.equals("en")) {
            myLocale = Locale.ENGLISH;
        } else if (language.equals("fr")) {
            myLocale = Locale.FRANCE;
        } else if (language.equals("it")) {
            myLocale = Locale.ITALIAN;
        } else if (language.equals("de")) {
            myLocale = Locale.GERMAN;
        } else if (language.equals("ja")) {
            myLocale = Locale.JAPAN;
        } else if (language.equals("es")) {
            myLocale = Locale.getDefault();
        } else {
            myLocale = Locale.getDefault();
        }
        // Updating this Resources object affects string lookups made after this point, not views
        // that were already inflated.
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        // guardar el idioma en las preferencias
        PreferenceUtil.commitString("language", language);

    }

    /**
     * Started once from onCreate, with no dialog. It fetches the company record for id_empresa in
     * the idioma layer, then shows its image and address. Fields are read on the worker thread and
     * applied to the views in onPostExecute.
     */
    private class MyAsyncClass_cargar_imagen_comercio extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        String direccion_comercio;

        Context context;
        String imagen_comercio;
        String error;
        // Constructor class
        public MyAsyncClass_cargar_imagen_comercio(Context ctx) {
            context = ctx;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... arg0) {
            try {
                // Example: id_empresa "12" and idioma "ingles" request
                // geojson_imagen_comercio/?gid=12&layer=ingles under Utils.servidor_url.
                URL url = new URL(Utils.servidor_url + "geojson_imagen_comercio/?gid=" + id_empresa + "&layer=" + idioma);
                httpresponse_geometry_features = Utils.HttpResponse(url);
                // Strips Python-style u'...' prefixes so org.json can read the body; org.json
                // accepts the single-quoted strings that remain. Example: {u'imagen': u'a.jpg'}
                // becomes {'imagen': 'a.jpg'}. The replace skips a "u'" that follows a letter,
                // digit or underscore.
                String httpresponse_geometry_features_replace = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                try {
                    // leer los datos json
                    JSONObject json = new JSONObject(httpresponse_geometry_features_replace);
                    // optJSONArray yields null when "features" is absent. jsonArr.length() then
                    // throws NullPointerException, the outer catch records it, and
                    // imagen_comercio and direccion_comercio stay null.
                    JSONArray jsonArr = json.optJSONArray("features");

                    // Each pass overwrites both fields, so with several features the last
                    // feature's image and address are shown.
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonProductObject = jsonArr.getJSONObject(i);
                        JSONObject jsonEventoObject = jsonProductObject.getJSONObject("properties");
                        imagen_comercio = jsonEventoObject.optString("imagen");
                        direccion_comercio= jsonEventoObject.optString("direccion");
                    }
                } catch (JSONException e) {
                    error = "Error" + e.toString();
                }

            } catch (Exception e) {
                // Any failure becomes a message string that onPostExecute toasts, instead of
                // ending the task with an exception.
                error = "Error" + e.toString();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // After showing the error, it still goes on to apply whatever fields were read.
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }
            // load iamge
            Picasso.get().load("https://media.example/static_peniscola/img/empresas/" + imagen_comercio).into(imgview_comercio);
            txt_direccion_comercio.setText(direccion_comercio);
        }
    }


    // insertar clicks llamar
    private class MyAsyncClass_click_empresa_telefono extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;

        Context context;

        // Constructor class
        public MyAsyncClass_click_empresa_telefono(Context ctx) {
            context = ctx;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Display proggress bar
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... arg0) {
            try {
                // Logs a company-level call click. gid is id_empresa here rather than the offer
                // id, and the layer is empresa_llamar.
                URL url = new URL(Utils.servidor_url + "insertar_clicks/?gid=" + id_empresa + "&layer=empresa_llamar&namegps=empresa");
                httpresponse_geometry_features = Utils.HttpResponse(url);
                httpresponse_geometry_features.toString();
            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            pDialog.dismiss();
        }
    }

    // descarga una imagen desde una URL

    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        /**
         * Downloads and decodes only urls[0]. On any failure it logs the error and returns null,
         * and onPostExecute then sets a null bitmap, which leaves the ImageView empty.
         */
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

    // lista de ofertas de la empresa
    private class MyAsyncClass_cargar_lista_ofertas extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;

        Context context;
        String error;

        // Constructor class
        public MyAsyncClass_cargar_lista_ofertas(Context ctx) {
            context = ctx;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Display proggress bar
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... arg0) {
            try {
                // Fetches every offer of id_empresa. Unlike the company requests, this one sends
                // no language layer.
                URL url = new URL(Utils.servidor_url + "geojson_empresa_ofertas?gid=" + id_empresa);
                httpresponse_geometry_features = Utils.HttpResponse(url);

                String httpresponse_geometry_features_replace = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                try {
                    // leer los datos json
                    JSONObject json = new JSONObject(httpresponse_geometry_features_replace);
                    JSONArray jsonArr = json.optJSONArray("features");

                    // Each feature adds one item to mItemList and one to num_ofertas. Neither is
                    // cleared here, so both keep counting across runs of this task: three features
                    // on each of two runs give 6.
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonProductObject = jsonArr.getJSONObject(i);
                        JSONObject jsonEventoObject = jsonProductObject.getJSONObject("properties");
                        num_ofertas = num_ofertas + 1;
                        // read the json field event
                        String id = jsonEventoObject.optString("id");
                        // id empresa
                        String id_empresa = jsonEventoObject.optString("id_empresa");

                        // These locals shadow the activity fields of the same names, such as
                        // id_empresa, fecha_fin, web and descripcion. Parsing the list therefore
                        // never changes the offer this screen shows.
                        String titulo = jsonEventoObject.optString("titulo");
                        String fecha_fin = jsonEventoObject.optString("fecha_fin");
                        String imagen = jsonEventoObject.optString("imagen");
                        String time_fin = jsonEventoObject.optString("time_fin_oferta");
                        String time_inicio = jsonEventoObject.optString("time_inicio_oferta");
                        String nombre_empresa = jsonEventoObject.optString("nombre_empresa");
                        String time_zone = jsonEventoObject.optString("time_zone");
                        String web = jsonEventoObject.optString("web");
                        String categoria = jsonEventoObject.optString("categoria");
                        String categoria_text = jsonEventoObject.optString("categoria_text");
                        String descripcion = jsonEventoObject.optString("descripcion");
                        String text_time_inicio = jsonEventoObject.optString("text_time_inicio_oferta");
                        String text_time_fin = jsonEventoObject.optString("text_time_fin_oferta");
                        String video = jsonEventoObject.optString("video");
                        String cuando = jsonEventoObject.optString("cuando");



                        // listviewitem
                        ListviewItems_oferta items = new ListviewItems_oferta(id, id_empresa, titulo, fecha_fin, imagen, time_fin, time_inicio, nombre_empresa, time_zone, web, categoria, categoria_text, descripcion, text_time_inicio, text_time_fin, video, cuando);

                        // The arguments follow ListviewItems_oferta's constructor order. They are
                        // all strings, so swapping two still compiles but puts the values in the
                        // wrong fields.
                        mItemList.add(items);
                    }

                    // mostrar el número de ofertas
                    btn_ofertas_promociones.setText(getResources().getString(R.string.seccion_ofertas) + ": " + num_ofertas);

                } catch (JSONException e) {
                    // Only JSON errors reach the toast. The outer catch below drops network and
                    // other failures without a message.
                    error = "Error" + e.toString();
                }

            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // close dialog
            pDialog.dismiss();
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }
            // adaptador de la lista

            listViewAdapter = new ListViewAdapter_ofertas(Screen_ofertas_detalles.this, mItemList);
            // Each run wraps the accumulated mItemList in a fresh adapter.
            listViewAdapter.notifyDataSetChanged();


        }
    }

    // click en cada oferta
    private class MyAsyncClass_click_empresa_oferta extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;

        Context context;

        // Constructor class
        public MyAsyncClass_click_empresa_oferta(Context ctx) {
            context = ctx;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Display proggress bar
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Cancelling the spinner only hides it. The click request keeps running, because no
            // cancel listener stops the task.
            pDialog.show();
        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... arg0) {
            try {
                URL url = new URL(Utils.servidor_url + "insertar_clicks/?gid=" + id_oferta + "&layer=oferta_click&namegps=ofertas_empresa");
                httpresponse_geometry_features = Utils.HttpResponse(url);

            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            pDialog.dismiss();
        }
    }
    // click en telefono de la oferta
    private class MyAsyncClass_click_empresa_oferta_telefono extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;

        Context context;

        // Constructor class
        public MyAsyncClass_click_empresa_oferta_telefono(Context ctx) {
            context = ctx;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Display proggress bar
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... arg0) {
            try {
                // Logs the call with layer oferta_llamar and takes the reply body as the offer's
                // phone number, storing it in the activity field telefono for onPostExecute.
                URL url = new URL(Utils.servidor_url + "insertar_clicks/?gid=" + id_oferta + "&layer=oferta_llamar&namegps=ofertas_empresa");
                httpresponse_geometry_features = Utils.HttpResponse(url);
                // get the contacto telefono
                telefono = httpresponse_geometry_features.toString();
            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // abrir el intent para llamar

            // desde API 23 hay que pedir permiso para llamar


            String email = "contacto@mail.example";
            // An empty reply switches to composing an email to the fixed contact address. The
            // subject and body come from string resources, encoded with Uri.encode. Without a mail
            // app, the ActivityNotFoundException is swallowed.
            if(telefono.equals("")){

                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                String uriText =
                        "mailto:" + email +
                                "?subject=" + Uri.encode(getString(R.string.email_subject)) +
                                "&body=" + Uri.encode(getString(R.string.email_body));
                Uri uri = Uri.parse(uriText);

                emailIntent.setData(uri);

                try {
                    startActivity(emailIntent);
                } catch (ActivityNotFoundException e) {

                }
            }else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                // From API 23 the runtime grant is required. Without it, this branch only asks for
                // permission with code 1338 and does not dial, so the call is placed on a later
                // tap once the permission is granted. Example: reply "123" dials tel:123.
                if (!canCallPhone()) {
                    requestPermissions(CALL_PHONE_PERMS, CALL_PHONE_REQUEST);
                }
                else{
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:"+telefono));
                    startActivity(callIntent);
                }
            }else{
                // Below API 23 the manifest permission is enough, so the call starts directly.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:"+telefono));
                startActivity(callIntent);
            }


            // The spinner closes only after the email, the permission prompt or the call has been
            // started.
            super.onPostExecute(unused);

            pDialog.dismiss();
        }
    }

    // click en web de la oferta
    private class MyAsyncClass_click_empresa_oferta_web extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;

        Context context;

        // Constructor class
        public MyAsyncClass_click_empresa_oferta_web(Context ctx) {
            context = ctx;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Display proggress bar
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... arg0) {
            try {
                // Logs the web button with layer oferta_web. abrir_Web has already opened the link
                // by the time this runs.
                URL url = new URL(Utils.servidor_url + "insertar_clicks/?gid=" + id_oferta + "&layer=oferta_web&namegps=ofertas_empresa");
                httpresponse_geometry_features = Utils.HttpResponse(url);
                httpresponse_geometry_features.toString();
            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            pDialog.dismiss();
        }
    }
    // click en como llegar
    private class MyAsyncClass_click_empresa_oferta_como_llegar extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;

        Context context;

        // Constructor class
        public MyAsyncClass_click_empresa_oferta_como_llegar(Context ctx) {
            context = ctx;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Display proggress bar
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... arg0) {
            try {
                URL url = new URL(Utils.servidor_url + "insertar_clicks/?gid=" + id_oferta + "&layer=oferta_como_llegar&namegps=ofertas_empresa");
                httpresponse_geometry_features = Utils.HttpResponse(url);
                // respuesta: lat,lon,nombre
                String gmaps = httpresponse_geometry_features.toString();
                // A limit of 3 keeps commas inside the name: "40.1,0.4,Bar, Port" gives lat
                // "40.1", lon "0.4" and nombre "Bar, Port". With fewer than three parts, the index
                // error is caught and any field not yet reached keeps its previous value.
                String[] gmaps_array = gmaps.split(",", 3);
                lat = gmaps_array[0];
                lon = gmaps_array[1];
                nombre = gmaps_array[2];

            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // Runs on the UI thread after the fields are set. The map app opens before the spinner
            // is dismissed.
            abrir_GoogleMaps(lat, lon, nombre);
            super.onPostExecute(unused);

            pDialog.dismiss();
        }
    }
    // click en compartir oferta
    private class MyAsyncClass_click_evento_compartir extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;

        Context context;

        // Constructor class
        public MyAsyncClass_click_evento_compartir(Context ctx) {
            context = ctx;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Display proggress bar
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... arg0) {
            try {
                // Logs the share with layer oferta_compartir. The chooser is driven separately by
                // shareImage.
                URL url = new URL(Utils.servidor_url + "insertar_clicks/?gid=" + id_oferta + "&layer=oferta_compartir&namegps=ofertas_empresa");
                httpresponse_geometry_features = Utils.HttpResponse(url);

            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            pDialog.dismiss();
        }
    }
    // click en vídeo de la oferta
    private class MyAsyncClass_click_empresa_video extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;

        Context context;

        // Constructor class
        public MyAsyncClass_click_empresa_video(Context ctx) {
            context = ctx;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Display proggress bar
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... arg0) {
            try {
                // Logs playback with layer oferta_video. start_video begins streaming without
                // waiting for this request.
                URL url = new URL(Utils.servidor_url + "insertar_clicks/?gid=" + id_oferta + "&layer=oferta_video&namegps=ofertas_empresa");
                httpresponse_geometry_features = Utils.HttpResponse(url);

            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            pDialog.dismiss();
        }
    }

    // ********************** el directorio del la oferta  *************************************************

    private class MyAsyncClass_click_comercio_oferta extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;

        Context context;
        /**
         * These fields shadow the activity's telefono, web, lat, lon, descripcion and
         * video_name_file, so this task never changes the values the offer screen uses.
         */
        String id, categoria, categoria_2, nombre_empresa, telefono, web, imagen, lat, lon, descripcion, direccion, video_name_file, slider_imagenes, correo;
        String error;
        // Constructor class
        public MyAsyncClass_click_comercio_oferta(Context ctx) {
            context = ctx;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Display proggress bar
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... arg0) {
            try {
                // Asks for the company record of id_empresa, with idioma choosing the language
                // layer for the texts, such as the description and the address.
                URL url = new URL(Utils.servidor_url + "geojson_click_comercio_cerca_evento_idioma/?gid=" + id_empresa + "&layer=" + idioma);
                httpresponse_geometry_features = Utils.HttpResponse(url);
                String httpresponse_geometry_features_replace = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                try {
                    // leer los datos json
                    JSONObject json = new JSONObject(httpresponse_geometry_features_replace);
                    JSONArray jsonArr = json.optJSONArray("features");

                    // Each pass overwrites every field, so if the reply holds several features,
                    // the last one is forwarded.
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonProductObject = jsonArr.getJSONObject(i);
                        JSONObject jsonEventoObject = jsonProductObject.getJSONObject("properties");

                        // read the json field event
                        id = jsonEventoObject.optString("id");
                        categoria = jsonEventoObject.optString("categoria");
                        categoria_2 = jsonEventoObject.optString("categoria_2");
                        // optString gives "" for a missing key, so "Bar" with no categoria_2
                        // stays just "Bar".
                        if (!categoria_2.isEmpty()) categoria = categoria + ", " + categoria_2;
                        nombre_empresa = jsonEventoObject.optString("nombre");
                        telefono = jsonEventoObject.optString("telefono");
                        web = jsonEventoObject.optString("web");
                        imagen = jsonEventoObject.optString("imagen");
                        // The st_x value is stored as lat and st_y as lon, and both are forwarded
                        // under those extra keys.
                        lat = jsonEventoObject.optString("st_x");
                        lon = jsonEventoObject.optString("st_y");

                        // idioma
                        descripcion = jsonEventoObject.optString("descripcion");
                        direccion = jsonEventoObject.optString("direccion");
                        video_name_file = jsonEventoObject.optString("video");
                        slider_imagenes = jsonEventoObject.optString("slider_imagenes");
                        correo = jsonEventoObject.optString("correo");



                    }
                } catch (JSONException e) {
                    error = "Error" + e.toString();
                }

            } catch (Exception e) {
                error = "Error" + e.toString();
            }

            return null;
        }

        /**
         * After a failed fetch the error is shown instead of the company screen. The dialog is
         * dismissed before the new screen starts.
         */
        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            pDialog.dismiss();
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }
            // start intent activity
            Intent intent = new Intent(Screen_ofertas_detalles.this, Screen_empresa_detalles.class);
            // The "id_empresa" extra carries the record's own "id" from the reply, not the
            // activity field. These keys are what Screen_empresa_detalles must read, so renaming
            // one here needs the same change there.
            intent.putExtra("id_empresa", id);
            intent.putExtra("categoria", categoria);
            intent.putExtra("nombre_empresa", nombre_empresa);
            intent.putExtra("telefono", telefono);
            intent.putExtra("web", web);
            intent.putExtra("imagen", imagen);
            intent.putExtra("lat", lat);
            intent.putExtra("lon", lon);

            // idioma
            intent.putExtra("descripcion", descripcion);
            intent.putExtra("direccion", direccion);
            intent.putExtra("video_name_file", video_name_file);
            intent.putExtra("slider_imagenes", slider_imagenes);
            intent.putExtra("correo", correo);

            startActivity(intent);

        }
    }






}
