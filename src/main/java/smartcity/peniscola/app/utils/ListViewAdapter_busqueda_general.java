/*
 * Binds general search results to text-only rows of single_row_busqueda_general. getView reuses a
 * recycled row through its ViewHolder tag, or inflates a new one, then copies the item's name and
 * category into the two text views. No image is loaded, so nothing asynchronous can arrive late in
 * a reused row.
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
 * Adapter for the general search results. Each row shows the name and, below it, the category
 * text of the result.
 */
public class ListViewAdapter_busqueda_general extends ArrayAdapter<ListviewItems_busqueda_general>{

    protected Context mContext;
    protected List<ListviewItems_busqueda_general> mItems;

    public ListViewAdapter_busqueda_general(Context context, List<ListviewItems_busqueda_general> items){

        super(context,R.layout.single_row_busqueda_general, items);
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
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // while leaving the attaching to the ListView.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.single_row_busqueda_general, parent, false);
            holder = new ViewHolder();

            holder.nombre_busqueda = (TextView) convertView.findViewById(R.id.nombre_busqueda);
            holder.categoria_busqueda = (TextView) convertView.findViewById(R.id.categoria_busqueda);

            convertView.setTag(holder);
        }

        ListviewItems_busqueda_general current_object = mItems.get(position);

        // Both texts are set on every call, new or reused, so a recycled row never keeps the
        // previous result's name or category.
        holder.nombre_busqueda.setText(current_object.getNombre());
        holder.categoria_busqueda.setText(current_object.getCategoria());

        return convertView;
    }

    public static class ViewHolder {

        TextView nombre_busqueda;
        TextView categoria_busqueda;

    }

}
