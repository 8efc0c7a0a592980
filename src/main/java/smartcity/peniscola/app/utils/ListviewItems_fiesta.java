package smartcity.peniscola.app.utils;

/**
 * Holds one fiesta of the fiestas list. fecha receives the inicio_fecha text; id_evento is the
 * event opened for fiestas that have one ("0" when the fiesta has elements instead).
 */
public class ListviewItems_fiesta {

    private String id;
    private String imagen;
    private String nombre;
    private String fecha;
    private String nombre_interno;
    private String id_evento;

    public ListviewItems_fiesta(String id, String imagen, String nombre, String fecha, String nombre_interno, String id_evento) {
        this.id = id;
        this.imagen = imagen;
        this.nombre = nombre;
        this.fecha = fecha;
        this.nombre_interno = nombre_interno;
        this.id_evento = id_evento;
    }

    public String getId() {
        return id;
    }

    public String getImagen() {
        return imagen;
    }

    public String getNombre() {
        return nombre;
    }

    public String getFecha() {
        return fecha;
    }

    public String getNombreInterno() {
        return nombre_interno;
    }

    public String getIdEvento() {
        return id_evento;
    }
}
