/*
 * Shows the details of one point of interest near a town: onCreate reads the place's name,
 * description, image file and coordinates from the launching intent's extras, fills the text
 * views, loads the image with Picasso and requests a banner ad. The language code stored in
 * preferences sets both the resource locale and the idioma field. The "how to get there" button
 * runs a background task that sends a click-count request to the server, then opens a map app at
 * the place's coordinates. The task and abrir_GoogleMaps read the fields that onCreate sets from
 * the extras.
 */
package smartcity.peniscola.app.screens;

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

public class Screen_alrededor_peniscola_pueblo_que_ver_hacer_detalles extends Activity {

	/**
	 * Starts as "castellano" and is overwritten in onCreate by the checks on the stored language
	 * code.
	 */
	private String idioma = "castellano";
	
	private ImageView imgbutton_back;
	
	private static final int INITIAL_REQUEST=1337;
	private static final int CALL_PHONE_REQUEST=INITIAL_REQUEST+1;
	private static final String[] INITIAL_PERMS={
	      android.Manifest.permission.CALL_PHONE, 
	    };
	private static final String[] CALL_PHONE_PERMS={
	      android.Manifest.permission.CALL_PHONE
	    };
	
	private static final String TAG = "MainActivity";
	private AdView mAdView;
	
	//Text View's
	private TextView txt_title, txt_titulo, txt_descripcion, txt_nombre_empresa;
	private TextView txt_horario , txt_lugar , txt_organiza ,  txt_patrocina;
	private TextView txt_organiza_text , txt_patrocina_text, txt_colabora , txt_colabora_text;
	private TextView txt_ofertas_promociones;
		
	//Imagen transparecia
	private ImageView imgtitulo;

	private int num_ofertas = 0;
	
	//Botones acciones
	private Button btn_como_llegar, btn_llamar, btn_web;

	private String id_pueblo , pueblo_nombre, pueblo_nombre_interno;
	/**
	 * st_x and st_y arrive as strings; abrir_GoogleMaps puts st_y first in the geo URI, the
	 * position a geo URI reserves for latitude.
	 */
	private String id_lugar_interes, nombre_lugar_interes, imagen_lugar_interes , nombre_interno_lugar_interes , descripcion_lugar_interes , st_x , st_y;
	
	private String st_x_info , st_y_info , web_info , telefono_info , descripcion_info , imagen_info;
	
	private String id_empresa, nombre_empresa, lugar, patrocina, organiza, colabora;
	
	private String unidades, subtitulo, lat, lon, cupon ,descripcion,imagen,web,telefono;
	
