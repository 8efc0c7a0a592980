/*
 * Binds each media outlet to a row of single_row_medios_comunicacion showing its image, name and
 * category. getView inflates a row only when the list view offers no view to recycle. It caches
 * the three child views in a ViewHolder kept as the view's tag, then fills them from the item at
 * the given position in mItems, the same list handed to ArrayAdapter.
 */
package smartcity.peniscola.app.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;

import smartcity.peniscola.app.R;

/**
 * Binds each media outlet to one row of single_row_medios_comunicacion: image, name and category.
 */
public class ListViewAdapter_medios_comunicacion extends ArrayAdapter<ListviewItems_medios_comunicacion> {

    protected Context mContext;
    protected List<ListviewItems_medios_comunicacion> mItems;

    public ListViewAdapter_medios_comunicacion(Context context, List<ListviewItems_medios_comunicacion> items) {
        // The layout id passed here is the same one getView inflates. mItems keeps the very list
        // the superclass holds, so the count ArrayAdapter reports matches the positions getView
        // reads.
        super(context, R.layout.single_row_medios_comunicacion, items);
        this.mContext = context;
        this.mItems = items;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            try {
                view = LayoutInflater.from(mContext).inflate(R.layout.single_row_medios_comunicacion, null);
            } catch (Exception e) {
                try {
                    throw new IOException(e.toString());
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.imageview);
            holder.nombre_medio_comunicacion = (TextView) view.findViewById(R.id.nombre_medio_comunicacion);
            holder.categoria_medio_comunicacion = (TextView) view.findViewById(R.id.categoria_medio_comunicacion);
            // The tag is how the else branch recovers these three views when this row is later
            // recycled for another position.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ListviewItems_medios_comunicacion listviewItem = mItems.get(position);
        // The image is loaded on every bind so a recycled row never keeps the previous item's
        // picture. The image value is appended to the medios_comunicacion folder.
        Picasso.get().load("https://static-host.example/static_peniscola/img/medios_comunicacion/" + listviewItem.getImagen()).into(holder.imageView);
        holder.nombre_medio_comunicacion.setText(listviewItem.getNombre());
        // Both texts are rewritten on every bind, so a recycled row shows only this item's name
        // and category.
        holder.categoria_medio_comunicacion.setText(listviewItem.getCategoria());
        return view;
    }

    public static class ViewHolder {
        ImageView imageView;
        TextView nombre_medio_comunicacion;
        TextView categoria_medio_comunicacion;
    }
}
