/*
 * Carries two lists of LotState, one for actual lots and one for finished lots, set once in the
 * constructor and handed out by the getters as the same list objects.
 */
package ru.ok.moderator.event;

import java.util.List;

import ru.ok.moderator.data.model.LotState;

public class ActualLotsLoadedEvent {
    public final List<LotState> actualLotStates;
    public final List<LotState> finishedLotStates;

    public ActualLotsLoadedEvent(final List<LotState> actualLotStates,
                                 final List<LotState> finishedLotStates) {
        this.actualLotStates = actualLotStates;
        this.finishedLotStates = finishedLotStates;
    }

    public List<LotState> getActualLotStates() {
        return actualLotStates;
    }

    public List<LotState> getFinishedLotStates() {
        return finishedLotStates;
    }
}
