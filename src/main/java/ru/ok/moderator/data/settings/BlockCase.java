/*
 * Pairs a code with a title, both fixed at construction; only mRuTitle can change, and it stays
 * null until setRuTitle is called.
 */
package ru.ok.moderator.data.settings;

public class BlockCase {
    public final String mCode;
    public final String mTitle;

    public String mRuTitle;

    /**
     * Takes the title first and the code second, the reverse of the field order.
     */
    public BlockCase(final String title, final String code) {
        mTitle = title;
        mCode = code;

    }


    public String getCode() {
        return mCode;
    }

    public String getRuTitle() {
        return mRuTitle;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setRuTitle(final String ruTitle) {
        mRuTitle = ruTitle;
    }
}
