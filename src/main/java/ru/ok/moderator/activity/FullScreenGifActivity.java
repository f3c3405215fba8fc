/*
 * Full-screen viewer for an animated GIF. Glide loads the URL from the intent into GifLoadTarget,
 * and gestures control the rest. A single tap shows the toolbar, which hideControlsTask hides
 * again after CONTROLS_VISIBILITY_TIME. A double tap closes the screen. Activity touch events
 * reach the gesture detector through onTouchEvent, and the handler posts the delayed hide.
 * onResume and onPause start and cancel that hide.
 */
package ru.ok.moderator.activity;

import android.support.v7.app.AppCompatActivity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;

import media.gif.load.target.GifLoadTarget;

import ru.ok.moderator.R;

/**
 * Shows a gif image in full screen.
 */
public class FullScreenGifActivity extends AppCompatActivity {

    /**
     * The extra with the url of the gif to show.
     */
    public static final String EXTRA_GIF_URL = "extra_gif_url";

    /**
     * Delay in milliseconds before the toolbar hides after it was last shown.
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
            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
    };

    /**
     * The handler, which performs showing and hiding task of activity.
     */
    public final Handler handler = new Handler();

    /**
     * Bound to this activity when the activity is constructed; the static getGifView and
     * getLoadingSwitcher accessors expose the views by activity reference.
     */
    public final SimpleTarget<GifDrawable> imageTarget = new GifLoadTarget(this);

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_fullscreen_gif);

        // Low profile dims the system bars instead of hiding them.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        // Created before any touch arrives, because onTouchEvent passes every event to it without
        // a null check.
        gestureDetector = new GestureDetectorCompat(this, new GestureListener());
        gifView = (ImageView) findViewById(R.id.gif);
        loadingSwitcher = (ViewSwitcher) findViewById(R.id.vs_gif_loading);


        // With no extras at all, nothing is loaded and the activity stays open. With extras but a
        // null or empty URL, it finishes at once.
        if (getIntent().getExtras() != null) {
            final String gifUrl = getIntent().getExtras().getString(EXTRA_GIF_URL, null);
            if (!TextUtils.isEmpty(gifUrl)) {
                // dontAnimate skips Glide's transition, so the loaded GIF is handed to the target
                // without a crossfade.
                Glide.with(this).load(gifUrl).asGif().dontAnimate().into(imageTarget);
            } else {
                finish();
            }
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // The toolbar is made transparent so it overlays the GIF without a solid bar.
        if (toolbar != null) {
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        }

    }

    /**
     * The gestures listener.
     */

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Each single tap re-shows the toolbar and restarts its hide timer through
            // showControls.
            revealControls(FullScreenGifActivity.this);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap closes the viewer directly instead of going through the back stack
            // handling in onOptionsItemSelected.
            finish();
            return true;
        }
    }

    /**
     * The gesture detector fed with the activity's touch events.
     */
    public GestureDetectorCompat gestureDetector;

    public final void showControls() {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) return;

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("");
        actionBar.show();

        // Removing the pending hide first makes repeated calls restart the timer rather than stack
        // timers. For example, a tap at 0 ms and another at 2000 ms hide the toolbar at 5000 ms,
        // not at 3000 ms.
        handler.removeCallbacks(hideControlsTask);
        handler.postDelayed(hideControlsTask, CONTROLS_VISIBILITY_TIME);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Static accessors take the activity explicitly instead of using this, so callers holding only
     * the activity reference can reach its views and controls.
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
            // The toolbar's up arrow acts like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        // Cancels a pending hide so it does not run against a paused activity; onResume shows the
        // controls again and restarts the timer.
        handler.removeCallbacks(hideControlsTask);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        showControls();
    }

}
