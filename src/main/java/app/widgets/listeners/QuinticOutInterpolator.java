/*
 * Maps animation progress to a curve that rises fast at first and slows to rest at the end.
 */
package app.widgets.listeners;

import android.view.animation.Interpolator;

/**
 * Quintic ease-out curve: (t - 1)^5 + 1.
 */
public final class QuinticOutInterpolator implements Interpolator {

    @Override
    public float getInterpolation(final float input) {
        final float f = input - 1f;
        // Example: input 0 gives 0, input 0.5 gives -0.03125 + 1 = 0.96875, and input 1 gives 1.
        return (f * f * f * f * f + 1f);
    }
}
