/*
 * Binds offer items to grid rows of the single_row_eventos_grid layout. For each position, getView
 * reuses or inflates a row and caches its child views in a ViewHolder stored as the row's tag. It
 * then loads the offer image with Picasso from a fixed base URL plus the item's image name, and
 * fills in the category, title and company name. It also compares the item's timestamp and end
 * date with the current time, switching two badge images between a marker drawable and png_vacio.
 * A private AsyncTask that downloads and decodes a bitmap is declared alongside.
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import smartcity.peniscola.app.R;

public class ListViewAdapter_ofertas extends ArrayAdapter<ListviewItems_oferta>{

    protected Context mContext;
    /**
     * This is the same list given to the superclass, and getView indexes it directly, so position
     * must be below its size or get throws IndexOutOfBoundsException.
     */
    protected List<ListviewItems_oferta> mItems;

    public ListViewAdapter_ofertas(Context context, List<ListviewItems_oferta> items){

        // The layout id passed to ArrayAdapter is only its default resource; getView below
        // inflates the row itself.
        super(context,R.layout.single_row_eventos_grid, items);
        mContext = context;
        mItems = items;

    }



    @Override
    public View getView(int position,View convertView, ViewGroup parent){
        ViewHolder holder = null;

        if (convertView != null){
            // A recycled row was built by this method, so its tag is always the ViewHolder set
            // below, and the child lookups are skipped.
            holder = (ViewHolder)convertView.getTag();
        }
        else {
            try {
                // The row is inflated with a null parent, so it is not attached. If inflation
                // throws, the error is wrapped in an IOException only to be printed, and
                // convertView keeps its null value.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.single_row_eventos_grid, null);
            }catch(Exception e){
                try {
                    throw new java.io.IOException(e.toString());
                } catch (java.io.IOException e1) {
                    e1.printStackTrace();
                }
            }
            // Child views are found once per new row and kept in the holder for every later reuse.
            holder = new ViewHolder();

            holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
            holder.imageview_nuevo = (ImageView) convertView.findViewById(R.id.imageview_nuevo);
            holder.imageview_last_day = (ImageView) convertView.findViewById(R.id.imageview_last_day);
            holder.categoria_evento = (TextView) convertView.findViewById(R.id.categoria_evento);
            holder.titulo_evento = (TextView) convertView.findViewById(R.id.titulo_evento);
            holder.horario_evento = (TextView) convertView.findViewById(R.id.horario_evento);

            convertView.setTag(holder);
        }

        ListviewItems_oferta current_object = mItems.get(position);

        // The request is bound to the ImageView, so when the row is reused Picasso replaces any
        // pending load from the row's previous item.
        Picasso.get().load("https://static-host.example/static_peniscola/img/empresas/ofertas/" + current_object.getImagen()).into(holder.imageView);

        String current_datetime = current_object.getTimeZone();
        String fin_oferta = current_object.getTimeFinOferta();

        // This is the threshold in days for the last-day badge: the badge shows while at most one
        // whole day remains.
        int last_day = 1;

        // Drops the last 10 characters. What remains must match "yyyy-MM-dd HH:mm:ss" (19
        // characters). A value shorter than 10 characters throws StringIndexOutOfBoundsException.
        current_datetime = current_datetime.substring(0, (current_datetime.length()-10));
        // The end value is a date only; appending the last second of the day makes the offer last
        // through that whole day when parsed with the same pattern.
        fin_oferta = fin_oferta + " 23:59:59";

        // Fecha de la oferta
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dateObj = new Date();

        // Fecha de ahora
        SimpleDateFormat dateFormat_evento = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // new Date() captures the current time, which is the reference for both day counts.
        Date fechaObj = new Date();

        // Fecha final de la oferta
        Date fechaObj_fechafinal = new Date();

        // If either parse fails, the stack trace is printed and that Date keeps the current time,
        // so its difference becomes 0 days. A bad timestamp therefore shows the new badge, and a
        // bad end date shows the last-day badge.
        try {
            dateObj = dateFormat.parse(current_datetime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            fechaObj_fechafinal = dateFormat_evento.parse(fin_oferta);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // toDays truncates toward zero, so partial days drop. For example, 50 hours since the
        // timestamp gives 2 (new badge shown), while 72 hours gives 3 (empty image). A timestamp
        // in the future gives a negative count, which also shows the badge.
        int days = (int) (TimeUnit.MILLISECONDS.toDays(fechaObj.getTime() - dateObj.getTime()));
        // This counts time left until 23:59:59 of the end date. At 10:00 on the final day, about
        // 14 hours give 0; the day before, about 38 hours give 1; both show the badge. Around 62
        // hours give 2 and hide it. After the end the count is 0 or negative, so the badge stays.
        int days_acabate_evento = (int) (TimeUnit.MILLISECONDS.toDays(fechaObj_fechafinal.getTime() - fechaObj.getTime()));


        if(days < 3) {
            holder.imageview_nuevo.setImageResource(R.drawable.imagen_nuevo);
        } else {
            // Both branches set an image, so a reused row never keeps the badge of its previous
            // item.
            holder.imageview_nuevo.setImageResource(R.drawable.png_vacio);
        }

        if(days_acabate_evento <= last_day) {
            holder.imageview_last_day.setImageResource(R.drawable.last_day);
        } else {
            holder.imageview_last_day.setImageResource(R.drawable.png_vacio);
        }

        holder.categoria_evento.setText(current_object.getCategoriaText());
        holder.titulo_evento.setText(current_object.getTitulo());
        // The company name goes into the view whose id is horario_evento.
        holder.horario_evento.setText(current_object.getNombreempresa());


        return convertView;
    }

    /**
     * Holds the row's child views; it is static, so it keeps no reference to the adapter.
     */
    public static class ViewHolder {

        ImageView imageView;
        ImageView imageview_nuevo;
        ImageView imageview_last_day;
        TextView categoria_evento;
        TextView titulo_evento;
        TextView horario_evento;

    }


    // Te posa la imatge al Imageview
    @SuppressLint("StaticFieldLeak")
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        /**
         * Runs off the UI thread: opens the URL in urls[0] and decodes the stream. On any
         * exception it logs the error and returns null.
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
         * Runs on the UI thread with the result of doInBackground; a null result clears the image.
         */
        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }

}
