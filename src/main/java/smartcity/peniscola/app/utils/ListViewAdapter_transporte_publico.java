/*
 * Binds ListviewItems_transporte_publico entries to single_row_transporte_publico rows, one per
 * list position. getView inflates a row on first use and keeps its image and name views in a
 * ViewHolder tag, or takes that holder back from a recycled row. It then has Picasso load the
 * item's image from a fixed base URL plus the image name and sets the name text. DownloadImageTask
 * is a separate path that downloads and decodes a bitmap on a background thread, then sets it on
 * an ImageView.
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

public class ListViewAdapter_transporte_publico extends ArrayAdapter<ListviewItems_transporte_publico> {

    protected Context mContext;
    protected List<ListviewItems_transporte_publico> mItems;

    public ListViewAdapter_transporte_publico(Context context, List<ListviewItems_transporte_publico> items) {
        super(context, R.layout.single_row_transporte_publico, items);
        this.mContext = context;
        this.mItems = items;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            try {
                view = LayoutInflater.from(mContext).inflate(R.layout.single_row_transporte_publico, null);
            } catch (Exception e) {
                try {
                    throw new IOException(e.toString());
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.imageview);
            holder.nombre_transporte_publico = (TextView) view.findViewById(R.id.nombre_transporte_publico);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ListviewItems_transporte_publico listviewItem = mItems.get(position);
        // Picasso cancels an earlier pending load aimed at the same ImageView before starting this
        // one, so a recycled row does not later show the previous item's image.
        Picasso.get().load("https://static.smartcity.example/static_peniscola/img/transporte_publico/" + listviewItem.getImage()).into(holder.imageView);
        holder.nombre_transporte_publico.setText(listviewItem.getNombre());
        return view;
    }

    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }
        @Override
        protected Bitmap doInBackground(String... urls) {
            // Only the first argument passed to execute is read; further URLs are ignored.
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                // If opening or decoding fails, the exception is logged and the bitmap stays null,
                // which onPostExecute then hands to setImageBitmap, leaving the view without an
                // image.
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return mIcon11;
        }
        @Override
        protected void onPostExecute(Bitmap result) {
            // onPostExecute runs on the UI thread, which is why the ImageView is touched here and
            // not in doInBackground.
            bmImage.setImageBitmap(result);
        }
    }

    public static class ViewHolder {
        ImageView imageView;
        TextView nombre_transporte_publico;
    }
}
