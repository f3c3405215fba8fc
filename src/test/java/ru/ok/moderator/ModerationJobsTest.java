/*
 * Runs the moderation screen's jobs after a sign-in against the local ApiServer: loading items of
 * each kind, good and bad decisions, marks and the five-plus dialog, server errors and retry, the
 * gift counter, the mistake dialog, the type switch and the login service. Tests use AppRunner's
 * shared signIn and run, reach into ModeratorFragment and its page view through the static helpers
 * here, and most first press Start to close the welcome box. Requests are checked through the
 * server's log, filtered by API method. The event bus is cleared before each test and the server
 * is closed after it.
 */
package ru.ok.moderator;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import ru.ok.moderator.activity.MainActivity;
import ru.ok.moderator.app.History;
import ru.ok.moderator.app.Otto;
import ru.ok.moderator.app.SettingsProvider;
import ru.ok.moderator.data.ModerationDecision;
import ru.ok.moderator.data.model.ModerationItem;
import ru.ok.moderator.event.ModerationDoneEvent;
import ru.ok.moderator.event.ModeratorRefreshEvent;
import ru.ok.moderator.fragment.AuctionFragment;
import ru.ok.moderator.fragment.ModeratorFragment;
import ru.ok.moderator.utils.LoginService;
import ru.ok.moderator.widget.TypeSwitch;
import ru.ok.moderator.widget.moderation.ModerationPageImplView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.ok.moderator.AppRunner.clearBus;
import static ru.ok.moderator.AppRunner.run;
import static ru.ok.moderator.AppRunner.signIn;

