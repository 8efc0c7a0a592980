/*
 * Shows one Holy Week programme event whose data arrives in the launching Intent's extras: title,
 * description, day, time, place, credits and coordinates. onCreate applies the saved language,
 * loads a banner ad, copies the extras into fields, fills the views and wires three action buttons
 * and a back button. Each action button starts an AsyncTask that shows a spinner and sends a
 * click-count request to Utils.servidor_url with the event id and an action-specific layer name.
 * When the request ends it opens the map, the share chooser or the calendar editor on the UI
 * thread. Those actions read the fields set in onCreate, and abrir_calendario can rewrite hora,
 * which compartir reads afterwards.
 */
package smartcity.peniscola.app.screens;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;

import smartcity.peniscola.app.R;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

public class Screen_programa_detalles_evento_semanasanta extends Activity {
	

	// Logcat tag
    private static final String TAG = "MainActivity";
	private static final int INITIAL_REQUEST=1337;
	/**
	 * 1337 + 1 = 1338, the request code sent with the calendar permission request in
	 * abrir_calendario.
	 */
	private static final int WRITE_CALENDAR_REQUEST=INITIAL_REQUEST+1;
	
	private static final String[] INITIAL_PERMS={
		Manifest.permission.WRITE_CALENDAR
	};
	/**
	 * Array handed to requestPermissions when the calendar grant is missing.
	 */
	private static final String[] WRITE_CALENDAR_PERMS={
		Manifest.permission.WRITE_CALENDAR
	};
	
	
    
	/**
	 * Starts as "castellano" and is replaced in onCreate according to the saved language code.
	 */
	private String idioma = "castellano";
	
	/**
	 * Filled once from the Intent extras. dia_programa is split on "/" as day/month/year. hora is
	 * either "HH:MM" or two lines whose second line is the time.
	 */
	private String dia, dia_programa, hora , lugar, descripcion, titulo, id_programa;
	/**
	 * For patrocina, organiza and colabora, the literal "no" hides that credit row. lat and lon
	 * are kept as strings and placed straight into map URIs.
	 */
	private String patrocina, organiza, colabora, lat, lon;
	
	private TextView txt_titulo, txt_descripcion, txt_horario, txt_lugar;
	
	private TextView txt_colabora_text, txt_patrocina_text, txt_organiza_text;
	private TextView txt_colabora, txt_patrocina, txt_organiza;
	private ImageView imgbutton_back, imgtitulo;
	private Button btn_como_llegar, btn_compartir, btn_add_event_agenda;
	private AdView mAdView;

		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
    	setContentView(R.layout.screen_programa_semanasanta_detalles_evento);
    	PreferenceUtil.init(this);
    	 // The saved code, defaulting to "es", picks the resource locale through switchLanguage,
    	 // which also writes the code back to preferences.
    	 switchLanguage(PreferenceUtil.getString("language", "es"));
    	 
    	// Look up the AdView as a resource and load a request.
         mAdView = (AdView)this.findViewById(R.id.adView);
         AdRequest adRequest = new AdRequest.Builder().build();
         mAdView.loadAd(adRequest);
    	 
         
         if (PreferenceUtil.getString("language", "es").equals("es")){
         	idioma = "castellano";
         }
         if (PreferenceUtil.getString("language", "ja").equals("ja")){
         	idioma = "valencia";
         }
         if (PreferenceUtil.getString("language", "en").equals("en")){
         	idioma = "ingles";
         }
         if (PreferenceUtil.getString("language", "fr").equals("fr")){
         	idioma = "frances";
         }
         if (PreferenceUtil.getString("language", "de").equals("de")){
         	idioma = "aleman";
         }
        imgbutton_back = (ImageView) findViewById(R.id.imgbutton_back);
    	imgtitulo = (ImageView) findViewById(R.id.imageView1);
    	
