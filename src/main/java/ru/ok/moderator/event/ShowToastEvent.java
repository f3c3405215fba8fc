/*
 * Carries one message string, fixed at construction and returned by getMessage.
 */
package ru.ok.moderator.event;

public class ShowToastEvent {
    public final String message;

    public ShowToastEvent(final String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
