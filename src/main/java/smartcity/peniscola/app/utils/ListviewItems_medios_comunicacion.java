package smartcity.peniscola.app.utils;

/**
 * One media outlet. Note the constructor order: nombre and categoria come before imagen.
 * nombre_interno "canal56" and web "no" are routing values read by the screen.
 */
public class ListviewItems_medios_comunicacion {

    private String id;
    private String nombre;
    private String categoria;
    private String imagen;
    private String web;
    private String nombre_interno;

    public ListviewItems_medios_comunicacion(String id, String nombre, String categoria, String imagen, String web, String nombre_interno) {
        this.id = id;
        this.nombre = nombre;
        this.categoria = categoria;
        this.imagen = imagen;
        this.web = web;
        this.nombre_interno = nombre_interno;
    }

    public String getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getCategoria() {
        return categoria;
    }

    public String getImagen() {
        return imagen;
    }

    public String getWeb() {
        return web;
    }

    public String getNombre_interno() {
        return nombre_interno;
    }
}
