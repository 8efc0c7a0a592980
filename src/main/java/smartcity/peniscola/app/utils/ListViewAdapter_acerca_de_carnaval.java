/*
 * Fills list rows from a fixed array of items, each giving a drawable id and a title. The rows are
 * inflated from whatever layout id the caller passes. That layout must contain views with the ids
 * imageview and txt_titulo, since the holder looks them up by those ids.
 */
package smartcity.peniscola.app.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import smartcity.peniscola.app.R;

/**
 * Adapter for the fixed menu lists (about screens, programme categories). Each row shows a local
 * drawable and a title, in the layout the caller passes.
 */
public class ListViewAdapter_acerca_de_carnaval extends ArrayAdapter<ListviewItems_acerca_de_carnaval>{

    protected Context mContext;
    /**
     * The same layout id goes to ArrayAdapter and is used again in getView for inflation.
     */
    protected int layoutResourceId;
    /**
     * ArrayAdapter counts the rows from this array, and getView indexes it directly.
     */
    protected ListviewItems_acerca_de_carnaval[] data;

    public ListViewAdapter_acerca_de_carnaval(Context context, int layoutResourceId, ListviewItems_acerca_de_carnaval[] data){

        super(context, layoutResourceId, data);
        mContext = context;
        this.layoutResourceId = layoutResourceId;
        this.data = data;

    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        // A recycled view already carries its ViewHolder as its tag.
        ViewHolder holder = null;

        if (convertView != null){
            holder = (ViewHolder)convertView.getTag();
        }
        else {
            // Inflating with parent and false takes the list's layout params without attaching the
            // view.
            convertView = LayoutInflater.from(mContext).inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();

            holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
            holder.txt_titulo = (TextView) convertView.findViewById(R.id.txt_titulo);

            convertView.setTag(holder);
        }

        // The list only asks for positions from 0 to data.length minus 1.
        ListviewItems_acerca_de_carnaval current_object = data[position];

        // Icon and title are set on every call, so a recycled row shows this position's content.
        holder.imageView.setImageResource(current_object.getIcon());
        holder.txt_titulo.setText(current_object.getTitle());

        return convertView;
    }

    /**
     * Holds the two views found once for each inflated row, stored as that row's tag.
     */
    public static class ViewHolder {

        ImageView imageView;
        TextView txt_titulo;

    }

}