        btn_como_llegar = (Button) findViewById(R.id.btn_como_llegar);
        btn_compartir = (Button) findViewById(R.id.btn_compartir);
        btn_add_event_agenda = (Button) findViewById(R.id.btn_add_event_agenda);
        
        
        Bundle extras = new Bundle();
        extras = getIntent().getExtras();
        // The launching Intent must carry these keys: hora, patrocina, organiza and colabora are
        // dereferenced below, so a missing one stops onCreate.
        id_programa = extras.getString("id_programa");
        titulo = extras.getString("titulo");
        descripcion = extras.getString("descripcion");
        dia_programa = extras.getString("dia");
        hora = extras.getString("hora");
        lugar = extras.getString("lugar");
        patrocina = extras.getString("patrocina");
        organiza = extras.getString("organiza");
        colabora = extras.getString("colabora");
        lat = extras.getString("lat");
        lon = extras.getString("lon");
        
    	
        txt_titulo = (TextView) findViewById(R.id.txt_titulo);
        txt_titulo.setText(titulo);
        
    	txt_descripcion = (TextView) findViewById(R.id.txt_descripcion);
    	txt_descripcion.setText(descripcion);
    	
    	txt_horario = (TextView) findViewById(R.id.txt_horario);
    	
    	// With a two-line hora only the second line is shown. For example "X\n20:30" displays the
    	// day followed by "20:30", while a one-line hora is shown whole.
    	if (hora.contains("\n")){
    		String[] parts = hora.split("\n");
        	txt_horario.setText(dia_programa + " " + parts[1]);
        	String nombre_evento = dia_programa + "_" + parts[1];
    	}else{
    		txt_horario.setText(dia_programa + " " + hora);
    		String nombre_evento = dia_programa + "_" + hora;
    	}
    	
    	txt_lugar = (TextView) findViewById(R.id.txt_lugar);
    	txt_lugar.setText(lugar);

    	
    	// Patrocina
    	txt_patrocina_text = (TextView) findViewById(R.id.txt_patrocina_text);
    	txt_organiza_text = (TextView) findViewById(R.id.txt_organiza_text);
    	txt_colabora_text = (TextView) findViewById(R.id.txt_colabora_text);
    	
    	txt_patrocina = (TextView) findViewById(R.id.txt_patrocina);
    	txt_organiza = (TextView) findViewById(R.id.txt_organiza);
    	txt_colabora = (TextView) findViewById(R.id.txt_colabora);
    	
		// "no" hides both the label and its value view. Any other string, including an empty one,
		// is written into the matching _text view.
		if (patrocina.equals("no")){
			txt_patrocina.setVisibility(View.GONE);
			txt_patrocina_text.setVisibility(View.GONE);
		}else{
			txt_patrocina_text.setText(patrocina);
		}
		if (organiza.equals("no")){
			txt_organiza.setVisibility(View.GONE);
			txt_organiza_text.setVisibility(View.GONE);
		}else{
			txt_organiza_text.setText(organiza);
		}
		if (colabora.equals("no")){
			txt_colabora.setVisibility(View.GONE);
			txt_colabora_text.setVisibility(View.GONE);
		}else{
			txt_colabora_text.setText(colabora);
		}
        
        

    	
    	
        ImageView downloadimg = (ImageView) findViewById(R.id.imageView1);

        
        
        // Each tap builds a new task because an AsyncTask instance can execute only once. The same
        // applies to the other two buttons.
        btn_como_llegar.setOnClickListener(new View.OnClickListener() {

		    public void onClick(View v) {
		    	new MyAsyncClass_click_programa_detalles_como_llegar(Screen_programa_detalles_evento_semanasanta.this).execute();
		 	}
		});
	    
        
        btn_compartir.setOnClickListener(new View.OnClickListener() {

		    public void onClick(View v) {
		    	new MyAsyncClass_click_programa_detalles_compartir(Screen_programa_detalles_evento_semanasanta.this).execute();
		 	}
		});
	    
        
        btn_add_event_agenda.setOnClickListener(new View.OnClickListener() {

		    public void onClick(View v) {
		    	new MyAsyncClass_click_programa_detalles_agenda(Screen_programa_detalles_evento_semanasanta.this).execute();
		 	}
		});
	    
    	
    
