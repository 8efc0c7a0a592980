/*
 * Shows a grid of offers loaded from the server's GeoJSON feed, with a horizontal strip of offer
 * categories and a banner ad, and lets the user filter by time window and open an offer. onCreate
 * sets the locale and the idioma layer token, wires the time-window dialog, the grid and the back
 * button, and starts two background tasks that fetch the categories and the offer list. Both tasks
 * parse features in doInBackground and swap the results into the activity's lists and adapters in
 * onPostExecute on the main thread. The filter state in days and idioma, the count in num_ofertas
 * and the tapped offer's fields are activity fields shared between the UI handlers and these
 * tasks, which read them when they run. Tapping an offer records a click on the server and then
 * opens either the detail screen or, for id "0", a menu to call or compose an email; further tasks
 * post other click kinds and turn server replies into a map view, a call or an email.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import smartcity.peniscola.app.utils.ListViewAdapter_ofertas;
import smartcity.peniscola.app.utils.ListviewItems_categorias_ofertas;
import smartcity.peniscola.app.utils.ListviewItems_oferta;
import smartcity.peniscola.app.utils.MyRecyclerViewAdapter_categorias_ofertas;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

/**
 * Also serves as a spinner selection listener: choosing a category label lands in onItemSelected,
 * which stores it and reloads the offer list.
 */
public class Screen_ofertas extends Activity implements AdapterView.OnItemSelectedListener  {

	private ImageView imgbutton_back,imgbutton_menu_opciones,imgtitulo;
	private GridView mGridView_ofertas;
	private TextView txt_title,txt_ofertas_promociones;

	/**
	 * Rebuilt after every offer load. The grid click handler reads offers back through it by
	 * position, so it has to wrap the same list the grid is showing.
	 */
	private ListViewAdapter_ofertas listViewAdapter;
	/**
	 * Adapter for the horizontal category strip, replaced by the category task each time it
	 * finishes.
	 */
	private MyRecyclerViewAdapter_categorias_ofertas listViewAdapter3;
	private RecyclerView myList3;

	/**
	 * Backing list for the category strip. It is cleared and refilled on the main thread, and only
	 * after a download has finished, so the adapter never sees a half-built list.
	 */
	private List<ListviewItems_categorias_ofertas> mItemList3 = new ArrayList<ListviewItems_categorias_ofertas>();
	/**
	 * Backing list for the offer grid, filled the same way from a task-local list in
	 * onPostExecute.
	 */
	private List<ListviewItems_oferta> mItemList = new ArrayList<ListviewItems_oferta>();

	/**
	 * Number of features parsed in the latest offer load, shown in the title as "<label>: n". The
	 * all-offers task only adds to it, so every caller resets it to 0 before starting that task;
	 * the category task resets it itself. Background threads write it and onPostExecute reads it.
	 */
	private int num_ofertas=0;

	/**
	 * Server layer token for the UI language, sent in the query strings and compared by == in the
	 * date translation. It only ever holds string literals assigned in this class, which are
	 * interned, so the identity test matches the same literals.
	 */
	private String idioma="castellano";
	/**
	 * Time-window token sent as gid. The filter dialog sets it to one of six tokens, indexed 0 to
	 * 5 in the order of its labels.
	 */
	private String days = "cualquier_hora";
	private ArrayAdapter<String> dataAdapter;
	/**
	 * Labels appended by the business-category task; nothing clears it, so a second run adds the
	 * labels again.
	 */
	private List<String> categories = new ArrayList<String>();
	private Spinner spinner_categorias_empresas;

	/**
	 * Index of the last choice in the time-window dialog, passed back to setSingleChoiceItems so
	 * the dialog reopens with that item checked.
	 */
	private int checkitem_menu_opciones=0;

	/**
	 * Offer id sent in click records. The grid handler overwrites it before each tap; the value
	 * "0" makes click_item_listview show the contact menu instead of the detail screen.
	 */
	private String telefono,web,id_oferta="1",lat,lon,nombre;
	/**
	 * Details of the tapped offer, copied in by the grid handler and forwarded as extras to the
	 * detail screen.
	 */
	private String id,id_empresa,titulo_oferta,fecha_fin,imagen_oferta,time_fin,time_inicio,nombre_empresa,time_zone;
	private String categoria_evento,categoria_evento_text,subcategoria_nombre_interno,descripcion,text_time_inicio_oferta,text_time_fin_oferta;
	private String tipo_empresa,dia,hora,organiza,colabora,lugar,unidades,patrocina,dia_programa,layer,subtitulo,cuando_oferta;
	private String cupon;

	/**
	 * Maps a category label to its nombre_interno. The business-category task fills it and
	 * onItemSelected reads it; when two features share a label, only the last internal name is
	 * kept.
	 */
	Map<String, String> categorias_map_array = new HashMap<String, String>();

	private static final String TAG = "MainActivity";
	private static final String[] INITIAL_PERMS={
			Manifest.permission.CALL_PHONE
	};
	/**
	 * Permission array passed to requestPermissions when a call is attempted without CALL_PHONE
	 * granted.
	 */
	private static final String[] CALL_PHONE_PERMS={Manifest.permission.CALL_PHONE};

	private static final int INITIAL_REQUEST=1337;
	/**
	 * Request code for those CALL_PHONE requests: INITIAL_REQUEST + 1 = 1338.
	 */
	private static final int CALL_PHONE_REQUEST=INITIAL_REQUEST+1;

	private TextView txt_colabora,txt_patrocina,txt_organiza,txt_descripcion,txt_colabora_text,txt_patrocina_text,txt_organiza_text,txt_nombre_empresa,txt_lugar;
	private AdView mAdView;

