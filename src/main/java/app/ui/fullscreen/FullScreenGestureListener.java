/*
 * Gesture listener that closes the full-screen image's activity on a fast downward fling.
 */
package app.ui.fullscreen;

import android.view.GestureDetector;
import android.view.MotionEvent;

import ru.ok.moderator.fragment.fullscreen.FullScreenImageFragment;

public class FullScreenGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final FullScreenImageFragment fragment;

    public FullScreenGestureListener(FullScreenImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        // GestureDetector reports velocity in pixels per second. A positive velocityY with an end
        // point below the start means a downward swipe; slower or upward flings fall through to
        // the default.
        if (velocityY > 7000 && e1.getY() < e2.getY()) {
            FullScreenImageFragment.finishActivityOf(fragment);
            return true;
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
