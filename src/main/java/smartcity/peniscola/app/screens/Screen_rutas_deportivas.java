/*
 * Shows a list of sports routes loaded from the server, opens a detail screen for a tapped route
 * while reporting the click, and rotates a footer banner whose tap opens a company detail screen.
 * onCreate applies the stored language, wires the listeners and starts
 * CargarListView_rutas_deportivas, which parses the features on a background thread and moves them
 * into mItemList, the list the shared adapter wraps. onResume schedules a TimerTask every 8000 ms
 * that posts to a main-thread Handler, which starts MyAsyncClass_cambiar_banner; that task
 * rewrites the shared fields id_banner, imagen_banner and web_banner. A banner tap then sends
 * id_banner and idioma to fetch the company details. onPause, the back image and onBackPressed
 * cancel the current TimerTask and pending posts, and onDestroy cancels the Timer itself.
 */
package smartcity.peniscola.app.screens;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import smartcity.peniscola.app.utils.ListViewAdapter_rutas_deportivas;
import smartcity.peniscola.app.utils.ListviewItems_rutas_deportivas;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.N)
public class  Screen_rutas_deportivas extends Activity
{
	private static final String TAG = "MainActivity";
	private AdView mAdView;
	private ImageView imgbutton_back;
	private ListView mListView;
	/**
	 * Backing list handed to the adapter in onCreate; only the list task's onPostExecute refills
	 * it, on the main thread, so the adapter sees the new rows without being rebuilt.
	 */
	private  List<ListviewItems_rutas_deportivas> mItemList = new ArrayList<ListviewItems_rutas_deportivas>();
	private  ListViewAdapter_rutas_deportivas listViewAdapter;
	/**
	 * Written by click_item_listview and copied by MyAsyncClass_click_ruta_deportiva when that
	 * task is constructed.
	 */
	private String id_ruta_deportiva;
	private String id_empresa;


	// CABECERA INICIO
	private String bundle_txt_title_programa;
	/**
	 * The footer view receives each rotated banner image through Picasso and opens the banner
	 * company's details when tapped.
	 */
	private ImageView img_banner_programa, img_banner_footer_mapa;
	private Button btn_comparsas;
	private String img_nombre_banner;
	private String random_img_banner_name;
	/**
	 * Overwritten by MyAsyncClass_cambiar_banner with the third part of its response, and by the
	 * two click tasks with their whole response text.
	 */
	private String web_banner = "https://banner-host.example/peniscola/smartcity_peniscola/";
	private List<String> list_banner_footer;
	private Random rand;
	private TimerTask task_footer;
	/**
	 * Created with the activity on the main thread, so runnables posted to it from the Timer
	 * thread run on the main thread, where the banner task is started and the view is updated.
	 */
	private final Handler handler_banner_footer = new Handler();
	/**
	 * One Timer serves the whole life of the activity; each resume schedules a new TimerTask on
	 * it, and onDestroy cancels it.
	 */
	private Timer timer_banner = new Timer();
	/**
	 * Used by the banner-detail request until the first successful banner refresh replaces it.
	 */
	private String id_banner = "14";
	/**
	 * Default image name used by MyAsyncClass_click_banner until a banner refresh replaces it.
	 */
	private String imagen_banner = "16_02_2019.jpg";
	// CABECERA  FIN


	// IDIOMA: INICIO
	private String idioma = "castellano";

	// IDIOMA: FIN


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The layout must be set before any findViewById call below.
		setContentView(R.layout.screen_rutas_deportivas);


		// The adapter is built over mItemList, which is still empty at this point.
		listViewAdapter = new ListViewAdapter_rutas_deportivas(this, mItemList);


		listViewAdapter.notifyDataSetChanged();

		// IDIOMAS INICIO
		PreferenceUtil.init( this );

		// Applies the stored language code, "es" when none is stored, to the resources and writes
		// it back to the preferences.
		switchLanguage( PreferenceUtil.getString("language","es") );
		// IDIOMAS FIN


