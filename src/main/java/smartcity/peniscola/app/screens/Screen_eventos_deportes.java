/*
 * Shows a grid of events from the deportes_salud layer, fetched as GeoJSON from
 * Utils.servidor_url, under a footer banner that changes every eight seconds and an ad view.
 * onCreate wires the views and starts the first per-category load. The date menu and the category
 * selection set days or categoria and start another load, whose AsyncTask parses features on a
 * worker thread, rewrites the date texts for the current idioma, then on the main thread refills
 * the shared mItemList and attaches a new adapter. A grid tap copies the item into activity
 * fields, logs the tap and opens either a contact menu or the detail screen, which reads those
 * fields. onResume schedules a TimerTask that posts through the main-thread Handler to start
 * MyAsyncClass_cambiar_banner; onPause and both back paths cancel it, and onDestroy ends the
 * Timer.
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
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import smartcity.peniscola.app.R;
import smartcity.peniscola.app.utils.ListViewAdapter_eventos;
import smartcity.peniscola.app.utils.ListviewItems_eventos;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

/**
 * The Activity is also the item-selection callback for a category list: onItemSelected records the
 * chosen name and restarts a load. All of its AsyncTask inner classes read and write the
 * activity's fields directly, so their results reach the screen only through those fields and the
 * views they touch in onPostExecute.
 */
public class Screen_eventos_deportes extends Activity implements AdapterView.OnItemSelectedListener {

    /**
     * Internal name of the chosen category, looked up in categorias_map_array by its display name
     * in onItemSelected; it is null when the display name has no entry.
     */
    private String subcategoria_nombre_interno;
    /**
     * Display name to internal name lookup used by onItemSelected. A name with no entry yields
     * null from get rather than an exception.
     */
    Map<String, String> categorias_map_array = new HashMap<String, String>();
	private List<String> categories = new ArrayList<String>();
	private ArrayAdapter<String> dataAdapter;
	private ImageView imgbutton_back;
	private ImageView imgbutton_menu_opciones;	
	
	/**
	 * Footer banner image. MyAsyncClass_cambiar_banner loads into it on each timer tick, and a tap
	 * on it opens the detail screen of the banner's company.
	 */
	private ImageView img_banner_footer;

	private AdView mAdView;
	private GridView gridview;
	/**
	 * Rebuilt by every list loader in onPostExecute around mItemList. The grid click listener
	 * reads items through it by position, so it must always wrap the list the grid is showing.
	 */
	private ListViewAdapter_eventos listViewAdapter;
	/**
	 * A single list instance shared by every loader. A loader fetches on a worker thread, then
	 * onPostExecute refills this list and wraps it in a fresh adapter.
	 */
	private List<ListviewItems_eventos> mItemList = new ArrayList<ListviewItems_eventos>();

	/**
	 * Details of the last tapped grid item, written by the grid click listener and read later by
	 * click_item_listview and the click-tracking tasks. MyAsyncClass_click_evento_como_llegar
	 * overwrites lat, lon and titulo_evento from its server reply.
	 */
	private String categoria, id_evento, titulo_evento,categoria_evento, imagen_evento, descripcion,lat, lon;
	
	private TextView txt_title_eventos, txt_title_hora;
    private String seccion_click;
    private boolean entrar_desfiles = false;

    /**
     * Banner state. These start with fixed defaults and are replaced as a group by each successful
     * MyAsyncClass_cambiar_banner reply; id_banner selects the record fetched on a banner tap, and
     * imagen_banner names the file Picasso loads.
     */
    private String web_banner="https://cityportal.example/peniscola/smartcity_peniscola/";
    private String id_banner = "14";
    private String imagen_banner = "16_02_2019.jpg";

	/**
	 * Date filter token sent as the gid parameter of the list requests. The date menu sets it to
	 * one of six tokens by the checked index; it starts as the token for index 0.
	 */
	private String days = "cualquier_hora";
	/**
	 * A TimerTask cannot be scheduled again once cancelled, so onResume creates a fresh one each
	 * time, while onPause, the back key and the back arrow cancel the current one.
	 */
	private TimerTask task_banner;
	/**
	 * Created during field initialisation, which runs on the main thread when the Activity is
	 * instantiated, so runnables posted here run on the UI thread. That is where each banner tick
	 * must start its AsyncTask.
	 */
	private final Handler handler = new Handler();
	/**
	 * One Timer thread serves every resume of this screen. onDestroy cancels it, after which it
	 * can no longer schedule tasks.
	 */
	private Timer timer = new Timer();
	/**
	 * Counted by loaders on a worker thread, then set from their items in onPostExecute for the
	 * title count. Each loader resets it to 0 before counting.
	 */
	private int num_eventos = 0;
	/**
	 * Index of the checked row in the date menu, kept so that reopening the dialog shows the last
	 * choice checked.
	 */
	private int checkitem_menu_opciones = 0;
    /**
     * Server language token, set in onCreate from the saved language code. The loaders compare it
     * with ==, which matches because it only ever holds string literals here, and literals with
     * equal text are the same interned object; assigning a built string would stop every
     * translation branch from matching.
     */
    private  String idioma = "castellano";

	private static final int INITIAL_REQUEST=1337;

	/**
	 * Request code passed to requestPermissions when a call needs CALL_PHONE; it is
	 * INITIAL_REQUEST + 1, so 1338.
	 */
	private static final int CALL_PHONE_REQUEST=INITIAL_REQUEST+1;
	private static final String[] INITIAL_PERMS={Manifest.permission.CALL_PHONE};

	/**
	 * Permission set requested before placing a call from the options menu.
	 */
	private static final String[] CALL_PHONE_PERMS= {Manifest.permission.CALL_PHONE};

	private static final String TAG = "MainActivity";
	private static boolean run = true;

   private String random_img_banner_name;
    private Random rand;



