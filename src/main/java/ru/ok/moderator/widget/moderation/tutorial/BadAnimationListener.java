/*
 * Moves the tutorial from its bad step to its ad step when the bad animation ends: the last-page
 * view is logged, page 2 is shown and the overlay fades in. Unlike GoodAnimationListener, it does
 * not reset the page's animation changes.
 */
package ru.ok.moderator.widget.moderation.tutorial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import ru.ok.moderator.utils.FlurryUtils;

public class BadAnimationListener extends AnimatorListenerAdapter {

    public final ModerationTutorialPageViewImpl pageView;

    public BadAnimationListener(ModerationTutorialPageViewImpl pageView) {
        this.pageView = pageView;
    }

    /**
     * The bad panel is open and stays open: the ad page places its button over the panel's own
     * ad button, then fades in.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        FlurryUtils.logViewTutorialLastPage(pageView.getContext());
        ModerationTutorialPageViewImpl.showPageOf(pageView, 2);
        ModerationTutorialPageViewImpl.fadeOverlayOf(pageView, true);
    }
}
