/*
 * Hides the page's rating marks. When the animation starts, it swaps the mark button image, makes
 * the marks layout background transparent and stops the layout from taking focus or clicks. When
 * the animation ends, it removes all six mark buttons from layout and updates the marks visibility
 * flag.
 */
package app.widgets.moderation.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import ru.ok.moderator.R;
import ru.ok.moderator.widget.moderation.ModerationPageView;

public class RatesHideListener extends AnimatorListenerAdapter {

    public final ModerationPageView pageView;

    public RatesHideListener(ModerationPageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        pageView.markButton.setImageResource(R.drawable.btn_five_opacity);
        pageView.marksLayout.setBackgroundResource(R.color.transparent);
        // Both focus flags and clickability are dropped so the layout stops consuming taps while
        // it fades out.
        pageView.marksLayout.setFocusable(false);
        pageView.marksLayout.setFocusableInTouchMode(false);
        pageView.marksLayout.setClickable(false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // GONE rather than INVISIBLE, so the hidden buttons also take up no space in the layout.
        pageView.markOneButton.setVisibility(View.GONE);
        pageView.markTwoButton.setVisibility(View.GONE);
        pageView.markThreeButton.setVisibility(View.GONE);
        pageView.markFourButton.setVisibility(View.GONE);
        pageView.markFiveButton.setVisibility(View.GONE);
        pageView.markFivePlusButton.setVisibility(View.GONE);

        // The visibility flag is set to whatever isAnimationEnabled reports for the page, not to a
        // fixed value.
        ModerationPageView.setMarksVisibleFor(pageView, ModerationPageView.isAnimationEnabled(pageView));
    }
}
