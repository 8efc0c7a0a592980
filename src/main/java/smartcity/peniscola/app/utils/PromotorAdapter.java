/*
 * Supplies list rows for Promotor entries, each showing the promoter's name and an image loaded by
 * Picasso. The items are kept in the adapter's own list rather than in ArrayAdapter's storage, so
 * getCount and getView both read that list. Each row uses a grey placeholder while the image loads
 * and also when loading fails.
 */
package smartcity.peniscola.app.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import smartcity.peniscola.app.R;

public class PromotorAdapter extends ArrayAdapter<Promotor> {

    private Activity activity;
    ArrayList<Promotor> items;
    ImageView imagV;

    public PromotorAdapter(Activity activity, ArrayList<Promotor> items) {
        // Only the layout id is passed up, so ArrayAdapter's internal item store stays empty.
        // Counting and row building rely on the items field.
        super(activity, R.layout.promotor_layout);
        this.activity = activity;
        this.items = items;

    }

    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = activity.getLayoutInflater();
        // Each call inflates a fresh row from colaborador_layout and fills a new ViewHolder. The
        // view passed in is not reused.
        View rowView = inflater.inflate(R.layout.colaborador_layout, null);
        // configurar el view holder

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.idIte = (TextView) rowView.findViewById(R.id.textview_movie_name);
        viewHolder.imageIcon = (ImageView) rowView.findViewById(R.id.imageview_cover_art);

        // Set the text on our TextView
        viewHolder.idIte.setText(items.get(position).getName());

        // The same drawable is used while loading and on error, and the image is resized to
        // 600x400 pixels before it is shown.
        Picasso.get().load(items.get(position).getImageUrl()).placeholder (R.drawable.fondo_gris_imagen_cargando).error(R.drawable.fondo_gris_imagen_cargando).resize(600, 400).into(viewHolder.imageIcon);

        return rowView;
    }



    static class ViewHolder {
        protected TextView idIte;
        protected ImageView imageIcon;

    }


    /**
     * Returns the position unchanged.
     */
    public long getItemPosition(int position) {
        return position;
    }

}
