/*
 * Shows a carnival information menu as a list, with an ad and a footer banner whose image comes
 * from a server. Tapping a row starts a background task that logs the section name to the server,
 * then opens a web page, another screen, a chooser dialog or a phone call. In onResume, a timer
 * posts to the main thread every eight seconds, and each tick runs a task that rewrites the shared
 * id_banner, imagen_banner and web_banner fields. Tapping the banner fetches details for the
 * current id_banner and opens a detail screen. onPause stops the timer task and onDestroy cancels
 * the timer.
 */
package smartcity.peniscola.app.screens;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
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
import smartcity.peniscola.app.utils.ListViewAdapter_acerca_de_carnaval;
import smartcity.peniscola.app.utils.ListviewItems_acerca_de_carnaval;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

@TargetApi(Build.VERSION_CODES.N)
@SuppressLint("NewApi")
public class Screen_acerca_de_carnaval extends Activity {
	
	private ImageView imgbutton_back;
	private Button btn_comparsas;
	private Random rand;
	private List<ListViewAdapter_acerca_de_carnaval> mItemList = new ArrayList<ListViewAdapter_acerca_de_carnaval>();
	private ListViewAdapter_acerca_de_carnaval adapter;
	private AdView mAdView;
	private ListView mListView;

	private String id_empresa;
	
	private String bundle_txt_title_programa;
	private ImageView img_banner_programa;
	private ImageView img_banner_footer_mapa;
	private List<String> list_banner_footer; 
	private String img_nombre_banner;
	private String random_img_banner_name;
    /**
     * Starting banner values, used until the first banner refresh replaces them. Background tasks
     * write these fields and the main thread reads them.
     */
    private String id_banner = "14";
    private String imagen_banner = "16_02_2019.jpg";
    private String web_banner = "https://banner-server.example/peniscola/smartcity_peniscola/";
	private TimerTask task_footer;
	/**
	 * Created on the thread that builds the activity, the main thread, so runnables posted from
	 * the timer thread run on the main thread, where AsyncTask.execute must be called.
	 */
	private final Handler handler_banner_footer = new Handler(); 
    /**
     * One timer is kept for the life of the activity. onPause cancels only its current task, and
     * onDestroy cancels the timer itself.
     */
    private Timer timer_banner = new Timer(); 
    
    private String dateString_after_1_dia= "01/17/2019 17:03:00";
    private String dateString_before_1_dia= "01/18/2019 17:06:00";
    private Date date = new Date(System.currentTimeMillis());
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");


    private Date convertedDate_after_1_dia = new Date();
    private Date convertedDate_before_1_dia = new Date();
    
	private String id_comparsa;
	private String seccion_click;
	/**
	 * Language name sent as the layer parameter when banner details are requested; onCreate sets
	 * it from the stored language code.
	 */
	private String idioma = "castellano";

	private static final String TAG = "MainActivity";
	private static final int INITIAL_REQUEST = 1337;
	private static final String[] INITIAL_PERMS = {
	    Manifest.permission.CALL_PHONE
	};
	/**
	 * Request code passed with the call-permission request made when the emergency phone row is
	 * tapped without permission.
	 */
	private static final int CALL_PHONE_REQUEST = 1338;
	private static final String[] CALL_PHONE_PERMS = {
	    Manifest.permission.CALL_PHONE
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_acerca_de_peniscola);
		
		// PreferenceUtil has to be initialised before the getString calls below and in
		// switchLanguage can read stored values.
		PreferenceUtil.init(this);
		// Applies the stored language to the app resources, so strings read later, such as the
		// list titles, come in that locale. The default "es" is used when nothing is stored.
		switchLanguage(PreferenceUtil.getString("language", "es"));
        

		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
        
		// Each check passes its own code as the default, and a later matching check overwrites an
		// earlier one, so the last check that matches decides idioma.
		if(PreferenceUtil.getString("language", "es").equals("es")){idioma = "castellano";}
		if(PreferenceUtil.getString("language", "ja").equals("ja")){idioma = "valencia";}
		if(PreferenceUtil.getString("language", "en").equals("en")){idioma = "ingles";}
		if(PreferenceUtil.getString("language", "fr").equals("fr")){idioma = "frances";}
		if(PreferenceUtil.getString("language", "de").equals("de")){idioma = "aleman";}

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
		
