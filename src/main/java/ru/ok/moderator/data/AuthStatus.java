/*
 * Outcomes of an authorization attempt: success, error or cancellation.
 */
package ru.ok.moderator.data;

public enum AuthStatus {

    SUCCESS, ERROR, CANCELLED

}
