package smartcity.peniscola.app.utils;

import android.content.Context;

/**
 * Adapter for the sections grid of the main screen: the same cells as the carnival menu grid
 * (GridViewAdapter), under the name Screen_main_app uses.
 */
public class GridViewAdapter_app_principal extends GridViewAdapter {

    public GridViewAdapter_app_principal(Context context, String[] title, int[] images) {
        super(context, title, images);
    }
}
