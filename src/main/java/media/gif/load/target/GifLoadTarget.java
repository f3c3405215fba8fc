/*
 * Glide target for the full-screen gif screen: it drives the activity's loading switcher from
 * Glide's load callbacks and puts the decoded gif into the activity's image view.
 */
package media.gif.load.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import ru.ok.moderator.activity.FullScreenGifActivity;

/**
 * Switcher child 1 is shown while the gif loads, and child 0 once it plays or loading fails.
 */
public class GifLoadTarget extends SimpleTarget<GifDrawable> {

    public final FullScreenGifActivity activity;

    public GifLoadTarget(FullScreenGifActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResourceReady(GifDrawable resource, GlideAnimation<? super GifDrawable> glideAnimation) {
        FullScreenGifActivity.getGifView(activity).setImageDrawable(resource);
        // A GifDrawable does not animate until it is started, so without this call the gif would
        // stay on a still frame.
        resource.start();
        FullScreenGifActivity.getLoadingSwitcher(activity).setDisplayedChild(0);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // On failure the image view keeps whatever drawable it already had; only the switcher
        // changes.
        FullScreenGifActivity.getLoadingSwitcher(activity).setDisplayedChild(0);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        FullScreenGifActivity.getLoadingSwitcher(activity).setDisplayedChild(1);
    }
}
