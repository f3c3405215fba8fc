/*
 * Runs the auction screen. A tab strip switches a flipper between lot lists, and the screen has
 * refresh and error layouts. Three loaders fetch the current lots and the won lots and post bids.
 * Their inner callbacks update the stored free and reserved scores, publish the results on the
 * Otto bus, and show or clear the error layout. Incoming bus events drive the loaders: auth
 * results, load requests, tab changes and bids. The refresh button and the timer are switched on
 * when the fragment resumes or is shown, and switched off when it pauses or is hidden.
 */
package ru.ok.moderator.fragment;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.squareup.otto.Subscribe;

import droidkit.log.Logger;

import app.ui.AuctionTimer;

import java.util.LinkedList;

import ru.ok.moderator.R;
import ru.ok.moderator.activity.LoginActivity;
import ru.ok.moderator.app.Otto;
import ru.ok.moderator.app.Settings;
import ru.ok.moderator.app.SettingsProvider;
import ru.ok.moderator.callback.GetLotsCallback;
import ru.ok.moderator.callback.GetWonLotsCallback;
import ru.ok.moderator.callback.PostBidLotCallback;
import ru.ok.moderator.data.AuthStatus;
import ru.ok.moderator.data.BidStatus;
import ru.ok.moderator.data.response.BaseResponse;
import ru.ok.moderator.data.response.GetLotsResponse;
import ru.ok.moderator.data.response.GetWonLotsResponse;
import ru.ok.moderator.data.response.PostBidLotResponse;
import ru.ok.moderator.event.ActualLotsLoadedEvent;
import ru.ok.moderator.event.AuctionGoToActiveEvent;
import ru.ok.moderator.event.AuthEvent;
import ru.ok.moderator.event.ChangeTopProgressBarVisibility;
import ru.ok.moderator.event.LoadAuctionDataEvent;
import ru.ok.moderator.event.LoadWonAuctionDataEvent;
import ru.ok.moderator.event.LotBiddenEvent;
import ru.ok.moderator.event.MakeABidEvent;
import ru.ok.moderator.event.SaveParticipatedIdListEvent;
import ru.ok.moderator.event.ScheduledLotsLoaded;
import ru.ok.moderator.event.ShowToastEvent;
import ru.ok.moderator.event.TabChangedEvent;
import ru.ok.moderator.event.UpdateBalanceFromAuctionEvent;
import ru.ok.moderator.event.WonLotsLoadedEvent;
import ru.ok.moderator.utils.ActivityBuilder;
import ru.ok.moderator.utils.FlurryUtils;
import ru.ok.moderator.widget.AuctionsTabStrip;

/**
 * Fragment with current and completed lots list.
 */
