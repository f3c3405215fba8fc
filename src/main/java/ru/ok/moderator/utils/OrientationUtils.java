/*
 * Locks an activity to portrait unless the is_tablet boolean resource is true, in which case the
 * orientation is left alone.
 */
package ru.ok.moderator.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import ru.ok.moderator.R;

@SuppressWarnings("ResourceType")
public final class OrientationUtils {

    public static void setOrientation(final Activity activity) {
        if (!activity.getResources().getBoolean(R.bool.is_tablet)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
