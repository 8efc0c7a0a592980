package smartcity.peniscola.app.utils;

import android.view.View;

// Interfaz que recibe el click de los elementos de un RecyclerView.

public interface RecyclerViewOnItemClickListener {
    /**
     * position is the clicked item's index in the adapter's data.
     */
    void onClick(View view, int position);
}
