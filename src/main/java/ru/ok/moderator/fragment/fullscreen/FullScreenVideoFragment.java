/*
 * Plays one video on a SurfaceView with MediaPlayer, showing a play/pause button, a seek bar with
 * elapsed and total time, and controls that hide themselves. The source is either a bundled raw
 * resource in tutorial mode or a URL. The player is built and prepared asynchronously when the
 * surface is first created; onPrepared enables the controls and starts playback, and the
 * playbackState field decides which player calls are allowed at each point. The fragment is
 * retained across configuration changes, so the same player survives. When the new surface
 * arrives, it is reattached and playback may resume. A Timer task, main-thread handlers and
 * animation listeners from helper classes act on the fragment through the static accessors at the
 * end.
 */
package ru.ok.moderator.fragment.fullscreen;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import droidkit.log.Logger;

import app.ui.fullscreen.ControlsHideRunnable;
import app.ui.fullscreen.InvalidateOnUpdateListener;
import app.ui.fullscreen.VideoControlsHideListener;
import app.ui.fullscreen.VideoControlsShowListener;
import app.ui.fullscreen.VideoPositionTimerTask;
import app.ui.fullscreen.VideoProgressUpdater;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import ru.ok.moderator.R;
import ru.ok.moderator.utils.FlurryUtils;
import ru.ok.moderator.widget.font.FontTextView;

public class FullScreenVideoFragment extends FullScreenFragment implements View.OnClickListener, SurfaceHolder.Callback, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnVideoSizeChangedListener {

    /**
     * Player lifecycle values held in playbackState; isPlayerActive counts INITIALIZED, PLAYING,
     * PAUSED and COMPLETED as usable and the rest as not.
     */
    public interface PlaybackState {
        int NOT_INITIALIZED = -1;
        int IDLE = 0;
        int INITIALIZING = 1;
        int INITIALIZED = 2;
        int PLAYING = 3;
        int PAUSED = 4;
        int COMPLETED = 5;
    }

    private static final String EXTRA_VIDEO_URL = "extra_video_url";
    private static final String EXTRA_IS_TUTORIAL = "extra_is_tutorial";

    /**
     * Bound to the main looper, so the scheduled hide runs on the UI thread whichever thread posts
     * it.
     */
    public Handler hideHandler = new Handler( Looper.getMainLooper() );
    public Runnable hideControlsTask = new ControlsHideRunnable( this );
    /**
     * Also on the main looper; postControlsRefresh queues controlsRefreshTask here so that view
     * updates run on the UI thread.
     */
    public Handler controlsHandler = new Handler( Looper.getMainLooper() );
    public Runnable controlsRefreshTask = new VideoProgressUpdater( this );
    public final ValueAnimator.AnimatorUpdateListener animationUpdateListener = new InvalidateOnUpdateListener( this );
    /**
     * Scheduled every 250 ms on progressTimer in onActivityCreated, so it runs on the Timer's own
     * thread, not the UI thread.
     */
    public final TimerTask progressTask = new VideoPositionTimerTask( this );

    /**
     * Current playback state
     */
    public int playbackState = PlaybackState.IDLE;
    /**
     * Starts true and becomes false only when the user presses play on a paused video;
     * surfaceCreated resumes after a configuration change only while it is false.
     */
    public boolean pausedByUser = true;
    /**
     * Starts true, so the first setControlsVisible(true) in onResume plays no show animation and
     * only schedules the hide.
     */
    public boolean controlsVisible = true;

    /**
     * Info about video size.
     * If width or height is  equal -1 we are sure than the video size is unknown
     */
    public int videoWidth = -1;
    public int videoHeight = -1;

    public RelativeLayout contentLayout;
    public SurfaceView videoView;
    public ImageButton playPauseButton;
    public LinearLayout controlsLayout;
    public FontTextView passedTimeLabel;
    public FontTextView overallTimeLabel;
    public SeekBar seekBar;
    public ProgressBar loadingProgress;

