/*
 * Full-screen host for an image. It passes the URL and tutorial flag from the intent to a
 * FullScreenImageFragment on a transparent-toolbar layout. When the image was opened from the
 * tutorial, leaving with back asks the tutorial to switch to page 2 about a second later through
 * the Otto bus.
 */
package ru.ok.moderator.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import ru.ok.moderator.R;
import ru.ok.moderator.app.Otto;
import ru.ok.moderator.event.ChangeTutorialPageEvent;
import ru.ok.moderator.fragment.fullscreen.FullScreenImageFragment;

public class FullScreenImageActivity extends BaseActivity {

    /**
     * The extra with the url of the image to show.
     */
    public static final String EXTRA_IMAGE_URL = "extra_image_url";
    public static final String EXTRA_IS_TUTORIAL = "extra_is_tutorial";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Low profile dims the system bars while the image is shown.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

        // Only the first creation adds a fragment; a recreated activity keeps its restored one.
        if (savedInstanceState == null && getIntent().getExtras() != null) {
            final String imageUrl = getIntent().getExtras().getString(EXTRA_IMAGE_URL, null);
            // A null or empty URL closes the screen without adding a fragment.
            if (TextUtils.isEmpty(imageUrl)) {
                finish();
            } else {
                showFragment(FullScreenImageFragment.newInstance(imageUrl, getIntent().getExtras().getBoolean(EXTRA_IS_TUTORIAL, false)));
            }
        } else if (savedInstanceState == null) {
            // Without extras, the fragment gets a null URL and a non-tutorial flag.
            showFragment(FullScreenImageFragment.newInstance(null, false));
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
                // The event is posted 1000 ms later while super.onBackPressed finishes this screen
                // at once, so the tutorial receives it after it is back in front. Without the
                // tutorial flag, back only finishes.
                new Handler().postDelayed(() -> {
                    Otto.BUS.post(new ChangeTutorialPageEvent(2));
                }, 1000);
            }
        }
        super.onBackPressed();
    }
}
