/*
 * Carries one list of WonLot, kept as the same list object that was passed in and returned by
 * getWonLots.
 */
package ru.ok.moderator.event;

import java.util.List;

import ru.ok.moderator.data.model.WonLot;

public class WonLotsLoadedEvent {
    public final List<WonLot> wonLots;

    public WonLotsLoadedEvent(final List<WonLot> wonLots) {
        this.wonLots = wonLots;
    }

    public List<WonLot> getWonLots() {
        return wonLots;
    }
}
