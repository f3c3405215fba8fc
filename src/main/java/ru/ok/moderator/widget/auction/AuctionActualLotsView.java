/*
 * Shows the list of lots currently open for bidding, with a hint footer, and keeps the
 * ActualLotStatesAdapter in step with bus events: load results, bids, status changes and requests
 * to persist the id lists. Loading is requested by posting LoadAuctionDataEvent on attach and on
 * pull-to-refresh, and the results arrive as ActualLotsLoadedEvent.
 */
package ru.ok.moderator.widget.auction;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import ru.ok.moderator.R;
import ru.ok.moderator.adapter.ActualLotStatesAdapter;
import ru.ok.moderator.app.Otto;
import ru.ok.moderator.app.Settings;
import ru.ok.moderator.app.SettingsProvider;
import ru.ok.moderator.data.model.LotState;
import ru.ok.moderator.event.ActualLotsLoadedEvent;
import ru.ok.moderator.event.LoadAuctionDataEvent;
import ru.ok.moderator.event.LotBiddenEvent;
import ru.ok.moderator.event.MakeABidEvent;
import ru.ok.moderator.event.SaveParticipatedIdListEvent;
import ru.ok.moderator.event.SetProgressBarIndeterminateEvent;
import ru.ok.moderator.event.UserStatusChangeEvent;
import ru.ok.moderator.utils.FlurryUtils;

public class AuctionActualLotsView extends BaseAuctionSwipeView<LotState> {

    public AuctionActualLotsView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.v_lot_swipe_list);
    }

    @Override
    public void initHint() {
        // The hint is added as a list footer, and onRefresh removes it before a reload.
        emptyView = View.inflate(getContext(), R.layout.li_auction_hint, null);
        listView.addFooterView(emptyView);
    }

    @Override
    public void onAttachedToWindow() {
        // A new, empty adapter replaces the old one on every attach, before the base class call
        // runs.
        adapter = new ActualLotStatesAdapter(context, R.layout.li_auction_actual_state,
                new ArrayList<LotState>());
        super.onAttachedToWindow();
        Otto.BUS.post(new LoadAuctionDataEvent());
    }

    @Override
    public void onRefresh() {
        FlurryUtils.logAuctionPullToRefreshEvent(context);

        if (emptyView != null) {
            listView.removeFooterView(emptyView);
        }

        Otto.BUS.post(new SetProgressBarIndeterminateEvent());
        Otto.BUS.post(new LoadAuctionDataEvent());
    }

    @Subscribe
    public void onActualLotsLoadedEvent(ActualLotsLoadedEvent event) {
        // Finished lots go to the adapter first, so they are in place when the actual list is
        // refreshed; a null list leaves that part unchanged.
        List<LotState> actualLotStates = event.getActualLotStates();
        List<LotState> finishedLotStates = event.getFinishedLotStates();

        if (finishedLotStates != null) {
            getAdapter().setListFinishedLotStates(finishedLotStates);
        }

        if (actualLotStates != null) {
            refreshViewData(actualLotStates);
        }
    }

    @Subscribe
    public void onLotBiddenEvent(LotBiddenEvent event) {
        // Writes the bid into the stored model so later binds of that row show it; the loop does
        // not stop at the first match.
        for (LotState lotState : getAdapter().getDataList()) {
            if (lotState.getLot().getId() == event.getLotId()) {
                lotState.setLastBidAmount(event.getLatestAmount());
                lotState.setLastBidderName(event.getLastBidderName());
                lotState.setLastBidderId(event.getLastBidderId());
            }
        }
    }

    @Subscribe
    public void onSaveParticipatedIdListEvent(SaveParticipatedIdListEvent event) {
        List<Long> participatedIdList = getAdapter().getListParticipatedId();
        List<Long> clickedIdList = getAdapter().getListClickedId();
        List<Long> notEnoughMoneyIdList = getAdapter().getNotEnoughMoneyList();
        Settings settings = SettingsProvider.provide();

        // Each list is stored as ids joined by underscores; for example, ids 12 and 34 become
        // "12_34".
        settings.auctionListParticipatedId().
                set(TextUtils.join("_", participatedIdList));

        settings.auctionListClickedId().
                set(TextUtils.join("_", clickedIdList));

        settings.auctionListNotEnoughMoneyId().
                set(TextUtils.join("_", notEnoughMoneyIdList));
    }

    @Subscribe
    public void onMakeABidEvent(MakeABidEvent event) {
        // Counterpart of the fast-bid tap in the row view, which posts this event.
        getAdapter().addLotToParticipatedList(event.getLotId());
    }

    @Subscribe
    public void onUserStatusChangeEvent(UserStatusChangeEvent event) {
        // Status changes posted by the row animations are applied to the adapter's data.
        getAdapter().changeLotUserStatus(event);
    }

    private ActualLotStatesAdapter getAdapter() {
        return (ActualLotStatesAdapter) adapter;
    }
}
