/*
 * When the rates layout's close animation ends, hides badLayout, re-enables clicks on the page and
 * then tells the page through onRatesLayoutClosed.
 */
package app.widgets.moderation.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import ru.ok.moderator.widget.moderation.ModerationPageView;

public class RatesLayoutCloseListener extends AnimatorListenerAdapter {

    public final ModerationPageView pageView;

    public RatesLayoutCloseListener(ModerationPageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        pageView.badLayout.setVisibility(View.GONE);
        pageView.enableClicks(true);
        // The callback comes last, so the page is already clickable with badLayout gone when it
        // runs.
        pageView.onRatesLayoutClosed();
    }
}
