package smartcity.peniscola.app.utils;

/**
 * An event row of the plans screen: the same EVENT record as ListviewItems_eventos, under the
 * name the plans adapters use.
 */
public class ListviewItems_planes extends ListviewItems_eventos {

    public ListviewItems_planes(String id, String lat, String lon, String titulo, String categoria, String lugar, String horario, String precio, String imagen, String categoria_interno, String time_fin_oferta, String time_inicio_oferta, String time_zone, String web, String text_time_fin_oferta, String text_time_inicio_oferta, String descripcion, String video) {
        super(id, lat, lon, titulo, categoria, lugar, horario, precio, imagen, categoria_interno, time_fin_oferta, time_inicio_oferta, time_zone, web, text_time_fin_oferta, text_time_inicio_oferta, descripcion, video);
    }
}
