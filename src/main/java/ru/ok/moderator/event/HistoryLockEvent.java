/*
 * Carries one boolean flag, which is public and not final, so it can change after construction.
 */
package ru.ok.moderator.event;

public class HistoryLockEvent {
    public boolean locked;

    public HistoryLockEvent(final boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }
}
