/*
 * Shows the fuel stations inside a fixed longitude/latitude envelope as a list of formatted prices
 * per fuel type, and rotates a footer advertising banner every eight seconds. onCreate wires the
 * views, starts the first load ordered by 95 petrol price and registers the click handlers. The
 * sort dialog stores a field name in ordenar_por and starts a second task that repeats the query
 * ordered by that field. Both list tasks build rows off the main thread and swap them into
 * mItemList, the list the adapter wraps, in onPostExecute. The banner timer runs between onResume
 * and onPause, and each tick updates the shared id_banner, imagen_banner and web_banner fields
 * that the banner-click tasks read later.
 */
package smartcity.peniscola.app.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import smartcity.peniscola.app.R;
import smartcity.peniscola.app.utils.ListViewAdapter_gasolineras;
import smartcity.peniscola.app.utils.ListviewItems_gasolineras;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

/**
 * The inner AsyncTasks are non-static, so they read and write this activity's fields (mItemList,
 * ordenar_por, id_banner, imagen_banner, web_banner, id_gasolinera) directly instead of receiving
 * them as arguments.
 */
public class Screen_gasolineras extends Activity implements AdapterView.OnItemSelectedListener {
	private static final String TAG = "MainActivity";
	private ListView mListView;
	private ListViewAdapter_gasolineras listViewAdapter;
	/**
	 * Backing list handed to the adapter in onCreate; the list tasks only replace its contents and
	 * never the list object, so the adapter keeps seeing the same instance.
	 */
	private List<ListviewItems_gasolineras> mItemList = new ArrayList<ListviewItems_gasolineras>();
	private ImageView img_banner_programa, img_banner_footer_mapa, imgbutton_back, imageview_info, imgbutton_menu_opciones;
	private Button btn_comparsas;
	private TextView txt_title_ordenador_gasolina;
	private String id_empresa, bundle_txt_title_programa, id_comparsa, id_gasolinera, ordenar_por;
	private AdView mAdView;

