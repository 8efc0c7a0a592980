/*
 * Shows the details of one sports route from values passed in the launching intent's extras: text
 * fields, three remote images and a banner ad. onCreate applies the stored language to the
 * resources and then fills the views. Tapping the route button runs a background task that reports
 * the click to the server with the route id. When that task finishes, back on the UI thread, it
 * opens the route's web_google link through abrir_Web. The back image finishes the activity.
 */
package smartcity.peniscola.app.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.net.URL;
import java.util.Locale;

import smartcity.peniscola.app.R;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

public class Screen_rutas_deportivas_detalles extends Activity {

    private static final String TAG = "MainActivity";

    /**
     * Route data copied from the intent extras in onCreate, then read later by the click task
     * (id_ruta) and by onPostExecute (web_google).
     */
    private String
            id_ruta,
            tipo_ruta,
            pueblo_nombre, imagen, imagen1, imagen2, tipo_ruta_nombre_interno, pueblo_nombre_interno, nombre, salida, llegada, informacion_ruta, web_google, tiempo, distancia;
    private String lugar;
    private String
            id_empresa,
            descripcion,
            subtitulo,
            dia_programa,
            hora,
            patrocina,
            organiza,
            colabora,
            web,
            telefono,
            dia,
            cupon,
            unidades,
            nombre_empresa,
            lat,
            lon;
    private TextView
            txt_title,
            txt_descripcion,
            txt_nombre_empresa,
            txt_lugar,
            txt_tiempo,
            txt_distancia,
            txt_dato_salida,
            txt_dato_llegada,
            txt_horario,
            txt_colabora,
            txt_patrocina,
            txt_organiza,
            txt_colabora_text,
            txt_patrocina_text,
            txt_organiza_text,
            txt_titulo,
            txt_ofertas_promociones;
    private Button
            btn_como_llegar,
            btn_llamar,
            btn_web;
    private ImageView
            imageview1,
            imageview2,
            imgbutton_back,
            imgtitulo;
    /**
     * Set to zero in onCreate and not read again in this class.
     */
    private int num_ofertas;
    /**
     * Server-side language name, chosen in onCreate from the stored two-letter language code.
     */
    private String idioma = "castellano";
    private AdView mAdView;


