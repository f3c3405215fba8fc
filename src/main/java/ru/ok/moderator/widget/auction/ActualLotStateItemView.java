/*
 * Renders one active auction lot as a list row that moves between a collapsed state, an expanded
 * state with fast-bid and other-bid buttons, and a flipped message panel, chosen from the lot's
 * LotUserStatus. bindItem picks the state and wires the click handlers. Row taps run
 * animateBidOutcome, whose listener posts UserStatusChangeEvent on the Otto bus, and the fast-bid
 * button posts MakeABidEvent. The row height is set by hand through setWrapperHeight, both from a
 * layout-change listener and from animation frames, with the animating flag keeping the two apart.
 * bidPending, set by showBidResult, makes bindItem ignore rebinds while a result message is
 * showing.
 */
package ru.ok.moderator.widget.auction;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.support.v4.content.ContextCompat;

import com.squareup.otto.Subscribe;

import app.widgets.auction.listeners.AuctionStateTimer;

import ru.ok.moderator.R;
import ru.ok.moderator.activity.BetActivity;
import ru.ok.moderator.app.Otto;
import ru.ok.moderator.app.SettingsProvider;
import ru.ok.moderator.data.BidStatus;
import ru.ok.moderator.data.LotUserStatus;
import ru.ok.moderator.data.model.LotState;
import ru.ok.moderator.event.EnableBidButtonEvent;
import ru.ok.moderator.event.LotBiddenEvent;
import ru.ok.moderator.event.MakeABidEvent;
import ru.ok.moderator.event.UserStatusChangeEvent;
import ru.ok.moderator.utils.ActivityBuilder;
import ru.ok.moderator.utils.FlurryUtils;

public class ActualLotStateItemView extends BaseLotItemView<LotState> {

    public TextView titleView;
    public TextView lastBidAmountView;
    public TextView lastBidderNameView;
    public TextView ttlView;

    public LinearLayout makeBidLayout;
    public View dividerView;
    public ImageView hammerView;
    public TextView makeBidTextView;
    public Button fastBidButton;
    public Button otherBidButton;
    public LinearLayout buttonsWrapper;
    public ProgressBar progressBar;

    public LinearLayout bidInfoWrapper;
    public TextView bidInfoMessageView;

    public LinearLayout mainLotWrapper;

    /**
     * Id of the lot last bound; onLotBiddenEvent and UserStatusAnimationListener use it to match
     * bus events to this row.
     */
    public long lotId;
    public Context context;
    /**
     * True while the animator set from animateBidOutcome runs; during that time the layout-change
     * listener leaves the height to the animation.
     */
    public boolean animating = false;
    /**
     * Set by showBidResult; while true, bindItem returns at once, so a shown result is not
     * overwritten by a rebind.
     */
    public boolean bidPending = false;
    /**
     * The AuctionStateTimer started by showBidResult; it is cancelled before a new one starts or a
     * new lot is bound.
     */
    public CountDownTimer countDownTimer;
    /**
     * Status of the bound lot, copied in bindItem; any value other than UNKNOWN makes the layout
     * listener reserve room for the buttons wrapper.
     */
    public LotUserStatus userStatus = LotUserStatus.UNKNOWN;

