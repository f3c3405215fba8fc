/*
 * Base activity for the app's screens that sets a single-frame layout, wires the toolbar as the
 * support action bar and hides its default title. Subclasses swap the layout through getLayoutId,
 * put content in through showFragment, and set a custom title through the title TextView inside
 * the toolbar.
 */
package ru.ok.moderator.activity;

import android.support.v7.app.AppCompatActivity;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.widget.TextView;

import ru.ok.moderator.AppDelegate;
import ru.ok.moderator.R;
import ru.ok.moderator.sdk.Odnoklassniki;

public class BaseActivity extends AppCompatActivity {

    public TextView toolbarTitleView;

    public Odnoklassniki getOkInstance() {
        return AppDelegate.okSdk;
    }

    /**
     * Method wraps fragment inside frame and shows
     *
     * @param fragment fragment to show
     */
    public void showFragment(Fragment fragment) {
        // replace drops any fragment already in fr_container, and commit runs asynchronously. Any
        // layout used with this method needs a container with that id.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fr_container, fragment)
                .commit();
    }

    public boolean dispatchKeyEvent(final KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * Read once in onCreate, so an override takes effect only if it returns its layout before
     * super.onCreate reaches setContentView.
     */
    public int getLayoutId() {
        return R.layout.ac_single_frame;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // If the layout has no toolbar, toolbarTitleView stays null, and setToolbarTitle then
        // needs a layout that has both the toolbar and its title view.
        if (toolbar != null) {
            toolbarTitleView = (TextView) toolbar.findViewById(R.id.toolbar_title_tv);
        }
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

    }

    public void setToolbarTitle(CharSequence title) {
        // Requires onCreate to have found the title view.
        toolbarTitleView.setText(title);
    }
}