		mAdView = findViewById(R.id.adView);
		// Requests an ad for the AdView declared in the layout.
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);


		// Ponemos el idioma para la descripcion de empresas: INICIO
		if( PreferenceUtil.getString("language","es").equals("es") )
		{
			idioma = "castellano";
		}
		if( PreferenceUtil.getString("language","ja").equals("ja") )
		{
			idioma = "valencia";
		}
		if( PreferenceUtil.getString("language","en").equals("en") )
		{
			idioma = "ingles";
		}
		if( PreferenceUtil.getString("language","fr").equals("fr") )
		{
			idioma = "frances";
		}
		if( PreferenceUtil.getString("language","de").equals("de") )
		{
			idioma = "aleman";
		}
		// Ponemos el idioma para la descripcion de empresas: FIN



		mListView = (ListView) findViewById(R.id.listview_rutas_deportivas);

		imgbutton_back = (ImageView) findViewById(R.id.imgbutton_back);


		img_banner_footer_mapa = (ImageView) findViewById(R.id.img_banner_footer);
		img_banner_footer_mapa.setClickable(true);
		list_banner_footer = new ArrayList<String>();
		list_banner_footer.add("16_02_2019");
		list_banner_footer.add("17_02_2019");
		list_banner_footer.add("18_02_2019");
		list_banner_footer.add("19_02_2019");
		list_banner_footer.add("20_02_2019");
		list_banner_footer.add("21_02_2019");
		list_banner_footer.add("22_02_2019");
		list_banner_footer.add("23_02_2019");
		list_banner_footer.add("24_02_2019");
		list_banner_footer.add("25_02_2019");
		list_banner_footer.add("26_02_2019");
		list_banner_footer.add("27_02_2019");
		list_banner_footer.add("28_02_2019");
		list_banner_footer.add("01_03_2019");
		list_banner_footer.add("02_03_2019");
		list_banner_footer.add("03_03_2019");
		list_banner_footer.add("04_03_2019");
		rand = new Random();
		// Starts a fresh detail task on every tap, using whatever id_banner the latest banner
		// refresh left.
		img_banner_footer_mapa.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) {
				// AQUI SE AÑADE FUNCIONALIDAD AL CLICK EN EL IMG_BANNER_FOOTER
				new MyAsyncClass_click_banner_detalles(Screen_rutas_deportivas.this).execute();
			}
		});

		// Cancels the timer task and drops any posted refresh before finishing, so no banner task
		// starts after the screen closes.
		imgbutton_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				task_footer.cancel();
				handler_banner_footer.removeCallbacksAndMessages(null);
				finish();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// getItem returns Object, so each field is read by casting the item at the tapped
				// position.
				String id_ruta = ((ListviewItems_rutas_deportivas)listViewAdapter.getItem(position)).getId();

				String nombre = ((ListviewItems_rutas_deportivas)listViewAdapter.getItem(position)).getNombre();

				String tipo_ruta = ((ListviewItems_rutas_deportivas)listViewAdapter.getItem(position)).getTipo_ruta();

				String tipo_ruta_nombre_interno = ((ListviewItems_rutas_deportivas)listViewAdapter.getItem(position)).getTipo_ruta_nombre_interno();

				String salida = ((ListviewItems_rutas_deportivas)listViewAdapter.getItem(position)).getSalida();

				String llegada = ((ListviewItems_rutas_deportivas)listViewAdapter.getItem(position)).getLlegada();

				// The server text carries a backslash followed by n as two characters; they are
				// replaced with the platform line separator, so "A\nB" shows as two lines.
				String informacion_ruta = ((ListviewItems_rutas_deportivas)listViewAdapter.getItem(position)).getInformacion_ruta().replace("\\n", System.getProperty("line.separator"));

				String web_google = ((ListviewItems_rutas_deportivas)listViewAdapter.getItem(position)).getWeb_google();

				String tiempo = ((ListviewItems_rutas_deportivas)listViewAdapter.getItem(position)).getTiempo();

				String distancia = ((ListviewItems_rutas_deportivas)listViewAdapter.getItem(position)).getDistancia();

				String imagen = ((ListviewItems_rutas_deportivas)listViewAdapter.getItem(position)).getImagen();

				String imagen1 = ((ListviewItems_rutas_deportivas)listViewAdapter.getItem(position)).getImagen1();

				String imagen2 = ((ListviewItems_rutas_deportivas)listViewAdapter.getItem(position)).getImagen2();

				click_item_listview(id_ruta, nombre, tipo_ruta, tipo_ruta_nombre_interno, salida, llegada, informacion_ruta, web_google, tiempo, distancia, imagen, imagen1, imagen2);

			}

		});

		// The load starts after all listeners are set; the list stays empty until the task's
		// onPostExecute attaches the adapter.
		new CargarListView_rutas_deportivas(this).execute();

	}


	public void click_item_listview(String id_ruta, String nombre, String tipo_ruta, String tipo_ruta_nombre_interno, String salida, String llegada, String informacion_ruta, String web_google, String tiempo, String distancia, String imagen, String imagen1, String imagen2)
	{
		// This must be set before the click task is created, because the task copies the field
		// to build the request.
		id_ruta_deportiva = id_ruta;
		// Enviamos los clicks al servidor
		new MyAsyncClass_click_ruta_deportiva(Screen_rutas_deportivas.this).execute();

		// The detail screen gets every route field as a String extra under the same name; the
		// click report runs in parallel and is not waited for.
		Intent intent = new Intent(this, Screen_rutas_deportivas_detalles.class);
		intent.putExtra("id_ruta", id_ruta);
		intent.putExtra("nombre", nombre);
		intent.putExtra("tipo_ruta", tipo_ruta);
		intent.putExtra("tipo_ruta_nombre_interno", tipo_ruta_nombre_interno);
		intent.putExtra("salida", salida);
		intent.putExtra("llegada", llegada);
		intent.putExtra("informacion_ruta", informacion_ruta);
		intent.putExtra("web_google", web_google);
		intent.putExtra("tiempo", tiempo);
		intent.putExtra("distancia", distancia);
		intent.putExtra("imagen", imagen);
		intent.putExtra("imagen1", imagen1);
		intent.putExtra("imagen2", imagen2);

		startActivity(intent);
	}


	/**
	 * Called from the handler runnable on the main thread every 8 seconds; each call starts a new
	 * AsyncTask.
	 */
	public void cambiar_imagen_banner()
	{

		new MyAsyncClass_cambiar_banner(this).execute();

	}


	// ASYNCTASK PARA OBTENER LA WEB DEL BANNER Y ABRIRLA
	private class MyAsyncClass_click_banner extends AsyncTask<Void, Void, Void> {
		Context context;
		StringBuilder httpresponse_geometry_features;

		public MyAsyncClass_click_banner(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... unused) {

			try {
				// Sends gid 0 with the current imagen_banner as layer; the whole response body
				// becomes web_banner, which onPostExecute then opens.
				URL url_geojson_features = new URL(Utils.servidor_url + "geojson_empresas_click_banner?gid=" + "0" + "&layer=" + imagen_banner);

				httpresponse_geometry_features = Utils.HttpResponse(url_geojson_features);

				// A failed request is swallowed, so web_banner keeps its previous value and that
				// address is opened instead.
				web_banner = httpresponse_geometry_features.toString();

			} catch (Exception e) {
			}

			return null;
		}


		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			abrir_Web(web_banner);
		}

	}


	@JavascriptInterface
	public void abrir_Web(String direccion)
	{
		// A null or empty address falls back to the banner host base address.
		if(direccion==null || direccion.isEmpty())
		{
			direccion = "https://banner-host.example/peniscola/smartcity_peniscola/";
		}

		// ACTION_VIEW with the parsed address lets the system choose which app shows it.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(direccion)));
	}

	@Override
	public void onBackPressed()
	{
		// Same teardown as the back image, so the hardware back key also stops the banner refresh.
		task_footer.cancel();
		handler_banner_footer.removeCallbacksAndMessages(null);
		finish();
	}


	// Cambia la imagen del banner cada 8 segundos mientras la pantalla está visible
	@Override
	public void onResume() {
		super.onResume();

		final Runnable R = new Runnable() {
			public void run() {
				try {
					cambiar_imagen_banner();

				} catch (Exception e) {
					Log.e("error",e.getMessage());
				}

			}
		};


		// A new TimerTask is built on each resume because a cancelled TimerTask cannot be
		// scheduled again.
		task_footer = new TimerTask() {
			@Override
			public void run() {
				handler_banner_footer.post(R);
			}
		};

		// With no initial delay, the banner refreshes as soon as the screen resumes and then every
		// 8000 ms.
		timer_banner.schedule(task_footer, 0, 8000);


	}

	@Override
	public void onPause() {
		super.onPause();


		// Stops future timer runs and drops posted runnables that have not yet run; a banner task
		// already started still completes.
		task_footer.cancel();
		handler_banner_footer.removeCallbacksAndMessages(null);


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the Timer thread; this comes after onPause has already cancelled the scheduled
		// task.
		timer_banner.cancel();
	}



	// REQUERIDO PARA CAMBIAR IDIOMA (onCreate tambien)
	protected void switchLanguage(String language)
	{
		Resources res = getResources();
		Configuration conf = res.getConfiguration();
		DisplayMetrics dm = res.getDisplayMetrics();

		// "es" and any unknown code both fall back to the device default locale.
		if( language.equals("en") )
			conf.locale = Locale.ENGLISH;

		else if( language.equals("fr") )
			conf.locale = Locale.FRANCE;

		else if( language.equals("it") )
			conf.locale = Locale.ITALIAN;

		else if( language.equals("de") )
			conf.locale = Locale.GERMAN;

		else if( language.equals("ja") )
			conf.locale = Locale.JAPAN;

		else if( language.equals("es") )
			conf.locale = Locale.getDefault();
		else
			conf.locale = Locale.getDefault();

		// Updates the shared resource configuration in place so strings load in the chosen locale.
		res.updateConfiguration(conf, dm);

		// Saved so that the next onCreate, and the idioma mapping in it, reads the same code.
		PreferenceUtil.commitString("language",language);
	}
	// REQUERIDO PARA CAMBIAR IDIOMA


	@JavascriptInterface
	public void abrir_GoogleMaps(String longitud, String latitud)
	{
		// The destination is written latitude first, so longitud "0.4" and latitud "40.3" give
		// daddr=40.3,0.4, with My Location as the start.
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://maps.google.com/maps?saddr=" + "My+Location" + "&daddr=" + latitud + "," + longitud));
		startActivity(intent);
	}


	private class MyAsyncClass_cambiar_banner extends AsyncTask<Void, Void, Void> {
		Context context;
		StringBuilder httpresponse_geometry_features;

		public MyAsyncClass_cambiar_banner(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... unused) {

			try {
				URL url_geojson_features = new URL(Utils.servidor_url + "geojson_cambiar_banner");

				httpresponse_geometry_features = Utils.HttpResponse(url_geojson_features);

				// The limit of 3 lets the third part keep its commas:
				// "7,banner_a,page,with,commas" gives id 7, image banner_a and web
				// "page,with,commas".
				String[] response_array = httpresponse_geometry_features.toString().split(",", 3);

				// web_banner is read first, so a response with fewer than three parts throws here
				// and leaves all three fields unchanged.
				web_banner = response_array[2];

				id_banner = response_array[0];

				imagen_banner = response_array[1];

				// ponemos AL FINAL JPG o PNG según toque
				if(!imagen_banner.contains(".jpg"))
				{
					// Any name without ".jpg" gets ".png" appended, so "banner_a" becomes
					// "banner_a.png" while "banner_b.jpg" is kept.
					imagen_banner = imagen_banner + ".png";
				}

			} catch (Exception e) {
			}

			return null;
		}


		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);

			// Runs even when the request failed, in which case the previous image name is loaded
			// again.
			Picasso.get().load("https://banner-host.example/static_peniscola/img/banner/" + imagen_banner).into(img_banner_footer_mapa);

		}

	}







	// ASYNCTASK PARA CARGAR LOS DETALLES DE LA EMPRESA DEL BANNER
	private class MyAsyncClass_click_banner_detalles extends AsyncTask<Void, Void, Void> {
		Context context;
		StringBuilder httpresponse_geometry_features;
		ProgressDialog pDialog;
		String nombre_empresa;
		String descripcion;
		String telefono;
		String direccion;
		String web;
		String categoria;
		String imagen;
		String lat;
		String lon;
		String id;
		String slider_imagenes;
		String video_name_file;
		String correo;
		/**
		 * Non-null marks a failure; either catch sets it, and onPostExecute checks it before
		 * opening the detail screen.
		 */
		String error;

		public MyAsyncClass_click_banner_detalles(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() { // Before. Se inicia el progres dialog
			super.onPreExecute();
			// The dialog is built on the context passed in, the activity, because a ProgressDialog
			// needs an activity window.
			pDialog = new ProgressDialog(this.context);
			pDialog.setMessage(getResources().getString(R.string.cargando_lista));
			pDialog.setCancelable(true);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.show();
		}

		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... unused) {

			try {
				// gid is the id_banner from the latest refresh and layer is the language name
				// chosen in onCreate.
				URL url_geojson_features = new URL(Utils.servidor_url + "geojson_click_banner_idioma/?" + "gid=" + id_banner + "&layer=" + idioma);

				httpresponse_geometry_features = Utils.HttpResponse(url_geojson_features);

				// Have the array of features
				String json_texto = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

				try {
					// Each u before a single quote was removed unless it followed a letter, digit
					// or underscore, so u'Ruta' became 'Ruta'. org.json accepts single-quoted
					// strings, so the text then parses.
					JSONObject jsonRootObject = new JSONObject(json_texto);

					// optJSONArray returns null when "features" is missing; the length() call
					// below then throws, and the outer catch records the error.
					JSONArray jsonArray_Features = jsonRootObject.optJSONArray("features");


					// Each feature overwrites the same fields, so the last feature's values are
					// the ones sent on.
					for (int i = 0; i < jsonArray_Features.length(); i++)
					{

						JSONObject jsonObject_properties = jsonArray_Features.getJSONObject(i).getJSONObject("properties");


						id = jsonObject_properties.optString("id");

						categoria = jsonObject_properties.optString("categoria");
						String categoria_2 = jsonObject_properties.optString("categoria_2");

						// The two categories are joined with a comma and space, so "Bar" and
						// "Tapas" give "Bar, Tapas". An empty categoria_2 leaves just "Bar".
						if (!categoria_2.isEmpty()) categoria = categoria + ", " + categoria_2;

						nombre_empresa = jsonObject_properties.optString("nombre");
						telefono = jsonObject_properties.optString("telefono");
						web = jsonObject_properties.optString("web");


						imagen = jsonObject_properties.optString("imagen");
						lat = jsonObject_properties.optString("st_x");
						lon = jsonObject_properties.optString("st_y");
						descripcion = jsonObject_properties.optString("descripcion");

						direccion = jsonObject_properties.optString("direccion");

						video_name_file = jsonObject_properties.optString("video");
						slider_imagenes = jsonObject_properties.optString("slider_imagenes");


						correo = jsonObject_properties.optString("correo");

					}

				} catch (JSONException e) {
					error = "Error" + e.toString();
				}


			} catch (Exception e) {
				error = "Error" + e.toString();
			}

			return null;
		}


		protected void onPostExecute(Void unused) { // After. Desaparece el progres dialog.
			super.onPostExecute(unused);
			// The spinner is dismissed before the error check, so it closes on success and failure
			// alike.
			pDialog.dismiss();
			if (error != null) {
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
				return;
			}

			// This opens only when the fetch succeeded; a field that was not read stays null.
			Intent intent = new Intent(Screen_rutas_deportivas.this, Screen_empresa_detalles.class);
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


	//ListView ASYNCHRONOUS TASK: INICIO
	// OBTENIENDO DATOS GEOJSON DE LAS RUTAS DEPORTIVAS
	private class CargarListView_rutas_deportivas extends AsyncTask<Void, Void, ArrayAdapter<String>> {
		Context context;
		StringBuilder httpresponse_geometry_features;
		ProgressDialog pDialog;
		/**
		 * Items are built off the main thread in this private list and are moved into mItemList
		 * only in onPostExecute, so the adapter never sees a half-filled list.
		 */
		List<ListviewItems_rutas_deportivas> items = new ArrayList<ListviewItems_rutas_deportivas>();
		String error;

		public CargarListView_rutas_deportivas(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() { // Before. Se inicia el progres dialog
			super.onPreExecute();
			pDialog = new ProgressDialog(this.context);
			pDialog.setMessage(getResources().getString(R.string.cargando_lista));
			pDialog.setCancelable(true);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.show();
		}

		@Override
		protected ArrayAdapter doInBackground(Void... unused) {

			try
			{

				URL url_geojson_features = new URL(Utils.servidor_url + "geojson_rutas_deportivas");

				httpresponse_geometry_features = Utils.HttpResponse(url_geojson_features);

				// Have the array of features
				String json_texto = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

				try {
					// Each u before a single quote was removed unless it followed a letter, digit
					// or underscore, so u'Ruta' became 'Ruta'. org.json accepts single-quoted
					// strings, so the text then parses.
					JSONObject jsonRootObject = new JSONObject(json_texto);

					JSONArray jsonArray_Features = jsonRootObject.optJSONArray("features");

					// Each is reassigned from optString before any item is built, and optString
					// gives an empty string for a missing key, so a route lacking a property
					// carries "" rather than N/D.
					String id = "N/D";
					String nombre = "N/D";
					String tipo_ruta = "N/D";
					String tipo_ruta_nombre_interno = "N/D";
					String salida = "N/D";
					String llegada = "N/D";
					String informacion_ruta = "N/D";
					String web_google = "N/D";
					String tiempo = "N/D";
					String distancia = "N/D";
					String imagen = "N/D";
					String imagen1 = "N/D";
					String imagen2 = "N/D";


					for (int i = 0; i < jsonArray_Features.length(); i++)
					{

						// A feature without properties throws JSONException here; routes added
						// before it stay in items and are still shown.
						JSONObject jsonObject_properties = jsonArray_Features.getJSONObject(i).getJSONObject("properties");

						// Get the following properties (based on the JSON object to print):

						id = jsonObject_properties.optString("id");
						nombre = jsonObject_properties.optString("nombre");
						tipo_ruta = jsonObject_properties.optString("tipo_ruta");
						tipo_ruta_nombre_interno = jsonObject_properties.optString("tipo_ruta_nombre_interno");
						salida = jsonObject_properties.optString("salida");
						llegada = jsonObject_properties.optString("llegada");
						informacion_ruta = jsonObject_properties.optString("informacion_ruta");
						web_google = jsonObject_properties.optString("web_google");
						tiempo = jsonObject_properties.optString("tiempo");
						distancia = jsonObject_properties.optString("distancia");
						imagen = jsonObject_properties.optString("imagen");
						imagen1 = jsonObject_properties.optString("imagen1");
						imagen2 = jsonObject_properties.optString("imagen2");

						ListviewItems_rutas_deportivas listviewItems = new ListviewItems_rutas_deportivas(id, nombre, tipo_ruta, tipo_ruta_nombre_interno, salida, llegada, informacion_ruta, web_google, tiempo, distancia, imagen, imagen1, imagen2);
						items.add(listviewItems);

					}

				} catch (JSONException e) {
					error = "Error" + e.toString();
				}
			}

			catch (Exception e)
			{
				error = "Error" + e.toString();
			}

			// Returns the shared adapter, which wraps mItemList rather than the parsed items.
			return listViewAdapter;
		}

		@Override
		protected void onPostExecute(ArrayAdapter<String> result)
		{
			super.onPostExecute(result);
			// After the toast, the list is still replaced with whatever routes were parsed, which
			// may be none.
			if (error != null) {
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
			}
			// Clearing first means a reload does not duplicate routes. The adapter is attached
			// after mItemList is refilled, and then the spinner is closed.
			mItemList.clear();
			// Clearing first means a reload does not duplicate routes.
			mItemList.addAll(items);
			mListView.setAdapter(listViewAdapter);
			pDialog.dismiss();
		}
	}
	//ListView ASYNCHRONOUS TASK: FIN


	private class MyAsyncClass_click_ruta_deportiva extends AsyncTask<Void, Void, Void> {
		Context context;
		StringBuilder httpresponse_geometry_features;
		ProgressDialog pDialog;
		/**
		 * Copied when the task is constructed, so a later tap that changes id_ruta_deportiva does
		 * not alter a report already started.
		 */
		String id_ruta = id_ruta_deportiva;

		public MyAsyncClass_click_ruta_deportiva(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() { // Before. Se inicia el progres dialog
			super.onPreExecute();
			pDialog = new ProgressDialog(this.context);
			pDialog.setMessage(getResources().getString(R.string.cargando_lista));
			pDialog.setCancelable(true);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.show();
		}

		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... unused) {

			try {
				// The layer is fixed to rutas_deportivas and namegps to menu; only gid changes
				// from tap to tap.
				URL url_geojson_features = new URL(Utils.servidor_url + "insertar_clicks/?" + "gid=" + id_ruta + "&layer=" + "rutas_deportivas&namegps=menu");

				httpresponse_geometry_features = Utils.HttpResponse(url_geojson_features);

				// The report's response text replaces web_banner; a failure is swallowed and
				// leaves it unchanged.
				web_banner = httpresponse_geometry_features.toString();

			} catch (Exception e) {
			}

			return null;
		}


		protected void onPostExecute(Void unused) { // After. Desaparece el progres dialog.
			super.onPostExecute(unused);
			// The spinner closes whether or not the report reached the server.
			pDialog.dismiss();
		}

	}

}
