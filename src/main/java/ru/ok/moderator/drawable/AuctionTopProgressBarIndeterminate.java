/*
 * Draws a filled circle that spins about its vertical axis, one full turn per second. start
 * records the start time and calls run, which invalidates the drawable and schedules itself again,
 * so draw keeps being called until stop unschedules it. draw turns the elapsed time into an angle,
 * rotates a Camera by that angle and centers the resulting matrix on the bounds. The radius is set
 * only in onBoundsChange, so every size getter returns zero until bounds are assigned.
 */
package ru.ok.moderator.drawable;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.AnimationUtils;

public class AuctionTopProgressBarIndeterminate extends Drawable implements Animatable, Runnable {

    public float radius;

    public final Paint paint;

    /**
     * Moves forward in whole seconds inside draw, so the elapsed time stays small while the
     * animation runs.
     */
    public long startTime = 0;

    public boolean running = false;

    public final Camera camera = new Camera();

    public final Matrix matrix = new Matrix();

    public AuctionTopProgressBarIndeterminate(final int color) {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setAntiAlias(true);
    }

    @Override
    public void draw(final Canvas canvas) {
        Rect bounds = getBounds();
        float t;
        if (this.isRunning()) {
            long now = AnimationUtils.currentAnimationTimeMillis();
            // Stopped drawables use t = 0, so the circle is drawn face-on.
            t = (float) (now - this.startTime) / 1000.0f;
            // Brings t back to the range zero to one. Starting 2500 ms ago gives 2.5, then 1.5
            // with startTime moved ahead by 1000, then 0.5 with startTime moved ahead by 2000, so
            // the angle is 180 degrees.
            while (t > 1) {
                t -= 1.0f;
                this.startTime += 1000;
            }
        } else {
            t = 0;
        }

        float angle = 360 * t;

        canvas.save();
        // Saving and restoring the Camera around the rotation stops the angles from adding up from
        // one frame to the next.
        camera.save();
        camera.rotateY(angle);
        // Sets how far the camera sits along z, which decides how strong the perspective looks
        // during the turn.
        camera.setLocation(0, 0, -100);
        camera.getMatrix(matrix);

        final float centerX = bounds.centerX();
        final float centerY = bounds.centerY();
        // Moves the center to the origin before the camera rotation and back afterwards, so the
        // circle spins about its own center rather than the top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
        camera.restore();

        canvas.concat(matrix);

        canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, paint);

        canvas.restore();
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (radius * 2);
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) (radius * 2);
    }

    @Override
    public int getMinimumHeight() {
        return (int) (radius * 2);
    }

    @Override
    public int getMinimumWidth() {
        return (int) (radius * 2);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void onBoundsChange(final Rect bounds) {
        super.onBoundsChange(bounds);
        // Half the shorter side, so the circle stays inside bounds that are not square.
        radius = Math.min(bounds.width(), bounds.height()) / 2f;
    }

    /**
     * Schedules itself again at the current animation time, so the next frame is drawn as soon as
     * possible; stop ends the loop by unscheduling this runnable.
     */
    @Override
    public void run() {
        this.invalidateSelf();
        this.scheduleSelf(this, AnimationUtils.currentAnimationTimeMillis());
    }

    @Override
    public void setAlpha(final int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(final ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public void start() {
        // Does nothing when already running, so repeated calls neither reset startTime nor
        // schedule a second loop.
        if (!isRunning()) {
            running = true;
            startTime = AnimationUtils.currentAnimationTimeMillis();
            run();
        }
    }

    @Override
    public void stop() {
        if (isRunning()) {
            unscheduleSelf(this);
            running = false;
        }
    }



}
