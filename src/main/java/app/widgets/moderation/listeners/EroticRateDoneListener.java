/*
 * When the erotic-rating animation ends, logs that rating as an analytics event and posts a
 * moderation-done event for the page's current item on the shared bus. It then resets the page's
 * animation changes.
 */
package app.widgets.moderation.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import ru.ok.moderator.app.Otto;
import ru.ok.moderator.event.ModerationDoneEvent;
import ru.ok.moderator.utils.FlurryUtils;
import ru.ok.moderator.widget.moderation.ModerationPageView;

public class EroticRateDoneListener extends AnimatorListenerAdapter {

    public final ModerationPageView pageView;

    public EroticRateDoneListener(ModerationPageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        FlurryUtils.logRateErotic(pageView.getContext());
        final ModerationDoneEvent doneEvent = new ModerationDoneEvent(pageView.item);
        Otto.BUS.post(doneEvent);
        // The reset runs only after the done event has been posted, so the event is built from the
        // item before any reset.
        pageView.resetAnimationChanges();
    }
}
