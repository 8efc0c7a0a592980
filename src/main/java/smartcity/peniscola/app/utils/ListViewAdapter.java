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
 * Adapter for the business lists. Each row shows the logo from the empresas folder, the
 * category text, the name and the time to the carnival grounds, as the caller built them.
 */
public class ListViewAdapter extends ArrayAdapter<ListviewItems>{

    protected Context mContext;
    protected List<ListviewItems> mItems;

    /**
     * Positions in getView index mItems, so this list must match what the adapter counts.
     */
    public ListViewAdapter(Context context, List<ListviewItems> items){

        super(context,R.layout.single_row_empresas, items);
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.single_row_empresas, parent, false);
            holder = new ViewHolder();

            holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
            holder.categoria_empresa = (TextView) convertView.findViewById(R.id.categoria_empresa);
            holder.nombre_empresa = (TextView) convertView.findViewById(R.id.nombre_empresa);
            holder.tiempo_recinto_carnaval = (TextView) convertView.findViewById(R.id.tiempo_recinto_carnaval);

            convertView.setTag(holder);
        }

        ListviewItems current_object = mItems.get(position);

        // The image name is appended to the empresas folder. Picasso cancels an earlier request on
        // the same ImageView, so recycled rows do not show a stale logo.
        Picasso.get().load("https://media.example/static_peniscola/img/empresas/" + current_object.getImage()).into(holder.imageView);

        holder.categoria_empresa.setText(current_object.getCategoria());
        holder.nombre_empresa.setText(current_object.getName());
        holder.tiempo_recinto_carnaval.setText(current_object.getTiempoRecintoCarnaval());

        return convertView;
    }

    public static class ViewHolder {

        ImageView imageView;
        TextView categoria_empresa;
        TextView nombre_empresa;
        TextView tiempo_recinto_carnaval;

    }

}
