// Small stand-in for the support library's LinearLayoutManager (android.support.v7.widget), written for this project.
package android.support.v7.widget;

import android.content.Context;

/**
 * Vertical layout, top to bottom: what RecyclerView does by itself.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Empty here; the real manager lays out the items, which this stub leaves to RecyclerView.
     */
    public LinearLayoutManager(Context context) {
    }
}
