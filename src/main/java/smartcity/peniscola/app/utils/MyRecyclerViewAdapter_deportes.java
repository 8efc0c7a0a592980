/*
 * Shows sports-section entries in a RecyclerView, each as a category label and a rounded image,
 * and routes taps by the item's lugar value. Every bind reapplies the saved language to the
 * resources and picks the idioma word used in the server query. A tap fires a background request
 * that records the click, then opens one of three fixed screens, fetches a business record whose
 * parsed fields go to the detail screen, or opens the item's web address in a browser. The adapter
 * fields seccion_click, id_comercio_click, idioma and context are shared between the holders and
 * the two background tasks.
 */
package smartcity.peniscola.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import smartcity.peniscola.app.R;
import smartcity.peniscola.app.screens.Screen_empresa_detalles;
import smartcity.peniscola.app.screens.Screen_empresas_por_categoria;
import smartcity.peniscola.app.screens.Screen_eventos_deportes;
import smartcity.peniscola.app.screens.Screen_rutas_deportivas;
import smartcity.peniscola.idioma.PreferenceUtil;

public class MyRecyclerViewAdapter_deportes extends RecyclerView.Adapter<MyRecyclerViewAdapter_deportes.MyViewHolder>{

    /**
     * List backing the rows; only the two-argument constructor sets it, so binding and
     * getItemCount need that constructor.
     */
    private List<ListviewItems_planes_deportes> mItems_deportes;
    private RecyclerViewOnItemClickListener recyclerViewOnItemClickListener2;
    /**
     * Written by each tap and copied by the tasks' field initializers when they are constructed.
     */
    private String seccion_click, id_comercio_click;
    /**
     * Set by the context-only constructor and overwritten by every view holder's constructor, so
     * it holds a row context before any bind.
     */
    private Context context;
    /**
     * Server layer name sent with business lookups; recomputed from the saved language on every
     * bind, keeping its previous value when no check matches.
     */
    private String idioma = "castellano";

    public MyRecyclerViewAdapter_deportes(Context context){
        this.context = context;
    }

    /**
     * Sets only the items; context is filled in when the first holder is created in
     * onCreateViewHolder.
     */
    public MyRecyclerViewAdapter_deportes(Context context, @NonNull List<ListviewItems_planes_deportes> items_deportes){
        this.mItems_deportes = items_deportes; //@NonNull se pone para indicarle que items no debe ser null
        this.recyclerViewOnItemClickListener2 = recyclerViewOnItemClickListener2;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //en donde se llama a la view de las columnas
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_row_planes_recycleview_comercios, parent, false);
        // Creating the holder also stores the row's context in the adapter field that binding and
        // tap handling use.
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyRecyclerViewAdapter_deportes.MyViewHolder holder, final int position) {
        // The preference helper is set up with the adapter context, which the holder constructor
        // has already assigned.
        PreferenceUtil.init(context);
        // Applies the saved code, or "es" when none is saved, to the context's resources on every
        // bind.
        switchLanguage(PreferenceUtil.getString("language", "es"));

        // Each check reads the key with its own code as default, so a stored code matches only its
        // own check; e.g. stored "fr" gives "frances", while "it" matches none and leaves idioma
        // unchanged.
        if (PreferenceUtil.getString("language", "es").equals("es")){
            idioma = "castellano";
        }
        if (PreferenceUtil.getString("language", "ja").equals("ja")){
            idioma = "valencia";
        }
        if (PreferenceUtil.getString("language", "en").equals("en")){
            idioma = "ingles";
        }
        if (PreferenceUtil.getString("language", "fr").equals("fr")){
            idioma = "frances";
        }
        if (PreferenceUtil.getString("language", "de").equals("de")){
            idioma = "aleman";
        }

        // position comes from RecyclerView and lies in the range 0 to getItemCount() minus one.
        ListviewItems_planes_deportes mCurrenItem_deportes = mItems_deportes.get(position);

        new RoundedCornersTransformation (5,5);

        holder.categoria_evento.setText(mCurrenItem_deportes.getCategoria());
        // The stored image name is appended to a fixed base path; Picasso loads it off the main
        // thread and replaces any earlier request on a recycled ImageView.
        Picasso.get()
                .load("https://media-server.example/static_peniscola/img/actividades/pantalla_principal/" + mCurrenItem_deportes.getImagen())
                .transform(new RoundedTransformation(25, 0))

                .into(holder.imageView);

    }

    @Override
    public int getItemCount() {
        // Needs the list constructor; the context-only constructor leaves the list null.
        return mItems_deportes.size();
    }

    /**
     * Holds the row's views and handles taps on the whole row; as an inner class it writes the
     * adapter's click fields directly.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView imageView, imageview_nuevo, imageview_last_day;
        TextView categoria_evento, titulo_evento, horario_evento, lugar_evento, precio_evento;

        public MyViewHolder(View itemView) {
            super(itemView);
           // Assigning here gives the adapter a usable context even when it was constructed
           // without one.
           context = itemView.getContext();
           imageView = itemView.findViewById(R.id.imageview);
            imageview_nuevo = itemView.findViewById(R.id.imageview_nuevo);
            imageview_last_day = itemView.findViewById(R.id.imageview_last_day);
            categoria_evento = itemView.findViewById(R.id.categoria_evento);
            titulo_evento = itemView.findViewById(R.id.titulo_evento);
            horario_evento = itemView.findViewById(R.id.horario_evento);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The tasks started below copy seccion_click and id_comercio_click when they are
            // created here, at click time, and use those copies on their worker thread.
            seccion_click = mItems_deportes.get(getAdapterPosition()).getLugar();
            // Both values are read before the task below is created, because the task's field
            // initializers copy them at construction.
            id_comercio_click = mItems_deportes.get(getAdapterPosition()).getId_comercio();

            //envia el asyntask para registrar el click en la db
            new MyAsyncClass_click_categoria_deportes(context).execute();

            // Sections are matched by exact string; anything not listed falls through to opening
            // the item's web address.
            if (seccion_click.equals("itinerarios_saludables")){

                Intent i = new Intent(context, Screen_rutas_deportivas.class);
                context.startActivity(i);
            }else {
                if (seccion_click.equals("reserva_pistas_gimnasios")){
                    Intent i = new Intent(context, Screen_empresas_por_categoria.class);
                    i.putExtra("tipo_empresa", "deporte");
                    // The row's category text is passed as the title for the list of sports
                    // businesses.
                    i.putExtra("tipo_empresa_title",mItems_deportes.get(getAdapterPosition()).getCategoria());
                    context.startActivity(i);
                }else {
                    if (seccion_click.equals("eventos_deportivos")){
                        Intent i = new Intent(context, Screen_eventos_deportes.class);
                        context.startActivity(i);
                    }else {
                        if (seccion_click.equals("deporte_local")){
                            // This case starts a second request; the detail screen opens only when
                            // that request finishes and yields an id.
                            new MyAsyncClass_click_deporte_comercio(context).execute();
                        }else {
                            abrir_Web(mItems_deportes.get(getAdapterPosition()).getWeb());
                        }
                    }
                }
            }
        }
    }

/**
 * Takes a URL string and starts an ACTION_VIEW intent, letting the system pick an app that handles
 * it.
 */
