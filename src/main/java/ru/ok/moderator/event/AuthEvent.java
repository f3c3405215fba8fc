/*
 * Holds a single AuthStatus, fixed at construction and returned unchanged by getAuthStatus.
 */
package ru.ok.moderator.event;

import ru.ok.moderator.data.AuthStatus;

public class AuthEvent {
    public final AuthStatus authStatus;

    public AuthEvent(final AuthStatus authStatus) {
        this.authStatus = authStatus;
    }

    public AuthStatus getAuthStatus() {
        return authStatus;
    }
}
