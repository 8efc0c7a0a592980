package smartcity.peniscola.app.utils;

import android.content.Context;

import java.util.List;

/**
 * Adapter for the schools menu: the rows of ListViewAdapter_actividades, with images from the
 * centros_educativos folder.
 */
public class ListViewAdapter_centros_educativos extends ListViewAdapter_actividades {

    public ListViewAdapter_centros_educativos(Context context, List<ListviewItems_deportes> items) {
        super(context, items, "centros_educativos");
    }
}
