/*
 * Shows offer categories as buttons in a RecyclerView and opens Screen_ofertas_por_categoria for
 * the tapped one. Creating a holder stores its item view's context in the adapter; each bind then
 * reapplies the stored language, derives the idioma name and labels the button. Two AsyncTask
 * classes use adapter fields when they run. One fetches a business by id_comercio and idioma, then
 * shows a toast if nothing was read or opens Screen_empresa_detalles otherwise. The other reports
 * a click for seccion_click.
 */
package smartcity.peniscola.app.utils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import smartcity.peniscola.app.R;
import smartcity.peniscola.app.screens.Screen_empresa_detalles;
import smartcity.peniscola.app.screens.Screen_ofertas_por_categoria;
import smartcity.peniscola.idioma.PreferenceUtil;

public class MyRecyclerViewAdapter_categorias_ofertas extends RecyclerView.Adapter<MyRecyclerViewAdapter_categorias_ofertas.MyViewHolder> {
    /**
     * Kept by the one-argument constructor, then replaced by each new holder's item view context;
     * binds and switchLanguage read it, so a holder must be created before it is needed.
     */
    private Context context;
    /**
     * Backing list: its size is the item count, and the click handlers index it by the holder's
     * adapter position.
     */
    private List<ListviewItems_categorias_ofertas> mItems3;
    /**
     * Last tapped row's internal name, set by a click handler right before its intent is built.
     */
    private String nombre_interno;
    private RecyclerViewOnItemClickListener recyclerViewOnItemClickListener2;
    private String id_comercio;
    private String seccion_click;
    /**
     * Language name passed as the layer parameter of the business lookup; each bind recomputes it
     * from the stored code.
     */
    private String idioma="castellano";


    public MyRecyclerViewAdapter_categorias_ofertas(Context context) {
        this.context = context;

    }



    public MyRecyclerViewAdapter_categorias_ofertas(Context context, @NonNull List<ListviewItems_categorias_ofertas> mItems3) {
        this.mItems3 = mItems3;
        this.recyclerViewOnItemClickListener2 = recyclerViewOnItemClickListener2;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        // The layout must provide a Button with id categoria_comercio, which the holder casts;
        // attachToRoot stays false because RecyclerView adds the row.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_row_recycleview_categorias_ofertas,
                viewGroup, false);
        MyViewHolder holder2 = new MyViewHolder(view);

