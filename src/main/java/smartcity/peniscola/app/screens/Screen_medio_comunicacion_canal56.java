/*
 * An Android screen for a local TV channel: it applies the stored language, loads a banner ad and
 * the channel logo, and wires three buttons that each send a click record to the server and then
 * open a page of the channel's site in the browser, while the back image closes the screen. Click
 * records go through small AsyncTask classes that call Utils.HttpResponse on a URL built from
 * Utils.servidor_url. Another task downloads GeoJSON features and copies the properties of the
 * last feature into the _info fields. Its onPostExecute and the directions task later read those
 * fields.
 */
package smartcity.peniscola.app.screens;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.net.URL;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import smartcity.peniscola.app.R;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

public class Screen_medio_comunicacion_canal56 extends Activity {
	
	private static final String TAG = "MainActivity";
    /**
     * Deriving this code as INITIAL_REQUEST plus one keeps the two request codes distinct even if
     * the base value changes.
     */
    private static final int INITIAL_REQUEST = 1337;
    private static final int CALL_PHONE_REQUEST = INITIAL_REQUEST + 1;
    private static final String[] INITIAL_PERMS = {
      Manifest.permission.CALL_PHONE
    };
    private static final String[] CALL_PHONE_PERMS = {
    	Manifest.permission.CALL_PHONE
    };
    
