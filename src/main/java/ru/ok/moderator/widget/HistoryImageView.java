/*
 * Shows a moderated image with an approve or reject badge painted in its bottom-right corner, plus
 * a centred play badge for videos or GIFs. setDecision and setPlayImage decode the badge bitmaps.
 * onDraw reads the image matrix scale to find the drawable's displayed size, treats the image as
 * centred in the canvas, and places the badges from its right and bottom edges. When no decision
 * bitmap is set, nothing is drawn beyond the image itself.
 */
package ru.ok.moderator.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import ru.ok.moderator.R;
import ru.ok.moderator.data.ModerationDecision;

public class HistoryImageView
		extends ImageView
{
	public final Paint paint = new Paint();

	public int scaledWidth;
	public int scaledHeight;

	public Bitmap decisionBitmap;
	public Bitmap playBitmap;

	public int padding;

	public HistoryImageView( final Context context, final AttributeSet attrs )
	{
		super( context, attrs );

		padding = context.getResources().getDimensionPixelSize( R.dimen.padding_medium );
	}

	public void setDecision( final ModerationDecision decision )
	{
		// UNKNOWN keeps whatever badge was decoded before, and every decision other than APPROVED
		// or UNKNOWN gets the reject badge.
		if ( ModerationDecision.APPROVED == decision )
			decisionBitmap = BitmapFactory.decodeResource( getResources(), R.drawable.btn_good_normal );
		else if ( ModerationDecision.UNKNOWN == decision )
			return;
		else
			decisionBitmap = BitmapFactory.decodeResource( getResources(), R.drawable.btn_bad_normal );
	}

	public void setPlayImage( final boolean video, final boolean gif )
	{
		if ( video )
			playBitmap = BitmapFactory.decodeResource( getResources(), R.drawable.ic_play );
		else if ( gif )
			playBitmap = BitmapFactory.decodeResource( getResources(), R.drawable.ic_gif_play );
		else
			playBitmap = null;
	}

	@Override
	public void onDraw( final Canvas canvas )
	{
		super.onDraw( canvas );

		if ( decisionBitmap == null )
			return;

		final float[] v = new float[9];
		getImageMatrix().getValues( v );

		final float scaleX = v[Matrix.MSCALE_X];
		final float scaleY = v[Matrix.MSCALE_Y];

		final Drawable d = getDrawable();
		if ( d != null )
		{
			final int origW = d.getIntrinsicWidth();
			final int origH = d.getIntrinsicHeight();

			// The displayed size is the intrinsic size times the matrix scale, e.g. 800 px at
			// scale 1.35 gives 1080. Without a drawable, the size from the previous draw is
			// reused.
			scaledWidth = Math.round( origW * scaleX );
			scaledHeight = Math.round( origH * scaleY );
		}

		if ( scaledWidth == 0 || scaledHeight == 0 )
			return;

		// This is the right edge of an image centred in the canvas, e.g. a canvas 1080 wide with
		// an image 900 wide gives 900 + 90 = 990.
		final int imageRight = scaledWidth + (canvas.getWidth() - scaledWidth) / 2;
		final int imageBottom = scaledHeight + (canvas.getHeight() - scaledHeight) / 2;

		final int decisionX = imageRight - decisionBitmap.getWidth() - padding;
		final int decisionY = imageBottom - decisionBitmap.getHeight() - padding;

		canvas.drawBitmap( decisionBitmap, decisionX, decisionY, paint );

		if ( playBitmap != null )
		{
			final int displayWidth = getResources().getDisplayMetrics().widthPixels;
			// The play badge is centred on the screen width rather than the canvas, and vertically
			// on the image's middle: imageBottom minus half of (scaledHeight + badge height).
			final int x = (displayWidth - playBitmap.getWidth()) / 2;
			final int y = imageBottom - (scaledHeight + playBitmap.getHeight()) / 2;
			canvas.drawBitmap( playBitmap, x, y, paint );
		}
	}
}
