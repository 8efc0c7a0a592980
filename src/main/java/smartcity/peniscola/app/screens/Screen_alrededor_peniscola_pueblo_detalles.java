/*
 * Shows the details of one place whose id and names arrive as Intent extras, after applying the
 * saved UI language and loading a banner ad. onCreate starts a background task that fetches the
 * place's GeoJSON from Utils.servidor_url, copies its properties into the *_info fields, then
 * fills the description text and header image. Three buttons each start a task that reports the
 * click to the server's insertar_clicks endpoint. Around that report they open a map, place a call
 * (or compose an email when there is no phone) or open the website. The button handlers read the
 * *_info fields, so they see real data only once the load task has finished.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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

/**
 * Activity for one place's details; its fields are filled partly from the launching Intent and
 * partly by MyAsyncClass_cargar_informacion_pueblo.
 */
public class Screen_alrededor_peniscola_pueblo_detalles extends Activity {
	
	private ImageView imgbutton_back;
	private TextView txt_title;
	/**
	 * Replaced in onCreate by one of five labels according to the stored language code.
	 */
	private String idioma="castellano";
	private String id_pueblo; 
	private String pueblo_nombre;
	private String imagen;
	/**
	 * Starts as an empty string rather than null so the call button's equals("") check works
	 * before the load task has set it.
	 */
	private String telefono_info = "";
	private String web_info;
	private TextView txt_titulo;
	private TextView txt_descripcion;
	/**
	 * Longitude (st_x) and latitude (st_y) as strings from the GeoJSON properties, passed to
	 * abrir_GoogleMaps.
	 */
	private String st_x_info; 
	private String st_y_info;
	private String imagen_info; 
	private String descripcion_info;
	private ImageView imgtitulo;
	
	private Button btn_como_llegar;
	private Button btn_llamar;
	private Button btn_web;
	
	private String lat;
	private String lon;
	private AdView mAdView;
	
	private static final int INITIAL_REQUEST=1337;
	/**
	 * Request code 1338, sent with requestPermissions when the call button lacks CALL_PHONE.
	 */
	private static final int CALL_PHONE_REQUEST=INITIAL_REQUEST + 1;
	private static final String[] INITIAL_PERMS={
		Manifest.permission.CALL_PHONE
	};
	private static final String[] CALL_PHONE_PERMS={
		Manifest.permission.CALL_PHONE
	};
	private static final String TAG="MainActivity";

