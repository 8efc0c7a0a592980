package smartcity.peniscola.app.screens;

/**
 * The collaborators' grid opened from the about menus: the same screen as Screen_promotores
 * (PromotorAdapter rows in colaborador_layout, read from geojson_empresas_promotores), under the
 * name those menus open.
 */
public class Screen_colaboradores extends Screen_promotores {
}
