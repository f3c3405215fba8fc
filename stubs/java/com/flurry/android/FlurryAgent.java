// Stand-in for the Flurry analytics SDK's FlurryAgent (com.flurry.android), which no registry serves:
// a plain no-op with only the members the app calls.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

/**
 * Every method is empty, so nothing is started, logged or sent, unlike the Flurry SDK.
 */
public final class FlurryAgent {

    public static void init(final Context context, final String apiKey) {
    }

    public static void onStartSession(final Context context) {
    }

    public static void onEndSession(final Context context) {
    }

    public static void setLogEnabled(final boolean enabled) {
    }

    public static void setLogEvents(final boolean logEvents) {
    }

    public static void setLogLevel(final int level) {
    }

    public static void logEvent(final String eventName) {
    }

    public static void logEvent(final String eventName, final Map<String, String> parameters) {
    }

    public static void logEvent(final String eventName, final boolean timed) {
    }

    public static void endTimedEvent(final String eventName) {
    }
}