	private String dia,hora, dia_programa;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_alrededor_peniscola_pueblo_detalles_que_ver_hacer);
		
		// Must run before the getString and commitString calls below, which read and write through
		// it.
		PreferenceUtil.init(this);
	 
		// Applies the stored code, default "es", to the resource configuration and writes the same
		// code back to preferences.
		switchLanguage(PreferenceUtil.getString("language", "es"));
		
		mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        
        // The request is sent from here and the banner fills when the reply arrives.
        mAdView.loadAd(adRequest);
		
		// Each check that matches overwrites idioma, so a later match wins; for a stored "fr" only
		// the fourth check is true and idioma becomes "frances".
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
		Bundle extras = new Bundle();
		// The empty Bundle is replaced at once, so the launching intent must carry extras or the
		// getString calls below throw NullPointerException.
		extras = getIntent().getExtras();
		
		id_pueblo = extras.getString("id_pueblo");
		pueblo_nombre = extras.getString("pueblo_nombre");
		pueblo_nombre_interno = extras.getString("pueblo_nombre_interno");
		id_lugar_interes = extras.getString("id_lugar_interes");
		nombre_lugar_interes = extras.getString("nombre_lugar_interes");
		imagen_lugar_interes = extras.getString("imagen_lugar_interes");
		nombre_interno_lugar_interes = extras.getString("nombre_interno_lugar_interes");
		descripcion_lugar_interes = extras.getString("descripcion_lugar_interes");
		st_x = extras.getString("st_x");
		st_y = extras.getString("st_y");
				
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText(pueblo_nombre);

		txt_titulo = (TextView) findViewById(R.id.txt_titulo);
		txt_titulo.setText(nombre_lugar_interes);
		
		txt_descripcion = (TextView) findViewById(R.id.txt_descripcion);
		txt_descripcion.setText(descripcion_lugar_interes);
		
		
		imgtitulo = (ImageView) findViewById(R.id.imageView1);
		// The image file name from the extras is appended to a fixed base path; Picasso downloads
		// off the main thread and sets the result into the view.
		Picasso.get().load("https://images.example/static_peniscola/img/alrededor_peniscola/lugares_interes/" + imagen_lugar_interes).into(imgtitulo);
		
		
		
		btn_como_llegar = (Button) findViewById(R.id.btn_como_llegar);
		
		btn_como_llegar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					// A new task is built on each click because an AsyncTask instance can be
					// executed only once.
					Screen_alrededor_peniscola_pueblo_que_ver_hacer_detalles.MyAsyncClass_click_alrededor_peniscola_pueblo_informacion_como_llegar MyAsyncClass_click_alrededor_peniscola_pueblo_informacion_como_llegar = new Screen_alrededor_peniscola_pueblo_que_ver_hacer_detalles.MyAsyncClass_click_alrededor_peniscola_pueblo_informacion_como_llegar(Screen_alrededor_peniscola_pueblo_que_ver_hacer_detalles.this);
					MyAsyncClass_click_alrededor_peniscola_pueblo_informacion_como_llegar.execute();
				
			}
		});
		
		
		
		imgbutton_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing this activity returns to the screen that launched it.
				Screen_alrededor_peniscola_pueblo_que_ver_hacer_detalles.this.finish();
			}
		});
		
		
	}
	

	/**
	 * Also called directly from onPostExecute; for st_x "-0.4", st_y "40.3" and a place named P,
	 * the URI is "geo:40.3,-0.4?q=40.3,-0.4(P)", which drops a labelled pin there.
	 */
	@JavascriptInterface
	public void abrir_GoogleMaps(String st_x, String st_y) {
        // Create a Uri from an intent string. Use the result to create an Intent.
        Uri gmmIntentUri = Uri.parse("geo:" + st_y + "," + st_x + "?q=" + st_y + "," + st_x + "(" + nombre_lugar_interes + ")");

        // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);

        // Attempt to start an activity that can handle the Intent
        try {
            // If no installed app handles geo URIs, the exception is caught and nothing is shown.
            startActivity(mapIntent);
        } catch (ActivityNotFoundException e) {
        }
    }

    @JavascriptInterface
    public void abrir_Web(String ruta_web) {
        // Create a Uri from an intent string. Use the result to create an Intent.
        Uri gmmIntentWeb = Uri.parse(ruta_web);

        // Create an Intent from gmmIntentWeb. Set the action to ACTION_VIEW
        Intent WebIntent = new Intent(Intent.ACTION_VIEW, gmmIntentWeb);

        // Attempt to start an activity that can handle the Intent
        try {
            startActivity(WebIntent);
        } catch (ActivityNotFoundException e) {
        }
    }


    /**
     * Runs on the main thread before and after the network call and on a worker thread during it;
     * the outer activity's fields supply the place id and coordinates.
     */
    private class MyAsyncClass_click_alrededor_peniscola_pueblo_informacion_como_llegar extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Holds the server reply.
		 */
		StringBuilder httpresponse_geometry_features;
		
		Context context;
		ProgressDialog pDialog;
		
		public MyAsyncClass_click_alrededor_peniscola_pueblo_informacion_como_llegar(Context context){
			this.context = context;
		}
		
		@Override
        protected void onPreExecute() {
            super.onPreExecute();
			// The dialog is built from the activity context passed in, and the user can dismiss it
			// with back.
			pDialog = new ProgressDialog(context);
			pDialog.setMessage(getResources().getString(R.string.cargando_lista));
			pDialog.setCancelable(true);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER  );
			pDialog.show();
        }
		
		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... params) {
			try {
				
				// The query sends this place's id and a fixed layer name, so the server can count
				// clicks on this button for this place.
				java.net.URL url_user = new URL(Utils.servidor_url + "insertar_clicks/?gid=" + id_lugar_interes + "&layer=alrededor_peniscola_pueblo_que_ver_hacer_como_llegar&namegps=menu");
				httpresponse_geometry_features = Utils.HttpResponse(url_user);		
				
				httpresponse_geometry_features.toString();
				
					
			}catch (Exception e) {
				
			}

			return null;

		}
		


				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					// Runs on the main thread after the request, so the map opens whether or not
					// the click was recorded.
					pDialog.dismiss();
					abrir_GoogleMaps(st_x,st_y);
					
				}
			}
			
    private boolean canCallPhone() {
    	// Checks only CALL_PHONE, the one permission in both permission arrays.
    	return(hasPermission(android.Manifest.permission.CALL_PHONE));
    }

    @SuppressLint("NewApi") 
	private boolean hasPermission(String perm) {
    	// checkSelfPermission exists from API 23; the annotation silences the lint check for older
    	// API levels.
    	return(PackageManager.PERMISSION_GRANTED==checkSelfPermission(perm));
    }   

    protected void switchLanguage(String language) {
	    Resources res = getResources();
	    DisplayMetrics dm = res.getDisplayMetrics();

	    Configuration conf = res.getConfiguration();
	    // "es" and any unknown code fall back to the device's default locale; FRANCE carries a
	    // country, while the other constants give a language only.
	    if (language.equals("en")){
	    	conf.locale = Locale.ENGLISH;
	    }else if (language.equals("fr")){
	    	conf.locale = Locale.FRANCE;
	    }else if (language.equals("it")){
	    	conf.locale = Locale.ITALIAN;
	    }else if (language.equals("de")){
	    	conf.locale = Locale.GERMAN;
	    }else if (language.equals("ja")){
	    	conf.locale=Locale.JAPAN;
	    }else if (language.equals("es")){
	    	conf.locale = Locale.getDefault();
	    }else{
	    	conf.locale = Locale.getDefault();
	    }
	    
	     
	    
	    // Changes the activity's shared Resources in place, so strings looked up after this call
	    // use the new locale.
	    res.updateConfiguration(conf, dm);
	    
	    // Storing the code again keeps later reads in this and other screens consistent with what
	    // was applied.
	    PreferenceUtil.commitString("language", language);
	}
	}
