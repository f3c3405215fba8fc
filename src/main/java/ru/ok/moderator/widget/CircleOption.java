/*
 * Square FrameLayout that draws a ring arc in one of two modes: a progress arc that fills a
 * fraction of the circle from the top, or a moving loading arc whose angles an ArcLoadingAnimation
 * writes each frame. setLoading switches between the modes and starts or stops that animation.
 * startIncreasingAnimation animates the fraction with ArcGradualIncreaseAnimation. No arc is drawn
 * until onSizeChanged has built arcRect.
 */
package ru.ok.moderator.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ru.ok.moderator.R;

public class CircleOption extends FrameLayout {

    public float percentage;
    public float loadingEndDegree;
    public float loadingStartDegree;
    public Paint arcPaint;
    public Paint loadingPaint;
    public boolean loading;
    public RectF arcRect;

    public CircleOption(Context context) {
        super(context);
        initPaints();
    }

    public CircleOption(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CircleOption(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    public final void initPaints() {
        arcPaint = new Paint();
        arcPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.option_circle_stroke_width));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        // The loading paint copies the stroke width, style, antialiasing and round caps; only its
        // color differs.
        loadingPaint = new Paint(arcPaint);
        loadingPaint.setColor(Color.WHITE);
    }

    /**
     * Resets both modes so the ring draws nothing until new values are set.
     */
    public void clearLoading() {
        setLoading(false);
        setPercentage(0f);
        setLoadingStartDegree(0f);
        setLoadingEndDegree(0f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (arcRect == null) {
            return;
        }

        if (loading) {
            // The -90 shift moves 0 degrees from three o'clock to the top. A sweep over 360 is
            // wrapped once, and a sweep of zero or less draws nothing.
            int degree = (int) (loadingEndDegree - loadingStartDegree);
            if (degree > 360) {
                degree -= 360;
            }
            if (degree > 0) {
                canvas.drawArc(arcRect, loadingStartDegree - 90.0f, degree, false, loadingPaint);
            }
        } else if (percentage > 0f) {
            // For example, 0.25 gives a 90-degree arc from twelve to three o'clock.
            float sweepAngle = 360.0f * percentage;
            canvas.drawArc(arcRect, -90f, sweepAngle, false, arcPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = getMeasuredWidth();
        // Height follows the measured width, so the ring stays circular.
        setMeasuredDimension(width, width);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        float strokeWidth = arcPaint.getStrokeWidth();

        // The rectangle is inset by half the stroke width so the stroke stays inside the view. It
        // uses the stroke width in effect when the size changed.
        arcRect = new RectF(
                strokeWidth / 2,
                strokeWidth / 2,
                w - strokeWidth / 2,
                h - strokeWidth / 2
        );
    }

    public void setArcColor(int color) {
        arcPaint.setShader(null);
        arcPaint.setColor(color);
    }

    public void setArcGradient(int startColor, int endColor) {
        int colors[] = {startColor, endColor, startColor};
        // The end color peaks at the current percentage and blends back to the start color at the
        // full turn. Set the percentage and lay out the view first, since the width and height
        // give the gradient's center.
        float positions[] = {0f, percentage, 1f};
        final android.graphics.SweepGradient sweepGradient =
                new android.graphics.SweepGradient(getWidth() / 2, getHeight() / 2, colors, positions);
        final Matrix matrix = new Matrix();
        sweepGradient.getLocalMatrix(matrix);
        // Rotating by -90 degrees about the center puts gradient position 0 at the top, where the
        // progress arc starts.
        matrix.postRotate(-90f, getWidth() / 2, getHeight() / 2);
        sweepGradient.setLocalMatrix(matrix);
        arcPaint.setShader(sweepGradient);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        if (loading) {
            // Any attached animation stops the loading one from starting. On false, only a loading
            // animation is cancelled.
            if (this.getAnimation() == null) {
                this.startAnimation(new ArcLoadingAnimation(this));
            }
        } else {
            if (this.getAnimation() != null && this.getAnimation() instanceof ArcLoadingAnimation) {
                this.getAnimation().cancel();
                this.setAnimation(null);
            }
        }
    }

    public void setLoadingColor(int color) {
        loadingPaint.setColor(color);
    }

    public void setLoadingEndDegree(float loadingEndDegree) {
        this.loadingEndDegree = loadingEndDegree;
    }

    public void setLoadingStartDegree(float loadingStartDegree) {
        this.loadingStartDegree = loadingStartDegree;
        invalidate();
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    public void setStrokeWidth(int strokeWidthPx) {
        arcPaint.setStrokeWidth(strokeWidthPx);
        loadingPaint.setStrokeWidth(strokeWidthPx);
    }

    public void startIncreasingAnimation(float fromPercentage, float toPercentage) {
        // Ignored while any animation is attached, such as the loading one.
        if (this.getAnimation() == null) {
            this.startAnimation(new ArcGradualIncreaseAnimation(this, fromPercentage, toPercentage));
        }
    }
}
