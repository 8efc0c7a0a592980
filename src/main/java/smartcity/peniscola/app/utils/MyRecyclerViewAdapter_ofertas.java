/*
 * Shows a list of offers in a RecyclerView, where each row gets a "new" badge or a "last day"
 * badge worked out from the item's timestamps. onBindViewHolder reads the item at each position
 * from the list given to the constructor and fills the views that MyViewHolder cached. A tap first
 * stores the offer id in the adapter's id_oferta field, then starts a background task that copies
 * that id and reports the click to the server, and finally opens Screen_ofertas_detalles with the
 * item's fields as extras. The context field is shared and is set by each view holder.
 */
package smartcity.peniscola.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import smartcity.peniscola.app.R;
import smartcity.peniscola.app.screens.Screen_ofertas_detalles;

public class MyRecyclerViewAdapter_ofertas extends RecyclerView.Adapter<MyRecyclerViewAdapter_ofertas.MyViewHolder> {

    /**
     * Each MyViewHolder overwrites this with its row view's context, and onClick uses it both for
     * the click task and for startActivity.
     */
    private Context context;
    private RecyclerViewOnItemClickListener recyclerViewOnItemClickListener2;
    private List<ListviewItems_planes2> mItems2;
    /**
     * Written by onClick just before a click task is built, and each task copies it into its own
     * final field. A later click therefore does not change the id sent by an earlier task.
     */
    private String id_oferta;

    public MyRecyclerViewAdapter_ofertas(Context mContext) {
        this.context = mContext;
    }


    public MyRecyclerViewAdapter_ofertas(Context mContext, @NonNull List<ListviewItems_planes2> ListviewItems_planes2,
                                         @NonNull RecyclerViewOnItemClickListener recyclerViewOnItemClickListener) {
        // Every bind, count and click reads positions from this list.
        mItems2 = ListviewItems_planes2;
        recyclerViewOnItemClickListener2 = this.recyclerViewOnItemClickListener2;
    }

    @Override
    public MyRecyclerViewAdapter_ofertas.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_row_planes_recycleview, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        ListviewItems_planes2 currentItem = mItems2.get(position);
        String t1=currentItem.getTimeZone();
        String t2=currentItem.getTimeFinOferta();

        // Keeps all but the last 10 characters, so a 29-character value leaves the 19 characters
        // that "yyyy-MM-dd HH:mm:ss" reads. A value shorter than 10 characters throws here.
        String time_zone_created=t1.substring(0, t1.length() - 10);
        // The end value carries only a day, so adding 23:59:59 makes the offer end at the last
        // second of that day.
        String time_zone_fin=(t2+" 23:59:59");

        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
        Date currentDate = new Date();
        // Both dates start as the current time and keep it when a parse fails. The difference is
        // then about zero, so meter is 0 and the row gets the new badge, or meter2 is 0 and it
        // gets the last-day badge.
        Date dateCreated = new Date();
        Date dateFin = new Date();
        try {
            dateCreated = formatter.parse(time_zone_created);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            dateFin = formatter.parse(time_zone_fin);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long diff = currentDate.getTime() - dateCreated.getTime();
        // Whole days since creation (86400000 ms per day), truncated toward zero. For example, 60
        // hours gives 2.
        int meter = (int) (diff / 86400000L); //dividir 24 horas

        long diff2 = dateFin.getTime() - currentDate.getTime();
        // Whole days left until the end. Truncation goes toward zero, so 30 hours past the end
        // gives -1.
        int meter2 = (int) (diff2 / 86400000L); // dividir 24 horas

        // Under 3 whole days, that is under 72 hours since creation, shows the badge. Otherwise
        // the placeholder image is set so a recycled row does not keep a previous badge.
        if (meter<3){
            holder.imageview_nuevo.setImageResource(R.drawable.imagen_nuevo);
        }else{
            holder.imageview_nuevo.setImageResource(R.drawable.png_vacio);
        }

        // This holds with under 48 hours left, and also for offers already past their end, because
        // negative counts pass the test too.
        if (meter2<=1){
            holder.imageview_last_day.setImageResource(R.drawable.last_day);
        }else{
            holder.imageview_last_day.setImageResource(R.drawable.png_vacio);
        }


        holder.categoria_evento.setText(currentItem.getCategoriaText());
        holder.titulo_evento.setText(currentItem.getTitulo());
        holder.horario_evento.setText(currentItem.getNombreempresa());


        // The image name from the item is appended to a fixed base path.
        Picasso.get().load("https://media.example/static_peniscola/img/empresas/ofertas/" + currentItem.getImagen()).into(holder.imageView);

    }

