/*
 * Checks the rules the moderation screen keeps around its server calls: decisions and photo marks
 * queue and go out one request at a time in order, a video item without its video data is reported
 * as skipped, a blocked moderator or an empty item list gets its error page, an expired token is
 * refreshed once before the session restarts, and reaching the bonus target shows the win panel.
 * Each test edits the ApiServer's JSON before signing in, then drives the app through the
 * AppRunner and ModerationJobsTest helpers. It advances time with run and checks the server's
 * request log and the visible texts.
 */
package ru.ok.moderator;

import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ru.ok.moderator.activity.MainActivity;
import ru.ok.moderator.app.Otto;
import ru.ok.moderator.data.Mark;
import ru.ok.moderator.data.ModerationDecision;
import ru.ok.moderator.data.model.ModerationItem;
import ru.ok.moderator.event.ModerationDoneEvent;
import ru.ok.moderator.fragment.ModeratorFragment;
import ru.ok.moderator.presenter.ModeratorPresenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static ru.ok.moderator.AppRunner.clearBus;
import static ru.ok.moderator.AppRunner.run;
import static ru.ok.moderator.AppRunner.signIn;
import static ru.ok.moderator.ModerationJobsTest.calls;
import static ru.ok.moderator.ModerationJobsTest.fragment;
import static ru.ok.moderator.ModerationJobsTest.page;
import static ru.ok.moderator.ModerationJobsTest.pressStart;

