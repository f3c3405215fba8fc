/*
 * Tells the moderation page through onRatesLayoutOpened once the rates layout's open animation has
 * ended; nothing happens at the start.
 */
package app.widgets.moderation.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import ru.ok.moderator.widget.moderation.ModerationPageView;

public class RatesLayoutOpenListener extends AnimatorListenerAdapter {

    public final ModerationPageView pageView;

    public RatesLayoutOpenListener(ModerationPageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        pageView.onRatesLayoutOpened();
    }
}
