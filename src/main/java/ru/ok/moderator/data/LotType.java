/*
 * Maps each lot kind to an integer service id held in a private nested constants class.
 * Lot.getLotType goes the other way: it compares a parsed service id against each entry's id and
 * falls back to UNKNOWN, whose id is -1. The ids are not contiguous (1, 3, 11, 19, 28, 29), so
 * ordinal() cannot stand in for getServiceId().
 */
package ru.ok.moderator.data;

public enum LotType {

    MARK_FIVE_PLUS(Constants.MARK_FIVE_PLUS_SERVICE_ID),
    INVISIBLE(Constants.INVISIBLE_SERVICE_ID),
    GIFTS(Constants.GIFTS_SERVICE_ID),
    SMILES(Constants.SMILES_SERVICE_ID),
    CHANGING_SHORT_LINK(Constants.SHORT_LINK_SERVICE_ID),
    BONUS_TO_BUYING_OKS(Constants.OKS_SERVICE_ID),

    UNKNOWN(Constants.UNKNOWN_SERVICE_ID);

    public final int mServiceId;

    LotType(int serviceId) {
        mServiceId = serviceId;
    }

    public int getServiceId() {
        return mServiceId;
    }

    private static final class Constants {

        public static final int MARK_FIVE_PLUS_SERVICE_ID = 1;
        public static final int INVISIBLE_SERVICE_ID = 3;
        public static final int GIFTS_SERVICE_ID = 11;
        public static final int SMILES_SERVICE_ID = 19;
        public static final int SHORT_LINK_SERVICE_ID = 28;
        public static final int OKS_SERVICE_ID = 29;
        public static final int UNKNOWN_SERVICE_ID = -1;

        public Constants() {
        }

    }

}
