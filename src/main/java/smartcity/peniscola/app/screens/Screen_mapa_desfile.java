/*
 * Runs a parade screen with two tabs: a WebView map that shows the live positions of the selected
 * comparsas and, on request, the device's own GPS fix, and a list where each comparsa can be rated
 * with stars once per parade day inside a fixed time window. After the map page finishes loading,
 * runnable_mapa polls the server on handler_mapa and passes each reply into the page through a
 * javascript: call; the comparsa dialog changes the list sent with each poll. A vote is first
 * recorded in SharedPreferences under a per-day key pair, which blocks a second vote for that day,
 * and then sent by insertar_votacion. A footer banner changes every 8000 ms on a Timer started in
 * onResume, and tapping it asks the server which page to open. The AsyncTasks pass results through
 * activity fields such as web_banner, httpresponse_string and id_comparsa, and the exit paths,
 * onPause and onDestroy stop the timer, the handlers and location updates.
 */
package smartcity.peniscola.app.screens;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import smartcity.peniscola.app.R;
import smartcity.peniscola.app.utils.ListViewAdapter_votacion_gala_reinas;
import smartcity.peniscola.app.utils.ListviewItems_votacion_gala_reinas;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

/**
 * State lives in instance fields that the main thread, the AsyncTasks, the Timer thread and the
 * WebView bridge methods all touch. The inner classes are non-static, so they read and write those
 * fields directly rather than receiving values as parameters, and a change to a field's meaning
 * affects every task that uses it.
 */
@SuppressLint("SetJavaScriptEnabled")
public class Screen_mapa_desfile extends Activity {

    private static final String TAG = "MainActivity";
    private static final String TAG_ = Screen_mapa_desfile.class.getSimpleName();
    /**
     * Request codes passed to requestPermissions. LOCATION_REQUEST is 1337 + 1 = 1338, so the
     * request made at startup and the one made from the GPS button carry different codes.
     */
    private static final int INITIAL_REQUEST = 1337;
    private static final int LOCATION_REQUEST = INITIAL_REQUEST + 1;
    /**
     * Both arrays ask only for fine location, which is also the only permission canAccessLocation
     * tests before either request is made.
     */
    private static final String[] INITIAL_PERMS = { android.Manifest.permission.ACCESS_FINE_LOCATION };
    private static final String[] LOCATION_PERMS = { android.Manifest.permission.ACCESS_FINE_LOCATION };
    /**
     * Request code that onActivityResult requires before it hands a result to uploadMessage or
     * uploadMessageArray; a result with any other code is treated as no file.
     */
    private final static int FCR = 1;

    /**
     * Holds the same file name that the vote code passes to getSharedPreferences as a literal, so
     * the literal and this constant must change together to keep reading the votes already stored.
     */
    private static final String SHARED_PREF_NAME_DESFILE = "mysharedpref";

    /**
     * Marker keys for day-1 votes, one for each comparsa id from 1 to 35. Each constant's value
     * equals its name. The list click writes the key's own text as its value and treats any
     * non-null value as already voted, and it spells the same strings as literals, so renaming a
     * value here alone changes nothing that is stored.
     */
    private static final String VOTACION_DESFILE_1_2019_1 = "VOTACION_DESFILE_1_2019_1";
    private static final String VOTACION_DESFILE_1_2019_2 = "VOTACION_DESFILE_1_2019_2";
    private static final String VOTACION_DESFILE_1_2019_3 = "VOTACION_DESFILE_1_2019_3";
    private static final String VOTACION_DESFILE_1_2019_4 = "VOTACION_DESFILE_1_2019_4";
    private static final String VOTACION_DESFILE_1_2019_5 = "VOTACION_DESFILE_1_2019_5";
    private static final String VOTACION_DESFILE_1_2019_6 = "VOTACION_DESFILE_1_2019_6";
    private static final String VOTACION_DESFILE_1_2019_7 = "VOTACION_DESFILE_1_2019_7";
    private static final String VOTACION_DESFILE_1_2019_8 = "VOTACION_DESFILE_1_2019_8";
    private static final String VOTACION_DESFILE_1_2019_9 = "VOTACION_DESFILE_1_2019_9";
    private static final String VOTACION_DESFILE_1_2019_10 = "VOTACION_DESFILE_1_2019_10";
    private static final String VOTACION_DESFILE_1_2019_11 = "VOTACION_DESFILE_1_2019_11";
    private static final String VOTACION_DESFILE_1_2019_12 = "VOTACION_DESFILE_1_2019_12";
    private static final String VOTACION_DESFILE_1_2019_13 = "VOTACION_DESFILE_1_2019_13";
    private static final String VOTACION_DESFILE_1_2019_14 = "VOTACION_DESFILE_1_2019_14";
    private static final String VOTACION_DESFILE_1_2019_15 = "VOTACION_DESFILE_1_2019_15";
    private static final String VOTACION_DESFILE_1_2019_16 = "VOTACION_DESFILE_1_2019_16";
    private static final String VOTACION_DESFILE_1_2019_17 = "VOTACION_DESFILE_1_2019_17";
    private static final String VOTACION_DESFILE_1_2019_18 = "VOTACION_DESFILE_1_2019_18";
    private static final String VOTACION_DESFILE_1_2019_19 = "VOTACION_DESFILE_1_2019_19";
    private static final String VOTACION_DESFILE_1_2019_20 = "VOTACION_DESFILE_1_2019_20";
    private static final String VOTACION_DESFILE_1_2019_21 = "VOTACION_DESFILE_1_2019_21";
    private static final String VOTACION_DESFILE_1_2019_22 = "VOTACION_DESFILE_1_2019_22";
    private static final String VOTACION_DESFILE_1_2019_23 = "VOTACION_DESFILE_1_2019_23";
    private static final String VOTACION_DESFILE_1_2019_24 = "VOTACION_DESFILE_1_2019_24";
    private static final String VOTACION_DESFILE_1_2019_25 = "VOTACION_DESFILE_1_2019_25";
    private static final String VOTACION_DESFILE_1_2019_26 = "VOTACION_DESFILE_1_2019_26";
    private static final String VOTACION_DESFILE_1_2019_27 = "VOTACION_DESFILE_1_2019_27";
    private static final String VOTACION_DESFILE_1_2019_28 = "VOTACION_DESFILE_1_2019_28";
    private static final String VOTACION_DESFILE_1_2019_29 = "VOTACION_DESFILE_1_2019_29";
    private static final String VOTACION_DESFILE_1_2019_30 = "VOTACION_DESFILE_1_2019_30";
    private static final String VOTACION_DESFILE_1_2019_31 = "VOTACION_DESFILE_1_2019_31";
    private static final String VOTACION_DESFILE_1_2019_32 = "VOTACION_DESFILE_1_2019_32";
    private static final String VOTACION_DESFILE_1_2019_33 = "VOTACION_DESFILE_1_2019_33";
    private static final String VOTACION_DESFILE_1_2019_34 = "VOTACION_DESFILE_1_2019_34";
    private static final String VOTACION_DESFILE_1_2019_35 = "VOTACION_DESFILE_1_2019_35";

    /**
     * Keys holding the day-1 star count for each id, stored as the text of
     * ratingBar.getProgress(), for example "4". The already-voted toast reads the value back and
     * shows it to the user.
     */
    private static final String RESULTADO_VOTACION_DESFILE_1_2019_1 = "RESULTADO_VOTACION_DESFILE_1_2019_1";
    private static final String RESULTADO_VOTACION_DESFILE_1_2019_2 = "RESULTADO_VOTACION_DESFILE_1_2019_2";
    private static final String RESULTADO_VOTACION_DESFILE_1_2019_3 = "RESULTADO_VOTACION_DESFILE_1_2019_3";
    private static final String RESULTADO_VOTACION_DESFILE_1_2019_4 = "RESULTADO_VOTACION_DESFILE_1_2019_4";
    private static final String RESULTADO_VOTACION_DESFILE_1_2019_5 = "RESULTADO_VOTACION_DESFILE_1_2019_5";
    private static final String RESULTADO_VOTACION_DESFILE_1_2019_6 = "RESULTADO_VOTACION_DESFILE_1_2019_6";
    private static final String RESULTADO_VOTACION_DESFILE_1_2019_7 = "RESULTADO_VOTACION_DESFILE_1_2019_7";
    private static final String RESULTADO_VOTACION_DESFILE_1_2019_8 = "RESULTADO_VOTACION_DESFILE_1_2019_8";
    private static final String RESULTADO_VOTACION_DESFILE_1_2019_9 = "RESULTADO_VOTACION_DESFILE_1_2019_9";
    private static final String RESULTADO_VOTACION_DESFILE_1_2019_10 = "RESULTADO_VOTACION_DESFILE_1_2019_10";
    private static final String RESULTADO_VOTACION_DESFILE_1_2019_11 = "RESULTADO_VOTACION_DESFILE_1_2019_11";
    private static final String RESULTADO_VOTACION_DESFILE_1_2019_12 = "RESULTADO_VOTACION_DESFILE_1_2019_12";
    private static final String RESULTADO_VOTACION_DESFILE_1_2019_13 = "RESULTADO_VOTACION_DESFILE_1_2019_13";
    private static final String RESULTADO_VOTACION_DESFILE_1_2019_14 = "RESULTADO_VOTACION_DESFILE_1_2019_14";
    private static final String RESULTADO_VOTACION_DESFILE_1_2019_15 = "RESULTADO_VOTACION_DESFILE_1_2019_15";
    private static final String RESULTADO_VOTACION_DESFILE_1_2019_16 = "RESULTADO_VOTACION_DESFILE_1_2019_16";
    private static final String RESULTADO_VOTACION_DESFILE_1_2019_17 = "RESULTADO_VOTACION_DESFILE_1_2019_17";
    private static final String RESULTADO_VOTACION_DESFILE_1_2019_18 = "RESULTADO_VOTACION_DESFILE_1_2019_18";
    private static final String RESULTADO_VOTACION_DESFILE_1_2019_19 = "RESULTADO_VOTACION_DESFILE_1_2019_19";
    private static final String RESULTADO_VOTACION_DESFILE_1_2019_20 = "RESULTADO_VOTACION_DESFILE_1_2019_20";
    private static final String RESULTADO_VOTACION_DESFILE_1_2019_21 = "RESULTADO_VOTACION_DESFILE_1_2019_21";
    private static final String RESULTADO_VOTACION_DESFILE_1_2019_22 = "RESULTADO_VOTACION_DESFILE_1_2019_22";
    private static final String RESULTADO_VOTACION_DESFILE_1_2019_23 = "RESULTADO_VOTACION_DESFILE_1_2019_23";
    private static final String RESULTADO_VOTACION_DESFILE_1_2019_24 = "RESULTADO_VOTACION_DESFILE_1_2019_24";
    private static final String RESULTADO_VOTACION_DESFILE_1_2019_25 = "RESULTADO_VOTACION_DESFILE_1_2019_25";
    private static final String RESULTADO_VOTACION_DESFILE_1_2019_26 = "RESULTADO_VOTACION_DESFILE_1_2019_26";
    private static final String RESULTADO_VOTACION_DESFILE_1_2019_27 = "RESULTADO_VOTACION_DESFILE_1_2019_27";
    private static final String RESULTADO_VOTACION_DESFILE_1_2019_28 = "RESULTADO_VOTACION_DESFILE_1_2019_28";
    private static final String RESULTADO_VOTACION_DESFILE_1_2019_29 = "RESULTADO_VOTACION_DESFILE_1_2019_29";
    private static final String RESULTADO_VOTACION_DESFILE_1_2019_30 = "RESULTADO_VOTACION_DESFILE_1_2019_30";
    private static final String RESULTADO_VOTACION_DESFILE_1_2019_31 = "RESULTADO_VOTACION_DESFILE_1_2019_31";
    private static final String RESULTADO_VOTACION_DESFILE_1_2019_32 = "RESULTADO_VOTACION_DESFILE_1_2019_32";
    private static final String RESULTADO_VOTACION_DESFILE_1_2019_33 = "RESULTADO_VOTACION_DESFILE_1_2019_33";
    private static final String RESULTADO_VOTACION_DESFILE_1_2019_34 = "RESULTADO_VOTACION_DESFILE_1_2019_34";
    private static final String RESULTADO_VOTACION_DESFILE_1_2019_35 = "RESULTADO_VOTACION_DESFILE_1_2019_35";

