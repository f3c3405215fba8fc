/*
 * Ends the animation of an ad rating on the tutorial card, and also ends it after a cancel. It
 * logs the rating, posts the item as done on the Otto bus and lets the page undo its animation
 * changes. Only the logged rating differs from ApproveListener, OffenceListener and PornoListener.
 */
package app.widgets.moderation.listeners.tutorial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import ru.ok.moderator.app.Otto;
import ru.ok.moderator.event.ModerationDoneEvent;
import ru.ok.moderator.utils.FlurryUtils;
import ru.ok.moderator.widget.moderation.tutorial.ModerationTutorialPageView;

public class AdListener extends AnimatorListenerAdapter {

    public final ModerationTutorialPageView pageView;

    public AdListener(ModerationTutorialPageView pageView) {
        this.pageView = pageView;
    }

    /**
     * Logs an ad rating, then posts ModerationDoneEvent built from pageView.moderationItem.
     * resetAnimationChanges runs only after the event is posted.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        FlurryUtils.logRateAd(pageView.getContext());
        // The page's item is read when the animation ends, not when the listener is built, so the
        // page must still hold the rated item at that point.
        final ModerationDoneEvent doneEvent = new ModerationDoneEvent(pageView.moderationItem);
        Otto.BUS.post(doneEvent);
        pageView.resetAnimationChanges();
    }
}
