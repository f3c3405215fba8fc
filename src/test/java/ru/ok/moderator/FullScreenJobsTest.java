/*
 * Drives the image, GIF and video full-screen activities under Robolectric, each created from the
 * Intent that ItemRouter records on a bare host activity, and checks which viewer the history
 * pager picks per item. Time moves two ways: advance only steps the paused main looper's clock and
 * runs what falls due, so tests pair it with AppRunner.idle wherever a load has to finish. The
 * touch helpers give every event of one gesture the same down time and chosen offsets, so taps,
 * double taps and flings get exact durations. The video tests register ShadowMediaPlayer media
 * info before opening and call the SurfaceView's holder callbacks themselves.
 */
package ru.ok.moderator;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.squareup.picasso.PicassoTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

import ru.ok.moderator.activity.FullScreenGifActivity;
import ru.ok.moderator.activity.FullScreenImageActivity;
import ru.ok.moderator.activity.FullScreenVideoActivity;
import ru.ok.moderator.activity.HistoryGridActivity;
import ru.ok.moderator.activity.HistoryPagerActivity;
import ru.ok.moderator.app.History;
import ru.ok.moderator.data.ModerationDecision;
import ru.ok.moderator.data.model.ModerationItem;
import ru.ok.moderator.data.model.VideoBean;
import ru.ok.moderator.fragment.fullscreen.FullScreenVideoFragment;
import ru.ok.moderator.router.ItemRouter;
import ru.ok.moderator.widget.HistoryPage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The full-screen viewers, opened through ItemRouter with the Intent it builds. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenJobsTest {

    /**
     * The video tests never start an ApiServer: for them these URLs are only keys into
     * ShadowMediaPlayer's registered media info.
     */
    private static final String MEDIA = "http://localhost:" + ApiServer.PORT + "/media/";

    /** Opens a viewer from an activity the way ItemRouter does and creates it from the Intent it started. */
    private static <T extends Activity> T open(Class<T> type, java.util.function.Consumer<ItemRouter> route) {
        // Returns just the created activity, for tests that need no further lifecycle steps.
        return opened(type, route).get();
    }

    /**
     * Returns the controller, already through setup (create, start, resume), so tests can later
     * pause, stop, restart or destroy the viewer.
     */
    private static <T extends Activity> ActivityController<T> opened(Class<T> type, java.util.function.Consumer<ItemRouter> route) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The route lambda calls one ItemRouter method, which starts an activity from the host;
        // nothing runs it, the shadow only records the Intent.
        route.accept(new ItemRouter(host, false));
        // getNextStartedActivity pops the recorded Intent; if the route started nothing it is null
        // and the next line throws.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        // The viewer is built from that same Intent, so it reads exactly the extras the router put
        // in.
        ActivityController<T> viewer = Robolectric.buildActivity(type, started).setup();
        // The host leaves the window hidden; a device's window manager shows it.
        ReflectionHelpers.callInstanceMethod(viewer.get().getWindow().getDecorView().getViewRootImpl(), "handleAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        return viewer;
    }

    /** The host makes no surface: the test tells the SurfaceView's holder callbacks that one came or went. */
    private static void surface(FullScreenVideoFragment video, boolean created) {
        // Only callbacks the fragment has already added are called, so this must run after the
        // viewer was opened; created false sends surfaceDestroyed to each instead.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(video.videoView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            if (created) {
                callback.surfaceCreated(holder);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
    }

    private static FullScreenVideoFragment videoOf(Activity viewer) {
        // Uses the framework FragmentManager; the cast fails if fr_container holds another
        // fragment type.
        return (FullScreenVideoFragment) viewer.getFragmentManager().findFragmentById(R.id.fr_container);
    }

    private static void advance(long millis) {
        // Runs every main-thread task due within the span, such as delayed toolbar or control
        // hides; background threads get no extra time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Sends a touch to the activity's window at the given offset from now. */
    private static void touch(Activity activity, int action, long downTime, long offset, float y) {
        // x stays at 150; the event time is downTime plus offset, so gesture code measures
        // durations from the offsets, not from the real clock.
        MotionEvent event = MotionEvent.obtain(downTime, downTime + offset, action, 150, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(Activity activity) {
        // Down and up 50 ms apart at y 300, then 400 ms of clock so that a single tap waiting out
        // a double-tap window (300 ms by default in ViewConfiguration) is delivered.
        long t = SystemClock.uptimeMillis();
        touch(activity, MotionEvent.ACTION_DOWN, t, 0, 300);
        touch(activity, MotionEvent.ACTION_UP, t, 50, 300);
        advance(400);
    }

    private static void doubleTap(Activity activity) {
        // The second down comes 150 ms after the first, inside that window; no clock moves
        // afterwards, so the caller checks the result at once.
        long t = SystemClock.uptimeMillis();
        touch(activity, MotionEvent.ACTION_DOWN, t, 0, 300);
        touch(activity, MotionEvent.ACTION_UP, t, 50, 300);
        touch(activity, MotionEvent.ACTION_DOWN, t + 150, 0, 300);
        touch(activity, MotionEvent.ACTION_UP, t + 150, 50, 300);
    }

    /** A downward fling from y 100 to 300 taking the given time. */
    private static void flingDown(Activity activity, long millis) {
        // Travel is always 200 px, so speed is set by millis alone: 400 ms gives 0.5 px/ms (500
        // px/s), 20 ms gives 10 px/ms (10 000 px/s).
        long t = SystemClock.uptimeMillis();
        touch(activity, MotionEvent.ACTION_DOWN, t, 0, 100);
        touch(activity, MotionEvent.ACTION_MOVE, t, millis / 2, 200);
        touch(activity, MotionEvent.ACTION_UP, t, millis, 300);
    }

    /** Lets the image arrive: Picasso hands results over in batches, 200 ms apart on the clock. */
    private static void loaded() throws InterruptedException {
        // The 300 ms clock step passes one 200 ms batch interval; the idles before and after let
        // the download finish and the delivered bitmap be set.
        AppRunner.idle(1000);
        advance(300);
        AppRunner.idle(200);
    }

    private static boolean toolbarShown(Activity activity) {
        // The cast fails for any viewer that is not an AppCompatActivity.
        return ((AppCompatActivity) activity).getSupportActionBar().isShowing();
    }

    @Test
    public void imageLoadsWithProgressTapShowsToolbarDoubleTapCloses() throws Exception {
        try (ApiServer server = new ApiServer().start()) {
            // Empties Picasso's cache so photo1 is fetched again and the progress child shows
            // first; a cached hit could skip straight to the image.
            PicassoTools.clearCache();
            Activity viewer = open(FullScreenImageActivity.class, r -> r.showImageFullscreen(MEDIA + "photo1.png"));
            ViewSwitcher switcher = viewer.findViewById(R.id.vs_image_loading);

            // Child 1 is the loading state; after the load the switcher must be back on child 0,
            // the image.
            assertEquals(1, switcher.getDisplayedChild());

            loaded();
            assertEquals(0, switcher.getDisplayedChild());
            ImageView image = viewer.findViewById(R.id.img_content);
            assertEquals(64, image.getDrawable().getIntrinsicWidth());

            // Shown on open, hidden once 3.1 s of clock pass; a tap shows it again and the same
            // 3.1 s hides it again, so the hide timer restarts on each show.
            assertTrue(toolbarShown(viewer));
            advance(3100);
            assertFalse(toolbarShown(viewer));
            tap(viewer);
            assertTrue(toolbarShown(viewer));
            advance(3100);
            assertFalse(toolbarShown(viewer));

            doubleTap(viewer);
            // Only checks that finish was called; the activity is not destroyed here.
            assertTrue(viewer.isFinishing());
        }
    }

    @Test
    public void imageClosesOnlyOnFastDownwardFling() throws Exception {
        try (ApiServer server = new ApiServer().start()) {
            Activity viewer = open(FullScreenImageActivity.class, r -> r.showImageFullscreen(MEDIA + "photo2.png"));
            loaded();
            // The slow 400 ms fling must leave the viewer open; only the 20 ms one closes it.
            flingDown(viewer, 400);
            assertFalse(viewer.isFinishing());
            flingDown(viewer, 20);
            assertTrue(viewer.isFinishing());
        }
    }

    @Test
    public void gifPlaysTapShowsToolbarDoubleTapCloses() throws Exception {
        try (ApiServer server = new ApiServer().start()) {
            Activity viewer = open(FullScreenGifActivity.class, r -> r.showGifFullscreen(MEDIA + "anim.gif"));
            // Two seconds for the GIF to load; the cast on the next line fails if the drawable is
            // still not a GifDrawable.
            AppRunner.idle(2000);

            GifDrawable gif = (GifDrawable) ((ImageView) viewer.findViewById(R.id.gif)).getDrawable();
            assertTrue(gif.isRunning());
            assertEquals(0, ((ViewSwitcher) viewer.findViewById(R.id.vs_gif_loading)).getDisplayedChild());

            // Same 3.1 s hide as the image viewer, counted from opening.
            advance(3100);
            assertFalse(toolbarShown(viewer));
            tap(viewer);
            assertTrue(toolbarShown(viewer));

            doubleTap(viewer);
            assertTrue(viewer.isFinishing());
        }
    }

    @Test
    public void videoPlaysWithLabelsControlsBufferAndSeek() throws Exception {
        String url = MEDIA + "clip.mp4";
        // A 125 000 ms clip with no preparation delay, registered under the URL before the
        // fragment gives it to its player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(125_000, 0));
        FullScreenVideoFragment video = videoOf(open(FullScreenVideoActivity.class, r -> r.showVideoFullscreen(url)));
        // Playback starts only once a surface exists, so the surface is announced before the state
        // is checked.
        surface(video, true);
        AppRunner.idle(100);

        MediaPlayer player = video.mediaPlayer;
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals("00:00", video.passedTimeLabel.getText().toString());
        // 125 000 ms is 2 min 5 s, shown as "02:05".
        assertEquals("02:05", video.overallTimeLabel.getText().toString());
        assertTrue(video.seekBar.isEnabled());

        // 30 s of playing: the timer moves the bar and the elapsed label; the controls hid after 3 s.
        advance(30_000);
        // The idle lets the progress timer's work reach the views after the clock jump.
        AppRunner.idle(400);
        // 30 000 of 125 000 ms is 24 percent of the clip.
        assertEquals(24, video.seekBar.getProgress());
        assertEquals("00:30", video.passedTimeLabel.getText().toString());
        assertEquals(View.GONE, video.controlsLayout.getVisibility());
        assertEquals(View.GONE, video.playPauseButton.getVisibility());

        // A click on the content brings the controls and the play button back; 300 ms of clock
        // lets that run.
        video.contentLayout.performClick();
        advance(300);
        assertEquals(View.VISIBLE, video.controlsLayout.getVisibility());
        assertEquals(View.VISIBLE, video.playPauseButton.getVisibility());

        // The listener the fragment set is read from MediaPlayer's private field and called
        // directly with 60 percent buffered.
        MediaPlayer.OnBufferingUpdateListener buffering = ReflectionHelpers.getField(player, "mOnBufferingUpdateListener");
        buffering.onBufferingUpdate(player, 60);
        assertEquals(60, video.seekBar.getSecondaryProgress());

        // While playing, the button pauses; the seek below is made on the paused player.
        video.playPauseButton.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());

        // A drag to the middle of the bar seeks the player there.
        int x = video.seekBar.getWidth() / 2;
        long t = SystemClock.uptimeMillis();
        // Down then up at the same x; the events share a down time of t. SeekBar sets its progress
        // from the touch position.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(t, t + 50, action, x, video.seekBar.getHeight() / 2f, 0);
            video.seekBar.dispatchTouchEvent(event);
        }
        // The expected position comes from wherever the bar landed: duration × progress / max,
        // e.g. progress 50 of 100 gives 62 500 ms; the product stays within int.
        int middle = player.getDuration() * video.seekBar.getProgress() / video.seekBar.getMax();
        // Lets the seek finish and the elapsed label catch up before comparing.
        AppRunner.idle(400);
        assertEquals(middle, player.getCurrentPosition());
        assertEquals(video.formatTime(middle), video.passedTimeLabel.getText().toString());
        // A wide range, since x is half the view width, not half the track between its paddings,
        // and progress is rounded to a whole step.
        assertTrue(middle > 55_000 && middle < 70_000);
    }

    @Test
    public void videoLeftBeforeItsSurfaceOrWhilePreparingPlaysOnReturn() throws Exception {
        String url = MEDIA + "slow.mp4";
        // Preparing this clip takes 1000 ms of clock, long enough to leave the screen
        // mid-preparation.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(125_000, 1000));
        ActivityController<FullScreenVideoActivity> viewer = opened(FullScreenVideoActivity.class, r -> r.showVideoFullscreen(url));
        FullScreenVideoFragment video = videoOf(viewer.get());

        // Left before any surface came, then left again while the video prepares; it gets ready meanwhile.
        viewer.pause().stop().restart().resume();
        // The surface arrives after resume, which starts preparing.
        surface(video, true);
        // Stopped, then the surface goes, in the order stop followed by surface loss.
        viewer.pause().stop();
        surface(video, false);
        // 2000 ms passes the 1000 ms preparation, so the player becomes prepared while the screen
        // is stopped.
        advance(2000);

        viewer.restart().resume();
        surface(video, true);
        advance(2000);
        // After the return and a new surface, the player must end up playing.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(video.mediaPlayer).getState());
    }

    @Test
    public void videoNetworkDropStopsThePlayerAndLeavingReleasesIt() throws Exception {
        String url = MEDIA + "drop.mp4";
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(125_000, 0);
        // Five seconds into playback the shadow reports MEDIA_ERROR_UNKNOWN with extra
        // MEDIA_ERROR_IO.
        info.scheduleErrorAtOffset(5000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
        ActivityController<FullScreenVideoActivity> viewer = opened(FullScreenVideoActivity.class, r -> r.showVideoFullscreen(url));
        FullScreenVideoFragment video = videoOf(viewer.get());
        surface(video, true);
        AppRunner.idle(100);
        MediaPlayer player = video.mediaPlayer;
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());

        // Six seconds of clock passes the 5 s error.
        advance(6000);
        assertFalse(video.isPlayerActive());

        // Captured before destroy so the test can still probe this Timer afterwards.
        Timer timer = video.progressTimer;
        viewer.pause().stop().destroy();
        // END is the state after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // The timer is cancelled: it takes no more tasks.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    @Test
    public void historyPageTapOpensTheViewerOfItsKind() throws Exception {
        // The standard URL holds two URLs split by ';'; the image viewer must get the first,
        // photo3.
        ModerationItem photo = item("1", "Photo", MEDIA + "photo3.png;" + MEDIA + "photo1.png", null);
        // Typed Photo but with a GIF URL, which is what sends it to the GIF viewer.
        ModerationItem gif = item("2", "Photo", MEDIA + "photo3.png", MEDIA + "anim.gif");
        ModerationItem video = item("3", "Video", MEDIA + "video_preview.png", null);
        // The video item's viewer receives the mp4 URL from its VideoBean, not the preview image.
        video.mVideoBean = new VideoBean();
        video.mVideoBean.mUrlMp4 = MEDIA + "clip.mp4";
        History.addItem(photo);
        History.addItem(gif);
        History.addItem(video);
        // EXTRA_POSITION 0 opens the pager on its first page.
        Activity pager = Robolectric.buildActivity(HistoryPagerActivity.class,
                new Intent().putExtra(HistoryGridActivity.EXTRA_POSITION, 0)).setup().get();
        ViewPager viewPager = pager.findViewById(R.id.vp_moderated_items);

        // Newest first: the video, the GIF, the photo (whose first preview is its full-size image).
        Class<?>[] viewers = {FullScreenVideoActivity.class, FullScreenGifActivity.class, FullScreenImageActivity.class};
        String[] keys = {FullScreenVideoActivity.EXTRA_VIDEO_URL, FullScreenGifActivity.EXTRA_GIF_URL,
                FullScreenImageActivity.EXTRA_IMAGE_URL};
        String[] urls = {MEDIA + "clip.mp4", MEDIA + "anim.gif", MEDIA + "photo3.png"};
        for (int position = 0; position < 3; position++) {
            // No smooth scroll; the idle lets the pager lay out the new page and its neighbours.
            viewPager.setCurrentItem(position, false);
            AppRunner.idle(100);
            // Child order need not follow page position, so the page to click is found by its
            // item's entity id.
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                HistoryPage page = (HistoryPage) viewPager.getChildAt(i);
                if (page.item.getEntityId().equals(History.getItems().get(position).getEntityId())) {
                    page.findViewById(R.id.img_moderated_image).performClick();
                }
            }
            // Each click starts one activity; popping it keeps the queue in step for the next
            // position.
            Intent started = shadowOf(pager).getNextStartedActivity();
            assertEquals(viewers[position].getName(), started.getComponent().getClassName());
            assertEquals(urls[position], started.getStringExtra(keys[position]));
        }
    }

    /**
     * Every item is APPROVED and has no owner; the type and URLs alone decide which viewer opens.
     */
    private static ModerationItem item(String id, String type, String standardUrl, String gifUrl) {
        ModerationItem item = new ModerationItem();
        item.mEntityId = id;
        item.mType = type;
        item.mStandardUrl = standardUrl;
        item.mGifUrl = gifUrl;
        item.setDecision(ModerationDecision.APPROVED);
        return item;
    }
}
