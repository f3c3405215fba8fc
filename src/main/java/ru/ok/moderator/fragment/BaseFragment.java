/*
 * Base for fragments that use the Otto bus and the app-wide SDK instance. A fragment is registered
 * on the bus in onCreate and unregistered in onDestroy, so its @Subscribe methods receive events
 * only in between. It also offers token refresh and a single long toast.
 */
package ru.ok.moderator.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import droidkit.log.Logger;

import ru.ok.moderator.AppDelegate;
import ru.ok.moderator.app.Otto;
import ru.ok.moderator.sdk.Odnoklassniki;

public class BaseFragment extends Fragment {

    public Toast lastToast;

    public Odnoklassniki getSdk() {
        return AppDelegate.okSdk;
    }

    public void refreshToken() {
        try {
            Logger.debug("Start token refreshing");
            AppDelegate.okSdk.refreshToken(getActivity());
        } catch (final IllegalArgumentException e) {
            Logger.error(e);
            // A rejected refresh request is reported to the app's auth listener as an error
            // instead of propagating.
            AppDelegate.authListener.onError();
        }
    }

    public void showToast(int resId) {
        if (getActivity() != null) {
            // Cancelling the previous toast keeps at most one toast from this fragment on screen.
            if (lastToast != null) {
                lastToast.cancel();
            }
            lastToast = Toast.makeText(getActivity(), getString(resId), Toast.LENGTH_LONG);
            lastToast.show();
        }
    }

    @Override
    public void onDestroy() {
        Otto.BUS.unregister(this);
        super.onDestroy();
    }

    public AppCompatActivity getCompatActivity() {
        // The host activity must be an AppCompatActivity, or the cast throws.
        return (AppCompatActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Otto.register(this);
    }

}
