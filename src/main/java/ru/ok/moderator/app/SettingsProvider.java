/*
 * Lazily builds a single Settings instance over the private preferences file, and can wipe that
 * file.
 */
package ru.ok.moderator.app;

import android.content.Context;
import android.content.SharedPreferences;

import droidkit.content.Preferences;

import ru.ok.moderator.AppDelegate;

public final class SettingsProvider {

    public static final String PREFERENCES_NAME = "moderator_preferences";

    public static Settings sSettings;

    /**
     * The tutorial and rules flags are read before the wipe and written back afterwards, so every
     * other key returns to its default. provide must have run first, because sSettings is null
     * until then.
     */
    public static void clear() {
        final boolean tutorialViewedState = sSettings.tutorialViewed().get();
        final boolean rulesViewedState = sSettings.rulesViewed().get();
        AppDelegate.appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().apply();
        sSettings.tutorialViewed().set(tutorialViewedState);
        sSettings.rulesViewed().set(rulesViewedState);
    }

    public static Settings provide() {
        if (sSettings == null) {
            final SharedPreferences sp = AppDelegate.appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            sSettings = Preferences.get(sp, Settings.class);
        }
        return sSettings;
    }
}
