/*
 * Shows the geoportal map page in a WebView, in the language stored in preferences, with a
 * rotating footer banner and optional GPS tracking. onCreate turns the stored language code into
 * an idioma value for the page URL and wires the back, banner and GPS buttons. It also registers
 * WebViewJavaScriptInterface as "app", so the page can ask the activity to place a call, open a
 * web page or open a map location, and each of these is logged to the server by a small AsyncTask.
 * While the activity is resumed, a Timer fires every 8 seconds and posts to a main-thread Handler,
 * which starts MyAsyncClass_cambiar_banner to update the shared banner fields and load the image.
 * Tapping the banner fetches that banner's details and opens Screen_empresa_detalles, while GPS
 * fixes are pushed into the page through a JavaScript call and pagina_actual, written by the
 * WebViewClient, gates the bridge methods.
 */
package smartcity.peniscola.app.screens;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import smartcity.peniscola.app.R;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

@SuppressLint("SetJavaScriptEnabled")
public class Screen_mapa_geoportal_peniscola extends Activity {

    /**
     * Toggles GPS tracking. It is shown after the page finishes loading on API 23 and above, and
     * the page can also show or hide it through the bridge.
     */
    private ImageButton btn_gps;

    private ImageView imgbutton_back;

    private WebView myWebView;

    /**
     * Last URL reported by the WebViewClient at page start or finish. It is volatile because the
     * bridge methods read it on the JavaScript bridge thread, not on the main thread.
     */
    private volatile String pagina_actual;

    /**
     * Business id from the latest bridge action; each click-logging task copies it into its own
     * field when the task is constructed.
     */
    private String id_empresa;

    /**
     * true while tracking is off, so the next GPS tap starts updates; false while updates are
     * running.
     */
    private Boolean activar = true;

    private String url_google_maps;

    private ImageView imageview_info;

    private ImageView img_banner_footer_mapa;

    private String random_img_banner_name;

    private List<String> list_banner_mapa;

    private TimerTask task_banner;

    /**
     * Created with the activity on the main thread, so runnables posted from the timer thread run
     * where views may be touched and AsyncTask.execute may be called.
     */
    private final Handler handler_banner_mapa = new Handler();

    /**
     * One Timer serves the whole activity: onResume schedules a fresh task on it each time, and
     * onDestroy cancels it.
     */
    private Timer timer = new Timer();

    private Random rand;

    private Boolean isInternetPresent = false;

    private ImageView imageView_titulo_mapa;

    private TextView btn_ver_mapa;

    private String mCM;
    /**
     * Pending file-chooser callbacks answered in onActivityResult: the single-Uri one before
     * Lollipop and the array one from Lollipop on.
     */
    private ValueCallback<Uri> mUM;
    private ValueCallback<Uri[]> mUMA;
    /**
     * Request code 1, the value onActivityResult checks for.
     */
    private final static int FCR = 1;

    private String httpresponse_string;
    private TextView txt_cargando_mapa_desfile;


    /**
     * Banner shown until the first rotation fetch succeeds. Each successful fetch overwrites these
     * three values, and the banner tap sends id_banner to the server.
     */
    private String id_banner = "14";

    private String imagen_banner ="16_02_2019.jpg";

    private String web_banner ="https://www.carnival-site.example/";

    private static final String TAG = "MainActivity";

    /**
     * Language value sent to the map page and to the banner detail request; onCreate sets it from
     * the stored language code.
     */
    private String idioma = "castellano";

    private static final String[] CALL_PHONE_PERMS={
            Manifest.permission.CALL_PHONE
    };

    private static final int CALL_PHONE_REQUEST = 1338;

    /**
     * Requested together at start-up on API 23 and above when fine location is missing.
     */
    private static final String[] INITIAL_PERMS={
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CALL_PHONE
    };

    private static final int INITIAL_REQUEST = 1337;

