/*
 * Glide target for File resources whose ready callback is empty, so a load into it fetches the
 * file and discards the result.
 */
package app.image;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

/**
 * @noinspection NullableProblems
 */
public final class FileLoadTarget extends SimpleTarget<File> {
    @Override
    public void onResourceReady(final File resource, final GlideAnimation<? super File> glideAnimation) {
    }
}
