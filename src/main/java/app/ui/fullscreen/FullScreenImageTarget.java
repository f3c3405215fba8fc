/*
 * Picasso target that switches the fragment's loading switcher to child 1 while an image loads and
 * back to child 0 when the load ends. On success it shows the bitmap, and on failure it clears the
 * image view.
 */
package app.ui.fullscreen;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import ru.ok.moderator.fragment.fullscreen.FullScreenImageFragment;

public class FullScreenImageTarget implements Target {
    public final FullScreenImageFragment fragment;

    public FullScreenImageTarget(FullScreenImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom from) {
        FullScreenImageFragment.getImageView(fragment).setImageBitmap(bitmap);
        FullScreenImageFragment.getLoadingSwitcher(fragment).setDisplayedChild(0);
    }

    @Override
    public void onBitmapFailed(final Drawable errorDrawable) {
        // Clearing the bitmap keeps an earlier image from showing after a failed load.
        FullScreenImageFragment.getLoadingSwitcher(fragment).setDisplayedChild(0);
        FullScreenImageFragment.getImageView(fragment).setImageBitmap(null);
    }

    @Override
    public void onPrepareLoad(final Drawable placeHolderDrawable) {
        FullScreenImageFragment.getLoadingSwitcher(fragment).setDisplayedChild(1);
    }
}
