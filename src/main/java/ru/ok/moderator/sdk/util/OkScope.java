package ru.ok.moderator.sdk.util;

/**
 * Scope name constants; each value has a space where the field name has an underscore.
 */
public class OkScope {

    public final static String VALUABLE_ACCESS = "VALUABLE ACCESS";
    public final static String PHOTO_CONTENT = "PHOTO CONTENT";
    public final static String SET_STATUS = "SET STATUS";

}
