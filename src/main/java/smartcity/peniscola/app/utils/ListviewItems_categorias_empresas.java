package smartcity.peniscola.app.utils;

/**
 * A business category row: the same id, image, name and internal-name record as
 * ListviewItems_alrededor_peniscola, under the name the business screens use.
 */
public class ListviewItems_categorias_empresas extends ListviewItems_alrededor_peniscola {

    public ListviewItems_categorias_empresas(String id, String image, String nombre, String nombre_interno) {
        super(id, image, nombre, nombre_interno);
    }
}
