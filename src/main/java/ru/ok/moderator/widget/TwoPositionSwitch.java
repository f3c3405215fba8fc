/*
 * A two-state slider. A thumb carrying copies of both labels slides over a track between the two
 * label positions, moved by dragging, flinging, or clicking a label or its backing button.
 * onLayout places the thumb and calls init, which records the two end x values. moveThumbToX
 * places the thumb and shifts the thumb's labels the other way so their text stays over the track
 * labels. After 50 ms it tells the listener LEFT or RIGHT when a non-drag move reaches an end and
 * changes the position. While locked, clicks and thumb touches do nothing.
 */
package ru.ok.moderator.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.widgets.listeners.TwoPositionSwitchListener;

import ru.ok.moderator.R;

public class TwoPositionSwitch
		extends FrameLayout
		implements View.OnClickListener, View.OnTouchListener
{
	/**
	 * CENTER is moved to the right end like RIGHT, and no move switches to or from it.
	 */
	public enum Position
	{
		LEFT, RIGHT, CENTER
	}

	public interface OnCheckedChangeListener
	{
		void onCheckedChange( Position position );
	}

	public TextView leftLabel;
	public TextView rightLabel;

	public ViewGroup container;

	public ViewGroup thumb;
	public TextView leftThumbLabel;
	public TextView rightThumbLabel;

	public Button leftBacking;
	public Button rightBacking;

	/**
	 * Id of the pointer the drag follows, or INVALID_POINTER_ID outside a gesture.
	 */
	public int activePointerId = MotionEvent.INVALID_POINTER_ID;

	public int pointerIndex;

	public final int touchSlop;
	/**
	 * Five times the platform minimum fling speed, in pixels per second, compared against the
	 * release velocity in proceedUpAndCancel.
	 */
	public final float minFlingVelocity;

	/**
	 * downTime is nanoseconds from System.nanoTime at ACTION_DOWN. dragOffset is the signed sum of
	 * thumb moves since then, negative toward the left.
	 */
	public long downTime;
	public float dragOffset;

	public boolean dragging;

	public int leftPadding;

	/**
	 * Thumb x at each end, taken from the label x values in init. leftPadding is added only when
	 * the thumb is placed.
	 */
	public float leftX;
	public float rightX;

	public OnCheckedChangeListener listener;

	public Position position = Position.LEFT;

	public float lastTouchX;

	public boolean locked;

	public Position getPosition()
	{
		return position;
	}

	public TwoPositionSwitch( final Context context, final AttributeSet attrs )
	{
		super( context, attrs );

		touchSlop = ViewConfiguration.get( context ).getScaledTouchSlop();
		minFlingVelocity = ViewConfiguration.get( context ).getScaledMinimumFlingVelocity() * 5;

		inflateLayout( context );
	}

	public void inflateLayout( final Context context )
	{
		inflate( context, R.layout.w_two_pos_switch, this );
	}

	@Override
	public void onLayout( final boolean changed, final int left, final int top, final int right, final int bottom )
	{
		super.onLayout( changed, left, top, right, bottom );

		leftPadding = container.getPaddingLeft();

		// The thumb takes the left label's span shifted by the container padding. init then moves
		// it to the stored position, so every layout pass puts the thumb back at its current side.
		thumb.setLeft( leftLabel.getLeft() + leftPadding );
		thumb.setRight( leftLabel.getRight() + leftPadding );

		init( position );
	}

	@Override
	public boolean onTouch( final View v, final MotionEvent event )
	{
		if ( v == thumb )
		{
			if ( locked )
				return true;

			switch ( event.getActionMasked() )
			{
				case MotionEvent.ACTION_DOWN:
				{
					downTime = System.nanoTime();
					pointerIndex = event.getActionIndex();
					// On ACTION_DOWN the action index is 0, so both calls refer to the first
					// finger.
					activePointerId = event.getPointerId( 0 );
					lastTouchX = event.getX( pointerIndex );
					// Stops scrolling ancestors, such as a pager, from taking over the gesture
					// once the thumb is pressed.
					requestDisallowInterceptTouchEventForAllParents( thumb, true );
				}
				break;
				case MotionEvent.ACTION_POINTER_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
				{
					pointerIndex = event.findPointerIndex( activePointerId );
					if ( activePointerId == MotionEvent.INVALID_POINTER_ID || pointerIndex == -1 )
						break;

					final float x = event.getX( pointerIndex );
					// A drag starts only after the finger has moved more than the touch slop, so
					// small jitter leaves the thumb still.
					if ( Math.abs( lastTouchX - x ) > touchSlop && !dragging )
						dragging = true;

					if ( dragging )
					{
						float targetX;
						float dragDiff = Math.abs( lastTouchX - x );

						if ( lastTouchX > x )
						{
							targetX = thumb.getX() - dragDiff;
							dragOffset -= dragDiff;
						}
						else
						{
							targetX = thumb.getX() + dragDiff;
							dragOffset += dragDiff;
						}

						// Targets past either end clamp to that end. Because dragging is true
						// here, moveThumbToX reports nothing.
						if ( targetX < leftX )
							moveThumbToX( Position.LEFT );
						else if ( targetX > rightX )
							moveThumbToX( Position.RIGHT );
						else
							moveThumbToX( targetX );
					}
				}
				break;
				case MotionEvent.ACTION_POINTER_UP:
				{
					pointerIndex = event.getActionIndex();
					final int pointerId = event.getPointerId( pointerIndex );
					if ( pointerId == activePointerId )
					{
						// When the tracked finger lifts, tracking moves to the other of the first
						// two pointers: index 0 hands over to 1, and any other index hands over to
						// 0.
						final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
						lastTouchX = event.getX( newPointerIndex );
						activePointerId = event.getPointerId( newPointerIndex );
					}
				}
				break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				{
					// dragging is cleared first so the moves made in proceedUpAndCancel count as
					// non-drag and can report the new side. dragOffset is reset only afterwards
					// because the velocity is computed from it.
					dragging = false;
					activePointerId = MotionEvent.INVALID_POINTER_ID;
					proceedUpAndCancel();
					dragOffset = 0;
				}
				break;
			}
			return true;
		}

		return false;
	}

	public void moveThumbToX( final float x )
	{
		// As the thumb moves right, its labels shift left by the same amount, keeping their text
		// over the track labels.
		thumb.setX( leftPadding + x );

		leftThumbLabel.setX( leftLabel.getX() - thumb.getX() + leftPadding );
		rightThumbLabel.setX( rightLabel.getX() - thumb.getX() + leftPadding );

		if ( !dragging )
		{
			if ( x == leftX )
			{
				if ( Position.RIGHT != position )
					return;

				position = Position.LEFT;

				// The callback runs 50 ms later on the thread that made the Handler. The listener
				// is checked only at that point, so clearing it within those 50 ms drops the
				// report.
				new Handler().postDelayed( new Runnable()
				{
					@Override
					public void run()
					{
						if ( listener != null )
							listener.onCheckedChange( Position.LEFT );
					}
				}, 50 );
			}
			else if ( x == rightX && Position.LEFT == position )
			{
				position = Position.RIGHT;

				new Handler().postDelayed( new Runnable()
				{
					@Override
					public void run()
					{
						if ( listener != null )
							listener.onCheckedChange( Position.RIGHT );
					}
				}, 50 );
			}
		}
	}

	public void moveThumbToX( final Position position )
	{
		moveThumbToX( Position.LEFT == position ? leftX : rightX );
	}

	public void requestDisallowInterceptTouchEventForAllParents( final View view, final boolean disallow )
	{
		// Walks every ancestor up to the root.
		ViewParent parent = view.getParent();
		while ( parent != null )
		{
			parent.requestDisallowInterceptTouchEvent( disallow );
			parent = parent.getParent();
		}
	}

	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();

		leftLabel = (TextView) findViewById( R.id.lbl_left );
		rightLabel = (TextView) findViewById( R.id.lbl_right );

		thumb = (ViewGroup) findViewById( R.id.lay_thumb );
		leftThumbLabel = (TextView) findViewById( R.id.lbl_left_thumb );
		rightThumbLabel = (TextView) findViewById( R.id.lbl_right_thumb );

		leftBacking = (Button) findViewById( R.id.btn_left_backing );
		rightBacking = (Button) findViewById( R.id.btn_right_backing );

		container = (ViewGroup) findViewById( R.id.switch_container );
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		leftLabel.setOnClickListener( this );
		rightLabel.setOnClickListener( this );

		leftBacking.setOnClickListener( this );
		rightBacking.setOnClickListener( this );

		thumb.setOnTouchListener( this );
	}

	@Override
	public void onDetachedFromWindow()
	{
		leftLabel.setOnClickListener( null );
		rightLabel.setOnClickListener( null );

		leftBacking.setOnClickListener( null );
		rightBacking.setOnClickListener( null );

		thumb.setOnTouchListener( null );

		super.onDetachedFromWindow();
	}

	@Override
	public void onClick( final View v )
	{
		if ( locked )
			return;

		// The backing buttons forward to a label click, so the locked check and the animation run
		// the same way.
		if ( v == leftLabel )
			animateSwitchTo( Position.LEFT );
		else if ( v == rightLabel )
			animateSwitchTo( Position.RIGHT );
		else if ( v == leftBacking )
			leftLabel.performClick();
		else if ( v == rightBacking )
			rightLabel.performClick();
	}

	public void animateSwitchTo( final Position position )
	{
		final ValueAnimator animator = getSwitchAnimator( position );
		animator.setDuration( 200 );
		animator.setInterpolator( new AccelerateInterpolator( 2 ) );
		// Every frame moves the thumb with dragging false, so the frame that lands exactly on an
		// end triggers the report.
		animator.addUpdateListener( new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate( final ValueAnimator animation )
			{
				moveThumbToX( (float) animation.getAnimatedValue() );
			}
		} );
		animator.addListener( new TwoPositionSwitchListener(this) );
		animator.start();
	}

	public ValueAnimator getSwitchAnimator( final Position position )
	{
		final float startX = thumb.getX();
		final float endX = Position.LEFT == position ? leftX : rightX;
		return ValueAnimator.ofFloat( startX, endX );
	}

	public void proceedUpAndCancel()
	{
		final long now = System.nanoTime();

		// Velocity in pixels per second is offset x 1e9 / elapsed nanoseconds, e.g. 300 px in 0.1
		// s gives 3000 px/s.
		final float velocityX = dragOffset * 1E09F / ( now - downTime );

		if ( Math.abs( velocityX ) > minFlingVelocity )
		{
			// A fast release jumps straight to the side given by the velocity's sign, without
			// animating, and lets the ancestors intercept touches again.
			final Position newPosition = velocityX < 0 ? Position.LEFT : Position.RIGHT;
			moveThumbToX( newPosition );
			requestDisallowInterceptTouchEventForAllParents( thumb, false );
		}
		else
		{
			// A slow release animates to the nearer side, judged against half the left label's
			// width, e.g. a 200 px label sends any thumb x below 100 to LEFT.
			final Position finalPosition = thumb.getX() < leftLabel.getWidth() / 2
					? Position.LEFT
					: Position.RIGHT;
			animateSwitchTo( finalPosition );
		}
	}

	/**
	 * Each text goes to both the track label and its copy on the thumb.
	 */
	public void init( final String left, final String right, final Position position )
	{
		leftLabel.setText( left );
		leftThumbLabel.setText( left );

		rightLabel.setText( right );
		rightThumbLabel.setText( right );

		init( position );
	}

	public void init( final Position position )
	{
		// This is called from onLayout on every pass, so the ends follow the labels' laid-out
		// positions.
		leftX = leftLabel.getX();
		rightX = rightLabel.getX();

		// The position is stored before moving, so the move does not count as a change. The thumb
		// moves only once the two end positions differ: at 0 both ends would read as LEFT.
		this.position = position;
		if ( leftX != rightX )
			moveThumbToX( this.position );
	}

	public void setOnCheckedChangeListener( final OnCheckedChangeListener listener )
	{
		this.listener = listener;
	}
}
