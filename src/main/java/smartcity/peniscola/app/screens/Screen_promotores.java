/*
 * Shows the promoter companies in a grid that opens each one's website. onCreate starts
 * CargarGridViewPromotores, which fetches a feature list from Utils.servidor_url in the background
 * and adds one Promotor per feature to mGridData. Back on the UI thread it shows any error as a
 * toast and binds mGridData through PromotorAdapter. Tapping a cell reads that position from
 * mGridData, starts MyAsyncClass_click_promotor to log the click with the promoter id, and opens
 * the promoter's web address at once without waiting for the log.
 */
package smartcity.peniscola.app.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import smartcity.peniscola.app.R;
import smartcity.peniscola.app.utils.GridViewAdapter;
import smartcity.peniscola.app.utils.Promotor;
import smartcity.peniscola.app.utils.PromotorAdapter;
import smartcity.peniscola.app.utils.Utils;

public class Screen_promotores extends Activity {
	

	private GridView gridView;
	private GridViewAdapter mGridAdapter;
    /**
     * Written by the loading task's background thread and read by the click listener. Grid
     * positions index into it directly.
     */
    private ArrayList<Promotor> mGridData = new ArrayList<Promotor>();
    
    private PromotorAdapter movieAdapter;
    private ImageView imgbutton_back;
    private AdView mAdView;

	// Logcat tag
    private static final String TAG = "MainActivity";


		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
    	setContentView(R.layout.screen_promotores);


    	gridView = (GridView) findViewById(R.id.gridview_promotores);
    	
        // Runs before any adapter is set, so the grid has no cells to tap until onPostExecute
        // binds the filled list.
        new CargarGridViewPromotores(this).execute();
        
        
        imgbutton_back = (ImageView) findViewById(R.id.imgbutton_back);
    	
      

	    imgbutton_back.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	Screen_promotores.this.finish();
		    }
	    });
	    
	    
	    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    	    @Override
    	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	      	// Reads the Promotor at the tapped position. Only id and web are used below.
    	      	String id_promotor = mGridData.get(position).getId();
    	      	String name_promotor = mGridData.get(position).getName();
    	      	String imagen_promotor = mGridData.get(position).getImageUrl();
    	      	String web_promotor = mGridData.get(position).getWeb();
    	      	
    	        new MyAsyncClass_click_promotor(Screen_promotores.this).execute(id_promotor);
    	        // Called right after execute, so the browser opens while the click request may
    	        // still be running.
    	        abrir_Web(web_promotor);
    	    }
    	    });
	    
	    
	    

   

    	
	}
	
	
	/**
	 * Loads the promoters from the web service in background and fills the grid
	 * 
	 *            
	 */
	private class CargarGridViewPromotores extends AsyncTask<Void, Void, Void> {
		Context context;
		
		StringBuilder httpresponse_geometry_features;
		String error;
	 
	  public CargarGridViewPromotores(Context context){
	      this.context=context;
	    }
	  
	  
	  
	   protected void onPreExecute() {
	    super.onPreExecute();
	   }
	   
	  
	
	    @Override
		protected Void doInBackground(Void... params) {
	        
	    	try {
	
	    		
	    		  URL url_geometry = new URL(Utils.servidor_url + "geojson_empresas_promotores");
	    		
	
	    		  
	    		  httpresponse_geometry_features = Utils.HttpResponse(url_geometry);
	    		  String result_final_version = httpresponse_geometry_features.toString();
	    		  // Strips a Python-style u prefix from quoted strings when no letter, digit or
	    		  // underscore precedes it. For example {u'nombre': u'X'} becomes {'nombre': 'X'},
	    		  // which the lenient org.json parser accepts.
	    		  result_final_version = result_final_version.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
	    		  
	    		  
	    		  try {  
	    			  JSONObject jObject = new JSONObject(result_final_version);
	    			  // optJSONArray returns null when "features" is missing. The length call then
	    			  // throws, and the outer catch turns that into the error message.
	    			  JSONArray arr = jObject.optJSONArray("features");

		    		  for (int j = 0; j < arr.length(); j++) {
		    		      JSONObject obj = arr.getJSONObject(j); 
		    		      // A feature without "properties" throws a JSONException that ends the
		    		      // loop. Promoters added before it stay in mGridData.
		    		      JSONObject propiedades = obj.getJSONObject("properties");
		    		      
		    		      // optString returns an empty string for any missing key, so incomplete
		    		      // entries are still added.
		    		      String id = propiedades.optString("id");
		    		      String nombre = propiedades.optString("nombre");
		    		      String imagen = propiedades.optString("imagen");
		    		      String web = propiedades.optString("web");
	    				      
		    		      // Add promoter
				  		  mGridData.add(new Promotor(id, nombre, "https://app-host.example/static_peniscola/img/promotores/" + imagen, web));

		    		      
		    		  }
	    		      
	    	      }
	    		  
	    		  catch (JSONException e) {
		                error = "Error" + e.toString();
		            }

	         	  
	    		 

	     	  } catch (Exception e) {
	              error = "Error" + e.toString();
	     	  }
	        
	        return null;
	    }
	
	    protected void onPostExecute(Void unused) {
	    	super.onPostExecute(unused);
	    	// After an error the adapter is still set, showing whatever rows were parsed, possibly
	    	// none.
	    	if (error != null) {
	    		Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
	    	}
	    	
			 // Set grid adapter
			 movieAdapter = new PromotorAdapter(Screen_promotores.this, mGridData);
			 gridView.setAdapter(movieAdapter);
	       }
	}
	
	/**
	 * This inner class registers the promoter click in the web service in background
	 * 
	 *            
	 */

	@SuppressWarnings("deprecation")
	private class MyAsyncClass_click_promotor extends AsyncTask<String, Void, Void>  {
		Context context;
		ProgressDialog pDialog;
		StringBuilder httpresponse_geometry_features;
	  public MyAsyncClass_click_promotor(Context context){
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
		protected Void doInBackground(String... id_promotor) {
	        
	    	try {
	
	    		  URL url_geometry = new URL(Utils.servidor_url + "insertar_clicks/?" +
	    				  "gid=" + id_promotor[0] + "&" +
	    				  "layer=seccion_menu_click_promotor" + "&" +
	    				  "namegps=menu");
	    		  
	  
	    		  httpresponse_geometry_features = Utils.HttpResponse(url_geometry);
	     		  String result_final_version = httpresponse_geometry_features.toString();
	     		  
	
	     	  } catch (Exception e) {
	              
	     	  }
	        
	        return null;
	    }
	
	    protected void onPostExecute(Void unused) {
	    	super.onPostExecute(unused);
	    	
	        
	       // The response and any failure are ignored. Dismissing the spinner is the only visible
	       // result.
	       pDialog.dismiss();
	       }
	}
	
	
	/**
	 * 
	 *         Function to open Web from the app 
	 */
	@JavascriptInterface
	public void abrir_Web(String mi_web){
		Intent googleWeb = new Intent( Intent.ACTION_VIEW, Uri.parse(mi_web));
		try {
			// A URI that no installed app can open is ignored without a message.
			startActivity(googleWeb);
		} catch (ActivityNotFoundException e) {
		}
	}

	
}
