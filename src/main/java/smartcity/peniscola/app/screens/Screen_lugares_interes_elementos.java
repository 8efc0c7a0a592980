package smartcity.peniscola.app.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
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
import smartcity.peniscola.app.utils.ListViewAdapter_lugares_interes_elementos;
import smartcity.peniscola.app.utils.ListviewItems_lugares_interes_elementos;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

/**
 * Ventana donde se muestra el listview con todas las categorias de los lugares de interes, cultura, deportes (elementos)
 */
public class Screen_lugares_interes_elementos extends Activity{

    private AdView mAdView;


    private  TextView txt_title;
	private  ListView mListView;
    private  ImageView imgbutton_back;
    private ListViewAdapter_lugares_interes_elementos listViewAdapter;
    private  List<ListviewItems_lugares_interes_elementos> mItemList=new ArrayList<ListviewItems_lugares_interes_elementos>();

	private static final String TAG = "MainActivity";
	private static boolean run = true;
	private String id_categoria_lugar_interes;
	private String nombre_interno_categoria;
    private String seccion_click;
    private String seccion_click_nombre_interno;
    private String nombre;
    private List<String> list;

    private  boolean entrar_desfiles=false;

 // La web del enlace del banner
    private String web_banner="https://smartcity.example/peniscola/smartcity_peniscola/";
    //El ID del anunciante
    private String id_banner="14";
    //La imagen del banner
    private String imagen_banner="16_02_2019.jpg";
    private String random_img_banner_name;

    /**
     * Assigned only in onResume, so the cancel calls in onPause, onBackPressed and the back button
     * rely on onResume having run first.
     */
    private TimerTask task_banner;
    /**
     * Built in a field initializer while the activity is created, so it is bound to the main
     * thread's looper and its posted runnables run there.
     */
    private  final android.os.Handler handler = new android.os.Handler();
    private  Timer timer = new Timer();

    private ImageView img_banner_footer;

	private Random rand;

