/*
 * Shows a list of places around the town, fetched as GeoJSON from the app server, above a footer
 * banner that rotates. onCreate applies the saved language, loads an ad, wires the back button and
 * the banner and list taps, and starts the list download. A list tap logs a click on the server
 * and opens the place screen with the row's fields as extras; a banner tap fetches the
 * advertiser's details in the chosen language and opens the company screen. While the screen is
 * resumed, a timer refreshes the banner every 8 seconds, and the banner tasks share id_banner,
 * imagen_banner and web_banner as fields, so a banner tap uses whatever the last refresh stored.
 * The back handlers cancel task_banner, which onResume creates, so they rely on onResume having
 * run first.
 */
package smartcity.peniscola.app.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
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
import smartcity.peniscola.app.utils.ListViewAdapter_alrededor_peniscola;
import smartcity.peniscola.app.utils.ListviewItems_alrededor_peniscola;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

public class Screen_alrededor_peniscola extends Activity
{

    private static final String TAG = "MainActivity";
    private static boolean run = true;
    private  ListView mListView;
    private ListViewAdapter_alrededor_peniscola listViewAdapter;
    /**
     * Filled on the download task's background thread and handed to the adapter in onPostExecute;
     * rows are only appended here, so loading the list a second time would duplicate them.
     */
    private List<ListviewItems_alrededor_peniscola> mItemList = new ArrayList<>();
    private String seccion_click, id_alrededor_peniscola, seccion_click_nombre_interno;
    private boolean entrar_desfiles = false;
	private ImageView imgbutton_back, img_banner_footer;
    private List<String> list;
    private Random rand;
    /**
     * Banner state shared by the banner tasks: a refresh overwrites all three from the server, and
     * a banner tap reads id_banner. These initial values stay in use until a refresh succeeds, and
     * the place click task also writes web_banner.
     */
    private String random_img_banner_name, web_banner = "https://banners.example/peniscola/smartcity_peniscola/", id_banner = "14", imagen_banner = "16_02_2019.jpg";
    /**
     * Created with the activity on the main thread, so runnables posted to it run there; the timer
     * thread uses it to start AsyncTasks, which must be started from the main thread.
     */
    private final Handler handler = new Handler();
    private TimerTask task_banner;
    /**
     * One Timer for the activity's whole life: each onResume schedules a fresh TimerTask on it,
     * and onDestroy cancels the Timer itself.
     */
    private Timer timer = new Timer();

    private AdView mAdView;

