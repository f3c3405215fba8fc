/*
 * Abstract ViewAdapter base that holds a public list of DataSetObserver instances.
 */
package ui.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class ObservableAdapter implements ViewAdapter {
    public List<DataSetObserver> observers;

    public View createView(View view, ViewGroup parent) {
        return null;
    }

}
