/*
 * Shows a single moderation item in its own page. The page inflates its layout once. Each time it
 * is attached to a window, it gives the image view the item's decision and media type, then loads
 * the first GIF URL for GIF items, or else the first preview URL when there is one.
 */
package ru.ok.moderator.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import ru.ok.moderator.R;
import ru.ok.moderator.data.model.ModerationItem;
import ru.ok.moderator.images.Images;

@SuppressLint("ViewConstructor" )
public class HistoryPage
		extends FrameLayout
{
	public final ModerationItem item;

	public HistoryPage( final Context context, final ModerationItem item )
	{
		super( context );
		this.item = item;
		View.inflate( context, R.layout.li_history_page, this );
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		HistoryImageView historyImageView = (HistoryImageView) findViewById( R.id.img_moderated_image );
		historyImageView.setDecision( item.getDecision() );
		historyImageView.setPlayImage( item.isVideo(), item.isGif() );
		if ( item.isGif() )
		{
			Images.loadGifAsImage( historyImageView, item.getGifUrls().get( 0 ) );
		}
		else if ( !item.getPreviewUrls().isEmpty() )
		{
			Images.createRequest( item.getPreviewUrls().get( 0 ) ).noAnimation().into( historyImageView );
		}
	}
}
