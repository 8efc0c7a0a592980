package smartcity.peniscola.app.utils;

/**
 * One programme entry. hora is what the list shows (horario, or "dd/mm\nhorario" in the category
 * lists); lat holds st_x and lon holds st_y. imagen is "" where the endpoint has none.
 */
public class ListviewItems_programa {

    private String id;
    private String dia;
    private String patrocina;
    private String organiza;
    private String colabora;
    private String titulo;
    private String hora;
    private String lugar;
    private String descripcion;
    private String lat;
    private String lon;
    private String imagen;

    /**
     * Twelve positional Strings: patrocina, organiza and colabora come right after dia, before
     * titulo.
     */
    public ListviewItems_programa(String id, String dia, String patrocina, String organiza, String colabora, String titulo, String hora, String lugar, String descripcion, String lat, String lon, String imagen) {
        this.id = id;
        this.dia = dia;
        this.patrocina = patrocina;
        this.organiza = organiza;
        this.colabora = colabora;
        this.titulo = titulo;
        this.hora = hora;
        this.lugar = lugar;
        this.descripcion = descripcion;
        this.lat = lat;
        this.lon = lon;
        this.imagen = imagen;
    }

    public String getId() {
        return id;
    }

    public String getDia() {
        return dia;
    }

    public String getPatrocina() {
        return patrocina;
    }

    public String getOrganiza() {
        return organiza;
    }

    public String getColabora() {
        return colabora;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getHora() {
        return hora;
    }

    public String getLugar() {
        return lugar;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getImagen() {
        return imagen;
    }
}
