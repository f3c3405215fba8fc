/*
 * Final class offering a static initialize entry point that takes a Context.
 */
package ru.ok.moderator;

import android.content.Context;

public final class CrashHandler {

    public static void initialize(final Context context) {
    }
}
