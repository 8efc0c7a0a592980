/*
 * Lists the businesses of one category named by the starting intent, lets the user narrow them by
 * subcategory from a spinner, and opens a detail screen or a contact dialog for a tapped row.
 * onCreate reads the category, picks the language name sent to the server, and starts background
 * tasks. One fills categories and categorias_map_array for the spinner, and one loads the business
 * features into mItemList. Spinner choices rerun a list task that clears and refills mItemList
 * before rebuilding the ListView adapter. Taps, the map button and the call option also send GET
 * requests whose replies are discarded. The tasks share the activity fields tipo_empresa,
 * id_empresa and subcategoria_nombre_interno, so the values these hold when a task is created or
 * runs decide its URL.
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
import smartcity.peniscola.app.utils.ListViewAdapter;
import smartcity.peniscola.app.utils.ListviewItems;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

/**
 * Implements OnItemSelectedListener so the subcategory spinner reports each choice to
 * onItemSelected on this activity.
 */
public class Screen_empresas_por_categoria extends Activity implements AdapterView.OnItemSelectedListener{

	/**
	 * Every list task rebuilds this in onPostExecute, and the row click handler reads items from
	 * whichever instance is current.
	 */
	private ListViewAdapter listViewAdapter;
	/**
	 * Shared result list for all list tasks: the first load appends to it, spinner-driven loads
	 * clear it first, and each new adapter wraps this same list.
	 */
	private List<ListviewItems> mItemList =  new ArrayList<ListviewItems>();
	private ListView mListView;
	private TextView text;
	/**
	 * tipo_empresa comes from the intent and the list tasks rewrite it in place with
	 * eliminarAcentos. id_empresa holds the id of the last tapped row for the click tasks.
	 * subcategoria_nombre_interno is the server name of the chosen spinner label.
	 */
	private String tipo_empresa,tipo_empresa_title,id_empresa,categoria,layer,subcategoria,subcategoria_nombre_interno;
	private ImageView imgbutton_back;
	private ImageView imgview_menu_mapa_comercios;
	private AdView mAdView;

	private Spinner spinner_subcategorias_empresas;
	/**
	 * Maps each spinner label to the internal name that the subcategory task sends as layer; the
	 * all entry is stored under the key "Todas".
	 */
	Map<String, String> categorias_map_array = new HashMap<String, String>();
	private ArrayAdapter<String> dataAdapter;
	/**
	 * Backing list of dataAdapter, so names added here appear in the spinner after
	 * notifyDataSetChanged; index 0 is the localized all entry added in onCreate before the
	 * category task starts.
	 */
	private List<String> categories = new ArrayList<String>();
	/**
	 * Language name appended to list URLs as gid or geom; it stays castellano when the stored code
	 * matches none of the tests in onCreate, e.g. "it".
	 */
	private String idioma="castellano";
	private String slider_imagenes;

	  private static final String[] INITIAL_PERMS={
		  Manifest.permission.CALL_PHONE
	  };
	  private static final String[] CALL_PHONE_PERMS={
		  Manifest.permission.CALL_PHONE
	  };
	  private static final int INITIAL_REQUEST=1337;
	  /**
	   * Resolves to 1338 and is passed to requestPermissions for the call option.
	   */
	  private static final int CALL_PHONE_REQUEST=INITIAL_REQUEST+1;
	  private static final String TAG = "MainActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_empresas_por_categoria);
		
		mAdView= (AdView) findViewById(R.id.adView);
	    AdRequest mAdRequest = new AdRequest.Builder().build();
	    // The banner request goes out as soon as the screen is created, independent of the list
	    // loads.
	    mAdView.loadAd(mAdRequest);
	
	    //Multi-Language
        PreferenceUtil.init(this);
	    
	    // Applies the stored code to the resources before any getString call below; it runs after
	    // setContentView, so text already inflated from the layout keeps the earlier locale.
	    switchLanguage(PreferenceUtil.getString("language", "es"));
	    // The tests run in sequence and a later match overwrites an earlier one; a stored "fr"
	    // yields frances and a stored "ja" yields valencia.
	    if(PreferenceUtil.getString("language", "es").equals("es")){
			idioma="castellano";
		}
		if(PreferenceUtil.getString("language", "ja").equals("ja")){
			idioma="valencia";
		}
		if(PreferenceUtil.getString("language", "en").equals("en")){
			idioma="ingles";
		}
		if(PreferenceUtil.getString("language", "fr").equals("fr")){
			idioma="frances";
		}
		if(PreferenceUtil.getString("language", "de").equals("de")){
			idioma="aleman";
		}
		
