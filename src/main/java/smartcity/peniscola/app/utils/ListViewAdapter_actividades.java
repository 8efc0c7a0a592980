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
 * Adapter that shows each entry as an image from the actividades folder plus a name, in the
 * single_row_categoria_empresa layout. The other menu lists use it with their own image folder.
 */
public class ListViewAdapter_actividades extends ArrayAdapter<ListviewItems_deportes>{

    protected Context mContext;
    protected List<ListviewItems_deportes> mItems;
    private final String folder;

    /**
     * Positions in getView index mItems, so this list must match what the adapter counts.
     */
    public ListViewAdapter_actividades(Context context, List<ListviewItems_deportes> items){
        this(context, items, "actividades");
    }

    protected ListViewAdapter_actividades(Context context, List<ListviewItems_deportes> items, String folder){

        super(context,R.layout.single_row_categoria_empresa, items);
        mContext = context;
        mItems = items;
        this.folder = folder;

    }



    @Override
    public View getView(int position,View convertView, ViewGroup parent){
        // A recycled view already carries its ViewHolder as its tag. A holder is built only for a
        // newly inflated view.
        ViewHolder holder = null;

        if (convertView != null){
            holder = (ViewHolder)convertView.getTag();
        }
        else {
            try {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.single_row_categoria_empresa, null);
            }catch(Exception e){
                try {
                    throw new java.io.IOException(e.toString());
                } catch (java.io.IOException e1) {
                    e1.printStackTrace();
                }
            }
            holder = new ViewHolder();

            holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
            holder.nombre_categoria = (TextView) convertView.findViewById(R.id.nombre_categoria);

            convertView.setTag(holder);
        }

        ListviewItems_deportes current_object = mItems.get(position);


        // The image name is appended to the list's folder. Picasso cancels an earlier request on
        // the same ImageView, so recycled rows do not show a stale image.
        Picasso.get().load("https://static-host.example/static_peniscola/img/" + folder + "/" + current_object.getImage()).into(holder.imageView);

        holder.nombre_categoria.setText(current_object.getNombre());

        return convertView;
    }

    public static class ViewHolder {

        ImageView imageView;
        TextView nombre_categoria;

    }

}
