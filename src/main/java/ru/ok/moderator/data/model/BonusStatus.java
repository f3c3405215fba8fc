/*
 * Simple XML model for a bonus element: an achieved and a current Bonus plus score counters and a
 * flag. Every element is optional, so absent ones leave null Bonus references, zero scores and
 * false. Strict is left at its default, so an unexpected child element makes parsing fail instead
 * of being skipped.
 */
package ru.ok.moderator.data.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "bonus")
public class BonusStatus {

    /**
     * Either nested bonus may be null after parsing, and each requires its own service_id element
     * when present.
     */
    @Element(name = "achieved", required = false)
    public Bonus mAchieved;

    @Element(name = "current", required = false)
    public Bonus mCurrent;

    @Element(name = "score_achieved", required = false)
    public int mScoreAchieved;

    @Element(name = "score_to_achieve_bonus", required = false)
    public int mScoreToAchieveBonus;

    @Element(name = "is_show_proposed_bonus", required = false)
    public boolean mIsShowProposedBonus;

    public BonusStatus() {
    }

    public Bonus getAchieved() {
        return mAchieved;
    }

    public Bonus getCurrent() {
        return mCurrent;
    }

    public int getScoreAchieved() {
        return mScoreAchieved;
    }

    public int getScoreToAchieveBonus() {
        return mScoreToAchieveBonus;
    }

    public boolean isShowProposedBonus() {
        return mIsShowProposedBonus;
    }

    public void setAchieved(final Bonus achieved) {
        mAchieved = achieved;
    }

    public void setCurrent(final Bonus current) {
        mCurrent = current;
    }

    public void setScoreAchieved(final int scoreAchieved) {
        mScoreAchieved = scoreAchieved;
    }

    public void setScoreToAchieveBonus(final int scoreToAchieveBonus) {
        mScoreToAchieveBonus = scoreToAchieveBonus;
    }

    public void setShowProposedBonus(final boolean showProposedBonus) {
        mIsShowProposedBonus = showProposedBonus;
    }

}
