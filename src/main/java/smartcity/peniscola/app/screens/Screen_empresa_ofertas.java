/*
 * Shows the offers of one company, which is identified by the extras of the starting intent, and
 * lets the user open an offer, call the company, visit its website or get directions. onCreate
 * sets the locale, maps the stored language code to the server's language name, reads the company
 * extras, and starts a background task that downloads the offer list, localises its date texts and
 * fills the ListView. Each button first starts a small AsyncTask that reports the click to the
 * insertar_clicks endpoint of Utils.servidor_url. The activity fields are shared state between the
 * listeners, the tasks and the intent that opens an offer, so the order in which they are written
 * matters.
 */
package smartcity.peniscola.app.screens;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import smartcity.peniscola.app.R;
import smartcity.peniscola.app.utils.ListViewAdapter_ofertas;
import smartcity.peniscola.app.utils.ListviewItems_oferta;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

/**
 * Every AsyncTask inner class reads the enclosing activity's fields directly, such as id_oferta,
 * id_empresa, idioma, lat and lon. They see whatever value a field holds when their code runs, not
 * a copy.
 */
public class Screen_empresa_ofertas extends Activity {

	private TextView txt_lugar, txt_horario, txt_nombre, txt_descripcion,
			txt_telefono, txt_cuando_evento, txt_donde_evento, txt_organiza,
			txt_patrocina, txt_colabora, txt_ofertas_promociones, txt_title,
			txt_categoria, txt_patrocina_text, txt_nombre_empresa,
			txt_colabora_text, txt_organiza_text;

	private ImageView imgtitulo, imgbutton_back;
	private Button btn_como_llegar, btn_llamar, btn_web, btn_compartir;

	/**
	 * Log tag; its value does not match the class name.
	 */
	private static final String TAG = "MainActivity";
	private static final int INITIAL_REQUEST = 1337;
	private static final String[] INITIAL_PERMS = { Manifest.permission.CALL_PHONE };

	/**
	 * Request code handed to requestPermissions when the call button finds CALL_PHONE missing.
	 */
	private static final int CALL_PHONE_REQUEST = 1338;
	private static final String[] CALL_PHONE_PERMS = { Manifest.permission.CALL_PHONE };

	/**
	 * Filled by MyAsyncClass_cargar_lista_ofertas on its worker thread and handed to the adapter
	 * only in onPostExecute. The UI never reads it while items are still being appended.
	 */
	private List<ListviewItems_oferta> mItemList = new ArrayList<ListviewItems_oferta>();
	private ListView mListView;

	/**
	 * Stays null until the offer list has loaded. Until then the ListView has no adapter, so no
	 * item can be clicked and the click listener never reaches this field while it is null.
	 */
	private ListViewAdapter_ofertas listViewAdapter;

	// Ofertas y promociones
	private int num_ofertas = 0;
	private String titulo_evento, precio_evento, cupon, colabora,
			organiza, patrocina, horario_evento, id_evento, dia_programa;
	/**
	 * idioma starts as "castellano", and onCreate only overwrites it on a recognised language
	 * code. It becomes the layer parameter of the offer query and picks the date-translation
	 * block. id_oferta starts as "1" and is replaced by the id of each clicked offer.
	 */
	private String dia, hora, lugar_evento, id_empresa, nombre_empresa, telefono, imagen_oferta, idioma = "castellano", fecha_fin, id_oferta = "1",
			titulo_oferta, time_inicio, time_fin, time_zone, web, categoria_evento, descripcion, categoria_evento_text,
			text_time_inicio_oferta, text_time_fin_oferta;

	// Adview
	private AdView mAdView;

	/**
	 * lat and lon come from the intent extras and are passed unchanged to abrir_GoogleMaps by the
	 * directions tasks.
	 */
	private String nombre, lugar, lat, lon, categoria;

	private String unidades;

