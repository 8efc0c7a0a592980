/*
 * Shows business categories as rows with a name and a rounded picture loaded by Picasso, and opens
 * that category's business list when a row is tapped. The holder's tap handler stores the row's
 * internal name in the adapter's seccion_click field. It then starts a background task that copies
 * that field and reports the click to the server, and starts Screen_empresas_por_categoria with
 * the internal and display names as extras. Each holder replaces the adapter's context with its
 * view's context, which the task and the activity start then use.
 */
package smartcity.peniscola.app.utils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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
import smartcity.peniscola.app.screens.Screen_empresas_por_categoria;

public class MyRecyclerViewAdapter_comercios extends RecyclerView.Adapter<MyRecyclerViewAdapter_comercios.MyViewHolder>{

    /**
     * Set only by the one-argument constructor; with the list constructor it holds a value only
     * once the first holder has been created.
     */
    private Context context;
    /**
     * Rows to show, indexed by adapter position for binding and for clicks; only the list
     * constructor sets it.
     */
    private List<ListviewItems_categorias_empresas> mItems3;
    private RecyclerViewOnItemClickListener recyclerViewOnItemClickListener2;
    /**
     * Internal name of the last tapped category, written by onClick and read once by the click
     * task's constructor.
     */
    private String seccion_click;

    public MyRecyclerViewAdapter_comercios(Context context){ this.context = context; }

    public MyRecyclerViewAdapter_comercios(Context context, @NonNull List<ListviewItems_categorias_empresas> items) {
        mItems3 = items;
        this.recyclerViewOnItemClickListener2 = recyclerViewOnItemClickListener2;
    }


    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView, imageview_nuevo, imageview_last_day;
        TextView categoria_evento, titulo_evento, horario_evento, lugar_evento, precio_evento;


        public MyViewHolder(View view) {
            super(view);
            // The adapter field is rebound here, so onClick later starts the task and the activity
            // from this row's context.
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
            // The click task copies seccion_click from the adapter, so it must be set before the
            // task is created. The screen opens right away without waiting for the request.
            seccion_click = mItems3.get(getAdapterPosition()).getNombreInterno();
            MyAsyncClass_click_categoria_empresa asyncCall_click_categoria_empresa = new MyAsyncClass_click_categoria_empresa(context);
            asyncCall_click_categoria_empresa.execute();

            Intent intent = new Intent(context, Screen_empresas_por_categoria.class);
            intent.putExtra("tipo_empresa", mItems3.get(getAdapterPosition()).getNombreInterno());
            intent.putExtra("tipo_empresa_title", mItems3.get(getAdapterPosition()).getNombre());
            context.startActivity(intent);
        }
    }


    @Override
    public MyRecyclerViewAdapter_comercios.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_row_planes_recycleview_comercios, parent, false);
        MyRecyclerViewAdapter_comercios.MyViewHolder mh = new MyRecyclerViewAdapter_comercios.MyViewHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(MyRecyclerViewAdapter_comercios.MyViewHolder holder, int position) {

        final ListviewItems_categorias_empresas mItem = mItems3.get(position);
        final int radius = 5;
        final int margin = 5;
        new RoundedCornersTransformation(radius, margin);
        holder.categoria_evento.setText(mItem.getNombre());
        // The item's picture name is appended to a fixed server folder, and
        // RoundedTransformation(25, 0) rounds the corners before Picasso puts the bitmap in the
        // row.
        Picasso.get().load("https://cityserver.example/static_peniscola/img/categoria_empresa/pantalla_principal/"+mItem.getImage()).transform(new RoundedTransformation(25, 0)).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return mItems3.size();
    }

    /**
     * Click counter that takes the tapped category when it is constructed, so a later tap that
     * rewrites the adapter field does not change a task already created.
     */
    private class MyAsyncClass_click_categoria_empresa extends AsyncTask<Void, Void, Void> {
        ProgressDialog pDialog;
        Context context;
        StringBuilder httpresponse_geometry_features;
        String seccion_click;

        public MyAsyncClass_click_categoria_empresa(Context context) {
            this.context = context;
            this.seccion_click = MyRecyclerViewAdapter_comercios.this.seccion_click;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {

            try {
                // Example: internal name restaurantes gives
                // insertar_clicks/?gid=restaurantes&layer=seccion_menu_categoria_empresa&namegps=menu
                // after the server address from Utils.
                URL url_geometry = new URL(Utils.servidor_url + "insertar_clicks/?gid=" + seccion_click + "&layer=seccion_menu_categoria_empresa&namegps=" + "menu");
                httpresponse_geometry_features = Utils.HttpResponse(url_geometry);
                httpresponse_geometry_features.toString();
            } catch (Exception e) {}

            // Any failure in the request is swallowed, so a failed click report never blocks the
            // screen that onClick has already opened.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    } // fin onClick Asincrono
}
