/*
 * Drives the main screen end to end under Robolectric. Each test signs in through the launcher
 * against the local ApiServer, with the rules and tutorial already marked as viewed, and then
 * works MainActivity's drawer, toolbar, balance widget, back handling and profile screen. Every
 * interaction is followed by run, which moves the main looper on in 50 ms steps and redraws the
 * window so that animations and network replies can finish before the assertions. The state the
 * helpers share is the server and the MainActivity field that signIn sets; tearDown destroys that
 * activity and always closes the server.
 */
package ru.ok.moderator;

import android.app.Activity;
import android.app.Fragment;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ru.ok.moderator.activity.LoginActivity;
import ru.ok.moderator.activity.MainActivity;
import ru.ok.moderator.api.RepositoryProvider;
import ru.ok.moderator.app.Otto;
import ru.ok.moderator.app.Settings;
import ru.ok.moderator.app.SettingsProvider;
import ru.ok.moderator.data.model.ModeratorStatus;
import ru.ok.moderator.event.ModeratorStatusChangedEvent;
import ru.ok.moderator.fragment.AuctionFragment;
import ru.ok.moderator.fragment.ExitDialogFragment;
import ru.ok.moderator.fragment.ModeratorFragment;
import ru.ok.moderator.fragment.ProfileFragment;
import ru.ok.moderator.fragment.RulesFragment;
import ru.ok.moderator.utils.TokenStore;
import ru.ok.moderator.widget.BalanceView;
import wheel.widget.WheelView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: the main screen, drawer, toolbar, balance, back, profile and logout, from a sign-in against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    /**
     * JUnit 4 builds a new instance for every test method, so each test gets its own server; it
     * only starts listening in signIn.
     */
    private final ApiServer server;
    /**
     * Set by signIn and null until then, which is why tearDown and run both check it before use.
     */
    private MainActivity main;

    public MainScreenJobsTest() throws Exception {
        server = new ApiServer();
    }

    @After
    public void tearDown() throws Exception {
        // The finally block closes the server even when a lifecycle callback on the activity
        // throws.
        try {
            // Skips an activity that is already destroyed, so the pause, stop and destroy sequence
            // never runs on it a second time.
            if (main != null && !main.isDestroyed()) {
                end(main);
            }
        } finally {
            server.close();
        }
    }

    /** Signs in through the launcher's Enter button (rules and tutorial seen) and follows the app to the main screen. */
    private MainActivity signIn() throws Exception {
        server.start();
        // Drops the static Settings kept from an earlier test in the same process before provide
        // is called again.
        SettingsProvider.sSettings = null;
        Settings settings = SettingsProvider.provide();
        // With both flags set before launch, the Enter button leads straight on to the main screen
        // instead of the rules or the tutorial.
        settings.rulesViewed().set(true);
        settings.tutorialViewed().set(true);
        Activity login = AppRunner.launch();
        login.findViewById(R.id.btn_enter).performClick();
        // 2000 ms gives 40 looper steps for the sign-in request and the start of the next
        // activity.
        run(2000);
        // main is assigned before the second run, so that run also lays out and draws the main
        // window while it loads.
        main = (MainActivity) AppRunner.next(login);
        // The system ends the finished login screen.
        end(login);
        run(2000);
        return main;
    }

    /** Ends a finished activity the way the system does, so it leaves the event bus. */
    private static void end(Activity activity) {
        // Calls pause, stop and destroy in that order, the same order the system uses for a
        // finishing activity.
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(activity);
        system.callActivityOnStop(activity);
        system.callActivityOnDestroy(activity);
    }

    /**
     * Lets background work finish while the main looper's clock moves on by the given time, drawing
     * the main screen each step as the display would (the drawer slides as it is drawn).
     */
    private void run(long millis) throws InterruptedException {
        // The number of steps is millis divided by 50, rounded up: run(1000) idles 20 steps of 50
        // ms, and run(75) idles 2 steps and so moves the clock 100 ms.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            // Until layout has run the decor view's width is 0, and Bitmap.createBitmap throws for
            // a zero size, so drawing waits until the window has a size.
            if (main != null && main.getWindow().getDecorView().getWidth() > 0) {
                View screen = main.getWindow().getDecorView();
                screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
            }
            // idleFor moves only the looper's virtual clock, so this real sleep gives background
            // threads such as network replies wall time to finish.
            Thread.sleep(20);
        }
    }

    private Fragment screen() {
        // Reads the fragment under the tag used for the main content; the result is null if
        // nothing holds that tag.
        return main.getFragmentManager().findFragmentByTag("fragment_tag");
    }

    /** Picks a drawer item, as the user does from the open drawer. */
    private void select(int id) throws InterruptedException {
        // Opening the drawer first lets a test check afterwards that picking an item closed it.
        openDrawer();
        main.navigationView.getMenu().performIdentifierAction(id, 0);
        run(1000);
    }

    private static String digits(BalanceView balance) {
        StringBuilder text = new StringBuilder();
        // Starts at child 1 and reads each later child as a WheelView digit; a balance of 150
        // gives the wheels 1, 5 and 0 and the string "150".
        for (int i = 1; i < balance.getChildCount(); i++) {
            text.append(((WheelView) balance.getChildAt(i)).currentItem);
        }
        return text.toString();
    }

    private void openDrawer() throws InterruptedException {
        ViewGroup toolbar = (ViewGroup) main.findViewById(R.id.toolbar);
        // Clicks every ImageButton in the toolbar, which is taken to include the drawer toggle; if
        // there are several, all of them are clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        run(1000);
    }

    private boolean checked(int id) {
        return main.navigationView.getMenu().findItem(id).isChecked();
    }

    @Test
    public void mainScreenOpensOnModeration() throws Exception {
        signIn();

        assertTrue(screen() instanceof ModeratorFragment);
        assertEquals("Moderation", main.toolbarTitleView.getText().toString());
        assertTrue(checked(R.id.menu_moderation_item));
        assertEquals("Alex Morozov", main.profileNameView.getText().toString());
        assertTrue(main.avatarView.getDrawable() != null);
        // 150 is the balance that the server's sign-in data gives; the status test below reads the
        // same value back from Settings.
        assertEquals("150", digits(main.balanceView));
        // On moderation the history item is visible and the progress item hidden; the drawer test
        // checks how these change on the other screens.
        assertTrue(main.historyMenuItem.isVisible());
        assertFalse(main.progressMenuItem.isVisible());
    }

    @Test
    public void drawerItemsReplaceTheScreenAndGroupsOpensTheLink() throws Exception {
        signIn();

        select(R.id.menu_profile_item);
        // Picking an item must close the drawer as well as swap the screen.
        assertFalse(main.drawerLayout.isDrawerOpen(main.navigationView));
        assertTrue(screen() instanceof ProfileFragment);
        assertEquals("Profile", main.toolbarTitleView.getText().toString());
        assertTrue(checked(R.id.menu_profile_item));
        assertFalse(main.historyMenuItem.isVisible());
        assertFalse(main.progressMenuItem.isVisible());

        select(R.id.menu_auction_item);
        assertTrue(screen() instanceof AuctionFragment);
        assertEquals("Auction", main.toolbarTitleView.getText().toString());
        assertTrue(checked(R.id.menu_auction_item));
        assertFalse(main.historyMenuItem.isVisible());
        // Of the screens visited here, only the auction shows the progress menu item.
        assertTrue(main.progressMenuItem.isVisible());

        select(R.id.menu_about_item);
        assertTrue(screen() instanceof RulesFragment);
        assertEquals("Rules", main.toolbarTitleView.getText().toString());
        assertFalse(main.progressMenuItem.isVisible());

        select(R.id.menu_moderation_item);
        assertTrue(screen() instanceof ModeratorFragment);
        assertTrue(main.historyMenuItem.isVisible());

        // Clears the recorded start intents so that the next one read is the one the groups item
        // starts.
        shadowOf(main).clearNextStartedActivities();
        select(R.id.menu_group_item);
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(main.getString(R.string.groups_link), link.getDataString());
        // The groups item opens its link in another activity and leaves the current screen, its
        // title and the checked item unchanged.
        assertTrue(screen() instanceof ModeratorFragment);
        assertEquals("Moderation", main.toolbarTitleView.getText().toString());
        assertTrue(checked(R.id.menu_moderation_item));
    }

    @Test
    public void statusChangeStoresAndRollsTheBalanceAndATapOpensTheProfile() throws Exception {
        signIn();
        Settings settings = SettingsProvider.provide();
        assertEquals(150, settings.balance().get());
        BalanceView balance = main.balanceView;
        // Waits up to 40 × 100 ms = 4 s for the first roll to 150 to end, so the status change
        // below starts a new roll.
        for (int i = 0; i < 40 && balance.mIsAnimationInProgress; i++) {
            run(100);
        }

        ModeratorStatus status = new ModeratorStatus(145);
        status.mCheckedCount = 41;
        status.mErrorsCount = 3;
        status.mFivePlusEnabled = true;
        Otto.BUS.post(new ModeratorStatusChangedEvent(status));
        // The sign view shows "-" as soon as the balance falls from 150 to 145.
        assertEquals("-", balance.mSignView.getText().toString());
        // The posted status is stored in Settings during post, before any looper step runs.
        assertEquals(145, settings.balance().get());
        assertEquals(41, settings.checkedCount().get());
        assertEquals(3, settings.errorsCount().get());
        assertTrue(settings.fivePlusEnabled().get());
        // A change during the roll waits for it.
        Otto.BUS.post(new ModeratorStatusChangedEvent(new ModeratorStatus(1047)));
        run(500);
        // After 500 ms the queued change has not begun to show; after another 1500 ms the wheels
        // read 1047.
        assertEquals("145", digits(balance));
        run(1500);
        assertEquals("1047", digits(balance));
        // A balance shown without the roll (a restored menu), then a longer one at once.
        main.showBalance(1047, 1047, false);
        Otto.BUS.post(new ModeratorStatusChangedEvent(new ModeratorStatus(20000)));
        run(1500);
        assertEquals("20000", digits(balance));

        // The balance is tappable here because the drawer is closed, the moderation screen is
        // showing and the tutorial is marked as viewed.
        assertTrue(balance.isEnabled());
        balance.performClick();
        run(1000);
        assertTrue(screen() instanceof ProfileFragment);
        assertEquals("Profile", main.toolbarTitleView.getText().toString());
    }

    @Test
    public void balanceTapIsOffWithTheDrawerOpenOffModerationOrBeforeTheTutorial() throws Exception {
        signIn();
        openDrawer();
        assertTrue(main.drawerLayout.isDrawerOpen(main.navigationView));
        // With the drawer open, the balance does not respond to taps.
        assertFalse(main.balanceView.isEnabled());

        // Back first closes an open drawer rather than acting on the screen behind it.
        main.onBackPressed();
        run(1000);
        assertFalse(main.drawerLayout.isDrawerOpen(main.navigationView));
        assertTrue(main.balanceView.isEnabled());

        select(R.id.menu_profile_item);
        assertFalse(main.balanceView.isEnabled());
        select(R.id.menu_moderation_item);
        assertTrue(main.balanceView.isEnabled());

        // After the tutorial flag is cleared, closing the drawer re-checks the balance and now
        // leaves it disabled.
        SettingsProvider.provide().tutorialViewed().set(false);
        openDrawer();
        main.onBackPressed();
        run(1000);
        assertFalse(main.balanceView.isEnabled());
    }

    @Test
    public void backReturnsToModerationThenExitsOnASecondPress() throws Exception {
        signIn();
        select(R.id.menu_auction_item);

        // Back on any screen other than moderation returns to moderation rather than starting the
        // exit prompt.
        main.onBackPressed();
        run(1000);
        assertTrue(screen() instanceof ModeratorFragment);
        assertEquals("Moderation", main.toolbarTitleView.getText().toString());

        // The first back on moderation only shows the exit toast; a second back 500 ms later,
        // inside the window, finishes the activity.
        main.onBackPressed();
        assertEquals(main.getString(R.string.ms_exit_message), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        run(500);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void exitWindowLastsTwoSecondsAndBackWaitsForTheTutorial() throws Exception {
        signIn();
        main.onBackPressed();
        // 2500 ms is longer than the exit window, so the next press starts a new prompt rather
        // than exiting.
        run(2500);
        main.onBackPressed();
        assertFalse(main.isFinishing());

        // Lets that prompt lapse too; with the tutorial marked unseen, back shows no toast and
        // does not finish the activity.
        run(2500);
        SettingsProvider.provide().tutorialViewed().set(false);
        ShadowToast.reset();
        main.onBackPressed();
        main.onBackPressed();
        assertNull(ShadowToast.getLatestToast());
        assertFalse(main.isFinishing());
    }

    private ProfileFragment openProfile() throws Exception {
        signIn();
        select(R.id.menu_profile_item);
        // The extra second lets the profile request answer before the fields are read.
        run(1000);
        return (ProfileFragment) screen();
    }

    @Test
    public void profileShowsTheModeratorAndPullReloadsIt() throws Exception {
        ProfileFragment profile = openProfile();
        assertEquals("Alex Morozov", profile.nameText.getText().toString());
        assertTrue(profile.avatarImage.getDrawable() != null);
        assertEquals("40", profile.statistics.moderationsCount.getText().toString());
        assertEquals("moderations", profile.statistics.moderationsLabel.getText().toString());
        assertEquals("2", profile.statistics.errorsCount.getText().toString());
        assertEquals("errors", profile.statistics.errorsLabel.getText().toString());
        assertTrue(profile.statistics.statisticsImage.getDrawable() != null);
        assertFalse(profile.swipeLayout.isRefreshing());

        // Blanking the fields makes the later assertions prove that the reload filled them again.
        profile.nameText.setText("");
        profile.statistics.moderationsCount.setText("");
        profile.onRefresh();
        // The spinner turns on as soon as onRefresh is called and turns off once the reply has
        // been shown.
        assertTrue(profile.swipeLayout.isRefreshing());
        run(1500);
        assertEquals("Alex Morozov", profile.nameText.getText().toString());
        assertEquals("40", profile.statistics.moderationsCount.getText().toString());
        assertFalse(profile.swipeLayout.isRefreshing());
    }

    @Test
    public void serverErrorShowsTheErrorBlockAndRefreshReloads() throws Exception {
        ProfileFragment profile = openProfile();
        String token = TokenStore.getStoredAccessToken(main);
        String key = main.getString(R.string.app_public_key);
        // With a wrong secret the server rejects the request signature, and its message, which
        // contains "signature", is shown in the error block.
        RepositoryProvider.setup(token, "not the secret", key);
        profile.onRefresh();
        run(1500);
        assertEquals(View.VISIBLE, profile.errorLayout.getVisibility());
        assertTrue(profile.errorText.getText().toString().contains("signature"));
        // While the error block is shown, pull-to-refresh is disabled and the refresh button is
        // the only way to reload.
        assertFalse(profile.swipeLayout.isEnabled());

        // Sets the real secret again so that the refresh button's reload succeeds.
        RepositoryProvider.setup(token, main.getString(R.string.app_secret_key), key);
        profile.refreshButton.performClick();
        run(1500);
        assertEquals(View.GONE, profile.errorLayout.getVisibility());
        assertTrue(profile.swipeLayout.isEnabled());
        assertEquals("40", profile.statistics.moderationsCount.getText().toString());
    }

    @Test
    public void expiredSessionRefreshesTheTokenOrFallsBackToLogin() throws Exception {
        ProfileFragment profile = openProfile();
        String token = TokenStore.getStoredAccessToken(main);
        String secret = main.getString(R.string.app_secret_key);
        String key = main.getString(R.string.app_public_key);
        // The test relies on the server treating this access token as expired, while the refresh
        // token stored at sign-in stays in place.
        RepositoryProvider.setup("a1.expired.0", secret, key);
        profile.nameText.setText("");
        profile.onRefresh();
        run(2000);
        String fresh = TokenStore.getStoredAccessToken(main);
        // A renewed token replaces the old one both in TokenStore and in Settings.
        assertFalse(token.equals(fresh));
        assertEquals(fresh, SettingsProvider.provide().accessToken().get());
        assertEquals("Alex Morozov", profile.nameText.getText().toString());
        assertEquals(View.GONE, profile.errorLayout.getVisibility());

        // Without a refresh token the session cannot be renewed: back to the login screen.
        TokenStore.removeStoredTokens(main);
        RepositoryProvider.setup("a1.expired.0", secret, key);
        profile.onRefresh();
        run(2000);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void exitDialogCancelsOrSignsOutKeepingTutorialAndRules() throws Exception {
        ProfileFragment profile = openProfile();
        // The exit dialog is tagged with its class name.
        String tag = ExitDialogFragment.class.getName();
        profile.exitButton.performClick();
        run(500);
        ((ExitDialogFragment) main.getFragmentManager().findFragmentByTag(tag)).cancelButton.performClick();
        run(500);
        assertNull(main.getFragmentManager().findFragmentByTag(tag));
        // Cancel closes the dialog and keeps the session: the token stays and the activity goes
        // on.
        assertTrue(TokenStore.getStoredAccessToken(main) != null);
        assertFalse(main.isFinishing());

        profile.exitButton.performClick();
        run(500);
        ((ExitDialogFragment) main.getFragmentManager().findFragmentByTag(tag)).exitButton.performClick();
        run(500);
        // Signing out clears the token, the name and the balance, keeps the tutorial and rules
        // flags, starts LoginActivity and finishes main.
        assertNull(TokenStore.getStoredAccessToken(main));
        Settings settings = SettingsProvider.provide();
        assertEquals("", settings.firstName().get());
        assertEquals(0, settings.balance().get());
        assertTrue(settings.tutorialViewed().get());
        assertTrue(settings.rulesViewed().get());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