	    // Back closes this screen and returns to whichever activity launched it.
	    imgbutton_back.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	Screen_programa_detalles_evento_semanasanta.this.finish();
		    }
	    });
	    
	    
	    
	

   

    	
	}
	
	private boolean canWriteCalendar(){
		// At API 22 or lower the permission is granted at install, so this returns true. Above
		// that level it asks for the runtime grant.
		return (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 || hasPermission(Manifest.permission.WRITE_CALENDAR));
	}
	
	/**
	 * checkSelfPermission exists only from API 23. It is reached only through canWriteCalendar,
	 * whose || short-circuits below that level.
	 */
	@SuppressLint("NewApi")
	private boolean hasPermission(String perm){
		return(PackageManager.PERMISSION_GRANTED==checkSelfPermission(perm));
	}
	

	
	
	/**
	 * 
	 *         Function to add event in Calendar from the app 
	 */
public void abrir_calendario(){
		
	// Below API 23 the permission is granted at install, so the calendar opens directly.
	// Without the permission, this call only raises the request and does not open the calendar.
	if (Build.VERSION.SDK_INT >Build.VERSION_CODES.LOLLIPOP_MR1 || canWriteCalendar()){
		// The outer test holds on every SDK level: above 22 by its first clause, at 22 or below
		// because canWriteCalendar is then true. Without the grant, the method only requests it
		// with code 1338 and builds no event.
		if(!canWriteCalendar()){
			requestPermissions(WRITE_CALENDAR_PERMS, WRITE_CALENDAR_REQUEST);
		}else{
	        Calendar beginTime = Calendar.getInstance();
	
	
	        // ACTION_EDIT with the calendar event MIME type opens an event editor prefilled from
	        // the extras below, so the user confirms before anything is saved.
	        Intent intent = new Intent(Intent.ACTION_EDIT);
	        intent.setType("vnd.android.cursor.item/event");
	        
	        
	        // Get fecha event de programa
	        String[] fecha = dia_programa.split("/");
	        // The split result is written back into the hora field. From then on compartir and any
	        // later calendar tap see only the time part.
	        if (hora.contains("\n")){
	        	String[] hora_intervalo = hora.split("\n");
	        	hora = hora_intervalo[1];
	        }
	        String my_hora = hora;
	        
	        // Midnight is moved to 23:59, so the event sits at the end of dia_programa instead of
	        // its first minute.
	        if (my_hora.equals("00:00")){
	        	my_hora = "23:59";
	        }
	        
	        // "20:30" splits into hour 20 and minute 30. A value without ":" or with non-numeric
	        // parts makes parseInt throw here on the UI thread.
	        String[] my_hora_ok = my_hora.split(":");
	        // Set Data Beguin Event
	        beginTime = Calendar.getInstance();
	        // Calendar months are zero-based, so a month field of "4" becomes 3. Seconds and
	        // milliseconds are not reset, so they keep the current clock's values from
	        // getInstance.
	        beginTime.set(Integer.parseInt(fecha[2]),  
	        			  Integer.parseInt(fecha[1]) - 1,  
	                      Integer.parseInt(fecha[0]),  
	                      Integer.parseInt(my_hora_ok[0]),  
	                      Integer.parseInt(my_hora_ok[1])); 
	        
	        
			long startTime = beginTime.getTimeInMillis();
			
			// Event lasts one hour
			long endTime = startTime + 60 * 60 * 1000;
			
			// These are the calendar provider's insert-intent extra names. The end is one hour
			// after the start, and rrule FREQ=YEARLY repeats the event every year at the same date
			// and time.
			intent.putExtra("beginTime", beginTime.getTimeInMillis());
		    intent.putExtra("endTime", endTime);
		    intent.putExtra("title", titulo);
		    intent.putExtra("description", descripcion);
		    // The location is a fixed town name, not the lugar field.
		    intent.putExtra("eventLocation", "Peñíscola");
		    intent.putExtra("allDay", false);
		    intent.putExtra("rrule", "FREQ=YEARLY");
	        
		    startActivity(intent);
		}
	}
	
    }
	
	
/**
 * Builds a plain-text summary with a directions link to lon,lat, the order of abrir_GoogleMaps.
 * It uses hora as it stands now, which the calendar path may already have cut down to the time
 * part.
 */