	/**
	 * Sets up the screen in this order: ads, language, views and listeners, then the first
	 * per-category load. The load's onPostExecute is posted to the main thread, so it cannot run
	 * until onCreate has returned and txt_title_eventos below is assigned.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.screen_eventos_grid);

		//Publicidad admob
		mAdView = (AdView)findViewById(R.id.adView);
		// A default request with no extra targeting, loaded into the AdView from the layout.
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);


		//Idioma
		PreferenceUtil.init(this);
		// Reads the saved code, defaulting to "es", and applies it to the resources before any
		// string lookup below, so titles and dialog texts come out in that language.
		String languagePre = PreferenceUtil.getString("language", "es");
		switchLanguage(languagePre);
		// Maps the saved code to the server token. Each check reads the key again with its own
		// default, so when a code is stored only the check equal to it matches: "es" gives
		// castellano, "ja" valencia, "en" ingles, "fr" frances and "de" aleman. A stored code
		// outside these five, such as "it", leaves the initial castellano.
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


// Grid of event cells. It stays empty until a loader's onPostExecute attaches an adapter.
gridview = (GridView) findViewById(R.id.gridview);

//Imagen back
imgbutton_back = (ImageView) findViewById(R.id.imgbutton_back);

		// The back arrow stops the banner task and drops queued banner posts before finishing, the
		// same steps as onBackPressed, so no further banner tick is queued for a closing screen.
		imgbutton_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// task_banner is assigned in onResume, which has always run by the time the arrow
				// can be tapped.
				task_banner.cancel();
				handler.removeCallbacksAndMessages(null);
				finish();
			}
		});



	//Cargar lista por categoría
		new MyAsyncClass_cargar_lista_eventos_por_categoria(Screen_eventos_deportes.this).execute();

//Titulo
		txt_title_hora = (TextView) findViewById(R.id.txt_title_hora);
		txt_title_eventos = (TextView) findViewById(R.id.txt_title_evento);

		// The loader started above is still running, so this shows a count of 0 until its
		// onPostExecute writes the real number into the same view.
		txt_title_eventos.setText(getResources().getString(R.string.seccion_eventos)+": "+num_eventos );

		//Menú de selección de fecha
		imgbutton_menu_opciones = (ImageView) findViewById(R.id.imgbutton_menu_opciones);
		// The date menu: choosing a row updates days and reloads at once, while Ok and Cancel only
		// close the dialog.
		imgbutton_menu_opciones.setClickable(true);
		imgbutton_menu_opciones.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View view) {

				// Six labels whose positions 0 to 5 line up with the days tokens chosen below, so
				// reordering the strings means reordering the token checks too.
				final CharSequence[] colors = {getResources().getString(R.string.fecha_1), getResources().getString(R.string.fecha_2), getResources().getString(R.string.fecha_3), getResources().getString(R.string.fecha_4), getResources().getString(R.string.fecha_5), getResources().getString(R.string.fecha_6)};
				AlertDialog.Builder builder = new AlertDialog.Builder(Screen_eventos_deportes.this);
				builder.setTitle(getResources().getString(R.string.seleccionar_hora));
				// checkitem_menu_opciones preselects the last choice.
				builder.setSingleChoiceItems(colors, checkitem_menu_opciones, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int item) {
						// Each tap on a row reloads immediately and the dialog stays open, so
						// tapping several rows starts one load per tap; every load's onPostExecute
						// replaces the list, and the load that finishes last decides what the grid
						// shows.
						checkitem_menu_opciones = item;

						// The count is reset here and again by the loader; the title keeps its old
						// text until the loader's onPostExecute.
						num_eventos = 0;
						txt_title_hora.setText(colors[item]);

						// Index to token: 0 cualquier_hora, 1 hoy, 2 tomorrow, 3 esta_semana, 4
						// este_fin_semana, 5 proxima_semana. Example: picking the third row (index
						// 2) sends gid=tomorrow.
						if (checkitem_menu_opciones==0) {
							days = "cualquier_hora";
						}

						if (checkitem_menu_opciones==1) {
							days = "hoy";
						}

						if (checkitem_menu_opciones==2) {
							days = "tomorrow";
						}

						if (checkitem_menu_opciones==3) {
							days = "esta_semana";
						}

						if (checkitem_menu_opciones==4) {
							days = "este_fin_semana";
						}

						if (checkitem_menu_opciones==5) {
							days = "proxima_semana";
						}

						// categoria is null until onItemSelected runs, and "Todas".equals(null) is
						// false, so before any category choice the per-category loader is used.
						// Only the exact name Todas selects the all-events loader.
						if ("Todas".equals(categoria)) {
							new MyAsyncClass_cargar_lista_eventos_todos(Screen_eventos_deportes.this).execute();
						}
						else{
							new MyAsyncClass_cargar_lista_eventos_por_categoria(Screen_eventos_deportes.this).execute();
							}


					}
				});

				// Null listeners: both buttons only dismiss, since the choice has already been
				// applied when the row was tapped.
				builder.setPositiveButton("Ok", null);
				builder.setNegativeButton("Cancel", null);

				builder.show();			
			}
		});

//Imagen banner. 
		img_banner_footer = (ImageView) findViewById(R.id.img_banner_footer);
		// A banner tap fetches details for the current id_banner and opens the company detail
		// screen, not a browser.
		img_banner_footer.setClickable(true);
		img_banner_footer.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View v) {
				new MyAsyncClass_click_banner_detalles(Screen_eventos_deportes.this).execute();
			}
		});


		// Copies every field of the tapped item into activity fields and locals, then hands them
		// to click_item_listview. The order matters: click_item_listview reads several of these
		// fields rather than its parameters, so they must be set before the call.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			            @Override
			
			            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
					            // position indexes the current adapter, which wraps mItemList as
					            // last filled by a loader.
					            id_evento = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getId();
					            lat = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getLat();
					            lon = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getLon();
								titulo_evento = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getTitulo();
								categoria_evento = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getCategoria();
								categoria_interno = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getCategoriaInterno();
								imagen_evento = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getImagen();
			        
								String lugar = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getLugar();
								String horario = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getHorario();
								String precio = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getPrecio();
								String web = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getWeb();
								String email_evento = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getLat();
								String imagen_evento_evento = ((ListviewItems_eventos) listViewAdapter.getItem(position)).getImagen();
			
								// Start and end times, raw and as localised text, forwarded
								// unchanged to the detail screen.
								time_inicio= ((ListviewItems_eventos) listViewAdapter.getItem(position)).getTimeInicioOferta();
								time_fin= ((ListviewItems_eventos) listViewAdapter.getItem(position)).getTimeFinOferta();
								text_time_inicio= ((ListviewItems_eventos) listViewAdapter.getItem(position)).getTextTimeInicioOferta();
								text_time_fin= ((ListviewItems_eventos) listViewAdapter.getItem(position)).getTextTimeFinOferta();
								descripcion= ((ListviewItems_eventos) listViewAdapter.getItem(position)).getDescripcion();
								String video_name_file= ((ListviewItems_eventos) listViewAdapter.getItem(position)).getVideo();
								// Nine values go as arguments; the rest reach click_item_listview
								// through the fields set above.
								click_item_listview(id_evento, titulo_evento, horario, lugar, precio, web, email_evento, imagen_evento_evento,video_name_file);
			
					        }
				});


	}


	/**
	 * Per-tap values shared between the grid listener and click_item_listview, which reads them
	 * when it builds the detail Intent.
	 */
	private String time_inicio, time_fin,text_time_inicio,text_time_fin,texto_share,categoria_interno;
	// Spinner, listener categorias
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {	    			

				// The selected row's text is both the display name and the key into
				// categorias_map_array.
				categoria = parent.getItemAtPosition(position).toString();
				
				subcategoria_nombre_interno = categorias_map_array.get(categoria);

				// Reset before the load starts; the loader sets the final count in onPostExecute.
				num_eventos = 0;
				// The exact name Todas picks the all-events request; any other name uses the
				// per-category request.
				if (categoria.equals("Todas")) {
					new MyAsyncClass_cargar_lista_eventos_todos(Screen_eventos_deportes.this).execute();
				}
				else{
					new MyAsyncClass_cargar_lista_eventos_por_categoria(Screen_eventos_deportes.this).execute();
					}
	}

