/*
 * Carries one int offset, fixed at construction and returned by getOffset.
 */
package ru.ok.moderator.event;

public class LoadWonAuctionDataEvent {
    public final int offset;

    public LoadWonAuctionDataEvent(final int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }
}
