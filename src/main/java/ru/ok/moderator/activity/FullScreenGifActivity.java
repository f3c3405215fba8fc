package ru.ok.moderator.activity;

import a.b.h.a.o;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import c.b.a.f.l;
import c.b.a.i.b.g_2;
import c.b.a.q;

import media.gif.load.target.GifLoadTarget;

import ru.ok.moderator.R;

/**
 * Shows a gif image in full screen.
 */
public class FullScreenGifActivity extends o {

    /**
     * The extra with the url of the gif to show.
     */
    public static final String EXTRA_GIF_URL = "extra_gif_url";

    /**
     * Milliseconds the toolbar stays visible after showControls before hideControlsTask runs; 3000
     * is three seconds.
     */
    public static final int CONTROLS_VISIBILITY_TIME = 3000;

    /**
     * The view show gif image.
     */
    public ImageView gifView;

    /**
     * The view switches views when loading process finish.
     */
    public ViewSwitcher loadingSwitcher;

    /**
     * The task hides the toolbar of activity.
     */
    public final Runnable hideControlsTask = new Runnable() {

        @Override
        public void run() {
            final a.b.h.a.a_2 aSupportActionBar = getSupportActionBar();
            if (aSupportActionBar != null) {
                aSupportActionBar.e();
            }
        }
    };

    /**
     * The handler, which performs showing and hiding task of activity.
     */
    public final Handler handler = new Handler();

    /**
     * Load target built with this activity; it receives the gif requested in onCreate.
     */
    public final g_2<c.b.a.e.d.d.b_2> imageTarget = new GifLoadTarget(this);

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_fullscreen_gif);

        // Low-profile mode dims the system bars rather than hiding them.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        gestureDetector = new a.b.g.j.d_2(this, new GestureListener());
        gifView = (ImageView) findViewById(R.id.gif);
        loadingSwitcher = (ViewSwitcher) findViewById(R.id.vs_gif_loading);


        // With no extras at all nothing is loaded and the activity stays open; only an empty or
        // missing url inside existing extras closes it.
        if (getIntent().getExtras() != null) {
            final String extrasFromIntent = getIntent().getExtras().getString(EXTRA_GIF_URL, null);
            if (!TextUtils.isEmpty(extrasFromIntent)) {
                c.b.a.g_2 request = l.a_5.a(this).a(extrasFromIntent);
                q.b_2 applier = request.E;
                c.b.a.l gifRequest = new c.b.a.l<>(request, request.C, applier);
                q.b(applier.this$0);
                gifRequest.e();
                gifRequest.a(imageTarget);
            } else {
                // finish() does not stop onCreate, so the toolbar setup below still runs.
                finish();
            }
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().e(false);
            getSupportActionBar().c(true);
            getSupportActionBar().f(true);
        }

        if (toolbar != null) {
            toolbar.setBackgroundColor(a.b.g.b.a_2.a(this, R.color.transparent));
        }

    }

    /**
     * The gestures listener.
     */

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * A single tap shows the toolbar again and restarts its hide timer.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            revealControls(FullScreenGifActivity.this);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap closes the viewer.
            finish();
            return true;
        }
    }

    /**
     * The gesture detector fed with the activity's touch events.
     */
    public a.b.g.j.d_2 gestureDetector;

    public final void showControls() {
        final a.b.h.a.a_2 actionBar = getSupportActionBar();
        if (actionBar == null) return;

        actionBar.c(true);
        actionBar.f(true);
        actionBar.a("");
        actionBar.i();

        // Removing first keeps one pending hide, so repeated taps keep the toolbar visible for
        // three seconds after the last one.
        handler.removeCallbacks(hideControlsTask);
        handler.postDelayed(hideControlsTask, CONTROLS_VISIBILITY_TIME);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the gesture detector; super.onTouchEvent is never called.
        return gestureDetector.a.a(event);
    }

    /**
     * Static accessors give code outside the class the views of a given activity.
     */
    public static ImageView getGifView(FullScreenGifActivity activity) {
        return activity.gifView;
    }

    public static ViewSwitcher getLoadingSwitcher(FullScreenGifActivity activity) {
        return activity.loadingSwitcher;
    }

    public static void revealControls(FullScreenGifActivity activity) {
        activity.showControls();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        // Cancel the pending hide while paused; onResume shows the controls and schedules it
        // again.
        handler.removeCallbacks(hideControlsTask);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        showControls();
    }

}