		mListView = (ListView) findViewById(R.id.listview_empresas);
		imgbutton_back = (ImageView) findViewById(R.id.imgbutton_back);
		imgview_menu_mapa_comercios = (ImageView) findViewById(R.id.imgview_menu_mapa_comercios);

		imgbutton_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imgview_menu_mapa_comercios.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request runs in the background and the map screen opens at once, without
				// waiting for it.
				MyAsyncClass_click_mapa_comercios task = new MyAsyncClass_click_mapa_comercios(Screen_empresas_por_categoria.this);
				task.execute();

				Intent l_intent = null;
				l_intent = new Intent( Screen_empresas_por_categoria.this, Screen_mapa_geoportal_peniscola.class);
				startActivity(l_intent);			
			}
		});


		// Precondition: the starting intent carries extras with tipo_empresa and
		// tipo_empresa_title; with no extras, params is null and the next line throws.
		Bundle params = new Bundle();
		params = getIntent().getExtras();
		tipo_empresa = params.getString("tipo_empresa");
		tipo_empresa_title = params.getString("tipo_empresa_title");

		spinner_subcategorias_empresas = (Spinner) findViewById(R.id.spinner_subcategorias_empresas);
		spinner_subcategorias_empresas.setOnItemSelectedListener(this);
		
		
		// Creating adapter for spinner
        dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_layout, categories);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
        dataAdapter.notifyDataSetChanged();
        
        categories.add(getResources().getString(R.string.todas_comparsas));
        categorias_map_array.put("Todas", "Todas");
		
		// Fills categories and the map in the background, then attaches the adapter to the spinner
		// in onPostExecute.
		new MyAsyncClass_cargar_categorias_empresas_subcategorias(Screen_empresas_por_categoria.this).execute();

		text = (TextView) findViewById(R.id.txt_title_empresas);
		text.setText(tipo_empresa_title);

		// Initial load by tipo_empresa; it appends to mItemList rather than clearing it.
		new MyAsyncClass_cargar_empresas(Screen_empresas_por_categoria.this).execute();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

				// Stored in the field, not a local, because the click-tracking tasks copy id_empresa
				// when they are created. It must be set before click_item_listview starts them.
				id_empresa = ((ListviewItems)listViewAdapter.getItem(position)).getId();

				String nombre = ((ListviewItems) listViewAdapter.getItem(position)).getName();
				String descripcion = ((ListviewItems) listViewAdapter.getItem(position)).getDescripcion();
				String imagen =  ((ListviewItems) listViewAdapter.getItem(position)).getImage();
				String telefono = ((ListviewItems) listViewAdapter.getItem(position)).getTelefono();
				String web = ((ListviewItems) listViewAdapter.getItem(position)).getWeb();
				String tiempo_recinto_carnaval = ((ListviewItems) listViewAdapter.getItem(position)).getTiempoRecintoCarnaval();
				String lat = ((ListviewItems) listViewAdapter.getItem(position)).getLat();
				String lon = ((ListviewItems) listViewAdapter.getItem(position)).getLon();
				String categoria = ((ListviewItems) listViewAdapter.getItem(position)).getCategoria();
				String direccion = ((ListviewItems) listViewAdapter.getItem(position)).getDireccion();
				String video_name_file = ((ListviewItems) listViewAdapter.getItem(position)).getVideo();
				String slider_imagenes = ((ListviewItems) listViewAdapter.getItem(position)).getSliderImagenes();
				String correo = ((ListviewItems) listViewAdapter.getItem(position)).getCorreo();

				// click_item_listview chooses between the contact dialog and the detail screen
				// from the categoria read here.
				click_item_listview(id_empresa,nombre,imagen,telefono,tiempo_recinto_carnaval,web,lat,lon,categoria,descripcion,direccion,video_name_file,slider_imagenes,correo);

			}
		});

	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// On selecting a spinner item
		subcategoria = parent.getItemAtPosition(position).toString();
		// Null when the label has no map entry; only the subcategory task uses this value.
		subcategoria_nombre_interno = categorias_map_array.get(subcategoria);
		
		// Compares with the localized label added first in onCreate, so the all entry reloads the
		// whole category and any other label loads by subcategory.
		if(subcategoria.toString().equals(getResources().getString(R.string.todas_comparsas))){
			new MyAsyncClass_cargar_empresas_todas(Screen_empresas_por_categoria.this).execute();
		}
		else{
			new MyAsyncClass_cargar_lista_empresa_por_subcategoria(Screen_empresas_por_categoria.this).execute();
		}
 	}
	
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * Loads every business of tipo_empresa in the current language, shows a spinner dialog while
	 * it works, and appends the parsed rows to mItemList.
	 */
	private class MyAsyncClass_cargar_empresas extends AsyncTask<Void, Void, Void> {
		Context context;
		public MyAsyncClass_cargar_empresas(Context context) {
			this.context = context;
		}

		ProgressDialog pDialog;
		StringBuilder httpresponse_geometry_features;
		/**
		 * Filled off the UI thread and copied into mItemList only in onPostExecute.
		 */
		List<ListviewItems> resultados = new ArrayList<ListviewItems>();
		/**
		 * Set after any failure; its text is shown in a toast.
		 */
		String error;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Built on the activity context; setCancelable lets the back key close the dialog
			// while the task keeps running.
			pDialog = new ProgressDialog(context);
			pDialog.setMessage(getResources().getString(R.string.cargando_lista));
			pDialog.setCancelable(true);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.show();
		}

		protected Void doInBackground(Void... args) {

			try
			{
				
				// Replaces accented letters and spaces in the shared field, e.g. "Bares y Cafés"
				// becomes "Bares_y_Cafes", so later tasks see the rewritten value.
				tipo_empresa = eliminarAcentos(tipo_empresa);
				
				httpresponse_geometry_features = Utils.HttpResponse(

						new URL(Utils.servidor_url+"geojson_empresas_por_categoria_idioma/?layer="+tipo_empresa+"&gid="+idioma));

				// Drops a u prefix before a single quote when no letter, digit or underscore
				// precedes it, e.g. {u'id': u'5'} becomes {'id': '5'}, while the u in tu'x stays.
				String respuesta = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

				try {

					JSONObject jsonob = new JSONObject(respuesta);
					// optJSONArray returns null when features is absent; the loop then throws, and
					// the outer catch turns that into the toast text.
					JSONArray features = jsonob.optJSONArray("features");

					for(int i=0;i<features.length();i++)
					{
						JSONObject eventosObject = features.getJSONObject(i);
						JSONObject properties = eventosObject.getJSONObject("properties");
						
						// optString yields an empty string for an absent key, so a missing
						// property does not stop the row.
						String id = properties.optString("id");
						String nombre = properties.optString("nombre");
						String descripcion = properties.optString("descripcion");
						String telefono = properties.optString("telefono");
						String categoria = properties.optString("categoria");
						String categoria_2 = properties.optString("categoria_2");
						String imagen = properties.optString("imagen");
						String web = properties.optString("web");
						String lat = properties.optString("st_x");
						String lon = properties.optString("st_y");
						String direccion = properties.optString("direccion");
						// Builds display text such as "12 min " followed by the localized recinto
						// word; an absent value gives text that starts with " min ".
						String tiempo_recinto_carnaval = properties.optString("tiempo_recinto_carnaval")+" min "+getResources().getString(R.string.recinto);
						String slider_imagenes = properties.optString("slider_imagenes");
						String correo = properties.optString("correo");
						
						String categoria_mostrar = "";
						// The click handler compares the item's category with this same literal,
						// so the contact entry must keep its bare category. For it, the category
						// is used as the mail recipient. Other entries show both categories, e.g.
						// "Bares" and "Tapas" give "Bares, Tapas", and an empty categoria_2 leaves
						// just "Bares".
						if(categoria.equals("contacto@app.example")){
							categoria_mostrar = categoria;
						}
						else{
							categoria_mostrar=categoria_2.isEmpty() ? categoria : categoria+", "+categoria_2;
						}
						
						String video = properties.optString("video");

						ListviewItems listviewitems = new ListviewItems(id,imagen,categoria_mostrar,nombre,telefono,web,tiempo_recinto_carnaval,lat,lon,descripcion,direccion,video,slider_imagenes, correo);

						resultados.add(listviewitems);

					}
					
				}
				catch (JSONException e)
				{
					error = "Error" + e.toString();
				}
			} catch (Exception e) {
				error = "Error" + e.toString();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			//progress dialog
			pDialog.dismiss();
			// After a failure the toast appears and the list is still rebuilt with the rows parsed
			// before the failure.
			if (error != null) {
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
			}
			// Appends without clearing, so rows from an earlier load stay ahead of these.
			mItemList.addAll(resultados);

			// A new adapter over the same list replaces the previous one, so the row click handler
			// indexes into the current contents.
			listViewAdapter = new ListViewAdapter(Screen_empresas_por_categoria.this,mItemList);
			mListView.setAdapter(listViewAdapter);
			listViewAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Handles the all spinner entry by fetching the same URL as MyAsyncClass_cargar_empresas, but
	 * it replaces mItemList instead of appending to it.
	 */
	private class MyAsyncClass_cargar_empresas_todas extends AsyncTask<Void, Void, Void> {

		Context context;
		public MyAsyncClass_cargar_empresas_todas(Context context) {
			this.context = context;
		}

		ProgressDialog pDialog;
		StringBuilder httpresponse_geometry_features;
		List<ListviewItems> resultados = new ArrayList<ListviewItems>();
		String error;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(context);
			pDialog.setMessage(getResources().getString(R.string.cargando_lista));
			pDialog.setCancelable(true);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.show();
        }
		protected Void doInBackground(Void... args) {
			// mItemList is cleared in onPostExecute, so a failed request leaves an empty list once
			// the adapter is rebuilt.

			try
			{
				
				// Running eliminarAcentos again leaves an already converted value unchanged,
				// because the replacement characters are plain letters and underscores that the
				// table does not list.
				tipo_empresa = eliminarAcentos(tipo_empresa);
				
				httpresponse_geometry_features = Utils.HttpResponse(

						new URL(Utils.servidor_url+"geojson_empresas_por_categoria_idioma/?layer="+tipo_empresa+"&gid="+idioma));

				String respuesta = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

				try {

					JSONObject jsonob = new JSONObject(respuesta);
					JSONArray features = jsonob.optJSONArray("features");

					for(int i=0;i<features.length();i++)
					{
						JSONObject eventosObject = features.getJSONObject(i);
						JSONObject properties = eventosObject.getJSONObject("properties");
						
						String id = properties.optString("id");
						String nombre = properties.optString("nombre");
						String descripcion = properties.optString("descripcion");
						String telefono = properties.optString("telefono");
						String categoria = properties.optString("categoria");
						String categoria_2 = properties.optString("categoria_2");
						String imagen = properties.optString("imagen");
						String web = properties.optString("web");
						String lat = properties.optString("st_x");
						String lon = properties.optString("st_y");
						String direccion = properties.optString("direccion");
						String tiempo_recinto_carnaval = properties.optString("tiempo_recinto_carnaval")+" min "+getResources().getString(R.string.recinto);
						String slider_imagenes = properties.optString("slider_imagenes");
						String correo = properties.optString("correo");
						
						String categoria_mostrar = "";
						if(categoria.equals("contacto@app.example")){
							categoria_mostrar = categoria;
						}
						else{
							categoria_mostrar=categoria_2.isEmpty() ? categoria : categoria+", "+categoria_2;
						}
						
						String video = properties.optString("video");

						ListviewItems listviewitems = new ListviewItems(id,imagen,categoria_mostrar,nombre,telefono,web,tiempo_recinto_carnaval,lat,lon,descripcion,direccion,video,slider_imagenes, correo);

						resultados.add(listviewitems);

					}
					
				}
				catch (JSONException e)
				{
					error = "Error" + e.toString();
				}
			} catch (Exception e) {
				error = "Error" + e.toString();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			//progress dialog
			pDialog.dismiss();
			if (error != null) {
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
			}
			mItemList.clear();
			mItemList.addAll(resultados);

			listViewAdapter = new ListViewAdapter(Screen_empresas_por_categoria.this,mItemList);
			mListView.setAdapter(listViewAdapter);
			listViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Loads the businesses of the chosen subcategory, sending subcategoria_nombre_interno as layer
	 * and the language as geom, and replaces mItemList with them.
	 */
	private class MyAsyncClass_cargar_lista_empresa_por_subcategoria extends AsyncTask<Void, Void, Void> {
		Context context;
		public MyAsyncClass_cargar_lista_empresa_por_subcategoria(Context context) {
			this.context = context;
		}

		ProgressDialog pDialog;
		StringBuilder httpresponse_geometry_features;
		List<ListviewItems> resultados = new ArrayList<ListviewItems>();
		String error;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			pDialog = new ProgressDialog(context);
			pDialog.setMessage(getResources().getString(R.string.cargando_lista));
			pDialog.setCancelable(true);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.show();
        }

		protected Void doInBackground(Void... args) {
			// mItemList is cleared in onPostExecute, so a failed request or an unknown internal
			// name shows an empty list.

			try
			{
				
				// Only rewrites the shared tipo_empresa; the URL below does not use it.
				tipo_empresa = eliminarAcentos(tipo_empresa);
				
				// Reads subcategoria_nombre_interno when doInBackground runs, so a newer spinner
				// choice made before then changes this request.
				httpresponse_geometry_features = Utils.HttpResponse(

						new URL(Utils.servidor_url+"geojson_empresas_subcategorias_idioma/?layer="+subcategoria_nombre_interno+"&geom="+idioma));

				String respuesta = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

				try {

					JSONObject jsonob = new JSONObject(respuesta);
					JSONArray features = jsonob.optJSONArray("features");

					for(int i=0;i<features.length();i++)
					{
						JSONObject eventosObject = features.getJSONObject(i);
						JSONObject properties = eventosObject.getJSONObject("properties");
						
						String id = properties.optString("id");
						String nombre = properties.optString("nombre");
						String descripcion = properties.optString("descripcion");
						String telefono = properties.optString("telefono");
						String categoria = properties.optString("categoria");
						String categoria_2 = properties.optString("categoria_2");
						String imagen = properties.optString("imagen");
						String web = properties.optString("web");
						String lat = properties.optString("st_x");
						String lon = properties.optString("st_y");
						String direccion = properties.optString("direccion");
						String tiempo_recinto_carnaval = properties.optString("tiempo_recinto_carnaval")+" min "+getResources().getString(R.string.recinto);
						
						
						String video = properties.optString("video");
						String slider_imagenes = properties.optString("slider_imagenes");
						String correo = properties.optString("correo");
						
						String categoria_mostrar = "";
						if(categoria.equals("contacto@app.example")){
							categoria_mostrar = categoria;
						}
						else{
							categoria_mostrar=categoria_2.isEmpty() ? categoria : categoria+", "+categoria_2;
						}
						
						ListviewItems listviewitems = new ListviewItems(id,imagen,categoria_mostrar,nombre,telefono,web,tiempo_recinto_carnaval,lat,lon,descripcion,direccion,video,slider_imagenes, correo);

						resultados.add(listviewitems);

					}
					
				}
				catch (JSONException e)
				{
					error = "Error" + e.toString();
				}
			} catch (Exception e) {
				error = "Error" + e.toString();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			//progress dialog
			pDialog.dismiss();
			if (error != null) {
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
			}
			mItemList.clear();
			mItemList.addAll(resultados);

			listViewAdapter = new ListViewAdapter(Screen_empresas_por_categoria.this,mItemList);
			mListView.setAdapter(listViewAdapter);
			listViewAdapter.notifyDataSetChanged();
		}
	}
	

	/**
	 * Fetches the subcategory names of tipo_empresa, adds each nombre to categories, maps it to
	 * its nombre_interno, and then binds the spinner.
	 */
	private class MyAsyncClass_cargar_categorias_empresas_subcategorias extends AsyncTask<Void, Void, Void> {
		Context context;
		public MyAsyncClass_cargar_categorias_empresas_subcategorias(Context context) {
			this.context = context;
		}

		ProgressDialog pDialog;
		StringBuilder httpresponse_geometry_features;
		String error;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			pDialog = new ProgressDialog(context);
			pDialog.setMessage(getResources().getString(R.string.cargando_lista));
			pDialog.setCancelable(true);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.show();
        }

		protected Void doInBackground(Void... args) {

			try
			{
				
				// Uses tipo_empresa as it stands; whether accents and spaces are already replaced
				// depends on whether a list task has run eliminarAcentos first.
				httpresponse_geometry_features = Utils.HttpResponse(

						new URL(Utils.servidor_url+"geojson_listado_categorias_empresas_subcategorias_idioma?layer="+tipo_empresa+"&gid="+idioma));

				String respuesta = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

				try {

					JSONObject jsonob = new JSONObject(respuesta);
					JSONArray features = jsonob.optJSONArray("features");

					for(int i=0;i<features.length();i++)
					{
						JSONObject eventosObject = features.getJSONObject(i);
						JSONObject properties = eventosObject.getJSONObject("properties");
						
						String id = properties.optString("id");
						String nombre = properties.optString("nombre");
						String nombre_interno = properties.optString("nombre_interno");
						
						
						// A repeated nombre is added to the spinner twice, while the map keeps
						// only the last nombre_interno for it.
						categories.add(nombre);
						categorias_map_array.put(nombre, nombre_interno);
						
					}
					
				}
				catch (JSONException e)
				{
					error = "Error" + e.toString();
				}
			} catch (Exception e) {
				error = "Error" + e.toString();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			//progress dialog
			pDialog.dismiss();
			if (error != null) {
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
			}

			// The spinner gets its adapter only here, after the names are in; if the request fails
			// it still gets the entries added so far, at least the all entry.
			spinner_subcategorias_empresas.setAdapter(dataAdapter);
			dataAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Starts the click request, which reads the id_empresa field rather than this parameter; both
	 * hold the same id when the row handler calls this. It then branches on categoria: the contact
	 * literal opens an options dialog and any other value opens Screen_empresa_detalles.
	 */
	public void click_item_listview(String id_empresa,String nombre,String imagen,String telefono,String tiempo_recinto_carnaval,String web,String lat,String lon,String categoria,String descripcion,String direccion,String video_name_file,String slider_imagenes, String correo){
		
		//registro en la BBDD anuncios la imagen pulsada
		new MyAsyncClass_click_empresa_anuncio(Screen_empresas_por_categoria.this).execute();
	
		if(categoria.equals("contacto@app.example")){
			
			// Options in display order; the item index in the click handler points into this
			// array.
			final String[] opciones_click_anuncio_empresa = {getResources().getString(R.string.llamar),"Nueva empresa","Nueva oferta","Nuevo evento",getResources().getString(R.string.seccion_cancelar)};
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.seleccionar_opcion));

			builder.setItems(opciones_click_anuncio_empresa, new DialogInterface.OnClickListener() {
				@SuppressLint("NewApi")
				public void onClick(DialogInterface dialog, int item) {

					//pulsada opción Llamar
					if(opciones_click_anuncio_empresa[item] == getResources().getString(R.string.llamar)){

						//registro numero tlf  pulsado
						new MyAsyncClass_click_empresa_telefono(Screen_empresas_por_categoria.this).execute();

						// Runtime permission checks apply from API 23; older versions call
						// directly because the permission is granted at install.
						if (Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1) {
							
							if (!canCallPhone()) {
								// With the permission missing, this tap only asks for it and
								// places no call.
								requestPermissions(CALL_PHONE_PERMS, CALL_PHONE_REQUEST);
							}

							else{
								//LLAMAR
								Intent callIntent = new Intent(Intent.ACTION_CALL);
								// ACTION_CALL dials at once, e.g. telefono "123" gives the URI
								// tel:123.
								callIntent.setData(Uri.parse("tel:"+telefono));
								startActivity(callIntent);
							}
						} else {
							Intent callIntent = new Intent(Intent.ACTION_CALL);
							callIntent.setData(Uri.parse("tel:"+telefono));
							startActivity(callIntent);
						}
					}
					//pulsada opción Añadir Empresa por correo
					if(opciones_click_anuncio_empresa[item] == "Nueva empresa"){

						// The contact category is the recipient; subject and body are
						// percent-encoded, e.g. a space becomes %20, so the mailto URI keeps its
						// parts apart.
						String mailto = "mailto:" + categoria +
								"?subject=" + Uri.encode(getResources().getString(R.string.email_subject_nueva_empresa)) +
								"&body=" + Uri.encode(getResources().getString(R.string.email_body_nueva_empresa));

						Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
						emailIntent.setData(Uri.parse(mailto));

						// Without a mail app the exception is swallowed and the tap does nothing.
						try {
							startActivity(emailIntent);
						} catch (ActivityNotFoundException e) {
						}

					}
					
					//pulsada opción Añadir Oferta por correo
					if(opciones_click_anuncio_empresa[item] == "Nueva oferta"){
						
						String mailto = "mailto:" + categoria +
								"?subject=" + Uri.encode(getResources().getString(R.string.email_subject_nueva_oferta)) +
								"&body=" + Uri.encode(getResources().getString(R.string.email_body_nueva_oferta));

						Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
						emailIntent.setData(Uri.parse(mailto));

						try {
							startActivity(emailIntent);
						} catch (ActivityNotFoundException e) {
						}

					}
					
					//pulsada opción Añadir Evento por correo
					if(opciones_click_anuncio_empresa[item] == "Nuevo evento"){
						
						String mailto = "mailto:" + categoria +
								"?subject=" + Uri.encode(getResources().getString(R.string.email_subject_nuevo_evento)) +
								"&body=" + Uri.encode(getResources().getString(R.string.email_body_nuevo_evento));

						Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
						emailIntent.setData(Uri.parse(mailto));

						try {
							startActivity(emailIntent);
						} catch (ActivityNotFoundException e) {
						}

					}
					

					//pulsada opción Cancelar
					String seleccion = opciones_click_anuncio_empresa[item].toString();
					// A list dialog closes after any item is chosen, so cancel needs no code.
					if(opciones_click_anuncio_empresa[item] == getResources().getString(R.string.seccion_cancelar)){

					}    
				}

			});
			builder.show();

		}

		else{
			
			Intent l_intent = null;
			// Forwards the row's values under these keys; tiempo_recinto_carnaval is not passed
			// on.
			l_intent = new Intent( Screen_empresas_por_categoria.this, Screen_empresa_detalles.class );
			l_intent.putExtra("id_empresa",id_empresa); 
			l_intent.putExtra("categoria", categoria); 
			l_intent.putExtra("nombre_empresa", nombre); 
			l_intent.putExtra("telefono", telefono); 
			l_intent.putExtra("web", web); 
			l_intent.putExtra("imagen", imagen); 
			l_intent.putExtra("lat", lat); 
			l_intent.putExtra("lon", lon); 
			l_intent.putExtra("descripcion", descripcion); 
			l_intent.putExtra("direccion", direccion); 
			l_intent.putExtra("video_name_file", video_name_file);
			l_intent.putExtra("slider_imagenes", slider_imagenes);
			l_intent.putExtra("correo", correo); 

			startActivity(l_intent);

		}
	}

	/**
	 * Sends one request for the tapped business while a progress dialog is shown, and ignores the
	 * reply.
	 */
	private class MyAsyncClass_click_empresa_anuncio extends AsyncTask<Void, Void, Void> {

		Context context;
		public MyAsyncClass_click_empresa_anuncio(Context context) {
			this.context = context;
		}

		// Progress Dialog
		private ProgressDialog pDialog;

		StringBuilder httpresponse_geometry_features;
		String gid = id_empresa;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			pDialog = new ProgressDialog(context);
			pDialog.setMessage(getResources().getString(R.string.cargando_lista));
			pDialog.setCancelable(true);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.show();
		}

		protected Void doInBackground(Void... args) {
			try
			{
				// id_empresa is copied when this task is created, so it is the tapped item's id.
				httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url+"insertar_clicks/?gid="+gid+"&layer=empresa_anuncio&namegps=empresa"));
			} catch (Exception e) {
			}

			// A failed request leaves the builder null; this try absorbs the resulting exception,
			// so the reply is dropped in every case.
			try {

				String respuesta = httpresponse_geometry_features.toString();

			}
			catch (Exception e)
			{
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
	 * Sends the phone request when the call option is chosen, for the id copied into gid when the
	 * task is created.
	 */
	private class MyAsyncClass_click_empresa_telefono extends AsyncTask<Void, Void, Void> {

		Context context;
		public MyAsyncClass_click_empresa_telefono(Context context) {
			this.context = context;
		}

		// Progress Dialog
		ProgressDialog pDialog;
		StringBuilder httpresponse_geometry_features;
		/**
		 * Copied when the dialog option creates the task, so it is the id of the row whose tap
		 * opened the dialog unless another row was tapped since.
		 */
		String gid = id_empresa;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			pDialog = new ProgressDialog(context);
			pDialog.setMessage(getResources().getString(R.string.cargando_lista));
			pDialog.setCancelable(true);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.show();
		}

		protected Void doInBackground(Void... args) {
			
			try
			{
				httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url+"geojson_empresas_click_telefono/?gid="+gid));
			} catch (Exception e) {
			}

			try {

				String respuesta = httpresponse_geometry_features.toString();

			}
			catch (Exception e)
			{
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
	 * Unlike the two tasks above, this reads id_empresa when doInBackground runs, not when the
	 * task is created.
	 */
	private class MyAsyncClass_click_empresa_como_llegar extends AsyncTask<Void, Void, Void> {

		Context context;
		public MyAsyncClass_click_empresa_como_llegar(Context context) {
			this.context = context;
		}

		// Progress Dialog
		ProgressDialog pDialog;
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

		protected Void doInBackground(Void... args) {
			
			try
			{
				httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url+"geojson_empresas_click_como_llegar/?gid="+id_empresa));
			} catch (Exception e) {
			}

			try {

				String respuesta = httpresponse_geometry_features.toString();

			}
			catch (Exception e)
			{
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
	 * Sends a request for id_empresa read at run time and discards the reply.
	 */
	private class MyAsyncClass_click_empresa_web extends AsyncTask<Void, Void, Void> {

		Context context;
		public MyAsyncClass_click_empresa_web(Context context) {
			this.context = context;
		}

		// Progress Dialog
		ProgressDialog pDialog;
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

		protected Void doInBackground(Void... args) {
			
			try
			{
				httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url+"geojson_empresas_click_web/?gid="+id_empresa));
			} catch (Exception e) {
			}

			try {

				String respuesta = httpresponse_geometry_features.toString();

			}
			catch (Exception e)
			{
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			pDialog.dismiss();

		}
	}
	//LLAMADAS URL desde WEBVIEW_JAVASCRIPT
		@JavascriptInterface
		public void abrir_GoogleMaps(String lon,String lat,String nombre_empresa)
		{
           // Parameters arrive as lon then lat, but the URI puts lat first, e.g. lat 40.3, lon 0.4
           // and name Bar give geo:40.3,0.4?q=40.3,0.4(Bar).
           String geo = "geo:" + lat + "," + lon + "?q=" + lat + "," + lon + "(" + nombre_empresa + ")";

           Intent mapIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(geo));
           startActivity(mapIntent);
		}
		
		@JavascriptInterface
		public void abrir_Web(String web)
		{
			// Without an app for the URI the exception is swallowed and nothing opens.
			Intent webIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(web));
           try {
               startActivity(webIntent);
           } catch (ActivityNotFoundException e) {
           }
		}
		//TERMINA LLAMADAS URL desde WEBVIEW_JAVASCRIPT
	
	private class MyAsyncClass_click_mapa_comercios extends AsyncTask<Void, Void, Void> {
		Context context;
		public MyAsyncClass_click_mapa_comercios(Context context) {
			this.context = context;
		}

		// Progress Dialog
		ProgressDialog pDialog;
		StringBuilder httpresponse_geometry_features;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Sends a fixed menu request and shows no progress dialog, as the map screen opens right
		 * after the task starts.
		 */
		protected Void doInBackground(Void... args) {
			try
			{
				httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url+"insertar_clicks/?gid=geoportal_mapa_comercios_por_categoria&layer=seccion_menu&namegps=menu"));
			} catch (Exception e) {
			}

			try {

				String respuesta = httpresponse_geometry_features.toString();

			}
			catch (Exception e)
			{
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}
	
	//Multi-Language
	protected void switchLanguage(String language) {
        
        // Maps the code to a locale and writes it into the shared Resources configuration; "es"
        // and any unknown code both use the device default, e.g. "pt" gives the default locale.
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        if (language.equals("en")) {
            configuration.locale = Locale.ENGLISH;
        } else if (language.equals("fr")) {
            configuration.locale = Locale.FRANCE;
        } else if (language.equals("it")) {
            configuration.locale = Locale.ITALIAN;
        }else if (language.equals("de")) {
            configuration.locale = Locale.GERMAN;
        }else if (language.equals("ja")) {
            configuration.locale = Locale.JAPAN;
        }else if (language.equals("es")){
            configuration.locale = Locale.getDefault();
        }else {
            configuration.locale = Locale.getDefault();
        }
        resources.updateConfiguration(configuration, dm);
        // Stores the code as given, so an unknown code stays stored and is applied the same way on
        // the next start.
        PreferenceUtil.commitString("language", language);
    }
    
    //quitar los acentos para busquedas con idiomas
    public static String eliminarAcentos(String cadena){
        // Null in gives null out.
        if (cadena == null) {return null;}
        String strFinal = cadena;

        // Parallel arrays: the character at index i of the first becomes the one at index i of the
        // second, e.g. 'ñ' at 11 becomes 'n' and a space at 14 becomes '_'; characters not listed,
        // such as 'à', stay as they are.
        char [] charShouldSubstitute 		= {'Á','á','É','é','Í','í','Ó','ó','Ú','ú','Ñ','ñ','Ü','ü',' '};
        char [] charShouldSubstituteTo 	= {'A','a','E','e','I','i','O','o','U','u','N','n','U','u','_'};
        int pos = -1;
        char c;
        char [] cadenaArray = cadena.toCharArray();
        for(int i = 0;i<cadenaArray.length;i++){
           c = cadenaArray[i];
           pos = (new String(charShouldSubstitute)).indexOf(c);
           if(pos > -1) cadenaArray[i] = charShouldSubstituteTo[pos];
        }
        strFinal = new String(cadenaArray);

        return strFinal;
     }
	
	/**
	 * checkSelfPermission exists from API 23, which the caller ensures with its SDK_INT test
	 * before calling this.
	 */
	@SuppressLint("NewApi")
	private boolean canCallPhone() {
	  return(hasPermission(Manifest.permission.CALL_PHONE));
	}

	@SuppressLint("NewApi")
	private boolean hasPermission(String perm) {
	  return(PackageManager.PERMISSION_GRANTED==checkSelfPermission(perm));
	}

}
