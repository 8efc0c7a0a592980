/*
 * Lists businesses near an event, each row showing name, category, distance and a rounded image,
 * and opens a business detail screen on tap. Binding first reapplies the saved language to the app
 * resources and maps it to the server's language name in idioma. A tap stores the row's id in
 * id_comercio and runs MyAsyncClass_click_banner_detalles, which captures that id and fetches the
 * business as GeoJSON in the current idioma. In onPostExecute it passes the parsed properties as
 * extras to Screen_empresa_detalles. The adapter fields id_comercio, idioma and context are shared
 * by rows, binding and tasks.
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
import smartcity.peniscola.idioma.PreferenceUtil;

public class MyRecyclerViewAdapter_comercios_cerca_eventos extends RecyclerView.Adapter<MyRecyclerViewAdapter_comercios_cerca_eventos.MyViewHolder>{

    /**
     * Set by the first constructor and overwritten by each holder with its view's context; binding
     * uses it for preferences and resources, and the detail task uses it to start the screen.
     */
    private Context context;
    private List<ListviewItems_empresas_cerca_evento> mItems3;
    private RecyclerViewOnItemClickListener recyclerViewOnItemClickListener2;
    /**
     * idioma starts as castellano and keeps its last value when the stored language matches none
     * of the checks in onBindViewHolder; the detail task reads it when its request runs, not when
     * it is created.
     */
    private String seccion_click, id_comercio, idioma = "castellano";

    public MyRecyclerViewAdapter_comercios_cerca_eventos(Context context){ this.context = context; }

    public MyRecyclerViewAdapter_comercios_cerca_eventos(Context context, @NonNull List<ListviewItems_empresas_cerca_evento> items) {
        mItems3 = items;
        this.recyclerViewOnItemClickListener2 = recyclerViewOnItemClickListener2;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;
        TextView nombre_comercio, categoria_comercio, distancia_comercio;

        public MyViewHolder(View view) {
            super(view);
            // Done in the holder constructor, which runs before any bind of this holder, so
            // context is set by the time onBindViewHolder calls PreferenceUtil.init.
            context = view.getContext();
            imageView = (ImageView) view.findViewById(R.id.imageview);
            nombre_comercio = (TextView) view.findViewById(R.id.nombre_comercio);
            distancia_comercio = (TextView) view.findViewById(R.id.distancia_comercio);
            categoria_comercio = (TextView) view.findViewById(R.id.categoria_comercio);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // id_comercio is adapter state copied by the background task when it is created, so
            // it is set first. Here navigation waits for the request, because the detail screen starts
            // in onPostExecute.
            id_comercio = mItems3.get(getAdapterPosition()).getId();
            MyAsyncClass_click_banner_detalles asyncCall_click_banner_detalles = new MyAsyncClass_click_banner_detalles(context);asyncCall_click_banner_detalles.execute();
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_row_planes_recycleview_comercios_cerca_eventos, parent, false);
        MyViewHolder mh = new MyViewHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The language is reapplied on every bind, so each row rebuilds the resource configuration
        // and saves the language again.
        PreferenceUtil.init(context);
        switchLanguage(PreferenceUtil.getString("language", "es"));
        // With a stored value, each check compares it to one code: stored en sets idioma to
        // ingles, ja sets valencia, and it matches none, so idioma keeps its earlier value.
        if (   PreferenceUtil.getString("language", "es").equals("es")) { idioma = "castellano"; }

        if (   PreferenceUtil.getString("language", "ja").equals("ja")) { idioma = "valencia"; }

        if (   PreferenceUtil.getString("language", "en").equals("en")) { idioma = "ingles"; }

        if (   PreferenceUtil.getString("language", "fr").equals("fr")) { idioma = "frances"; }

        if (   PreferenceUtil.getString("language", "de").equals("de")) { idioma = "aleman"; }

        final ListviewItems_empresas_cerca_evento mItem = mItems3.get(position);
        final int radius = 5;
        final int margin = 5;
        new RoundedCornersTransformation(radius, margin);
        holder.nombre_comercio.setText(mItem.getNombre());
        holder.categoria_comercio.setText(mItem.getCategoria());
        holder.distancia_comercio.setText(mItem.getDistancia());
        // Here the item's image value is loaded as a full address rather than a name under a fixed
        // folder; RoundedTransformation(25, 0) rounds the corners.
        Picasso.get().load(mItem.getImage()).transform(new RoundedTransformation
                (25, 0)).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return mItems3.size();
    }

    /**
     * Sets the resources' locale from a short code and saves that code as the language preference.
     * The codes en, fr, it, de and ja pick fixed locales, while es and any other code fall back to
     * the device default locale. updateConfiguration applies the change to this context's
     * resources, so strings loaded afterwards follow it.
     */
    protected void switchLanguage(String language) {
        Resources res = context.getResources();
        // Change locale settings in the app.
        DisplayMetrics dm = res .getDisplayMetrics();
        Configuration conf = res .getConfiguration();

        if (language.equals("en")){
            conf.locale = Locale.ENGLISH;
        } else if (language.equals("fr")){
            conf.locale = Locale.FRANCE;
        } else if (language.equals("it")){
            conf.locale = Locale.ITALIAN;
        } else if (language.equals("de")){
            conf.locale = Locale.GERMAN;
        } else if (language.equals("ja")){
            conf.locale = Locale.JAPAN;
        } else if (language.equals("es")){
            conf.locale = Locale.getDefault();
        } else {
            conf.locale = Locale.getDefault();
        }
        res .updateConfiguration(conf, dm);
        PreferenceUtil.commitString("language", language);
    }

    private class MyAsyncClass_click_categoria_empresa extends AsyncTask<Void, Void, Void> {
        ProgressDialog pDialog;
        Context context;
        StringBuilder httpresponse_geometry_features;

        public MyAsyncClass_click_categoria_empresa(Context context) {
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
                URL url_geometry = new URL(Utils.servidor_url + "insertar_clicks/?gid=" + seccion_click + "&layer=seccion_menu_categoria_empresa&namegps=" + "menu");
                httpresponse_geometry_features = Utils.HttpResponse(url_geometry);
                httpresponse_geometry_features.toString();
            } catch (Exception e) {}

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    } // fin onClick Asincrono

    /**
     * Loads one business's details and opens its detail screen only after the request finishes; a
     * failed or empty response opens nothing.
     */
    private class MyAsyncClass_click_banner_detalles extends AsyncTask<Void, Void, Void> {
        String id, nombre_empresa, categoria, telefono, web, imagen, lat, lon, descripcion,
                direccion , video_name_file, slider_imagenes, correo;
        /**
         * This field initializer runs when the task is built in onClick, freezing the tapped id so
         * a second tap before this request ends does not change it.
         */
        String gid = id_comercio;

        Context context;
        StringBuilder httpresponse_geometry_features;

        public MyAsyncClass_click_banner_detalles(Context context) {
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
                // Example: id 42 with idioma ingles requests
                // geojson_click_comercio_cerca_evento_idioma/?gid=42&layer=ingles on the server
                // from Utils, so the layer parameter carries the language.
                URL url_geometry = new URL(Utils.servidor_url + "geojson_click_comercio_cerca_evento_idioma/?gid=" + gid + "&layer=" + idioma);
                httpresponse_geometry_features = Utils.HttpResponse(url_geometry);

                JSONObject jsonRootObjectPopUp = null;
                try {
                    String str = httpresponse_geometry_features.toString();
                    // Every u' that does not follow a letter or digit becomes ', so text such as
                    // "you'll" in a description stays intact.
                    str = str.replaceAll("\\bu'", "'");
                    jsonRootObjectPopUp = new JSONObject(str);
                    // If the response has no features array this is null and the length call below
                    // throws, which the outer catch absorbs, leaving id null.
                    JSONArray jsonArray2 = jsonRootObjectPopUp.optJSONArray("features");
                    // Each feature overwrites the fields, so with several features the last one is
                    // what the screen shows; with an empty array nothing is set.
                    for (int i = 0; i < jsonArray2.length(); i++) {
                        JSONObject feature = jsonArray2.getJSONObject(i);
                        JSONObject properties = feature.getJSONObject("properties");

                        // optString gives an empty string for a missing key, so a feature without
                        // an id still sets id to empty text and the screen opens.
                        id = properties.optString("id");
                        categoria = properties.optString("categoria");
                        String categoria_2 = properties.optString("categoria_2");
                        // Example: "Bar" and "Cafe" give "Bar, Cafe". A missing categoria_2 makes
                        // optString return "", leaving just "Bar".
                        if (!categoria_2.isEmpty()) categoria = categoria + ", " + categoria_2;
                        nombre_empresa = properties.optString("nombre");
                        telefono = properties.optString("telefono");
                        web = properties.optString("web");
                        imagen = properties.optString("imagen");
                        // st_x is kept as lat and st_y as lon, and these become the lat and lon
                        // extras.
                        lat = properties.optString("st_x");
                        lon = properties.optString("st_y");
                        descripcion = properties.optString("descripcion");
                        direccion = properties.optString("direccion");
                        video_name_file = properties.optString("video");
                        slider_imagenes = properties.optString("slider_imagenes");
                        correo = properties.optString("correo");
                    }

                } catch (JSONException e) {  }
            } catch (Exception e) {}

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // When the request or parsing failed, no business was read and the screen is not opened.
            if (id == null) return;
            // Each value read in doInBackground is passed as a string extra, and the activity is
            // started from the context given when the task was built, a row's view context.
            Intent intent = new Intent(context, Screen_empresa_detalles.class);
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
            context.startActivity(intent);
        }
    } // fin onClick Asincrono
}
