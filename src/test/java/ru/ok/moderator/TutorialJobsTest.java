/*
 * Runs the tutorial that takes the place of the moderation page until tutorialViewed is set: a
 * good click, a bad click and an ad click, each on its own page. After the last click the fragment
 * switches to the normal moderation page, the drawer unlocks and the history and balance views
 * work. The second test recreates the activity after pages 1 and 2 to check that the saved page
 * comes back. Time is advanced both with AppRunner.idle and by idling the main looper, since the
 * page's hints wait on one-second delays.
 */
package ru.ok.moderator;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ru.ok.moderator.activity.HistoryGridActivity;
import ru.ok.moderator.activity.MainActivity;
import ru.ok.moderator.app.SettingsProvider;
import ru.ok.moderator.fragment.ModeratorFragment;
import ru.ok.moderator.widget.moderation.ModerationPageImplView;
import ru.ok.moderator.widget.moderation.tutorial.ModerationTutorialPageViewImpl;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The moderation tutorial on the first login (tutorialViewed false), against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TutorialJobsTest {

    /**
     * A new server per test, started in setUp and closed in tearDown.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer().start();
        // The settings proxy is static: it would keep the preferences of an earlier test's app.
        SettingsProvider.sSettings = null;
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /** Signs in through the launcher's Enter and opens MainActivity as the app starts it. */
    private static ActivityController<MainActivity> signIn() throws Exception {
        // rulesViewed is set first so the sign-in leads past the rules screen a first sign-in
        // would open, while tutorialViewed keeps its fresh default.
        SettingsProvider.provide().rulesViewed().set(true);
        Activity login = AppRunner.launch();
        login.findViewById(R.id.btn_enter).performClick();
        AppRunner.idle(1000);
        // About 3.5 seconds pass in all before the started intent is read; if nothing has been
        // started by then, getNextStartedActivity returns null.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppRunner.idle(500);
        // Robolectric does not launch started activities itself, so the login's intent is built
        // into a MainActivity by hand. The controller is returned so a test can recreate the
        // activity.
        Intent started = shadowOf(login).getNextStartedActivity();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, started).setup();
        AppRunner.idle(500);
        return controller;
    }

    private static ModeratorFragment fragment(MainActivity main) {
        // Found by its literal tag; the result is null if no fragment carries it.
        return (ModeratorFragment) main.getFragmentManager().findFragmentByTag("fragment_tag");
    }

    private static ModerationTutorialPageViewImpl page(MainActivity main) {
        // Valid only while the tutorial shows: once the fragment swaps in the normal moderation
        // page this cast throws ClassCastException. That is why the tests then check pageView with
        // instanceof.
        return (ModerationTutorialPageViewImpl) fragment(main).pageView;
    }

    /** Lets the page's animations and its one-second hint timer run. */
    private static void wait(int seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static int[] onScreen(View view) {
        int[] location = new int[2];
        // Fills location with the view's x and y on screen, in that order.
        view.getLocationOnScreen(location);
        return location;
    }

    /** Pages 0 (good), 1 (bad) and 2 (ad) in order, then normal moderation with the toolbar unlocked. */
    @Test
    public void tutorialRunsFromTheFirstLoginToModeration() throws Exception {
        MainActivity main = signIn().get();
        ModerationTutorialPageViewImpl page = page(main);
        assertEquals(0, page.currentPage);
        assertEquals(View.VISIBLE, page.rightArrow.getVisibility());
        assertEquals(View.INVISIBLE, page.tutorialText.getVisibility());
        // Until the tutorial is done the drawer is locked closed, the history menu item is
        // disabled and the balance starts at 0.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, main.drawerLayout.getDrawerLockMode(main.navigationView));
        assertFalse(main.historyMenuItem.isEnabled());
        assertEquals(0, (int) SettingsProvider.provide().balance().get());

        // The hint text appears only after the one-second timer has run.
        wait(1);
        assertEquals(View.VISIBLE, page.tutorialText.getVisibility());
        assertEquals(View.VISIBLE, page.primaryText.getVisibility());
        // The pulse on the good button (Robolectric plays an infinite repeat only once).
        assertSame(page.goodButton, ((ObjectAnimator) page.animatorSet.getChildAnimations().get(0)).getTarget());

        // The first good click credits 2 to the balance and moves to page 1, which shows the bad
        // button and the left arrow.
        page.goodButton.performClick();
        wait(1);
        assertEquals(2, (int) SettingsProvider.provide().balance().get());
        assertEquals(1, page.currentPage);
        assertEquals(View.VISIBLE, page.badButton.getVisibility());
        assertEquals(View.VISIBLE, page.leftArrow.getVisibility());

        wait(1);
        page.badButton.performClick();
        wait(1);
        assertEquals(2, page.currentPage);
        assertEquals(View.VISIBLE, page.badLayout.getVisibility());
        assertEquals(View.VISIBLE, page.adButton.getVisibility());
        // The overlay ad button must sit at exactly the same screen position as the page's own ad
        // button.
        assertArrayEquals(onScreen(page.pageAdButton), onScreen(page.adButton));

        page.adButton.performClick();
        wait(1);
        // Extra idle time lets the switch to the normal moderation page and the load of its first
        // item finish.
        AppRunner.idle(1500);
        ModeratorFragment fragment = fragment(main);
        assertTrue(SettingsProvider.provide().tutorialViewed().get());
        assertTrue(fragment.pageView instanceof ModerationPageImplView);
        assertEquals(View.VISIBLE, fragment.successText.getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, main.drawerLayout.getDrawerLockMode(main.navigationView));
        // After the tutorial the balance reads 150 and the first real item's owner name shows.
        assertEquals(150, (int) SettingsProvider.provide().balance().get());
        assertTrue(AppRunner.texts(main).contains("Maria Ivanova"));

        // With the tutorial done, back only shows the exit toast and the history view starts
        // HistoryGridActivity. The now enabled balance view opens the profile screen, judged by
        // the toolbar title.
        main.onBackPressed();
        assertEquals(main.getString(R.string.ms_exit_message), ShadowToast.getTextOfLatestToast());
        main.historyView.performClick();
        AppRunner.idle(200);
        assertEquals(HistoryGridActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.balanceView.isEnabled());
        main.balanceView.performClick();
        AppRunner.idle(1500);
        assertEquals(main.getString(R.string.menu_profile), main.toolbarTitleView.getText().toString());
    }

    /**
     * The screen is rebuilt mid-tutorial (the page detaches and a new one attaches): page 1 is shown
     * again directly, page 2 through the replayed bad click.
     */
    @Test
    public void tutorialResumesOnTheSavedPage() throws Exception {
        ActivityController<MainActivity> controller = signIn();
        wait(1);
        page(controller.get()).goodButton.performClick();
        wait(1);

        // recreate builds a new activity and page, so the page is read again from controller.get()
        // rather than kept.
        controller.recreate();
        AppRunner.idle(500);
        ModerationTutorialPageViewImpl page = page(controller.get());
        // Page 1 comes back directly, with its bad button and left arrow.
        assertEquals(1, page.currentPage);
        assertEquals(View.VISIBLE, page.badButton.getVisibility());
        assertEquals(View.VISIBLE, page.leftArrow.getVisibility());

        wait(1);
        page.badButton.performClick();
        wait(1);
        controller.recreate();
        AppRunner.idle(500);
        // The extra second after the idle lets the replayed click bring page 2 back before it is
        // checked.
        wait(1);
        page = page(controller.get());
        assertEquals(2, page.currentPage);
        assertEquals(View.VISIBLE, page.adButton.getVisibility());
        assertArrayEquals(onScreen(page.pageAdButton), onScreen(page.adButton));
        // The same page as in the normal run: the arrow and, after a second, the hint box with its
        // text above the panel.
        wait(1);
        assertEquals(View.VISIBLE, page.tutorialText.getVisibility());
        // The arrow's top equals the panel's top, and so does the hint box's bottom, y plus
        // height; a delta of 0 means the floats must match exactly.
        assertEquals(page.badLayout.getTop(), page.topArrow.getY(), 0);
        assertEquals(page.badLayout.getTop(), page.textLayout.getY() + page.textLayout.getHeight(), 0);

        page.adButton.performClick();
        wait(1);
        AppRunner.idle(1500);
        // The ad click ends the tutorial here too, swapping in the normal moderation page.
        assertTrue(fragment(controller.get()).pageView instanceof ModerationPageImplView);
    }
}
