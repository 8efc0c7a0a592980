/*
 * Binds the elements of one fiesta to rows of single_row_categoria_empresa, the image-and-name
 * layout that the business categories also use. getView reuses a recycled row with its ViewHolder
 * tag, or inflates one and caches its two views. It then builds the image path from the element's
 * own fiesta folder and its image name, and loads it with Picasso. Because each item carries its
 * own folder name, a single list can hold elements whose images come from different fiesta
 * folders.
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
 * Adapter that shows each element of a fiesta as its image plus its name, in the
 * single_row_categoria_empresa layout.
 */
public class ListViewAdapter_fiestas_elementos extends ArrayAdapter<ListviewItems_fiestas_elementos>{

    protected Context mContext;
    protected List<ListviewItems_fiestas_elementos> mItems;

    public ListViewAdapter_fiestas_elementos(Context context, List<ListviewItems_fiestas_elementos> items){

        super(context,R.layout.single_row_categoria_empresa, items);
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.single_row_categoria_empresa, parent, false);
            holder = new ViewHolder();

            holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
            holder.nombre_categoria = (TextView) convertView.findViewById(R.id.nombre_categoria);

            convertView.setTag(holder);
        }

        // Each item supplies both parts of the path; Java string concatenation turns a null in
        // either part into the text null inside the path.
        ListviewItems_fiestas_elementos current_object = mItems.get(position);

        // The fiesta's nombre_interno names the image folder, e.g. .../img/fiestas/semanasanta/.
        Picasso.get().load("https://media-host.example/static_peniscola/img/fiestas/" + current_object.getNombreInternoCategoria() + "/" + current_object.getImagen()).into(holder.imageView);

        holder.nombre_categoria.setText(current_object.getNombre());

        return convertView;
    }

    public static class ViewHolder {

        ImageView imageView;
        TextView nombre_categoria;

    }

}
