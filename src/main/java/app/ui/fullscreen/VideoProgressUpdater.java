/*
 * Runnable that draws the latest stored playback position onto the video controls. It moves the
 * seek bar and elapsed-time label unless the user is pressing the bar, and shows the loading
 * spinner when playback stalls. It then saves the position for the next run's comparison.
 */
package app.ui.fullscreen;

import android.view.View;

import ru.ok.moderator.fragment.fullscreen.FullScreenVideoFragment;

public class VideoProgressUpdater implements Runnable {
    public final FullScreenVideoFragment fragment;

    public VideoProgressUpdater(FullScreenVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (FullScreenVideoFragment.getSeekBar(fragment) != null && FullScreenVideoFragment.getPassedTimeLabel(fragment) != null && !FullScreenVideoFragment.getSeekBar(fragment).isPressed()) {
            final int maxPosition = FullScreenVideoFragment.getSeekBar(fragment).getMax();
            // Multiplying before dividing keeps integer precision: position 30000 ms, max 1000 and
            // duration 120000 ms give 30000*1000/120000 = 250, where dividing first would give 0.
            final int nextPosition = FullScreenVideoFragment.getPositionMs(fragment)
                    * maxPosition / FullScreenVideoFragment.getDurationMs(fragment);
            FullScreenVideoFragment.getSeekBar(fragment).setProgress(nextPosition);
            FullScreenVideoFragment.getPassedTimeLabel(fragment).setText(FullScreenVideoFragment.formatTimeFor(fragment, FullScreenVideoFragment.getPositionMs(fragment)));
        }
        if (FullScreenVideoFragment.getLoadingProgress(fragment) != null) {
            final int state = FullScreenVideoFragment.getPlaybackState(fragment);
            final boolean positionUnchanged = FullScreenVideoFragment.getLastPositionMs(fragment) == FullScreenVideoFragment.getPositionMs(fragment);
            // While playing, the spinner shows only when the position stands still: buffering
            FullScreenVideoFragment.getLoadingProgress(fragment).setVisibility(
                    state == FullScreenVideoFragment.PlaybackState.PLAYING
                            && positionUnchanged ? View.VISIBLE : View.GONE);
        }
        // This runs after the stall check above, so each run compares against the position seen by
        // the previous run.
        FullScreenVideoFragment.setLastPositionMs(fragment, FullScreenVideoFragment.getPositionMs(fragment));
    }
}
