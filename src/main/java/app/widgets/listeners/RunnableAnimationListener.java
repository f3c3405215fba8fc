/*
 * Runs a stored action after an animation ends by posting it to a Handler on the current thread's
 * looper, so it runs on a later message rather than inside the end callback.
 */
package app.widgets.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;

import ru.ok.moderator.widget.ColorableLinearLayout;

public class RunnableAnimationListener extends AnimatorListenerAdapter {

    public final Runnable endAction;

    public RunnableAnimationListener(ColorableLinearLayout layout, Runnable action) {
        endAction = action;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A null action is accepted and simply skipped.
        if (endAction != null) {
            new Handler().post(endAction);
        }
    }
}