    /**
     * Order matters here: PreferenceUtil must be initialised before any stored language is read,
     * and the layout must be set before any findViewById call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.screen_rutas_deportivas_detalles);

        PreferenceUtil.init(this);

        // Reads the stored language code, falling back to "es", and applies it to the app
        // resources and back to the preferences.
        switchLanguage(PreferenceUtil.getString("language", "es"));

        // Banners
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Each check compares the stored code with one language, so a later match overwrites an
        // earlier one; for example, a stored "en" sets idioma to "ingles".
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
        num_ofertas = 0;

        imgbutton_back = (ImageView) findViewById(R.id.imgbutton_back);


        // The launching intent must carry extras: getExtras returns null otherwise, and the
        // getString calls below would then throw. A missing key simply yields null.
        Bundle bundle = new Bundle();
        bundle = this.getIntent().getExtras();
        id_ruta = bundle.getString("id_ruta");
        nombre = bundle.getString("nombre");
        tipo_ruta = bundle.getString("tipo_ruta");
        tipo_ruta_nombre_interno = bundle.getString("tipo_ruta_nombre_interno");
        salida = bundle.getString("salida");
        llegada = bundle.getString("llegada");
        informacion_ruta = bundle.getString("informacion_ruta");
        web_google = bundle.getString("web_google");
        tiempo = bundle.getString("tiempo");
        distancia = bundle.getString("distancia");
        imagen = bundle.getString("imagen");
        imagen1 = bundle.getString("imagen1");
        imagen2 = bundle.getString("imagen2");

        imageview1 = (ImageView) findViewById(R.id.imageview1);
        imageview2 = (ImageView) findViewById(R.id.imageview2);

        // The file name is appended to a fixed folder URL, so imagen1 "a.jpg" loads
        // ".../rutas_deportivas/a.jpg". Picasso fetches the image off the main thread and sets it
        // on the view when it arrives.
        Picasso.get().load("https://images.example/static_peniscola/img/rutas_deportivas/" + imagen1).into(imageview1);
        Picasso.get().load("https://images.example/static_peniscola/img/rutas_deportivas/" + imagen2).into(imageview2);

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText(nombre);

        txt_distancia = (TextView) findViewById(R.id.txt_distancia);
        txt_distancia.setText(distancia);

        txt_tiempo = (TextView) findViewById(R.id.txt_tiempo);
        txt_tiempo.setText(tiempo);

        txt_dato_salida = (TextView) findViewById(R.id.txt_dato_salida);
        txt_dato_salida.setText(salida);

        txt_dato_llegada = (TextView) findViewById(R.id.txt_dato_llegada);
        txt_dato_llegada.setText(llegada);

        txt_descripcion = (TextView) findViewById(R.id.txt_descripcion);
        txt_descripcion.setText(informacion_ruta);


        imgtitulo = (ImageView) findViewById(R.id.imageView1);
        Picasso.get().load("https://images.example/static_peniscola/img/rutas_deportivas/" + imagen).into(imgtitulo);

        btn_como_llegar = (Button) findViewById(R.id.btn_como_llegar);
        // A fresh task is built on every tap because an AsyncTask instance can be executed only
        // once.
        btn_como_llegar.setOnClickListener(new View.OnClickListener() {

            public void onClick(View src) {

                new MyAsyncClass_click_ruta_deportiva_hacer_ruta(Screen_rutas_deportivas_detalles.this).execute();
            }
        });

        imgbutton_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View src) {

                finish();

            }

        });

    }

    @JavascriptInterface
    // Opens the given URI with an ACTION_VIEW intent
    public void abrir_Web(String uriUrl) {
        // A null URI makes Uri.parse throw. A URI with no app to handle it opens nothing.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriUrl));
        // When no installed app can handle the URI, the exception is caught and nothing is opened.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Maps a two-letter code to a Locale, and updateConfiguration applies it to strings loaded
     * afterwards. "es" and any unknown code both use the device default, so "xx" behaves like
     * "es". The code is then stored as given, unknown values included.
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
        } else if (language.equals("es")) {
            configuration.locale = Locale.getDefault();
        } else {
            configuration.locale = Locale.getDefault();
        }

        resources.updateConfiguration(configuration, displayMetrics);

        PreferenceUtil.commitString("language", language);
    }

    // Inner class to register a click on the server, then open the route
    private class MyAsyncClass_click_ruta_deportiva_hacer_ruta extends AsyncTask<Void, Void, Void> {
        /**
         * The activity that started the task; the progress dialog is attached to it.
         */
        Context context;

        /**
         * Holds the server reply to the click request; it is not read after the request.
         */
        StringBuilder httpresponse_geometry_features;

        /**
         * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
         */
        ProgressDialog pDialog = null;

        public MyAsyncClass_click_ruta_deportiva_hacer_ruta(Context context) {
            this.context = context;
        } //constructor

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            // Cancelling only closes the dialog: the task keeps running and still opens the route
            // when it ends.
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {

            try {
                // With id_ruta "12" the request goes to servidor_url +
                // "insertar_clicks/?gid=12&layer=rutas_deportivas_hacer_ruta&namegps=menu". Any
                // exception, such as a bad URL or a network failure, is swallowed. The route
                // therefore still opens even when the click was not recorded.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "insertar_clicks/?gid=" + id_ruta + "&layer=rutas_deportivas_hacer_ruta&namegps=menu"));
                httpresponse_geometry_features.toString();
            } catch (Exception e) {
            }

            // The task returns nothing: onPostExecute depends only on the fields of the activity.
            return null;
        }

        @Override
        protected void onPostExecute(Void response) {
            super.onPostExecute(response);
            // A screen closed or rotated meanwhile has lost its window: nothing is left to open.
            if (isDestroyed()) {
                return;
            }
            // The dialog is closed before the route link is handed to another app.
            pDialog.dismiss();
            abrir_Web(web_google);
        }
    }
}
