/*
 * Carries one boolean lock flag, fixed at construction and returned by isLocked.
 */
package ru.ok.moderator.event;

public class DrawerLockUnlockEvent {
    public final boolean locked;

    public DrawerLockUnlockEvent(final boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }
}
