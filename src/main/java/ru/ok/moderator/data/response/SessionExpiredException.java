/*
 * Checked exception with no message or cause, used to signal an expired session.
 */
package ru.ok.moderator.data.response;

public class SessionExpiredException extends Exception {

    public SessionExpiredException() {
        super();
    }

}
