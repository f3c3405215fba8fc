/*
 * Pairs a lot id with an int amount, both fixed at construction and returned by the two getters.
 */
package ru.ok.moderator.event;

public class MakeABidEvent {
    public final long lotId;
    public final int amount;

    public MakeABidEvent(final long lotId, final int amount) {
        this.lotId = lotId;
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }

    public long getLotId() {
        return lotId;
    }
}
