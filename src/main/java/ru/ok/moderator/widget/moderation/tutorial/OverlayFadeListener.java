/*
 * Start listener for the tutorial overlay's alpha animation; fadeIn tells it which way that
 * animation runs.
 */
package ru.ok.moderator.widget.moderation.tutorial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class OverlayFadeListener extends AnimatorListenerAdapter {

    public final ModerationTutorialPageViewImpl pageView;
    /**
     * Fixed at construction, so a fade-in and a fade-out each need their own listener.
     */
    public final boolean fadeIn;

    public OverlayFadeListener(ModerationTutorialPageViewImpl pageView, boolean fadeIn) {
        this.pageView = pageView;
        this.fadeIn = fadeIn;
    }

    /**
     * A fade-in makes the overlay visible before its alpha rises. A fade-out leaves it visible at
     * alpha 0: the next page may fade in before this fade-out ends.
     */
    @Override
    public void onAnimationStart(Animator animation) {
        if (fadeIn) {
            ModerationTutorialPageViewImpl.getOverlayOf(pageView).setVisibility(View.VISIBLE);
        }
    }
}
