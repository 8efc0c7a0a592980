package smartcity.peniscola.app.utils;

/**
 * Holds one business of a business list as raw strings. lat and lon receive st_x and st_y as the
 * callers pass them. Screens that do not read some keys pass "" for them.
 */
public class ListviewItems {

    private String id;
    private String imagen;
    private String categoria;
    private String nombre;
    private String telefono;
    private String web;
    private String tiempo_recinto_carnaval;
    private String lat;
    private String lon;
    private String descripcion;
    private String direccion;
    private String video;
    private String slider_imagenes;
    private String correo;

    /**
     * Fourteen positional String arguments. categoria is the text already built for display, for
     * example "Bares, Tapas" or the bare contact address of the "advertise here" row.
     */
    public ListviewItems(String id, String imagen, String categoria, String nombre, String telefono, String web, String tiempo_recinto_carnaval, String lat, String lon, String descripcion, String direccion, String video, String slider_imagenes, String correo) {
        this.id = id;
        this.imagen = imagen;
        this.categoria = categoria;
        this.nombre = nombre;
        this.telefono = telefono;
        this.web = web;
        this.tiempo_recinto_carnaval = tiempo_recinto_carnaval;
        this.lat = lat;
        this.lon = lon;
        this.descripcion = descripcion;
        this.direccion = direccion;
        this.video = video;
        this.slider_imagenes = slider_imagenes;
        this.correo = correo;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return imagen;
    }

    public String getCategoria() {
        return categoria;
    }

    public String getName() {
        return nombre;
    }

    public String getTelefono() {
        return telefono;
    }

    public String getWeb() {
        return web;
    }

    public String getTiempoRecintoCarnaval() {
        return tiempo_recinto_carnaval;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getDireccion() {
        return direccion;
    }

    public String getVideo() {
        return video;
    }

    public String getSliderImagenes() {
        return slider_imagenes;
    }

    public String getCorreo() {
        return correo;
    }
}