    /**
     * Day-2 counterparts of the marker keys. Day 1 and day 2 use separate key sets, so the same
     * comparsa can be rated once on each day and a vote on one day never blocks the other.
     */
    private static final String VOTACION_DESFILE_2_2019_1 = "VOTACION_DESFILE_2_2019_1";
    private static final String VOTACION_DESFILE_2_2019_2 = "VOTACION_DESFILE_2_2019_2";
    private static final String VOTACION_DESFILE_2_2019_3 = "VOTACION_DESFILE_2_2019_3";
    private static final String VOTACION_DESFILE_2_2019_4 = "VOTACION_DESFILE_2_2019_4";
    private static final String VOTACION_DESFILE_2_2019_5 = "VOTACION_DESFILE_2_2019_5";
    private static final String VOTACION_DESFILE_2_2019_6 = "VOTACION_DESFILE_2_2019_6";
    private static final String VOTACION_DESFILE_2_2019_7 = "VOTACION_DESFILE_2_2019_7";
    private static final String VOTACION_DESFILE_2_2019_8 = "VOTACION_DESFILE_2_2019_8";
    private static final String VOTACION_DESFILE_2_2019_9 = "VOTACION_DESFILE_2_2019_9";
    private static final String VOTACION_DESFILE_2_2019_10 = "VOTACION_DESFILE_2_2019_10";
    private static final String VOTACION_DESFILE_2_2019_11 = "VOTACION_DESFILE_2_2019_11";
    private static final String VOTACION_DESFILE_2_2019_12 = "VOTACION_DESFILE_2_2019_12";
    private static final String VOTACION_DESFILE_2_2019_13 = "VOTACION_DESFILE_2_2019_13";
    private static final String VOTACION_DESFILE_2_2019_14 = "VOTACION_DESFILE_2_2019_14";
    private static final String VOTACION_DESFILE_2_2019_15 = "VOTACION_DESFILE_2_2019_15";
    private static final String VOTACION_DESFILE_2_2019_16 = "VOTACION_DESFILE_2_2019_16";
    private static final String VOTACION_DESFILE_2_2019_17 = "VOTACION_DESFILE_2_2019_17";
    private static final String VOTACION_DESFILE_2_2019_18 = "VOTACION_DESFILE_2_2019_18";
    private static final String VOTACION_DESFILE_2_2019_19 = "VOTACION_DESFILE_2_2019_19";
    private static final String VOTACION_DESFILE_2_2019_20 = "VOTACION_DESFILE_2_2019_20";
    private static final String VOTACION_DESFILE_2_2019_21 = "VOTACION_DESFILE_2_2019_21";
    private static final String VOTACION_DESFILE_2_2019_22 = "VOTACION_DESFILE_2_2019_22";
    private static final String VOTACION_DESFILE_2_2019_23 = "VOTACION_DESFILE_2_2019_23";
    private static final String VOTACION_DESFILE_2_2019_24 = "VOTACION_DESFILE_2_2019_24";
    private static final String VOTACION_DESFILE_2_2019_25 = "VOTACION_DESFILE_2_2019_25";
    private static final String VOTACION_DESFILE_2_2019_26 = "VOTACION_DESFILE_2_2019_26";
    private static final String VOTACION_DESFILE_2_2019_27 = "VOTACION_DESFILE_2_2019_27";
    private static final String VOTACION_DESFILE_2_2019_28 = "VOTACION_DESFILE_2_2019_28";
    private static final String VOTACION_DESFILE_2_2019_29 = "VOTACION_DESFILE_2_2019_29";
    private static final String VOTACION_DESFILE_2_2019_30 = "VOTACION_DESFILE_2_2019_30";
    private static final String VOTACION_DESFILE_2_2019_31 = "VOTACION_DESFILE_2_2019_31";
    private static final String VOTACION_DESFILE_2_2019_32 = "VOTACION_DESFILE_2_2019_32";
    private static final String VOTACION_DESFILE_2_2019_33 = "VOTACION_DESFILE_2_2019_33";
    private static final String VOTACION_DESFILE_2_2019_34 = "VOTACION_DESFILE_2_2019_34";
    private static final String VOTACION_DESFILE_2_2019_35 = "VOTACION_DESFILE_2_2019_35";

    /**
     * Day-2 star count keys, read and written in the same way as the day-1 set but only when
     * radiobutton_2_desfile is checked.
     */
    private static final String RESULTADO_VOTACION_DESFILE_2_2019_1 = "RESULTADO_VOTACION_DESFILE_2_2019_1";
    private static final String RESULTADO_VOTACION_DESFILE_2_2019_2 = "RESULTADO_VOTACION_DESFILE_2_2019_2";
    private static final String RESULTADO_VOTACION_DESFILE_2_2019_3 = "RESULTADO_VOTACION_DESFILE_2_2019_3";
    private static final String RESULTADO_VOTACION_DESFILE_2_2019_4 = "RESULTADO_VOTACION_DESFILE_2_2019_4";
    private static final String RESULTADO_VOTACION_DESFILE_2_2019_5 = "RESULTADO_VOTACION_DESFILE_2_2019_5";
    private static final String RESULTADO_VOTACION_DESFILE_2_2019_6 = "RESULTADO_VOTACION_DESFILE_2_2019_6";
    private static final String RESULTADO_VOTACION_DESFILE_2_2019_7 = "RESULTADO_VOTACION_DESFILE_2_2019_7";
    private static final String RESULTADO_VOTACION_DESFILE_2_2019_8 = "RESULTADO_VOTACION_DESFILE_2_2019_8";
    private static final String RESULTADO_VOTACION_DESFILE_2_2019_9 = "RESULTADO_VOTACION_DESFILE_2_2019_9";
    private static final String RESULTADO_VOTACION_DESFILE_2_2019_10 = "RESULTADO_VOTACION_DESFILE_2_2019_10";
    private static final String RESULTADO_VOTACION_DESFILE_2_2019_11 = "RESULTADO_VOTACION_DESFILE_2_2019_11";
    private static final String RESULTADO_VOTACION_DESFILE_2_2019_12 = "RESULTADO_VOTACION_DESFILE_2_2019_12";
    private static final String RESULTADO_VOTACION_DESFILE_2_2019_13 = "RESULTADO_VOTACION_DESFILE_2_2019_13";
    private static final String RESULTADO_VOTACION_DESFILE_2_2019_14 = "RESULTADO_VOTACION_DESFILE_2_2019_14";
    private static final String RESULTADO_VOTACION_DESFILE_2_2019_15 = "RESULTADO_VOTACION_DESFILE_2_2019_15";
    private static final String RESULTADO_VOTACION_DESFILE_2_2019_16 = "RESULTADO_VOTACION_DESFILE_2_2019_16";
    private static final String RESULTADO_VOTACION_DESFILE_2_2019_17 = "RESULTADO_VOTACION_DESFILE_2_2019_17";
    private static final String RESULTADO_VOTACION_DESFILE_2_2019_18 = "RESULTADO_VOTACION_DESFILE_2_2019_18";
    private static final String RESULTADO_VOTACION_DESFILE_2_2019_19 = "RESULTADO_VOTACION_DESFILE_2_2019_19";
    private static final String RESULTADO_VOTACION_DESFILE_2_2019_20 = "RESULTADO_VOTACION_DESFILE_2_2019_20";
    private static final String RESULTADO_VOTACION_DESFILE_2_2019_21 = "RESULTADO_VOTACION_DESFILE_2_2019_21";
    private static final String RESULTADO_VOTACION_DESFILE_2_2019_22 = "RESULTADO_VOTACION_DESFILE_2_2019_22";
    private static final String RESULTADO_VOTACION_DESFILE_2_2019_23 = "RESULTADO_VOTACION_DESFILE_2_2019_23";
    private static final String RESULTADO_VOTACION_DESFILE_2_2019_24 = "RESULTADO_VOTACION_DESFILE_2_2019_24";
    private static final String RESULTADO_VOTACION_DESFILE_2_2019_25 = "RESULTADO_VOTACION_DESFILE_2_2019_25";
    private static final String RESULTADO_VOTACION_DESFILE_2_2019_26 = "RESULTADO_VOTACION_DESFILE_2_2019_26";
    private static final String RESULTADO_VOTACION_DESFILE_2_2019_27 = "RESULTADO_VOTACION_DESFILE_2_2019_27";
    private static final String RESULTADO_VOTACION_DESFILE_2_2019_28 = "RESULTADO_VOTACION_DESFILE_2_2019_28";
    private static final String RESULTADO_VOTACION_DESFILE_2_2019_29 = "RESULTADO_VOTACION_DESFILE_2_2019_29";
    private static final String RESULTADO_VOTACION_DESFILE_2_2019_30 = "RESULTADO_VOTACION_DESFILE_2_2019_30";
    private static final String RESULTADO_VOTACION_DESFILE_2_2019_31 = "RESULTADO_VOTACION_DESFILE_2_2019_31";
    private static final String RESULTADO_VOTACION_DESFILE_2_2019_32 = "RESULTADO_VOTACION_DESFILE_2_2019_32";
    private static final String RESULTADO_VOTACION_DESFILE_2_2019_33 = "RESULTADO_VOTACION_DESFILE_2_2019_33";
    private static final String RESULTADO_VOTACION_DESFILE_2_2019_34 = "RESULTADO_VOTACION_DESFILE_2_2019_34";
    private static final String RESULTADO_VOTACION_DESFILE_2_2019_35 = "RESULTADO_VOTACION_DESFILE_2_2019_35";

    /**
     * Banner ad view, loaded once in onCreate with a default AdRequest and not reloaded later on
     * this screen.
     */
    private AdView mAdView;

    /**
     * Last Google Maps directions URL built by abrir_GoogleMaps; it is kept in a field but used
     * only inside that call.
     */
    private String url_google_maps;
    private WebView myWebView;
    /**
     * Last known GPS fix, refreshed by the GPS button, actualizarPosicion and abrir_GoogleMaps.
     * Positions sent to the page come from the listener's own parameter, not from this field.
     */
    private Location location;

