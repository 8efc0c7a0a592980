package smartcity.peniscola.app.utils;

import android.content.Context;

import java.util.List;

/**
 * Adapter for the sports menu: the rows of ListViewAdapter_actividades, with images from the
 * deportes folder.
 */
public class ListViewAdapter_deportes extends ListViewAdapter_actividades {

    public ListViewAdapter_deportes(Context context, List<ListviewItems_deportes> items) {
        super(context, items, "deportes");
    }
}
