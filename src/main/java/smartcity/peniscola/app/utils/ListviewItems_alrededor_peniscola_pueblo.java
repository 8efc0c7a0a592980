package smartcity.peniscola.app.utils;

/**
 * One section of a town (information, what to see, where to eat, where to sleep). pueblo holds
 * the town's nombre_interno the section was loaded for.
 */
public class ListviewItems_alrededor_peniscola_pueblo {

    private String id;
    private String image;
    private String nombre;
    private String nombre_interno;
    private String pueblo;

    public ListviewItems_alrededor_peniscola_pueblo(String id, String image, String nombre, String nombre_interno, String pueblo) {
        this.id = id;
        this.image = image;
        this.nombre = nombre;
        this.nombre_interno = nombre_interno;
        this.pueblo = pueblo;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getNombre() {
        return nombre;
    }

    public String getNombreInterno() {
        return nombre_interno;
    }
}
