package smartcity.peniscola.app.utils;

/**
 * Holds one business near an event or place. imagen is a complete URL, and distancia is the
 * text already built by the caller, for example "123 m".
 */
public class ListviewItems_empresas_cerca_evento {

    private String id;
    private String imagen;
    private String nombre;
    private String categoria;
    private String distancia;

    public ListviewItems_empresas_cerca_evento(String id, String imagen, String nombre, String categoria, String distancia) {
        this.id = id;
        this.imagen = imagen;
        this.nombre = nombre;
        this.categoria = categoria;
        this.distancia = distancia;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return imagen;
    }

    public String getNombre() {
        return nombre;
    }

    public String getCategoria() {
        return categoria;
    }

    public String getDistancia() {
        return distancia;
    }
}
