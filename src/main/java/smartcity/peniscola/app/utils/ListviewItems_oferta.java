/*
 * Holds one offer record of seventeen String values: identifiers, title, end date, image, start
 * and end times in two forms, company name, time zone, web, category and its text, description,
 * video and cuando. The constructor assigns them by position, and each has a getter and setter
 * that read or replace it unchanged. No value is parsed, compared or derived here, so ordering or
 * expiry checks happen in callers.
 */
package smartcity.peniscola.app.utils;

public class ListviewItems_oferta {

    private String id;
    private String id_empresa;
    private String titulo;
    private String fecha_fin;
    private String imagen;
    private String time_fin_oferta;
    private String time_inicio_oferta;
    private String nombre_empresa;
    private String time_zone;
    private String web;
    private String categoria;
    private String categoria_text;
    private String descripcion;
    private String text_time_inicio_oferta;
    private String text_time_fin_oferta;
    private String video;
    private String cuando;

    /**
     * The parameter order does not match the order of the accessors. time_fin_oferta comes before
     * time_inicio_oferta, and the text_time_ pair comes after descripcion, so start and end are
     * easy to swap at call sites, and the all-String signature will not flag it.
     */
    public ListviewItems_oferta(String id, String id_empresa, String titulo, String fecha_fin, String imagen, String time_fin_oferta, String time_inicio_oferta, String nombre_empresa, String time_zone, String web, String categoria, String categoria_text, String descripcion, String text_time_inicio_oferta, String text_time_fin_oferta, String video, String cuando) {
        this.id = id;
        this.id_empresa = id_empresa;
        this.titulo = titulo;
        this.fecha_fin = fecha_fin;
        this.imagen = imagen;
        this.time_fin_oferta = time_fin_oferta;
        this.time_inicio_oferta = time_inicio_oferta;
        this.nombre_empresa = nombre_empresa;
        this.time_zone = time_zone;
        this.web = web;
        this.categoria = categoria;
        this.categoria_text = categoria_text;
        this.descripcion = descripcion;
        this.text_time_inicio_oferta = text_time_inicio_oferta;
        this.text_time_fin_oferta = text_time_fin_oferta;
        this.video = video;
        this.cuando = cuando;
    }

    /**
     * The text_time_ pair and the time_ pair are stored independently. Changing one through its
     * setter leaves the other as it was, so a caller updating a time sets both itself.
     */
    public String getText_time_fin_oferta() {
        return text_time_fin_oferta;
    }

    public void setText_time_fin_oferta(String text_time_fin_oferta) {
        this.text_time_fin_oferta = text_time_fin_oferta;
    }

    public String getText_time_inicio_oferta() {
        return text_time_inicio_oferta;
    }

    public void setText_time_inicio_oferta(String text_time_inicio_oferta) {
        this.text_time_inicio_oferta = text_time_inicio_oferta;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getCuando() {
        return cuando;
    }

    public void setCuando(String cuando) {
        this.cuando = cuando;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Accessor names follow no single rule. Some drop their field's underscores (getIdEmpresa,
     * getFechaFin, getNombreempresa, getCategoriaText), while others keep them
     * (getText_time_fin_oferta), so callers must use the exact names.
     */
    public String getIdEmpresa() {
        return id_empresa;
    }

    public void setIdEmpresa(String id_empresa) {
        this.id_empresa = id_empresa;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getFechaFin() {
        return fecha_fin;
    }

    public void setFechaFin(String fecha_fin) {
        this.fecha_fin = fecha_fin;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public String getTimeFinOferta() {
        return time_fin_oferta;
    }

    public void setTimeFinOferta(String time_fin_oferta) {
        this.time_fin_oferta = time_fin_oferta;
    }

    public String getTimeInicioOferta() {
        return time_inicio_oferta;
    }

    public void setTimeInicioOferta(String time_inicio_oferta) {
        this.time_inicio_oferta = time_inicio_oferta;
    }

    public String getTimeZone() {
        return time_zone;
    }

    public void setTimeZone(String time_zone) {
        this.time_zone = time_zone;
    }

    public String getNombreempresa() {
        return nombre_empresa;
    }

    public void setNombreempresa(String nombre_empresa) {
        this.nombre_empresa = nombre_empresa;
    }

    public String getWeb() {
        return web;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    /**
     * categoria and categoria_text are separate fields; nothing here keeps them consistent when
     * either is set.
     */
    public String getCategoriaText() {
        return categoria_text;
    }

    public void setCategoriaText(String categoria_text) {
        this.categoria_text = categoria_text;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
}
