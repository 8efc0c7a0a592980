/*
 * Lists the offers of one category, named by intent extras, in a grid, and lets the user filter
 * them by a time range, open an offer's detail screen, or, for items whose id is "0", choose a
 * call or a mail action. onCreate applies the stored language, maps it to the idioma word sent to
 * the server, wires the views and starts the first load. Every load runs on a new AsyncTask
 * instance: it fetches GeoJSON from Utils.servidor_url, rewrites day and month names in the two
 * date texts for idioma, and in onPostExecute swaps the items into mItemList, the title count and
 * a new grid adapter on the UI thread. A grid tap copies the item's values into activity fields,
 * which click_item_listview and the detail Intent then read, and requests the insertar_clicks
 * endpoint with the offer id. The days, idioma and id_oferta fields are state shared with the
 * tasks, which read them when they build their URLs.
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
import android.widget.GridView;
import android.widget.ImageView;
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
import smartcity.peniscola.app.utils.ListViewAdapter_ofertas;
import smartcity.peniscola.app.utils.ListviewItems_oferta;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

/**
 * Acts as an OnItemSelectedListener, so an adapter view that has this activity as its listener
 * reloads the grid through onItemSelected when its selection changes.
 */
public class Screen_ofertas_por_categoria extends Activity implements AdapterView.OnItemSelectedListener {

	private static final String TAG = "MainActivity";
	
	private static final String[] INITIAL_PERMS={
  		  "android.permission.CALL_PHONE",
 
  	};
  private static final int INITIAL_REQUEST=1337;

  
  /**
   * Permission array and request code passed together to requestPermissions when a call is
   * attempted on API 23 or later without CALL_PHONE granted.
   */
  private static final String[] CALL_PHONE_PERMS={
			"android.permission.CALL_PHONE"
			};
private static final int CALL_PHONE_REQUEST=1338;
	
	
	private GridView mGridView_ofertas;
	
	private String subtitulo;
	
	private TextView txt_title;
	
	/**
	 * Title view found under R.id.txt_title; it shows the category name and the offer count, for
	 * example "Restaurantes: 4", and is rewritten after each load.
	 */
	private TextView txt_ofertas_promociones;
	/**
	 * Backing list given to each new ListViewAdapter_ofertas. It is cleared and refilled on the UI
	 * thread at the end of each load, so the grid shows the load that finished last.
	 */
	private List<ListviewItems_oferta> mItemList = new ArrayList<ListviewItems_oferta>();
	
	/**
	 * Time-range key sent as the gid parameter of both list requests. The options dialog sets it
	 * from the chosen index, and its start value "cualquier_hora" matches index 0, the option
	 * checked by default.
	 */
	private String days = "cualquier_hora";
	private String id_empresa;
	
	private ArrayAdapter<String> dataAdapter;
	private ListViewAdapter_ofertas listViewAdapter;
	private TextView txt_nombre_empresa;
	private TextView txt_descripcion;
	private TextView txt_lugar;
	private TextView txt_organiza;
	private TextView txt_patrocina;
	private TextView txt_colabora;
	private TextView txt_organiza_text;
	private TextView txt_patrocina_text;
	private TextView txt_colabora_text;
	
	private String dia;
	private String hora;
	
	  private String fecha_fin;
			private String titulo_oferta;
			private String cupon;
			private String unidades;
			private String id;
			private String nombre;
			private String cuando_oferta;
			private String tipo_empresa;
			
			
			private String nombre_categoria;
			private String nombre_interno;

	private String time_inicio;
	private String time_fin;
	private String nombre_empresa;
	private String time_zone;
	private String web;
	private String categoria_evento_text;
	private String categoria_evento;
	private String descripcion;
	private String text_time_fin_oferta;
	private String text_time_inicio_oferta;

	private String lat;
	private String lon;
	private String telefono;

	private ImageView imgbutton_menu_opciones;
	private ImageView imgtitulo;
	
	private String dia_programa;
	
	/**
	 * Index of the checked option in the time-range dialog, kept so the dialog reopens with the
	 * previous choice checked and in step with days.
	 */
	private int checkitem_menu_opciones = 0;
	
	/**
	 * Id of the offer last tapped, copied from the item by the grid listener. The click tasks read
	 * it when they build their URLs and the detail Intent passes it on; it holds "1" until the
	 * first tap.
	 */
	private String id_oferta = "1";
	/**
	 * Language word sent to the server and used to pick the date-text rewriting in the load tasks.
	 * onCreate sets it from the stored language code, and it stays "castellano" when the code
	 * matches none of the checks.
	 */
	private String idioma = "castellano";
	
	private ImageView imgbutton_back;
	
	private List<String> categories = new ArrayList<String>();
	private String subcategoria_nombre_interno;
	
	/**
	 * Lookup from a selected display name to its internal name, read by onItemSelected; get
	 * returns null for a name it does not hold.
	 */
	Map<String, String> categorias_map_array = new HashMap<String, String>();
	private String imagen_oferta;
	/**
	 * This is the number of features reached in the last load and is shown in the title. It is
	 * reset before each load, written on the background thread and set from the loaded items
	 * in onPostExecute.
	 */
	private int num_ofertas = 0;
	private String layer;
	private String lugar;

	private String patrocina;

	private String colabora;
	private String organiza;

	private AdView mAdView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they would return null.
		setContentView(R.layout.screen_ofertas_por_categoria);
		
		 // PreferenceUtil is initialised with this context before any read. switchLanguage then
		 // applies the stored code, or "es" when none is stored, to the resource configuration, so
		 // resource strings fetched later in this screen follow that language.
		 PreferenceUtil.init(this);
		 switchLanguage(PreferenceUtil.getString("language", "es"));
		 
		 
		 
		 
		 // The banner loads a default ad request at start and does not depend on the offer data.
		 mAdView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();

			mAdView.loadAd(adRequest);
		 
			
			
			 // Each check compares the stored code with one value, and the check that matches sets
			 // idioma. A stored "ja" gives "valencia", "de" gives "aleman", and a code such as
			 // "it" matches none, leaving idioma at "castellano".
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
		 
		   		// The caller must put nombre_interno and nombre_categoria in the extras: the first
		   		// goes into the category request URL, the second into the title. The new Bundle is
		   		// replaced at once by the intent's extras; if the intent carries none, getExtras()
		   		// returns null and the next line throws.
		   		Bundle extras = new Bundle();
				extras = getIntent().getExtras();
				nombre_interno = extras.getString("nombre_interno");
				nombre_categoria = extras.getString("nombre_categoria");
			
			
			 
			 mGridView_ofertas = (GridView) findViewById(R.id.gridview_ofertas);
			 
