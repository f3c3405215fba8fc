/*
 * Adapts a Picasso RequestCreator to ImageRequest: each option changes the wrapped creator and
 * returns this, and into starts the load into the view.
 */
package ru.ok.moderator.images.picasso;

import android.widget.ImageView;

import com.squareup.picasso.RequestCreator;

import ru.ok.moderator.images.ImageRequest;

public class PicassoRequest implements ImageRequest {
    public final RequestCreator requestCreator;

    public PicassoRequest(final RequestCreator requestCreator) {
        this.requestCreator = requestCreator;
    }

    @Override
    public ImageRequest centerCrop() {
        // Picasso allows centerCrop only together with resize to a positive width and height;
        // without that, into throws.
        requestCreator.centerCrop();
        return this;
    }

    @Override
    public ImageRequest error(final int errorResId) {
        requestCreator.error(errorResId);
        return this;
    }

    @Override
    public ImageRequest into(final ImageView imageView) {
        requestCreator.into(imageView);
        return this;
    }

    @Override
    public ImageRequest noAnimation() {
        // noFade turns off Picasso's fade-in when the image arrives.
        requestCreator.noFade();
        return this;
    }

    @Override
    public ImageRequest placeholder(final int placeholderResId) {
        requestCreator.placeholder(placeholderResId);
        return this;
    }

    @Override
    public ImageRequest resize(final int width, final int height) {
        requestCreator.resize(width, height);
        return this;
    }

    @Override
    public ImageRequest roundTransform() {
        // transform adds to Picasso's list of transformations, so the circle is applied after any
        // resize and center crop.
        requestCreator.transform(new RoundTransformation());
        return this;
    }
}
