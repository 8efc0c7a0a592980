/*
 * Binds ListviewItems_votacion_gala_reinas entries to single_row_votacion_gala_reinas rows, one
 * per list position. For a new row, getView inflates the layout and caches the image and three
 * text views in a ViewHolder tag; a recycled row hands back that holder instead. Each row then
 * shows an image fetched by Picasso from a fixed base URL plus getImagen(), and its three texts
 * come from getNombre(), getReina() and getPosicion_lista(). DownloadImageTask fetches and decodes
 * a bitmap off the UI thread and applies it to an ImageView afterwards.
 */
package smartcity.peniscola.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import smartcity.peniscola.app.R;

public class ListViewAdapter_votacion_gala_reinas extends ArrayAdapter<ListviewItems_votacion_gala_reinas> {

    protected Context mContext;
    /**
     * This is the same list given to the superclass, so the adapter's reported count and the
     * indexes used in getView refer to one list.
     */
    protected List<ListviewItems_votacion_gala_reinas> mItems;

    public ListViewAdapter_votacion_gala_reinas(Context context, List<ListviewItems_votacion_gala_reinas> items) {
        super(context, R.layout.single_row_votacion_gala_reinas, items);
        this.mContext = context;
        this.mItems = items;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            try {
                view = LayoutInflater.from(mContext).inflate(R.layout.single_row_votacion_gala_reinas, null);
            } catch (Exception e) {
                try {
                    throw new IOException(e.toString());
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            holder = new ViewHolder();
            holder.imageview = (ImageView) view.findViewById(R.id.imageview);
            holder.textview_comparsa = (TextView) view.findViewById(R.id.textview_comparsa);
            holder.textview_reina = (TextView) view.findViewById(R.id.textview_reina);
            holder.textview_posicion_lista = (TextView) view.findViewById(R.id.textview_posicion_lista);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ListviewItems_votacion_gala_reinas listviewItem = mItems.get(position);
        Picasso.get().load("https://static.smartcity.example/static_peniscola/img/comparsas/reinas/" + listviewItem.getImagen()).into(holder.imageview);
        holder.textview_comparsa.setText(listviewItem.getNombre());
        holder.textview_reina.setText(listviewItem.getReina());
        // The list position text is shown exactly as the item holds it; no numbering is computed
        // from the position argument here.
        holder.textview_posicion_lista.setText(listviewItem.getPosicion_lista());
        return view;
    }

    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }
        @Override
        protected Bitmap doInBackground(String... urls) {
            // Reads only urls[0]; if the URL cannot be opened or the data cannot be decoded, the
            // error is logged and null comes back.
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return mIcon11;
        }
        @Override
        protected void onPostExecute(Bitmap result) {
            // Called on the UI thread with doInBackground's result; a null result clears the
            // ImageView.
            bmImage.setImageBitmap(result);
        }
    }

    public static class ViewHolder {
        ImageView imageview;
        TextView textview_comparsa;
        TextView textview_reina;
        TextView textview_posicion_lista;
    }
}
