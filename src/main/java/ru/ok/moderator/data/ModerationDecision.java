/*
 * Moderator verdicts, each paired with a string code. getDecisionByCode parses only the three
 * rejection codes back into constants.
 */
package ru.ok.moderator.data;

import android.text.TextUtils;

public enum ModerationDecision {

    APPROVED("Approved"),
    ADVERTISE_REJECTED("AdvertiseRejected"),
    PORNO_REJECTED("PornoRejected"),
    OFFENCE_REJECTED("OffenseRejected"),
    SKIPPED("Skipped"),
    UNKNOWN("UNKNOWN");

    public final String mDecision;

    ModerationDecision(final String decision) {
        mDecision = decision;
    }

    /**
     * Matches case-sensitively and tolerates null through TextUtils.equals. "OffenseRejected"
     * gives OFFENCE_REJECTED, while "Approved", "Skipped" or null all yield UNKNOWN.
     */
    public static ModerationDecision getDecisionByCode(final String code) {
        if (TextUtils.equals(code, PORNO_REJECTED.getDecision())) {
            return PORNO_REJECTED;
        } else if (TextUtils.equals(code, ADVERTISE_REJECTED.getDecision())) {
            return ADVERTISE_REJECTED;
        } else if (TextUtils.equals(code, OFFENCE_REJECTED.getDecision())) {
            return OFFENCE_REJECTED;
        }

        return ModerationDecision.UNKNOWN;
    }

    public String getDecision() {
        return mDecision;
    }

}
