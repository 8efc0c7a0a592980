package smartcity.peniscola.app.utils;

import android.content.Context;

import java.util.List;

/**
 * The business list of a nearby town: the same rows as ListViewAdapter, under the name
 * Screen_alrededor_peniscola_pueblo_empresas uses.
 */
public class ListViewAdapter_alrededor_peniscola_empresas extends ListViewAdapter {

    public ListViewAdapter_alrededor_peniscola_empresas(Context context, List<ListviewItems> items) {
        super(context, items);
    }
}