		// Any tap on the footer banner loads the details of whichever banner id the latest refresh
		// left in id_banner.
		img_banner_footer_mapa.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	new MyAsyncClass_click_banner_detalles(Screen_acerca_de_carnaval.this).execute();   	           
	        } 
		});

		imgbutton_back.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	// task_footer is created in onResume, so it exists whenever this button can be
	        	// pressed. Removing pending callbacks stops an already posted banner refresh from
	        	// running after finish.
	        	task_footer.cancel();
	        	handler_banner_footer.removeCallbacksAndMessages(null);
	        	finish();	
	        }	        
		});
		
		mListView = (ListView) findViewById(R.id.listview_acerca_de_carnaval);

        // The order of these rows fixes the positions the click handler maps to section names, so
        // a row added or moved here must be matched there.
        ListviewItems_acerca_de_carnaval[] list_item = new ListviewItems_acerca_de_carnaval[] {
                       new ListviewItems_acerca_de_carnaval(R.drawable.mapa_carnaval, getResources().getString(R.string.seccion_mapa_carnaval_general)),
                       new ListviewItems_acerca_de_carnaval(R.drawable.noticias, getResources().getString(R.string.seccion_noticias)),
                       new ListviewItems_acerca_de_carnaval(R.drawable.icon_app_peniscola, getResources().getString(R.string.seccion_carteles)),
                       new ListviewItems_acerca_de_carnaval(R.drawable.hife_logo, getResources().getString(R.string.seccion_transporte_publico)),
                       new ListviewItems_acerca_de_carnaval(R.drawable.como_llegar, getResources().getString(R.string.seccion_como_llegar)),
                       new ListviewItems_acerca_de_carnaval(R.drawable.icono_parquing, getResources().getString(R.string.seccion_parquings)),
                       new ListviewItems_acerca_de_carnaval(R.drawable.icono_comparsas, getResources().getString(R.string.seccion_comparsas)),
                       new ListviewItems_acerca_de_carnaval(R.drawable.medios_comunicacion, getResources().getString(R.string.seccion_medios_comunicacion)),
                       new ListviewItems_acerca_de_carnaval(R.drawable.redes_sociales, getResources().getString(R.string.seccion_redes_sociales)),
                       new ListviewItems_acerca_de_carnaval(R.drawable.icono_meteorologia, getResources().getString(R.string.seccion_tiempo)),
                       new ListviewItems_acerca_de_carnaval(R.drawable.icono_farmacia_guardia, getResources().getString(R.string.seccion_farmacias_guardia)),
                       new ListviewItems_acerca_de_carnaval(R.drawable.icono_telefono, getResources().getString(R.string.seccion_telefonos_emergencia))
        };
                       
        adapter = new ListViewAdapter_acerca_de_carnaval(this, R.layout.single_row_acerca_de_carnaval, list_item);

        mListView.setAdapter(adapter);
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's title decides which action runs below, while its position only chooses
                // the name that gets logged.
                ListviewItems_acerca_de_carnaval item = (ListviewItems_acerca_de_carnaval) adapter.getItem(position);
                final String title = item.getTitle();
                
                AlertDialog.Builder builder = new AlertDialog.Builder(Screen_acerca_de_carnaval.this);

            	// These positions must follow the order of list_item above. seccion_click is copied
            	// when the click-logging task is created, so it must be set before that task is
            	// created.
            	if (position == 0){seccion_click = "Mapa del Carnaval";}
            	if (position == 1){seccion_click = "Noticias";}
            	if (position == 2){seccion_click = "Carteles 2019";}
            	if (position == 3){seccion_click = "Transporte Público";}
            	if (position == 4){seccion_click = "Como llegar";}
            	if (position == 5){seccion_click = "Parkings gratuitos";}
            	if (position == 6){seccion_click = "Comparsas";}
            	if (position == 7){seccion_click = "Medios de comunicación";}
            	if (position == 8){seccion_click = "Redes Sociales";}
            	if (position == 9){seccion_click = "Tiempo";}
            	if (position == 10){seccion_click = "Farmacias de guardia";}
            	if (position == 11){seccion_click = "Teléfonos de emergencia";}
            	
               	// Each branch first starts the logging task, which copies seccion_click at once,
               	// and then starts the target activity. The logging request runs on its own in the
               	// background.
               	if (title == getResources().getString(R.string.seccion_mapa_carnaval_general)){
             		new MyAsyncClass_click_menu_seccion(Screen_acerca_de_carnaval.this).execute();
                	Intent browser1 = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.google.com/maps/d/embed?mid=1kKeQ_l0b2pAkjja9p52Yhm3OnFAI319O"));
            		startActivity(browser1);
               	}
               	if (title == getResources().getString(R.string.seccion_noticias)){
             		new MyAsyncClass_click_menu_seccion(Screen_acerca_de_carnaval.this).execute();
                	Intent browser1 = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.facebook.com/CarnavalDeVinaros/"));
            		startActivity(browser1);
               	}
               	if (title == getResources().getString(R.string.seccion_carteles)){
             		new MyAsyncClass_click_menu_seccion(Screen_acerca_de_carnaval.this).execute();
                	Intent browser1 = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.facebook.com/CarnavalDeVinaros/photos/a.10151043557194719/10156750743539719/?type=3"));
            		startActivity(browser1);
                }
               	if (title == getResources().getString(R.string.seccion_transporte_publico)){
             		new MyAsyncClass_click_menu_seccion(Screen_acerca_de_carnaval.this).execute();
                	Intent intent = new Intent(Screen_acerca_de_carnaval.this, Screen_transporte_publico_hife.class);
            		startActivity(intent);
                }
               	if (title == getResources().getString(R.string.seccion_como_llegar)){
             		new MyAsyncClass_click_menu_seccion(Screen_acerca_de_carnaval.this).execute();
                	Intent browser1 = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.google.es/maps/place/Recinte+de+Fora+del+Forat/@40.4740859,0.4796457,17.86z/data=!4m13!1m7!3m6!1s0x12a04fe40076ed75:0x11209302b14c1a2a!2s12500+Vinaroz,+Castell%C3%B3n!3b1!8m2!3d40.4679855!4d0.4747301!3m4!1s0x12a0502905ae61b1:0x648f748d042a7ba7!8m2!3d40.4739944!4d0.4813747"));
            		startActivity(browser1);
                }
               	if (title == getResources().getString(R.string.seccion_parquings)){
             		new MyAsyncClass_click_menu_seccion(Screen_acerca_de_carnaval.this).execute();
                	Intent browser1 = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.google.com/maps/d/u/0/embed?mid=1lkdeIHLFIpiCLcQmleLhcRV_GTlvAQtr"));
            		startActivity(browser1);
                }
               	if (title == getResources().getString(R.string.seccion_comparsas)){
               		new MyAsyncClass_click_menu_seccion(Screen_acerca_de_carnaval.this).execute();
                	Intent browser1 = new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.carnavaldevinaros.org/comparsas/"));
            		startActivity(browser1);
                }
               	if (title == getResources().getString(R.string.seccion_medios_comunicacion)){
               		new MyAsyncClass_click_menu_seccion(Screen_acerca_de_carnaval.this).execute();
            		Intent myintent = new Intent(Screen_acerca_de_carnaval.this, Screen_medios_comunicacion.class);
            		startActivity(myintent);
                }
               	
               	if (title == getResources().getString(R.string.seccion_redes_sociales)){
               		new MyAsyncClass_click_menu_seccion(Screen_acerca_de_carnaval.this).execute();
            		// The last entry is the cancel label; choosing it matches none of the branches
            		// below, so nothing else happens.
            		final String[] redes_sociales = {"Facebook", "Instagram", "Twitter", "Vimeo", getResources().getString(R.string.seccion_cancelar)};
        		 	builder.setTitle(getResources().getString(R.string.seccion_redes_sociales));
        		 	builder.setItems(redes_sociales, new DialogInterface.OnClickListener() {
        	           @SuppressLint("NewApi")
        	           @Override
						public void onClick(DialogInterface dialog, int which) {
        	        	  // Set before any task is created, so the logging request for the chosen
        	        	  // network records that network instead of "Redes Sociales". The menu tap
        	        	  // has already logged the section itself.
        	        	  seccion_click = redes_sociales[which];
         	        	    if (redes_sociales[which] == "Facebook") {
	         	        	  	new MyAsyncClass_click_menu_seccion(Screen_acerca_de_carnaval.this).execute();
	         	        	  	Intent browser1 = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.facebook.com/CarnavalDeVinaros/"));
	         	        	  	startActivity(browser1);
         	        	    }
         	        	    if (redes_sociales[which] == "Instagram") {
	         	        	  	new MyAsyncClass_click_menu_seccion(Screen_acerca_de_carnaval.this).execute();
	         	        	  	Intent browser1 = new Intent(Intent.ACTION_VIEW,Uri.parse("https://instagram.com/carnavalvinaros/"));
	         	        	  	startActivity(browser1);
         	        	    }   
         	        	    if (redes_sociales[which] == "Twitter") {
        		        	  	new MyAsyncClass_click_menu_seccion(Screen_acerca_de_carnaval.this).execute();
	         	        	  	Intent browser1 = new Intent(Intent.ACTION_VIEW,Uri.parse("https://twitter.com/carnavalvinaros"));
	         	        	  	startActivity(browser1);
         	        	    }   
         	        	    if (redes_sociales[which] == "Vimeo") {
             		        	new MyAsyncClass_click_menu_seccion(Screen_acerca_de_carnaval.this).execute();
	         	        	  	Intent browser1 = new Intent(Intent.ACTION_VIEW,Uri.parse("https://vimeo.com/carnavaldevinaros"));
	         	        	  	startActivity(browser1);
         	        	    }   
     	        	  	}
        	       });
        		    builder.show();
                }
               	
               	if (title == getResources().getString(R.string.seccion_tiempo)){
               		new MyAsyncClass_click_menu_seccion(Screen_acerca_de_carnaval.this).execute();
                	Intent browser1 = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.eltiempo.es/smartcity.peniscola.html"));
            		startActivity(browser1);
                }
               	if (title == getResources().getString(R.string.seccion_farmacias_guardia)){
               		new MyAsyncClass_click_menu_seccion(Screen_acerca_de_carnaval.this).execute();
                	Intent browser1 = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.farmaciaguimera.com/guardias/guardias-smartcity.peniscola/"));
            		startActivity(browser1);
                }
               	if (title == getResources().getString(R.string.seccion_telefonos_emergencia)){
               		new MyAsyncClass_click_menu_seccion(Screen_acerca_de_carnaval.this).execute();
               		// On API 22 and lower canCallPhone is always true, so this block is always
               		// entered. Above that, it is entered and then checks the runtime permission.
               		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 || canCallPhone()) {
        				if (!canCallPhone()) {
        				    // Without permission the system prompt is shown and the number list is
        				    // not opened on this tap; the user has to tap the row again after
        				    // granting.
        				    requestPermissions(CALL_PHONE_PERMS, CALL_PHONE_REQUEST);
        				} else {
               			// The entry order matches the which indices 0 to 7 below; index 8 is the
               			// cancel label.
               			final String[] tlf_emergencia = {getResources().getString(R.string.seccion_tel_todas_emergencia), getResources().getString(R.string.seccion_tel_policia), getResources().getString(R.string.seccion_tel_guardia_civil), getResources().getString(R.string.seccion_tel_bomberos), getResources().getString(R.string.seccion_tel_emergencia_medica), getResources().getString(R.string.seccion_tel_violencia_genero), getResources().getString(R.string.seccion_tel_general_trafico), getResources().getString(R.string.seccion_tel_cancelacion_visa), getResources().getString(R.string.seccion_cancelar)};
            		 	builder.setTitle(getResources().getString(R.string.seccion_telefonos_emergencia));
            		    builder.setItems(tlf_emergencia, new DialogInterface.OnClickListener() {
            		    	@Override
            		    	public void onClick(DialogInterface dialog, int which) {
            		    		// Cancel (index 8) matches no branch, so seccion_click keeps its
            		    		// previous value and no call is made.
            		    		if (which == 0){seccion_click = "Todas emergencias: 112";}
            		           	if (which == 1){seccion_click = "Policia: 091";}
            		           	if (which == 2){seccion_click = "Guardia Civil: 062";}
            		           	if (which == 3){seccion_click = "Bomberos: 080";}
            		           	if (which == 4){seccion_click = "Emergencia médica: 061";}
            		           	if (which == 5){seccion_click = "Violencia de Género: 900116016";}
            		           	if (which == 6){seccion_click = "General de Tráfico: 900123505";}
            		           	if (which == 7){seccion_click = "Cancelación tarjeta VISA: 915192100";}
            	             		      if (tlf_emergencia[which] == getResources().getString(R.string.seccion_tel_todas_emergencia)) {
            	            		        	new MyAsyncClass_click_menu_seccion(Screen_acerca_de_carnaval.this).execute();
                		        	  	// ACTION_CALL places the call without showing the dialler,
                		        	  	// which is why CALL_PHONE has to be granted before this
                		        	  	// list is offered.
                		        	  	Intent dialIntent = new Intent(Intent.ACTION_CALL);
                		        	  	dialIntent.setData(Uri.parse("tel:112"));
                		        	  	startActivity(dialIntent);
            	        	  	}
            	            	     if (tlf_emergencia[which] == getResources().getString(R.string.seccion_tel_policia)) {
            		        	  	new MyAsyncClass_click_menu_seccion(Screen_acerca_de_carnaval.this).execute();
                		        	  	Intent dialIntent = new Intent(Intent.ACTION_CALL);
                		        	  	dialIntent.setData(Uri.parse("tel:091"));
                		        	  	startActivity(dialIntent);
            	        	  	}
                	            	 if (tlf_emergencia[which] == getResources().getString(R.string.seccion_tel_guardia_civil)) {
                		             	new MyAsyncClass_click_menu_seccion(Screen_acerca_de_carnaval.this).execute();
                		        	  	Intent dialIntent = new Intent(Intent.ACTION_CALL);
                		        	  	dialIntent.setData(Uri.parse("tel:062"));
                		        	  	startActivity(dialIntent);
                	        	  	}
                	            	 if (tlf_emergencia[which] == getResources().getString(R.string.seccion_tel_bomberos)) {
                	            		 	new MyAsyncClass_click_menu_seccion(Screen_acerca_de_carnaval.this).execute();
                		        	  	Intent dialIntent = new Intent(Intent.ACTION_CALL);
                		        	  	dialIntent.setData(Uri.parse("tel:080"));
                		        	  	startActivity(dialIntent);
                	        	  	}
                		        	 if (tlf_emergencia[which] == getResources().getString(R.string.seccion_tel_emergencia_medica)) {
                	            		 	new MyAsyncClass_click_menu_seccion(Screen_acerca_de_carnaval.this).execute();
                		        	  	Intent dialIntent = new Intent(Intent.ACTION_CALL);
                		        	  	dialIntent.setData(Uri.parse("tel:061"));
                		        	  	startActivity(dialIntent);
                		        	 }
                		        	 if (tlf_emergencia[which] == getResources().getString(R.string.seccion_tel_violencia_genero)) {
                	            		 	new MyAsyncClass_click_menu_seccion(Screen_acerca_de_carnaval.this).execute();
                		        	  	Intent dialIntent = new Intent(Intent.ACTION_CALL);
                		        	  	dialIntent.setData(Uri.parse("tel:900116016"));
                		        	  	startActivity(dialIntent);
                		        	}
                		        	 if (tlf_emergencia[which] == getResources().getString(R.string.seccion_tel_general_trafico)) {
                	            		 	new MyAsyncClass_click_menu_seccion(Screen_acerca_de_carnaval.this).execute();
                		        	  	Intent dialIntent = new Intent(Intent.ACTION_CALL);
                		        	  	dialIntent.setData(Uri.parse("tel:900123505"));
                		        	  	startActivity(dialIntent);
                	            	  	}
                		        	 if (tlf_emergencia[which] == getResources().getString(R.string.seccion_tel_cancelacion_visa)) {
                	            		 	new MyAsyncClass_click_menu_seccion(Screen_acerca_de_carnaval.this).execute();
                		        	  	Intent dialIntent = new Intent(Intent.ACTION_CALL);
                		        	  	dialIntent.setData(Uri.parse("tel:915192100"));
                		        	  	startActivity(dialIntent);
                	            	  	}
               		      }
        		    });
        		    builder.show();
        				}
        			}
               	}
            	if (title == getResources().getString(R.string.seccion_cancelar)){ }
            }
            
        });
		
	}
    
    
    /**
     * Offers three choices for a site: open web opens the given address, the neutral button just
     * closes the dialog, and the negative button opens directions to a fixed point.
     */
    public void click_item_listview(final String web)
	{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Seleccione una opción")
			       .setIcon(R.drawable.success)
			       .setCancelable(true)
			       .setPositiveButton("Web",
			         new DialogInterface.OnClickListener()
			         {
			           public void onClick(DialogInterface dialog, int id)
			           {
			        	   abrir_Web(web);
			           }
			         })
			       .setNeutralButton("Cancelar", new DialogInterface.OnClickListener()
			       {
			         public void onClick(DialogInterface dialog, int id)
			         {
			           dialog.cancel();
			         }
			       }).setNegativeButton("Como llegar",
			         new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int id) {

			        	// Arguments follow abrir_GoogleMaps's (lon, lat) order, which swaps them
			        	// back to lat,lon in the directions address.
			        	abrir_GoogleMaps("0.4692586", "40.491507");
			         }
			       });
			       AlertDialog alert = builder.create();
			       alert.show();
	}
    
   /**
    * Called by the timer's runnable on the main thread, so each tick starts a new task instance;
    * an AsyncTask can be executed only once.
    */
   public void cambiar_imagen_banner() {
	   new MyAsyncClass_cambiar_banner(this).execute();
   }
    
    /**
     * Fetches the current banner record on a background thread, stores its id, image file name and
     * link in the activity fields, and then loads the image into the footer on the main thread.
     */
    private class MyAsyncClass_cambiar_banner extends AsyncTask<Void, Void, Void>{
    	Context context;
    	private StringBuilder httpresponse_geometry_features; 
        
		public MyAsyncClass_cambiar_banner(Context con){
			super();
			this.context=con;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		
		}
		@SuppressLint("NewApi") @Override
		protected Void doInBackground(Void... params) {
			try {
				httpresponse_geometry_features =  Utils.HttpResponse(new URL(Utils.servidor_url+ "geojson_cambiar_banner"));

				// respuesta: id,imagen,web
				String string = httpresponse_geometry_features.toString();
				String munic[] = string.split (",",3);
				web_banner = munic[2];
				id_banner = munic[0];
				
				imagen_banner = munic[1];
				// Any name without ".jpg" gets ".png" appended, so "foo" becomes "foo.png" while
				// "foo.jpg" stays as it is.
				if (!imagen_banner.contains(".jpg")){
					imagen_banner = imagen_banner + ".png";
				} 
				
			} catch (Exception e) {}
			
            return null;
		}		
	    @Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Runs whether or not the request succeeded, so after a failure the image named by the
			// previous imagen_banner is loaded again.
			Picasso.get().load("https://banner-server.example/static_peniscola/img/banner/"+imagen_banner).into(img_banner_footer_mapa);

		}
		
    }
    
    
    /**
     * Asks the server for the link of the current banner image and then opens it. A failed request
     * leaves web_banner unchanged, so the last known link is opened.
     */
    private class MyAsyncClass_click_banner extends AsyncTask<Void, Void, Void>{
    	Context context;
    	private StringBuilder httpresponse_geometry_features; 
        
		public MyAsyncClass_click_banner(Context con){
			super();
			this.context=con;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		
		}
		@SuppressLint("NewApi") @Override
		protected Void doInBackground(Void... params) {
			try {
				// Uses the file name stored by the latest banner refresh, including the extension
				// added there.
				httpresponse_geometry_features =  Utils.HttpResponse(new URL(Utils.servidor_url+ "geojson_empresas_click_banner?gid=0&layer=" + imagen_banner));

				String web = httpresponse_geometry_features.toString();
				web_banner = web;
								
			} catch (Exception e) {}
			
            return null;
		}		
	    @Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// abrir_Web falls back to the default site when the response is empty.
			abrir_Web(web_banner);
			

		}
		
    }
    
    /**
     * Loads the business record for the current banner in the chosen language and opens
     * Screen_empresa_detalles with its fields as extras. A spinner is shown while it loads.
     */
    private class MyAsyncClass_click_banner_detalles extends AsyncTask<Void, Void, Void> {
    	
    	Context context;
    	private StringBuilder httpresponse_geometry_features; 
    	private ProgressDialog pDialog;    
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
		  String correo;
		  String slider_imagenes;
		  String error;

		public MyAsyncClass_click_banner_detalles(Context con){
			super();
			this.context = con;
		}
			
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
	        // The dialog can be cancelled by the user, but that does not stop the task;
	        // onPostExecute still dismisses it and may open the detail screen.
	        pDialog = new ProgressDialog(context);
	        pDialog.setMessage(getResources().getString(R.string.cargando_lista));
	        pDialog.setCancelable(true);
	        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        pDialog.show();
		}
		
		@SuppressLint("NewApi") @Override
		protected Void doInBackground(Void... arg0) {
			
			try {	
				// id_banner and idioma are read when the background work starts, so a banner
				// refresh that finishes later does not change this request.
				httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_click_banner_idioma/?gid="+id_banner+"&layer="+idioma));

				// Drops a u prefix in front of a single quote when no letter, digit or underscore
				// comes before it. For example, {u'id': u'5'} becomes {'id': '5'}, while a quote
				// inside a word such as "tu'" is left alone. The single-quoted strings that remain
				// are then read by the JSON parser.
				String geojson = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
				try {
					JSONObject jObject = new JSONObject(geojson);
					JSONArray jArray = jObject.optJSONArray("features");

					// Each feature overwrites the same fields, so only the last feature's
					// properties reach the detail screen. If "features" is missing, jArray is null
					// and the outer catch takes over. On any failure the error is shown and the
					// detail screen is not opened.
					for (int i=0; i < jArray.length(); i++)
					{
					        JSONObject oneObject = jArray.getJSONObject(i);		
					        JSONObject properties = oneObject.getJSONObject("properties");
							id = properties.optString("id");
							categoria = properties.optString("categoria").toString();
							String categoria_2 = properties.optString("categoria_2").toString();
							// For example, "a" and "b" give "a, b". A missing categoria_2 reads as
							// "", which leaves just "a".
							if (!categoria_2.isEmpty()) categoria = categoria +", "+ categoria_2;
							nombre_empresa = properties.optString("nombre").toString();
							telefono = properties.optString("telefono").toString();
							web = properties.optString("web").toString();
							imagen = properties.optString("imagen").toString();
							// The st_x value is passed on as lat and st_y as lon, and the detail
							// screen receives them under those names.
							lat = properties.optString("st_x");
							lon = properties.optString("st_y");
							descripcion = properties.optString("descripcion");
							direccion = properties.optString("direccion");
							video_name_file = properties.optString("video");
							slider_imagenes = properties.optString("slider_imagenes");
							correo = properties.optString("correo");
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
			
			// cerrar progress dialog
			pDialog.dismiss();
			// error is set only by the catch blocks, so a reply with an empty features array still
			// opens the detail screen with all fields null.
			if (error != null) {
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
				return;
			}
		    // The extra keys must match the names Screen_empresa_detalles reads.
		    Intent intent = new Intent(Screen_acerca_de_carnaval.this, Screen_empresa_detalles.class);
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
    

    @Override
    public void onBackPressed() {
    	// Same teardown as the back image button: cancel the pending timer task, drop any posted
    	// refresh, then close.
    	task_footer.cancel();
    	handler_banner_footer.removeCallbacksAndMessages(null);
    	finish();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();

        // Set up a timer task
        task_footer = new TimerTask()
        {
            @Override
            public void run()
            {
                handler_banner_footer.post(new Runnable()
                {
                    public void run()
                    {
                        try {
                        	cambiar_imagen_banner();
                        }
                        catch (Exception e) {
                            // Exceptions thrown while starting the refresh are logged so the next
                            // tick still runs.
                            Log.e("error", e.getMessage());
                        }
                    }
                });
            }
        };
        // Schedule the task to run starting now and then every 8000ms = 8s
        timer_banner.schedule(task_footer, 0, 8000);
    }
    
    @Override
    public void onPause()
    {
    	super.onPause();
    	// Stops banner refreshes while the screen is not visible; onResume schedules a new task on
    	// the same timer.
    	task_footer.cancel();
    	handler_banner_footer.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Ends the timer thread. Once cancelled, the timer cannot schedule tasks again, so this
    	// belongs only in onDestroy.
    	timer_banner.cancel();
    }
    
    /**
     * Maps the language code to a Locale. "es" and any unknown code both use the device default.
     * The code is written back to preferences, so it is stored even when the code is unknown.
     */
    protected void switchLanguage(String language) // Change language
	{
		Resources res = getResources();
	    Configuration configuration = res.getConfiguration();
	    DisplayMetrics dmMetrics = res.getDisplayMetrics();
	    //Set needed language
	    if(language.equals("en"))
	    	configuration.locale = Locale.ENGLISH;
	    else if(language.equals("fr"))
	    	configuration.locale = Locale.FRANCE;
	    else if(language.equals("it"))
	    	configuration.locale = Locale.ITALIAN;
	    else if(language.equals("de"))
	    	configuration.locale = Locale.GERMAN;
	    else if(language.equals("ja"))
	    	configuration.locale = Locale.JAPAN;
	    else if(language.equals("es"))
	    	configuration.locale = Locale.getDefault();
	    else
	    	configuration.locale = Locale.getDefault();
	    
	    // Changes the configuration of this app's resources, so getString calls that follow return
	    // the selected language.
	    res.updateConfiguration(configuration, dmMetrics);
	    //Store the currently used language
		PreferenceUtil.commitString("language", language);
	}
    
    @JavascriptInterface
	public void abrir_Web(String web_url){

		// A null or empty address falls back to the default banner site. Any other value is
		// parsed and opened as given.
		if (web_url == null || web_url.isEmpty()){
			web_url = "https://banner-server.example/peniscola/smartcity_peniscola/";
    	}else{}
    	String url = web_url;
    	Intent i = new Intent(Intent.ACTION_VIEW);
    	i.setData(Uri.parse(url));
    	startActivity(i);
    	
	}
    	
    @JavascriptInterface
    public void abrir_GoogleMaps(String lon, String lat){
	      // The destination is written as lat,lon, so abrir_GoogleMaps("0.1", "40.2") produces
	      // daddr=40.2,0.1 with the user's location as the start point.
	      String google_maps = "http://maps.google.com/maps?saddr=My+Location&daddr="+lat+","+lon;   
	      Intent intent = new Intent( Intent.ACTION_VIEW , Uri.parse(google_maps));
	      startActivity( intent );
	}
    
    /**
     * Phone calls are allowed on API 22 and lower without a check, because permissions there are
     * granted at install time. On newer versions the runtime CALL_PHONE grant is checked.
     */
    private boolean canCallPhone() {
		return(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 || hasPermission(Manifest.permission.CALL_PHONE));
	}

	@SuppressLint("NewApi") private boolean hasPermission(String perm) {
		return(PackageManager.PERMISSION_GRANTED==checkSelfPermission(perm));
	}
    
    /**
     * Sends one click record for a menu section to the server on a background thread. The reply is
     * not used, and failures are ignored.
     */
    private class MyAsyncClass_click_menu_seccion extends AsyncTask<Void, Void, Void> {
	    Context context;
		private StringBuilder httpresponse_geometry_features; 
		private ProgressDialog pDialog; 
		/**
		 * Field initialisers run when the task is constructed, so the section name is fixed at
		 * creation. A later change to seccion_click, for example from a dialog choice, does not
		 * change a task that was already created.
		 */
		private final String seccion_click_task = seccion_click;
		
		public MyAsyncClass_click_menu_seccion(Context con){
			super();
			this.context=con;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@SuppressLint("NewApi") @Override
		protected Void doInBackground(Void... arg0) {
			try {	
				// The section name goes into the query string as it is, along with a fixed layer
				// and namegps value.
				httpresponse_geometry_features =  Utils.HttpResponse(new URL(Utils.servidor_url+ "insertar_clicks/?gid="+seccion_click_task+"&layer=" + "seccion_menu_acerca_carnaval&namegps=menu"));

				String resultado_clicks = httpresponse_geometry_features.toString();
				
			} catch (Exception e) {}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
    }
    
}