/** Issue 6: the moderation screen's jobs, from a sign-in against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ModerationJobsTest {

    /**
     * JUnit 4 builds a new test instance for every test method, so each test gets its own server
     * and its own item data to edit before signIn.
     */
    private final ApiServer server;
    private MainActivity main;

    public ModerationJobsTest() throws Exception {
        server = new ApiServer();
    }

    @Before
    public void setUp() throws Exception {
        // The event bus is static and shared by every test in the process, so it is cleared before
        // each one.
        clearBus();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /** The first login of the day greets with the welcome box; its Start button closes it. */
    static void pressStart(MainActivity main) throws Exception {
        // giftButton is the welcome box's Start button; the 300 ms lets the box close.
        fragment(main).giftButton.performClick();
        run(300);
    }

    static ModeratorFragment fragment(Activity main) {
        // Reads the content fragment by its tag; the cast throws if another screen, such as the
        // auction, is showing.
        return (ModeratorFragment) main.getFragmentManager().findFragmentByTag("fragment_tag");
    }

    static ModerationPageImplView page(Activity main) {
        return (ModerationPageImplView) fragment(main).pageView;
    }

    /** The server's log lines of the given API method. */
    static List<String> calls(ApiServer server, String method) {
        List<String> found = new ArrayList<>();
        for (String line : server.log) {
            // Requires "&" or a space right after the name, so a line is not counted for a method
            // that only begins the same way, as "method=moderation.getNext" would inside
            // "method=moderation.getNextWithBonus&".
            if (line.contains("method=" + method + "&") || line.contains("method=" + method + " ")) {
                found.add(line);
            }
        }
        return found;
    }

    static void swipeRight(View view) {
        // All four events share one down time, with event times 50 ms apart; the finger goes down
        // at x=10, passes a quarter of the screen width and lifts at 70% of it, all at y=100.
        long now = SystemClock.uptimeMillis();
        float width = view.getResources().getDisplayMetrics().widthPixels;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, width / 4, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, width * 0.7f, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, width * 0.7f, 100, 0));
    }

    @Test
    public void loadShowsTheOwnerAndThePhotoGifOrVideo() throws Exception {
        JSONArray items = server.data.getJSONArray("items");
        // Keeps items 0, 2 and 3 and gives item 3 two preview URLs joined by ';', which is why its
        // grid below holds two entries.
        server.data.put("items", new JSONArray().put(items.get(0)).put(items.get(2))
                .put(items.getJSONObject(3).put("standard_url", "{base}/media/video_preview.png;{base}/media/photo1.png")));
        main = signIn(server);
        pressStart(main);
        ModerationPageImplView page = page(main);

        // The first load asks the server for five items.
        assertTrue(calls(server, "moderation.getNextWithBonus").get(0).contains("count=5"));
        // Of the three items served, one is on screen and the other two wait in the queue.
        assertEquals(2, fragment(main).presenter.itemQueue.size());
        assertTrue(AppRunner.texts(main).contains("Maria Ivanova"));
        assertNotNull(page.avatarImage.getDrawable());
        assertTrue(page.imageView.getDrawable() instanceof BitmapDrawable);

        page.goodButton.performClick();
        run(1000);
        assertTrue(AppRunner.texts(main).contains("Anna Kuznetsova"));
        assertTrue(page.imageView.getDrawable() instanceof GifDrawable);

        page.goodButton.performClick();
        run(1000);
        assertTrue(AppRunner.texts(main).contains("Ivan Popov"));
        // The video item shows its play icon, switches the content view to child 1 and lists both
        // preview URLs in the grid.
        assertEquals(View.VISIBLE, page.playImage.getVisibility());
        assertEquals(1, page.contentSwitcher.getDisplayedChild());
        assertEquals(2, page.gridView.getAdapter().getCount());
    }

    @Test
    public void goodAndBadDecisionsGoToTheServerAndTheNextItemShows() throws Exception {
        main = signIn(server);
        pressStart(main);
        ModerationPageImplView page = page(main);

        // A right swipe sends the first item's decision, which the server log below shows as
        // Approved.
        swipeRight(page.contentSwitcher);
        run(1000);
        assertTrue(AppRunner.texts(main).contains("Petr Smirnov"));
        // Once the swipe has finished, the overlay's alpha is back to 0.
        assertEquals(0f, page.overlayImage.getAlpha(), 0);

        // Detached and attached again, as a pager does: the reasons are listed once.
        ViewGroup parent = (ViewGroup) page.getParent();
        parent.removeView(page);
        parent.addView(page, 0);
        page.badButton.performClick();
        run(500);
        List<String> reasons = new ArrayList<>();
        for (int i = 0; i < page.badLayout.getChildCount(); i++) {
            TextView text = (TextView) page.badLayout.getChildAt(i).findViewById(R.id.block_case_text);
            if (text != null) {
                reasons.add(text.getText().toString());
            }
        }
        assertEquals("[Advertising, Erotic, Other violation]", reasons.toString());
        // Takes the third child from the end, which the test treats as the Advertising row.
        View advertising = page.badLayout.getChildAt(page.badLayout.getChildCount() - 3);
        advertising.performClick();
        run(1000);

        List<String> decisions = calls(server, "moderation.makeDecisionAndGetNextWithBonus");
        assertEquals(2, decisions.size());
        // Decisions go out in order: the swiped item as Approved, then the second item as
        // AdvertiseRejected.
        assertTrue(decisions.get(0).contains("entityId=9100000000001") && decisions.get(0).contains("decisionStatus=Approved"));
        assertTrue(decisions.get(1).contains("entityId=9100000000002") && decisions.get(1).contains("decisionStatus=AdvertiseRejected"));
        assertEquals(2, History.getItems().size());
        assertTrue(AppRunner.texts(main).contains("Anna Kuznetsova"));
        // Both matched the expected decisions: 2 points each and no charge.
        assertEquals(154, main.balanceView.mBalance);
    }

    @Test
    public void aMarkGoesWithTheDecisionAndFivePlusOffOpensItsDialog() throws Exception {
        main = signIn(server);
        pressStart(main);
        ModerationPageImplView page = page(main);

        page.markButton.performClick();
        run(500);
        assertEquals(View.VISIBLE, page.markFiveButton.getVisibility());
        // The mark buttons open fanned out, with mark one placed left of five-plus.
        assertTrue(page.markOneButton.getTranslationX() < page.markFivePlusButton.getTranslationX());
        page.markFourButton.performClick();
        run(1000);
        List<String> marks = calls(server, "photos.markUserPhoto");
        assertEquals(1, marks.size());
        // Mark 4 is sent to the photo API and also counts as approving the item.
        assertTrue(marks.get(0).contains("photoId=880000000101") && marks.get(0).contains("mark=4"));
        assertTrue(calls(server, "moderation.makeDecisionAndGetNextWithBonus").get(0).contains("decisionStatus=Approved"));

        DialogFragment dialog = openFivePlus(page);
        dialog.getDialog().findViewById(R.id.btn_cancel).performClick();
        run(300);
        // Cancel only closes the dialog and starts no other activity.
        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        openFivePlus(page).getDialog().findViewById(R.id.btn_buy).performClick();
        run(300);
        Intent payment = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, payment.getAction());
        assertTrue(payment.getDataString().contains("method=show-payment"));

        openFivePlus(page).getDialog().findViewById(R.id.btn_auctions).performClick();
        run(1000);
        assertTrue(main.getFragmentManager().findFragmentByTag("fragment_tag") instanceof AuctionFragment);
        // Going to the auctions from the dialog sends no further decision, so the count stays at
        // the one from mark 4.
        assertEquals(1, calls(server, "moderation.makeDecisionAndGetNextWithBonus").size());
    }

    private DialogFragment openFivePlus(ModerationPageImplView page) throws Exception {
        // The marks row may already be open from an earlier call, so it is only opened when it is
        // closed.
        if (!page.isMarksOpen()) {
            page.markButton.performClick();
            run(500);
        }
        page.markFivePlusButton.performClick();
        run(500);
        // The dialog is looked up by its class name, which is the tag it is shown under.
        DialogFragment dialog = (DialogFragment) main.getFragmentManager()
                .findFragmentByTag("ru.ok.moderator.fragment.FivePlusDialogFragment");
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    @Test
    public void aServerErrorShowsTheErrorPageAndRefreshStartsOver() throws Exception {
        JSONArray items = server.data.getJSONArray("items");
        // A single item means that deciding it empties the queue.
        server.data.put("items", new JSONArray().put(items.get(0)));
        main = signIn(server);
        pressStart(main);
        ModerationPageImplView page = page(main);

        // With the server closed, the decision request fails with a network error.
        server.close();
        page.goodButton.performClick();
        run(1500);
        assertTrue(AppRunner.texts(main).contains(main.getString(R.string.error_network)));
        assertEquals(View.VISIBLE, page.refreshButton.getVisibility());

        ApiServer again = new ApiServer();
        // The new server serves the same one-item list.
        again.data.put("items", server.data.getJSONArray("items"));
        again.start();
        try {
            page.refreshButton.performClick();
            run(1500);
            // Refresh starts moderation over with startModeration and loads the item again.
            assertEquals(1, calls(again, "moderation.startModeration").size());
            assertTrue(AppRunner.texts(main).contains("Maria Ivanova"));
            assertEquals(View.GONE, page.errorLayout.getVisibility());

            // The network error is over: deciding the only item shows no items, not that error.
            ModerationItem item = fragment(main).presenter.currentItem;
            item.setDecision(ModerationDecision.APPROVED);
            Otto.BUS.post(new ModerationDoneEvent(item));
            assertTrue(AppRunner.texts(main).contains(main.getString(R.string.error_no_items)));
        } finally {
            again.close();
        }
    }

    @Test
    public void theGiftCounterAndItsPopupShowTheTask() throws Exception {
        main = signIn(server);
        ModeratorFragment fragment = fragment(main);
        // The welcome box shows on the first sign-in of the day until Start is pressed.
        assertTrue(AppRunner.texts(main).contains("Welcome!"));
        pressStart(main);
        assertEquals(View.GONE, fragment.giftContainer.getVisibility());

        assertEquals(View.VISIBLE, fragment.giftCounterContainer.getVisibility());
        assertEquals("0/5", fragment.giftCounterScore.getText().toString());
        page(main).goodButton.performClick();
        run(1000);
        assertEquals("1/5", fragment.giftCounterScore.getText().toString());
        // One of five decisions fills the progress circle to 1 / 5 = 0.2.
        assertEquals(0.2f, fragment.progressCircle.percentage, 0.001f);

        fragment.progressGiftContainer.performClick();
        run(100);
        assertEquals(View.VISIBLE, fragment.popupContainer.getVisibility());
        assertEquals("Make 5 decisions to win Mark 5+ for 3 days.", fragment.popupText.getText().toString());
    }

    @Test
    public void aChargeInTheReplyOpensTheMistakeDialog() throws Exception {
        main = signIn(server);
        pressStart(main);
        ModerationPageImplView page = page(main);

        // The first item is expected to be approved; rejecting it costs mistake_charge (5).
        page.badButton.performClick();
        run(500);
        // The third child from the end is again the Advertising row, a rejection of an item the
        // server expects to be approved.
        page.badLayout.getChildAt(page.badLayout.getChildCount() - 3).performClick();
        run(1500);

        DialogFragment dialog = (DialogFragment) main.getFragmentManager()
                .findFragmentByTag("ru.ok.moderator.fragment.ModerationMistakeDialogFragment");
        assertTrue(dialog.getDialog().isShowing());
        // The dialog states the charge for the mistake.
        assertEquals("5 points charged", ((TextView) dialog.getDialog().findViewById(R.id.lbl_points)).getText().toString());
        assertNotNull(((ImageView) dialog.getDialog().findViewById(R.id.img_content)).getDrawable());

        // Back leaves the dialog up; only its close button dismisses it.
        dialog.getDialog().onBackPressed();
        run(300);
        // Back must leave the dialog showing; only the close button below dismisses it.
        assertTrue(dialog.getDialog() != null && dialog.getDialog().isShowing());

        dialog.getDialog().findViewById(R.id.btn_close).performClick();
        run(300);
        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
    }

    @Test
    public void theTypeSwitchStoresTheTypeAndRebuildsTheScreen() throws Exception {
        main = signIn(server);
        pressStart(main);
        ModeratorFragment before = fragment(main);
        TypeSwitch typeSwitch = find(before.getView(), TypeSwitch.class);

        // Picking the video type stores it in Settings and replaces the moderation fragment with a
        // new one.
        typeSwitch.videoLabel.performClick();
        run(1500);

        assertEquals("Video", SettingsProvider.provide().typeSelector().get());
        assertNotSame(before, fragment(main));
        // Counts every startModeration request since sign-in, including the one from the rebuilt
        // screen.
        assertEquals(3, calls(server, "moderation.startModeration").size());
        assertTrue(AppRunner.texts(main).contains("Maria Ivanova"));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first, with a parent checked before its children, and returns the first
        // match or null.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void startOnTheWelcomeRunsTheLoginService() throws Exception {
        main = signIn(server);
        pressStart(main);

        // Robolectric records the start intent instead of running the service, so the test builds
        // the service from that intent.
        Intent started = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(LoginService.class.getName(), started.getComponent().getClassName());
        // Start sets the flag, and the service's login clears it again.
        assertTrue(SettingsProvider.provide().isGiftNotificationViewed().get());
        ServiceController<LoginService> service = Robolectric.buildService(LoginService.class, started).create().startCommand(0, 1);
        run(1000);

        assertEquals(1, calls(server, "moderation.login").size());
        assertFalse(SettingsProvider.provide().isGiftNotificationViewed().get());
        // After its login call the service stops itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        // Logged in today: a reload greets no more.
        Otto.BUS.post(new ModeratorRefreshEvent());
        run(1500);
        assertEquals(View.GONE, fragment(main).giftContainer.getVisibility());
    }
}
