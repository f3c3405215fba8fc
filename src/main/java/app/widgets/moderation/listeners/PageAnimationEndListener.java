/*
 * At each animation end, decrements the page's animation count and then, if the marks are open,
 * closes them.
 */
package app.widgets.moderation.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import ru.ok.moderator.widget.moderation.ModerationPageView;

public class PageAnimationEndListener extends AnimatorListenerAdapter {

    public final ModerationPageView pageView;

    public PageAnimationEndListener(ModerationPageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The lock is this listener object, so only decrements through the same listener instance
        // are serialized.
        synchronized (this) {
            ModerationPageView.decrementAnimationCount(pageView);
        }

        // The marks check runs outside the lock, after the count has been lowered.
        if (ModerationPageView.checkMarksOpen(pageView)) {
            ModerationPageView.closeMarksFor(pageView);
        }
    }
}
