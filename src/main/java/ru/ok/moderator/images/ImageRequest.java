/*
 * Declares a fluent image-load request: each option method returns an ImageRequest so calls can be
 * chained, and into(ImageView) hands the loaded image to a view.
 */
package ru.ok.moderator.images;

import android.widget.ImageView;

public interface ImageRequest {

    ImageRequest centerCrop();

    ImageRequest error(int errorResId);

    ImageRequest into(ImageView imageView);

    ImageRequest noAnimation();

    ImageRequest placeholder(int placeholderResId);

    ImageRequest resize(int width, int height);

    ImageRequest roundTransform();
}
