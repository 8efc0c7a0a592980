/*
 * Holds one brotherhood entry as ten text values, set once by the constructor and then read or
 * replaced through getter/setter pairs. Nothing is parsed or validated, so null or empty values
 * come back exactly as stored.
 */
package smartcity.peniscola.app.utils;

public class ListviewItems_semanasanta_cofradias {

	private String id;
	private String fecha;
	private String image;
	private String nombre;
	private String hermano_mayor;
	private String pendon;
	private String paso;
	private String comentarios;
	private String vesta;
	/**
	 * imagenes is one String rather than a collection, so any splitting into separate images
	 * happens in the caller.
	 */
	private String imagenes;
	
	/**
	 * The parameter order (id, image, nombre, fecha, …) differs from the field order, where fecha
	 * is declared second. Passing values in field order (id, fecha, image, nombre) still compiles,
	 * but leaves the date in image, the image in nombre and the name in fecha.
	 */
	public ListviewItems_semanasanta_cofradias(String id, String image, String nombre, String fecha, String hermano_mayor, String pendon, String paso, String comentarios, String vesta, String imagenes){
		this.id = id;
		this.image = image;
		this.nombre = nombre;
		this.fecha = fecha;
		this.hermano_mayor = hermano_mayor;
		this.pendon = pendon;
		this.paso = paso;
		this.comentarios = comentarios;
		this.vesta = vesta;
		this.imagenes = imagenes;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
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
	
	public String getHermanoMayor() {
		return hermano_mayor;
	}

	public void setHermanoMayor(String hermano_mayor) {
		this.hermano_mayor = hermano_mayor;
	}
	
	public String getPendon() {
		return pendon;
	}

	public void setPendon(String pendon) {
		this.pendon = pendon;
	}
	
	public String getPaso() {
		return paso;
	}

	public void setPaso(String paso) {
		this.paso = paso;
	}
	
	public String getComentarios() {
		return comentarios;
	}

	public void setComentarios(String comentarios) {
		this.comentarios = comentarios;
	}

	public String getVesta() {
		return vesta;
	}

	public void setVesta(String vesta) {
		this.vesta = vesta;
	}
	
	public String getImagenes() {
		return imagenes;
	}

	public void setImagenes(String imagenes) {
		this.imagenes = imagenes;
	}
}
