package ru.ok.moderator.images.glide;

import android.widget.ImageView;

import c.b.a.b_2;
import c.b.a.e.d.a.d_2;

import ru.ok.moderator.AppDelegate;
import ru.ok.moderator.images.ImageRequest;

/**
 * Same chaining contract as PicassoRequest. Images.createRequest returns PicassoRequest, not this
 * class.
 */
public final class GlideRequest implements ImageRequest {
    public final b_2 requestBuilder;

    public GlideRequest(final b_2 requestBuilder) {
        this.requestBuilder = requestBuilder;
    }

    @Override
    public ImageRequest centerCrop() {
        requestBuilder.d();
        return this;
    }

    @Override
    public ImageRequest error(final int errorResId) {
        requestBuilder.l = errorResId;
        return this;
    }

    @Override
    public ImageRequest into(final ImageView imageView) {
        requestBuilder.a(imageView);
        return this;
    }

    @Override
    public ImageRequest noAnimation() {
        requestBuilder.e();
        return this;
    }

    @Override
    public ImageRequest placeholder(final int placeholderResId) {
        requestBuilder.a(placeholderResId);
        return this;
    }

    @Override
    public ImageRequest resize(final int width, final int height) {
        requestBuilder.a_6(width, height);
        return this;
    }

    @Override
    public ImageRequest roundTransform() {
        // Passes a one-element array. The transformation is built with the application context, so
        // it holds no view or activity.
        requestBuilder.a(new d_2[]{new RoundTransformation(AppDelegate.appContext)});
        return this;
    }
}
