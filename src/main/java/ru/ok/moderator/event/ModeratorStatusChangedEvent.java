/*
 * Carries a single ModeratorStatus, fixed at construction. getModeratorStatus returns that same
 * reference, so any change to the object is seen by every holder.
 */
package ru.ok.moderator.event;

import ru.ok.moderator.data.model.ModeratorStatus;

public class ModeratorStatusChangedEvent {
    public final ModeratorStatus moderatorStatus;

    public ModeratorStatusChangedEvent(final ModeratorStatus moderatorStatus) {
        this.moderatorStatus = moderatorStatus;
    }

    public ModeratorStatus getModeratorStatus() {
        return moderatorStatus;
    }
}
