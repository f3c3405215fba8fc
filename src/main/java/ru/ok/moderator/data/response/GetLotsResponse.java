/*
 * Maps the lot listing response: three lists of lot states, the two amounts and an error flag. Two
 * getters sort their list in place on each call and return the field list itself, so callers and
 * later calls see the same reordered object. The finished list is returned in parsed order.
 */
package ru.ok.moderator.data.response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import ru.ok.moderator.data.model.LotState;

@Root(name = "auction_getLots_response")
public class GetLotsResponse extends BaseResponse {

    /**
     * Starts empty so that an absent element yields an empty list rather than null; the other two
     * lists follow the same rule.
     */
    @ElementList(name = "actual_lot_states", required = false)
    public List<LotState> mActualLotStates = new ArrayList<LotState>();

    @ElementList(name = "scheduled_lot_states", required = false)
    public List<LotState> mScheduledLotStates = new ArrayList<LotState>();

    @ElementList(name = "finished_lot_states", required = false)
    public List<LotState> mFinishedLotStates = new ArrayList<LotState>();

    @Element(name = "real_amount", required = false)
    public int mRealAmount;

    @Element(name = "reserved_amount", required = false)
    public int mReservedAmount;

    //error_occured
    @Element(name = "error_occured", required = false)
    public boolean mErrorOccurred;

    public GetLotsResponse() {
    }

    /**
     * Sorts ascending by the lot's finished offset, so the lot with the smallest offset comes
     * first. Every state must have a lot, since getLot() is dereferenced without a check. Equal
     * offsets keep their relative order because Collections.sort is stable.
     */
    public List<LotState> getActualLotStates() {
        Collections.sort(mActualLotStates, new Comparator<LotState>() {
            @Override
            public int compare(LotState lhs, LotState rhs) {
                if (lhs.getLot().getFinishedOffset() > rhs.getLot().getFinishedOffset()) {
                    return 1;
                } else if (lhs.getLot().getFinishedOffset() < rhs.getLot().getFinishedOffset()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        return mActualLotStates;
    }

    /**
     * Unlike the other two getters, this one does not sort.
     */
    public List<LotState> getFinishedLotStates() {
        return mFinishedLotStates;
    }

    public int getRealAmount() {
        return mRealAmount;
    }

    public int getReservedAmount() {
        return mReservedAmount;
    }

    /**
     * Same in-place ascending sort, keyed on the lot's created offset instead of its finished
     * offset.
     */
    public List<LotState> getScheduledLotStates() {
        Collections.sort(mScheduledLotStates, new Comparator<LotState>() {
            @Override
            public int compare(LotState lhs, LotState rhs) {
                if (lhs.getLot().getCreatedOffset() > rhs.getLot().getCreatedOffset()) {
                    return 1;
                } else if (lhs.getLot().getCreatedOffset() < rhs.getLot().getCreatedOffset()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        return mScheduledLotStates;
    }

    public boolean isErrorOccurred() {
        return mErrorOccurred;
    }
}