    public ActualLotStateItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View.inflate(context, R.layout.li_auction_actual_lot_state_item, this);
    }

    @Override
    public void initItem() {
        titleView = (TextView) findViewById(R.id.lot_state_title);
        lastBidderNameView = (TextView) findViewById(R.id.lot_state_last_bidder_name);
        ttlView = (TextView) findViewById(R.id.lot_state_ttl);
        lastBidAmountView = (TextView) findViewById(R.id.lot_state_last_bid_amount);

        makeBidLayout = (LinearLayout) findViewById(R.id.lot_state_make_bid_layout);
        dividerView = findViewById(R.id.list_item_divider);
        buttonsWrapper = (LinearLayout) findViewById(R.id.make_a_bid_buttons_wrapper);

        hammerView = (ImageView) findViewById(R.id.list_item_hammer);
        makeBidTextView = (TextView) findViewById(R.id.list_item_make_a_bid);

        fastBidButton = (Button) findViewById(R.id.btn_fast_bid);
        otherBidButton = (Button) findViewById(R.id.btn_other_bid);
        progressBar = (ProgressBar) findViewById(R.id.make_a_bid_progress_bar);

        bidInfoMessageView = (TextView) findViewById(R.id.bid_info_wrapper_message);
        bidInfoWrapper = (LinearLayout) findViewById(R.id.bid_info_wrapper);

        iconView = (ImageView) findViewById(R.id.lot_item_icon);

        mainLotWrapper = (LinearLayout) findViewById(R.id.main_auction_item_wrapper_layout);

        // Each time the make-bid area is laid out, the row height is recomputed. For example, a
        // 120 px area with a 48 px buttons dimension gives 168 px when the status is not UNKNOWN,
        // and just 120 px when it is. This is skipped during animateBidOutcome, whose
        // HeightUpdateListener drives the height instead.
        makeBidLayout.addOnLayoutChangeListener(new OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int height = v.getMeasuredHeight();
                if (!animating) {
                    setWrapperHeight(height + (userStatus == LotUserStatus.UNKNOWN
                            ? 0 : getButtonsWrapperHeight()));
                }
            }
        });
    }

    /**
     * Writes the height straight into the row's layout params and, only when it changed, requests
     * a new layout 25 ms later from a posted Runnable, so repeated calls with the same height
     * trigger no relayout. A new Handler is made per call, bound to the calling thread's looper.
     */
    public final void setWrapperHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params.height != height) {
            params.height = height;

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    ActualLotStateItemView.this.requestLayout();
                }
            }, 25);
        }
    }

    /**
     * The single-argument form does nothing; all binding happens in the four-argument overload
     * below.
     */
    @Override
    public void bindItem(LotState item) {
    }

    @Override
    public void bindItem(final LotState lotState, int itemPosition, int totalItems,
            final boolean isParticipated) {

        // While a result message is pending, the row keeps its current look even if it is rebound
        // with fresh data.
        if (bidPending) {
            return;
        }

        userStatus = lotState.getLot().getUserStatus();

        // The timer from a previous bind is stopped so it cannot act on the newly bound lot;
        // bidPending is always false here because of the early return above.
        if (countDownTimer != null && !bidPending) {
            countDownTimer.cancel();
        }
        Resources res = context.getResources();

        int beforeTheEndInMinutes = lotState.getLot().getBeforeTheEndMinutes();
        String lotTitle = getLotTitle(lotState.getLot());
        lotId = lotState.getLot().getId();

        titleView.setText(lotTitle);
        iconView.setImageResource(lotState.getLot().getLotImageDrawableId());
        lastBidderNameView.setText(lotState.getLastBidderName());
        lastBidAmountView.setText(String.valueOf(lotState.getLastBidAmount()));

        // Zero or negative minutes left shows the red less-than-a-minute text instead of a count;
        // for example, 5 gives the plural string for 5 in grey.
        if (beforeTheEndInMinutes > 0) {
            ttlView.setTextColor(ContextCompat.getColor(getContext(), R.color.auction_light_grey));
            ttlView.setText(res.getQuantityString(R.plurals.lotTimeToLive, beforeTheEndInMinutes,
                    beforeTheEndInMinutes));
        } else {
            ttlView.setTextColor(ContextCompat.getColor(getContext(), R.color.red_r240_g82_b35));
            ttlView.setText(R.string.auction_less_minute);
        }

        // Stays null for states with no row tap, so setOnClickListener below clears any listener
        // left on this view by an earlier bind.
        OnClickListener clickListener = null;

        // states are distinguished by their position in LotUserStatus
        switch (userStatus.ordinal()) {
            case 0:
                // the user's bid has been beaten
                enableMakeBid();
                // Row tap toggles the lot. A lot that is not yet CLICKED and not participated
                // becomes CLICKED and the row expands. A CLICKED one goes back to UNKNOWN and
                // collapses. For a participated lot, the tap only flips the buttons in through
                // animateUserStatus, and does nothing if the lot is already CLICKED.
                clickListener = new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        LotUserStatus oldStatus = lotState.getLot().getUserStatus();
                        FlurryUtils.logTapMakeABidEvent(context);

                        boolean makeBid = true;
                        if (!LotUserStatus.CLICKED.equals(oldStatus) && (!isParticipated)) {
                            lotState.getLot().setUserStatus(LotUserStatus.CLICKED);
                        } else if (LotUserStatus.CLICKED.equals(oldStatus) && (!isParticipated)) {
                            lotState.getLot().setUserStatus(LotUserStatus.UNKNOWN);
                            makeBid = false;
                        } else {
                            if (!LotUserStatus.CLICKED.equals(oldStatus)) {
                                animateUserStatus(lotState.getLot().getUserStatus());
                            }
                            return;
                        }
                        animateBidOutcome(makeBid, lotState);
                    }
                };
                // Besides showing the message with a flip, this sets bidPending and starts the
                // timer, so later binds are ignored until the flag is cleared.
                showBidResult(R.string.auction_your_bid_is_beaten, BidStatus.BID_TOO_SMALL);
                break;

            case 1:
                // bid buttons are shown
                if (isParticipated) {
                    // A participated lot gets no row tap here; clickListener stays null.
                    disableMakeBid();
                } else {
                    enableMakeBid();
                    clickListener = new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            LotUserStatus oldStatus = lotState.getLot().getUserStatus();
                            FlurryUtils.logTapMakeABidEvent(context);

                            boolean makeBid = true;
                            // Same toggle as in case 0, with participation fixed to false, so the
                            // final else branch cannot run.
                            if (!LotUserStatus.CLICKED.equals(oldStatus) && (!false)) {
                                lotState.getLot().setUserStatus(LotUserStatus.CLICKED);
                            } else if (LotUserStatus.CLICKED.equals(oldStatus) && (!false)) {
                                lotState.getLot().setUserStatus(LotUserStatus.UNKNOWN);
                                makeBid = false;
                            } else {
                                if (!LotUserStatus.CLICKED.equals(oldStatus)) {
                                    animateUserStatus(lotState.getLot().getUserStatus());
                                }
                                return;
                            }
                            animateBidOutcome(makeBid, lotState);
                        }
                    };
                }

                // Buttons are visible and enabled: rotation 0 faces the buttons wrapper toward the
                // viewer, while the message panel sits edge-on at 90 degrees.
                fastBidButton.setEnabled(true);
                otherBidButton.setEnabled(true);
                hammerView.setVisibility(View.VISIBLE);
                lastBidAmountView.setVisibility(View.VISIBLE);
                buttonsWrapper.setRotationY(0f);

                dividerView.setVisibility(View.GONE);
                makeBidTextView.setVisibility(View.GONE);
                bidInfoWrapper.setRotationY(90f);
                progressBar.setVisibility(View.GONE);
                mainLotWrapper.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                break;

            // The leader, finished and over-balance states (2, 4 and 5) all lock the row and flip
            // in a message panel.
            case 2:
                disableMakeBid();
                showFlippedMessage(R.string.auction_leader);
                break;

            case 3:
                // a bid is being processed
                disableMakeBid();
                // Only the spinner remains; the hammer, amount and message panel are hidden and
                // both buttons are disabled until the next bind.
                progressBar.setVisibility(View.VISIBLE);

                hammerView.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
                bidInfoWrapper.setRotationY(90f);
                lastBidAmountView.setVisibility(View.GONE);

                fastBidButton.setEnabled(false);
                otherBidButton.setEnabled(false);
                break;

            case 4:
                disableMakeBid();
                showFlippedMessage(R.string.auction_lot_finished);
                break;

            case 5:
                disableMakeBid();
                showFlippedMessage(R.string.lot_error_more_then_balance);
                break;

            default:
                // Collapsed row: white background, make-a-bid prompt shown, and both the buttons
                // wrapper and the message panel turned edge-on.
                lastBidAmountView.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                makeBidTextView.setVisibility(View.VISIBLE);
                hammerView.setVisibility(View.GONE);
                bidInfoWrapper.setRotationY(90f);
                buttonsWrapper.setRotationY(90f);
                progressBar.setVisibility(View.GONE);
                mainLotWrapper.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

                enableMakeBid();
                // Same toggle as in case 0.
                clickListener = new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        LotUserStatus oldStatus = lotState.getLot().getUserStatus();
                        FlurryUtils.logTapMakeABidEvent(context);

                        boolean makeBid = true;
                        if (!LotUserStatus.CLICKED.equals(oldStatus) && (!isParticipated)) {
                            lotState.getLot().setUserStatus(LotUserStatus.CLICKED);
                        } else if (LotUserStatus.CLICKED.equals(oldStatus) && (!isParticipated)) {
                            lotState.getLot().setUserStatus(LotUserStatus.UNKNOWN);
                            makeBid = false;
                        } else {
                            if (!LotUserStatus.CLICKED.equals(oldStatus)) {
                                animateUserStatus(lotState.getLot().getUserStatus());
                            }
                            return;
                        }
                        animateBidOutcome(makeBid, lotState);
                    }
                };
                break;
        }

        makeBidLayout.setOnClickListener(clickListener);

        fastBidButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removes the row tap and locks the row so the bid cannot be toggled away while it
                // is sent; the next bindItem sets both again.
                makeBidLayout.setOnClickListener(null);
                disableMakeBid();

                // A fast bid is always the last bid plus 10. With a last bid of 150, it needs at
                // least 160 free scores; at 159 the balance error is shown locally and nothing is
                // posted.
                final long userScores = SettingsProvider.provide().freeUserScores().get();

                if (userScores < lotState.getLastBidAmount() + 10) {
                    showBidResult(R.string.lot_error_more_then_balance, null);
                } else {
                    FlurryUtils.logFastBidEvent(context, lotState.getLot().getServiceId());
                    // AuctionActualLotsView also subscribes to MakeABidEvent and records this lot
                    // as participated.
                    Otto.BUS.post(new MakeABidEvent(lotState.getLot().getId(),
                            (lotState.getLastBidAmount() + 10)));
                }
            }
        });

        otherBidButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                FlurryUtils.logGoToOtherBidScreenEvent(context);
                // Stays disabled until an EnableBidButtonEvent arrives or the row shows its buttons
                // again, so repeated taps cannot open the bid screen twice.
                otherBidButton.setEnabled(false);
                // Passes the lot id, service id and current amount to BetActivity as extras.
                new ActivityBuilder()
                        .setContext(context)
                        .setClass(BetActivity.class)
                        .putExtra("extra_lot_id", lotState.getLot().getId())
                        .putExtra("extra_lot_service_id", lotState.getLot().getServiceId())
                        .putExtra("extra_lot_current_amount", lotState.getLastBidAmount())
                        .startActivity();
            }
        });
    }

    /**
     * Sets the message, then flips the message panel in over 300 ms only when the text differs
     * from what it showed before. With the same text, as when a row is rebound in an unchanged
     * state, it jumps straight to the end pose, so repeated binds do not replay the flip.
     */
    public final void showFlippedMessage(int stringId) {
        String prevText = bidInfoMessageView.getText().toString();

        showMessage(stringId);

        if (!getResources().getString(stringId).equals(prevText)) {
            ValueAnimator zeroAnimator = ValueAnimator.ofFloat(90, 0);
            buttonsWrapper.setRotationY(90);
            zeroAnimator.addUpdateListener(new BidInfoRotationListener());
            zeroAnimator.setDuration(300);
            zeroAnimator.setInterpolator(new AccelerateInterpolator());
            zeroAnimator.start();
        } else {
            buttonsWrapper.setRotationY(90);
            bidInfoWrapper.setRotationY(0f);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Bus subscriptions are tied to attachment: registered in onAttachedToWindow and
        // unregistered here, so a detached row no longer handles LotBiddenEvent or
        // EnableBidButtonEvent.
        Otto.BUS.unregister(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Otto.register(this);
    }

    /**
     * Always plays the flip, unlike showFlippedMessage, then replaces any running timer with an
     * AuctionStateTimer given this view, the status and the message. The status may be null, as
     * for balance errors. Setting bidPending here is what freezes bindItem.
     */
    public final void showBidResult(int message, final BidStatus status) {
        showMessage(message);

        ValueAnimator zeroAnimator = ValueAnimator.ofFloat(90, 0);
        buttonsWrapper.setRotationY(90);
        zeroAnimator.addUpdateListener(new BidInfoRotationListener());
        zeroAnimator.setInterpolator(new AccelerateInterpolator());
        zeroAnimator.setDuration(300);
        zeroAnimator.start();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        bidPending = true;
        countDownTimer = new AuctionStateTimer(this, 1000, 1000, status, message).start();
    }

    /**
     * Makes the row tappable with the pressed-state selector as its background; disableMakeBid
     * undoes both and paints it plain white.
     */
    public final void enableMakeBid() {
        makeBidLayout.setClickable(true);
        makeBidLayout.setFocusable(true);
        makeBidLayout.setBackgroundResource(R.drawable.selector_auction_item_button);
    }

    /**
     * Reverse of the message flip: the message panel is set edge-on and the buttons wrapper turns
     * from 90 to 0 degrees in 300 ms. When the animation ends, UserStatusAnimationListener posts a
     * UserStatusChangeEvent from the given status to CLICKED for lotId.
     */
    public final void animateUserStatus(final LotUserStatus lotUserStatus) {

        ValueAnimator zeroAnimator = ValueAnimator.ofFloat(90, 0);
        bidInfoWrapper.setRotationY(90);
        zeroAnimator.addUpdateListener(new ButtonsWrapperRotationListener());
        zeroAnimator.setInterpolator(new AccelerateInterpolator());
        zeroAnimator.addListener(new UserStatusAnimationListener(lotUserStatus));
        zeroAnimator.setDuration(300);
        zeroAnimator.start();
    }

    public final void disableMakeBid() {
        makeBidLayout.setClickable(false);
        makeBidLayout.setFocusable(false);
        makeBidLayout.setBackgroundResource(R.color.white);
    }

    /**
     * Shared layout for every message state: hammer and amount shown; prompt, divider and spinner
     * hidden; transparent background. It only sets the text, and the flip is left to the callers.
     */
    public final void showMessage(int textId) {
        hammerView.setVisibility(View.VISIBLE);
        lastBidAmountView.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.GONE);

        makeBidTextView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        mainLotWrapper.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));

        bidInfoMessageView.setText(textId);
    }

    /**
     * Extra height the buttons wrapper needs, read from a dimension resource rather than measured.
     */
    private int getButtonsWrapperHeight() {
        return getResources()
                .getDimensionPixelSize(R.dimen.auction_item_buttons_wrapper_height);
    }

    /**
     * Measured height of the make-bid area from the last measure pass; it is 0 before the first
     * pass.
     */
    private int getMakeBidLayoutHeight() {
        return makeBidLayout.getMeasuredHeight();
    }

    /**
     * Expands the row when makeBid is true and collapses it otherwise. Expanding animates the
     * height from M to M+B in 250 ms, then fades the background from white to transparent in 50
     * ms; for example, M 120 and B 48 animate 120 to 168. Collapsing runs in reverse order: fade
     * from transparent to white first, then 168 to 120. The buttons wrapper is faced forward at
     * the start so it stays visible while sliding.
     */
    public final void animateBidOutcome(boolean makeBid, LotState lotState) {
        int initialColor = ContextCompat.getColor(getContext(), R.color.transparent);
        int finalColor = ContextCompat.getColor(getContext(), R.color.white);

        int firstHeight = getMakeBidLayoutHeight() + getButtonsWrapperHeight();
        int lastHeight = getMakeBidLayoutHeight();
        buttonsWrapper.setRotationY(0f);

        if (makeBid) {
            firstHeight = getMakeBidLayoutHeight();
            lastHeight = getMakeBidLayoutHeight() + getButtonsWrapperHeight();

            initialColor = ContextCompat.getColor(getContext(), R.color.white);
            finalColor = ContextCompat.getColor(getContext(), R.color.transparent);
        }

        ValueAnimator heightAnimator = ValueAnimator.ofInt(firstHeight, lastHeight);
        heightAnimator.addUpdateListener(new HeightUpdateListener());
        heightAnimator.setDuration(250);

        ValueAnimator colorAnimation = ValueAnimator.ofObject(
                new ArgbEvaluator(), initialColor, finalColor);
        colorAnimation.addUpdateListener(new BackgroundColorListener());
        colorAnimation.setDuration(50);

        AnimatorSet animatorSet = new AnimatorSet();
        if (makeBid) {
            animatorSet.play(colorAnimation).after(heightAnimator);
        } else {
            animatorSet.play(heightAnimator).after(colorAnimation);
        }
        // Applies the accelerate curve to both child animators.
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.addListener(new BidAnimationListener(makeBid, lotState));

        // Set before start so the layout listener does not overwrite the animated heights;
        // BidAnimationListener clears it.
        animating = true;
        animatorSet.start();

    }

    /**
     * Used only by animateUserStatus; lotId is read when the animation ends, not when it starts.
     */
    private class UserStatusAnimationListener extends AnimatorListenerAdapter {

        public LotUserStatus status;

        public UserStatusAnimationListener(LotUserStatus status) {
            this.status = status;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Otto.BUS.post(new UserStatusChangeEvent(this.status, LotUserStatus.CLICKED, lotId));
        }
    }

    /**
     * Finishes animateBidOutcome by clearing animating and reporting the change on the bus. After
     * an expand, the first status is read from the lot at that moment, which the row tap already
     * set to CLICKED. After a collapse, the wrapper is turned away and the pair is fixed as
     * CLICKED to UNKNOWN.
     */
    private class BidAnimationListener extends AnimatorListenerAdapter {

        public boolean makeBid;
        public LotState lotState;

        public BidAnimationListener(boolean makeBid, LotState lotState) {
            this.makeBid = makeBid;
            this.lotState = lotState;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animating = false;
            UserStatusChangeEvent event;
            if (makeBid) {
                event = new UserStatusChangeEvent(lotState.getLot().getUserStatus(), LotUserStatus.CLICKED, lotState.getLot().getId());
            } else {
                buttonsWrapper.setRotationY(90);
                event = new UserStatusChangeEvent(LotUserStatus.CLICKED, LotUserStatus.UNKNOWN, lotState.getLot().getId());
            }
            Otto.BUS.post(event);
        }
    }

    /**
     * Every frame goes through setWrapperHeight, so each changed value schedules its own delayed
     * relayout.
     */
    private class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            setWrapperHeight((int) animator.getAnimatedValue());
        }
    }

    /**
     * ArgbEvaluator yields boxed Integer colors, hence the int cast.
     */
    private class BackgroundColorListener implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            mainLotWrapper.setBackgroundColor((int) animator.getAnimatedValue());
        }
    }

    /**
     * Drives the message panel's Y rotation; the animators feeding it are built from floats, so
     * the value is a Float.
     */
    private class BidInfoRotationListener implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            bidInfoWrapper.setRotationY((float) animator.getAnimatedValue());
        }
    }

    /**
     * Buttons-wrapper counterpart, used by animateUserStatus.
     */
    private class ButtonsWrapperRotationListener implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            buttonsWrapper.setRotationY((float) animator.getAnimatedValue());
        }
    }

    @Subscribe
    public void onEnableBidButton(EnableBidButtonEvent event) {
        // Guards against the event arriving before initItem has looked up the button.
        if (otherBidButton != null) {
            otherBidButton.setEnabled(true);
        }
    }

    @Subscribe
    public void onLotBiddenEvent(LotBiddenEvent event) {
        // The event names a lot, not a row, so only the row bound to that lot reacts.
        if (lotId == event.getLotId()) {

            // A finished lot also replaces the time-left text; insufficient funds passes a null
            // status to showBidResult; any other status is treated as accepted.
            if (event.getStatus() == BidStatus.LOT_FINISHED) {
                showBidResult(R.string.auction_lot_finished, event.getStatus());
                ttlView.setText(R.string.auction_lot_finished);
            } else if (event.getStatus() == BidStatus.INSUFFICIENT_FUNDS) {
                showBidResult(R.string.lot_error_more_then_balance, null);
            } else {
                showBidResult(R.string.auction_your_bid_accepted, event.getStatus());
            }
            // The shown amount and bidder are updated in all three cases, while the row itself
            // stays frozen by bidPending.
            lastBidAmountView.setText(String.valueOf(event.getLatestAmount()));
            lastBidderNameView.setText(event.getLastBidderName());
        }
    }
}
