/*
 * One-shot timer for an auction lot's item view. When it runs out, it clears bidPending and then
 * acts on the stored bid status and message resource. A null status posts a not-enough-money
 * status change, and BIDED posts a leader status change. LOT_FINISHED disables bidding. Any other
 * status either animates back to the clicked state or shows the beaten-bid result. Ticks do
 * nothing.
 */
package app.widgets.auction.listeners;

import android.os.CountDownTimer;

import ru.ok.moderator.R;
import ru.ok.moderator.app.Otto;
import ru.ok.moderator.data.BidStatus;
import ru.ok.moderator.data.LotUserStatus;
import ru.ok.moderator.event.UserStatusChangeEvent;
import ru.ok.moderator.widget.auction.ActualLotStateItemView;

public class AuctionStateTimer extends CountDownTimer {

    public final ActualLotStateItemView itemView;
    public final BidStatus bidStatus;
    public final int messageRes;

    public AuctionStateTimer(ActualLotStateItemView itemView, long millisInFuture, long countDownInterval, BidStatus bidStatus, int messageRes) {
        super(millisInFuture, countDownInterval);
        this.itemView = itemView;
        this.bidStatus = bidStatus;
        this.messageRes = messageRes;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        itemView.bidPending = false;
        // A null status skips every status branch and falls to the final else, which reports the
        // not-enough-money case.
        if (bidStatus != null) {
            if (BidStatus.BIDED == bidStatus) {
                Otto.BUS.post(new UserStatusChangeEvent(LotUserStatus.CLICKED, LotUserStatus.LEADER, itemView.lotId));
            } else if (BidStatus.LOT_FINISHED == bidStatus) {
                itemView.disableMakeBid();
                // Removing the click listener as well keeps the finished lot's bid layout from
                // reacting to taps.
                itemView.makeBidLayout.setOnClickListener(null);
            } else if (messageRes == R.string.auction_your_bid_is_beaten) {
                itemView.animateUserStatus(LotUserStatus.CLICKED);
            } else {
                itemView.showBidResult(R.string.auction_your_bid_is_beaten, bidStatus);
            }
        } else {
            Otto.BUS.post(new UserStatusChangeEvent(LotUserStatus.CLICKED, LotUserStatus.NOT_ENOUGH_MONEY, itemView.lotId));
        }
    }
}
