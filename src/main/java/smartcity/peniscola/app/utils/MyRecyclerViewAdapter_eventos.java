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
import smartcity.peniscola.app.screens.Screen_eventos_detalles;

/**
 * Adapter for event rows. It marks rows added less than 3 days ago and rows whose offer ends
 * within a day. context comes from the view holder constructor.
 */
public class MyRecyclerViewAdapter_eventos extends RecyclerView.Adapter<MyRecyclerViewAdapter_eventos.MyViewHolder>{

    private List<ListviewItems_planes> mItems;
    private RecyclerViewOnItemClickListener recyclerViewOnItemClickListener;
    private String id_evento;
    private Context context;

    public MyRecyclerViewAdapter_eventos(Context context){
        this.context = context;
    }

    /**
     * context is not stored here. The MyViewHolder constructor sets it before any bind.
     */
    public MyRecyclerViewAdapter_eventos(Context context, @NonNull List<ListviewItems_planes> items, @NonNull RecyclerViewOnItemClickListener recyclerViewOnItemClickListener){
        this.mItems = items; //@NonNull se pone para indicarle que items no debe ser null
        this.recyclerViewOnItemClickListener = recyclerViewOnItemClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //en donde se llama a la view de las columnas
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_row_planes_recycleview, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyRecyclerViewAdapter_eventos.MyViewHolder holder, final int position) {

        ListviewItems_planes mCurrenItem = mItems.get(position);

        //calcula la fecha del iten de evento para si ha sido agregado hace menos de 3 dias entonces en el itens mostrará la imagen "nuevo".png para indicarle que es caro nuevo (menos de 3 dias de antigÃ¼edad)
        //para esto hay que saber cual es la fecha del dia y a cual fecha se agrego el evento para hacer la diferencia y saber cuantos dias hace que se agrego
        //hay que tratar esas fecha
        String fecha_actual_tratar = mCurrenItem.getTimeZone();
        //sacar la fecha en GMT+00:00:00
        fecha_actual_tratar = fecha_actual_tratar.substring(0, fecha_actual_tratar.length() - 10);
        // The offer end gets " 23:59:59" appended, so it counts until the end of that day.
        String fecha_limite_oferta_fin =  mCurrenItem.getTimeFinOferta(); ;
        //la oferta termina al final del dia
        fecha_limite_oferta_fin = fecha_limite_oferta_fin + " 23:59:59";
        // Both strings must match this pattern: the start string after its last 10 characters are
        // cut off, which needs getTimeZone to be at least 10 characters long or substring throws.
        // Parsing uses the device time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss"); //Set your date format
        Date currentDate = new Date(); // Get time in your time zone

        // Both dates start as the current time and stay so if parsing fails. That gives 0 days for
        // both differences, so the row then shows both the "nuevo" and the last-day images.
        Date fecha_inicio_oferta = new Date();
        Date fecha_fin_oferta = new Date();

        try {
            fecha_inicio_oferta = simpleDateFormat.parse(fecha_actual_tratar);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            fecha_fin_oferta = simpleDateFormat.parse(fecha_limite_oferta_fin);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Integer division by 86,400,000 ms truncates toward zero. An event added 2.9 days ago
        // gives 2 and is marked new; one added 3.0 days ago gives 3 and is not.
        int diffInDays = (int) ((currentDate.getTime() - fecha_inicio_oferta.getTime()) / (1000 * 60 * 60 * 24));
        // The same truncation applies here. 1.9 days left gives 1 and shows the last-day image. An
        // offer that has already ended gives a negative value and also shows it.
        int diffInDays_2 = (int) ((fecha_fin_oferta.getTime() - currentDate.getTime()) / (1000 * 60 * 60 * 24));

        // Both branches set an image because holders are recycled. Without the else, a reused row
        // would keep the badge from another item.
        if (diffInDays < 3){
            holder.imageview_nuevo.setImageResource(R.drawable.imagen_nuevo);
        }else{
            holder.imageview_nuevo.setImageResource(R.drawable.png_vacio);
        }

        if (diffInDays_2 <= 1){
            holder.imageview_last_day.setImageResource(R.drawable.last_day);
        }else{
            holder.imageview_last_day.setImageResource(R.drawable.png_vacio);

        }

        holder.categoria_evento.setText(mCurrenItem.getCategoria());
        holder.titulo_evento.setText(mCurrenItem.getTitulo());
        holder.horario_evento.setText(mCurrenItem.getTextTimeInicioOferta());
        Picasso.get()
                .load("https://media-server.example/static_peniscola/img/eventos/" + mCurrenItem.getImagen())
                .into(holder.imageView);

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView imageView, imageview_nuevo, imageview_last_day;
        TextView id, categoria_evento, titulo_evento, horario_evento;

        public MyViewHolder(View itemView) {
            super(itemView);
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
            // id_evento is an adapter field that the task copies when it is created.
            id_evento = mItems.get(getAdapterPosition()).getId();

            //envia el asyntask para registrar el click en la db
            new MyAsyncClass_click_evento(context).execute();

            // The detail screen opens without waiting for the click log to finish.
            Intent i = new Intent(context, Screen_eventos_detalles.class);
            i.putExtra("id_evento", mItems.get(getAdapterPosition()).getId()); //Optional parameters
            i.putExtra("titulo_evento", mItems.get(getAdapterPosition()).getTitulo());  //Optional parameters
            i.putExtra("horario_evento",mItems.get(getAdapterPosition()).getHorario());
            i.putExtra("lugar_evento",mItems.get(getAdapterPosition()).getLugar());
            i.putExtra("precio_evento",mItems.get(getAdapterPosition()).getPrecio());
            i.putExtra("imagen_evento",mItems.get(getAdapterPosition()).getImagen());
            i.putExtra("lat",mItems.get(getAdapterPosition()).getLat());
            i.putExtra("lon",mItems.get(getAdapterPosition()).getLon());
            i.putExtra("web",mItems.get(getAdapterPosition()).getWeb());
            i.putExtra("categoria_evento",mItems.get(getAdapterPosition()).getCategoria());
            i.putExtra("time_inicio",mItems.get(getAdapterPosition()).getTimeInicioOferta());
            i.putExtra("time_fin",mItems.get(getAdapterPosition()).getTimeFinOferta());
            i.putExtra("text_time_inicio",mItems.get(getAdapterPosition()).getTextTimeInicioOferta());
            i.putExtra("text_time_fin",mItems.get(getAdapterPosition()).getTextTimeFinOferta());
            i.putExtra("descripcion",mItems.get(getAdapterPosition()).getDescripcion());
            i.putExtra("video_name_file",mItems.get(getAdapterPosition()).getVideo());
            i.putExtra("categoria_interno",mItems.get(getAdapterPosition()).getCategoriaInterno());
            context.startActivity(i);
        }
    }

    //asyncron para agregar eventos clickeados a la DB
    @SuppressLint({"StaticFieldLeak"})
    private class MyAsyncClass_click_evento extends AsyncTask<Void, Void, Void> {
        Context context;
        StringBuilder httpresponse_geometry_features;
        String id_click = id_evento;

        public MyAsyncClass_click_evento(Context context){
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... voids) {

            // The click is sent and not waited on. The response is unused and every exception is
            // swallowed. The id goes into the query unencoded.
            try {
                java.net.URL url_features_geom = new URL(Utils.servidor_url + "insertar_clicks/?gid=" + id_click + "&layer=seccion_menu_evento&namegps=evento");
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

}
