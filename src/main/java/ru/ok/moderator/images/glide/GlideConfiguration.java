/*
 * Glide module that sets the decode format to ARGB_8888, which uses four bytes per pixel instead
 * of two for RGB_565, so a 100×100 bitmap takes 40,000 bytes rather than 20,000; it registers no
 * components.
 */
package ru.ok.moderator.images.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {

    @Override
    public void applyOptions(final Context context, final GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(final Context context, final Glide glide) {
    }
}