    private String idioma="castellano";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_lugares_interes_elementos);

        PreferenceUtil.init(this);


        String language = PreferenceUtil.getString("language", "es");
        switchLanguage(language);

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        // switchLanguage has just saved the code, so each check sees the same value and at most
        // one matches. A code with no branch here, such as "it", leaves idioma at "castellano";
        // "ja" gives "valencia". idioma is sent as the layer in the list and banner-detail
        // requests.
        if(PreferenceUtil.getString("language", "es").equals("es")){

            idioma = "castellano";

        }

        if (PreferenceUtil.getString("language", "ja").equals("ja")){
            idioma = "valencia";

        }

        if(PreferenceUtil.getString("language", "en").equals("en")){
            idioma = "ingles";

        }
        if(PreferenceUtil.getString("language", "fr").equals("fr")){
            idioma = "frances";

        }

        if (PreferenceUtil.getString("language", "de").equals("de")){
            idioma = "aleman";

        }


		mListView=(ListView)findViewById(R.id.listview_lugares_interes_elementos);
        imgbutton_back=(ImageView) findViewById(R.id.imgbutton_back);


        Bundle mBundle=new Bundle();
        // The starting intent must carry extras with "nombre" and "nombre_interno". Without extras
        // getExtras returns null and the next line throws.
        mBundle=getIntent().getExtras();
        //Obtenemos el nombre de la categoria para poner el titulo en el header
        nombre=mBundle.getString("nombre");
        //Obtenemos el nombre interno de la categoria para hacer la llamada a geoservidor sin tildes
        nombre_interno_categoria=mBundle.getString("nombre_interno");

        //El titulo
        txt_title=(TextView)findViewById(R.id.txt_title);
		txt_title.setText(nombre);

        imgbutton_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                task_banner.cancel();
                // Drops a banner change already posted but not yet run, so none starts after
                // finish.
                handler.removeCallbacksAndMessages(null);
                finish();
            }
        });


        //El banner
        img_banner_footer=(ImageView)findViewById(R.id.img_banner_footer);
        img_banner_footer.setClickable(true);
        img_banner_footer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Crear y ejecutar un AsyncTask
                MyAsyncClass_click_banner_detalles objeto_Async=new MyAsyncClass_click_banner_detalles(Screen_lugares_interes_elementos.this);
                objeto_Async.execute();
            }
        });


        // Crear y ejecutar un AsyncTask
        MyAsyncClass_cargar_lista_categorias_lugares_interes_elementos objeto_categoria=new MyAsyncClass_cargar_lista_categorias_lugares_interes_elementos(this);
        objeto_categoria.execute();


        //El click de la lista
          mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

              public void onItemClick (AdapterView<?> parent , final View view
                      , int position , long id) {
                  //Obtenemos el ID de la categoria click
                  id_categoria_lugar_interes=((ListviewItems_lugares_interes_elementos) listViewAdapter.getItem(position)).getId();
                  String mapa=((ListviewItems_lugares_interes_elementos) listViewAdapter.getItem(position)).getNombre();
                  String nombre_interno_mapa=((ListviewItems_lugares_interes_elementos) listViewAdapter.getItem(position)).getNombreInterno();
                  String imagen_mapa=((ListviewItems_lugares_interes_elementos) listViewAdapter.getItem(position)).getImage();
                  String descripcion=((ListviewItems_lugares_interes_elementos) listViewAdapter.getItem(position)).getDescripcion();
                  String web=((ListviewItems_lugares_interes_elementos) listViewAdapter.getItem(position)).getWeb();
                  String lat=((ListviewItems_lugares_interes_elementos) listViewAdapter.getItem(position)).getLat();
                  String lon=((ListviewItems_lugares_interes_elementos) listViewAdapter.getItem(position)).getLon();
                  //Abrir la ventana de detalles del elemento pulsado
                 click_item_listview(id_categoria_lugar_interes,mapa,nombre_interno_mapa,lat,lon,imagen_mapa,web,descripcion);
              }
          });



	}


    /**
     * Llamada cuando se hace click sobre un elemento de la lista:
     * registra el click y abre la ventana de detalles
     */
    public void click_item_listview(String id_categoria_lugar_interes
            ,String nombre_mapa_tematico
            ,String nombre_interno_mapa_tematico
            ,String lat
            ,String lon
            ,String imagen_mapa_tematico
            ,String web_mapa
            ,String descripcion) {

        // Kept in fields because the logging task copies the id when it is created; they must be
        // set before that.
        seccion_click = nombre_mapa_tematico;
        // Holds the element id, which the logging request sends as gid.
        seccion_click_nombre_interno = id_categoria_lugar_interes;

        // The click is logged in the background while the detail screen opens at once. The screen
        // never waits for the request or its result.
        MyAsyncClass_click_categoria_lugar_interes objeto_categoria = new MyAsyncClass_click_categoria_lugar_interes(this);
        objeto_categoria.execute();

                  Intent intent = new Intent(Screen_lugares_interes_elementos.this, Screen_lugares_interes_detalles.class);
                   //Mandar los datos a la clase
                   intent.putExtra("id",id_categoria_lugar_interes);
                   intent.putExtra("nombre",nombre_mapa_tematico);
                   intent.putExtra("nombre_interno",nombre_interno_mapa_tematico);
                   intent.putExtra("lat",lat);
                   intent.putExtra("lon",lon);
                   intent.putExtra("imagen",imagen_mapa_tematico);
                   intent.putExtra("web",web_mapa);
                   intent.putExtra("descripcion",descripcion);


                   startActivity(intent);

    }


    /**
     * Abre la posicion indicada en la aplicacion de mapas
     */
    @JavascriptInterface
    public void abrir_GoogleMaps(String lon,String lat,String nombre_mapa_tematico){

        // Arguments arrive as lon, lat, name, but the URI puts lat first. lat "40.35", lon "0.40"
        // and name "Castillo" give "geo:40.35,0.40?q=40.35,0.40(Castillo)".
        startActivity(new Intent(android.content.Intent.ACTION_VIEW
                ,
                Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon + "(" + nombre_mapa_tematico + ")")));
    }


    /**
     * Esta funcion cambia la imagen del banner cada 8 segundos
     * y ponemos el ID,IMAGEN ,WEB en 3 variables globales
     */
    public void cambiar_imagen_banner(){
        MyAsyncClass_cambiar_banner objeto_banner=new MyAsyncClass_cambiar_banner(this);
        objeto_banner.execute();

    }



    /**
     * Abre en el navegador la web indicada
     */
    @JavascriptInterface
    public void abrir_Web(String web_banner){


        //Cuando el banner de la empresa no tenga pagina web lanzamos el link por defecto
        if(web_banner==null || web_banner.isEmpty()){
            // Null and empty strings are both replaced.
            web_banner="https://smartcity.example/peniscola/smartcity_peniscola/";

        }

        startActivity(new Intent(android.content.Intent.ACTION_VIEW
                ,
                Uri.parse(web_banner)));
    }


    /**
     * Detiene el cambio de banner antes de cerrar la ventana
     */
    @Override
    public void onBackPressed() {
        task_banner.cancel();
        handler.removeCallbacksAndMessages(null);
        finish();
    }



    protected void switchLanguage(String language) {


        // Change the locale to a specific one
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();


        // "es" and any unlisted code both fall back to the device default locale.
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

        // Strings read from resources after this, such as the progress dialog message, use the
        // chosen locale. The code is then saved so the checks later in onCreate read the same
        // value.
        resources.updateConfiguration(configuration, displayMetrics);

        // Save the selected language
        PreferenceUtil.commitString("language", language);

    }






    @Override
    public void onResume() {
        super.onResume();
        // A cancelled TimerTask cannot be scheduled again, so each resume builds a new one for the
        // same timer; onPause cancels it.
        task_banner =new TimerTask() { //Creamos las tareas
            @Override
            public void run() {
                // The TimerTask runs on the timer's own thread. Posting to the main-thread handler
                // lets the AsyncTask be started from the main thread, as AsyncTask requires.
                handler.post(new Runnable() { //Ejecutamos el cambio de banner en el hilo principal
                    @Override
                    public void run() {
                        try {
                            cambiar_imagen_banner();
                        } catch (Exception e) {
                            Log.e("error", e.getMessage());
                        }
                    }
                });
            }
        };

        //Ejecutamos cada 8 segundos
        timer.schedule(task_banner, 0, 8000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops banner requests while the screen is not visible and removes any change still
        // pending in the handler.
        task_banner.cancel();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }



	/**
	 * AsyncTask para cargar en segundo plano la lista de elementos de la categoria
	 *
	 */
	private class MyAsyncClass_cargar_lista_categorias_lugares_interes_elementos extends AsyncTask<Void, Void, Void> {

        StringBuilder httpresponse_geometry_features;
        Context context;
		
		ProgressDialog pDialog;

        String error;

        public MyAsyncClass_cargar_lista_categorias_lugares_interes_elementos(Context _context) {
            this.context = _context;
        }

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(context);
			pDialog.setMessage(getResources().getString(R.string.cargando_lista));
			// Cancelling the dialog only hides it; the download continues and the list is still
			// filled.
			pDialog.setCancelable(true);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.show();
			
		}

		/**
		 * Descarga y lee el geojson con los elementos de la categoria
		 * */
		@Override
		@SuppressLint("NewApi")
		protected Void doInBackground(Void... args) {
			
			try {


                // Example: category "museos" with idioma "ingles" ends the query in
                // "?gid=museos&layer=ingles". Values go in without URL encoding.
                httpresponse_geometry_features =Utils.HttpResponse(new URL(Utils.servidor_url+"geojson_categorias_lugares_interes_elementos_idioma?gid="+nombre_interno_categoria+"&layer="+idioma));
                //Quitamos u' que llega en httpresponse_geometry_features.toString()
                String parser1 = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");


                JSONObject jsonRootObject = null;


                try {

                    //Obtenemos el "objeto FeatureCollection"
                    jsonRootObject = new JSONObject(parser1);
                    //cogemos el array "features"
                    JSONArray jsonArrayfeatures = jsonRootObject.optJSONArray("features");

                    for(int y=0; y < jsonArrayfeatures.length(); y++){
                        //Dentro tendremos objetos
                        JSONObject jsonObjectType = jsonArrayfeatures.getJSONObject(y);


                        //Obtenemos las propiedades del elemento
                        JSONObject siteObject = jsonObjectType.getJSONObject("properties");

                        String id = siteObject.optString("id").toString();
                        String imagen = siteObject.optString("imagen").toString();
                        String nombre = siteObject.optString("nombre").toString();
                        // Every element carries the category's internal name, not one of its own.
                        String nombre_interno=nombre_interno_categoria;
                        // lat holds st_x and lon holds st_y. This pairing is passed unchanged to
                        // the detail screen as "lat" and "lon".
                        String lat = siteObject.optString("st_x").toString();
                        String lon = siteObject.optString("st_y").toString();
                        String web = siteObject.optString("web").toString();
                        String descripcion = siteObject.optString("descripcion").toString();


                        ListviewItems_lugares_interes_elementos objectItem = new ListviewItems_lugares_interes_elementos(id,imagen,nombre,nombre_interno,lat,lon,web,descripcion);
                        // Items are only appended, never cleared, and reach the adapter in
                        // onPostExecute after the loop ends. If parsing stops midway, the items
                        // added so far are kept.
                        mItemList.add(objectItem);// Aqui metemos el objeto con los datos del elemento

                    }


                }

                //Si hay algun error en el json
                catch (JSONException e) {
                    error = e.toString();
                }



								
				} catch (Exception e) {
					error = e.toString();
				}		
				
			
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(Void result) {
		
			super.onPostExecute(result);
			pDialog.dismiss();
			
			
			if(error!=null){
				Toast.makeText(getApplicationContext(),
						"Error" + error, Toast.LENGTH_SHORT).show();
			}
			// Runs on the main thread after the download, whether or not it succeeded. On failure
			// the list shows whatever was added, possibly nothing.
			listViewAdapter = new ListViewAdapter_lugares_interes_elementos(Screen_lugares_interes_elementos.this,mItemList);
			mListView.setAdapter(listViewAdapter);
            listViewAdapter.notifyDataSetChanged();
			
		}
		
	}
	


    /**
     * AsyncTask para registrar en segundo plano el click sobre un elemento de la lista
     *
     */
    private class MyAsyncClass_click_categoria_lugar_interes extends AsyncTask<Void, Void, Void> {

        StringBuilder httpresponse_geometry_features;
        Context context;

        ProgressDialog pDialog;

        String seccion_nombre_interno = seccion_click_nombre_interno;

        public MyAsyncClass_click_categoria_lugar_interes(Context _context) {
            this.context = _context;
        }

        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();

        }

        /**
         * Envia el click al servidor
         * */
        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... args) {

            try {



                // Example: element id "12" in category "museos" sends gid=12 and
                // layer=seccion_menu_lugares_interes_elementos_museos. Values are concatenated
                // without URL encoding.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url+"insertar_clicks/?gid="+seccion_nombre_interno+"&layer=seccion_menu_lugares_interes_elementos_"+nombre_interno_categoria+"&namegps=menu"));

                String parser1 = httpresponse_geometry_features.toString();


            } catch (Exception e) {
            }



            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            pDialog.dismiss();



        }

    }




    /**
     * Fetches the banner record as comma-separated id, image and web. It stores them in the
     * activity's fields and reloads the footer image.
     */
    private class MyAsyncClass_cambiar_banner extends AsyncTask<Void, Void, Void>{

        StringBuilder httpresponse_geometry_features;
        Context context;

        public MyAsyncClass_cambiar_banner(Context _context) {
            this.context = _context;
        }



        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Obtiene del servidor el banner que se debe mostrar
         * */
        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... args) {

            try {

                //Obtenemos el id,la imagen y la web del banner
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url + "geojson_cambiar_banner"));
                String [] cn=httpresponse_geometry_features.toString().split(",",3);
                if(cn.length<3){
                    return null;
                }
                id_banner=cn[0];
                imagen_banner=cn[1];
                web_banner=cn[2];
                // Any name containing ".jpg" is used as it is; anything else gets ".png" appended,
                // so "promo" becomes "promo.png".
                if(imagen_banner.contains(".jpg")){
                }else{
                    imagen_banner=imagen_banner+".png";
                }

            } catch (Exception e) {
            }



            return null;
        }

        /**
         * Carga la imagen del banner
         * **/
        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            // Runs even when the fetch failed, so the footer then reloads the image name already
            // held. Before the first successful fetch that is the field's initial value.
            Picasso.get().load("https://smartcity.example/static_peniscola/img/banner/"+imagen_banner).into(img_banner_footer);
        }

    }

    /**
     * AsyncTask para registrar el click sobre el banner y abrir su web
     *
     */
    private class MyAsyncClass_click_banner extends AsyncTask<Void, Void, Void> {

        StringBuilder httpresponse_geometry_features;
        Context context;

        public MyAsyncClass_click_banner(Context _context) {
            this.context = _context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        /**
         * Envia el click al servidor y obtiene la web del banner
         * */
        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... args) {

            try {



                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url+"insertar_clicks/?gid="+id_banner+"&layer=empresa_banner&namegps=empresa"));

                 web_banner=httpresponse_geometry_features.toString();

            } catch (Exception e) {
            }



            return null;
        }

        /**
         * Abre la web del banner
         * **/
        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            abrir_Web(web_banner);


        }

    }


    /**
     * AsyncTask para registrar en segundo plano el click sobre la web de un elemento
     *
     */
    private class MyAsyncClass_click_lugar_interes_web extends AsyncTask<Void, Void, Void> {

        StringBuilder httpresponse_geometry_features;
        Context context;

        ProgressDialog pDialog;

        public MyAsyncClass_click_lugar_interes_web(Context _context) {
            this.context = _context;
        }

        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();

        }

        /**
         * Envia el click al servidor
         * */
        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... args) {

            try {



                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url+"insertar_clicks/?gid="+seccion_click_nombre_interno+"&layer=seccion_menu_lugares_interes_elementos_web_"+nombre_interno_categoria+"&namegps=menu"));

                String parser1 = httpresponse_geometry_features.toString();


            } catch (Exception e) {
            }



            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            pDialog.dismiss();



        }

    }


    /**
     * AsyncTask para registrar en segundo plano el click sobre "como llegar" de un elemento
     *
     */
    private class MyAsyncClass_click_lugar_interes_como_llegar extends AsyncTask<Void, Void, Void> {

        StringBuilder httpresponse_geometry_features;
        Context context;

        ProgressDialog pDialog;

        public MyAsyncClass_click_lugar_interes_como_llegar(Context _context) {
            this.context = _context;
        }

        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();

        }

        /**
         * Envia el click al servidor
         * */
        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... args) {

            try {



                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url+"insertar_clicks/?gid="+seccion_click_nombre_interno+"&layer=seccion_menu_lugares_interes_elementos_como_llegar_"+nombre_interno_categoria+"&namegps=menu"));

                String parser1 = httpresponse_geometry_features.toString();


            } catch (Exception e) {
            }



            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            pDialog.dismiss();



        }

    }


    /**
     * AsyncTask para obtener en segundo plano los datos de la empresa del banner
     * y abrir su ventana de detalles
     *
     */
    private class MyAsyncClass_click_banner_detalles extends AsyncTask<Void, Void, Void> {

        String id,categoria,nombre_empresa,telefono,web,imagen,lat,lon,descripcion,direccion,video_name_file,slider_imagenes,correo;
        String error;
        StringBuilder httpresponse_geometry_features;
        Context context;

        ProgressDialog pDialog;

        public MyAsyncClass_click_banner_detalles(Context _context) {
            this.context = _context;
        }

        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.cargando_lista));
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();

        }

        /**
         * Descarga y lee el geojson con los datos de la empresa del banner
         * */
        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... args) {

            try {

                // id_banner comes from the most recent banner fetch, or keeps its initial value if
                // none has succeeded yet.
                httpresponse_geometry_features =Utils.HttpResponse(new URL(Utils.servidor_url+"geojson_click_banner_idioma/?gid="+id_banner+"&layer="+idioma));

                //Quitamos u' que llega en httpresponse_geometry_features.toString()
                String parser1 = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");


                JSONObject jsonRootObject = null;


                try {

                    //Obtenemos el "objeto FeatureCollection"
                    jsonRootObject = new JSONObject(parser1);
                    //cogemos el array "features"
                    JSONArray jsonArrayfeatures = jsonRootObject.optJSONArray("features");

                    // Each pass overwrites the same fields, so with several features the last one
                    // wins.
                    for(int y=0; y < jsonArrayfeatures.length(); y++){
                        //Dentro tendremos objetos
                        JSONObject jsonObjectType = jsonArrayfeatures.getJSONObject(y);


                        //Obtenemos las propiedades de la empresa
                        JSONObject siteObject = jsonObjectType.getJSONObject("properties");

                        id = siteObject.optString("id").toString();
                        categoria = siteObject.optString("categoria").toString();
                        String categoria_2 = siteObject.optString("categoria_2").toString();
                        // optString gives "" for a missing key, so categoria "Playas" without
                        // categoria_2 stays just "Playas".
                        if (!categoria_2.isEmpty()) categoria=categoria+", "+categoria_2;
                        nombre_empresa = siteObject.optString("nombre").toString();
                        telefono = siteObject.optString("telefono").toString();
                        web = siteObject.optString("web").toString();
                        imagen = siteObject.optString("imagen").toString();
                        lat = siteObject.optString("st_x").toString();
                        lon = siteObject.optString("st_y").toString();
                        descripcion = siteObject.optString("descripcion").toString();
                        direccion=siteObject.optString("direccion").toString();
                        video_name_file=siteObject.optString("video").toString();
                        slider_imagenes=siteObject.optString("slider_imagenes").toString();
                        correo=siteObject.optString("correo").toString();


                    }




                }

                //Si hay algun error en el json
                catch (JSONException e) {
                    error = e.toString();
                }

            } catch (Exception e) {
                error = e.toString();
            }



            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            pDialog.dismiss();



            if(error!=null){
                Toast.makeText(getApplicationContext(),
                        "Error" + error, Toast.LENGTH_SHORT).show();
                return;
            }
            // Runs only if the download and parsing succeeded. Fields the loop never assigned are sent
            // as null extras.
            Intent intent = new Intent(Screen_lugares_interes_elementos.this, Screen_empresa_detalles.class);
            //Mandar los datos a la clase
            intent.putExtra("id_empresa",id);
            intent.putExtra("categoria",categoria);
            intent.putExtra("nombre_empresa",nombre_empresa);
            intent.putExtra("telefono",telefono);
            intent.putExtra("web",web);
            intent.putExtra("imagen",imagen);
            intent.putExtra("lat",lat);
            intent.putExtra("lon",lon);
            intent.putExtra("descripcion",descripcion);
            intent.putExtra("direccion",direccion);
            intent.putExtra("video_name_file",video_name_file);
            intent.putExtra("slider_imagenes",slider_imagenes);
            intent.putExtra("correo",correo);
            startActivity(intent);


        }

    }

}
