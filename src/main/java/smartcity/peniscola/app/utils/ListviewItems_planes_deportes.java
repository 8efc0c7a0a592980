/*
 * Holds one sports-plan row as eighteen text values (place, coordinates, schedule, price, offer
 * window and links), set by the constructor and read through getter/setter pairs. No value is
 * parsed or validated: each getter hands back the reference last stored by the constructor or its
 * setter, so null or empty input passes through unchanged. Every field is a String, so a
 * misordered constructor call still compiles. The parameter order matches the field declaration
 * order, and that is the order callers must follow.
 */
package smartcity.peniscola.app.utils;

public class ListviewItems_planes_deportes {

	private String id;
    /**
     * The coordinates are kept as text, so any map or distance use has to parse them in the
     * caller, for example "40.35" into 40.35. A malformed value is stored without complaint.
     */
    private String lat;
    private String lon;
    private String titulo;
    /**
     * categoria and categoria_interno are two independent values. Neither is derived from or
     * checked against the other here.
     */
    private String categoria;
    private String lugar;
    private String horario;
    /**
     * precio is free text rather than a number, and it is never summed or compared in this class.
     */
    private String precio;
    private String imagen;
    private String categoria_interno;
    /**
     * The raw offer times and their text_ counterparts are set separately and never checked
     * against each other. Changing one through its setter leaves the other as it was.
     */
    private String time_fin_oferta;
    private String time_inicio_oferta;
    private String time_zone;
    private String web;
    private String text_time_fin_oferta;
    private String text_time_inicio_oferta;
    private String descripcion;
    private String id_comercio;

    /**
     * id_comercio is the last parameter, after descripcion, even though its accessors sit right
     * after getId below.
     */
    public ListviewItems_planes_deportes(String id, String lat, String lon, String titulo, String categoria, String lugar, String horario, String precio, String imagen, String categoria_interno, String time_fin_oferta, String time_inicio_oferta, String time_zone, String web, String text_time_fin_oferta, String text_time_inicio_oferta, String descripcion, String id_comercio){
		this.id = id;
		this.lat = lat;
		this.lon = lon;
		this.titulo = titulo;
		this.categoria = categoria;
		this.lugar = lugar;
		this.horario = horario;
		this.precio = precio;
		this.imagen = imagen;
		this.categoria_interno = categoria_interno;
		this.time_fin_oferta = time_fin_oferta;
		this.time_inicio_oferta = time_inicio_oferta;
		this.time_zone = time_zone;
		this.web = web;
		this.text_time_fin_oferta = text_time_fin_oferta;
		this.text_time_inicio_oferta = text_time_inicio_oferta;
		this.descripcion = descripcion;
		this.id_comercio = id_comercio;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * This accessor pair uses an underscore name, while every other field here uses camel case.
	 */
	public String getId_comercio() {
		return id_comercio;
	}

	public void setId_comercio(String id_comercio) {
		this.id_comercio = id_comercio;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}
	
	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}
	
    public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getCategoria() {
		return categoria;
	}

	public void setCategoria(String categoria) {
		this.categoria = categoria;
	}
	
	public String getLugar() {
		return lugar;
	}

	public void setLugar(String lugar) {
		this.lugar = lugar;
	}
	
	public String getHorario() {
		return horario;
	}

	public void setHorario(String horario) {
		this.horario = horario;
	}
	
	public String getPrecio() {
		return precio;
	}

	public void setPrecio(String precio) {
		this.precio = precio;
	}

	public String getCategoriaInterno() {
		return categoria_interno;
	}

	public void setCategoriaInterno(String categoria_interno) {
		this.categoria_interno = categoria_interno;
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

	public String getWeb() {
		return web;
	}

	public void setWeb(String web) {
		this.web = web;
	}
	
	public String getTextTimeFinOferta() {
		return text_time_fin_oferta;
	}

	public void setTextTimeFinOferta(String text_time_fin_oferta) {
		this.text_time_fin_oferta = text_time_fin_oferta;
	}

	public String getTextTimeInicioOferta() {
		return text_time_inicio_oferta;
	}

	public void setTextTimeInicioOferta(String text_time_inicio_oferta) {
		this.text_time_inicio_oferta = text_time_inicio_oferta;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
}
