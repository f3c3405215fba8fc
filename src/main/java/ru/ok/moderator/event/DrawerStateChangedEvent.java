/*
 * Wraps one int state value, fixed at construction and returned unchanged.
 */
package ru.ok.moderator.event;

public class DrawerStateChangedEvent {
    public final int state;

    public DrawerStateChangedEvent(final int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
