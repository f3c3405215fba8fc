/*
 * Pairs an int error code with a message string, both fixed at construction and returned unchanged
 * by the two getters.
 */
package ru.ok.moderator.event;

public class ErrorEvent {
    public final int errorCode;
    public final String errorMessage;

    public ErrorEvent(final int errorCode, final String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