@JavascriptInterface  //Esta instrucción hace accesible el método a través de JavaScript.
    public void abrir_Web(String url_name){
    String service_url_click = url_name;

    // A null or empty address is replaced by the fixed fallback below; any other value is used
    // unchanged.
    if(service_url_click != null && !service_url_click.isEmpty()) {
        // asignamos la url a nuestro servicio
    }else{
        service_url_click = "https://www.facebook.com/examplevenue/";
    }
    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(service_url_click));
    context.startActivity(i);

    }

    //asyncron para agregar eventos clickeados a la DB
    @SuppressLint({"StaticFieldLeak"})
    private class MyAsyncClass_click_categoria_deportes extends AsyncTask<Void, Void, Void> {
        Context context;
        StringBuilder httpresponse_geometry_features;

        // Copied when the task is constructed, so a later tap cannot change the section this
        // request reports.
        String seccion = seccion_click;

        public MyAsyncClass_click_categoria_deportes(Context context){
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // The section name is concatenated into the query without encoding; the layer and
                // namegps values are constants for this section.
                java.net.URL url_features_geom = new URL(Utils.servidor_url + "insertar_clicks/?gid=" + seccion + "&layer=seccion_deportes&namegps=menu");
                // The response is read but not used, and any failure is caught silently, so
                // navigation does not depend on this request.
                httpresponse_geometry_features = Utils.HttpResponse(url_features_geom);

                String geoJsonString_features_geom = httpresponse_geometry_features.toString();
            }catch (Exception e){

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    //asyncron para cargar los datos del comercio clickeado y abrir su ficha
    @SuppressLint({"StaticFieldLeak"})
    private class MyAsyncClass_click_deporte_comercio extends AsyncTask<Void, Void, Void> {
        // All fields start null and stay null if the request or the parsing fails. onPostExecute
        // does not open the detail screen in that case.
        Context context;
        StringBuilder httpresponse_geometry_features;
        String id, categoria, nombre_empresa, telefono, web, imagen, lat, lon, descripcion, direccion, video_name_file, slider_imagenes, correo;


        // Copied at construction in the same way as the section in the click task.
        String id_comercio = id_comercio_click;

        public MyAsyncClass_click_deporte_comercio(Context context){
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // id_comercio_click is copied at click time; idioma is taken as it is when the task
                // runs, so idioma is the value from the most recent bind.
                java.net.URL url_features_geom = new URL(Utils.servidor_url + "geojson_deportes_comercio_idioma/?gid=" + id_comercio + "&layer=" + idioma);
                httpresponse_geometry_features = Utils.HttpResponse(url_features_geom);

                String geoJsonString_features_geom = httpresponse_geometry_features.toString();

                //parte de datos del comercio clickeado
                String getcentroide = geoJsonString_features_geom.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'"); //esto solo para sacar los u' que vienen desde el servidor y no deja interpretar el JSON
                try {
                    JSONObject jObjectcentroide = new JSONObject(getcentroide);
                    // optJSONArray returns null when features is missing; the loop then throws a
                    // NullPointerException that the outer catch absorbs, leaving id null.
                    JSONArray featuresArray = jObjectcentroide.optJSONArray("features");

                    // Each feature overwrites the same fields, so the last feature wins; with an
                    // empty array id stays null.
                    for (int i = 0; i < featuresArray.length(); i++) {

                        JSONObject innerFeature = featuresArray.getJSONObject(i);
                        JSONObject properties = innerFeature.getJSONObject("properties");

                        id = properties.optString("id");
                        categoria = properties.optString("categoria");
                        String categoria_ = properties.optString("categoria_2");
                        // optString gives "" for a missing key, so the second category is only
                        // appended when present.
                        if (!categoria_.isEmpty()) {
                            categoria = categoria + ", " + categoria_;
                        }

                        nombre_empresa = properties.optString("nombre");
                        telefono = properties.optString("telefono");
                        web = properties.optString("web");
                        imagen = properties.optString("imagen");
                        // Coordinates are taken as stored: st_x goes to lat and st_y to lon.
                        lat = properties.optString("st_x");
                        lon = properties.optString("st_y");
                        descripcion = properties.optString("descripcion");
                        direccion = properties.optString("direccion");
                        video_name_file = properties.optString("video");
                        slider_imagenes = properties.optString("slider_imagenes");
                        correo = properties.optString("correo");
                    }
                } catch (JSONException e) {

                }

            }catch (Exception e){

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Runs on the main thread; since optString never returns null, a null id means the
            // loop never assigned it, so no screen opens.
            if (id == null) {
                return;
            }

            /* Cargar la nueva Activity y mostrar en ella la información enviada por el Intent.
             */
            Intent myIntent = new Intent(context, Screen_empresa_detalles.class);
            // All thirteen extras are strings; properties absent from the record arrive as empty
            // strings through optString.
            myIntent.putExtra("id_empresa", id); //Optional parameters
            myIntent.putExtra("categoria", categoria);
            myIntent.putExtra("nombre_empresa", nombre_empresa);
            myIntent.putExtra("telefono", telefono);
            myIntent.putExtra("web", web);  //Optional parameters
            myIntent.putExtra("imagen", imagen);
            myIntent.putExtra("lat", lat);
            myIntent.putExtra("lon", lon);
            myIntent.putExtra("descripcion", descripcion);
            myIntent.putExtra("direccion", direccion);
            myIntent.putExtra("video_name_file", video_name_file);
            myIntent.putExtra("slider_imagenes", slider_imagenes);
            myIntent.putExtra("correo", correo);
            context.startActivity(myIntent);

        }
    }

    /**
     * Called on every bind with the saved code, or "es" by default.
     */
    protected void switchLanguage(String lang) {
        Resources res = context.getResources();
        Configuration conf = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();
        // Maps en, fr, it, de and ja to fixed locales; es and any other code use the device
        // default.
        if (lang.equals("en")) { //english
            conf.locale = Locale.ENGLISH;
        }else{
            if (lang.equals("fr")) { //français
                conf.locale = Locale.FRANCE;
            }else{
                if (lang.equals("it")) { //italiano
                    conf.locale = Locale.ITALIAN;
                }else{
                    if (lang.equals("de")) { //deutsch
                        conf.locale = Locale.GERMAN;
                    }else{
                        if (lang.equals("ja")) {
                            conf.locale = Locale.JAPAN;
                        }else{
                            if (lang.equals("es")) { //castellano
                                conf.locale = Locale.getDefault();
                            }else{
                                conf.locale = Locale.getDefault();
                            }
                        }
                    }
                }
            }
        }
        // updateConfiguration changes the Resources object of this context, so later string
        // lookups through it follow the new locale.
        res.updateConfiguration(conf, dm);
        // Passes the code to commitString under the language key, including the "es" default when
        // nothing was saved before.
        PreferenceUtil.commitString("language", lang);
    }


}
