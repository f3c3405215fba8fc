/*
 * End listener with a single purpose: through onRatesLayoutOpened the page learns that the
 * bad-rating panel is open. Nothing is done at the animation's start.
 */
package app.widgets.moderation.listeners.tutorial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import ru.ok.moderator.widget.moderation.tutorial.ModerationTutorialPageView;

public class OpenBadLayoutListener extends AnimatorListenerAdapter {

    public final ModerationTutorialPageView pageView;

    public OpenBadLayoutListener(ModerationTutorialPageView pageView) {
        this.pageView = pageView;
    }

    /**
     * Notifies the page once the swipe that opens the bad panel has ended, or was cancelled.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        pageView.onRatesLayoutOpened();
    }
}
