/*
 * Covers the web mode that sign-in opens when the moderator's features.web_view flag is on. It
 * tests the games web view, the menu switching to auctions and opening groups, a restore after
 * recreation, changing profile, double back to exit, and the rate prompt. Settings are reset
 * before every test. The server is created only inside signIn, so the last test, which builds
 * RateDialog directly on the launcher, runs with server still null and stopServer skips close.
 */
package ru.ok.moderator;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ru.ok.moderator.activity.LoginActivity;
import ru.ok.moderator.activity.MainWebViewActivity;
import ru.ok.moderator.app.Settings;
import ru.ok.moderator.app.SettingsProvider;
import ru.ok.moderator.dialog.RateDialog;
import ru.ok.moderator.utils.TokenStore;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebModeJobsTest {

    private ApiServer server;

    @Before
    public void freshSettings() {
        // Fresh settings keep counters such as rateDialogShowCount from an earlier test's app out
        // of this one.
        SettingsProvider.sSettings = null;
    }

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.close();
        }
    }

    /** With the stand-in's web_view feature on: launcher, Enter, the sign-in chain, the screen login opens. */
    private Activity signIn() throws Exception {
        // The flag goes into the moderator profile's features before the server starts and the app
        // signs in.
        server = new ApiServer();
        server.moderator().getJSONObject("features").put("web_view", true);
        server.start();
        Activity login = AppRunner.launch();
        login.findViewById(R.id.btn_enter).performClick();
        AppRunner.idle(2000);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Returns whatever the login screen started next, or null if nothing was started.
        return AppRunner.next(login);
    }

    @Test
    public void signInWithWebViewFeatureOpensWebMode() throws Exception {
        Activity web = signIn();

        assertTrue(web instanceof MainWebViewActivity);
        assertTrue(AppRunner.texts(web).contains("Games, Alex Morozov"));
        WebView webView = (WebView) web.findViewById(R.id.web);
        // The loaded URL must end with the stored access token as its last query parameter.
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("&access_token=" + TokenStore.getStoredAccessToken(web)));
        ProgressBar progress = (ProgressBar) web.findViewById(R.id.web_progress);
        // No page really loads, so the web view client's callbacks are called by hand: the
        // progress bar shows on page start and is gone on finish.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "about:blank", null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void webMenuSwitchesBetweenGamesAndAuctionsAndOpensGroups() throws Exception {
        MainWebViewActivity web = (MainWebViewActivity) signIn();

        shadowOf(web).clickMenuItem(R.id.web_menu_auctions);
        AppRunner.idle(500);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AppRunner.texts(web).contains("Auctions"));
        // Auctions hides the web fragment and shows the auction one, whose progress bar is
        // determinate and already above zero after a second.
        assertTrue(web.webFragment.isHidden());
        assertFalse(web.auctionFragment.isHidden());
        assertEquals(View.VISIBLE, web.progressBar.getVisibility());
        assertFalse(web.progressBar.isIndeterminate());
        assertTrue(web.progressBar.getProgress() > 0);

        shadowOf(web).clickMenuItem(R.id.web_menu_games);
        AppRunner.idle(100);
        assertTrue(AppRunner.texts(web).contains("Games, Alex Morozov"));
        assertFalse(web.webFragment.isHidden());
        assertTrue(web.auctionFragment.isHidden());
        assertEquals(View.INVISIBLE, web.progressBar.getVisibility());

        shadowOf(web).clickMenuItem(R.id.web_menu_groups);
        // Groups leaves the fragments alone and starts an ACTION_VIEW intent for the groups_link
        // string.
        Intent groups = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, groups.getAction());
        assertEquals(web.getString(R.string.groups_link), groups.getDataString());
    }

    @Test
    public void recreatedWebModeHoldsOneGamesAndOneAuctionsScreen() throws Exception {
        Activity web = signIn();
        // A second activity is set up and then recreated. The container must hold exactly two
        // children, one per fragment, so restoring adds no duplicates, and games must still show.
        MainWebViewActivity again = Robolectric.buildActivity(MainWebViewActivity.class,
                new Intent(web, MainWebViewActivity.class)).setup().recreate().get();
        AppRunner.idle(500);
        assertEquals(2, ((ViewGroup) again.findViewById(R.id.fr_container)).getChildCount());
        assertFalse(again.webFragment.isHidden());
        assertTrue(again.auctionFragment.isHidden());
    }

    @Test
    public void changeProfileClearsTokensAndSettingsAndOpensLogin() throws Exception {
        Activity web = signIn();

        shadowOf(web).clickMenuItem(R.id.web_menu_change_profile);

        // Change profile clears the stored token to null and the first name to an empty string. It
        // then finishes the web screen and starts LoginActivity with its Enter button visible.
        assertNull(TokenStore.getStoredAccessToken(web));
        assertEquals("", SettingsProvider.provide().firstName().get());
        assertTrue(web.isFinishing());
        Activity login = AppRunner.next(web);
        assertTrue(login instanceof LoginActivity);
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_enter).getVisibility());
    }

    @Test
    public void backClosesWebModeOnlyWhenPressedTwiceWithinTwoSeconds() throws Exception {
        Activity web = signIn();

        // The first back only shows the exit toast; the second, with no time advanced in between,
        // finishes the activity.
        web.onBackPressed();
        assertEquals(web.getString(R.string.ms_exit_message), ShadowToast.getTextOfLatestToast());
        assertFalse(web.isFinishing());
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void ratePromptShowsOnTheEleventhOpeningAndFiveStarsOpenTheStore() throws Exception {
        Activity web = signIn();
        // The activity signIn opened counts as the first opening, so this loop makes openings 2 to
        // 10 and no dialog may show yet; the setup after it is the eleventh.
        for (int opening = 2; opening <= 10; opening++) {
            Robolectric.buildActivity(MainWebViewActivity.class, new Intent(web, MainWebViewActivity.class)).setup();
        }
        assertNull(ShadowDialog.getLatestDialog());

        web = Robolectric.buildActivity(MainWebViewActivity.class, new Intent(web, MainWebViewActivity.class)).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(5);

        // Setting five stars is enough, with no button press, to start the store intent at once;
        // the dialog then closes within 1.6 seconds.
        Intent store = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + web.getPackageName(), store.getDataString());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void lowRatingThanksAndNotNowOrNeverCloseThePrompt() throws Exception {
        // Needs no server or sign-in: RateDialog is built on the launcher activity with the shared
        // settings. Each case first sets rateDialogShown and rateDialogShowCount to the state it
        // needs.
        Activity activity = AppRunner.launch();
        Settings settings = SettingsProvider.provide();

        settings.rateDialogShowCount().set(10);
        RateDialog rate = new RateDialog(activity, settings, 5, 10);
        rate.show();
        rate.ratingBar.setRating(3);
        // A rating of 3 swaps the content text to rate_thanks, starts no store intent, records the
        // prompt as shown and closes it after 1.6 seconds.
        assertEquals(activity.getString(R.string.rate_thanks), rate.contentText.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(settings.rateDialogShown().get());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertFalse(rate.dialog.isShowing());

        settings.rateDialogShown().set(false);
        rate = new RateDialog(activity, settings, 5, 10);
        rate.show();
        // The negative button closes the prompt, marks it shown and resets the show count to 0.
        rate.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRunner.idle(50);
        assertFalse(rate.dialog.isShowing());
        assertTrue(settings.rateDialogShown().get());
        assertEquals(0, settings.rateDialogShowCount().get());

        settings.rateDialogShown().set(false);
        // The count is set back to 10 so that the neutral button's reset to 0 can be seen.
        settings.rateDialogShowCount().set(10);
        rate = new RateDialog(activity, settings, 5, 10);
        rate.show();
        rate.dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppRunner.idle(50);
        assertFalse(rate.dialog.isShowing());
        assertTrue(settings.rateDialogShown().get());
        assertEquals(0, settings.rateDialogShowCount().get());
    }
}
