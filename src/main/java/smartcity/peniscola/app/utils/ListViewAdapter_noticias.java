package smartcity.peniscola.app.utils;

import android.content.Context;

import java.util.List;

/**
 * Adapter for the news grid: the same cells as the event grids (ListViewAdapter_eventos), under
 * the name Screen_noticias uses.
 */
public class ListViewAdapter_noticias extends ListViewAdapter_eventos {

    public ListViewAdapter_noticias(Context context, List<ListviewItems_eventos> items) {
        super(context, items);
    }
}
