package smartcity.peniscola.app.utils;

/**
 * One menu entry (sports, health, education, administration, clubs, activities, other apps).
 * Values are stored as given; nombre_interno decides what a tap opens, web and id_comercio are
 * its targets.
 */
public class ListviewItems_deportes {

    private String id;
    private String image;
    private String nombre;
    private String nombre_interno;
    private String web;
    private String id_comercio;

    public ListviewItems_deportes(String id, String image, String nombre, String nombre_interno, String web, String id_comercio) {
        this.id = id;
        this.image = image;
        this.nombre = nombre;
        this.nombre_interno = nombre_interno;
        this.web = web;
        this.id_comercio = id_comercio;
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

    public String getWeb() {
        return web;
    }

    public String getIdComercio() {
        return id_comercio;
    }
}
