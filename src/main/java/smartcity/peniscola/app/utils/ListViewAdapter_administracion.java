package smartcity.peniscola.app.utils;

import android.content.Context;

import java.util.List;

/**
 * Adapter for the administration menu: the rows of ListViewAdapter_actividades, with images from the
 * administracion folder.
 */
public class ListViewAdapter_administracion extends ListViewAdapter_actividades {

    public ListViewAdapter_administracion(Context context, List<ListviewItems_deportes> items) {
        super(context, items, "administracion");
    }
}
