/*
 * Lists the auction lots the user has won, loading them page by page over the Otto event bus. On
 * attach it builds the adapter, lets the base classes wire the list, swipe layout and scroll
 * listener, and posts a request for the first page. Results arrive as WonLotsLoadedEvent and go to
 * refreshViewData, which either replaces the list or appends a page. The empty view's button posts
 * an event that asks for the active auctions tab.
 */
package ru.ok.moderator.widget.auction;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import ru.ok.moderator.R;
import ru.ok.moderator.adapter.WonLotsAdapter;
import ru.ok.moderator.app.Otto;
import ru.ok.moderator.data.model.WonLot;
import ru.ok.moderator.event.AuctionGoToActiveEvent;
import ru.ok.moderator.event.LoadWonAuctionDataEvent;
import ru.ok.moderator.event.WonLotsLoadedEvent;
import ru.ok.moderator.widget.AuctionsTabStrip;

public class AuctionWonLotsView extends BaseAuctionSwipeViewWithScroll<WonLot> implements View.OnClickListener {

    public Button emptyViewButton;

    public AuctionWonLotsView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.v_lot_swipe_list_with_empty_view);
    }

    @Override
    public void onAttachedToWindow() {

        // The adapter must exist before super.onAttachedToWindow() sets it on the list
        adapter = new WonLotsAdapter(context, R.layout.li_auction_won_lot, new ArrayList<WonLot>());

        // This call also registers the view on the bus, so the subscriber below only receives
        // results after this point.
        super.onAttachedToWindow();

        listView.setEmptyView(findViewById(R.id.auction_empty_view));

        emptyViewButton = (Button) findViewById(R.id.empty_view_button);
        emptyViewButton.setOnClickListener(this);

        // Offset 0 asks for the first page. Later pages use getRequestOffset.
        Otto.BUS.post(new LoadWonAuctionDataEvent(0));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        emptyViewButton.setOnClickListener(null);
    }

    @Subscribe
    public void onWonLotsLoadedEvent(WonLotsLoadedEvent event) {
        List<WonLot> data = event.getWonLots();
        // A null list is ignored, and the current rows and refresh state stay as they are.
        if (data != null) {
            refreshViewData(data);
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        Otto.BUS.post(new LoadWonAuctionDataEvent(0));
    }

    @Override
    public void onClick(View view) {
        Otto.BUS.post(new AuctionGoToActiveEvent(AuctionsTabStrip.Tabs.ACTIVE));
    }

    @Override
    public void loadNextPage() {
        super.loadNextPage();
        // Posted after super.loadNextPage() sets isLoadingMore, so the reply is appended rather
        // than replacing the list. For example, with 20 rows shown and hasMore true, the offset is
        // 20.
        Otto.BUS.post(new LoadWonAuctionDataEvent(getRequestOffset()));
    }
}
