package smartcity.peniscola.app.utils;

/**
 * A place-of-interest category row: the same record as ListviewItems_alrededor_peniscola, under
 * the name Screen_lugares_interes uses.
 */
public class ListviewItems_lugares_interes extends ListviewItems_alrededor_peniscola {

    public ListviewItems_lugares_interes(String id, String image, String nombre, String nombre_interno) {
        super(id, image, nombre, nombre_interno);
    }
}
