/*
 * Picasso target for a moderation page's still image. It shows the progress child of the media
 * switcher before loading. On success or failure it switches back to the image child, either
 * setting the loaded bitmap or clearing the image.
 */
package app.widgets.moderation.listeners;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import ru.ok.moderator.widget.moderation.ModerationPageImplView;
import ru.ok.moderator.widget.moderation.ModerationPageView;

public class ModerationImageTarget implements Target {

    public final ModerationPageImplView view;

    public ModerationImageTarget(ModerationPageImplView view) {
        this.view = view;
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom from) {
        view.imageView.setImageBitmap(bitmap);
        view.mediaSwitcher.setDisplayedChild(ModerationPageView.DISPLAY_IMAGE);
    }

    @Override
    public void onBitmapFailed(final Drawable errorDrawable) {
        // On failure the image child is shown and then emptied, so a bitmap from an earlier load
        // does not stay on screen.
        view.mediaSwitcher.setDisplayedChild(ModerationPageView.DISPLAY_IMAGE);
        view.imageView.setImageBitmap(null);
    }

    @Override
    public void onPrepareLoad(final Drawable placeHolderDrawable) {
        // child 1 is the progress indicator
        view.mediaSwitcher.setDisplayedChild(ModerationPageView.DISPLAY_PROGRESS);
    }

}
