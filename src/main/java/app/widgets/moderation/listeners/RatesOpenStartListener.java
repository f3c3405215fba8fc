/*
 * Prepares the marks for opening when the animation starts. It sets the closed-style mark button
 * image and gives the marks layout a semi-transparent black background. It also makes the layout
 * focusable and clickable, then updates the marks visibility flag from isAnimationEnabled.
 */
package app.widgets.moderation.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import ru.ok.moderator.R;
import ru.ok.moderator.widget.moderation.ModerationPageView;

public class RatesOpenStartListener extends AnimatorListenerAdapter {

    public final ModerationPageView pageView;

    public RatesOpenStartListener(ModerationPageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        pageView.markButton.setImageResource(R.drawable.btn_closed_opacity);
        pageView.marksLayout.setBackgroundResource(R.color.black_semi_transparent);
        pageView.marksLayout.setFocusable(true);
        pageView.marksLayout.setFocusableInTouchMode(true);
        // Clickability lets the darkened layout take taps over the page while the marks are open.
        pageView.marksLayout.setClickable(true);
        ModerationPageView.setMarksVisibleFor(pageView, ModerationPageView.isAnimationEnabled(pageView));
    }
}
