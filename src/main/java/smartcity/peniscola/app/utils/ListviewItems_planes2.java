/*
 * Holds one offer row as sixteen text values, supplied through the constructor and read back by
 * matching getters, with setters that overwrite one value at a time. Nothing is parsed, checked or
 * derived: each getter returns exactly the reference last stored, so null or empty input comes
 * back unchanged. Any date, time or zone handling happens in the caller. Every field is a String,
 * so swapped constructor arguments still compile, and callers must follow the parameter order
 * exactly.
 */
package smartcity.peniscola.app.utils;

public class ListviewItems_planes2 {

	/**
	 * fecha_fin is kept apart from time_fin_oferta and text_time_fin_oferta. The three are set
	 * independently and are never compared or kept in step here.
	 */
	private String fecha_fin;
	private String id;
    private String id_empresa;
    private String titulo;
    private String imagen;
    private String time_fin_oferta;
    private String time_inicio_oferta;
    private String time_zone;
    private String nombre_empresa;
    private String web;
    private String categoria;
    private String text_time_fin_oferta;
    private String text_time_inicio_oferta;
    private String descripcion;
    private String categoria_text;
    private String video;
    
    /**
     * The parameter order differs from the field order: nombre_empresa comes before time_zone,
     * categoria_text before descripcion, and text_time_inicio_oferta before text_time_fin_oferta.
     * Passing time zone then company name therefore compiles, but stores each value in the other's
     * field.
     */
    public ListviewItems_planes2(String id, String id_empresa, String titulo, String fecha_fin, String imagen, String time_fin_oferta, String time_inicio_oferta, String nombre_empresa, String time_zone, String web, String categoria, String categoria_text, String descripcion, String text_time_inicio_oferta, String text_time_fin_oferta, String video){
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
	}
    
    /**
     * These two text-time accessors use underscore names, unlike the camel-case accessors further
     * down, so callers must use these exact names.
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
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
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
	
	/**
	 * time_zone is only stored. No conversion of time_inicio_oferta or time_fin_oferta is applied
	 * with it in this class.
	 */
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
