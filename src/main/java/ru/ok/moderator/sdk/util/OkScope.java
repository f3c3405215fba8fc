package ru.ok.moderator.sdk.util;

/**
 * Scope name constants; each value is its field name.
 */
public class OkScope {

    public final static String VALUABLE_ACCESS = "VALUABLE_ACCESS";
    public final static String PHOTO_CONTENT = "PHOTO_CONTENT";
    public final static String SET_STATUS = "SET_STATUS";

}
