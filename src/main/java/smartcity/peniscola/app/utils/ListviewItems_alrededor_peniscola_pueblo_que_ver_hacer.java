/*
 * Holds one place entry with id, pueblo, image, nombre, nombre_interno, descripcion, st_x and
 * st_y, all as Strings. The constructor sets them once, and plain getters and setters read or
 * replace each one unchanged; nothing is parsed or validated.
 */
package smartcity.peniscola.app.utils;

public class ListviewItems_alrededor_peniscola_pueblo_que_ver_hacer {

    private String id;
    private String pueblo;
    private String image;
    private String nombre;
    private String nombre_interno;
    private String descripcion;
    private String st_x;
    private String st_y;

    /**
     * pueblo is the fifth argument even though it is declared second, so callers must follow the
     * constructor order, not the field list; since every parameter is a String, a misordered call
     * still compiles.
     */
    public ListviewItems_alrededor_peniscola_pueblo_que_ver_hacer(String id, String image, String nombre, String nombre_interno, String pueblo, String descripcion, String st_x, String st_y) {
        this.id = id;
        this.image = image;
        this.nombre = nombre;
        this.nombre_interno = nombre_interno;
        this.pueblo = pueblo;
        this.descripcion = descripcion;
        this.st_x = st_x;
        this.st_y = st_y;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPueblo() {
        return pueblo;
    }

    public void setPueblo(String pueblo) {
        this.pueblo = pueblo;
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

    public String getNombreInterno() {
        return nombre_interno;
    }

    public void setNombreInterno(String nombre_interno) {
        this.nombre_interno = nombre_interno;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    /**
     * st_x and st_y are returned as stored text; any numeric use needs conversion by the caller.
     */
    public String getSt_x() {
        return st_x;
    }

    public void setSt_x(String st_x) {
        this.st_x = st_x;
    }

    public String getSt_y() {
        return st_y;
    }

    public void setSt_y(String st_y) {
        this.st_y = st_y;
    }
}
