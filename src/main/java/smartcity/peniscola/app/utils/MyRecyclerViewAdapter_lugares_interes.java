/*
 * Shows places-of-interest categories as RecyclerView rows, each with its category text and a
 * rounded image that Picasso loads from a fixed media path plus the item's image name. A click
 * stores the item's section in an adapter field, starts a background request that logs that
 * section as a menu click, and opens the elements screen for the category. The logging task copies
 * the section in its constructor and ignores its result and any error, so navigation does not wait
 * on the network.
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
import java.util.List;

import smartcity.peniscola.app.R;
import smartcity.peniscola.app.screens.Screen_lugares_interes_elementos;

public class MyRecyclerViewAdapter_lugares_interes extends RecyclerView.Adapter<MyRecyclerViewAdapter_lugares_interes.MyViewHolder> {

    /**
     * Must be set, because getItemCount and binding read it directly; the two-argument constructor
     * sets it.
     */
    private List<ListviewItems_planes_lugares_interes> mItems2;
    private RecyclerViewOnItemClickListener recyclerViewOnItemClickListener2;
    /**
     * Set by the one-argument constructor, or else by MyViewHolder's constructor from the row
     * view.
     */
    private Context context;
    private String seccion_click;



    public MyRecyclerViewAdapter_lugares_interes(Context context) {
        this.context = context;
    }

    public MyRecyclerViewAdapter_lugares_interes(Context context, @NonNull List<ListviewItems_planes_lugares_interes> items ) {
        this.mItems2 = items;

        this.recyclerViewOnItemClickListener2 = recyclerViewOnItemClickListener2;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_row_planes_recycleview_comercios, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        ListviewItems_planes_lugares_interes listviewItems2 = mItems2.get(position);
        RoundedCornersTransformation corners = new RoundedCornersTransformation(5,5);

        holder.categoria_evento.setText(listviewItems2.getCategoria());
        // The image URL is the fixed places path plus the item's image name, rounded the same way
        // as in the fiestas rows.
        Picasso.get().load("https://media-host.example/static_peniscola/img/lugares_interes/pantalla_principal/"+listviewItems2.getImagen()).transform(new RoundedTransformation(25, 0))
                .into(holder.imageView);
    }









    @Override
    public int getItemCount() {
        return mItems2.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView lugar_evento,precio_evento,categoria_evento,titulo_evento,horario_evento;
        ImageView imageView,imageview_nuevo,imageview_last_day;
        public MyViewHolder(View itemView) {
            super(itemView);
            // Assigns the adapter's context each time a holder is created, which happens before
            // any bind or click.
            context= itemView.getContext();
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
            // Copied by the logging task when it is created, so a later click does not change
            // the section an earlier task logs.
            seccion_click = mItems2.get(getAdapterPosition()).getLugar();
            new MyAsyncClass_click_categoria_lugar_interes(context).execute();

            // Passes the same item's section as nombre_interno and its category as nombre. The
            // screen opens at once, without waiting for the logging task.
            Intent intent = new Intent(context, Screen_lugares_interes_elementos.class);
            intent.putExtra("nombre_interno",mItems2.get(getAdapterPosition()).getLugar());
            intent.putExtra("nombre",mItems2.get(getAdapterPosition()).getCategoria());

            context.startActivity(intent);




        }
    }
    // Registers the clicked menu section on the server
    private class MyAsyncClass_click_categoria_lugar_interes extends AsyncTask<Void, Void, Void> {
        StringBuilder httpresponse_geometry_features;
        Context context;
        /**
         * Section captured at construction; the logging request sends it as gid.
         */
        String seccion;
        public MyAsyncClass_click_categoria_lugar_interes(Context context) {
            this.context = context;
            this.seccion = seccion_click;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }

        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... voids) {

            try {

                // Sends the section with a fixed layer and namegps. Any exception, including a
                // network failure, is caught and ignored, so the task simply ends.
                httpresponse_geometry_features = Utils.HttpResponse(new URL(Utils.servidor_url+"insertar_clicks/?gid="+seccion+"&layer=seccion_menu_lugares_interes&namegps=menu"));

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

}
