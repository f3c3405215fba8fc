/*
 * A ViewSwitcher whose children cannot be interacted with, because the switcher claims every touch
 * stream before any child sees it.
 */
package ru.ok.moderator.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ViewSwitcher;

public class CustomViewSwitcher
		extends ViewSwitcher
{
	public CustomViewSwitcher( final Context context )
	{
		super( context );
	}

	public CustomViewSwitcher( final Context context, final AttributeSet attrs )
	{
		super( context, attrs );
	}

	@Override
	public boolean onInterceptTouchEvent( final MotionEvent ev )
	{
		/* keep all touches away from the children */
		return true;
	}
}
