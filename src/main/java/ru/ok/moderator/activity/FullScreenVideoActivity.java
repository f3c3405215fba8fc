/*
 * Full-screen host for a video. It passes the URL and tutorial flag from the intent to a
 * FullScreenVideoFragment on a transparent-toolbar layout. When opened from the tutorial, leaving
 * with back asks the tutorial to switch to page 5 about a second later through the Otto bus.
 */
package ru.ok.moderator.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import ru.ok.moderator.R;
import ru.ok.moderator.app.Otto;
import ru.ok.moderator.event.ChangeTutorialPageEvent;
import ru.ok.moderator.fragment.fullscreen.FullScreenVideoFragment;

public class FullScreenVideoActivity extends BaseActivity {

    public static final String EXTRA_VIDEO_URL = "extra_video_url";
    public static final String EXTRA_IS_TUTORIAL = "extra_is_tutorial";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        // Only the first creation adds a fragment. A missing URL becomes an empty string rather
        // than null, and unlike the image screen this one does not finish on an empty URL.
        if (savedInstanceState == null) {
            showFragment(getIntent().getExtras() != null ? FullScreenVideoFragment.newInstance(
                    getIntent().getExtras().getString(EXTRA_VIDEO_URL, ""),
                    getIntent().getExtras().getBoolean(EXTRA_IS_TUTORIAL, false))
                    : FullScreenVideoFragment.newInstance("", false));
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_fullscreen_frame;
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getBoolean(EXTRA_IS_TUTORIAL)) {
                // The page event is delayed 1000 ms while back finishes the screen at once; the
                // page number here is 5, where the image screen sends 2.
                new Handler().postDelayed(() -> {
                    Otto.BUS.post(new ChangeTutorialPageEvent(5));
                }, 1000);
            }
        }
        super.onBackPressed();
    }
}
