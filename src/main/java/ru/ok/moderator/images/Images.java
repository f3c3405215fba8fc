package ru.ok.moderator.images;

import android.widget.ImageView;

import c.b.a.e.d.f.e_2;
import c.b.a.g_2;
import c.b.a.h.b_2;
import c.b.a.i_2;
import c.b.a.j_2;
import c.b.a.m;
import c.b.a.o;
import c.b.a.q;
import c.c.a.a_2;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;

import app.image.FileLoadTarget;

import java.io.File;
import java.io.InputStream;

import ru.ok.moderator.AppDelegate;
import ru.ok.moderator.app.SettingsProvider;
import ru.ok.moderator.images.picasso.PicassoRequest;
import ru.ok.moderator.utils.ThreadUtils;

/**
 * Every method uses AppDelegate.appContext, and Picasso.with throws on a null context, so it must
 * be set before any call.
 */
public final class Images {

    public static ImageRequest createRequest(final int resourceId) {
        // Picasso throws on a resource id of 0.
        return new PicassoRequest(Picasso.with(AppDelegate.appContext).load(resourceId));
    }

    public static ImageRequest createRequest(final String url) {
        // A null url gives a request that only shows the placeholder. An empty or blank string
        // throws.
        return new PicassoRequest(Picasso.with(AppDelegate.appContext).load(url));
    }

    public static void download(final String imageUrl) {
        // fetch() only warms the caches. It takes no target or callback, so the result is not seen
        // here.
        Picasso.with(AppDelegate.appContext).load(imageUrl).fetch();
    }

    /**
     * загружает гиф в дисковый кеш с низким приоритетом
     *
     * @param gifUrl url гифа
     */
    public static void downloadGif(final String gifUrl) {
        final g_2 request = m.b(AppDelegate.appContext).a(gifUrl);
        // A new target is made on each call, and nothing here keeps a reference to it.
        final FileLoadTarget target = new FileLoadTarget();
        final Class fileClass = File.class;
        final q.b_2 optionsApplier = request.E;
        final j_2 fileRequest = new j_2<>(fileClass, request, request.C, InputStream.class, File.class, optionsApplier);
        q.b(optionsApplier.this$0);
        final e_2 transcoder = e_2.a;
        final b_2 loadProvider = fileRequest.c_4.a(fileRequest.D, File.class);
        final c.b.a.h.e_2 fixedLoadProvider = new c.b.a.h.e_2<>(fileRequest.C, transcoder, loadProvider);
        final q.b_2 fileOptionsApplier = fileRequest.E;
        final i_2 downloadRequest = new i_2<>(fixedLoadProvider, File.class, fileRequest);
        q.b(fileOptionsApplier.this$0);
        downloadRequest.a(o.LOW).a(c.b.a.e.b.b_2.SOURCE).a(true).a(target);
    }

    /**
     * Must run before any Picasso.with call. with() creates a default singleton, after which
     * setSingletonInstance throws and the catch keeps that earlier instance.
     */
    public static void init() {
        SettingsProvider.provide().mockedCacheSize().get();
        // 50 МБ
        final a_2 downloader = new a_2(AppDelegate.appContext, 52428800);
        final Picasso picasso = new Picasso.Builder(AppDelegate.appContext).downloader(downloader).build();
        try {
            Picasso.setSingletonInstance(picasso);
        } catch (Exception e) { /*ignore*/ }
    }

    public static void clearCache() {
        ThreadUtils.execute(PicassoTools::clearCache, 0);
        ThreadUtils.execute(() -> m.a(AppDelegate.appContext).a(), 5_000);
    }

    /**
     * загружает гиф в imageView как изображение
     */
    public static void loadGifAsImage(final ImageView imageView, final String gifUrl) {
        final g_2 request = m.b(AppDelegate.appContext).a(gifUrl);
        final q.b_2 optionsApplier = request.E;
        final c.b.a.c_2 imageRequest = new c.b.a.c_2<>(request, request.C, request.D, optionsApplier);
        final q requestManager = optionsApplier.this$0;
        imageRequest.e();
        imageRequest.w = c.b.a.e.b.b_2.SOURCE;
        imageRequest.a(imageView);
    }
}