    /**
     * Null until the first surfaceCreated. Because the instance is retained, it outlives the views
     * and survives rotation, and it is released only in onStop (while still preparing) or
     * onDestroy.
     */
    public MediaPlayer mediaPlayer;

    public boolean isTutorial;

    public int positionMs;
    public int durationMs;

    public Timer progressTimer;

    /**
     * Target of the seek bar, in milliseconds, worked out on every progress change and sent to the
     * player only when the user lifts their finger.
     */
    public int seekPosition;
    public long lastPositionMs;

    /**
     * The running show or hide animation, kept so setControlsVisible can end it before starting
     * the next one.
     */
    public AnimatorSet controlsAnimator;

    /**
     * Set in onConfigurationChanged and cleared by startPlayback; surfaceCreated uses it to tell a
     * surface rebuilt after a configuration change from one rebuilt after the app went to the
     * background.
     */
    public boolean configurationChanged;

    public String videoUrl;

    //region Lifecycle
    public static Fragment newInstance( final String videoUrl, final boolean isTutorial ) {
        final Fragment fragment = new FullScreenVideoFragment();

        final Bundle arguments = new Bundle();
        arguments.putString( EXTRA_VIDEO_URL, videoUrl );
        arguments.putBoolean( EXTRA_IS_TUTORIAL, isTutorial );

        fragment.setArguments( arguments );

        return fragment;
    }

    @Override
    public View onCreateView( final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState ) {
        final View contentView = inflater.inflate( R.layout.fr_full_screen_video, container, false );

        if ( contentView != null ) {
            contentLayout = (RelativeLayout) contentView.findViewById( R.id.lay_content );
            videoView = (SurfaceView) contentView.findViewById( R.id.video_view );
            playPauseButton = (ImageButton) contentView.findViewById( R.id.btn_play_pause );
            controlsLayout = (LinearLayout) contentView.findViewById( R.id.lay_controls );
            passedTimeLabel = (FontTextView) contentView.findViewById( R.id.lbl_passed_time );
            overallTimeLabel = (FontTextView) contentView.findViewById( R.id.lbl_overall_time );
            seekBar = (SeekBar) contentView.findViewById( R.id.seek_time );
            loadingProgress = (ProgressBar) contentView.findViewById( R.id.pb_loading );
        }

        return contentView;
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        super.onActivityCreated( savedInstanceState );
        setHasOptionsMenu( true );
        // Retention keeps this instance, and so the player and its state, across activity
        // recreation; as a result onActivityCreated can run more than once on the same object.
        setRetainInstance( true );

        final ActionBar actionBar = getCompatActivity().getSupportActionBar();
        if ( actionBar != null ) {
            actionBar.setDisplayHomeAsUpEnabled( true );
            actionBar.setHomeButtonEnabled( true );
            actionBar.setTitle( "" );
        }

        isTutorial = getArguments().getBoolean( EXTRA_IS_TUTORIAL );
        videoUrl = getArguments().getString( EXTRA_VIDEO_URL );

        //because SurfaceView has it's own lifecycle - we don't need to stop playback on onPause
        videoView.getHolder().addCallback( this );

        // Guards against a second Timer on a later onActivityCreated; the same TimerTask cannot be
        // scheduled twice, and Timer would throw if it were.
        if ( progressTimer == null ) {
            progressTimer = new Timer();
            progressTimer.schedule( progressTask, 0, 250 );
        }

        // Stays disabled until updateProgress finds an active player, so no seek can reach a
        // player that is still preparing.
        seekBar.setEnabled( false );
    }

    @Override
    public void onPause() {
        playPauseButton.setOnClickListener( null );
        contentLayout.setOnClickListener( null );
        seekBar.setOnSeekBarChangeListener( null );

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered here and cleared in onPause, so taps and seeks are handled only while the
        // fragment is resumed.
        playPauseButton.setOnClickListener( this );
        contentLayout.setOnClickListener( this );
        seekBar.setOnSeekBarChangeListener( this );

        // Each resume shows the controls (animated only if they were hidden) and restarts the 3000
        // ms hide.
        setControlsVisible( true );
    }