	/**
	 * Wires the screen in this order: locale first, so resources resolve in the chosen language,
	 * then ads, then the idioma mapping, extras, views, the list download, and last the listeners.
	 * The list task reads idioma and id_empresa, so both must be set before it is executed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_empresa_ofertas);
		

		// PreferenceUtil has to be initialised with this context before any getString or
		// commitString call below.
		PreferenceUtil.init(Screen_empresa_ofertas.this);
		// cargamos la configuracion del lenguaje del dispositivo
		switchLanguage(PreferenceUtil.getString("language", "es"));

		// Admob
		mAdView = (AdView) findViewById(R.id.adView);
		// The ad request is built with no targeting, and loading runs asynchronously in the
		// AdView, so it does not delay the rest of onCreate.
		AdRequest adRequest = new AdRequest.Builder().build();

		mAdView.loadAd(adRequest);

		// Each check reads "language" with a different fallback. When the key is stored, all five
		// reads return the same value, so at most one branch matches. For example, "fr" sets
		// "frances". "it" or an unknown code matches none, and idioma keeps its initial
		// "castellano". The code "ja" selects "valencia".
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

		// List view
		mListView = (ListView) findViewById(R.id.listview_ofertas);

		// ImageVIew
		imgbutton_back = (ImageView) findViewById(R.id.imgbutton_back);

		// Asigno bundle
		Bundle datos = new Bundle();
		// getExtras returns the starting intent's bundle, which replaces the empty Bundle created
		// on the line above. The reads below expect this screen to be started with extras.
		datos = getIntent().getExtras();

		// Abro el bundle
		id_empresa = datos.getString("id_empresa");
		// Keys read here: id_empresa, nombre_empresa, imagen, telefono, web, lat, lon, descripcion
		// and categoria. A key that is absent yields null from getString.
		nombre_empresa = datos.getString("nombre_empresa");
		imagen_oferta = datos.getString("imagen");
		telefono = datos.getString("telefono");
		web = datos.getString("web");
		lat = datos.getString("lat");
		lon = datos.getString("lon");
		descripcion = datos.getString("descripcion");
		categoria = datos.getString("categoria");

		// TextView
		txt_title = (TextView) findViewById(R.id.txt_title);
		// This label gets its text, the offers section name followed by the count, only in
		// onPostExecute of the list task. Until then it shows the layout's default text.
		txt_ofertas_promociones = (TextView) findViewById(R.id.txt_ofertas_promociones);

		// Cargamos el nombre de la empresa
		txt_title.setText(nombre_empresa);

		// Cargamos el listview con las ofertas de la empresa
		new MyAsyncClass_cargar_lista_ofertas(Screen_empresa_ofertas.this)
				.execute();

		// Listener para abrir la oferta
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Copies every field of the clicked offer into activity fields before calling
			// click_item_listview, because that method builds its intent extras mostly from these
			// fields rather than from its parameters. The item is fetched from the adapter once
			// per field, at the same position each time.
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {

				// Cargamos los datos de la oferta en variables, para enviarselos
				// al otro Activity
				id_oferta = ((ListviewItems_oferta) listViewAdapter.getItem(position)).getId();
				id_empresa = ((ListviewItems_oferta) listViewAdapter.getItem(position))
						.getIdEmpresa();
				titulo_oferta = ((ListviewItems_oferta) listViewAdapter.getItem(position))
						.getTitulo();
				fecha_fin = ((ListviewItems_oferta) listViewAdapter.getItem(position))
						.getFechaFin();
				imagen_oferta = ((ListviewItems_oferta) listViewAdapter.getItem(position))
						.getImagen();
				time_fin = ((ListviewItems_oferta) listViewAdapter.getItem(position))
						.getTimeFinOferta();
				time_inicio = ((ListviewItems_oferta) listViewAdapter.getItem(position))
						.getTimeInicioOferta();
				nombre_empresa = ((ListviewItems_oferta) listViewAdapter.getItem(position))
						.getNombreempresa();
				time_zone = ((ListviewItems_oferta) listViewAdapter.getItem(position))
						.getTimeZone();
				web = ((ListviewItems_oferta) listViewAdapter.getItem(position)).getWeb();
				categoria_evento = ((ListviewItems_oferta) listViewAdapter.getItem(position))
						.getCategoria();
				categoria_evento_text = ((ListviewItems_oferta) listViewAdapter.getItem(position))
						.getCategoriaText();
				descripcion = ((ListviewItems_oferta) listViewAdapter.getItem(position))
						.getDescripcion();
				text_time_inicio_oferta = ((ListviewItems_oferta) listViewAdapter.getItem(position))
						.getText_time_inicio_oferta();
				text_time_fin_oferta = ((ListviewItems_oferta) listViewAdapter.getItem(position))
						.getText_time_fin_oferta();

				// video and cuando are kept as locals and travel only as the last two arguments of
				// click_item_listview.
				String video_name_file = ((ListviewItems_oferta) listViewAdapter.getItem(position))
						.getVideo();

				String cuando = ((ListviewItems_oferta) listViewAdapter.getItem(position))
						.getCuando();

				// Llamamos a la funcion click list view
				click_item_listview(id_oferta, titulo_oferta, fecha_fin, web,
						video_name_file, cuando);

			}
		});

		// Botones
		btn_como_llegar = (Button) findViewById(R.id.btn_como_llegar);
		// btn_compartir is declared but never looked up here, so compartir is not wired to any
		// button in this method.
		btn_llamar = (Button) findViewById(R.id.btn_llamar);
		btn_web = (Button) findViewById(R.id.btn_web);

		// Boton como llegar
		btn_como_llegar.setOnClickListener(new View.OnClickListener() {
			// The map is not opened here but in the task's onPostExecute. Directions therefore
			// open only after the click report has finished or failed.
			@Override
			public void onClick(View v) {
				new MyAsyncClass_click_empresa_como_llegar(
						Screen_empresa_ofertas.this).execute();
				
			}
		});

		btn_llamar.setOnClickListener(new View.OnClickListener() {
			// The click report is started first and runs on its own, whichever branch follows. An
			// empty telefono leads to an email compose screen instead of a phone call.
			@Override
			public void onClick(View v) {

				// click empresa telefono
				new MyAsyncClass_click_empresa_telefono(
						Screen_empresa_ofertas.this).execute();
				
				// The mailto URI carries a subject and body taken from string resources, encoded
				// with Uri.encode so spaces and symbols survive inside the query.
				if (telefono.equals("")) {
					String uriText = "mailto:" + "contact@mail.example"
							+ "?subject="
							+ Uri.encode(getResources().getString(R.string.email_subject))
							+ "&body="
							+ Uri.encode(getResources().getString(R.string.email_body));
					// ACTION_SENDTO with a mailto URI limits the chooser to email apps. When no
					// such app exists, the ActivityNotFoundException is caught and the tap does
					// nothing.
					Intent cs = new Intent(Intent.ACTION_SENDTO);
					Uri uri = Uri.parse(uriText);

					cs.setData(uri);
					try {
						startActivity(cs);
					} catch (ActivityNotFoundException ex) {
					}

				} else {

					// Runtime permissions only exist above API 22. On older devices CALL_PHONE is
					// granted at install time, so the call starts directly.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

						// When the permission is missing, this tap only raises the system
						// permission dialog with CALL_PHONE_REQUEST, and no call intent is
						// started.
						if (!canCallPhone()) {
							requestPermissions(CALL_PHONE_PERMS,
									CALL_PHONE_REQUEST);
						} else {
							// ACTION_CALL dials immediately without showing the dialer, which is
							// why CALL_PHONE must be granted. The number is appended after "tel:"
							// without encoding.
							Intent callIntent = new Intent(Intent.ACTION_CALL);
							callIntent.setData(Uri.parse("tel:" + telefono));
							startActivity(callIntent);

						}

					} else {
						// Same call intent as the API 23+ branch, used on versions where the
						// permission check cannot run.
						Intent callIntent = new Intent(Intent.ACTION_CALL);
						callIntent.setData(Uri.parse("tel:" + telefono));
						startActivity(callIntent);
					}

				}
			}
		});

		// boton web
		btn_web.setOnClickListener(new View.OnClickListener() {
			// Unlike the directions button, the browser opens at once, while the click report runs
			// in parallel, so the two do not wait on each other.
			@Override
			public void onClick(View v) {
				new MyAsyncClass_click_empresa_web(Screen_empresa_ofertas.this)
						.execute();
				abrir_Web(web);
			}
		});

		// Boton back
		imgbutton_back.setOnClickListener(new View.OnClickListener() {
			// finish returns to the previous activity in the back stack. Any task still running
			// keeps going and may try to dismiss its dialog afterwards.
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Reports the offer click, then opens Screen_ofertas_detalles. The id, titulo, fecha_fin and
	 * web parameters are not read: the extras come from the activity fields set by the list click
	 * listener, and only video and cuando come from the parameters.
	 */
	public void click_item_listview(String id, String titulo, String fecha_fin,
			String web, String video, String cuando) {
		// Click en oferta
		new MyAsyncClass_click_empresa_oferta(Screen_empresa_ofertas.this)
				.execute();

		// Creamos un intent para ir a la ventana Screen_ofertas_detalles
		Intent intent = new Intent(this, Screen_ofertas_detalles.class);

		// Put the bundle in the request
		intent.putExtra("id_oferta", id_oferta);
		// The constructor of the click task copies id_oferta when it is created, so the report
		// uses the offer just clicked even if another click changes the field later.
		intent.putExtra("id_empresa", id_empresa);
		intent.putExtra("titulo_oferta", titulo_oferta);
		// this.fecha_fin and this.web name the activity fields, which the parameters of the same
		// names would otherwise hide.
		intent.putExtra("fecha_fin", this.fecha_fin);
		intent.putExtra("imagen_oferta", imagen_oferta);
		intent.putExtra("time_fin", time_fin);
		intent.putExtra("time_inicio", time_inicio);
		intent.putExtra("nombre_empresa", nombre_empresa);
		intent.putExtra("time_zone", time_zone);
		intent.putExtra("web", this.web);
		intent.putExtra("categoria_evento", categoria_evento);
		intent.putExtra("categoria_evento_text", categoria_evento_text);
		intent.putExtra("descripcion", descripcion);
		intent.putExtra("text_time_inicio_oferta", text_time_inicio_oferta);
		intent.putExtra("text_time_fin_oferta", text_time_fin_oferta);
		intent.putExtra("video_name_file", video);
		intent.putExtra("cuando", cuando);

		// Extras keys here must match the keys that Screen_ofertas_detalles reads.
		startActivity(intent);
	}

