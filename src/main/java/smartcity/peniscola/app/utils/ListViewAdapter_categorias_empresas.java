/*
 * Binds business categories to rows of single_row_categoria_empresa, each showing an image and a
 * name. getView takes a recycled row with its ViewHolder tag, or inflates one against the parent
 * without attaching it. It then loads the category image with Picasso from the
 * categoria_empresa/pantalla_principal folder and sets the category name. Picasso drops an earlier
 * request on the same ImageView, so a reused row does not end up with another category's image.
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
 * Adapter that shows each business category as its image plus its name, in the
 * single_row_categoria_empresa layout.
 */
public class ListViewAdapter_categorias_empresas extends ArrayAdapter<ListviewItems_categorias_empresas>{

    protected Context mContext;
    protected List<ListviewItems_categorias_empresas> mItems;

    public ListViewAdapter_categorias_empresas(Context context, List<ListviewItems_categorias_empresas> items){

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
            // The parent supplies the layout params for the row's root, while attachToRoot false
            // leaves adding the row to the ListView.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.single_row_categoria_empresa, parent, false);
            holder = new ViewHolder();

            holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
            holder.nombre_categoria = (TextView) convertView.findViewById(R.id.nombre_categoria);

            convertView.setTag(holder);
        }

        ListviewItems_categorias_empresas current_object = mItems.get(position);

        // Same folder as the business-category strip of the main screen.
        Picasso.get().load("https://cityserver.example/static_peniscola/img/categoria_empresa/pantalla_principal/" + current_object.getImage()).into(holder.imageView);

        // The name is set on every call, so a reused row's text matches the item at this position.
        holder.nombre_categoria.setText(current_object.getNombre());

        return convertView;
    }

    public static class ViewHolder {

        ImageView imageView;
        TextView nombre_categoria;

    }

}
