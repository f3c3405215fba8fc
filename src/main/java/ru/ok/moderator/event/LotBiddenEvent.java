/*
 * Reports the result of a bid on one lot: the lot id, the latest amount, the last bidder's name
 * and id, and a BidStatus. Every field is final and exposed both directly and through a getter.
 */
package ru.ok.moderator.event;

import ru.ok.moderator.data.BidStatus;

public class LotBiddenEvent {
    public final BidStatus status;
    public final int latestAmount;
    public final long lotId;
    public final String lastBidderName;
    public final long lastBidderId;

    /**
     * The parameter order (lot id, amount, bidder name, bidder id, status) differs from the field
     * order, so check argument positions when calling.
     */
    public LotBiddenEvent(final long lotId, final int latestAmount, final String lastBidderName, final long lastBidderId,
                           final BidStatus status) {
        this.lotId = lotId;
        this.latestAmount = latestAmount;
        this.status = status;
        this.lastBidderName = lastBidderName;
        this.lastBidderId = lastBidderId;
    }

    public long getLastBidderId() {
        return lastBidderId;
    }

    public String getLastBidderName() {
        return lastBidderName;
    }

    public int getLatestAmount() {
        return latestAmount;
    }

    public long getLotId() {
        return lotId;
    }

    public BidStatus getStatus() {
        return status;
    }
}