    @Override
    public void onStop() {
        // Listeners are cleared so a stopped fragment gets no player callbacks; surfaceCreated
        // attaches them again. No player exists yet if no surface was ever created.
        pausePlayback();

        if ( mediaPlayer != null ) {
            mediaPlayer.setOnBufferingUpdateListener( null );
            mediaPlayer.setOnPreparedListener( null );
            mediaPlayer.setOnCompletionListener( null );
        }
        // A player still preparing would finish unheard, so it is released; the next
        // surfaceCreated builds and prepares it again.
        if ( PlaybackState.INITIALIZING == playbackState ) {
            mediaPlayer.release();
            mediaPlayer = null;
            playbackState = PlaybackState.IDLE;
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {
        // With the instance retained, onDestroy runs only at final teardown and not on rotation,
        // so the timer thread is stopped just once.
        progressTimer.cancel();

        if ( mediaPlayer != null ) {
            mediaPlayer.setOnBufferingUpdateListener( null );
            mediaPlayer.setOnPreparedListener( null );
            mediaPlayer.setOnCompletionListener( null );
            mediaPlayer.setOnVideoSizeChangedListener( null );
            mediaPlayer.setOnErrorListener( null );

            // stop() is only valid once preparation has completed, so an idle, failed or
            // still-preparing player is only released.
            if ( isPlayerActive() ) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            playbackState = PlaybackState.IDLE;
        }

        super.onDestroy();
    }
    //endregion

    //region SurfaceHolder.Callback functionality
    @Override
    public void surfaceCreated( final SurfaceHolder holder ) {
        if ( getArguments() == null ) {
            throw new IllegalStateException( "Arguments should be passed to FullScreenVideoActivity" );
        }

        // Applies a video size already known from an earlier onVideoSizeChanged to the new
        // SurfaceView before anything else happens.
        updateVideoLayout();

        try {
            if ( mediaPlayer == null ) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDisplay( videoView.getHolder() );
                mediaPlayer.setAudioStreamType( AudioManager.STREAM_MUSIC );
                mediaPlayer.setScreenOnWhilePlaying( true );
                mediaPlayer.setOnBufferingUpdateListener( this );
                mediaPlayer.setOnPreparedListener( this );
                mediaPlayer.setOnCompletionListener( this );
                mediaPlayer.setOnVideoSizeChangedListener( this );
                // The error marks the player inactive. Returning true means the error is handled,
                // so MediaPlayer does not call the completion listener on the failed player.
                mediaPlayer.setOnErrorListener( ( mp, what, extra ) -> {
                    playbackState = PlaybackState.NOT_INITIALIZED;
                    return true;
                } );
                if ( isTutorial ) {
                    // A local resource needs no buffering, so the buffered part of the seek bar is
                    // shown as full from the start.
                    seekBar.setSecondaryProgress( 100 );

                    final AssetFileDescriptor tutorialVideo = getResources().openRawResourceFd( R.raw.tutorial_video );

                    mediaPlayer.setDataSource( tutorialVideo.getFileDescriptor(), tutorialVideo.getStartOffset(), tutorialVideo.getDeclaredLength() );
                    // MediaPlayer does not need the descriptor once setDataSource returns, so it
                    // is closed at once.
                    tutorialVideo.close();
                } else {
                    mediaPlayer.setDataSource( videoUrl );
                }
                // Preparation is asynchronous; onPrepared, or the error listener, moves the state
                // on from INITIALIZING.
                mediaPlayer.prepareAsync();
                playbackState = PlaybackState.INITIALIZING;
            } else {
                //Update progress is force to init needed views
                mediaPlayer.setDisplay( videoView.getHolder() );
                mediaPlayer.setOnBufferingUpdateListener( this );
                mediaPlayer.setOnPreparedListener( this );
                mediaPlayer.setOnCompletionListener( this );
                updateProgress();

                //Start playing only if we were not pause manually earlier.
                if ( !pausedByUser && configurationChanged ) {
                    startPlayback();
                }
            }
        } catch ( IllegalArgumentException | IllegalStateException | IOException e ) {
            playbackState = PlaybackState.NOT_INITIALIZED;
            Logger.error( "Error while initializing media player. VideoUrl: " + videoUrl + e );
        }
    }

    @Override
    public void surfaceChanged( final SurfaceHolder holder, final int format, final int width, final int height ) {
        // Do nothing
    }

    @Override
    public void surfaceDestroyed( final SurfaceHolder holder ) {
        // Pauses and detaches the dead surface but keeps the player, so the next surfaceCreated
        // can reattach it without preparing again.
        pausePlayback();

        if ( mediaPlayer != null ) {
            mediaPlayer.setDisplay( null );
        }
    }
    //endregion

    //region OnVideoSizeChangedListener functionality
    @Override
    public void onVideoSizeChanged( final MediaPlayer mediaPlayer, final int width, final int height ) {
        // Stored for updateVideoLayout and for later surfaces; a value of -1 in either dimension
        // skips the resize.
        videoWidth = width;
        videoHeight = height;

        updateVideoLayout();
    }
    //endregion

    //region OnBufferingUpdateListener functionality
    @Override
    public void onBufferingUpdate( final MediaPlayer mediaPlayer, final int percent ) {
        seekBar.setSecondaryProgress( percent );
    }
    //endregion

    //region OnSeekBarChangeListener functionality
    @Override
    public void onProgressChanged( final SeekBar seekBar, final int progress, final boolean fromUser ) {
        // Converts seek bar progress into a time in the video; with a 120000 ms video, a max of
        // 100 and progress 25, seekPosition is 30000 and the label reads "00:30". fromUser is not
        // checked, so the label also follows progress changes made by code.
        seekPosition = mediaPlayer.getDuration() * progress / seekBar.getMax();
        passedTimeLabel.setText( formatTime( seekPosition ) );
    }

    @Override
    public void onStartTrackingTouch( final SeekBar seekBar ) {
        // Do nothing
    }

    @Override
    public void onStopTrackingTouch( final SeekBar seekBar ) {
        // The seek waits for the finger to lift, so dragging only moves the label; it is ignored
        // if the player is still loading or failed.
        if ( isPlayerActive() ) {
            mediaPlayer.seekTo( seekPosition );
        }
    }
    //endregion

    //region OnCompletionListener functionality
    @Override
    public void onCompletion( final MediaPlayer mediaPlayer ) {
        // pausePlayback accepts COMPLETED, so the end of the video leaves the player PAUSED with a
        // play icon; pressing play then calls start(), which after completion plays again from the
        // beginning.
        playbackState = PlaybackState.COMPLETED;

        pausePlayback();
    }
    //endregion

    //region OnPreparedListener functionality
    @Override
    public void onPrepared( final MediaPlayer mediaPlayer ) {
        // Playback starts as soon as preparation ends, whatever pausedByUser says.
        playbackState = PlaybackState.INITIALIZED;

        updateProgress();
        startPlayback();
    }
    //endregion

    //region OnClickListener functionality
    @Override
    public void onClick( final View view ) {
        if ( view == playPauseButton ) {
            // The button only toggles between PLAYING and PAUSED; in other states (loading,
            // failed) a press just keeps the controls on screen and restarts their hide timer.
            if ( PlaybackState.PLAYING == playbackState ) {
                pausePlayback();
                pausedByUser = true;
            } else if ( PlaybackState.PAUSED == playbackState ) {
                startPlayback();
                pausedByUser = false;
            }

            setControlsVisible( true );
        } else {
            // A tap anywhere else on the content toggles the controls: visible ones slide away,
            // and hidden ones slide back and hide again after 3000 ms.
            setControlsVisible( !controlsVisible );
        }
    }
    //endregion

    //region ActionBar functionality
    @Override
    public boolean onOptionsItemSelected( final MenuItem item ) {
        if ( android.R.id.home == item.getItemId() ) {
            getActivity().onBackPressed();

            return true;
        }

        return super.onOptionsItemSelected( item );
    }
    //endregion

    //region Layout functionality
    @Override
    public void onConfigurationChanged( final Configuration newConfig ) {
        super.onConfigurationChanged( newConfig );

        // Read by surfaceCreated so that playback resumes on the rebuilt surface.
        configurationChanged = true;

        updateVideoLayout();

        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) controlsLayout.getLayoutParams();
        // The controls height is read again from resources, so a value defined for the new
        // configuration takes effect.
        layoutParams.height = getResources().getDimensionPixelSize( R.dimen.moderator_video_seek_bar_height );
        controlsLayout.setLayoutParams( layoutParams );
    }

