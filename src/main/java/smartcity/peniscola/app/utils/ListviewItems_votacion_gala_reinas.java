/*
 * Holds one vote candidate as five text values, set by the constructor and read or replaced
 * through getter/setter pairs with no checking.
 */
package smartcity.peniscola.app.utils;

public class ListviewItems_votacion_gala_reinas {

	private String id;
	private String nombre;
	private String reina;
	private String imagen;
	/**
	 * posicion_lista is text, so sorting on it as a String puts "10" before "2". Numeric order
	 * needs the value parsed first.
	 */
	private String posicion_lista;
	
	public ListviewItems_votacion_gala_reinas(String id, String nombre, String reina, String imagen, String posicion_lista){
		this.id = id;
		this.nombre = nombre;
		this.reina = reina;
		this.imagen = imagen;
		this.posicion_lista = posicion_lista;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	
	public String getPosicion_lista() {
		return posicion_lista;
	}

	public void setPosicion_lista(String posicion_lista) {
		this.posicion_lista = posicion_lista;
	}

	public String getReina() {
		return reina;
	}

	public void setReina(String reina) {
		this.reina = reina;
	}
	
	public String getImagen() {
		return imagen;
	}

	public void setImagen(String imagen) {
		this.imagen = imagen;
	}
}