public void compartir(){
		
		// Layout: title, blank line, localized schedule label with day and time, blank line,
		// localized place label, blank line, directions link. Each line break is "\r\n".
		String share_venta = titulo + "\r\n" + "\r\n" + 
				this.getResources().getString(R.string.horario) + ": " + dia_programa + " " + hora + "\r\n" + "\r\n" + 
				this.getResources().getString(R.string.lugar) + ": " + lugar + "\r\n" + "\r\n" + 
				"Maps: http://maps.google.com/maps?saddr=My+Location&daddr=" + lon + "," + lat;
		
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, "Comparir Evento Programa");
		share.putExtra(Intent.EXTRA_TEXT, share_venta);

        // createChooser shows the app picker on every share instead of reusing a default handler.
        startActivity(Intent.createChooser(share, "Share link!"));
    }



/**
 * 
 *         Function to open GoogleMaps from the app 
 */
@JavascriptInterface
public void abrir_GoogleMaps(String my_lat, String my_lon){
	// Builds geo:<my_lon>,<my_lat>?q=<my_lon>,<my_lat>(titulo). The value passed as my_lon goes
	// first, the same order as the link in compartir, and titulo labels the pin.
	Intent googleMaps = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:"+my_lon+","+my_lat+"?q="+my_lon+","+my_lat+"("+titulo+")"));
	startActivity(googleMaps);
}

/**
 * 
 *         Function to open Web from the app 
 */
@JavascriptInterface
public void abrir_Web(String mi_web){
	Intent googleWeb = new Intent( Intent.ACTION_VIEW, Uri.parse(mi_web));
	// If no installed app can open the URI, the exception is swallowed and nothing visible
	// happens.
	try {
		startActivity(googleWeb);
	} catch (ActivityNotFoundException e) {
	}
}

/**
 * 
 *         Function to SwitchLanguages from the app 
 */
protected void switchLanguage(String language) {

    // Changes the locale on this Activity's Resources. Codes en, fr, it, de and ja map to fixed
    // Locale constants, while "es" and any other code use the device default.
    Resources res = getResources();
    Configuration config = res.getConfiguration();
    DisplayMetrics dm = res.getDisplayMetrics();

    if (language.equals("en")) {
        config.locale = Locale.ENGLISH;
    } else if (language.equals("fr")) {
        config.locale = Locale.FRANCE;
    } else if (language.equals("it")) {
        config.locale = Locale.ITALIAN;
    } else if (language.equals("de")) {
        config.locale = Locale.GERMAN;
    } else if (language.equals("ja")) {
        config.locale = Locale.JAPAN;
    } else if (language.equals("es")) {
        config.locale = Locale.getDefault();
    }else {
        config.locale = Locale.getDefault();
    }

    res.updateConfiguration(config, dm);
    // Persists the code so that onCreate and other screens read the same value next time.
    PreferenceUtil.commitString("language", language);
}	


/**
 * Logs a "how to get there" click, then opens the map. The request result and any exception are
 * ignored, so the map opens even when the count fails.
 */
@SuppressWarnings("deprecation")
private class MyAsyncClass_click_programa_detalles_como_llegar extends AsyncTask<Void, Void, Void>  {
	Context context;
	ProgressDialog pDialog;
	StringBuilder httpresponse_geometry_features;
  public MyAsyncClass_click_programa_detalles_como_llegar(Context context){
      this.context=context;
    }
  
  

   protected void onPreExecute() {
    super.onPreExecute();
    pDialog = new ProgressDialog(context);
    pDialog.setMessage(getResources().getString(R.string.cargando_lista));
    pDialog.setCancelable(true);
    pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    pDialog.show();
   }

    @SuppressLint("NewApi")
protected Void doInBackground(Void... params) {
        
    	try {

  		  // Query: gid is the event id, layer names the action, and namegps groups it under the
  		  // programme. id_programa is inserted unencoded.
  		  URL url_geometry = new URL(Utils.servidor_url + "insertar_clicks/?" +
  				  "gid=" + id_programa + "&" +
  				  "layer=programa_semanasanta_como_llegar" + "&" +
  				  "namegps=programa");

  		  httpresponse_geometry_features = Utils.HttpResponse(url_geometry);
 		  String result_final_version = httpresponse_geometry_features.toString();
 		  


   	  } catch (Exception e) {
          
   	  }
    
        return null;
    }

    protected void onPostExecute(Void unused) {
    	super.onPostExecute(unused);
    	
        
       pDialog.dismiss();
       // The spinner is dismissed before the map app takes over. lat and lon go in that order into
       // abrir_GoogleMaps's (my_lat, my_lon) parameters.
       abrir_GoogleMaps(lat, lon);
       }
}

