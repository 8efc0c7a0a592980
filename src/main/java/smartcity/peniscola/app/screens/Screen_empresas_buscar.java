/*
 * Activity for searching businesses by free text and listing the matches. Each edit of the search
 * field with three or more characters starts a background task that queries the server. That task
 * turns the GeoJSON "features" into ListviewItems, then replaces the contents of the shared
 * mItemList on the UI thread under a new adapter. The other loader tasks follow the same steps,
 * and each is picked by the subcategory selection in onItemSelected. Tapping a row first reports
 * the click in the background, then either opens the detail screen or, for one fixed category
 * value, shows a dialog to call or send mail. The stored language code sets the resource locale
 * and the idioma label that is sent with the requests.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
 * The activity is its own selection listener through onItemSelected. Each background task is an
 * inner class, so it reads and writes this activity's fields directly. Every task that produces a
 * list ends the same way: clear the list, refill it, build a new adapter and install it with
 * setAdapter.
 */
public class Screen_empresas_buscar extends Activity implements AdapterView.OnItemSelectedListener {

	/**
	 * Shared by every loader task. Each task fills it in onPostExecute and rebuilds the adapter
	 * over it there.
	 */
	private List<ListviewItems> mItemList = new ArrayList<ListviewItems>();
	/**
	 * A new adapter replaces this one each time results arrive. The item click listener reads rows
	 * from whichever adapter is current, so a tapped position always matches the rows on screen.
	 */
	private ListViewAdapter listViewAdapter;

	private ListView mListView;
	private ImageView imgbutton_back;
	private static final String TAG = "MainActivity";
	private TextView text;
	private EditText editText_search;
	private AdView mAdView;

	/**
	 * The loader tasks read these when they build request URLs. onItemSelected sets subcategoria
	 * and subcategoria_nombre_interno just before it starts a subcategory load.
	 */
	private String tipo_empresa, categoria, subcategoria, subcategoria_nombre_interno;
	private String tipo_empresa_title, id_empresa, layer, texto_busqueda, slider_imagenes, video_name_file;
	private ArrayAdapter<String> dataAdapter;
	/**
	 * Language label sent to the server as a query parameter by the list requests. onCreate
	 * replaces this starting value using the stored language code.
	 */
	private String idioma="castellano";

	/**
	 * Maps a category label as displayed to the internal name that goes into the layer parameter.
	 * onItemSelected looks up the selected label here; a label with no entry gives null, which
	 * string concatenation then puts into the URL as the text "null".
	 */
	Map<String, String> categorias_map_array = new HashMap<String, String>();
	private List<String> categories = new ArrayList<String>();
	// permisos
	private static final int INITIAL_REQUEST = 1337;
	/**
	 * Request code passed with the phone-call permission request made from the dialog's call
	 * option.
	 */
	private static final int CALL_PHONE_REQUEST = 1338;
	private static final String[] INITIAL_PERMS = {
			android.Manifest.permission.CALL_PHONE
	};
	private static final String[] CALL_PHONE_PERMS = {
			android.Manifest.permission.CALL_PHONE
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_empresas_buscar);

		// One ad request with default settings is loaded into the banner when the screen is
		// created.
		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// PreferenceUtil has to be initialised with this context before the getString calls below.
		PreferenceUtil.init(this);
		String string = PreferenceUtil.getString("language","es");
		// Besides applying the locale, switchLanguage writes the code back under "language".
		switchLanguage(string);
		// Each check compares the stored code with one value and sets the label. A later match
		// overrides an earlier one, so the last check that matches decides idioma.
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

		mListView = (ListView) findViewById(R.id.listview_empresas);
		imgbutton_back = (ImageView) findViewById(R.id.imgbutton_back);
		imgbutton_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		editText_search = (EditText) findViewById(R.id.editText_search);
		text = (TextView) findViewById(R.id.txt_title_empresas);

