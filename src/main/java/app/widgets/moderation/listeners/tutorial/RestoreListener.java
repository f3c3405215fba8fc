/*
 * Runs when an animation ends. It lowers the page's count of running animations and, if the mark
 * buttons are open at that point, starts closing them through the page.
 */
package app.widgets.moderation.listeners.tutorial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import ru.ok.moderator.widget.moderation.tutorial.ModerationTutorialPageView;

public class RestoreListener extends AnimatorListenerAdapter {

    public final ModerationTutorialPageView pageView;

    public RestoreListener(ModerationTutorialPageView pageView) {
        this.pageView = pageView;
    }

    /**
     * The count is decremented under this listener's own lock. The mark buttons are folded back
     * only if they are still fanned out afterwards.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        synchronized (this) {
            // Each finished animation lowers the count once. onAnimationEnd also runs after a
            // cancel, so a cancelled animation is counted down too.
            ModerationTutorialPageView.decrementAnimationCount(pageView);
        }

        if (ModerationTutorialPageView.callAreMarkButtonsOpen(pageView)) {
            ModerationTutorialPageView.callCloseMarkButtons(pageView);
        }
    }
}
