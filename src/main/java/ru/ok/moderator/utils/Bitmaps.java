/*
 * Makes a round copy of a bitmap by drawing it through a shader into a circle.
 */
package ru.ok.moderator.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

public final class Bitmaps {

    /**
     * Returns a new bitmap, never source itself: the centred square of source under an
     * anti-aliased circular mask.
     */
    public static Bitmap circle(final Bitmap source) {
        // The side of the square is the shorter edge. For a 200 x 100 source it is 100, and a
        // translate of -50, 0 centres the square. Corners outside the circle stay transparent in
        // the ARGB_8888 result.
        final int size = Math.min(source.getWidth(), source.getHeight());
        final Matrix matrix = new Matrix();
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        final BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        final Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        final float radius = size / 2f;
        new Canvas(result).drawCircle(radius, radius, radius, paint);
        return result;
    }
}
