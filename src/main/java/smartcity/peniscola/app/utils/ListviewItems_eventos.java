/*
 * Stores one grid entry's eighteen strings in private fields that only the constructor sets and
 * that one getter each reads back. No setter exists, so an instance keeps its values from
 * construction on. No value is parsed, checked or trimmed on the way in or out.
 */
package smartcity.peniscola.app.utils;

/**
 * Holds one event (or news item) of the event grids as raw strings. lat and lon receive st_x and
 * st_y as the callers pass them; time_zone and time_fin_oferta are parsed only by the adapters.
 */
public class ListviewItems_eventos {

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
    /**
     * The raw time_ fields and the text_ fields below are kept apart. Nothing here derives one
     * from the other, so a caller must fill both.
     */
    private String time_fin_oferta;
    private String time_inicio_oferta;
    private String time_zone;
    private String web;
    private String text_time_fin_oferta;
    private String text_time_inicio_oferta;
    private String descripcion;
    private String video;

    /**
     * Eighteen positional String arguments. text_time_fin_oferta precedes text_time_inicio_oferta,
     * as in ListviewItems_planes_fiestas. A swapped pair compiles and only shows up as wrong data.
     */
    public ListviewItems_eventos(String id, String lat, String lon, String titulo, String categoria, String lugar, String horario, String precio, String imagen, String categoria_interno, String time_fin_oferta, String time_inicio_oferta, String time_zone, String web, String text_time_fin_oferta, String text_time_inicio_oferta, String descripcion, String video) {
        // Each argument is stored as passed, null or empty included, so a getter hands back
        // exactly what the caller gave.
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
        this.video = video;
    }

    public String getId() {
        return id;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getCategoria() {
        return categoria;
    }

    public String getLugar() {
        return lugar;
    }

    public String getHorario() {
        return horario;
    }

    public String getPrecio() {
        return precio;
    }

    public String getImagen() {
        return imagen;
    }

    /**
     * Returns categoria_interno, a field separate from categoria; neither is derived from the
     * other here.
     */
    public String getCategoriaInterno() {
        return categoria_interno;
    }

    /**
     * getTimeFinOferta and getTextTimeFinOferta come from different constructor arguments, so
     * mixing them up in a caller shows the wrong value without any error.
     */
    public String getTimeFinOferta() {
        return time_fin_oferta;
    }

    public String getTimeInicioOferta() {
        return time_inicio_oferta;
    }

    public String getTimeZone() {
        return time_zone;
    }

    public String getWeb() {
        return web;
    }

    public String getTextTimeFinOferta() {
        return text_time_fin_oferta;
    }

    public String getTextTimeInicioOferta() {
        return text_time_inicio_oferta;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getVideo() {
        return video;
    }
}
