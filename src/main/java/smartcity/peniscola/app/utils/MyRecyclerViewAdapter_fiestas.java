/*
 * Shows fiesta categories as RecyclerView rows, each with its category text and a rounded image
 * that Picasso loads from a fixed media path plus the item's image name. Binding a row first
 * applies the stored language to the app resources, then maps that language to the idioma name
 * sent to the server. A click stores the item's event id and section in adapter fields and starts
 * a background request that logs the section. It then either opens a screen directly or starts a
 * second task, which downloads the event details and opens the detail screen when it finishes. The
 * two click fields are shared with the tasks, which copy them in their constructors.
 */
package smartcity.peniscola.app.utils;

import android.annotation.SuppressLint;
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
import android.widget.Toast;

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
import smartcity.peniscola.app.screens.Screen_eventos_detalles;
import smartcity.peniscola.app.screens.Screen_fiestas_elementos;
import smartcity.peniscola.app.screens.Screen_programa_fiestas_peniscola;
import smartcity.peniscola.idioma.PreferenceUtil;

public class MyRecyclerViewAdapter_fiestas extends RecyclerView.Adapter<MyRecyclerViewAdapter_fiestas.MyViewHolder> {

    /**
     * Backing list, read by position in binding, counting and clicks. getItemCount calls size() on
     * it, so it must be set, as the two-argument constructor does.
     */
    private List<ListviewItems_planes_fiestas> mItems2;
    private RecyclerViewOnItemClickListener recyclerViewOnItemClickListener2;
    /**
     * Used for preferences, resources and starting activities. MyViewHolder's constructor also
     * assigns it from the row view, and that runs in onCreateViewHolder before any row is bound.
     */
    private Context context;
    /**
     * Both are set by the latest click and copied by the background tasks when the tasks are
     * created.
     */
    private String id_evento,seccion_click;
    /**
     * Language name put in the detail request's layer parameter. It is set on every bind, and the
     * detail task copies it when the task is created.
     */
    private String idioma = "castellano";



    public MyRecyclerViewAdapter_fiestas(Context context) {
        this.context = context;
    }

    /**
     * Stores the list only; context is then assigned when the first view holder is created.
     */
    public MyRecyclerViewAdapter_fiestas(Context context, @NonNull List<ListviewItems_planes_fiestas> items ) {
        this.mItems2 = items;

        this.recyclerViewOnItemClickListener2 = recyclerViewOnItemClickListener2;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates the shared row layout with attachToRoot false, because RecyclerView adds the
        // view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_row_planes_recycleview_comercios, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Preferences are initialised before any read; a missing language defaults to "es".
        PreferenceUtil.init(context);
        String lang = PreferenceUtil.getString("language", "es");
        // switchLanguage also commits the code under "language" after changing the resources'
        // locale.
        switchLanguage(lang);

        // Each check compares the stored code with its own default, and none of them stops at a
        // match, so the last matching check wins. For example "fr" passes only the fourth check
        // and gives "frances". A code that none of them lists, such as "it", leaves idioma at its
        // earlier value, which starts as "castellano".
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

        ListviewItems_planes_fiestas listviewItems2 = mItems2.get(position);
        RoundedCornersTransformation corners = new RoundedCornersTransformation(5,5);
        holder.categoria_evento.setText(listviewItems2.getCategoria());
        // The row image is the fixed fiestas path plus the item's image name, passed through
        // RoundedTransformation(25, 0). Picasso loads it asynchronously into the recycled
        // ImageView.
        Picasso.get().load("https://media-host.example/static_peniscola/img/fiestas/fiestas_principal/"+listviewItems2.getImagen()).transform(new RoundedTransformation(25, 0))
                .into(holder.imageView);
    }









    @Override
    public int getItemCount() {
        return mItems2.size();
    }

