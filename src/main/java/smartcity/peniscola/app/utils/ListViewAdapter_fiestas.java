/*
 * Binds fiestas to rows of single_row_fiestas that show an image, the name and the date text.
 * getView reuses a recycled row and its ViewHolder tag, or inflates a new row against the parent
 * without attaching it and caches its three views. It then loads the fiesta image with Picasso and
 * sets the name and the date. The date is shown exactly as the item returns it: nothing here
 * parses or formats it, unlike the badge logic of the event grid.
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

import java.util.List;

import smartcity.peniscola.app.R;

/**
 * Adapter for the fiestas list. Each row shows the fiesta image, its name and its start date
 * text.
 */
public class ListViewAdapter_fiestas extends ArrayAdapter<ListviewItems_fiesta>{

    protected Context mContext;
    protected List<ListviewItems_fiesta> mItems;

    public ListViewAdapter_fiestas(Context context, List<ListviewItems_fiesta> items){

        super(context,R.layout.single_row_fiestas, items);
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
            // Inflated against the parent so the row's root keeps the layout params of the
            // ListView, without being attached to it here.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.single_row_fiestas, parent, false);
            holder = new ViewHolder();

            holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
            holder.nombre_fiesta = (TextView) convertView.findViewById(R.id.nombre_fiesta);
            holder.fecha_fiesta = (TextView) convertView.findViewById(R.id.fecha_fiesta);

            convertView.setTag(holder);
        }

        ListviewItems_fiesta current_object = mItems.get(position);

        // Same folder as the fiestas strip of the main screen.
        Picasso.get().load("https://media-host.example/static_peniscola/img/fiestas/fiestas_principal/" + current_object.getImagen()).into(holder.imageView);

        holder.nombre_fiesta.setText(current_object.getNombre());
        // Both texts are rewritten on every call, so a recycled row never shows the previous
        // fiesta's name or date.
        holder.fecha_fiesta.setText(current_object.getFecha());

        return convertView;
    }

    public static class ViewHolder {

        ImageView imageView;
        TextView nombre_fiesta;
        TextView fecha_fiesta;

    }

}
