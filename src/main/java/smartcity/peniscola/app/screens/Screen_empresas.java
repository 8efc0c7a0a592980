/*
 * Shows a list of local businesses for one category, loads the entries from the server as GeoJSON,
 * and lets the user act on a tapped entry. onCreate reads the category from the launching intent
 * and starts MyAsyncClass_test, which fills mItemList off the UI thread and binds it to the
 * ListView when done. A tap stores the entry's id in id_empresa and calls click_item_listview,
 * which opens an options dialog. Each chosen option starts a small AsyncTask that reports the
 * click to the server and, without waiting for it, opens the web page, phone dialer, map or mail
 * app. The click tasks copy id_empresa when they are constructed, so it has to be set before any
 * of them is created.
 */
package smartcity.peniscola.app.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import smartcity.peniscola.app.R;
import smartcity.peniscola.app.utils.ListViewAdapter;
import smartcity.peniscola.app.utils.ListviewItems;
import smartcity.peniscola.app.utils.Utils;

public class Screen_empresas extends Activity{

	/**
	 * Category label taken from the intent extra; it is matched against three fixed labels to pick
	 * the server layer, and equals is called on it directly, so the extra must be present.
	 */
	private String tipo_empresa;
	/**
	 * Server layer name, set in the background load; for a category other than the three mapped
	 * labels it stays null, and the query string then carries the text null.
	 */
	private String layer;
	private String tipo_empresa_title;
	/**
	 * Id of the most recently tapped entry; the click-report tasks copy this field in their field
	 * initialisers, so its value at task construction is the one sent.
	 */
	private String id_empresa;
	private ListViewAdapter listViewAdapter;
	/**
	 * Filled on the background thread by MyAsyncClass_test and handed to the adapter only in
	 * onPostExecute, after AsyncTask has published the background work to the UI thread.
	 */
	private List<ListviewItems> mItemList = new ArrayList<ListviewItems>();
	private TextView text;
	private ListView mListView;
	private ImageView imgbutton_back;
	private AdView mAdView;
	public static final int ITEM_PER_AD = 4;
	private RecyclerView recyclerView;
	private List<Object> recyclerItems=new ArrayList<Object>();
	
    private static final int INITIAL_REQUEST = 1337;
    /**
     * Request code passed to requestPermissions for the call permission, 1337 + 1 = 1338; a
     * permission result for the dial request comes back with this code.
     */
    private static final int CALL_PHONE_REQUEST = INITIAL_REQUEST + 1;
    private static final String TAG = "MainActivity";
    
    private static final String[] INITIAL_PERMS={
      android.Manifest.permission.CALL_PHONE,
    };

