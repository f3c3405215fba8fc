/*
 * Opens the mark buttons. At the start of the fan-out it swaps the mark button image, puts a
 * semi-transparent, focusable and clickable backdrop behind the marks, and refreshes the page's
 * marks visibility. Nothing runs at the end.
 */
package app.widgets.moderation.listeners.tutorial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import ru.ok.moderator.R;
import ru.ok.moderator.widget.moderation.tutorial.ModerationTutorialPageView;

public class OpenMarkButtonsListener extends AnimatorListenerAdapter {

    public final ModerationTutorialPageView pageView;

    public OpenMarkButtonsListener(ModerationTutorialPageView pageView) {
        this.pageView = pageView;
    }

    /**
     * Runs as the marks fan out: the focusable, clickable backdrop is in place for the whole
     * animation. CloseMarkButtonsListener reverts it.
     */
    @Override
    public void onAnimationStart(Animator animation) {
        pageView.markButton.setImageResource(R.drawable.btn_closed_opacity);
        pageView.marksLayout.setBackgroundResource(R.color.black_semi_transparent);
        pageView.marksLayout.setFocusable(true);
        pageView.marksLayout.setFocusableInTouchMode(true);
        pageView.marksLayout.setClickable(true);
        // This runs at the start here but at the end in CloseMarkButtonsListener. The update
        // therefore comes before the opening animation plays and, when closing, only after that
        // animation has played.
        ModerationTutorialPageView.callUpdateMarksVisibility(pageView, ModerationTutorialPageView.isMarksVisible(pageView));
    }
}
