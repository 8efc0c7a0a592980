/*
 * Holds one fuel station record: an id, an address, coordinates, a set of fuel price fields,
 * rotulo and horario, each as a String. The constructor takes all eighteen values by position, and
 * each has a plain getter and setter. Nothing is parsed, checked or derived, so callers convert
 * prices and coordinates themselves, and a null or empty value is stored as given.
 */
package smartcity.peniscola.app.utils;

public class ListviewItems_gasolineras {

    private String id;
    private String direccion;
    /**
     * Coordinates are kept as text; the constructor takes longitud before latitud, so a caller
     * passing latitude first would store them swapped without any error.
     */
    private String longitud;
    private String latitud;
    private String precio_gasolina_95;
    /**
     * Several identifiers contain accented letters, which Java allows. Every reference, including
     * the matching getter and setter names, must use the same accents, and the source must be
     * compiled with an encoding that preserves them.
     */
    private String precio_gasóleo_a;
    private String precio_gasóleo_b;
    private String precio_bioetanol;
    private String precio_nuevo_gasóleo_a;
    private String precio_biodiesel;
    private String f__éster_metílico;
    /**
     * f__éster_metílico and f__bioalcohol lack the precio_ prefix but are stored and accessed the
     * same way as the other fields.
     */
    private String f__bioalcohol;
    private String precio_gasolina_98;
    private String precio_gas_natural_comprimido;
    private String precio_gas_natural_licuado;
    private String precio_gases_licuados_del_petr;
    private String rotulo;
    private String horario;

    /**
     * Eighteen parameters of one type mean the compiler cannot catch two arguments given in the
     * wrong order. The parameter order follows the field declaration order, so a new field is
     * easiest to track if it is added at the same place in both.
     */
    public ListviewItems_gasolineras(String id, String direccion, String longitud, String latitud, String precio_gasolina_95, String precio_gasóleo_a, String precio_gasóleo_b, String precio_bioetanol, String precio_nuevo_gasóleo_a, String precio_biodiesel, String f__éster_metílico, String f__bioalcohol, String precio_gasolina_98, String precio_gas_natural_comprimido, String precio_gas_natural_licuado, String precio_gases_licuados_del_petr, String rotulo, String horario) {
        this.id = id;
        this.direccion = direccion;
        this.longitud = longitud;
        this.latitud = latitud;
        this.precio_gasolina_95 = precio_gasolina_95;
        this.precio_gasóleo_a = precio_gasóleo_a;
        this.precio_gasóleo_b = precio_gasóleo_b;
        this.precio_bioetanol = precio_bioetanol;
        this.precio_bioetanol = precio_bioetanol;
        this.precio_nuevo_gasóleo_a = precio_nuevo_gasóleo_a;
        this.precio_biodiesel = precio_biodiesel;
        this.f__éster_metílico = f__éster_metílico;
        this.f__bioalcohol = f__bioalcohol;
        this.precio_gasolina_98 = precio_gasolina_98;
        this.precio_gas_natural_comprimido = precio_gas_natural_comprimido;
        this.precio_gas_natural_licuado = precio_gas_natural_licuado;
        this.precio_gases_licuados_del_petr = precio_gases_licuados_del_petr;
        this.rotulo = rotulo;
        this.horario = horario;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getLongitud() {
        return longitud;
    }

    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }

    public String getLatitud() {
        return latitud;
    }

    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    /**
     * Price getters return the text exactly as stored, so any decimal separator or unit in it
     * reaches the caller unchanged.
     */
    public String getPrecio_gasolina_95() {
        return precio_gasolina_95;
    }

    /**
     * Each setter overwrites one field with no validation and leaves every other field untouched,
     * so prices can be updated one at a time.
     */
    public void setPrecio_gasolina_95(String precio_gasolina_95) {
        this.precio_gasolina_95 = precio_gasolina_95;
    }

    public String getPrecio_gasóleo_a() {
        return precio_gasóleo_a;
    }

    public void setPrecio_gasóleo_a(String precio_gasóleo_a) {
        this.precio_gasóleo_a = precio_gasóleo_a;
    }

    public String getPrecio_gasóleo_b() {
        return precio_gasóleo_b;
    }

    public void setPrecio_gasóleo_b(String precio_gasóleo_b) {
        this.precio_gasóleo_b = precio_gasóleo_b;
    }

    public String getPrecio_bioetanol() {
        return precio_bioetanol;
    }

    public void setPrecio_bioetanol(String precio_bioetanol) {
        this.precio_bioetanol = precio_bioetanol;
    }

    public String getPrecio_nuevo_gasóleo_a() {
        return precio_nuevo_gasóleo_a;
    }

    public void setPrecio_nuevo_gasóleo_a(String precio_nuevo_gasóleo_a) {
        this.precio_nuevo_gasóleo_a = precio_nuevo_gasóleo_a;
    }

    public String getPrecio_biodiesel() {
        return precio_biodiesel;
    }

    public void setPrecio_biodiesel(String precio_biodiesel) {
        this.precio_biodiesel = precio_biodiesel;
    }

    public String getF__éster_metílico() {
        return f__éster_metílico;
    }

    public void setF__éster_metílico(String f__éster_metílico) {
        this.f__éster_metílico = f__éster_metílico;
    }

    public String getF__bioalcohol() {
        return f__bioalcohol;
    }

    public void setF__bioalcohol(String f__bioalcohol) {
        this.f__bioalcohol = f__bioalcohol;
    }

    public String getPrecio_gasolina_98() {
        return precio_gasolina_98;
    }

    public void setPrecio_gasolina_98(String precio_gasolina_98) {
        this.precio_gasolina_98 = precio_gasolina_98;
    }

    public String getPrecio_gas_natural_comprimido() {
        return precio_gas_natural_comprimido;
    }

    public void setPrecio_gas_natural_comprimido(String precio_gas_natural_comprimido) {
        this.precio_gas_natural_comprimido = precio_gas_natural_comprimido;
    }

    public String getPrecio_gas_natural_licuado() {
        return precio_gas_natural_licuado;
    }

    public void setPrecio_gas_natural_licuado(String precio_gas_natural_licuado) {
        this.precio_gas_natural_licuado = precio_gas_natural_licuado;
    }

    public String getPrecio_gases_licuados_del_petr() {
        return precio_gases_licuados_del_petr;
    }

    public void setPrecio_gases_licuados_del_petr(String precio_gases_licuados_del_petr) {
        this.precio_gases_licuados_del_petr = precio_gases_licuados_del_petr;
    }

    public String getRotulo() {
        return rotulo;
    }

    public void setRotulo(String rotulo) {
        this.rotulo = rotulo;
    }

    /**
     * horario is held as a single opaque string; no opening times are parsed or checked here.
     */
    public String getHorario() {
        return horario;
    }

    public void setHorario(String horario) {
        this.horario = horario;
    }
}
