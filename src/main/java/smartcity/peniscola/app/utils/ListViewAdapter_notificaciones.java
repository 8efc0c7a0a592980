/*
 * Fills each notifications row from one item. getView reuses a recycled row's ViewHolder from its
 * tag, or inflates single_row_notificaciones and looks up the three TextViews once. It then sets
 * the title, date and description from the item at that position.
 */
package smartcity.peniscola.app.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import smartcity.peniscola.app.R;

/**
 * Adapter for the notifications list. Each row shows the title, the date text and the
 * description.
 */
public class ListViewAdapter_notificaciones extends ArrayAdapter<ListviewItems_notificaciones>{

    protected Context mContext;
    protected List<ListviewItems_notificaciones> mItems;

    /**
     * Positions in getView index mItems, so this list must match what the adapter counts.
     */
    public ListViewAdapter_notificaciones(Context context, List<ListviewItems_notificaciones> items){

        super(context,R.layout.single_row_notificaciones, items);
        mContext = context;
        mItems = items;

    }



    @Override
    public View getView(int position,View convertView, ViewGroup parent){
        // A recycled view already carries its ViewHolder as its tag.
        ViewHolder holder = null;

        if (convertView != null){
            holder = (ViewHolder)convertView.getTag();
        }
        else {
            // Passing the parent with attachToRoot false gives the row layout params of the
            // parent's type without adding it, because the list adds the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.single_row_notificaciones, parent, false);
            holder = new ViewHolder();

            holder.titulo_notificacion = (TextView) convertView.findViewById(R.id.titulo_notificacion);
            holder.fecha_notificacion = (TextView) convertView.findViewById(R.id.fecha_notificacion);
            holder.descripcion_notificacion = (TextView) convertView.findViewById(R.id.descripcion_notificacion);

            convertView.setTag(holder);
        }

        // Text is set on every call, so a recycled row always shows the item at this position and
        // never the one it last held.
        ListviewItems_notificaciones current_object = mItems.get(position);

        holder.titulo_notificacion.setText(current_object.getTitulo());
        holder.fecha_notificacion.setText(current_object.getFecha());
        holder.descripcion_notificacion.setText(current_object.getDescripcion());

        return convertView;
    }

    /**
     * Holds the three TextViews found at inflation, so recycled rows skip findViewById.
     */
    public static class ViewHolder {

        TextView titulo_notificacion;
        TextView fecha_notificacion;
        TextView descripcion_notificacion;

    }

}