public class AuctionFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Passed to AuctionTimer as its first argument on each restart of the refresh timer.
     */
    public static final int REFRESH_AUCTIONS_LISTS_PERIOD = 5000;
    /**
     * Created on the first restartLotsLoader call and reused for every later restart of the lots
     * loader.
     */
    public LotsCallback lotsCallback;
    public AuctionsTabStrip tabStrip;
    public Button refreshButton;
    public ViewGroup refreshLayout;
    public ImageView errorImage;
    public ViewGroup errorLayout;
    public TextView errorText;
    /**
     * Holds at most one timer. startRefreshTimer cancels the previous one before storing a new
     * one.
     */
    public CountDownTimer refreshTimer;
    /**
     * Holds the last custom toast from onShowToastEvent, so that tab changes and
     * stopAuctionUpdates can cancel it.
     */
    public Toast toast;
    public ViewFlipper auctionsFlipper;
    /**
     * Overwritten by every PostBidCallback constructor. onSuccess reports this id, so it names the
     * lot of the most recently created bid callback.
     */
    public long currentLotId = 0;
    /**
     * Bids that arrive while the post-bid loader is running. Entries are taken off in
     * onMakeABidEvent and in PostBidCallback.onLoadFinished, in FIFO order.
     */
    public LinkedList<MakeABidEvent> bidQueue = new LinkedList<>();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the instance, including bidQueue and lotsCallback, alive across configuration
        // changes of the host activity.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fr_auction, container, false);
        // The view fields stay null if inflation returns null. The methods that use them later do
        // not check for this.
        if (view != null) {
            auctionsFlipper = (ViewFlipper) view.findViewById(R.id.vf_auctions);
            refreshLayout = (ViewGroup) view.findViewById(R.id.lay_refresh);
            errorLayout = (ViewGroup) view.findViewById(R.id.lay_error);
            errorText = (TextView) view.findViewById(R.id.lbl_error_text);
            errorImage = (ImageView) view.findViewById(R.id.img_error);
            refreshButton = (Button) view.findViewById(R.id.btn_refresh);
            tabStrip = (AuctionsTabStrip) view.findViewById(R.id.tab_strip);
        }
        return view;
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        // Showing and hiding mirror onResume and onPause, so a hidden fragment has no click
        // listener and no running timer.
        if (hidden) {
            stopAuctionUpdates();
        } else {
            enableRefresh();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        stopAuctionUpdates();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        enableRefresh();
    }

    @Subscribe
    public void onAuth(final AuthEvent authEvent) {
        // On success both lists are reloaded from scratch, with the won lots starting at offset 0.
        // Any other status logs the error and opens LoginActivity, finishing the current activity.
        if (AuthStatus.SUCCESS == authEvent.getAuthStatus()) {
            if (getActivity() != null) {
                Logger.debug("OkTokenRequestListener.onSuccess");
                restartWonLotsLoader(0);
                restartLotsLoader();
            }
        } else {
            FlurryUtils.logError(getActivity(), getString(R.string.error_ok_token_error));
            new ActivityBuilder()
                    .setClass(LoginActivity.class)
                    .setContext(getActivity())
                    .setFinishCallerActivity()
                    .startActivity();
        }
    }

    @Subscribe
    public void onShowToastEvent(final ShowToastEvent event) {
        // Inflates the custom toast layout into the activity's toast root. This needs an attached
        // activity, because getActivity is not checked here.
        View layout = getActivity().getLayoutInflater()
                .inflate(R.layout.custom_toast_layout,
                        (ViewGroup) getActivity().findViewById(R.id.toast_layout_root));
        TextView textView = (TextView) layout.findViewById(R.id.toast_text);
        toast = new Toast(getActivity().getApplicationContext());
        textView.setText(event.getMessage());
        // Places the toast at the bottom of the screen, 150 pixels above the edge.
        toast.setGravity(Gravity.BOTTOM, 0, 150);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    @Override
    public void onClick(final View v) {
        // Shows the refresh layout until a callback reaches showErrorState, which hides it again
        // on both success and error.
        refreshLayout.setVisibility(View.VISIBLE);
        restartWonLotsLoader(0);
        restartLotsLoader();
    }

    @Subscribe
    public void onLoadAuctionDataEvent(LoadAuctionDataEvent event) {
        if (getActivity() != null) {
            Loader loader = this.getLoaderManager().getLoader(R.id.auction_get_lots_loader);
            // Skips the reload while a lots load is still running, so repeated requests do not
            // restart it.
            if (loader == null || !loader.isStarted()) {
                restartLotsLoader();
            }
        }
    }

    @Subscribe
    public void onAuctionGoToActiveEvent(AuctionGoToActiveEvent auctionGoToActiveEvent) {
        FlurryUtils.logAuctionTabChangeEvent(getActivity(), auctionGoToActiveEvent.getSelectedTab().titleRes);
        // Selecting the tab by its ordinal goes through the tab strip. The flipper itself is
        // switched in onTabChangedEvent.
        tabStrip.setTabSelectedAtPosition(auctionGoToActiveEvent.getSelectedTab().ordinal());
    }

    @Subscribe
    public void onTabChangedEvent(final TabChangedEvent event) {
        if (event == null) {
            return;
        }
        AuctionsTabStrip.Tabs tab = event.getSelectedTab();
        if (tab == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        FlurryUtils.logAuctionTabChangeEvent(getActivity(), tab.titleRes);
        if (auctionsFlipper != null) {
            // The flipper's children are ordered like the Tabs enum, so the tab ordinal is the
            // child index.
            auctionsFlipper.setDisplayedChild(tab.ordinal());
        }
        // The top progress bar is shown only for the ACTIVE and NEAREST tabs. Any other tab hides
        // it and asks for the first page of won lots, which is loaded only if no won-lots load is
        // running.
        if (AuctionsTabStrip.Tabs.ACTIVE == tab || AuctionsTabStrip.Tabs.NEAREST == tab) {
            ChangeTopProgressBarVisibility visibilityEvent = new ChangeTopProgressBarVisibility(View.VISIBLE);
            Otto.BUS.post(visibilityEvent);
        } else {
            ChangeTopProgressBarVisibility visibilityEvent = new ChangeTopProgressBarVisibility(View.GONE);
            Otto.BUS.post(visibilityEvent);
            onLoadWonAuctionDataEvent(new LoadWonAuctionDataEvent(0));
        }
    }

    @Subscribe
    public void onLoadWonAuctionDataEvent(final LoadWonAuctionDataEvent event) {
        if (getActivity() != null) {
            Loader loader = this.getLoaderManager().getLoader(R.id.auction_get_won_lots_loader);
            // A first page waits for a running load; a next page replaces it, so that a late first
            // page is not appended after the rows it repeats.
            if (event.getOffset() > 0 || loader == null || !loader.isStarted()) {
                restartWonLotsLoader(event.getOffset());
            }
        }
    }

    @Subscribe
    public void onMakeABidEvent(final MakeABidEvent event) {
        if (getActivity() != null) {
            Loader loader = this.getLoaderManager().getLoader(R.id.auction_post_bid_lot_loader);
            // The bid is queued first and then polled at once if the loader is idle. For bids A
            // then B arriving during A's load, A is posted immediately, B waits, and B is posted
            // from onLoadFinished after A succeeds.
            bidQueue.add(event);
            if (loader == null || !loader.isStarted()) {
                postBid(bidQueue.poll());
            }
        }
    }

    public final void restartWonLotsLoader(int offset) {
        if (getActivity() != null) {
            // Each call builds a new callback that requests a page of 10 won lots from the given
            // offset.
            this.getLoaderManager().restartLoader(R.id.auction_get_won_lots_loader, null,
                    new WonLotsCallback(getActivity(), getLoaderManager(), offset, 10));
        }
    }

    public final void stopAuctionUpdates() {
        // Detaching the listener disables the refresh button until enableRefresh reattaches it.
        refreshButton.setOnClickListener(null);
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        if (toast != null) {
            toast.cancel();
        }
        // Posted on every pause or hide, so subscribers can persist the list of lots the user took
        // part in.
        SaveParticipatedIdListEvent saveParticipatedIdListEvent = new SaveParticipatedIdListEvent();
        Otto.BUS.post(saveParticipatedIdListEvent);
    }

    public final void restartLotsLoader() {
        if (this.getActivity() != null) {
            LoaderManager loaderManager = this.getLoaderManager();
            if (lotsCallback == null) {
                lotsCallback = new LotsCallback(this.getActivity(), this.getLoaderManager(), 10);
            }
            // restartLoader discards a running lots load and starts a new one with the shared
            // callback.
            loaderManager.restartLoader(R.id.auction_get_lots_loader, null, lotsCallback);
        }
    }

    public final void startRefreshTimer() {
        // No timer runs while hidden or paused. enableRefresh starts it again when the fragment is
        // shown or resumed.
        if (isHidden() || !isResumed()) {
            return;
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        // Any previous timer is cancelled first so that two timers never overlap.
        // LotsCallback.onSuccess calls this method, so each successful lots load re-arms the
        // timer.
        refreshTimer = new AuctionTimer(this, REFRESH_AUCTIONS_LISTS_PERIOD, 50).start();
    }

    /**
     * Both branches hide the refresh layout, so any callback outcome that reaches here ends the
     * manual-refresh indicator.
     */
    public final void showErrorState(boolean show, final String errorMessage) {
        if (show) {
            FlurryUtils.logError(getActivity(), errorMessage);
            errorText.setText(errorMessage);
            errorImage.setBackgroundResource(R.drawable.ic_error);
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            errorLayout.setVisibility(View.GONE);
        }
        showRefreshLayout(false);
    }

    public final void showRefreshLayout(final boolean show) {
        refreshLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public final void postBid(final MakeABidEvent event) {
        if (this.getActivity() != null) {
            // The constructor of the new callback sets currentLotId before the loader starts.
            this.getLoaderManager().restartLoader(R.id.auction_post_bid_lot_loader, null,
                    new PostBidCallback(getActivity(), getLoaderManager(), event.getLotId(), event.getAmount()));
        }
    }

    /**
     * Called from onResume and from onHiddenChanged when the fragment is shown. The timer itself
     * still checks isHidden and isResumed.
     */
    public final void enableRefresh() {
        refreshButton.setOnClickListener(this);
        startRefreshTimer();
    }

    private class PostBidCallback extends PostBidLotCallback {

        public PostBidCallback(final Context context, final LoaderManager loaderManager, final long lotId,
                               int amount) {
            super(context, loaderManager, lotId, amount);
            currentLotId = lotId;
        }

        @Override
        public void onSuccess(final PostBidLotResponse postBidLotResponse) {
            showErrorState(false, "");
            final BidStatus bidStatus = postBidLotResponse.getBidStatus();
            // Only a BIDED status moves coins. For example, free 100, reserved 20 and latest
            // amount 30 become free 70 and reserved 50.
            if (BidStatus.BIDED == bidStatus) {
                // save updated coins
                Settings settings = SettingsProvider.provide();
                final int free = settings.freeUserScores().get();
                final int reserved = settings.reservedUserScores().get();
                settings.freeUserScores().set(free - postBidLotResponse.getLatestAmount());
                settings.reservedUserScores().set(reserved + postBidLotResponse.getLatestAmount());
            }
            // The event is posted for every status, not only BIDED, with the lot id taken from
            // currentLotId.
            final LotBiddenEvent event = new LotBiddenEvent(currentLotId,
                    postBidLotResponse.getLatestAmount(), postBidLotResponse.getLatestUserName(),
                    postBidLotResponse.getLatestUserId(), bidStatus);
            Otto.BUS.post(event);
        }

        @Override
        public void onLoadFinished(final Loader<PostBidLotResponse> loader, final PostBidLotResponse response) {
            super.onLoadFinished(loader, response);
            // The next queued bid is posted only after a success, once the finished loader is
            // destroyed. On error the queue stays as it is.
            if (response.getErrorCode() == BaseResponse.NO_ERROR && !bidQueue.isEmpty()) {
                AuctionFragment.this.postBid(bidQueue.poll());
            }
        }

        @Override
        public void onError(final PostBidLotResponse postBidLotResponse) {
            FlurryUtils.logError(getActivity(), postBidLotResponse.getErrorMessage());
            // The error layout stays visible until a later success calls showErrorState(false).
            showErrorState(true, postBidLotResponse.getErrorMessage());
        }

        @Override
        public void onSessionExpired() {
            // Re-authentication goes through BaseFragment.refreshToken. The result presumably
            // arrives back as an AuthEvent in onAuth.
            AuctionFragment.this.refreshToken();
        }
    }

    private class WonLotsCallback extends GetWonLotsCallback {

        public WonLotsCallback(final Context context, final LoaderManager loaderManager, final int offset,
                               int limit) {
            super(context, loaderManager, offset, limit);
        }

        @Override
        public void onSuccess(final GetWonLotsResponse getWonLotsResponse) {
            showErrorState(false, "");
            // Subscribers receive only the rows of this page, and the event does not carry the
            // offset.
            final WonLotsLoadedEvent event = new WonLotsLoadedEvent(getWonLotsResponse.getWonLots());
            Otto.BUS.post(event);
        }

        @Override
        public void onError(final GetWonLotsResponse getWonLotsResponse) {
            FlurryUtils.logError(getActivity(), getWonLotsResponse.getErrorMessage());
            showErrorState(true, getWonLotsResponse.getErrorMessage());
        }

        @Override
        public void onSessionExpired() {
            AuctionFragment.this.refreshToken();
        }
    }

    private class LotsCallback extends GetLotsCallback {

        public LotsCallback(final Context context, final LoaderManager loaderManager, final int finishedCount) {
            super(context, loaderManager, finishedCount);
        }

        @Override
        public void onSuccess(final GetLotsResponse getLotsResponse) {
            showErrorState(false, "");
            // Free scores are derived from the response, not accumulated. For example, real 500
            // and reserved 120 store reserved 120 and free 380.
            SettingsProvider.provide().reservedUserScores().set(getLotsResponse.getReservedAmount());
            SettingsProvider.provide().freeUserScores().set(getLotsResponse.getRealAmount() - getLotsResponse.getReservedAmount());
            startRefreshTimer();
            // The balance event carries the real amount, which is the total including the reserved
            // part.
            UpdateBalanceFromAuctionEvent updateBalanceFromAuctionEvent = new UpdateBalanceFromAuctionEvent(getLotsResponse.getRealAmount());
            Otto.BUS.post(updateBalanceFromAuctionEvent);
            // Actual and finished lots travel in one event, while scheduled lots travel in a
            // separate one.
            ActualLotsLoadedEvent actualLotsLoadedEvent = new ActualLotsLoadedEvent(getLotsResponse.getActualLotStates(), getLotsResponse.getFinishedLotStates());
            Otto.BUS.post(actualLotsLoadedEvent);
            ScheduledLotsLoaded scheduledLotsLoaded = new ScheduledLotsLoaded(getLotsResponse.getScheduledLotStates());
            Otto.BUS.post(scheduledLotsLoaded);
        }

        @Override
        public void onError(final GetLotsResponse getLotsResponse) {
            FlurryUtils.logError(getActivity(), getLotsResponse.getErrorMessage());
            // Errors do not re-arm the refresh timer, because only onSuccess calls
            // startRefreshTimer.
            showErrorState(true, getLotsResponse.getErrorMessage());
        }

        @Override
        public void onSessionExpired() {
            AuctionFragment.this.refreshToken();
        }
    }
}