	//banner footer mapa
	private List<String> list_banner_footer;
	private String img_nombre_banner, random_img_banner_name;
	private Random rand;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it from
	 * the timer thread run on the UI thread, where views may be touched and AsyncTasks started.
	 */
	private final Handler handler_banner_footer= new Handler();
	/**
	 * One timer lives as long as the activity: onResume schedules a fresh task on it and onDestroy
	 * cancels it.
	 */
	private Timer timer_banner = new Timer();
	private TimerTask task_footer;
	/**
	 * Banner state shared by the banner tasks; these initial values are used until the first
	 * banner response replaces them, and a failed response leaves the last values in place.
	 */
	private String  web_banner= "https://banners.example/peniscola/smartcity_peniscola/", id_banner ="14", imagen_banner = "16_02_2019.jpg";
	private Date date = new Date(System.currentTimeMillis());
	private String dateString_after_1_dia = "02/23/2019 18:00:00", dateString_before_1_dia ="02/24/2019 19:30:00";
	/**
	 * Index of the chosen sort option, 0 to 3 in the order of the dialog entries; it starts at 0,
	 * matching the 95 ordering of the first load, and is passed back as the checked item when the
	 * dialog reopens.
	 */
	private int checkitem_menu_opciones = 0;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
	private Date convertedDate_after_1_dia = new Date(), convertedDate_before_1_dia = new Date();
	/**
	 * Language word sent with the banner-details query; onCreate sets it from the stored language
	 * code.
	 */
	private String idioma = "castellano";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_gasolineras);
		// The adapter wraps mItemList itself, so refilling that list and rebinding the adapter is
		// enough to refresh the rows.
		listViewAdapter = new ListViewAdapter_gasolineras(this, mItemList);
		listViewAdapter.notifyDataSetChanged();
		//incializar este paramatro para guardad el idioma
		PreferenceUtil.init(this);
		// The stored code defaults to es; switchLanguage applies it to the resources and stores it
		// again under the same key.
		String language = PreferenceUtil.getString("language", "es");
		switchLanguage(language);

		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		//idioma para la consulta del banner
		if (PreferenceUtil.getString("language", "es").equals("es")){idioma = "castellano";}
		// Each check in this chain, including the one above, runs whatever earlier checks matched
		// and passes its own code as the default, so a later match overwrites an earlier one; with
		// a stored code of fr only the fr check matches and idioma becomes frances.
		if (PreferenceUtil.getString("language", "ja").equals("ja")){idioma = "valencia";}
		if (PreferenceUtil.getString("language", "en").equals("en")){idioma = "ingles";}
		if (PreferenceUtil.getString("language", "fr").equals("fr")){idioma = "frances";}
		if (PreferenceUtil.getString("language", "de").equals("de")){idioma = "aleman";}

		mListView = (ListView) findViewById(R.id.listview_gasolineras);
		imgbutton_back = (ImageView) findViewById(R.id.imgbutton_back);
		img_banner_footer_mapa = (ImageView)findViewById(R.id.img_banner_footer);
		img_banner_footer_mapa.setClickable(true);
		//banner footer
		//crear una lista con todas las fechas de los banners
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

		img_banner_footer_mapa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the footer banner fetches the details of the business behind id_banner
				// in the current idioma and opens the details screen.
				new MyAsyncClass_click_banner_detalles(Screen_gasolineras.this).execute();
			}
		});

		//titulo del listview
		txt_title_ordenador_gasolina = (TextView)findViewById(R.id.txt_title_ordenador_gasolina);
		// The initial title names 95 petrol because the first load orders by that price.
		txt_title_ordenador_gasolina.setText(getResources().getString(R.string.ordenar_gasolinera1) + " " +getResources().getString(R.string.ordenar_gasolinera3) + " 95");

		imgbutton_menu_opciones = (ImageView)findViewById(R.id.imgbutton_menu_opciones);
		imgbutton_menu_opciones.setClickable(true);
		imgbutton_menu_opciones.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Labels are rebuilt from the current resources on each tap; their order fixes the
				// index-to-field mapping used in the click handler below.
				final String[] colors = new String[]{getResources().getString(R.string.ordenar_gasolinera3) + " 95", getResources().getString(R.string.ordenar_gasolinera3) + " 98" , getResources().getString(R.string.ordenar_gasolinera4) + " A", getResources().getString(R.string.ordenar_gasolinera4) + " A+"};
				new AlertDialog.Builder(Screen_gasolineras.this)
						.setTitle(getResources().getString(R.string.ordenar_gasolinera2))
						.setSingleChoiceItems(colors, checkitem_menu_opciones, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Storing the index makes the next dialog open with this option
								// already checked.
								checkitem_menu_opciones = which;
								txt_title_ordenador_gasolina.setText(getResources().getString(R.string.ordenar_gasolinera1) + " " + colors[which]);
								// Field names for the orderByFields parameter; the diesel ones
								// carry the accented letter percent-encoded as UTF-8, so they can
								// go straight into the query string and match the accented
								// attribute names parsed in the list tasks.
								if(checkitem_menu_opciones == 0){ordenar_por = "precio_gasolina_95";}
								if(checkitem_menu_opciones == 1){ordenar_por = "precio_gasolina_98";}
								if(checkitem_menu_opciones == 2){ordenar_por = "precio_gas%c3%b3leo_a";}
								if(checkitem_menu_opciones == 3){ordenar_por = "precio_nuevo_gas%c3%b3leo_a";}
								// Choosing an option reloads at once; a single-choice dialog stays
								// open, and its Ok and Cancel buttons only close it.
								new CargarListView_gasolineras_ordenadas(Screen_gasolineras.this).execute();
							}
						})
						.setPositiveButton("Ok", null)
						.setNegativeButton("Cancel", null)
						.show();
			}
		});

		// Same steps as onBackPressed: the banner task is cancelled and pending handler posts are
		// removed before the screen finishes, so no banner task starts afterwards.
		imgbutton_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//task footer
				task_footer.cancel();
				handler_banner_footer.removeCallbacksAndMessages(null);
				finish();
			}
		});

		// First load, ordered by 95 petrol price; it runs before any sort option is chosen, so it
		// does not read ordenar_por.
		new CargarListView_gasolineras(this).execute();

		//clickitem del listView
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// id_gasolinera must be set before the click task is created, because the task
				// copies the field.
				id_gasolinera = listViewAdapter.getItem(position).getId();
				// Name and coordinates come from the same row; click_item_listview takes them in
				// title, latitude, longitude order and passes longitude first, which is the order
				// abrir_GoogleMaps expects.
				String rotulo = listViewAdapter.getItem(position).getRotulo();
				String latitud = listViewAdapter.getItem(position).getLatitud();
				String longitud = listViewAdapter.getItem(position).getLongitud();
				click_item_listview(rotulo, latitud, longitud);
				// The click report runs alongside the maps intent; its progress dialog shows over
				// this screen while the request is made.
				new MyAsyncClass_click_gasolinera_como_llegar(Screen_gasolineras.this).execute();
			}
		});
	}

	/**
	 * Reorders the arguments for abrir_GoogleMaps, which takes longitude before latitude and the
	 * label last.
	 */
	public void click_item_listview(String title, String latitud, String longitud){
		abrir_GoogleMaps(longitud, latitud, title);
	}

	//--------------------------------------------------------------------------------------------------------------
	//cambiar imagen del banner
	public void cambiar_imagen_banner(){
		//task footer
		new MyAsyncClass_cambiar_banner(this).execute();
	}

	//abrir la web del banner
	@JavascriptInterface
	public void abrir_Web(String url_banner){
		// A null or empty URL falls back to the banner site, so the intent always has a target.
		if(url_banner== null || url_banner.isEmpty()){
			url_banner = "https://banners.example/peniscola/smartcity_peniscola/";
		}

		// ACTION_VIEW with a web URI goes to whichever browser the device offers; if no app can
		// handle it, startActivity throws ActivityNotFoundException.
		Intent intent_web = new Intent(Intent.ACTION_VIEW, Uri.parse(url_banner));
		startActivity(intent_web);
	}

	//boton back
	@Override
	public void onBackPressed() {
		//task footer
		task_footer.cancel();
		// Removing callbacks with a null token clears every message and runnable posted to this
		// handler, which also drops a banner tick queued before the cancel above.
		handler_banner_footer.removeCallbacksAndMessages(null);
		finish();
	}

	//cambiar el banner cada 8 segundos
	@Override
	public void onResume() {
		// A new TimerTask is built on every resume because onPause cancels the previous one, and a
		// cancelled TimerTask cannot be scheduled again.
		super.onResume();
		//task footer
		task_footer = new TimerTask() { // Definimos la tarea a ejecutar
			@Override
			public void run() {

				// run() executes on the timer's background thread, so the work is handed to the
				// main-thread handler; an AsyncTask must be started from the UI thread.
				handler_banner_footer.post(new Runnable() { // usamos el Handler para obtener acceso al hilo princiapl
					@Override
					public void run() {
						try {
							cambiar_imagen_banner();
						} catch (Exception e) {
							// A failure to start the banner task is only logged, and the next tick
							// tries again.
							Log.e("error", e.getMessage());
						}
					}
				});
			}
		};
		// A delay of 0 shows a fresh banner right after resume, then one tick follows every 8000
		// ms, that is every eight seconds.
		timer_banner.schedule(task_footer , 0, 8000);
	}

	//-----------async task descargar todas las gasolineras ---------------------------------------------------------
	private class CargarListView_gasolineras extends AsyncTask<Void, Void, ArrayAdapter<String>> {
		ProgressDialog pDialog;
		Context context;
		StringBuilder httpresponse_geometry_features ;
		/**
		 * Set by either catch below and read in onPostExecute; null means the download and parse
		 * ended without an exception.
		 */
		String error;
		/**
		 * Rows are gathered here off the main thread and copied into mItemList only in
		 * onPostExecute, so the adapter's list is never changed from the background.
		 */
		List<ListviewItems_gasolineras> items = new ArrayList<ListviewItems_gasolineras>();

		public CargarListView_gasolineras(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The context passed in is this activity, which the dialog needs in order to attach to
			// a window.
			pDialog = new ProgressDialog(context);
			pDialog.setMessage(getResources().getString(R.string.cargando_lista));
			// Cancelling the dialog only hides it; the task keeps running, and onPostExecute still
			// dismisses it.
			pDialog.setCancelable(true);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.show();
		}

		@Override
		protected ArrayAdapter doInBackground(Void... params) {
			// The query asks for every field of each feature intersecting the envelope, in WGS84
			// coordinates (4326) both in and out, ordered by 95 petrol price and returned as JSON.
			try{
				//descargar json gasolineras lista
				httpresponse_geometry_features = Utils.HttpResponse(new URL("https://www.mapabase.es/arcgis/rest/services/Otros/Gasolineras/FeatureServer/0/query?where=1%3D1&outFields=*&geometry=0.18%2C40.337%2C0.684%2C40.429&geometryType=esriGeometryEnvelope&inSR=4326&spatialRel=esriSpatialRelIntersects&orderByFields=precio_gasolina_95&outSR=4326&f=json"));
				String mResponse = httpresponse_geometry_features.toString();

				// parsear json
				try {
					JSONObject jObject = new JSONObject(mResponse);
					// optJSONArray returns null when "features" is absent. The length call then
					// throws, the outer catch records it, and the list stays empty.
					JSONArray jArray = jObject.optJSONArray("features");
					//recorrer el json
					for (int i = 0; i < jArray.length(); i++)
					{
						// Each feature keeps its values under attributes; a feature without that
						// object throws JSONException, which ends the loop but keeps the rows
						// built so far.
						JSONObject jsonobject = jArray.getJSONObject(i);
						//obtener el objecto attributes del json
						JSONObject jsonobject_properties = jsonobject.getJSONObject("attributes");

						String objectid = jsonobject_properties.optString("objectid");
						// Accented attribute names are written as Unicode escapes, so the keys do
						// not depend on the source file's encoding.
						String direccion = jsonobject_properties.optString("direcci\u00f3n");
						String longitud = jsonobject_properties.optString("longitud");
						String latitud = jsonobject_properties.optString("latitud");
						String precio_gasolina_95 = jsonobject_properties.optString("precio_gasolina_95");
						String precio_gasoleo_a = jsonobject_properties.optString("precio_gas\u00f3leo_a");
						String precio_gasoleo_b = jsonobject_properties.optString("precio_gas\u00f3leo_b");
						String precio_bioetanol = jsonobject_properties.optString("precio_bioetanol");
						String precio_nuevo_gasoleo_a = jsonobject_properties.optString("precio_nuevo_gas\u00f3leo_a");
						String precio_biodiesel = jsonobject_properties.optString("precio_biodiesel");
						String ester_metilico = jsonobject_properties.optString("f__\u00e9ster_met\u00edlico");
						String f__bioalcohol = jsonobject_properties.optString("f__bioalcohol");
						String precio_gasolina_98 = jsonobject_properties.optString("precio_gasolina_98");
						String precio_gas_natural_comprimido = jsonobject_properties.optString("precio_gas_natural_comprimido");
						String precio_gas_natural_licuado = jsonobject_properties.optString("precio_gas_natural_licuado");
						String precio_gases_licuados_del_petr = jsonobject_properties.optString("precio_gases_licuados_del_petr");
						String rotulo_bd = jsonobject_properties.optString("r\u00f3tulo");
						String horario = jsonobject_properties.optString("horario");
						//maquetar los precios
						String horario_precio98 = "";
						// optString turns a JSON null into the text null, which gets the No tiene
						// label; a missing key gives an empty string and takes the price branch.
						// Example: a value of 1.459 becomes the fuel label, a line break and 1.459
						// €/L inside a green font tag.
						if(precio_gasolina_98.equals("null")){
							horario_precio98 = "<font color='#189871'>"+getResources().getString(R.string.ordenar_gasolinera3) +" 98<br>No tiene</font>";
						}
						else{
							horario_precio98 = "<font color='#189871'>"+getResources().getString(R.string.ordenar_gasolinera3) +" 98<br>"+precio_gasolina_98 +" \u20ac/L</font>";
						}

						String horario_precio95 = "";
						if(precio_gasolina_95.equals("null")){
							horario_precio95 = "<font color='#2A611A'>"+getResources().getString(R.string.ordenar_gasolinera3) +" 95<br>No tiene</font>";
						}
						else{
							horario_precio95 = "<font color='#2A611A'>"+getResources().getString(R.string.ordenar_gasolinera3) +" 95<br>"+precio_gasolina_95 +" \u20ac/L</font>";
						}

						// Diesel labels use ordenar_gasolinera4 and petrol labels use
						// ordenar_gasolinera3, the same resources the sort dialog builds its
						// entries from.
						String horario_precioa = "";
						if(precio_gasoleo_a.equals("null")){
							horario_precioa = "<font color='black'>"+getResources().getString(R.string.ordenar_gasolinera4) +" A<br>No tiene</font>";
						}
						else{
							horario_precioa = "<font color='black'>"+getResources().getString(R.string.ordenar_gasolinera4) +" A<br>" +precio_gasoleo_a +" \u20ac/L</font>";
						}

						String horario_precio_nuevo_a = "";
						if(precio_nuevo_gasoleo_a.equals("null")){
							horario_precio_nuevo_a = "<font color='#985E18'>"+getResources().getString(R.string.ordenar_gasolinera4) +" A+<br>No tiene</font>";
						}
						else{
							horario_precio_nuevo_a = "<font color='#985E18'>"+getResources().getString(R.string.ordenar_gasolinera4) +" A+<br>" +precio_nuevo_gasoleo_a +" \u20ac/L</font>";
						}

						// Only the four displayed fuels are passed as HTML snippets; the other
						// prices go in as raw optString values, in the constructor's positional
						// order.
						ListviewItems_gasolineras item_html = new ListviewItems_gasolineras(objectid, direccion, longitud, latitud, horario_precio95, horario_precioa, precio_gasoleo_b, precio_bioetanol,
								horario_precio_nuevo_a, precio_biodiesel, ester_metilico, f__bioalcohol, horario_precio98, precio_gas_natural_comprimido, precio_gas_natural_licuado,
								precio_gases_licuados_del_petr, rotulo_bd, horario);
						items.add(item_html);
					}
				}
				catch (JSONException e) {
					// A parse error keeps the rows added before it; the outer catch covers a
					// failed download and a missing features array.
					error = "Error" + e.toString();
				}
			}
			catch (Exception localException) {
				error = "Error" + localException.toString();
			}
			// onPostExecute ignores the returned adapter and reads items and the activity fields
			// instead.
			return listViewAdapter;
		}

		@Override
		protected void onPostExecute(ArrayAdapter<String> arrayAdapter) {
			super.onPostExecute(arrayAdapter);
			// The list is filled and bound on the main thread after the background download, and
			// this also runs when the download failed, leaving an empty list.
			mItemList.clear();
			mItemList.addAll(items);
			// Setting the same adapter again makes the list redraw from the refreshed mItemList.
			mListView.setAdapter(listViewAdapter);
			pDialog.dismiss();
			// The error toast appears after the list is bound, so partial rows and the message can
			// show together.
			if (error != null) {
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
			}
		}
	}

	//-----------async task descargar todas las gasolineras ordenadas por carburante ---------------------------------------------------------
	private class CargarListView_gasolineras_ordenadas extends AsyncTask<Void, Void, ArrayAdapter<String>> {
		ProgressDialog pDialog;
		Context context;
		StringBuilder httpresponse_geometry_features ;
		String error;
		List<ListviewItems_gasolineras> items = new ArrayList<ListviewItems_gasolineras>();

		public CargarListView_gasolineras_ordenadas(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(context);
			pDialog.setMessage(getResources().getString(R.string.cargando_lista));
			pDialog.setCancelable(true);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.show();
		}

		@Override
		protected ArrayAdapter doInBackground(Void... params) {
			// ordenar_por is read on the background thread when the URL is built; the dialog sets
			// it on the main thread just before execute.
			try{
				//descargar json gasolineras lista
				httpresponse_geometry_features = Utils.HttpResponse(new URL("https://www.mapabase.es/arcgis/rest/services/Otros/Gasolineras/FeatureServer/0/query?where=1%3D1&outFields=*&geometry=0.18%2C40.337%2C0.684%2C40.429&geometryType=esriGeometryEnvelope&inSR=4326&spatialRel=esriSpatialRelIntersects&orderByFields="+ordenar_por+"&outSR=4326&f=json"));
				String mResponse = httpresponse_geometry_features.toString();


				// parsear json
				try {
					JSONObject jObject = new JSONObject(mResponse);
					JSONArray jArray = jObject.optJSONArray("features");
					//recorrer el json
					for (int i = 0; i < jArray.length(); i++)
					{
						JSONObject jsonobject = jArray.getJSONObject(i);
						//obtener el objecto attributes del json
						JSONObject jsonobject_properties = jsonobject.getJSONObject("attributes");

						String objectid = jsonobject_properties.optString("objectid");
						String direccion = jsonobject_properties.optString("direcci\u00f3n");
						String longitud = jsonobject_properties.optString("longitud");
						String latitud = jsonobject_properties.optString("latitud");
						String precio_gasolina_95 = jsonobject_properties.optString("precio_gasolina_95");
						String precio_gasoleo_a = jsonobject_properties.optString("precio_gas\u00f3leo_a");
						String precio_gasoleo_b = jsonobject_properties.optString("precio_gas\u00f3leo_b");
						String precio_bioetanol = jsonobject_properties.optString("precio_bioetanol");
						String precio_nuevo_gasoleo_a = jsonobject_properties.optString("precio_nuevo_gas\u00f3leo_a");
						String precio_biodiesel = jsonobject_properties.optString("precio_biodiesel");
						String ester_metilico = jsonobject_properties.optString("f__\u00e9ster_met\u00edlico");
						String f__bioalcohol = jsonobject_properties.optString("f__bioalcohol");
						String precio_gasolina_98 = jsonobject_properties.optString("precio_gasolina_98");
						String precio_gas_natural_comprimido = jsonobject_properties.optString("precio_gas_natural_comprimido");
						String precio_gas_natural_licuado = jsonobject_properties.optString("precio_gas_natural_licuado");
						String precio_gases_licuados_del_petr = jsonobject_properties.optString("precio_gases_licuados_del_petr");
						String rotulo_bd = jsonobject_properties.optString("r\u00f3tulo");
						String horario = jsonobject_properties.optString("horario");
						//maquetar los precios
						String horario_precio98 = "";
						// Labels here are fixed Spanish text rather than string resources, and the
						// 98 colour differs from the first load, so after a re-sort the rows show
						// these labels whatever the app language.
						if(precio_gasolina_98.equals("null")){
							horario_precio98 = "<font color='#52D62C'>GASOLINA 98<br>No tiene</font>";
						}
						else{
							horario_precio98 = "<font color='#52D62C'>GASOLINA 98<br>"+precio_gasolina_98 +" \u20ac/L</font>";
						}

						String horario_precio95 = "";
						if(precio_gasolina_95.equals("null")){
							horario_precio95 = "<font color='#2A611A'>GASOLINA 95<br>No tiene</font>";
						}
						else{
							horario_precio95 = "<font color='#2A611A'>GASOLINA 95<br>"+precio_gasolina_95 +" \u20ac/L</font>";
						}

						String horario_precioa = "";
						if(precio_gasoleo_a.equals("null")){
							horario_precioa = "<font color='black'>DI\u00c9SEL A<br>No tiene</font>";
						}
						else{
							horario_precioa = "<font color='black'>DI\u00c9SEL A<br>" +precio_gasoleo_a +" \u20ac/L</font>";
						}

						String horario_precio_nuevo_a = "";
						if(precio_nuevo_gasoleo_a.equals("null")){
							horario_precio_nuevo_a = "<font color='#985E18'>DI\u00c9SEL A+<br>No tiene</font>";
						}
						else{
							horario_precio_nuevo_a = "<font color='#985E18'>DI\u00c9SEL A+<br>" +precio_nuevo_gasoleo_a +" \u20ac/L</font>";
						}

						ListviewItems_gasolineras item_html = new ListviewItems_gasolineras(objectid, direccion, longitud, latitud, horario_precio95, horario_precioa, precio_gasoleo_b, precio_bioetanol,
								horario_precio_nuevo_a, precio_biodiesel, ester_metilico, f__bioalcohol, horario_precio98, precio_gas_natural_comprimido, precio_gas_natural_licuado,
								precio_gases_licuados_del_petr, rotulo_bd, horario);
						items.add(item_html);
					}
				}
				catch (JSONException e) {
					error = "Error" + e.toString();
				}
			}
			catch (Exception localException) {
				error = "Error" + localException.toString();
			}
			return listViewAdapter;
		}

		@Override
		protected void onPostExecute(ArrayAdapter<String> arrayAdapter) {
			super.onPostExecute(arrayAdapter);
			// Replacing the contents drops the earlier order; the rows keep the order the service
			// returned for ordenar_por.
			mItemList.clear();
			mItemList.addAll(items);
			mListView.setAdapter(listViewAdapter);
			pDialog.dismiss();
			if (error != null) {
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
			}
		}
	}


	//-----------async task descargar el banner actual ---------------------------------------------------------
	private class MyAsyncClass_cambiar_banner extends AsyncTask<Void, Void, Void> {
		/**
		 * Fetches the current banner as one comma-separated line of id, image name and target URL,
		 * then loads that image into the footer; each timer tick starts one of these tasks.
		 */
		Context context;
		StringBuilder httpresponse_geometry_features ;

		public MyAsyncClass_cambiar_banner(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... params) {
			try{
				httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url+ "geojson_cambiar_banner"));
				// The limit of 3 keeps any further commas inside the URL part. Example:
				// 7,promo,site/page?a,b gives id 7, image promo and URL site/page?a,b; with fewer
				// than three parts items[2] throws before any field is assigned, so all three keep
				// their previous values.
				String[] items = httpresponse_geometry_features.toString().split(",", 3);
				//dividir el string de los banners
				web_banner = items[2];
				id_banner = items[0];
				imagen_banner = items[1];

				// A name without .jpg gets .png appended, so promo becomes promo.png, while
				// promo.jpg is left as it is.
				Boolean check_image_jpg = imagen_banner.contains(".jpg");
				if(check_image_jpg){}
				else{
					imagen_banner = imagen_banner+".png";
				}
			}
			catch (Exception localException) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// This runs even after a failed fetch and then reloads the previous or initial image
			// name; Picasso downloads on its own threads and sets the image view when done.
			Picasso.get()
					.load("https://banners.example/static_peniscola/img/banner/" + imagen_banner)
					.into(img_banner_footer_mapa);

		}
	}

	//-----------async task click banner ---------------------------------------------------------
	private class MyAsyncClass_click_banner extends AsyncTask<Void, Void, Void> {
		/**
		 * Asks the server for the target URL of the banner named by imagen_banner and opens it; a
		 * failed request leaves web_banner unchanged, so the last known URL opens.
		 */
		Context context;
		StringBuilder httpresponse_geometry_features ;

		public MyAsyncClass_click_banner(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... params) {
			try{
				//descargar url del banner
				httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_empresas_click_banner?gid=0&layer=" + imagen_banner));
				web_banner = httpresponse_geometry_features.toString();
			}
			catch (Exception localException) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			//abrir web del banner
			abrir_Web(web_banner);
		}
	}

	//-----------async task click banner: detalles de la empresa ---------------------------------------------------------
	private class MyAsyncClass_click_banner_detalles extends AsyncTask<Void, Void, Void> {
		/**
		 * Loads the details of the business behind id_banner for the current idioma and passes
		 * them to Screen_empresa_detalles as string extras.
		 */
		ProgressDialog pDialog;
		Context context;
		StringBuilder httpresponse_geometry_features ;
		String id, categoria, nombre_empresa, lat, lon ,telefono, web, imagen, descripcion, direccion, video_name_file, slider_imagenes, correo;
		/**
		 * error stays null on success, including when the features array is empty; in that case no
		 * field is set and every extra carries null.
		 */
		String error;


		public MyAsyncClass_click_banner_detalles(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(context);
			pDialog.setMessage(getResources().getString(R.string.cargando_lista));
			pDialog.setCancelable(true);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.show();
		}

		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... params) {
			// id_banner and idioma are read when this request is built, so the banner shown at
			// that moment decides which business opens.
			try{
				//descargar datos de la empresa del banner
				httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_click_banner_idioma/?gid=" + id_banner + "&layer="+idioma));

				String mResponse = httpresponse_geometry_features.toString();
				// Strips a u prefix in front of single-quoted strings, so u'x' becomes 'x', which
				// org.json parses. A u' that follows a letter, digit or underscore is kept.
				mResponse = mResponse.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

				try {
					JSONObject jObject = new JSONObject(mResponse);
					JSONArray jArray = jObject.optJSONArray("features");
					//recorrer el json
					for (int i = 0; i < jArray.length(); i++)
					{
						//obtener el objecto properties del geojson
						JSONObject jsonobject_properties = jArray.getJSONObject(i).getJSONObject("properties");
						// Each feature overwrites the same fields, so with several features only
						// the last one reaches the intent.
						id = jsonobject_properties.optString("id");
						categoria = jsonobject_properties.optString("categoria");
						String categoria_2 = jsonobject_properties.optString("categoria_2");
						// The separator is added only for a non-empty categoria_2, so no trailing
						// ", " is left.
						if (!categoria_2.isEmpty()) categoria = categoria + ", " + categoria_2;
						nombre_empresa = jsonobject_properties.optString("nombre");
						telefono = jsonobject_properties.optString("telefono");
						web = jsonobject_properties.optString("web");
						imagen = jsonobject_properties.optString("imagen");
						lat = jsonobject_properties.optString("st_x");
						lon = jsonobject_properties.optString("st_y");
						descripcion = jsonobject_properties.optString("descripcion");
						direccion = jsonobject_properties.optString("direccion");
						video_name_file = jsonobject_properties.optString("video");
						slider_imagenes = jsonobject_properties.optString("slider_imagenes");
						correo = jsonobject_properties.optString("correo");
					}
				} catch (JSONException e) {
					error = "Error" + e.toString();
				}
			}
			catch (Exception localException){
				error = "Error" + localException.toString();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			// If the download or parse failed, the error is shown instead of the details screen.
			if (error != null) {
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
				return;
			}
			// Each value goes out as a String extra under the key shown; these keys must match the
			// names the receiving screen looks up.
			Intent empresa_programa = new Intent(Screen_gasolineras.this, Screen_empresa_detalles.class);
			empresa_programa.putExtra("id_empresa",id);
			empresa_programa.putExtra("categoria",categoria);
			empresa_programa.putExtra("nombre_empresa",nombre_empresa);
			empresa_programa.putExtra("telefono",telefono);
			empresa_programa.putExtra("web",web);
			empresa_programa.putExtra("imagen",imagen);
			empresa_programa.putExtra("lat",lat);
			empresa_programa.putExtra("lon",lon);
			empresa_programa.putExtra("descripcion",descripcion);
			empresa_programa.putExtra("direccion",direccion);
			empresa_programa.putExtra("video_name_file",video_name_file);
			empresa_programa.putExtra("slider_imagenes",slider_imagenes);
			empresa_programa.putExtra("correo",correo);
			startActivity(empresa_programa);
		}
	}

	//detener el cambio de banner
	@Override
	public void onPause() {
		super.onPause();
		//task footer
		task_footer.cancel();
		// Stopping the rotation here means no banner requests are made while the screen is not in
		// front; onResume starts a new task.
		handler_banner_footer.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer ends its thread, and no task can be scheduled on it afterwards.
		timer_banner.cancel();
	}

	//-----------async task insertar clicks en la bd ---------------------------------------------------------
	private class MyAsyncClass_click_gasolinera_como_llegar extends AsyncTask<Void, Void, Void> {
		ProgressDialog pDialog;
		Context context;
		StringBuilder httpresponse_geometry_features ;

		String gasolinera = id_gasolinera;

		public MyAsyncClass_click_gasolinera_como_llegar(Context context) {
			this.context= context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(context);
			pDialog.setMessage(getResources().getString(R.string.cargando_lista));
			pDialog.setCancelable(true);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.show();
		}

		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... params) {
			try{
				// Reports the click with the station id as gid and fixed layer and namegps values;
				// the response and any failure are ignored, and only the dialog is dismissed
				// afterwards.
				httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url+ "insertar_clicks/?gid="+gasolinera+"&layer=gasolinera_como_llegar&namegps=menu"));
				String respuestaString = httpresponse_geometry_features.toString();
			}
			catch (Exception localException){}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pDialog.dismiss();
		}
	}

	//abrir google maps aplicacion
	@JavascriptInterface
	public  void abrir_GoogleMaps(String longitud, String latitud, String txt_servicio){
		// Builds a geo URI whose q parameter repeats the point with a label in parentheses.
		// Example: latitud 40.35, longitud 0.40 and title Station give
		// geo:40.35,0.40?q=40.35,0.40(Station).
		String uriBegin = "geo:" + latitud + "," + longitud;
		String query = latitud + "," + longitud + "(" + txt_servicio + ")";
		String uriString = uriBegin + "?q=" + query;
		Uri uri = Uri.parse(uriString);

		//abrir en google maps exterior
		Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(mapIntent);
	}

	/**
	 * Both OnItemSelectedListener callbacks have empty bodies, so a selection changes no state
	 * here.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	//cambair el idioma de toda la app
	protected void switchLanguage(String language) {
		Resources resources = getResources();
		Configuration configuration = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();

		// Maps the stored code to a Locale; es and any unknown code fall back to the device
		// default locale.
		if (language.equals("en")) {
			configuration.locale = Locale.ENGLISH;

		} else if (language.equals("fr")) {
			configuration.locale = Locale.FRANCE;

		} else if (language.equals("it")) {
			configuration.locale = Locale.ITALIAN;

		} else if (language.equals("de")) {
			configuration.locale = Locale.GERMAN;

		} else if (language.equals("ja")) {
			configuration.locale = Locale.JAPAN;

		} else if (language.equals("es")) {
			configuration.locale = Locale.getDefault();

		} else {
			configuration.locale = Locale.getDefault();
		}

		// updateConfiguration changes the locale of this Resources object, so strings fetched
		// later in onCreate, such as the title and the sort labels, come from the chosen language;
		// the code is then stored again under the same key.
		resources.updateConfiguration(configuration, dm);

		// save
		PreferenceUtil.commitString("language", language);
	}
}
