// Stand-in for the content server's home-button endpoint (ENDPOINTS.md §2.1), from data/boton_principal.json.
package smartcity.peniscola.server;

/** What the big "Descubre" button of Screen_main_app does: activity, nombre, web. */
final class Home {

    static void register(ContentServer s) {
        s.add("geojson_abrir_pantalla_principal", "layer",
                r -> Data.collection(Data.all("boton_principal", r.lang())));
    }
}