    public final void setControlsVisible( final boolean visible ) {
        // Any pending auto-hide and any running animation are stopped first; end() moves the
        // animation straight to its final values and fires its listeners before the new transition
        // starts.
        hideHandler.removeCallbacks( hideControlsTask );
        if ( controlsAnimator != null ) {
            controlsAnimator.end();
        }

        if ( visible ) {
            if ( !controlsVisible ) {
                animateControlsShow();
            }
            // The hide is rescheduled even when the controls were already visible, so every call
            // keeps them on screen for a full 3000 ms.
            hideHandler.postDelayed( hideControlsTask, CONTROLS_VISIBILITY_TIME );
        } else {
            animateControlsHide();
        }
    }

    public void animateControlsHide() {
        if ( getActivity() != null ) {
            // The action bar hides at once, while the controls slide out.
            final ActionBar actionBar = getCompatActivity().getSupportActionBar();
            if ( actionBar != null ) {
                actionBar.hide();
            }
        }

        if ( controlsLayout != null && playPauseButton != null ) {
            final AnimatorSet animatorSet = new AnimatorSet();
            // The bar slides down by its own height, moving it just off its resting place, while
            // the play button fades to transparent over the same 250 ms.
            final float translation = controlsLayout.getHeight();
            final ObjectAnimator transAnim = ObjectAnimator.ofFloat( controlsLayout, View.TRANSLATION_Y, translation );
            transAnim.addUpdateListener( animationUpdateListener );
            final ObjectAnimator alphaAnim = ObjectAnimator.ofFloat( playPauseButton, View.ALPHA, 0f );
            animatorSet.play( transAnim ).with( alphaAnim );
            animatorSet.setInterpolator( new DecelerateInterpolator( 1.5f ) );
            animatorSet.setDuration( 250 );
            animatorSet.addListener( new VideoControlsHideListener( this ) );
            controlsAnimator = animatorSet;
            animatorSet.start();
        }
    }

