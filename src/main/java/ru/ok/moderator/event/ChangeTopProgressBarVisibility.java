/*
 * Wraps one int visibility value, fixed at construction and returned unchanged by its getter.
 */
package ru.ok.moderator.event;

public class ChangeTopProgressBarVisibility {
    public final int visibility;

    public ChangeTopProgressBarVisibility(final int visibility) {
        this.visibility = visibility;
    }

    public int getVisibility() {
        return visibility;
    }
}
