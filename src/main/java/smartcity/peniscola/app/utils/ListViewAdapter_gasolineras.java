/*
 * Turns the fuel-station list into rows. The constructor hands the list to ArrayAdapter, and
 * getView either inflates a new row or reuses a recycled one. On inflation it fills a ViewHolder
 * once; on every call it copies one item's brand, address, hours and four price strings into that
 * holder. The ViewHolder travels as the row's tag, so id lookups happen only when a row is first
 * inflated.
 */
package smartcity.peniscola.app.utils;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;

import smartcity.peniscola.app.R;

/**
 * Binds each fuel station to one row of single_row_gasolineras: brand, address, opening hours and
 * the four prices the screen has already written as coloured HTML ("No tiene" included).
 */
public class ListViewAdapter_gasolineras extends ArrayAdapter<ListviewItems_gasolineras> {

    /**
     * mItems is the same list reference handed to super, and getView reads items from it directly.
     */
    protected Context mContext;
    protected List<ListviewItems_gasolineras> mItems;

    public ListViewAdapter_gasolineras(Context context, List<ListviewItems_gasolineras> items) {
        super(context, R.layout.single_row_gasolineras, items);
        this.mContext = context;
        this.mItems = items;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered. Recycled views bring their
        // ViewHolder through the tag set below.
        if (view == null) {
            try {
                // With a null root the row is inflated unattached, and its root layout_ attributes
                // get no parent params at this point.
                view = LayoutInflater.from(mContext).inflate(R.layout.single_row_gasolineras, null);
            } catch (Exception e) {
                try {
                    throw new IOException(e.toString());
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                throw new IllegalStateException(e);
            }
            holder = new ViewHolder();
            holder.textview_rotulo = (TextView) view.findViewById(R.id.textview_rotulo);
            holder.textview_direccion = (TextView) view.findViewById(R.id.textview_direccion);
            holder.textview_horario = (TextView) view.findViewById(R.id.textview_horario);
            holder.textview_precio_95 = (TextView) view.findViewById(R.id.textview_precio_95);
            holder.textview_precio_98 = (TextView) view.findViewById(R.id.textview_precio_98);
            holder.textview_precio_a = (TextView) view.findViewById(R.id.textview_precio_a);
            holder.textview_precio_nuevo_a = (TextView) view.findViewById(R.id.textview_precio_nuevo_a);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // An index past the end of mItems throws IndexOutOfBoundsException from this get.
        ListviewItems_gasolineras listviewItem = mItems.get(position);
        holder.textview_rotulo.setText(listviewItem.getRotulo());
        holder.textview_direccion.setText(listviewItem.getDireccion());
        holder.textview_horario.setText(listviewItem.getHorario());
        // These four hold HTML built by the screen, so they go through Html.fromHtml.
        holder.textview_precio_95.setText(Html.fromHtml(listviewItem.getPrecio_gasolina_95()));
        holder.textview_precio_98.setText(Html.fromHtml(listviewItem.getPrecio_gasolina_98()));
        holder.textview_precio_a.setText(Html.fromHtml(listviewItem.getPrecio_gasóleo_a()));
        holder.textview_precio_nuevo_a.setText(Html.fromHtml(listviewItem.getPrecio_nuevo_gasóleo_a()));
        return view;
    }

    /**
     * One holder exists per inflated row. Its seven fields are set once and then reused each time
     * the row is recycled for another station.
     */
    public static class ViewHolder {
        TextView textview_rotulo;
        TextView textview_direccion;
        TextView textview_horario;
        TextView textview_precio_95;
        TextView textview_precio_98;
        TextView textview_precio_a;
        TextView textview_precio_nuevo_a;
    }
}
