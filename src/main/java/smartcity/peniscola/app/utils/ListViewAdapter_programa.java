/*
 * Fills text-only rows of the single_row_programa layout with each item's title, time and place.
 * getView inflates a row only when none is recycled, and caches the three TextViews in a
 * ViewHolder set as the row's tag. It then copies the item's strings into them. No image is loaded
 * in getView; a private AsyncTask that downloads a bitmap into an ImageView is declared in the
 * class as well.
 */
package smartcity.peniscola.app.utils;

import android.annotation.SuppressLint;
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

import java.io.InputStream;
import java.util.List;

import smartcity.peniscola.app.R;

public class ListViewAdapter_programa extends ArrayAdapter<ListviewItems_programa>{

    protected Context mContext;
    /**
     * The list passed to the constructor, read directly by position in getView.
     */
    protected List<ListviewItems_programa> mItems;

    public ListViewAdapter_programa(Context context, List<ListviewItems_programa> items){

        super(context,R.layout.single_row_programa, items);
        mContext = context;
        mItems = items;

    }



    @Override
    public View getView(int position,View convertView, ViewGroup parent){
        ViewHolder holder = null;

        if (convertView != null){
            // Rows reused here were created below, so their tag holds a ViewHolder and no lookups
            // are repeated.
            holder = (ViewHolder)convertView.getTag();
        }
        else {
            try {
                // If inflation throws, the exception is printed through a wrapping IOException,
                // and convertView stays null.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.single_row_programa, null);
            }catch(Exception e){
                try {
                    throw new java.io.IOException(e.toString());
                } catch (java.io.IOException e1) {
                    e1.printStackTrace();
                }
            }
            holder = new ViewHolder();

            holder.textView_titulo = (TextView) convertView.findViewById(R.id.textview_titulo);
            holder.textView_hora = (TextView) convertView.findViewById(R.id.textview_hora);
            holder.textView_lugar = (TextView) convertView.findViewById(R.id.textview_lugar);

            convertView.setTag(holder);
        }

        // position must be below mItems.size(), or get throws IndexOutOfBoundsException.
        ListviewItems_programa current_object = mItems.get(position);

        holder.textView_titulo.setText(current_object.getTitulo());
        holder.textView_hora.setText(current_object.getHora());
        holder.textView_lugar.setText(current_object.getLugar());

        return convertView;
    }

    /**
     * Caches the three TextViews so reused rows skip findViewById; static, so it keeps no adapter
     * reference.
     */
    public static class ViewHolder {

        TextView textView_titulo;
        TextView textView_hora;
        TextView textView_lugar;

    }


    // Te posa la imatge al Imageview
    @SuppressLint("StaticFieldLeak")
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        /**
         * The worker-thread step: opens urls[0] and decodes the stream. Any exception is logged
         * and null is returned.
         */
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                InputStream in = new java.net.URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return mIcon11;
        }

        /**
         * The UI-thread step; a null bitmap clears the ImageView.
         */
        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }

}
