/*
 * Static entry point to two image libraries: createRequest and download go through the Picasso
 * singleton, while the GIF methods use Glide. init must run before any Picasso.with call, because
 * Picasso creates its own default singleton on first use and after that a new singleton instance
 * is refused. clearCache empties the caches of both libraries.
 */
package ru.ok.moderator.images;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;

import app.image.FileLoadTarget;

import ru.ok.moderator.AppDelegate;
import ru.ok.moderator.app.SettingsProvider;
import ru.ok.moderator.images.picasso.PicassoRequest;
import ru.ok.moderator.utils.ThreadUtils;

public final class Images {

    /**
     * Both createRequest overloads wrap a Picasso RequestCreator, so callers get a PicassoRequest.
     */
    public static ImageRequest createRequest(final int resourceId) {
        return new PicassoRequest(Picasso.with(AppDelegate.appContext).load(resourceId));
    }

    public static ImageRequest createRequest(final String url) {
        return new PicassoRequest(Picasso.with(AppDelegate.appContext).load(url));
    }

    public static void download(final String imageUrl) {
        // fetch() loads the image into Picasso's caches without a target view, so a later request
        // for the same URL can be served from cache.
        Picasso.with(AppDelegate.appContext).load(imageUrl).fetch();
    }

    /**
     * загружает гиф в дисковый кеш с низким приоритетом
     *
     * @param gifUrl url гифа
     */
    public static void downloadGif(final String gifUrl) {
        Glide.with(AppDelegate.appContext).load(gifUrl).downloadOnly(new FileLoadTarget());
    }

    public static void init() {
        SettingsProvider.provide().mockedCacheSize().get();
        // 50 МБ
        final OkHttp3Downloader downloader = new OkHttp3Downloader(AppDelegate.appContext, 52428800);
        final Picasso picasso = new Picasso.Builder(AppDelegate.appContext).downloader(downloader).build();
        // setSingletonInstance throws if a singleton already exists, for example on a second init
        // call; the exception is swallowed and the earlier instance stays in use.
        try {
            Picasso.setSingletonInstance(picasso);
        } catch (Exception e) { /*ignore*/ }
    }

    public static void clearCache() {
        ThreadUtils.execute(PicassoTools::clearCache, 0);
        // Glide's clearDiskCache must not run on the main thread, so it is handed to ThreadUtils
        // like the Picasso clear.
        ThreadUtils.execute(() -> Glide.get(AppDelegate.appContext).clearDiskCache(), 5_000);
    }

    /**
     * загружает гиф в imageView как изображение
     */
    public static void loadGifAsImage(final ImageView imageView, final String gifUrl) {
        // asBitmap shows only the first frame as a still image, and DiskCacheStrategy.SOURCE
        // caches the original GIF bytes rather than the decoded bitmap.
        Glide.with(AppDelegate.appContext).load(gifUrl).asBitmap().dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }
}