	/**
	 * Order matters here: layout, then locale and idioma, then the views and handlers, and finally
	 * the two background loads, whose results land after this method returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.screen_ofertas);

		PreferenceUtil.init(this);

		// Runs after setContentView, so views inflated there keep the text they already have;
		// strings looked up below use the locale set here. The call also commits the language
		// code, which the checks below read back.
		switchLanguage(PreferenceUtil.getString("language", "es"));

		// Look up the AdView as a resource and load a request.
		mAdView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// The five checks are separate ifs that read the same key with different defaults. With a
		// stored "fr", only the fourth matches and idioma becomes frances; a code outside the
		// five, such as "it", leaves idioma at castellano. The stored "ja" selects the valencia
		// layer.
		if (PreferenceUtil.getString("language", "es").equals("es")) {
			idioma="castellano";
		}
		if (PreferenceUtil.getString("language", "ja").equals("ja")) {
			idioma="valencia";	
		}
		if (PreferenceUtil.getString("language", "en").equals("en")) {
			idioma="ingles";
		}
		if (PreferenceUtil.getString("language", "fr").equals("fr")) {
			idioma="frances";
		}
		if (PreferenceUtil.getString("language", "de").equals("de")) {
			idioma="aleman";
		}
        
        mGridView_ofertas = (GridView) findViewById(R.id.gridview_ofertas);
        imgbutton_back= (ImageView) this.findViewById(R.id.imgbutton_back);
        imgbutton_menu_opciones= (ImageView) this.findViewById(R.id.imgbutton_menu_opciones);
        // The image serves as the button that opens the time-window filter dialog.
        imgbutton_menu_opciones.setClickable(true);
		imgbutton_menu_opciones.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Six labels in the same order as the days tokens assigned below, so the chosen
                // index maps straight to a token.
                final String[] fechas = {  getResources().getString(R.string.fecha_1), getResources().getString(R.string.fecha_2), getResources().getString(R.string.fecha_3), getResources().getString(R.string.fecha_4), getResources().getString(R.string.fecha_5), getResources().getString(R.string.fecha_6)  };
                new AlertDialog.Builder(Screen_ofertas.this)
                    .setTitle(getResources().getString(R.string.seleccionar_hora))
                    .setSingleChoiceItems(fechas, checkitem_menu_opciones, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            checkitem_menu_opciones=which;
                            // Reset is required because the all-offers task only increments the
                            // count; without it the new total would be added to the old one.
                            num_ofertas=0;
                            
                            // Example: picking the third label (which = 2) sets days to tomorrow,
                            // so a Spanish user's request ends in ?gid=tomorrow&layer=castellano.
                            if(checkitem_menu_opciones==0){
            					days = "cualquier_hora";
            				}
            				if(checkitem_menu_opciones==1){
            					days = "hoy";	
            				}
            				if(checkitem_menu_opciones==2){
            					days = "tomorrow";	
            				}
            				if(checkitem_menu_opciones==3){
            					days = "esta_semana";	
            				}
            				if(checkitem_menu_opciones==4){
            					days = "este_fin_semana";	
            				}
            				if(checkitem_menu_opciones==5){
            					days = "proxima_semana";	
            				}
            				        
                            // The task reads days and idioma from the fields on its background
                            // thread, so both have to be set before execute is called.
                            new MyAsyncClass_cargar_lista_ofertas_todas(Screen_ofertas.this).execute();                           
                        }
                    })
                    .setPositiveButton("Ok", null)
                    .setNegativeButton("Cancel", null)
                    .show();
            }
        });

        // First load, with days at cualquier_hora and the count at 0. Its onPostExecute runs on
        // the main thread after onCreate returns, so txt_ofertas_promociones is assigned by then
        // even though the lookup comes below.
        new MyAsyncClass_cargar_lista_ofertas_todas(Screen_ofertas.this).execute();

        txt_ofertas_promociones=(TextView) this.findViewById(R.id.txt_title);
        // Shows the label with 0 until the first load finishes and rewrites it.
        txt_ofertas_promociones.setText(getResources().getString(R.string.seccion_ofertas)+ ": "+ num_ofertas);

        // The handler copies the tapped offer's values into the activity fields before calling
        // click_item_listview, because that method and the click-record task read the fields
        // rather than the list.
        mGridView_ofertas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// listViewAdapter is the adapter created by the most recent completed load, so
				// position indexes the list the grid currently shows.
				id_oferta= ((ListviewItems_oferta) listViewAdapter.getItem(position)).getId();
				id_empresa= ((ListviewItems_oferta) listViewAdapter.getItem(position)).getIdEmpresa();
				titulo_oferta= ((ListviewItems_oferta) listViewAdapter.getItem(position)).getTitulo();
				fecha_fin= ((ListviewItems_oferta) listViewAdapter.getItem(position)).getFechaFin();
				imagen_oferta= ((ListviewItems_oferta) listViewAdapter.getItem(position)).getImagen();
				time_fin= ((ListviewItems_oferta) listViewAdapter.getItem(position)).getTimeFinOferta();
				time_inicio= ((ListviewItems_oferta) listViewAdapter.getItem(position)).getTimeInicioOferta();
				nombre_empresa= ((ListviewItems_oferta) listViewAdapter.getItem(position)).getNombreempresa();
				time_zone= ((ListviewItems_oferta) listViewAdapter.getItem(position)).getTimeZone();
				web= ((ListviewItems_oferta) listViewAdapter.getItem(position)).getWeb();
				categoria_evento= ((ListviewItems_oferta) listViewAdapter.getItem(position)).getCategoria();
				categoria_evento_text= ((ListviewItems_oferta) listViewAdapter.getItem(position)).getCategoriaText();
				descripcion= ((ListviewItems_oferta) listViewAdapter.getItem(position)).getDescripcion();
				text_time_inicio_oferta= ((ListviewItems_oferta) listViewAdapter.getItem(position)).getText_time_inicio_oferta();
				text_time_fin_oferta= ((ListviewItems_oferta) listViewAdapter.getItem(position)).getText_time_fin_oferta();
				// The video name is kept local and reaches the detail screen only as an argument.
				String video= ((ListviewItems_oferta) listViewAdapter.getItem(position)).getVideo();
				cuando_oferta= ((ListviewItems_oferta) listViewAdapter.getItem(position)).getCuando();
				
				// id_oferta is already set at this point, which the click-record task started
				// inside needs.
				click_item_listview(id_oferta,titulo_oferta,fecha_fin,web,categoria_evento,video);

            }
       });
        imgbutton_back.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
	    		
                // Code here executes on main thread after user presses button
            	finish();
            }
        });

        
      //Cargar panel de menu categorias de ofertas
		LinearLayoutManager horizontalLayoutManagaer_categorias =
		        new LinearLayoutManager(Screen_ofertas.this, LinearLayoutManager.HORIZONTAL, false);

		// A horizontal, non-reversed layout manager makes the categories scroll side by side.
		myList3 = (RecyclerView) findViewById(R.id.recyclerView_categorias);
		myList3.setLayoutManager(horizontalLayoutManagaer_categorias);

		// Runs alongside the offer load started above; each task shows and dismisses its own
		// progress dialog.
		new MyAsyncClass_cargar_categorias_ofertas(this).execute();

	}


	/**
	 * Records the click first, then branches on the offer id. Its parameters carry the same values
	 * the grid handler just stored in the fields; inside the dialog below, web and
	 * categoria_evento resolve to these parameters, while the detail branch mixes this. field
	 * reads with parameter reads of equal value.
	 */
	public void click_item_listview(String id_oferta,String titulo_oferta,String fecha_fin,String web,String categoria_evento,String video) {

    	// The task copies the id_oferta field, not this parameter, when it is created. The
    	// item-click handler sets that field before calling here.
    	new MyAsyncClass_click_empresa_oferta(Screen_ofertas.this).execute();
    	
		// Id "0" is a special entry that opens a five-option menu instead of the detail screen.
		if(id_oferta.equals("0")){
			
			// Call, three fixed-text email requests and cancel. Cancel has no branch of its own,
			// so choosing it only closes the menu.
			final String opciones_click_anuncio_empresa[] = new String[]{getResources().getString(R.string.llamar),"Nueva empresa","Nueva oferta","Nuevo evento", getResources().getString(R.string.seccion_cancelar)};
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.seleccionar_opcion));
			builder.setItems(opciones_click_anuncio_empresa, new DialogInterface.OnClickListener() {
			@SuppressLint("NewApi")
	
			public void onClick(DialogInterface dialog, int which) {

					// The tapped label is matched against each option with ==, and the branches
					// are independent ifs, so at most one of them acts on a given tap.
					if(opciones_click_anuncio_empresa[which] == getResources().getString(R.string.llamar)){
						// Above API 22, where runtime permissions apply, a missing permission
						// makes this tap only ask for it and not place the call, so the user has
						// to choose the option again. Below that the call is placed directly.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 ) {
								// Inside the API 23+ branch, where checkSelfPermission exists.
								if (!canCallPhone()) {
									requestPermissions(CALL_PHONE_PERMS,CALL_PHONE_REQUEST);
								}
								else{
								
									Intent intent = new Intent(Intent.ACTION_CALL);
									// The offer's web value is what gets dialed in this menu.
									intent.setData(Uri.parse("tel:"+web));
									startActivity(intent);
								}
						}
						else{
							Intent intent = new Intent(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:"+web));
							startActivity(intent);
						}
					}
					
					// The array holds this same literal, so the identity test succeeds when this
					// option is tapped.
					if(opciones_click_anuncio_empresa[which] == "Nueva empresa"){
						// The categoria_evento value becomes the recipient. Subject and body go
						// through Uri.encode so spaces and ampersands cannot break the query: "a &
						// b" becomes a%20%26%20b.
						String uriText = "mailto:"+categoria_evento + "?subject=" + Uri.encode(getResources().getString(R.string.email_subject_nueva_empresa)) + "&body=" + Uri.encode(getResources().getString(R.string.email_body_nueva_empresa));

						Intent intent = new Intent(Intent.ACTION_SENDTO);
						intent.setData(Uri.parse(uriText));
						// With no app to handle mailto, ActivityNotFoundException is caught and
						// dropped, so the tap has no visible effect.
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException a) {}
					}
					
					if(opciones_click_anuncio_empresa[which] == "Nueva oferta"){
						// Same pattern as above with the new-offer subject and body strings.
						String uriText = "mailto:"+categoria_evento + "?subject=" + Uri.encode(getResources().getString(R.string.email_subject_nueva_oferta)) + "&body=" + Uri.encode(getResources().getString(R.string.email_body_nueva_oferta));

						Intent intent = new Intent(Intent.ACTION_SENDTO);
						intent.setData(Uri.parse(uriText));
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException a) {}
					}
					
					if(opciones_click_anuncio_empresa[which] == "Nuevo evento"){
						// Same pattern again with the new-event subject and body strings.
						String uriText = "mailto:"+categoria_evento + "?subject=" + Uri.encode(getResources().getString(R.string.email_subject_nuevo_evento)) + "&body=" + Uri.encode(getResources().getString(R.string.email_body_nuevo_evento));

						Intent intent = new Intent(Intent.ACTION_SENDTO);
						intent.setData(Uri.parse(uriText));
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException a) {}
					}

