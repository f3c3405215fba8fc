/*
 * Shows one zoomable image full screen. The image is either a bundled tutorial drawable or an
 * image loaded by Picasso from a URL into a helper Target that receives this fragment. Touches on
 * the image go to ImageViewTouch and also to a gesture detector; a single tap brings back the
 * auto-hiding action bar, or closes the screen in tutorial mode, and a double tap closes it. The
 * static accessors give the helper classes access to the image view, the loading switcher and
 * finishActivity. Tap and touch listeners are attached only while the fragment is resumed.
 */
package ru.ok.moderator.fragment.fullscreen;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import app.ui.fullscreen.FullScreenGestureListener;
import app.ui.fullscreen.FullScreenImageTarget;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import ru.ok.moderator.R;
import ru.ok.moderator.app.Otto;
import ru.ok.moderator.event.ChangeTutorialPageEvent;

public class FullScreenImageFragment extends FullScreenFragment implements ImageViewTouch.OnImageViewTouchSingleTapListener, ImageViewTouch.OnImageViewTouchDoubleTapListener, View.OnTouchListener {

    private static final String EXTRA_IMAGE_URL = "extra_image_url";
    private static final String EXTRA_IS_TUTORIAL = "extra_is_tutorial";

    public GestureDetectorCompat gestureDetector;
    public final GestureDetector.SimpleOnGestureListener gestureListener = new FullScreenGestureListener( this );

    /**
     * Kept in a final field so the Target stays strongly referenced for the fragment's lifetime,
     * because Picasso holds targets only weakly.
     */
    public final Target picassoTarget = new FullScreenImageTarget( this );
    public ViewSwitcher loadingSwitcher;
    public boolean isTutorial;

    public static Fragment newInstance( final String imageUrl, final boolean isTutorial ) {
        Fragment fragment = new FullScreenImageFragment();

        final Bundle arguments = new Bundle();
        arguments.putString( EXTRA_IMAGE_URL, imageUrl );
        arguments.putBoolean( EXTRA_IS_TUTORIAL, isTutorial );

        fragment.setArguments( arguments );

        return fragment;
    }

    public ImageViewTouch imageView;

    // Accessors used by the helper classes of this screen
    public static ImageViewTouch getImageView( final FullScreenImageFragment fragment ) {
        return fragment.imageView;
    }

    public static ViewSwitcher getLoadingSwitcher( final FullScreenImageFragment fragment ) {
        return fragment.loadingSwitcher;
    }

    public static void finishActivityOf( final FullScreenImageFragment fragment ) {
        fragment.finishActivity();
    }

    @Override
    public View onCreateView( final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState ) {
        final View fragmentView = inflater.inflate( R.layout.fr_full_screen_image, container, false );

        // Views are looked up only if inflation returned a view; later callbacks use imageView
        // without a null check.
        if ( fragmentView != null ) {
            imageView = (ImageViewTouch) fragmentView.findViewById( R.id.img_content );
            loadingSwitcher = (ViewSwitcher) fragmentView.findViewById( R.id.vs_image_loading );
        }

        return fragmentView;
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        super.onActivityCreated( savedInstanceState );
        setHasOptionsMenu( true );

        // Built here rather than in a field initializer because it needs the activity as its
        // context; onTouch relies on it existing.
        gestureDetector = new GestureDetectorCompat( getActivity(), gestureListener );

        // Set before any content arrives, so both the drawable and the Picasso result are scaled
        // to fit the screen.
        imageView.setDisplayType( ImageViewTouchBase.DisplayType.FIT_TO_SCREEN );

        // Missing arguments fail fast; without them neither the tutorial flag nor the URL could be
        // read.
        if ( getArguments() == null ) {
            throw new IllegalStateException( "Arguments should be passed to FullScreenImageActivity" );
        }

        isTutorial = getArguments().getBoolean( EXTRA_IS_TUTORIAL );

        // Tutorial mode ignores any URL and shows a local drawable at once, so it never passes
        // through the Picasso target.
        if ( isTutorial ) {
            imageView.setImageResource( R.drawable.tutorial_good );
        } else {
            final String url = getArguments().getString( EXTRA_IMAGE_URL );
            Picasso.with( getActivity() ).load( url ).into( picassoTarget );
        }
    }

    @Override
    public void onSingleTapConfirmed() {
        // In tutorial mode a single tap closes the screen; otherwise it shows the action bar again
        // and restarts its 3 s hide timer.
        if ( isTutorial ) {
            finishActivity();
        } else {
            showActionBar();
        }

    }

    @Override
    public void onDoubleTap() {
        finishActivity();
    }

    @Override
    public boolean onTouch( final View view, final MotionEvent event ) {
        // Events are passed to the detector for the extra gesture listener, and false is returned
        // so that ImageViewTouch still receives the touch and its own pan and zoom handling keeps
        // working.
        gestureDetector.onTouchEvent( event );
        return false;
    }

    @Override
    public boolean onOptionsItemSelected( final MenuItem item ) {
        // The home (up) item acts like Back, and returning true marks the item as handled.
        if ( android.R.id.home == item.getItemId() ) {
            getActivity().onBackPressed();

            return true;
        }

        return super.onOptionsItemSelected( item );
    }

    @Override
    public void onPause() {
        imageView.setSingleTapListener( null );
        imageView.setDoubleTapListener( null );
        imageView.setOnTouchListener( null );
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        imageView.setSingleTapListener( this );
        imageView.setDoubleTapListener( this );
        imageView.setOnTouchListener( this );

        // Each resume shows the bar and schedules its hide, so the controls briefly appear
        // whenever the screen comes back.
        showActionBar();
    }

    public final void finishActivity() {
        if ( isTutorial ) {
            // The event built with 2 is posted after a 1000 ms delay on a Handler for the calling
            // thread's looper, so it is sent after this activity has been asked to finish.
            new Handler().postDelayed( () -> Otto.BUS.post( new ChangeTutorialPageEvent( 2 ) ), 1000 );
        }
        getActivity().finish();
    }
}
