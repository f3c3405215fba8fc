/*
 * Extends the pull-to-refresh list with paging. The scroll listener is created with this view, and
 * the static accessors expose scrollState and hasMore to it. loadNextPage marks a page load as
 * pending and shows a progress footer. refreshViewData uses isLoadingMore and the swipe state to
 * decide whether a reply is a page to append or a full list to replace, and it updates hasMore.
 * getRequestOffset turns the current row count into the offset of the next page.
 */
package ru.ok.moderator.widget.auction;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import app.widgets.auction.listeners.AuctionScrollListener;

import java.util.List;

import ru.ok.moderator.R;
import ru.ok.moderator.utils.FlurryUtils;

/**
 * Auction SwipeRefreshView supported pagination scroll
 */
public class BaseAuctionSwipeViewWithScroll<T> extends BaseAuctionSwipeView<T> {

    public final AbsListView.OnScrollListener scrollListener = new AuctionScrollListener(this);

    /**
     * True while a page load is pending. refreshViewData resets it after every reply.
     */
    public boolean isLoadingMore = false;
    /**
     * Becomes false when an appended page comes back empty, and true again when a full refresh
     * returns rows.
     */
    public boolean hasMore = true;
    public int scrollState = 0;
    public View loadingFooter;

    public BaseAuctionSwipeViewWithScroll(Context context, AttributeSet attrs, int layoutId) {
        super(context, attrs, layoutId);
    }

    // Accessors used by the scroll listener
    public static int getScrollState(BaseAuctionSwipeViewWithScroll scroll) {
        return scroll.scrollState;
    }

    /**
     * Returns the state it stores, so a caller can assign and use it in one expression.
     */
    public static int setScrollState(BaseAuctionSwipeViewWithScroll scroll, int state) {
        scroll.scrollState = state;
        return state;
    }

    public static boolean canLoadMore(BaseAuctionSwipeViewWithScroll scroll) {
        return scroll.hasMore;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Inflated without a parent and added as a list footer. It is removed again on detach.
        loadingFooter = inflate(context, R.layout.li_auctions_loading_footer, null);
        listView.addFooterView(loadingFooter);

        listView.setOnScrollListener(scrollListener);

        // The footer starts collapsed, and its progress bar gets height only while a page is
        // loading.
        showLoadingFooter(false);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        swipeLayout.setOnRefreshListener(null);
        listView.setOnScrollListener(null);
        listView.removeFooterView(loadingFooter);
    }

    @Override
    public void onRefresh() {
        FlurryUtils.logAuctionPullToRefreshEvent(context);
        // isLoadingMore is set here too, but while the swipe layout is refreshing, refreshViewData
        // still takes the replace path.
        isLoadingMore = true;
    }

    @Override
    public void refreshViewData(List<T> data) {
        showLoadingFooter(false);
        // A reply counts as a next page only when no pull-to-refresh is running and a page load
        // was requested. For example, after loadNextPage, 10 rows are appended and 0 rows sets
        // hasMore false. In every other case the list is replaced.
        if (!swipeLayout.isRefreshing() && isLoadingMore) {
            if (!data.isEmpty()) {
                adapter.addAll(data);
            } else {
                hasMore = false;
            }
        } else {
            super.refreshViewData(data);
            if (!data.isEmpty()) {
                hasMore = true;
            }
        }
        isLoadingMore = false;
    }

    public int getRequestOffset() {
        // With hasMore false the offset falls back to 0.
        return (hasMore) ? adapter.getCount() : 0;
    }

    public void loadNextPage() {
        isLoadingMore = true;
        showLoadingFooter(true);
    }

    public void showLoadingFooter(boolean show) {
        View loadingProgress = loadingFooter.findViewById(R.id.progress);
        if (loadingProgress != null) {
            ViewGroup.LayoutParams layoutParams = loadingProgress.getLayoutParams();
            if (layoutParams != null) {
                // Height 0 hides the progress bar while the footer itself stays in the list.
                layoutParams.height = (show) ? AbsListView.LayoutParams.WRAP_CONTENT : 0;
                loadingFooter.requestLayout();
            }
        }
    }
}
