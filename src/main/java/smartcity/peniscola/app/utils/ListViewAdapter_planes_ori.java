/*
 * Binds plan items to rows of the single_row_planes layout, showing an image, category, title,
 * time, place and price. getView reuses or inflates a row, caches its eight child views in a
 * ViewHolder kept as the row's tag, loads the image with Picasso straight from the location the
 * item returns, and fills in the texts. Two badges are chosen by day counts. A 'new' marker shows
 * while fewer than three whole days have passed since the item's timestamp. A last-day marker
 * shows while at most one whole day is left before the end of its final date.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import smartcity.peniscola.app.R;

public class ListViewAdapter_planes_ori extends ArrayAdapter<ListviewItems_planes>{

    protected Context mContext;
    /**
     * The list handed to the constructor, indexed directly by position in getView.
     */
    protected List<ListviewItems_planes> mItems;

    public ListViewAdapter_planes_ori(Context context, List<ListviewItems_planes> items){

        super(context,R.layout.single_row_planes, items);
        mContext = context;
        mItems = items;

    }



    @Override
    public View getView(int position,View convertView, ViewGroup parent){
        ViewHolder holder = null;

        if (convertView != null){
            // The tag is always the ViewHolder attached when this method inflated the row.
            holder = (ViewHolder)convertView.getTag();
        }
        else {
            try {
                // The row is inflated with a null parent, unattached. Any exception is printed via
                // a wrapping IOException, and convertView is left as it was.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.single_row_planes, null);
            }catch(Exception e){
                try {
                    throw new java.io.IOException(e.toString());
                } catch (java.io.IOException e1) {
                    e1.printStackTrace();
                }
            }
            holder = new ViewHolder();

            holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
            holder.imageview_nuevo = (ImageView) convertView.findViewById(R.id.imageview_nuevo);
            holder.imageview_last_day = (ImageView) convertView.findViewById(R.id.imageview_last_day);
            holder.categoria_evento = (TextView) convertView.findViewById(R.id.categoria_evento);
            holder.titulo_evento = (TextView) convertView.findViewById(R.id.titulo_evento);
            holder.lugar_evento = (TextView) convertView.findViewById(R.id.lugar_evento);
            holder.horario_evento = (TextView) convertView.findViewById(R.id.horario_evento);
            holder.precio_evento = (TextView) convertView.findViewById(R.id.precio_evento);

            convertView.setTag(holder);
        }

        ListviewItems_planes current_object = mItems.get(position);

        // The item supplies the full image location, with no base path added; the load is bound to
        // this ImageView, so a reused row replaces its earlier request.
        Picasso.get().load(current_object.getImagen()).into(holder.imageView);

        String current_datetime = current_object.getTimeZone();
        String fin_oferta = current_object.getTimeFinOferta();

        // At most this many whole days may remain for the last-day badge to show.
        int last_day = 1;

        // Drops the last 10 characters. What remains must match "yyyy-MM-dd HH:mm:ss". A value
        // shorter than 10 characters throws StringIndexOutOfBoundsException.
        current_datetime = current_datetime.substring(0, (current_datetime.length()-10));
        // Appending the day's last second counts the end date as a whole day.
        fin_oferta = fin_oferta + " 23:59:59";

        // Fecha del plan
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dateObj = new Date();

        // Fecha de ahora
        SimpleDateFormat dateFormat_evento = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        // The current time, shared by both day counts.
        Date fechaObj = new Date();

        // Fecha final del plan
        Date fechaObj_fechafinal = new Date();

        // A failed parse leaves the current time in place, making that count 0. A bad timestamp
        // then shows the new badge, and a bad end date shows the last-day badge.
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

        // Whole days since the timestamp, truncated toward zero. For example, 71 hours give 2 and
        // show the new badge, while 72 hours give 3 and hide it.
        int days = (int) (TimeUnit.MILLISECONDS.toDays(fechaObj.getTime() - dateObj.getTime()));
        // Whole days left until the end. For example, 30 hours give 1 (badge shown) and 48 hours
        // give 2 (hidden). Once the end has passed the count is zero or negative, so the badge
        // stays.
        int days_acabate_evento = (int) (TimeUnit.MILLISECONDS.toDays(fechaObj_fechafinal.getTime() - fechaObj.getTime()));


        if(days < 3) {
            holder.imageview_nuevo.setImageResource(R.drawable.imagen_nuevo);
        } else {
            // Each branch sets a drawable, so recycled rows never carry over a badge.
            holder.imageview_nuevo.setImageResource(R.drawable.png_vacio);
        }

        if(days_acabate_evento <= last_day) {
            holder.imageview_last_day.setImageResource(R.drawable.last_day);
        } else {
            holder.imageview_last_day.setImageResource(R.drawable.png_vacio);
        }

        holder.categoria_evento.setText(current_object.getCategoria());
        holder.titulo_evento.setText(current_object.getTitulo());
        holder.horario_evento.setText(current_object.getHorario());
        holder.lugar_evento.setText(current_object.getLugar());
        holder.precio_evento.setText(current_object.getPrecio());

        return convertView;
    }

    /**
     * A per-row cache of child views, static so it holds no adapter reference.
     */
    public static class ViewHolder {

        ImageView imageView;
        ImageView imageview_nuevo;
        ImageView imageview_last_day;
        TextView categoria_evento;
        TextView titulo_evento;
        TextView lugar_evento;
        TextView horario_evento;
        TextView precio_evento;

    }

}
