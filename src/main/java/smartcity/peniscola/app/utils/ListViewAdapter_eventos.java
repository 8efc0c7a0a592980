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

/**
 * Adapter for the event grids. Each cell shows the event image, the "new" and "last day" badges
 * (same rules as ListViewAdapter_ofertas), category, title and the translated start text.
 */
public class ListViewAdapter_eventos extends ArrayAdapter<ListviewItems_eventos>{

    protected Context mContext;
    protected List<ListviewItems_eventos> mItems;

    /**
     * Positions in getView index mItems, so this list must match what the adapter counts.
     */
    public ListViewAdapter_eventos(Context context, List<ListviewItems_eventos> items){

        super(context,R.layout.single_row_eventos_grid, items);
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.single_row_eventos_grid, parent, false);
            holder = new ViewHolder();

            holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
            holder.imageview_nuevo = (ImageView) convertView.findViewById(R.id.imageview_nuevo);
            holder.imageview_last_day = (ImageView) convertView.findViewById(R.id.imageview_last_day);
            holder.categoria_evento = (TextView) convertView.findViewById(R.id.categoria_evento);
            holder.titulo_evento = (TextView) convertView.findViewById(R.id.titulo_evento);
            holder.horario_evento = (TextView) convertView.findViewById(R.id.horario_evento);

            convertView.setTag(holder);
        }

        ListviewItems_eventos current_object = mItems.get(position);

        // The image name is appended to the eventos folder.
        Picasso.get().load("https://media-server.example/static_peniscola/img/eventos/" + current_object.getImagen()).into(holder.imageView);

        String current_datetime = current_object.getTimeZone();
        String fin_oferta = current_object.getTimeFinOferta();

        int last_day = 1;

        // Drops the last 10 characters. What remains must match "yyyy-MM-dd HH:mm:ss". A value
        // shorter than 10 characters throws StringIndexOutOfBoundsException.
        current_datetime = current_datetime.substring(0, (current_datetime.length()-10));
        // The event counts as running until the last second of its end date.
        fin_oferta = fin_oferta + " 23:59:59";

        // Fecha de publicación del evento
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dateObj = new Date();

        // Fecha de ahora
        SimpleDateFormat dateFormat_evento = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date fechaObj = new Date();

        // Fecha final del evento
        Date fechaObj_fechafinal = new Date();

        // If a parse fails, that date keeps its "now" value, which shows the badge.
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

        // toDays truncates toward zero: 71 hours since publication gives 2 (new), 72 gives 3.
        int days = (int) (TimeUnit.MILLISECONDS.toDays(fechaObj.getTime() - dateObj.getTime()));
        // 47 hours left gives 1 (last day). Past the end the value is 0 or negative, which also
        // shows the badge.
        int days_acabate_evento = (int) (TimeUnit.MILLISECONDS.toDays(fechaObj_fechafinal.getTime() - fechaObj.getTime()));


        // Both branches set an image so a recycled cell never keeps the previous item's badge.
        if(days < 3) {
            holder.imageview_nuevo.setImageResource(R.drawable.imagen_nuevo);
        } else {
            holder.imageview_nuevo.setImageResource(R.drawable.png_vacio);
        }

        if(days_acabate_evento <= last_day) {
            holder.imageview_last_day.setImageResource(R.drawable.last_day);
        } else {
            holder.imageview_last_day.setImageResource(R.drawable.png_vacio);
        }

        holder.categoria_evento.setText(current_object.getCategoria());
        holder.titulo_evento.setText(current_object.getTitulo());
        holder.horario_evento.setText(current_object.getTextTimeInicioOferta());

        return convertView;
    }

    public static class ViewHolder {

        ImageView imageView;
        ImageView imageview_nuevo;
        ImageView imageview_last_day;
        TextView categoria_evento;
        TextView titulo_evento;
        TextView horario_evento;

    }

}
