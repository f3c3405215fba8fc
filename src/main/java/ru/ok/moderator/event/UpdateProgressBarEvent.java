package ru.ok.moderator.event;

/**
 * Carries the number of milliseconds left until finish.
 */
public class UpdateProgressBarEvent {
    public final long millsUntilFinished;

    public UpdateProgressBarEvent(final long millsUntilFinished) {
        this.millsUntilFinished = millsUntilFinished;
    }

    public long getMillsUntilFinished() {
        return millsUntilFinished;
    }
}