				String opcion = opciones_click_anuncio_empresa[which];
				String cancel = getResources().getString(R.string.seccion_cancelar);
			}
			});
			// The menu is modal over the grid; the click-record task started above runs regardless
			// of the option chosen.
			builder.show();
			}
		    else{
		    	
		        // Any other id opens the detail screen with the offer's values as string extras
		        // under these keys.
		        Intent i = new Intent(Screen_ofertas.this, Screen_ofertas_detalles.class);

		        i.putExtra("id_oferta", this.id_oferta);
		        i.putExtra("id_empresa", id_empresa);
		        i.putExtra("titulo_oferta", this.titulo_oferta);
		        i.putExtra("fecha_fin", this.fecha_fin);
		        i.putExtra("imagen_oferta", imagen_oferta);
		        i.putExtra("time_fin", time_fin);
		        i.putExtra("time_inicio", time_inicio);
		        i.putExtra("nombre_empresa", nombre_empresa);
		        i.putExtra("time_zone", time_zone);
		        i.putExtra("web", web);
		        i.putExtra("categoria_evento", this.categoria_evento);
		        i.putExtra("categoria_evento_text", categoria_evento_text);
		        i.putExtra("descripcion", descripcion);
		        i.putExtra("text_time_inicio_oferta", text_time_inicio_oferta);
		        i.putExtra("text_time_fin_oferta", text_time_fin_oferta);
		        // The video name travels under the key video_name_file, not video.
		        i.putExtra("video_name_file", video);
		        // The cuando field is passed on untranslated under the key cuando.
		        i.putExtra("cuando", cuando_oferta);
		        
		        startActivity(i);
		}

	}
	
	
	/**
	 * Downloads the category feed for the spinner: each feature's label goes into categories and
	 * the label-to-internal-name pair into categorias_map_array, then the spinner is given
	 * dataAdapter. Nothing is cleared first, so running it twice lists every label twice.
	 */
	private class MyAsyncClass_cargar_categorias_empresas extends AsyncTask<Void, Void, Void> {
		StringBuilder httpresponse_geometry_features;
		ProgressDialog pDialog;
		String error;
		Context context;

		    public MyAsyncClass_cargar_categorias_empresas(Context context){
		        this.context = context;
		    }
		    
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
	    	// Cancelable, so back hides the dialog while the download keeps running and
	    	// onPostExecute still updates the views.
	    	pDialog = new ProgressDialog(context);
			pDialog.setMessage(getResources().getString(R.string.cargando_lista));
			pDialog.setCancelable(true);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.show();
			
		}

		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... params) {

			try {

				URL url=null;
			
				
				// Same endpoint as the category strip task; layer carries the idioma token.
				url=new URL(Utils.servidor_url+"geojson_categorias_empresas_ofertas/?layer=" + idioma);
				
				httpresponse_geometry_features = Utils.HttpResponse(url);
				
				// Utils.HttpResponse returns the body as a StringBuilder; it is turned into a
				// String so it can be cleaned and parsed.
				String geojsonpoint=httpresponse_geometry_features.toString();
		
				// Every u' in the body becomes a bare quote, unless it follows a letter, digit or
				// underscore, so a word ending in "u" followed by an apostrophe keeps the "u". The
				// single-quoted strings left behind are accepted by org.json's lenient parser.
				geojsonpoint=geojsonpoint.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
				
		        JSONObject json=null;
		        try {
		            json=new JSONObject(geojsonpoint);
		            
		            JSONArray features=null;
		            // optJSONArray returns null when features is missing or not an array;
		            // features.length() then throws a NullPointerException, which the outer catch
		            // turns into the error text.
		            features=json.optJSONArray("features");
		            
		            for(int j=0;j<features.length();j++)
		            {
		                JSONObject veces_json=features.getJSONObject(j);
		                JSONObject properties=veces_json.getJSONObject("properties");

						// id and imagen are read but only nombre and nombre_interno are stored by
						// this task.
						String id=properties.optString("id");
						String imagen=properties.optString("imagen");
						String nombre=properties.optString("nombre");
						final String nombre_interno=properties.optString("nombre_interno");

                        // categories and categorias_map_array are activity fields written here on
                        // the background thread.
                        categories.add(nombre);	
                        
    		            categorias_map_array.put(nombre, nombre_interno);
						
		            }
		            
		        } catch (JSONException e) {
		        	
			        // The message is shown as a toast in onPostExecute; labels added before the
			        // failure stay in the lists.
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

			// Dismissed before the toast and the adapter update, which happen on the main thread.
			pDialog.dismiss();
			if (error != null) {
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
			}
		    
		    spinner_categorias_empresas.setAdapter(dataAdapter);
		    dataAdapter.notifyDataSetChanged();
			
		}
	}

	/**
	 * Fetches the same category feed as the spinner task but builds one
	 * ListviewItems_categorias_ofertas per feature into a task-local list, which replaces the
	 * strip's contents only in onPostExecute.
	 */
	private class MyAsyncClass_cargar_categorias_ofertas extends AsyncTask<Void, Void, Void> {
		StringBuilder httpresponse_geometry_features;
		ProgressDialog pDialog;
		/**
		 * Task-local so the background thread never touches the list the adapter is showing.
		 */
		List<ListviewItems_categorias_ofertas> items = new ArrayList<ListviewItems_categorias_ofertas>();
		String error;
		Context context;

		    public MyAsyncClass_cargar_categorias_ofertas(Context context){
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
	
			try {

				URL url=null;	
				
				url=new URL(Utils.servidor_url+"geojson_categorias_empresas_ofertas/?layer=" + idioma);
				
				httpresponse_geometry_features = Utils.HttpResponse(url);
				
				String geojsonpoint=httpresponse_geometry_features.toString();
		
				geojsonpoint=geojsonpoint.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

		        JSONObject json=null;
		        try {
		            json=new JSONObject(geojsonpoint);
		            
		            JSONArray features=null;
		            features=json.optJSONArray("features");
		            
		            // A feature without a properties object throws JSONException, which stops the
		            // loop; items parsed before it are kept.
		            for(int j=0;j<features.length();j++)
		            {
		                JSONObject veces_json=features.getJSONObject(j);
		                JSONObject properties=veces_json.getJSONObject("properties");

						String id=properties.optString("id");
						String imagen=properties.optString("imagen");
						String nombre=properties.optString("nombre");
						
						final String nombre_interno=properties.optString("nombre_interno");
						
						// Holds the id, image, display name and internal name of one category
						// button.
						ListviewItems_categorias_ofertas objci=new ListviewItems_categorias_ofertas(id,imagen,nombre,nombre_interno);
		             	items.add(objci);
						
		            }
		            
		        } catch (JSONException e) {
		        	
			        // Parse failures end up here; network and missing-array failures fall through
			        // to the outer catch.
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

			pDialog.dismiss();
			if (error != null) {
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
			}
			// Cleared and refilled even when error is set, so a failed load empties the strip or
			// leaves only the items parsed before the failure.
			mItemList3.clear();
			mItemList3.addAll(items);
			
			// A new adapter each time, bound to mItemList3, replaces the old one on the
			// RecyclerView.
			listViewAdapter3 = new MyRecyclerViewAdapter_categorias_ofertas(Screen_ofertas.this, mItemList3);
			myList3.setAdapter(listViewAdapter3);
			listViewAdapter3.notifyDataSetChanged();
			
		}
	}

	/**
	 * Loads every offer for the current days window and language, translates the date text for the
	 * UI language and replaces the grid contents.
	 */
	private class MyAsyncClass_cargar_lista_ofertas_todas extends AsyncTask<Void, Void, Void> {
		StringBuilder httpresponse_geometry_features;
		ProgressDialog pDialog;
		/**
		 * Task-local list, swapped into mItemList only on the main thread.
		 */
		List<ListviewItems_oferta> items = new ArrayList<ListviewItems_oferta>();
		String error;
		Context context;

		public MyAsyncClass_cargar_lista_ofertas_todas(Context context){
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
			
			try {

				URL url=null;

				// Example: with days = hoy and idioma = ingles the path is
				// geojson_empresa_ofertas_todas_idioma/?gid=hoy&layer=ingles. Both values come
				// from fixed literals in this class, so they are sent without encoding.
				url=new URL(Utils.servidor_url + "geojson_empresa_ofertas_todas_idioma/?gid=" + days + "&layer=" + idioma);

				httpresponse_geometry_features = Utils.HttpResponse(url);
		
				String geojsonpoint=httpresponse_geometry_features.toString();
		
				geojsonpoint=geojsonpoint.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
	
		        JSONObject json=null;
		        try {
		        	json=new JSONObject(geojsonpoint);
		            
		            JSONArray features=null;
		            features=json.optJSONArray("features");
		            
		            // A null features array fails here with a NullPointerException, caught by the
		            // outer catch, which leaves items empty.
		            for(int j=0;j<features.length();j++)
		            {
		            	JSONObject veces_json=features.getJSONObject(j);
		                JSONObject properties=veces_json.getJSONObject("properties");

		                	
						// Counted before the fields are read, so the total equals the number of
						// features reached, even if a later one fails to parse.
						num_ofertas=num_ofertas+1;
		                
		                String id=properties.optString("id");
						String id_empresa=properties.optString("id_empresa");
						String titulo_oferta=properties.optString("titulo");
						String fecha_fin=properties.optString("fecha_fin");
						String imagen=properties.optString("imagen");
						String time_fin_oferta=properties.optString("time_fin_oferta");
						String time_inicio_oferta=properties.optString("time_inicio_oferta");
						String nombre_empresa=properties.optString("nombre_empresa");
						String time_zone=properties.optString("time_zone");
						String web=properties.optString("web");
						String categoria_evento=properties.optString("categoria");
						String categoria_evento_text=properties.optString("categoria_text");
						String descripcion=properties.optString("descripcion");
						String text_time_inicio_oferta=properties.optString("text_time_inicio_oferta");
						// The replacements below expect capitalized English weekday abbreviations,
						// lowercase English month abbreviations and the phrase "a las".
						// String.replace is case-sensitive, so any other spelling passes through
						// unchanged.
						String text_time_fin_oferta=properties.optString("text_time_fin_oferta");
						
						
						
						// idioma holds one of the five literals set in onCreate, so exactly one of
						// these blocks runs. Spanish changes weekdays and months but keeps "a
						// las".
						if(idioma=="castellano"){
							// Weekdays are replaced first and come out capitalized, so the
							// lowercase month patterns that follow leave them alone: "Tue" becomes
							// "Mar", which "mar" does not match.
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon", "Lun");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Tue", "Mar");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Wed", "Mié");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Thu", "Jue");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Fri", "Vie");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Sat", "Sáb");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Sun", "Dom");
							
							text_time_fin_oferta = text_time_fin_oferta.replace("Mon", "Lun");
							text_time_fin_oferta = text_time_fin_oferta.replace("Tue", "Mar");
							text_time_fin_oferta = text_time_fin_oferta.replace("Wed", "Mié");
							text_time_fin_oferta = text_time_fin_oferta.replace("Thu", "Jue");
							text_time_fin_oferta = text_time_fin_oferta.replace("Fri", "Vie");
							text_time_fin_oferta = text_time_fin_oferta.replace("Sat", "Sáb");
							text_time_fin_oferta = text_time_fin_oferta.replace("Sun", "Dom");
							
							
							
							
							
							// Example: "Fri 12 oct a las 20:00" becomes "Vie 12 Oct a las 20:00".
							text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Ene");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("feb", "Feb");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("mar", "Mar");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("apr", "Abr");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("may", "May");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("jun", "Jun");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("jul", "Jul");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("aug", "Ago");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("sep", "Sep");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("oct", "Oct");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("nov", "Nov");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("dec", "Dic");
							
							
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
						
						// Valencian needs one more step than the other languages because one of
						// its weekday names contains a month pattern.
						if(idioma=="valencia"){

							text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon", "Dil");
							// "Dimarts" contains "mar", so the month step below turns it into
							// "DiMarts"; the fix-up after the months puts the lowercase m back.
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Tue", "Dimarts");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Wed", "Dimecres");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Thu", "Dij");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Fri", "Div");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Sat", "Dis");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Sun", "Dom");
							
							text_time_fin_oferta = text_time_fin_oferta.replace("Mon", "Dil");
							text_time_fin_oferta = text_time_fin_oferta.replace("Tue", "Dimarts");
							text_time_fin_oferta = text_time_fin_oferta.replace("Wed", "Dimecres");
							text_time_fin_oferta = text_time_fin_oferta.replace("Thu", "Dij");
							text_time_fin_oferta = text_time_fin_oferta.replace("Fri", "Div");
							text_time_fin_oferta = text_time_fin_oferta.replace("Sat", "Dis");
							text_time_fin_oferta = text_time_fin_oferta.replace("Sun", "Dom");

							text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Gen");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("feb", "Feb");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("mar", "Mar");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("apr", "Abr");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("may", "Mai");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("jun", "Jun");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("jul", "Jul");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("aug", "Ago");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("sep", "Set");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("oct", "Oct");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("nov", "Nov");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("dec", "Des");
							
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
							
							
							// Example: "Tue 5 mar" becomes "Dimarts 5 mar", then "DiMarts 5 Mar",
							// then "Dimarts 5 Mar". This step has to stay after the month
							// replacements.
							text_time_inicio_oferta = text_time_inicio_oferta.replace("DiMarts", "Dimarts");
							
							text_time_fin_oferta = text_time_fin_oferta.replace("DiMarts", "Dimarts");
							
							
							// Only the connector before the time changes: "a las 20:00" becomes "a
							// les 20:00".
							text_time_inicio_oferta = text_time_inicio_oferta.replace("a las", "a les");
							
							text_time_fin_oferta = text_time_fin_oferta.replace("a las", "a les");
							
 
						}

						// English weekday abbreviations already match the source, so only the
						// months get a capital and "a las" becomes "at".
						if(idioma=="ingles"){

							text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Jan");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("feb", "Feb");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("mar", "Mar");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("apr", "Apr");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("may", "May");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("jun", "Jun");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("jul", "Jul");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("aug", "Aug");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("sep", "Sep");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("oct", "Oct");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("nov", "Nov");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("dec", "Dec");
							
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
							
							
							// Example: "Sat 3 aug a las 18:00" becomes "Sat 3 Aug at 18:00".
							text_time_inicio_oferta = text_time_inicio_oferta.replace("a las", "at");
							
							text_time_fin_oferta = text_time_fin_oferta.replace("a las", "at");

						}
						
						
						// French weekday results ("Lun", "Mar", "Mer" and so on) are capitalized,
						// so the lowercase month patterns below cannot rewrite them.
						if(idioma=="frances"){
							
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon", "Lun");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Tue", "Mar");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Wed", "Mer");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Thu", "Jeu");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Fri", "Ven");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Sat", "Sam");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Sun", "Dim");
							
							text_time_fin_oferta = text_time_fin_oferta.replace("Mon", "Lun");
							text_time_fin_oferta = text_time_fin_oferta.replace("Tue", "Mar");
							text_time_fin_oferta = text_time_fin_oferta.replace("Wed", "Mer");
							text_time_fin_oferta = text_time_fin_oferta.replace("Thu", "Jeu");
							text_time_fin_oferta = text_time_fin_oferta.replace("Fri", "Ven");
							text_time_fin_oferta = text_time_fin_oferta.replace("Sat", "Sam");
							text_time_fin_oferta = text_time_fin_oferta.replace("Sun", "Dim");
							
							text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Jan");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("feb", "Fév");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("mar", "Mar");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("apr", "Avr");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("may", "Mai");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("jun", "Juin");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("jul", "Juil");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("aug", "Aoû");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("sep", "Sep");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("oct", "Oct");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("nov", "Nov");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("dec", "Déc");
							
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
							
							// Example: "Sat 3 aug a las 18:00" becomes "Sam 3 Aoû à 18:00".
							text_time_inicio_oferta = text_time_inicio_oferta.replace("a las", "à");
							
							text_time_fin_oferta = text_time_fin_oferta.replace("a las", "à");

						}
						
						
						// German maps "Mon" to itself, so Monday is shown unchanged while the
						// other weekdays are replaced.
						if(idioma=="aleman"){
							
							
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon", "Mon");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Tue", "Die");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Wed", "Mit");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Thu", "Don");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Fri", "Fre");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Sat", "Sam");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Sun", "Son");
							
							text_time_fin_oferta = text_time_fin_oferta.replace("Mon", "Mon");
							text_time_fin_oferta = text_time_fin_oferta.replace("Tue", "Die");
							text_time_fin_oferta = text_time_fin_oferta.replace("Wed", "Mit");
							text_time_fin_oferta = text_time_fin_oferta.replace("Thu", "Don");
							text_time_fin_oferta = text_time_fin_oferta.replace("Fri", "Fre");
							text_time_fin_oferta = text_time_fin_oferta.replace("Sat", "Sam");
							text_time_fin_oferta = text_time_fin_oferta.replace("Sun", "Son");
							
							
							text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Jan");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("feb", "Feb");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("mar", "Mär");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("apr", "Apr");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("may", "Mai");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("jun", "Jun");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("jul", "Jul");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("aug", "Aug");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("sep", "Sep");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("oct", "Okt");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("nov", "Nov");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("dec", "Dez");
							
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
							
							// Example: "Thu 1 oct a las 9:00" becomes "Don 1 Okt um 9:00".
							text_time_inicio_oferta = text_time_inicio_oferta.replace("a las", "um");
							
							text_time_fin_oferta = text_time_fin_oferta.replace("a las", "um");

						}

						// video and cuando are stored as received, with no translation.
						String video=properties.optString("video");
						String cuando=properties.optString("cuando");

						
						// Only the text_ date strings are translated; the raw time_inicio_oferta
						// and time_fin_oferta values go into the item unchanged.
						ListviewItems_oferta objci=new ListviewItems_oferta(id,id_empresa,titulo_oferta,fecha_fin,imagen,time_fin_oferta,time_inicio_oferta,nombre_empresa,time_zone,web,categoria_evento,categoria_evento_text,descripcion,text_time_inicio_oferta,text_time_fin_oferta,video,cuando);
		             	items.add(objci);
		            }
		            
		        } catch (JSONException e) {
		        	
			        // A parse error stops the loop; items and num_ofertas keep what was reached so
			        // far.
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

			// Runs on the main thread, so the views below can be updated directly.
			pDialog.dismiss();
			if (error != null) {
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
			}
			// The grid is replaced even when error is set; on a failure before any feature the
			// grid becomes empty.
			mItemList.clear();
			mItemList.addAll(items);
			
			// Example: seven parsed features give the title "<seccion_ofertas>: 7".
			txt_ofertas_promociones.setText(getResources().getString(R.string.seccion_ofertas)+ ": "+ num_ofertas);
			
			// A new adapter over mItemList; the grid click handler reads from this instance from
			// now on.
			listViewAdapter = new ListViewAdapter_ofertas(Screen_ofertas.this, mItemList);
		    mGridView_ofertas.setAdapter(listViewAdapter);
		    listViewAdapter.notifyDataSetChanged();
			
		}
	}

	/**
	 * Same parsing and date translation as the all-offers task, but against
	 * geojson_empresa_ofertas_categorias_idioma with layer fixed to Todas and the language sent as
	 * geom. It resets num_ofertas itself, on the background thread.
	 */
	private class MyAsyncClass_cargar_lista_ofertas_categoria extends AsyncTask<Void, Void, Void> {
		StringBuilder httpresponse_geometry_features;
		ProgressDialog pDialog;
		List<ListviewItems_oferta> items = new ArrayList<ListviewItems_oferta>();
		String error;
		Context context;

		    public MyAsyncClass_cargar_lista_ofertas_categoria(Context context){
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
			
	    	// Reset before the request, so callers of this task do not need to clear the count.
	    	num_ofertas=0;
			
			try {

				URL url=null;
			
					
				// Example: with days = esta_semana and idioma = frances the query is
				// ?layer=Todas&gid=esta_semana&geom=frances. This path has no slash before the
				// question mark, unlike the other endpoints here.
				url=new URL(Utils.servidor_url + "geojson_empresa_ofertas_categorias_idioma?layer=Todas&gid=" + days + "&geom=" + idioma);

				httpresponse_geometry_features = Utils.HttpResponse(url);
				
				String geojsonpoint=httpresponse_geometry_features.toString();
		
				geojsonpoint=geojsonpoint.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
				
		        JSONObject json=null;
		        try {
		            json=new JSONObject(geojsonpoint);
		            
		            JSONArray features=null;
		            features=json.optJSONArray("features");
		            
		            for(int j=0;j<features.length();j++)
		            {
		                JSONObject veces_json=features.getJSONObject(j);
		                JSONObject properties=veces_json.getJSONObject("properties");

		                	
						// Incremented per feature reached, the same way as in the all-offers task.
						num_ofertas=num_ofertas+1;
		                
		                String id=properties.optString("id");
						String id_empresa=properties.optString("id_empresa");
						String titulo_oferta=properties.optString("titulo");
						String fecha_fin=properties.optString("fecha_fin");
						String imagen=properties.optString("imagen");
						String time_fin_oferta=properties.optString("time_fin_oferta");
						String time_inicio_oferta=properties.optString("time_inicio_oferta");
						String nombre_empresa=properties.optString("nombre_empresa");
						String time_zone=properties.optString("time_zone");
						String web=properties.optString("web");
						String categoria_evento=properties.optString("categoria");
						String categoria_evento_text=properties.optString("categoria_text");
						String descripcion=properties.optString("descripcion");
						String text_time_inicio_oferta=properties.optString("text_time_inicio_oferta");
						String text_time_fin_oferta=properties.optString("text_time_fin_oferta");
						
						
						
						// The translation blocks repeat those of the all-offers task; a change to
						// one copy needs the same change in the other so both loads show the same
						// dates.
						if(idioma=="castellano"){
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon", "Lun");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Tue", "Mar");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Wed", "Mié");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Thu", "Jue");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Fri", "Vie");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Sat", "Sáb");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Sun", "Dom");
							
							text_time_fin_oferta = text_time_fin_oferta.replace("Mon", "Lun");
							text_time_fin_oferta = text_time_fin_oferta.replace("Tue", "Mar");
							text_time_fin_oferta = text_time_fin_oferta.replace("Wed", "Mié");
							text_time_fin_oferta = text_time_fin_oferta.replace("Thu", "Jue");
							text_time_fin_oferta = text_time_fin_oferta.replace("Fri", "Vie");
							text_time_fin_oferta = text_time_fin_oferta.replace("Sat", "Sáb");
							text_time_fin_oferta = text_time_fin_oferta.replace("Sun", "Dom");
							
							
							
							
							
							text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Ene");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("feb", "Feb");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("mar", "Mar");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("apr", "Abr");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("may", "May");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("jun", "Jun");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("jul", "Jul");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("aug", "Ago");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("sep", "Sep");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("oct", "Oct");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("nov", "Nov");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("dec", "Dic");
							
							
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
						
						if(idioma=="valencia"){

							text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon", "Dil");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Tue", "Dimarts");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Wed", "Dimecres");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Thu", "Dij");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Fri", "Div");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Sat", "Dis");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Sun", "Dom");
							
							text_time_fin_oferta = text_time_fin_oferta.replace("Mon", "Dil");
							text_time_fin_oferta = text_time_fin_oferta.replace("Tue", "Dimarts");
							text_time_fin_oferta = text_time_fin_oferta.replace("Wed", "Dimecres");
							text_time_fin_oferta = text_time_fin_oferta.replace("Thu", "Dij");
							text_time_fin_oferta = text_time_fin_oferta.replace("Fri", "Div");
							text_time_fin_oferta = text_time_fin_oferta.replace("Sat", "Dis");
							text_time_fin_oferta = text_time_fin_oferta.replace("Sun", "Dom");

							text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Gen");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("feb", "Feb");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("mar", "Mar");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("apr", "Abr");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("may", "Mai");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("jun", "Jun");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("jul", "Jul");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("aug", "Ago");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("sep", "Set");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("oct", "Oct");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("nov", "Nov");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("dec", "Des");
							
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
							
							
							// Same DiMarts fix-up as in the all-offers task, again after the month
							// replacements.
							text_time_inicio_oferta = text_time_inicio_oferta.replace("DiMarts", "Dimarts");
							
							text_time_fin_oferta = text_time_fin_oferta.replace("DiMarts", "Dimarts");
							
							
							text_time_inicio_oferta = text_time_inicio_oferta.replace("a las", "a les");
							
							text_time_fin_oferta = text_time_fin_oferta.replace("a las", "a les");
							
 
						}

						if(idioma=="ingles"){

							text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Jan");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("feb", "Feb");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("mar", "Mar");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("apr", "Apr");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("may", "May");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("jun", "Jun");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("jul", "Jul");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("aug", "Aug");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("sep", "Sep");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("oct", "Oct");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("nov", "Nov");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("dec", "Dec");
							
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
							
							
							text_time_inicio_oferta = text_time_inicio_oferta.replace("a las", "at");
							
							text_time_fin_oferta = text_time_fin_oferta.replace("a las", "at");

						}
						
						
						if(idioma=="frances"){
							
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon", "Lun");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Tue", "Mar");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Wed", "Mer");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Thu", "Jeu");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Fri", "Ven");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Sat", "Sam");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Sun", "Dim");
							
							text_time_fin_oferta = text_time_fin_oferta.replace("Mon", "Lun");
							text_time_fin_oferta = text_time_fin_oferta.replace("Tue", "Mar");
							text_time_fin_oferta = text_time_fin_oferta.replace("Wed", "Mer");
							text_time_fin_oferta = text_time_fin_oferta.replace("Thu", "Jeu");
							text_time_fin_oferta = text_time_fin_oferta.replace("Fri", "Ven");
							text_time_fin_oferta = text_time_fin_oferta.replace("Sat", "Sam");
							text_time_fin_oferta = text_time_fin_oferta.replace("Sun", "Dim");
							
							text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Jan");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("feb", "Fév");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("mar", "Mar");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("apr", "Avr");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("may", "Mai");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("jun", "Juin");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("jul", "Juil");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("aug", "Aoû");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("sep", "Sep");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("oct", "Oct");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("nov", "Nov");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("dec", "Déc");
							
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
							
							text_time_inicio_oferta = text_time_inicio_oferta.replace("a las", "à");
							
							text_time_fin_oferta = text_time_fin_oferta.replace("a las", "à");

						}
						
						
						if(idioma=="aleman"){
							
							
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Mon", "Mon");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Tue", "Die");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Wed", "Mit");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Thu", "Don");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Fri", "Fre");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Sat", "Sam");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("Sun", "Son");
							
							text_time_fin_oferta = text_time_fin_oferta.replace("Mon", "Mon");
							text_time_fin_oferta = text_time_fin_oferta.replace("Tue", "Die");
							text_time_fin_oferta = text_time_fin_oferta.replace("Wed", "Mit");
							text_time_fin_oferta = text_time_fin_oferta.replace("Thu", "Don");
							text_time_fin_oferta = text_time_fin_oferta.replace("Fri", "Fre");
							text_time_fin_oferta = text_time_fin_oferta.replace("Sat", "Sam");
							text_time_fin_oferta = text_time_fin_oferta.replace("Sun", "Son");
							
							
							text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Jan");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("feb", "Feb");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("mar", "Mär");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("apr", "Apr");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("may", "Mai");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("jun", "Jun");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("jul", "Jul");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("aug", "Aug");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("sep", "Sep");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("oct", "Okt");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("nov", "Nov");
							text_time_inicio_oferta = text_time_inicio_oferta.replace("dec", "Dez");
							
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
							
							text_time_inicio_oferta = text_time_inicio_oferta.replace("a las", "um");
							
							text_time_fin_oferta = text_time_fin_oferta.replace("a las", "um");

						}

						String video=properties.optString("video");
						String cuando=properties.optString("cuando");

						
						// Built with the same seventeen-argument order as in the all-offers task,
						// which the detail extras depend on.
						ListviewItems_oferta objci=new ListviewItems_oferta(id,id_empresa,titulo_oferta,fecha_fin,imagen,time_fin_oferta,time_inicio_oferta,nombre_empresa,time_zone,web,categoria_evento,categoria_evento_text,descripcion,text_time_inicio_oferta,text_time_fin_oferta,video,cuando);
		             	items.add(objci);
		             	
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

			pDialog.dismiss();
			if (error != null) {
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
			}
			// Replaces the grid contents even after an error, like the all-offers task.
			mItemList.clear();
			mItemList.addAll(items);
			
			txt_ofertas_promociones.setText(getResources().getString(R.string.seccion_ofertas)+ ": "+ num_ofertas);
			
			listViewAdapter = new ListViewAdapter_ofertas(Screen_ofertas.this, mItemList);
		    mGridView_ofertas.setAdapter(listViewAdapter);
		    listViewAdapter.notifyDataSetChanged();

		}
	}
	
	/**
	 * Spinner callback: stores the chosen label and its internal name, resets the count and
	 * reloads the offer list.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		
		// The adapter item's toString is the label used as key into categorias_map_array; a label
		// with no entry gives null.
		categoria_evento= parent.getItemAtPosition(pos).toString();
		subcategoria_nombre_interno=categorias_map_array.get(categoria_evento);		
		
		// Required before the reload because the all-offers task only adds to the count.
		num_ofertas=0;
		// The reload's query uses days and idioma; the two category fields set above are only
		// stored.
		new MyAsyncClass_cargar_lista_ofertas_todas(Screen_ofertas.this).execute();
		
	}  

	/**
	 * Nothing to reload when the selection is cleared.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{

	}  

	/**
	 * Marked for calls from a WebView JavaScript bridge and also called directly by the route
	 * task. The second argument is placed first in both coordinate pairs: with latitud = a and
	 * longitud = b the URI is geo:b,a?q=b,a(nombre).
	 */
	@JavascriptInterface 
	public void abrir_GoogleMaps(String latitud,String longitud,String nombre) 
	{      
		Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("geo:"+longitud+","+latitud+"?q="+longitud+","+latitud+"("+nombre+")"));
		startActivity(intent);

	}

	/**
	 * Opens the given link in whatever app handles it; with no such app the
	 * ActivityNotFoundException is dropped and nothing happens.
	 */
	@JavascriptInterface 
	public void abrir_Web(String web) 
	{      
		Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(web));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}
	
	
	/**
	 * Posts an oferta_como_llegar click for the current offer, reads the reply as "lat,lon,name"
	 * and opens the map with those values.
	 */
	private class MyAsyncClass_click_empresa_oferta_como_llegar extends AsyncTask<Void, Void, Void> {
		StringBuilder httpresponse_geometry_features;
		ProgressDialog pDialog;
		Context context;

		    public MyAsyncClass_click_empresa_oferta_como_llegar(Context context){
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

			try {

				URL url=null;
				
				// id_oferta is read when doInBackground runs, not when the task is created.
				url=new URL(Utils.servidor_url + "insertar_clicks/?gid=" + id_oferta + "&layer=oferta_como_llegar"+ "&namegps=ofertas_empresa");
				
				httpresponse_geometry_features = Utils.HttpResponse(url);
				
				String geojsonpoint=httpresponse_geometry_features.toString();
			    
				// The limit of 3 keeps any further commas inside the name: "40.3,0.4,Bar, Port"
				// gives lat 40.3, lon 0.4 and nombre "Bar, Port". A reply with fewer than three
				// parts throws inside the try and is dropped, leaving the fields as they were.
				String[] coordenadas = geojsonpoint.split(",", 3);

				lat = coordenadas[0];
				lon = coordenadas[1];
				nombre = coordenadas[2];
				
		    } catch (Exception e) {
		    	
		    }
			
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {

			// Runs on the main thread before the dialog closes, with whatever lat, lon and nombre
			// hold, including earlier values if this request failed.
			abrir_GoogleMaps(lat,lon,nombre);
			
			super.onPostExecute(result);

			pDialog.dismiss();
			
		}
	}

	/**
	 * Records an oferta_web click for the current offer; the reply is not used and any failure is
	 * dropped.
	 */
	private class MyAsyncClass_click_empresa_oferta_web extends AsyncTask<Void, Void, Void> {
		StringBuilder httpresponse_geometry_features;
		ProgressDialog pDialog;
		Context context;

		    public MyAsyncClass_click_empresa_oferta_web(Context context){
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

			try {

				URL url=null;
				
				url=new URL(Utils.servidor_url + "insertar_clicks/?gid=" + id_oferta + "&layer=oferta_web"+ "&namegps=ofertas_empresa");
				
				httpresponse_geometry_features = Utils.HttpResponse(url);
				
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

	/**
	 * Records a plain oferta_click; click_item_listview starts it on every tap, before branching.
	 */
	private class MyAsyncClass_click_empresa_oferta extends AsyncTask<Void, Void, Void> {
		StringBuilder httpresponse_geometry_features;
		ProgressDialog pDialog;
		Context context;
		/**
		 * The other click-record tasks read id_oferta at run time, while this one fixes its id
		 * when it is constructed.
		 */
		String gid = id_oferta;

		    public MyAsyncClass_click_empresa_oferta(Context context){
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

			try {

				URL url=null;
				
				// Example: with gid = 42 the query is
				// insertar_clicks/?gid=42&layer=oferta_click&namegps=ofertas_empresa.
				url=new URL(Utils.servidor_url + "insertar_clicks/?gid=" + gid + "&layer=oferta_click"+ "&namegps=ofertas_empresa");
				
				httpresponse_geometry_features = Utils.HttpResponse(url);
				
				httpresponse_geometry_features.toString();
	            
		    } catch (Exception e) {
		    	
		    }
			
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// The dialog is dismissed whether or not the request succeeded, since failures are
			// swallowed above.
			pDialog.dismiss();
			
		}
	}

	/**
	 * Only called inside the SDK > 22 checks, because the activity's checkSelfPermission needs API
	 * 23.
	 */
	private boolean canCallPhone(){
		return(hasPermission(Manifest.permission.CALL_PHONE));
	}

	/**
	 * True only when CALL_PHONE is granted at this moment; the NewApi suppression relies on the
	 * callers' version checks.
	 */
	@SuppressLint("NewApi")
	private boolean hasPermission(String perm){
		return(PackageManager.PERMISSION_GRANTED==checkSelfPermission(perm));
	}

	/**
	 * Records an oferta_click_email click for the current offer; the reply is not used and
	 * failures are dropped.
	 */
	private class MyAsyncClass_click_empresa_oferta_email extends AsyncTask<Void, Void, Void> {
		StringBuilder httpresponse_geometry_features;
		ProgressDialog pDialog;
		Context context;

		    public MyAsyncClass_click_empresa_oferta_email(Context context){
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

			try {

				URL url=null;
				
				url=new URL(Utils.servidor_url + "insertar_clicks/?gid=" + id_oferta + "&layer=oferta_click_email"+ "&namegps=ofertas_empresa");
				
				httpresponse_geometry_features = Utils.HttpResponse(url);
	            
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

	/**
	 * Records an oferta_llamar click and treats the whole reply as the phone number: an empty
	 * reply opens a mail draft to a fixed contact address, anything else is dialed.
	 */
	private class MyAsyncClass_click_empresa_oferta_telefono extends AsyncTask<Void, Void, Void> {
		StringBuilder httpresponse_geometry_features;
		ProgressDialog pDialog;
		Context context;

		    public MyAsyncClass_click_empresa_oferta_telefono(Context context){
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

			try {

				URL url=null;
				
				url=new URL(Utils.servidor_url + "insertar_clicks/?gid=" + id_oferta + "&layer=oferta_llamar" + "&namegps=ofertas_empresa");
				
				httpresponse_geometry_features = Utils.HttpResponse(url);
				
				// The body is used as it comes back, so any whitespace in it ends up in the tel:
				// URI.
				telefono =httpresponse_geometry_features.toString();
				
		    } catch (Exception e) {
		    	
		    }
			
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			
	        // An empty body means no number to call, so the fallback composes a mail with the
	        // standard subject and body instead.
	        if(telefono.equals("")){
	        	String uriText = "mailto:contacto@ofertas-ciudad.example"+ "?subject=" + Uri.encode(getResources().getString(R.string.email_subject)) + "&body=" + Uri.encode(getResources().getString(R.string.email_body));

				Intent intent = new Intent(Intent.ACTION_SENDTO);
				intent.setData(Uri.parse(uriText));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException a) {}
	        }
	        else{
				// Above API 22 calling needs a granted CALL_PHONE permission. Without the
				// permission, only the request is made. Below that the call is placed directly.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 ) {
						if (!canCallPhone()) {
							requestPermissions(CALL_PHONE_PERMS,CALL_PHONE_REQUEST);
						}
						else{
						
							// Reached only when CALL_PHONE is already granted on API 23 and above.
							Intent intent = new Intent(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:"+telefono));
							startActivity(intent);
						}
				}	
				else{
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:"+telefono));
					startActivity(intent);
				}
	        }
			
			super.onPostExecute(result);

			// The call or mail intent is started before the dialog is dismissed; both happen on
			// the main thread.
			pDialog.dismiss();
			
		}
	}

    /**
     * Sets the resources' locale from a two-letter code and saves the code under "language". "es"
     * and any unknown code fall back to the device default rather than a fixed Spanish locale;
     * "fr" uses Locale.FRANCE, which carries a country, while en, it and de use language-only
     * locales.
     */
    protected void switchLanguage(String language) {
        //change Language
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

         // For english language
        if(language.equals("en")){
           configuration.locale = Locale.ENGLISH;         
       } else if (language.equals("fr")){
           configuration.locale = Locale.FRANCE;          
       } else if (language.equals("it")){
           configuration.locale = Locale.ITALIAN;          
       }   else if(language.equals("de"))
       {   configuration.locale = Locale.GERMAN;         
       } else if (language.equals("ja")){
           configuration.locale = Locale.JAPAN;          
       } else if (language.equals("es")){
           configuration.locale = Locale.getDefault();
	   } else{
           configuration.locale = Locale.getDefault();
       }

        // Applies to this activity's Resources; views already on screen keep their text until they
        // are inflated again.
        resources.updateConfiguration(configuration, displayMetrics);

        // Storing the code here is what the idioma checks in onCreate read back right after this
        // call.
        PreferenceUtil.commitString("language", language);
    }

}