    public void animateControlsShow() {
        if ( getActivity() != null ) {
            final ActionBar actionBar = getCompatActivity().getSupportActionBar();
            if ( actionBar != null ) {
                actionBar.show();
            }
        }

        if ( controlsLayout != null && playPauseButton != null ) {
            // Made visible and placed one layout-height below its resting position, then moved up
            // to 0 while the button fades back to opaque.
            controlsLayout.setVisibility( View.VISIBLE );
            controlsLayout.setTranslationY( 0f );
            final float translation = controlsLayout.getHeight();
            controlsLayout.setTranslationY( translation );
            final AnimatorSet animatorSet = new AnimatorSet();
            final ObjectAnimator transAnim = ObjectAnimator.ofFloat( controlsLayout, View.TRANSLATION_Y, 0f );
            transAnim.addUpdateListener( animationUpdateListener );
            final ObjectAnimator alphaAnim = ObjectAnimator.ofFloat( playPauseButton, View.ALPHA, 1f );
            animatorSet.play( transAnim ).with( alphaAnim );
            animatorSet.setInterpolator( new DecelerateInterpolator( 1.5f ) );
            animatorSet.setDuration( 250 );
            animatorSet.addListener( new VideoControlsShowListener( this ) );
            controlsAnimator = animatorSet;
            animatorSet.start();
        }
    }

