/*
 * Glide bitmap transformation that returns the circle bitmap from Bitmaps.circle and ignores the
 * pool and the requested output size.
 */
package ru.ok.moderator.images.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import ru.ok.moderator.utils.Bitmaps;

public class RoundTransformation extends BitmapTransformation {

    public RoundTransformation(Context context) {
        super(context);
    }

    @Override
    public Bitmap transform(final BitmapPool pool, final Bitmap toTransform, final int outWidth, final int outHeight) {
        return Bitmaps.circle(toTransform);
    }

    @Override
    public String getId() {
        // Glide includes this id in the cache key, so transformed results are cached under
        // "round"; if the output shape changes, the id must change too.
        return "round";
    }
}
