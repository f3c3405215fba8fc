/*
 * Simple XML model of a lot plus view data derived from it. The numeric service_id is mapped to a
 * LotType, and that type picks the drawable and title string resources. Offsets are turned into
 * minutes or formatted text on demand. The user status is not parsed; it starts as UNKNOWN and is
 * set by callers.
 */
package ru.ok.moderator.data.model;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import ru.ok.moderator.R;
import ru.ok.moderator.data.LotType;
import ru.ok.moderator.data.LotUserStatus;

@Root(name = "lot", strict = false)
public class Lot {

    @Element(name = "id", required = false)
    public long mId;

    @Element(name = "created_offset", required = false)
    public long mCreatedOffset;

    @Element(name = "finished_offset", required = false)
    public long mFinishedOffset;

    @Element(name = "service_id", required = false)
    public int mServiceId;

    @Element(name = "value", required = false)
    public int mValue;

    /**
     * Never read from XML; it stays UNKNOWN until setUserStatus runs.
     */
    public LotUserStatus mUserStatus = LotUserStatus.UNKNOWN;

    public Lot() {
    }

    /**
     * Integer-divides the millisecond offset by 60000 and clamps negatives to 0. For example,
     * 150000 gives 2, 59999 gives 0, and -90000 gives -1, which is clamped to 0.
     */
    public int getBeforeTheEndMinutes() {
        final Long diff = mFinishedOffset / (60 * 1000);
        return diff < 0 ? 0 : diff.intValue();
    }

    /**
     * Treats the created offset as epoch milliseconds and formats it with the given pattern in the
     * default time zone and locale. A new formatter is built on each call, and an invalid pattern
     * throws IllegalArgumentException.
     */
    public String getBeforeToStart(final String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(mCreatedOffset));
    }

    public long getCreatedOffset() {
        return mCreatedOffset;
    }

    public long getFinishedOffset() {
        return mFinishedOffset;
    }

    public long getId() {
        return mId;
    }

    /**
     * UNKNOWN falls through to the generic avatar drawable, so a new LotType needs a case here and
     * in getLotTitleStringId.
     */
    public int getLotImageDrawableId() {
        switch (getLotType()) {
            case MARK_FIVE_PLUS:
                return R.drawable.ic_rating;
            case INVISIBLE:
                return R.drawable.ic_women;
            case GIFTS:
                return R.drawable.ic_gift_auction;
            case SMILES:
                return R.drawable.ic_smile;
            case CHANGING_SHORT_LINK:
                return R.drawable.ic_file;
            case BONUS_TO_BUYING_OKS:
                return R.drawable.ic_ok;
            default:
                return R.drawable.ic_avatar_no_big;
        }
    }

    public int getLotTitleStringId() {
        switch (getLotType()) {
            case MARK_FIVE_PLUS:
                return R.string.lot_title_mark_five_plus;
            case BONUS_TO_BUYING_OKS:
                return R.string.lot_title_bonus_to_buying_oks;
            case GIFTS:
                return R.string.lot_title_gifts;
            case SMILES:
                return R.string.lot_title_smiles;
            case CHANGING_SHORT_LINK:
                return R.string.lot_title_changing_short_link;
            case INVISIBLE:
                return R.string.lot_title_invisible;
            default:
                return R.string.lot_title_unknown;
        }
    }

    /**
     * Compares the id linearly against each constant's id. For example, 11 gives GIFTS, while 0
     * (service_id absent) or any unlisted id gives UNKNOWN.
     */
    public LotType getLotType() {
        return LotType.MARK_FIVE_PLUS.getServiceId() == mServiceId ? LotType.MARK_FIVE_PLUS :
                LotType.INVISIBLE.getServiceId() == mServiceId ? LotType.INVISIBLE :
                        LotType.GIFTS.getServiceId() == mServiceId ? LotType.GIFTS :
                                LotType.SMILES.getServiceId() == mServiceId ? LotType.SMILES :
                                        LotType.CHANGING_SHORT_LINK.getServiceId() == mServiceId ? LotType.CHANGING_SHORT_LINK :
                                                LotType.BONUS_TO_BUYING_OKS.getServiceId() == mServiceId ? LotType.BONUS_TO_BUYING_OKS :
                                                        LotType.UNKNOWN;
    }

    public int getServiceId() {
        return mServiceId;
    }

    public LotUserStatus getUserStatus() {
        return mUserStatus;
    }

    public int getValue() {
        return mValue;
    }

    public void setUserStatus(final LotUserStatus status) {
        mUserStatus = status;
    }

}
