/*
 * Process-wide mutable state; baseUrl stays null until something assigns it.
 */
package ru.ok.moderator.utils;

public final class Shared {

    /**
     * API base URL; it must end with "/", since Retrofit resolves "fb.do" against it.
     */
    public static String baseUrl;
}