    /**
     * Sets the resources' locale from a two-letter code. en, fr, it, de and ja map to fixed Locale
     * constants, while es and any other code use the device default. For example "de" gives
     * Locale.GERMAN and "ja" gives Locale.JAPAN. The code is then committed to preferences under
     * "language".
     */
    protected void switchLanguage (String language) {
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
        }
        else{
            configuration.locale = Locale.getDefault();
        }
        // Applies the changed configuration to this context's resources, so later string lookups
        // use the chosen locale.
        resources.updateConfiguration(configuration, displayMetrics);
        PreferenceUtil.commitString("language", language);
    }

    /**
     * Holds the row views; onBindViewHolder fills only imageView and categoria_evento. It is an
     * inner class, so its click handler can write the adapter's shared fields and read mItems2.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView lugar_evento,precio_evento,categoria_evento,titulo_evento,horario_evento;
        ImageView imageView,imageview_nuevo,imageview_last_day;
        public MyViewHolder(View itemView) {
            super(itemView);
            // Overwrites the adapter's context with the row's context, which the click handler and
            // both tasks then use to start activities.
            context= itemView.getContext();
            imageView = itemView.findViewById(R.id.imageview);
            imageview_nuevo = itemView.findViewById(R.id.imageview_nuevo);
            imageview_last_day = itemView.findViewById(R.id.imageview_last_day);
            categoria_evento = itemView.findViewById(R.id.categoria_evento);
            titulo_evento = itemView.findViewById(R.id.titulo_evento);
            horario_evento = itemView.findViewById(R.id.horario_evento);

            // The whole row is the click target.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is read for each lookup, so every value comes from the item at
            // the row's current position.
            id_evento = mItems2.get(getAdapterPosition()).getIdEvento();
            seccion_click = mItems2.get(getAdapterPosition()).getLugar();
            String titulo = mItems2.get(getAdapterPosition()).getCategoria();
            // The logging task starts on every click, before the branching. It copies
            // seccion_click in its constructor, so it must be created after the field is set
            // above.
            new MyAsyncClass_click_fiesta(context).execute();

            // Branch order matters: the section check comes first, so a "fiestaspatronales" item
            // opens the program screen whatever its event id.
            if (seccion_click.equals("fiestaspatronales"))
            {
                Intent intent = new Intent(context, Screen_programa_fiestas_peniscola.class);
                intent.putExtra("bundle_txt_title_programa", titulo);
                context.startActivity(intent);
            }
            // Entries without their own event open the list of fiesta elements
            else if (id_evento.equals("0")) {
                Intent intent = new Intent(context, Screen_fiestas_elementos.class);
                intent.putExtra("nombre_interno",mItems2.get(getAdapterPosition()).getLugar());
                intent.putExtra("nombre",mItems2.get(getAdapterPosition()).getCategoria());
                context.startActivity(intent);
            }
            else
            {
                // Reads id_evento and idioma in its constructor, which is why both are set before
                // this line. The detail screen opens only after the download finishes.
                new MyAsyncClass_click_fiesta_evento_detalles(context).execute();
            }





        }
    }
    // Registers the clicked menu section on the server
    private class MyAsyncClass_click_fiesta extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        Context context;
        /**
         * Snapshot of the clicked section, so later clicks cannot change what this task sends as
         * gid.
         */
        String seccion_task;
        public MyAsyncClass_click_fiesta(Context context) {
            this.context = context;
            this.seccion_task = seccion_click;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }

        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... voids) {

            try {

                // seccion_click is copied when the task is created. Any failure is swallowed, so
                // logging never blocks or breaks navigation.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url+"insertar_clicks/?gid="+seccion_task+"&layer=seccion_menu_fiesta&namegps=menu"));

                String response_data_http_insertar = httpresponse_geometry_features.toString();


            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    /**
     * Downloads one event's properties in the chosen language and opens the event detail screen
     * with them as extras. Parsed values are kept in fields that doInBackground writes and
     * onPostExecute reads, and AsyncTask runs the two in that order.
     */
    private class MyAsyncClass_click_fiesta_evento_detalles extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        Context context;
        String id,lat,lon,lugar,horario,precio,imagen,time_inicio_oferta,time_fin_evento, titulo,categoria,categoria_interno,web,descripcion;
        String time_zone,text_time_inicio_oferta,text_time_fin_oferta,video;
        String id_evento_task,idioma_task;
        public MyAsyncClass_click_fiesta_evento_detalles(Context context) {
            this.context = context;
            this.id_evento_task = id_evento;
            this.idioma_task = idioma;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }

        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... voids) {

            try {

                // id_evento and idioma are copied when the task is created.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url+"geojson_eventos_detalles_idioma/?gid="+id_evento_task+"&layer="+idioma_task));

                // Drops a standalone u prefix before single quotes so the text parses, e.g.
                // {u'id': u'7'} becomes {'id': '7'}. org.json accepts single-quoted strings.
                String response_data_http_insertar = httpresponse_geometry_features.toString().replaceAll("(?<![\\p{L}\\p{N}_])u'", "'");

                try {
                    JSONObject json_geometry_cercar_geos_a_pie = new JSONObject(response_data_http_insertar);
                    // If features is missing, length() throws and the outer catch ends the task.
                    // The fields stay null and the screen is not opened.
                    JSONArray jsnarry_geometry_cercar_geos_a_pie = json_geometry_cercar_geos_a_pie.optJSONArray("features");
                    // Every feature overwrites the same fields, so with several features the last
                    // one is what reaches the screen. With zero features nothing is set and id
                    // stays null.
                    for (int i = 0; i < jsnarry_geometry_cercar_geos_a_pie.length(); i++) {
                        JSONObject obj = jsnarry_geometry_cercar_geos_a_pie.getJSONObject(i);
                        JSONObject jsonObject_properties = obj.getJSONObject("properties");
                        // optString returns an empty string for a missing key rather than null, so
                        // once any feature is read, id is non-null.
                        id = jsonObject_properties.optString("id");


                        lat = jsonObject_properties.optString("st_x");
                        lon = jsonObject_properties.optString("st_y");
                        titulo = jsonObject_properties.optString("titulo");
                        categoria = jsonObject_properties.optString("categoria");
                        lugar = jsonObject_properties.optString("lugar");
                        horario = jsonObject_properties.optString("horario");
                        precio = jsonObject_properties.optString("precio");
                        imagen = jsonObject_properties.optString("imagen");
                        categoria_interno = jsonObject_properties.optString("categoria_interno");
                        // time_fin_evento is taken from the time_fin_oferta property.
                        time_fin_evento = jsonObject_properties.optString("time_fin_oferta");
                        time_inicio_oferta = jsonObject_properties.optString("time_inicio_oferta");
                        text_time_fin_oferta = jsonObject_properties.optString("text_time_fin_oferta");
                        text_time_inicio_oferta = jsonObject_properties.optString("text_time_inicio_oferta");
                        time_zone = jsonObject_properties.optString("time_zone");
                        web = jsonObject_properties.optString("web");
                        descripcion = jsonObject_properties.optString("descripcion");

                        // Day abbreviations become Spanish ones before the month step.
                        // String.replace is case-sensitive, so the later lowercase month rules
                        // leave these results alone. For example "Tue 05 mar" becomes "Mar 05 mar"
                        // here, then "Mar 05 Mar" after the month step.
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


                        //////////INICIO///////////////
                        text_time_inicio_oferta = text_time_inicio_oferta.replace("jan", "Ene");
                        // Only lowercase English month abbreviations are matched, for example
                        // "aug" becomes "Ago". Capitalised forms such as "Aug" pass through
                        // unchanged.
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
                        //////////FIN///////////////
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
                        // video, like the other fields, is overwritten for each feature in the
                        // array.
                        video = jsonObject_properties.optString("video");



                    }


                } catch (JSONException e) {
                }


            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // A null id means no feature was parsed: the request or the parsing failed, or
            // features was empty. In that case a short "Error" toast is shown instead of the
            // screen.
            if (id == null) {
                Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                return;
            }
            // Values go under extra keys that differ from the property names. For example the st_x
            // value is sent as lat, and time_fin_oferta is sent as time_fin.
            Intent intent = new Intent(context, Screen_eventos_detalles.class);
            intent.putExtra("id_evento", id);
            intent.putExtra("titulo_evento", titulo);
            intent.putExtra("horario_evento", horario);
            intent.putExtra("lugar_evento", lugar);
            intent.putExtra("precio_evento", precio);
            intent.putExtra("imagen_evento", imagen);
            intent.putExtra("lat", lat);
            intent.putExtra("lon", lon);
            intent.putExtra("web", web);
            intent.putExtra("categoria_evento", categoria);
            intent.putExtra("time_inicio", time_inicio_oferta);
            intent.putExtra("time_fin", time_fin_evento);
            intent.putExtra("text_time_inicio", text_time_inicio_oferta);
            intent.putExtra("text_time_fin", text_time_fin_oferta);
            intent.putExtra("descripcion", descripcion);
            intent.putExtra("video_name_file", video);
            intent.putExtra("categoria_interno", categoria_interno);

            // Started from the task's own context, which was copied from the adapter when the task
            // was created.
            context.startActivity(intent);
        }
    }

}