	/**
	 * Nothing reloads when the selection is cleared, so the grid keeps its items.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}


	//Click en evento
	public void click_item_listview(String id, String titulo_evento_, String horario_evento_, String lugar_evento_, String precio_evento_, String web_evento_, String email_evento_, String imagen_evento_evento_,String video_name_file){

		// Handles a grid tap: it logs the tap in the background, then either shows a contact menu
		// for the id "0" entry or opens the detail screen.
		seccion_click = titulo_evento_;		
		// Logging starts before the branch so both paths record the tap; its progress dialog shows
		// over the menu or the detail screen until the request returns.
		new MyAsyncClass_click_evento(Screen_eventos_deportes.this).execute();
		
		// Compared with equals because ids arrive as strings built by optString, which never
		// yields null.
		if (id.equals("0")) {
			//Si el id es "0", mostrar menú de opciones.
			final String options_click_anuncio_evento[] = {getResources().getString(R.string.llamar), "Nueva empresa", "Nueva oferta", "Nuevo evento", getResources().getString(R.string.seccion_cancelar)};
	        // The menu has five entries: call, three email templates and cancel. Each handler
	        // below matches the tapped label against the array entry.
	        AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Screen_eventos_deportes.this);
	        builder.setTitle(getResources().getString(R.string.seleccionar_opcion));
			builder.setItems(options_click_anuncio_evento, new DialogInterface.OnClickListener() {
	           @SuppressLint("NewApi")
			public void onClick(DialogInterface dialog, int which) {
	        	   if(options_click_anuncio_evento[which]==getResources().getString(R.string.llamar)){
	   					// Above API 22 runtime permissions apply: without the permission, this tap
	   					// only asks for it and places no call. Below that, the call is placed
	   					// directly.
	   					if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1){
	   						if(!canCallPhone()){
	   							requestPermissions(CALL_PHONE_PERMS,CALL_PHONE_REQUEST);
	   						}

	   						else{
	   							// ACTION_CALL places the call directly, unlike ACTION_DIAL, which
	   							// is why it needs CALL_PHONE granted.
	   							Intent intent2 = new Intent(Intent.ACTION_CALL);
	   				            intent2.setData(Uri.parse("tel:" + web_evento_));
	   				            startActivity(intent2);
	   				        }
	   					}
	   					else{
	   						Intent intent2 = new Intent(Intent.ACTION_CALL);
	   						intent2.setData(Uri.parse("tel:" + web_evento_));
	   						startActivity(intent2);
	   					}
	               }
	        	   if(options_click_anuncio_evento[which]=="Nueva empresa"){
					  	// Builds a mailto URI with subject and body percent-encoded by Uri.encode,
					  	// so spaces and line breaks in the string resources survive parsing.
					  	// Example: a subject "Hola mundo" becomes Hola%20mundo.
					  	String uriText = "mailto:"+ email_evento_ + "?subject=" +
							  Uri.encode(getResources().getString(R.string.email_subject_nueva_empresa)) +
							  "&body=" +
							  Uri.encode(getResources().getString(R.string.email_body_nueva_empresa));
						// ACTION_SENDTO with a mailto URI limits the choice to mail apps.
						Intent sendIntent = new Intent(android.content.Intent.ACTION_SENDTO);
						sendIntent.setData(Uri.parse(uriText));


					// With no mail app installed, startActivity throws ActivityNotFoundException;
					// catching it makes the tap do nothing instead of ending the app.
					try{
				            	startActivity(sendIntent);
	                       	 	}
	               	catch (ActivityNotFoundException e) {
	               	}
	        	   }
	        	   
	        	   // Same as the entry above, with the offer subject and body.
	        	   if(options_click_anuncio_evento[which]=="Nueva oferta"){
						String uriText = "mailto:"+ email_evento_ + "?subject=" +
                                Uri.encode(getResources().getString(R.string.email_subject_nueva_oferta)) +
								"&body=" +
                                Uri.encode(getResources().getString(R.string.email_body_nueva_oferta));
						Intent sendIntent = new Intent(android.content.Intent.ACTION_SENDTO);
						sendIntent.setData(Uri.parse(uriText));
					
					try{
				            	startActivity(sendIntent);
	                       	 	}
	               	catch (ActivityNotFoundException e) {
	               	}
	        	   }
	        	   // Same pattern, with the event subject and body.
	        	   if(options_click_anuncio_evento[which]=="Nuevo evento"){
						String uriText = "mailto:"+ email_evento_ + "?subject=" +
                                Uri.encode(getResources().getString(R.string.email_subject_nuevo_evento)) +
								"&body=" +
                                Uri.encode(getResources().getString(R.string.email_body_nuevo_evento));
						Intent sendIntent = new Intent(android.content.Intent.ACTION_SENDTO);
						sendIntent.setData(Uri.parse(uriText));
					
					try{
				            	startActivity(sendIntent);
	                       	 	}
	               	catch (ActivityNotFoundException e) {
	               	}
	        	   }
	        	   
	        	   // Cancel needs no action, since a setItems dialog closes itself after any tap.
	        	   if(options_click_anuncio_evento[which]==getResources().getString(R.string.seccion_cancelar)){
	        	   }
	        	   
	           }
	        });
	        builder.show();
		}
		else{
				// Opens the detail screen. Several extras come from activity fields set by the
				// grid listener rather than from the parameters, so calling this method from
				// anywhere else requires those fields to be set first.
				Intent intent = new Intent(this, Screen_eventos_detalles.class);
					intent.putExtra("id_evento", id);
					intent.putExtra("titulo_evento", titulo_evento_);
					intent.putExtra("horario_evento", horario_evento_);
					intent.putExtra("lugar_evento", lugar_evento_);
					intent.putExtra("precio_evento", precio_evento_);
					intent.putExtra("imagen_evento", imagen_evento);

					intent.putExtra("lat", lat);
					intent.putExtra("lon", lon);
					intent.putExtra("web", web_evento_);

					intent.putExtra("categoria_evento", categoria_evento);

					// Time extras carry the raw values alongside the localised texts built by the
					// loader.
					intent.putExtra("time_inicio", time_inicio);
					intent.putExtra("time_fin", time_fin);
					intent.putExtra("text_time_inicio", text_time_inicio);
					intent.putExtra("text_time_fin", text_time_fin);

					intent.putExtra("descripcion", descripcion);
					intent.putExtra("video_name_file", video_name_file);
					intent.putExtra("categoria_interno", categoria_interno);

				startActivity(intent);		
		}
	}


	//Compartir
	public void shareImage(String url,final Context context, String texto_share){
		// Downloads the named image from the fixed share-image folder with Picasso and, once it
		// arrives, saves it to a file and opens the share chooser for it. On a failed download
		// nothing happens and no message is shown. Picasso calls the target on the main thread, so
		// startActivity runs there.
		Picasso.get().load("https://cityportal.example/static_peniscola/img/eventos/compartir/"+url).into(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(bitmap,context));
                // Grants the receiving app read access to the content URI; without it the receiver
                // could not open the file.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // createChooser shows the picker every time, even when a default share target
                // exists.
                startActivity(Intent.createChooser(shareIntent, "Share Image"));

            }

            // Failures and the placeholder stage are ignored.
            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) { }


            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) { }
        });
    }

    /**
     * Writes the bitmap to a new file in the app's external Pictures directory and returns a
     * FileProvider content URI for it, or null if writing fails. The millisecond timestamp in the
     * name gives successive shares different files.
     */
    public static Uri getLocalBitmapUri(Bitmap bmp, Context context) {
        Uri bmpUri = null;
        try {
			// Installs an empty VM policy, which replaces any StrictMode VM policy set earlier in
			// the process with one that detects nothing.
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
            // getExternalFilesDir is the app's own directory, so writing there needs no storage
            // permission on API 19 and above.
            File file =  new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");

            FileOutputStream out = new FileOutputStream(file);
            // Compressed as JPEG at quality 80 on a scale of 0 to 100.
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
            // Closing flushes the stream before the URI is handed out, so the receiver reads the
            // complete file.
            out.close();
            // The authority is the package name plus .fileprovider; it must match a FileProvider
            // declared for the app whose paths include this directory, or getUriForFile throws
            // IllegalArgumentException, which the IOException handler does not catch.
            bmpUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null when the write failed; the share Intent then carries a null stream.
        return bmpUri;
    }

    // Abrir Google Maps
	@JavascriptInterface
	public void abrir_GoogleMaps(final String latc, final String lonc, final String nombre_evento){
		// Builds a geo URI with lonc first and latc second, both in the coordinates and in the
		// query. Example: latc "0.4", lonc "40.3" and name "Castle" give
		// geo:40.3,0.4?q=40.3,0.4(Castle).
		final String url = "geo:" + lonc + "," + latc + "?q=" + lonc + "," + latc + "(" + nombre_evento + ")";
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// With no app handling geo URIs, startActivity throws ActivityNotFoundException.
		startActivity(i);
	}
	
	 /**
	  * Called on the main thread by each banner timer tick through the handler, since
	  * AsyncTask.execute must be called on the main thread.
	  */
	 public void cambiar_imagen_banner() {
			new MyAsyncClass_cambiar_banner(Screen_eventos_deportes.this).execute();
	 }
	
	//--Abrir Web click banner
	@JavascriptInterface
	public void abrir_Web(String url_web){
		// A null or empty URL falls back to the fixed address.
		if (url_web==null || url_web.isEmpty()) {
			url_web="https://venue.example/";
		}
		// ACTION_VIEW on an http or https URI normally opens a browser.
		Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( url_web ) );

		startActivity( browse );
	}

