/*
 * Rating values, each holding the text code it is sent as; UNKNOWN's code is its own name.
 */
package ru.ok.moderator.data;

public enum Mark {

    ONE("1"), TWO("2"), THREE("3"), FOUR("4"), FIVE("5"), FIVE_PLUS("5+"), UNKNOWN("UNKNOWN");

    public final String mMark;

    Mark(final String mark) {
        mMark = mark;
    }

    /**
     * The code sent as the mark parameter of photos.markUserPhoto.
     */
    public String getMark() {
        return mMark;
    }

}
