/*
 * Binds a list of nearby-town items to rows of single_row_alrededor_peniscola for a ListView.
 * getView reuses a row view when the list offers one, and otherwise inflates a new row and caches
 * its image and name views in a ViewHolder stored as the view's tag. It then reads the item at the
 * given position, starts a Picasso load of the town image and sets the town name. Picasso replaces
 * any earlier request on the same ImageView, so a recycled row does not end up with the previous
 * town's image.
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
 * Adapter for the nearby towns. Each row shows the town's image and name.
 */
public class ListViewAdapter_alrededor_peniscola extends ArrayAdapter<ListviewItems_alrededor_peniscola>{

    /**
     * Kept for the inflater: getView builds every new row from this context.
     */
    protected Context mContext;
    protected List<ListviewItems_alrededor_peniscola> mItems;

    public ListViewAdapter_alrededor_peniscola(Context context, List<ListviewItems_alrededor_peniscola> items){

        super(context,R.layout.single_row_alrededor_peniscola, items);
        mContext = context;
        mItems = items;

    }



    @Override
    public View getView(int position,View convertView, ViewGroup parent){
        ViewHolder holder = null;

        // Every row this adapter returns is tagged with its ViewHolder when it is inflated, so a
        // reused row skips the view lookups.
        if (convertView != null){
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

            convertView.setTag(holder);
        }

        ListviewItems_alrededor_peniscola current_object = mItems.get(position);

        // The image name is appended to the alrededor_peniscola folder, the one the town
        // information screen also loads from.
        Picasso.get().load("https://static.example/static_peniscola/img/alrededor_peniscola/" + current_object.getImage()).into(holder.imageView);

        holder.nombre_alrededor_peniscola.setText(current_object.getNombre());

        return convertView;
    }

    public static class ViewHolder {

        ImageView imageView;
        TextView nombre_alrededor_peniscola;

    }

}
