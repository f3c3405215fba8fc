/*
 * End listener whose only effect is pageView.enableClicks(true): any click lock set before the
 * animation is lifted once the animation stops.
 */
package app.widgets.moderation.listeners.tutorial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import ru.ok.moderator.widget.moderation.tutorial.ModerationTutorialPageView;

public class ResetListener extends AnimatorListenerAdapter {

    public final ModerationTutorialPageView pageView;

    public ResetListener(ModerationTutorialPageView pageView) {
        this.pageView = pageView;
    }

    /**
     * Re-enables clicks on the page when the animation ends. This includes a cancel, which also
     * calls onAnimationEnd.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        pageView.enableClicks(true);
    }
}
