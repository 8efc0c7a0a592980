/*
 * Binds each place of one place-of-interest category to a row of single_row_alrededor_peniscola,
 * showing its image and name. The list view calls getView for each visible position. A new row is
 * inflated only when no recycled view is offered, and its ImageView and TextView lookups are
 * cached in a ViewHolder kept as the view's tag, so later binds of that view skip findViewById.
 * mItems is the same list handed to ArrayAdapter, so position indexes it directly.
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
 * Adapter for the places of one category of places of interest. Each row shows an image and a
 * name.
 */
public class ListViewAdapter_lugares_interes_elementos extends ArrayAdapter<ListviewItems_lugares_interes_elementos>{

    protected Context mContext;
    protected List<ListviewItems_lugares_interes_elementos> mItems;

    public ListViewAdapter_lugares_interes_elementos(Context context, List<ListviewItems_lugares_interes_elementos> items){

        super(context,R.layout.single_row_alrededor_peniscola, items);
        mContext = context;
        mItems = items;

    }



    @Override
    public View getView(int position,View convertView, ViewGroup parent){
        ViewHolder holder = null;

        if (convertView != null){
            // A recycled row already carries the holder set when it was first inflated, so its
            // child views are reused as they are.
            holder = (ViewHolder)convertView.getTag();
        }
        else {
            try {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.single_row_alrededor_peniscola, null);
            }catch(Exception e){
                try {
                    throw new java.io.IOException(e.toString());
                } catch (java.io.IOException e1) {
                    e1.printStackTrace();
                }
            }
            holder = new ViewHolder();

            holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
            holder.nombre_alrededor_peniscola = (TextView) convertView.findViewById(R.id.nombre_alrededor_peniscola);

            // Storing the holder as the tag is what lets the recycled branch above find these
            // views again without another lookup.
            convertView.setTag(holder);
        }

        ListviewItems_lugares_interes_elementos current_object = mItems.get(position);

        // The category's nombre_interno is the image folder, as in the detail screen: for example
        // "playas" and "a.jpg" load ".../img/playas/detalle/a.jpg".
        Picasso.get().load("https://images.example/static_peniscola/img/" + current_object.getNombreInterno() + "/detalle/" + current_object.getImage()).into(holder.imageView);

        // The name is set on every bind, overwriting whatever text a recycled row still held from
        // an earlier position.
        holder.nombre_alrededor_peniscola.setText(current_object.getNombre());

        return convertView;
    }

    public static class ViewHolder {

        ImageView imageView;
        TextView nombre_alrededor_peniscola;

    }

}