    /**
     * Both stay null until actualizarPosicion, the GPS button or abrir_GoogleMaps sets them. That
     * is why every removeUpdates call on exit sits inside a try with an empty catch.
     */
    private LocationListener locationListener;
    private LocationManager locationManager;

    private Button btn_comparsas;

    /**
     * Scratch value for the abbreviation being read in the comparsa dialog's OK handler.
     * carrosa_value collects the chosen abbreviations as " , A , B", and the button label is cut
     * from it.
     */
    private String carrosa;
    private String carrosa_value;

    /**
     * Time at which the activity object was created; it is not refreshed afterward.
     */
    private Date date = new Date(System.currentTimeMillis());
    /**
     * Parses the voting window strings. The one-argument constructor uses the default locale and
     * time zone, so the window is read in the device's local time.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");

    /**
     * Start and end of the day-1 voting window. Voting is allowed only strictly after the first
     * and strictly before the second. The Date fields below hold the parsed values and are parsed
     * again on every list click.
     */
    private String dateString_after_1_dia = "03/02/2019 18:00:00";
    private String dateString_before_1_dia = "03/02/2019 22:00:00";
    private Date convertedDate_after_1_dia = new Date();
    private Date convertedDate_before_1_dia = new Date();

    /**
     * The same pair of bounds for day 2, checked only when radiobutton_2_desfile is selected.
     */
    private String dateString_after_2_dia = "03/03/2019 18:00:00";
    private String dateString_before_2_dia = "03/03/2019 22:00:00";
    private Date convertedDate_after_2_dia = new Date();
    private Date convertedDate_before_2_dia = new Date();

    /**
     * Page opened when the banner is tapped. MyAsyncClass_cambiar_banner,
     * MyAsyncClass_click_banner and insertar_votacion all assign it, so it holds whichever of
     * their replies arrived last.
     */
    private String web_banner = "https://app.example/smartcity/";
    /**
     * Banner id taken from the last banner reply. MyAsyncClass_click_banner_detalles sends it as
     * gid, so it must match the image that is currently shown.
     */
    private String id_banner = "14";
    /**
     * File name of the banner image. The banner task appends it to the image base address, and the
     * click task sends it as layer to identify the banner that was tapped.
     */
    private String imagen_banner = "16_02_2019.jpg";
    /**
     * Id of the row last tapped in the vote list. The vote button listener and the
     * insertar_votacion constructor read it after the tap, so it must be set before the rating
     * dialog opens.
     */
    private String id_comparsa;
    private String votacion_usuario = "";
    /**
     * Raw text of the latest position reply, written by MyAsyncClass_geometry_allgps off the main
     * thread and read by actualizarPosicion_ in its onPostExecute.
     */
    private String httpresponse_string;

    /**
     * lista_gps is built in the comparsa dialog as ",'A','B'" with a leading comma;
     * lista_gps_separated is the same text with that first comma removed.
     */
    private String  lista_gps;
    private String  lista_gps_separated;

    /**
     * Checked state of each item in the comparsa dialog, with only the first item checked at
     * start. The multi-choice listener writes into it directly and the OK handler uses its index
     * into R.array.carrosas_abreviaciones. Entry i must describe the same item in both string
     * arrays, and the abbreviations array needs at least as many entries as this one.
     */
    final  boolean[] checkedColors    = { true, false, false, false, false, false, false, false, false, false, false, false,
            false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
            false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
            false, false } ;

    private ListView listview_votacion_desfiles;
    /**
     * Adapter created over mItemList in onCreate. The list click reads id, name, reina and
     * position from it by row position.
     */
    private ListViewAdapter_votacion_gala_reinas listViewAdapter;

    private ListView mListView;
    private ImageView imgbutton_back;
    private ImageView imageview_info;
    private ImageButton btn_gps;
    private ImageView imageView_titulo_mapa;
    private ImageView img_banner_footer_mapa;
    private ImageView img_banner_programa;
    private TextView btn_ver_mapa;
    private TextView btn_mapa_votaciones;
    private TextView txt_cargando_mapa_desfile;
    private TextView btn_ver_mapa_;
    private TableLayout tablelayout_info_votacion_desfile;
    private RadioGroup radio_group;
    private RadioButton radiobutton_1_desfile;
    private RadioButton radiobutton_2_desfile;
    private TableLayout tablelayout_opciones_screen_mapa;

    private List<String> list_banner_mapa;
    private Random rand;
    private String random_img_banner_name;

    SharedPreferences sp;

    ArrayList<String> permissionsToRequest;
    ArrayList<String> permissions = new ArrayList<String>();
    ArrayList<String> permissionsRejected = new ArrayList<String>();

    /**
     * Rows of the vote list. CargarListView_comparsas clears it and adds one item for each feature
     * in the server reply before attaching the adapter.
     */
    private List<ListviewItems_votacion_gala_reinas> mItemList = new ArrayList<ListviewItems_votacion_gala_reinas>();

    /**
     * True while GPS tracking is off. The GPS button starts updates when it is true and stops them
     * when it is false, flipping it on each press that reaches the toggle.
     */
    private Boolean activar = true;
    private Boolean isInternetPresent = false;

    /**
     * Created on the main thread along with the activity, so runnables posted to it from the Timer
     * thread run on the main thread, where an AsyncTask can be started.
     */
    private final Handler handler_banner_mapa = new Handler();
    /**
     * One Timer serves the whole activity. onResume schedules a new TimerTask on it each time, and
     * onDestroy cancels the Timer itself.
     */
    private Timer timer_banner = new Timer();
    /**
     * The banner TimerTask that is currently scheduled. onResume replaces it because onPause
     * cancels it, and a cancelled TimerTask cannot be scheduled again.
     */
    private TimerTask task_mapa;

    /**
     * Value sent as namegps by every position poll. It starts as the full quoted list, is replaced
     * by the selected items after OK in the comparsa dialog, and returns to the full list when the
     * first selected abbreviation is Todas.
     */
    private String  lista_gps_separated_1 = "'0','ASS','AIC','CHE','DIC','EPI','EDO','EMA','EPO','ESM','FLC','SUD','JHS','LC','LMO','LOC','M87','NFF','NVC','OAL','PIT','PBA','PV','PIF','SPM','TAO','TDG','TIT','UIA','VQX','XPS'";

    /**
     * Callbacks waiting for a chosen file. onActivityResult answers them and sets them back to
     * null. cameraPhotoPath supplies the Uri when the result carries no data.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageArray;
    private String cameraPhotoPath;


    /**
     * Main-thread handler that carries the position polling loop of runnable_mapa. Clearing its
     * callbacks stops the loop.
     */
    private final Handler handler_mapa = new Handler();

    /**
     * Holds 2000 only until the first run of runnable_mapa, which then sets it to 0. The run
     * method tests it to tell the first run apart from later ones.
     */
    private int init_mapa = 2000;
    // First refresh after init_mapa ms, then every 4 seconds
    private  Runnable runnable_mapa = new Runnable() {
        @Override
        public void run() {
            // Each run starts a new fetch at once and then schedules itself again. It does not
            // wait for the previous fetch to finish.
            new MyAsyncClass_geometry_allgps().execute();
            // Trace: the first run sees 2000, posts itself for 2000 ms and sets the value to 0.
            // The second run, 2000 ms later, sees 0 and posts itself for 4000 ms, as does every
            // run after it. Fetches therefore start at 0, 2000, 6000 and 10000 ms after the first
            // call.
            if(init_mapa != 2000){
                handler_mapa.postDelayed(this, 4000);
            }else{
                handler_mapa.postDelayed(this, init_mapa);
                init_mapa = 0;
            }
        }
    };

    /**
     * Language word sent as layer in the banner details request. It is set in onCreate from the
     * stored language code.
     */
    private String idioma = "castellano";

    /**
     * Builds the whole screen: it applies the stored language, wires every listener, starts the
     * vote list download and loads the map page. Position polling does not start here but in
     * onPageFinished, and the banner timer starts in onResume, which runs after this method.
     */
    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface", "NewApi" })
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any of the findViewById calls below, or they return null.
        setContentView(R.layout.screen_mapa);
        // PreferenceUtil must be initialised before its getString calls on the following lines.
        PreferenceUtil.init(this);
        // Strings fetched through getResources() after this line, such as dialog titles and
        // toasts, use the new locale. Views already inflated by setContentView keep the text they
        // were inflated with.
        switchLanguage(PreferenceUtil.getString("language", "es"));

        // The five checks are separate ifs, so a later match overwrites an earlier one. Each check
        // passes its own default, which decides the result only when no language is stored. For a
        // stored "fr" only the fourth test is true, and idioma becomes frances.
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

        // The request is built with no extra settings and loaded once.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        // mItemList is still empty at this point. CargarListView_comparsas fills it and attaches
        // this adapter to mListView after the download.
        listViewAdapter = new ListViewAdapter_votacion_gala_reinas(this, mItemList);
        listViewAdapter.notifyDataSetChanged();

        tablelayout_opciones_screen_mapa =(TableLayout)  findViewById(R.id.tablelayout_opciones_screen_mapa);
        btn_mapa_votaciones = (TextView)  findViewById(R.id.btn_mapa_votaciones);
        btn_ver_mapa_ = (TextView) findViewById(R.id.btn_ver_mapa);
        mListView = (ListView) findViewById(R.id.listview_votacion_desfiles);
        tablelayout_info_votacion_desfile = (TableLayout) findViewById(R.id.tablelayout_info_votacion_desfile);


        // The checked radio button decides which day's window and key set the list click uses, and
        // which dia insertar_votacion sends.
        radio_group = (RadioGroup)findViewById(R.id.radio_group);
        radiobutton_1_desfile=(RadioButton)findViewById(R.id.radiobutton_1_desfile);
        radiobutton_2_desfile=(RadioButton)findViewById(R.id.radiobutton_2_desfile);

