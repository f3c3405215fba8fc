/*
 * Re-enables clicks on the moderation page when the animation it listens to ends; it has no start
 * handler, so disabling clicks is left to whoever starts the animation.
 */
package app.widgets.moderation.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import ru.ok.moderator.widget.moderation.ModerationPageView;

public class ClicksEnableListener extends AnimatorListenerAdapter {

    public final ModerationPageView pageView;

    public ClicksEnableListener(ModerationPageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        pageView.enableClicks(true);
    }
}
