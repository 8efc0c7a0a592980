/*
 * Shows a list of cofradías loaded as GeoJSON from the server, opens a detail screen for the
 * tapped entry, and rotates a footer banner. onCreate applies the stored language, loads an ad,
 * wires the listeners, starts the list load and schedules a Timer. Each timer tick posts to the
 * main-thread handler, which starts an AsyncTask that fetches the current banner id, image and
 * web, then loads the image with Picasso. Tapping the banner fetches that banner's business
 * details for the current idioma and opens Screen_empresa_detalles. id_banner and imagen_banner
 * are written by the banner task and read by the banner click task and the image load. onPause
 * cancels the banner task, onResume schedules a new one, and onDestroy cancels the timer.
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
import smartcity.peniscola.app.utils.ListViewAdapter_semanasanta_cofradias;
import smartcity.peniscola.app.utils.ListviewItems_semanasanta_cofradias;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

public class Screen_semanasanta_cofradias extends Activity{
	private static final String TAG = "MainActivity";
	private static boolean run = true;
	private ListView mListView;
	/**
	 * Backing list for the adapter. The load task appends to it, and item clicks read it by
	 * position through the adapter.
	 */
	private List<ListviewItems_semanasanta_cofradias> mItemList = new ArrayList<ListviewItems_semanasanta_cofradias>();
	/**
	 * Layer name sent to the banner details service. onCreate replaces it with the name for the
	 * stored language code.
	 */
	private String idioma = "castellano";

    private AdView mAdView;
	private ListViewAdapter_semanasanta_cofradias listViewAdapter;
    private List<String> list;

	private ImageView imgbutton_back;

	private ImageView img_banner_footer;

	private String seccion_click;
	private String seccion_click_nombre_interno;
	private boolean entrar_desfiles=false;
	private String id_cofradia;

	/**
	 * Replaced by the third comma-separated part of each banner response.
	 */
	private String web_banner="https://banner-host.example/peniscola/smartcity_peniscola/";
	/**
	 * Sent as gid when the banner is tapped. Each banner refresh replaces it with the first part
	 * of the response, so a tap opens whichever banner was fetched last.
	 */
	private String id_banner="14";
	/**
	 * File name appended to the static banner image path; the banner task adds ".png" when the
	 * fetched name lacks ".jpg".
	 */
	private String imagen_banner="16_02_2019.jpg";
    private Random rand;

	/**
	 * The banner task currently scheduled. It is rebuilt rather than rescheduled in onResume,
	 * because java.util.Timer rejects a TimerTask that has been cancelled.
	 */
	private TimerTask task_banner;
	/**
	 * Built while the activity is constructed on the main thread, so runnables posted from the
	 * Timer thread run on the main thread, where AsyncTask.execute and view updates belong.
	 */
	private final Handler handler = new Handler();
	/**
	 * One Timer for the whole activity. After onDestroy cancels it, it accepts no more tasks.
	 */
	private Timer timer = new Timer();


	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);   
		setContentView(R.layout.screen_semanasanta_cofradias);  

        PreferenceUtil.init(this);
        // switchLanguage also commits the code it receives, default "es", before the checks below
        // read it again.
        switchLanguage(PreferenceUtil.getString("language", "es"));

        mAdView  = (AdView) findViewById( R.id.adView );
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd( adRequest);

        // Maps the stored code to a layer name: es gives castellano, ja valencia, en ingles, fr
        // frances, de aleman. Any other stored code, such as "it", keeps the initial castellano.
        if (PreferenceUtil.getString("language", "es").equals("es"))
        {
            idioma ="castellano";
        }

        if (PreferenceUtil.getString("language", "ja").equals("ja"))
        {
            idioma ="valencia";
        }

        if (PreferenceUtil.getString("language", "en").equals("en"))
        {
            idioma ="ingles";
        }
        if (PreferenceUtil.getString("language", "fr").equals("fr"))
        {
            idioma = "frances";
        }

        if (PreferenceUtil.getString("language", "de").equals("de"))
        {
            idioma ="aleman";
        }


        mListView = (ListView) findViewById(R.id.listview_cofradias);

        imgbutton_back = (ImageView) findViewById(R.id.imgbutton_back);
        imgbutton_back.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Cancelling the task stops further ticks, and clearing the handler drops any
                // banner refresh already posted but not yet run.
                task_banner.cancel(); //cancel the task
                handler.removeCallbacksAndMessages(null);

                finish();
            }
        });

        img_banner_footer = (ImageView) findViewById(R.id.img_banner_footer);
        img_banner_footer.setClickable(true);
        // Timer callbacks run off the main thread, so the task only posts the refresh to the
        // handler. An exception there is logged and does not stop later ticks.
        task_banner = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            cambiar_imagen_banner();
                        } catch (Exception e) {
                            Log.e("error",e.getMessage());
                        }
                    }
                });
            }

        };


        // First run at delay 0. onResume runs right after onCreate, cancels this task and
        // schedules its own replacement.
        timer.schedule(task_banner, 0, 8000);  //executes the task every 8000ms = 8 seconds

        img_banner_footer.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View arg0)
            {

                // Each tap starts a new details request for the current id_banner; the detail
                // screen opens only after the response is parsed.
                new MyAsyncClass_click_banner_detalles(Screen_semanasanta_cofradias.this).execute();
            }
        });

        // Cargar lista de cofradías del listview
        new MyAsyncClass_cargar_lista_cofradias(this).execute();

        // Positions map straight to mItemList through the adapter, so clicks work only after the
        // load task has set listViewAdapter.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                id_cofradia = ((ListviewItems_semanasanta_cofradias) listViewAdapter.getItem(position)).getId();

                String nombre = ((ListviewItems_semanasanta_cofradias) listViewAdapter.getItem(position)).getNombre();
                String image = ((ListviewItems_semanasanta_cofradias) listViewAdapter.getItem(position)).getImage();
                String fecha = ((ListviewItems_semanasanta_cofradias) listViewAdapter.getItem(position)).getFecha();
                String hermano_mayor = ((ListviewItems_semanasanta_cofradias) listViewAdapter.getItem(position)).getHermanoMayor();
                String pendon = ((ListviewItems_semanasanta_cofradias) listViewAdapter.getItem(position)).getPendon();
                String paso = ((ListviewItems_semanasanta_cofradias) listViewAdapter.getItem(position)).getPaso();
                String comentarios = ((ListviewItems_semanasanta_cofradias) listViewAdapter.getItem(position)).getComentarios();
                String vesta = ((ListviewItems_semanasanta_cofradias) listViewAdapter.getItem(position)).getVesta();
                String imagenes = ((ListviewItems_semanasanta_cofradias) listViewAdapter.getItem(position)).getImagenes();


                // Builds the HTML shown on the detail screen. With hermano_mayor "A" and pendon
                // "B", it starts "A<br><br><div style='text-align:justify'><u><b>Pendón:</b></u>
                // B<br><br>...", followed in turn by paso, imagenes, comentarios and vesta.
                String descripcion = hermano_mayor+"<br><br>"+
                        "<div style='text-align:justify'>" +
                        "<u><b>Pendón:</b></u> "+pendon+
                        "<br><br><u><b>Paso:</b></u> "+paso+
                        "<br><br><u><b>Imagen:</b></u> "+imagenes+
                        "<br><br><u><b>Comentarios:</b></u> "+comentarios+
                        "<br><br><u><b>Vesta:</b></u> "+vesta+
                        "</div>";

                click_item_listview(id_cofradia, nombre,image,fecha,descripcion);
            }});

	}

    /**
     * Records the selection in seccion_click and id_cofradia, starts the click-logging request,
     * then opens the detail screen at once without waiting for that request. The date is passed
     * under the "hora" key and the HTML built above under "descripcion".
     */
    public void click_item_listview(String id_evento,String titulo_evento,String imagen_evento,String hora_evento,String descripcion_evento)
    {
        seccion_click = titulo_evento;
        id_cofradia = id_evento;

        // This task copies the id_cofradia field when it is created, so the field has to be
        // assigned first, as the line above does.
        new MyAsyncClass_click_cofradia_detalles(this).execute();

        //detalle del evento

        Intent actividad = new Intent(Screen_semanasanta_cofradias.this,Screen_semanasanta_cofradias_detalles_evento.class);
        actividad.putExtra("id_cofradia", id_evento); //Otra forma de pasar parametros
        actividad.putExtra("titulo", titulo_evento); //Otra forma de pasar parametros
        actividad.putExtra("imagen", imagen_evento); //Otra forma de pasar parametros
        actividad.putExtra("hora", hora_evento); //Otra forma de pasar parametros
        actividad.putExtra("descripcion", descripcion_evento); //Otra forma de pasar parametros

        startActivity(actividad);



    }

    public void cambiar_imagen_banner()
    {
        // Runs on the main thread through the handler. Each call starts one independent banner
        // request.
        new MyAsyncClass_cambiar_banner(Screen_semanasanta_cofradias.this).execute();
    }

	/**
	 * Callable from JavaScript on a WebView. A null or empty argument opens the fixed page; any
	 * other string is parsed as the URL and handed to ACTION_VIEW.
	 */
	@JavascriptInterface
	public void abrir_Web(String web) 
	{
		String url = null;
		
		if (web==null || web.isEmpty())
		{
			url = "https://www.facebook.com/example-page/";
		}
		else{
			url = web;
		}
		
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i); 
	}
	
	
	/**
	 * Stops the banner refresh like the back button does, then closes the screen.
	 */
	public void onBackPressed()
	{
        task_banner.cancel(); //cancel the task
        handler.removeCallbacksAndMessages(null);
		this.finish();
	}

    //Cambiar de idioma
    protected void switchLanguage(String language) {
        // Sets the locale on the app resources and commits the code. "en", "fr", "it", "de" and
        // "ja" get fixed locales, while "es" and any unknown code fall back to the device default
        // locale.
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
        // Changes the shared Resources configuration, so strings loaded afterwards use the new
        // locale.
        resources.updateConfiguration(configuration, displayMetrics);

        PreferenceUtil.commitString("language", language);
    }


    /**
     * Cancels whatever task is scheduled, since onCreate's task is still live on the first resume,
     * and schedules a new one starting at once. This way the banner is fetched again every time
     * the screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Vuelve a programar el cambio de banner al volver a la actividad
        task_banner.cancel();
        task_banner = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            cambiar_imagen_banner();
                        } catch (Exception e) {
                            Log.e("error",e.getMessage());
                        }
                    }
                });
            }

        };

        timer.schedule(task_banner, 0, 8000);  //executes the task every 8000ms = 8 seconds
    }




    /**
     * Stops the banner refresh while the screen is hidden; onResume restarts it.
     */
    @Override
    public void onPause() {
        super.onPause();
        task_banner.cancel(); //cancel the task
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Cancels the timer, ending any scheduled task, so no tick runs after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }


    //Lista de cofradías
    private class MyAsyncClass_cargar_lista_cofradias extends AsyncTask<Void, Void, Void> {

        /**
         * Loads the cofradías list: the request and parsing run in the background, then the parsed
         * items are appended to mItemList and bound to a new adapter on the main thread.
         */
        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        Context context;
        List<ListviewItems_semanasanta_cofradias> cofradias = new ArrayList<ListviewItems_semanasanta_cofradias>();
        String error;

        public MyAsyncClass_cargar_lista_cofradias(Context mContext){
            context = mContext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog can be dismissed by the user, but the request continues and onPostExecute
            // still dismisses it and fills the list.
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();

        }

        @SuppressLint("NewApi") @Override
        protected Void doInBackground(Void... arg0) {

            try {
                // muestra la salida del servicio web
                //url para listar el geojson
                URL url;

                // Utils.HttpResponse returns the body as a StringBuilder. Any exception from the
                // request or the later parsing is caught and stored in error.
                url = new URL(Utils.servidor_url+"geojson_cofradias");
                httpresponse_geometry_features = Utils.HttpResponse(url);
                String cadena = httpresponse_geometry_features.toString();
                // Strips a Python-style u prefix before a single quote, so {u'id': u'3'} becomes
                // {'id': '3'}. The lookbehind keeps the u in words such as "you'". org.json
                // accepts the remaining single-quoted strings.
                String reemplazar = cadena.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                //parsear el formato json
                try {
                    JSONObject json = new JSONObject(reemplazar);
                    // optJSONArray returns null when "features" is missing. The loop then throws,
                    // the outer catch records it, and the list is shown empty.
                    JSONArray mJsonArray = json.optJSONArray("features");
                    // Each feature becomes one list item in server order. If a feature fails to
                    // parse, the items parsed before it are still shown, along with the error
                    // toast.
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        JSONObject row = mJsonArray.getJSONObject(i);
                        // Only the properties object is used; the feature geometry is not read.
                        JSONObject geom = row.getJSONObject("properties");

                        // optString returns "" for a missing key, so absent fields reach the list
                        // and detail screen as empty text, not null.
                        String id_cofradia = geom.optString("id");
                        String imagen_cofradia = geom.optString("imagen");
                        String nombre = geom.optString("nombre");
                        String fecha = geom.optString("fecha");
                        String hermano_mayor = geom.optString("hermano_mayor");
                        String pendon = geom.optString("pendon");
                        String paso = geom.optString("paso");
                        String comentarios = geom.optString("comentarios");
                        String vesta = geom.optString("vesta");
                        String imagenes = geom.optString("imagenes");

                        ListviewItems_semanasanta_cofradias items = new ListviewItems_semanasanta_cofradias(id_cofradia,imagen_cofradia,nombre,fecha,hermano_mayor,pendon,paso,comentarios,vesta,imagenes);

                        // onPostExecute appends these to mItemList, never clearing it, so running
                        // this task twice would duplicate the list.
                        cofradias.add(items);

                    }
                } catch (JSONException b) {
                    // Only the last error is kept, prefixed with "Error", and shown as a toast.
                    error = "Error" + b.toString();
                }

            } catch (Exception e){
                error = "Error" + e.toString();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            // The error is shown, but execution continues, so any items parsed before the failure
            // still appear.
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }
            // The list is updated on the main thread, after doInBackground has finished filling
            // cofradias.
            mItemList.addAll(cofradias);

            // A new adapter over mItemList is set on each run, replacing the previous one.
            listViewAdapter = new ListViewAdapter_semanasanta_cofradias(Screen_semanasanta_cofradias.this, mItemList);
            mListView.setAdapter(listViewAdapter);
            listViewAdapter.notifyDataSetChanged();


        }

    }

    /**
     * Sends a click record for the menu section named by seccion_click_nombre_interno, discarding
     * the response and any exception, with a dialog shown while it runs.
     */
    private class MyAsyncClass_click_cofradia extends AsyncTask<Void, Void, Void> {

        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        Context context;

        public MyAsyncClass_click_cofradia(Context mContext){
            context = mContext;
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

        @SuppressLint("NewApi") @Override
        protected Void doInBackground(Void... arg0) {

            try {
                // registra el click en el servicio web
                URL url_insertar = new URL(Utils.servidor_url+"insertar_clicks/?gid="+seccion_click_nombre_interno+"&layer=seccion_menu_fiesta&namegps=menu");
                // The body is read only to finish the request; nothing from it is used.
                httpresponse_geometry_features = Utils.HttpResponse(url_insertar);
                httpresponse_geometry_features.toString();

            } catch (Exception e){

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();

        }

    }

    /**
     * Records a click on a cofradía detail. A dialog is shown while the request runs, and the
     * request continues after the detail screen opens.
     */
    private class MyAsyncClass_click_cofradia_detalles extends AsyncTask<Void, Void, Void> {

        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        Context context;
        /**
         * Field initializers run during construction, so this holds id_cofradia as it was when the
         * task was created, not when it runs.
         */
        String id = id_cofradia;

        public MyAsyncClass_click_cofradia_detalles(Context mContext){
            context = mContext;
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

        @SuppressLint("NewApi") @Override
        protected Void doInBackground(Void... arg0) {

            try {
                // registra el click en el servicio web
                URL url_insertar = new URL(Utils.servidor_url+"insertar_clicks/?gid="+id+"&layer=semanasanta_cofradias_detalles&namegps=menu");
                // Exceptions from the request are discarded, so a failed log leaves no message.
                httpresponse_geometry_features = Utils.HttpResponse(url_insertar);
                web_banner = httpresponse_geometry_features.toString();

            } catch (Exception e){

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();

        }

    }


    /**
     * Fetches the business details for the current banner, then opens the business detail screen
     * with them. Every field stays null until a feature is parsed.
     */
    private class MyAsyncClass_click_banner_detalles extends AsyncTask<Void, Void, Void> {

        StringBuilder httpresponse_geometry_features;
        ProgressDialog pDialog;
        Context context;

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
        String error;

        public MyAsyncClass_click_banner_detalles(Context mContext){
            context = mContext;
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

        @SuppressLint("NewApi") @Override
        protected Void doInBackground(Void... arg0) {

            try {
                // muestra la salida del servicio web
                //url para listar el geojson

                URL url = new URL(Utils.servidor_url + "geojson_click_banner_idioma/?gid="+id_banner+"&layer="+idioma);
                // id_banner and idioma are read when the task runs, so the request uses the latest
                // banner id and the language chosen in onCreate.
                httpresponse_geometry_features = Utils.HttpResponse(url);

                String cadena_guardar_marcador = httpresponse_geometry_features.toString();
                // Same u-prefix removal as in the list load, so the response parses with org.json.
                String reemplazar_guardar_marcador = cadena_guardar_marcador.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                //parsear el formato json
                try {

                    JSONObject json_guardar_marcador = new JSONObject(reemplazar_guardar_marcador);
                    JSONArray mJsonArray_guardar_marcador = json_guardar_marcador.optJSONArray("features");
                    // Each feature overwrites the same fields, so with several features the last
                    // one wins. With an empty array no field is set, and the detail screen
                    // receives null extras.
                    for (int b = 0; b < mJsonArray_guardar_marcador.length(); b++) {
                        JSONObject row_guardar_marcador = mJsonArray_guardar_marcador.getJSONObject(b);
                        JSONObject guardar_marcador = row_guardar_marcador.getJSONObject("properties");

                        // Missing keys give "" through optString.
                        id = guardar_marcador.optString("id");
                        categoria = guardar_marcador.optString("categoria");
                        String categoria_2 = guardar_marcador.optString("categoria_2");
                        // With an empty categoria_2, "Bares" stays just "Bares".
                        if (!categoria_2.isEmpty()) categoria = categoria+", "+categoria_2;
                        nombre_empresa = guardar_marcador.optString("nombre");
                        telefono = guardar_marcador.optString("telefono");
                        web = guardar_marcador.optString("web");
                        imagen = guardar_marcador.optString("imagen");
                        // st_x is passed as lat and st_y as lon.
                        lat = guardar_marcador.optString("st_x");
                        lon = guardar_marcador.optString("st_y");
                        descripcion = guardar_marcador.optString("descripcion");
                        direccion = guardar_marcador.optString("direccion");
                        video_name_file = guardar_marcador.optString("video");
                        slider_imagenes = guardar_marcador.optString("slider_imagenes");
                        correo = guardar_marcador.optString("correo");

                    }


                } catch (JSONException b) {
                    error = "Error" + b.toString();
                }




            } catch (Exception e){
                error = "Error" + e.toString();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            // Any request or parse failure shows the error and stops here, so no detail screen
            // opens.
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }

            // Starts the detail screen only when the request succeeded.
            Intent actividad = new Intent(Screen_semanasanta_cofradias.this,Screen_empresa_detalles.class);
            // Each string is passed as an extra under its own key for Screen_empresa_detalles.
            actividad.putExtra("id_empresa", id); //Otra forma de pasar parametros
            actividad.putExtra("categoria", categoria); //Otra forma de pasar parametros
            actividad.putExtra("nombre_empresa", nombre_empresa); //Otra forma de pasar parametros
            actividad.putExtra("telefono", telefono); //Otra forma de pasar parametros
            actividad.putExtra("web", web); //Otra forma de pasar parametros
            actividad.putExtra("imagen", imagen); //Otra forma de pasar parametros
            actividad.putExtra("lat", lat); //Otra forma de pasar parametros
            actividad.putExtra("lon", lon); //Otra forma de pasar parametros
            actividad.putExtra("descripcion", descripcion); //Otra forma de pasar parametros
            actividad.putExtra("direccion", direccion); //Otra forma de pasar parametros
            actividad.putExtra("video_name_file", video_name_file); //Otra forma de pasar parametros
            actividad.putExtra("slider_imagenes", slider_imagenes); //Otra forma de pasar parametros
            actividad.putExtra("correo", correo); //Otra forma de pasar parametros

            startActivity(actividad);

        }

    }

    /**
     * Fetches which banner to show now and loads its image into the footer. It runs on every timer
     * tick with no dialog.
     */
    private class MyAsyncClass_cambiar_banner extends AsyncTask<Void, Void, Void> {

        StringBuilder httpresponse_geometry_features;
        Context context;

        public MyAsyncClass_cambiar_banner(Context mContext){
            context = mContext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            
        }

        @SuppressLint("NewApi") @Override
        protected Void doInBackground(Void... arg0) {

            try {
                // respuesta con formato: id,imagen,web
                URL url = new URL(Utils.servidor_url + "geojson_cambiar_banner");
                httpresponse_geometry_features = Utils.HttpResponse(url);

                // The limit of 3 keeps any commas after the second one inside the web part. For
                // example, "5,promo,a,b" gives id "5", image "promo" and web "a,b".
                String[] Lugares = httpresponse_geometry_features.toString().split(",",3);
                // With fewer than three parts, the index exception is swallowed below before any
                // field is assigned, because the last part is read first. For example, "3,promo"
                // keeps the old id, image and web_banner.
                web_banner = Lugares [2];
                id_banner = Lugares [0];
                imagen_banner = Lugares [1];
                // A name containing ".jpg" is kept as it is. Any other name gets ".png" appended,
                // so "promo" becomes "promo.png".
                if (imagen_banner.contains(".jpg")){
                }
                else
                {
                    imagen_banner=imagen_banner+".png";
                }

            } catch (Exception e){

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Runs even when the fetch failed. In that case, the previous imagen_banner, or the
            // initial one, is loaded again.
            Picasso.get()
                    .load("https://banner-host.example/static_peniscola/img/banner/"+imagen_banner)
                    .into(img_banner_footer);

        }

    }

}