        imgbutton_back = (ImageView) findViewById(R.id.imgbutton_back);
        // The back image button runs the same shutdown as the exit choice in onBackPressed,
        // without asking first.
        imgbutton_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // locationManager and locationListener are null until GPS tracking has been
                    // used, so removeUpdates can throw here. The empty catch lets the exit
                    // continue.
                    locationManager.removeUpdates(locationListener);
                }catch(Exception e){

                }
                // task_mapa was created in onResume, which always runs before the user can press
                // this button.
                task_mapa.cancel();
                // Both handlers are cleared so that no banner change and no position poll runs
                // after finish.
                handler_banner_mapa.removeCallbacksAndMessages(null);
                handler_mapa.removeCallbacksAndMessages(null);
                finish();
            }
        });

        btn_gps = (ImageButton) findViewById(R.id.btn_gps);

        // Runtime permission requests exist only above LOLLIPOP_MR1. Older versions rely on the
        // install-time permission and skip this request.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && !canAccessLocation()) {
            requestPermissions(INITIAL_PERMS, INITIAL_REQUEST);
        }

        imageview_info = (ImageView) findViewById(R.id.rank_dialog_button_votar_info);
        // Opens a plain information dialog about voting; its only button cancels it.
        imageview_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(Screen_mapa_desfile.this);
                builder1.setTitle(getResources().getString(R.string.votacion_informacion));
                builder1.setMessage(getResources().getString(R.string.screen_desfile_votacion_info));
                builder1.setCancelable(true);
                builder1.setIcon(R.drawable.icon_info);
                builder1.setPositiveButton(getResources().getString(R.string.seccion_cancelar),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert11 = builder1.create();
                alert11.show();
            }
        });

        // Starts the download of the comparsa list. Its progress dialog appears at once, and the
        // adapter is attached to mListView once the reply has been parsed.
        new CargarListView_comparsas(this).execute();


        imageView_titulo_mapa = (ImageView) findViewById(R.id.imageView_titulo_mapa);
        img_banner_footer_mapa = (ImageView) findViewById(R.id.img_banner_footer_mapa);
        txt_cargando_mapa_desfile = (TextView) findViewById(R.id.txt_cargando_mapa_desfile);
        // The loading text is read from resources after switchLanguage, so it follows the chosen
        // language. onPageFinished hides it.
        txt_cargando_mapa_desfile.setText(getResources().getString(R.string.cargando_mapa_desfile));
        btn_comparsas = (Button) findViewById(R.id.btn_comparsas);

        img_banner_footer_mapa.setClickable(true);
        list_banner_mapa = new ArrayList<String>();
        list_banner_mapa.add("19_02_2019");

        rand = new Random();

        // The banner keeps its image from MyAsyncClass_cambiar_banner, and a tap uses
        // imagen_banner to ask which page belongs to it.
        img_banner_footer_mapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap starts a new task, because an AsyncTask instance can execute only once.
                new Screen_mapa_desfile.MyAsyncClass_click_banner(Screen_mapa_desfile.this).execute();

            }
        });

        // Vote flow for one row. The four window strings are parsed again, then the checked radio
        // button picks the day. Inside that day's window, the row's id selects its key pair: with
        // no stored vote a rating dialog opens, otherwise a toast repeats the earlier rating.
        // Outside the window a toast explains why voting is not possible. With neither button
        // checked, nothing happens.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A ParseException only prints a stack trace and leaves the previous value in the
                // field, which before the first successful parse is the Date created with the
                // activity.
                try {
                    convertedDate_after_1_dia = dateFormat.parse(dateString_after_1_dia);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                try {
                    convertedDate_before_1_dia = dateFormat.parse(dateString_before_1_dia);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                try {
                    convertedDate_after_2_dia = dateFormat.parse(dateString_after_2_dia);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                try {
                    convertedDate_before_2_dia = dateFormat.parse(dateString_before_2_dia);
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                // Checked separately from the day-2 branch below. RadioGroup keeps at most one
                // button checked, so at most one branch runs per click.
                if(radiobutton_1_desfile.isChecked()){
                    // new Date() is taken once for each comparison. Both comparisons are strict,
                    // so the exact start and end instants fall outside the window.
                    if (new Date().after(convertedDate_after_1_dia) && new Date().before(convertedDate_before_1_dia))
                    {
                        // votoNuevo becomes true only when the day-1 marker for this id is
                        // missing. resultado keeps the stored star count for the toast.
                        Boolean votoNuevo = false;
                        String votado;
                        String resultado = null;

                        // Stored in a field rather than a local variable because the vote button
                        // listener and insertar_votacion read it after this method has returned.
                        id_comparsa = listViewAdapter.getItem(position).getId();
                        String nombre = listViewAdapter.getItem(position).getNombre();
                        String reina = listViewAdapter.getItem(position).getReina();
                        String posicion = listViewAdapter.getItem(position).getPosicion_lista();

                        // Ids 1 to 35 each have their own block, and the blocks differ only in the
                        // key suffix. Only the block whose id matches does anything. An id outside
                        // that range matches no block, so votoNuevo stays false and no dialog
                        // opens.
                        if (id_comparsa.equals("1")) {
                            // Opens the private preferences file that the vote button writes to,
                            // and reads the marker and star count for id "1".
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_1_2019_1", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_1_2019_1", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("2")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_1_2019_2", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_1_2019_2", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("3")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_1_2019_3", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_1_2019_3", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("4")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_1_2019_4", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_1_2019_4", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("5")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_1_2019_5", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_1_2019_5", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("6")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_1_2019_6", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_1_2019_6", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("7")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_1_2019_7", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_1_2019_7", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("8")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_1_2019_8", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_1_2019_8", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("9")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_1_2019_9", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_1_2019_9", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        // Ids are compared as whole strings, so "10" never matches the block for
                        // "1" and each id reaches exactly one block.
                        if (id_comparsa.equals("10")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_1_2019_10", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_1_2019_10", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("11")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_1_2019_11", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_1_2019_11", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("12")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_1_2019_12", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_1_2019_12", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("13")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_1_2019_13", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_1_2019_13", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("14")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_1_2019_14", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_1_2019_14", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("15")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_1_2019_15", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_1_2019_15", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("16")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_1_2019_16", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_1_2019_16", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("17")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_1_2019_17", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_1_2019_17", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("18")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_1_2019_18", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_1_2019_18", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("19")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_1_2019_19", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_1_2019_19", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("20")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_1_2019_20", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_1_2019_20", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("21")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_1_2019_21", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_1_2019_21", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("22")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_1_2019_22", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_1_2019_22", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("23")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_1_2019_23", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_1_2019_23", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("24")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_1_2019_24", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_1_2019_24", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("25")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_1_2019_25", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_1_2019_25", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("26")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_1_2019_26", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_1_2019_26", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("27")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_1_2019_27", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_1_2019_27", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("28")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_1_2019_28", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_1_2019_28", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("29")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_1_2019_29", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_1_2019_29", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("30")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_1_2019_30", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_1_2019_30", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("31")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_1_2019_31", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_1_2019_31", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("32")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_1_2019_32", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_1_2019_32", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("33")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_1_2019_33", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_1_2019_33", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("34")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_1_2019_34", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_1_2019_34", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("35")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_1_2019_35", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_1_2019_35", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        // Only a first vote for this day opens the rating dialog. The dialog is
                        // cancelable, so closing it with back stores nothing and the row can be
                        // voted later.
                        if (votoNuevo) {
                            // R.style.FullHeightDialog sets the dialog's look. text1 and text2
                            // show the row's nombre and reina, so the user sees which comparsa is
                            // being rated.
                            final Dialog rankDialog = new Dialog(Screen_mapa_desfile.this, R.style.FullHeightDialog);
                            rankDialog.setContentView(R.layout.rank_dialog);
                            rankDialog.setCancelable(true);
                            final RatingBar ratingBar = (RatingBar) rankDialog.findViewById(R.id.dialog_ratingbar);
                            TextView text1 = (TextView) rankDialog.findViewById(R.id.rank_dialog_text1);
                            TextView text2 = (TextView) rankDialog.findViewById(R.id.rank_dialog_text2);
                            text1.setText(nombre);
                            text2.setText(reina);
                            // The cancel button only dismisses the dialog. No key is written, so
                            // the next tap on this row opens the dialog again.
                            Button updateButton = (Button) rankDialog.findViewById(R.id.rank_dialog_button_cancelar);
                            updateButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    rankDialog.dismiss();
                                }
                            });
                            // The vote button stores the rating locally, starts the upload and
                            // closes the dialog, but only for a non-zero rating.
                            Button update = (Button) rankDialog.findViewById(R.id.rank_dialog_button_votar);
                            update.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Kept in a field because insertar_votacion copies it for the
                                    // request and its toast when it is created below.
                                    votacion_usuario = String.valueOf(ratingBar.getProgress());

                                    // A progress of 0 means no star was selected. The toast is
                                    // shown and the dialog stays open for another attempt.
                                    if (votacion_usuario.equals("0")) {
                                        Toast.makeText(Screen_mapa_desfile.this, "Votación incorrecta, debe de indicar una cantidad de estrellas a votar", Toast.LENGTH_SHORT).show();
                                    } else {

                                        // Writes the marker and the star count for the matched id.
                                        // The marker's value is the key text itself, because only
                                        // its presence is tested on the next tap. apply() writes
                                        // to disk in the background, but later reads in this
                                        // process see the new values at once.
                                        if (id_comparsa.equals("1")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_1_2019_1", "VOTACION_DESFILE_1_2019_1");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_1_2019_1", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("2")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_1_2019_2", "VOTACION_DESFILE_1_2019_2");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_1_2019_2", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("3")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_1_2019_3", "VOTACION_DESFILE_1_2019_3");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_1_2019_3", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("4")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_1_2019_4", "VOTACION_DESFILE_1_2019_4");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_1_2019_4", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("5")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_1_2019_5", "VOTACION_DESFILE_1_2019_5");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_1_2019_5", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("6")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_1_2019_6", "VOTACION_DESFILE_1_2019_6");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_1_2019_6", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("7")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_1_2019_7", "VOTACION_DESFILE_1_2019_7");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_1_2019_7", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("8")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_1_2019_8", "VOTACION_DESFILE_1_2019_8");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_1_2019_8", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("9")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_1_2019_9", "VOTACION_DESFILE_1_2019_9");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_1_2019_9", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        // The chain tests every block even after one has matched,
                                        // but since ids are distinct strings only one block can
                                        // write.
                                        if (id_comparsa.equals("10")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_1_2019_10", "VOTACION_DESFILE_1_2019_10");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_1_2019_10", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("11")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_1_2019_11", "VOTACION_DESFILE_1_2019_11");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_1_2019_11", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("12")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_1_2019_12", "VOTACION_DESFILE_1_2019_12");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_1_2019_12", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("13")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_1_2019_13", "VOTACION_DESFILE_1_2019_13");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_1_2019_13", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("14")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_1_2019_14", "VOTACION_DESFILE_1_2019_14");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_1_2019_14", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("15")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_1_2019_15", "VOTACION_DESFILE_1_2019_15");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_1_2019_15", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("16")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_1_2019_16", "VOTACION_DESFILE_1_2019_16");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_1_2019_16", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("17")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_1_2019_17", "VOTACION_DESFILE_1_2019_17");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_1_2019_17", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("18")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_1_2019_18", "VOTACION_DESFILE_1_2019_18");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_1_2019_18", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("19")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_1_2019_19", "VOTACION_DESFILE_1_2019_19");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_1_2019_19", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("20")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_1_2019_20", "VOTACION_DESFILE_1_2019_20");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_1_2019_20", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("21")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_1_2019_21", "VOTACION_DESFILE_1_2019_21");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_1_2019_21", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("22")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_1_2019_22", "VOTACION_DESFILE_1_2019_22");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_1_2019_22", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("23")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_1_2019_23", "VOTACION_DESFILE_1_2019_23");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_1_2019_23", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("24")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_1_2019_24", "VOTACION_DESFILE_1_2019_24");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_1_2019_24", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("25")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_1_2019_25", "VOTACION_DESFILE_1_2019_25");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_1_2019_25", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("26")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_1_2019_26", "VOTACION_DESFILE_1_2019_26");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_1_2019_26", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("27")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_1_2019_27", "VOTACION_DESFILE_1_2019_27");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_1_2019_27", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("28")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_1_2019_28", "VOTACION_DESFILE_1_2019_28");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_1_2019_28", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("29")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_1_2019_29", "VOTACION_DESFILE_1_2019_29");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_1_2019_29", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("30")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_1_2019_30", "VOTACION_DESFILE_1_2019_30");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_1_2019_30", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("31")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_1_2019_31", "VOTACION_DESFILE_1_2019_31");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_1_2019_31", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("32")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_1_2019_32", "VOTACION_DESFILE_1_2019_32");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_1_2019_32", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("33")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_1_2019_33", "VOTACION_DESFILE_1_2019_33");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_1_2019_33", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("34")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_1_2019_34", "VOTACION_DESFILE_1_2019_34");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_1_2019_34", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("35")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_1_2019_35", "VOTACION_DESFILE_1_2019_35");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_1_2019_35", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }

                                        // The task copies id_comparsa and votacion_usuario when it
                                        // is constructed here, before the dialog is dismissed.
                                        new insertar_votacion(Screen_mapa_desfile.this).execute();

                                        // Dismissed only after a non-zero vote. The local keys are
                                        // already set, so a second tap on this row shows the
                                        // already-voted toast whatever the outcome of the upload.
                                        rankDialog.dismiss();
                                    }

                                }
                            });
                            //now that the dialog is set up, it's time to show it
                            rankDialog.show();

                        }else{
                            // Reached when the marker exists. The toast places the stored star
                            // count, for example "4", between the first two resource strings, then
                            // adds the comparsa name and reina.
                            Toast.makeText(Screen_mapa_desfile.this, getResources().getString(R.string.votacion_info1) + " " + resultado + " " + getResources().getString(R.string.votacion_info2) + " "  + nombre +" "+ getResources().getString(R.string.votacion_info3) + " " + reina, Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        // Shown for any tap outside the day-1 window. The day-2 branch uses
                        // votacion_desfile2 in the same place.
                        Toast.makeText(Screen_mapa_desfile.this, getResources().getString(R.string.votacion_desfile1)+ ": " + getResources().getString(R.string.votacion_desfile3), Toast.LENGTH_SHORT).show();
                    }
                }

                // Day-2 branch. It works like the day-1 branch, but it tests the day-2 window and
                // uses the day-2 key set.
                if(radiobutton_2_desfile.isChecked()){
                    // Uses the day-2 bounds parsed at the top of this click, with the same strict
                    // comparisons.
                    if (new Date().after(convertedDate_after_2_dia) && new Date().before(convertedDate_before_2_dia))
                    {
                        Boolean votoNuevo = false;
                        String votado;
                        String resultado = null;

                        id_comparsa = listViewAdapter.getItem(position).getId();
                        String nombre = listViewAdapter.getItem(position).getNombre();
                        String reina = listViewAdapter.getItem(position).getReina();
                        String posicion = listViewAdapter.getItem(position).getPosicion_lista();

                        // Reads the day-2 marker. A day-1 vote stored for the same id does not
                        // make this value non-null.
                        if (id_comparsa.equals("1")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_2_2019_1", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_2_2019_1", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("2")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_2_2019_2", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_2_2019_2", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("3")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_2_2019_3", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_2_2019_3", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("4")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_2_2019_4", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_2_2019_4", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("5")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_2_2019_5", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_2_2019_5", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("6")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_2_2019_6", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_2_2019_6", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("7")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_2_2019_7", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_2_2019_7", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("8")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_2_2019_8", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_2_2019_8", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("9")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_2_2019_9", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_2_2019_9", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("10")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_2_2019_10", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_2_2019_10", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("11")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_2_2019_11", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_2_2019_11", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("12")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_2_2019_12", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_2_2019_12", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("13")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_2_2019_13", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_2_2019_13", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("14")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_2_2019_14", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_2_2019_14", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("15")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_2_2019_15", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_2_2019_15", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("16")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_2_2019_16", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_2_2019_16", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("17")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_2_2019_17", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_2_2019_17", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("18")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_2_2019_18", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_2_2019_18", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("19")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_2_2019_19", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_2_2019_19", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("20")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_2_2019_20", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_2_2019_20", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("21")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_2_2019_21", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_2_2019_21", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("22")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_2_2019_22", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_2_2019_22", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("23")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_2_2019_23", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_2_2019_23", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("24")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_2_2019_24", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_2_2019_24", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("25")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_2_2019_25", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_2_2019_25", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("26")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_2_2019_26", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_2_2019_26", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("27")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_2_2019_27", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_2_2019_27", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("28")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_2_2019_28", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_2_2019_28", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("29")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_2_2019_29", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_2_2019_29", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("30")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_2_2019_30", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_2_2019_30", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("31")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_2_2019_31", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_2_2019_31", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("32")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_2_2019_32", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_2_2019_32", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("33")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_2_2019_33", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_2_2019_33", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("34")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_2_2019_34", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_2_2019_34", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        if (id_comparsa.equals("35")) {
                            SharedPreferences myPrefs = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                            votado = myPrefs.getString("VOTACION_DESFILE_2_2019_35", null);
                            resultado = myPrefs.getString("RESULTADO_VOTACION_DESFILE_2_2019_35", null);
                            if (votado == null) {
                                votoNuevo = true;
                            }
                        }
                        // Builds the same dialog as the day-1 branch; only the keys written on
                        // vote differ.
                        if (votoNuevo) {
                            final Dialog rankDialog = new Dialog(Screen_mapa_desfile.this, R.style.FullHeightDialog);
                            rankDialog.setContentView(R.layout.rank_dialog);
                            rankDialog.setCancelable(true);
                            final RatingBar ratingBar = (RatingBar) rankDialog.findViewById(R.id.dialog_ratingbar);
                            TextView text1 = (TextView) rankDialog.findViewById(R.id.rank_dialog_text1);
                            TextView text2 = (TextView) rankDialog.findViewById(R.id.rank_dialog_text2);
                            text1.setText(nombre);
                            text2.setText(reina);
                            Button updateButton = (Button) rankDialog.findViewById(R.id.rank_dialog_button_cancelar);
                            updateButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    rankDialog.dismiss();
                                }
                            });
                            Button update = (Button) rankDialog.findViewById(R.id.rank_dialog_button_votar);
                            update.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // insertar_votacion is created from this value. Because
                                    // radiobutton_2_desfile is checked, the task also sends dia=2.
                                    votacion_usuario = String.valueOf(ratingBar.getProgress());

                                    if (votacion_usuario.equals("0")) {
                                        Toast.makeText(Screen_mapa_desfile.this, "Votación incorrecta, debe de indicar una cantidad de estrellas a votar", Toast.LENGTH_SHORT).show();
                                    } else {

                                        // Day-2 writes: the marker and the star count go under the
                                        // day-2 keys for the matched id.
                                        if (id_comparsa.equals("1")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_2_2019_1", "VOTACION_DESFILE_2_2019_1");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_2_2019_1", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("2")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_2_2019_2", "VOTACION_DESFILE_2_2019_2");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_2_2019_2", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("3")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_2_2019_3", "VOTACION_DESFILE_2_2019_3");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_2_2019_3", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("4")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_2_2019_4", "VOTACION_DESFILE_2_2019_4");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_2_2019_4", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("5")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_2_2019_5", "VOTACION_DESFILE_2_2019_5");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_2_2019_5", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("6")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_2_2019_6", "VOTACION_DESFILE_2_2019_6");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_2_2019_6", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("7")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_2_2019_7", "VOTACION_DESFILE_2_2019_7");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_2_2019_7", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("8")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_2_2019_8", "VOTACION_DESFILE_2_2019_8");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_2_2019_8", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("9")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_2_2019_9", "VOTACION_DESFILE_2_2019_9");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_2_2019_9", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("10")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_2_2019_10", "VOTACION_DESFILE_2_2019_10");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_2_2019_10", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("11")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_2_2019_11", "VOTACION_DESFILE_2_2019_11");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_2_2019_11", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("12")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_2_2019_12", "VOTACION_DESFILE_2_2019_12");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_2_2019_12", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("13")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_2_2019_13", "VOTACION_DESFILE_2_2019_13");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_2_2019_13", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("14")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_2_2019_14", "VOTACION_DESFILE_2_2019_14");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_2_2019_14", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("15")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_2_2019_15", "VOTACION_DESFILE_2_2019_15");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_2_2019_15", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("16")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_2_2019_16", "VOTACION_DESFILE_2_2019_16");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_2_2019_16", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("17")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_2_2019_17", "VOTACION_DESFILE_2_2019_17");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_2_2019_17", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("18")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_2_2019_18", "VOTACION_DESFILE_2_2019_18");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_2_2019_18", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("19")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_2_2019_19", "VOTACION_DESFILE_2_2019_19");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_2_2019_19", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("20")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_2_2019_20", "VOTACION_DESFILE_2_2019_20");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_2_2019_20", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("21")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_2_2019_21", "VOTACION_DESFILE_2_2019_21");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_2_2019_21", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("22")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_2_2019_22", "VOTACION_DESFILE_2_2019_22");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_2_2019_22", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("23")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_2_2019_23", "VOTACION_DESFILE_2_2019_23");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_2_2019_23", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("24")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_2_2019_24", "VOTACION_DESFILE_2_2019_24");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_2_2019_24", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("25")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_2_2019_25", "VOTACION_DESFILE_2_2019_25");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_2_2019_25", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("26")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_2_2019_26", "VOTACION_DESFILE_2_2019_26");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_2_2019_26", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("27")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_2_2019_27", "VOTACION_DESFILE_2_2019_27");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_2_2019_27", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("28")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_2_2019_28", "VOTACION_DESFILE_2_2019_28");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_2_2019_28", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("29")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_2_2019_29", "VOTACION_DESFILE_2_2019_29");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_2_2019_29", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("30")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_2_2019_30", "VOTACION_DESFILE_2_2019_30");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_2_2019_30", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("31")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_2_2019_31", "VOTACION_DESFILE_2_2019_31");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_2_2019_31", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("32")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_2_2019_32", "VOTACION_DESFILE_2_2019_32");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_2_2019_32", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("33")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_2_2019_33", "VOTACION_DESFILE_2_2019_33");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_2_2019_33", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("34")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_2_2019_34", "VOTACION_DESFILE_2_2019_34");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_2_2019_34", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }
                                        if (id_comparsa.equals("35")) {
                                            SharedPreferences sharedpreferences = Screen_mapa_desfile.this.getSharedPreferences("mysharedpref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("VOTACION_DESFILE_2_2019_35", "VOTACION_DESFILE_2_2019_35");
                                            editor.putString("RESULTADO_VOTACION_DESFILE_2_2019_35", String.valueOf(ratingBar.getProgress()));
                                            editor.apply();
                                        }

                                        // Sent in the same way as a day-1 vote. doInBackground
                                        // finds radiobutton_2_desfile checked and adds dia=2.
                                        new insertar_votacion(Screen_mapa_desfile.this).execute();

                                        rankDialog.dismiss();
                                    }

                                }
                            });
                            //now that the dialog is set up, it's time to show it
                            rankDialog.show();

                        }else{
                            // Already rated on day 2. The toast has the same form as on day 1 and
                            // shows the day-2 stored stars.
                            Toast.makeText(Screen_mapa_desfile.this, getResources().getString(R.string.votacion_info1) + " " + resultado + " " + getResources().getString(R.string.votacion_info2) + " "  + nombre +" "+ getResources().getString(R.string.votacion_info3) + " " + reina, Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        // Outside the day-2 window. The second resource string is the same one the
                        // day-1 message uses.
                        Toast.makeText(Screen_mapa_desfile.this, getResources().getString(R.string.votacion_desfile2)+ ": " + getResources().getString(R.string.votacion_desfile3), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        // webView location --------------------------------------------------------------
        myWebView = (WebView) findViewById(R.id.webView);
        // JavaScript is required because the page is driven from here through javascript: URLs in
        // actualizarPosicion_ and in the location listener.
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setAllowFileAccess(true);
        myWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_NO_CACHE makes every load fetch the page from the network instead of using a cached
        // copy.
        myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // DOM storage and file access are turned on for the loaded page.
        myWebView.getSettings().setDomStorageEnabled(true);

        // The map controls stay hidden until the page has loaded. This client then reveals them
        // and starts polling.
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                myWebView.setVisibility(View.VISIBLE);

                // The GPS button appears only above LOLLIPOP_MR1, the levels on which its
                // checkSelfPermission and requestPermissions calls exist.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    btn_gps.setVisibility(View.VISIBLE);
                }else{
                    btn_gps.setVisibility(View.GONE);
                }
                // The filter button and options table are revealed here, and the loading title and
                // text are hidden, so none of them appear before the page exists.
                btn_comparsas.setVisibility(View.VISIBLE);
                imageView_titulo_mapa.setVisibility(View.GONE);
                txt_cargando_mapa_desfile.setVisibility(View.GONE);
                tablelayout_opciones_screen_mapa.setVisibility(View.VISIBLE);

                // Calling run() directly makes the first position fetch happen at once instead of
                // after a delay, and starts the chain of posts on handler_mapa.
                runnable_mapa.run();

            }
        });

        // Loads the map page from the app's server base address. onPageFinished above runs when it
        // has loaded.
        myWebView.loadUrl(Utils.servidor_url);

        // The filter dialog lets the user choose which comparsas the position polls ask for.
        btn_comparsas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(Screen_mapa_desfile.this);

                // The dialog shows display names, while the OK handler reads abbreviations from a
                // parallel array at the same index.
                String[] items = getResources().getStringArray(R.array.carrosas_values);
                final List<String> colorsList = Arrays.asList(items);

                // checkedColors is passed as the initial state and kept between openings, so the
                // previous choice is shown again the next time.
                builder.setMultiChoiceItems(items, checkedColors, new DialogInterface.OnMultiChoiceClickListener() {
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                        // Update the current focused item's checked status
                        checkedColors[which] = isChecked;

                        // Get the current focused item
                        String currentItem = colorsList.get(which);

                    }
                });

                // Not cancelable, so the dialog closes only through OK or the cancel button.
                // Toggles are already written to checkedColors, so cancelling keeps them for the
                // next opening without changing the map filter.
                builder.setCancelable(false);
                builder.setTitle("Comparsas");
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Both strings are rebuilt from scratch on each OK, so an earlier
                                // selection never carries over into the new one.
                                carrosa_value="";
                                lista_gps="";

                                // Worked example: with two items checked whose abbreviations are A
                                // and B, lista_gps becomes ",'A','B'" and carrosa_value becomes "
                                // , A , B".
                                for (int i = 0; i < checkedColors.length; i++) {
                                    boolean checked = checkedColors[i];
                                    if (checked) {

                                        // The abbreviations array is read again for every checked
                                        // item. Its index i must match item i of the names shown
                                        // in the dialog.
                                        String[] carrosas = getResources().getStringArray(R.array.carrosas_abreviaciones);
                                        carrosa = carrosas[i];

                                        carrosa_value = carrosa_value + " , " + carrosa;
                                        lista_gps = lista_gps + ",'" + carrosa + "'"  ;
                                    }


                                }


                                // The limit of 2 splits only at the first comma, so ",'A','B'"
                                // gives "" and "'A','B'". With nothing checked, lista_gps is "",
                                // split returns one element, split[1] throws, and the empty catch
                                // below leaves the filter and polling unchanged.
                                String[] split = lista_gps.split(",",2);

                                try {
                                    lista_gps_separated = split[1];

                                    // carrosa_value " , A , B" gives " A , B" here, leading space
                                    // included; this text becomes the button label.
                                    String[] split2 = carrosa_value.split(",",2);
                                    lista_gps_separated_1 = split2[1];

                                    // The first quoted entry decides between all comparsas and the
                                    // chosen ones. For ",'A','B'" it is "'A'".
                                    String[] split_lista = lista_gps_separated.split(",");
                                    String primera_lista = split_lista[0];

                                    // When the first selected abbreviation is Todas, the button
                                    // shows the todas_comparsas text and polling returns to the
                                    // full list, whatever else was checked.
                                    if(primera_lista.equals("'Todas'")){

                                        btn_comparsas.setText(getResources().getString(R.string.todas_comparsas));

                                        lista_gps_separated_1 = "'0','ASS','AIC','CHE','DIC','EPI','EDO','EMA','EPO','ESM','FLC','SUD','JHS','LC','LMO','LOC','M87','NFF','NVC','OAL','PIT','PBA','PV','PIF','SPM','TAO','TDG','TIT','UIA','VQX','XPS'";

                                    }else{
                                        // The label is set before lista_gps_separated_1 is
                                        // overwritten, because at this point the field still holds
                                        // the text cut from carrosa_value.
                                        btn_comparsas.setText(lista_gps_separated_1);
                                        lista_gps_separated_1 = split[1]; //Parte de la lista que quiero para  la url de servicio pos.

                                    }



                                    // Removing pending posts first and then running at once keeps
                                    // a single polling chain. After the first run has set
                                    // init_mapa to 0, the new list is fetched now and then every
                                    // 4000 ms.
                                    handler_mapa.removeCallbacksAndMessages(null);
                                    runnable_mapa.run();
                                }catch(Exception e) {

                                }

                            }
                        });


                // The cancel button does nothing itself. The dialog closes, and checkedColors
                // keeps any toggles made while it was open.
                builder.setNegativeButton(getResources().getString(R.string.seccion_cancelar),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // User cancelled the dialog
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }
        });

        // Toggles live GPS tracking and the page updates it drives, after checking permission and
        // whether the GPS provider is on.
        btn_gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without fine location, the press only asks for it. The user has to press again
                // after granting it to start tracking.
                if (!canAccessLocation()) {

                    requestPermissions(LOCATION_PERMS, LOCATION_REQUEST);

                }else{
                    locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

                    // Continues if either fine or coarse location is granted, and returns silently
                    // when neither is.
                    if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    {
                        return;
                    }

                    // The last fix is stored, but tracking itself starts in actualizarPosicion.
                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                    // With the GPS provider off, a dialog offers the location settings screen.
                    // activar and the icon stay unchanged, so the next press after enabling GPS
                    // starts tracking.
                    if ( !locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {

                        final AlertDialog.Builder builder = new AlertDialog.Builder(Screen_mapa_desfile.this);
                        builder.setMessage(getResources().getString(R.string.gps_desactivado))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.ajustes),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog, final int id) {
                                                // Opens the system location settings. Nothing here
                                                // listens for the user's return; the next button
                                                // press checks the provider again.
                                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                            }
                                        })
                                .setNegativeButton(getResources().getString(R.string.seccion_cancelar),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog, final int id) {
                                                dialog.cancel();
                                            }
                                        });
                        final AlertDialog alert = builder.create();
                        alert.show();


                    }else{
                        // The first press starts updates and shows gps_on; the next press stops
                        // them and shows gps_off.
                        if (activar) {
                            actualizarPosicion();
                            activar = false;
                            btn_gps.setImageResource(R.drawable.gps_on);

                        } else {
                            // Removes the listener that actualizarPosicion registered.
                            // locationManager was set a few lines above, so it is not null here.
                            locationManager.removeUpdates(locationListener);
                            activar = true;
                            btn_gps.setImageResource(R.drawable.gps_off);
                        }
                    }



                }



            }
        });






    }//onCreate

    /**
     * Shows the map tab. It highlights its own label in white and greys the other, then shows the
     * WebView and map buttons while hiding the vote list, the radio group and the info table.
     */
    public void btn_ver_mapa(View v){
        btn_ver_mapa_.setTextColor(Color.WHITE);
        btn_mapa_votaciones.setTextColor(getResources().getColor(R.color.grey_white));

        tablelayout_info_votacion_desfile.setVisibility(View.GONE);
        myWebView.setVisibility(View.VISIBLE);
        // Follows the same rule as onPageFinished: the GPS button is shown only above
        // LOLLIPOP_MR1.
        btn_gps.setVisibility(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 ? View.VISIBLE : View.GONE);
        btn_comparsas.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        radio_group.setVisibility(View.GONE);

    }

    /**
     * Shows the vote tab, the mirror of btn_ver_mapa. The WebView is only hidden, so polling
     * continues and the page keeps receiving positions in the background.
     */
    public void btn_mapa_votaciones(View v){
        btn_mapa_votaciones.setTextColor(Color.WHITE);
        btn_ver_mapa_.setTextColor(getResources().getColor(R.color.grey_white));

        tablelayout_info_votacion_desfile.setVisibility(View.VISIBLE);
        myWebView.setVisibility(View.GONE);
        btn_gps.setVisibility(View.GONE);
        btn_comparsas.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        radio_group.setVisibility(View.VISIBLE);


    }

    /**
     * Pushes the latest position reply into the page. It needs httpresponse_string to be set,
     * which holds when MyAsyncClass_geometry_allgps calls it after a successful fetch.
     */
    private void actualizarPosicion_(){

        // Every double quote becomes a single quote, with ¿ as an intermediate step; any ¿ already
        // in the reply also becomes a single quote. For example, {"a":"b"} turns into {'a':'b'}.
        String dataToInject_ = httpresponse_string.replace('"','¿').replace('¿',new Character((char) 39));
        String argumento = JSONObject.quote(dataToInject_).replace("%", "\\u0025");
        // The page must define geometry_geojson_allgps, which receives the whole reply as one
        // string argument.
        myWebView.loadUrl("javascript:geometry_geojson_allgps(" + argumento + ")");

    }


    /**
     * Returns a picked file to the waiting callback. From LOLLIPOP on it answers
     * uploadMessageArray with an array holding at most one Uri; before that it answers
     * uploadMessage with a single Uri.
     */
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

            Uri[] results = null;
            // Only RESULT_OK for request FCR can produce a Uri. Any other result leaves results
            // null, so the callback receives null.
            if (resultCode == Activity.RESULT_OK && requestCode == FCR) {
                if (uploadMessageArray == null)
                    return;
                // With no Intent or no Intent data, the result falls back to cameraPhotoPath, or
                // stays null when that path is not set either.
                if (data == null || data.getData() == null) {
                    // If there is not data, then we may have taken a photo
                    if (cameraPhotoPath != null) {
                        results = new Uri[]{Uri.parse(cameraPhotoPath)};
                    }
                }
                else {
                    // Otherwise the returned data string is parsed into the single Uri.
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            uploadMessageArray.onReceiveValue(results);
            // Cleared after one delivery so the same callback is never answered twice.
            uploadMessageArray = null;

        }else{

            // Older versions pass a Uri only with RESULT_OK and non-null data; any other outcome
            // for request FCR sends null.
            if(requestCode==FCR) {
                if (uploadMessage == null)
                    return;
                Uri result = null;
                if (data != null && resultCode==RESULT_OK) {
                    result = data.getData();
                }
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }

        }

    }


    /**
     * Adds nothing to the default handling of a configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

    }

    /**
     * Sends a broadcast with action android.location.GPS_ENABLED_CHANGE and the extra
     * enabled=true. No result is read, so the caller cannot tell whether anything reacted.
     */
    public void turnGPSOn() {
        Intent intent = new Intent("android.location.GPS_ENABLED_CHANGE");
        intent.putExtra("enabled", true);
        sendBroadcast(intent);
    }

    /**
     * Starts GPS tracking, in which each new fix is sent to the page as a javascript: call. The
     * GPS button calls it only when the provider is enabled and activar is true. The listener it
     * creates is the one that every later removeUpdates call removes.
     */
    private void actualizarPosicion() {

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (locationManager != null) {
            // Returns before the listener is created when neither location permission is granted.
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }


        // Each call creates a new listener and replaces the field. The GPS button removes the old
        // one before this can run again, because activar flips on every press.
        locationListener = new LocationListener() {
            public void onLocationChanged(Location location) {

                // The parameter hides the location field; only the update's own fix is used.
                double longitude =   location.getLongitude();
                double latitude  =   location.getLatitude();
                // The page receives one string: longitude, then latitude, joined by three question
                // marks. A fix at longitude 1.5 and latitude 2.25 gives
                // callFromActivity("1.5???2.25").
                myWebView.loadUrl("javascript:callFromActivity(\"" + String.valueOf(longitude) + "???" +String.valueOf(latitude) + "\")");

            }

            // Provider status and on/off events are ignored. Turning GPS off simply stops new
            // fixes from arriving.
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        };

        // Updates come from the GPS provider with a minimum interval of 5000 ms and a minimum
        // distance of 0 m, so fixes keep arriving even when the device does not move.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, locationListener);

    }


    /**
     * Static helper that shows a titled message with a success or fail icon chosen by status. Its
     * OK button has an empty listener, so pressing it only closes the dialog.
     */
    public static void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Setting alert dialog icon
        alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);

        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // Showing Alert Message
        alertDialog.show();
    }


    /**
     * Back does not leave at once; a non-cancelable dialog asks first. The superclass method is
     * not called, so only the exit choice finishes the activity.
     */
    public void onBackPressed() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The positive button carries the cancel text and just closes the dialog. The negative
        // button, labelled salir, runs the same shutdown as the back image button.
        builder.setTitle(getResources().getString(R.string.salir_mapa_desfile))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.seccion_cancelar),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.salir),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                // locationManager can still be null if GPS tracking was never
                                // used, so this call sits in a try whose empty catch lets the exit
                                // continue.
                                try {
                                    locationManager.removeUpdates(locationListener);
                                }catch(Exception e){

                                }
                                // The banner task and both handlers are stopped before finish so
                                // that no banner change or position poll starts afterward.
                                task_mapa.cancel();
                                handler_banner_mapa.removeCallbacksAndMessages(null);
                                handler_mapa.removeCallbacksAndMessages(null);

                                finish();
                            }

                        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * onPause - Called when the activity is going into the background, but has not (yet)
     * been killed.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Stops the banner timer and drops any banner post not yet run. Map polling on
        // handler_mapa is not touched here, so position fetches continue while paused. The back
        // image button, the exit choice of onBackPressed and onDestroy remove them.
        task_mapa.cancel();
        handler_banner_mapa.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Timer.cancel ends the timer thread. No task can be scheduled on timer_banner after this.
        timer_banner.cancel();
        // GPS updates and position polling end with the screen, however it is closed.
        try {
            locationManager.removeUpdates(locationListener);
        }catch(Exception e){

        }
        handler_mapa.removeCallbacksAndMessages(null);
    }


    /**
     * onResume - Called when the activity gets the focus or onCreate has completed.
     * Starts the periodic banner change.
     */
    @Override
    public void onResume() {
        super.onResume();

        // A fresh TimerTask is created on every resume, because onPause cancels the previous one
        // and a cancelled TimerTask cannot be scheduled again.
        task_mapa = new TimerTask() {
            @Override
            public void run() {
                // run() executes on the Timer's own thread. Posting to handler_banner_mapa moves
                // the banner change onto the main thread.
                handler_banner_mapa.post(new Runnable() {
                    public void run() {

                        try {
                            //Ejecutar la clase AsyncTask
                            cambiar_imagen_banner();
                        } catch (Exception e) {
                            // An exception while starting the banner task is logged, and the timer
                            // keeps running.
                            Log.e("error", e.getMessage());
                        }
                    }
                });
            }
        };


        // The first change happens immediately, then every 8000 ms until onPause cancels the task.
        timer_banner.schedule(task_mapa, 0, 8000);

    }



    /**
     * True only when fine location is granted. Coarse location alone counts as no access here,
     * although the later checks in the GPS code accept either permission.
     */
    private boolean canAccessLocation() {
        return (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    /**
     * checkSelfPermission exists from API 23, hence the NewApi suppression. Callers reach it only
     * behind an SDK check, or from the GPS button, which is shown only on those levels.
     */
    @SuppressLint("NewApi")
    private boolean hasPermission(String perm) {
        return (PackageManager.PERMISSION_GRANTED == checkSelfPermission(perm));
    }

    /**
     * Starts a new banner task on each call, because an AsyncTask instance runs only once. It must
     * be called on the main thread, which the handler post in onResume ensures.
     */
    public void cambiar_imagen_banner(){
        new Screen_mapa_desfile.MyAsyncClass_cambiar_banner(this).execute();
    }

    // funcion para abrir el navegador con link
    @JavascriptInterface
    public void abrir_Web(String pweb) {

        // Null or empty is replaced by the default site; non-URL text goes to Uri.parse
        // unchanged. The @JavascriptInterface annotation lets a page call it, and the banner task
        // also calls it directly on the main thread.
        if (pweb == null || pweb.isEmpty()) {
            pweb = "https://app.example/smartcity/";
        }

        // ACTION_VIEW goes to whatever app handles the Uri. If no app does, startActivity throws
        // ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pweb));
        startActivity(intent);

    }

    /**
     * Maps the stored code to a Locale, applies it to this activity's Resources, and stores the
     * code again. The code es and any unknown code both use the device default locale; for
     * example, "xx" keeps the device language but is still stored as "xx".
     */
    protected void switchLanguage(String language) {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        if (language.equals("en")) {
            configuration.locale = Locale.ENGLISH;
        } else if (language.equals("fr")) {
            configuration.locale = Locale.FRANCE;
        } else if (language.equals("it")) {
            configuration.locale = Locale.ITALIAN;
        } else if (language.equals("de")) {
            configuration.locale = Locale.GERMAN;
        } else if (language.equals("ja")) {
            // The code ja selects Locale.JAPAN here, and it is also the code that the onCreate
            // checks map to idioma valencia.
            configuration.locale = Locale.JAPAN;
        } else if (language.equals("es")) {
            configuration.locale = Locale.getDefault();
        } else {
            configuration.locale = Locale.getDefault();
        }

        // Changes the locale of this Resources object, so strings fetched afterward come from the
        // matching resource set.
        resources.updateConfiguration(configuration, metrics);
        PreferenceUtil.commitString("language", language);
    }



    /******************************************************************************************************************************************************************************************************
     *
     *  Clase que cambia la imagen del banner
     *
     *****************************************************************************************************************************************************************************************************/
    private class MyAsyncClass_cambiar_banner extends AsyncTask<Void, Void, Void> {

        /**
         * The context is given by the caller; the work itself reads and writes the outer
         * activity's banner fields.
         */
        private Context context;
        /**
         * Raw reply of this task's fetch. It stays null when the request throws before returning.
         */
        StringBuilder httpresponse_geometry_features;

        public MyAsyncClass_cambiar_banner(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {

            // Runs off the main thread and writes id_banner, imagen_banner and web_banner, which
            // the click tasks and onPostExecute read later.
            try {

                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_cambiar_banner"));

                String respuesta = httpresponse_geometry_features.toString();

                // The reply format is "id,image,web", and the limit of 3 keeps any commas inside
                // the web part. For example, "7,foo,w1,w2" gives id_banner "7", imagen_banner
                // "foo" and web_banner "w1,w2". With only "7,foo", split[2] throws before any
                // field is set, and the ".png" step below is skipped.
                String[] split = respuesta.split(",",3);
                web_banner = split[2]; //url de la web de la empresa.
                id_banner = split[0];
                imagen_banner = split[1];

                // A name without .jpg gets .png appended: "foo" becomes "foo.png", and "bar.jpg"
                // stays as it is.
                if(!imagen_banner.contains(".jpg")){
                    imagen_banner = imagen_banner + ".png";
                }

            } catch (Exception e) {
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Loads the image even after a failed fetch. imagen_banner then still holds the
            // previous name or its initial value, so the same image is requested again.
            Picasso.get().load("https://app.example/static/img/banner/"+imagen_banner).into(img_banner_footer_mapa);

        }

    }


    /******************************************************************************************************************************************************************************************************
     *
     *  Clase aux para el click banner
     *
     *****************************************************************************************************************************************************************************************************/
    private class MyAsyncClass_click_banner extends AsyncTask<Void, Void, Void> {

        private Context context;
        /**
         * Holds the reply, which is used once to set web_banner.
         */
        StringBuilder httpresponse_geometry_features;

        public MyAsyncClass_click_banner(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {

            try {

                // layer is the banner image shown, as stored by MyAsyncClass_cambiar_banner.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_empresas_click_banner?gid=0&layer=" + imagen_banner));

                // The whole reply text becomes web_banner. If the request fails, the field keeps
                // whatever the banner task or insertar_votacion stored last.
                web_banner = httpresponse_geometry_features.toString();

            } catch (Exception e) {
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread, which is where abrir_Web calls startActivity.
            abrir_Web(web_banner);

        }

    }


    /******************************************************************************************************************************************************************************************************
     *
     *  Clase aux para la votación
     *
     *****************************************************************************************************************************************************************************************************/


    private class CargarListView_comparsas extends AsyncTask<Void, Void, ArrayAdapter<String>> {

        /**
         * Spinner shown from onPreExecute until onPostExecute.
         */
        ProgressDialog pDialog;
        Context context;

        StringBuilder httpresponse_geometry_features;
        /**
         * Set to "Error" followed by the exception text on any failure. onPostExecute shows it as
         * a toast.
         */
        String error;

        public CargarListView_comparsas(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cancelable, so the user can close it while the list is loading; the download
            // continues regardless.
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @Override
        protected ArrayAdapter doInBackground(Void... arg0) {

            // The list is emptied first, so a failed download leaves no rows rather than the old
            // ones.
            mItemList.clear();

            try {

                // The reply is expected to be GeoJSON-like text with a features array whose
                // entries each hold a properties object.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_comparsas_desfile"));

                String respuesta = httpresponse_geometry_features.toString();

                //esta linea sustituye un caracter por otro, hay que cambiarlo para evitar fallos, ya que utilizo simbolos poco convencionales, para que no haya fallos
                String dataToInject = respuesta.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");


                try {

                    // The replacement above removes a u directly before an apostrophe unless it
                    // follows a letter, digit or underscore: u'abc' becomes 'abc'.
                    JSONObject json = new JSONObject(dataToInject);

                    // optJSONArray returns null when features is missing. features.length() then
                    // throws NullPointerException, which the outer catch turns into an error
                    // message.
                    JSONArray features = json.optJSONArray("features");

                    for (int n = 0; n < features.length(); n++) {

                        JSONObject object = features.getJSONObject(n);

                        // Each feature's properties object supplies the row fields. A feature
                        // without properties throws JSONException, which ends the loop but keeps
                        // the rows already added.
                        JSONObject geometry = object.getJSONObject("properties");

                        // optString returns "" for a missing key, so absent fields become empty
                        // text rather than errors.
                        String id = geometry.optString("id");
                        String nombre = geometry.optString("nombre");
                        String reina = geometry.optString("reina");
                        String imagen = geometry.optString("imagen");
                        String posicion = geometry.optString("posicion_lista_desfile");

                        ListviewItems_votacion_gala_reinas items_votacion_gala_reinas = new ListviewItems_votacion_gala_reinas(id, nombre, reina, imagen, posicion);

                        mItemList.add(items_votacion_gala_reinas);

                    }

                } catch (JSONException e) {
                    error = "Error" + e.toString();
                }

            } catch (Exception e) {
                error = "Error" + e.toString();
            }

            // Returns the adapter field itself. onPostExecute ignores its parameter and uses the
            // field.
            return listViewAdapter;

        }

        @Override
        protected void onPostExecute(ArrayAdapter<String> adapter) {
            super.onPostExecute(adapter);

            // Attaching the adapter here, on the main thread, is what makes the rows appear.
            mListView.setAdapter(listViewAdapter);
            pDialog.dismiss();
            // error is null when parsing succeeded. A partly parsed list is still shown alongside
            // the toast.
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }


        }

    }




    /******************************************************************************************************************************************************************************************************
     *
     *  Clase aux para la votación postexcute lanza msg
     *
     *****************************************************************************************************************************************************************************************************/


    private class insertar_votacion extends AsyncTask<Void, Void, Void> {

        /**
         * Sends one vote to the server. It copies id_comparsa and votacion_usuario when the task is
         * created, and reads the radio buttons when doInBackground runs. The radio buttons must
         * not change between the vote button and the request.
         */
        private Context context;
        StringBuilder httpresponse_geometry_features;
        String id_click = id_comparsa;
        String votacion = votacion_usuario;

        public insertar_votacion(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {

            // dia starts as "1". The list click reaches this task only with one radio button
            // checked, so one of the two assignments below always decides it.
            String dia = "1";

            if(radiobutton_1_desfile.isChecked()){
                dia = "1";
            }
            if(radiobutton_2_desfile.isChecked()){
                dia = "2";
            }

            try {

                // Example: id "7", 4 stars and day 2 give
                // geojson_votaciones_desfiles?gid=7&layer=4&dia=2 after the server base. The
                // values are joined without URL encoding.
                httpresponse_geometry_features =
                        Utils.HttpResponse(new URL(Utils.servidor_url +
                                "geojson_votaciones_desfiles?gid="+
                                id_click + "&layer=" +
                                votacion + "&dia="+
                                dia));


                // The reply text is stored in web_banner, the same field the banner click opens.
                web_banner = httpresponse_geometry_features.toString();

            } catch (Exception e) {
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // onPostExecute runs after every doInBackground, including one whose request threw, so
            // this toast does not depend on the reply.
            Toast.makeText(Screen_mapa_desfile.this, "Votación de " + votacion + " estrellas enviada correctamente", Toast.LENGTH_SHORT).show();

        }

    }


    /******************************************************************************************************************************************************************************************************
     *
     *  Clase aux para el click banner  lista
     *
     *****************************************************************************************************************************************************************************************************/
    private class MyAsyncClass_click_banner_detalles extends AsyncTask<Void, Void, Void> {

        private Context context;
        StringBuilder httpresponse_geometry_features;
        /**
         * Spinner shown while the details load, closed in onPostExecute before either the toast or
         * the new screen.
         */
        ProgressDialog pDialog;

        // valores empresa
        private String categoria;
        /**
         * Company details copied from the reply's properties and passed as extras to
         * Screen_empresa_detalles.
         */
        private String id;
        private String nombre_empresa;
        private String telefono;
        private String web;
        private String imagen;
        private String lat;
        private String lon;
        private String descripcion;
        private String direccion;
        private String video_name_file;
        private String slider_imagenes;
        private String correo;
        /**
         * Holds "Error" plus the exception text after any failure. When it is set, onPostExecute
         * stops after the toast.
         */
        private String error;

        public MyAsyncClass_click_banner_detalles(Context context) {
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

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {

            try {

                // gid is id_banner and layer is idioma, for example gid=14&layer=ingles with the
                // initial id and an English setting.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_click_banner_idioma/?gid="+ id_banner+ "&layer=" + idioma));

                String respuesta = httpresponse_geometry_features.toString();

                //esta linea sustituye un caracter por otro, hay que cambiarlo para evitar fallos, ya que utilizo simbolos poco convencionales, para que no haya fallos
                String dataToInject = respuesta.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");


                try {

                    JSONObject json = new JSONObject(dataToInject);

                    JSONArray features = json.optJSONArray("features");

                    // Every feature overwrites the same fields, so when there are several features
                    // the values of the last one are sent.
                    for (int n = 0; n < features.length(); n++) {

                        JSONObject object = features.getJSONObject(n);

                        JSONObject geometry = object.getJSONObject("properties");

                        id = geometry.optString("id");
                        categoria = geometry.optString("categoria");
                        nombre_empresa = geometry.optString("nombre");
                        telefono = geometry.optString("telefono");
                        web = geometry.optString("web");
                        imagen = geometry.optString("imagen");
                        // lat is read from st_x and lon from st_y, and both are passed on under
                        // those names.
                        lat = geometry.optString("st_x");
                        lon = geometry.optString("st_y");
                        descripcion = geometry.optString("descripcion");
                        direccion = geometry.optString("direccion");
                        video_name_file = geometry.optString("video");
                        slider_imagenes = geometry.optString("slider_imagenes");
                        correo = geometry.optString("correo");
                        // categoria becomes "first, second". optString gives "" for a missing key,
                        // so a missing categoria_2 leaves just "first".
                        if (!geometry.optString("categoria_2").isEmpty()) categoria = categoria + ", " + geometry.optString("categoria_2");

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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // After a failed fetch the error is shown instead of the detail screen.
            pDialog.dismiss();
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }
            // Reached only when error is null. Each field goes in as a String extra: "" where the
            // reply lacked the key, and null when the features array was empty.
            Intent intent = new Intent(Screen_mapa_desfile.this, Screen_empresa_detalles.class);
            intent.putExtra("id_empresa" , id);
            intent.putExtra("categoria" , categoria);
            intent.putExtra("nombre_empresa" , nombre_empresa);
            intent.putExtra("telefono" , telefono);
            intent.putExtra("web" , web);
            intent.putExtra("imagen" , imagen);
            intent.putExtra("lat" , lat);
            intent.putExtra("lon" , lon);
            intent.putExtra("descripcion", descripcion);
            intent.putExtra("direccion", direccion);
            intent.putExtra("video_name_file", video_name_file);
            intent.putExtra("slider_imagenes", slider_imagenes);
            intent.putExtra("correo", correo);

            startActivity(intent);
        }
    }


    /**
     * Wraps an activity so that startVideo can launch playback through it.
     */
    public class JavaScriptInterface {
        private Activity activity;

        public JavaScriptInterface(Activity activity) {
            this.activity = activity;
        }

        /** Open the given video URL in an external player */
        public void startVideo(String videoAddress) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The data is typed as video/3gpp, so only apps that accept that MIME type for the Uri
            // are offered.
            intent.setDataAndType(Uri.parse(videoAddress), "video/3gpp");
            activity.startActivity(intent);
        }
    }

    /**
     * Keeps a Context so that showToast can display page messages.
     */
    public class WebAppInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /** Show a toast from the web page */
        public void showToast(String toast) {
            // Short toast with the page's text as it is.
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }
    }

    // Simple web view client
    private class MyBrowser extends WebViewClient {
        /**
         * Returning false keeps the load inside the WebView; returning true means the URL was
         * handed to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Uri uri = Uri.parse(url);

            // URLs of this host stay in the WebView
            if (uri.getHost().equals("www.example.com")) {
                return false;
            }

            // Otherwise allow the OS to handle it
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Any other host opens in the app the system chooses for ACTION_VIEW, and the WebView
            // stays on its current page.
            startActivity(intent);
            return true;

        }
    }


    /**
     * JS Interface class for webview
     */
    public class WebViewJavaScriptInterface{

        private Context context;

        public WebViewJavaScriptInterface(Context context){
            this.context = context;
        }

        /**
         * Opens directions to the given point in Google Maps. It needs a location permission and
         * the GPS provider switched on; otherwise it returns silently or shows showAlertDialog.
         */
        @JavascriptInterface
        public void abrir_GoogleMaps(String latitud, String longitud) {

            // Also sets the activity's locationManager field, so later removeUpdates calls no
            // longer see null.
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            // With the GPS provider off, the user gets the info_activar_gps message with the fail
            // icon, and nothing is opened.
            if ( !locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER ) )
            {
                showAlertDialog(Screen_mapa_desfile.this, "Error", getResources().getString(R.string.info_activar_gps), false);

            }else {

                // daddr is longitud followed by latitud, so abrir_GoogleMaps("1", "2") produces
                // daddr=2,1.
                url_google_maps = "http://maps.google.com/maps?saddr=My+Location&daddr="+longitud+","+latitud; //para el uso de  google gps

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_google_maps));

                startActivity(intent);
            }

        }


        /**
         * Shows and enables the GPS button when the page asks for it.
         */
        @JavascriptInterface
        public void butongps_on(){
            btn_gps.setEnabled(true);
            btn_gps.setVisibility(View.VISIBLE);

        }

        @JavascriptInterface
        public void butongps_off(){
            // INVISIBLE keeps the button's space in the layout, and disabling it also blocks
            // clicks.
            btn_gps.setVisibility(View.INVISIBLE);
            btn_gps.setEnabled(false);
        }


    }

    /**** Clase asincrona para el GPS ****/
    class MyAsyncClass_geometry_allgps extends AsyncTask<Void, Void, Void> {


        /**
         * Reply of this task's fetch. It stays null when the request fails, and onPostExecute uses
         * that to skip the page update.
         */
        StringBuilder httpresponse_geometry_features;

        public MyAsyncClass_geometry_allgps() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {

            try {

                //Ejecuta una URL que devuelve un objeto JSON en un StringBuilder y lo guarda en la variable "httpresponse_geometry_features"
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "mapa_geojson_allgps/?namegps=" + lista_gps_separated_1));
                httpresponse_string = httpresponse_geometry_features.toString();

            }  catch (Exception e) {

            }

            return null;

        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // After a failed fetch the page keeps showing the last positions, and the next
            // scheduled run tries again.
            if(httpresponse_geometry_features != null){

                actualizarPosicion_();

            }


        }

    }

}
