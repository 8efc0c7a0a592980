package smartcity.peniscola.app.utils;

/**
 * Holds one element of a fiesta. nombre_interno_categoria is the nombre_interno of the fiesta the
 * element belongs to; the adapter uses it as the image folder.
 */
public class ListviewItems_fiestas_elementos {

    private String id;
    private String imagen;
    private String nombre;
    private String nombre_interno;
    private String nombre_interno_categoria;

    public ListviewItems_fiestas_elementos(String id, String imagen, String nombre, String nombre_interno, String nombre_interno_categoria) {
        this.id = id;
        this.imagen = imagen;
        this.nombre = nombre;
        this.nombre_interno = nombre_interno;
        this.nombre_interno_categoria = nombre_interno_categoria;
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

    public String getNombreInterno() {
        return nombre_interno;
    }

    public String getNombreInternoCategoria() {
        return nombre_interno_categoria;
    }
}
