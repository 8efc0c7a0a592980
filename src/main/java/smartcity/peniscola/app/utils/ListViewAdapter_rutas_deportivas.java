/*
 * Displays sports routes in rows of the single_row_rutas_deportivas layout, each with an image,
 * route type, name, time and distance. getView reuses a recycled row or inflates a new one, and
 * stores its five child views in a ViewHolder as the row's tag. It loads the picture with Picasso
 * from a fixed base URL under rutas_deportivas plus the item's image name, then writes the four
 * text fields. A private AsyncTask that downloads and decodes a bitmap into an ImageView is also
 * declared.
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

import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.util.List;

import smartcity.peniscola.app.R;

public class ListViewAdapter_rutas_deportivas extends ArrayAdapter<ListviewItems_rutas_deportivas>{

    protected Context mContext;
    /**
     * Shared with the superclass; getView indexes it directly by position, which must be below its
     * size.
     */
    protected List<ListviewItems_rutas_deportivas> mItems;

    public ListViewAdapter_rutas_deportivas(Context context, List<ListviewItems_rutas_deportivas> items){

        super(context,R.layout.single_row_rutas_deportivas, items);
        mContext = context;
        mItems = items;

    }



    @Override
    public View getView(int position,View convertView, ViewGroup parent){
        ViewHolder holder = null;

        if (convertView != null){
            // The tag of any row this method built is its ViewHolder.
            holder = (ViewHolder)convertView.getTag();
        }
        else {
            try {
                // The row is inflated with no parent. A thrown exception is printed through a
                // wrapping IOException, and convertView stays null.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.single_row_rutas_deportivas, null);
            }catch(Exception e){
                try {
                    throw new java.io.IOException(e.toString());
                } catch (java.io.IOException e1) {
                    e1.printStackTrace();
                }
            }
            holder = new ViewHolder();

            holder.imageview = (ImageView) convertView.findViewById(R.id.imageview);
            holder.textview_categoria = (TextView) convertView.findViewById(R.id.textview_categoria);
            holder.textview_titulo = (TextView) convertView.findViewById(R.id.textview_titulo);
            holder.textview_tiempo = (TextView) convertView.findViewById(R.id.textview_tiempo);
            holder.textview_distancia = (TextView) convertView.findViewById(R.id.textview_distancia);

            convertView.setTag(holder);
        }

        ListviewItems_rutas_deportivas current_object = mItems.get(position);

        // Picasso binds the load to this ImageView, so a reused row drops its earlier request.
        Picasso.get().load("https://static-host.example/static_peniscola/img/rutas_deportivas/" + current_object.getImagen()).into(holder.imageview);

        // The route type goes into the category view and the name into the title view.
        holder.textview_categoria.setText(current_object.getTipo_ruta());
        holder.textview_titulo.setText(current_object.getNombre());
        holder.textview_tiempo.setText(current_object.getTiempo());
        holder.textview_distancia.setText(current_object.getDistancia());

        return convertView;
    }

    /**
     * Caches the row's views; static, so it holds no reference to the adapter.
     */
    public static class ViewHolder {

        ImageView imageview;
        TextView textview_titulo;
        TextView textview_categoria;
        TextView textview_tiempo;
        TextView textview_distancia;

    }


    // Te posa la imatge al Imageview
    @SuppressLint("StaticFieldLeak")
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        /**
         * Runs off the UI thread: opens urls[0] and decodes the stream, logging any exception and
         * returning null.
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
         * Runs on the UI thread with the decoded result; a null bitmap clears the image.
         */
        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }

}