	/**
	 * Server layer name for the banner details request, chosen from the stored language code
	 * below; the request sends it as the layer parameter.
	 */
	private String idioma = "castellano";

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_alrededor_peniscola);
		
		PreferenceUtil.init(this);
		// Runs after setContentView, so the new locale affects later resource lookups, such as the
		// progress dialog messages.
		switchLanguage(PreferenceUtil.getString("language", "es"));

        //Load the banner ad
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // These are independent ifs, each with its own default for a missing key; with a stored
        // code at most one matches. For example, ja gives valencia, and an unlisted code such as
        // it matches none and keeps castellano.
        if(PreferenceUtil.getString("language", "es").equals("es"))
        {
            idioma = "castellano";
        }
        if(PreferenceUtil.getString("language", "ja").equals("ja"))
        {
            idioma = "valencia";
        }
        if(PreferenceUtil.getString("language", "en").equals("en"))
        {
            idioma = "ingles";
        }
        if(PreferenceUtil.getString("language", "fr").equals("fr"))
        {
            idioma = "frances";
        }
        if(PreferenceUtil.getString("language", "de").equals("de"))
        {
            idioma = "aleman";
        }

        mListView = (ListView) findViewById(R.id.listview_alrededor_peniscola);
        imgbutton_back = (ImageView)findViewById(R.id.imgbutton_back);
        // Cancels the banner task and drops pending posts before finishing, so no refresh starts
        // on a closing screen; task_banner must already be set by onResume.
        imgbutton_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                task_banner.cancel();
                handler.removeCallbacksAndMessages(null);
                Screen_alrededor_peniscola.this.finish();
            }
        });

        img_banner_footer = (ImageView)findViewById(R.id.img_banner_footer);
        img_banner_footer.setClickable(true);
        img_banner_footer.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Looks up the advertiser for the current id_banner and opens its detail screen
                // when the lookup finishes.
                new MyAsyncClass_click_banner_detalles(Screen_alrededor_peniscola.this).execute();
            }
        });


		// Runs once per creation. The ListView gets its adapter only when this task ends, so the
		// item listener below cannot fire before listViewAdapter exists.
		new MyAsyncClass_cargar_lista_alrededor_peniscola(this).execute();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                // position indexes the adapter's data, so these four getters read the same row
                // that was tapped.
                id_alrededor_peniscola = ((ListviewItems_alrededor_peniscola) listViewAdapter.getItem(position)).getId();
                String imagen = ((ListviewItems_alrededor_peniscola) listViewAdapter.getItem(position)).getImage();
                String nombre = ((ListviewItems_alrededor_peniscola) listViewAdapter.getItem(position)).getNombre();
                String nombre_interno = ((ListviewItems_alrededor_peniscola) listViewAdapter.getItem(position)).getNombreInterno();

                click_item_listview(id_alrededor_peniscola, nombre, imagen, nombre_interno);

            }

        });
	}

    /**
     * Stores the tapped place in fields and starts the click-logging task. It then opens the place
     * screen straight away, without waiting for the log request to finish.
     */
    public void click_item_listview(String id_alrededor_peniscola, String nombre, String imagen, String nombre_interno)
    {
        seccion_click = nombre;
        // Must come before the task is built: the task copies id_alrededor_peniscola into its
        // pueblo field at construction, so each task keeps the id of its own tap even if another
        // tap follows.
        this.id_alrededor_peniscola = id_alrededor_peniscola;
        new MyAsyncClass_click_pueblo_detalles(Screen_alrededor_peniscola.this).execute();

        Intent detalles_activity = new Intent(Screen_alrededor_peniscola.this, Screen_alrededor_peniscola_pueblo.class);
        detalles_activity.putExtra("id_pueblo", id_alrededor_peniscola);
        detalles_activity.putExtra("nombre", nombre);
        detalles_activity.putExtra("imagen", imagen);
        detalles_activity.putExtra("nombre_interno", nombre_interno);

        startActivity(detalles_activity);
    }

    /**
     * Downloads the place list, turns each feature's properties into a row item and binds the rows
     * to the ListView. A spinner shows meanwhile, and a toast shows the error text on failure.
     */
    private class MyAsyncClass_cargar_lista_alrededor_peniscola extends AsyncTask<Void, Void, Void>
    {
        Context context;
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        String error;

        public MyAsyncClass_cargar_lista_alrededor_peniscola(Context context)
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
        protected Void doInBackground(Void... arg0)
        {
            try
            {

                URL url_pueblo = new URL(Utils.servidor_url+"geojson_alrededor_peniscola");
                httpresponse_geometry_features = Utils.HttpResponse(url_pueblo);
                String strDatos = httpresponse_geometry_features.toString();

                // Removes a u prefix before a single quote when the u does not follow a letter,
                // digit or underscore, so {u'id': u'7'} becomes {'id': '7'}, which JSONObject
                // reads as single-quoted strings. In menu' the u follows n and stays.
                strDatos = strDatos.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
                try
                {
                    JSONObject jo_geometry_features = new JSONObject(strDatos);
                    // This is null when the key is missing. The length() call then throws, the
                    // outer catch records it and the list stays empty.
                    JSONArray array_geometry_features = jo_geometry_features.optJSONArray("features");


                    // Each feature needs a properties object; one without it throws JSONException,
                    // which ends the loop with the earlier rows already added.
                    for (int a = 0; a < array_geometry_features.length(); a++)
                    {

                        JSONObject position = array_geometry_features.getJSONObject(a);
                        JSONObject properties = position.getJSONObject("properties");

                        // optString gives an empty string for a missing key, so a row is still
                        // built, with blanks.
                        String id = properties.optString("id");
                        String imagen = properties.optString("imagen");
                        String nombre = properties.optString("nombre");
                        String nombre_interno = properties.optString("nombre_interno");

                        ListviewItems_alrededor_peniscola items = new ListviewItems_alrededor_peniscola(id, imagen, nombre, nombre_interno);

                        mItemList.add(items);
                    }

                }
                catch (JSONException e)
                {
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

            // Dismissed before the error check, so the dialog closes on both success and failure.
            pDialog.dismiss();
            if (error != null)
            {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }

            // Built even after an error, so rows parsed before a failure are still shown; with no
            // rows the list stays empty.
            listViewAdapter = new ListViewAdapter_alrededor_peniscola(Screen_alrededor_peniscola.this, mItemList);
            //Set Adapter
            mListView.setAdapter(listViewAdapter);
            listViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called on the main thread from the timer's posted runnable; each call starts a new refresh
     * task.
     */
    public void cambiar_imagen_banner()
    {
        new MyAsyncClass_cambiar_banner(Screen_alrededor_peniscola.this).execute();
    }


    /**
     * Replaces the banner fields from the server reply, then loads the image into the footer with
     * Picasso.
     */
    private class MyAsyncClass_cambiar_banner extends AsyncTask<Void, Void, Void>
    {
        Context context;
        StringBuilder httpresponse_geometry_features;

        public MyAsyncClass_cambiar_banner(Context context)
        {
            this.context = context;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... arg0)
        {
            try
            {

                URL url_geometry_features = new URL(Utils.servidor_url+"geojson_cambiar_banner");
                httpresponse_geometry_features = Utils.HttpResponse(url_geometry_features);
                String strDatos = httpresponse_geometry_features.toString();
                // Response format: id,image,web
                String[] banners_sl_res = strDatos.split(",", 3);


                // Index 2 is read first, so a reply with fewer than three parts throws here before
                // any field changes; the empty catch swallows the error and the old banner stays.
                web_banner = banners_sl_res[2];
                id_banner = banners_sl_res[0];
                imagen_banner = banners_sl_res[1];

                // A name without .jpg gets .png added, so 20 becomes 20.png, while 20.jpg is kept
                // as it is.
                if(!imagen_banner.contains(".jpg"))
                {
                    imagen_banner = imagen_banner+".png";
                }

            }
            catch (Exception e)
            {}

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // Also runs after a failed fetch, and then loads the current imagen_banner again.
            Picasso.get().load("https://banners.example/static_peniscola/img/banner/"+imagen_banner).into(img_banner_footer);
        }
    }

    /**
     * Logs a banner click for id_banner, stores the server's reply as web_banner, then opens that
     * address.
     */
    private class MyAsyncClass_click_banner extends AsyncTask<Void, Void, Void>
    {
        Context context;
        StringBuilder httpresponse_geometry_features;

        public MyAsyncClass_click_banner(Context context)
        {
            this.context = context;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... arg0)
        {
            try
            {

                URL url_geometry_features = new URL(Utils.servidor_url + "insertar_clicks/?gid=" + id_banner + "&layer=empresa_banner&namegps=empresa");
                httpresponse_geometry_features = Utils.HttpResponse(url_geometry_features);
                web_banner = httpresponse_geometry_features.toString();

            }
            catch (Exception e)
            {}

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);

            abrir_Web(web_banner);
        }
    }

    /**
     * Called from the banner click task with the server's reply; an empty or null reply still
     * opens a page, because the fixed banner address is used instead.
     */
    @JavascriptInterface
    public void abrir_Web(String web)
    {
        // load a web page in a browser
        if (web == null || web.isEmpty())
        {
            web = "https://banners.example/peniscola/smartcity_peniscola/";
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(web)));
    }

    /**
     * Logs a tap on a place to the server and shows a spinner until the request ends. The reply is
     * written to web_banner, the field the banner tasks also read and write.
     */
    private class MyAsyncClass_click_pueblo_detalles extends AsyncTask<Void, Void, Void>
    {
        Context context;
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        /**
         * Evaluated when the task is built, so it holds the id set just before the task was
         * created.
         */
        String pueblo = id_alrededor_peniscola;

        public MyAsyncClass_click_pueblo_detalles(Context context)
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
        protected Void doInBackground(Void... arg0)
        {
            try
            {

                URL url_geometry_features = new URL(Utils.servidor_url + "insertar_clicks/?gid=" + pueblo + "&layer=alrededor_peniscola_pueblo&namegps=menu");
                httpresponse_geometry_features = Utils.HttpResponse(url_geometry_features);
                web_banner = httpresponse_geometry_features.toString();

            }
            catch (Exception e)
            {}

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
     * Logs a click for seccion_click_nombre_interno under the menu section layer, showing a
     * spinner until the request ends.
     */
    private class MyAsyncClass_click_cofradia extends AsyncTask<Void, Void, Void>
    {
        Context context;
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;

        public MyAsyncClass_click_cofradia(Context context)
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
        protected Void doInBackground(Void... arg0)
        {
            try
            {

                URL url_geometry_features = new URL(Utils.servidor_url + "insertar_clicks/?gid=" + seccion_click_nombre_interno + "&layer=seccion_menu_fiesta&namegps=menu");
                httpresponse_geometry_features = Utils.HttpResponse(url_geometry_features);
                String strDatos = httpresponse_geometry_features.toString();

            }
            catch (Exception e)
            {}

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
     * Fetches the advertiser behind id_banner in the language held by idioma, then opens
     * Screen_empresa_detalles with its fields as extras.
     */
    private class MyAsyncClass_click_banner_detalles extends AsyncTask<Void, Void, Void>
    {
        Context context;
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        String id, categoria, nombre_empresa, telefono, web, imagen, lat, lon, descripcion, direccion, video_name_file, slider_imagenes, correo;
        String error;

        public MyAsyncClass_click_banner_detalles(Context context)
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
        protected Void doInBackground(Void... arg0)
        {
            try
            {
                // Both values go into the query as they are; with the defaults the query ends in
                // gid=14&layer=castellano.
                URL url_geometry_features = new URL(Utils.servidor_url+"geojson_click_banner_idioma/?gid="+id_banner+"&layer="+idioma);

                httpresponse_geometry_features = Utils.HttpResponse(url_geometry_features);
                String strDatos = httpresponse_geometry_features.toString();
                strDatos = strDatos.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");


                try
                {
                    JSONObject jo_geometry_features = new JSONObject(strDatos);
                    // A missing features key gives null here, and the length() call below then
                    // throws a NullPointerException, which the outer catch turns into the error
                    // toast.
                    JSONArray array_geometry_features = jo_geometry_features.optJSONArray("features");

                    // Each feature overwrites the same fields, so with several features the last
                    // one's values are sent; with none, the fields stay null and the screen still
                    // opens with null extras.
                    for(int a=0; a < array_geometry_features.length(); a++)
                    {
                        JSONObject position = array_geometry_features.getJSONObject(a);
                        JSONObject properties = position.getJSONObject("properties");

                        id = properties.optString("id");
                        categoria = properties.optString("categoria");
                        String categoria_2 = properties.optString("categoria_2");

                        // Joins both categories, so "Hotel" and "Bar" give "Hotel, Bar". A missing
                        // categoria_2 leaves just "Hotel".
                        if (!categoria_2.isEmpty()) categoria = categoria+", "+categoria_2;

                        nombre_empresa = properties.optString("nombre");
                        telefono = properties.optString("telefono");
                        web = properties.optString("web");
                        imagen = properties.optString("imagen");
                        // st_x is passed on as lat and st_y as lon.
                        lat = properties.optString("st_x");
                        lon = properties.optString("st_y");
                        descripcion = properties.optString("descripcion");
                        direccion = properties.optString("direccion");
                        video_name_file = properties.optString("video");
                        slider_imagenes = properties.optString("slider_imagenes");
                        correo = properties.optString("correo");
                    }

                }
                catch (JSONException e)
                {
                    error = "Error"+e.toString();
                }
            }
            catch (Exception e)
            {
                error = "Error"+e.toString();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);

            pDialog.dismiss();
            // On any error the detail screen is not opened; only the toast is shown.
            if (error != null)
            {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }

            //Lanzamos la activital con los detalles del empresarial
            Intent detalles_activity = new Intent(Screen_alrededor_peniscola.this, Screen_empresa_detalles.class);
            detalles_activity.putExtra("id_empresa", id);
            detalles_activity.putExtra("categoria", categoria);
            detalles_activity.putExtra("nombre_empresa", nombre_empresa);
            detalles_activity.putExtra("telefono", telefono);
            detalles_activity.putExtra("web", web);
            detalles_activity.putExtra("imagen", imagen);
            detalles_activity.putExtra("lat", lat);
            detalles_activity.putExtra("lon", lon);
            detalles_activity.putExtra("descripcion", descripcion);
            detalles_activity.putExtra("direccion", direccion);
            detalles_activity.putExtra("video_name_file", video_name_file);
            detalles_activity.putExtra("slider_imagenes", slider_imagenes);
            detalles_activity.putExtra("correo", correo);
            startActivity(detalles_activity);
        }
    }

	/**
	 * Sets the resources' locale from a language code and stores the code back under language. fr
	 * maps to Locale.FRANCE and ja to Locale.JAPAN, while es and any unknown code use the device
	 * default; it gives Locale.ITALIAN, but pt gives the default.
	 */
	protected void switchLanguage(String language) {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();


        if (language.equals("en")) {
            configuration.locale = Locale.ENGLISH;
        }
        else if(language.equals("fr")) {
            configuration.locale = Locale.FRANCE;
        }
        else if(language.equals("it")) {
            configuration.locale = Locale.ITALIAN;
        }
        else if(language.equals("de")) {
            configuration.locale = Locale.GERMAN;
        }
        else if(language.equals("ja")) {
            configuration.locale = Locale.JAPAN;
        }
        else if(language.equals("es")) {
            configuration.locale = Locale.getDefault();
        }
        else {
            configuration.locale = Locale.getDefault();
        }

        resources.updateConfiguration(configuration, displayMetrics);
        PreferenceUtil.commitString("language", language);
    }

    /**
     * Does not call super: it stops the banner refresh and finishes directly, and needs
     * task_banner from onResume.
     */
    @Override
    public void onBackPressed()
    {
        task_banner.cancel();
        handler.removeCallbacksAndMessages(null);
        Screen_alrededor_peniscola.this.finish();
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // A new TimerTask each time, because a cancelled TimerTask cannot be scheduled again.
        task_banner = new TimerTask() {
            @Override
            public void run() {
                // The timer runs on its own thread, so the refresh is posted to the main thread,
                // where the AsyncTask must be started.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try
                        {
                            cambiar_imagen_banner();
                        }
                        catch (Exception e)
                        {
                            Log.e("error", e.getMessage());
                        }
                    }
                });
            }
        };
        // The first run is immediate, then one runs every 8000 ms, i.e. every 8 seconds, while the
        // screen is resumed.
        timer.schedule(task_banner, 0, 8000);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Stops further refreshes and removes posts that have not run yet; a refresh task already
        // started still finishes.
        task_banner.cancel();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Ends the timer thread. The Timer cannot schedule anything after this, and the activity
        // is being destroyed anyway.
        timer.cancel();
    }

}