			 imgbutton_back = (ImageView) findViewById(R.id.imgbutton_back);
				 	imgbutton_menu_opciones = (ImageView) findViewById(R.id.imgbutton_menu_opciones);
				 	// Makes the menu image respond to taps like a button.
				 	imgbutton_menu_opciones.setClickable(true);
				 	// Opens a single-choice dialog of six time ranges. Choosing an option at once
				 	// resets the count, maps the index to days and starts a new category load; OK
				 	// and Cancel have no listener and only close the dialog.
				 	imgbutton_menu_opciones.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							
							// Labels in the same order as the index-to-days mapping below:
							// R.string.fecha_1 is index 0 ("cualquier_hora") and R.string.fecha_6
							// is index 5 ("proxima_semana"). Reordering one list without the other
							// would send the wrong range.
							String[] opciones_fecha = {
									getResources().getString(R.string.fecha_1) , getResources().getString(R.string.fecha_2)
									, getResources().getString(R.string.fecha_3) , getResources().getString(R.string.fecha_4)
									, getResources().getString(R.string.fecha_5) , getResources().getString(R.string.fecha_6)
									};
							  
							
							  new AlertDialog.Builder(Screen_ofertas_por_categoria.this)
								.setTitle(getResources().getString(R.string.seleccionar_hora) )
				               .setSingleChoiceItems(opciones_fecha, checkitem_menu_opciones, new DialogInterface.OnClickListener() {
				                   @Override
				                   public void onClick(DialogInterface dialog, int which) {
				                	   
				                       // Stored first so the next opening of the dialog shows this
				                       // option as checked.
				                       checkitem_menu_opciones = which;
				                       
				                       num_ofertas = 0;
				                       
				                       // Index to server key. For example, choosing the third
				                       // label gives which = 2 and days = "tomorrow". An index
				                       // outside 0 to 5 would leave days as it was.
				                       if (checkitem_menu_opciones == 0) {
				                    	   days = "cualquier_hora";
										}
				                       
				                       if (checkitem_menu_opciones == 1) {
				                    	   days = "hoy";
										}
				                      
				                       if (checkitem_menu_opciones == 2) {
				                    	   days = "tomorrow";
										}
				                       if (checkitem_menu_opciones == 3) {
				                    	   days = "esta_semana";
										}
				                       if (checkitem_menu_opciones == 4) {
				                    	   days = "este_fin_semana";
										}
				                       if (checkitem_menu_opciones == 5) {
				                    	   days = "proxima_semana";
										}
				                       
				                	   
				                	   // A new task each time, since an AsyncTask instance can run
				                	   // only once. Tapping several options quickly starts several
				                	   // loads, and the grid ends up with whichever finishes last.
				                	   new MyAsyncClass_cargar_lista_ofertas_categoria(Screen_ofertas_por_categoria.this).execute();
				                       
				                   }
				               })
				               .setPositiveButton("Ok", null)
				               .setNegativeButton("Cancel", null)
				               .show();
							
						}
					});
				 	
				 	// The title reads "nombre_categoria: 0" until the first load finishes and
				 	// rewrites it with the real count.
				 	txt_ofertas_promociones = (TextView) findViewById(R.id.txt_title);
				 	
				 	txt_ofertas_promociones.setText(nombre_categoria + ": " + num_ofertas);

					// First load, with days at "cualquier_hora". Its results arrive later on the
					// UI thread, after onCreate has set the item listener below.
					new MyAsyncClass_cargar_lista_ofertas_categoria(this).execute();
					
					// Copies the tapped item's values into activity fields, because the detail
					// Intent in click_item_listview reads id_oferta, id_empresa and the rest from
					// fields; the video name alone is handed over only as a parameter.
					mGridView_ofertas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

							// position indexes the list held by the current adapter, so a load
							// that finishes between taps changes which offer a position refers to.
							id_oferta = ((ListviewItems_oferta) listViewAdapter.getItem(position)).getId();
							
							id_empresa = ((ListviewItems_oferta) listViewAdapter.getItem(position)).getIdEmpresa();
							titulo_oferta = ((ListviewItems_oferta) listViewAdapter.getItem(position)).getTitulo();
							fecha_fin = ((ListviewItems_oferta) listViewAdapter.getItem(position)).getFechaFin();
							imagen_oferta = ((ListviewItems_oferta) listViewAdapter.getItem(position)).getImagen();

							time_fin = ((ListviewItems_oferta) listViewAdapter.getItem(position)).getTimeFinOferta();
							time_inicio = ((ListviewItems_oferta) listViewAdapter.getItem(position)).getTimeInicioOferta();
							nombre_empresa = ((ListviewItems_oferta) listViewAdapter.getItem(position)).getNombreempresa();
							time_zone = ((ListviewItems_oferta) listViewAdapter.getItem(position)).getTimeZone();
							web = ((ListviewItems_oferta) listViewAdapter.getItem(position)).getWeb();
							categoria_evento = ((ListviewItems_oferta) listViewAdapter.getItem(position)).getCategoria();
							categoria_evento_text = ((ListviewItems_oferta) listViewAdapter.getItem(position)).getCategoriaText();
							descripcion = ((ListviewItems_oferta) listViewAdapter.getItem(position)).getDescripcion();
							text_time_inicio_oferta = ((ListviewItems_oferta) listViewAdapter.getItem(position)).getText_time_inicio_oferta();

							text_time_fin_oferta = ((ListviewItems_oferta) listViewAdapter.getItem(position)).getText_time_fin_oferta();
							String video = ((ListviewItems_oferta) listViewAdapter.getItem(position)).getVideo();
							cuando_oferta = ((ListviewItems_oferta) listViewAdapter.getItem(position)).getCuando();
							
							
							// The categoria value of the item is passed in the email parameter and
							// its web value in the web parameter.
							click_item_listview(id_oferta, titulo_oferta, fecha_fin, web, categoria_evento, video);
							
						}
					});
					
					
					// Back image closes this screen and returns to the previous activity.
					imgbutton_back.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							finish();
						}
					});
		
	}
	
	/**
	 * Records the click first, then branches on the id: "0" opens an action dialog with a call
	 * option, three mail options and cancel, and any other id opens Screen_ofertas_detalles. For
	 * the call option, web is used as the phone number, and email is the recipient of the three
	 * mail options.
	 */
	public void click_item_listview(String id, String titulo_evento, String fecha_fin, String web,String email ,String video) {
		
		// Started before the branch, so every tap is recorded, whatever the id.
		new MyAsyncClass_click_empresa_oferta(this).execute(); 
		
		
		if (id.equals("0")) {

			// Option labels; the handler below compares the chosen label with these same values to
			// pick the action, so a label changed here must be changed there too.
			final String opciones_click_anuncio_empresa[] = {  getResources().getString(R.string.llamar)
				, "Nueva empresa"
				, "Nueva oferta"
				, "Nuevo evento"
				, getResources().getString(R.string.seccion_cancelar) }; // add the options

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getResources().getString(R.string.seleccionar_opcion) );
				// Each branch below tests the label at the chosen index, and at most one action
				// runs per choice.
				builder.setItems(opciones_click_anuncio_empresa, new DialogInterface.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The 'which' argument contains the index position
						// of the selected item
	/* Como realizar las llamadas */					
						if (opciones_click_anuncio_empresa[which] == getResources().getString(R.string.llamar)) {
							
							
							
							// Above API 22, without the permission, the request is shown, and the
							// call is not placed in this pass, so the user has to choose the option
							// again. Below that, the call is placed directly.
							if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
								if (!canCallPhone()) {
									          requestPermissions(CALL_PHONE_PERMS, CALL_PHONE_REQUEST);
								} else {
									
										Intent intent = new Intent(Intent.ACTION_CALL);
									    	 
										// The number is the web argument placed after "tel:";
										// ACTION_CALL places the call directly rather than opening
										// the dialler.
										intent.setData(Uri.parse("tel:"+web));
										startActivity(intent);      //call activity and make phone call
								}
								
							} else {
								// Before API 23 the permission is granted at install time, so the
								// call is placed without a runtime check.
								Intent intent = new Intent(Intent.ACTION_CALL);
								intent.setData(Uri.parse("tel:"+web));
								startActivity(intent);
							}
							
						}	
						/* Nueva empresa */
						
						if (opciones_click_anuncio_empresa[which] == "Nueva empresa") {
							
								// Subject and body are percent-encoded with Uri.encode so spaces,
								// & or ? in the strings cannot break the mailto query; a space,
								// for instance, becomes %20.
								String uriText = "mailto:" + email + 
								        "?subject=" + Uri.encode(getResources().getString(R.string.email_subject_nueva_empresa)) +
								        "&body=" + Uri.encode(getResources().getString(R.string.email_body_nueva_empresa));
								
									// ACTION_SENDTO with a mailto URI offers only mail apps; if
									// none is installed, the ActivityNotFoundException is caught
									// and the choice has no effect.
									Intent intent = new Intent(Intent.ACTION_SENDTO);
								 	Uri uri = Uri.parse(uriText);
									intent.setData(uri);
									try {
										startActivity(intent);
									} catch (ActivityNotFoundException activityNotFound) {
										/* Not implemented */
									}
							
							
						}	
						
						
						
						/* Nueva oferta */
						
						if (opciones_click_anuncio_empresa[which] == "Nueva oferta") {
							
								// Same mailto pattern as above, with the subject and body for a
								// new offer.
								String uriText = "mailto:" + email + 
								        "?subject=" + Uri.encode(getResources().getString(R.string.email_subject_nueva_oferta)) +
								        "&body=" + Uri.encode(getResources().getString(R.string.email_body_nueva_oferta));
								
									Intent intent = new Intent(Intent.ACTION_SENDTO);
								 	Uri uri = Uri.parse(uriText);
									intent.setData(uri);
									try {
										startActivity(intent);
									} catch (ActivityNotFoundException activityNotFound) {
										/* Not implemented */
									}
							
							
						}	
						
						/* Nuevo evento */					
						if (opciones_click_anuncio_empresa[which] == "Nuevo evento") {
							
							// Same mailto pattern again, with the subject and body for a new
							// event.
							String uriText = "mailto:" + email + 
							        "?subject=" + Uri.encode(getResources().getString(R.string.email_subject_nuevo_evento)) +
							        "&body=" + Uri.encode(getResources().getString(R.string.email_body_nuevo_evento));
							
								Intent intent = new Intent(Intent.ACTION_SENDTO);
							 	Uri uri = Uri.parse(uriText);
								intent.setData(uri);
								try {
									startActivity(intent);
								} catch (ActivityNotFoundException activityNotFound) {
									/* Not implemented */
								}
							
							
						}	
						

						
/* Cancelar */						
							if (opciones_click_anuncio_empresa[which] == getResources().getString(R.string.seccion_cancelar) ) {
								
								
							}	

			}
				
				});
				builder.show();			
				
		}
				
				else {
		// The detail screen receives the values the grid listener copied into fields. fecha_fin is
		// read as this.fecha_fin, the field, which the grid listener sets to the same value it
		// passes in the parameter of that name.
		Intent mIntent = new Intent(this, Screen_ofertas_detalles.class);
		
		mIntent.putExtra("id_oferta", id_oferta);
		mIntent.putExtra("id_empresa", id_empresa);
        mIntent.putExtra("titulo_oferta", titulo_oferta);
        mIntent.putExtra("fecha_fin", this.fecha_fin);
        mIntent.putExtra("imagen_oferta", imagen_oferta);
        mIntent.putExtra("time_fin", time_fin);
        mIntent.putExtra("time_inicio", time_inicio);
        mIntent.putExtra("nombre_empresa", nombre_empresa);
        mIntent.putExtra("time_zone", time_zone);
        mIntent.putExtra("web", web);
        mIntent.putExtra("categoria_evento", categoria_evento);
        mIntent.putExtra("categoria_evento_text", categoria_evento_text);
        mIntent.putExtra("descripcion", descripcion);
        mIntent.putExtra("text_time_inicio_oferta", text_time_inicio_oferta);
        mIntent.putExtra("text_time_fin_oferta", text_time_fin_oferta);
        // The video file name is the only value here that comes from a parameter rather than from
        // a field.
        mIntent.putExtra("video_name_file", video);
        mIntent.putExtra("cuando", cuando_oferta);
        
		startActivity(mIntent);
				}

		
	}
	
	/**
	 * Reloads for the selected entry: the entry equal to R.string.todas_comparsas loads every
	 * offer, and any other loads the current category. The count is reset before the task starts,
	 * and the title is rewritten when it ends.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// get selected item
		categoria_evento = parent.getItemAtPosition(position).toString();
	
		subcategoria_nombre_interno = categorias_map_array.get(categoria_evento);

		num_ofertas = 0;
		
		if (categoria_evento.equals(getResources().getString(R.string.todas_comparsas))) {
			new MyAsyncClass_cargar_lista_ofertas_todas(this).execute();
		}else {
			new MyAsyncClass_cargar_lista_ofertas_categoria(this).execute();
		}

	}
	
	/**
	 * Builds a geo: URI with the coordinates given in the order lon then lat and the name in
	 * brackets as the label. For lat "0.40", lon "40.35" and name "Port" it opens
	 * "geo:40.35,0.40?q=40.35,0.40(Port)".
	 */
	@JavascriptInterface
    public void abrir_GoogleMaps(String lat, String lon, String nombre_local) {

			String format = "geo:" + lon + "," + lat + "?q=" + lon + "," + lat + "(" + nombre_local
					+ ")";
			Intent mintent = new Intent(android.content.Intent.ACTION_VIEW,
					Uri.parse(format));
			startActivity(mintent);
		
    }
	
	/**
	 * Opens dir_Web in whatever app handles that URI; when none does, the exception is caught and
	 * the call has no effect.
	 */
	@JavascriptInterface
    public void abrir_Web(String dir_Web) {

			Intent mintent = new Intent(android.content.Intent.ACTION_VIEW,
					Uri.parse(dir_Web));
			try {
				startActivity(mintent);
			} catch (ActivityNotFoundException e) {
			}
			
    }
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}





	/**
	 * True when CALL_PHONE is granted; callers use it only on API 23 or later.
	 */
	private boolean canCallPhone() {
	    return(hasPermission("android.permission.CALL_PHONE"));
	  }

	  @SuppressLint("NewApi")
	private boolean hasPermission(String perm) {
	    return(PackageManager.PERMISSION_GRANTED==checkSelfPermission(perm));
	  }
	  
	    
    /**
     * Sets the locale of the shared resource configuration from a language code and then saves the
     * code. "es" and any unknown code both use the device default locale, "ja" selects
     * Locale.JAPAN, and "it" selects Locale.ITALIAN.
     */
    protected void switchLanguage(String language) {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        if (language.equals("en")) {
            configuration.locale = Locale.ENGLISH;
        } else if (language.equals("fr")) {
            configuration.locale = Locale.FRANCE;
        } else if (language.equals("it")) {
            configuration.locale = Locale.ITALIAN;
        } else if (language.equals("de")) {
            configuration.locale = Locale.GERMAN;
        }  else if (language.equals("ja")) {
            configuration.locale = Locale.JAPAN;
        }  else if (language.equals("es")) {
            configuration.locale = Locale.getDefault();
        }
        /* Por defecto sera el idioma del sistema */ 
       else
        {
        configuration.locale = Locale.getDefault();
         }
        
        // updateConfiguration applies the new locale to this Resources object, so later getString
        // calls here, such as the dialog labels, resolve in that language.
        resources.updateConfiguration(configuration, displayMetrics);
        
        // Save new language
        PreferenceUtil.commitString("language", language);
    }    
    
    
	/**
	 * Loads the offers of the category in nombre_interno for the current days and idioma. The
	 * background step fills this task's own items and error, and onPostExecute, on the UI thread,
	 * shows any error and swaps the items into the grid.
	 */
	private class MyAsyncClass_cargar_lista_ofertas_categoria extends AsyncTask<Void, Void, Void> {

		StringBuilder httpresponse_geometry_features;
		Context context;
		ProgressDialog pDialog;
		String error;
		/**
		 * Written only by doInBackground and read only in onPostExecute, so the list shown by the
		 * grid is never changed from the background thread.
		 */
		List<ListviewItems_oferta> items = new ArrayList<ListviewItems_oferta>();

		public MyAsyncClass_cargar_lista_ofertas_categoria(Context c) {
			this.context = c;
		}

		@Override
		protected void onPreExecute() 
			{
			super.onPreExecute();
			// Cancelable, but no cancel listener is set, so back only closes the spinner; the task
			// keeps running and still updates the grid.
			pDialog = new ProgressDialog(context);
			pDialog.setMessage(getResources().getString(R.string.cargando_lista));
			pDialog.setCancelable(true);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.show();

			}
		@SuppressLint("NewApi")
		@Override
			protected Void doInBackground(Void... arg0) {
				// onPostExecute clears the list before adding these items, so each load replaces the
				// previous results rather than appending to them.
				num_ofertas = 0;
				
			// The request URL carries layer = nombre_interno, gid = days and geom = idioma, read
			// when this step runs; for example "...?layer=X&gid=hoy&geom=ingles".
			try {

			/* Creo un URL con el objeto java.net.URL */
			URL url = new URL(Utils.servidor_url + "geojson_empresa_ofertas_categorias_idioma?layer="+nombre_interno+"&gid="+days+"&geom="+idioma);
			/* Creo y ejecuto un HttpResponse con el URL */
			httpresponse_geometry_features = Utils.HttpResponse(url);
			

			
			// This strips the u' prefix so that a body holding u'text' literals can be parsed. For
			// example, {u'id': u'5'} becomes {'id': '5'}. org.json accepts single-quoted strings.
			// The replacement skips a u' that follows a letter, digit or underscore.
			String temp = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
			
				try {
					/* Creo un objeto JSONObject para recuperar la lista "features" */
					JSONObject jsonResponse = new JSONObject(temp);
					
					/* Extraigo el JSONArray de "features" */
					JSONArray features = jsonResponse.optJSONArray("features");
					/* Por cada uno de los features creo un item en el mListItem */
					
					
					for (int i = 0; i < features.length(); i++) {
						
						// getJSONObject throws if an element or its "properties" entry is not an
						// object, which ends the loop; items added before that stay in the list.
						JSONObject feature = features.getJSONObject(i);
						JSONObject feature_properties = feature.getJSONObject("properties");
						
						num_ofertas = num_ofertas + 1;
/* propiedades */						

		String id = feature_properties.optString("id");
		// optString returns "" for a missing key, so an offer that lacks a field still becomes an
		// item with that value empty.
		String id_empresa = feature_properties.optString("id_empresa");
		String titulo = feature_properties.optString("titulo");
		String fecha_fin = feature_properties.optString("fecha_fin");
		String imagen = feature_properties.optString("imagen");
		String time_fin = feature_properties.optString("time_fin_oferta");

		String time_inicio = feature_properties.optString("time_inicio_oferta");
		String nombre_empresa = feature_properties.optString("nombre_empresa");
		String time_zone = feature_properties.optString("time_zone");
		String web = feature_properties.optString("web");
		
		String categoria = feature_properties.optString("categoria");
		String categoria_text = feature_properties.optString("categoria_text");
		String descripcion = feature_properties.optString("descripcion");
		// text_inicio and text_fin are the display texts that the language blocks below rewrite;
		// time_inicio and time_fin are passed to the item unchanged.
		String text_inicio = feature_properties.optString("text_time_inicio_oferta");

		
		String text_fin = feature_properties.optString("text_time_fin_oferta");
		
// Day names are rewritten before month names. String.replace is case-sensitive and changes every
// occurrence anywhere in the text, so the capitalised day results are not touched by the
// lower-case month keys: "Tue 05 mar a las 10:00" becomes "Mar 05 mar a las 10:00" and then "Mar
// 05 Mar a las 10:00". The Spanish text keeps "a las".
if (idioma == "castellano") {

	String inicio_dias = text_inicio.replace("Mon", "Lun");
		   inicio_dias = inicio_dias.replace("Tue", "Mar");
		   inicio_dias = inicio_dias.replace("Wed", "Mié");
		   inicio_dias = inicio_dias.replace("Thu", "Jue");
		   inicio_dias = inicio_dias.replace("Fri", "Vie");
		   inicio_dias = inicio_dias.replace("Sat", "Sáb");
		   inicio_dias = inicio_dias.replace("Sun", "Dom");
			
	// The end text goes through the same day table as the start text.
	String fin_dias = text_fin.replace("Mon", "Lun");
    fin_dias = fin_dias.replace("Tue", "Mar");
    fin_dias = fin_dias.replace("Wed", "Mié");
    fin_dias = fin_dias.replace("Thu", "Jue");
    fin_dias = fin_dias.replace("Fri", "Vie");
    fin_dias = fin_dias.replace("Sat", "Sáb");
    fin_dias = fin_dias.replace("Sun", "Dom");
    

    // Month keys are matched in lower case only, so "Mar" produced from "Tue" above is left alone.
    String inicio_meses =  inicio_dias.replace("jan", "Ene");
	inicio_meses = inicio_meses.replace("feb", "Feb");
	inicio_meses = inicio_meses.replace("mar", "Mar");
	inicio_meses = inicio_meses.replace("apr", "Abr");
	inicio_meses = inicio_meses.replace("may", "May");
	inicio_meses = inicio_meses.replace("jun", "Jun");
	inicio_meses = inicio_meses.replace("jul", "Jul");
	inicio_meses = inicio_meses.replace("aug", "Ago");
	inicio_meses = inicio_meses.replace("sep", "Sep");
	inicio_meses = inicio_meses.replace("oct", "Oct");
	inicio_meses = inicio_meses.replace("nov", "Nov");
	inicio_meses = inicio_meses.replace("dec", "Dic");
	
    String fin_meses =  fin_dias.replace("jan", "Ene");
	fin_meses = fin_meses.replace("feb", "Feb");
	fin_meses = fin_meses.replace("mar", "Mar");
	fin_meses = fin_meses.replace("apr", "Abr");
	fin_meses = fin_meses.replace("may", "May");
	fin_meses = fin_meses.replace("jun", "Jun");
	fin_meses = fin_meses.replace("jul", "Jul");
	fin_meses = fin_meses.replace("aug", "Ago");
	fin_meses = fin_meses.replace("sep", "Sep");
	fin_meses = fin_meses.replace("oct", "Oct");
	fin_meses = fin_meses.replace("nov", "Nov");
	fin_meses = fin_meses.replace("dec", "Dic");
	
	text_inicio = inicio_meses;
	text_fin = fin_meses;

	   

}

// In Valencian, "Tue" becomes "Dimarts", and the later "mar" to "Mar" step turns it into
// "DiMarts"; the step after the months puts it back. Traced: "Tue 10 sep a las 12:00" gives
// "Dimarts 10 sep", then "DiMarts 10 Set", then "Dimarts 10 Set a les 12:00".
if (idioma == "valencia") {
	
	
	String inicio_dias = text_inicio.replace("Mon", "Dil");
	   inicio_dias = inicio_dias.replace("Tue", "Dimarts");
	   inicio_dias = inicio_dias.replace("Wed", "Dimecres");
	   inicio_dias = inicio_dias.replace("Thu", "Dij");
	   inicio_dias = inicio_dias.replace("Fri", "Div");
	   inicio_dias = inicio_dias.replace("Sat", "Dis");
	   inicio_dias = inicio_dias.replace("Sun", "Dom");
		
String fin_dias = text_fin.replace("Mon", "Dil");
   fin_dias = fin_dias.replace("Tue", "Dimarts");
   fin_dias = fin_dias.replace("Wed", "Dimecres");
   fin_dias = fin_dias.replace("Thu", "Dij");
   fin_dias = fin_dias.replace("Fri", "Div");
   fin_dias = fin_dias.replace("Sat", "Dis");
   fin_dias = fin_dias.replace("Sun", "Dom");
   

   String inicio_meses =  inicio_dias.replace("jan", "Gen");
	inicio_meses = inicio_meses.replace("feb", "Feb");
	inicio_meses = inicio_meses.replace("mar", "Mar");
	inicio_meses = inicio_meses.replace("apr", "Abr");
	inicio_meses = inicio_meses.replace("may", "Mai");
	inicio_meses = inicio_meses.replace("jun", "Jun");
	inicio_meses = inicio_meses.replace("jul", "Jul");
	inicio_meses = inicio_meses.replace("aug", "Ago");
	inicio_meses = inicio_meses.replace("sep", "Set");
	inicio_meses = inicio_meses.replace("oct", "Oct");
	inicio_meses = inicio_meses.replace("nov", "Nov");
	inicio_meses = inicio_meses.replace("dec", "Des");
	
   String fin_meses =  fin_dias.replace("jan", "Gen");
	fin_meses = fin_meses.replace("feb", "Feb");
	fin_meses = fin_meses.replace("mar", "Mar");
	fin_meses = fin_meses.replace("apr", "Abr");
	fin_meses = fin_meses.replace("may", "Mai");
	fin_meses = fin_meses.replace("jun", "Jun");
	fin_meses = fin_meses.replace("jul", "Jul");
	fin_meses = fin_meses.replace("aug", "Ago");
	fin_meses = fin_meses.replace("sep", "Set");
	fin_meses = fin_meses.replace("oct", "Oct");
	fin_meses = fin_meses.replace("nov", "Nov");
	fin_meses = fin_meses.replace("dec", "Des");
	
	// Undoes the capital M that the month step puts inside "Dimarts"; it must run after the month
	// replacements.
	String inicio_ok = inicio_meses.replace("DiMarts", "Dimarts");
	String fin_ok = fin_meses.replace("DiMarts", "Dimarts");
	
	// The Spanish connector "a las" before the time becomes the Valencian "a les".
	text_inicio = inicio_ok.replace("a las", "a les");
	text_fin = fin_ok.replace("a las", "a les");
}

// English keeps the day names as received and only capitalises the months, then "a las" becomes
// "at": "Sat 03 aug a las 20:00" gives "Sat 03 Aug at 20:00".
if (idioma == "ingles") {
	
	String inicio_dias = text_inicio.replace("jan", "Jan");
    inicio_dias = inicio_dias.replace("feb", "Feb");
    inicio_dias = inicio_dias.replace("mar", "Mar");
    inicio_dias = inicio_dias.replace("apr", "Apr");
    inicio_dias = inicio_dias.replace("may", "May");
    inicio_dias = inicio_dias.replace("jun", "Jun");
    inicio_dias = inicio_dias.replace("jul", "Jul");
    inicio_dias = inicio_dias.replace("aug", "Aug");
    inicio_dias = inicio_dias.replace("sep", "Sep");
    inicio_dias = inicio_dias.replace("oct", "Oct");
    inicio_dias = inicio_dias.replace("nov", "Nov");
    inicio_dias = inicio_dias.replace("dec", "Dec");
	
	
	String fin_dias = text_fin.replace("jan", "Jan");
	fin_dias = fin_dias.replace("feb", "Feb");
	fin_dias = fin_dias.replace("mar", "Mar");
	fin_dias = fin_dias.replace("apr", "Apr");
	fin_dias = fin_dias.replace("may", "May");
	fin_dias = fin_dias.replace("jun", "Jun");
	fin_dias = fin_dias.replace("jul", "Jul");
	fin_dias = fin_dias.replace("aug", "Aug");
	fin_dias = fin_dias.replace("sep", "Sep");
	fin_dias = fin_dias.replace("oct", "Oct");
	fin_dias = fin_dias.replace("nov", "Nov");
	fin_dias = fin_dias.replace("dec", "Dec");
	

	text_inicio = inicio_dias.replace("a las", "at");
	text_fin = fin_dias.replace("a las", "at");

	
	
	   

}

// French rewrites days, then months, then the connector: "Wed 14 feb a las 19:30" gives "Mer 14
// feb", then "Mer 14 Fév à 19:30".
if (idioma == "frances") {
	
	String inicio_dias = text_inicio.replace("Mon", "Lun");
	   inicio_dias = inicio_dias.replace("Tue", "Mar");
	   inicio_dias = inicio_dias.replace("Wed", "Mer");
	   inicio_dias = inicio_dias.replace("Thu", "Jeu");
	   inicio_dias = inicio_dias.replace("Fri", "Ven");
	   inicio_dias = inicio_dias.replace("Sat", "Sam");
	   inicio_dias = inicio_dias.replace("Sun", "Dim");
		
String fin_dias = text_fin.replace("Mon", "Lun");
   fin_dias = fin_dias.replace("Tue", "Mar");
   fin_dias = fin_dias.replace("Wed", "Mer");
   fin_dias = fin_dias.replace("Thu", "Jeu");
   fin_dias = fin_dias.replace("Fri", "Ven");
   fin_dias = fin_dias.replace("Sat", "Sam");
   fin_dias = fin_dias.replace("Sun", "Dim");
   
   String inicio_meses =  inicio_dias.replace("jan", "Jan");
	inicio_meses = inicio_meses.replace("feb", "Fév");
	inicio_meses = inicio_meses.replace("mar", "Mar");
	inicio_meses = inicio_meses.replace("apr", "Avr");
	inicio_meses = inicio_meses.replace("may", "Mai");
	inicio_meses = inicio_meses.replace("jun", "Juin");
	inicio_meses = inicio_meses.replace("jul", "Juil");
	inicio_meses = inicio_meses.replace("aug", "Aoû");
	inicio_meses = inicio_meses.replace("sep", "Sep");
	inicio_meses = inicio_meses.replace("oct", "Oct");
	inicio_meses = inicio_meses.replace("nov", "Nov");
	inicio_meses = inicio_meses.replace("dec", "Déc");
   
	String fin_meses =  fin_dias.replace("jan", "Jan");
	fin_meses = fin_meses.replace("feb", "Fév");
	fin_meses = fin_meses.replace("mar", "Mar");
	fin_meses = fin_meses.replace("apr", "Avr");
	fin_meses = fin_meses.replace("may", "Mai");
	fin_meses = fin_meses.replace("jun", "Juin");
	fin_meses = fin_meses.replace("jul", "Juil");
	fin_meses = fin_meses.replace("aug", "Aoû");
	fin_meses = fin_meses.replace("sep", "Sep");
	fin_meses = fin_meses.replace("oct", "Oct");
	fin_meses = fin_meses.replace("nov", "Nov");
	fin_meses = fin_meses.replace("dec", "Déc");
	
	

	text_inicio = inicio_meses.replace("a las", "à");
	text_fin = fin_meses.replace("a las", "à");
}

// German leaves "Mon" as it is and rewrites the other days, then the months: "Thu 12 oct a las
// 18:00" gives "Don 12 Okt um 18:00".
if (idioma == "aleman") {
	
	String inicio_dias = text_inicio.replace("Mon", "Mon");
	   inicio_dias = inicio_dias.replace("Tue", "Die");
	   inicio_dias = inicio_dias.replace("Wed", "Mit");
	   inicio_dias = inicio_dias.replace("Thu", "Don");
	   inicio_dias = inicio_dias.replace("Fri", "Fre");
	   inicio_dias = inicio_dias.replace("Sat", "Sam");
	   inicio_dias = inicio_dias.replace("Sun", "Son");
		
String fin_dias = text_fin.replace("Mon", "Mon");
   fin_dias = fin_dias.replace("Tue", "Die");
   fin_dias = fin_dias.replace("Wed", "Mit");
   fin_dias = fin_dias.replace("Thu", "Don");
   fin_dias = fin_dias.replace("Fri", "Fre");
   fin_dias = fin_dias.replace("Sat", "Sam");
   fin_dias = fin_dias.replace("Sun", "Son");
       
 
    String inicio_meses =  inicio_dias.replace("jan", "Jan");
	inicio_meses = inicio_meses.replace("feb", "Feb");
	inicio_meses = inicio_meses.replace("mar", "Mär");
	inicio_meses = inicio_meses.replace("apr", "Apr");
	inicio_meses = inicio_meses.replace("may", "Mai");
	inicio_meses = inicio_meses.replace("jun", "Jun");
	inicio_meses = inicio_meses.replace("jul", "Jul");
	inicio_meses = inicio_meses.replace("aug", "Aug");
	inicio_meses = inicio_meses.replace("sep", "Sep");
	inicio_meses = inicio_meses.replace("oct", "Okt");
	inicio_meses = inicio_meses.replace("nov", "Nov");
	inicio_meses = inicio_meses.replace("dec", "Dez");
	
    String fin_meses =  fin_dias.replace("jan", "Jan");
	fin_meses = fin_meses.replace("feb", "Feb");
	fin_meses = fin_meses.replace("mar", "Mär");
	fin_meses = fin_meses.replace("apr", "Apr");
	fin_meses = fin_meses.replace("may", "Mai");
	fin_meses = fin_meses.replace("jun", "Jun");
	fin_meses = fin_meses.replace("jul", "Jul");
	fin_meses = fin_meses.replace("aug", "Aug");
	fin_meses = fin_meses.replace("sep", "Sep");
	fin_meses = fin_meses.replace("oct", "Okt");
	fin_meses = fin_meses.replace("nov", "Nov");
	fin_meses = fin_meses.replace("dec", "Dez");
	
	text_inicio = inicio_meses.replace("a las", "um");
	text_fin = fin_meses.replace("a las", "um");
	
	
	   

}


String video = feature_properties.optString("video");
String cuando = feature_properties.optString("cuando");


		// The item carries the rewritten display texts together with the raw time values and the
		// other properties, in the order the constructor takes them.
		ListviewItems_oferta items_ofertas = new ListviewItems_oferta(id, id_empresa, titulo, fecha_fin, imagen, time_fin, time_inicio, nombre_empresa, time_zone, web, categoria, categoria_text, descripcion, text_inicio, text_fin,video, cuando);

						items.add(items_ofertas);
					}

				} catch (JSONException e1) {
					error = "Error"+ e1.toString();
				}
			} catch (Exception e) {
				error = "Error" + e.toString();
			}
			// Other failures, such as network errors or a missing "features" array, are recorded
			// here too. onPostExecute still runs, shows the error and whatever items were collected
			// before the failure.
			return null;

		}

		/**
		 * Runs on the UI thread after doInBackground. mItemList is changed only in the two
		 * onPostExecute methods, so the grid never sees a half-filled list.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// Dismissed first, so the spinner closes before the toast and the new items appear.
			pDialog.dismiss();
			if (error != null) {
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
			}
			// Clearing before addAll replaces the earlier results rather than appending to them;
			// with no items the grid empties and the title shows a count of 0.
			mItemList.clear();
			mItemList.addAll(items);
			num_ofertas = items.size();
			
			
			// For three parsed features the title reads, for example, "Restaurantes: 3".
			txt_ofertas_promociones.setText(nombre_categoria + ": " + num_ofertas);
			

			// A new adapter wraps the same mItemList on each load; notifyDataSetChanged then asks
			// the new adapter to redraw the grid.
			listViewAdapter = new ListViewAdapter_ofertas(Screen_ofertas_por_categoria.this, mItemList);
				
			
			
			mGridView_ofertas.setAdapter(listViewAdapter);
			
			
			listViewAdapter.notifyDataSetChanged();
			
			
		}

	}
	
 
    
	    
    /**
     * Requests insertar_clicks for id_oferta under layer oferta_como_llegar and reads the response
     * body as the place to show, then opens it in a maps app.
     */
    private class MyAsyncClass_click_empresa_oferta_como_llegar extends AsyncTask<Void, Void, Void> {

		StringBuilder httpresponse_geometry_features;
		Context context;
		ProgressDialog pDialog;

		public MyAsyncClass_click_empresa_oferta_como_llegar(Context c) {
			this.context = c;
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
	protected Void doInBackground(Void... arg0) {

			// Failures inside this block, including a short response, are caught and ignored, and
			// onPostExecute still runs.
			try {

			/* Creo un URL con el objeto java.net.URL */
			URL url = new URL(Utils.servidor_url + "insertar_clicks/?gid=" + id_oferta+"&layer=oferta_como_llegar&namegps=ofertas_empresa");
			/* Creo y ejecuto un HttpResponse con el URL */
			httpresponse_geometry_features = Utils.HttpResponse(url);
			
			
			String temp = httpresponse_geometry_features.toString();
			
			// The response holds "lat,lon,nombre"
			String[] separated = temp.split(",", 3); 
			  // split with limit 3 keeps any commas inside the name: "40.1,0.4,Bar, Plaza" gives
			  // "40.1", "0.4" and "Bar, Plaza". A body with fewer than three parts throws here,
			  // and lat, lon and nombre keep the values they held before.
			  lat = separated[0];
			  lon = separated[1];
			  nombre = separated[2];
				
			} catch (Exception e) {
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			
			// Opens the map with whatever lat, lon and nombre hold once the request step has
			// ended.
			abrir_GoogleMaps(lat, lon, nombre);
			
			super.onPostExecute(result);
			
			pDialog.dismiss();
			
			
		}

	}
    
    
    /**
     * Requests insertar_clicks for id_oferta under layer oferta_web; errors are ignored and the
     * spinner closes in onPostExecute either way.
     */
    private class MyAsyncClass_click_empresa_oferta_web extends AsyncTask<Void, Void, Void> {

		StringBuilder httpresponse_geometry_features;
		Context context;
		ProgressDialog pDialog;
		
		public MyAsyncClass_click_empresa_oferta_web(Context c) {
			this.context = c;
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
	protected Void doInBackground(Void... arg0) {

			try {

			/* Creo un URL con el objeto java.net.URL */
			URL url = new URL(Utils.servidor_url + "insertar_clicks/?gid=" + id_oferta+"&layer=oferta_web&namegps=ofertas_empresa");
			/* Creo y ejecuto un HttpResponse con el URL */
			httpresponse_geometry_features = Utils.HttpResponse(url);
			
			
			String temp = httpresponse_geometry_features.toString();
				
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
     * Requests insertar_clicks for id_oferta under layer oferta_click_email; errors are ignored
     * and the spinner closes in onPostExecute either way.
     */
    private class MyAsyncClass_click_empresa_oferta_email extends AsyncTask<Void, Void, Void> {

		StringBuilder httpresponse_geometry_features;
		Context context;
		ProgressDialog pDialog;
		
		public MyAsyncClass_click_empresa_oferta_email(Context c) {
			this.context = c;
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
	protected Void doInBackground(Void... arg0) {

			try {

			/* Creo un URL con el objeto java.net.URL */
			URL url = new URL(Utils.servidor_url + "insertar_clicks/?gid=" + id_oferta+"&layer=oferta_click_email&namegps=ofertas_empresa");
			/* Creo y ejecuto un HttpResponse con el URL */
			httpresponse_geometry_features = Utils.HttpResponse(url);
			
			
			String temp = httpresponse_geometry_features.toString();
				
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
     * Requests insertar_clicks under layer oferta_click for the tapped offer; click_item_listview
     * starts one of these on every grid tap.
     */
    private class MyAsyncClass_click_empresa_oferta extends AsyncTask<Void, Void, Void> {

		StringBuilder httpresponse_geometry_features;
		Context context;
		ProgressDialog pDialog;
		
		/**
		 * Set when the task is constructed on the UI thread, just after the grid listener stored
		 * the tapped id, so the request uses that id even if id_oferta changes before
		 * doInBackground runs.
		 */
		String oferta = id_oferta;

		public MyAsyncClass_click_empresa_oferta(Context c) {
			this.context = c;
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
	protected Void doInBackground(Void... arg0) {

			try {

			/* Creo un URL con el objeto java.net.URL */
			URL url = new URL(Utils.servidor_url + "insertar_clicks/?gid=" + oferta+"&layer=oferta_click&namegps=ofertas_empresa");
			/* Creo y ejecuto un HttpResponse con el URL */
			httpresponse_geometry_features = Utils.HttpResponse(url);
			
			
			String temp = httpresponse_geometry_features.toString();
				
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
     * Requests insertar_clicks for id_oferta under layer oferta_llamar and takes the response body
     * as the phone number, which onPostExecute then mails about or dials.
     */
    private class MyAsyncClass_click_empresa_oferta_telefono extends AsyncTask<Void, Void, Void> {

		StringBuilder httpresponse_geometry_features;
		Context context;
		ProgressDialog pDialog;
		
		public MyAsyncClass_click_empresa_oferta_telefono(Context c) {
			this.context = c;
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
	protected Void doInBackground(Void... arg0) {

			try {

			/* Creo un URL con el objeto java.net.URL */
			URL url = new URL(Utils.servidor_url + "insertar_clicks/?gid=" + id_oferta+"&layer=oferta_llamar&namegps=ofertas_empresa");
			/* Creo y ejecuto un HttpResponse con el URL */
			httpresponse_geometry_features = Utils.HttpResponse(url);
			
			
		
			// The whole response body is kept as the number, without trimming, so any surrounding
			// whitespace becomes part of the "tel:" URI.
			telefono = httpresponse_geometry_features.toString();
				
			} catch (Exception e) {
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			
			
			// An empty body selects the mail fallback to the fixed address. Any other body is
			// dialled as it is, after the permission check above API 22.
			if (telefono.equals("")) {
				
				// Subject and body are percent-encoded with Uri.encode, as in the offer dialog.
				String uriText = "mailto:" + "contacto@ofertas.example" + 
				        "?subject=" + Uri.encode(getResources().getString(R.string.email_subject)) +
				        "&body=" + Uri.encode(getResources().getString(R.string.email_body));
				
					Intent intent = new Intent(Intent.ACTION_SENDTO);
				 	Uri uri = Uri.parse(uriText);
					intent.setData(uri);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException activityNotFound) {
						/* Not implemented */
					}
				
			}else {
				
				/* Como realizar las llamadas */					
				 
					
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
						// Without CALL_PHONE on API 23 or later, this only shows the permission
						// request and no call is placed in this pass.
						if (!canCallPhone()) {
							          requestPermissions(CALL_PHONE_PERMS, CALL_PHONE_REQUEST);
						} else {
							
								Intent intent = new Intent(Intent.ACTION_CALL);
							    	 
								intent.setData(Uri.parse("tel:"+telefono));
								startActivity(intent);      //call activity and make phone call
						}
						
					} else {
						Intent intent = new Intent(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:"+telefono));
						startActivity(intent);
					}
					
					
			}	
				
				
				
			
			// The spinner closes after the mail or call Intent has been started.
			super.onPostExecute(result);
			pDialog.dismiss();
		
		}

	}
    
    
	/**
	 * Loads every offer rather than one category, using the same flow as the category loader; the
	 * URL carries days as gid and idioma as layer.
	 */
	private class MyAsyncClass_cargar_lista_ofertas_todas extends AsyncTask<Void, Void, Void> {

		StringBuilder httpresponse_geometry_features;
		Context context;
		ProgressDialog pDialog;
		String error;
		List<ListviewItems_oferta> items = new ArrayList<ListviewItems_oferta>();

		public MyAsyncClass_cargar_lista_ofertas_todas(Context c) {
			this.context = c;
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
			protected Void doInBackground(Void... arg0) {
				// Items are collected here. onPostExecute replaces the list and the count with them.
				
			try {

			/* Creo un URL con el objeto java.net.URL */
			URL url = new URL(Utils.servidor_url + "geojson_empresa_ofertas_todas_idioma/?gid=" + days+"&layer=" + idioma);
			/* Creo y ejecuto un HttpResponse con el URL */
			httpresponse_geometry_features = Utils.HttpResponse(url);
			
			// Same u' stripping as in the category loader, so both endpoints can answer with the
			// same body format.
			String temp = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
			
				try {
					/* Creo un objeto JSONObject para recuperar la lista "features" */
					JSONObject jsonResponse = new JSONObject(temp);
					
					/* Extraigo el JSONArray de "features" */
					JSONArray features = jsonResponse.optJSONArray("features");
					/* Por cada uno de los features creo un item en el mListItem */
					
					
					for (int i = 0; i < features.length(); i++) {
						
						// A non-object element or "properties" entry ends the loop, and the items
						// read before it are kept.
						JSONObject feature = features.getJSONObject(i);
						JSONObject feature_properties = feature.getJSONObject("properties");
						
						num_ofertas = num_ofertas + 1;
	/* propiedades */						

			String id = feature_properties.optString("id");
			String id_empresa = feature_properties.optString("id_empresa");
			String titulo = feature_properties.optString("titulo");
			String fecha_fin = feature_properties.optString("fecha_fin");
			String imagen = feature_properties.optString("imagen");
			String time_fin = feature_properties.optString("time_fin_oferta");

			String time_inicio = feature_properties.optString("time_inicio_oferta");
			String nombre_empresa = feature_properties.optString("nombre_empresa");
			String time_zone = feature_properties.optString("time_zone");
			String web = feature_properties.optString("web");
			
			String categoria = feature_properties.optString("categoria");
			String categoria_text = feature_properties.optString("categoria_text");
			String descripcion = feature_properties.optString("descripcion");
			String text_inicio = feature_properties.optString("text_time_inicio_oferta");

			
			String text_fin = feature_properties.optString("text_time_fin_oferta");
			
	// Same day and month tables per idioma as in the category loader, so both loads show dates in
	// the same form; for example, in Spanish "Fri 07 dec" becomes "Vie 07 Dic".
	if (idioma == "castellano") {

		String inicio_dias = text_inicio.replace("Mon", "Lun");
			   inicio_dias = inicio_dias.replace("Tue", "Mar");
			   inicio_dias = inicio_dias.replace("Wed", "Mié");
			   inicio_dias = inicio_dias.replace("Thu", "Jue");
			   inicio_dias = inicio_dias.replace("Fri", "Vie");
			   inicio_dias = inicio_dias.replace("Sat", "Sáb");
			   inicio_dias = inicio_dias.replace("Sun", "Dom");
				
		String fin_dias = text_fin.replace("Mon", "Lun");
	    fin_dias = fin_dias.replace("Tue", "Mar");
	    fin_dias = fin_dias.replace("Wed", "Mié");
	    fin_dias = fin_dias.replace("Thu", "Jue");
	    fin_dias = fin_dias.replace("Fri", "Vie");
	    fin_dias = fin_dias.replace("Sat", "Sáb");
	    fin_dias = fin_dias.replace("Sun", "Dom");
	    

	    String inicio_meses =  inicio_dias.replace("jan", "Ene");
		inicio_meses = inicio_meses.replace("feb", "Feb");
		inicio_meses = inicio_meses.replace("mar", "Mar");
		inicio_meses = inicio_meses.replace("apr", "Abr");
		inicio_meses = inicio_meses.replace("may", "May");
		inicio_meses = inicio_meses.replace("jun", "Jun");
		inicio_meses = inicio_meses.replace("jul", "Jul");
		inicio_meses = inicio_meses.replace("aug", "Ago");
		inicio_meses = inicio_meses.replace("sep", "Sep");
		inicio_meses = inicio_meses.replace("oct", "Oct");
		inicio_meses = inicio_meses.replace("nov", "Nov");
		inicio_meses = inicio_meses.replace("dec", "Dic");
		
	    String fin_meses =  fin_dias.replace("jan", "Ene");
		fin_meses = fin_meses.replace("feb", "Feb");
		fin_meses = fin_meses.replace("mar", "Mar");
		fin_meses = fin_meses.replace("apr", "Abr");
		fin_meses = fin_meses.replace("may", "May");
		fin_meses = fin_meses.replace("jun", "Jun");
		fin_meses = fin_meses.replace("jul", "Jul");
		fin_meses = fin_meses.replace("aug", "Ago");
		fin_meses = fin_meses.replace("sep", "Sep");
		fin_meses = fin_meses.replace("oct", "Oct");
		fin_meses = fin_meses.replace("nov", "Nov");
		fin_meses = fin_meses.replace("dec", "Dic");
		
		text_inicio = inicio_meses;
		text_fin = fin_meses;

		   

	}

	// The Valencian block again needs the "DiMarts" correction after the months, because "mar"
	// inside "Dimarts" is capitalised.
	if (idioma == "valencia") {
		
		
		String inicio_dias = text_inicio.replace("Mon", "Dil");
		   inicio_dias = inicio_dias.replace("Tue", "Dimarts");
		   inicio_dias = inicio_dias.replace("Wed", "Dimecres");
		   inicio_dias = inicio_dias.replace("Thu", "Dij");
		   inicio_dias = inicio_dias.replace("Fri", "Div");
		   inicio_dias = inicio_dias.replace("Sat", "Dis");
		   inicio_dias = inicio_dias.replace("Sun", "Dom");
			
	String fin_dias = text_fin.replace("Mon", "Dil");
	   fin_dias = fin_dias.replace("Tue", "Dimarts");
	   fin_dias = fin_dias.replace("Wed", "Dimecres");
	   fin_dias = fin_dias.replace("Thu", "Dij");
	   fin_dias = fin_dias.replace("Fri", "Div");
	   fin_dias = fin_dias.replace("Sat", "Dis");
	   fin_dias = fin_dias.replace("Sun", "Dom");
	   

	   String inicio_meses =  inicio_dias.replace("jan", "Gen");
		inicio_meses = inicio_meses.replace("feb", "Feb");
		inicio_meses = inicio_meses.replace("mar", "Mar");
		inicio_meses = inicio_meses.replace("apr", "Abr");
		inicio_meses = inicio_meses.replace("may", "Mai");
		inicio_meses = inicio_meses.replace("jun", "Jun");
		inicio_meses = inicio_meses.replace("jul", "Jul");
		inicio_meses = inicio_meses.replace("aug", "Ago");
		inicio_meses = inicio_meses.replace("sep", "Set");
		inicio_meses = inicio_meses.replace("oct", "Oct");
		inicio_meses = inicio_meses.replace("nov", "Nov");
		inicio_meses = inicio_meses.replace("dec", "Des");
		
	   String fin_meses =  fin_dias.replace("jan", "Gen");
		fin_meses = fin_meses.replace("feb", "Feb");
		fin_meses = fin_meses.replace("mar", "Mar");
		fin_meses = fin_meses.replace("apr", "Abr");
		fin_meses = fin_meses.replace("may", "Mai");
		fin_meses = fin_meses.replace("jun", "Jun");
		fin_meses = fin_meses.replace("jul", "Jul");
		fin_meses = fin_meses.replace("aug", "Ago");
		fin_meses = fin_meses.replace("sep", "Set");
		fin_meses = fin_meses.replace("oct", "Oct");
		fin_meses = fin_meses.replace("nov", "Nov");
		fin_meses = fin_meses.replace("dec", "Des");
		
		// Must run after the month replacements, which create the "DiMarts" it corrects.
		String inicio_ok = inicio_meses.replace("DiMarts", "Dimarts");
		String fin_ok = fin_meses.replace("DiMarts", "Dimarts");
		
		text_inicio = inicio_ok.replace("a las", "a les");
		text_fin = fin_ok.replace("a las", "a les");
	}

	// English only capitalises months and swaps "a las" for "at", keeping the day names.
	if (idioma == "ingles") {
		
		String inicio_dias = text_inicio.replace("jan", "Jan");
	    inicio_dias = inicio_dias.replace("feb", "Feb");
	    inicio_dias = inicio_dias.replace("mar", "Mar");
	    inicio_dias = inicio_dias.replace("apr", "Apr");
	    inicio_dias = inicio_dias.replace("may", "May");
	    inicio_dias = inicio_dias.replace("jun", "Jun");
	    inicio_dias = inicio_dias.replace("jul", "Jul");
	    inicio_dias = inicio_dias.replace("aug", "Aug");
	    inicio_dias = inicio_dias.replace("sep", "Sep");
	    inicio_dias = inicio_dias.replace("oct", "Oct");
	    inicio_dias = inicio_dias.replace("nov", "Nov");
	    inicio_dias = inicio_dias.replace("dec", "Dec");
		
		
		String fin_dias = text_fin.replace("jan", "Jan");
		fin_dias = fin_dias.replace("feb", "Feb");
		fin_dias = fin_dias.replace("mar", "Mar");
		fin_dias = fin_dias.replace("apr", "Apr");
		fin_dias = fin_dias.replace("may", "May");
		fin_dias = fin_dias.replace("jun", "Jun");
		fin_dias = fin_dias.replace("jul", "Jul");
		fin_dias = fin_dias.replace("aug", "Aug");
		fin_dias = fin_dias.replace("sep", "Sep");
		fin_dias = fin_dias.replace("oct", "Oct");
		fin_dias = fin_dias.replace("nov", "Nov");
		fin_dias = fin_dias.replace("dec", "Dec");
		

		text_inicio = inicio_dias.replace("a las", "at");
		text_fin = fin_dias.replace("a las", "at");

		
		
		   

	}

	// French: "Sun 01 jun a las 09:00" gives "Dim 01 Juin à 09:00".
	if (idioma == "frances") {
		
		String inicio_dias = text_inicio.replace("Mon", "Lun");
		   inicio_dias = inicio_dias.replace("Tue", "Mar");
		   inicio_dias = inicio_dias.replace("Wed", "Mer");
		   inicio_dias = inicio_dias.replace("Thu", "Jeu");
		   inicio_dias = inicio_dias.replace("Fri", "Ven");
		   inicio_dias = inicio_dias.replace("Sat", "Sam");
		   inicio_dias = inicio_dias.replace("Sun", "Dim");
			
	String fin_dias = text_fin.replace("Mon", "Lun");
	   fin_dias = fin_dias.replace("Tue", "Mar");
	   fin_dias = fin_dias.replace("Wed", "Mer");
	   fin_dias = fin_dias.replace("Thu", "Jeu");
	   fin_dias = fin_dias.replace("Fri", "Ven");
	   fin_dias = fin_dias.replace("Sat", "Sam");
	   fin_dias = fin_dias.replace("Sun", "Dim");
	   
	   String inicio_meses =  inicio_dias.replace("jan", "Jan");
		inicio_meses = inicio_meses.replace("feb", "Fév");
		inicio_meses = inicio_meses.replace("mar", "Mar");
		inicio_meses = inicio_meses.replace("apr", "Avr");
		inicio_meses = inicio_meses.replace("may", "Mai");
		inicio_meses = inicio_meses.replace("jun", "Juin");
		inicio_meses = inicio_meses.replace("jul", "Juil");
		inicio_meses = inicio_meses.replace("aug", "Aoû");
		inicio_meses = inicio_meses.replace("sep", "Sep");
		inicio_meses = inicio_meses.replace("oct", "Oct");
		inicio_meses = inicio_meses.replace("nov", "Nov");
		inicio_meses = inicio_meses.replace("dec", "Déc");
	   
		String fin_meses =  fin_dias.replace("jan", "Jan");
		fin_meses = fin_meses.replace("feb", "Fév");
		fin_meses = fin_meses.replace("mar", "Mar");
		fin_meses = fin_meses.replace("apr", "Avr");
		fin_meses = fin_meses.replace("may", "Mai");
		fin_meses = fin_meses.replace("jun", "Juin");
		fin_meses = fin_meses.replace("jul", "Juil");
		fin_meses = fin_meses.replace("aug", "Aoû");
		fin_meses = fin_meses.replace("sep", "Sep");
		fin_meses = fin_meses.replace("oct", "Oct");
		fin_meses = fin_meses.replace("nov", "Nov");
		fin_meses = fin_meses.replace("dec", "Déc");
		
		

		text_inicio = inicio_meses.replace("a las", "à");
		text_fin = fin_meses.replace("a las", "à");
	}

	// German: "Tue 04 mar a las 17:00" gives "Die 04 Mär um 17:00".
	if (idioma == "aleman") {
		
		String inicio_dias = text_inicio.replace("Mon", "Mon");
		   inicio_dias = inicio_dias.replace("Tue", "Die");
		   inicio_dias = inicio_dias.replace("Wed", "Mit");
		   inicio_dias = inicio_dias.replace("Thu", "Don");
		   inicio_dias = inicio_dias.replace("Fri", "Fre");
		   inicio_dias = inicio_dias.replace("Sat", "Sam");
		   inicio_dias = inicio_dias.replace("Sun", "Son");
			
	String fin_dias = text_fin.replace("Mon", "Mon");
	   fin_dias = fin_dias.replace("Tue", "Die");
	   fin_dias = fin_dias.replace("Wed", "Mit");
	   fin_dias = fin_dias.replace("Thu", "Don");
	   fin_dias = fin_dias.replace("Fri", "Fre");
	   fin_dias = fin_dias.replace("Sat", "Sam");
	   fin_dias = fin_dias.replace("Sun", "Son");
	       
	 
	    String inicio_meses =  inicio_dias.replace("jan", "Jan");
		inicio_meses = inicio_meses.replace("feb", "Feb");
		inicio_meses = inicio_meses.replace("mar", "Mär");
		inicio_meses = inicio_meses.replace("apr", "Apr");
		inicio_meses = inicio_meses.replace("may", "Mai");
		inicio_meses = inicio_meses.replace("jun", "Jun");
		inicio_meses = inicio_meses.replace("jul", "Jul");
		inicio_meses = inicio_meses.replace("aug", "Aug");
		inicio_meses = inicio_meses.replace("sep", "Sep");
		inicio_meses = inicio_meses.replace("oct", "Okt");
		inicio_meses = inicio_meses.replace("nov", "Nov");
		inicio_meses = inicio_meses.replace("dec", "Dez");
		
	    String fin_meses =  fin_dias.replace("jan", "Jan");
		fin_meses = fin_meses.replace("feb", "Feb");
		fin_meses = fin_meses.replace("mar", "Mär");
		fin_meses = fin_meses.replace("apr", "Apr");
		fin_meses = fin_meses.replace("may", "Mai");
		fin_meses = fin_meses.replace("jun", "Jun");
		fin_meses = fin_meses.replace("jul", "Jul");
		fin_meses = fin_meses.replace("aug", "Aug");
		fin_meses = fin_meses.replace("sep", "Sep");
		fin_meses = fin_meses.replace("oct", "Okt");
		fin_meses = fin_meses.replace("nov", "Nov");
		fin_meses = fin_meses.replace("dec", "Dez");
		
		text_inicio = inicio_meses.replace("a las", "um");
		text_fin = fin_meses.replace("a las", "um");
		
		
		   

	}


	String video = feature_properties.optString("video");
	String cuando = feature_properties.optString("cuando");


			// Built exactly as in the category loader, so ListViewAdapter_ofertas and the click
			// handling treat items from both loads alike.
			ListviewItems_oferta items_ofertas = new ListviewItems_oferta(id, id_empresa, titulo, fecha_fin, imagen, time_fin, time_inicio, nombre_empresa, time_zone, web, categoria, categoria_text, descripcion, text_inicio, text_fin,video, cuando);

							items.add(items_ofertas);
						}

					} catch (JSONException e1) {
						error = "Error"+ e1.toString();
					}
				} catch (Exception e) {
					error = "Error" + e.toString();
				}
				return null;

			}

			/**
			 * Same UI-thread swap as the category loader: close the spinner, show any error,
			 * replace mItemList, set the count and bind a new adapter.
			 */
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				
				pDialog.dismiss();
				if (error != null) {
					Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
				}
				mItemList.clear();
				mItemList.addAll(items);
				// The count comes from the list size, so the title matches what the grid shows
				// even when parsing stopped early.
				num_ofertas = items.size();
				
				
				txt_ofertas_promociones.setText(nombre_categoria + ": " + num_ofertas);
				

				listViewAdapter = new ListViewAdapter_ofertas(Screen_ofertas_por_categoria.this, mItemList);
					
				
				
				mGridView_ofertas.setAdapter(listViewAdapter);
				
				
				listViewAdapter.notifyDataSetChanged();
				
				
			}

		}
    
}