/** Issue 6: the rules and error paths the moderation jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ModerationRulesTest {

    /**
     * JUnit builds a new instance for each test method, so every test gets its own server, which
     * tearDown closes.
     */
    private final ApiServer server;
    private MainActivity main;

    public ModerationRulesTest() throws Exception {
        server = new ApiServer();
    }

    @Before
    public void setUp() throws Exception {
        // Otto.BUS is a static field that outlives a single test, so clearBus runs before each
        // test starts its app.
        clearBus();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /**
     * Decides the presenter's current item without touching the page: sets its decision and mark,
     * posts a ModerationDoneEvent for it on the bus and returns the item. currentItem must already
     * be loaded, which pressStart sees to; a null item throws a NullPointerException here.
     */
    private ModerationItem decide(ModeratorPresenter presenter, ModerationDecision decision, Mark mark) {
        ModerationItem item = presenter.currentItem;
        item.setDecision(decision);
        item.setMark(mark);
        Otto.BUS.post(new ModerationDoneEvent(item));
        return item;
    }

    @Test
    public void decisionsAndMarksAreSentOneAtATimeInOrder() throws Exception {
        main = signIn(server);
        pressStart(main);
        ModeratorPresenter presenter = fragment(main).presenter;

        decide(presenter, ModerationDecision.APPROVED, Mark.FIVE);
        decide(presenter, ModerationDecision.ADVERTISE_REJECTED, Mark.TWO);
        // Two decisions posted back to back leave exactly one entry in each queue, as only one
        // request of each kind may be outstanding while the other waits its turn.
        assertEquals(1, presenter.decisionQueue.size());
        assertEquals(1, presenter.markQueue.size());
        // 1.5 seconds lets both requests of each kind complete, after which both queues must be
        // empty.
        run(1500);

        assertTrue(presenter.decisionQueue.isEmpty());
        assertTrue(presenter.markQueue.isEmpty());
        // calls lists the logged requests for one API method in the order they reached the server.
        // Index 0 must therefore carry the first item's id with Approved, and index 1 the second
        // item's id with AdvertiseRejected. The marks follow the same order with 5 and 2.
        List<String> decisions = calls(server, "moderation.makeDecisionAndGetNextWithBonus");
        assertTrue(decisions.get(0).contains("entityId=9100000000001") && decisions.get(0).contains("decisionStatus=Approved"));
        assertTrue(decisions.get(1).contains("entityId=9100000000002") && decisions.get(1).contains("decisionStatus=AdvertiseRejected"));
        List<String> marks = calls(server, "photos.markUserPhoto");
        assertTrue(marks.get(0).contains("photoId=880000000101") && marks.get(0).contains("mark=5"));
        assertTrue(marks.get(1).contains("photoId=880000000102") && marks.get(1).contains("mark=2"));
    }

    @Test
    public void aVideoWithoutItsUrlsIsSentAsSkipped() throws Exception {
        // Item 3 of the list is the video; dropping its video_bean and serving it first, followed
        // by item 0, makes the broken video the first thing pressStart loads.
        JSONArray items = server.data.getJSONArray("items");
        JSONObject video = items.getJSONObject(3);
        video.remove("video_bean");
        server.data.put("items", new JSONArray().put(video).put(items.get(0)));
        main = signIn(server);
        pressStart(main);

        List<String> decisions = calls(server, "moderation.makeDecisionAndGetNextWithBonus");
        // Exactly one decision call with no click at all: the app reports the broken video by
        // itself as Skipped with invalid=true and moves on, so the next item's owner name is what
        // shows.
        assertEquals(1, decisions.size());
        assertTrue(decisions.get(0).contains("entityId=9100000000004") && decisions.get(0).contains("decisionStatus=Skipped")
                && decisions.get(0).contains("invalid=true"));
        assertTrue(AppRunner.texts(main).contains("Maria Ivanova"));
    }

    @Test
    public void aBlockedModeratorSeesTheBlockedPage() throws Exception {
        // The error page must show right after sign-in, without pressStart.
        server.moderator().put("blocked", true);
        main = signIn(server);

        assertTrue(AppRunner.texts(main).contains(main.getString(R.string.error_blocked)));
        assertEquals(View.VISIBLE, page(main).errorLayout.getVisibility());
    }

    @Test
    public void noItemsLeftShowsTheNoItemsPage() throws Exception {
        JSONArray items = server.data.getJSONArray("items");
        // Only item 0 is left, so the single good click below empties the list.
        server.data.put("items", new JSONArray().put(items.get(0)));
        main = signIn(server);
        pressStart(main);

        page(main).goodButton.performClick();
        run(1000);

        assertTrue(AppRunner.texts(main).contains(main.getString(R.string.error_no_items)));
        // The no-items page offers the refresh button as well as its message.
        assertEquals(View.VISIBLE, page(main).refreshButton.getVisibility());
    }

    @Test
    public void newItemsInADecisionReplyReplaceTheNoItemsPage() throws Exception {
        // Ten items: five load first and each of the five decisions brings one more.
        JSONArray items = server.data.getJSONArray("items");
        // Each copy goes through toString and a new JSONObject, so changing entity_id on it leaves
        // item 6 untouched.
        items.put(new JSONObject(items.get(6).toString()).put("entity_id", "9100000000009"))
                .put(new JSONObject(items.get(6).toString()).put("entity_id", "9100000000010"));
        main = signIn(server);
        pressStart(main);
        ModeratorPresenter presenter = fragment(main).presenter;

        for (ModerationDecision decision : new ModerationDecision[]{ModerationDecision.APPROVED,
                ModerationDecision.ADVERTISE_REJECTED, ModerationDecision.APPROVED, ModerationDecision.APPROVED,
                ModerationDecision.APPROVED}) {
            decide(presenter, decision, Mark.UNKNOWN);
        }
        // The no-items page shows right after the fifth decision, before run lets any decision
        // reply arrive; the items those replies carry must then replace it.
        assertTrue(AppRunner.texts(main).contains(main.getString(R.string.error_no_items)));
        run(4000);

        assertTrue(AppRunner.texts(main).contains("Sergey Lebedev"));
    }

    @Test
    public void anExpiredSessionRefreshesTheTokenAndReloads() throws Exception {
        // A token lifetime of 4 seconds is outlasted by the 4.5 seconds of run below, so the next
        // click meets an expired session.
        server.data.put("access_token_lifetime_secs", 4);
        main = signIn(server);
        pressStart(main);
        run(4500);
        // Baseline count of token requests, taken after those of the sign-in.
        int tokens = countTokenRequests();

        page(main).goodButton.performClick();
        run(2000);

        // Exactly one more token request: the click causes a single refresh.
        assertEquals(tokens + 1, countTokenRequests());
        // The log from the newest token request on must show the session restarted with
        // startModeration and the next item fetched with getNextWithBonus. lastTokenRequest cannot
        // give -1 here because the count just grew; subList(-1, ...) would throw otherwise.
        List<String> afterRefresh = server.log.subList(lastTokenRequest(), server.log.size());
        assertTrue(afterRefresh.toString().contains("method=moderation.startModeration"));
        assertTrue(afterRefresh.toString().contains("method=moderation.getNextWithBonus"));
        assertTrue(AppRunner.texts(main).contains("Maria Ivanova"));
    }

    /**
     * Scans the server log from the end and returns the index of the newest /oauth/token line, or
     * -1 when there is none.
     */
    private int lastTokenRequest() {
        for (int i = server.log.size() - 1; i >= 0; i--) {
            if (server.log.get(i).contains("/oauth/token")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Counts every logged line containing /oauth/token, so the sign-in's own token requests are
     * included.
     */
    private int countTokenRequests() {
        int count = 0;
        for (String line : server.log) {
            if (line.contains("/oauth/token")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void reachingTheTargetShowsTheWinUntilContinueStartsTheTimer() throws Exception {
        // A target score of 1 lets the first good decision reach the bonus.
        server.data.getJSONObject("bonus").put("score_to_achieve_bonus", 1);
        main = signIn(server);
        pressStart(main);
        ModeratorFragment fragment = fragment(main);

        page(main).goodButton.performClick();
        run(1000);

        assertEquals(View.VISIBLE, fragment.giftContainer.getVisibility());
        assertEquals("You have won a bonus!", fragment.giftTitle.getText().toString());
        assertEquals("You have won Mark 5+ for 3 days.", fragment.giftDescription.getText().toString());
        assertEquals("Continue", fragment.giftButton.getText().toString());
        // While the win panel shows, the page view is disabled; Continue must hide the panel,
        // enable the page again and start the timer.
        assertFalse(fragment.pageView.isEnabled());

        fragment.giftButton.performClick();
        run(1500);

        assertEquals(View.GONE, fragment.giftContainer.getVisibility());
        assertTrue(fragment.pageView.isEnabled());
        assertEquals(View.VISIBLE, fragment.giftTimerContainer.getVisibility());
        assertNotNull(fragment.presenter.giftTimer);
        // The timer text is digits, a colon and two digits, with an optional third colon group,
        // such as 5:07 or 71:59:59.
        assertTrue(fragment.giftTimerText.getText().toString().matches("\\d+:\\d\\d(:\\d\\d)?"));
    }
}
