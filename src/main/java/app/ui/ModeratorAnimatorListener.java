/*
 * Animator listener that sets the moderator fragment's multipleResultText to GONE once the
 * animation ends, so the text stays until then and afterwards takes no layout space.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import ru.ok.moderator.fragment.ModeratorFragment;

public class ModeratorAnimatorListener extends AnimatorListenerAdapter {
    public final ModeratorFragment fragment;

    public ModeratorAnimatorListener(ModeratorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        fragment.multipleResultText.setVisibility(View.GONE);
    }
}
