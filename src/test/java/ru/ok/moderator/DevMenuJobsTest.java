/*
 * Checks the developer menu against the stored settings: signIn() logs in against a fresh server,
 * each test then writes settings through SettingsProvider, builds DevMenuActivity and reads or
 * flips its switches and spinners. Switches are TwoPositionSwitch widgets flipped through tap(),
 * which clicks a side's label; each change is read back from Settings, or from Shared.baseUrl for
 * the server switch. The main looper is idled after building and after each tap, so the menu's
 * handlers have run before the asserts.
 */
package ru.ok.moderator;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

import ru.ok.moderator.activity.DevMenuActivity;
import ru.ok.moderator.app.Settings;
import ru.ok.moderator.app.SettingsProvider;
import ru.ok.moderator.utils.Shared;
import ru.ok.moderator.widget.TwoPositionSwitch;
import ru.ok.moderator.widget.TwoPositionSwitch.Position;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DevMenuJobsTest {

    private ApiServer server;

    @Before
    public void signIn() throws Exception {
        // Cleared so the settings proxy from an earlier test's application is not reused.
        SettingsProvider.sSettings = null;
        server = new ApiServer().start();
        // Launches the login screen and taps enter; 2000 ms of server-side time lets sign-in
        // finish.
        Activity login = AppRunner.launch();
        login.findViewById(R.id.btn_enter).performClick();
        AppRunner.idle(2000);
    }

    @After
    public void stopServer() throws Exception {
        // Null when the server could not be created in signIn().
        if (server != null) {
            server.close();
        }
    }

    /**
     * The dev menu of the signed-in app, started by an explicit intent. Tests store a service id
     * first: Robolectric's spinner hands setSelection(-1) (no stored id) to the listener, where a
     * device keeps the first item selected.
     */
    private Activity openDevMenu() throws Exception {
        Activity menu = Robolectric.buildActivity(DevMenuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DevMenuActivity.class)).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return menu;
    }

    private static void tap(Activity menu, int switchId, Position side) throws Exception {
        TwoPositionSwitch sw = (TwoPositionSwitch) menu.findViewById(switchId);
        (side == Position.LEFT ? sw.leftLabel : sw.rightLabel).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void switchesShowAndStoreTheFlagsAndTheServerSwitchMovesTheApiUrl() throws Exception {
        Settings settings = SettingsProvider.provide();
        // The stored values decide the switches' sides: mockGifs true shows RIGHT, and the flags
        // left unset show LEFT.
        settings.mockGifs().set(true);
        settings.mockedCurrentBonusId().set("1");
        Activity menu = openDevMenu();

        assertTrue(AppRunner.texts(menu).contains("Developer menu"));
        assertEquals(Position.LEFT, ((TwoPositionSwitch) menu.findViewById(R.id.sw_server_url)).getPosition());
        assertEquals(Position.RIGHT, ((TwoPositionSwitch) menu.findViewById(R.id.gif_mock_switcher)).getPosition());
        assertEquals(Position.LEFT, ((TwoPositionSwitch) menu.findViewById(R.id.first_login_mock_switcher)).getPosition());
        assertEquals(Position.LEFT, ((TwoPositionSwitch) menu.findViewById(R.id.mock_bonus_switcher)).getPosition());

        // The server switch writes isTestUrl and also swaps Shared.baseUrl between the test and
        // production URLs from resources.
        tap(menu, R.id.sw_server_url, Position.RIGHT);
        assertTrue(settings.isTestUrl().get());
        assertEquals(menu.getString(R.string.api_url_test), Shared.baseUrl);
        tap(menu, R.id.sw_server_url, Position.LEFT);
        assertFalse(settings.isTestUrl().get());
        assertEquals(menu.getString(R.string.api_url_prod), Shared.baseUrl);

        tap(menu, R.id.gif_mock_switcher, Position.LEFT);
        tap(menu, R.id.first_login_mock_switcher, Position.RIGHT);
        tap(menu, R.id.mock_bonus_switcher, Position.RIGHT);
        assertFalse(settings.mockGifs().get());
        assertTrue(settings.mockFirstLogin().get());
        assertTrue(settings.mockCurrentBonus().get());
    }

    @Test
    public void switchesSetBeforeTheFirstLayoutKeepTheStoredSide() throws Exception {
        Settings settings = SettingsProvider.provide();
        settings.mockGifs().set(true);
        settings.mockedCurrentBonusId().set("1");
        // Only created and started here, then idled, so the switches get their stored sides before
        // resume and visible bring the first layout.
        ActivityController<DevMenuActivity> menu = Robolectric.buildActivity(DevMenuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DevMenuActivity.class)).create().start();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        menu.postCreate(null).resume().visible();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals(Position.RIGHT, ((TwoPositionSwitch) menu.get().findViewById(R.id.gif_mock_switcher)).getPosition());
        // Setting the side early must not write LEFT back into the stored flag.
        assertTrue(settings.mockGifs().get());
    }

    @Test
    public void spinnersShowAndStoreServiceIdAndCacheSizeAndUpCloses() throws Exception {
        Settings settings = SettingsProvider.provide();
        settings.mockedCurrentBonusId().set("11");
        settings.mockedCacheSize().set(10);
        Activity menu = openDevMenu();

        Spinner bonus = (Spinner) menu.findViewById(R.id.current_bonus_spiner);
        Spinner cache = (Spinner) menu.findViewById(R.id.cache_size_spinner);
        assertEquals(Arrays.asList("1", "3", "11", "-5", "-6"), Arrays.asList(
                bonus.getItemAtPosition(0), bonus.getItemAtPosition(1), bonus.getItemAtPosition(2),
                bonus.getItemAtPosition(3), bonus.getItemAtPosition(4)));
        // The stored "11" selects position 2, and the stored cache size 10 shows as "10".
        assertEquals("11", bonus.getSelectedItem());
        assertEquals("10", cache.getSelectedItem());

        // Position 3 stores "-5" as a string; cache position 1 stores the int 2.
        bonus.setSelection(3);
        cache.setSelection(1);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("-5", settings.mockedCurrentBonusId().get());
        assertEquals(2, settings.mockedCacheSize().get());

        // The up button finishes the menu.
        shadowOf(menu).clickMenuItem(android.R.id.home);
        assertTrue(menu.isFinishing());
    }
}
