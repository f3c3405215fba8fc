/*
 * Carries one list of scheduled LotState entries, kept as the same list object that was passed to
 * the constructor and returned by the getter.
 */
package ru.ok.moderator.event;

import java.util.List;

import ru.ok.moderator.data.model.LotState;

public class ScheduledLotsLoaded {
    public final List<LotState> scheduledLotStates;

    public ScheduledLotsLoaded(final List<LotState> scheduledLotStates) {
        this.scheduledLotStates = scheduledLotStates;
    }

    public List<LotState> getScheduledLotStates() {
        return scheduledLotStates;
    }
}