/**
 * Same flow as the map task, with layer programa_semanasanta_compartir, ending in compartir().
 */
@SuppressWarnings("deprecation")
private class MyAsyncClass_click_programa_detalles_compartir extends AsyncTask<Void, Void, Void>  {
	Context context;
	ProgressDialog pDialog;
	StringBuilder httpresponse_geometry_features;
  public MyAsyncClass_click_programa_detalles_compartir(Context context){
      this.context=context;
    }
  
  

   protected void onPreExecute() {
    super.onPreExecute();
    pDialog = new ProgressDialog(context);
    pDialog.setMessage(getResources().getString(R.string.cargando_lista));
    pDialog.setCancelable(true);
    pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    pDialog.show();
   }

    @SuppressLint("NewApi")
protected Void doInBackground(Void... params) {
        
    	try {

  		  URL url_geometry = new URL(Utils.servidor_url + "insertar_clicks/?" +
  				  "gid=" + id_programa + "&" +
  				  "layer=programa_semanasanta_compartir" + "&" +
  				  "namegps=programa");

  		  httpresponse_geometry_features = Utils.HttpResponse(url_geometry);
 		  String result_final_version = httpresponse_geometry_features.toString();
 		  


   	  } catch (Exception e) {
          
   	  }
    
        return null;
    }

    protected void onPostExecute(Void unused) {
    	super.onPostExecute(unused);
    	
        
       pDialog.dismiss();
       compartir();
       }
}


/**
 * Same flow with layer programa_semanasanta_agenda. abrir_calendario then runs on the UI thread
 * after the count request, so the permission prompt or event editor appears only once it finishes.
 */
@SuppressWarnings("deprecation")
private class MyAsyncClass_click_programa_detalles_agenda extends AsyncTask<Void, Void, Void>  {
	Context context;
	ProgressDialog pDialog;
	StringBuilder httpresponse_geometry_features;
  public MyAsyncClass_click_programa_detalles_agenda(Context context){
      this.context=context;
    }
  
  

   protected void onPreExecute() {
    super.onPreExecute();
    pDialog = new ProgressDialog(context);
    pDialog.setMessage(getResources().getString(R.string.cargando_lista));
    pDialog.setCancelable(true);
    pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    pDialog.show();
   }

    @SuppressLint("NewApi")
protected Void doInBackground(Void... params) {
        
    	try {

  		  URL url_geometry = new URL(Utils.servidor_url + "insertar_clicks/?" +
  				  "gid=" + id_programa + "&" +
  				  "layer=programa_semanasanta_agenda" + "&" +
  				  "namegps=programa");

  		  httpresponse_geometry_features = Utils.HttpResponse(url_geometry);
 		  String result_final_version = httpresponse_geometry_features.toString();
 		  


   	  } catch (Exception e) {
          
   	  }
    
        return null;
    }

    protected void onPostExecute(Void unused) {
    	super.onPostExecute(unused);
    	
        
       pDialog.dismiss();
       abrir_calendario();
       }
}

/**
 * This inner class downloads an image in background and shows it in the given ImageView
 * 
 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
	    /**
	     * The view that receives the decoded bitmap on the UI thread.
	     */
	    ImageView bmImage;

	    public DownloadImageTask(ImageView bmImage) {
	        this.bmImage = bmImage;
	    }

	    /**
	     * Reads only the first URL argument and decodes the stream into a Bitmap. Any failure is
	     * logged and yields null.
	     */
	    protected Bitmap doInBackground(String... img_urls) {
	        String url = img_urls[0];
	        Bitmap mIcon11 = null;
	        try {
	            InputStream in = new java.net.URL(url).openStream();
	            mIcon11 = BitmapFactory.decodeStream(in);
	        } catch (Exception e) {
	            Log.e("Error", e.getMessage());
	            e.printStackTrace();
	        }
	        return mIcon11;
	    }

	    protected void onPostExecute(Bitmap result) {
	        // A null result clears the view's image rather than keeping the old one.
	        bmImage.setImageBitmap(result);
	    }
	}
	



	

	
	
	
}
