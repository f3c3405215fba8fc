/*
 * Opens fullscreen viewer activities for GIFs, images and videos, building each intent with
 * ActivityBuilder and passing the media URL as an extra.
 */
package ru.ok.moderator.router;

import android.content.Context;

import ru.ok.moderator.activity.FullScreenGifActivity;
import ru.ok.moderator.activity.FullScreenImageActivity;
import ru.ok.moderator.activity.FullScreenVideoActivity;
import ru.ok.moderator.utils.ActivityBuilder;

public class ItemRouter {

    public final Context context;

    /**
     * Whether the caller is in the tutorial; only the video viewer receives this value.
     */
    public final boolean isTutorial;

    public ItemRouter(Context context, boolean isTutorial) {
        this.context = context;
        this.isTutorial = isTutorial;
    }

    public void showGifFullscreen(String gifUrl) {
        new ActivityBuilder()
                .setContext(context)
                .setClass(FullScreenGifActivity.class)
                .putExtra("extra_gif_url", gifUrl)
                .startActivity();
    }

    /**
     * The image viewer is always given false for the tutorial extra, whatever this router's flag
     * is.
     */
    public void showImageFullscreen(String imageUrl) {
        new ActivityBuilder()
                .setContext(context)
                .setClass(FullScreenImageActivity.class)
                .putExtra("extra_image_url", imageUrl)
                .putExtra("extra_is_tutorial", false)
                .startActivity();
    }

    public void showVideoFullscreen(String videoUrl) {
        new ActivityBuilder()
                .setContext(context)
                .setClass(FullScreenVideoActivity.class)
                .putExtra("extra_video_url", videoUrl)
                .putExtra("extra_is_tutorial", isTutorial)
                .startActivity();
    }

}
