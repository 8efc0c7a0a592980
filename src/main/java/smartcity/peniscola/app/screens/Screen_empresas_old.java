/*
 * Lists the local businesses of one category and lets the user contact them or get directions. The
 * category label arrives in the launching intent's extras. MyAsyncClass_test maps it to a server
 * layer, downloads that layer's GeoJSON on a background thread and fills mItemList, which
 * onPostExecute hands to a ListViewAdapter. Tapping a row stores the row's id in id_empresa,
 * starts a task that reports the tap to the server and opens an options dialog. Each option starts
 * its own reporting task, built after id_empresa is set so it copies that id, then fires an
 * Android intent.
 */
package smartcity.peniscola.app.screens;

import android.Manifest;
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

/**
 * The activity uses the screen_empresas layout and needs the "tipo_empresa" extra to be present.
 */
public class Screen_empresas_old extends Activity {
	
	private static final String TAG = "MainActivity";
    private static final int INITIAL_REQUEST=1337;
    private static final String[] INITIAL_PERMS={ Manifest.permission.CALL_PHONE };
    /**
     * Request code sent with CALL_PHONE_PERMS when the call permission is asked for at runtime.
     */
    private static final int CALL_PHONE_REQUEST=1338;
    private static final String[] CALL_PHONE_PERMS={ Manifest.permission.CALL_PHONE };
	
	private ImageView imgbutton_back;
	private ListView mListView;
	/**
	 * Filled on the background thread by MyAsyncClass_test and read on the main thread only after
	 * that task finishes. Nothing in this class clears it, so each load appends to it.
	 */
	private List<ListviewItems> mItemList = new ArrayList<ListviewItems>();
	/**
	 * Null until the load task's onPostExecute runs, but rows only exist after that, so item
	 * clicks can rely on it.
	 */
	private ListViewAdapter listViewAdapter;
	private String tipo_empresa;
	private TextView text;
	/**
	 * Set inside doInBackground from tipo_empresa. If the label matches none of the three known
	 * categories it stays null, and the URL carries the text "null".
	 */
	private String layer;
	private String id_empresa;
	private String tipo_empresa_title;
	private AdView mAdView;
	
	protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_empresas);

        // Load an ad into the AdMob banner view.
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        
        mListView = (ListView)findViewById(R.id.listview_empresas);
        
        imgbutton_back = (ImageView)findViewById(R.id.imgbutton_back);
        imgbutton_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
             }
        });
        
        Bundle local_Bundle = new Bundle();
        // The new Bundle above is replaced at once. getExtras() must return extras here, and
        // tipo_empresa must be non-null, because equals() is called on it later.
        local_Bundle = getIntent().getExtras();
        tipo_empresa = local_Bundle.getString("tipo_empresa");
        tipo_empresa_title = local_Bundle.getString("tipo_empresa_title");
        
        text = (TextView)findViewById(R.id.txt_title_empresas);
        text.setText(tipo_empresa);
        
        // Started before the click listener is attached, which is harmless: the list has no rows
        // to tap until the task sets the adapter.
        new MyAsyncClass_test(this).execute();
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		// Kept in a field that each click-reporting task copies when it is created, for
        		// its request URL.
        		id_empresa = ((ListviewItems) listViewAdapter.getItem(position)).getId();
        		String nombre = ((ListviewItems) listViewAdapter.getItem(position)).getName();
        		String telefono = ((ListviewItems) listViewAdapter.getItem(position)).getTelefono();
        		String web = ((ListviewItems) listViewAdapter.getItem(position)).getWeb();
        		String tiempoRecintoCarnaval = ((ListviewItems) listViewAdapter.getItem(position)).getTiempoRecintoCarnaval();
        		String lat = ((ListviewItems) listViewAdapter.getItem(position)).getLat();
        		String lon = ((ListviewItems) listViewAdapter.getItem(position)).getLon();
        		click_item_listview(id_empresa,nombre,telefono,tiempoRecintoCarnaval,web,lat,lon);
            }
        });
        
        if (tipo_empresa.equals("Maquillaje Disfraces")) {
        }
	}
	
	/**
	 * Builds the options dialog for one tapped business. The options offered depend only on
	 * whether the business has a phone number, and each choice is matched back to its label in the
	 * handler below.
	 */
	public void click_item_listview(final String id, final String nombre, final String telefono, final String tiempoRecintoCarnaval, final String web, final String lat, final String lon) {
		// Records that the business's entry was opened. The task copies id_empresa, which the
		// caller sets before calling this method.
		new MyAsyncClass_click_empresa_anuncio(this).execute();
		
		final String[] opciones_click_anuncio_empresa;
		// The phone number decides the layout. With telefono "" the dialog has 2 rows, Email and
		// Cancel. Otherwise it has 4 rows, Web, Call, Directions and Cancel, so the web link is
		// only offered for businesses with a phone.
		if (telefono.equals("")) {
			opciones_click_anuncio_empresa = new String[] {"Email", getResources().getString(R.string.seccion_cancelar)};
		} else {
			opciones_click_anuncio_empresa = new String[] {"Web", getResources().getString(R.string.llamar), getResources().getString(R.string.seccion_como_llegar), getResources().getString(R.string.seccion_cancelar)};
		}
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(getResources().getString(R.string.seleccionar_opcion));
		alertDialog.setItems(opciones_click_anuncio_empresa, new DialogInterface.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// which is the index of the tapped row in the array built above; for example, in
				// the 4-option layout index 0 is "Web".
				if (opciones_click_anuncio_empresa[which] == "Web") {
					new MyAsyncClass_click_empresa_web(Screen_empresas_old.this).execute();
					abrir_Web(web);
				}
				
				// The call branch sends a phone-click report first, then either places the call or
				// asks for the permission.
				if (opciones_click_anuncio_empresa[which] == getResources().getString(R.string.llamar)) {
					new MyAsyncClass_click_empresa_telefono(Screen_empresas_old.this).execute();
					if (telefono.equals("")) {
						String uriText = "mailto:" + "contact@mail.example" +
						          "?subject=" + Uri.encode(getResources().getString(R.string.email_subject)) +
						          "&body=" + Uri.encode(getResources().getString(R.string.email_body));
						Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
						emailIntent.setData(Uri.parse(uriText));
						try {
						    startActivity(emailIntent);
						} catch (ActivityNotFoundException e) {}
					} else {
						// Below API 23 the call is placed directly. Requesting the permission
						// does not place the call, so the option has to be chosen again once it is
						// granted.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
							if (!canCallPhone()) {
				                 requestPermissions(CALL_PHONE_PERMS, CALL_PHONE_REQUEST);
				            } else {
				            	Intent callIntent = new Intent(Intent.ACTION_CALL);
								callIntent.setData(Uri.parse("tel:"+telefono));
								startActivity(callIntent);
				            }
						} else {
							Intent callIntent = new Intent(Intent.ACTION_CALL);
							callIntent.setData(Uri.parse("tel:"+telefono));
							startActivity(callIntent);
						}
					}
				}
				
				// Email only appears in the no-phone layout. If no mail app can handle mailto, the
				// ActivityNotFoundException is swallowed and nothing happens.
				if (opciones_click_anuncio_empresa[which] == "Email") {
					String uriText = "mailto:" + "contact@mail.example" +
					          "?subject=" + Uri.encode(getResources().getString(R.string.email_subject)) +
					          "&body=" + Uri.encode(getResources().getString(R.string.email_body));
					Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
					emailIntent.setData(Uri.parse(uriText));
					try {
					    startActivity(emailIntent);
					} catch (ActivityNotFoundException e) {}
				}
				
				// Sends a directions-click report, then hands the coordinates and the business
				// name to the maps intent.
				if (opciones_click_anuncio_empresa[which] == getResources().getString(R.string.seccion_como_llegar)) {
					new MyAsyncClass_click_empresa_como_llegar(Screen_empresas_old.this).execute();
					abrir_GoogleMaps(lat, lon, nombre);
				}
				
				if (opciones_click_anuncio_empresa[which]==getResources().getString(R.string.seccion_cancelar)) {}
			}
		});
		alertDialog.show();
	}
	
	@JavascriptInterface
	public void abrir_GoogleMaps(String lat,String lon,String Name) {
		Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("geo:"+lon+","+lat+"?q="+lon+","+lat+"("+Name+")"));
		startActivity(intent);
	}
	
	@JavascriptInterface
	public void abrir_Web(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}
	
	
	/**
	 * Reports a web-link tap for one business. It shows a spinner, sends a GET with gid on a
	 * background thread, ignores the response and any exception, and then dismisses the spinner.
	 */
	private class MyAsyncClass_click_empresa_web extends AsyncTask<Void,Void,Void> {
		StringBuilder httpresponse_geometry_features;
		ProgressDialog pDialog;
		Context context;
		/**
		 * A field initializer, so it runs on the main thread when the task object is constructed,
		 * not when it executes.
		 */
		String gid = id_empresa;
		public MyAsyncClass_click_empresa_web(Context context) {
			this.context = context;
		}
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(context);
			pDialog.setMessage(getResources().getString(R.string.cargando_lista));
			// Cancelable only means Back hides the spinner; the request keeps running and
			// onPostExecute still calls dismiss.
			pDialog.setCancelable(true);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.show();
		}
		@SuppressLint("NewApi")
		protected Void doInBackground(Void...arg0) {
			try {
				// The gid is id_empresa as it was when this task was created, i.e. the tapped
				// business.
				URL url = new URL(Utils.servidor_url+ "geojson_empresas_click_web/?gid="+gid);
				httpresponse_geometry_features = Utils.HttpResponse(url);
				String response_features = httpresponse_geometry_features.toString();
			} catch (Exception layers){
				
			}
		return null;
		}
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pDialog.dismiss();
		}
	}
	
	/**
	 * Same pattern as the web report, but for the directions option, sent to the como_llegar
	 * endpoint.
	 */
	private class MyAsyncClass_click_empresa_como_llegar extends AsyncTask<Void,Void,Void> {
		StringBuilder httpresponse_geometry_features;
		ProgressDialog pDialog;
		Context context;
		String gid = id_empresa;
		public MyAsyncClass_click_empresa_como_llegar(Context context) {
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
		@SuppressLint("NewApi")
		protected Void doInBackground(Void...arg0) {
			try {
				URL url = new URL(Utils.servidor_url+ "geojson_empresas_click_como_llegar/?gid="+gid);
				httpresponse_geometry_features = Utils.HttpResponse(url);
				String response_features = httpresponse_geometry_features.toString();
			} catch (Exception layers){
				
			}
		return null;
		}
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pDialog.dismiss();
		}
	}
	
	
	/**
	 * Same pattern, sent to the telefono endpoint. It starts before the permission check, so a tap
	 * is reported even when no call is placed.
	 */
	private class MyAsyncClass_click_empresa_telefono extends AsyncTask<Void,Void,Void> {
		StringBuilder httpresponse_geometry_features;
		ProgressDialog pDialog;
		Context context;
		String gid = id_empresa;
		public MyAsyncClass_click_empresa_telefono(Context context) {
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
		@SuppressLint("NewApi")
		protected Void doInBackground(Void...arg0) {
			try {
				URL url = new URL(Utils.servidor_url+ "geojson_empresas_click_telefono/?gid="+gid);
				httpresponse_geometry_features = Utils.HttpResponse(url);
				String response_features = httpresponse_geometry_features.toString();
			} catch (Exception layers){
				
			}
		return null;
		}
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pDialog.dismiss();
		}
	}
	
	/**
	 * Same pattern, sent to the anuncio endpoint each time a row is tapped, before any option is
	 * chosen.
	 */
	private class MyAsyncClass_click_empresa_anuncio extends AsyncTask<Void,Void,Void> {
		StringBuilder httpresponse_geometry_features;
		ProgressDialog pDialog;
		Context context;
		String gid = id_empresa;
		public MyAsyncClass_click_empresa_anuncio(Context context) {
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
		@SuppressLint("NewApi")
		protected Void doInBackground(Void...arg0) {
			try {
				URL url = new URL(Utils.servidor_url+ "geojson_empresas_click_anuncio/?gid="+gid);
				httpresponse_geometry_features = Utils.HttpResponse(url);
				String response_features = httpresponse_geometry_features.toString();
			} catch (Exception layers){
				
			}
		return null;
		}
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pDialog.dismiss();
		}
	}

	
	/**
	 * Loads the category's businesses. It downloads the layer, rewrites the response so org.json
	 * can parse it, turns each feature's properties into a ListviewItems, and shows the list even
	 * when loading failed.
	 */
	private class MyAsyncClass_test extends AsyncTask<Void,Void,Void> {
		StringBuilder httpresponse_geometry_features;
		ProgressDialog pDialog;
		Context context;
		/**
		 * Set by either catch in doInBackground; when non-null it is shown as a toast after
		 * loading.
		 */
		String error;
		public MyAsyncClass_test(Context context) {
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
		@SuppressLint("NewApi")
		protected Void doInBackground(Void...arg0) {
			try {
				// Only these three labels are mapped to a layer name; they must match the extra
				// exactly, including case.
				if (tipo_empresa.equals("Donde comer")) {layer = "comer";}
				if (tipo_empresa.equals("Ocio")) {layer = "ocio";}
				if (tipo_empresa.equals("Maquillaje Disfraces")) {layer = "maquillaje_disfraces";}
				URL url = new URL(Utils.servidor_url+ "geojson_empresas/?layer="+layer);
				httpresponse_geometry_features = Utils.HttpResponse(url);
				// Strips a u prefix before a single quote when no letter, digit or underscore
				// comes before it. For example, {u'nombre': u'Bar'} becomes {'nombre': 'Bar'},
				// which org.json accepts because it tolerates single-quoted strings. In a word
				// like menu' the u survives.
				String response_features = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
				try {
					JSONObject jobj = new JSONObject(response_features);
					// optJSONArray returns null when "features" is missing; the length() call then
					// throws, the outer catch records it and the list stays empty.
					JSONArray jArray = jobj.optJSONArray("features");

					// If a feature lacks "properties", getJSONObject throws, the inner catch ends
					// the loop, and the items already added stay in the list.
					for (int i=0; i < jArray.length(); i++) {
						JSONObject oneObject = jArray.getJSONObject(i).getJSONObject("properties");
						String id = oneObject.optString("id");
						String nombre = oneObject.optString("nombre");
						String telefono = oneObject.optString("telefono");
						String Categoria = oneObject.optString("categoria");
						String Imagen = oneObject.optString("imagen");
						String web = oneObject.optString("web");
						String st_x = oneObject.optString("st_x");
						String st_y = oneObject.optString("st_y");
						// optString gives "" for a missing key, so 12 becomes "12 min " plus the
						// recinto string, and a missing value becomes " min " plus the same
						// string.
						String tiempoRecintoCarnaval = oneObject.optString("tiempo_recinto_carnaval")+" min "+getResources().getString(R.string.recinto);
						
						ListviewItems items = new ListviewItems(id,Imagen, Categoria, nombre, telefono, web, tiempoRecintoCarnaval, st_x, st_y, "", "", "", "", "");
						mItemList.add(items);
					}																				
				} catch (JSONException e) {
					error = "Error" + e.toString();
				}
			} catch (Exception layers){
				error = "Error" + layers.toString();
			}
		return null;
		}
		protected void onPostExecute(Void result) {
			// Runs on the main thread. The adapter is rebuilt whether or not an error occurred, so
			// a failed or partial load shows an empty or shortened list next to the error toast.
			super.onPostExecute(result);
			pDialog.dismiss();
			if (error != null) {
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
			}
			listViewAdapter = new ListViewAdapter(Screen_empresas_old.this, mItemList);
			mListView.setAdapter(listViewAdapter);
			listViewAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Only called inside the SDK_INT > LOLLIPOP_MR1 branch, because runtime permissions exist only
	 * from API 23.
	 */
	private boolean canCallPhone() {
        return(hasPermission(Manifest.permission.CALL_PHONE));
    }
	
	/**
	 * checkSelfPermission on Activity needs API 23; the lint suppression relies on the caller's
	 * version check.
	 */
	@SuppressLint("NewApi")
	private boolean hasPermission(String perm) {
        return(PackageManager.PERMISSION_GRANTED==checkSelfPermission(perm));
    }
}
