/*
 * Holds one list entry of four Strings (id, image, nombre and nombre_interno), set by the
 * constructor and exposed through plain getters and setters that do no checks.
 */
package smartcity.peniscola.app.utils;

public class ListviewItems_alrededor_peniscola {

    private String id;
    private String image;
    private String nombre;
    private String nombre_interno;

    public ListviewItems_alrededor_peniscola(String id, String image, String nombre, String nombre_interno) {
        this.id = id;
        this.image = image;
        this.nombre = nombre;
        this.nombre_interno = nombre_interno;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The accessor uses camel case, getNombreInterno, unlike getNombre_interno in the category
     * item classes, so callers must use this exact spelling.
     */
    public String getNombreInterno() {
        return nombre_interno;
    }

    public void setNombreInterno(String nombre_interno) {
        this.nombre_interno = nombre_interno;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
