/*
 * Binds ListviewItems_semanasanta_cofradias entries to rows of the single_row_cofradias layout,
 * one row per list position. On each getView call, a row is either inflated with its image, name
 * and date views cached in a ViewHolder kept as the view's tag, or a recycled row is reused along
 * with the holder already on it. Picasso then loads the item's image from a fixed base URL with
 * getImage() appended, and the two text views receive getNombre() and getFecha().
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

public class ListViewAdapter_semanasanta_cofradias extends ArrayAdapter<ListviewItems_semanasanta_cofradias> {

    protected Context mContext;
    /**
     * This is the same list object handed to the superclass, so the count ArrayAdapter reports
     * matches the positions that getView reads from it.
     */
    protected List<ListviewItems_semanasanta_cofradias> mItems;

    public ListViewAdapter_semanasanta_cofradias(Context context, List<ListviewItems_semanasanta_cofradias> items) {
        super(context, R.layout.single_row_cofradias, items);
        this.mContext = context;
        this.mItems = items;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            try {
                view = LayoutInflater.from(mContext).inflate(R.layout.single_row_cofradias, null);
            } catch (Exception e) {
                try {
                    throw new IOException(e.toString());
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.imageview);
            holder.nombre_cofradias = (TextView) view.findViewById(R.id.nombre_cofradias);
            holder.fecha_cofradias = (TextView) view.findViewById(R.id.fecha_cofradias);
            // Storing the holder on the row lets later reuses of this view skip the findViewById
            // lookups.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ListviewItems_semanasanta_cofradias listviewItem = mItems.get(position);
        Picasso.get().load("https://static.smartcity.example/static_peniscola/img/cofradias/" + listviewItem.getImage()).into(holder.imageView);
        holder.nombre_cofradias.setText(listviewItem.getNombre());
        holder.fecha_cofradias.setText(listviewItem.getFecha());
        return view;
    }

    public static class ViewHolder {
        ImageView imageView;
        TextView nombre_cofradias;
        TextView fecha_cofradias;
    }
}