    private void postControlsRefresh() {
        if ( controlsHandler != null && controlsRefreshTask != null ) {
            // Drops any refresh still queued before posting one more, so at most one refresh is
            // waiting on the main thread however often it is requested.
            controlsHandler.removeCallbacks( controlsRefreshTask );
            controlsHandler.post( controlsRefreshTask );
        }
    }

    public final String formatTime( final int timeMs ) {
        // Splits milliseconds into whole minutes and seconds, dropping the rest: 125000 ms gives 2
        // minutes and 5 seconds, shown as "02:05". Minutes are not capped at two digits, so
        // 6000000 ms shows as "100:00".
        final long minutes = timeMs / ( 1000 * 60 );
        final long seconds = ( timeMs - ( minutes * 1000 * 60 ) ) / 1000;

        return String.format( "%02d:%02d", minutes, seconds );
    }

    public final void updateProgress() {
        // Runs once the player is ready: hides the spinner and enables seeking. Seeking and the
        // labels need an active player.
        loadingProgress.setVisibility( View.GONE );
        seekBar.setEnabled( isPlayerActive() );

        if ( isPlayerActive() ) {
            passedTimeLabel.setText( formatTime( mediaPlayer.getCurrentPosition() ) );
            overallTimeLabel.setText( formatTime( mediaPlayer.getDuration() ) );
        }
    }

    public final boolean isPlayerActive() {
        // True only with a player that has finished preparing: INITIALIZED, PLAYING, PAUSED or
        // COMPLETED.
        return mediaPlayer != null && playbackState != PlaybackState.NOT_INITIALIZED && playbackState != PlaybackState.IDLE && playbackState != PlaybackState.INITIALIZING;
    }

    public final void pausePlayback() {
        // Only a playing or completed player is paused, so repeated calls from onStop,
        // surfaceDestroyed and onCompletion do nothing once it is paused, and the pause event is
        // logged only once.
        if ( PlaybackState.PLAYING == playbackState || PlaybackState.COMPLETED == playbackState ) {
            playPauseButton.setImageDrawable( ContextCompat.getDrawable( getActivity(), R.drawable.ic_media_play ) );
            mediaPlayer.pause();
            playbackState = PlaybackState.PAUSED;

            FlurryUtils.logVideoPausedOrStopped( getActivity() );
        }
    }

    public final void startPlayback() {
        if ( isPlayerActive() ) {
            playPauseButton.setImageDrawable( ContextCompat.getDrawable( getActivity(), R.drawable.ic_media_pause ) );
            mediaPlayer.start();
            // Clearing the flag here means a later surfaceCreated without a new configuration
            // change will not resume playback on its own.
            configurationChanged = false;
            playbackState = PlaybackState.PLAYING;

            FlurryUtils.logVideoStarted( getActivity() );
        }
    }