        return holder2;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewHolder, int i) {

        // Repeated on every bind: the preferences are initialised with the holder-set context, and
        // the stored code, es if none is stored, is applied to the resources again.
        PreferenceUtil.init(context);
        switchLanguage(PreferenceUtil.getString("language", "es"));
        // Each test is an independent if, so a later match overwrites an earlier one. A stored de
        // yields aleman, and a stored ja yields valencia.
        if (PreferenceUtil.getString("language", "es").equals("es")){
            idioma="castellano";
        }
        if (PreferenceUtil.getString("language", "ja").equals("ja")){
        idioma="valencia";}
        if (PreferenceUtil.getString("language", "en").equals("en")){
            idioma="ingles";}
        if (PreferenceUtil.getString("language", "fr").equals("fr")){
            idioma="frances";}
        if (PreferenceUtil.getString("language", "de").equals("de")){
            idioma="aleman";}


        ListviewItems_categorias_ofertas currentitem = mItems3.get(i);

        RoundedCornersTransformation transformation =new RoundedCornersTransformation (5,5);


        // The button shows only the display name; the internal name is fetched when the row is
        // tapped.
        viewHolder.categoria_comercio.setText(currentitem.getNombre());
    }



    @Override
    public int getItemCount() {
        return mItems3.size();
    }


    /**
     * Inner and non-static, so a row can set the adapter's context and nombre_interno and read
     * mItems3.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Button categoria_comercio;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // Every created holder overwrites the shared context with its own view's context.
            context = itemView.getContext();


            categoria_comercio=(Button) itemView.findViewById(R.id.categoria_comercio);
            // Handles taps on the button itself, passing the internal and display names of the row
            // at the holder's current position to the offers screen.
            categoria_comercio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nombre_interno=mItems3.get(getAdapterPosition()).getNombre_interno();
                    String nombre_categoria=mItems3.get(getAdapterPosition()).getNombre();
                    Intent intent = new Intent(context, Screen_ofertas_por_categoria.class);
                    intent.putExtra("nombre_interno",nombre_interno);
                    intent.putExtra("nombre_categoria",nombre_categoria);
                    context.startActivity(intent);

                }
            });


        }


        @Override
        public void onClick(View v) {


            nombre_interno=mItems3.get(getAdapterPosition()).getNombre_interno();

            Intent intent = new Intent(context, Screen_ofertas_por_categoria.class);
            intent.putExtra("nombre_interno",nombre_interno);
            context.startActivity(intent);
        }
    }


    /**
     * Fetches a business by the adapter's id_comercio and idioma and hands its fields to
     * Screen_empresa_detalles, using the constructor's context both for the toast and to start the
     * activity.
     */
    private class  MyAsyncClass_click_categoria_oferta extends AsyncTask<Void, Void, Void> {
        Context context;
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

        public MyAsyncClass_click_categoria_oferta(Context context) {
            this.context = context;

        }


        @Override
        protected void onPreExecute() {

            super.onPreExecute();


        }



        @SuppressLint("NewApi")
        protected Void doInBackground(Void... params) {

            try {

                // id_comercio and idioma are read when the task runs, so they must be set before
                // execute; idioma reflects the most recent bind.
                URL url = new URL(Utils.servidor_url + "geojson_click_comercio_cerca_evento_idioma/?gid=" + id_comercio+"&layer="+idioma);
                httpresponse_geometry_features = Utils.HttpResponse(url);
                String httpresponse1 = httpresponse_geometry_features.toString();

                // strip Python-style u'' string prefixes from the response
                String httpreplaced1 = httpresponse1.replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                // After the u-prefix rule, input like {u'nombre': u'Bar'} becomes {'nombre':
                // 'Bar'}, while a quote after a letter, as in menu', is left alone.
                JSONObject jsonObject_features = new JSONObject(httpreplaced1);

                // A missing or non-array features key makes this null, so features_array.length
                // throws, the catch absorbs it, and id is left null.
                JSONArray features_array = jsonObject_features.optJSONArray("features");


                // Cleared first so that a response with zero features keeps id null, which leads
                // to the error toast.
                id = null;
                categoria = null;
                String categoria_1 = null;
                String categoria_2 = null;
                nombre_empresa = null;
                telefono = null;

                web = null;
               imagen = null;
               descripcion= null;
               direccion= null;
                video_name_file= null;
                correo= null;
                slider_imagenes= null;

                lat=null;
                lon=null;

                // Each iteration replaces every field, so only the last feature's values are
                // passed on.
                for (int feature_id = 0; feature_id < features_array.length(); feature_id++) {
                    JSONObject feature = features_array.getJSONObject(feature_id);

                    JSONObject properties = feature.getJSONObject("properties");
                    id = properties.optString("id");

                    categoria_1 = properties.optString("categoria");
                    categoria_2 = properties.optString("categoria_2");
                    // optString returns "" for a missing key. For example, "Playa" with no
                    // categoria_2 gives just "Playa".
                    categoria = categoria_2.isEmpty() ? categoria_1 : categoria_1 + ", " + categoria_2;

                    nombre_empresa = properties.optString("nombre");
                    telefono = properties.optString("telefono");
                    web = properties.optString("web");
                    imagen = properties.optString("imagen");

                    // The st_x value becomes the lat extra and st_y becomes lon.
                    lat = properties.optString("st_x");
                    lon= properties.optString("st_y");
                    descripcion= properties.optString("descripcion");
                    direccion= properties.optString("direccion");
                    video_name_file= properties.optString("video");
                    slider_imagenes= properties.optString("slider_imagenes");
                    correo= properties.optString("correo");

                }


            } catch (Exception e1) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);



                // When the request failed before a feature was read, id is null and the detail
                // screen is not opened. Otherwise some extras can still be empty.
                if (id == null) {
                    // Shown on the UI thread with the task's context before returning.
                    Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(context, Screen_empresa_detalles.class);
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

                context.startActivity(intent);
            }

    }


    /**
     * Reports a click for seccion_click to the insertar_clicks endpoint with a fixed layer and
     * namegps. The reply is read into a string that nothing uses, errors are swallowed, and
     * nothing happens after the request.
     */
    private class  MyAsyncClass_click_categoria_empresa extends AsyncTask<Void, Void, Void>
    {
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;

        Context context;
        public MyAsyncClass_click_categoria_empresa (Context context) {
            this.context = context;

        }
        @Override
        protected void onPreExecute() {

            super.onPreExecute();


        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... params) {

            try {
                URL url = new URL(Utils.servidor_url +"insertar_clicks/?gid=" + seccion_click+"&layer=seccion_menu_categoria_empresa&namegps=menu");
                httpresponse_geometry_features=Utils.HttpResponse(url);

                String httpresponse1=httpresponse_geometry_features.toString();


            } catch (Exception e1) {


            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


        }
    }

    // Cambio de Idioma
    protected void switchLanguage(String language) {
        // Chooses a Locale from the code: en, fr, it, de and ja map to fixed locales, so fr gives
        // Locale.FRANCE, while es and unknown codes use the device default.
        Resources resources = context.getResources();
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
        } else if (language.equals("ja")) {
            configuration.locale = Locale.JAPAN;
        } else if (language.equals("es")) {
            configuration.locale = Locale.getDefault();

        } else {
            configuration.locale = Locale.getDefault();
        }
        // Updates these resources in place, so later string lookups through this context follow
        // the new locale.
        resources.updateConfiguration(configuration, displayMetrics);
        // Stores the code again under language; since binds pass the stored value in, each bind
        // writes back the same code.
        PreferenceUtil.commitString("language", language);
    }

}
