/*
 * Builds the app's main discovery screen, which has six horizontal carousels, each filled by its
 * own AsyncTask. Each task downloads a GeoJSON-style feature list, rewrites u'…' strings so
 * org.json can parse it, translates the date labels into the active language and hands the items
 * to a new RecyclerView adapter. A Timer started in onResume posts to a main-thread Handler every
 * 8 seconds to fetch and show a new footer banner; onPause, the back button, the menu button and
 * the language options cancel that task. Taps on carousel items arrive through
 * click_item_listview, which counts the click on the server and then offers calling, emailing,
 * directions, web or sharing, several of which start further counting tasks. Shared state is the
 * idioma layer chosen in onCreate, the banner fields rewritten by the banner tasks, and
 * num_eventos, which every list loader resets and increments.
 */
package smartcity.peniscola.app.screens;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import smartcity.peniscola.app.utils.ListviewItems_categorias_empresas;
import smartcity.peniscola.app.utils.ListviewItems_planes;
import smartcity.peniscola.app.utils.ListviewItems_planes2;
import smartcity.peniscola.app.utils.ListviewItems_planes_deportes;
import smartcity.peniscola.app.utils.ListviewItems_planes_fiestas;
import smartcity.peniscola.app.utils.ListviewItems_planes_lugares_interes;
import smartcity.peniscola.app.utils.MyRecyclerViewAdapter_comercios;
import smartcity.peniscola.app.utils.MyRecyclerViewAdapter_deportes;
import smartcity.peniscola.app.utils.MyRecyclerViewAdapter_eventos;
import smartcity.peniscola.app.utils.MyRecyclerViewAdapter_fiestas;
import smartcity.peniscola.app.utils.MyRecyclerViewAdapter_lugares_interes;
import smartcity.peniscola.app.utils.MyRecyclerViewAdapter_ofertas;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

/**
 * The activity is also the AdapterView selection listener, where onItemSelected takes the chosen
 * category, and the View click listener for the language options handled in onClick.
 */
