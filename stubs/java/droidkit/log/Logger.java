// Stand-in for droidkit's Logger (droidkit.log), which no registry serves: writes to android.util.Log.
package droidkit.log;

import android.util.Log;

public final class Logger {

    private static final String TAG = "Logger";

    public static void debug(final String message) {
        Log.d(TAG, message);
    }

    public static void error(final String message) {
        Log.e(TAG, message);
    }

    public static void error(final Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
