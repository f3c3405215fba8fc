package ru.ok.moderator.images.glide;

import android.content.Context;
import android.graphics.Bitmap;

import c.b.a.e.b.a.c_2;
import c.b.a.e.d.a.d_2;

import ru.ok.moderator.utils.Bitmaps;

public class RoundTransformation extends d_2 {

    public RoundTransformation(Context context) {
        super(context);
    }

    @Override
    public Bitmap transform(final c_2 pool, final Bitmap toTransform, final int outWidth, final int outHeight) {
        return Bitmaps.circle(toTransform);
    }

    @Override
    public String getId() {
        return "round";
    }
}
