/*
 * Shows a list of businesses for one town and category, loaded from the server as GeoJSON, and
 * lets the user act on a chosen business. onCreate reads the town and category from the intent
 * extras and starts the loading task. That task fills mItemList on a worker thread and builds the
 * list adapter once it finishes. Tapping a row stores the business id in id_empresa, then opens a
 * dialog offering web, call, directions or cancel. Each tap and each chosen action also starts a
 * small task that reports a click for the id stored at the moment the task was created.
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
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import smartcity.peniscola.app.R;
import smartcity.peniscola.app.utils.ListViewAdapter_alrededor_peniscola_empresas;
import smartcity.peniscola.app.utils.ListviewItems;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

public class Screen_alrededor_peniscola_pueblo_empresas extends Activity{
	private static final String TAG = "MainActivity";
	private TextView text;
	private Spinner spinner_subcategorias_empresas;
	private ListView mListView;
	/**
	 * The loading task appends to this list on a worker thread. It is read only after that task's
	 * onPostExecute wraps it in the adapter on the UI thread.
	 */
	private List<ListviewItems> mItemList = new ArrayList<ListviewItems>();
	private ListViewAdapter_alrededor_peniscola_empresas listViewAdapter;
	/**
	 * id_pueblo and nombre_interno_categoria form the loading query. id_empresa holds the most
	 * recently tapped business and is copied by each click-tracking task when that task is
	 * constructed.
	 */
	private String id_pueblo, pueblo_nombre,pueblo_nombre_interno,nombre_interno_categoria, subcategoria, nombre_categoria, tipo_empresa, id_empresa, categoria, tipo_empresa_title,layer;
	private AdView mAdView;
	private ArrayAdapter<String> dataAdapter;
	private ImageView imgbutton_back;
	Map<String, String> categorias_map_array = new HashMap<String, String>();
	private List<String> categories = new ArrayList<String>();
	private String idioma="castellano", subcategoria_nombre_interno;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_empresas_alrededor_peniscola_por_categoria);
		
		// init runs before any getString, so the preference wrapper is ready. The stored language
		// code defaults to "es".
		PreferenceUtil.init(this);
		String idiomaPreferencia = PreferenceUtil.getString("language", "es");
		switchLanguage(idiomaPreferencia);
		
		//admoB
		mAdView = (AdView) findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		// Maps the stored code to the value kept in idioma. For example, a stored "en" passes only
		// the third check and leaves idioma as "ingles".
		if(PreferenceUtil.getString("language", "es").equals("es")){
            idioma="castellano";
        }if(PreferenceUtil.getString("language", "ja").equals("ja")){
            idioma="valencia";
        }if(PreferenceUtil.getString("language", "en").equals("en")){
            idioma="ingles";
        }if(PreferenceUtil.getString("language", "fr").equals("fr")){
            idioma="frances";
        }if(PreferenceUtil.getString("language", "de").equals("de")){
            idioma="aleman";
        }
		

		mListView = (ListView) findViewById(R.id.listview_empresas);
		
		imgbutton_back = (ImageView) findViewById(R.id.imgbutton_back);
		imgbutton_back.setOnClickListener(new View.OnClickListener() {
			@Override
        	public void onClick(View arg0) {
        		finish();
			}
		});	
	
		
		// The launching intent must carry extras, because getExtras returns null when there are
		// none and the reads below would then fail.
		Bundle extras = new Bundle();
		extras = getIntent().getExtras();
		id_pueblo = extras.getString("id_pueblo");
		pueblo_nombre = extras.getString("pueblo_nombre");
		pueblo_nombre_interno = extras.getString("pueblo_nombre_interno");
		nombre_categoria = extras.getString("nombre_categoria");
		nombre_interno_categoria = extras.getString("nombre_interno_categoria");
		
		text = (TextView) this.findViewById(R.id.txt_title_empresas);
		text.setText(nombre_categoria);
		
		// Started only after id_pueblo and nombre_interno_categoria are set, because the task's
		// query reads them. Rows, and so item clicks, exist only once its onPostExecute has
		// installed the adapter.
		new MyAsyncClass_cargar_empresas_alrededor_peniscola(this).execute();
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				// The chosen id is kept in a field rather than a local because every
				// click-tracking task copies id_empresa when it is created. It must be set before
				// click_item_listview starts those tasks.
				id_empresa = ((ListviewItems) listViewAdapter.getItem(arg2)).getId();
				String empresa_nombre = ((ListviewItems) listViewAdapter.getItem(arg2)).getName();
				String img = ((ListviewItems) listViewAdapter.getItem(arg2)).getImage();
				String telef = ((ListviewItems) listViewAdapter.getItem(arg2)).getTelefono();
				String web = ((ListviewItems) listViewAdapter.getItem(arg2)).getWeb();
				String tiempo = ((ListviewItems) listViewAdapter.getItem(arg2)).getTiempoRecintoCarnaval();
				String lat = ((ListviewItems) listViewAdapter.getItem(arg2)).getLat();
				String lon = ((ListviewItems) listViewAdapter.getItem(arg2)).getLon();
				String categoriaMostrar = ((ListviewItems) listViewAdapter.getItem(arg2)).getCategoria();
				
				click_item_listview(id_empresa, empresa_nombre, img, telef, tiempo, web, lat, lon, categoriaMostrar);
			}
		});
	 	
	}
	
	
	/**
	 * The "anuncio" click is recorded as soon as the dialog is requested. Because the task copies
	 * the id_empresa field at construction, it reports the business the item listener has just
	 * stored.
	 */
	public void click_item_listview(String id_empresa_click, String empresa_nombre, String img, String telef, String tiempo, String web, String lat, String lon, String categoriaMostrar){
		
		new MyAsyncClass_click_empresa_alrededor_peniscola_anuncio(this).execute();
		
		// The entries are, in order, web, call, directions and cancel. Cancel has no branch below,
		// so choosing it only closes the dialog.
		final String[] opciones_click_anuncio_empresa = {"Web", getResources().getString(R.string.llamar), getResources().getString(R.string.seccion_como_llegar), getResources().getString(R.string.seccion_cancelar)};
		// Final copies let the anonymous dialog listener capture these values.
		final String empresa_nombre_mapas = empresa_nombre;
		final String telefono = telef;
		final String webEmpresa = web;
		final String latitudEmpresa = lat;
		final String longitudEmpresa = lon;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	// Setting Dialog Title
    	builder.setTitle(getResources().getString(R.string.seleccionar_opcion));
    	builder.setItems(opciones_click_anuncio_empresa, new DialogInterface.OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(DialogInterface dialog, int which) {
				
				if (opciones_click_anuncio_empresa[which] == "Web"){
					
					new MyAsyncClass_click_empresa_alrededor_peniscola_web(Screen_alrededor_peniscola_pueblo_empresas.this).execute();
					abrir_Web(webEmpresa);
				}
		
				if (opciones_click_anuncio_empresa[which] == getResources().getString(R.string.llamar)){
					
					new MyAsyncClass_click_empresa_alrededor_peniscola_telefono(Screen_alrededor_peniscola_pueblo_empresas.this).execute();
					
					// With no phone number, a mail composer is opened instead of a call. If no
					// mail app is installed, the ActivityNotFoundException is ignored and nothing
					// happens.
					if(telefono.equals("")){
						// Uri.encode escapes spaces and symbols in the subject and body strings,
						// so they survive as mailto query parameters.
						String uriText =
							    "mailto:" + "info@empresa.example" + 
							    "?subject=" + Uri.encode(getResources().getString(R.string.email_subject)) + 
							    "&body=" + Uri.encode(getResources().getString(R.string.email_body));

							Uri uri = Uri.parse(uriText);

							Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
							sendIntent.setData(uri);
							try {
							    startActivity(sendIntent);
							} 
							catch (ActivityNotFoundException e) {
							    // Do nothing...
							}
						
					}else{
						// Runtime permissions apply from API 23 on. On API 22 and below the
						// call is placed directly. When the permission is not yet granted, this tap
						// only requests it.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
	            			  if (!canCallPhone()) {
	            				  requestPermissions(CALL_PHONE_PERMS, CALL_PHONE_REQUEST);
	            			  } else{
	            				  Intent intent = new Intent(Intent.ACTION_CALL);
	            				  intent.setData(Uri.parse("tel:"+telefono));
	            				  startActivity(intent);
	            			  }							   
	            		  } else {
	            			  Intent intent = new Intent(Intent.ACTION_CALL);
	            			  intent.setData(Uri.parse("tel:"+telefono));
	            			  startActivity(intent);
	            		  }
				 	}
				}
				
				if (opciones_click_anuncio_empresa[which] == getResources().getString(R.string.seccion_como_llegar)){
					
					// Records the directions click first, then hands off to the map viewer.
					new MyAsyncClass_click_empresa_alrededor_peniscola_como_llegar(Screen_alrededor_peniscola_pueblo_empresas.this).execute();
					abrir_GoogleMaps(longitudEmpresa, latitudEmpresa, empresa_nombre_mapas);
				}
			}
		});
        builder.show();
	}
	
	
	
	
	/** Aux: Elimina acentos */ 
	public static String eliminarAcentos(String cadena){
	    // Each character found in this list is replaced by the character at the same index in
	    // listaSinAcentos, so both lists must stay the same length (15 each). The trailing space
	    // maps to '_'.
	    char[] listaDeAcentos = "\u00c1\u00e1\u00c9\u00e9\u00cd\u00ed\u00d3\u00f3\u00da\u00fa\u00d1\u00f1\u00dc\u00fc ".toCharArray();
	    char[] listaSinAcentos = "AaEeIiOoUuNnUu_".toCharArray();
	    // A null input returns null rather than throwing.
	    if(cadena == null)
	        return null;
	    else{
	        char[] cadenaCharArray = cadena.toCharArray();
	        // Trace for "Peñíscola Sur": 'ñ' matches index 11 and becomes 'n', 'í' becomes 'i',
	        // and the space becomes '_', giving "Peniscola_Sur".
	        for (int i = 0; i < cadenaCharArray.length; i++)
	                for(int j=0; j < listaDeAcentos.length; j++)
	                        if (cadenaCharArray[i] == listaDeAcentos[j]){
	                                cadenaCharArray[i] = listaSinAcentos[j];
	                                // Stops at the first match, so a replaced character is never
	                                // looked up again.
	                                break;
	                        }
	        return (new String(cadenaCharArray));
	    }
	}
	
	private static final String[] INITIAL_PERMS={
		  android.Manifest.permission.CALL_PHONE
	  };
	private static final int INITIAL_REQUEST=1337;
	
	private boolean canCallPhone() {
        return(hasPermission(android.Manifest.permission.CALL_PHONE));
    }
	
	/**
	 * checkSelfPermission exists only from API 23 on. The lint warning is suppressed because the
	 * shown caller runs it only inside the SDK_INT check.
	 */
	@SuppressLint("NewApi")
    private boolean hasPermission(String perm) {
        return(PackageManager.PERMISSION_GRANTED==checkSelfPermission(perm));
    }
	
	private static final String[] CALL_PHONE_PERMS={
        android.Manifest.permission.CALL_PHONE
   }; 

	/**
	 * This code identifies the CALL_PHONE request in the permission-result callback.
	 */
	private static final int CALL_PHONE_REQUEST=1338;


	@JavascriptInterface
	public void abrir_GoogleMaps(String latitud, String longitud, String nombre){
		
		// The URI has the form "geo:A,B?q=A,B(name)", with A taken from the second parameter. For
		// example, longitud "40.35", latitud "0.40" and nombre "Bar" give
		// "geo:40.35,0.40?q=40.35,0.40(Bar)".
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:"+longitud+","+latitud+"?q="+longitud+","+latitud+"("+nombre+")"));
        	    startActivity(intent);
	}


	@JavascriptInterface
	public void abrir_Web(String web){
		
		// Opens whatever app handles the URI. If none does, the exception is swallowed and the tap
		// has no visible effect.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(web));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
        
	}
	
	// ****************************ACTIVIDAD COMO LLEGAR******************************************************
	
	private class MyAsyncClass_click_empresa_alrededor_peniscola_como_llegar extends AsyncTask<Void, Void, Void> {
    	
    	/**
    	 * A cancelable spinner is shown in onPreExecute and dismissed in onPostExecute, whether or
    	 * not the request succeeded.
    	 */
    	ProgressDialog pDialog;
    	StringBuilder response;
    	Context context;
    	String id_click = id_empresa;
    	
    	public MyAsyncClass_click_empresa_alrededor_peniscola_como_llegar(Context context) {
            this.context = context;
        }
    	
    	protected void onPreExecute() {
             super.onPreExecute();
             pDialog = new ProgressDialog(context);
             pDialog.setMessage(getResources().getString(R.string.cargando_lista));
             pDialog.setCancelable(true);
             pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
             pDialog.show();
         }
    	
    	@SuppressLint("NewApi") @Override
		protected Void doInBackground(Void... params) {
    		
    		try {
					// id_empresa is copied when the task is created, not read here when it runs.
					URL servidorAndroid = new URL(Utils.servidor_url+"insertar_clicks/?gid="+id_click+"&layer=seccion_menu_categoria_empresa_alrededor_peniscola_click_como_llegar&namegps=empresa");
	    			
					// The response is only fetched, never used. Any exception, including one from
					// a null response, is caught below, so a failed count never reaches the user.
					response = Utils.HttpResponse(servidorAndroid);
									
					String info= response.toString();
					
	    		}catch (Exception e) {}

				return null;
    	}
    	
    	protected void onPostExecute(Void result) {
                 super.onPostExecute(result);
                 pDialog.dismiss();
                 
                 
         }

	}
	
	
    /**
     * Works like the directions task, differing only in the layer value, which tags the click as a
     * phone action.
     */
    private class MyAsyncClass_click_empresa_alrededor_peniscola_telefono extends AsyncTask<Void, Void, Void> {
    	
    	ProgressDialog pDialog;
    	StringBuilder response;
    	Context context;
    	String id_click = id_empresa;
    	
    	public MyAsyncClass_click_empresa_alrededor_peniscola_telefono(Context context) {
            this.context = context;
        }
    	
    	protected void onPreExecute() {
             super.onPreExecute();
             pDialog = new ProgressDialog(context);
             pDialog.setMessage(getResources().getString(R.string.cargando_lista));
             pDialog.setCancelable(true);
             pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
             pDialog.show();
         }
    	
    	@SuppressLint("NewApi") @Override
		protected Void doInBackground(Void... params) {
    		
    		try {
					URL servidorAndroid = new URL(Utils.servidor_url+"insertar_clicks/?gid="+id_click+"&layer=seccion_menu_categoria_empresa_alrededor_peniscola_click_telefono&namegps=empresa");
	    			
					response = Utils.HttpResponse(servidorAndroid);
									
					String info= response.toString();
					
	    		}catch (Exception e) {}

				return null;
    	}
    	
    	protected void onPostExecute(Void result) {
                 super.onPostExecute(result);
                 pDialog.dismiss();
                 
         }

	}
	
    
    /**
     * Works like the directions task, with a layer value that tags the click as a web visit.
     */
    private class MyAsyncClass_click_empresa_alrededor_peniscola_web extends AsyncTask<Void, Void, Void> {
    	
    	ProgressDialog pDialog;
    	StringBuilder response;
    	Context context;
    	String id_click = id_empresa;
    	
    	public MyAsyncClass_click_empresa_alrededor_peniscola_web(Context context) {
            this.context = context;
        }
    	
    	protected void onPreExecute() {
             super.onPreExecute();
             pDialog = new ProgressDialog(context);
             pDialog.setMessage(getResources().getString(R.string.cargando_lista));
             pDialog.setCancelable(true);
             pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
             pDialog.show();
         }
    	
    	@SuppressLint("NewApi") @Override
		protected Void doInBackground(Void... params) {
    		
    		try {
					URL servidorAndroid = new URL(Utils.servidor_url+"insertar_clicks/?gid="+id_click+"&layer=seccion_menu_categoria_empresa_alrededor_peniscola_click_web&namegps=empresa");
	    			
					response = Utils.HttpResponse(servidorAndroid);
									
					String info= response.toString();
					
	    		}catch (Exception e) {}

				return null;
    	}
    	
    	protected void onPostExecute(Void result) {
                 super.onPostExecute(result);
                 pDialog.dismiss();
                 
         }

	}
    
    
    /**
     * Works like the directions task, with a layer value that tags the tap on the list row itself.
     */
    private class MyAsyncClass_click_empresa_alrededor_peniscola_anuncio extends AsyncTask<Void, Void, Void> {
    	
    	ProgressDialog pDialog;
    	StringBuilder response;
    	Context context;
    	String id_click = id_empresa;
    	
    	public MyAsyncClass_click_empresa_alrededor_peniscola_anuncio(Context context) {
            this.context = context;
        }
    	
    	protected void onPreExecute() {
             super.onPreExecute();
             pDialog = new ProgressDialog(context);
             pDialog.setMessage(getResources().getString(R.string.cargando_lista));
             pDialog.setCancelable(true);
             pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
             pDialog.show();
         }
    	
    	@SuppressLint("NewApi") @Override
		protected Void doInBackground(Void... params) {
    		
    		try {
					URL servidorAndroid = new URL(Utils.servidor_url+"insertar_clicks/?gid="+id_click+"&layer=seccion_menu_categoria_empresa_alrededor_peniscola_click_anuncio&namegps=empresa");
	    			
					response = Utils.HttpResponse(servidorAndroid);
									
					String info= response.toString();
					
    		}catch (Exception e) {}

			return null;
    	}
    	
    	protected void onPostExecute(Void result) {
                 super.onPostExecute(result);
                 pDialog.dismiss();
                 
         }
    }


	
	private class MyAsyncClass_cargar_empresas_alrededor_peniscola extends AsyncTask<Void, Void, Void> {
		
    	ProgressDialog pDialog;
    	StringBuilder response;
    	Context context;
    	/**
    	 * Stays null unless the load fails. onPostExecute uses it to decide whether to show a
    	 * toast.
    	 */
    	String error;
    	
    	public MyAsyncClass_cargar_empresas_alrededor_peniscola(Context context) {
            this.context = context;
        }
    	
    	protected void onPreExecute() {
             super.onPreExecute();
             pDialog = new ProgressDialog(context);
             pDialog.setMessage(getResources().getString(R.string.cargando_lista));
             pDialog.setCancelable(true);
             pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
             pDialog.show();
         }
    	
    	@SuppressLint("NewApi") @Override
		protected Void doInBackground(Void... params) {
    		
    		try {
    							tipo_empresa = eliminarAcentos(tipo_empresa);
    	    			
    			                // For example, layer "restaurantes" and gid "5" request
    			                // ".../geojson_empresas_alrededor_peniscola/?layer=restaurantes&gid=5"
    			                // under Utils.servidor_url.
    			                URL servidorAndroid3 = new URL(Utils.servidor_url + "geojson_empresas_alrededor_peniscola/?layer="+nombre_interno_categoria+"&gid="+id_pueblo);
    	    			
    	    			response = Utils.HttpResponse(servidorAndroid3);
    					String info= response.toString();
    					// This turns Python-style u'text' literals into 'text' before JSON
    					// parsing. A "u'" that follows a letter, digit or underscore is kept.
    					info = info.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
    			
    					
    					try {
    						
    						JSONObject json_array = new JSONObject(info);
    						// If "features" is absent, jarray_gd is null and the loop throws. The
    						// outer catch records that, so the list is shown empty with an error.
    						JSONArray jarray_gd = json_array.optJSONArray("features");
    						
    						for (int i = 0; i < jarray_gd.length(); i++) {
    							
    							JSONObject json_data = jarray_gd.getJSONObject(i);
    							// A feature without "properties" throws here, which ends the loop.
    							// Items already added stay in mItemList and are still shown.
    							JSONObject jgson_gd = json_data.getJSONObject("properties");
    				
    							String id_empresa = jgson_gd.optString("id");		
    							String nombre_empresa = jgson_gd.optString("nombre");
    							String telefono = jgson_gd.optString("telefono");
    							String categoria = jgson_gd.optString("categoria");
    							String categoria_2 = jgson_gd.optString("categoria_2");
    							String categoria_unida;
    							String imagen = jgson_gd.optString("imagen");
    							String web = jgson_gd.optString("web");
    							// st_y becomes the latitude and st_x the longitude of the item.
    							String lat = jgson_gd.optString("st_y");
    							String lon = jgson_gd.optString("st_x");
    							// For example, a value of "12" gives "12 min " followed by the
    							// localized recinto string. An absent key gives " min " plus that
    							// string.
    							String tiempoRecintoCarnaval = jgson_gd.optString("tiempo_recinto_carnaval")+" min "+getResources().getString(R.string.recinto);
    							
    							// Only an exact match keeps categoria alone. Otherwise both are
    							// joined: "Bar" and "Tapas" give "Bar, Tapas", and a missing
    							// categoria_2 gives just "Bar", because optString returns "" for
    							// absent keys.
    							if (categoria.equals("info@empresa.example")){
    								categoria_unida = categoria;
    							}else{
    								categoria_unida = categoria_2.isEmpty() ? categoria : categoria+", "+categoria_2;
    							}
    							
    							
    							// Argument order matters: the image comes second and the joined
    							// category third, before the name.
    							ListviewItems itemList = new ListviewItems(id_empresa,imagen,categoria_unida, nombre_empresa, telefono, web, tiempoRecintoCarnaval, lat, lon,"","","","","");
    							mItemList.add(itemList);
    							
    						}
    		        		
    					} catch (JSONException e) {
    						
    						// JSON errors are prefixed with "Error". Other failures, such as
    						// network errors, are caught by the outer handler in the same way.
    						error = "Error"+e.toString();

    					}
    		    		

	    		}catch (Exception e) { error = "Error"+e.toString(); }

				return null;
    	}
    	
    	protected void onPostExecute(Void result) {
                 super.onPostExecute(result);
                 pDialog.dismiss();
                 // The toast appears only on failure. The list is still built from whatever items
                 // were collected before the error.
                 if (error != null) {
                     Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                 }
                 
    			// The item click listener relies on this adapter, so it must be assigned before
    			// any row can be tapped.
    			listViewAdapter = new ListViewAdapter_alrededor_peniscola_empresas(Screen_alrededor_peniscola_pueblo_empresas.this,mItemList);
    			mListView.setAdapter(listViewAdapter);
    			listViewAdapter.notifyDataSetChanged();
    			
		 }
	
	}
	
	
	/**
	 * Applies the language code to the app resources and writes it back to the preferences. "es"
	 * and any unrecognized code both fall back to the device's default locale. For example, "fr"
	 * selects Locale.FRANCE.
	 */
	protected void switchLanguage(String language) {
	     Resources resources = getResources();
	     Configuration configuration = resources.getConfiguration();
	     DisplayMetrics displayMetrics = resources.getDisplayMetrics();
	     if(language.equals("en")) {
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
	
	     // Only resources looked up after this call use the new locale.
	     resources.updateConfiguration(configuration, displayMetrics);
	 
	     // store in preference utils wrapper
	     PreferenceUtil.commitString("language", language);
	   }
	
	
}
