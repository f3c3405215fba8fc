/*
 * Folds the mark buttons away around a closing animation. At its start the mark button gets the
 * btn_five_opacity image back and the backdrop stops taking input. At its end the six buttons
 * leave the layout and the page's marks visibility is applied again. It undoes what
 * OpenMarkButtonsListener sets, so a change on one side needs the matching change on the other.
 */
package app.widgets.moderation.listeners.tutorial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import ru.ok.moderator.R;
import ru.ok.moderator.widget.moderation.tutorial.ModerationTutorialPageView;

public class CloseMarkButtonsListener extends AnimatorListenerAdapter {

    public final ModerationTutorialPageView pageView;

    public CloseMarkButtonsListener(ModerationTutorialPageView pageView) {
        this.pageView = pageView;
    }

    /**
     * At start the backdrop turns transparent and stops taking focus and clicks, reversing
     * OpenMarkButtonsListener.
     */
    @Override
    public void onAnimationStart(Animator animation) {
        pageView.markButton.setImageResource(R.drawable.btn_five_opacity);
        pageView.marksLayout.setBackgroundResource(R.color.transparent);
        pageView.marksLayout.setFocusable(false);
        pageView.marksLayout.setFocusableInTouchMode(false);
        // A clickable marksLayout consumes the touches that land on it, so it must stop being
        // clickable once the marks close.
        pageView.marksLayout.setClickable(false);
    }

    /**
     * The six mark buttons are hidden only once the animation ends, so they stay visible while it
     * plays.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        pageView.mark1Button.setVisibility(View.GONE);
        pageView.mark2Button.setVisibility(View.GONE);
        pageView.mark3Button.setVisibility(View.GONE);
        pageView.mark4Button.setVisibility(View.GONE);
        pageView.mark5Button.setVisibility(View.GONE);
        pageView.mark5PlusButton.setVisibility(View.GONE);

        // Feeds the page's own stored flag back in, so the update follows the page's state rather
        // than a value chosen here.
        ModerationTutorialPageView.callUpdateMarksVisibility(pageView, ModerationTutorialPageView.isMarksVisible(pageView));
    }
}
