/*
 * Keeps the type switch locked while an animation runs. On start it sets the lock and has the
 * thumb's parents stop intercepting touches. On end it clears both. Every step goes through static
 * helpers on the switch.
 */
package app.widgets.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import ru.ok.moderator.widget.TypeSwitch;

public class TypeSwitchListener extends AnimatorListenerAdapter {

    public final TypeSwitch typeSwitch;

    public TypeSwitchListener(TypeSwitch typeSwitch) {
        this.typeSwitch = typeSwitch;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        TypeSwitch.setLocked(typeSwitch, false);
        TypeSwitch.disallowInterceptFor(typeSwitch, TypeSwitch.thumbOf(typeSwitch), false);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // The lock is set before interception is blocked, and the end callback clears them in the
        // same order.
        TypeSwitch.setLocked(typeSwitch, true);
        TypeSwitch.disallowInterceptFor(typeSwitch, TypeSwitch.thumbOf(typeSwitch), true);
    }

}
