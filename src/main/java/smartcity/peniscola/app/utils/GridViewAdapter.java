/*
 * Builds the cells of a menu grid from two parallel arrays that hold a title and a drawable id for
 * each position. The cell count comes from title alone, so images must hold at least as many
 * entries as title does.
 */
package smartcity.peniscola.app.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import smartcity.peniscola.app.R;

/**
 * Adapter for the carnival menu grid. Cell i shows images[i] above title[i], so both
 * arrays must have the same length and order.
 */
public class GridViewAdapter extends BaseAdapter {

    private Context mContext;
    private String[] title;
    private int[] images;

    public GridViewAdapter(Context context, String[] title, int[] images) {
        mContext = context;
        this.title = title;
        this.images = images;
    }

    @Override
    public int getCount() {
        // An empty title array gives an empty grid.
        return title.length;
    }

    @Override
    public Object getItem(int position) {
        // The item for a position is its title string, not its drawable.
        return title[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell already carries its ViewHolder as its tag.
        ViewHolder holder;

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Inflating with parent and false takes the grid's layout params without attaching the
            // view, because the grid attaches the returned view itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.single_row_grid_menu, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
            holder.titulo = (TextView) convertView.findViewById(R.id.titulo_menu);
            convertView.setTag(holder);
        }

        // Image and text are set on every call, recycled cells included, so a cell never keeps
        // another position's content.
        holder.imageView.setImageResource(images[position]);
        holder.titulo.setText(title[position]);

        return convertView;
    }

    /**
     * Holds the two views looked up once for each inflated cell, which is stored as that cell's
     * tag.
     */
    public static class ViewHolder {

        ImageView imageView;
        TextView titulo;

    }

}
