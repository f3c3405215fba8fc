/*
 * A pager whose swiping can be turned off. While swipeEnabled is false, both interception and
 * touch handling return false before the parent pager sees the event, so dragging never changes
 * the page. Swiping is enabled by default.
 */
package ru.ok.moderator.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NonSwipableViewPager
		extends CustomViewPager
{
	public boolean swipeEnabled = true;

	public NonSwipableViewPager( final Context context, final AttributeSet attrs )
	{
		super( context, attrs );
	}

	@Override
	public boolean onInterceptTouchEvent( final MotionEvent event )
	{
		return swipeEnabled && super.onInterceptTouchEvent( event );
	}

	@Override
	public boolean onTouchEvent( final MotionEvent event )
	{
		return swipeEnabled && super.onTouchEvent( event );
	}

	public void setSwipeEnabled( final boolean swipeEnabled )
	{
		this.swipeEnabled = swipeEnabled;
	}
}
