/*
 * Moves the tutorial on to page 1 when the good animation ends. The balance update is posted
 * before resetAnimationChanges, and the overlay fade starts only after page 1 is chosen.
 */
package ru.ok.moderator.widget.moderation.tutorial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import ru.ok.moderator.app.Otto;
import ru.ok.moderator.event.UpdateBalanceFromTutorialEvent;

public class GoodAnimationListener extends AnimatorListenerAdapter {

    public final ModerationTutorialPageViewImpl pageView;

    public GoodAnimationListener(ModerationTutorialPageViewImpl pageView) {
        this.pageView = pageView;
    }

    /**
     * The good photo has left the screen: the balance is credited, the card is put back in place
     * and the bad page fades in.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        Otto.BUS.post(new UpdateBalanceFromTutorialEvent());
        pageView.resetAnimationChanges();
        ModerationTutorialPageViewImpl.showPageOf(pageView, 1);
        ModerationTutorialPageViewImpl.fadeOverlayOf(pageView, true);
    }
}