public class Screen_main_planes extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
	
	/**
	 * Footer image that MyAsyncClass_cambiar_banner loads each new banner into; tapping it opens
	 * the details of the current id_banner.
	 */
	private ImageView img_banner_footer;
	/**
	 * Read by onItemClick and refreshed by MyAsyncClass_cargar_categorias_eventos; both expect it
	 * to be assigned before they run.
	 */
	private ArrayAdapter<String> dataAdapter;
	/**
	 * Rebuilt in every onResume, because a TimerTask that has been cancelled cannot be scheduled
	 * again. The back, menu and language handlers call cancel on it, so they rely on onResume
	 * having run first.
	 */
	private TimerTask task_banner;

	/**
	 * Each list is filled from its loader's items and handed to a new adapter in that loader's
	 * onPostExecute.
	 */
	private List<ListviewItems_planes> mItemList = new ArrayList<ListviewItems_planes>();
	private List<ListviewItems_planes2> mItemList2 = new ArrayList<ListviewItems_planes2>();
	private List<ListviewItems_categorias_empresas> mItemList3 = new ArrayList<ListviewItems_categorias_empresas>();

	private List<ListviewItems_planes_fiestas> mItemList_fiestas = new ArrayList<ListviewItems_planes_fiestas>();
	private List<ListviewItems_planes_lugares_interes> mItemList_lugares_interes = new ArrayList<ListviewItems_planes_lugares_interes>();
	private List<ListviewItems_planes_deportes> mItemList_deportes = new ArrayList<ListviewItems_planes_deportes>();

	/**
	 * A loader builds a new adapter each time it finishes rather than reusing one.
	 * listViewAdapter_deportes is rebuilt by both the sports loader and the activities loader.
	 */
	private MyRecyclerViewAdapter_eventos listViewAdapter;
	private MyRecyclerViewAdapter_ofertas listViewAdapter2;
	private MyRecyclerViewAdapter_comercios listViewAdapter3;
	private MyRecyclerViewAdapter_fiestas listViewAdapter_fiestas;
	private MyRecyclerViewAdapter_lugares_interes listViewAdapter_lugares_interes;
	private MyRecyclerViewAdapter_deportes listViewAdapter_deportes;


	private static final String TAG = "MainActivity";
	/**
	 * Each RecyclerView gets its own horizontal LinearLayoutManager in onCreate, but an adapter
	 * only once its loader's download finishes, so the carousel is empty until then.
	 */
	private RecyclerView myList;
	private RecyclerView myList2;
	private RecyclerView myList3;
	private RecyclerView myList_fiestas;
	private RecyclerView myList_lugares_interes;
	private RecyclerView myList_deportes;
	private boolean entrar_desfiles = false;
	/**
	 * Passed to shareImage as its text argument when a poster is shared.
	 */
	private String texto_share;
	/**
	 * Written by MyAsyncClass_click_evento_como_llegar from the server reply and read when it
	 * opens the map. MyAsyncClass_click_banner_detalles declares its own lat and lon, which shadow
	 * these.
	 */
	private String lat;
	private String lon;
	
	/**
	 * Place title from the same directions reply; it ends up inside the parentheses of the map
	 * query.
	 */
	private String titulo_evento;

	/**
	 * Sent as the gid parameter by every click-counting task: click_evento, como_llegar, web,
	 * compartir and email.
	 */
	private String id_evento;


	/**
	 * Ids to identify permission requests.
	 */
	private static final int INITIAL_REQUEST = 1337;
	/**
	 * Equals 1338. It is the request code passed with requestPermissions when the call option is
	 * chosen without CALL_PHONE granted.
	 */
	private static final int CALL_PHONE_REQUEST = INITIAL_REQUEST + 1;
	
	/**
	 * Permissions that need to be explicitly requested from end user.
	 */
	private static final String[] INITIAL_PERMS = {
		Manifest.permission.CALL_PHONE
	};
	/**
	 * The permission array actually requested by the call option. It holds the same single entry
	 * as INITIAL_PERMS.
	 */
	private static final String[] CALL_PHONE_PERMS = {
		Manifest.permission.CALL_PHONE
    };
	
	private static boolean run = true;
	private Button btn_title;
	private TextView txt_title_eventos;
	private TextView txt_title_hora;

	/**
	 * Stored from the argument of the same name on each click_item_listview call.
	 */
	private String seccion_click;

	private ImageView imgbutton_back;
	private ImageView imgbutton_menu_opciones;


	/**
	 * Internal category name found in onItemSelected. It is null when the shown name has no entry
	 * in categorias_map_array.
	 */
	private String subcategoria_nombre_interno;

	/**
	 * These three are the banner id, image file and web address used until the first successful
	 * MyAsyncClass_cambiar_banner reply replaces them. id_banner is also sent as gid by the banner
	 * details task and the banner click-counting task.
	 */
	private String id_banner = "14";
	private String imagen_banner = "16_02_2019.jpg";
	private String web_banner = "https://cityguide.example/peniscola/smartcity_peniscola/";

	private String random_img_banner_name;


	/**
	 * Sent as the gid parameter of the events, offers and plans requests.
	 */
	private String days = "cualquier_hora";
	
	/**
	 * Display text of the selected category entry, replaced in onItemSelected.
	 */
	private String categoria = "Todas";

	private Random rand;
	private List<String> list;
	/**
	 * The field initialiser runs while the activity is built on the main thread, so this Handler
	 * posts to the main looper. That lets the Timer thread start AsyncTasks on the UI thread,
	 * where AsyncTask requires them to be created and executed.
	 */
	private final Handler handler = new Handler();
	/**
	 * One Timer thread serves the whole life of the activity. onDestroy cancels it, and after that
	 * it accepts no more tasks.
	 */
	private Timer timer = new Timer();
	private int checkitem_menu_opciones = 0;
	/**
	 * Dismissed at the start of onClick when it is set.
	 */
	private Dialog mDialog;
	/**
	 * Layer name sent to the server as layer=… and checked with == in the loaders' translation
	 * code. It is only ever assigned string literals, which Java interns, so those identity checks
	 * match; assigning a string built at run time would make every translation branch skip.
	 */
	private String idioma = "castellano";

	/**
	 * Maps each shown category name to its internal name and is filled by
	 * MyAsyncClass_cargar_categorias_eventos. A repeated shown name keeps the last internal name
	 * received.
	 */
	Map<String, String> categorias_map_array = new HashMap<String, String>();


	private AdView mAdView;


	/**
	 * Shown category names in server order. Each category load appends to this list, and nothing
	 * in this class clears it.
	 */
	private List<String> categories = new ArrayList<String>();
	/**
	 * Holds the number of features parsed by the most recent loader. Each loader sets it to 0 and
	 * adds one per feature, and onItemSelected also resets it.
	 */
	private int num_eventos = 0;

	/**
	 * Restores the language, requests an ad, chooses the server layer, wires the section panels
	 * and top buttons, and starts the six list loaders. execute() queues each loader on
	 * AsyncTask's default serial executor, so the downloads run one after another in the order
	 * started here. All six progress dialogs still appear at once, because onPreExecute runs
	 * immediately on this thread.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_main_planes);

		entrar_desfiles = false;
		// PreferenceUtil has to be initialised before the getString calls that follow.
		PreferenceUtil.init(this);

		String lang = PreferenceUtil.getString("language", "es");
		switchLanguage(lang);

		// Requests a banner ad for the AdView declared in the layout; the request carries no extra
		// targeting.
		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);


		// Maps the stored language code to the layer name the server expects: "es" gives
		// castellano, "ja" valencia, "en" ingles, "fr" frances and "de" aleman. Any other stored
		// code, such as the "it" written by the Spanish option in onClick, matches none of the
		// five checks, and idioma keeps its initial "castellano".
		if(PreferenceUtil.getString("language", "es").equals("es")){
			idioma = "castellano";
		}
		if(PreferenceUtil.getString("language", "ja").equals("ja")){
			idioma = "valencia";
		}
		if(PreferenceUtil.getString("language", "en").equals("en")){
			idioma = "ingles";
		}
		if(PreferenceUtil.getString("language", "fr").equals("fr")){
			idioma = "frances";
		}
		if(PreferenceUtil.getString("language", "de").equals("de")){
			idioma = "aleman";
		}




		// Before finishing, this stops the banner task and drops any banner runnable already
		// posted but not yet run, the same steps as onBackPressed.
		imgbutton_back = (ImageView) findViewById(R.id.imgbutton_back);
		imgbutton_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				task_banner.cancel();
				handler.removeCallbacksAndMessages(null);
				finish();
			}
		});


		TextView txt_empresas = (TextView) findViewById(R.id.txt_comercios);
		TextView txt_eventos = (TextView) findViewById(R.id.txt_eventos);
		TextView txt_ofertas = (TextView) findViewById(R.id.txt_ofertas);
		TextView txt_fiestas = (TextView) findViewById(R.id.txt_fiestas);
		TextView txt_lugares_interes = (TextView) findViewById(R.id.txt_lugares_interes);
		TextView txt_deportes = (TextView) findViewById(R.id.txt_deportes);

		// The layout was inflated before switchLanguage changed the Resources locale, so these six
		// labels are set again here to pick up strings from the updated configuration.
		txt_empresas.setText(getResources().getString(R.string.seccion_empresas));
		txt_eventos.setText(getResources().getString(R.string.seccion_eventos));
		txt_ofertas.setText(getResources().getString(R.string.seccion_ofertas));
		txt_fiestas.setText(getResources().getString(R.string.seccion_fiesta));
		txt_lugares_interes.setText(getResources().getString(R.string.seccion_lugares_ver));
		txt_deportes.setText(getResources().getString(R.string.seccion_actividades));


		// Each section panel opens that section's full screen. The banner is not stopped here;
		// onPause cancels it when this activity leaves the foreground.
		LinearLayout linearlayout_empresas = (LinearLayout) findViewById(R.id.LinearLayout_comercios);
		linearlayout_empresas.setClickable(true);
		linearlayout_empresas.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent mainIntent = new Intent(Screen_main_planes.this, Screen_categorias_empresas.class);
				startActivity(mainIntent);
			}
		});

		LinearLayout linearlayout_eventos = (LinearLayout) findViewById(R.id.LinearLayout_eventos);
		linearlayout_eventos.setClickable(true);
		linearlayout_eventos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent mainIntent = new Intent(Screen_main_planes.this, Screen_eventos.class);
				startActivity(mainIntent);
			}
		});

		LinearLayout linearlayout_ofertas = (LinearLayout) findViewById(R.id.LinearLayout_ofertas);
		linearlayout_ofertas.setClickable(true);
		linearlayout_ofertas.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent mainIntent = new Intent(Screen_main_planes.this, Screen_ofertas.class);
				startActivity(mainIntent);
			}
		});

		LinearLayout linearlayout_fiestas = (LinearLayout) findViewById(R.id.LinearLayout_fiestas);
		linearlayout_fiestas.setClickable(true);
		linearlayout_fiestas.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent mainIntent = new Intent(Screen_main_planes.this, Screen_fiestas.class);
				startActivity(mainIntent);
			}
		});

		LinearLayout linearlayout_lugares_interes = (LinearLayout) findViewById(R.id.LinearLayout_lugares_interes);
		linearlayout_lugares_interes.setClickable(true);
		linearlayout_lugares_interes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent mainIntent = new Intent(Screen_main_planes.this, Screen_lugares_interes.class);
				startActivity(mainIntent);
			}
		});

		LinearLayout linearlayout_deportes = (LinearLayout) findViewById(R.id.LinearLayout_deportes);
		linearlayout_deportes.setClickable(true);
		linearlayout_deportes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent mainIntent = new Intent(Screen_main_planes.this, Screen_actividades.class);
				startActivity(mainIntent);
			}
		});





		// Six managers are needed, because a LayoutManager cannot be attached to two RecyclerViews
		// at once.
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		LinearLayoutManager layoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		LinearLayoutManager layoutManager3 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		LinearLayoutManager layoutManager4 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		LinearLayoutManager layoutManager5 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		LinearLayoutManager layoutManager6 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		
		myList = (RecyclerView) findViewById(R.id.recyclerView_eventos);
		myList2 = (RecyclerView) findViewById(R.id.recyclerView_ofertas);
		myList3 = (RecyclerView) findViewById(R.id.recyclerView_comercios);

		myList_fiestas = (RecyclerView) findViewById(R.id.recyclerView_fiestas);
		myList_lugares_interes = (RecyclerView) findViewById(R.id.recyclerView_lugares_interes);
		myList_deportes = (RecyclerView) findViewById(R.id.recyclerView_deportes);
		
		myList.setLayoutManager(layoutManager);
		myList2.setLayoutManager(layoutManager2);
		myList3.setLayoutManager(layoutManager3);

		myList_fiestas.setLayoutManager(layoutManager4);
		myList_lugares_interes.setLayoutManager(layoutManager5);
		myList_deportes.setLayoutManager(layoutManager6);


		// On the serial executor, this start order is also the download order: businesses, events,
		// offers, festivities, places of interest, then activities.
		new MyAsyncClass_cargar_lista_comercios(Screen_main_planes.this).execute();
		new MyAsyncClass_cargar_lista_eventos_todos(Screen_main_planes.this).execute();
		new MyAsyncClass_cargar_lista_ofertas(Screen_main_planes.this).execute();

		new MyAsyncClass_cargar_lista_fiestas(Screen_main_planes.this).execute();
		new MyAsyncClass_cargar_lista_lugares_interes(Screen_main_planes.this).execute();
		new MyAsyncClass_cargar_lista_actividades(Screen_main_planes.this).execute();

		
		// Cancels the banner refresh before opening the about screen. onPause will cancel it
		// again, which does no harm because TimerTask.cancel can be called more than once.
		imgbutton_menu_opciones = (ImageView) findViewById(R.id.imgbutton_menu_opciones);
		imgbutton_menu_opciones.setClickable(true);
		imgbutton_menu_opciones.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				task_banner.cancel();
				handler.removeCallbacksAndMessages(null);
				Intent mainIntent = new Intent(Screen_main_planes.this, Screen_acerca_de_app.class);
				startActivity(mainIntent);
			}
		});

		
		img_banner_footer = (ImageView) findViewById(R.id.img_banner_footer);
		img_banner_footer.setClickable(true);
		// A banner tap fetches and opens the business details for the current id_banner. It starts
		// MyAsyncClass_click_banner_detalles, not the click-counting MyAsyncClass_click_banner.
		img_banner_footer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new MyAsyncClass_click_banner_detalles(Screen_main_planes.this).execute();
			}
		});
		
	}


	/**
	 * Shows a short toast naming the tapped adapter entry and its position, for example "You
	 * clicked Bar on row number 2". It needs dataAdapter to be set.
	 */
	public void onItemClick(View view, int position) {
		Toast.makeText(this, "You clicked " + dataAdapter.getItem(position) + " on row number " + position, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Takes the chosen entry's text as categoria and looks up its internal name. HashMap.get
	 * returns null for a name that no category load has added. num_eventos goes back to 0 for the
	 * next load.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

		categoria = parent.getItemAtPosition(position).toString();
		subcategoria_nombre_interno = categorias_map_array.get(categoria);
		num_eventos = 0;

	}

	/**
	 * An empty selection leaves categoria and subcategoria_nombre_interno as they were.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	

	/**
	 * Handles a tap on a carousel item. The tap is counted first, through
	 * MyAsyncClass_click_evento, before the user picks anything. gid "0" gives the call-and-email
	 * menu. Any other gid gives a menu chosen by insert_ticket, "Evento" or "Oferta"; any other
	 * insert_ticket leaves the option array empty, so the dialog shows only its title. gid and
	 * insert_ticket must be non-null, since equals is called on them. web_anuncio serves as the
	 * phone number in the call branch and as the address in the Web branch.
	 */
	public void click_item_listview(final String gid, final String seccion_click, String id_empresa, String web_anuncio, final String nombre_empresa, final String insert_ticket, final String email, final String imagen_share) {

		this.seccion_click = seccion_click;

		new MyAsyncClass_click_evento(Screen_main_planes.this).execute();

		if ((gid.equals("0")) ){

			// The three "Nueva/Nuevo" labels are literals both here and in the checks below, so
			// those == tests match on the interned string.
			final String[] opciones_click_anuncio_evento = {getResources().getString(R.string.llamar), "Nueva empresa", "Nueva oferta", "Nuevo evento",getResources().getString(R.string.seccion_cancelar)};
			AlertDialog.Builder builder_click_anuncio_evento = new AlertDialog.Builder(Screen_main_planes.this);
			builder_click_anuncio_evento.setTitle(getResources().getString(R.string.seleccionar_opcion));
			builder_click_anuncio_evento.setItems(opciones_click_anuncio_evento, new DialogInterface.OnClickListener() {

				@SuppressLint("NewApi")
				public void onClick(DialogInterface dialog, int item) {
					// From API 23, CALL_PHONE is a runtime permission, so it is requested here if
					// it is not yet granted. Below API 23 the install-time grant applies and the
					// call is placed directly. The number dialled is the web_anuncio value.
					if(opciones_click_anuncio_evento[item] == getResources().getString(R.string.llamar)){
						if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1) {
							if (!canCallPhone()) {
								// On this path only the permission request is made; no call is
								// placed during this tap.
								requestPermissions(CALL_PHONE_PERMS, CALL_PHONE_REQUEST);
							} else {
								Intent intent = new Intent(Intent.ACTION_CALL);
								intent.setData(Uri.parse("tel:" + web_anuncio));
								startActivity(intent);
							}
						} else {
							Intent intent = new Intent(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:" + web_anuncio));
							startActivity(intent);
						}
					}

					// Opens a mail composer addressed to email, with a localised subject and body.
					// Both are percent-encoded by Uri.encode so spaces and symbols survive inside
					// the mailto URI. ACTION_SENDTO throws ActivityNotFoundException when no app
					// can handle it; that is swallowed, and nothing visible happens.
					if(opciones_click_anuncio_evento[item] == "Nueva empresa"){

						String uriEmail = "mailto:"+email+""
								+ "?subject=" + Uri.encode(getResources().getString(R.string.email_subject_nueva_empresa))
								+ "&body=" + Uri.encode(getResources().getString(R.string.email_body_nueva_empresa));

						Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
						emailIntent.setData(Uri.parse(uriEmail));
						try{
							startActivity(emailIntent);
						}catch(ActivityNotFoundException exception){
						}
					}

					// Same steps as the branch above, using the offer subject and body.
					if(opciones_click_anuncio_evento[item] == "Nueva oferta"){

						String uriEmail = "mailto:"+email+""
								+ "?subject=" + Uri.encode(getResources().getString(R.string.email_subject_nueva_oferta))
								+ "&body=" + Uri.encode(getResources().getString(R.string.email_body_nueva_oferta));

						Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
						emailIntent.setData(Uri.parse(uriEmail));
						try{
							startActivity(emailIntent);
						}catch(ActivityNotFoundException exception){
						}
					}

					// Same steps again, using the event subject and body.
					if(opciones_click_anuncio_evento[item] == "Nuevo evento"){

						String uriEmail = "mailto:"+email+""
								+ "?subject=" + Uri.encode(getResources().getString(R.string.email_subject_nuevo_evento))
								+ "&body=" + Uri.encode(getResources().getString(R.string.email_body_nuevo_evento));

						Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
						emailIntent.setData(Uri.parse(uriEmail));
						try{
							startActivity(emailIntent);
						}catch(ActivityNotFoundException exception){
						}
					}

					if(opciones_click_anuncio_evento[item] == getResources().getString(R.string.seccion_cancelar)){
						// Selecting an item already closes the dialog.
					}
				}
			});

			builder_click_anuncio_evento.show();
		}
		else{

			String[] opciones_seccion = {};

				// Events get directions, web, share and cancel. Offers get a call entry before
				// those same four.
				if(insert_ticket.equals("Evento")){
					opciones_seccion = new String[]{getResources().getString(R.string.seccion_como_llegar), "Web", getResources().getString(R.string.compartir_cartel),getResources().getString(R.string.seccion_cancelar)};
				}

				else if(insert_ticket.equals("Oferta")){
					opciones_seccion = new String[]{getResources().getString(R.string.llamar),getResources().getString(R.string.seccion_como_llegar), "Web", getResources().getString(R.string.compartir_cartel), getResources().getString(R.string.seccion_cancelar)};
				}

			// Copied to a final local so the anonymous listener below can index into it.
			final String[] opciones_click_anuncio_evento_2 = opciones_seccion;

			AlertDialog.Builder builder_click_anuncio_evento = new AlertDialog.Builder(Screen_main_planes.this);

			builder_click_anuncio_evento.setTitle(getResources().getString(R.string.seleccionar_opcion));
			builder_click_anuncio_evento.setItems(opciones_click_anuncio_evento_2, new DialogInterface.OnClickListener() {

				@SuppressLint("NewApi")
				public void onClick(DialogInterface dialog, int item) {

					// The call entry starts the same directions task as the next branch.
					if(opciones_click_anuncio_evento_2[item] == getResources().getString(R.string.llamar)){
						new MyAsyncClass_click_evento_como_llegar(Screen_main_planes.this).execute();
					}


					if(opciones_click_anuncio_evento_2[item] == getResources().getString(R.string.seccion_como_llegar)){
						new MyAsyncClass_click_evento_como_llegar(Screen_main_planes.this).execute();
					}

					// The click is counted while the web address opens.
					if(opciones_click_anuncio_evento_2[item] == "Web"){
						new MyAsyncClass_click_evento_web(Screen_main_planes.this).execute();
						abrir_Web(web_anuncio);
					}

					// Counts the share and downloads the poster at the same time. The two run
					// independently, so the share chooser can open whether or not the count
					// succeeded.
					if(opciones_click_anuncio_evento_2[item] == getResources().getString(R.string.compartir_cartel)){

						new MyAsyncClass_click_evento_compartir(Screen_main_planes.this).execute();

						shareImage(imagen_share, Screen_main_planes.this, texto_share);

					}
					if(opciones_click_anuncio_evento_2[item] == getResources().getString(R.string.seccion_cancelar)){
						// Selecting an item already closes the dialog.
					}

				}
			});
			builder_click_anuncio_evento.show();
		}
	}

	/**
	 * Loads imageUrl from the fixed sharing folder with Picasso. Once the bitmap is decoded, it is
	 * written to a local file through getLocalBitmapUri and offered in a share chooser with the
	 * resulting content URI. Picasso delivers Target callbacks on the main thread. A failed load
	 * reaches onBitmapFailed, which does nothing, so the user sees no chooser and no message.
	 */
	public void shareImage(String imageUrl, final Context context, final String text) {


		Picasso.get()
				.load("https://cityguide.example/static_peniscola/img/eventos/compartir/" + imageUrl)
				.into(new Target() {
					@Override
					public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("image/*");
						intent.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(bitmap, context));
						// The flag lets the receiving app read the FileProvider URI. If
						// getLocalBitmapUri returned null, the stream extra is null.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						startActivity(Intent.createChooser(intent, "Share Image"));
					}
					@Override
					public void onBitmapFailed(Exception e, Drawable errorDrawable) {
					}
					@Override
					public void onPrepareLoad(Drawable placeHolderDrawable) {
					}
				});
	}

	// Saves the bitmap in the app's pictures folder and returns its content URI, or null on failure
	public static Uri getLocalBitmapUri(Bitmap bmp, Context context) {
		Uri bmpUri = null;
		try {
			// Relaxes the VM policy so a file:// URI can be shared
			StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder().build();
			StrictMode.setVmPolicy(policy);

			// The file goes in the app's external pictures folder. The name
			// share_image_<millis>.png uses the current time, so successive shares write separate
			// files.
			File file = new File(context.getExternalFilesDir(
					Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
			FileOutputStream out = new FileOutputStream(file);
			// Writes JPEG data at quality 80 on the 0–100 scale into the stream.
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			// The authority must match a FileProvider declared as packageName + ".fileprovider"
			// whose paths cover this folder. Otherwise getUriForFile throws
			// IllegalArgumentException, which the IOException catch below does not handle.
			bmpUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);

		} catch (IOException e) {
			e.printStackTrace();
			bmpUri = null;
		}
		return bmpUri;
	}


	// Opens the given point in a maps app; the second argument is used as the first coordinate
	@JavascriptInterface
	public void abrir_GoogleMaps(String lat, String lon, String titulo) {
		// With lat "1.5", lon "2.5" and titulo "Faro", the URI is geo:2.5,1.5?q=2.5,1.5(Faro). The
		// q form asks the maps app to place a labelled marker at that point.
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
				Uri.parse("geo:"+lon+","+lat+"?q="+lon+","+lat+"(" + titulo+ ")"));
		startActivity(intent);
	}
	
	
	/**
	 * Starts one banner change. It is called from the runnable that the banner timer posts on the
	 * main thread.
	 */
	public void cambiar_imagen_banner(){

		new MyAsyncClass_cambiar_banner(Screen_main_planes.this).execute();
	}


	// Opens the banner's web page
	@JavascriptInterface
	public void abrir_Web(String web_anuncio) {

		// This fallback is used when web_anuncio is null or empty.
		String openUrl =  "https://www.facebook.com/examplevenue/";
		if(web_anuncio != null && !web_anuncio.isEmpty()){
			openUrl = web_anuncio;
		}
		
		Intent i = new Intent(Intent.ACTION_VIEW,
		Uri.parse(openUrl));
		startActivity(i);
	}


	/**
	 * checkSelfPermission exists only from API 23, and this is reached only from the API
	 * 23-and-later branch of click_item_listview.
	 */
	private boolean canCallPhone() {
		return(hasPermission(Manifest.permission.CALL_PHONE));
	}
	@SuppressLint("NewApi")
	private boolean hasPermission(String perm) {
		return(checkSelfPermission(perm) == PackageManager.PERMISSION_GRANTED);
	}

	/**
	 * Finishes directly, without calling super, after the same banner cleanup as the back button.
	 */
	@Override
    public void onBackPressed() {
		task_banner.cancel();
		handler.removeCallbacksAndMessages(null);

		finish();
	}

	/**
	 * Schedules a fresh banner task on every resume. The first run is immediate and later runs
	 * follow every 8000 ms, so a banner change starts as soon as the screen returns.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Refreshes the footer banner every 8 seconds
		task_banner = new TimerTask() {
			@Override
			public void run() {
				
				// The TimerTask runs on the Timer's own thread. Posting to handler moves the
				// banner change onto the main thread, where its AsyncTask may be started.
				handler.post(new Runnable() {
					@Override
					public void run() {
						try {		
							
							cambiar_imagen_banner();

						}
						catch (Exception e) {
							Log.e("error", e.getMessage());
						}
					}
				});
			}
		};
		timer.schedule(task_banner, 0,8000);

	}

	/**
	 * Stops future banner runs and removes any runnable that was posted but not yet run, so no
	 * banner change starts while the screen is paused. The Timer thread itself stays alive until
	 * onDestroy.
	 */
	@Override
	public void onPause() {
		super.onPause();

		task_banner.cancel();
		handler.removeCallbacksAndMessages(null);

	}

	/**
	 * Ends the Timer thread and discards any tasks still scheduled on it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}

	/**
	 * Sets the Resources locale from a two-letter code and passes the code to PreferenceUtil under
	 * "language". "es" and any unknown code use the device default locale. "ja" selects
	 * Locale.JAPAN, and onCreate maps that code to the valencia layer. Only strings fetched after
	 * this call see the change, which is why onClick restarts the activity.
	 */
	protected void switchLanguage(String language) {
		Resources resources = getResources();
		Configuration configuration = resources.getConfiguration();
		DisplayMetrics displaymetrics = resources.getDisplayMetrics();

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
		resources.updateConfiguration(configuration, displaymetrics);
		PreferenceUtil.commitString("language", language);

	}

	/**
	 * Each language option stores its code, stops the banner, then finishes and restarts this
	 * activity with its own intent. The new instance's onCreate then reads the code again, resets
	 * idioma and reloads every list. The Spanish option stores "it": switchLanguage maps it to
	 * Locale.ITALIAN, and onCreate maps it to no layer, so idioma stays "castellano".
	 */
	@Override
	public void onClick(View v) {
		if (mDialog != null) mDialog.dismiss();
		switch (v.getId()) {
			case R.id.select_espanol:
				switchLanguage("it");
				task_banner.cancel();
				handler.removeCallbacksAndMessages(null);

				finish();
				startActivity(getIntent());
				break;

			case R.id.select_english:
				switchLanguage("en");
				task_banner.cancel();
				handler.removeCallbacksAndMessages(null);

				finish();
				startActivity(getIntent());
				break;

			case R.id.select_aleman:
				switchLanguage("de");
				task_banner.cancel();
				handler.removeCallbacksAndMessages(null);

				finish();
				startActivity(getIntent());
				break;

			case R.id.select_frances:
				switchLanguage("fr");
				task_banner.cancel();
				handler.removeCallbacksAndMessages(null);

				finish();
				startActivity(getIntent());
				break;

			case R.id.select_valencia:
				switchLanguage("ja");
				task_banner.cancel();
				handler.removeCallbacksAndMessages(null);

				finish();
				startActivity(getIntent());
				break;

			default:
				break;
		}
	}

	/**
	 * Fetches the next banner as one comma-separated line, then loads its image into the footer.
	 * Every failure is swallowed and the banner fields keep their previous values, so
	 * onPostExecute just reloads the image already shown.
	 */
	private class MyAsyncClass_cambiar_banner extends AsyncTask<Void, Void, Void> {
		Context context;

		StringBuilder httpresponse_geometry_features;

		public MyAsyncClass_cambiar_banner(Context ctx) {
			context = ctx;
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... params) {
			
			try {

				URL url = new URL(Utils.servidor_url +"geojson_cambiar_banner");
				httpresponse_geometry_features = Utils.HttpResponse(url);
				
				// Response: "id,image,web"
				String[] palabras = httpresponse_geometry_features.toString().split(",", 3);

				web_banner = palabras[2];
				id_banner = palabras[0];
				imagen_banner  = palabras[1];

				// A name without ".jpg" gets ".png" appended: "promo" becomes "promo.png", while
				// "promo.jpg" is left as it is.
				if (!imagen_banner.contains(".jpg")){
					imagen_banner = imagen_banner + ".png";
				}
 				
			}
			catch (Exception e) {}
			return(null);
		}
		
		
		protected void onPostExecute(Void unused) {
				super.onPostExecute(unused);

			// Picasso loads the image asynchronously and may serve a repeated name from its cache.
			Picasso.get()
					.load("https://cityguide.example/static_peniscola/img/banner/"+imagen_banner)
					.into(img_banner_footer);
		}
		
		
	}
	
	/**
	 * Fetches the details of banner id_banner in the current layer and opens
	 * Screen_empresa_detalles with them. If the request or parsing fails, an error is shown
	 * instead.
	 */
	private class MyAsyncClass_click_banner_detalles extends AsyncTask<Void, Void, Void> {
		Context context;

		/**
		 * The result fields declared in this class shadow the activity's categoria, lat and lon,
		 * so parsing here leaves the activity's own values untouched.
		 */
		StringBuilder httpresponse_geometry_features;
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

		ProgressDialog pDialog;


		public MyAsyncClass_click_banner_detalles(Context ctx) {
			context = ctx;
		}

		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog can be cancelled, but that does not stop the task; onPostExecute still
			// runs and opens the details.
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

				// Asks for banner id_banner in the current language layer.
				URL url = new URL(Utils.servidor_url +"geojson_click_banner_idioma/?gid="+ id_banner+"&layer="+idioma);
				httpresponse_geometry_features = Utils.HttpResponse(url);

				// Dropping "u'" turns u'…' strings into '…', which the org.json parser accepts as
				// single-quoted strings. For example, {'n': u'Bar'} becomes {'n': 'Bar'}. A u'
				// that follows a letter, digit or underscore is kept: "tu'x" stays "tu'x".
				String object_str = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

				try {

					JSONObject json = new JSONObject(object_str);

					JSONArray jsonArray = json.optJSONArray("features");

					// Every feature overwrites the same fields, so with several features the last
					// one wins. With none, no field is set, error stays null, and the details
					// screen opens with null extras.
					for(int i=0; i<jsonArray.length(); i++){

						JSONObject object = jsonArray.getJSONObject(i);

						JSONObject objectProperties = object.getJSONObject("properties");

						id = objectProperties.optString("id");
						categoria = objectProperties.optString("categoria");
						String categoria_2 = objectProperties.optString("categoria_2");
						// optString gives "" for a missing key, so categoria "Bar" with no
						// categoria_2 stays just "Bar".
						if (!categoria_2.isEmpty()) categoria = categoria+", "+categoria_2;

						nombre_empresa = objectProperties.optString("nombre");
						telefono = objectProperties.optString("telefono");
						web = objectProperties.optString("web");
						imagen = objectProperties.optString("imagen");

						// st_x is kept as lat and st_y as lon, and they are passed on under those
						// names.
						lat = objectProperties.optString("st_x");
						lon = objectProperties.optString("st_y");

						descripcion = objectProperties.optString("descripcion");
						direccion = objectProperties.optString("direccion");

						video_name_file = objectProperties.optString("video");

						slider_imagenes = objectProperties.optString("slider_imagenes");

						correo = objectProperties.optString("correo");

					}

				} catch (JSONException e) {
					error = "Error" + e.toString();
				}
			}

			catch (Exception e) {
				error = "Error" + e.toString();
			}
			return(null);
		}


		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);

			pDialog.dismiss();
			// Any request or parse error ends here, so the details screen opens only when no
			// exception was recorded.
			if (error != null) {
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
				return;
			}


			// Screen_empresa_detalles receives every parsed field as a string extra under a fixed
			// key.
			Intent intent_ocio = new Intent(Screen_main_planes.this, Screen_empresa_detalles.class);

			intent_ocio.putExtra("id_empresa", id);
			intent_ocio.putExtra("categoria", categoria);
			intent_ocio.putExtra("nombre_empresa", nombre_empresa);
			intent_ocio.putExtra("telefono", telefono);
			intent_ocio.putExtra("web", web);
			intent_ocio.putExtra("imagen", imagen);
			intent_ocio.putExtra("lat", lat);
			intent_ocio.putExtra("lon", lon);
			intent_ocio.putExtra("descripcion", descripcion);
			intent_ocio.putExtra("direccion", direccion);

			intent_ocio.putExtra("video_name_file", video_name_file);

			intent_ocio.putExtra("slider_imagenes", slider_imagenes);

			intent_ocio.putExtra("correo", correo);


			startActivity(intent_ocio);


		}


	}


	/**
	 * Counts one banner click on the server and opens the web address returned in the reply.
	 */
	private class MyAsyncClass_click_banner extends AsyncTask<Void, Void, Void> {
		Context context;

		StringBuilder httpresponse_geometry_features;
		
		public MyAsyncClass_click_banner(Context ctx) {
			context = ctx;
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... params) {
			
			try {

				// Registers the click and receives the banner's web address
				URL url = new URL(Utils.servidor_url +"insertar_clicks/?gid="+id_banner+"&layer=empresa_banner&namegps=empresa");
				httpresponse_geometry_features = Utils.HttpResponse(url);

				// The whole reply body becomes the address. An empty body makes abrir_Web fall
				// back to its default page. A failed request leaves web_banner at its previous
				// value, and that address is opened instead.
				web_banner = httpresponse_geometry_features.toString();

 				
			}
			catch (Exception e) {}
			return(null);
		}
		
		
		protected void onPostExecute(Void unused) {
				super.onPostExecute(unused);
				abrir_Web(web_banner);
		}
		
		
	}
	


	/**
	 * Downloads the business categories for the current layer and fills the businesses carousel.
	 * Each feature supplies id, image, name and internal name, passed to the item in that order.
	 */
	private class MyAsyncClass_cargar_lista_comercios extends AsyncTask<Void, Void, Void> {
		Context context;

		StringBuilder httpresponse_geometry_features;
		ProgressDialog pDialog;
		List<ListviewItems_categorias_empresas> items = new ArrayList<ListviewItems_categorias_empresas>();
		String error;

		public MyAsyncClass_cargar_lista_comercios(Context ctx) {
			context = ctx;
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
		@Override
		protected Void doInBackground(Void... params) {

			// Cleared in onPostExecute, so a failed request leaves the carousel empty rather
			// than showing old items.
			
			num_eventos = 0;
			

			try {

				URL url = new URL(Utils.servidor_url +"geojson_categorias_empresas_pantalla_principal/?layer="+idioma);
				httpresponse_geometry_features = Utils.HttpResponse(url);

				String object_str = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

				try {
					

					JSONObject json = new JSONObject(object_str);

					// optJSONArray returns null when "features" is missing or is not an array. The
					// length() call then throws NullPointerException, and the outer catch records
					// it as "Errorjava.lang.NullPointerException…".
					JSONArray jsonArray = json.optJSONArray("features");
					
					int i = 0;
					while (i < jsonArray.length()){
						// getJSONObject throws JSONException for an entry that is not an object,
						// and a feature without "properties" fails the same way. The inner catch
						// records the error, and items keeps only the entries parsed before it.
						JSONObject object = jsonArray.getJSONObject(i);
						
						if (object instanceof JSONObject) {

							JSONObject json_object_properties = object.getJSONObject("properties"); 
							
							num_eventos = num_eventos + 1;



							ListviewItems_categorias_empresas listviewitem_evento=new ListviewItems_categorias_empresas(
									json_object_properties.optString("id"),
									json_object_properties.optString("imagen"),
									json_object_properties.optString("nombre"),
									json_object_properties.optString("nombre_interno"));
							items.add(listviewitem_evento);
						
						}
									
						i++;	
					}
					
				} catch (JSONException e) {
							// The message is "Error" joined to the exception text with no space,
							// for example "Errororg.json.JSONException: …".
							error = "Error" + e.toString();
					}
			}
		
			catch (Exception e) {
				error = "Error" + e.toString();
			}
			return(null);
		}

		
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);

			// The dialog closes and any error is toasted, but the list is still replaced. Whatever
			// was parsed before a failure is therefore shown, and the carousel is empty when
			// nothing was parsed.
			pDialog.dismiss();
			if (error != null) {
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
			}
			mItemList3.clear();
			mItemList3.addAll(items);

			// A new adapter wraps the shared list on every load.
			listViewAdapter3 = new MyRecyclerViewAdapter_comercios(Screen_main_planes.this, mItemList3);
			myList3.setAdapter(listViewAdapter3);
			listViewAdapter3.notifyDataSetChanged();
		}	
		
	}


	/**
	 * Loads events for the days filter in the current layer and translates their start and end
	 * labels before building each item.
	 */
	private class MyAsyncClass_cargar_lista_eventos_todos extends AsyncTask<Void, Void, Void> {
		Context context;

		StringBuilder httpresponse_geometry_features;
		ProgressDialog pDialog;
		List<ListviewItems_planes> items = new ArrayList<ListviewItems_planes>();
		String error;

		public MyAsyncClass_cargar_lista_eventos_todos(Context ctx) {
			context = ctx;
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
		@Override
		protected Void doInBackground(Void... params) {

			// Because loaders run one at a time on the serial executor, this reset and the
			// increments below leave num_eventos holding the count of whichever loader finished
			// last.
			num_eventos = 0;


			try {

				// gid carries the days filter, which is "cualquier_hora" unless it was changed,
				// and layer carries idioma.
				URL url = new URL(Utils.servidor_url +"geojson_eventos_pantalla_principal_idioma/?gid="+ days+"&layer="+idioma);
				httpresponse_geometry_features = Utils.HttpResponse(url);

				String object_str = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

				try {

					JSONObject json = new JSONObject(object_str);

					JSONArray jsonArray = json.optJSONArray("features");

					for(int i=0; i<jsonArray.length(); i++){


						JSONObject object = jsonArray.getJSONObject(i);

						JSONObject objectProperties = object.getJSONObject("properties");

						num_eventos = num_eventos + 1;

						// The start and end labels arrive in one fixed form and are rewritten
						// token by token below. The numeric time fields pass to the item
						// unchanged.
						String dia_text_inicio = objectProperties.optString("text_time_inicio_oferta");
						String dia_text_fin = objectProperties.optString("text_time_fin_oferta");

						// Translates day and month names to the selected language
						if (idioma == "castellano"){
							// Day names are replaced before month names. Days use capitalised
							// tokens and months lower-case ones, so "Tue 05 mar a las 20:00"
							// becomes "Mar 05 Mar a las 20:00", and the day's new "Mar" is not
							// touched again by the month pass.
							dia_text_inicio = dia_text_inicio.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mié").replace("Thu", "Jue").replace("Fri", "Vie").replace("Sat", "Sáb").replace("Sun", "Dom");
							dia_text_fin = dia_text_fin.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mié").replace("Thu", "Jue").replace("Fri", "Vie").replace("Sat", "Sáb").replace("Sun", "Dom");

							dia_text_inicio = dia_text_inicio.replace("jan", "Ene").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dic");
							dia_text_fin = dia_text_fin.replace("jan", "Ene").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dic");
						}
						// Branches are tested one after another, not chained with else. This works
						// because idioma holds exactly one of these literals, so at most one
						// branch runs.
						if (idioma == "valencia"){
							dia_text_inicio = dia_text_inicio.replace("Mon", "Dil").replace("Tue", "Dimarts").replace("Wed", "Dimecres").replace("Thu", "Dij").replace("Fri", "Div").replace("Sat", "Dis").replace("Sun", "Dom");
							dia_text_fin = dia_text_fin.replace("Mon", "Dil").replace("Tue", "Dimarts").replace("Wed", "Dimecres").replace("Thu", "Dij").replace("Fri", "Div").replace("Sat", "Dis").replace("Sun", "Dom");

							dia_text_inicio = dia_text_inicio.replace("jan", "Gen").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Set").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Des");
							dia_text_fin = dia_text_fin.replace("jan", "Gen").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Set").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Des");
							// The month pass turns the "mar" inside "Dimarts" into "Mar", which
							// gives "DiMarts"; this line restores it. Without this step every
							// Tuesday label would read "DiMarts".
							dia_text_inicio = dia_text_inicio.replace("DiMarts", "Dimarts");
							dia_text_fin = dia_text_fin.replace("DiMarts", "Dimarts");
							// The server text puts "a las" before the hour, and that becomes "a
							// les" here. The Spanish branch needs no such step because the text
							// already reads that way.
							dia_text_inicio = dia_text_inicio.replace("a las", "a les");
							dia_text_fin = dia_text_fin.replace("a las", "a les");
						}

						// English keeps the day names and only capitalises months. For example,
						// "Tue 05 mar a las 20:00" becomes "Tue 05 Mar at 20:00".
						if (idioma == "ingles"){
							dia_text_inicio = dia_text_inicio.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Apr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dec");
							dia_text_fin = dia_text_fin.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Apr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dec");
							dia_text_inicio = dia_text_inicio.replace("a las", "at");
							dia_text_fin = dia_text_fin.replace("a las", "at");
						}

						// French: "Thu 12 jun a las 18:00" becomes "Jeu 12 Juin à 18:00". "jul" is
						// replaced after "jun", and "Juin" contains no "jul", so neither step
						// alters the other's output.
						if (idioma == "frances"){
							dia_text_inicio = dia_text_inicio.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mer").replace("Thu", "Jeu").replace("Fri", "Ven").replace("Sat", "Sam").replace("Sun", "Dim");
							dia_text_fin = dia_text_fin.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mer").replace("Thu", "Jeu").replace("Fri", "Ven").replace("Sat", "Sam").replace("Sun", "Dim");

							dia_text_inicio = dia_text_inicio.replace("jan", "Jan").replace("feb", "Fév").replace("mar", "Mar").replace("apr", "Avr").replace("may", "Mai").replace("jun", "Juin").replace("jul", "Juil").replace("aug", "Aoû").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Déc");
							dia_text_fin = dia_text_fin.replace("jan", "Jan").replace("feb", "Fév").replace("mar", "Mar").replace("apr", "Avr").replace("may", "Mai").replace("jun", "Juin").replace("jul", "Juil").replace("aug", "Aoû").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Déc");
							dia_text_inicio = dia_text_inicio.replace("a las", "à");
							dia_text_fin = dia_text_fin.replace("a las", "à");
						}

						// German: "Sat 03 oct a las 21:00" becomes "Sam 03 Okt um 21:00". The
						// "Mon" step leaves Monday as it was.
						if (idioma == "aleman"){
							dia_text_inicio = dia_text_inicio.replace("Mon", "Mon").replace("Tue", "Die").replace("Wed", "Mit").replace("Thu", "Don").replace("Fri", "Fre").replace("Sat", "Sam").replace("Sun", "Son");
							dia_text_fin = dia_text_fin.replace("Mon", "Mon").replace("Tue", "Die").replace("Wed", "Mit").replace("Thu", "Don").replace("Fri", "Fre").replace("Sat", "Sam").replace("Sun", "Son");

							dia_text_inicio = dia_text_inicio.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mär").replace("apr", "Apr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Okt").replace("nov", "Nov").replace("dec", "Dez");
							dia_text_fin = dia_text_fin.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mär").replace("apr", "Apr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Okt").replace("nov", "Nov").replace("dec", "Dez");
							dia_text_inicio = dia_text_inicio.replace("a las", "um");
							dia_text_fin = dia_text_fin.replace("a las", "um");
						}

						// The end label is passed before the start label, the same
						// fin-before-inicio order as the two time fields just above it.
						ListviewItems_planes listviewitem_evento=new ListviewItems_planes(
								objectProperties.optString("id"),
								objectProperties.optString("st_x"),
								objectProperties.optString("st_y"),
								objectProperties.optString("titulo"),
								objectProperties.optString("categoria"),
								objectProperties.optString("lugar"),
								objectProperties.optString("horario"),
								objectProperties.optString("precio"),
								objectProperties.optString("imagen"),
								objectProperties.optString("categoria_interno"),
								objectProperties.optString("time_fin_oferta"),
								objectProperties.optString("time_inicio_oferta"),
								objectProperties.optString("time_zone"),
								objectProperties.optString("web"),
								dia_text_fin,
								dia_text_inicio,
								objectProperties.optString("descripcion"),
								objectProperties.optString("video"));

						items.add(listviewitem_evento);

					}



				} catch (JSONException e) {
					error = "Error" + e.toString();
				}
			}

			catch (Exception e) {
				error = "Error" + e.toString();
			}
			return(null);
		}


		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);

			pDialog.dismiss();
			if (error != null) {
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
			}
			// Clearing first and then adding makes the carousel show only this run's items.
			mItemList.clear();
			mItemList.addAll(items);


			listViewAdapter = new MyRecyclerViewAdapter_eventos(Screen_main_planes.this, mItemList, null);
			myList.setAdapter(listViewAdapter);
			listViewAdapter.notifyDataSetChanged();
		}

	}


	/**
	 * Loads offers for the days filter and layer into the offers carousel. It follows the same
	 * parsing and translation steps as the events loader but builds an offer item.
	 */
	private class MyAsyncClass_cargar_lista_ofertas extends AsyncTask<Void, Void, Void> {
		Context context;

		StringBuilder httpresponse_geometry_features;
		ProgressDialog pDialog;
		List<ListviewItems_planes2> items = new ArrayList<ListviewItems_planes2>();
		String error;

		public MyAsyncClass_cargar_lista_ofertas(Context ctx) {
			context = ctx;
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
		@Override
		protected Void doInBackground(Void... params) {

			num_eventos = 0;


			try {

				// The offers endpoint takes the same gid and layer parameters as the events one.
				URL url = new URL(Utils.servidor_url +"geojson_empresa_ofertas_todas_pantalla_principal_idioma/?gid="+days+"&layer="+idioma);
				httpresponse_geometry_features = Utils.HttpResponse(url);

				String object_str = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

				try {

					JSONObject json = new JSONObject(object_str);

					JSONArray jsonArray = json.optJSONArray("features");

					for(int i=0; i<jsonArray.length(); i++){


						JSONObject object = jsonArray.getJSONObject(i);

						JSONObject objectProperties = object.getJSONObject("properties");


						num_eventos = num_eventos + 1;

						String dia_text_inicio = objectProperties.optString("text_time_inicio_oferta");
						String dia_text_fin = objectProperties.optString("text_time_fin_oferta");

						// Translates day and month names to the selected language
						if (idioma == "castellano"){
							dia_text_inicio = dia_text_inicio.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mié").replace("Thu", "Jue").replace("Fri", "Vie").replace("Sat", "Sáb").replace("Sun", "Dom");
							dia_text_fin = dia_text_fin.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mié").replace("Thu", "Jue").replace("Fri", "Vie").replace("Sat", "Sáb").replace("Sun", "Dom");

							dia_text_inicio = dia_text_inicio.replace("jan", "Ene").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dic");
							dia_text_fin = dia_text_fin.replace("jan", "Ene").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dic");
						}
						if (idioma == "valencia"){
							dia_text_inicio = dia_text_inicio.replace("Mon", "Dil").replace("Tue", "Dimarts").replace("Wed", "Dimecres").replace("Thu", "Dij").replace("Fri", "Div").replace("Sat", "Dis").replace("Sun", "Dom");
							dia_text_fin = dia_text_fin.replace("Mon", "Dil").replace("Tue", "Dimarts").replace("Wed", "Dimecres").replace("Thu", "Dij").replace("Fri", "Div").replace("Sat", "Dis").replace("Sun", "Dom");

							dia_text_inicio = dia_text_inicio.replace("jan", "Gen").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Set").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Des");
							dia_text_fin = dia_text_fin.replace("jan", "Gen").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Set").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Des");
							// Restores "Dimarts" after the month pass, for the same reason as in
							// the events loader.
							dia_text_inicio = dia_text_inicio.replace("DiMarts", "Dimarts");
							dia_text_fin = dia_text_fin.replace("DiMarts", "Dimarts");
							dia_text_inicio = dia_text_inicio.replace("a las", "a les");
							dia_text_fin = dia_text_fin.replace("a las", "a les");
						}

						if (idioma == "ingles"){
							dia_text_inicio = dia_text_inicio.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Apr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dec");
							dia_text_fin = dia_text_fin.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Apr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dec");
							dia_text_inicio = dia_text_inicio.replace("a las", "at");
							dia_text_fin = dia_text_fin.replace("a las", "at");
						}

						if (idioma == "frances"){
							dia_text_inicio = dia_text_inicio.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mer").replace("Thu", "Jeu").replace("Fri", "Ven").replace("Sat", "Sam").replace("Sun", "Dim");
							dia_text_fin = dia_text_fin.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mer").replace("Thu", "Jeu").replace("Fri", "Ven").replace("Sat", "Sam").replace("Sun", "Dim");

							dia_text_inicio = dia_text_inicio.replace("jan", "Jan").replace("feb", "Fév").replace("mar", "Mar").replace("apr", "Avr").replace("may", "Mai").replace("jun", "Juin").replace("jul", "Juil").replace("aug", "Aoû").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Déc");
							dia_text_fin = dia_text_fin.replace("jan", "Jan").replace("feb", "Fév").replace("mar", "Mar").replace("apr", "Avr").replace("may", "Mai").replace("jun", "Juin").replace("jul", "Juil").replace("aug", "Aoû").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Déc");
							dia_text_inicio = dia_text_inicio.replace("a las", "à");
							dia_text_fin = dia_text_fin.replace("a las", "à");
						}

						if (idioma == "aleman"){
							dia_text_inicio = dia_text_inicio.replace("Mon", "Mon").replace("Tue", "Die").replace("Wed", "Mit").replace("Thu", "Don").replace("Fri", "Fre").replace("Sat", "Sam").replace("Sun", "Son");
							dia_text_fin = dia_text_fin.replace("Mon", "Mon").replace("Tue", "Die").replace("Wed", "Mit").replace("Thu", "Don").replace("Fri", "Fre").replace("Sat", "Sam").replace("Sun", "Son");

							dia_text_inicio = dia_text_inicio.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mär").replace("apr", "Apr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Okt").replace("nov", "Nov").replace("dec", "Dez");
							dia_text_fin = dia_text_fin.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mär").replace("apr", "Apr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Okt").replace("nov", "Nov").replace("dec", "Dez");
							dia_text_inicio = dia_text_inicio.replace("a las", "um");
							dia_text_fin = dia_text_fin.replace("a las", "um");
						}

						// Here the start label comes before the end label, the reverse of the
						// events item. Each item class fixes its own argument order, so the two
						// must not be swapped.
						ListviewItems_planes2 listviewitem_evento=new ListviewItems_planes2(
								objectProperties.optString("id"),
								objectProperties.optString("id_empresa"),
								objectProperties.optString("titulo"),
								objectProperties.optString("fecha_fin"),
								objectProperties.optString("imagen"),
								objectProperties.optString("time_fin_oferta"),
								objectProperties.optString("time_inicio_oferta"),
								objectProperties.optString("nombre_empresa"),
								objectProperties.optString("time_zone"),
								objectProperties.optString("web"),
								objectProperties.optString("categoria"),
								objectProperties.optString("categoria_text"),
								objectProperties.optString("descripcion"),
								dia_text_inicio,
								dia_text_fin,
								objectProperties.optString("video"));

						items.add(listviewitem_evento);

					}



				} catch (JSONException e) {
					error = "Error" + e.toString();
				}
			}

			catch (Exception e) {
				error = "Error" + e.toString();
			}
			return(null);
		}


		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);

			pDialog.dismiss();
			if (error != null) {
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
			}
			// Replaced even when the request failed, in which case the offers carousel ends up
			// empty.
			mItemList2.clear();
			mItemList2.addAll(items);


			listViewAdapter2 = new MyRecyclerViewAdapter_ofertas(Screen_main_planes.this, mItemList2, null);
			myList2.setAdapter(listViewAdapter2);
			listViewAdapter2.notifyDataSetChanged();


		}

	}



	/**
	 * Loads festivities for the current layer into their carousel. The request has no days filter.
	 */
	private class MyAsyncClass_cargar_lista_fiestas extends AsyncTask<Void, Void, Void> {
		Context context;

		StringBuilder httpresponse_geometry_features;
		ProgressDialog pDialog;
		List<ListviewItems_planes_fiestas> items = new ArrayList<ListviewItems_planes_fiestas>();
		String error;

		public MyAsyncClass_cargar_lista_fiestas(Context ctx) {
			context = ctx;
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
		@Override
		protected Void doInBackground(Void... params) {

			num_eventos = 0;


			try {

				// Only the layer parameter is sent, so the server decides which festivities are
				// current.
				URL url = new URL(Utils.servidor_url +"geojson_fiestas_idioma/?layer="+ idioma);
				httpresponse_geometry_features = Utils.HttpResponse(url);

				String object_str = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

				try {

					JSONObject json = new JSONObject(object_str);

					JSONArray jsonArray = json.optJSONArray("features");

					for(int i=0; i<jsonArray.length(); i++){


						JSONObject object = jsonArray.getJSONObject(i);

						JSONObject objectProperties = object.getJSONObject("properties");

						num_eventos = num_eventos + 1;

						String dia_text_inicio = objectProperties.optString("text_time_inicio_oferta");
						String dia_text_fin = objectProperties.optString("text_time_fin_oferta");

						// Translates day and month names to the selected language
						if (idioma == "castellano"){
							dia_text_inicio = dia_text_inicio.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mié").replace("Thu", "Jue").replace("Fri", "Vie").replace("Sat", "Sáb").replace("Sun", "Dom");
							dia_text_fin = dia_text_fin.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mié").replace("Thu", "Jue").replace("Fri", "Vie").replace("Sat", "Sáb").replace("Sun", "Dom");

							dia_text_inicio = dia_text_inicio.replace("jan", "Ene").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dic");
							dia_text_fin = dia_text_fin.replace("jan", "Ene").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dic");
						}
						if (idioma == "valencia"){
							dia_text_inicio = dia_text_inicio.replace("Mon", "Dil").replace("Tue", "Dimarts").replace("Wed", "Dimecres").replace("Thu", "Dij").replace("Fri", "Div").replace("Sat", "Dis").replace("Sun", "Dom");
							dia_text_fin = dia_text_fin.replace("Mon", "Dil").replace("Tue", "Dimarts").replace("Wed", "Dimecres").replace("Thu", "Dij").replace("Fri", "Div").replace("Sat", "Dis").replace("Sun", "Dom");

							dia_text_inicio = dia_text_inicio.replace("jan", "Gen").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Set").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Des");
							dia_text_fin = dia_text_fin.replace("jan", "Gen").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Set").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Des");
							dia_text_inicio = dia_text_inicio.replace("DiMarts", "Dimarts");
							dia_text_fin = dia_text_fin.replace("DiMarts", "Dimarts");
							dia_text_inicio = dia_text_inicio.replace("a las", "a les");
							dia_text_fin = dia_text_fin.replace("a las", "a les");
						}

						if (idioma == "ingles"){
							dia_text_inicio = dia_text_inicio.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Apr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dec");
							dia_text_fin = dia_text_fin.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Apr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dec");
							dia_text_inicio = dia_text_inicio.replace("a las", "at");
							dia_text_fin = dia_text_fin.replace("a las", "at");
						}

						if (idioma == "frances"){
							dia_text_inicio = dia_text_inicio.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mer").replace("Thu", "Jeu").replace("Fri", "Ven").replace("Sat", "Sam").replace("Sun", "Dim");
							dia_text_fin = dia_text_fin.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mer").replace("Thu", "Jeu").replace("Fri", "Ven").replace("Sat", "Sam").replace("Sun", "Dim");

							dia_text_inicio = dia_text_inicio.replace("jan", "Jan").replace("feb", "Fév").replace("mar", "Mar").replace("apr", "Avr").replace("may", "Mai").replace("jun", "Juin").replace("jul", "Juil").replace("aug", "Aoû").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Déc");
							dia_text_fin = dia_text_fin.replace("jan", "Jan").replace("feb", "Fév").replace("mar", "Mar").replace("apr", "Avr").replace("may", "Mai").replace("jun", "Juin").replace("jul", "Juil").replace("aug", "Aoû").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Déc");
							dia_text_inicio = dia_text_inicio.replace("a las", "à");
							dia_text_fin = dia_text_fin.replace("a las", "à");
						}

						if (idioma == "aleman"){
							dia_text_inicio = dia_text_inicio.replace("Mon", "Mon").replace("Tue", "Die").replace("Wed", "Mit").replace("Thu", "Don").replace("Fri", "Fre").replace("Sat", "Sam").replace("Sun", "Son");
							dia_text_fin = dia_text_fin.replace("Mon", "Mon").replace("Tue", "Die").replace("Wed", "Mit").replace("Thu", "Don").replace("Fri", "Fre").replace("Sat", "Sam").replace("Sun", "Son");

							dia_text_inicio = dia_text_inicio.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mär").replace("apr", "Apr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Okt").replace("nov", "Nov").replace("dec", "Dez");
							dia_text_fin = dia_text_fin.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mär").replace("apr", "Apr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Okt").replace("nov", "Nov").replace("dec", "Dez");
							dia_text_inicio = dia_text_inicio.replace("a las", "um");
							dia_text_fin = dia_text_fin.replace("a las", "um");
						}

						// This item carries nombre and nombre_interno where the events item has
						// categoria and lugar, and id_evento where it has video.
						ListviewItems_planes_fiestas listviewitem_evento=new ListviewItems_planes_fiestas(
								objectProperties.optString("id"),
								objectProperties.optString("st_x"),
								objectProperties.optString("st_y"),
								objectProperties.optString("titulo"),
								objectProperties.optString("nombre"),
								objectProperties.optString("nombre_interno"),
								objectProperties.optString("horario"),
								objectProperties.optString("precio"),
								objectProperties.optString("imagen"),
								objectProperties.optString("categoria_interno"),
								objectProperties.optString("time_fin_oferta"),
								objectProperties.optString("time_inicio_oferta"),
								objectProperties.optString("time_zone"),
								objectProperties.optString("web"),
								dia_text_fin,
								dia_text_inicio,
								objectProperties.optString("descripcion"),
								objectProperties.optString("id_evento"));

						items.add(listviewitem_evento);

					}



				} catch (JSONException e) {
					error = "Error" + e.toString();
				}
			}

			catch (Exception e) {
				error = "Error" + e.toString();
			}
			return(null);
		}


		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);

			pDialog.dismiss();
			if (error != null) {
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
			}
			// Clear and addAll leave the festivities carousel with only this run's items, or empty
			// after a failure.
			mItemList_fiestas.clear();
			mItemList_fiestas.addAll(items);


			listViewAdapter_fiestas = new MyRecyclerViewAdapter_fiestas(Screen_main_planes.this, mItemList_fiestas);
			myList_fiestas.setAdapter(listViewAdapter_fiestas);
			listViewAdapter_fiestas.notifyDataSetChanged();
		}

	}




	/**
	 * Loads places of interest for the current layer into their carousel, using the same parsing
	 * and label translation as the other loaders.
	 */
	private class MyAsyncClass_cargar_lista_lugares_interes extends AsyncTask<Void, Void, Void> {
		Context context;

		StringBuilder httpresponse_geometry_features;
		ProgressDialog pDialog;
		List<ListviewItems_planes_lugares_interes> items = new ArrayList<ListviewItems_planes_lugares_interes>();
		String error;

		public MyAsyncClass_cargar_lista_lugares_interes(Context ctx) {
			context = ctx;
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
		@Override
		protected Void doInBackground(Void... params) {

			num_eventos = 0;


			try {

				// Served from the places-of-interest categories endpoint, with only the layer
				// parameter.
				URL url = new URL(Utils.servidor_url +"geojson_categorias_lugares_interes/?layer="+ idioma);
				httpresponse_geometry_features = Utils.HttpResponse(url);

				String object_str = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

				try {

					JSONObject json = new JSONObject(object_str);

					JSONArray jsonArray = json.optJSONArray("features");

					for(int i=0; i<jsonArray.length(); i++){


						JSONObject object = jsonArray.getJSONObject(i);

						JSONObject objectProperties = object.getJSONObject("properties");

						num_eventos = num_eventos + 1;

						String dia_text_inicio = objectProperties.optString("text_time_inicio_oferta");
						String dia_text_fin = objectProperties.optString("text_time_fin_oferta");

						// Translates day and month names to the selected language
						if (idioma == "castellano"){
							dia_text_inicio = dia_text_inicio.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mié").replace("Thu", "Jue").replace("Fri", "Vie").replace("Sat", "Sáb").replace("Sun", "Dom");
							dia_text_fin = dia_text_fin.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mié").replace("Thu", "Jue").replace("Fri", "Vie").replace("Sat", "Sáb").replace("Sun", "Dom");

							dia_text_inicio = dia_text_inicio.replace("jan", "Ene").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dic");
							dia_text_fin = dia_text_fin.replace("jan", "Ene").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dic");
						}
						if (idioma == "valencia"){
							dia_text_inicio = dia_text_inicio.replace("Mon", "Dil").replace("Tue", "Dimarts").replace("Wed", "Dimecres").replace("Thu", "Dij").replace("Fri", "Div").replace("Sat", "Dis").replace("Sun", "Dom");
							dia_text_fin = dia_text_fin.replace("Mon", "Dil").replace("Tue", "Dimarts").replace("Wed", "Dimecres").replace("Thu", "Dij").replace("Fri", "Div").replace("Sat", "Dis").replace("Sun", "Dom");

							dia_text_inicio = dia_text_inicio.replace("jan", "Gen").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Set").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Des");
							dia_text_fin = dia_text_fin.replace("jan", "Gen").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Set").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Des");
							dia_text_inicio = dia_text_inicio.replace("DiMarts", "Dimarts");
							dia_text_fin = dia_text_fin.replace("DiMarts", "Dimarts");
							dia_text_inicio = dia_text_inicio.replace("a las", "a les");
							dia_text_fin = dia_text_fin.replace("a las", "a les");
						}

						if (idioma == "ingles"){
							dia_text_inicio = dia_text_inicio.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Apr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dec");
							dia_text_fin = dia_text_fin.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Apr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dec");
							dia_text_inicio = dia_text_inicio.replace("a las", "at");
							dia_text_fin = dia_text_fin.replace("a las", "at");
						}

						if (idioma == "frances"){
							dia_text_inicio = dia_text_inicio.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mer").replace("Thu", "Jeu").replace("Fri", "Ven").replace("Sat", "Sam").replace("Sun", "Dim");
							dia_text_fin = dia_text_fin.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mer").replace("Thu", "Jeu").replace("Fri", "Ven").replace("Sat", "Sam").replace("Sun", "Dim");

							dia_text_inicio = dia_text_inicio.replace("jan", "Jan").replace("feb", "Fév").replace("mar", "Mar").replace("apr", "Avr").replace("may", "Mai").replace("jun", "Juin").replace("jul", "Juil").replace("aug", "Aoû").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Déc");
							dia_text_fin = dia_text_fin.replace("jan", "Jan").replace("feb", "Fév").replace("mar", "Mar").replace("apr", "Avr").replace("may", "Mai").replace("jun", "Juin").replace("jul", "Juil").replace("aug", "Aoû").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Déc");
							dia_text_inicio = dia_text_inicio.replace("a las", "à");
							dia_text_fin = dia_text_fin.replace("a las", "à");
						}

						if (idioma == "aleman"){
							dia_text_inicio = dia_text_inicio.replace("Mon", "Mon").replace("Tue", "Die").replace("Wed", "Mit").replace("Thu", "Don").replace("Fri", "Fre").replace("Sat", "Sam").replace("Sun", "Son");
							dia_text_fin = dia_text_fin.replace("Mon", "Mon").replace("Tue", "Die").replace("Wed", "Mit").replace("Thu", "Don").replace("Fri", "Fre").replace("Sat", "Sam").replace("Sun", "Son");

							dia_text_inicio = dia_text_inicio.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mär").replace("apr", "Apr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Okt").replace("nov", "Nov").replace("dec", "Dez");
							dia_text_fin = dia_text_fin.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mär").replace("apr", "Apr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Okt").replace("nov", "Nov").replace("dec", "Dez");
							dia_text_inicio = dia_text_inicio.replace("a las", "um");
							dia_text_fin = dia_text_fin.replace("a las", "um");
						}

						// Unlike the festivities and sports items, this one has no trailing id
						// argument; it ends with descripcion.
						ListviewItems_planes_lugares_interes listviewitem_evento=new ListviewItems_planes_lugares_interes(
								objectProperties.optString("id"),
								objectProperties.optString("st_x"),
								objectProperties.optString("st_y"),
								objectProperties.optString("titulo"),
								objectProperties.optString("nombre"),
								objectProperties.optString("nombre_interno"),
								objectProperties.optString("horario"),
								objectProperties.optString("precio"),
								objectProperties.optString("imagen"),
								objectProperties.optString("categoria_interno"),
								objectProperties.optString("time_fin_oferta"),
								objectProperties.optString("time_inicio_oferta"),
								objectProperties.optString("time_zone"),
								objectProperties.optString("web"),
								dia_text_fin,
								dia_text_inicio,
								objectProperties.optString("descripcion"));

						items.add(listviewitem_evento);

					}



				} catch (JSONException e) {
					error = "Error" + e.toString();
				}
			}

			catch (Exception e) {
				error = "Error" + e.toString();
			}
			return(null);
		}


		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);

			pDialog.dismiss();
			if (error != null) {
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
			}
			// Replaces the places list with this run's items, which is empty when the request
			// failed.
			mItemList_lugares_interes.clear();
			mItemList_lugares_interes.addAll(items);


			listViewAdapter_lugares_interes = new MyRecyclerViewAdapter_lugares_interes(Screen_main_planes.this, mItemList_lugares_interes);
			myList_lugares_interes.setAdapter(listViewAdapter_lugares_interes);
			listViewAdapter_lugares_interes.notifyDataSetChanged();
		}

	}


	/**
	 * Loads sports entries without a language parameter and fills the same list and carousel as
	 * MyAsyncClass_cargar_lista_actividades. Whichever of the two finishes last decides what is
	 * shown.
	 */
	private class MyAsyncClass_cargar_lista_deportes extends AsyncTask<Void, Void, Void> {
		Context context;

		StringBuilder httpresponse_geometry_features;
		ProgressDialog pDialog;
		List<ListviewItems_planes_deportes> items = new ArrayList<ListviewItems_planes_deportes>();
		String error;

		public MyAsyncClass_cargar_lista_deportes(Context ctx) {
			context = ctx;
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
		@Override
		protected Void doInBackground(Void... params) {

			num_eventos = 0;


			try {

				// No layer parameter is sent. The server decides the language of these entries,
				// while the date labels below are still translated for idioma.
				URL url = new URL(Utils.servidor_url +"geojson_deportes_pantalla_principal");
				httpresponse_geometry_features = Utils.HttpResponse(url);

				String object_str = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

				try {

					JSONObject json = new JSONObject(object_str);

					JSONArray jsonArray = json.optJSONArray("features");

					for(int i=0; i<jsonArray.length(); i++){


						JSONObject object = jsonArray.getJSONObject(i);

						JSONObject objectProperties = object.getJSONObject("properties");

						num_eventos = num_eventos + 1;

						String dia_text_inicio = objectProperties.optString("text_time_inicio_oferta");
						String dia_text_fin = objectProperties.optString("text_time_fin_oferta");

						// Translates day and month names to the selected language
						if (idioma == "castellano"){
							dia_text_inicio = dia_text_inicio.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mié").replace("Thu", "Jue").replace("Fri", "Vie").replace("Sat", "Sáb").replace("Sun", "Dom");
							dia_text_fin = dia_text_fin.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mié").replace("Thu", "Jue").replace("Fri", "Vie").replace("Sat", "Sáb").replace("Sun", "Dom");

							dia_text_inicio = dia_text_inicio.replace("jan", "Ene").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dic");
							dia_text_fin = dia_text_fin.replace("jan", "Ene").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dic");
						}
						if (idioma == "valencia"){
							dia_text_inicio = dia_text_inicio.replace("Mon", "Dil").replace("Tue", "Dimarts").replace("Wed", "Dimecres").replace("Thu", "Dij").replace("Fri", "Div").replace("Sat", "Dis").replace("Sun", "Dom");
							dia_text_fin = dia_text_fin.replace("Mon", "Dil").replace("Tue", "Dimarts").replace("Wed", "Dimecres").replace("Thu", "Dij").replace("Fri", "Div").replace("Sat", "Dis").replace("Sun", "Dom");

							dia_text_inicio = dia_text_inicio.replace("jan", "Gen").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Set").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Des");
							dia_text_fin = dia_text_fin.replace("jan", "Gen").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Set").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Des");
							dia_text_inicio = dia_text_inicio.replace("DiMarts", "Dimarts");
							dia_text_fin = dia_text_fin.replace("DiMarts", "Dimarts");
							dia_text_inicio = dia_text_inicio.replace("a las", "a les");
							dia_text_fin = dia_text_fin.replace("a las", "a les");
						}

						if (idioma == "ingles"){
							dia_text_inicio = dia_text_inicio.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Apr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dec");
							dia_text_fin = dia_text_fin.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Apr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dec");
							dia_text_inicio = dia_text_inicio.replace("a las", "at");
							dia_text_fin = dia_text_fin.replace("a las", "at");
						}

						if (idioma == "frances"){
							dia_text_inicio = dia_text_inicio.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mer").replace("Thu", "Jeu").replace("Fri", "Ven").replace("Sat", "Sam").replace("Sun", "Dim");
							dia_text_fin = dia_text_fin.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mer").replace("Thu", "Jeu").replace("Fri", "Ven").replace("Sat", "Sam").replace("Sun", "Dim");

							dia_text_inicio = dia_text_inicio.replace("jan", "Jan").replace("feb", "Fév").replace("mar", "Mar").replace("apr", "Avr").replace("may", "Mai").replace("jun", "Juin").replace("jul", "Juil").replace("aug", "Aoû").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Déc");
							dia_text_fin = dia_text_fin.replace("jan", "Jan").replace("feb", "Fév").replace("mar", "Mar").replace("apr", "Avr").replace("may", "Mai").replace("jun", "Juin").replace("jul", "Juil").replace("aug", "Aoû").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Déc");
							dia_text_inicio = dia_text_inicio.replace("a las", "à");
							dia_text_fin = dia_text_fin.replace("a las", "à");
						}

						if (idioma == "aleman"){
							dia_text_inicio = dia_text_inicio.replace("Mon", "Mon").replace("Tue", "Die").replace("Wed", "Mit").replace("Thu", "Don").replace("Fri", "Fre").replace("Sat", "Sam").replace("Sun", "Son");
							dia_text_fin = dia_text_fin.replace("Mon", "Mon").replace("Tue", "Die").replace("Wed", "Mit").replace("Thu", "Don").replace("Fri", "Fre").replace("Sat", "Sam").replace("Sun", "Son");

							dia_text_inicio = dia_text_inicio.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mär").replace("apr", "Apr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Okt").replace("nov", "Nov").replace("dec", "Dez");
							dia_text_fin = dia_text_fin.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mär").replace("apr", "Apr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Okt").replace("nov", "Nov").replace("dec", "Dez");
							dia_text_inicio = dia_text_inicio.replace("a las", "um");
							dia_text_fin = dia_text_fin.replace("a las", "um");
						}

						// Ends with id_comercio, the same item shape the activities loader builds.
						ListviewItems_planes_deportes listviewitem_evento=new ListviewItems_planes_deportes(
								objectProperties.optString("id"),
								objectProperties.optString("st_x"),
								objectProperties.optString("st_y"),
								objectProperties.optString("titulo"),
								objectProperties.optString("nombre"),
								objectProperties.optString("nombre_interno"),
								objectProperties.optString("horario"),
								objectProperties.optString("precio"),
								objectProperties.optString("imagen"),
								objectProperties.optString("categoria_interno"),
								objectProperties.optString("time_fin_oferta"),
								objectProperties.optString("time_inicio_oferta"),
								objectProperties.optString("time_zone"),
								objectProperties.optString("web"),
								dia_text_fin,
								dia_text_inicio,
								objectProperties.optString("descripcion"),
								objectProperties.optString("id_comercio"));

						items.add(listviewitem_evento);

					}



				} catch (JSONException e) {
					error = "Error" + e.toString();
				}
			}

			catch (Exception e) {
				error = "Error" + e.toString();
			}
			return(null);
		}


		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);

			pDialog.dismiss();
			if (error != null) {
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
			}
			// Clear before addAll, so any earlier activities or sports content is replaced.
			mItemList_deportes.clear();
			mItemList_deportes.addAll(items);


			listViewAdapter_deportes = new MyRecyclerViewAdapter_deportes(Screen_main_planes.this, mItemList_deportes);
			myList_deportes.setAdapter(listViewAdapter_deportes);
			listViewAdapter_deportes.notifyDataSetChanged();
		}

	}



	/**
	 * Loads activities for the current layer into the sports carousel, using the sports item type
	 * and adapter.
	 */
	private class MyAsyncClass_cargar_lista_actividades extends AsyncTask<Void, Void, Void> {
		Context context;

		StringBuilder httpresponse_geometry_features;
		ProgressDialog pDialog;
		List<ListviewItems_planes_deportes> items = new ArrayList<ListviewItems_planes_deportes>();
		String error;

		public MyAsyncClass_cargar_lista_actividades(Context ctx) {
			context = ctx;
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
		@Override
		protected Void doInBackground(Void... params) {

			// onPostExecute clears the list shared with MyAsyncClass_cargar_lista_deportes, so
			// that loader's items are replaced, not merged.
			num_eventos = 0;


			try {

				// Unlike the sports loader, this request sends the layer parameter.
				URL url = new URL(Utils.servidor_url +"geojson_actividades_pantalla_principal_idioma/?layer="+idioma  );
				httpresponse_geometry_features = Utils.HttpResponse(url);

				String object_str = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

				try {

					JSONObject json = new JSONObject(object_str);

					JSONArray jsonArray = json.optJSONArray("features");

					for(int i=0; i<jsonArray.length(); i++){


						JSONObject object = jsonArray.getJSONObject(i);

						JSONObject objectProperties = object.getJSONObject("properties");

						num_eventos = num_eventos + 1;

						String dia_text_inicio = objectProperties.optString("text_time_inicio_oferta");
						String dia_text_fin = objectProperties.optString("text_time_fin_oferta");

						// Translates day and month names to the selected language
						if (idioma == "castellano"){
							dia_text_inicio = dia_text_inicio.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mié").replace("Thu", "Jue").replace("Fri", "Vie").replace("Sat", "Sáb").replace("Sun", "Dom");
							dia_text_fin = dia_text_fin.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mié").replace("Thu", "Jue").replace("Fri", "Vie").replace("Sat", "Sáb").replace("Sun", "Dom");

							dia_text_inicio = dia_text_inicio.replace("jan", "Ene").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dic");
							dia_text_fin = dia_text_fin.replace("jan", "Ene").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dic");
						}
						if (idioma == "valencia"){
							dia_text_inicio = dia_text_inicio.replace("Mon", "Dil").replace("Tue", "Dimarts").replace("Wed", "Dimecres").replace("Thu", "Dij").replace("Fri", "Div").replace("Sat", "Dis").replace("Sun", "Dom");
							dia_text_fin = dia_text_fin.replace("Mon", "Dil").replace("Tue", "Dimarts").replace("Wed", "Dimecres").replace("Thu", "Dij").replace("Fri", "Div").replace("Sat", "Dis").replace("Sun", "Dom");

							dia_text_inicio = dia_text_inicio.replace("jan", "Gen").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Set").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Des");
							dia_text_fin = dia_text_fin.replace("jan", "Gen").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Set").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Des");
							dia_text_inicio = dia_text_inicio.replace("DiMarts", "Dimarts");
							dia_text_fin = dia_text_fin.replace("DiMarts", "Dimarts");
							dia_text_inicio = dia_text_inicio.replace("a las", "a les");
							dia_text_fin = dia_text_fin.replace("a las", "a les");
						}

						if (idioma == "ingles"){
							dia_text_inicio = dia_text_inicio.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Apr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dec");
							dia_text_fin = dia_text_fin.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Apr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dec");
							dia_text_inicio = dia_text_inicio.replace("a las", "at");
							dia_text_fin = dia_text_fin.replace("a las", "at");
						}

						if (idioma == "frances"){
							dia_text_inicio = dia_text_inicio.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mer").replace("Thu", "Jeu").replace("Fri", "Ven").replace("Sat", "Sam").replace("Sun", "Dim");
							dia_text_fin = dia_text_fin.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mer").replace("Thu", "Jeu").replace("Fri", "Ven").replace("Sat", "Sam").replace("Sun", "Dim");

							dia_text_inicio = dia_text_inicio.replace("jan", "Jan").replace("feb", "Fév").replace("mar", "Mar").replace("apr", "Avr").replace("may", "Mai").replace("jun", "Juin").replace("jul", "Juil").replace("aug", "Aoû").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Déc");
							dia_text_fin = dia_text_fin.replace("jan", "Jan").replace("feb", "Fév").replace("mar", "Mar").replace("apr", "Avr").replace("may", "Mai").replace("jun", "Juin").replace("jul", "Juil").replace("aug", "Aoû").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Déc");
							dia_text_inicio = dia_text_inicio.replace("a las", "à");
							dia_text_fin = dia_text_fin.replace("a las", "à");
						}

						if (idioma == "aleman"){
							dia_text_inicio = dia_text_inicio.replace("Mon", "Mon").replace("Tue", "Die").replace("Wed", "Mit").replace("Thu", "Don").replace("Fri", "Fre").replace("Sat", "Sam").replace("Sun", "Son");
							dia_text_fin = dia_text_fin.replace("Mon", "Mon").replace("Tue", "Die").replace("Wed", "Mit").replace("Thu", "Don").replace("Fri", "Fre").replace("Sat", "Sam").replace("Sun", "Son");

							dia_text_inicio = dia_text_inicio.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mär").replace("apr", "Apr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Okt").replace("nov", "Nov").replace("dec", "Dez");
							dia_text_fin = dia_text_fin.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mär").replace("apr", "Apr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Okt").replace("nov", "Nov").replace("dec", "Dez");
							dia_text_inicio = dia_text_inicio.replace("a las", "um");
							dia_text_fin = dia_text_fin.replace("a las", "um");
						}

						ListviewItems_planes_deportes listviewitem_evento=new ListviewItems_planes_deportes(
								objectProperties.optString("id"),
								objectProperties.optString("st_x"),
								objectProperties.optString("st_y"),
								objectProperties.optString("titulo"),
								objectProperties.optString("nombre"),
								objectProperties.optString("nombre_interno"),
								objectProperties.optString("horario"),
								objectProperties.optString("precio"),
								objectProperties.optString("imagen"),
								objectProperties.optString("categoria_interno"),
								objectProperties.optString("time_fin_oferta"),
								objectProperties.optString("time_inicio_oferta"),
								objectProperties.optString("time_zone"),
								objectProperties.optString("web"),
								dia_text_fin,
								dia_text_inicio,
								objectProperties.optString("descripcion"),
								objectProperties.optString("id_comercio"));

						items.add(listviewitem_evento);

					}



				} catch (JSONException e) {
					error = "Error" + e.toString();
				}
			}

			catch (Exception e) {
				error = "Error" + e.toString();
			}
			return(null);
		}


		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);

			pDialog.dismiss();
			if (error != null) {
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
			}
			// Clearing first also keeps a repeated activities load from doubling the list.
			mItemList_deportes.clear();
			mItemList_deportes.addAll(items);


			listViewAdapter_deportes = new MyRecyclerViewAdapter_deportes(Screen_main_planes.this, mItemList_deportes);
			myList_deportes.setAdapter(listViewAdapter_deportes);
			listViewAdapter_deportes.notifyDataSetChanged();
		}

	}



	/**
	 * Counts one item tap under the seccion_menu_evento layer. The reply is not used, and failures
	 * are swallowed.
	 */
	private class MyAsyncClass_click_evento extends AsyncTask<Void, Void, Void> {
		Context context;

		StringBuilder httpresponse_geometry_features;
		ProgressDialog pDialog;

		public MyAsyncClass_click_evento(Context ctx) {
			context = ctx;
		}

		protected void onPreExecute() {
			super.onPreExecute();

			// Each counting task shows its own cancellable spinner while its request runs, and
			// onPostExecute dismisses it whatever the outcome.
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

				// Registers the click on the event
				URL url = new URL(Utils.servidor_url +"insertar_clicks/?gid="+ id_evento+"&layer=seccion_menu_evento&namegps=evento");
				httpresponse_geometry_features = Utils.HttpResponse(url);

				// The reply is read into a local and not used further.
				String object_str = httpresponse_geometry_features.toString();

			}

			catch (Exception e) {}
			return(null);
		}


		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);


			pDialog.dismiss();
		}

	}




	/**
	 * Counts a directions request, receives the place to show in the reply, then opens it in a
	 * maps app.
	 */
	private class MyAsyncClass_click_evento_como_llegar extends AsyncTask<Void, Void, Void> {
		Context context;

		StringBuilder httpresponse_geometry_features;
		ProgressDialog pDialog;

		public MyAsyncClass_click_evento_como_llegar(Context ctx) {
			context = ctx;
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
		@Override
		protected Void doInBackground(Void... params) {

			try {

				// Registers the click and receives "coordinate,coordinate,title"
				URL url = new URL(Utils.servidor_url +"insertar_clicks/?gid="+ id_evento+"&layer=evento_como_llegar&namegps=evento");
				httpresponse_geometry_features = Utils.HttpResponse(url);

				// The limit of 3 keeps commas inside the title: "1.5,2.5,Bar, Playa" gives the
				// title "Bar, Playa". A two-part reply updates lat and lon, then throws at the
				// missing title, which keeps its previous value.
				String[] palabras = httpresponse_geometry_features.toString().split(",", 3);


				lat = palabras[0];
				lon  = palabras[1];
				titulo_evento = palabras[2];

			}
			catch (Exception e) {}
			return(null);
		}


		protected void onPostExecute(Void unused) {
			// The map opens before the dialog closes, and even when the request failed. In that
			// case lat, lon and titulo_evento hold earlier values, or null on first use, which
			// string concatenation turns into "null".
			abrir_GoogleMaps(lat,lon,titulo_evento);

			super.onPostExecute(unused);


			pDialog.dismiss();
		}

	}



	/**
	 * Counts a web tap under evento_web. click_item_listview opens the page itself alongside this
	 * task.
	 */
	private class MyAsyncClass_click_evento_web extends AsyncTask<Void, Void, Void> {
		Context context;

		StringBuilder httpresponse_geometry_features;
		ProgressDialog pDialog;

		public MyAsyncClass_click_evento_web(Context ctx) {
			context = ctx;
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
		@Override
		protected Void doInBackground(Void... params) {

			try {

				// Only the counting side effect matters; the reply body is ignored.
				URL url = new URL(Utils.servidor_url +"insertar_clicks/?gid="+ id_evento+"&layer=evento_web&namegps=evento");
				httpresponse_geometry_features = Utils.HttpResponse(url);

				String object_str = httpresponse_geometry_features.toString();

			}

			catch (Exception e) {}
			return(null);
		}


		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);


			pDialog.dismiss();
		}

	}



	/**
	 * Counts a share under evento_compartir. shareImage handles the image share separately.
	 */
	private class MyAsyncClass_click_evento_compartir extends AsyncTask<Void, Void, Void> {
		Context context;

		StringBuilder httpresponse_geometry_features;
		ProgressDialog pDialog;

		public MyAsyncClass_click_evento_compartir(Context ctx) {
			context = ctx;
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
		@Override
		protected Void doInBackground(Void... params) {

			try {

				// A failed count is swallowed and does not affect the share.
				URL url = new URL(Utils.servidor_url +"insertar_clicks/?gid="+ id_evento+"&layer=evento_compartir&namegps=evento");
				httpresponse_geometry_features = Utils.HttpResponse(url);

				String object_str = httpresponse_geometry_features.toString();

			}

			catch (Exception e) {}
			return(null);
		}


		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);


			pDialog.dismiss();
		}

	}




	/**
	 * Counts an email tap under evento_email, with the same spinner and silent failure as the
	 * other counting tasks.
	 */
	private class MyAsyncClass_click_evento_email extends AsyncTask<Void, Void, Void> {
		Context context;

		StringBuilder httpresponse_geometry_features;
		ProgressDialog pDialog;

		public MyAsyncClass_click_evento_email(Context ctx) {
			context = ctx;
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
		@Override
		protected Void doInBackground(Void... params) {

			try {

				// Same request shape as the other counting tasks; only the layer value differs.
				URL url = new URL(Utils.servidor_url +"insertar_clicks/?gid="+ id_evento+"&layer=evento_email&namegps=evento");
				httpresponse_geometry_features = Utils.HttpResponse(url);

				String object_str = httpresponse_geometry_features.toString();

			}

			catch (Exception e) {}
			return(null);
		}


		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);


			pDialog.dismiss();
		}

	}


	/**
	 * Loads plans for the days filter from geojson_planes, without a layer parameter, and replaces
	 * the events carousel with them.
	 */
	private class MyAsyncClass_cargar_lista_eventos_por_categoria extends AsyncTask<Void, Void, Void> {
		Context context;

		StringBuilder httpresponse_geometry_features;
		ProgressDialog pDialog;
		List<ListviewItems_planes> items = new ArrayList<ListviewItems_planes>();
		String error;

		public MyAsyncClass_cargar_lista_eventos_por_categoria(Context ctx) {
			context = ctx;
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
		@Override
		protected Void doInBackground(Void... params) {

			num_eventos = 0;


			try {

				// Only gid is sent, so the server picks the language while the labels are
				// translated for idioma.
				URL url = new URL(Utils.servidor_url +"geojson_planes/?gid="+ days);
				httpresponse_geometry_features = Utils.HttpResponse(url);

				String object_str = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

				try {

					JSONObject json = new JSONObject(object_str);

					JSONArray jsonArray = json.optJSONArray("features");

					for(int i=0; i<jsonArray.length(); i++){


						JSONObject object = jsonArray.getJSONObject(i);

						JSONObject objectProperties = object.getJSONObject("properties");

						num_eventos = num_eventos + 1;

						String dia_text_inicio = objectProperties.optString("text_time_inicio_oferta");
						String dia_text_fin = objectProperties.optString("text_time_fin_oferta");

						// Translates day and month names to the selected language
						if (idioma == "castellano"){
							dia_text_inicio = dia_text_inicio.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mié").replace("Thu", "Jue").replace("Fri", "Vie").replace("Sat", "Sáb").replace("Sun", "Dom");
							dia_text_fin = dia_text_fin.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mié").replace("Thu", "Jue").replace("Fri", "Vie").replace("Sat", "Sáb").replace("Sun", "Dom");

							dia_text_inicio = dia_text_inicio.replace("jan", "Ene").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dic");
							dia_text_fin = dia_text_fin.replace("jan", "Ene").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dic");
						}
						if (idioma == "valencia"){
							dia_text_inicio = dia_text_inicio.replace("Mon", "Dil").replace("Tue", "Dimarts").replace("Wed", "Dimecres").replace("Thu", "Dij").replace("Fri", "Div").replace("Sat", "Dis").replace("Sun", "Dom");
							dia_text_fin = dia_text_fin.replace("Mon", "Dil").replace("Tue", "Dimarts").replace("Wed", "Dimecres").replace("Thu", "Dij").replace("Fri", "Div").replace("Sat", "Dis").replace("Sun", "Dom");

							dia_text_inicio = dia_text_inicio.replace("jan", "Gen").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Set").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Des");
							dia_text_fin = dia_text_fin.replace("jan", "Gen").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Set").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Des");
							dia_text_inicio = dia_text_inicio.replace("DiMarts", "Dimarts");
							dia_text_fin = dia_text_fin.replace("DiMarts", "Dimarts");
							dia_text_inicio = dia_text_inicio.replace("a las", "a les");
							dia_text_fin = dia_text_fin.replace("a las", "a les");
						}

						if (idioma == "ingles"){
							dia_text_inicio = dia_text_inicio.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Apr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dec");
							dia_text_fin = dia_text_fin.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Apr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dec");
							dia_text_inicio = dia_text_inicio.replace("a las", "at");
							dia_text_fin = dia_text_fin.replace("a las", "at");
						}

						if (idioma == "frances"){
							dia_text_inicio = dia_text_inicio.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mer").replace("Thu", "Jeu").replace("Fri", "Ven").replace("Sat", "Sam").replace("Sun", "Dim");
							dia_text_fin = dia_text_fin.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mer").replace("Thu", "Jeu").replace("Fri", "Ven").replace("Sat", "Sam").replace("Sun", "Dim");

							dia_text_inicio = dia_text_inicio.replace("jan", "Jan").replace("feb", "Fév").replace("mar", "Mar").replace("apr", "Avr").replace("may", "Mai").replace("jun", "Juin").replace("jul", "Juil").replace("aug", "Aoû").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Déc");
							dia_text_fin = dia_text_fin.replace("jan", "Jan").replace("feb", "Fév").replace("mar", "Mar").replace("apr", "Avr").replace("may", "Mai").replace("jun", "Juin").replace("jul", "Juil").replace("aug", "Aoû").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Déc");
							dia_text_inicio = dia_text_inicio.replace("a las", "à");
							dia_text_fin = dia_text_fin.replace("a las", "à");
						}

						if (idioma == "aleman"){
							dia_text_inicio = dia_text_inicio.replace("Mon", "Mon").replace("Tue", "Die").replace("Wed", "Mit").replace("Thu", "Don").replace("Fri", "Fre").replace("Sat", "Sam").replace("Sun", "Son");
							dia_text_fin = dia_text_fin.replace("Mon", "Mon").replace("Tue", "Die").replace("Wed", "Mit").replace("Thu", "Don").replace("Fri", "Fre").replace("Sat", "Sam").replace("Sun", "Son");

							dia_text_inicio = dia_text_inicio.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mär").replace("apr", "Apr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Okt").replace("nov", "Nov").replace("dec", "Dez");
							dia_text_fin = dia_text_fin.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mär").replace("apr", "Apr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Okt").replace("nov", "Nov").replace("dec", "Dez");
							dia_text_inicio = dia_text_inicio.replace("a las", "um");
							dia_text_fin = dia_text_fin.replace("a las", "um");
						}

						ListviewItems_planes listviewitem_evento=new ListviewItems_planes(
								objectProperties.optString("id"),
								objectProperties.optString("st_x"),
								objectProperties.optString("st_y"),
								objectProperties.optString("titulo"),
								objectProperties.optString("categoria"),
								objectProperties.optString("lugar"),
								objectProperties.optString("horario"),
								objectProperties.optString("precio"),
								objectProperties.optString("imagen"),
								objectProperties.optString("categoria_interno"),
								objectProperties.optString("time_fin_oferta"),
								objectProperties.optString("time_inicio_oferta"),
								objectProperties.optString("time_zone"),
								objectProperties.optString("web"),
								dia_text_fin,
								dia_text_inicio,
								objectProperties.optString("descripcion"),
								objectProperties.optString("video"));

						items.add(listviewitem_evento);

					}



				} catch (JSONException e) {
					error = "Error" + e.toString();
				}
			}

			catch (Exception e) {
				error = "Error" + e.toString();
			}
			return(null);
		}


		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);

			pDialog.dismiss();
			if (error != null) {
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
			}
			// Clears first, so the result replaces whatever the events carousel showed.
			mItemList.clear();
			mItemList.addAll(items);


			listViewAdapter = new MyRecyclerViewAdapter_eventos(Screen_main_planes.this, mItemList, null);
			myList.setAdapter(listViewAdapter);
			listViewAdapter.notifyDataSetChanged();
		}

	}

	
	/**
	 * Sends the same request and parses it the same way as
	 * MyAsyncClass_cargar_lista_eventos_por_categoria, but onPostExecute appends to mItemList
	 * instead of replacing it.
	 */
	private class MyAsyncClass_cargar_lista_eventos extends AsyncTask<Void, Void, Void> {
		Context context;

		StringBuilder httpresponse_geometry_features;
		ProgressDialog pDialog;
		List<ListviewItems_planes> items = new ArrayList<ListviewItems_planes>();
		String error;
		
		public MyAsyncClass_cargar_lista_eventos(Context ctx) {
			context = ctx;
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
		@Override
		protected Void doInBackground(Void... params) {
			
			num_eventos = 0;
			

			try {

				// Same endpoint and days filter as the plans-by-category loader.
				URL url = new URL(Utils.servidor_url +"geojson_planes/?gid="+ days);
				httpresponse_geometry_features = Utils.HttpResponse(url);

				String object_str = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
				
				try {

					JSONObject json = new JSONObject(object_str);

					JSONArray jsonArray = json.optJSONArray("features");				

						for(int i=0; i<jsonArray.length(); i++){


							JSONObject object = jsonArray.getJSONObject(i);

							JSONObject objectProperties = object.getJSONObject("properties");

								num_eventos = num_eventos + 1;

								String dia_text_inicio = objectProperties.optString("text_time_inicio_oferta");
								String dia_text_fin = objectProperties.optString("text_time_fin_oferta");

								// Translates day and month names to the selected language
								if (idioma == "castellano"){
									dia_text_inicio = dia_text_inicio.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mié").replace("Thu", "Jue").replace("Fri", "Vie").replace("Sat", "Sáb").replace("Sun", "Dom");
									dia_text_fin = dia_text_fin.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mié").replace("Thu", "Jue").replace("Fri", "Vie").replace("Sat", "Sáb").replace("Sun", "Dom");

									dia_text_inicio = dia_text_inicio.replace("jan", "Ene").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dic");
									dia_text_fin = dia_text_fin.replace("jan", "Ene").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dic");
								}
								if (idioma == "valencia"){
									dia_text_inicio = dia_text_inicio.replace("Mon", "Dil").replace("Tue", "Dimarts").replace("Wed", "Dimecres").replace("Thu", "Dij").replace("Fri", "Div").replace("Sat", "Dis").replace("Sun", "Dom");
									dia_text_fin = dia_text_fin.replace("Mon", "Dil").replace("Tue", "Dimarts").replace("Wed", "Dimecres").replace("Thu", "Dij").replace("Fri", "Div").replace("Sat", "Dis").replace("Sun", "Dom");

									dia_text_inicio = dia_text_inicio.replace("jan", "Gen").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Set").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Des");
									dia_text_fin = dia_text_fin.replace("jan", "Gen").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Abr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Ago").replace("sep", "Set").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Des");
									dia_text_inicio = dia_text_inicio.replace("DiMarts", "Dimarts");
									dia_text_fin = dia_text_fin.replace("DiMarts", "Dimarts");
									dia_text_inicio = dia_text_inicio.replace("a las", "a les");
									dia_text_fin = dia_text_fin.replace("a las", "a les");
								}

								if (idioma == "ingles"){
									dia_text_inicio = dia_text_inicio.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Apr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dec");
									dia_text_fin = dia_text_fin.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mar").replace("apr", "Apr").replace("may", "May").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Dec");
									dia_text_inicio = dia_text_inicio.replace("a las", "at");
									dia_text_fin = dia_text_fin.replace("a las", "at");
								}

								if (idioma == "frances"){
									dia_text_inicio = dia_text_inicio.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mer").replace("Thu", "Jeu").replace("Fri", "Ven").replace("Sat", "Sam").replace("Sun", "Dim");
									dia_text_fin = dia_text_fin.replace("Mon", "Lun").replace("Tue", "Mar").replace("Wed", "Mer").replace("Thu", "Jeu").replace("Fri", "Ven").replace("Sat", "Sam").replace("Sun", "Dim");

									dia_text_inicio = dia_text_inicio.replace("jan", "Jan").replace("feb", "Fév").replace("mar", "Mar").replace("apr", "Avr").replace("may", "Mai").replace("jun", "Juin").replace("jul", "Juil").replace("aug", "Aoû").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Déc");
									dia_text_fin = dia_text_fin.replace("jan", "Jan").replace("feb", "Fév").replace("mar", "Mar").replace("apr", "Avr").replace("may", "Mai").replace("jun", "Juin").replace("jul", "Juil").replace("aug", "Aoû").replace("sep", "Sep").replace("oct", "Oct").replace("nov", "Nov").replace("dec", "Déc");
									dia_text_inicio = dia_text_inicio.replace("a las", "à");
									dia_text_fin = dia_text_fin.replace("a las", "à");
								}

								if (idioma == "aleman"){
									dia_text_inicio = dia_text_inicio.replace("Mon", "Mon").replace("Tue", "Die").replace("Wed", "Mit").replace("Thu", "Don").replace("Fri", "Fre").replace("Sat", "Sam").replace("Sun", "Son");
									dia_text_fin = dia_text_fin.replace("Mon", "Mon").replace("Tue", "Die").replace("Wed", "Mit").replace("Thu", "Don").replace("Fri", "Fre").replace("Sat", "Sam").replace("Sun", "Son");

									dia_text_inicio = dia_text_inicio.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mär").replace("apr", "Apr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Okt").replace("nov", "Nov").replace("dec", "Dez");
									dia_text_fin = dia_text_fin.replace("jan", "Jan").replace("feb", "Feb").replace("mar", "Mär").replace("apr", "Apr").replace("may", "Mai").replace("jun", "Jun").replace("jul", "Jul").replace("aug", "Aug").replace("sep", "Sep").replace("oct", "Okt").replace("nov", "Nov").replace("dec", "Dez");
									dia_text_inicio = dia_text_inicio.replace("a las", "um");
									dia_text_fin = dia_text_fin.replace("a las", "um");
								}

									ListviewItems_planes listviewitem_evento=new ListviewItems_planes(
											objectProperties.optString("id"),
											objectProperties.optString("st_x"),
											objectProperties.optString("st_y"),
											objectProperties.optString("titulo"),
											objectProperties.optString("categoria"),
											objectProperties.optString("lugar"),
											objectProperties.optString("horario"),
											objectProperties.optString("precio"),
											objectProperties.optString("imagen"),
											objectProperties.optString("categoria_interno"),
											objectProperties.optString("time_fin_oferta"),
											objectProperties.optString("time_inicio_oferta"),
											objectProperties.optString("time_zone"),
											objectProperties.optString("web"),
											dia_text_fin,
											dia_text_inicio,
											objectProperties.optString("descripcion"),
											objectProperties.optString("video"));

									items.add(listviewitem_evento);

							}



						} catch (JSONException e) {
							error = "Error" + e.toString();
							}
				}
			
				catch (Exception e) {
					error = "Error" + e.toString();
				}
				return(null);
			}

			
			protected void onPostExecute(Void unused) {
				super.onPostExecute(unused);

				pDialog.dismiss();
				if (error != null) {
					Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
				}
				// There is no clear before addAll, so each run adds its items after those already
				// listed. Two runs with the same reply therefore show every item twice.
				mItemList.addAll(items);


				listViewAdapter = new MyRecyclerViewAdapter_eventos(Screen_main_planes.this, mItemList, null);
				myList.setAdapter(listViewAdapter);
				listViewAdapter.notifyDataSetChanged();
			}	
			
		}
	
	
	
	/**
	 * Downloads the event categories for the current layer into categories and
	 * categorias_map_array, then asks dataAdapter to redraw.
	 */
	private class MyAsyncClass_cargar_categorias_eventos extends AsyncTask<Void, Void, Void> {
		Context context;

		StringBuilder httpresponse_geometry_features;
		ProgressDialog pDialog;
		String error;
		
		public MyAsyncClass_cargar_categorias_eventos(Context ctx) {
			context = ctx;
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
		@Override
		protected Void doInBackground(Void... params) {
			
			try {

				// The layer parameter selects the language of the category names that get stored.
				URL url = new URL(Utils.servidor_url +"geojson_categorias_eventos/?layer="+idioma);
				httpresponse_geometry_features = Utils.HttpResponse(url);

				String object_str = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

				try {
					

					JSONObject json = new JSONObject(object_str);

					JSONArray jsonArray = json.optJSONArray("features");
					
					int i = 0;
					while (i < jsonArray.length()){
						JSONObject object = jsonArray.getJSONObject(i);
						
						if (object instanceof JSONObject) {

							JSONObject json_object_properties = object.getJSONObject("properties"); 

							json_object_properties.optString("id");
							json_object_properties.optString("imagen");
							String nombre = json_object_properties.optString("nombre");
							String nombre_interno = json_object_properties.optString("nombre_interno");

							// Maps the shown category name to its internal name
							categories.add(nombre);
							// put replaces the internal name for a repeated shown name, while
							// categories.add keeps both copies. A duplicate therefore appears
							// twice in the list but resolves to the later internal name.
							categorias_map_array.put(nombre, nombre_interno);

						} 
						
							i++;	
						}
					
				} catch (JSONException e) {
							error = "Error" + e.toString();
					}
			}

			catch (Exception e) {
				error = "Error" + e.toString();
			}
			return(null);
		}

		
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);

			pDialog.dismiss();
			if (error != null) {
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
			}

			// dataAdapter must be assigned before this task finishes.
			dataAdapter.notifyDataSetChanged();
		}	
		
	}


}
