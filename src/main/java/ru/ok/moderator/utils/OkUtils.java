/*
 * Returns null for an empty URL and for one that ends with the configured default-avatar extension
 * and contains the configured template; any other URL is returned unchanged.
 */
package ru.ok.moderator.utils;

import android.text.TextUtils;

import ru.ok.moderator.app.Settings;
import ru.ok.moderator.app.SettingsProvider;

@SuppressWarnings("unused")
public final class OkUtils {

    public static String fixStubUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        final Settings settings = SettingsProvider.provide();
        final String ext = settings.defaultAvatarUrlExt().get();
        final String template = settings.defaultAvatarUrlTemplate().get();

        // An empty extension or template turns the check off, so every non-empty URL passes
        // through.
        if (TextUtils.isEmpty(ext) || !url.endsWith(ext) || TextUtils.isEmpty(template) || !url.contains(template)) {
            return url;
        }
        return null;
    }
}
