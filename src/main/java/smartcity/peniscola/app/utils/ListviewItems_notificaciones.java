/*
 * Holds one notification row. The constructor stores eight positional Strings as given, and five
 * of them can be read back unchanged through the getters; nothing is parsed or checked.
 */
package smartcity.peniscola.app.utils;

/**
 * Holds one notification. fecha is the text already built for display ("<day label> <date>").
 * categoria and identificador_evento decide what a tap opens.
 */
public class ListviewItems_notificaciones {

    private String id;
    private String titulo;
    private String descripcion;
    private String fecha;
    private String imagen;
    private String categoria;
    private String identificador_evento;
    private String time_zone;

    /**
     * Every argument is a String in a fixed order, so swapping two of them, such as categoria and
     * identificador_evento, still compiles but sends taps to the wrong place. Nulls are stored as
     * they come.
     */
    public ListviewItems_notificaciones(String id, String titulo, String descripcion, String fecha, String imagen, String categoria, String identificador_evento, String time_zone) {
        this.id = id;
        this.titulo = titulo;
        this.descripcion = descripcion;
        this.fecha = fecha;
        this.imagen = imagen;
        this.categoria = categoria;
        this.identificador_evento = identificador_evento;
        this.time_zone = time_zone;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getFecha() {
        return fecha;
    }

    public String getCategoria() {
        return categoria;
    }

    public String getIdentificador_evento() {
        return identificador_evento;
    }
}
