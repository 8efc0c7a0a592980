package smartcity.peniscola.app.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import smartcity.peniscola.app.R;
import smartcity.peniscola.app.utils.ListViewAdapter_categorias_empresas;
import smartcity.peniscola.app.utils.ListviewItems_categorias_empresas;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

public class Screen_categorias_empresas extends Activity {
	/* ListView de categorías de empresas */
	private static final String TAG = "MainActivity";
	private static boolean run = true;
	private AdView mAdView;
	private ImageView img_banner_footer;
	private ImageView imgbutton_back, imgview_menu_search_comercios;
	private List<String> list;
	private ListView mListView; // listview categorías de empresas
	private List<ListviewItems_categorias_empresas> mItemList = new ArrayList<ListviewItems_categorias_empresas>();
	private ListViewAdapter_categorias_empresas listViewAdapter;
	private boolean entrar_desfiles=false;
	private Random rand;
	private String random_img_banner_name,id_categoria_empresa;
	private String web_banner = "https://banners.example/app/";
	private String id_banner = "14";
	private String imagen_banner = "16_02_2019.jpg";
	private final Handler handler = new Handler();
	private TimerTask task_banner;
	private Timer timer = new Timer();
	private String idioma="castellano";
	private String seccion_click;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_categorias_empresas);
		
		// Publicidad anuncio inferior de la app
		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// This must run before any PreferenceUtil read or write below.
		PreferenceUtil.init(this);
		// With nothing stored, "es" is used. switchLanguage then writes it back, so later reads in
		// this method always find a value.
		switchLanguage(PreferenceUtil.getString("language", "es"));

		// LANGUAGE LISTS
		// SPANISH
		if (PreferenceUtil.getString("language", "es").equals("es")) {
			idioma="castellano";
		}
		// VALENCIAN
		if (PreferenceUtil.getString("language", "ja").equals("ja")) {
			idioma="valencia";
		}
		// ENGLISH
		if (PreferenceUtil.getString("language", "en").equals("en")) {
			idioma="ingles";
		}
		// FRENCH
		if(PreferenceUtil.getString("language", "fr").equals("fr")) {
			idioma="frances";
		}
		// GERMAN
		if(PreferenceUtil.getString("language", "de").equals("de")) {
			idioma="aleman";
		}
		

		mListView = (ListView) findViewById(R.id.listview_categorias_empresas);

		/*Back button y lanzar búsqueda*/
		imgbutton_back = (ImageView) findViewById(R.id.imgbutton_back);
		imgbutton_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// task_banner is created in onResume, so it is set by the time this button can be
				// pressed.
				task_banner.cancel();
				handler.removeCallbacksAndMessages(null);
				finish();
			}
		});
		imgview_menu_search_comercios = (ImageView) findViewById(R.id.imgview_menu_search_comercios);
		imgview_menu_search_comercios.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The click is logged in the background, and the next screen opens at once without
				// waiting for the request.
				new MyAsyncClass_click_categoria_empresa_buscar(Screen_categorias_empresas.this).execute();

				Intent intent = new Intent(Screen_categorias_empresas.this, Screen_empresas_buscar.class);
				startActivity(intent);
			}
		});
		/*Banner inferior y abrir los detalles del anunciante*/
		img_banner_footer = (ImageView) findViewById(R.id.img_banner_footer);
		img_banner_footer.setClickable(true);
		img_banner_footer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new MyAsyncClass_click_banner_detalles(Screen_categorias_empresas.this).execute();
			}
		});

		/*Lanza AsyncTask para cargar el listado de categorías de empresas*/
		new MyAsyncClass_cargar_lista_categorias_empresas(Screen_categorias_empresas.this).execute();

		/*SetOnItemClick listener listview*/
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Position i indexes the adapter built from mItemList in load order.
				id_categoria_empresa = ((ListviewItems_categorias_empresas) listViewAdapter.getItem(i)).getId();
				String nombre = ((ListviewItems_categorias_empresas) listViewAdapter.getItem(i)).getNombre();
				String nombre_interno = ((ListviewItems_categorias_empresas) listViewAdapter.getItem(i)).getNombreInterno();

				click_item_listview(id_categoria_empresa,nombre,nombre_interno);

			}
		});

	}

	public void click_item_listview(String id,String nombre, String nombre_interno) {

		// This must be assigned before the task is created, because the task copies the field
		// for the URL it builds.
		seccion_click = nombre_interno;
		// AsyncTask para insertar click
		new MyAsyncClass_click_categoria_empresa(Screen_categorias_empresas.this).execute();

		Intent intent = new Intent(Screen_categorias_empresas.this, Screen_empresas_por_categoria.class);
		intent.putExtra("tipo_empresa", nombre_interno);
		intent.putExtra("tipo_empresa_title", nombre);
		startActivity(intent);

	}

	public void cambiar_imagen_banner() {
		new MyAsyncClass_cambiar_banner(Screen_categorias_empresas.this).execute();
	}
	@JavascriptInterface
	public void abrir_Web(String web_address) {
		// A null or empty address falls back to a fixed page, so the intent always has a URI.
		if (web_address == null || web_address.isEmpty()) {
			web_address = "https://www.facebook.com/sample.page/";
		}
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(web_address));
		startActivity(browserIntent);
	}

	@Override
	public void onBackPressed() {
		task_banner.cancel();
		handler.removeCallbacksAndMessages(null);
		finish();
	}

	// idioma
	protected void switchLanguage(String language) {
		Resources res = getResources();
		// Get the locale you need.
		Configuration conf = res.getConfiguration();
		DisplayMetrics dm = res.getDisplayMetrics();
		// Both "es" and any unknown code fall back to the device default locale, not to a fixed
		// Spanish one.
		if (language.equals("en")) {
			conf.locale = Locale.ENGLISH;
		} else if (language.equals("fr")) {
			conf.locale = Locale.FRANCE;
		} else if (language.equals("it")) {
			conf.locale = Locale.ITALIAN;
		} else if (language.equals("de")) {
			conf.locale = Locale.GERMAN;
		} else if (language.equals("ja")) {
			conf.locale = Locale.JAPAN;
		} else if (language.equals("es")){
			conf.locale = Locale.getDefault();
		} else {
			conf.locale = Locale.getDefault();
		}
		res.updateConfiguration(conf, dm);
		PreferenceUtil.commitString("language", language);
	}


	@Override
	public void onResume() {
		super.onResume();

		// A new TimerTask is built on every resume because onPause cancels the old one, and
		// java.util.Timer refuses to schedule a cancelled task.
		task_banner = new TimerTask() {
			@Override
			public void run() {
				// The tick runs on the Timer's thread. Posting to the main-thread handler lets the
				// AsyncTask be started, and later update the ImageView, from the UI thread.
				handler.post(new Runnable() {
					public void run() {
						try {
							cambiar_imagen_banner();
						} catch (Exception e) {
							Log.e("error", e.getMessage());
						}
					}
				});
			}
		};
		// scheduling the timer to run in background
		timer.schedule(task_banner, 0, 1000 * 8);
	}
	@Override
	public void onPause() {
		super.onPause();
		task_banner.cancel();
		// This drops refreshes already posted but not yet run, so no banner request starts after
		// the pause.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}


	/*AsyncTask para obtener del servidor el banner actual y mostrar su imagen*/
	private class MyAsyncClass_cambiar_banner extends AsyncTask<Void, Void, Void> {
		StringBuilder httpresponse_geometry_features;
		Context context;

		public MyAsyncClass_cambiar_banner(Context context) {
			// The context is used only to create the progress dialog on the UI thread.
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... params) {
			try {
				httpresponse_geometry_features = Utils.HttpResponse(
						new URL(Utils.servidor_url + "geojson_cambiar_banner"));
				// Respuesta: id, imagen y web separados por comas
				String[] parts = httpresponse_geometry_features.toString().split(",", 3);
				if (parts.length < 3) {
					return null;
				}
				id_banner = parts[0];
				imagen_banner = parts[1];
				web_banner = parts[2];
				/*Si el nombre de la imagen no contiene .jpg se le añade .png*/
				if (imagen_banner.contains(".jpg") == false) {
					imagen_banner = imagen_banner + ".png";
				}

			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// actualizamos el ui
			Picasso.get().load("https://banners.example/static/img/banner/" + imagen_banner)
					.into(img_banner_footer);
		}
	}

	/*AsyncTask para insertar click datos en el servidor al pulsar en una categoría de empresas*/
	private class MyAsyncClass_click_categoria_empresa extends AsyncTask<Void, Void, Void> {
		StringBuilder httpresponse_geometry_features;
		Context context;
		ProgressDialog pDialog;
		String seccion = seccion_click;
		public MyAsyncClass_click_categoria_empresa(Context context) {
			this.context = context;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// ProgressDialog se muestra en la UI thread
			pDialog = new ProgressDialog(context);
			// Establecemos el mensaje
			pDialog.setMessage(getResources().getString(R.string.cargando_lista));
			// Cancelable
			pDialog.setCancelable(true);
			// Indeterminado, y lo mostramos
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.show();
		}
		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... params) {
			try {
				httpresponse_geometry_features = Utils.HttpResponse(
						new URL(Utils.servidor_url + "insertar_clicks/?gid=" + seccion + "&layer=seccion_menu_categoria_empresa&namegps=menu"));
				httpresponse_geometry_features.toString();

			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The dialog is dismissed whether or not the request succeeded, because doInBackground
			// swallows every exception.
			pDialog.dismiss();
		}
	}

	/*AsyncTask para cargar los datos del anunciante del banner y abrir sus detalles*/
	private class MyAsyncClass_click_banner_detalles extends AsyncTask<Void, Void, Void> {
		StringBuilder httpresponse_geometry_features;
		Context context;
		ProgressDialog pDialog;
		String id;
		String categoria;
		String nombre_empresa;
		String  telefono;
		String  web;
		String  imagen;
		String  lat;
		String lon;
		String descripcion;
		String direccion;
		String slider_imagenes;
		String  video_name_file;
		String  correo;
		String error;

		public MyAsyncClass_click_banner_detalles(Context context) {
			this.context = context;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// ProgressDialog se muestra en la UI thread
			 pDialog = new ProgressDialog(context);
			// Establecemos el mensaje
			 pDialog.setMessage(getResources().getString(R.string.cargando_lista));
			// Cancelable
			 pDialog.setCancelable(true);
			// Indeterminado, y lo mostramos
			 pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			 pDialog.show();
		}
		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... params) {
			try {
				httpresponse_geometry_features = Utils.HttpResponse(
						new URL(Utils.servidor_url + "geojson_click_banner_idioma/?gid=" + id_banner + "&layer="+idioma));
				// CARGAR EL GEOJSON EN UN STRINGBUILDER CON LOS DATOS
				String toParse = httpresponse_geometry_features.toString();
				// This strips the u prefix from quoted strings, so {u'id': u'3'} becomes {'id':
				// '3'}. org.json accepts single-quoted strings. A "u'" that follows a letter,
				// digit or underscore is kept.
				toParse = toParse.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
				try {
					JSONObject obj = new JSONObject(toParse);
					// optJSONArray returns null when "features" is absent. The loop then throws,
					// and the outer catch records the error, so the details screen is not opened.
					JSONArray geodata = obj.optJSONArray("features");
					// If there are several features, the last one overwrites the fields. With
					// none, every extra sent below is null.
					for (int i = 0; i < geodata.length(); i++) {
						JSONObject geodata1 = geodata.getJSONObject(i);
						JSONObject propi = geodata1.getJSONObject("properties");
						id = propi.optString("id");
						categoria = propi.optString("categoria");
						String categoria_2 = propi.optString("categoria_2");
						// An empty categoria_2 adds no separator, leaving just "Hoteles".
						if (!categoria_2.isEmpty()) categoria = categoria + ", " + categoria_2;
						nombre_empresa = propi.optString("nombre");
						telefono = propi.optString("telefono");
						web = propi.optString("web");
						imagen = propi.optString("imagen");
						// st_x is passed on as "lat" and st_y as "lon".
						lat = propi.optString("st_x");
						lon = propi.optString("st_y");
						descripcion = propi.optString("descripcion");
						direccion = propi.optString("direccion");
						video_name_file = propi.optString("video");
						slider_imagenes = propi.optString("slider_imagenes");
						correo = propi.optString("correo");
					}
				} catch (JSONException e) {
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
			// actualizamos el ui
			pDialog.dismiss();
			if (error != null) {
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
				return;
			}
			/*Se lanza la Activity Screen_empresa_detalles con el intent*/
			Intent intent = new Intent(Screen_categorias_empresas.this, Screen_empresa_detalles.class);
			intent.putExtra("id_empresa", id);
			intent.putExtra("categoria", categoria);
			intent.putExtra("nombre_empresa", nombre_empresa);
			intent.putExtra("telefono", telefono);
			intent.putExtra("web", web);
			intent.putExtra("imagen", imagen);
			intent.putExtra("lat", lat);
			intent.putExtra("lon", lon);
			intent.putExtra("descripcion", descripcion);
			intent.putExtra("direccion", direccion);
			intent.putExtra("video_name_file", video_name_file);
			intent.putExtra("slider_imagenes", slider_imagenes);
			intent.putExtra("correo", correo);
			startActivity(intent);
		}
	}

	/*AsyncTask para insertar click datos en el servidor al pulsar el botón de buscar*/
	private class MyAsyncClass_click_categoria_empresa_buscar extends AsyncTask<Void, Void, Void> {
		StringBuilder httpresponse_geometry_features;
		Context context;
		ProgressDialog pDialog;
		public MyAsyncClass_click_categoria_empresa_buscar(Context context) {
			this.context = context;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// ProgressDialog se muestra en la UI thread
			pDialog = new ProgressDialog(context);
			// Establecemos el mensaje
			pDialog.setMessage(getResources().getString(R.string.cargando_lista));
			// Cancelable
			pDialog.setCancelable(true);
			// Indeterminado, y lo mostramos
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.show();
		}
		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... params) {
			try {
				httpresponse_geometry_features = Utils.HttpResponse(
						new URL(Utils.servidor_url + "insertar_clicks/?gid=buscar_empresa&layer=seccion_empresa_buscar&namegps=menu"));
				httpresponse_geometry_features.toString();

			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pDialog.dismiss();
		}
	}

	//----------------------------- LISTAR CATEGORIAS COMERCIOS----------------------------//
	/*AsyncTask para cargar el listado de categorías de empresas*/
	private class MyAsyncClass_cargar_lista_categorias_empresas extends AsyncTask<Void, Void, Void> {
		StringBuilder httpresponse_geometry_features;
		Context context;
		ProgressDialog pDialog;
		String error;
		public MyAsyncClass_cargar_lista_categorias_empresas(Context context) {
			this.context = context;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// ProgressDialog se muestra en la UI thread
			pDialog = new ProgressDialog(context);
			// Establecemos el mensaje
			pDialog.setMessage(getResources().getString(R.string.cargando_lista));
			// Cancelable
			pDialog.setCancelable(true);
			// Indeterminado, y lo mostramos
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.show();
		}
		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... params) {
			try {
				httpresponse_geometry_features = Utils.HttpResponse(
						new URL(Utils.servidor_url + "geojson_categorias_empresas_pantalla_principal/?layer=" + idioma));
				// CARGAR EL GEOJSON EN UN STRINGBUILDER CON LOS DATOS
				String toParse = httpresponse_geometry_features.toString();
				toParse = toParse.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
				try {
					JSONObject obj = new JSONObject(toParse);
					String id;
					String imagen;
					String nombre;
					String nombre_interno;
					// If the array is missing or parsing fails, mItemList stays empty and
					// onPostExecute still installs an adapter with no rows.
					JSONArray geodata = obj.optJSONArray("features");
					for (int i = 0; i < geodata.length(); i++) {
						JSONObject geodata1 = geodata.getJSONObject(i);
						JSONObject propi = geodata1.getJSONObject("properties");
						id = propi.optString("id");
						imagen = propi.optString("imagen");
						nombre = propi.optString("nombre");
						nombre_interno =  propi.optString("nombre_interno");
						ListviewItems_categorias_empresas item = new ListviewItems_categorias_empresas(id, imagen,
								nombre, nombre_interno);
						// Añadimos los items a la lista
						mItemList.add(item);

					}
				} catch (JSONException e) {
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
			// actualizamos el ui
			pDialog.dismiss();
			if (error != null) {
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
			}
			// Creamos el adapter

			listViewAdapter = new ListViewAdapter_categorias_empresas(Screen_categorias_empresas.this, mItemList);

			mListView.setAdapter(listViewAdapter);
			listViewAdapter.notifyDataSetChanged();
		}
	}

}
