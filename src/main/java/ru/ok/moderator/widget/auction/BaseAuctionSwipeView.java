/*
 * Adds pull-to-refresh to the auction list view. The SwipeRefreshLayout with id lay_swipe is
 * looked up after the base class has wired the list, and this view becomes its refresh listener. A
 * pull only logs an analytics event here, and subclasses start the reload. Replacing the adapter
 * contents through refreshViewData also stops the spinner.
 */
package ru.ok.moderator.widget.auction;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import java.util.List;

import ru.ok.moderator.R;
import ru.ok.moderator.utils.FlurryUtils;

public class BaseAuctionSwipeView<T> extends BaseAuctionView<T> implements SwipeRefreshLayout.OnRefreshListener {

    public SwipeRefreshLayout swipeLayout;

    public BaseAuctionSwipeView(Context context, AttributeSet attrs, int layoutId) {
        super(context, attrs, layoutId);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.lay_swipe);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(
                R.color.green_r69_g188_b19,
                R.color.auction_progress_bar_bg,
                R.color.auction_progress_bar_bg,
                R.color.green_r69_g188_b19);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        swipeLayout.setOnRefreshListener(null);
    }

    @Override
    public void onRefresh() {
        FlurryUtils.logAuctionPullToRefreshEvent(context);
    }

    @Override
    public void refreshViewData(List<T> data) {
        adapter.clear();
        adapter.addAll(data);
        // Stops the spinner started by the pull once the new rows are in place.
        swipeLayout.setRefreshing(false);
    }
}
