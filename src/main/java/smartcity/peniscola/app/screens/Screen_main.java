/*
 * Shows a nine-tile menu grid, a footer banner that is refreshed from the server every 8 seconds
 * while the screen is in front, and pop-up menus for language, app information, tickets and
 * carnival information. Each menu choice first stores a label in seccion_click, then starts
 * MyAsyncClass_click_menu_seccion, which reads that label when it is created and reports it in the
 * background while navigation carries on. The banner state (id_banner, imagen_banner, web_banner)
 * is written by the banner-change task and read by the banner-details task. idioma, set in
 * onCreate from the stored language, chooses the language of the details request. task_banner
 * exists only after onResume, so the back and language handlers that cancel it depend on that
 * order.
 */
package smartcity.peniscola.app.screens;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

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
import smartcity.peniscola.app.utils.GridViewAdapter;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

/**
 * Lifecycle order matters: onCreate wires the views, onResume creates and schedules task_banner,
 * and onPause and onDestroy stop the banner work again; the back button, onBackPressed and the
 * language buttons all call task_banner.cancel().
 */
@SuppressLint("NewApi") public class Screen_main extends Activity implements
        View.OnClickListener {
	private static final String TAG="MainActivity";
	private List<String> list;
	private Random rand;
	private static boolean run=true;
	private static final String[]INITIAL_PERMS={
		Manifest.permission.CALL_PHONE
	};
	private static final String[]CALL_PHONE_PERMS={
		Manifest.permission.CALL_PHONE
	};
	private static final int INITIAL_REQUEST=1337;
	/**
	 * Works out to 1338, the request code passed with the CALL_PHONE permission request from the
	 * emergency-phone entry of the carnival menu.
	 */
	private static final int CALL_PHONE_REQUEST=INITIAL_REQUEST+1;
	
	private AdView mAdView;
	   private ImageView imgbutton_back;
	   /**
	    * idioma starts as castellano and is replaced in onCreate from the stored language code; it
	    * goes out as the layer parameter of the banner-details query.
	    */
	   private String seccion_click,random_img_banner_name,idioma="castellano";
	   private Dialog mDialog;
	   private ImageView imgbutton_idioma,imgbutton_estilo_colores,img_banner_footer;
	   /**
	    * Reset to false in onCreate and set to true when grid position 1, the parade map, is
	    * chosen.
	    */
	   private boolean entrar_desfiles=false;
	   private RelativeLayout relative_layout_screen_main;
	   /**
	    * These three values are used until the first banner-change reply arrives; that task
	    * replaces all three together, and id_banner then picks the advertiser asked for when the
	    * banner is tapped.
	    */
	   private String web_banner="https://app-server.example/peniscola/smartcity_peniscola/",id_banner="14",imagen_banner="16_02_2019.jpg";
	private TimerTask task_banner;
	       private GridViewAdapter adapter;
	       private GridView grid;
	       /**
	        * The drawables follow the same order as title_menu in onCreate and the positions 0 to
	        * 8 handled by the grid click switch, so an entry added or moved here must be matched
	        * in both places.
	        */
	       private int[] images = {R.drawable.calendario,R.drawable.mapa_desfiles, R.drawable.comparsas, R.drawable.restaurante,
	   							R.drawable.ocio, R.drawable.maquillage,R.drawable.acerca_del_carnaval,R.drawable.entradas,R.drawable.sobre_app};
	       
	 /**
	  * Created when the activity is built on the main thread, so the runnables the timer task
	  * posts here run on the main thread, where views may be touched and AsyncTasks started.
	  */
	 private final Handler handler = new Handler();
	 /**
	  * There is one Timer for the activity's whole life. Its tasks are cancelled and replaced on
	  * pause and resume, and the Timer itself is cancelled in onDestroy.
	  */
	 private Timer timer=new Timer();


	@Override
    protected void onCreate(Bundle savedInstanceState) {
		   // Utils is initialised with the application context before super.onCreate, ahead of the
		   // Utils.HttpResponse and Utils.servidor_url uses in the tasks below.
		   Utils.init(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_main);
        //app_idioma
 		 try
 		{
        	entrar_desfiles=false;
        	  	//Cargar SharedPreferences
            PreferenceUtil.init(this);
            // Applies the stored code, with es as the default, to the resource configuration and
            // writes it back, so every getString call below returns text in that language.
            switchLanguage(PreferenceUtil.getString("language", "es"));
            // Converts the stored code into the layer name used by the banner-details request: es
            // gives castellano, ja valencia, en ingles, fr frances, de aleman. A stored it matches
            // none of these checks, so idioma keeps its field default of castellano.
            if (PreferenceUtil.getString("language","es").equals("es") ) {
            	idioma="castellano";
     		}
            if (PreferenceUtil.getString("language","ja").equals("ja") ) {
            	idioma="valencia";
     		}
            if (PreferenceUtil.getString("language","en").equals("en") ) {
            	idioma="ingles";
     		}
            if (PreferenceUtil.getString("language","fr").equals("fr") ) {
            	idioma="frances";
     		}
            if (PreferenceUtil.getString("language","de").equals("de") ) {
            	idioma="aleman";
     		}
            
        	//TEXTOS DEL MENU EN EL IDIOMA SELECCIONADO
        	  relative_layout_screen_main=(RelativeLayout)findViewById(R.id.relative_layout_screen_main);
        	   
        	  	// Final because the grid click listener reads it later to pass the tapped tile's
        	  	// localised title to the opened screen.
        	  	final String title_menu[]= {
              		getResources().getString(R.string.seccion_programa), 
              		getResources().getString(R.string.seccion_mapa_desfiles), 
              		getResources().getString(R.string.seccion_reinas), 
              		getResources().getString(R.string.seccion_donde_comer), 
              		getResources().getString(R.string.seccion_ocio), 
              		getResources().getString(R.string.seccion_maquillaje_disfraces), 
              		getResources().getString(R.string.seccion_acerca_carnaval),
              		getResources().getString(R.string.seccion_entradas), 
              		getResources().getString(R.string.seccion_sobre_app), };
        	  	
  	 	img_banner_footer = (ImageView) findViewById(R.id.img_banner_footer);
           // A tap on the banner opens the advertiser details through
           // MyAsyncClass_click_banner_detalles, using whichever id_banner the last banner change
           // left.
           img_banner_footer.setClickable(true);
  	 	
  	 	list = new ArrayList<String>();
  	 	list.add("16_02_2019");
  	 	list.add("17_02_2019");
  	 	list.add("18_02_2019");
  	 	list.add("19_02_2019");
  	 	list.add("20_02_2019");
  	 	list.add("21_02_2019");
  	 	list.add("22_02_2019");
  	 	list.add("23_02_2019");
  	 	list.add("24_02_2019");
  	 	list.add("25_02_2019");
  	 	list.add("26_02_2019");
  	 	list.add("27_02_2019");
  	 	list.add("28_02_2019");
  	 	list.add("01_03_2019");
  	 	list.add("02_03_2019");
  	 	list.add("03_03_2019");
  	 	list.add("04_03_2019");
        rand = new Random();
        
     //AL PULSAR EL BANNER SE ABREN LOS DETALLES DEL ANUNCIANTE
  	     img_banner_footer.setOnClickListener(new View.OnClickListener()
  	     {
  	   	@Override public void onClick(View view){
  	   		 // The task shows a progress dialog, fetches the details for id_banner in idioma, and
  	   		 // opens the details screen only if no error was recorded.
  	   		 new MyAsyncClass_click_banner_detalles(Screen_main.this).execute();
  	   	}});

           
         /*BOTON VOLVER*/
         imgbutton_back=(ImageView)findViewById(R.id.imgbutton_back);
  		 imgbutton_back.setOnClickListener(new View.OnClickListener()
  			{
  	  		@Override public void onClick(View v) 
  	  		{task_banner.cancel();handler.removeCallbacksAndMessages(null);finish();}});

         // The language chooser, the about-the-app menu and the carnival menu open from their
         // header buttons; each language entry routes to this activity's onClick(View).
         imgbutton_idioma=(ImageView)findViewById(R.id.imgbutton_idioma);
         // The language dialog is inflated once, on the first tap, and kept in mDialog, so its
         // button listeners are attached only once and later taps just show it again.
         imgbutton_idioma.setOnClickListener(new View.OnClickListener()
  			{@Override public void onClick(View v)
  			{if (mDialog == null) {
  				View view = getLayoutInflater().inflate(R.layout.dialog_select_language,null);
  				for (int id : new int[]{R.id.select_espanol, R.id.select_valencia, R.id.select_english, R.id.select_frances, R.id.select_aleman, R.id.select_cancelar}) {
  					// The cancel button also goes to onClick(View); that switch has no case for
  					// it, so it only dismisses the dialog.
  					view.findViewById(id).setOnClickListener(Screen_main.this);
  				}
  				mDialog = new Dialog(Screen_main.this, R.style.Custom_Dialog_Theme);
  				mDialog.setContentView(view);
  			}
  			mDialog.show();}});
         findViewById(R.id.imgbutton_acerca_app).setOnClickListener(new View.OnClickListener()
  			{@Override public void onClick(View v) {acerca_de_la_app();}});
         findViewById(R.id.imgbutton_acerca_carnaval).setOnClickListener(new View.OnClickListener()
  			{@Override public void onClick(View v) {acerca_carnaval();}});

        	  adapter = new GridViewAdapter(this, title_menu, images);
           	  grid = (GridView) findViewById(R.id.gridview);
           	  grid.setAdapter(adapter);
           	   
           	// Vertical spacing spreads the space left by a 531 dp block over six gaps. Example: a
           	// 1920 px tall screen at density 3 gives 1593 px for 531 dp, and (1920 - 1593) / 6 =
           	// 327 / 6 = 54 px per gap after integer division. A screen shorter than the block
           	// gives a negative spacing.
           	DisplayMetrics displaymetrics = new DisplayMetrics();
       	    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
       	    int width = (int) displaymetrics.widthPixels;
       	    int height = (int) displaymetrics.heightPixels;
       	    int screen_height=Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,531, getResources().getDisplayMetrics()));
       	    int vertical_spacing=height-screen_height;
       		      	  
       		      	   vertical_spacing=vertical_spacing/6;
       		        	   grid.setVerticalSpacing(vertical_spacing);
       		        	   
           	grid.setOnItemClickListener(new AdapterView.OnItemClickListener() 
           	{    	@Override
           		public void onItemClick(AdapterView<?> parent, View v,int position, long id) 
           	{if(position==0){seccion_click="Programa";}	if(position==1){seccion_click="Mapa Desfiles";}
           	if(position==2){seccion_click="Reinas";}if(position==3){seccion_click="Donde comer";}
           	if(position==4){seccion_click="Ocio";}if(position==5){seccion_click="Maquillaje Disfraces";}
           	if(position==6){seccion_click="Acerca del Carnaval";}if(position==7){seccion_click="Entradas";}
           	if(position==8){seccion_click="Sobre la App";}
           		switch (position) { 
           		// Each case starts the click report and then the next screen at once; execute()
           		// returns right away, so the report never delays the navigation.
           		case 0: new MyAsyncClass_click_menu_seccion(Screen_main.this).execute();
           			
           			Intent intent_programa = new Intent(Screen_main.this,Screen_programa.class);
  					intent_programa.putExtra("bundle_txt_title_programa", title_menu[position]);
  					startActivity(intent_programa);
           			
  					break;
           		case 1: entrar_desfiles=true;
  						new MyAsyncClass_click_menu_seccion(Screen_main.this).execute();
           				Intent intent_desfiles = new Intent(Screen_main.this,Screen_mapa_desfile.class);
           				startActivity(intent_desfiles);
           				break;
           		case 2: new MyAsyncClass_click_menu_seccion(Screen_main.this).execute();
           				Intent intent_reinas = new Intent(Screen_main.this,Screen_reinas.class);
           				startActivity(intent_reinas);
           				break;
           		// Positions 3, 4 and 5 all open Screen_empresas. They differ only in the
           		// tipo_empresa extra, which is seccion_click (Donde comer, Ocio or Maquillaje
           		// Disfraces), and in the localised title.
           		case 3: new MyAsyncClass_click_menu_seccion(Screen_main.this).execute();
           			Intent intent = new Intent(Screen_main.this,Screen_empresas.class);
           			intent.putExtra("tipo_empresa", seccion_click);
           			intent.putExtra("tipo_empresa_title", title_menu[position]);
					startActivity(intent);
					break;
           		case 4: new MyAsyncClass_click_menu_seccion(Screen_main.this).execute();
           			Intent intent_ocio = new Intent(Screen_main.this,Screen_empresas.class);
           			intent_ocio.putExtra("tipo_empresa", seccion_click);
           			intent_ocio.putExtra("tipo_empresa_title", title_menu[position]);
           			startActivity(intent_ocio);
					break;
           		case 5: new MyAsyncClass_click_menu_seccion(Screen_main.this).execute();
           			Intent intent_maquillaje = new Intent(Screen_main.this,Screen_empresas.class);
           			intent_maquillaje.putExtra("tipo_empresa", seccion_click);
           			intent_maquillaje.putExtra("tipo_empresa_title", title_menu[position]);
           			startActivity(intent_maquillaje);
					break;
           		case 6: new MyAsyncClass_click_menu_seccion(Screen_main.this).execute();
           			Intent intent_carnaval = new Intent(Screen_main.this,Screen_acerca_de_carnaval.class);
  					startActivity(intent_carnaval);
  					break;
           		case 7: 
             		  new MyAsyncClass_click_menu_seccion(Screen_main.this).execute();
             		
             		  // The report is built while seccion_click still holds Entradas; the ticket
             		  // dialog then overwrites seccion_click with the ticket chosen.
             		  seccion_entradas();
             		 
           			break;
           		case 8: new MyAsyncClass_click_menu_seccion(Screen_main.this).execute();
           			Intent intent_sobre_app = new Intent(Screen_main.this,Screen_acerca_de_app.class);
           			startActivity(intent_sobre_app);
  					break;
           		}	
           	}});
           
 	 }catch(Exception error){}
         
	}

	/**
	 * Any code other than it, fr, en, de and ja, including es, sets the device default locale. The
	 * configuration is changed and pushed to the resources, then the code is saved, so onCreate
	 * applies it again on the next start.
	 */
	protected void switchLanguage(String abreviatura_idioma) {
		Resources res = getResources();        
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        if (abreviatura_idioma.equals("it")){
            conf.locale = Locale.ITALIAN;
        } else if(abreviatura_idioma.equals("fr")){
            conf.locale = Locale.FRANCE;
        }else if(abreviatura_idioma.equals("en")){
            conf.locale = Locale.ENGLISH;
        }else if(abreviatura_idioma.equals("de")){
            conf.locale = Locale.GERMAN;
        }else if(abreviatura_idioma.equals("ja")){
            conf.locale = Locale.JAPAN;
        }else if(abreviatura_idioma.equals("es")){
            conf.locale = Locale.getDefault();
        }	else{ conf.locale = Locale.getDefault();
        		}
        // Only strings looked up after this call change, so callers finish and restart the
        // activity to rebuild the menu texts that onCreate reads once.
        res.updateConfiguration(conf, dm);        
        PreferenceUtil.commitString("language", abreviatura_idioma);
    }

	@Override
	public void onClick(View v) {
		// mDialog is never null here, because the only views routed to this listener sit inside
		// that dialog, which was created before they could be tapped.
		mDialog.dismiss();
		// Each language button saves a code (espanol it, english en, valencia ja, frances fr,
		// aleman de), stops the banner work, and restarts the activity with its own intent so
		// onCreate reloads every string.
		switch (v.getId()) {
		
		case R.id.select_espanol:
				switchLanguage("it");
				task_banner.cancel();handler.removeCallbacksAndMessages(null);
				finish();       
		    	startActivity(getIntent());
				break;
		case R.id.select_english:
				switchLanguage("en");
				task_banner.cancel();handler.removeCallbacksAndMessages(null);
				finish();       
		    	startActivity(getIntent());
				break;
		case R.id.select_valencia:
				switchLanguage("ja");
				task_banner.cancel();handler.removeCallbacksAndMessages(null);
				finish();       
		    	startActivity(getIntent());
				break;
		case R.id.select_frances:
				switchLanguage("fr");
				task_banner.cancel();handler.removeCallbacksAndMessages(null);
				finish();       
		    	startActivity(getIntent());
				break;
		case R.id.select_aleman:
			switchLanguage("de");
			task_banner.cancel();handler.removeCallbacksAndMessages(null);
			finish();       
	    	startActivity(getIntent());
			break;
		
		}
	}
	
	 public void cambiar_imagen_banner() {
			 // Called on the main thread by the runnable the timer task posts, which is what
			 // AsyncTask.execute needs.
			 new MyAsyncClass_cambiar_banner(this).execute();
		 
		 }
	 
		//ABRIR WEB DEL ANUNCIANTE
		@JavascriptInterface
	   	public void abrir_Web(String anunciante_web){
		    // A null or empty address switches to the fixed page; any other value is handed to the
		    // browser as it is.
		    if(anunciante_web==null || anunciante_web.isEmpty()){
		    	anunciante_web="https://www.facebook.com/example.advertiser/";
		    	}
		    	 // Opens the address with whichever app handles ACTION_VIEW for it; if no app can
		    	 // handle it, startActivity throws ActivityNotFoundException.
		    	 Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(anunciante_web.toString()));
		    	 startActivity(browserIntent);
		    }
	/*ACERCA DE LA APP*/
	public void acerca_de_la_app(){
		// The list order fixes the which index in the click listener below: 0 to 4 are the
		// sections and 5 is cancel.
		final String tipos_acerca_app[]= {
        		getResources().getString(R.string.seccion_acerca_de),
        		getResources().getString(R.string.seccion_promotores),
				getResources().getString(R.string.seccion_colaboradores),
				getResources().getString(R.string.seccion_quieres_colaborar),
				getResources().getString(R.string.seccion_politica_privacidad),
        		getResources().getString(R.string.seccion_cancelar)};

		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setTitle(getResources().getString(R.string.seleccionar_opcion));
		 builder.setItems(tipos_acerca_app,new DialogInterface.OnClickListener() 
		 {   @SuppressLint("NewApi")
		 public void onClick(DialogInterface dialog, int which) {
			 
			 // Indexes 0 to 4 set seccion_click to the report label; cancel, index 5, leaves the
			 // earlier value in place.
			 if(which==0){seccion_click="Acerca de la App";}  
			 if(which==1){seccion_click="Promotores";}
			 if(which==2){seccion_click="Colaboradores";}
			 if(which==3){seccion_click="\u00bfQuieres colaborar en la App?";}  
			 if(which==4){seccion_click="Pol\u00edtica de Privacidad";}
			 // The branch is chosen by comparing the chosen label with each resource string. The
			 // privacy entry only sends the click report and opens nothing, and cancel does
			 // nothing.
			 if(tipos_acerca_app[which]==getResources().getString(R.string.seccion_acerca_de) ){
				 new MyAsyncClass_click_menu_seccion(Screen_main.this).execute();
					Intent intent = new Intent(Screen_main.this, Screen_acerca_de.class);
					startActivity(intent);
				}
			 if(tipos_acerca_app[which]==getResources().getString(R.string.seccion_promotores) ){
				 new MyAsyncClass_click_menu_seccion(Screen_main.this).execute();
					Intent intent = new Intent(Screen_main.this, Screen_promotores.class);
					startActivity(intent);
				}
			 if(tipos_acerca_app[which]==getResources().getString(R.string.seccion_colaboradores) ){
				 new MyAsyncClass_click_menu_seccion(Screen_main.this).execute();
					Intent intent = new Intent(Screen_main.this, Screen_colaboradores.class);
					startActivity(intent);
				}
			 if(tipos_acerca_app[which]==getResources().getString(R.string.seccion_quieres_colaborar) ){
				 new MyAsyncClass_click_menu_seccion(Screen_main.this).execute();
					Intent intent = new Intent(Screen_main.this, Screen_quieres_colaborar.class);
					startActivity(intent);
				}
			 if(tipos_acerca_app[which]==getResources().getString(R.string.seccion_politica_privacidad) ){
				 new MyAsyncClass_click_menu_seccion(Screen_main.this).execute();
				}
			 if(tipos_acerca_app[which]==getResources().getString(R.string.seccion_cancelar) ){}
		 }            
		 });         
		 // The list closes when an item is picked, so picking an entry both runs its branch and
		 // dismisses the chooser.
		 builder.show();
}

	/*ENTRADAS*/
	public void seccion_entradas(){
		// Eight entries. The first five show the same box-office text, the tourism entry shows its
		// own text, the seventh opens an external page, and the last is cancel.
		final String tipos_entradas[]= {
				getResources().getString(R.string.entrada_concierto_reinas),
				getResources().getString(R.string.entrada_reinas_infantiles),
				getResources().getString(R.string.entrada_concierto),
				getResources().getString(R.string.entrada_sillas_sabado_desfile),
				getResources().getString(R.string.entrada_sillas_domingo_desfile),
        		getResources().getString(R.string.entradas_turismo_titulo),
        		getResources().getString(R.string.entradas_billetes_hife),
        		getResources().getString(R.string.seccion_cancelar)};

		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setTitle(getResources().getString(R.string.seleccionar_opcion));
		 builder.setItems(tipos_entradas,new DialogInterface.OnClickListener() 
		 {   @SuppressLint("NewApi")
		 public void onClick(DialogInterface dialog, int which) {
			 // Indexes 0 to 6 set the ticket label that the report task reads; cancel, index 7,
			 // leaves seccion_click as Entradas from the grid click.
			 if(which==0){seccion_click="Concierto Gala de Reinas";}if(which==1){seccion_click="Reinas Infantiles";}
			 if(which==2){seccion_click="Concierto";}	if(which==3){seccion_click="Sillas S\u00e1bado Desfile";}
				if(which==4){seccion_click="Sillas Domingo Desfile";}if(which==5){seccion_click="Visita guiada: Tourist Info Pe\u00f1\u00edscola";}
				if(which==6){seccion_click="Billetes HIFE";}
			 
				if(tipos_entradas[which]==getResources().getString(R.string.entrada_concierto_reinas) ){
					 new MyAsyncClass_click_menu_seccion(Screen_main.this).execute();
		           	// This local builder hides the method's builder inside the listener; it builds
		           	// a separate information dialog while the ticket list closes.
		           	AlertDialog.Builder builder = new AlertDialog.Builder(Screen_main.this);
					
					builder.setTitle(getResources().getString(R.string.entradas_taquilla_titulo))
					.setMessage(getResources().getString(R.string.entradas_taquilla)+"\n\n"+getResources().getString(R.string.entradas_taquilla_1)+"\n\n"+getResources().getString(R.string.entradas_taquilla_2))
					.setCancelable(true)
					.setIcon(R.drawable.icon_info)
					.setPositiveButton(getResources().getString(R.string.seccion_cancelar), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					}});
					
						AlertDialog alert = builder.create();
					alert.show();
					 }
				
				if(tipos_entradas[which]==getResources().getString(R.string.entrada_reinas_infantiles) ){
					 new MyAsyncClass_click_menu_seccion(Screen_main.this).execute();
		           	AlertDialog.Builder builder = new AlertDialog.Builder(Screen_main.this);
					
					builder.setTitle(getResources().getString(R.string.entradas_taquilla_titulo))
					.setMessage(getResources().getString(R.string.entradas_taquilla)+"\n\n"+getResources().getString(R.string.entradas_taquilla_1)+"\n\n"+getResources().getString(R.string.entradas_taquilla_2))
					.setCancelable(true)
					.setIcon(R.drawable.icon_info)
					.setPositiveButton(getResources().getString(R.string.seccion_cancelar), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}});
						
							AlertDialog alert = builder.create();
						alert.show();
					 }
				 
				if(tipos_entradas[which]==getResources().getString(R.string.entrada_concierto) ){
					 new MyAsyncClass_click_menu_seccion(Screen_main.this).execute();
		           	AlertDialog.Builder builder = new AlertDialog.Builder(Screen_main.this);
					
					builder.setTitle(getResources().getString(R.string.entradas_taquilla_titulo))
					.setMessage(getResources().getString(R.string.entradas_taquilla)+"\n\n"+getResources().getString(R.string.entradas_taquilla_1)+"\n\n"+getResources().getString(R.string.entradas_taquilla_2))
					.setCancelable(true)
					.setIcon(R.drawable.icon_info)
					.setPositiveButton(getResources().getString(R.string.seccion_cancelar), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}});
						
							AlertDialog alert = builder.create();
						alert.show();
					 }
				
				if(tipos_entradas[which]==getResources().getString(R.string.entrada_sillas_sabado_desfile) ){
					 new MyAsyncClass_click_menu_seccion(Screen_main.this).execute();
		           	AlertDialog.Builder builder = new AlertDialog.Builder(Screen_main.this);
					
					builder.setTitle(getResources().getString(R.string.entradas_taquilla_titulo))
					.setMessage(getResources().getString(R.string.entradas_taquilla)+"\n\n"+getResources().getString(R.string.entradas_taquilla_1)+"\n\n"+getResources().getString(R.string.entradas_taquilla_2))
					.setCancelable(true)
					.setIcon(R.drawable.icon_info)
					.setPositiveButton(getResources().getString(R.string.seccion_cancelar), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}});
						
							AlertDialog alert = builder.create();
						alert.show();
					 }
				
				if(tipos_entradas[which]==getResources().getString(R.string.entrada_sillas_domingo_desfile) ){
					 new MyAsyncClass_click_menu_seccion(Screen_main.this).execute();
		           	AlertDialog.Builder builder = new AlertDialog.Builder(Screen_main.this);
					
					builder.setTitle(getResources().getString(R.string.entradas_taquilla_titulo))
					.setMessage(getResources().getString(R.string.entradas_taquilla)+"\n\n"+getResources().getString(R.string.entradas_taquilla_1)+"\n\n"+getResources().getString(R.string.entradas_taquilla_2))
					.setCancelable(true)
					.setIcon(R.drawable.icon_info)
					.setPositiveButton(getResources().getString(R.string.seccion_cancelar), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}});    
						
							AlertDialog alert = builder.create();
						alert.show();
					 }
				
				if(tipos_entradas[which]==getResources().getString(R.string.entradas_turismo_titulo) ){
					 new MyAsyncClass_click_menu_seccion(Screen_main.this).execute();
		           	AlertDialog.Builder builder = new AlertDialog.Builder(Screen_main.this);
					
					builder.setTitle(getResources().getString(R.string.entradas_turismo_titulo))
					.setMessage(getResources().getString(R.string.entradas_turismo_visita_guiada))
					.setCancelable(true)
					.setIcon(R.drawable.icon_info)
					.setPositiveButton(getResources().getString(R.string.seccion_cancelar), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}});
						
							AlertDialog alert = builder.create();
						alert.show();
					 }
				
				if(tipos_entradas[which]==getResources().getString(R.string.entradas_billetes_hife) ){
					 new MyAsyncClass_click_menu_seccion(Screen_main.this).execute();
					 // The page opens in any app that accepts ACTION_VIEW for that address after
					 // the click report starts.
					 Uri uri = Uri.parse("https://www.facebook.com/147101692035971/posts/2127346580678129/");
					 Intent facebookIntent = new Intent(Intent.ACTION_VIEW, uri);
					 startActivity(facebookIntent);
					 }
				
			   if(tipos_entradas[which]==getResources().getString(R.string.seccion_cancelar) ){
			 }
		 }            
		 });         
		 builder.show();
}

	/*ACERCA DEL CARNAVAL*/
	public void acerca_carnaval(){

		// Eleven entries; the which index runs from 0 (general map) to 10 (cancel).
		final String tipos_carnaval[]= {
        		getResources().getString(R.string.seccion_mapa_carnaval_general), 
        		getResources().getString(R.string.seccion_noticias), 
        		getResources().getString(R.string.seccion_carteles),
        		getResources().getString(R.string.seccion_concursos),
        		getResources().getString(R.string.seccion_como_llegar),
        		getResources().getString(R.string.seccion_transporte_publico),
        		getResources().getString(R.string.seccion_parquings),
        		getResources().getString(R.string.seccion_comparsas),
        		getResources().getString(R.string.seccion_redes_sociales),
        		getResources().getString(R.string.seccion_telefonos_emergencia),
        		getResources().getString(R.string.seccion_cancelar)};
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 // A second builder, made before the list is shown and final so the listener can use it,
		 // serves either the social-network submenu or the emergency-phone submenu, whichever
		 // entry is picked.
		 final AlertDialog.Builder builder_seccion_carnavl = new AlertDialog.Builder(this);
		 builder.setTitle(getResources().getString(R.string.seleccionar_opcion));
		 builder.setItems(tipos_carnaval,new DialogInterface.OnClickListener() 
	     {   @SuppressLint("NewApi")
		 public void onClick(DialogInterface dialog, int which) {
			 // Indexes 0 to 9 set the report label; cancel, index 10, keeps the earlier
			 // seccion_click.
			 if(which==0){seccion_click="Mapa del Carnaval";}if(which==1){seccion_click="Noticias";}
			 if(which==2){seccion_click="Carteles 2019";}if(which==3){seccion_click="Concursos";}
			 if(which==4){seccion_click="Como llegar";}if(which==5){seccion_click="Transporte P\u00fablico";}
			 if(which==6){seccion_click="Parkings gratuitos";}if(which==7){seccion_click="Comparsas";}
			 if(which==8){seccion_click="Redes Sociales";}if(which==9){seccion_click="Tel\u00e9fonos de emergencia";}
		
			 if(tipos_carnaval[which]==getResources().getString(R.string.seccion_mapa_carnaval_general) ){
			 	 new MyAsyncClass_click_menu_seccion(Screen_main.this).execute();
				  Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/d/embed?mid=1kKeQ_l0b2pAkjja9p52Yhm3OnFAI319O"));
				  startActivity(intent);
			 }
			if(tipos_carnaval[which]==getResources().getString(R.string.seccion_noticias) ){
				new MyAsyncClass_click_menu_seccion(Screen_main.this).execute();
				 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/CarnavalDeVinaros/"));
				  startActivity(intent);
			 }
			if(tipos_carnaval[which]==getResources().getString(R.string.seccion_carteles) ){
				 new MyAsyncClass_click_menu_seccion(Screen_main.this).execute();
				 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/CarnavalDeVinaros/photos/a.10151043557194719/10156750743539719/?type=3"));
				  startActivity(intent);
			 }
			if(tipos_carnaval[which]==getResources().getString(R.string.seccion_concursos) ){
				 new MyAsyncClass_click_menu_seccion(Screen_main.this).execute();
				  // The concursos entry and the public transport entry only report the click and
				  // show a short toast built from the chosen label.
				  Toast.makeText(Screen_main.this, "Secci\u00f3n "+tipos_carnaval[which]+" en construcci\u00f3n.", Toast.LENGTH_SHORT).show(); 
		
			 }
			
			if(tipos_carnaval[which]==getResources().getString(R.string.seccion_como_llegar) ){
				 new MyAsyncClass_click_menu_seccion(Screen_main.this).execute();
				 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.es/maps/place/Recinte+de+Fora+del+Forat/@40.4740859,0.4796457,17.86z/data=!4m13!1m7!3m6!1s0x12a04fe40076ed75:0x11209302b14c1a2a!2s12500+Vinaroz,+Castell%C3%B3n!3b1!8m2!3d40.4679855!4d0.4747301!3m4!1s0x12a0502905ae61b1:0x648f748d042a7ba7!8m2!3d40.4739944!4d0.4813747"));
				  startActivity(intent);
			 }
			 
			if(tipos_carnaval[which]==getResources().getString(R.string.seccion_transporte_publico) ){
				 new MyAsyncClass_click_menu_seccion(Screen_main.this).execute();
				Toast.makeText(Screen_main.this, "Secci\u00f3n "+tipos_carnaval[which]+" en construcci\u00f3n.", Toast.LENGTH_SHORT).show(); 
			 }
			if(tipos_carnaval[which]==getResources().getString(R.string.seccion_parquings) ){
				 new MyAsyncClass_click_menu_seccion(Screen_main.this).execute();
				 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/d/u/0/embed?mid=1lkdeIHLFIpiCLcQmleLhcRV_GTlvAQtr"));
				  startActivity(intent); 
				}
			if(tipos_carnaval[which]==getResources().getString(R.string.seccion_comparsas) ){
				 new MyAsyncClass_click_menu_seccion(Screen_main.this).execute();
				 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.carnavaldevinaros.org/comparsas/"));
				  startActivity(intent);
			}
			if(tipos_carnaval[which]==getResources().getString(R.string.seccion_redes_sociales) ){
				 // This report carries Redes Sociales; the submenu then sends a second report for
				 // the network chosen.
				 new MyAsyncClass_click_menu_seccion(Screen_main.this).execute();
				
				 final String tipos_redes[]= {
				 "Facebook",
				 "Instagram",
				 "Twitter",
				 "Vimeo",
				 getResources().getString(R.string.seccion_cancelar)};
        		
       		 
       		 AlertDialog.Builder builder_redes = builder_seccion_carnavl;
       		 builder_redes.setTitle(getResources().getString(R.string.seccion_redes_sociales));
       		 builder_redes.setItems(tipos_redes,new DialogInterface.OnClickListener() 
       		 {   
       			 public void onClick(DialogInterface dialog, int which) {
       				 // The chosen label itself becomes the report label, cancel text included, but
       				 // cancel matches no branch, so it starts no report.
       				 seccion_click=tipos_redes[which];
       				// The array entries and these literals are the same interned string constants,
       				// so the identity test matches exactly the entry chosen.
       				if(tipos_redes[which]=="Facebook"){new MyAsyncClass_click_menu_seccion(Screen_main.this).execute();
       	   			 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/CarnavalDeVinaros/"));
       	   			 startActivity(intent);
       				}
       				if(tipos_redes[which]=="Instagram"){new MyAsyncClass_click_menu_seccion(Screen_main.this).execute();
       	       			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/carnavalvinaros/"));
       	       			startActivity(intent);
       				}
       				if(tipos_redes[which]=="Twitter"){new MyAsyncClass_click_menu_seccion(Screen_main.this).execute();
       	       			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/carnavalvinaros"));
       	       			startActivity(intent);
       				}
       				if(tipos_redes[which]=="Vimeo"){new MyAsyncClass_click_menu_seccion(Screen_main.this).execute();
       	       			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vimeo.com/carnavaldevinaros"));
       	       			startActivity(intent);
       				}
       				if(tipos_redes[which]==(getResources().getString(R.string.seccion_cancelar)) ){}
       			 }
       			
       		});        
       		 builder_redes.show();
			 }
			if(tipos_carnaval[which]==getResources().getString(R.string.seccion_telefonos_emergencia) ){
				 new MyAsyncClass_click_menu_seccion(Screen_main.this).execute();

				 // Without CALL_PHONE the permission is requested with code 1338 and this
				 // selection stops there; the phone list is shown only on a later selection made
				 // once the permission is granted.
				 if(!canCallPhone()){requestPermissions(CALL_PHONE_PERMS,CALL_PHONE_REQUEST);}
				 else{
				 final String tipos_tlf_emergencia[]= {
						getResources().getString(R.string.seccion_tel_todas_emergencia),
						getResources().getString(R.string.seccion_tel_policia),
						getResources().getString(R.string.seccion_tel_guardia_civil),
						getResources().getString(R.string.seccion_tel_bomberos),
						getResources().getString(R.string.seccion_tel_emergencia_medica),
						getResources().getString(R.string.seccion_tel_violencia_genero),
						getResources().getString(R.string.seccion_tel_general_trafico),
						getResources().getString(R.string.seccion_tel_cancelacion_visa),
						getResources().getString(R.string.seccion_cancelar)};
        		
       		 
       		 builder_seccion_carnavl.setTitle(getResources().getString(R.string.seccion_telefonos_emergencia));
       		 builder_seccion_carnavl.setItems(tipos_tlf_emergencia,new DialogInterface.OnClickListener() 
       		 {   
       			 public void onClick(DialogInterface dialog, int which) {
       				// Indexes 0 to 7 set a label that includes the number to be dialled; cancel,
       				// index 8, keeps the earlier value.
       				if(which==0){seccion_click="Todas emergencias: 112";}if(which==1){seccion_click="Policia: 091";}
       				 if(which==2){seccion_click="Guardia Civil: 062";}if(which==3){seccion_click="Bomberos: 080";}
       				 if(which==4){seccion_click="Emergencia m\u00e9dica: 061";}if(which==5){seccion_click="Violencia de G\u00e9nero: 900116016";}
       				 if(which==6){seccion_click="General de Tr\u00e1fico: 900123505";}if(which==7){seccion_click="Cancelaci\u00f3n tarjeta VISA: 915192100";}
       				 if(tipos_tlf_emergencia[which]==(getResources().getString(R.string.seccion_tel_todas_emergencia)) ){
       					 new MyAsyncClass_click_menu_seccion(Screen_main.this).execute();
       					
       					// ACTION_CALL places the call straight away rather than opening the
       					// dialler, which is why the list is only offered once CALL_PHONE has been
       					// granted.
       					Intent callIntent = new Intent(Intent.ACTION_CALL);
       	        		callIntent.setData(Uri.parse("tel:"+"112"));
       	        		startActivity(callIntent);
       	        		
       	   				}	
       				 if(tipos_tlf_emergencia[which]==(getResources().getString(R.string.seccion_tel_policia)) ){
       					 new MyAsyncClass_click_menu_seccion(Screen_main.this).execute();
       					
       					Intent callIntent = new Intent(Intent.ACTION_CALL);
       	        		callIntent.setData(Uri.parse("tel:"+"091"));
       	        		startActivity(callIntent);
       	   				}
       				 if(tipos_tlf_emergencia[which]==(getResources().getString(R.string.seccion_tel_guardia_civil)) ){
       					 new MyAsyncClass_click_menu_seccion(Screen_main.this).execute();
       					
       					Intent callIntent = new Intent(Intent.ACTION_CALL);
       	        		callIntent.setData(Uri.parse("tel:"+"062"));
       	        		startActivity(callIntent);
       	   				}
       				 if(tipos_tlf_emergencia[which]==(getResources().getString(R.string.seccion_tel_bomberos)) ){
       					 new MyAsyncClass_click_menu_seccion(Screen_main.this).execute();
       					Intent callIntent = new Intent(Intent.ACTION_CALL);
       	        		callIntent.setData(Uri.parse("tel:"+"080"));
       	        		startActivity(callIntent);
       	   				}
       				 if(tipos_tlf_emergencia[which]==(getResources().getString(R.string.seccion_tel_emergencia_medica)) ){
       					 new MyAsyncClass_click_menu_seccion(Screen_main.this).execute();
       					
       					Intent callIntent = new Intent(Intent.ACTION_CALL);
       	        		callIntent.setData(Uri.parse("tel:"+"061"));
       	        		startActivity(callIntent);
       	   				}
       				 if(tipos_tlf_emergencia[which]==(getResources().getString(R.string.seccion_tel_violencia_genero)) ){
       					 new MyAsyncClass_click_menu_seccion(Screen_main.this).execute();
       					Intent callIntent = new Intent(Intent.ACTION_CALL);
       	        		callIntent.setData(Uri.parse("tel:"+"900116016"));
       	        		startActivity(callIntent);
       	   				}	
       				 if(tipos_tlf_emergencia[which]==(getResources().getString(R.string.seccion_tel_general_trafico)) ){
       					 new MyAsyncClass_click_menu_seccion(Screen_main.this).execute();
       					Intent callIntent = new Intent(Intent.ACTION_CALL);
       	        		callIntent.setData(Uri.parse("tel:"+"900123505"));
       	        		startActivity(callIntent);
       	   				}	
       				 if(tipos_tlf_emergencia[which]==(getResources().getString(R.string.seccion_tel_cancelacion_visa)) ){
       					 new MyAsyncClass_click_menu_seccion(Screen_main.this).execute();
       					Intent callIntent = new Intent(Intent.ACTION_CALL);
       	        		callIntent.setData(Uri.parse("tel:"+"915192100"));
       	        		startActivity(callIntent);
       	   				}	
       				if(tipos_tlf_emergencia[which]==(getResources().getString(R.string.seccion_cancelar)) ){}
       			 }
       			
       		});        
       		 // Shows the reused builder with the phone list; the carnival list has already closed
       		 // by the time this appears.
       		 builder_seccion_carnavl.show();
				 }
			}
			
			if(tipos_carnaval[which]==getResources().getString(R.string.seccion_cancelar) ){
				
			}
		 }            
	     });         
		 builder.show();
		 
}
	//BACK
    @Override
	public void onBackPressed(){
		// Does the same as the back button: it stops the banner task, clears posted refreshes and
		// finishes without calling the superclass.
		task_banner.cancel();handler.removeCallbacksAndMessages(null);finish();
 	}
    
    @Override
	public void onResume() {
        // A new TimerTask is made on each resume because a cancelled TimerTask cannot be scheduled
        // again; Timer.schedule would throw IllegalStateException.
        super.onResume();
        
       //cambia la imagen del banner cada 8 segundos
       task_banner = new TimerTask() {
           @Override
           public void run() {
               // The task runs on the Timer's own thread, so it only posts to the main-thread
               // handler; exceptions from starting the banner change are logged instead of being
               // thrown.
               handler.post(new Runnable() {
                   @Override
                   public void run() {
                   	try{
                   	 cambiar_imagen_banner();}catch(Exception error){Log.e("error",error.getMessage());}
                   }
               });
           }
       };
        	
       // No delay, then every 8000 ms: a new banner is requested as soon as the screen resumes and
       // every 8 seconds after that.
       timer.schedule(task_banner, 0, 8000);
     }
    
	@Override
    public void onPause() {
    	super.onPause();
    	// Stops the schedule while the screen is hidden and drops refreshes already posted; the
    	// timer itself stays alive for the next onResume.
    	task_banner.cancel();
		 handler.removeCallbacksAndMessages(null);
    }

	@Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Ends the timer's thread. Cancelling it in onPause instead would make the schedule call
    	// in the next onResume throw.
    	timer.cancel();
    }
    
  	private boolean canCallPhone() {
  		return(hasPermission(Manifest.permission.CALL_PHONE));
  		}
 
  	@SuppressLint("NewApi") 
  	private boolean hasPermission(String perm) {
  		// Asks the context whether the permission is granted and compares the answer with
  		// PERMISSION_GRANTED.
  		return(PackageManager.PERMISSION_GRANTED==checkSelfPermission(perm));
  		}
  /**
   * Fields filled in doInBackground are read in onPostExecute; AsyncTask makes the background
   * writes visible on the main thread.
   */
  private class MyAsyncClass_click_banner_detalles extends AsyncTask<Void, Void, Void> 
		{
		   String id, categoria,nombre_empresa,telefono,imagen,lat,lon,descripcion,direccion,video_name_file,slider_imagenes,correo,web;
		   StringBuilder httpresponse_geometry_features;
		   Context context;
		   ProgressDialog  pDialog;
		   String error;
		   public MyAsyncClass_click_banner_detalles(Context context) {
		             this.context = context;
		        }
		 @Override
		protected void onPreExecute() {
		super.onPreExecute();
		pDialog = new ProgressDialog(context);
        pDialog.setMessage(getResources().getString(R.string.cargando_lista));
        // Cancelable only closes the spinner; the task keeps running and still opens the details
        // screen when it finishes.
        pDialog.setCancelable(true);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.show();
		}
		 @SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... params) {
		        try {
		        	
		        	// id_banner and idioma are read when the background work runs, not when the
		        	// banner was tapped.
		        	httpresponse_geometry_features=Utils.HttpResponse(new URL(Utils.servidor_url+"geojson_click_banner_idioma/?gid="+id_banner+"&layer="+idioma));
		    		// Every u' becomes ', unless it follows a letter, digit or underscore.
		    		// org.json accepts single-quoted strings, but not with a u in front of the
		    		// quote.
		    		String geometry_features=httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");
				    // For example, a reply fragment {u'nombre': u'Bar'} becomes {'nombre': 'Bar'},
				    // while in tu' the u follows a letter and is left alone.
				    JSONObject Jobject_geometry_features = null;
		                    try { 
				    		Jobject_geometry_features = new JSONObject(geometry_features);
				    		// optJSONArray returns null when "features" is missing.
				    		// features.length() then throws, the outer catch records it, and
				    		// onPostExecute shows the error instead of opening the details screen.
				    		JSONArray features = Jobject_geometry_features.optJSONArray("features");
				    		// Each feature overwrites the same fields, so the last feature in the
				    		// array wins; an empty array leaves every field null, and the details
				    		// screen still opens with null extras.
				    		for (int i = 0; i < features.length( ); i++){
				    			JSONObject detailed_feature = features.getJSONObject(i);
				    			JSONObject properties = detailed_feature.getJSONObject("properties");
				    			id=properties.optString("id");
				    			categoria=properties.optString("categoria");
				    			String categoria_2=properties.optString("categoria_2");
				    			// optString gives an empty string for a missing key, so a second
				    			// category is added only when present; categories Bar and Tapas
				    			// give Bar, Tapas.
				    			if (!categoria_2.isEmpty()) categoria=categoria+", "+categoria_2;
				    			nombre_empresa=properties.optString("nombre");
                                telefono=properties.optString("telefono");
                                web=properties.optString("web");
				    			imagen=properties.optString("imagen");
				    			lat=properties.optString("st_x");
				    			lon=properties.optString("st_y");
				    			descripcion=properties.optString("descripcion");
				    			direccion=properties.optString("direccion");
				    			video_name_file=properties.optString("video");
				    			slider_imagenes=properties.optString("slider_imagenes");
				    			correo=properties.optString("correo");
				    			} }catch (JSONException e) {
				    				error = "Error" + e.toString();
				    				               }
		           }
		        catch(Exception e){error = "Error" + e.toString();}
		
		        return null;
		}
		 @Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			 // The details screen is started only when the fetch succeeded; otherwise the error
			 // is shown.
			 pDialog.dismiss();
			 if (error != null) {
				 Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
				 return;
			 }
			//trasladamos a la activity empresa_detalles
			Intent empresa_detalles = new Intent(Screen_main.this, Screen_empresa_detalles.class);
			empresa_detalles.putExtra("id_empresa", id);
			empresa_detalles.putExtra("categoria", categoria);
			empresa_detalles.putExtra("nombre_empresa", nombre_empresa);
			empresa_detalles.putExtra("telefono", telefono);
			empresa_detalles.putExtra("web", web);
			empresa_detalles.putExtra("imagen", imagen);
			empresa_detalles.putExtra("lat", lat);
			empresa_detalles.putExtra("lon", lon);
			empresa_detalles.putExtra("descripcion",descripcion);
			empresa_detalles.putExtra("direccion", direccion);
			empresa_detalles.putExtra("video_name_file", video_name_file);
			empresa_detalles.putExtra("slider_imagenes", slider_imagenes);
			empresa_detalles.putExtra("correo", correo);
			startActivity(empresa_detalles);
		
			 }
	    }
  /**
   * Reports seccion_click, as it was when the task was created, to the server as a menu click.
   * The reply is ignored and every error is caught, so logging never holds up the navigation that
   * follows it on the main thread.
   */
  private class MyAsyncClass_click_menu_seccion extends AsyncTask<Void, Void, Void> 
	{
	   StringBuilder httpresponse_geometry_features;
	   Context context;
	   ProgressDialog  pDialog;
	   String seccion = seccion_click;
	   public MyAsyncClass_click_menu_seccion(Context context) {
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
	        	// The query carries the captured label as gid, seccion_menu as layer and menu as
	        	// namegps; the reply and any failure are ignored.
	        	httpresponse_geometry_features=Utils.HttpResponse(new URL(Utils.servidor_url+"insertar_clicks/?gid="+seccion+"&layer="+"seccion_menu"+"&namegps="+"menu"));
	    		httpresponse_geometry_features.toString();}catch(Exception error){}
	
	        return null;
	}
	 @Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		 }
    }
  
  /**
   * Reports a banner click for the current id_banner and takes the reply text as the advertiser
   * address, then opens it through abrir_Web. On failure web_banner keeps its last value, and an
   * empty reply makes abrir_Web open its fixed page.
   */
  private class MyAsyncClass_click_banner extends AsyncTask<Void, Void, Void> 
	{
	   StringBuilder httpresponse_geometry_features;
	   Context context;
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
	        try {
	        	httpresponse_geometry_features=Utils.HttpResponse(new URL(Utils.servidor_url+"insertar_clicks/?gid="+id_banner+"&layer="+"empresa_banner"+"&namegps="+"empresa"));
	    		web_banner=httpresponse_geometry_features.toString();}catch(Exception error){}
	
	        return null;
	}
	 @Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		abrir_Web(web_banner);
		 
		 }
    }
  /**
   * Asks the server for the next banner, updates the three banner fields, and loads the image into
   * the footer on the main thread.
   */
  private class MyAsyncClass_cambiar_banner extends AsyncTask<Void, Void, Void> 
	{
	   StringBuilder httpresponse_geometry_features;
	   Context context;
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
	        try {
	        	httpresponse_geometry_features=Utils.HttpResponse(new URL(Utils.servidor_url+"geojson_cambiar_banner"));
	        	// respuesta: id,imagen,web
	        	String geometry_features=httpresponse_geometry_features.toString();
	        	// A limit of 3 keeps any commas after the second one inside the last part:
	        	// 7,logo,x,y splits into 7, logo and x,y.
	        	String[] parts = geometry_features.split(",",3);
	        	// parts[2] is assigned first. If the reply has fewer than three parts, it throws
	        	// before any field is replaced. The catch then leaves id_banner, imagen_banner and
	        	// web_banner as they were, and onPostExecute loads the old image again.
	        	web_banner = parts[2];
	        	id_banner = parts[0];
	        	imagen_banner = parts[1];
	        	// A name with no .jpg in it gets .png added: logo becomes logo.png, while a.jpg is
	        	// left as it is.
	        	if(!imagen_banner.contains(".jpg")) {
	        	    imagen_banner=imagen_banner+".png";}
	        
	        }catch(Exception error){}
	
	        return null;
	}
	 @Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		// Picasso loads the image for whatever imagen_banner now holds, so a failed reply loads
		// the previous image again rather than leaving the footer empty.
		Picasso
	     .get()
	.load("https://app-server.example/static_peniscola/img/banner/"+imagen_banner)
	     .into(img_banner_footer);
		 
		 }
    }
}
