package smartcity.peniscola.app.utils;

/**
 * Holds one place-of-interest category of the main-screen strip as raw strings. It keeps the
 * event field order of ListviewItems_planes_fiestas without a trailing id; the caller puts the
 * category's nombre in categoria and its nombre_interno in lugar.
 */
public class ListviewItems_planes_lugares_interes {

    private String id;
    private String lat;
    private String lon;
    private String titulo;
    private String categoria;
    private String lugar;
    private String horario;
    private String precio;
    private String imagen;
    private String categoria_interno;
    private String time_fin_oferta;
    private String time_inicio_oferta;
    private String time_zone;
    private String web;
    private String text_time_fin_oferta;
    private String text_time_inicio_oferta;
    private String descripcion;

    /**
     * Seventeen positional String arguments, ending at descripcion.
     */
    public ListviewItems_planes_lugares_interes(String id, String lat, String lon, String titulo, String categoria, String lugar, String horario, String precio, String imagen, String categoria_interno, String time_fin_oferta, String time_inicio_oferta, String time_zone, String web, String text_time_fin_oferta, String text_time_inicio_oferta, String descripcion) {
        this.id = id;
        this.lat = lat;
        this.lon = lon;
        this.titulo = titulo;
        this.categoria = categoria;
        this.lugar = lugar;
        this.horario = horario;
        this.precio = precio;
        this.imagen = imagen;
        this.categoria_interno = categoria_interno;
        this.time_fin_oferta = time_fin_oferta;
        this.time_inicio_oferta = time_inicio_oferta;
        this.time_zone = time_zone;
        this.web = web;
        this.text_time_fin_oferta = text_time_fin_oferta;
        this.text_time_inicio_oferta = text_time_inicio_oferta;
        this.descripcion = descripcion;
    }

    public String getCategoria() {
        return categoria;
    }

    public String getLugar() {
        return lugar;
    }

    public String getImagen() {
        return imagen;
    }
}
