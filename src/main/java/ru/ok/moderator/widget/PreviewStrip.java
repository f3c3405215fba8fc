/*
 * Shows a horizontal row of nine equal preview thumbnails, with a green bar over the current one.
 * The constructor builds all nine items up front and marks the first. setCurrent hides every bar,
 * then shows one. setPreviews loads images from URLs or drawable resources into the leading items,
 * up to nine of them, and leaves the others untouched.
 */
package ru.ok.moderator.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import ru.ok.moderator.R;
import ru.ok.moderator.images.Images;

public class PreviewStrip
		extends LinearLayout
{
	private static final int PREVIEWS_COUNT = 9;

	public PreviewStrip( final Context context, final AttributeSet attrs )
	{
		super( context, attrs );

		setOrientation( HORIZONTAL );

		// Child indices 0 to 8 are these nine items, and the other methods cast getChildAt results
		// to PreviewItem on that basis.
		for ( int i = 0; i < PREVIEWS_COUNT; i++ )
			addView( new PreviewItem( context ) );

		( (PreviewItem) getChildAt( 0 ) ).setIndicatorVisible( true );
	}

	public void setCurrent( final int current )
	{
		for ( int i = 0; i < PREVIEWS_COUNT; i++ )
			( (PreviewItem) getChildAt( i ) ).setIndicatorVisible( false );

		( (PreviewItem) getChildAt( current ) ).setIndicatorVisible( true );
	}

	public void setPreviews( final List<String> previews )
	{
		// Only the first min(9, size) items are loaded, e.g. 4 URLs fill items 0 to 3 while items
		// 4 to 8 keep their earlier images.
		for ( int i = 0, len = Math.min( PREVIEWS_COUNT, previews.size() ); i < len; i++ )
			( (PreviewItem) getChildAt( i ) ).loadPreview( previews.get( i ) );
	}

	public void setPreviews( final int[] previews )
	{
		for ( int i = 0, len = Math.min( PREVIEWS_COUNT, previews.length ); i < len; i++ )
			( (PreviewItem) getChildAt( i ) ).loadPreview( previews[i] );
	}

	/**
	 * One cell of the strip: a square thumbnail with a thin indicator bar laid over its top edge.
	 */
	private class PreviewItem
			extends FrameLayout
	{

		public ImageView image;
		public View indicator;

		public final int itemSize;

		public PreviewItem( final Context context )
		{
			super( context );

			// The side of each thumbnail is the screen width over nine, e.g. 1080 / 9 = 120 px.
			// The bar is then 120 px wide and 12 px tall (itemSize / 10).
			itemSize = getResources().getDisplayMetrics().widthPixels / PREVIEWS_COUNT;

			// Width 0 with weight 1 makes the nine items share the strip's width equally.
			setLayoutParams( new LinearLayout.LayoutParams( 0, LinearLayout.LayoutParams.WRAP_CONTENT, 1 ) );

			image = new ImageView( context );
			final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, itemSize );
			image.setLayoutParams( params );
			image.setBackgroundResource( R.color.transparent );

			indicator = new View( context );
			final FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams( itemSize, itemSize / 10 );
			indicatorParams.gravity = Gravity.TOP;
			indicator.setLayoutParams( indicatorParams );
			indicator.setBackgroundResource( R.color.green );
			indicator.setVisibility( GONE );

			addView( image );
			addView( indicator );
		}

		public void setIndicatorVisible( final boolean visible )
		{
			// Visibility is changed only when it differs from the requested state, so repeated
			// calls do nothing.
			final boolean shown = indicator.getVisibility() == VISIBLE;

			if ( visible )
			{
				if ( shown )
					return;

				indicator.setVisibility( VISIBLE );
			}
			else
			{
				if ( !shown )
					return;

				indicator.setVisibility( GONE );
			}
		}

		/**
		 * Both loaders crop the image to an itemSize square so that it fills the cell.
		 */
		public void loadPreview( final int previewResId )
		{
			Images.createRequest( previewResId )
					.centerCrop()
					.resize( itemSize, itemSize )
					.into( image );
		}

		public void loadPreview( final String previewUrl )
		{
			Images.createRequest( previewUrl )
					.centerCrop()
					.resize( itemSize, itemSize )
					.into( image );
		}
	}
}
