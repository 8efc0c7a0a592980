/*
 * Holds one sports route. The constructor stores thirteen positional Strings, and the getters
 * return them unchanged, so any formatting of time, distance or image names is left to the code
 * that displays them.
 */
package smartcity.peniscola.app.utils;

/**
 * One sports route. web_google is the map link opened by "hacer ruta"; imagen, imagen1 and
 * imagen2 are file names in the rutas_deportivas image folder.
 */
public class ListviewItems_rutas_deportivas {

    private String id;
    private String nombre;
    private String tipo_ruta;
    /**
     * Stored separately from tipo_ruta and never derived from it, so code that needs the internal
     * form must read it through its own getter.
     */
    private String tipo_ruta_nombre_interno;
    private String salida;
    private String llegada;
    private String informacion_ruta;
    private String web_google;
    /**
     * tiempo and distancia are kept as text rather than numbers; nothing here parses them or
     * checks their units.
     */
    private String tiempo;
    private String distancia;
    private String imagen;
    private String imagen1;
    private String imagen2;

    /**
     * All thirteen arguments are Strings in one fixed order. Swapping neighbours such as salida
     * and llegada, or the three image names, still compiles silently. Nulls are stored as given.
     */
    public ListviewItems_rutas_deportivas(String id, String nombre, String tipo_ruta, String tipo_ruta_nombre_interno, String salida, String llegada, String informacion_ruta, String web_google, String tiempo, String distancia, String imagen, String imagen1, String imagen2) {
        this.id = id;
        this.nombre = nombre;
        this.tipo_ruta = tipo_ruta;
        this.tipo_ruta_nombre_interno = tipo_ruta_nombre_interno;
        this.salida = salida;
        this.llegada = llegada;
        this.informacion_ruta = informacion_ruta;
        this.web_google = web_google;
        this.tiempo = tiempo;
        this.distancia = distancia;
        this.imagen = imagen;
        this.imagen1 = imagen1;
        this.imagen2 = imagen2;
    }

    public String getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getTipo_ruta() {
        return tipo_ruta;
    }

    public String getTipo_ruta_nombre_interno() {
        return tipo_ruta_nombre_interno;
    }

    public String getSalida() {
        return salida;
    }

    public String getLlegada() {
        return llegada;
    }

    public String getInformacion_ruta() {
        return informacion_ruta;
    }

    public String getWeb_google() {
        return web_google;
    }

    public String getTiempo() {
        return tiempo;
    }

    public String getDistancia() {
        return distancia;
    }

    public String getImagen() {
        return imagen;
    }

    public String getImagen1() {
        return imagen1;
    }

    public String getImagen2() {
        return imagen2;
    }
}
