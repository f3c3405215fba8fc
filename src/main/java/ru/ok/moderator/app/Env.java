/*
 * Developer-menu hook that ignores its arguments and always returns false.
 */
package ru.ok.moderator.app;

import android.content.Context;
import android.view.KeyEvent;

public final class Env {

    public static boolean startDevMenu(Context context, KeyEvent event) {
        // noop
        return false;
    }

}
