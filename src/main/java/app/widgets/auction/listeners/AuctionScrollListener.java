/*
 * Watches an auction list's scrolling and asks its view to load the next page once the end of the
 * list is reached; onScrollStateChanged stores the scroll state on the view, and onScroll reads it
 * back.
 */
package app.widgets.auction.listeners;

import android.widget.AbsListView;

import ru.ok.moderator.utils.FlurryUtils;
import ru.ok.moderator.widget.auction.BaseAuctionSwipeViewWithScroll;

public class AuctionScrollListener implements AbsListView.OnScrollListener {

    public final BaseAuctionSwipeViewWithScroll scrollView;

    public AuctionScrollListener(BaseAuctionSwipeViewWithScroll scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // All five checks must hold: no load already running, more pages available, a non-idle
        // scroll, more than one item, and the last item on screen. Example: first 7, visible 3,
        // total 10 gives 10 > 9, so it loads; first 6 gives 9 > 9, so it does not.
        if (!scrollView.isLoadingMore &&
                BaseAuctionSwipeViewWithScroll.canLoadMore(scrollView) &&
                BaseAuctionSwipeViewWithScroll.getScrollState(scrollView) != AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                totalItemCount != 1 &&
                (firstVisibleItem + visibleItemCount) > (totalItemCount - 1)) {
            FlurryUtils.logAuctionPagerScrollEvent(scrollView.context);
            scrollView.loadNextPage();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Stored so that onScroll can skip callbacks that arrive while the list is idle.
        BaseAuctionSwipeViewWithScroll.setScrollState(scrollView, scrollState);
    }
}
