/*
 * Picasso transformation that returns the circle bitmap from Bitmaps.circle.
 */
package ru.ok.moderator.images.picasso;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

import ru.ok.moderator.utils.Bitmaps;

public class RoundTransformation implements Transformation {
    @Override
    public Bitmap transform(final Bitmap source) {
        final Bitmap result = Bitmaps.circle(source);
        // When a different bitmap is returned, Picasso requires the input bitmap to be recycled
        // and throws otherwise.
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "round";
    }
}