		// Focusing the field and asking for the soft keyboard lets typing start at once.
		// SHOW_IMPLICIT is only a hint, so the keyboard may still stay hidden.
		editText_search.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText_search, InputMethodManager.SHOW_IMPLICIT);

		editText_search.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				// search from three characters on, otherwise empty the list
				if (editText_search.getText().length() >= 3) {
					// A new search starts on every change while the text has three or more
					// characters. Typing "cafe" starts two tasks, one for "caf" and one for
					// "cafe", and the earlier task is not cancelled.
					new MyAsyncClass_cargar_empresas_busqueda(Screen_empresas_buscar.this).execute();
				} else {
					// Emptying the shared list and installing a fresh adapter clears the screen. A
					// search that is still running drops its own result through the length check
					// in its onPostExecute.
					mItemList.clear();
					listViewAdapter = new ListViewAdapter(Screen_empresas_buscar.this,
							mItemList);
					mListView.setAdapter(listViewAdapter);
					listViewAdapter.notifyDataSetChanged();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		// Tapping a row reads all of that row's fields from the current adapter and hands them to
		// click_item_listview.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// id_empresa must be set here, before click_item_listview starts the
				// click-counting task, because that task copies the field when it is created rather
				// than taking it as an argument.
				id_empresa = ((ListviewItems) listViewAdapter.getItem(position)).getId();
				// Every value below comes from the same clicked row and is passed on unchanged.
				String nombre_empresa = ((ListviewItems) listViewAdapter.getItem(position)).getName();
				String descripcion = ((ListviewItems) listViewAdapter.getItem(position)).getDescripcion();
				String imagen = ((ListviewItems) listViewAdapter.getItem(position)).getImage();
				String telefono = ((ListviewItems) listViewAdapter.getItem(position)).getTelefono();
				String web = ((ListviewItems) listViewAdapter.getItem(position)).getWeb();
				String tiempo_recinto = ((ListviewItems) listViewAdapter.getItem(position)).getTiempoRecintoCarnaval();
				String lat = ((ListviewItems) listViewAdapter.getItem(position)).getLat();
				String lon = ((ListviewItems) listViewAdapter.getItem(position)).getLon();
				String categoria = ((ListviewItems) listViewAdapter.getItem(position)).getCategoria();
				String direccion = ((ListviewItems) listViewAdapter.getItem(position)).getDireccion();
				String video_name_file = ((ListviewItems) listViewAdapter.getItem(position)).getVideo();
				String slider_imagenes = ((ListviewItems) listViewAdapter.getItem(position)).getSliderImagenes();
				String correo = ((ListviewItems) listViewAdapter.getItem(position)).getCorreo();

				click_item_listview(id_empresa, nombre_empresa, imagen, telefono, tiempo_recinto, web, lat, lon, categoria, descripcion, direccion,
						video_name_file, slider_imagenes, correo);
			}

		});
	}////////////////////////////////////////////// Fin ONCREATE ////////////////////////////////////////////////////////////////////////

	/**
	 * Runs on each selection change. The "all" entry is recognised by comparing with a localized
	 * resource string and loads every business of tipo_empresa. Any other label loads its
	 * subcategory through the internal name found in categorias_map_array.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		subcategoria = parent.getItemAtPosition(position).toString();
		subcategoria_nombre_interno = categorias_map_array.get(subcategoria);
		if (subcategoria.equals(getResources().getString(R.string.todas_comparsas))) {
			new MyAsyncClass_cargar_empresas_todas(this).execute();
		}
		else {
			new MyAsyncClass_cargar_lista_empresa_por_subcategoria(this).execute();
		}
	}

	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * Replaces each character found in original with the character at the same index in ascii and
	 * leaves all other characters as they are, so both strings must keep the same length and
	 * order. For example, "Café Niño" becomes "Cafe_Nino": é at index 3 maps to e, the space at
	 * index 14 to _, and ñ at index 11 to n. A null input returns null.
	 */
	public static String eliminarAcentos(String input) {
		String original = "ÁáÉéÍíÓóÚúÑñÜü ",
				ascii = "AaEeIiOoUuNnUu_";
		String output = input;
		if (input == null) {
			return null;
		}
		char[] array = output.toCharArray();
		for (int index = 0; index < array.length; index++) {
			int pos = original.indexOf(array[index]);
			if (pos > -1) {
				array[index] = ascii.charAt(pos);
			}
		}
		return new String(array);
	}

	/**
	 * Reports the click first, then chooses between the dialog and the detail screen by category.
	 * The parameters are the row's fields exactly as the loaders built them.
	 */
	public void click_item_listview(String id, String nombre, String imagen, String telefono, String tiempo, String web, String lat, String lon,
	                                String categoria, String descripcion, String direccion, String video, final String slider_imagenes, final String correo) {

		// This task copies id_empresa when it is constructed, so the caller must set that field
		// first. The report runs in the background while the dialog or the next screen opens.
		new MyAsyncClass_click_empresa_anuncio(this).execute();

		// categoria is the display string built by the loaders, and it equals the raw server
		// category only for this one value. Every other row carries "category, category_2" and
		// therefore goes to the detail screen.
		if (categoria.equals("contacto@anuncios.example")) {

			// The order of this array is the order shown in the dialog, and which in the listener
			// is an index into it. The listener can read the array because it is never reassigned.
			String opciones_click_anuncio_empresa[] = {getResources().getString(R.string.llamar), "Nueva empresa", "Nueva oferta", "Nuevo evento", getResources().getString(R.string.seccion_cancelar)};
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.seleccionar_opcion));
			builder.setItems(opciones_click_anuncio_empresa, new DialogInterface.OnClickListener() {

				@SuppressLint("NewApi")
				public void onClick(DialogInterface dialog, int which) {
					// The call option is recognised by its localized text, so it matches in any
					// language.
					if (opciones_click_anuncio_empresa[which].equals(getResources().getString(R.string.llamar))) {
						// Reports the phone click. That task also copies id_empresa when it is
						// constructed.
						new MyAsyncClass_click_empresa_telefono(Screen_empresas_buscar.this).execute();
						// From API 23 on, CALL_PHONE is a runtime permission. Without it, this
						// branch only requests the permission under CALL_PHONE_REQUEST and places
						// no call.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

							if (!Screen_empresas_buscar.this.canCallPhone()) {
							requestPermissions(CALL_PHONE_PERMS, CALL_PHONE_REQUEST);
							} else {
								Intent i = new Intent(Intent.ACTION_CALL);
								i.setData(Uri.parse("tel:" + telefono));
								startActivity(i);
							}
						} else {
							// On API 22 and below the permission is granted at install time, so
							// ACTION_CALL starts directly.
							Intent i = new Intent(Intent.ACTION_CALL);
							i.setData(Uri.parse("tel:" + telefono));
							startActivity(i);
						}
					}
					// The identity comparison matches because both sides are the same compile-time
					// literal, which Java interns into one String.
					if (opciones_click_anuncio_empresa[which] == "Nueva empresa") {
						// The mailto URI uses the category value as recipient, with subject and
						// body taken from resources and URI-encoded. If no app handles SENDTO, the
						// ActivityNotFoundException is swallowed and nothing visible happens.
						Intent Email = new Intent(Intent.ACTION_SENDTO);
						String uriText = "mailto:" + categoria +
								"?subject=" + Uri.encode(getResources().getString(R.string.email_subject_nueva_empresa)) +
								"&body=" + Uri.encode(getResources().getString(R.string.email_body_nueva_empresa));
						Uri uri = Uri.parse(uriText);
						Email.setData(uri);
						try {
							startActivity(Email);
						} catch (ActivityNotFoundException e) {
						}
					}
					// Same steps as the option above, with the offer subject and body.
					if (opciones_click_anuncio_empresa[which] == "Nueva oferta") {
						Intent Email = new Intent(Intent.ACTION_SENDTO);
						String uriText = "mailto:" + categoria +
								"?subject=" + Uri.encode(getResources().getString(R.string.email_subject_nueva_oferta)) +
								"&body=" + Uri.encode(getResources().getString(R.string.email_body_nueva_oferta));
						Uri uri = Uri.parse(uriText);
						Email.setData(uri);
						try {
							startActivity(Email);
						} catch (ActivityNotFoundException e) {
						}
					}
					// Same steps again, with the event subject and body.
					if (opciones_click_anuncio_empresa[which] == "Nuevo evento") {
						Intent Email = new Intent(Intent.ACTION_SENDTO);
						String uriText = "mailto:" + categoria +
								"?subject=" + Uri.encode(getResources().getString(R.string.email_subject_nuevo_evento)) +
								"&body=" + Uri.encode(getResources().getString(R.string.email_body_nuevo_evento));
						Uri uri = Uri.parse(uriText);
						Email.setData(uri);
						try {
							startActivity(Email);
						} catch (ActivityNotFoundException e) {
						}
					}

					if (opciones_click_anuncio_empresa[which] == getResources().getString(R.string.seccion_cancelar)) {
					}
				}
			});
			builder.show();
		}

		else
		{
			// Every row field goes to Screen_empresa_detalles as a string extra under these keys.
			Intent i = new Intent(this, Screen_empresa_detalles.class);
			i.putExtra("id_empresa", id);
			i.putExtra("categoria", categoria);
			i.putExtra("nombre_empresa", nombre);
			i.putExtra("telefono", telefono);
			i.putExtra("web", web);
			i.putExtra("imagen", imagen);
			i.putExtra("lat", lat);
			i.putExtra("lon", lon);
			i.putExtra("descripcion", descripcion);
			i.putExtra("direccion", direccion);
			i.putExtra("video_name_file", video);
			i.putExtra("slider_imagenes", slider_imagenes);
			i.putExtra("correo",correo);
			startActivity(i);
		}
	}

	////////////////////////////////////////////// LLAMAR AL TELEFONO //////////////////////////////////////////////////////////

	private boolean canCallPhone() {
		// Calls hasPermission, which uses an API 23 method, so this is reached only inside the SDK
		// check in the dialog.
		return(hasPermission(android.Manifest.permission.CALL_PHONE));
	}

	/**
	 * checkSelfPermission exists only from API 23 on. The annotation silences the lint warning,
	 * and the one shown caller reaches this only on API 23 and above.
	 */
	@SuppressLint("NewApi")
	private boolean hasPermission(String perm) {
		return(PackageManager.PERMISSION_GRANTED==checkSelfPermission(perm));
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////
	private class MyAsyncClass_click_empresa_web extends AsyncTask<Void, Void, Void> {

		/**
		 * Context used for the spinner dialog. Unlike the telephone and ad tasks, which copy
		 * id_empresa into gid, this task reads id_empresa when doInBackground runs.
		 */
		Context context;
		ProgressDialog pDialog;
		StringBuilder httpresponse_geometry_features;

		public MyAsyncClass_click_empresa_web(Context context) {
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
		protected Void doInBackground(Void... arg0) {
			try {
				// The response is fetched and discarded. Any failure, whether a malformed URL or a
				// network error, is swallowed, so a click can go unrecorded without notice.
				String json_url = Utils.servidor_url + "geojson_empresas_click_web/?gid=" + id_empresa;
				URL url = new URL(json_url);
				httpresponse_geometry_features = Utils.HttpResponse(url);
				// The toString result is unused. A null response would throw here and be caught by
				// the empty catch.
				httpresponse_geometry_features.toString();
			} catch (Exception e) {
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The dialog is dismissed whether or not the request succeeded, because no exception
			// leaves doInBackground.
			pDialog.dismiss();
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////
	private class MyAsyncClass_click_empresa_como_llegar extends AsyncTask<Void, Void, Void> {

		Context context;
		ProgressDialog pDialog;
		StringBuilder httpresponse_geometry_features;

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
		protected Void doInBackground(Void... arg0) {
			try {
				// Same steps as the web click task, but against the directions endpoint. This task
				// also reads id_empresa at run time.
				String json_url = Utils.servidor_url + "geojson_empresas_click_como_llegar/?gid=" + id_empresa;
				URL url = new URL(json_url);
				httpresponse_geometry_features = Utils.HttpResponse(url);
				httpresponse_geometry_features.toString();
			} catch (Exception e) {
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pDialog.dismiss();
		}
	}
	/////////////////////////////////////////////////////////////////////////////////////////////////////
	private class MyAsyncClass_click_empresa_telefono extends AsyncTask<Void, Void, Void> {

		Context context;
		ProgressDialog pDialog;
		StringBuilder httpresponse_geometry_features;
		/**
		 * gid copies id_empresa when the task object is created on the UI thread, so a later click
		 * that changes id_empresa does not alter this request.
		 */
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
		protected Void doInBackground(Void... arg0) {
			try {
				String json_url = Utils.servidor_url + "geojson_empresas_click_telefono/?gid=" + gid;
				URL url = new URL(json_url);
				httpresponse_geometry_features = Utils.HttpResponse(url);
				httpresponse_geometry_features.toString();
			} catch (Exception e) {
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pDialog.dismiss();
		}
	}
	/////////////////////////////////////////////////////////////////////////////////////////////////////
	private class MyAsyncClass_click_empresa_anuncio extends AsyncTask<Void, Void, Void> {

		Context context;
		ProgressDialog pDialog;
		StringBuilder httpresponse_geometry_features;
		/**
		 * Copied when the task is created, so the click is recorded against the row tapped just
		 * before.
		 */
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
		protected Void doInBackground(Void... arg0) {
			try {
				// layer and namegps are fixed, so every click counted by this task goes under the
				// same layer and differs only by gid.
				String json_url = Utils.servidor_url + "insertar_clicks/?gid=" + gid + "&layer=empresa_anuncio&namegps=" + "empresa";
				URL url = new URL(json_url);
				httpresponse_geometry_features = Utils.HttpResponse(url);
				httpresponse_geometry_features.toString();

			} catch (Exception e) {
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pDialog.dismiss();
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////////
	private class MyAsyncClass_cargar_lista_empresa_por_subcategoria extends AsyncTask<Void, Void, Void> {

		Context context;
		ProgressDialog pDialog;
		StringBuilder httpresponse_geometry_features;
		JSONObject jObjectfeatures, jsonObjectGeom;
		/**
		 * Filled only on the background thread and copied into mItemList in onPostExecute, so the
		 * shared list is changed only on the UI thread.
		 */
		List<ListviewItems> resultados = new ArrayList<ListviewItems>();
		/**
		 * Either catch sets this, and onPostExecute shows it as a toast when it is not null. Rows
		 * parsed before the failure stay in resultados and are still shown.
		 */
		String error;

		public MyAsyncClass_cargar_lista_empresa_por_subcategoria(Context context) {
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
		protected Void doInBackground(Void... arg0) {
			try {
				tipo_empresa = eliminarAcentos(tipo_empresa);
				String url_api = "geojson_empresas_subcategorias_idioma";
				// layer carries the internal subcategory name from onItemSelected, and geom
				// carries the language label.
				String json_url = Utils.servidor_url + url_api + "/?layer=" + subcategoria_nombre_interno + "&geom=" + idioma;
				URL url = new URL(json_url);
				httpresponse_geometry_features = Utils.HttpResponse(url);
				// Removes a u that comes right before a single quote, unless a letter, digit or
				// underscore precedes the u. For example, "u'Bar'" becomes "'Bar'", while "menu'"
				// keeps its u.
				String string_response = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

				try {
					JSONObject JsonObjectmain = new JSONObject(string_response);
					// optJSONArray returns null when "features" is missing; length() then throws,
					// the outer catch records it, and the list stays empty.
					JSONArray geojson_array = JsonObjectmain.optJSONArray("features");

					for (int jj = 0; jj < geojson_array.length(); jj++) {
						jObjectfeatures = geojson_array.getJSONObject(jj);
						// Only properties are read. A feature without properties throws
						// JSONException, which ends the loop and keeps the rows parsed so far.
						jsonObjectGeom = jObjectfeatures.getJSONObject("properties");

						String id = jsonObjectGeom.optString("id");
						String nombre_empresa = jsonObjectGeom.optString("nombre");
						String descripcion = jsonObjectGeom.optString("descripcion");
						String telefono = jsonObjectGeom.optString("telefono");
						String categoria = jsonObjectGeom.optString("categoria");
						String categoria_2 = jsonObjectGeom.optString("categoria_2");
						String imagen = jsonObjectGeom.optString("imagen");
						String web = jsonObjectGeom.optString("web");
						String lat = jsonObjectGeom.optString("st_x");
						String lon = jsonObjectGeom.optString("st_y");
						String direccion = jsonObjectGeom.optString("direccion");

						// optString returns "" for a missing key, which leaves just " min " plus
						// the resource text. With "15" the text reads "15 min " followed by the
						// localized word.
						String tiempo_recinto_carnaval = jsonObjectGeom.optString("tiempo_recinto_carnaval") + " min " + getResources().getString(R.string.recinto);

						String video_name_file = jsonObjectGeom.optString("video");
						String slider_imagenes = jsonObjectGeom.optString("slider_imagenes");
						String correo = jsonObjectGeom.optString("correo");

						// The fixed category value is shown on its own, and other rows show both
						// categories. For example, "Bar" and "Tapas" give "Bar, Tapas", and a
						// missing categoria_2 gives "Bar, ".
						String categoria_mostrar_anuncio = "";
						if (categoria.equals("contacto@anuncios.example")) {
							categoria_mostrar_anuncio = categoria;
						} else { categoria_mostrar_anuncio = categoria + ", " + categoria_2; }

						// The constructor takes the fields in this order. The display category
						// goes in the third slot, and click_item_listview later tests that slot.
						ListviewItems listviewitems = new ListviewItems(id, imagen, categoria_mostrar_anuncio, nombre_empresa, telefono, web, tiempo_recinto_carnaval, lat, lon, descripcion, direccion, video_name_file, slider_imagenes,correo);
						resultados.add(listviewitems);
					}
				} catch (JSONException e) {
					error = "Error" + e.toString();
				}
			} catch (Exception e) {
				error = "Error" + e.toString();
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			if (error != null) {
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
			}
			// Clearing and refilling the existing list, rather than assigning a new one, keeps
			// mItemList as the single instance shared with the search field handler and the other
			// tasks.
			mItemList.clear();
			mItemList.addAll(resultados);
			listViewAdapter = new ListViewAdapter(Screen_empresas_buscar.this, mItemList);
			mListView.setAdapter(listViewAdapter);
			listViewAdapter.notifyDataSetChanged();
		}
	}
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	private class MyAsyncClass_cargar_empresas_todas extends AsyncTask<Void, Void, Void> {

		Context context;
		ProgressDialog pDialog;
		StringBuilder httpresponse_geometry_features;
		JSONObject jObjectfeatures, jsonObjectGeom;
		List<ListviewItems> resultados = new ArrayList<ListviewItems>();
		String error;

		public MyAsyncClass_cargar_empresas_todas(Context context) {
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
		protected Void doInBackground(Void... arg0) {
			try {
				tipo_empresa = eliminarAcentos(tipo_empresa);
				String url_api = "geojson_empresas_por_categoria_idioma";
				// layer carries tipo_empresa after accent removal, so "Café Bar" is sent as
				// "Cafe_Bar", and gid carries the language label.
				String json_url = Utils.servidor_url + url_api + "/?layer=" + tipo_empresa + "&gid=" + idioma;
				URL url = new URL(json_url);
				httpresponse_geometry_features = Utils.HttpResponse(url);
				String string_response = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

				try {
					JSONObject JsonObjectmain = new JSONObject(string_response);
					JSONArray geojson_array = JsonObjectmain.optJSONArray("features");

					// If "features" is missing, geojson_array is null; the outer catch then
					// records the error and the list stays empty.
					for (int jj = 0; jj < geojson_array.length(); jj++) {
						jObjectfeatures = geojson_array.getJSONObject(jj);
						jsonObjectGeom = jObjectfeatures.getJSONObject("properties");

						String id = jsonObjectGeom.optString("id");
						String nombre_empresa = jsonObjectGeom.optString("nombre");
						String descripcion = jsonObjectGeom.optString("descripcion");
						String telefono = jsonObjectGeom.optString("telefono");
						String categoria = jsonObjectGeom.optString("categoria");
						String categoria_2 = jsonObjectGeom.optString("categoria_2");
						String imagen = jsonObjectGeom.optString("imagen");
						String web = jsonObjectGeom.optString("web");
						String lat = jsonObjectGeom.optString("st_x");
						String lon = jsonObjectGeom.optString("st_y");
						String direccion = jsonObjectGeom.optString("direccion");

						String tiempo_recinto_carnaval = jsonObjectGeom.optString("tiempo_recinto_carnaval") + " min " + getResources().getString(R.string.recinto);

						String video_name_file = jsonObjectGeom.optString("video");
						String slider_imagenes = jsonObjectGeom.optString("slider_imagenes");
						String correo = jsonObjectGeom.optString("correo");

						String categoria_mostrar_anuncio = "";
						if (categoria.equals("contacto@anuncios.example")) {
							categoria_mostrar_anuncio = categoria;
						} else { categoria_mostrar_anuncio = categoria + ", " + categoria_2; }

						ListviewItems listviewitems = new ListviewItems(id, imagen, categoria_mostrar_anuncio, nombre_empresa, telefono, web, tiempo_recinto_carnaval, lat, lon, descripcion, direccion, video_name_file, slider_imagenes,correo);

						resultados.add(listviewitems);
					}

				} catch (JSONException e) {
					error = "Error" + e.toString();
				}

			} catch (Exception e) {
				error = "Error" + e.toString();
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			if (error != null) {
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
			}
			mItemList.clear();
			mItemList.addAll(resultados);
			listViewAdapter = new ListViewAdapter(Screen_empresas_buscar.this, mItemList);
			mListView.setAdapter(listViewAdapter);
			listViewAdapter.notifyDataSetChanged();
		}
	}
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	private class MyAsyncClass_cargar_empresas extends AsyncTask<Void, Void, Void> {

		Context context;
		ProgressDialog pDialog;
		StringBuilder httpresponse_geometry_features;
		JSONObject jObjectfeatures, jsonObjectGeom;
		List<ListviewItems> resultados = new ArrayList<ListviewItems>();
		String error;

		public MyAsyncClass_cargar_empresas(Context context) {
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
		protected Void doInBackground(Void... arg0) {
			try {
				tipo_empresa = eliminarAcentos(tipo_empresa);
				String url_api = "geojson_empresas_por_categoria";
				// Unlike the other list requests, this URL carries no language label.
				String json_url = Utils.servidor_url + url_api + "/?layer=" + tipo_empresa;
				URL url = new URL(json_url);
				httpresponse_geometry_features = Utils.HttpResponse(url);
				String string_response = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

				try {
					JSONObject JsonObjectmain = new JSONObject(string_response);
					JSONArray geojson_array = JsonObjectmain.optJSONArray("features");

					// Same parsing as the other loaders; each feature's properties become one row.
					for (int jj = 0; jj < geojson_array.length(); jj++) {
						jObjectfeatures = geojson_array.getJSONObject(jj);
						jsonObjectGeom = jObjectfeatures.getJSONObject("properties");

						String id = jsonObjectGeom.optString("id");
						String nombre_empresa = jsonObjectGeom.optString("nombre");
						String descripcion = jsonObjectGeom.optString("descripcion");
						String telefono = jsonObjectGeom.optString("telefono");
						String categoria = jsonObjectGeom.optString("categoria");
						String categoria_2 = jsonObjectGeom.optString("categoria_2");
						String imagen = jsonObjectGeom.optString("imagen");
						String web = jsonObjectGeom.optString("web");
						String lat = jsonObjectGeom.optString("st_x");
						String lon = jsonObjectGeom.optString("st_y");
						String direccion = jsonObjectGeom.optString("direccion");

						String tiempo_recinto_carnaval = jsonObjectGeom.optString("tiempo_recinto_carnaval") + " min " + getResources().getString(R.string.recinto);

						String video_name_file = jsonObjectGeom.optString("video");
						String slider_imagenes = jsonObjectGeom.optString("slider_imagenes");
						String correo = jsonObjectGeom.optString("correo");

						String categoria_mostrar_anuncio = "";
						if (categoria.equals("contacto@anuncios.example")) {
							categoria_mostrar_anuncio = categoria;
						} else { categoria_mostrar_anuncio = categoria + ", " + categoria_2; }

						ListviewItems listviewitems = new ListviewItems(id, imagen, categoria_mostrar_anuncio, nombre_empresa, telefono, web, tiempo_recinto_carnaval, lat, lon, descripcion, direccion, video_name_file, slider_imagenes,correo);
						resultados.add(listviewitems);
					}
				} catch (JSONException e) {
					error = "Error" + e.toString();
				}

			} catch (Exception e) {
				error = "Error" + e.toString();
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			if (error != null) {
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
			}
			mItemList.addAll(resultados);
			listViewAdapter = new ListViewAdapter(Screen_empresas_buscar.this, mItemList);
			mListView.setAdapter(listViewAdapter);
			listViewAdapter.notifyDataSetChanged();
		}
	}
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	private class MyAsyncClass_cargar_empresas_busqueda extends AsyncTask<Void, Void, Void> {

		Context context;
		StringBuilder httpresponse_geometry_features;
		JSONObject jObjectfeatures, jsonObjectGeom;

		List<ListviewItems> resultados = new ArrayList<ListviewItems>();
		/**
		 * Only JSON parse errors are reported. Other failures, such as a missing features array or
		 * a network error, reach the empty outer catch and yield an empty result with no toast.
		 */
		String error_json;

		public MyAsyncClass_cargar_empresas_busqueda(Context context) {
			this.context = context;
		}

		/**
		 * No dialog is shown here, unlike the loaders, so no modal spinner blocks the keyboard
		 * while a search runs.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@SuppressLint("NewApi")
		protected Void doInBackground(Void... arg0) {
			try {
				tipo_empresa = eliminarAcentos(tipo_empresa);
				String url_api = "geojson_empresas_busqueda";
				// The query is read from the field when the task runs, not when it was started,
				// and Uri.encode escapes it. For example, "café bar" is sent as "caf%C3%A9%20bar".
				String json_url = Utils.servidor_url + url_api + "/?layer=" + Uri.encode(editText_search.getText().toString()) + "&gid=" + idioma;
				URL url = new URL(json_url);
				httpresponse_geometry_features = Utils.HttpResponse(url);
				String string_response = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

				try {
					JSONObject JsonObjectmain = new JSONObject(string_response);
					JSONArray geojson_array = JsonObjectmain.optJSONArray("features");

					for (int jj = 0; jj < geojson_array.length(); jj++) {
						jObjectfeatures = geojson_array.getJSONObject(jj);
						jsonObjectGeom = jObjectfeatures.getJSONObject("properties");

						String id = jsonObjectGeom.optString("id");
						String nombre_empresa = jsonObjectGeom.optString("nombre");
						String descripcion = jsonObjectGeom.optString("descripcion");
						String telefono = jsonObjectGeom.optString("telefono");
						String categoria = jsonObjectGeom.optString("categoria");
						String categoria_2 = jsonObjectGeom.optString("categoria_2");
						String imagen = jsonObjectGeom.optString("imagen");
						String web = jsonObjectGeom.optString("web");
						String lat = jsonObjectGeom.optString("st_x");
						String lon = jsonObjectGeom.optString("st_y");
						String direccion = jsonObjectGeom.optString("direccion");

						String tiempo_recinto_carnaval = jsonObjectGeom.optString("tiempo_recinto_carnaval") + " min " + getResources().getString(R.string.recinto);

						String video_name_file = jsonObjectGeom.optString("video");
						String slider_imagenes = jsonObjectGeom.optString("slider_imagenes");
						String correo = jsonObjectGeom.optString("correo");

						String categoria_mostrar_anuncio = "";
						if (categoria.equals("contacto@anuncios.example")) {
							categoria_mostrar_anuncio = categoria;
						} else { categoria_mostrar_anuncio = categoria + ", " + categoria_2; }

						ListviewItems listviewitems = new ListviewItems(id, imagen, categoria_mostrar_anuncio, nombre_empresa, telefono, web, tiempo_recinto_carnaval, lat, lon, descripcion, direccion, video_name_file, slider_imagenes,correo);
						resultados.add(listviewitems);
					}
				} catch (JSONException e) {
					// Unlike the loaders, a parse error throws away the rows parsed so far, so
					// only a complete result is ever shown.
					resultados.clear();
					error_json = "Error" + e.toString();
				}
			} catch (Exception e) {
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Below three characters the list has already been emptied, so a late result is dropped.
			if (editText_search.getText().length() < 3) {
				return;
			}
			if (error_json != null) {
				Toast.makeText(getApplicationContext(), error_json, Toast.LENGTH_SHORT).show();
			}
			// Runs on the UI thread and copies the background results into mItemList. When several
			// searches overlap, whichever finishes last decides what is shown.
			mItemList.clear();
			mItemList.addAll(resultados);
			listViewAdapter = new ListViewAdapter(Screen_empresas_buscar.this, mItemList);
			mListView.setAdapter(listViewAdapter);
			listViewAdapter.notifyDataSetChanged();
		}
	}
	///////////////////////////////////// CAMBIAR IDIOMA /////////////////////////////////////////////////////////////////////////////////////////////////////
	protected void switchLanguage(String language) {
		// Maps the code to a Locale. "es" and unknown codes both use the device default, so only
		// en, fr, it, de and ja set a fixed locale.
		Resources resources = getResources();
		Configuration configuration = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		if(language.equals("en")){
			configuration.locale = Locale.ENGLISH;
		}else  if(language.equals("fr")){
			configuration.locale = Locale.FRANCE;
		}else  if(language.equals("it")){
			configuration.locale = Locale.ITALIAN;
		}else  if(language.equals("de")){
			configuration.locale = Locale.GERMAN;
		}else  if(language.equals("ja")){
			configuration.locale = Locale.JAPAN;
		}else  if(language.equals("es")){
			configuration.locale = Locale.getDefault();
		}else {
			configuration.locale = Locale.getDefault();
		}
		// updateConfiguration changes this activity's Resources, so getString calls made after it
		// return text in the chosen locale.
		resources.updateConfiguration(configuration, dm);
		// Stores the code so that later reads of "language", including the checks in onCreate, see
		// the same value.
		PreferenceUtil.commitString("language", language);
	}


	//////////////////////////////////////////////////////////////////////////////////////////////////
	//---------------------------------WEB EMBEBIDA-----------------------------------------------------------------------------------//

	@JavascriptInterface
	public void abrir_GoogleMaps(String lon, String lat, String id) {

		// The arguments arrive as lon, lat, yet the URI puts latitude first. With lon "2.5", lat
		// "1.5" and id "7", it opens "geo:1.5,2.5?q=1.5,2.5(7)", where the text in parentheses
		// labels the marker. Because of the annotation, a WebView that exposes this object to page
		// scripts can call this method.
		Intent r = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon + "(" + id + ")"));
		startActivity(r);
	}

	@JavascriptInterface
	public void abrir_Web(String url) {
		// The string from the page is parsed unchanged and opened with ACTION_VIEW by whichever
		// app handles its scheme.
		Intent r = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(r);
	}


}
