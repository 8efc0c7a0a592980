/*
 * Shows a detail screen whose title comes from an intent extra and whose description, image, web
 * address and coordinates are fetched from the server. onCreate applies the saved language, starts
 * an ad request and launches the loading task. That task parses a GeoJSON response and leaves the
 * values in activity fields that the button handlers later read. The route button first sends a
 * click-count request and then opens a map at the stored coordinates; the web button sends its own
 * click-count request and opens the stored web address at once. Every task shows a cancelable
 * spinner while it runs and dismisses it when done.
 */
package smartcity.peniscola.app.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ActivityNotFoundException;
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

public class Screen_semanasanta_exposiciones_detalles extends Activity {
	private static final String TAG = "MainActivity";
	private TextView txt_titulo, txt_descripcion, txt_title, txt_organiza, txt_colabora, txt_patrocina, txt_lugar, txt_organiza_text, txt_colabora_text, txt_patrocina_text, txt_horario, txt_ofertas_promociones, txt_nombre_empresa;
	private ImageView imgbutton_back,imgtitulo;
	private Button btn_como_llegar, btn_web;
	private String nombre_categoria_fiesta, id_fiesta, hora, lugar, descripcion, organiza, patrocina, colabora;
	private String idioma = "castellano";
	private String dia,telefono, id_empresa, lon, lat, nombre_empresa, cupon, web, unidades;
	private String imagen_info ,descripcion_info ,web_info = "",st_x_info,st_y_info;
	private int num_ofertas=0;
	private String nombre_fiesta_interno;
	private static final int CALL_PHONE_REQUEST = 1338;
	private static final int INITIAL_REQUEST=1337;
	private static final String[] INITIAL_PERMS={
	  android.Manifest.permission.CALL_PHONE
	};
	private static final String[] CALL_PHONE_PERMS={
	  android.Manifest.permission.CALL_PHONE
	};
	private AdView mAdView;
	
	
	private String subtitulo, dia_programa ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_semanasanta_exposiciones_detalles);
		mAdView = (AdView) findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);

	    
	    PreferenceUtil.init(this);
        String idioma_actual = PreferenceUtil.getString("language", "es");
        
        switchLanguage(idioma_actual);
        if (idioma_actual.equals("es")){ idioma = "castellano";}
		if (idioma_actual.equals("ja")){ idioma = "valencia";}
		if (idioma_actual.equals("en")){ idioma = "ingles";}
		if (idioma_actual.equals("fr")){ idioma = "frances";}
		if (idioma_actual.equals("de")){ idioma = "aleman";}
		
		imgbutton_back = (ImageView) findViewById(R.id.imgbutton_back);
		
		Bundle bundle = new Bundle();
	 	bundle = getIntent().getExtras();
		// The title shown in both text views comes from the extra nombre_categoria_fiesta;
		// everything else on screen comes from the loading task.
		id_fiesta = bundle.getString("id_fiesta");
		nombre_categoria_fiesta = bundle.getString("nombre_categoria_fiesta");
		nombre_fiesta_interno = bundle.getString("nombre_fiesta_interno");

		txt_title=(TextView) findViewById(R.id.txt_title);
		txt_title.setText(nombre_categoria_fiesta);
		
		txt_titulo = (TextView) findViewById(R.id.txt_titulo);
		txt_descripcion = (TextView) findViewById(R.id.txt_descripcion);

		txt_titulo.setText(nombre_categoria_fiesta);
		
		imgtitulo = (ImageView) findViewById(R.id.imageView1);

		// Starts loading before the button listeners exist. web_info stays empty, and st_x_info and
		// st_y_info null, until this task's work has run.
		new MyAsyncClass_cargar_informacion_semanasanta_exposiciones(this).execute();
		btn_como_llegar = (Button) findViewById(R.id.btn_como_llegar);
		btn_web = (Button) findViewById(R.id.btn_web);
		// Capture button clicks
		
		btn_como_llegar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view){
			    // The map is opened from the task's onPostExecute, so it waits for the click
			    // request to finish or fail.
			    new MyAsyncClass_click_semanasanta_exposicion_como_llegar(Screen_semanasanta_exposiciones_detalles.this).execute();
			}
	    });
		
		btn_web.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view){
			    new MyAsyncClass_click_semanasanta_exposicion_web(Screen_semanasanta_exposiciones_detalles.this).execute();
			    // Runs right after execute without waiting for the click request, so the browser
			    // opens while that request is still in flight, using whatever web_info holds at
			    // this moment.
			    abrir_Web(web_info);
			}
	    });
		imgbutton_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view){
				finish();
			}
	    });
	}
	@JavascriptInterface
	public void abrir_GoogleMaps(String lat,String lon) {
		// The second argument goes first in the geo URI and again in the query, with the category
		// name as the pin label. Called with st_x_info "0.4" and st_y_info "40.3", it builds
		// geo:40.3,0.4?q=40.3,0.4(name), so st_y fills the latitude slot.
		String uri = "geo:"+lon+","+lat+"?q="+lon+","+lat+"("+nombre_categoria_fiesta+")";
		startActivity(new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(uri))); 
	}
	@JavascriptInterface
	public void abrir_Web(String url) {
		
		// If no installed app can handle the URL, the ActivityNotFoundException is caught and
		// nothing happens.
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
		}
	}
	private boolean canCallPhone() {
	  return(hasPermission(android.Manifest.permission.CALL_PHONE));
	}
	@SuppressLint("NewApi") private boolean hasPermission(String perm) {
	  // checkSelfPermission on Activity exists from API 23; the annotation only silences the lint
	  // check for older minimum levels.
	  return(PackageManager.PERMISSION_GRANTED==checkSelfPermission(perm));
	}
	private class MyAsyncClass_cargar_informacion_semanasanta_exposiciones extends AsyncTask<Void,Void,Void>{
	    Context context;
	    ProgressDialog pDialog;
	    /**
	     * Null means success; onPostExecute shows a toast only when a step of doInBackground
	     * stored an error text here.
	     */
	    String error;
	    public MyAsyncClass_cargar_informacion_semanasanta_exposiciones(Context context){
	    	this.context=context;        
	    }
	    StringBuilder httpresponse_geometry_features;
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
	    protected Void doInBackground(Void... params){
	    	try{
	    		URL url_geojson = new URL(Utils.servidor_url+"geojson_semanasanta_exposiciones");
		    	httpresponse_geometry_features = Utils.HttpResponse(url_geojson);
		    	// Every "u'" that does not follow a letter, digit or underscore becomes "'", so
		    	// {u'id': u'3'} turns into {'id': '3'}, which org.json reads as single-quoted
		    	// strings.
		    	String var_sustituto = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
		    	try {
					JSONObject json_data = new JSONObject(var_sustituto);
					// If "features" is missing, optJSONArray returns null and the length call
					// throws; the outer catch then records it as the error text.
					JSONArray jsonArray = json_data.optJSONArray("features");
					// Each feature overwrites the same activity fields, so after the loop they
					// hold the last feature's values; an empty array leaves them unchanged.
					for(int i=0; i<jsonArray.length();i++){
						JSONObject json = jsonArray.getJSONObject(i);
						JSONObject jsprops = json.getJSONObject("properties");
						String id= jsprops.optString("id");
						String nombre = jsprops.optString("nombre");
						imagen_info = jsprops.optString("imagen");
						
						String nombre_interno = jsprops.optString("nombre_interno");
						
						descripcion_info = jsprops.optString("descripcion");
						// The server text carries the two characters backslash and n; each pair
						// becomes the platform line separator, so "a\nb" shows on two lines.
						descripcion_info = descripcion_info.replace("\\n", System.getProperty("line.separator"));
						
						web_info = jsprops.optString("web");
						st_x_info = jsprops.optString("st_x");
						st_y_info = jsprops.optString("st_y");
					}
					
				} catch (JSONException e) {error = "Error"+e.toString();}

	    	}
	        catch(Exception e){
	        	error = "Error"+e.toString();
	        }
	    	return null;
	    }
	    @Override
	    protected void onPostExecute(Void result){
	        super.onPostExecute(result);
	        pDialog.dismiss();
	        // A failed load still reaches the lines below, so the description and image are set
	        // from whatever the fields hold, possibly null.
	        if (error != null) {
	        	Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
	        }
			txt_descripcion.setText(descripcion_info);
			// The file name from the feature's imagen property is appended to a fixed image
			// folder; Picasso loads it asynchronously.
			Picasso.get()
            .load("https://smartcity-server.example/static_peniscola/img/semanasanta/exposiciones/"+imagen_info)
            .into(imgtitulo);
	    }
	}
	private class MyAsyncClass_click_semanasanta_exposicion_como_llegar extends AsyncTask<Void,Void,Void>{
	    Context context;
	    ProgressDialog pDialog;
	    public MyAsyncClass_click_semanasanta_exposicion_como_llegar(Context context){
	    	this.context=context;        
	    }
	    StringBuilder httpresponse_geometry_features;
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
	    protected Void doInBackground(Void... params){
	    	try{
	    		// The request records a route click on the server; any exception is swallowed, so
	    		// a failed request never stops the map from opening.
	    		URL url_geojson = new URL(Utils.servidor_url+"insertar_clicks/?gid=semanasanta&layer=semanasanta_exposicion_como_llegar&namegps=menu");
	    		httpresponse_geometry_features = Utils.HttpResponse(url_geojson);
		    	String var_sustituto = httpresponse_geometry_features.toString();
	    	}
	        catch(Exception e){
	        }
	    	return null;
	    }
	    @Override
	    protected void onPostExecute(Void result){
	        super.onPostExecute(result);
	        pDialog.dismiss();
	        // st_x_info is passed as lat and st_y_info as lon; abrir_GoogleMaps writes lon first.
	        abrir_GoogleMaps(st_x_info,st_y_info );
	}
	}
	private class MyAsyncClass_click_semanasanta_exposicion_web extends AsyncTask<Void,Void,Void>{
	    Context context;
	    ProgressDialog pDialog;
	    public MyAsyncClass_click_semanasanta_exposicion_web(Context context){
	    	this.context=context;        
	    }
	    StringBuilder httpresponse_geometry_features;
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
	    protected Void doInBackground(Void... params){
	    	try{
	    		// Same click-recording request as the route task but for the web layer; failures
	    		// are silently ignored.
	    		URL url_geojson = new URL(Utils.servidor_url+"insertar_clicks/?gid=semanasanta&layer=semanasanta_exposicion_web&namegps=menu");
	    		httpresponse_geometry_features = Utils.HttpResponse(url_geojson);
		    	String var_sustituto = httpresponse_geometry_features.toString();
	    	}
	        catch(Exception e){
	        }
	    	return null;
	    }
	    @Override
	    protected void onPostExecute(Void result){
	        super.onPostExecute(result);
	        // Only closes the spinner; opening the browser happens in the button listener, not
	        // here.
	        pDialog.dismiss();
	}
	}
	/**
	 * Same mapping as on the cofradias screen: en, fr, it, de and ja choose fixed locales, while
	 * es and unknown codes keep the device default. The configuration is pushed into the
	 * resources, then the code is saved under "language" so the choice persists.
	 */
	protected void switchLanguage(String language) {
 
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
 
        if (language.equals("en"))
            config.locale = Locale.ENGLISH;
        else if (language.equals("fr"))
            config.locale = Locale.FRANCE;
        else if (language.equals("it"))
            config.locale = Locale.ITALIAN;
        else if (language.equals("de"))
            config.locale = Locale.GERMAN;
        else if (language.equals("ja"))
            config.locale = Locale.JAPAN;
        else if (language.equals("es"))
            config.locale = Locale.getDefault();
        else
            config.locale = Locale.getDefault();
 
        resources.updateConfiguration(config, displayMetrics);
 
        PreferenceUtil.commitString("language", language);
 
    }
	
}
