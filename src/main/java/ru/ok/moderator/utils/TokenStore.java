/*
 * Reads, writes and clears the access and refresh tokens in a private SharedPreferences file named
 * by PREFERENCES_NAME. Every call opens the file through prefs, so callers only need a Context.
 */
package ru.ok.moderator.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The one place the sign-in tokens live: a SharedPreferences file of their own.
 */
public final class TokenStore {

    public static final String PREFERENCES_NAME = "tokens";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String REFRESH_TOKEN = "refresh_token";

    public static SharedPreferences prefs(final Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null when no token is stored.
     */
    public static String getStoredAccessToken(final Context context) {
        return prefs(context).getString(ACCESS_TOKEN, null);
    }

    public static String getStoredRefreshToken(final Context context) {
        return prefs(context).getString(REFRESH_TOKEN, null);
    }

    public static void storeTokens(final Context context, final String accessToken, final String refreshToken) {
        // Both tokens go into one edit. apply updates memory at once and writes to disk in the
        // background, and a null token removes its key.
        prefs(context).edit().putString(ACCESS_TOKEN, accessToken).putString(REFRESH_TOKEN, refreshToken).apply();
    }

    public static void removeStoredTokens(final Context context) {
        prefs(context).edit().remove(ACCESS_TOKEN).remove(REFRESH_TOKEN).apply();
    }
}
