/*
 * Contract between a wheel widget and its data, with views reused through cachedView.
 */
package ui.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies a wheel with its items: how many there are and the view of each.
 */
public interface ViewAdapter {

    int getItemsCount();

    /**
     * cachedView is a view this adapter made before, to be reused, or null.
     */
    View getItem(int index, View cachedView, ViewGroup parent);
}
