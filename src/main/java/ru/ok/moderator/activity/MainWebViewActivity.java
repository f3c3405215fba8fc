/*
 * Portrait screen that switches between a web fragment and an AuctionFragment kept in one
 * container, chosen from the options menu, which also opens the groups link or signs out to
 * LoginActivity. A progress bar under the toolbar is visible only for auctions and is driven by
 * Otto events the activity subscribes to once attached to the window: indeterminate while lots
 * load, then set from the remaining time. Leaving takes two back presses within two seconds.
 */
package ru.ok.moderator.activity;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.internal.view.SupportMenu;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.squareup.otto.Subscribe;

import ru.ok.moderator.AppDelegate;
import ru.ok.moderator.R;
import ru.ok.moderator.app.Otto;
import ru.ok.moderator.app.Settings;
import ru.ok.moderator.app.SettingsProvider;
import ru.ok.moderator.dialog.RateDialog;
import ru.ok.moderator.drawable.AuctionTopProgressBarIndeterminate;
import ru.ok.moderator.drawable.PieChartProgressDrawable;
import ru.ok.moderator.event.ActualLotsLoadedEvent;
import ru.ok.moderator.event.ScheduledLotsLoaded;
import ru.ok.moderator.event.SetProgressBarIndeterminateEvent;
import ru.ok.moderator.event.UpdateProgressBarEvent;
import ru.ok.moderator.fragment.AuctionFragment;
import ru.ok.moderator.fragment.MainWebViewFragment;
import ru.ok.moderator.utils.ActivityBuilder;
import ru.ok.moderator.view.MainWebView;

public class MainWebViewActivity extends AppCompatActivity implements MainWebView {

    /**
     * Both are created anew in each onCreate, and every hide and show transaction refers to these
     * instances.
     */
    public Fragment webFragment;
    public AuctionFragment auctionFragment;

    /**
     * Time of the back press that last showed the exit toast; reset to 0 in onResume so a press
     * from before the pause never counts.
     */
    public long lastBackPressTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_main_web);
        setSupportActionBar((Toolbar) findViewById(R.id.web_toolbar));

        webFragment = new MainWebViewFragment();
        auctionFragment = new AuctionFragment();
        // Both fragments share one container and are switched by hide and show. showCurrentContent
        // below hides the auction fragment. replace drops the ones a recreated activity restores.
        getFragmentManager().beginTransaction()
                .replace(R.id.fr_container, webFragment).add(R.id.fr_container, auctionFragment).commit();

        progressBar = (ProgressBar)findViewById(R.id.web_auction_progress_bar);
        progressBar.setVisibility(View.INVISIBLE);
        // Progress runs from 0 to 10000; onUpdateProgressBarEvent writes into this range.
        progressBar.setMax(10000);
        int backgroundColor = getResources().getColor(R.color.grey_dark_heavy);
        PieChartProgressDrawable progressBackground = new PieChartProgressDrawable(1.0f, backgroundColor, getResources().getDisplayMetrics());
        AuctionTopProgressBarIndeterminate indeterminate = new AuctionTopProgressBarIndeterminate(backgroundColor);
        progressBar.setIndeterminateDrawable(indeterminate);
        progressBar.setProgressDrawable(progressBackground);
        // The default background is removed so only the drawables set above are drawn.
        progressBar.setBackgroundResource(0);

        showCurrentContent();
        new RateDialog(this, SettingsProvider.provide(), 5,10).show();
    }

    @Override
    public void onResume() {
        lastBackPressTime = 0;
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.web_menu, menu);
        // Group dividers need either an AppCompat SupportMenu or a framework menu on API 28 and
        // later; on older framework menus the call is skipped.
        if (menu instanceof SupportMenu) {
            ((SupportMenu) menu).setGroupDividerEnabled(true);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                menu.setGroupDividerEnabled(true);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch except groups falls through to super.onOptionsItemSelected after handling
        // the item.
        if (R.id.web_menu_games == item.getItemId()) {
            item.setChecked(true);
            showCurrentContent();
            progressBar.setVisibility(View.INVISIBLE);
        } else if (R.id.web_menu_auctions == item.getItemId()) {
            item.setChecked(true);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(R.string.web_auctions);
            }
            getFragmentManager().beginTransaction()
                    .hide(webFragment).show(auctionFragment).commit();
            progressBar.setVisibility(View.VISIBLE);
        } else if (R.id.web_menu_groups == item.getItemId()) {
            new ActivityBuilder()
                    .setContext(this)
                    .setAction(Intent.ACTION_VIEW)
                    .setData(Uri.parse(getString(R.string.groups_link)))
                    .startActivity();
            return true;
        } else if (R.id.web_menu_change_profile == item.getItemId()) {

            // SDK tokens and stored settings are cleared before LoginActivity starts, and the
            // builder is told to finish this activity.
            AppDelegate.okSdk.clearTokens(MainWebViewActivity.this);
            SettingsProvider.clear();

            new ActivityBuilder()
                    .setContext(this)
                    .setClass(LoginActivity.class)
                    .setFinishCallerActivity()
                    .startActivity();
            item.setChecked(true);

        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration happens here, and the bar stays indeterminate until an
        // ActualLotsLoadedEvent or ScheduledLotsLoaded arrives.
        progressBar.setIndeterminate(true);
        Otto.register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    public ProgressBar progressBar;

    @Subscribe
    public void onActualLotsLoadedEvent(ActualLotsLoadedEvent event) {
        progressBar.setIndeterminate(false);
    }

    @Subscribe
    public void onUpdateProgressBarEvent(UpdateProgressBarEvent event) {
        // The long is cast to int before the subtraction; with 1200 ms left the bar is set to 3800
        // of 10000.
        int value = 5000 - (int) event.getMillsUntilFinished();
        progressBar.setProgress(value);
    }

    @Subscribe
    public void onScheduledLotsLoaded(ScheduledLotsLoaded event) {
        progressBar.setIndeterminate(false);
    }

    @Subscribe
    public void onSetProgressBarIndeterminateEvent(SetProgressBarIndeterminateEvent event) {
        progressBar.setIndeterminate(true);
    }

    /**
     * Takes the title from the stored first and last names, each replaced by an empty string when
     * missing, or a default title when there are no settings, then hides the auction fragment and
     * shows the web one.
     */
    public final void showCurrentContent() {
        if (getSupportActionBar() != null) {
            final Settings settings = SettingsProvider.provide();
            if (settings != null) {
                getSupportActionBar().setTitle(getString(R.string.web_games,
                        (settings.firstName() != null && settings.firstName().get() != null)
                                ? settings.firstName().get() : "",
                        (settings.lastName() != null && settings.lastName().get() != null)
                                ? settings.lastName().get() : "")
                );
            } else {
                getSupportActionBar().setTitle(R.string.web_games_default);
            }
        }

        getFragmentManager()
                .beginTransaction()
                .hide(auctionFragment)
                .show(webFragment)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms leaves; otherwise the toast is shown and the time stored,
        // so a press at t and another at t+1500 closes, while one at t+2500 only shows the toast
        // again.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Toast.makeText(getBaseContext(), R.string.ms_exit_message, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        }
    }
}
