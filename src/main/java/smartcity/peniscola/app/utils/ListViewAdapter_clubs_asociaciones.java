package smartcity.peniscola.app.utils;

import android.content.Context;

import java.util.List;

/**
 * Adapter for the clubs and associations menu: the rows of ListViewAdapter_actividades, with images from the
 * clubs_asociaciones folder.
 */
public class ListViewAdapter_clubs_asociaciones extends ListViewAdapter_actividades {

    public ListViewAdapter_clubs_asociaciones(Context context, List<ListviewItems_deportes> items) {
        super(context, items, "clubs_asociaciones");
    }
}
