/*
 * Timer task that, while the player is active, copies the media player's current position and
 * duration into the fragment. It requests a controls refresh only once the duration is positive.
 */
package app.ui.fullscreen;

import droidkit.log.Logger;

import java.util.TimerTask;

import ru.ok.moderator.fragment.fullscreen.FullScreenVideoFragment;

public class VideoPositionTimerTask extends TimerTask {
    public final FullScreenVideoFragment fragment;

    public VideoPositionTimerTask(FullScreenVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            if (FullScreenVideoFragment.isPlayerActiveIn(fragment)) {
                FullScreenVideoFragment.setPositionMs(fragment, FullScreenVideoFragment.getMediaPlayer(fragment).getCurrentPosition());
                FullScreenVideoFragment.setDurationMs(fragment, FullScreenVideoFragment.getMediaPlayer(fragment).getDuration());
                if (FullScreenVideoFragment.getDurationMs(fragment) > 0) {
                    FullScreenVideoFragment.requestControlsRefresh(fragment);
                }
            }
        } catch (final IllegalStateException e) {
            // MediaPlayer throws IllegalStateException when queried in the wrong state; catching
            // it keeps the exception from ending the Timer's thread.
            Logger.error("Media player crashed because in timer task. " + e);
        }
    }
}
