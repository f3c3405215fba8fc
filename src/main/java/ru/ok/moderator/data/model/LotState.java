/*
 * Simple XML model of a lot's current state: the nested Lot plus the last bidder, last bid amount,
 * duration, bid count and whether a winner is determined. All elements are optional, so getLot may
 * return null and numeric fields default to 0. Only the last-bid fields have setters, so they can
 * be updated locally after parsing.
 */
package ru.ok.moderator.data.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "lot_state", strict = false)
public class LotState {

    @Element(name = "lot", required = false)
    public Lot mLot;

    @Element(name = "last_bidder_name", required = false)
    public String mLastBidderName;

    @Element(name = "last_bidder_id", required = false)
    public long mLastBidderId;

    @Element(name = "last_bid_amount", required = false)
    public int mLastBidAmount;

    /**
     * Measured in seconds, unlike the millisecond offsets inside Lot.
     */
    @Element(name = "duration_secs", required = false)
    public int mDurationSecs;

    @Element(name = "bids_count", required = false)
    public int mBidsCount;

    @Element(name = "winner_determined", required = false)
    public boolean mWinnerDetermined;

    public LotState() {
    }

    public int getBidsCount() {
        return mBidsCount;
    }

    public int getDurationSecs() {
        return mDurationSecs;
    }

    public int getLastBidAmount() {
        return mLastBidAmount;
    }

    public long getLastBidderId() {
        return mLastBidderId;
    }

    public String getLastBidderName() {
        return mLastBidderName;
    }

    public Lot getLot() {
        return mLot;
    }

    public boolean isWinnerDetermined() {
        return mWinnerDetermined;
    }

    public void setLastBidAmount(final int lastBidAmount) {
        mLastBidAmount = lastBidAmount;
    }

    public void setLastBidderId(final long lastBidderId) {
        mLastBidderId = lastBidderId;
    }

    public void setLastBidderName(final String lastBidderName) {
        mLastBidderName = lastBidderName;
    }

}
