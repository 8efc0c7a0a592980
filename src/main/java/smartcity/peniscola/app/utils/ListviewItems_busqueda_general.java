package smartcity.peniscola.app.utils;

/**
 * Holds one result of the general search. tipo_categoria decides what a tap opens; for the
 * "otro" and "telefono" types categoria carries the URI or the phone number.
 */
public class ListviewItems_busqueda_general {

    private String identificador;
    private String tipo_categoria;
    private String nombre;
    private String imagen;
    private String categoria;

    public ListviewItems_busqueda_general(String identificador, String tipo_categoria, String nombre, String imagen, String categoria) {
        this.identificador = identificador;
        this.tipo_categoria = tipo_categoria;
        this.nombre = nombre;
        this.imagen = imagen;
        this.categoria = categoria;
    }

    public String getIdentificador() {
        return identificador;
    }

    public String getTipo_categoria() {
        return tipo_categoria;
    }

    public String getNombre() {
        return nombre;
    }

    public String getCategoria() {
        return categoria;
    }
}
