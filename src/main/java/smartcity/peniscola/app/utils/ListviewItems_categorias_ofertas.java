/*
 * Holds one offer category entry as four Strings (id, image, nombre and nombre_interno), stored as
 * given by the constructor and exposed through unchecked getters and setters.
 */
package smartcity.peniscola.app.utils;

public class ListviewItems_categorias_ofertas {

    private String id;
    private String image;
    private String nombre;
    private String nombre_interno;

    public ListviewItems_categorias_ofertas(String id, String image, String nombre, String nombre_interno) {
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
     * Like the event category class, this keeps the underscore form getNombre_interno rather than
     * getNombreInterno, so the two category types share accessor names.
     */
    public String getNombre_interno() {
        return nombre_interno;
    }

    public void setNombre_interno(String nombre_interno) {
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