    private static final String[] LOCATION_PERMS={
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    private static final int LOCATION_REQUEST = 1338;

    private LocationManager locationManager;

    private LocationListener locationListener;
    private Location location;

    private AdView mAdView;

    ArrayList<String> permissionsToRequest;
    ArrayList<String> permissions = new ArrayList<>();
    ArrayList<String> permissionsRejected = new ArrayList<>();

    private static final String TAG_ = Screen_mapa_geoportal_peniscola.class.getSimpleName();



    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface","NewApi"})
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_mapa_geoportal_peniscola);

        PreferenceUtil.init(this);

        // Applies the stored code, or es when none is stored, and writes it back. As a result, the
        // stored value exists for the checks below and for the strings read later in onCreate.
        switchLanguage(PreferenceUtil.getString("language", "es"));

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Because switchLanguage has just stored the code, the differing defaults in these checks
        // never take effect. es, ja, en, fr and de each pick an idioma value, and any other code,
        // such as it, keeps castellano.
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

        imgbutton_back = (ImageView) findViewById(R.id.imgbutton_back);

        // Performs the same shutdown as the exit dialog: it stops GPS updates, the banner task and
        // any pending banner posts before finishing. The removeUpdates call is wrapped because the
        // location fields stay null until tracking has been started.
        imgbutton_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try{
                    locationManager.removeUpdates(locationListener);
                }catch(Exception ex){}

                task_banner.cancel();

                handler_banner_mapa.removeCallbacksAndMessages(null);

