/*
 * Animates a CircleOption's arc from one fill fraction to another over 600 ms with ease-in-out
 * timing. Each frame writes the value into the circle instead of transforming the view.
 */
package ru.ok.moderator.widget;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ArcGradualIncreaseAnimation extends Animation {

    public final float endPercentage;
    public final float startPercentage;
    public final CircleOption circle;

    public ArcGradualIncreaseAnimation(CircleOption circle, float startPercentage, float endPercentage) {
        this.circle = circle;
        this.startPercentage = startPercentage;
        this.endPercentage = endPercentage;
        setDuration(600);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {

        // Linear blend over the eased time: going from 0.2 to 0.6, an interpolatedTime of 0.5
        // gives 0.4. setPercentage does not redraw, hence the invalidate below.
        float percentage = startPercentage + (endPercentage - startPercentage) * interpolatedTime;
        circle.setPercentage(percentage);
        circle.invalidate();
    }
}