    private ImageView imgbutton_back, imgtitulo;
    private TextView txt_title, txt_titulo, txt_nombre_empresa, txt_organiza_text, txt_organiza, txt_colabora_text, txt_colabora, txt_patrocina, txt_patrocina_text, txt_horario, txt_ofertas_promociones, txt_lugar;
	private AdView mAdView;
    private int num_ofertas = 0;
    /**
     * The _info fields are written by the loading task on its background thread and read in
     * onPostExecute or by the directions task on the main thread. AsyncTask makes writes from
     * doInBackground visible to onPostExecute.
     */
    private String id_empresa, nombre_empresa, cupon, hora, unidades, lugar, imagen, imagen_info, descripcion, descripcion_info, web, web_info, st_x_info, st_y_info, dia, dia_programa, organiza, colabora, patrocina, lat, lon, telefono, seccion_click, subtitulo;
    private Button btn_web, btn_web_carta,btn_web_directo;
    private String idioma = "castellano";

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_medio_comunicacion_canal56);
        
        // PreferenceUtil has to be initialised with this context before any getString or
        // commitString call, including the ones inside switchLanguage.
        PreferenceUtil.init(this);
        // Mirar idioma
        switchLanguage(PreferenceUtil.getString("language", "es"));
        // Each check passes only when the stored code equals its literal. A stored fr sets
        // frances, and a code not listed here, such as it, leaves idioma at its initial
        // castellano.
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
        imgbutton_back = (ImageView) findViewById(R.id.imgbutton_back);
        
        mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		// findViewById returns null when the layout lacks the id, so this call depends on the
		// layout declaring adView. The ad itself loads asynchronously.
		mAdView.loadAd(adRequest);
		
		txt_title=(TextView) findViewById(R.id.txt_title);
		txt_titulo=(TextView) findViewById(R.id.txt_titulo);
	
        imgtitulo = (ImageView) findViewById(R.id.imageView1);
        
        // Picasso downloads the logo off the main thread and sets it on imgtitulo when done. The
        // loading task's onPostExecute loads a different image into the same view.
        Picasso.get().load("https://media-server.example/static_peniscola/img/logo_canal56.jpg").into(imgtitulo);

        btn_web=(Button) findViewById(R.id.btn_web);
        btn_web_carta=(Button) findViewById(R.id.btn_web_carta);
        btn_web_directo=(Button) findViewById(R.id.btn_web_directo);
        
        // Each handler first starts the record task and then opens the site. The task runs in the
        // background and abrir_Web does not wait for it, so the browser opens whether or not the
        // click reaches the server.
        btn_web.setOnClickListener(new View.OnClickListener() {	
            @Override
            public void onClick(View v) {  
            	
            	seccion_click = "Canal56 Click Web";
                new MyAsyncClass_click_menu(Screen_medio_comunicacion_canal56.this).execute();
            	
            	abrir_Web("https://canal56.com/");
            }
        });
        btn_web_carta.setOnClickListener(new View.OnClickListener() {	
            @Override
            public void onClick(View v) {
            	seccion_click = "Canal56 Click Web Videos Carta";
                new MyAsyncClass_click_menu(Screen_medio_comunicacion_canal56.this).execute();
                abrir_Web("https://canal56.com/category/videos/");
            }
        });
        btn_web_directo.setOnClickListener(new View.OnClickListener() {	
            @Override
            public void onClick(View v) {
            	seccion_click = "Canal56 Click Web Television Directo";
                new MyAsyncClass_click_menu(Screen_medio_comunicacion_canal56.this).execute();
            	abrir_Web("https://canal56.com/online/");
            }
        });
        
        imgbutton_back.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				finish();
			}
		});  
	}
	
	
    @JavascriptInterface
    public void abrir_Web(String weblink)
    {
        // Uri.parse does not validate the link. startActivity throws ActivityNotFoundException
        // when no installed app can handle ACTION_VIEW for the resulting Uri.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(weblink));
        startActivity(intent);
    }
    
    private boolean canCallPhone() {
        return(hasPermission(Manifest.permission.CALL_PHONE));
      }
      
      @SuppressLint("NewApi")
      private boolean hasPermission(String perm) {
        // checkSelfPermission on a Context exists only from API 23, which is why the NewApi lint
        // warning is suppressed here.
        return(PackageManager.PERMISSION_GRANTED==checkSelfPermission(perm));
      }
    
	/**
	 * Maps a stored code to a Locale, for example fr to Locale.FRANCE and ja to Locale.JAPAN. Both
	 * es and any unknown code fall back to the device default, and the code as given is then saved
	 * under the language key.
	 */
	protected void switchLanguage(String language) {
		
		Resources resources = getResources();
		Configuration configuration = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();

		if (language.equals("en")) {
			// English
			configuration.locale = Locale.ENGLISH;

		} else if (language.equals("fr")) {
			// FRENCH
			configuration.locale = Locale.FRANCE;

		} else if (language.equals("it")) {
			// ITALIEN
			configuration.locale = Locale.ITALIAN;

		} else if (language.equals("de")) {
			// GERMAN
			configuration.locale = Locale.GERMAN;

		} else if (language.equals("ja")) {
			// JAPAN
			configuration.locale = Locale.JAPAN;

		} else if (language.equals("es")) {
			// SPAIN
			configuration.locale = Locale.getDefault();

		} else {
			// default, SPAIN
			configuration.locale = Locale.getDefault();
		}
		// Strings looked up after this call, such as the loading message shown by the tasks,
		// resolve in the newly set locale.
		resources.updateConfiguration(configuration, dm);

		// save current locale
		PreferenceUtil.commitString("language", language);
	}
    
	@JavascriptInterface
	public void abrir_GoogleMaps(String st_x, String st_y) 
	{
	}
		
    /**
     * Shows a spinner and fetches the GeoJSON list in the background. It keeps the image,
     * description, web and coordinates of the last feature, then reports any error and loads that
     * image into the title view.
     */
    private class MyAsyncClass_cargar_informacion_semanasanta_exposiciones extends AsyncTask<Void, Void, Void>
    {
        ProgressDialog pDialog;
        Context context;
        StringBuilder httpresponse_geometry_features;
        String error;
         
        public MyAsyncClass_cargar_informacion_semanasanta_exposiciones(Context ctx)
        {
            context = ctx;
        }
 
        protected void onPreExecute()
        {
            super.onPreExecute();
 
            pDialog= new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            // A cancelable dialog can be dismissed with the back key, but no cancel listener is
            // set, so dismissing it does not stop the download.
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }
 
        @SuppressLint("NewApi") @Override
        protected Void doInBackground(Void... params)
        {
        	try
			{
        		URL url_get_comarca_geometry_features = new URL(Utils.servidor_url + "geojson_semanasanta_exposiciones"); 
            	
        		httpresponse_geometry_features = Utils.HttpResponse(url_get_comarca_geometry_features);
				
				String jsonString =  httpresponse_geometry_features.toString();

                // Removes a Python-style unicode prefix so quoted values parse, e.g. u'abc'
                // becomes 'abc'. Every occurrence of u' is replaced unless it follows a letter,
                // digit or underscore.
                jsonString = jsonString.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                    try
                    {

                        JSONObject mainObject = new JSONObject(jsonString);
                        // optJSONArray returns null when the key is absent. The length call below
                        // then throws a NullPointerException, which the outer catch turns into the
                        // error message.
                        JSONArray sunos = mainObject.optJSONArray("features");

                        // Every iteration overwrites the same fields, so after the loop they hold
                        // the last feature's values. An empty array leaves them as they were.
                        for (int i = 0; i<sunos.length(); i++)
                        {


                            JSONObject unsuno = sunos.getJSONObject(i);
                            JSONObject properties = unsuno.getJSONObject("properties");

                            String id = properties.optString("id");
                            String nombre = properties.optString("nombre");
                            imagen_info = properties.optString("imagen");
                            String nombre_interno = properties.optString("nombre_interno");
                            descripcion_info = properties.optString("descripcion");
                            
                           // Replaces the two-character sequence backslash n, not a real newline,
                           // so a description such as a\nb becomes two lines.
                           descripcion_info= descripcion_info.replace("\\n", System.getProperty("line.separator"));
                            
                            web_info = properties.optString("web");
                            st_x_info = properties.optString("st_x");
                            st_y_info = properties.optString("st_y");

                          
                        }
                    }
                    catch (JSONException e)
                    {
                        // Setting error here lets onPostExecute show the message on the main
                        // thread, because a Toast cannot be raised from doInBackground.
                        error = "Error" + e.toString();
                    }
				} 
        	catch (Exception e)
				{
					error = "Error" + e.toString();
				}
	      
        	
            return null;
        }
 
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            pDialog.dismiss();
            // The image load below runs even when an error was reported.
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }
            
            // imagen_info is appended as a file name to a fixed folder URL.
            Picasso.get().load("https://media-server.example/static_carnavalvinaros/img/semanasanta/exposiciones/" + imagen_info).into(imgtitulo);
            
    
            
        }
 
    }
    
    /**
     * Sends one click record with a fixed gid and layer while a spinner is shown. The server's
     * reply is read but nothing acts on it.
     */
    private class MyAsyncClass_click_semanasanta_exposicion_web extends AsyncTask<Void, Void, Void>
    {
        ProgressDialog pDialog;
        Context context;
        StringBuilder httpresponse_geometry_features;
         
        public MyAsyncClass_click_semanasanta_exposicion_web(Context ctx)
        {
            context = ctx;
        }
 
        protected void onPreExecute()
        {
            super.onPreExecute();
 
            pDialog= new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }
 
        @SuppressLint("NewApi") @Override
        protected Void doInBackground(Void... params)
        {
        	try
			{
        		URL url_get_comarca_geometry_features = new URL(Utils.servidor_url	+ "insertar_clicks/?gid=semanasanta&layer=semanasanta_exposicion_web&namegps=menu");
				
         		httpresponse_geometry_features = Utils.HttpResponse(url_get_comarca_geometry_features);
    			
    			String jsonString =  httpresponse_geometry_features.toString();
			} 
        	catch (Exception e)
				{

				}
	      
        	
            return null;
        }
 
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            pDialog.dismiss();
          
    	
        }
 
    }
    

    /**
     * Same click record as the web task but with the como_llegar layer. After the request finishes
     * it hands the stored coordinates to abrir_GoogleMaps.
     */
    private class MyAsyncClass_click_semanasanta_exposicion_como_llegar extends AsyncTask<Void, Void, Void>
    {
        ProgressDialog pDialog;
        Context context;
        StringBuilder httpresponse_geometry_features;
         
        public MyAsyncClass_click_semanasanta_exposicion_como_llegar(Context ctx)
        {
            context = ctx;
        }
 
        protected void onPreExecute()
        {
            super.onPreExecute();
 
            pDialog= new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }
 
        @SuppressLint("NewApi") @Override
        protected Void doInBackground(Void... params)
        {
        	try
			{
        		URL url_get_comarca_geometry_features = new URL(Utils.servidor_url	+ "insertar_clicks/?gid=semanasanta&layer=semanasanta_exposicion_como_llegar&namegps=menu");			
         		httpresponse_geometry_features = Utils.HttpResponse(url_get_comarca_geometry_features);
    			
    			String jsonString =  httpresponse_geometry_features.toString();
			} 
        	catch (Exception e)
				{

				}
	      
        	
            return null;
        }
 
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            pDialog.dismiss();
          
            // The coordinates come from the loading task's fields and are null when that task has
            // not filled them.
            abrir_GoogleMaps(st_x_info, st_y_info);
            
        }
 
    }
    
    

    /**
     * Sends a menu click record with no dialog and no result handling. The gid is taken from
     * seccion_click at construction, so the tap gives no visible feedback and failures are
     * silently ignored.
     */
    private class MyAsyncClass_click_menu extends AsyncTask<Void, Void, Void>
    {
        ProgressDialog pDialog;
        Context context;
        StringBuilder httpresponse_geometry_features;
         
        String seccion;
        public MyAsyncClass_click_menu(Context ctx)
        {
            context = ctx;
            seccion = seccion_click;
        }
 
        protected void onPreExecute()
        {
            super.onPreExecute();
        }
 
        @SuppressLint("NewApi") @Override
        protected Void doInBackground(Void... params)
        {
        	try
			{
        		// seccion_click is copied when the task is created, not read here on the background
        		// thread, so each listener must assign it before creating the task.
        		URL url_get_comarca_geometry_features = new URL(Utils.servidor_url	+ "insertar_clicks/?gid="+seccion+"&layer=seccion_menu&namegps=menu");			
         		httpresponse_geometry_features = Utils.HttpResponse(url_get_comarca_geometry_features);
    			
    			String jsonString =  httpresponse_geometry_features.toString();
			} 
        	catch (Exception e)
				{

				}
	      
        	
            return null;
        }
 
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
        }
 
    }



}