                finish();


            }
        });

        btn_gps = (ImageButton) findViewById(R.id.btn_gps); 

        // checkSelfPermission and requestPermissions exist only from API 23, which is why the
        // version check comes first.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (!canAccessLocation()) {

                requestPermissions(INITIAL_PERMS,INITIAL_REQUEST);

            }
        }

        imageView_titulo_mapa = (ImageView) findViewById(R.id.imageView_titulo_mapa);

        img_banner_footer_mapa = (ImageView) findViewById(R.id.img_banner_footer_mapa);

        txt_cargando_mapa_desfile = (TextView) findViewById(R.id.txt_cargando_mapa_desfile);

        txt_cargando_mapa_desfile.setText(getResources().getString(R.string.cargando_mapa_geoportal_peniscola));

        img_banner_footer_mapa.setClickable(true);

        list_banner_mapa = new ArrayList<>();

        rand = new Random();

        img_banner_footer_mapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fetches the details of the banner currently held in id_banner and opens the
                // business detail screen with them.
                new MyAsyncClass_click_banner_detalles(Screen_mapa_geoportal_peniscola.this).execute();

            }
        });

        myWebView = (WebView) findViewById(R.id.webView);
        // The map page needs JavaScript, and its scripts reach WebViewJavaScriptInterface under
        // the name app.
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.addJavascriptInterface(new WebViewJavaScriptInterface(Screen_mapa_geoportal_peniscola.this),"app");
        myWebView.getSettings().setAllowFileAccess(true);

        myWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        // LOAD_NO_CACHE makes every load fetch the map page from the network.
        myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        myWebView.getSettings().setDomStorageEnabled(true);

        myWebView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageStarted(WebView view, String view_url, Bitmap favicon) {

                // Recording the URL when a load starts, as well as when it finishes, lets the
                // bridge checks see the new page as soon as navigation begins.
                pagina_actual = view_url;

                super.onPageStarted(view, view_url, favicon);

            }

            public void onPageFinished(WebView view, String view_url) {

                pagina_actual = view_url;

                // A finished load swaps the loading title and text for the map itself.
                myWebView.setVisibility(View.VISIBLE);

                // The GPS button is shown only where its permission calls exist; on older versions
                // it takes no space.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    btn_gps.setVisibility(View.VISIBLE);
                }else{
                    btn_gps.setVisibility(View.GONE);
                }

                imageView_titulo_mapa.setVisibility(View.GONE);

                txt_cargando_mapa_desfile.setVisibility(View.GONE);

            }

        });

        // With idioma castellano, the request is the base map URL followed by /?idioma=castellano.
        myWebView.loadUrl(Utils.mapa_geportal_peniscola + "/?idioma=" + idioma);

        btn_gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without fine location, this tap only asks for the permission; tracking starts on
                // a later tap.
                if (!canAccessLocation()) {

                    requestPermissions(LOCATION_PERMS, LOCATION_REQUEST);

                } else {

                    locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

                    if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                    // When the GPS provider is switched off, a dialog offers the location
                    // settings, and the toggle state stays as it was.
                    boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                    if (!enabled) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(Screen_mapa_geoportal_peniscola.this);
                        builder.setMessage(getResources().getString(R.string.gps_desactivado))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.ajustes), new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                    }
                                })
                                .setNegativeButton(getResources().getString(R.string.seccion_cancelar), new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        dialog.cancel();
                                    }
                                });
                        final AlertDialog alert = builder.create();
                        alert.show();

                    } else {

                        // activar flips on each tap that reaches this point. The tap either starts
                        // updates and shows the on icon, or stops them and shows the off icon.
                        if (activar) {

                            actualizarPosicion();

                            activar = false;
                            btn_gps.setImageResource(R.drawable.gps_on);

                        } else {

                            locationManager.removeUpdates(locationListener);

                            activar = true;
                            btn_gps.setImageResource(R.drawable.gps_off);

                        }

                    }

                }

            }
        });

    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int r, int resultCode, Intent intent) {
        // Answers a pending file chooser. From Lollipop on, an OK result for request 1 delivers
        // the returned data URI, or the mCM path when the intent carries no data. Any other result
        // delivers null, and the callback is then cleared so it is answered only once.
        Uri[] results = null;
        super.onActivityResult(r, resultCode, intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (resultCode == Activity.RESULT_OK && r == 1) {
                if (mUMA == null) {
                    return;
                }
                if (intent == null || intent.getData() == null) {
                    if (mCM != null) {
                        results = new Uri[]{Uri.parse(mCM)};
                    }
                } else {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            mUMA.onReceiveValue(results);
            mUMA = null;
        } else {
            // Before Lollipop, the single-Uri callback receives the intent data only for an OK
            // result and receives null otherwise.
            if (r == 1) {
                if (mUM == null) {
                    return;
                }
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                mUM.onReceiveValue(result);
                mUM = null;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }



    public void turnGPSOn() {
        Intent intent = new Intent("android.location.GPS_ENABLED_CHANGE");
        intent.putExtra("enabled", true);
        sendBroadcast(intent);
    }

    /**
     * Registers a GPS listener that pushes every fix into the map page. If neither location
     * permission is granted, it returns before the listener is created.
     */
    private void actualizarPosicion() {

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if(locationManager != null) {
            if(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }

        // A new listener replaces the field on each call, so the GPS-off tap removes whichever
        // listener was registered last.
        locationListener = new LocationListener() {
            // A fix at longitude 0.41 and latitude 40.36 calls callFromActivity("0.41???40.36") in
            // the page.
            @Override
            public void onLocationChanged(Location location) {

                // Pass the new position to the map page as "longitude???latitude"
                myWebView.loadUrl("javascript:callFromActivity(\"" + String.valueOf(location.getLongitude()) +"???"+String.valueOf(location.getLatitude())+"\")");

            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {

            }

            @Override
            public void onProviderDisabled(String s) {

            }

        };


        // Asks the GPS provider for updates no more often than about every 5000 ms, with no
        // minimum distance, so any movement can produce a fix.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, locationListener);
    }

    /**
     * Shows a one-button dialog whose icon, success or fail, is chosen by status; pressing OK only
     * closes it.
     */
    public static void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);

        alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);

        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }

        });
        alertDialog.show();
    }



    /**
     * Back asks for confirmation instead of leaving at once. The positive button is labelled
     * cancel and only closes the dialog. The negative exit button runs the same shutdown as the
     * back image.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.salir_mapa_geoportal_peniscola))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.seccion_cancelar), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {

                        dialog.cancel();

                    }
                })
                .setNegativeButton(getResources().getString(R.string.salir), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {

                        try{
                            locationManager.removeUpdates(locationListener);
                        }catch(Exception ex){}

                        task_banner.cancel();

                        handler_banner_mapa.removeCallbacksAndMessages(null);

                        finish();

                    }
                });

        final AlertDialog alert = builder.create();
        alert.show();

    }

    private boolean canAccessLocation() {
        return(hasPermission(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    /**
     * Accepts a URL only when its scheme and host match the base map URL, ignoring case. Path,
     * query and port are not compared, so any page on the same host passes. A null URL, or a base
     * without a host or scheme, gives false.
     */
    private boolean esPaginaMapa(String url) {
        if (url == null) {
            return false;
        }
        Uri base = Uri.parse(String.valueOf(Utils.mapa_geportal_peniscola));
        Uri actual = Uri.parse(url);
        return base.getHost() != null && base.getHost().equalsIgnoreCase(actual.getHost())
                && base.getScheme() != null && base.getScheme().equalsIgnoreCase(actual.getScheme());
    }

    @SuppressLint("NewApi")
    private boolean hasPermission(String perm) {
        return(PackageManager.PERMISSION_GRANTED==checkSelfPermission(perm));
    }

    /**
     * The banner timer calls this on the main thread, and each call starts a new fetch task.
     */
    public void cambiar_imagen_banner() {

        new MyAsyncClass_cambiar_banner(this).execute();

    }

    /**
     * Opens the given address in whatever app handles ACTION_VIEW.
     */
    @JavascriptInterface
    public void abrir_Web(String URL){

        // A null or empty URL falls back to the fixed carnival site.
        if (URL == null || URL.isEmpty()){

            URL = "https://carnival-site.example/";

        }

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));

        startActivity(i);

    }


    /**
     * Starts a viewer for a video URL with MIME type video/3gpp, using the activity it was given.
     */
    public class JavaScriptInterface {

        private Activity activity;

        public JavaScriptInterface(Activity activity) {
            this.activity = activity;
        }

        public void startVideo(String videoURL) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(videoURL), "video/3gpp");
            activity.startActivity(intent);
        }
    }

    public class WebAppInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /** Show a toast with the given text */
        public void showToast(String toast) {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }
    }

    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (Uri.parse(url).getHost().equals("www.example.com")) {
                // Own site: let the WebView load the page
                return false;
            }
            // Otherwise launch another Activity that handles URLs
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            return true;
        }
    }


    /**
     * Fetches the next banner as a plain-text reply and stores it in the activity fields on the
     * background thread. The image is then loaded on the main thread in onPostExecute.
     */
    private class MyAsyncClass_cambiar_banner extends android.os.AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        Context context;

        public MyAsyncClass_cambiar_banner(Context c) {
            this.context = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {

            try {

                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_cambiar_banner"));
                String response_feature_geometry = httpresponse_geometry_features.toString();

                // Response format: id,image,web
                String str = response_feature_geometry;
                // The limit of 3 keeps any commas in the web part inside split[2]: "7,fiesta,a,b"
                // gives id 7, image fiesta and web "a,b".
                String[] split = str.split(",",3);

                // split[2] is read first, so a reply with fewer than three parts throws before any
                // field changes, and the previous banner stays in place.
                Screen_mapa_geoportal_peniscola.this.web_banner = split[2];

                Screen_mapa_geoportal_peniscola.this.id_banner = split[0];

                Screen_mapa_geoportal_peniscola.this.imagen_banner = split[1];

                // Image names without .jpg get .png appended: fiesta becomes fiesta.png, while
                // fiesta.jpg is kept as it is.
                if (!Screen_mapa_geoportal_peniscola.this.imagen_banner.contains(".jpg")){

                    Screen_mapa_geoportal_peniscola.this.imagen_banner = Screen_mapa_geoportal_peniscola.this.imagen_banner + ".png";

                }

            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            super.onPostExecute(args);
            // Runs even after a failed fetch, in which case it reloads the current imagen_banner.
            Picasso.get().load("https://geoportal-host.example/static_peniscola/img/banner/" + Screen_mapa_geoportal_peniscola.this.imagen_banner).into(img_banner_footer_mapa);
        }
    }

    /**
     * Loads the properties of the business linked to the current banner while a spinner is
     * showing. It then opens Screen_empresa_detalles with them as extras, or shows the error as a
     * toast instead.
     */
    private class MyAsyncClass_click_banner_detalles extends android.os.AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        Context context;
        ProgressDialog pDialog;
        String error;

        public MyAsyncClass_click_banner_detalles(Context c) {
            this.context = c;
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

            try {

                // The query carries gid=id_banner and layer=idioma, for example
                // gid=14&layer=castellano for the initial banner in Spanish.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_click_banner_idioma/?gid="+id_banner+ "&layer=" + idioma));
                String response_feature_geometry = httpresponse_geometry_features.toString();

                // Drops a u prefix before a single quote when no letter, digit or underscore comes
                // right before the u. For example, u'Bar' becomes 'Bar', while menu' keeps its u.
                String str = response_feature_geometry.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                try {

                    // defining the Json Object
                    JSONObject object = new JSONObject(str);

                    // fetching the features array from the Json Object
                    JSONArray latlngArray = object.optJSONArray("features");

                    JSONObject jsonObject = null;

                    // Each feature overwrites the same fields, so only the last one reaches the
                    // detail screen. A response without "features" makes optJSONArray return null;
                    // length() then throws, the outer catch records it, and all fields stay null.
                    for (int i = 0; i <latlngArray.length(); i++) {

                        jsonObject = latlngArray.getJSONObject(i).getJSONObject("properties");

                        // optString returns an empty string for a missing key, so any absent
                        // property reaches the detail screen as empty text rather than null.
                        id = jsonObject.optString("id");
                        categoria = jsonObject.optString("categoria");
                        String categoria_2 = jsonObject.optString("categoria_2");
                        // "Bar" and "Playa" give "Bar, Playa"; an empty categoria_2 leaves just
                        // "Bar".
                        if (!categoria_2.isEmpty()) categoria = categoria+ ", " +categoria_2;

                        nombre_empresa = jsonObject.optString("nombre");
                        telefono = jsonObject.optString("telefono");
                        web = jsonObject.optString("web");
                        imagen = jsonObject.optString("imagen");
                        lat = jsonObject.optString("st_x");
                        lon = jsonObject.optString("st_y");
                        descripcion = jsonObject.optString("descripcion");
                        direccion = jsonObject.optString("direccion");
                        video_name_file = jsonObject.optString("video");
                        slider_imagenes = jsonObject.optString("slider_imagenes");
                        correo = jsonObject.optString("correo");

                    }

                } catch (JSONException e){

                    error = "Error" + e.toString();
                }


            } catch (Exception e) {
                error = "Error" + e.toString();
            }
            return null;
        }

        /**
         * Written on the background thread and read in onPostExecute. An empty features array
         * raises no error and leaves every one of them null, yet the detail screen still opens.
         */
        String id;
        String categoria;
        String nombre_empresa;
        String telefono;
        String web;
        String imagen;
        String lat;
        String lon;
        String descripcion;
        String direccion;
        String video_name_file;
        String slider_imagenes;
        String correo;



        @Override
        protected void onPostExecute(Void args) {
            super.onPostExecute(args);
            // Shows the error instead of the detail screen when the request or parsing failed.
            pDialog.dismiss();
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }


            Intent intent = new Intent(Screen_mapa_geoportal_peniscola.this, Screen_empresa_detalles.class);

            intent.putExtra("id_empresa",id);

            intent.putExtra("categoria",categoria);

            intent.putExtra("nombre_empresa", nombre_empresa);

            intent.putExtra("telefono",telefono);

            intent.putExtra("web",web);

            intent.putExtra("imagen",imagen);

            intent.putExtra("lat",lat);

            intent.putExtra("lon",lon);

            intent.putExtra("descripcion",descripcion);

            intent.putExtra("direccion",direccion);

            intent.putExtra("video_name_file",video_name_file);

            intent.putExtra("slider_imagenes", slider_imagenes);

            intent.putExtra("correo",correo);

            startActivity(intent);


        }
    }

    /**
     * Sets the resources locale from a two-letter code and stores the code. en, fr, it, de and ja
     * map to fixed locales, while es and any other code use the device default.
     */
    protected void switchLanguage(String Language) {

        Resources resources = getResources();

        Configuration configuration = resources.getConfiguration();

        DisplayMetrics metrics = resources.getDisplayMetrics();

        if (Language.equals("en")){

            configuration.locale = Locale.ENGLISH;

        } else if (Language.equals("fr")){

            configuration.locale = Locale.FRANCE;

        } else if (Language.equals("it")){

            configuration.locale = Locale.ITALIAN;

        } else if (Language.equals("de")){

            configuration.locale = Locale.GERMAN;

        } else if (Language.equals("ja")){

            configuration.locale = Locale.JAPAN;

        } else if (Language.equals("es")){

            configuration.locale = Locale.getDefault();

        }else {

            configuration.locale = Locale.getDefault();

        }

        // Updates the configuration of the resources this activity already holds, so only strings
        // read after this call use the new locale.
        resources.updateConfiguration(configuration, metrics);

        PreferenceUtil.commitString("language", Language);

    }

    private boolean canCallPhone() {
        return(hasPermission(Manifest.permission.CALL_PHONE));
    }

    @Override
    public void onResume(){
        super.onResume();

        // A new TimerTask is built on each resume because a cancelled TimerTask cannot be
        // scheduled again.
        task_banner = new TimerTask() {
            @Override
            public void run() {
                // The timer runs on its own thread, so each tick is handed to the main-thread
                // handler before the AsyncTask is started.
                handler_banner_mapa.post(new Runnable() {
                    public void run() {
                        try {

                            cambiar_imagen_banner();

                        } catch (Exception e) {
                            Log.e("error", e.getMessage());
                        }
                    }
                });
            }
        };

        // The first tick fires at once, and later ones follow every 8000 ms.
        timer.schedule(task_banner, 0, 8000);

    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancelling the task and clearing posted runnables stops the rotation while paused, while
        // the Timer itself stays available for the next onResume.
        task_banner.cancel();

        handler_banner_mapa.removeCallbacksAndMessages(null);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the timer thread; no task can be scheduled on it afterwards.
        timer.cancel();
        // GPS updates end with the screen, however it is closed. locationManager stays null
        // until the GPS button has been switched on.
        try{
            locationManager.removeUpdates(locationListener);
        }catch(Exception ex){}
    }

    /**
     * Logs a call action for the business id copied at construction, under layer empresa_llamar.
     * The reply is ignored, any failure is swallowed, and the spinner closes either way.
     */
    private class MyAsyncClass_click_empresa_telefono extends android.os.AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        Context context;
        ProgressDialog pDialog;
        String empresa = id_empresa;

        public MyAsyncClass_click_empresa_telefono(Context c) {
            this.context = c;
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

            try {

                // For business 12, the request is
                // insertar_clicks/?gid=12&layer=empresa_llamar&namegps=empresa, appended to the
                // server URL.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "insertar_clicks/?gid="+empresa+ "&layer=" + "empresa_llamar" + "&namegps=" + "empresa"));
                String response_feature_geometry = httpresponse_geometry_features.toString();

            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            super.onPostExecute(args);

            pDialog.dismiss();

        }
    }

    /**
     * Same logging as the call task, but with layer empresa_web, used when the page opens a
     * business web site.
     */
    private class MyAsyncClass_click_empresa_web extends android.os.AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        Context context;
        ProgressDialog pDialog;
        String empresa = id_empresa;

        public MyAsyncClass_click_empresa_web(Context c) {
            this.context = c;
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

            try {

                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "insertar_clicks/?gid="+empresa+ "&layer=" + "empresa_web" + "&namegps=" + "empresa"));
                String response_feature_geometry = httpresponse_geometry_features.toString();

            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            super.onPostExecute(args);

            pDialog.dismiss();

        }
    }

    /**
     * Same logging as the call task, but with layer empresa_como_llegar, used when the page opens
     * a map location for a business.
     */
    private class MyAsyncClass_click_empresa_como_llegar extends android.os.AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        Context context;
        ProgressDialog pDialog;
        String empresa = id_empresa;

        public MyAsyncClass_click_empresa_como_llegar(Context c) {
            this.context = c;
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

            try {

                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "insertar_clicks/?gid="+empresa+ "&layer=" + "empresa_como_llegar" + "&namegps=" + "empresa"));
                String response_feature_geometry = httpresponse_geometry_features.toString();

            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            super.onPostExecute(args);

            pDialog.dismiss();

        }
    }

    /**
     * Registered as app in onCreate. The page's JavaScript calls these methods on the WebView's
     * bridge thread, so any view changes are handed to the main thread.
     */
    public class WebViewJavaScriptInterface{

        private Context context;

        public WebViewJavaScriptInterface(Context context){
            this.context = context;
        }

        @JavascriptInterface
        public void llamar_telefono(String ID_EMPRESA,String telefono){

            // Acts only while the current page has the map's scheme and host; otherwise the call
            // is ignored, and nothing is logged or dialled.
            if (!esPaginaMapa(pagina_actual)) {
                return;
            }

            // Stored on the activity because the click-logging task copies it when it is created,
            // so it must be set before the task is constructed.
            Screen_mapa_geoportal_peniscola.this.id_empresa = ID_EMPRESA;

            new MyAsyncClass_click_empresa_telefono(Screen_mapa_geoportal_peniscola.this).execute();

            // On API 23 and above, without the permission, the first tap just asks for it and the
            // user has to tap again. Older versions place the call directly.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){

                if (!canCallPhone()) {

                    requestPermissions(CALL_PHONE_PERMS, CALL_PHONE_REQUEST);

                } else {

                    // Places the call directly with ACTION_CALL, using the number exactly as the
                    // page passed it after tel:.
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:"+telefono));
                    startActivity(intent);

                }

            } else {

                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:"+telefono));
                startActivity(intent);

            }
        }

        @JavascriptInterface
        public void ver_web(String ID_EMPRESA,String url){

            if (!esPaginaMapa(pagina_actual)) {
                return;
            }

            Screen_mapa_geoportal_peniscola.this.id_empresa = ID_EMPRESA;

            new MyAsyncClass_click_empresa_web(Screen_mapa_geoportal_peniscola.this).execute();

            // The URL is opened exactly as given by an external ACTION_VIEW handler. The logging
            // task runs alongside and is not waited for.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

        @JavascriptInterface
        public void abrir_GoogleMaps(String ID_EMPRESA, String lon, String lat){

            if (!esPaginaMapa(pagina_actual)) {
                return;
            }

            Screen_mapa_geoportal_peniscola.this.id_empresa = ID_EMPRESA;

            new MyAsyncClass_click_empresa_como_llegar(Screen_mapa_geoportal_peniscola.this).execute();

            // lat "40.3" and lon "0.4" give "geo:40.3,0.4?q=40.3,0.4". The page passes lon before lat.
            final Uri gmmIntentUri = Uri.parse("geo:"+lat+","+lon+"?q="+lat+","+lon);
            final Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            startActivity(mapIntent);

        }

        /**
         * Called from the page to show or hide the GPS button; the page calls on the bridge
         * thread, so the button changes on the main thread.
         */
        @JavascriptInterface
        public void butongps_on(){
            runOnUiThread(new Runnable() {
                public void run() {
                    btn_gps.setEnabled(true);
                    btn_gps.setVisibility(View.VISIBLE);
                }
            });
        }

        /**
         * Hides the button but keeps its space in the layout, and disables it so it cannot receive
         * a tap while hidden.
         */
        @JavascriptInterface
        public void butongps_off(){
            runOnUiThread(new Runnable() {
                public void run() {
                    btn_gps.setVisibility(View.INVISIBLE);
                    btn_gps.setEnabled(false);
                }
            });
        }

    }

}
