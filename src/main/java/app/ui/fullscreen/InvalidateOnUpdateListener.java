/*
 * Animator update listener that invalidates the parent of the video controls layout on every
 * frame, so the area around the controls is redrawn as they animate.
 */
package app.ui.fullscreen;

import android.animation.ValueAnimator;
import android.view.View;

import ru.ok.moderator.fragment.fullscreen.FullScreenVideoFragment;

public class InvalidateOnUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final FullScreenVideoFragment fragment;

    public InvalidateOnUpdateListener(FullScreenVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        ((View) FullScreenVideoFragment.getControlsLayout(fragment).getParent()).invalidate();
    }
}
