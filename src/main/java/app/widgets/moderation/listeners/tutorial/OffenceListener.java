/*
 * Ends the animation of an "other" rating on the tutorial card, and also ends it after a cancel.
 * It logs the rating, posts the item as done on the Otto bus and lets the page undo its animation
 * changes. Only the logged rating differs from AdListener, ApproveListener and PornoListener.
 */
package app.widgets.moderation.listeners.tutorial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import ru.ok.moderator.app.Otto;
import ru.ok.moderator.event.ModerationDoneEvent;
import ru.ok.moderator.utils.FlurryUtils;
import ru.ok.moderator.widget.moderation.tutorial.ModerationTutorialPageView;

public class OffenceListener extends AnimatorListenerAdapter {

    public final ModerationTutorialPageView pageView;

    public OffenceListener(ModerationTutorialPageView pageView) {
        this.pageView = pageView;
    }

    /**
     * Logs an other rating, then posts ModerationDoneEvent built from pageView.moderationItem.
     * resetAnimationChanges runs only after the event is posted.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        FlurryUtils.logRateOther(pageView.getContext());
        // The item is read from the page at animation end, so the page must not have moved to
        // another item before then.
        final ModerationDoneEvent doneEvent = new ModerationDoneEvent(pageView.moderationItem);
        Otto.BUS.post(doneEvent);
        pageView.resetAnimationChanges();
    }
}
