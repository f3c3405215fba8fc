package app.ui.fullscreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import ru.ok.moderator.fragment.fullscreen.FullScreenVideoFragment;

public class VideoControlsHideListener extends AnimatorListenerAdapter {
    public final FullScreenVideoFragment fragment;

    public VideoControlsHideListener(FullScreenVideoFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Hides the controls when this animation ends, and also after a cancel.
     */
    @Override
    public void onAnimationEnd(final Animator animation) {
        FullScreenVideoFragment.hideControlsImmediately(fragment);
    }
}
