/*
 * Base for auction list widgets. It inflates the given layout, and on attach it binds the ListView
 * with id lots_list to the adapter and registers the view on the Otto bus until detach. Subclasses
 * must set adapter before this onAttachedToWindow runs. They can override initHint to adjust the
 * list before the adapter is set.
 */
package ru.ok.moderator.widget.auction;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.List;

import ru.ok.moderator.R;
import ru.ok.moderator.app.Otto;

/**
 * Base widget for quickly working with auction ListView based
 */
public class BaseAuctionView<T> extends FrameLayout {

    public Context context;
    public ListView listView;
    public View emptyView;
    public ArrayAdapter<T> adapter;

    public BaseAuctionView(Context context, AttributeSet attrs, int layoutId) {
        super(context, attrs);
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(layoutInflater != null) {
            layoutInflater.inflate(layoutId, this);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        listView = (ListView) findViewById(R.id.lots_list);

        // Runs before setAdapter, so a subclass hook can change the list before the adapter is
        // attached.
        initHint();

        listView.setAdapter(adapter);
        Otto.register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Otto.BUS.unregister(this);
    }

    public void initHint() {
    }

    /**
     * Replaces every row with the given list. addAll needs a non-null list.
     */
    public void refreshViewData(List<T> data) {
        adapter.clear();
        adapter.addAll(data);
    }
}