	//Permisos llamar
	private boolean canCallPhone() {
		// Checks CALL_PHONE only; callers must be on API 23 or later.
		return(hasPermission(Manifest.permission.CALL_PHONE));
	}

	@SuppressLint("NewApi")
	private boolean hasPermission(String perm) {
		// checkSelfPermission exists on Activity from API 23, hence the NewApi suppression; the
		// only caller checks the SDK level first.
		return(PackageManager.PERMISSION_GRANTED==checkSelfPermission(perm));
	}
	
		//Click atras del phone ---------------------------------
		@Override
		public void onBackPressed() {
			// Same teardown as the back arrow: stop the banner task, drop queued posts, finish.
			// super.onBackPressed is not called, so finish is what closes the screen.
			task_banner.cancel();
			handler.removeCallbacksAndMessages(null);
			finish();
		}

		//Iniciar la tarea banner.   
	    @Override
		public void onResume() {
			super.onResume();	        			
			// The task body runs on the Timer's own thread, so it only posts to handler; the
			// posted runnable starts the banner request on the main thread.
			task_banner = new TimerTask() {		    		    	 
		    	@Override
		       	public void run() {
		       	handler.post(new Runnable() {
		              public void run() {		            	  
		            	  try { cambiar_imagen_banner();
		              }catch (Exception e) {
		            	  // A failure to start the banner request is logged, and the next tick
		            	  // tries again.
		            	  Log.e("error", e.getMessage());
		              }
		            }
		          });
		       }
			};
			// First tick at once, then every 8000 ms (8 seconds) while the screen is resumed.
			// schedule uses fixed delay, so a late tick pushes the following ones back.
			timer.schedule(task_banner,0,8000);
	    }

	    @Override 
	    public void onPause() {
	    	super.onPause();
	    	// This pairs with onResume and stops banner reloads while the screen is not visible.
	    	// The Timer itself stays alive for the next resume until onDestroy.
	    	task_banner.cancel();
	    	handler.removeCallbacksAndMessages(null);
        }

	    @Override
	    protected void onDestroy() {
	    	super.onDestroy();
	    	// Ends the Timer thread; after this the timer cannot schedule tasks, which suits an
	    	// activity that will not resume again.
	    	timer.cancel();
	    }
	    
	    //------------------------
	    
	    
	    /** Change Language
		 *  This method using configuration update
		 */
		protected void switchLanguage(String language) {

			// Sets the locale on the resources' configuration, pushes it back with
			// updateConfiguration, then saves the code. Strings fetched after this call use the
			// new locale.
			Resources res = getResources();
			Configuration conf = res.getConfiguration();
			DisplayMetrics dm = res.getDisplayMetrics();

            // Code to Locale: en English, fr France, it Italian, de German, ja Japan; es and any
            // other code fall back to the device default.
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
            } else if (language.equals("es")) {
                conf.locale = Locale.getDefault();
            } else { //any others eg. "ru"
                conf.locale = Locale.getDefault();
            }

			// Applies the changed configuration to this Resources object, so later getString calls
			// in this activity reflect it.
			res.updateConfiguration(conf, dm);

