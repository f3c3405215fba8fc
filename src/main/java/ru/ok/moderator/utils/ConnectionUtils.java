/*
 * Reports connectivity from the system ConnectivityManager, reached through the static
 * AppDelegate.appContext, which must be set before either check runs.
 */
package ru.ok.moderator.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ru.ok.moderator.AppDelegate;

public final class ConnectionUtils {

    public static boolean isInternetAvailable() {
        ConnectivityManager connManager =
                (ConnectivityManager) AppDelegate.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        // No active network yields false; a network that is still connecting counts as available.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public static boolean isWiFiAvailable() {
        ConnectivityManager connManager =
                (ConnectivityManager) AppDelegate.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        // Only the network type is checked, so a Wi-Fi network that is not yet connected still
        // returns true.
        return activeNetwork != null && ConnectivityManager.TYPE_WIFI == activeNetwork.getType();
    }
}
