/*
 * Ends the animation that closes the bad-rating panel, and also ends it after a cancel: the panel
 * is taken out of layout, the page takes clicks again and is told the panel has closed.
 */
package app.widgets.moderation.listeners.tutorial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import ru.ok.moderator.widget.moderation.tutorial.ModerationTutorialPageView;

public class BackToCenterListener extends AnimatorListenerAdapter {

    public final ModerationTutorialPageView pageView;

    public BackToCenterListener(ModerationTutorialPageView pageView) {
        this.pageView = pageView;
    }

    /**
     * badLayout is hidden and clicks re-enabled before onRatesLayoutClosed runs, so the callback
     * sees the closed state.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        // GONE rather than INVISIBLE, so the hidden panel also gives up its layout space.
        pageView.badLayout.setVisibility(View.GONE);
        pageView.enableClicks(true);
        pageView.onRatesLayoutClosed();
    }
}
