/*
 * Binds the categories of places of interest in the town to rows of
 * single_row_alrededor_peniscola, each with an image and a name. getView reuses a recycled row
 * through its ViewHolder tag, or inflates a new row and caches its two views. It then loads the
 * category image with Picasso from the lugares_interes/pantalla_principal folder and sets the
 * name. Picasso replaces an earlier request on the same ImageView, so a reused row does not keep
 * another category's image.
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
 * Adapter for the categories of places of interest in the town. Each row shows an image and
 * a name.
 */
public class ListViewAdapter_lugares_interes extends ArrayAdapter<ListviewItems_lugares_interes>{

    protected Context mContext;
    protected List<ListviewItems_lugares_interes> mItems;

    public ListViewAdapter_lugares_interes(Context context, List<ListviewItems_lugares_interes> items){

        super(context,R.layout.single_row_alrededor_peniscola, items);
        mContext = context;
        mItems = items;

    }



    @Override
    public View getView(int position,View convertView, ViewGroup parent){
        ViewHolder holder = null;

        if (convertView != null){
            holder = (ViewHolder)convertView.getTag();
        }
        else {
            // If inflating fails, the error is printed and then rethrown as a RuntimeException
            // that wraps the original, so getView never goes on to look up views in a null row.
            try {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.single_row_alrededor_peniscola, null);
            }catch(Exception e){
                try {
                    throw new java.io.IOException(e.toString());
                } catch (java.io.IOException e1) {
                    e1.printStackTrace();
                }
                throw new RuntimeException(e);
            }
            holder = new ViewHolder();

            holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
            holder.nombre_alrededor_peniscola = (TextView) convertView.findViewById(R.id.nombre_alrededor_peniscola);

            convertView.setTag(holder);
        }

        ListviewItems_lugares_interes current_object = mItems.get(position);

        // The image name is appended to the lugares_interes/pantalla_principal folder, the one
        // the main screen's strip of the same categories uses.
        Picasso.get().load("https://media-host.example/static_peniscola/img/lugares_interes/pantalla_principal/" + current_object.getImage()).into(holder.imageView);

        // Set on every call, so a recycled row always shows the name of the category at this
        // position.
        holder.nombre_alrededor_peniscola.setText(current_object.getNombre());

        return convertView;
    }

    public static class ViewHolder {

        ImageView imageView;
        TextView nombre_alrededor_peniscola;

    }

}