	private String pueblo_nombre_interno;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.screen_alrededor_peniscola_pueblo_detalles);
		 
		 //Publicidad
		 PreferenceUtil.init(this);
		 // Applies the stored language to the resources before any text is read from them;
		 // switchLanguage also writes the code back to the preferences.
		 switchLanguage(PreferenceUtil.getString("language", "es"));
			mAdView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
			
		 
		 // Each check passes its own code as the fallback, and the checks run independently, so
		 // when several match, the last matching one decides idioma.
		 if (PreferenceUtil.getString("language","es").equals("es"))
				idioma = "castellano";
			if (PreferenceUtil.getString("language","ja").equals("ja"))
				idioma = "valencia";
			if (PreferenceUtil.getString("language","en").equals("en"))
				idioma = "ingles";
			if (PreferenceUtil.getString("language","fr").equals("fr"))
				idioma = "frances";
			if (PreferenceUtil.getString("language","de").equals("de"))
				idioma = "aleman";
			
			imgbutton_back=(ImageView)findViewById(R.id.imgbutton_back);

		Bundle datos = new Bundle();
		datos = this.getIntent().getExtras();
		// getExtras() is used directly, so the Intent must carry extras; id_pueblo feeds the
		// click-logging URLs and pueblo_nombre_interno feeds the load URL.
		id_pueblo = datos.getString("id_pueblo");
		pueblo_nombre = datos.getString("pueblo_nombre");
		pueblo_nombre_interno = datos.getString("pueblo_nombre_interno");
		
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText(pueblo_nombre);
		txt_titulo = (TextView) findViewById(R.id.txt_titulo);
		txt_descripcion = (TextView) findViewById(R.id.txt_descripcion);
		txt_titulo.setText(pueblo_nombre);
		
		imgtitulo = (ImageView)findViewById(R.id.imageView1);
		
		// Runs after the three names are read from the extras, because doInBackground builds its
		// URL from pueblo_nombre_interno.
		new MyAsyncClass_cargar_informacion_pueblo(this).execute();	 //recuperar datos del ID	
		btn_como_llegar = (Button) findViewById(R.id.btn_como_llegar);
		btn_llamar = (Button) findViewById(R.id.btn_llamar);
		btn_web = (Button) findViewById(R.id.btn_web);
		
		
		btn_como_llegar.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			// The map opens only from that task's onPostExecute, after the click report has
    			// been attempted.
    			new MyAsyncClass_click_alrededor_peniscola_pueblo_informacion_como_llegar(Screen_alrededor_peniscola_pueblo_detalles.this).execute();
    		}
    	});
		
		btn_llamar.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			// Logs the click in the background, while the rest of this handler runs at once on
    			// the UI thread.
    			new MyAsyncClass_click_alrededor_peniscola_pueblo_informacion_telefono(Screen_alrededor_peniscola_pueblo_detalles.this).execute();
    			
    			// An empty phone, for example when the load task has not filled it, leads to a
    			// mailto Intent instead of a call.
    			if (telefono_info.equals("")) {
    				final String subject = getResources().getString(R.string.email_subject);
    				final String body = getResources().getString(R.string.email_body);
    				String recipient = "contact@mail.example";
    				// Subject and body are URI-encoded so spaces and reserved characters survive
    				// inside the mailto query string.
    				String uri = "mailto:" + recipient + "?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(body);

    				Intent sendEmailIntent = new Intent(Intent.ACTION_SENDTO);
    				sendEmailIntent.setData(Uri.parse(uri));
    				try {
    					startActivity(sendEmailIntent);
    				} catch (ActivityNotFoundException e) {
    				}
				} else
				if (Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1) { //solicitar permisos
					// On API 23 and later CALL_PHONE is a runtime permission, so it is checked
					// before ACTION_CALL is started.
					if (canCallPhone()) {
						Intent intent_llamar = new Intent(Intent.ACTION_CALL);
						intent_llamar.setData(Uri.parse("tel:"+telefono_info));
    					startActivity(intent_llamar);
					}
					else {
						// This click places no call; the user is asked for the permission under
						// CALL_PHONE_REQUEST.
						requestPermissions(CALL_PHONE_PERMS, CALL_PHONE_REQUEST);
					}		
				}
				else {
					// Before API 23 the manifest grant is enough, so the call starts directly.
					Intent intent_llamar = new Intent(Intent.ACTION_CALL);
					intent_llamar.setData(Uri.parse("tel:"+telefono_info));
					startActivity(intent_llamar);
				}
    		}
    	});
		
		btn_web.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			new MyAsyncClass_click_alrededor_peniscola_pueblo_informacion_web(Screen_alrededor_peniscola_pueblo_detalles.this).execute();
    			// Opens web_info immediately, without waiting for the click-logging task started
    			// on the previous line.
    			abrir_Web(web_info);
    		}
    	});
	
		imgbutton_back.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			finish();
    		}
    	});
		
}
	
	@JavascriptInterface
	public void abrir_GoogleMaps(String x, String y) {
		// geo URIs take latitude first, so y comes before x: with x 0.40 and y 40.35 this builds
		// geo:40.35,0.40?q=40.35,0.40(name), and pueblo_nombre becomes the pin label.
		Intent intent = new Intent(Intent.ACTION_VIEW, 
				Uri.parse("geo:"+y+","+x+ "?q=" + y + "," + x + "("+pueblo_nombre+")"));
		startActivity(intent);
	}
	
	@JavascriptInterface
	public void abrir_Web(String web) {
		// If no installed app can show the URI, ActivityNotFoundException is swallowed and nothing
		// opens.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(web));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}

	/**
	 * Only called inside the SDK_INT check in the call button handler, which keeps the API 23
	 * method checkSelfPermission off older devices.
	 */
	private boolean canCallPhone() {
		return(hasPermission(Manifest.permission.CALL_PHONE));
	}
	
	@SuppressLint("NewApi")
	private boolean hasPermission(String perm) {
		return(PackageManager.PERMISSION_GRANTED==checkSelfPermission(perm));
	}

	/**
	 * Maps the codes en, fr, it, de and ja to fixed Locales; es and any other code use the device
	 * default, and the change is applied to this Activity's resources.
	 */
	protected void switchLanguage(String language) {
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		if(language.equals("en")) {
			config.locale = Locale.ENGLISH;
		}else if(language.equals("fr")) {
			config.locale = Locale.FRANCE;
		}else if(language.equals("it")) {
			config.locale = Locale.ITALIAN;
		}else if(language.equals("de")) {
			config.locale = Locale.GERMAN;
		}else if(language.equals("ja")) {
			config.locale = Locale.JAPAN;
		}else if(language.equals("es")) {
			config.locale = Locale.getDefault();
		}else {
			config.locale = Locale.getDefault();
		}
		// Rewrites the current resource configuration in place, so strings loaded from now on use
		// the new locale.
		resources.updateConfiguration(config, dm);
		// Stores whatever code was passed, including codes that fell through to the default
		// locale.
		PreferenceUtil.commitString("language", language);
	}
	
	/**
	 * Reports a call-button click to the server while a spinner is shown; the response text is
	 * read but not used.
	 */
	private class MyAsyncClass_click_alrededor_peniscola_pueblo_informacion_telefono extends AsyncTask<Void, Void, Void> {
		StringBuilder httpresponse_geometry_features;
		Context context;   // To hold Context object
	    ProgressDialog pDialog;

	    public MyAsyncClass_click_alrededor_peniscola_pueblo_informacion_telefono(Context _context) {
	        this.context = _context;
	    }
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        pDialog = new ProgressDialog(context);
	        pDialog.setMessage(Screen_alrededor_peniscola_pueblo_detalles.this.getResources().getString(R.string.cargando_lista)); 
	        pDialog.setCancelable(true);
	        pDialog.setProgressStyle(pDialog.STYLE_SPINNER);
	        pDialog.show();
	    }
		@Override
		@SuppressLint("NewApi") 
		protected Void doInBackground(Void... params) {
			try { 
				// The layer parameter tells the endpoint which button was pressed; gid is the id
				// from the Intent extras.
				URL url = new URL(Utils.servidor_url + "insertar_clicks/?gid="+id_pueblo+"&layer=alrededor_peniscola_pueblo_informacion_llamar&namegps=menu");
				httpresponse_geometry_features = Utils.HttpResponse(url);
				String response = httpresponse_geometry_features.toString();
				}
				catch (Exception e) {

				}
			// Any network or parsing error is ignored, so a failed report never blocks the
			// button's action.
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		    // Dismisses the spinner on the UI thread whether or not the report succeeded.
		    pDialog.dismiss();
		}  
	}
	
	/**
	 * Same click report as the call task, but onPostExecute then opens the map with the loaded
	 * coordinates.
	 */
	private class MyAsyncClass_click_alrededor_peniscola_pueblo_informacion_como_llegar extends AsyncTask<Void, Void, Void> {
		StringBuilder httpresponse_geometry_features;
		Context context;   // To hold Context object
	    ProgressDialog pDialog;

	    public MyAsyncClass_click_alrededor_peniscola_pueblo_informacion_como_llegar(Context _context) {
	        this.context = _context;
	    }
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        pDialog = new ProgressDialog(context);
	        pDialog.setMessage(Screen_alrededor_peniscola_pueblo_detalles.this.getResources().getString(R.string.cargando_lista)); 
	        pDialog.setCancelable(true);
	        pDialog.setProgressStyle(pDialog.STYLE_SPINNER);
	        pDialog.show();
	    }
		@Override
		@SuppressLint("NewApi") 
		protected Void doInBackground(Void... params) {
			try { 
				URL url = new URL(Utils.servidor_url + "insertar_clicks/?gid="+id_pueblo+"&layer=alrededor_peniscola_pueblo_informacion_como_llegar&namegps=menu");
				httpresponse_geometry_features = Utils.HttpResponse(url);
				String response = httpresponse_geometry_features.toString();
				}
				catch (Exception e) {

				}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		    pDialog.dismiss();
		    // Uses st_x_info and st_y_info as set by the load task; before it finishes they are
		    // still null.
		    abrir_GoogleMaps(st_x_info, st_y_info);
		}  
	}
	
	/**
	 * Click report for the web button; the page itself is opened by the button handler, not here.
	 */
	private class MyAsyncClass_click_alrededor_peniscola_pueblo_informacion_web extends AsyncTask<Void, Void, Void> {
		StringBuilder httpresponse_geometry_features;
		Context context;   // To hold Context object
	    ProgressDialog pDialog;

	    public MyAsyncClass_click_alrededor_peniscola_pueblo_informacion_web(Context _context) {
	        this.context = _context;
	    }
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        pDialog = new ProgressDialog(context);
	        pDialog.setMessage(Screen_alrededor_peniscola_pueblo_detalles.this.getResources().getString(R.string.cargando_lista)); 
	        pDialog.setCancelable(true);
	        pDialog.setProgressStyle(pDialog.STYLE_SPINNER);
	        pDialog.show();
	    }
		@Override
		@SuppressLint("NewApi") 
		protected Void doInBackground(Void... params) {
			try { 
				URL url = new URL(Utils.servidor_url + "insertar_clicks/?gid="+id_pueblo+"&layer=alrededor_peniscola_pueblo_informacion_web&namegps=menu");
				httpresponse_geometry_features = Utils.HttpResponse(url);
				String response = httpresponse_geometry_features.toString();
			}
				catch (Exception e) {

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
	 * Loads the place's data; doInBackground only writes fields, and onPostExecute moves them into
	 * the views on the UI thread.
	 */
	private class MyAsyncClass_cargar_informacion_pueblo extends AsyncTask<Void, Void, Void> {
			StringBuilder httpresponse_geometry_features;
			Context context;   // To hold Context object
		    ProgressDialog pDialog;
		    /**
		     * Set from the exception text when loading or parsing fails, and shown as a toast
		     * afterwards.
		     */
		    String error;

		    public MyAsyncClass_cargar_informacion_pueblo(Context _context) {
		        this.context = _context;
		    }
		    @Override
		    protected void onPreExecute() {
		        super.onPreExecute();
		        pDialog = new ProgressDialog(context);
		        pDialog.setMessage(Screen_alrededor_peniscola_pueblo_detalles.this.getResources().getString(R.string.cargando_lista)); 
		        pDialog.setCancelable(true);
		        pDialog.setProgressStyle(pDialog.STYLE_SPINNER);
		        pDialog.show();
		    }
			@Override
			@SuppressLint("NewApi") 
			protected Void doInBackground(Void... params) {
				try { 
					// The lookup key is the internal name from the extras, not the numeric id used
					// by the click reports.
					URL url = new URL(Utils.servidor_url + "geojson_alrededor_peniscola_pueblo_informacion?gid="+pueblo_nombre_interno);
					httpresponse_geometry_features = Utils.HttpResponse(url);
					String response = httpresponse_geometry_features.toString();
						// Strips a u prefix before single-quoted strings so org.json can parse the
						// text. It keeps any u' that follows a letter, digit or underscore.
						response=(response.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'"));
						try {
							JSONObject jsonObj = new JSONObject(response);

							// Getting JSON Array node
							JSONArray features = jsonObj.optJSONArray("features");
				            
							// Every feature overwrites the same fields, so with several features
							// the last one's values remain.
							for (int i = 0; i < features.length(); i++) {
					    		JSONObject jsonObject = features.getJSONObject(i);
					    		JSONObject jsonObjectProperty = jsonObject.getJSONObject("properties");
								
					    		String id = jsonObjectProperty.optString("id");
					    		String nombre = jsonObjectProperty.optString("nombre");
					    		imagen_info = jsonObjectProperty.optString("imagen");
					    		String nombre_interno = jsonObjectProperty.optString("nombre_interno");
					    		descripcion_info = jsonObjectProperty.optString("descripcion");
					    		// Turns a literal backslash-n sequence in the text into a real
					    		// line break; for example, the text "A\nB" as stored becomes two
					    		// lines.
					    		descripcion_info = descripcion_info.replace("\\n", System.getProperty("line.separator"));
					    		telefono_info = jsonObjectProperty.optString("telefono");
					    		web_info = jsonObjectProperty.optString("web");
					    		st_x_info = jsonObjectProperty.optString("st_x"); //longitud
					    		st_y_info = jsonObjectProperty.optString("st_y"); //latitud
					    		
							}
						} catch (JSONException e) {
							// Parse errors are kept in error rather than thrown, so onPostExecute
							// still runs and updates the views.
							error = "Error" + e.toString();
						}
					}
					catch (Exception e) {
						error = "Error" + e.toString();
					}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
			    pDialog.dismiss();
			    // Shows the failure but still fills the views with whatever the fields hold.
			    if (error != null) {
			    	Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
			    }
			    // Puts the phone number under the description after a blank line, for example
			    // "Castle walk…" followed by an empty line and then "Tel: 964000000".
			    txt_descripcion.setText(descripcion_info+"\n\nTel: "+telefono_info);
			    // The image field holds only a file name, which is appended to the fixed image
			    // base path and loaded asynchronously by Picasso.
			    Picasso.get().load("https://static.example/static_peniscola/img/alrededor_peniscola/"+imagen_info).into(imgtitulo);	
			}  
		}
	
}
