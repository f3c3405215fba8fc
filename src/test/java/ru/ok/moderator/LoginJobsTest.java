/*
 * Runs the login screen through AppRunner.launch against a local ApiServer whose data tests change
 * before start: a first sign-in storing the token and profile settings, a stored session going to
 * the main screen, an age refusal, cancelled and refused sign-ins, an unreachable server and an
 * expired token. Every launched activity is recorded so @After can take its fragment off the Otto
 * bus, and @Before drops the cached settings. settle runs the app, moves the main clock 1.6 s,
 * then runs it again. nextScreen pops one started Intent per call.
 */
package ru.ok.moderator;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ru.ok.moderator.activity.MainActivity;
import ru.ok.moderator.activity.RulesActivity;
import ru.ok.moderator.app.Otto;
import ru.ok.moderator.app.Settings;
import ru.ok.moderator.app.SettingsProvider;
import ru.ok.moderator.utils.TokenStore;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in, resumed and expired sessions and their refusals, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private final List<Activity> launched = new ArrayList<>();

    @Before
    public void freshSettings() {
        // The settings proxy is static: it would keep the preferences of an earlier test's app.
        SettingsProvider.sSettings = null;
    }

    @After
    public void leaveTheBus() {
        // Robolectric never destroys these screens: their fragments would hear later tests' events.
        for (Activity activity : launched) {
            // The fragment in fr_container is the listener on the bus, not the activity.
            Otto.unregister(activity.getFragmentManager().findFragmentById(R.id.fr_container));
        }
    }

    private Activity launch() throws Exception {
        Activity activity = AppRunner.launch();
        launched.add(activity);
        return activity;
    }

    /** Runs the app for a while, with the clock moving on past the LoginTimer. */
    private static void settle() throws Exception {
        AppRunner.idle(1000);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1600));
        AppRunner.idle(500);
    }

    private Activity signIn() throws Exception {
        Activity login = launch();
        // The click starts the sign-in; settle lets it reach its next screen.
        login.findViewById(R.id.btn_enter).performClick();
        settle();
        return login;
    }

    /** A first sign-in done, its start of the rules screen taken off the started activities. */
    private Activity signedIn() throws Exception {
        Activity login = signIn();
        // Popping the rules start leaves the queue empty for later checks.
        assertEquals(RulesActivity.class.getName(), nextScreen(login));
        return login;
    }

    private static String nextScreen(Activity activity) {
        // Throws if nothing was started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static boolean shown(Activity activity, int id) {
        // True only while the view and all its ancestors are visible.
        return activity.findViewById(id).isShown();
    }

    @Test
    public void signInOpensTheRulesFirstTime() throws Exception {
        ApiServer withoutFeatures = new ApiServer();
        // A status without its features map signs in as one without the web view.
        withoutFeatures.moderator().put("features", new JSONObject());
        try (ApiServer server = withoutFeatures.start()) {
            Activity login = signedIn();

            assertTrue(login.isFinishing());
            Settings settings = SettingsProvider.provide();
            assertNotNull(TokenStore.getStoredAccessToken(login));
            assertEquals(570000000001L, settings.userId().get());
            assertEquals("Alex", settings.firstName().get());
            assertTrue(settings.avatarUrl().get().endsWith("/media/avatar.png"));
            assertFalse(settings.webView().get());
            assertFalse(settings.dictionary().get().isEmpty());
            assertFalse(settings.blockingCases().get().isEmpty());
        }
    }

    @Test
    public void storedSessionSkipsEnterAndOpensMainOnceRulesWereViewed() throws Exception {
        try (ApiServer server = new ApiServer().start()) {
            signedIn();
            // Marked viewed so the next launch goes to MainActivity instead of the rules.
            SettingsProvider.provide().rulesViewed().set(true);

            Activity again = launch();
            // With a stored token the enter button is hidden at once, before any network answer.
            assertFalse(shown(again, R.id.btn_enter));
            settle();

            assertEquals(MainActivity.class.getName(), nextScreen(again));
            assertTrue(again.isFinishing());
        }
    }

    @Test
    public void underageModeratorIsTurnedAway() throws Exception {
        ApiServer server = new ApiServer();
        // Age 15 is refused: no token stored, first name left as "", enter offered again, nothing
        // started.
        server.moderator().put("age", 15);
        try (ApiServer running = server.start()) {
            Activity login = signIn();

            assertEquals(login.getString(R.string.age_error_message), ShadowToast.getTextOfLatestToast());
            assertNull(TokenStore.getStoredAccessToken(login));
            assertEquals("", SettingsProvider.provide().firstName().get());
            assertTrue(shown(login, R.id.btn_enter));
            assertTrue(login.findViewById(R.id.btn_enter).isEnabled());
            assertNull(shadowOf(login).getNextStartedActivity());
        }
    }

    @Test
    public void failedOrCancelledSignInOffersEnterAgain() throws Exception {
        ApiServer server = new ApiServer();
        server.data.put("application_id", "999");
        try (ApiServer running = server.start()) {
            Activity login = launch();
            View enter = login.findViewById(R.id.btn_enter);
            enter.performClick();
            // The button stays disabled while a sign-in is in progress.
            assertFalse(enter.isEnabled());
            // The sign-in is cancelled before the token endpoint answers...
            AppDelegate.getAuthListener().onCancel();
            assertEquals(login.getString(R.string.error_ok_token_cancel), ShadowToast.getTextOfLatestToast());
            assertTrue(enter.isEnabled());

            // ...which then refuses the app's id: a failed sign-in.
            settle();
            assertEquals(login.getString(R.string.error_ok_token_error), ShadowToast.getTextOfLatestToast());
            assertTrue(enter.isEnabled() && enter.isShown());
            assertNull(shadowOf(login).getNextStartedActivity());
        }
    }

    /** Stops or continues this test's own API stand-in process (kill -STOP / -CONT). */
    private static void signalServer(String signal) throws Exception {
        // get() throws if no api_server.py child process is running.
        ProcessHandle server = ProcessHandle.current().descendants()
                .filter(p -> p.info().commandLine().orElse("").contains("api_server.py")).findFirst().get();
        // waitFor only waits for kill itself to exit.
        new ProcessBuilder("kill", signal, String.valueOf(server.pid())).start().waitFor();
    }

    @Test
    public void unreachableServerShowsTheErrorAndRefreshStartsAgain() throws Exception {
        try (ApiServer server = new ApiServer().start()) {
            signedIn();
            // A stopped server keeps connections open without answering, so the app waits for its
            // read timeout.
            signalServer("-STOP");
            Activity again;
            try {
                again = launch();
                AppRunner.idle(16000); // the app's read timeout is 15 s
            } finally {
                // Resumed in finally so the server is running again even if launch or idle throws.
                signalServer("-CONT");
            }
            TextView error = (TextView) again.findViewById(R.id.lbl_error_text);
            assertTrue(error.isShown());
            assertEquals(again.getString(R.string.error_network), error.getText().toString());
            assertTrue(shown(again, R.id.btn_refresh));
            assertNull(shadowOf(again).getNextStartedActivity());

            // With the server back, refresh signs in again and goes to the rules, still not
            // viewed.
            again.findViewById(R.id.btn_refresh).performClick();
            settle();
            assertEquals(RulesActivity.class.getName(), nextScreen(again));
        }
    }

    @Test
    public void expiredSessionIsRefreshedAndTheScreenLoadsAgain() throws Exception {
        ApiServer server = new ApiServer();
        // Tokens live 2 s, and the 2.5 s real sleep lets one expire by the wall clock, which the
        // looper clock does not move.
        server.data.put("access_token_lifetime_secs", 2);
        try (ApiServer running = server.start()) {
            Activity login = signedIn();
            String expired = TokenStore.getStoredAccessToken(login);
            Thread.sleep(2500);

            Activity again = launch();
            settle();

            // A new token replaced the expired one, and the screen still reaches the rules.
            assertNotEquals(expired, TokenStore.getStoredAccessToken(again));
            assertEquals(RulesActivity.class.getName(), nextScreen(again));
        }
    }
}
