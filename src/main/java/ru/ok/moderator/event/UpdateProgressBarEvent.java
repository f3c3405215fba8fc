/*
 * Carries a long count of milliseconds, fixed at construction and returned by
 * getMillsUntilFinished.
 */
package ru.ok.moderator.event;

public class UpdateProgressBarEvent {
    public final long millisUntilFinished;

    public UpdateProgressBarEvent(final long millisUntilFinished) {
        this.millisUntilFinished = millisUntilFinished;
    }

    public long getMillsUntilFinished() {
        return millisUntilFinished;
    }
}
