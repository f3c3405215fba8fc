/*
 * Drives the endless loading arc of a CircleOption by writing its start and end angles on each
 * frame of a 2-second cycle, and the circle draws the arc between them.
 */
package ru.ok.moderator.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ArcLoadingAnimation extends Animation {

    public final CircleOption circle;

    public ArcLoadingAnimation(CircleOption circle) {
        this.circle = circle;
        setDuration(2000);
        // INFINITE repeats forever; the animation must be cancelled explicitly.
        setRepeatCount(Animation.INFINITE);
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {

        int startDegree;
        int endDegree;
        // Until 0.48 the start moves at 375 and the end at 1050 degrees per unit time, so the arc
        // grows to 504 - 180 = 324 degrees.
        int velSlow = 375;
        int velFast = 1050;

        //0.48/0.52 -- transition segment, otherwise part with constant velocity
        if (interpolatedTime < 0.48f) {
            startDegree = (int) (interpolatedTime * velSlow);
            endDegree = (int) (interpolatedTime * velFast);
        } else if (interpolatedTime < 0.52f) {

            // Here both ends move at 900, which keeps the 324-degree gap, and at 0.52 they reach
            // 216 and 540.
            float transitionOffset = (interpolatedTime - 0.48f) * 900;

            startDegree = (int) (180 + transitionOffset);
            endDegree = (int) (504 + transitionOffset);
        } else {
            // start and end swap velocities after the transition
            float offset = interpolatedTime - 0.52f;
            // At t = 1 both reach 720, a multiple of 360, so the arc shrinks to nothing and the
            // next cycle starts from 0 with no jump.
            startDegree = (int) (216 + offset * velFast);
            endDegree = (int) (540 + offset * velSlow);
        }

        circle.setLoadingStartDegree(startDegree);
        circle.setLoadingEndDegree(endDegree);
        circle.invalidate();
    }
}