    public final void updateVideoLayout() {
        // Fits the video inside the display while keeping its aspect ratio, and does nothing until
        // the size is known.
        if ( videoWidth != -1 && videoHeight != -1 ) {
            final float boundsWidth = getResources().getDisplayMetrics().widthPixels;
            final float boundsHeight = getResources().getDisplayMetrics().heightPixels;
            final float imageProportion = (float) videoWidth / videoHeight;
            final float displayProportion = boundsWidth / boundsHeight;

            int newWidth, newHeight;

            // A video wider than the display, in proportion, fills the width: 1280x720 (1.78) on a
            // 1080x1920 display (0.5625) gives 1080 wide and 720 / (1280 / 1080) = 607 high. A
            // taller video fills the height instead: 720x1280 on 1920x1080 gives 1080 high and 607
            // wide.
            if ( imageProportion >= displayProportion ) {
                newWidth = (int) boundsWidth;
                newHeight = (int) ( (float) videoHeight / ( videoWidth / boundsWidth ) );
            } else {
                newHeight = (int) boundsHeight;
                newWidth = (int) ( (float) videoWidth / ( videoHeight / boundsHeight ) );
            }

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( newWidth, newHeight );
            // The new params replace the old ones, and centring keeps the letterbox bars equal on
            // both sides.
            layoutParams.addRule( RelativeLayout.CENTER_IN_PARENT );

            videoView.setLayoutParams( layoutParams );
            videoView.requestLayout();
        }
    }

    // Accessors used by the playback helper classes
    public static void requestControlsRefresh( final FullScreenVideoFragment fragment ) {
        fragment.postControlsRefresh();
    }

    public static void hideControlsImmediately( final FullScreenVideoFragment fragment ) {
        fragment.hideControlsNow();
    }

    /**
     * Hides the controls without animation and updates controlsVisible, which setControlsVisible
     * checks to decide whether a show animation is needed.
     */
    private void hideControlsNow() {
        playPauseButton.setVisibility( View.GONE );
        controlsLayout.setVisibility( View.GONE );
        controlsVisible = false;
    }

    public static void showControlsImmediately( final FullScreenVideoFragment fragment ) {
        fragment.showControlsNow();
    }

    private void showControlsNow() {
        controlsVisible = true;
        playPauseButton.setVisibility( View.VISIBLE );
        controlsLayout.setVisibility( View.VISIBLE );
    }

    public static String formatTimeFor( final FullScreenVideoFragment fragment, final int timeMs ) {
        return fragment.formatTime( timeMs );
    }

    public static int getPositionMs( final FullScreenVideoFragment fragment ) {
        return fragment.positionMs;
    }

    public static long getLastPositionMs( final FullScreenVideoFragment fragment ) {
        return fragment.lastPositionMs;
    }

    /**
     * These setters store the value and return it, as an assignment expression does.
     */
    public static int setPositionMs( final FullScreenVideoFragment fragment, final int positionMs ) {
        return fragment.positionMs = positionMs;
    }

    public static long setLastPositionMs( final FullScreenVideoFragment fragment, final long lastPositionMs ) {
        return fragment.lastPositionMs = lastPositionMs;
    }

    public static Handler getHideHandler( final FullScreenVideoFragment fragment ) {
        return fragment.hideHandler;
    }

    public static Runnable getHideControlsTask( final FullScreenVideoFragment fragment ) {
        return fragment.hideControlsTask;
    }

    public static SeekBar getSeekBar( final FullScreenVideoFragment fragment ) {
        return fragment.seekBar;
    }

    public static int setDurationMs( final FullScreenVideoFragment fragment, final int durationMs ) {
        return fragment.durationMs = durationMs;
    }

    public static int getPlaybackState( final FullScreenVideoFragment fragment ) {
        return fragment.playbackState;
    }

    public static ProgressBar getLoadingProgress( final FullScreenVideoFragment fragment ) {
        return fragment.loadingProgress;
    }

    public static FontTextView getPassedTimeLabel( final FullScreenVideoFragment fragment ) {
        return fragment.passedTimeLabel;
    }

    public static LinearLayout getControlsLayout( final FullScreenVideoFragment fragment ) {
        return fragment.controlsLayout;
    }

    public static boolean isPlayerActiveIn( final FullScreenVideoFragment fragment ) {
        return fragment.isPlayerActive();
    }

    public static MediaPlayer getMediaPlayer( final FullScreenVideoFragment fragment ) {
        return fragment.mediaPlayer;
    }

    public static int getDurationMs( final FullScreenVideoFragment fragment ) {
        return fragment.durationMs;
    }
    //endregion

}
