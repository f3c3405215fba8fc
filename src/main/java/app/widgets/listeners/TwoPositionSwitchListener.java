/*
 * Locks the two-position switch while its animation runs. On start it sets locked and asks all
 * parents to stop intercepting touches on the thumb, and on end it reverses both.
 */
package app.widgets.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import ru.ok.moderator.widget.TwoPositionSwitch;

public class TwoPositionSwitchListener extends AnimatorListenerAdapter {

    public final TwoPositionSwitch positionSwitch;

    public TwoPositionSwitchListener(TwoPositionSwitch twoPositionSwitch) {
        this.positionSwitch = twoPositionSwitch;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        positionSwitch.locked = false;
        // Releasing the parents again lets enclosing views take touch events back once the thumb
        // has settled.
        positionSwitch.requestDisallowInterceptTouchEventForAllParents(positionSwitch.thumb, false);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        positionSwitch.locked = true;
        positionSwitch.requestDisallowInterceptTouchEventForAllParents(positionSwitch.thumb, true);
    }
}
