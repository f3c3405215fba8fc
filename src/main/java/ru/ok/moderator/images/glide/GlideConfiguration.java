package ru.ok.moderator.images.glide;

import android.content.Context;

import c.b.a.g.a_2;
import c.b.a.m;
import c.b.a.n;

public class GlideConfiguration implements a_2 {

    @Override
    public void applyOptions(final Context context, final n builder) {
        // ARGB_8888 takes 4 bytes per pixel, so a 1080×1080 image decodes to 4,665,600 bytes.
        builder.g = c.b.a.e.a_2.PREFER_ARGB_8888;
    }

    @Override
    public void registerComponents(final Context context, final m glide) {
    }
}
