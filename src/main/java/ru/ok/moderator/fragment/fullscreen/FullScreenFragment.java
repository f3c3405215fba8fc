/*
 * Base class for full-screen media fragments that shows the support action bar with an up button
 * and an empty title, then hides it again automatically after CONTROLS_VISIBILITY_TIME
 * milliseconds.
 */
package ru.ok.moderator.fragment.fullscreen;

import android.os.Handler;
import android.support.v7.app.ActionBar;

import ru.ok.moderator.fragment.BaseFragment;

public class FullScreenFragment extends BaseFragment {

    public static final int CONTROLS_VISIBILITY_TIME = 3000;

    /**
     * One handler for the pending hide, so a new show replaces the hide an earlier one scheduled.
     */
    public final Handler actionBarHandler = new Handler();

    public void scheduleActionBarHide() {
        // Any hide still pending is dropped, so every show gets the full 3000 ms before the bar
        // hides.
        actionBarHandler.removeCallbacksAndMessages( null );
        actionBarHandler.postDelayed( () -> {
            // The hide runs later, so the fragment may have been detached by then; in that case
            // getActivity() is null and nothing happens.
            if ( getActivity() != null ) {
                final ActionBar actionBar = getCompatActivity().getSupportActionBar();
                if ( actionBar != null ) {
                    actionBar.hide();
                }
            }
        }, CONTROLS_VISIBILITY_TIME );
    }

    public void showActionBar() {
        if ( getActivity() != null ) {
            final ActionBar actionBar = getCompatActivity().getSupportActionBar();
            if ( actionBar != null ) {
                actionBar.setDisplayHomeAsUpEnabled( true );
                actionBar.setHomeButtonEnabled( true );
                actionBar.setTitle( "" );
                actionBar.show();
                // The hide timer is started only when an action bar exists, since there is nothing
                // to hide otherwise.
                scheduleActionBarHide();
            }
        }
    }
}
