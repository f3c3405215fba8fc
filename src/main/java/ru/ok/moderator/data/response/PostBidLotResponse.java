/*
 * Maps the reply to a bid on a lot: the bid outcome as text plus the latest bid details. strict =
 * false lets unmapped elements be ignored. Numeric fields stay 0 and the user name stays null when
 * their elements are absent.
 */
package ru.ok.moderator.data.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import ru.ok.moderator.data.BidStatus;

@Root(name = "auction_bidLot_response", strict = false)
public class PostBidLotResponse extends BaseResponse {

    @Element(name = "result", required = false)
    public String mBidStatus;

    @Element(name = "latest_amount", required = false)
    public int mLatestAmount;

    @Element(name = "latest_time", required = false)
    public long mLatestTime;

    @Element(name = "latest_user_id", required = false)
    public long mLatestUserId;

    @Element(name = "latest_user_name", required = false)
    public String mLatestUserName;

    @Element(name = "total_bided_amount", required = false)
    public int mTotalBidedAmount;

    public PostBidLotResponse() {

    }

    /**
     * Translates the result text into BidStatus by exact, case-sensitive match. Null or any
     * unlisted text, for example "bided" in lower case, gives UNKNOWN.
     */
    public BidStatus getBidStatus() {
        if (mBidStatus == null)
            return BidStatus.UNKNOWN;

        BidStatus result;
        switch (mBidStatus) {
            case "BIDED":
                result = BidStatus.BIDED;
                break;

            case "LOT_FINISHED":
                result = BidStatus.LOT_FINISHED;
                break;

            case "INSUFFICIENT_FUNDS":
                result = BidStatus.INSUFFICIENT_FUNDS;
                break;

            case "BID_TOO_SMALL":
                result = BidStatus.BID_TOO_SMALL;
                break;

            case "ERROR":
                result = BidStatus.ERROR;
                break;

            default:
                result = BidStatus.UNKNOWN;
                break;
        }
        return result;
    }

    public int getLatestAmount() {
        return mLatestAmount;
    }

    public long getLatestTime() {
        return mLatestTime;
    }

    public long getLatestUserId() {
        return mLatestUserId;
    }

    public String getLatestUserName() {
        return mLatestUserName;
    }

    public int getTotalBidedAmount() {
        return mTotalBidedAmount;
    }
}
