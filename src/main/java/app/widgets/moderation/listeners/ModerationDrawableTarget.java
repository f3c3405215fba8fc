/*
 * Glide target that loads an animated GIF into a moderation page. While loading, it shows the
 * progress child of the media switcher. On success it sets the GIF on the image view, stores it as
 * the page's rates animation and starts it, then shows the image child. On failure it clears the
 * stored animation and still shows the image child.
 */
package app.widgets.moderation.listeners;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import ru.ok.moderator.widget.moderation.ModerationPageImplView;
import ru.ok.moderator.widget.moderation.ModerationPageView;

public class ModerationDrawableTarget extends SimpleTarget<GifDrawable> {

    public final ModerationPageImplView view;

    public ModerationDrawableTarget(ModerationPageImplView view) {
        this.view = view;
    }

    @Override
    public void onResourceReady(GifDrawable resource, GlideAnimation<? super GifDrawable> glideAnimation) {
        view.imageView.setImageDrawable(resource);
        // Stored before it is started, because the start call reads the animation back from the
        // view.
        ModerationPageImplView.setRatesAnimationOf(view, resource);
        ModerationPageImplView.getRatesAnimationOf(view).start();
        view.mediaSwitcher.setDisplayedChild(ModerationPageView.DISPLAY_IMAGE);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // Clearing it drops any GIF stored by an earlier load; the image view's current drawable
        // is left as it was.
        ModerationPageImplView.setRatesAnimationOf(view, null);
        view.mediaSwitcher.setDisplayedChild(ModerationPageView.DISPLAY_IMAGE);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        // child 1 is the progress indicator
        view.mediaSwitcher.setDisplayedChild(ModerationPageView.DISPLAY_PROGRESS);
    }

}