    private static final String[] CALL_PHONE_PERMS={
      android.Manifest.permission.CALL_PHONE
    };

	
	/**
	 * Order matters here: the ad starts loading, the views are found, the title is set from the
	 * extras, and then the list load runs. The item click listener only works once the adapter
	 * exists.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_empresas);
		
		  // Intialize adview
        mAdView = (AdView) findViewById(R.id.adView);
	 		
	 		// Create ad request.
	 		AdRequest adRequest = new AdRequest.Builder().build();
	 		
	 		// Start loading ads.
	 		mAdView.loadAd(adRequest);
	 		
		mListView = (ListView) findViewById(R.id.listview_empresas);
		imgbutton_back = (ImageView) findViewById(R.id.imgbutton_back);
		
		imgbutton_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				finish();
	        	
	        }
		});
		
		// The launching intent must carry extras; getExtras returns null when there are none, and
		// reading tipo_empresa on the next line would then throw.
		Bundle extras = new Bundle();
		extras = getIntent().getExtras();
		tipo_empresa = extras.getString("tipo_empresa");
		tipo_empresa_title = extras.getString("tipo_empresa_title");
		
		text = (TextView) findViewById(R.id.txt_title_empresas);
		text.setText(tipo_empresa_title);
		
		// listViewAdapter stays null until this task's onPostExecute assigns it. The list has no
		// rows before then, so no item click can read the adapter too early.
		MyAsyncClass_test MyAsync = new MyAsyncClass_test(Screen_empresas.this);
		MyAsync.execute();
		
		 mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				
				// Written to the field rather than a local because the click-report tasks created
				// in click_item_listview read it when they are constructed.
				id_empresa = ((ListviewItems) listViewAdapter.getItem(position)).getId();
				String title = ((ListviewItems) listViewAdapter.getItem(position)).getName();
				String telefono = ((ListviewItems) listViewAdapter.getItem(position)).getTelefono();
				String web = ((ListviewItems) listViewAdapter.getItem(position)).getWeb();
				String tiempo_recinto_carnaval = ((ListviewItems) listViewAdapter.getItem(position)).getTiempoRecintoCarnaval();
				String lat = ((ListviewItems) listViewAdapter.getItem(position)).getLat();
				String lon = ((ListviewItems) listViewAdapter.getItem(position)).getLon();
				
				click_item_listview(id_empresa,title,telefono,tiempo_recinto_carnaval,web,lat,lon);
			}
		});
		
		 
		 if (tipo_empresa.equals("Maquillaje Disfraces")) {
			}
	
	}
	
	/**
	 * Reports the tap to the server and shows the option list for one entry. The options depend
	 * only on whether a phone number is present, and each choice runs its own report task followed
	 * by the matching intent.
	 */
	public void click_item_listview(final String id_empresa,final String title,final String telefono,final String tiempo_recinto_carnaval,final String web,final String lat,final String lon){		
		
		// Created after id_empresa was set in onItemClick, so it reports the tapped entry. It runs
		// asynchronously and the dialog opens right away.
		MyAsyncClass_click_empresa_anuncio MyAsync = new MyAsyncClass_click_empresa_anuncio(Screen_empresas.this);
		 MyAsync.execute();
		 
		 final String[] opciones_click_anuncio_empresa;
		 
		 // An entry with an empty phone gets only Email and Cancel, even if it has a web address.
		 // Any other entry gets Web, Call, Directions and Cancel, in that order.
		 if (telefono.equals("")){
			 
			 opciones_click_anuncio_empresa = new String[] { "Email",  getResources().getString(R.string.seccion_cancelar)  };
		 }else{
		  opciones_click_anuncio_empresa = new String[] { "Web",
				 getResources().getString(R.string.llamar),
				    getResources().getString(R.string.seccion_como_llegar),
				 getResources().getString(R.string.seccion_cancelar)  };
		 }
		 
		
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(getResources().getString(R.string.seleccionar_opcion) );
      builder.setItems(opciones_click_anuncio_empresa,  new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
        	  
        	  // Web: reports the click, then opens the address at once; the report does not have
        	  // to finish before the browser starts.
        	  if (opciones_click_anuncio_empresa[which] == "Web" ) {
        		      MyAsyncClass_click_empresa_web MyAsync = new MyAsyncClass_click_empresa_web(Screen_empresas.this);
        			  MyAsync.execute();
        			  abrir_Web(web);
        	  }        	  
				  // Call: reports the click, then dials the stored number with ACTION_CALL, which
				  // needs the CALL_PHONE permission at runtime.
				  if (opciones_click_anuncio_empresa[which] == getResources().getString(R.string.llamar)) {
	        		  MyAsyncClass_click_empresa_telefono MyAsync = new MyAsyncClass_click_empresa_telefono(Screen_empresas.this);
        			  MyAsync.execute();
					  
					  if (telefono.equals("")) {
						  
						    String uriText =
						        "mailto:info@contact.example" +
						        "?subject=" + Uri.encode(getResources().getString(R.string.email_subject)) +
						        "&body=" + Uri.encode(getResources().getString(R.string.email_body));

						    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
						    emailIntent.setData(Uri.parse(uriText));

						    try{
						        startActivity(emailIntent);
						    }
						    catch (ActivityNotFoundException e){
						    }
						
						  
						}else{
							
							// Runtime permissions apply from API 23. When permission is missing,
							// only the request is made and no call is placed in this pass. Older
							// versions place the call directly.
							if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
					               //Code To Check The SDK Version if its > 22 check for permission
					 
					                if (!canCallPhone()) {
					                    // The user has to choose Call again after granting,
					                    // because this pass places no call.
					                    requestPermissions(CALL_PHONE_PERMS, CALL_PHONE_REQUEST);
					                    
					                 } else {
					                 Intent intent = new Intent(Intent.ACTION_CALL);
				                     intent.setData(Uri.parse("tel:" + telefono));
				                     startActivity(intent);
					                 }
					 
					             } else {
								Intent intent = new Intent(Intent.ACTION_CALL);
								intent.setData(Uri.parse("tel:" + telefono));
								startActivity(intent);
							}
						}
				  }
				  
				  // Email: builds a mailto URI whose subject and body are percent-encoded with
				  // Uri.encode, so a space becomes %20. If no mail app is installed, the
				  // ActivityNotFoundException is swallowed and nothing happens.
				  if (opciones_click_anuncio_empresa[which] ==  "Email") {
					  
					    String uriText =
						        "mailto:info@contact.example" +
						        "?subject=" + Uri.encode(getResources().getString(R.string.email_subject)) +
						        "&body=" + Uri.encode(getResources().getString(R.string.email_body));

						    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
						    emailIntent.setData(Uri.parse(uriText));

						    try{
						        startActivity(emailIntent);
						    }
						    catch (ActivityNotFoundException e){
						    }
				  }
				  
				  // Directions: reports the click, then hands the coordinates and the entry name
				  // to abrir_GoogleMaps.
				  if (opciones_click_anuncio_empresa[which] == getResources().getString(R.string.seccion_como_llegar)) {
					  MyAsyncClass_click_empresa_como_llegar MyAsync = new MyAsyncClass_click_empresa_como_llegar(Screen_empresas.this);
	        		  MyAsync.execute();
					 
	        		  abrir_GoogleMaps(lat,lon,title);
				  }
				  
	        	  if(opciones_click_anuncio_empresa[which] == getResources().getString(R.string.seccion_cancelar) ){
	        	  }   
        	  }  
          });
      builder.show();
		
	}
	
	 private boolean canCallPhone() {
	        return(hasPermission(android.Manifest.permission.CALL_PHONE));
	    }
	
	/**
	 * checkSelfPermission exists only from API 23. The lint warning is suppressed because the only
	 * caller runs it after checking that SDK_INT is above 22.
	 */
	@SuppressLint("NewApi")
	 private boolean hasPermission(String perm) {
	        return(PackageManager.PERMISSION_GRANTED==checkSelfPermission(perm));
	    }

	@JavascriptInterface
	public void abrir_GoogleMaps(String lat,String lon,String title){
		
		 // Uses the lon argument first and the lat argument second, both as the point and in the q
		 // query, with the title in parentheses as the label; lat "1.5", lon "2.5", title Bar
		 // gives geo:2.5,1.5?q=2.5,1.5(Bar).
		 String strUri = "geo:" + lon + "," + lat + "?q=" + lon + "," + lat + "(" + title + ")";
	        startActivity(new Intent(android.content.Intent.ACTION_VIEW, 
	        Uri.parse(strUri)));  
	}
	
	@JavascriptInterface
	public void abrir_Web(String real_url){
			 // Sends ACTION_VIEW for the raw address string. When no installed app handles it, the
			 // exception is caught and the tap does nothing.
			 Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(real_url));
			 try {
				 startActivity(browserIntent);
			 } catch (ActivityNotFoundException e) {
			 }
	}
	
	 /**
	  * Loads the business list for the current category: it shows a spinner, fetches and parses
	  * the GeoJSON in the background, then binds mItemList to the ListView.
	  */
	 private class MyAsyncClass_test extends AsyncTask<Void, Void, Void>
	    {
		 Context context = null;
		 ProgressDialog pDialog;
		 /**
		  * Stays null on success; any failure sets it to a message that onPostExecute shows as a
		  * toast.
		  */
		 String error;
	      
		 StringBuilder httpresponse_geometry_features = new StringBuilder();
			
			public MyAsyncClass_test(Context context) {
				super();
				this.context = context;
			}
			
	    	@Override
	    	protected void onPreExecute()
	    	{
	    		super.onPreExecute();
	    		
				pDialog = new ProgressDialog(context);
				pDialog.setMessage(getResources().getString(R.string.cargando_lista));
				// Cancelable only lets the user dismiss the spinner; the AsyncTask keeps running
				// and still binds the list.
				pDialog.setCancelable(true);
				pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pDialog.show();
	    	}
	    	
	    	@SuppressLint("NewApi")
			@Override
	    	protected Void doInBackground(Void... params)
	    	{
	          
	    		try{  
	    			
	    			// Maps the three known category labels to their server layer names; the checks
	    			// are independent ifs, and at most one can match a given label.
	    			if (tipo_empresa.equals("Donde comer")) {
	    		    	
	    		    	layer = "comer";
	    		    }
	    			if (tipo_empresa.equals("Ocio")) {
	    		    	
	    		    	layer = "ocio";
	    		    	
	    		    }
	    			if (tipo_empresa.equals("Maquillaje Disfraces")) {
		    		    	
		    		layer = "maquillaje_disfraces";
		    		    	
		    		}
	    		   
	                    // Utils.HttpResponse returns the body as a StringBuilder. Any network or
	                    // URL error ends up in the outer catch.
	                    String url_geometry = Utils.servidor_url + "geojson_empresas/?layer="+ layer;
	                    // Connect to url
	                   
	                    URL urlObj = null;

	                    urlObj = new URL(url_geometry);
	                    // obtener
	                    httpresponse_geometry_features =  Utils.HttpResponse(urlObj) ;
	                	String json_string = httpresponse_geometry_features.toString();
	                    // reemplazamos u por nada
	                	json_string = json_string.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
	                    try {
	                        // get object string
	                        JSONObject json_obj = new JSONObject(json_string);
	                        // Parse the JSON response into a JSON array
	                        JSONArray json_list = json_obj.optJSONArray("features");
	                        
	                        // recorrer array
	        				for (int i = 0; i < json_list.length(); i++) {
	        					// obtener features
	        					JSONObject featureObj = json_list.getJSONObject(i);
	        					// obtener properties
	        					JSONObject jsonProp = featureObj.getJSONObject("properties");
	       
	                        	String id = jsonProp.optString("id");
	                        	String nombre = jsonProp.optString("nombre");                                                      
	                            String telefono = jsonProp.optString("telefono");
	                            String categoria = jsonProp.optString("categoria");
	                            String imagen = jsonProp.optString("imagen");
	                            String web = jsonProp.optString("web");
	                            String st_x = jsonProp.optString("st_x");
	        					String st_y = jsonProp.optString("st_y");
	        					String tiempo_recinto_carnaval = jsonProp.optString("tiempo_recinto_carnaval");
	        					// Appends the minutes suffix, so "15" becomes "15 min " plus the
	        					// localised recinto text; an empty value still gives " min ...".
	        					tiempo_recinto_carnaval = tiempo_recinto_carnaval + " min " + getResources().getString(R.string.recinto);
	        					
	        					// The coordinates st_x and st_y are passed in the eighth and ninth
	        					// positions, and the remaining five arguments are empty strings.
	        					ListviewItems items = new ListviewItems(id, imagen, categoria, nombre, 
	    								telefono, web,tiempo_recinto_carnaval,st_x,st_y,"", "","","","");	        					
	    				
	        					mItemList.add(items);
	                           
	        				}
	        				                     
	                    } catch (JSONException e) {
	                    	// A parse error partway through keeps the entries already added, so
	                    	// the list can come out partial.
	                    	error = "Error" + e.toString();
	                    }
	 
	                } catch (Exception ex) {
	                    error = "Error" + ex.toString();
	                }
	    		
	        	return null;
	    	}
	    	
		 
	    	@Override
	    	protected void onPostExecute(Void result)
	    	{
	    		super.onPostExecute(result);
	    		pDialog.dismiss();
	    		// The toast is shown and the adapter is still built, so on error the screen lists
	    		// whatever was parsed before the failure, possibly nothing.
	    		if (error != null) {
	    			Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
	    		}
	    		listViewAdapter = new ListViewAdapter(Screen_empresas.this, mItemList);
	    		mListView.setAdapter(listViewAdapter);
         
	    		listViewAdapter.notifyDataSetChanged(); 
	    	}
	    	
	    }
	 
	 
	 
		 /**
		  * Reports to the server that an entry's options were opened. The response body is not
		  * used, and any exception is ignored so the dialog flow is never blocked.
		  */
		 private class MyAsyncClass_click_empresa_anuncio extends AsyncTask<Void, Void, Void>
		    {
			 Context context = null;
			 ProgressDialog pDialog;
			 /**
			  * Copied from the activity when the task is constructed, not when it runs.
			  */
			 String empresa = id_empresa;
		      
			 StringBuilder httpresponse_geometry_features = new StringBuilder();
			 
				public MyAsyncClass_click_empresa_anuncio(Context context) {
					super();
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
		    	protected Void doInBackground(Void... params)
		    	{
		          
		    		try{ 
		                    // The gid parameter carries the copied id; if no entry was tapped yet,
		                    // it is sent as the text null.
		                    String url_geometry = Utils.servidor_url + "geojson_empresas_click_anuncio/?gid="+ empresa;
		                   
		                    URL urlObj = null;

		                    urlObj = new URL(url_geometry);
		                    // obtener
		                    httpresponse_geometry_features =  Utils.HttpResponse(urlObj) ;
		                    httpresponse_geometry_features.toString();
		    			} catch (Exception ex) {
		                    
		                }
		    		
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
		    	 * Same pattern as the entry report, but hits the telephone endpoint when Call is
		    	 * chosen; the id is copied at construction.
		    	 */
		    	private class MyAsyncClass_click_empresa_telefono extends AsyncTask<Void, Void, Void>
			    {
				 Context context = null;
				 ProgressDialog pDialog;
				 String empresa = id_empresa;
			      
				 StringBuilder httpresponse_geometry_features = new StringBuilder();
				 
					public MyAsyncClass_click_empresa_telefono(Context context) {
						super();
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
			    	protected Void doInBackground(Void... params)
			    	{
			          
			    		try{ 
			                    String url_geometry = Utils.servidor_url + "geojson_empresas_click_telefono/?gid="+ empresa;
			                   
			                    URL urlObj = null;

			                    urlObj = new URL(url_geometry);
			                    // obtener
			                    httpresponse_geometry_features =  Utils.HttpResponse(urlObj) ;
			                    httpresponse_geometry_features.toString();
			    			} catch (Exception ex) {
			                    
			                }
			    		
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
		     * Reports a Directions choice for the copied id; it starts just before the map intent
		     * and runs independently of it.
		     */
		    private class MyAsyncClass_click_empresa_como_llegar extends AsyncTask<Void, Void, Void>
		    {
			 Context context = null;
			 ProgressDialog pDialog;
			 String empresa = id_empresa;
		      
			 StringBuilder httpresponse_geometry_features = new StringBuilder();
			 
				public MyAsyncClass_click_empresa_como_llegar(Context context) {
					super();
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
		    	protected Void doInBackground(Void... params)
		    	{
		          
		    		try{ 
		                    String url_geometry = Utils.servidor_url + "geojson_empresas_click_como_llegar/?gid="+ empresa;
		                   
		                    URL urlObj = null;

		                    urlObj = new URL(url_geometry);
		                    // obtener
		                    httpresponse_geometry_features =  Utils.HttpResponse(urlObj) ;
		                    httpresponse_geometry_features.toString();
		    			} catch (Exception ex) {
		                    
		                }
		    		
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
		    	 * Reports a Web choice for the copied id. Its spinner runs over the browser
		    	 * launch, and the result is ignored.
		    	 */
		    	private class MyAsyncClass_click_empresa_web extends AsyncTask<Void, Void, Void>
			    {
				 Context context = null;
				 ProgressDialog pDialog;
				 String empresa = id_empresa;
			      
				 StringBuilder httpresponse_geometry_features = new StringBuilder();
				 
					public MyAsyncClass_click_empresa_web(Context context) {
						super();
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
			    	protected Void doInBackground(Void... params)
			    	{
			          
			    		try{ 
			                    String url_geometry = Utils.servidor_url + "geojson_empresas_click_web/?gid="+ empresa;
			                   
			                    URL urlObj = null;

			                    urlObj = new URL(url_geometry);
			                    // obtener
			                    httpresponse_geometry_features =  Utils.HttpResponse(urlObj) ;
			                    httpresponse_geometry_features.toString();
			    			} catch (Exception ex) {
			                    
			                }
			    		
			    			return null;
			    	}
			    	
				 
			    	@Override
			    	protected void onPostExecute(Void result)
			    	{
			    		super.onPostExecute(result);
			    		pDialog.dismiss();
			    	}
			    	}
	 
}