			// save into preference
			PreferenceUtil.commitString("language", language);

		}
	    
	//--------------------------
	    

	private class MyAsyncClass_click_evento extends AsyncTask<Void, Void, Void> {

		/**
		 * MyAsyncClass_click_evento records a tap on an event with the server while a cancellable
		 * spinner is shown; only the request matters, and the reply is discarded. The
		 * ProgressDialog needs the activity as its context, since a dialog needs a window.
		 */
		Context context;
		ProgressDialog pDialog;
		StringBuilder httpresponse_geometry_features;

		String evento = id_evento;

		public MyAsyncClass_click_evento(Context ctx) {
			this.context = ctx;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the main thread before the request. It is cancelable, so the back key hides
			// it without stopping the request, and the later dismiss on a hidden dialog is
			// harmless.
			pDialog = new ProgressDialog(context);
			pDialog.setMessage(getResources().getString(R.string.cargando_lista));
			pDialog.setCancelable(true);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.show();			
		}

		@SuppressLint("NewApi") @Override
		protected Void doInBackground(Void... params) {
    	    	    	
    		 try {
	    		//Registrar el click
	 			 URL url = null;
		    	// id_evento is copied when the task is created, so it is the id of the grid tap
		    	// that started it.
		    	String segmento_url = Utils.servidor_url+"insertar_clicks/?gid="+evento+"&layer=seccion_menu_evento&namegps=evento";
					
				 // new URL throws for a malformed address; the catch below swallows that along
				 // with network errors, so a failed log is silent.
				 url = new URL(segmento_url);
				
				 String responseMessage = null;
				 
				 // Utils.HttpResponse performs the request on this worker thread.
				 httpresponse_geometry_features = Utils.HttpResponse(url);
				 responseMessage = httpresponse_geometry_features.toString();
				 
   			 }catch (Exception e) {
   			}   	    	 
    	    return null;
    	}

       	@Override
        protected void onPostExecute(Void result) {
        	super.onPostExecute(result);
        	// Runs whether or not the request succeeded.
        	pDialog.dismiss();
		}		
	}


	private class MyAsyncClass_cargar_lista_eventos_por_categoria extends AsyncTask<Void, Void, Void> {

		/**
		 * MyAsyncClass_cargar_lista_eventos_por_categoria fetches the event list for the current
		 * days and idioma on a worker thread, builds one item per GeoJSON feature with localised
		 * date texts, and on the main thread replaces the grid contents.
		 */
		Context context;
		ProgressDialog pDialog;
		StringBuilder httpresponse_geometry_features;
		/**
		 * Null on success; set to "Error" directly followed by the exception's toString when the
		 * request or parsing fails, and then shown as a toast.
		 */
		String error;
		/**
		 * Filled only on the worker thread and handed over in onPostExecute, so this loader never
		 * touches mItemList from the worker.
		 */
		List<ListviewItems_eventos> items = new ArrayList<ListviewItems_eventos>();

		public MyAsyncClass_cargar_lista_eventos_por_categoria(Context ctx) {
			this.context = ctx;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The spinner is cancelable, so the user can hide it while the load continues;
			// onPostExecute dismisses it either way.
			pDialog = new ProgressDialog(context);
			pDialog.setMessage(getResources().getString(R.string.cargando_lista));
			pDialog.setCancelable(true);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.show();			
		}

		@SuppressLint("NewApi") @Override
		protected Void doInBackground(Void... params) {

					

    		 // The counter is reset before the request and onPostExecute replaces the list. A failed
    		 // request therefore leaves an empty grid with a count of 0.
    		 num_eventos = 0;
    		try {
    			 URL url = null;

    			 // Example: days hoy and idioma ingles give
    			 // geojson_eventos_por_categoria_idioma?layer=deportes_salud&gid=hoy&geom=ingles
    			 // after Utils.servidor_url. Both values are plain ASCII tokens, so they need no
    			 // encoding.
    			 String segmento_url = Utils.servidor_url+"geojson_eventos_por_categoria_idioma?layer=deportes_salud&gid="+days+"&geom=" + idioma;

    			 url = new URL(segmento_url);
    			
    			 String responseMessage = null;
    	
    			 // Blocking request; any exception jumps to the outer catch with items still
    			 // empty.
    			 httpresponse_geometry_features = Utils.HttpResponse(url);
    		     responseMessage = httpresponse_geometry_features.toString();
    		            
    			 // This strips Python-style unicode prefixes before parsing, so u'Playa' becomes
    			 // 'Playa'. org.json accepts single-quoted strings. Note that a "u'" that follows
    			 // a letter, digit or underscore is not affected.
    			 responseMessage = responseMessage.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");  

    		        try {
    		        	// Expects a GeoJSON FeatureCollection: an object with a features array
    		        	// whose entries each carry a properties object.
    		        	JSONObject jsonObj = new JSONObject(responseMessage);
    		        		// optJSONArray returns null when features is missing or not an array;
    		        		// features.length() then throws NullPointerException, which the outer
    		        		// catch turns into the error toast.
    		        		JSONArray features = jsonObj.optJSONArray("features");

    		    		// Features are added in server order, which becomes the grid order.
    		    		for(int i=0;i<features.length();i++){

    		                JSONObject obj = features.getJSONObject(i);
    		                // getJSONObject throws JSONException for a feature without properties;
    		                // items already built are kept and shown, and the remaining features
    		                // are dropped.
    		                JSONObject properties = obj.getJSONObject("properties");
    		                
    		                num_eventos = num_eventos + 1;
    		                
    		                // optString returns "" for a missing key, so absent properties become
    		                // empty strings rather than null.
    		                String id = properties.optString("id");  		                
    		                String st_x = properties.optString("st_x");
    		                String st_y = properties.optString("st_y");
    		                String titulo = properties.optString("titulo");

							String categoria = properties.optString("categoria");
    		                String lugar = properties.optString("lugar");
							String horario = properties.optString("horario");
    		                String precio = properties.optString("precio");
							String imagen = properties.optString("imagen");
							String categoria_interno = properties.optString("categoria_interno");

    		                // Raw start and end values are passed through untouched; only the text
    		                // forms are translated below.
    		                String time_fin_oferta = properties.optString("time_fin_oferta");
    		                String time_inicio_oferta = properties.optString("time_inicio_oferta");    		                

    		                String text_time_fin_oferta = properties.optString("text_time_fin_oferta");
    		                String text_time_inicio_oferta = properties.optString("text_time_inicio_oferta");
    		                String time_zone = properties.optString("time_zone");
						
    		                String web = properties.optString("web");		                
    		                String descripcion = properties.optString("descripcion");		
    		                
    		                
    		                //Cambiar traducción otros días
    		                if (idioma == "castellano"){
    		                     
    		                     // Translation assumes text with English three-letter day names
    		                     // starting uppercase and English month abbreviations in
    		                     // lowercase; String.replace is case-sensitive and replaces every
    		                     // occurrence. For castellano only days and months change, and "a
    		                     // las" stays. Example: "Sat 4 aug a las 10:00" becomes "Sáb 4 Ago
    		                     // a las 10:00".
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
    		                     
    		                     // Months run after days; the capitalised "Mar" produced for Tue
    		                     // is untouched by the lowercase "mar" rule.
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
    		                
    		                if (idioma == "valencia"){
    		                     
    		                     // Valencian days and months, then two repairs. Order matters
    		                     // because the month rules run over the already translated day
    		                     // names.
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
    		                     
    		                     // Here "mar" to "Mar" also hits the "mar" inside "Dimarts",
    		                     // producing "DiMarts"; the repair below undoes that.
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

    		                     // Example: "Tue 5 mar a las 19:00" becomes "Dimarts 5 mar a las
    		                     // 19:00", then "DiMarts 5 Mar a las 19:00" after the month pass,
    		                     // then "Dimarts 5 Mar a les 19:00" after these two steps.
    		                     text_time_inicio_oferta = text_time_inicio_oferta.replace("DiMarts", "Dimarts");
								text_time_fin_oferta = text_time_fin_oferta.replace("DiMarts", "Dimarts");

								text_time_inicio_oferta = text_time_inicio_oferta.replace("a las", "a les");
								text_time_fin_oferta = text_time_fin_oferta.replace("a las", "a les");

    		                }


    		                if (idioma == "ingles"){

    		                     // English keeps the day names as they are and only capitalises
    		                     // months; "a las" becomes "at". Example: "Fri 1 dec a las 20:00"
    		                     // becomes "Fri 1 Dec at 20:00".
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

    		                if (idioma == "frances"){

    		                     // French days and months, with "a las" becoming "à". Example:
    		                     // "Wed 2 jul a las 18:30" becomes "Mer 2 Juil à 18:30".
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

    		                if (idioma == "aleman"){
    		                     
    		                     // German days and months, with "a las" becoming "um"; "Mon" maps
    		                     // to itself. Example: "Sun 3 oct a las 11:00" becomes "Son 3 Okt
    		                     // um 11:00".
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
                               
    		                // Read after translation; like the other properties it is "" when
    		                // absent.
    		                String video = properties.optString("video");
    		                // The argument order must match the ListviewItems_eventos constructor;
    		                // end values come before start values here.
    		                ListviewItems_eventos mi = new ListviewItems_eventos(id, st_x, st_y, titulo, categoria, lugar, horario, precio, imagen, categoria_interno, time_fin_oferta, time_inicio_oferta, time_zone, web, text_time_fin_oferta, text_time_inicio_oferta, descripcion,video);

    		                    //Agrego a la lista
    		                    items.add(mi);   
    		                                                    
    		             }	  
    		    		
						
    		          }catch(JSONException e){
    		           // Partial results survive a JSON error: items holds every feature parsed
    		           // before the failure, and onPostExecute shows them together with the toast.
    		           error = "Error" + e.toString();
    		           }

    		    	 }catch (Exception e) {
    		    			// Network and URL failures, and a missing features array, land here
    		    			// before any item is added.
    		    			error = "Error" + e.toString();
    		    	 }
 				 		
    		 
    	    return null;
    	}
    	
    	@Override
        protected void onPostExecute(Void result) {
    	        
    		super.onPostExecute(result);
    		
    	    // Runs on the main thread after doInBackground, so views and mItemList can be changed
    	    // here.
    	    pDialog.dismiss();
    	    if (error != null) {
    	    	Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
    	    }
    	    // Clearing first makes the grid show only this load's results; a concurrent load that
    	    // finishes later replaces them the same way.
    	    mItemList.clear();
    	    mItemList.addAll(items);
    	    num_eventos = items.size();

			 txt_title_eventos.setText(getResources().getString(R.string.seccion_eventos)+": "+num_eventos );

    		// The adapter is rebuilt over the shared list each time, and the grid listener reads
    		// items from this adapter.
    		listViewAdapter = new ListViewAdapter_eventos(Screen_eventos_deportes.this , mItemList);
    		gridview.setAdapter(listViewAdapter);
    		listViewAdapter.notifyDataSetChanged();
    	}        
    }


    
    //--Motor de la app
	private class MyAsyncClass_cargar_lista_eventos_todos extends AsyncTask<Void, Void, Void> {

		/**
		 * MyAsyncClass_cargar_lista_eventos_todos does the same load, parsing and localisation as
		 * the per-category loader, but from geojson_eventos filtered only by days; it fills the
		 * grid when the category is Todas.
		 */
		Context context;
		ProgressDialog pDialog;
		StringBuilder httpresponse_geometry_features;
		String error;
		List<ListviewItems_eventos> items = new ArrayList<ListviewItems_eventos>();

		public MyAsyncClass_cargar_lista_eventos_todos(Context ctx) {
			this.context = ctx;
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

		@SuppressLint("NewApi") @Override
		protected Void doInBackground(Void... params) {
    	    	    	

    		num_eventos = 0;
    		try {
	    			 URL url = null;
		    	// Example: days esta_semana gives geojson_eventos/?gid=esta_semana after
		    	// Utils.servidor_url; no language token is sent with this request.
		    	String segmento_url = Utils.servidor_url+"geojson_eventos/?gid="+days;
		    				
					 url = new URL(segmento_url);
					
					 String responseMessage = null;
		    		 
		    		 httpresponse_geometry_features = Utils.HttpResponse(url);
		    		 responseMessage = httpresponse_geometry_features.toString();
		            
		    		 // This removes "u'" prefixes so that u'Playa' parses as the single-quoted
		    		 // string 'Playa'. The replacement skips a "u'" that follows a letter, digit
		    		 // or underscore.
		    		 responseMessage = responseMessage.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");  
			
		            try {
		            	// Same FeatureCollection parsing; a missing features array ends in the
		            	// outer catch.
		            	JSONObject jsonObj = new JSONObject(responseMessage);
		            		JSONArray features = jsonObj.optJSONArray("features");
		 
		            		// One item per feature, in server order, with the running count as
		            		// above.
		            		for(int i=0;i<features.length();i++){
		            
		                        JSONObject obj = features.getJSONObject(i);
		                        JSONObject properties = obj.getJSONObject("properties");
		                        
		                        //Num_eventos
		                        num_eventos = num_eventos + 1;
		                        
		                        String id = properties.optString("id");  		                
		                        String st_x = properties.optString("st_x");
		                        String st_y = properties.optString("st_y");
		                        String titulo = properties.optString("titulo");
		    		                
		                        // The categoria property is stored as the item's category under
		                        // the local name subcategoria.
		                        String subcategoria = properties.optString("categoria");
		                        String lugar = properties.optString("lugar");
								String horario = properties.optString("horario");
		                        String precio = properties.optString("precio");
								String imagen = properties.optString("imagen");
								String categoria_interno = properties.optString("categoria_interno");

		                        String time_fin_oferta = properties.optString("time_fin_oferta");
		                        String time_inicio_oferta = properties.optString("time_inicio_oferta");    		                

		                        String text_time_fin_oferta = properties.optString("text_time_fin_oferta");
		                        String text_time_inicio_oferta = properties.optString("text_time_inicio_oferta");
		                        String time_zone = properties.optString("time_zone");
								
		                        String web = properties.optString("web");		                
		                        String descripcion = properties.optString("descripcion");		
		                        
		                        
		                        //Cambiar traducción otros días
		                        if (idioma == "castellano"){
		                             
		                             // The localisation below repeats the per-category loader's
		                             // rules for each idioma token, in the same order, so the
		                             // Valencian DiMarts repair still works.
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
		                        
		                        if (idioma == "valencia"){
		                             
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

		                             // Undoes the month pass's change to "Dimarts", as in the
		                             // per-category loader.
		                             text_time_inicio_oferta = text_time_inicio_oferta.replace("DiMarts", "Dimarts");
									text_time_fin_oferta = text_time_fin_oferta.replace("DiMarts", "Dimarts");

									text_time_inicio_oferta = text_time_inicio_oferta.replace("a las", "a les");
									text_time_fin_oferta = text_time_fin_oferta.replace("a las", "a les");

		                        }


		                        if (idioma == "ingles"){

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

		                        if (idioma == "frances"){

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

		                        if (idioma == "aleman"){
		                             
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


		                        String video = properties.optString("video");
		                        // subcategoria fills the category slot of the item.
		                        ListviewItems_eventos mi = new ListviewItems_eventos(id, st_x, st_y, titulo, subcategoria, lugar, horario, precio, imagen, categoria_interno, time_fin_oferta, time_inicio_oferta, time_zone, web, text_time_fin_oferta, text_time_inicio_oferta, descripcion,video);

		                        //Agrego a la lista
		                        items.add(mi);   
		                                                        
		                 }	  
		        		
		              }catch(JSONException e){
		               // A JSON error keeps the items parsed before it and shows the error toast.
		               error = "Error" + e.toString();
		               }

		        	 }catch (Exception e) {
		        			// Request failures leave items empty, so the grid is cleared and the
		        			// count reads 0.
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
    	    // Replaces the shared list, so a finished load shows only its own results.
    	    mItemList.clear();
    	    mItemList.addAll(items);
    	    num_eventos = items.size();

			 txt_title_eventos.setText(getResources().getString(R.string.seccion_eventos)+": "+num_eventos );

    		// Same adapter rebuild as the per-category loader.
    		listViewAdapter = new ListViewAdapter_eventos(Screen_eventos_deportes.this , mItemList);
    		gridview.setAdapter(listViewAdapter);    		
    		listViewAdapter.notifyDataSetChanged();
    	}
    	
	}


    //--Motor de la app
	private class MyAsyncClass_cargar_lista_eventos extends AsyncTask<Void, Void, Void> {

		/**
		 * Same request, parsing and localisation as the Todas loader; only its onPostExecute
		 * differs.
		 */
		Context context;
		ProgressDialog pDialog;
		StringBuilder httpresponse_geometry_features;
		String error;
		List<ListviewItems_eventos> items = new ArrayList<ListviewItems_eventos>();

		public MyAsyncClass_cargar_lista_eventos(Context ctx) {
			this.context = ctx;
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

		@SuppressLint("NewApi") @Override
		protected Void doInBackground(Void... params) {

    		// La lista no se limpia: los eventos se añaden a los ya cargados
    		num_eventos = 0;
    		try {
	    			 URL url = null;
		    	// Same URL as the Todas loader for the same days.
		    	String segmento_url = Utils.servidor_url+"geojson_eventos/?gid="+days;
		    				
					 url = new URL(segmento_url);
					
					 String responseMessage = null;
		    		 
		    		 httpresponse_geometry_features = Utils.HttpResponse(url);
		    		 responseMessage = httpresponse_geometry_features.toString();
		            
		    		 // This removes "u'" prefixes so the body parses as JSON with single-quoted
		    		 // strings. It skips a "u'" that follows a letter, digit or underscore.
		    		 responseMessage = responseMessage.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");  
			
		            try {
		            	JSONObject jsonObj = new JSONObject(responseMessage);
		            		JSONArray features = jsonObj.optJSONArray("features");
		 
		            		// One item per feature, in server order.
		            		for(int i=0;i<features.length();i++){
		            
		                        JSONObject obj = features.getJSONObject(i);
		                        JSONObject properties = obj.getJSONObject("properties");
		                        
		                        //Num_eventos
		                        num_eventos = num_eventos + 1;
		                        
		                        String id = properties.optString("id");  		                
		                        String st_x = properties.optString("st_x");
		                        String st_y = properties.optString("st_y");
		                        String titulo = properties.optString("titulo");
		    		                
		                        // The categoria property again fills the category slot under the
		                        // name subcategoria.
		                        String subcategoria = properties.optString("categoria");
		                        String lugar = properties.optString("lugar");
								String horario = properties.optString("horario");
		                        String precio = properties.optString("precio");
								String imagen = properties.optString("imagen");
								String categoria_interno = properties.optString("categoria_interno");

		                        String time_fin_oferta = properties.optString("time_fin_oferta");
		                        String time_inicio_oferta = properties.optString("time_inicio_oferta");    		                

		                        String text_time_fin_oferta = properties.optString("text_time_fin_oferta");
		                        String text_time_inicio_oferta = properties.optString("text_time_inicio_oferta");
		                        String time_zone = properties.optString("time_zone");
								
		                        String web = properties.optString("web");		                
		                        String descripcion = properties.optString("descripcion");		
		                        
		                        
		                        //Cambiar traducción otros días
		                        if (idioma == "castellano"){
		                             
		                             // Same localisation rules, in the same order, as the other
		                             // loaders.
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
		                        
		                        if (idioma == "valencia"){
		                             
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

		                             // Same DiMarts repair as in the other loaders.
		                             text_time_inicio_oferta = text_time_inicio_oferta.replace("DiMarts", "Dimarts");
									text_time_fin_oferta = text_time_fin_oferta.replace("DiMarts", "Dimarts");

									text_time_inicio_oferta = text_time_inicio_oferta.replace("a las", "a les");
									text_time_fin_oferta = text_time_fin_oferta.replace("a las", "a les");

		                        }


		                        if (idioma == "ingles"){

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

		                        if (idioma == "frances"){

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

		                        if (idioma == "aleman"){
		                             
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


		                        String video = properties.optString("video");
		                        ListviewItems_eventos mi = new ListviewItems_eventos(id, st_x, st_y, titulo, subcategoria, lugar, horario, precio, imagen, categoria_interno, time_fin_oferta, time_inicio_oferta, time_zone, web, text_time_fin_oferta, text_time_inicio_oferta, descripcion,video);

		                        //Agrego a la lista
		                        items.add(mi);   
		                                                        
		                 }	  
		        		
		              }catch(JSONException e){
		               // Items parsed before a JSON error are still appended.
		               error = "Error" + e.toString();
		               }

		        	 }catch (Exception e) {
		        			// Network, URL and missing-array failures append nothing.
		        			error = "Error" + e.toString();
		        	 }
    	 		
    		 
    	    return null;
    	}
    	
    	@Override
        protected void onPostExecute(Void result) {
    	        
    		super.onPostExecute(result);
    		
    	    // Dismissed on the main thread whatever the outcome.
    	    pDialog.dismiss();
    	    if (error != null) {
    	    	Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
    	    }
    	    // Example: with 10 items already shown and 4 fetched, the grid holds 14 while the
    	    // title below reads 4.
    	    mItemList.addAll(items);
    	    num_eventos = items.size();

			 txt_title_eventos.setText(getResources().getString(R.string.seccion_eventos)+": "+num_eventos );

    		// A new adapter over the grown list; the grid listener reads from it by position.
    		listViewAdapter = new ListViewAdapter_eventos(Screen_eventos_deportes.this , mItemList);
    		gridview.setAdapter(listViewAdapter);    		
    		listViewAdapter.notifyDataSetChanged();
    	}
    	
	}
	
	//--------------------		
	//--Motor de la app
		private class MyAsyncClass_click_banner_detalles extends AsyncTask<Void, Void, Void> {
			
			/**
			 * MyAsyncClass_click_banner_detalles fetches the company record for the current banner
			 * in the current language and opens Screen_empresa_detalles with it. Results travel
			 * from doInBackground to onPostExecute through the fields below.
			 */
			Context context;
			ProgressDialog pDialog;			
			StringBuilder httpresponse_geometry_features;
			
			/**
			 * Company fields filled from the response; each stays null if the response has no
			 * features.
			 */
			String id;
			String categoria;
			String nombre_empresa;
			String telefono;
			String web;
			String imagen;
			String lat;
			String lon;
			String descripcion;
			String direccion;
			String video_name_file;
			String slider_imagenes;
			String correo;
			String error;
			
			public MyAsyncClass_click_banner_detalles (Context ctx) {
				this.context = ctx;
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
		
			@SuppressLint("NewApi") @Override
			protected Void doInBackground(Void... params) {
		    	    	    	
	    		 try {
			    		URL url2 = null;
						
						// Example: id_banner 7 and idioma frances give
						// geojson_click_banner_idioma/?gid=7&layer=frances after
						// Utils.servidor_url.
						String segmento_url = Utils.servidor_url+"geojson_click_banner_idioma/?gid="+id_banner+"&layer="+idioma;			    		
						
						url2 = new URL(segmento_url);
						
						String responseMessage2 = null;
						
						 httpresponse_geometry_features = Utils.HttpResponse(url2);
						String s2 = httpresponse_geometry_features.toString(); 
						responseMessage2 = s2;

						
						// This removes "u'" prefixes so u'...' values parse as single-quoted
						// strings. It skips a "u'" that follows a letter, digit or underscore.
						responseMessage2 = responseMessage2.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");  
						 
						 try {
				    		 	JSONObject jsonObj3 = new JSONObject(responseMessage2);
				            	// A missing features array makes features3 null, and length() then
				            	// throws into the outer catch, which sets error and skips the
				            	// detail screen.
				            	JSONArray features3 = jsonObj3.optJSONArray("features");
				            	
				            	// With several features the loop keeps overwriting, so the last
				            	// feature's values are sent.
				            	for(int i=0;i<features3.length();i++){
				            		JSONObject obj3 = features3.getJSONObject(i);
				            		JSONObject properties3 = obj3.getJSONObject("properties"); 
									
									id = properties3.optString("id");
									categoria = properties3.optString("categoria");
									String categoria_2 = properties3.optString("categoria_2");
									// Joins both categories. A missing categoria_2 leaves just "a",
									// because optString returns "".
									if (!categoria_2.isEmpty()) categoria = categoria+", "+categoria_2;
				            		nombre_empresa = properties3.optString("nombre");
				            		telefono = properties3.optString("telefono");
				            		web = properties3.optString("web");
									imagen = properties3.optString("imagen");
									// st_x is stored as lat and st_y as lon.
									lat = properties3.optString("st_x");
									lon = properties3.optString("st_y");
					                descripcion = properties3.optString("descripcion");
									direccion = properties3.optString("direccion");
									video_name_file = properties3.optString("video");
				            		slider_imagenes = properties3.optString("slider_imagenes");
									correo = properties3.optString("correo");

				            	}
						 }catch(JSONException e){
				               error = "Error" + e.toString();
				            }						 
					
				}catch (Exception e) {
					error = "Error" + e.toString();
				}
	    	    return null;
	    	}
	    	
	    	@Override
	        protected void onPostExecute(Void result) {
	    	    super.onPostExecute(result);

	    	    // After a failed request the error is shown instead of the detail screen.
	    	    pDialog.dismiss();
	    	    if (error != null) {
	    	    	Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
	    	    	return;
	    	    }
					
					//Mostrar detalles de la empresa
							Intent intent = new Intent(Screen_eventos_deportes.this, Screen_empresa_detalles.class);
		        	    	// Extras are read by key in the receiving screen; a key spelled
		        	    	// differently there would come back null, so keys here and there must
		        	    	// match.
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
			                // Starts from the main thread inside onPostExecute, only after a
			                // request without error.
			                startActivity(intent);	        		 
 }
	}

	
	//--Motor de la app
		private class MyAsyncClass_click_banner extends AsyncTask<Void, Void, Void> {
			
			/**
			 * MyAsyncClass_click_banner logs a banner click and treats the reply body as the
			 * address to open. There is no progress dialog, so it runs unseen until the browser
			 * opens.
			 */
			Context context;
			StringBuilder httpresponse_geometry_features;
			
			public MyAsyncClass_click_banner (Context ctx) {
				this.context = ctx;
			}
		
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
		
			@SuppressLint("NewApi") @Override
			protected Void doInBackground(Void... params) {
		    	    	    	
	    		 try {
			    		URL url2 = null;
						
						// Logs against the current id_banner with layer empresa_banner.
						String segmento_url2 = Utils.servidor_url+"insertar_clicks/?gid="+id_banner+"&layer=empresa_banner&namegps=empresa";			    		
						
						url2 = new URL(segmento_url2);
						
						 httpresponse_geometry_features = Utils.HttpResponse(url2);
						 String s2 = httpresponse_geometry_features.toString();																			
					     // The whole reply text becomes the banner's web address; on any failure
					     // web_banner keeps its earlier value, either the default or the last one
					     // set by MyAsyncClass_cambiar_banner.
					     web_banner = s2;
				}catch (Exception e) {
				}
	    	    return null;
	    	}
	    	
	    	@Override
	        protected void onPostExecute(Void result) {
	    	    super.onPostExecute(result);
					// abrir_Web substitutes its fixed fallback when web_banner is null or empty.
					abrir_Web(web_banner);
	    }
	}
	
		
//--Motor de la app
	private class MyAsyncClass_cambiar_banner extends AsyncTask<Void, Void, Void> {
		
		/**
		 * MyAsyncClass_cambiar_banner asks the server for the next banner and, on the main thread,
		 * loads its image into the footer. Every timer tick starts one, and it shows no dialog.
		 */
		Context context;
		StringBuilder httpresponse_geometry_features;
		
		public MyAsyncClass_cambiar_banner (Context ctx) {
			this.context = ctx;
		}
	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	
		@SuppressLint("NewApi") @Override
		protected Void doInBackground(Void... params) {
	    	    	    	
    		 try {
		    		URL url2 = null;
		    				    					
					// No parameters are sent; the server picks the banner.
					String segmento_url = Utils.servidor_url+"geojson_cambiar_banner";			    		
					
					url2 = new URL(segmento_url);
					
					 httpresponse_geometry_features = Utils.HttpResponse(url2);
					 String s = httpresponse_geometry_features.toString();
					
					// Respuesta: id,imagen,web
						String[] initialValues = s.split(",", 3);
						
			    		// split with a limit of 3 keeps any commas after the second one inside the
			    		// web part. Example: "7,summer,a,b" gives id 7, image summer and web
			    		// "a,b". A reply with fewer than three parts throws on index 2 before any
			    		// field changes, and the catch keeps all three previous values.
			    		web_banner = initialValues[2];
						id_banner = initialValues[0];
			    		imagen_banner = initialValues[1];
			    		
			    		// Names without .jpg get .png appended: "summer" becomes "summer.png",
			    		// while "summer.jpg" is kept as it is.
			    		if (!imagen_banner.contains(".jpg")) {
			    			imagen_banner = imagen_banner + ".png";
			    		}					
			    		   
	    	}catch (Exception e) {
	    	}
    		 	  
	    	    return null;
	    	}
	    	
	    	@Override
	        protected void onPostExecute(Void result) {
	    	        
	    	    super.onPostExecute(result);
	    	    
				// Runs after success or failure alike, so a failed request reloads the previous
				// image; Picasso's memory cache makes repeating the same name cheap.
				Picasso.get().load("https://cityportal.example/static_peniscola/img/banner/"+imagen_banner).into(img_banner_footer);
	    	 
	    }
	}
	

		//--Motor de la app
			private class MyAsyncClass_click_evento_como_llegar extends AsyncTask<Void, Void, Void> {

				/**
				 * MyAsyncClass_click_evento_como_llegar logs a directions tap for id_evento, reads
				 * the place from the reply and opens a maps app for it.
				 */
				Context context;
				ProgressDialog pDialog;
				StringBuilder httpresponse_geometry_features;

				public MyAsyncClass_click_evento_como_llegar(Context ctx) {
					this.context = ctx;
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

				@SuppressLint("NewApi") @Override
				protected Void doInBackground(Void... params) {

		    		 try {
				    		URL url2 = null;

							// Uses id_evento as it is when doInBackground runs, which is the last
							// tapped item.
							String segmento_url2 = Utils.servidor_url+"insertar_clicks/?gid="+id_evento+"&layer=evento_como_llegar&namegps=evento";

							url2 = new URL(segmento_url2);

							 httpresponse_geometry_features = Utils.HttpResponse(url2);
							 String s2 = httpresponse_geometry_features.toString();

							 // Reply format lat,lon,title; the limit of 3 lets the title contain
							 // commas. Example: "40.3,0.4,Main square" gives lat 40.3, lon 0.4 and
							 // title "Main square".
							 String[] initialValues = s2.split(",", 3);

								// On a short reply or any failure the catch leaves lat, lon and
								// titulo_evento as the grid listener set them.
								lat = initialValues[0];
								lon = initialValues[1];
								titulo_evento = initialValues[2];
					}catch (Exception e) {
					}
		    	    return null;
		    	}

		    	@Override
		        protected void onPostExecute(Void result) {

					// abrir_GoogleMaps receives lat as latc and lon as lonc, so lon comes first in
					// the geo URI. The map opens before the spinner is dismissed.
					abrir_GoogleMaps(lat, lon, titulo_evento);
		    	    super.onPostExecute(result);
		    	    pDialog.dismiss();

		    }
		}




			//--Motor de la app
				private class MyAsyncClass_click_evento_web extends AsyncTask<Void, Void, Void> {

					/**
					 * MyAsyncClass_click_evento_web logs a web tap for the current id_evento
					 * behind a spinner; the reply is not used.
					 */
					Context context;
					ProgressDialog pDialog;
					StringBuilder httpresponse_geometry_features;

					public MyAsyncClass_click_evento_web(Context ctx) {
						this.context = ctx;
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

					@SuppressLint("NewApi") @Override
					protected Void doInBackground(Void... params) {

			    		 try {
					    		URL url2 = null;

								// Same insertar_clicks endpoint as the other trackers; only the
								// layer value differs.
								String segmento_url2 = Utils.servidor_url+"insertar_clicks/?gid="+id_evento+"&layer=evento_web&namegps=evento";

								url2 = new URL(segmento_url2);

								 httpresponse_geometry_features = Utils.HttpResponse(url2);
								 String s2 = httpresponse_geometry_features.toString();

						}catch (Exception e) {
						}
			    	    return null;
			    	}

			    	@Override
			        protected void onPostExecute(Void result) {

			    	    // Dismisses the spinner whatever the request's outcome.
			    	    super.onPostExecute(result);
			    	    pDialog.dismiss();

			    }
			}



				//--Motor de la app
					private class MyAsyncClass_click_evento_compartir extends AsyncTask<Void, Void, Void> {

						/**
						 * MyAsyncClass_click_evento_compartir logs a share tap for id_evento;
						 * nothing else happens after the spinner closes.
						 */
						Context context;
						ProgressDialog pDialog;
						StringBuilder httpresponse_geometry_features;

						public MyAsyncClass_click_evento_compartir(Context ctx) {
							this.context = ctx;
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

						@SuppressLint("NewApi") @Override
						protected Void doInBackground(Void... params) {

				    		 try {
						    		URL url2 = null;

									// Layer evento_compartir marks this as a share tap.
									String segmento_url2 = Utils.servidor_url+"insertar_clicks/?gid="+id_evento+"&layer=evento_compartir&namegps=evento";

									url2 = new URL(segmento_url2);

									 httpresponse_geometry_features = Utils.HttpResponse(url2);
									 String s2 = httpresponse_geometry_features.toString();

							}catch (Exception e) {
							}
				    	    return null;
				    	}

				    	@Override
				        protected void onPostExecute(Void result) {

				    	    // Dismisses the spinner whether the log succeeded or failed.
				    	    super.onPostExecute(result);
				    	    pDialog.dismiss();

				    }
				}


					//--Motor de la app
						private class MyAsyncClass_click_evento_email extends AsyncTask<Void, Void, Void> {

							/**
							 * MyAsyncClass_click_evento_email logs an email tap for id_evento the
							 * same way; the reply is ignored.
							 */
							Context context;
							ProgressDialog pDialog;
							StringBuilder httpresponse_geometry_features;

							public MyAsyncClass_click_evento_email(Context ctx) {
								this.context = ctx;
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

							@SuppressLint("NewApi") @Override
							protected Void doInBackground(Void... params) {

					    		 try {
							    		URL url2 = null;

										// Layer evento_email marks this as an email tap.
										String segmento_url2 = Utils.servidor_url+"insertar_clicks/?gid="+id_evento+"&layer=evento_email&namegps=evento";

										url2 = new URL(segmento_url2);

										 httpresponse_geometry_features = Utils.HttpResponse(url2);
										 String s2 = httpresponse_geometry_features.toString();

								}catch (Exception e) {
								}
					    	    return null;
					    	}

					    	@Override
					        protected void onPostExecute(Void result) {

					    	    super.onPostExecute(result);
					    	    // Dismisses the spinner whatever the request's outcome.
					    	    pDialog.dismiss();

					    }
					}

	    
}
