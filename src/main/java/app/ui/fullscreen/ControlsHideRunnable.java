/*
 * Scheduled task that hides the video controls with an animation unless the user is holding the
 * seek bar.
 */
package app.ui.fullscreen;

import ru.ok.moderator.fragment.fullscreen.FullScreenFragment;
import ru.ok.moderator.fragment.fullscreen.FullScreenVideoFragment;

public class ControlsHideRunnable implements Runnable {
    public final FullScreenVideoFragment fragment;

    public ControlsHideRunnable(FullScreenVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // A missing or pressed seek bar postpones hiding: the fragment's hide task is reposted for
        // CONTROLS_VISIBILITY_TIME, and nothing is reposted if the handler or task is null.
        if (FullScreenVideoFragment.getSeekBar(fragment) == null || FullScreenVideoFragment.getSeekBar(fragment).isPressed()) {
            if (FullScreenVideoFragment.getHideHandler(fragment) != null && FullScreenVideoFragment.getHideControlsTask(fragment) != null) {
                FullScreenVideoFragment.getHideHandler(fragment).postDelayed(FullScreenVideoFragment.getHideControlsTask(fragment),
                        FullScreenFragment.CONTROLS_VISIBILITY_TIME);
            }
            return;
        }
        fragment.animateControlsHide();
    }
}
