/*
 * Draws a translucent circle over the layout's normal content and grows it outward from a given
 * point. animateBackground stores the centre and colour resource, then an ObjectAnimator drives
 * the radius through setRadius, which recolours the paint and invalidates so onDraw repaints the
 * circle.
 */
package ru.ok.moderator.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import app.widgets.listeners.RunnableAnimationListener;

public class ColorableLinearLayout
		extends LinearLayout
{
	public float centerX;
	public float centerY;
	public int colorRes;

	public float radius;
	public Paint paint = new Paint();

	public ColorableLinearLayout( final Context context, final AttributeSet attrs )
	{
		super( context, attrs );
		// 100 out of 255, so the circle is drawn at roughly 39% opacity.
		paint.setAlpha( 100 );
	}

	public void animateBackground( final int startX, final int startY,
								   final int colorRes,
								   final Runnable endRunnable )
	{
		this.centerX = startX;
		this.centerY = startY;
		this.colorRes = colorRes;

		// ObjectAnimator finds setRadius by the property name "radius", so that setter must keep
		// its name. The radius runs from 0 to the view width, e.g. 0 to 1080 px over 250 ms.
		ObjectAnimator animator = ObjectAnimator.ofFloat( this, "radius", 0, 1.f * getWidth() );
		animator.setInterpolator( new AccelerateInterpolator( 2 ) );
		animator.setDuration( 250 );
		animator.addListener( new RunnableAnimationListener( this, endRunnable ) );
		animator.start();
	}

	@Override
	public void onDraw( final Canvas canvas )
	{
		super.onDraw( canvas );
		canvas.drawCircle( centerX, centerY, radius, paint );
	}

	public void setRadius( final float radius )
	{
		this.radius = radius;

		// The colour resource is resolved only once the circle has a size; the alpha set in the
		// constructor is kept.
		if ( this.radius > 0.f )
			paint.setColor( ( getResources().getColor( colorRes ) & 0x00FFFFFF ) | ( paint.getAlpha() << 24 ) );

		invalidate();
	}
}