	// //////////////////////
	// Compartir enlace
	// /////////////////////
	public void compartir() {

		// Convertimos en String el texto a compartir
		String ShareSub = nombre_empresa
				+ "\r\n\r\n"
				+ getResources().getString(R.string.horario)
				+ ": "
				+ dia_programa
				+ " "
				+ hora
				+ "\r\n\r\n"
				+ getResources().getString(R.string.lugar)
				+ ": "
				+ lugar
				+ "\r\n\r\nMaps: http://maps.google.com/maps?saddr=My+Location&daddr="
				+ lat + "," + lon;

		// Compartime enlace
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		// The shared text joins the company name, a schedule line built from dia_programa and
		// hora, a place line from lugar, and a Google Maps directions link built from lat and lon,
		// separated by blank CRLF lines. dia_programa, hora and lugar are never assigned in this
		// class, so string concatenation prints them as "null".
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"Comparir Evento Programa");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, ShareSub);
		// createChooser makes the system show the app picker on every share instead of reusing a
		// default app.
		startActivity(Intent.createChooser(sharingIntent, "Share link!"));
	}

	// /////////////////////////////////////////////////////
	// Llamamos a una clase asicrona para insertar el click
	// /////////////////////////////////////////////////////
	private class MyAsyncClass_click_empresa_oferta extends
			AsyncTask<Void, Void, Void> {
		/**
		 * Created in onPreExecute on the UI thread and dismissed in onPostExecute. Because it is
		 * cancelable, the user can close it with back while the request keeps running.
		 */
		ProgressDialog pDialog;
		Context context;
		StringBuilder httpresponse_geometry_features;
		/**
		 * A field initializer, so it runs in the constructor on the UI thread and snapshots the
		 * current offer id before doInBackground starts.
		 */
		String id_oferta_click = id_oferta;

		public MyAsyncClass_click_empresa_oferta(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(context);
			pDialog.setMessage(getResources().getString(
					R.string.cargando_lista));
			pDialog.setCancelable(true);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.show();
		}

		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... params) {

			try {

				// layer tells the server which kind of click to count, and namegps the group it
				// belongs to; gid is the offer id captured at construction.
				URL url = new URL(Utils.servidor_url
						+ "insertar_clicks/?gid=" + id_oferta_click
						+ "&layer=oferta_click&namegps=ofertas_empresa");

				// Any failure, such as a malformed URL, a network error or a null response, lands
				// in the empty catch below. The task then finishes normally, and onPostExecute
				// still closes the dialog.
				httpresponse_geometry_features = Utils.HttpResponse(url);

				String content = httpresponse_geometry_features.toString();

			} // fin try
			catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The dialog is the only visible effect of this task; nothing from the response
			// reaches the UI.
			pDialog.dismiss();

		}
	}

	// /////////////////////////////////////////////////////
	// Llamamos a una clase asicrona para insertar el click
	// /////////////////////////////////////////////////////
	private class MyAsyncClass_click_empresa_oferta_telefono extends
			AsyncTask<Void, Void, Void> {
		/**
		 * Same shape as the offer click task, but it reads id_oferta at run time rather than at
		 * construction.
		 */
		ProgressDialog pDialog;
		Context context;
		StringBuilder httpresponse_geometry_features;

		public MyAsyncClass_click_empresa_oferta_telefono(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(context);
			pDialog.setMessage(getResources().getString(
					R.string.cargando_lista));
			pDialog.setCancelable(true);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.show();
		}

		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... params) {

			try {

				// Counts a call on an offer under the oferta_llamar layer. A call from this
				// screen's own button uses MyAsyncClass_click_empresa_telefono.
				URL url = new URL(Utils.servidor_url
						+ "insertar_clicks/?gid=" + id_oferta
						+ "&layer=oferta_llamar&namegps=ofertas_empresa");

				httpresponse_geometry_features = Utils.HttpResponse(url);

			} // fin try
			catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pDialog.dismiss();

		}
	}

	// /////////////////////////////////////////////////////
	// Llamamos a una clase asicrona para insertar el click
	// /////////////////////////////////////////////////////
	private class MyAsyncClass_click_empresa_oferta_web extends
			AsyncTask<Void, Void, Void> {
		/**
		 * Reports a website click on an offer; the offer id is read in doInBackground, not
		 * captured beforehand.
		 */
		ProgressDialog pDialog;
		Context context;
		StringBuilder httpresponse_geometry_features;

		public MyAsyncClass_click_empresa_oferta_web(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(context);
			pDialog.setMessage(getResources().getString(
					R.string.cargando_lista));
			pDialog.setCancelable(true);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.show();
		}

		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... params) {

			try {

				// oferta_web layer with the current id_oferta as gid.
				URL url = new URL(Utils.servidor_url
						+ "insertar_clicks/?gid=" + id_oferta
						+ "&layer=oferta_web&namegps=ofertas_empresa");

				httpresponse_geometry_features = Utils.HttpResponse(url);

				String content = httpresponse_geometry_features.toString();

			} // fin try
			catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pDialog.dismiss();

		}
	}

	// ///////////////
	// Telefono
	// ///////////////
	private class MyAsyncClass_click_empresa_telefono extends
			AsyncTask<Void, Void, Void> {
		/**
		 * Started by the call button before the phone or email intent. It keys the report on the
		 * company id, not on an offer.
		 */
		ProgressDialog pDialog;
		Context context;
		StringBuilder httpresponse_geometry_features;

		public MyAsyncClass_click_empresa_telefono(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(context);
			pDialog.setMessage(getResources().getString(
					R.string.cargando_lista));
			pDialog.setCancelable(true);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.show();
		}

		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... params) {

			try {

				// empresa_llamar layer with id_empresa, which the list click listener may already
				// have replaced with the clicked offer's id_empresa.
				URL url = new URL(Utils.servidor_url
						+ "insertar_clicks/?gid=" + id_empresa
						+ "&layer=empresa_llamar&namegps=empresa");

				httpresponse_geometry_features = Utils.HttpResponse(url);

				String content = httpresponse_geometry_features.toString();

			} // fin try
			catch (Exception e) {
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
	 * Only consulted on API 23 and above; see the version check in the call button listener.
	 */
	private boolean canCallPhone() {
		return (hasPermission(Manifest.permission.CALL_PHONE));
	}

	@SuppressLint("NewApi")
	private boolean hasPermission(String perm) {
		// checkSelfPermission is an Activity method added in API 23, hence the NewApi suppression.
		// Callers must guard it with a version check.
		return (PackageManager.PERMISSION_GRANTED == checkSelfPermission(perm));
	}

	// ///////////////
	// Web
	// ///////////////
	private class MyAsyncClass_click_empresa_web extends
			AsyncTask<Void, Void, Void> {
		/**
		 * Started by the web button, which opens the browser without waiting for this report.
		 */
		ProgressDialog pDialog;
		Context context;
		StringBuilder httpresponse_geometry_features;

		public MyAsyncClass_click_empresa_web(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(context);
			pDialog.setMessage(getResources().getString(
					R.string.cargando_lista));
			pDialog.setCancelable(true);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.show();
		}

		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... params) {

			try {

				// empresa_web layer keyed on id_empresa.
				URL url = new URL(Utils.servidor_url
						+ "insertar_clicks/?gid=" + id_empresa
						+ "&layer=empresa_web&namegps=empresa");

				httpresponse_geometry_features = Utils.HttpResponse(url);

				String content = httpresponse_geometry_features.toString();

			} // fin try
			catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pDialog.dismiss();

		}
	}

	// ///////////////
	// Como llegar
	// ///////////////
	private class MyAsyncClass_click_empresa_como_llegar extends
			AsyncTask<Void, Void, Void> {
		/**
		 * Report first, then navigate: the map intent is started from onPostExecute so it always
		 * follows the report, whether that succeeded or not.
		 */
		ProgressDialog pDialog;
		Context context;
		StringBuilder httpresponse_geometry_features;

		public MyAsyncClass_click_empresa_como_llegar(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(context);
			pDialog.setMessage(getResources().getString(
					R.string.cargando_lista));
			pDialog.setCancelable(true);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.show();
		}

		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... params) {

			try {

				// empresa_como_llegar layer with the company id as gid.
				URL url = new URL(Utils.servidor_url
						+ "insertar_clicks/?gid=" + id_empresa
						+ "&layer=empresa_como_llegar&namegps=empresa");

				httpresponse_geometry_features = Utils.HttpResponse(url);

				String content = httpresponse_geometry_features.toString();

			} // fin try
			catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The activity's lat and lon fields from the extras are passed in the same order as
			// abrir_GoogleMaps's parameters.
			super.onPostExecute(result);
			pDialog.dismiss();

			// Abre Google Maps para trazar ruta
			abrir_GoogleMaps(lat, lon);

		}
	}

	// ///////////////
	// Como llegar oferta
	// ///////////////
	private class MyAsyncClass_click_oferta_como_llegar extends
			AsyncTask<Void, Void, Void> {
		/**
		 * Same flow as the company directions task, but counted under the offer layer.
		 */
		ProgressDialog pDialog;
		Context context;
		StringBuilder httpresponse_geometry_features;

		public MyAsyncClass_click_oferta_como_llegar(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(context);
			pDialog.setMessage(getResources().getString(
					R.string.cargando_lista));
			pDialog.setCancelable(true);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.show();
		}

		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... params) {

			try {

				// The gid here is id_empresa, even though the layer name refers to an offer.
				URL url = new URL(Utils.servidor_url
						+ "insertar_clicks/?gid=" + id_empresa
						+ "&layer=oferta_como_llegar&namegps=ofertas_empresa");

				httpresponse_geometry_features = Utils.HttpResponse(url);

				String content = httpresponse_geometry_features.toString();

			} // fin try
			catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Opens the same company coordinates as the company directions task once the report is
			// done.
			super.onPostExecute(result);
			pDialog.dismiss();

			// Abre Google Maps para trazar ruta
			abrir_GoogleMaps(lat, lon);

		}
	}

	/**
	 * Marked for exposure to a WebView JavaScript bridge. From Java it is called by the directions
	 * tasks.
	 */
	@JavascriptInterface
	public void abrir_GoogleMaps(String latitud, String longitud) {

		// The geo URI puts the second argument before the first, both in the path and in q, and
		// adds nombre_empresa in parentheses as the pin label. With latitud "40.35" and longitud
		// "0.40" this yields geo:0.40,40.35?q=0.40,40.35(Name). An uncaught
		// ActivityNotFoundException would propagate if no app handles geo URIs.
		startActivity(
				new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("geo:"
								+ longitud
								+ ","
								+ latitud
								+ "?q="
								+ longitud
								+ ","
								+ latitud
								+ "("+nombre_empresa+")")));
	}

	// Abre la web en el navegador
	@JavascriptInterface
	public void abrir_Web(String url) {
		// Without a browser, or with a URL that no app handles, the exception is swallowed and the
		// tap has no visible effect.
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
		}
	}

	// Funcion para descargar imagenes
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

		/**
		 * The target view is stored at construction; the bitmap is set on it in onPostExecute on
		 * the UI thread.
		 */
		ImageView bmImage;

		// Constructor
		public DownloadImageTask(ImageView bmImage) {
			this.bmImage = bmImage;
		}

		/**
		 * Only the first URL argument is used. On any exception the method logs it and returns
		 * null.
		 */
		protected Bitmap doInBackground(String... urls) {
			String urldisplay = urls[0];
			Bitmap mIcon11 = null;
			try {
				InputStream in = new java.net.URL(urldisplay).openStream();
				mIcon11 = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				// Log.e receives e.getMessage(), which can be null for some exceptions.
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return mIcon11;
		}

		protected void onPostExecute(Bitmap result) {
			// A null bitmap from a failed download clears whatever image the view showed.
			bmImage.setImageBitmap(result);
		}

	}

	// ///////////////////////////////////////////////////////
	// Clase asicrona para cargar la lista de ofertas
	// /////////////////////////////////////////////////////////
	private class MyAsyncClass_cargar_lista_ofertas extends
			AsyncTask<Void, Void, Void> {
		/**
		 * Downloads the company's offers in the language given by idioma, parses them from a
		 * GeoJSON-like response, localises both date texts and builds one ListviewItems_oferta per
		 * feature. It then shows the count and attaches the adapter on the UI thread.
		 */
		ProgressDialog pDialog;
		Context context;
		StringBuilder httpresponse_geometry_features;
		/**
		 * Holds the message of the last feature that failed to parse. When several fail, each
		 * overwrites the previous one, so only the last is shown in the toast.
		 */
		String error;

		public MyAsyncClass_cargar_lista_ofertas(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(context);
			pDialog.setMessage(getResources().getString(
					R.string.cargando_lista));
			pDialog.setCancelable(true);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.show();
		}

		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... params) {

			try {

				// The company id goes in as gid and the language name as layer, so the server
				// returns offer texts in that language.
				URL url = new URL(Utils.servidor_url
						+ "geojson_empresa_ofertas_idioma?gid=" + id_empresa
						+ "&layer=" + idioma);

				httpresponse_geometry_features = Utils.HttpResponse(url);

				String content = httpresponse_geometry_features.toString();

				// Strips a u prefix before a single quote unless a letter, digit or underscore
				// comes just before it, which removes Python-style unicode markers. For example,
				// {u'a': u'b'} becomes {'a': 'b'}, while menu' keeps its u because n precedes it.
				String jsonStr = content.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'"); // fix content en
																// el json de la
																// respuesta

				JSONObject mainObject = new JSONObject(jsonStr);
				// optJSONArray returns null when "features" is missing or not an array. The length
				// call then throws, the outer catch absorbs it, and the list stays empty with a
				// count of 0.
				JSONArray array = mainObject.optJSONArray("features");

				// Each feature is handled in its own try, so one malformed entry is skipped and
				// logged into error while the rest are still added.
				for (int i = 0; i < array.length(); i++) {
					String id, id_empresa, titulo, fecha_fin, imagen, time_fin_oferta, time_inicio_oferta, nombre_empresa, time_zone, 
					web, categoria, categoria_text, descripcion, text_time_inicio_oferta, text_time_fin_oferta, video_name_file, cuando;

					try {

						// Only getJSONObject here and for "properties" can throw; the optString
						// reads below return an empty string for absent keys.
						JSONObject obj = array.getJSONObject(i);
						JSONObject prop = obj.getJSONObject("properties");

						// Incremented only once properties were found, and nothing after it can
						// throw a JSONException. So num_ofertas equals the number of items added
						// to mItemList.
						num_ofertas = num_ofertas + 1; // Numero de ofertas que
														// hay en la lista

						id = prop.optString("id");
						// These locals shadow the activity fields of the same names, so parsing
						// never disturbs the selection data of the click listener.
						id_empresa = prop.optString("id_empresa");
						titulo = prop.optString("titulo");
						fecha_fin = prop.optString("fecha_fin");
						imagen = prop.optString("imagen");
						time_fin_oferta = prop.optString("time_fin_oferta");
						time_inicio_oferta = prop.optString("time_inicio_oferta");
						nombre_empresa = prop.optString("nombre_empresa");
						time_zone = prop.optString("time_zone");
						web = prop.optString("web");
						categoria = prop.optString("categoria");
						categoria_text = prop.optString("categoria_text");
						descripcion = prop.optString("descripcion");
						text_time_inicio_oferta = prop.optString("text_time_inicio_oferta");
						text_time_fin_oferta = prop.optString("text_time_fin_oferta");

						// The comparison is by reference. It matches because idioma is only ever
						// assigned string literals, which Java interns. The replacements expect
						// capitalised English weekday abbreviations and lowercase English month
						// abbreviations, and the matching is case-sensitive. That is why the
						// weekday result "Mar" is not touched again by the lowercase "mar" month
						// rule.
						if (idioma == "castellano") {
							// pasamos la fecha a idioma castellano
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon",
									"Lun");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Tue",
									"Mar");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Wed",
									"Mié");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Thu",
									"Jue");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Fri",
									"Vie");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Sat",
									"Sáb");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Sun",
									"Dom");

							// pasamos la fecha a idioma castellano
							text_time_fin_oferta = text_time_fin_oferta.replace("Mon", "Lun");
							text_time_fin_oferta = text_time_fin_oferta.replace("Tue", "Mar");
							text_time_fin_oferta = text_time_fin_oferta.replace("Wed", "Mié");
							text_time_fin_oferta = text_time_fin_oferta.replace("Thu", "Jue");
							text_time_fin_oferta = text_time_fin_oferta.replace("Fri", "Vie");
							text_time_fin_oferta = text_time_fin_oferta.replace("Sat", "Sáb");
							text_time_fin_oferta = text_time_fin_oferta.replace("Sun", "Dom");

							// pasamos los meses en castellano
							text_time_inicio_oferta = text_time_inicio_oferta.replace("jan",
									"Ene");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("feb",
									"Feb");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("mar",
									"Mar");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("apr",
									"Abr");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("may",
									"May");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("jun",
									"Jun");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("jul",
									"Jul");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("aug",
									"Ago");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("sep",
									"Sep");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("oct",
									"Oct");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("nov",
									"Nov");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("dec",
									"Dic");

							// pasamos los meses en castellano
							text_time_fin_oferta = text_time_fin_oferta.replace("jan", "Ene");
							text_time_fin_oferta = text_time_fin_oferta.replace("feb", "Feb");
							text_time_fin_oferta = text_time_fin_oferta.replace("mar", "Mar");
							text_time_fin_oferta = text_time_fin_oferta.replace("apr", "Abr");
							text_time_fin_oferta = text_time_fin_oferta.replace("may", "May");
							text_time_fin_oferta = text_time_fin_oferta.replace("jun", "Jun");
							text_time_fin_oferta = text_time_fin_oferta.replace("jul", "Jul");
							text_time_fin_oferta = text_time_fin_oferta.replace("aug", "Ago");
							text_time_fin_oferta = text_time_fin_oferta.replace("sep", "Sep");
							text_time_fin_oferta = text_time_fin_oferta.replace("oct", "Oct");
							text_time_fin_oferta = text_time_fin_oferta.replace("nov", "Nov");
							text_time_fin_oferta = text_time_fin_oferta.replace("dec", "Dic");

						}

						// Valencian uses full forms for Tuesday and Wednesday and shorter ones for
						// the other days, and also replaces the connective "a las" with "a les".
						if (idioma == "valencia") {
							// pasamos los dias al valenciano
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon",
									"Dil");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Tue",
									"Dimarts");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Wed",
									"Dimecres");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Thu",
									"Dij");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Fri",
									"Div");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Sat",
									"Dis");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Sun",
									"Dom");

							// pasamos los dias al valenciano
							text_time_fin_oferta = text_time_fin_oferta.replace("Mon", "Dil");
							text_time_fin_oferta = text_time_fin_oferta.replace("Tue", "Dimarts");
							text_time_fin_oferta = text_time_fin_oferta.replace("Wed", "Dimecres");
							text_time_fin_oferta = text_time_fin_oferta.replace("Thu", "Dij");
							text_time_fin_oferta = text_time_fin_oferta.replace("Fri", "Div");
							text_time_fin_oferta = text_time_fin_oferta.replace("Sat", "Dis");
							text_time_fin_oferta = text_time_fin_oferta.replace("Sun", "Dom");

							// pasamos los meses al valenciano
							text_time_inicio_oferta = text_time_inicio_oferta.replace("jan",
									"Gen");
							// The month pass runs after the day pass and also matches inside the
							// new words. Tue becomes Dimarts, then the "mar" rule turns it into
							// DiMarts, which the correction below restores.
							text_time_inicio_oferta = text_time_inicio_oferta.replace("feb",
									"Feb");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("mar",
									"Mar");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("apr",
									"Abr");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("may",
									"Mai");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("jun",
									"Jun");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("jul",
									"Jul");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("aug",
									"Ago");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("sep",
									"Set");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("oct",
									"Oct");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("nov",
									"Nov");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("dec",
									"Des");

							// pasamos los meses al valenciano
							text_time_fin_oferta = text_time_fin_oferta.replace("jan", "Gen");
							text_time_fin_oferta = text_time_fin_oferta.replace("feb", "Feb");
							text_time_fin_oferta = text_time_fin_oferta.replace("mar", "Mar");
							text_time_fin_oferta = text_time_fin_oferta.replace("apr", "Abr");
							text_time_fin_oferta = text_time_fin_oferta.replace("may", "Mai");
							text_time_fin_oferta = text_time_fin_oferta.replace("jun", "Jun");
							text_time_fin_oferta = text_time_fin_oferta.replace("jul", "Jul");
							text_time_fin_oferta = text_time_fin_oferta.replace("aug", "Ago");
							text_time_fin_oferta = text_time_fin_oferta.replace("sep", "Set");
							text_time_fin_oferta = text_time_fin_oferta.replace("oct", "Oct");
							text_time_fin_oferta = text_time_fin_oferta.replace("nov", "Nov");
							text_time_fin_oferta = text_time_fin_oferta.replace("dec", "Des");

							// corregimos el "Mar" sustituido dentro de "Dimarts"
							text_time_inicio_oferta = text_time_inicio_oferta.replace("DiMarts",
									"Dimarts");
							text_time_fin_oferta = text_time_fin_oferta.replace("DiMarts",
									"Dimarts");

							text_time_inicio_oferta = text_time_inicio_oferta.replace("a las",
									"a les");
							text_time_fin_oferta = text_time_fin_oferta.replace("a las",
									"a les");
						}

						// English keeps the weekday names as received and only capitalises the
						// months. The connective "a las" becomes "at", so "Fri 3 jun a las 10:00"
						// reads "Fri 3 Jun at 10:00".
						if (idioma == "ingles") {
							// pasamos los meses al ingles
							text_time_inicio_oferta = text_time_inicio_oferta.replace("jan",
									"Jan");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("feb",
									"Feb");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("mar",
									"Mar");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("apr",
									"Apr");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("may",
									"May");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("jun",
									"Jun");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("jul",
									"Jul");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("aug",
									"Aug");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("sep",
									"Sep");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("oct",
									"Oct");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("nov",
									"Nov");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("dec",
									"Dec");

							// pasamos los meses al ingles
							text_time_fin_oferta = text_time_fin_oferta.replace("jan", "Jan");
							text_time_fin_oferta = text_time_fin_oferta.replace("feb", "Feb");
							text_time_fin_oferta = text_time_fin_oferta.replace("mar", "Mar");
							text_time_fin_oferta = text_time_fin_oferta.replace("apr", "Apr");
							text_time_fin_oferta = text_time_fin_oferta.replace("may", "May");
							text_time_fin_oferta = text_time_fin_oferta.replace("jun", "Jun");
							text_time_fin_oferta = text_time_fin_oferta.replace("jul", "Jul");
							text_time_fin_oferta = text_time_fin_oferta.replace("aug", "Aug");
							text_time_fin_oferta = text_time_fin_oferta.replace("sep", "Sep");
							text_time_fin_oferta = text_time_fin_oferta.replace("oct", "Oct");
							text_time_fin_oferta = text_time_fin_oferta.replace("nov", "Nov");
							text_time_fin_oferta = text_time_fin_oferta.replace("dec", "Dec");

							// This replacement runs after the month pass so it sees the final
							// text; "a las" contains no month abbreviation, so the order does not
							// change the result.
							text_time_inicio_oferta = text_time_inicio_oferta.replace("a las",
									"at");
							text_time_fin_oferta = text_time_fin_oferta
									.replace("a las", "at");
						}

						// "jun" maps to "Juin" and "jul" to "Juil" here.
						if (idioma == "frances") {
							// pasamos los dias al frances
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon",
									"Lun");
							// The French Tuesday also yields "Mar". Month rules are lowercase
							// only, so the weekday is not rewritten as March.
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Tue",
									"Mar");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Wed",
									"Mer");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Thu",
									"Jeu");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Fri",
									"Ven");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Sat",
									"Sam");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Sun",
									"Dim");

							// pasamos los dias al frances
							text_time_fin_oferta = text_time_fin_oferta.replace("Mon", "Lun");
							text_time_fin_oferta = text_time_fin_oferta.replace("Tue", "Mar");
							text_time_fin_oferta = text_time_fin_oferta.replace("Wed", "Mer");
							text_time_fin_oferta = text_time_fin_oferta.replace("Thu", "Jeu");
							text_time_fin_oferta = text_time_fin_oferta.replace("Fri", "Ven");
							text_time_fin_oferta = text_time_fin_oferta.replace("Sat", "Sam");
							text_time_fin_oferta = text_time_fin_oferta.replace("Sun", "Dim");

							// pasamos los meses al frances
							text_time_inicio_oferta = text_time_inicio_oferta.replace("jan",
									"Jan");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("feb",
									"Fév");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("mar",
									"Mar");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("apr",
									"Avr");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("may",
									"Mai");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("jun",
									"Juin");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("jul",
									"Juil");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("aug",
									"Aoû");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("sep",
									"Sep");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("oct",
									"Oct");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("nov",
									"Nov");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("dec",
									"Déc");

							// pasamos los meses al frances
							text_time_fin_oferta = text_time_fin_oferta.replace("jan", "Jan");
							text_time_fin_oferta = text_time_fin_oferta.replace("feb", "Fév");
							text_time_fin_oferta = text_time_fin_oferta.replace("mar", "Mar");
							text_time_fin_oferta = text_time_fin_oferta.replace("apr", "Avr");
							text_time_fin_oferta = text_time_fin_oferta.replace("may", "Mai");
							text_time_fin_oferta = text_time_fin_oferta.replace("jun", "Juin");
							text_time_fin_oferta = text_time_fin_oferta.replace("jul", "Juil");
							text_time_fin_oferta = text_time_fin_oferta.replace("aug", "Aoû");
							text_time_fin_oferta = text_time_fin_oferta.replace("sep", "Sep");
							text_time_fin_oferta = text_time_fin_oferta.replace("oct", "Oct");
							text_time_fin_oferta = text_time_fin_oferta.replace("nov", "Nov");
							text_time_fin_oferta = text_time_fin_oferta.replace("dec", "Déc");

							text_time_inicio_oferta = text_time_inicio_oferta.replace("a las",
									"à");
							text_time_fin_oferta = text_time_fin_oferta
									.replace("a las", "à");
						}

						// German maps Mon to itself and translates the other weekdays. Month rules
						// follow, and "a las" becomes "um".
						if (idioma == "aleman") {
							// pasamos los dias al aleman
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon",
									"Mon");
							// None of the German weekday results contain a lowercase month
							// abbreviation, so the month pass below leaves them intact.
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Tue",
									"Die");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Wed",
									"Mit");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Thu",
									"Don");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Fri",
									"Fre");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Sat",
									"Sam");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Sun",
									"Son");

							// pasamos los dias al aleman
							text_time_fin_oferta = text_time_fin_oferta.replace("Mon", "Mon");
							text_time_fin_oferta = text_time_fin_oferta.replace("Tue", "Die");
							text_time_fin_oferta = text_time_fin_oferta.replace("Wed", "Mit");
							text_time_fin_oferta = text_time_fin_oferta.replace("Thu", "Don");
							text_time_fin_oferta = text_time_fin_oferta.replace("Fri", "Fre");
							text_time_fin_oferta = text_time_fin_oferta.replace("Sat", "Sam");
							text_time_fin_oferta = text_time_fin_oferta.replace("Sun", "Son");

							// pasamos los meses al aleman
							text_time_inicio_oferta = text_time_inicio_oferta.replace("jan",
									"Jan");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("feb",
									"Feb");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("mar",
									"Mär");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("apr",
									"Apr");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("may",
									"Mai");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("jun",
									"Jun");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("jul",
									"Jul");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("aug",
									"Aug");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("sep",
									"Sep");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("oct",
									"Okt");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("nov",
									"Nov");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("dec",
									"Dez");

							// pasamos los meses al aleman
							text_time_fin_oferta = text_time_fin_oferta.replace("jan", "Jan");
							text_time_fin_oferta = text_time_fin_oferta.replace("feb", "Feb");
							text_time_fin_oferta = text_time_fin_oferta.replace("mar", "Mär");
							text_time_fin_oferta = text_time_fin_oferta.replace("apr", "Apr");
							text_time_fin_oferta = text_time_fin_oferta.replace("may", "Mai");
							text_time_fin_oferta = text_time_fin_oferta.replace("jun", "Jun");
							text_time_fin_oferta = text_time_fin_oferta.replace("jul", "Jul");
							text_time_fin_oferta = text_time_fin_oferta.replace("aug", "Aug");
							text_time_fin_oferta = text_time_fin_oferta.replace("sep", "Sep");
							text_time_fin_oferta = text_time_fin_oferta.replace("oct", "Okt");
							text_time_fin_oferta = text_time_fin_oferta.replace("nov", "Nov");
							text_time_fin_oferta = text_time_fin_oferta.replace("dec", "Dez");

							text_time_inicio_oferta = text_time_inicio_oferta.replace("a las",
									"um");
							text_time_fin_oferta = text_time_fin_oferta
									.replace("a las", "um");
						}

						// video and cuando are read after translation and pass through unchanged
						// into the item.
						video_name_file = prop.optString("video");

						cuando = prop.optString("cuando");

						// Anadimos las ofertas al mItemList
						ListviewItems_oferta item = new ListviewItems_oferta(
								id, id_empresa, titulo, fecha_fin, imagen, time_fin_oferta, time_inicio_oferta,
								nombre_empresa, time_zone, web, categoria, categoria_text, descripcion, text_time_inicio_oferta, text_time_fin_oferta,
								video_name_file, cuando);
						// Appending happens on the worker thread; the adapter that reads the list
						// is only created in onPostExecute.
						mItemList.add(item);

					} catch (JSONException e) {
						// A parse failure only records a message; the feature is dropped and the
						// loop continues with the next index.
						error = "Error" + e.toString();
					}
				}

			} // fin try
			catch (Exception e) {
			}

			// Nothing is returned; results reach the UI through mItemList, num_ofertas and error,
			// which onPostExecute reads once the worker has finished.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The dialog is closed before the UI update, including when the download failed
			// silently and the list is empty.
			pDialog.dismiss();
			// A toast appears only when at least one feature failed to parse. Network or top-level
			// JSON errors leave error null and show nothing.
			if (error != null) {
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
			}
			// Cargamos el texto debajo del titulo
			txt_ofertas_promociones.setText(getResources().getString(
					R.string.seccion_ofertas)
					+ ": " + num_ofertas);

			// Creamos un adaptador del mItemList
			listViewAdapter = new ListViewAdapter_ofertas(
					Screen_empresa_ofertas.this, mItemList);
			// Cargamos el listViewAdapter
			mListView.setAdapter(listViewAdapter);
			// The adapter is created fresh over the full list and set just above, so this notify
			// only asks the view to draw what it already has.
			listViewAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * Applies a locale to this activity's resources by language code, then stores that code under
	 * "language". onCreate passes the stored value back in, so the preference keeps its current
	 * code.
	 */
	protected void switchLanguage(String language) {

		Resources res = getResources();

		Configuration conf = res.getConfiguration();
		DisplayMetrics dm = res.getDisplayMetrics();

		// Seleccionamos el idioma del dispositivo externo
		if (language.equals("en")) {
			// Each recognised code maps to a fixed java.util.Locale. For example, "ja" selects
			// Locale.JAPAN even though onCreate maps the same code to "valencia" for the server.
			conf.locale = Locale.ENGLISH;
		} else if (language.equals("fr")) {
			conf.locale = Locale.FRANCE;
		} else if (language.equals("it")) {
			conf.locale = Locale.ITALIAN;
		} else if (language.equals("de")) {
			conf.locale = Locale.GERMAN;
		} else if (language.equals("ja")) {
			conf.locale = Locale.JAPAN;
		} else if (language.equals("es")) {
			// "es" and any unrecognised code both fall back to the device's default locale rather
			// than to a fixed Spanish one.
			conf.locale = Locale.getDefault();
		} else {
			conf.locale = Locale.getDefault();
		}

		// updateConfiguration rewrites the shared Resources configuration, so strings loaded after
		// this call, such as the dialog and toast texts, follow the new locale.
		res.updateConfiguration(conf, dm);
		// The code is stored exactly as received, even when it fell through to the default branch.
		PreferenceUtil.commitString("language", language);
	}
}
