/*
 * Draws a circle outline plus a filled pie wedge whose angle follows the drawable's level. The
 * wedge starts at the top because draw rotates the canvas by -90 degrees around the center.
 * onBoundsChange must run before draw, since it creates the rectangles that draw uses. The stroke
 * width is given in dp and converted to pixels with the display density.
 */
package ru.ok.moderator.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

public class PieChartProgressDrawable extends Drawable {

    public final Paint paint;
    public float sweepAngle;
    public RectF arcBounds;
    public RectF ovalBounds;

    public PieChartProgressDrawable(final float strokeWidthDp, final int color, DisplayMetrics dm) {
        float strokeWidthPx = strokeWidthDp * dm.density;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidthPx);
        paint.setColor(color);
    }

    @Override
    public void draw(final Canvas canvas) {
        float x = getBounds().centerX();
        float y = getBounds().centerY();
        canvas.save();
        canvas.rotate(-90, x, y);
        // The one Paint is switched from stroke to fill between the two calls, so both share the
        // same color and alpha.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawOval(ovalBounds, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawArc(arcBounds, 0, sweepAngle, true, paint);
        canvas.restore();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void onBoundsChange(final Rect bounds) {
        super.onBoundsChange(bounds);
        // Half the stroke width, rounded to the nearest pixel, keeps the outline inside the
        // bounds: a 3 px stroke gives 1.5 + 0.5, which truncates to 2.
        final int inset = (int) (paint.getStrokeWidth() / 2.0f + 0.5f);
        arcBounds = new RectF(bounds);
        // Both names refer to the same RectF, so the inset on the next line shrinks the oval as
        // well as the arc.
        ovalBounds = arcBounds;
        arcBounds.inset(inset, inset);
    }

    @Override
    public boolean onLevelChange(final int level) {
        float baseSweepAngle = 0;
        // A level of 5000 gives 360 degrees and 2500 gives 180. Levels run from 0 to 10000, so
        // anything above 5000 gives a sweep over 360, which drawArc draws as a full circle.
        float levelProgress = (360 * level) / 5000.0f;
        float newSweepAngle = levelProgress + baseSweepAngle;
        // Reports a change only when the angle is different, although invalidateSelf is called in
        // either case.
        boolean changed = newSweepAngle != sweepAngle;
        sweepAngle = newSweepAngle;
        invalidateSelf();
        return changed;
    }

    @Override
    public void setAlpha(final int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(final ColorFilter cf) {
        paint.setColorFilter(cf);
    }

}
