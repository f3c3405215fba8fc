/*
 * Adapts a Glide BitmapRequestBuilder to ImageRequest: each option method changes the wrapped
 * builder and returns this for chaining. into starts the load with the options set up to that
 * point, so options must be set before into.
 */
package ru.ok.moderator.images.glide;

import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import ru.ok.moderator.AppDelegate;
import ru.ok.moderator.images.ImageRequest;

public final class GlideRequest implements ImageRequest {
    public final BitmapRequestBuilder requestBuilder;

    public GlideRequest(final BitmapRequestBuilder requestBuilder) {
        this.requestBuilder = requestBuilder;
    }

    @Override
    public ImageRequest centerCrop() {
        requestBuilder.centerCrop();
        return this;
    }

    @Override
    public ImageRequest error(final int errorResId) {
        requestBuilder.error(errorResId);
        return this;
    }

    @Override
    public ImageRequest into(final ImageView imageView) {
        requestBuilder.into(imageView);
        return this;
    }

    @Override
    public ImageRequest noAnimation() {
        requestBuilder.dontAnimate();
        return this;
    }

    @Override
    public ImageRequest placeholder(final int placeholderResId) {
        requestBuilder.placeholder(placeholderResId);
        return this;
    }

    @Override
    public ImageRequest resize(final int width, final int height) {
        // override gives Glide the target size in pixels to load for, in place of the view's
        // measured size.
        requestBuilder.override(width, height);
        return this;
    }

    @Override
    public ImageRequest roundTransform() {
        // Builds a new RoundTransformation with the application context on each call.
        requestBuilder.transform(new BitmapTransformation[]{new RoundTransformation(AppDelegate.appContext)});
        return this;
    }
}
