/*
 * Shows the lots scheduled for later as a pull-to-refresh list, requesting data through
 * LoadAuctionDataEvent on attach and on refresh, and filling the list from ScheduledLotsLoaded.
 */
package ru.ok.moderator.widget.auction;

import android.content.Context;
import android.util.AttributeSet;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import ru.ok.moderator.R;
import ru.ok.moderator.adapter.ScheduledLotStatesAdapter;
import ru.ok.moderator.app.Otto;
import ru.ok.moderator.data.model.LotState;
import ru.ok.moderator.event.LoadAuctionDataEvent;
import ru.ok.moderator.event.ScheduledLotsLoaded;
import ru.ok.moderator.event.SetProgressBarIndeterminateEvent;
import ru.ok.moderator.utils.FlurryUtils;

public class AuctionScheduledLotsView extends BaseAuctionSwipeView<LotState> {

    public AuctionScheduledLotsView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.v_lot_swipe_list);
    }

    @Override
    public void onAttachedToWindow() {
        // A fresh, empty adapter is set on each attach, before the base call.
        adapter = new ScheduledLotStatesAdapter(context, R.layout.li_auction_scheduled_state,
                new ArrayList<LotState>());
        super.onAttachedToWindow();
        Otto.BUS.post(new LoadAuctionDataEvent());
    }

    @Override
    public void onRefresh() {
        FlurryUtils.logAuctionPullToRefreshEvent(context);

        // Unlike the actual-lots view, there is no hint footer to remove before reloading.
        Otto.BUS.post(new SetProgressBarIndeterminateEvent());
        Otto.BUS.post(new LoadAuctionDataEvent());
    }

    @Subscribe
    public void onScheduledLotsLoadedEvent(ScheduledLotsLoaded event) {
        List<LotState> scheduledLotStates = event.getScheduledLotStates();

        // A null list leaves the current rows in place.
        if (scheduledLotStates != null) {
            refreshViewData(scheduledLotStates);
        }
    }
}