    @Override
    public int getItemCount() {
        return mItems2.size();
    }

    /**
     * This class is not static, so it reads the adapter's mItems2, context and id_oferta directly.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView,imageview_nuevo,imageview_last_day;
        TextView categoria_evento,titulo_evento,precio_evento,horario_evento,lugar_evento;


        public MyViewHolder(View view) {
            super(view);

            // All holders write to the one adapter field, so whichever holder was created last
            // sets the context used by later clicks.
            context = view.getContext();

            imageView = (ImageView) view.findViewById(R.id.imageview);
            imageview_nuevo = (ImageView) view.findViewById(R.id.imageview_nuevo);
            imageview_last_day = (ImageView) view.findViewById(R.id.imageview_last_day);

            categoria_evento = (TextView) view.findViewById(R.id.categoria_evento);
            titulo_evento = (TextView) view.findViewById(R.id.titulo_evento);
            horario_evento = (TextView) view.findViewById(R.id.horario_evento);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // The task copies id_oferta when it is created, so the field must be set before the
            // task is constructed.
            id_oferta=mItems2.get(getAdapterPosition()).getId();
            // The click is logged on a background thread, and the detail screen opens at once
            // without waiting for it.
            new MyAsyncClass_click_empresa_oferta(context).execute();

            // These extra keys are what the detail screen receives. The position is read again for
            // each value.
            Intent myIntent = new Intent(context, Screen_ofertas_detalles.class);
            myIntent.putExtra("id_oferta", mItems2.get(getAdapterPosition()).getId());
            myIntent.putExtra("id_empresa", mItems2.get(getAdapterPosition()).getIdEmpresa());
            myIntent.putExtra("titulo_oferta", mItems2.get(getAdapterPosition()).getTitulo());
            myIntent.putExtra("fecha_fin", mItems2.get(getAdapterPosition()).getFechaFin());
            myIntent.putExtra("imagen_oferta", mItems2.get(getAdapterPosition()).getImagen());
            myIntent.putExtra("time_fin", mItems2.get(getAdapterPosition()).getTimeFinOferta());
            myIntent.putExtra("time_inicio", mItems2.get(getAdapterPosition()).getTimeInicioOferta());
            myIntent.putExtra("nombre_empresa", mItems2.get(getAdapterPosition()).getNombreempresa());
            myIntent.putExtra("time_zone", mItems2.get(getAdapterPosition()).getTimeZone());
            myIntent.putExtra("web", mItems2.get(getAdapterPosition()).getWeb());
            myIntent.putExtra("categoria_evento", mItems2.get(getAdapterPosition()).getCategoria());
            myIntent.putExtra("categoria_evento_text", mItems2.get(getAdapterPosition()).getCategoriaText());
            myIntent.putExtra("descripcion", mItems2.get(getAdapterPosition()).getDescripcion());
            myIntent.putExtra("text_time_inicio_oferta", mItems2.get(getAdapterPosition()).getText_time_inicio_oferta());
            myIntent.putExtra("text_time_fin_oferta", mItems2.get(getAdapterPosition()).getText_time_fin_oferta());
            myIntent.putExtra("video_name_file", mItems2.get(getAdapterPosition()).getVideo());

            context.startActivity(myIntent);
        }
    }


    /**
     * The task is not static, so it can read the adapter's id_oferta when it is constructed.
     */
    private class MyAsyncClass_click_empresa_oferta extends AsyncTask<Void, Void, Void> {

        Context context;
        private StringBuilder httpresponse_geometry_features;
        /**
         * Field initializers run during construction, so this captures the id as it stood when
         * onClick created the task.
         */
        private final String id_oferta_click = id_oferta;

        public MyAsyncClass_click_empresa_oferta(Context mContext) {
            this.context = mContext;
        }

        protected void onPreExecute() {
            super.onPreExecute();

        }

        // Registramos el click en el servidor
        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Sends the offer id as gid with fixed layer and namegps values. The response is
                // discarded and any exception is swallowed, so a failed report goes unnoticed.
                URL geometry_features_url = new URL(Utils.servidor_url + "insertar_clicks/?gid=" + id_oferta_click + "&layer=oferta_click&namegps=ofertas_empresa");
                httpresponse_geometry_features = Utils.HttpResponse(geometry_features_url);
                httpresponse_geometry_features.toString();

            } catch (Exception ex) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
