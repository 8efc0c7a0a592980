/*
 * Holds one public transport row: four positional Strings stored as given and returned by plain
 * getters, with no checks and no defaults for null.
 */
package smartcity.peniscola.app.utils;

/**
 * One public transport entry; a tap opens web.
 */
public class ListviewItems_transporte_publico {

    private String id;
    private String image;
    private String nombre;
    private String web;

    /**
     * In the argument order, image comes before nombre.
     */
    public ListviewItems_transporte_publico(String id, String image, String nombre, String web) {
        this.id = id;
        this.image = image;
        this.nombre = nombre;
        this.web = web;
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

    public String getWeb() {
        return web;
    }
}
