/*
 * Pairs a title with a value, both fixed at construction; only mRuTitle can change, and it stays
 * null until setRuTitle is called.
 */
package ru.ok.moderator.data.settings;

public class BonusService {
    public final String mTitle;
    public final String mValue;

    public String mRuTitle;

    public BonusService(final String title, final String value) {
        mTitle = title;
        mValue = value;
    }


    public String getRuTitle() {
        return mRuTitle;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getValue() {
        return mValue;
    }

    public void setRuTitle(final String ruTitle) {
        mRuTitle = ruTitle;
    }
}
