package smartcity.peniscola.app.utils;

/**
 * One place of a place-of-interest category. nombre_interno is the category's, which is also the
 * image folder name. lat holds st_x and lon holds st_y, as the screen passes them.
 */
public class ListviewItems_lugares_interes_elementos {

    private String id;
    private String image;
    private String nombre;
    private String nombre_interno;
    private String lat;
    private String lon;
    private String web;
    private String descripcion;

    public ListviewItems_lugares_interes_elementos(String id, String image, String nombre, String nombre_interno, String lat, String lon, String web, String descripcion) {
        this.id = id;
        this.image = image;
        this.nombre = nombre;
        this.nombre_interno = nombre_interno;
        this.lat = lat;
        this.lon = lon;
        this.web = web;
        this.descripcion = descripcion;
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

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getWeb() {
        return web;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
