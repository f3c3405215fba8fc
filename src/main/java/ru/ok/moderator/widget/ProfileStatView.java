/*
 * Shows moderation and error counts with plural labels, plus a ring chart drawn into a bitmap.
 * setStatistics sets the texts, then paints on a square bitmap half the screen wide: an orange arc
 * for the correct share and, when there are errors, a thinner dark arc for the error share with
 * two white lines at its ends. It then hands the bitmap to the image view. It relies on the child
 * views looked up in onFinishInflate.
 */
package ru.ok.moderator.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ru.ok.moderator.R;
import ru.ok.moderator.widget.font.FontTextView;

public class ProfileStatView
		extends FrameLayout
{
	public FontTextView moderationsCount;
	public FontTextView moderationsLabel;
	public FontTextView errorsCount;
	public FontTextView errorsLabel;
	public ImageView statisticsImage;

	public ProfileStatView( final Context context, final AttributeSet attrs )
	{
		super( context, attrs );
		inflate( getContext(), R.layout.w_profile_stat, this );
	}

	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();

		moderationsCount = (FontTextView) findViewById( R.id.lbl_moderations_count );
		moderationsLabel = (FontTextView) findViewById( R.id.lbl_moderations );
		errorsCount = (FontTextView) findViewById( R.id.lbl_errors_count );
		errorsLabel = (FontTextView) findViewById( R.id.lbl_errors );
		statisticsImage = (ImageView) findViewById( R.id.img_statistics );
	}

	public void setStatistics( final int moderations, final int errors )
	{
		moderationsCount.setText( String.valueOf( moderations ) );
		// getQuantityString picks the plural form that matches the count under the current
		// language's rules.
		moderationsLabel.setText( getResources().getQuantityString( R.plurals.moderations, moderations ) );

		errorsCount.setText( String.valueOf( errors ) );
		errorsLabel.setText( getResources().getQuantityString( R.plurals.errors, errors ) );

		final float moderationsAsFloat = moderations;
		final float errorsAsFloat = errors;

		final float half = getResources().getDisplayMetrics().widthPixels / 2.0f;
		// For example, a 1080 px screen gives half = 540 and a 540 x 540 bitmap.
		final int chartSize = (int) half;
		final Bitmap bitmap = Bitmap.createBitmap( chartSize, chartSize, Bitmap.Config.ARGB_8888 );
		final Canvas canvas = new Canvas( bitmap );

		final float density = getResources().getDisplayMetrics().density;

		// At density 3, the strokes are 60, 30 and 15 px wide.
		final int bigWidth = (int) (20 * density);
		final int smallWidth = (int) (10 * density);
		final int tinyWidth = (int) (5 * density);

		// The rectangle is inset by half the big stroke so the stroke stays inside the bitmap,
		// e.g. from 30 to 510 in a 540 bitmap.
		final RectF bounds = new RectF( (float) bigWidth / 2,
				(float) bigWidth / 2,
				half - (float) bigWidth / 2,
				half - (float) bigWidth / 2 );

		final Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG );
		paint.setColor( ContextCompat.getColor( getContext(), R.color.orange_dark ) );
		paint.setStyle( Paint.Style.STROKE );
		paint.setStrokeWidth( bigWidth );

		// Negative sweeps run counter-clockwise, starting from -90, which is 12 o'clock. With 10
		// moderations and 2 errors, the sweep is -(360 * 8 / 10) = -288. Zero moderations draws
		// the full ring.
		final float degree = moderationsAsFloat == 0 ? -360 : -(360 * ((moderationsAsFloat - errorsAsFloat) / moderationsAsFloat));
		canvas.drawArc( bounds,
				-90,
				degree,
				false,
				paint );

		if ( errorsAsFloat != 0 )
		{
			// The error arc sits on the same circle, pulled inward by a further smallWidth / 8,
			// e.g. 3.75 px at density 3.
			final RectF smallBounds = new RectF(
					(float) bigWidth / 2 + (float) smallWidth / 8,
					(float) bigWidth / 2 + (float) smallWidth / 8,
					half - (float) bigWidth / 2 - (float) smallWidth / 8,
					half - (float) bigWidth / 2 - (float) smallWidth / 8 );

			final Paint smallPaint = new Paint( Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG );
			smallPaint.setColor( ContextCompat.getColor( getContext(), R.color.black_light ) );
			smallPaint.setStyle( Paint.Style.STROKE );
			smallPaint.setStrokeWidth( smallWidth );

			// The error arc starts where the orange arc ended and closes the circle. Continuing
			// the example, it starts at -90 - 288 = -378 and sweeps -(360 - 288) = -72, ending
			// back at 12 o'clock.
			final float errorSweep = -(360 + degree);
			canvas.drawArc( smallBounds,
					-90 + degree,
					errorSweep,
					false,
					smallPaint );

			final Paint wedgePaint = new Paint( Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG );
			wedgePaint.setColor( ContextCompat.getColor( getContext(), R.color.white ) );
			wedgePaint.setStyle( Paint.Style.STROKE );
			wedgePaint.setStrokeWidth( tinyWidth );

			final RectF circleBounds = new RectF( 0, 0, half, half );
			// The first white line runs from the centre to 12 o'clock, where both arcs meet.
			canvas.drawLine(
					circleBounds.centerX(),
					circleBounds.centerY(),
					circleBounds.centerX(),
					circleBounds.top,
					wedgePaint );

			// The second line points -errorSweep degrees clockwise from 12 o'clock, e.g. 72
			// degrees, which is the same spot as -378 degrees in canvas angles, where the orange
			// arc ends. Its length is half the bitmap side.
			canvas.drawLine(
					circleBounds.centerX(),
					circleBounds.centerY(),
					circleBounds.centerX() + circleBounds.centerX() * (float) Math.sin( -errorSweep * Math.PI / 180 ),
					circleBounds.centerY() - circleBounds.centerY() * (float) Math.cos( -errorSweep * Math.PI / 180 ),
					wedgePaint );
		}

		statisticsImage.setImageBitmap( bitmap );
	}
}
