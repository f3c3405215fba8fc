/*
 * Drives the auction screens end to end under Robolectric: each test fills the server's "lots"
 * data with lot(), signs in and opens the auction through openAuction(), then taps, pulls and
 * scrolls the views and checks the lists, rows and score counters. Two clocks are kept apart:
 * advance() runs the app's looper for a span of its own clock, while serverTime() waits real time
 * so the lots' server-side times pass without the app's timers firing. waitFor() alternates the
 * two in small steps until the app has taken in a server reply. All views are reached through
 * fields of MainActivity, AuctionFragment and the three list views held in the fragment's flipper.
 */
package ru.ok.moderator;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;


import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.simpleframework.xml.core.Persister;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import ru.ok.moderator.activity.BetActivity;
import ru.ok.moderator.activity.MainActivity;
import ru.ok.moderator.app.Otto;
import ru.ok.moderator.app.SettingsProvider;
import ru.ok.moderator.data.LotUserStatus;
import ru.ok.moderator.data.model.LotState;
import ru.ok.moderator.data.model.WonLot;
import ru.ok.moderator.drawable.AuctionTopProgressBarIndeterminate;
import ru.ok.moderator.event.UserStatusChangeEvent;
import ru.ok.moderator.fragment.AuctionFragment;
import ru.ok.moderator.fragment.BetFragment;
import ru.ok.moderator.utils.TokenStore;
import ru.ok.moderator.widget.auction.ActualLotStateItemView;
import ru.ok.moderator.widget.auction.AuctionActualLotsView;
import ru.ok.moderator.widget.auction.AuctionScheduledLotsView;
import ru.ok.moderator.widget.auction.AuctionWonLotsView;
import ru.ok.moderator.widget.auction.BaseAuctionSwipeView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The auction as MainActivity opens it from its drawer after login, against the API stand-in with
 * the lots each test puts in its data. The app's timers run on Robolectric's clock: advance() moves
 * it, AppRunner.idle() lets the server's time pass while the app's timers stand still.
 */
@RunWith(RobolectricTestRunner.class)
public class AuctionJobsTest {

    /**
     * The bidder id the tests treat as the signed-in user: lots whose last bidder is ME show "You
     * are the leader", and lot() gives this bidder the same name the user's own fast bid shows.
     */
    static final long ME = 570000000001L;
    /**
     * Any other bidder; a lot led by OLGA is open to the user's bids.
     */
    static final long OLGA = 570000000555L;

    private ApiServer server;
    /**
     * Wall-clock millis at which openAuction() restarted the server; serverTime() measures the
     * lots' second-based times from here, so it means nothing before openAuction() has run.
     */
    private long serverStart;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Statics outlive a test's application: the settings proxy and the bus's subscribers.
        SettingsProvider.sSettings = null;
        AppRunner.clearBus();
        server = new ApiServer();
        // Each test starts from an empty lot list, so a test that never calls lots() still gets a
        // valid reply.
        server.data.put("lots", new JSONArray());
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    // ---- jobs

    @Test
    public void openingShowsSortedListsScoresBalanceAndRefreshesOnTheCountdown() throws Exception {
        // Given in the order 202, 201, 203, 204, so the expected orders below check the app's own
        // sorting rather than the order the server sends.
        lots(lot(202, 11, 5, -60, 600, OLGA, 20), lot(201, 1, 3, -300, 8, ME, 30),
                lot(203, 3, 7, 60, 1200, 0, 0), lot(204, 19, 10, 30, 1800, 0, 0));
        openAuction();
        // The toolbar balance rolls in after the roll that opening the main screen started.
        waitFor(() -> actual().adapter.getCount() == 2 && main.balanceView.mBalance == 150);

        // Both lists come out reversed from the input order: 201 before 202, and 204 before 203.
        assertEquals(List.of(201L, 202L), ids(actual().adapter));
        assertEquals(List.of(204L, 203L), ids(scheduled().adapter));
        // The balance of 150 splits into 30 reserved for lot 201, where ME leads with 30, and 150
        // - 30 = 120 free.
        assertEquals("120", text(R.id.user_scores_free));
        assertEquals("30", text(R.id.user_scores_reserved));
        assertEquals("You are the leader", row(201).bidInfoMessageView.getText().toString());

        // The countdown bar is determinate once lots are loaded; 2000 ms of app clock must move it
        // by at least 1900.
        int progress = main.auctionProgressBar.progressBar.getProgress();
        assertFalse(main.auctionProgressBar.progressBar.isIndeterminate());
        advance(2000);
        assertTrue(main.auctionProgressBar.progressBar.getProgress() >= progress + 1900);

        // Lot 201 ends on the server and is charged; the app sees it only when the countdown ends.
        serverTime(8500);
        // Lot 201's end at 8 s has passed on the server, but the app's clock has not moved, so the
        // reserved 30 still shows.
        assertEquals("30", text(R.id.user_scores_reserved));
        // Running the app's clock lets the countdown end and the lists reload: 201 leaves the
        // active list and the balance drops from 150 to 120 with nothing reserved.
        advance(3100);
        waitFor(() -> actual().adapter.getCount() == 1 && main.balanceView.mBalance == 120);
        assertEquals("0", text(R.id.user_scores_reserved));
        assertEquals("120", text(R.id.user_scores_free));
    }

    @Test
    public void tabsShowTheirListsTopProgressOnlyOnActiveAndNearestAndWonReloads() throws Exception {
        // Lot 105 ended an hour before the server started, with ME as last bidder, so it is
        // already won; 201 ends at 7 s and 203 starts at 60 s.
        lots(lot(201, 1, 3, -300, 7, ME, 30), lot(203, 3, 7, 60, 1200, 0, 0),
                lot(105, 28, 1, -7200, -3600, ME, 40));
        openAuction();
        waitFor(() -> actual().adapter.getCount() == 1 && won().adapter.getCount() == 1);

        // Flipper child 1 is the nearest list; the top progress item shows on the active and
        // nearest tabs only.
        click(R.id.tab_nearest);
        assertEquals(1, fragment().auctionsFlipper.getDisplayedChild());
        assertTrue(main.progressMenuItem.isVisible());
        assertEquals(List.of(203L), ids(scheduled().adapter));

        // Lot 201 is won meanwhile: the won tab loads it from the first page.
        serverTime(7500);
        click(R.id.tab_won);
        assertEquals(2, fragment().auctionsFlipper.getDisplayedChild());
        assertFalse(main.progressMenuItem.isVisible());
        waitFor(() -> won().adapter.getCount() == 2);
        assertEquals(201, ((WonLot) won().adapter.getItem(0)).getLot().getId());

        click(R.id.tab_active);
        assertEquals(0, fragment().auctionsFlipper.getDisplayedChild());
        assertTrue(main.progressMenuItem.isVisible());
    }

    @Test
    public void pullToRefreshReloadsTheLots() throws Exception {
        // Lot 203 starts at 7 s, so once the server is past 7500 ms a reload moves it from nearest
        // to active.
        lots(lot(202, 11, 5, -60, 600, OLGA, 20), lot(203, 3, 7, 7, 1200, 0, 0));
        openAuction();
        waitFor(() -> actual().adapter.getCount() == 1);

        serverTime(7500);
        click(R.id.tab_nearest);
        // Pulling the nearest list reloads the active list too: afterwards active has both lots
        // and nearest none, with the top bar indeterminate while loading.
        pull(scheduled());
        assertTrue(main.auctionProgressBar.progressBar.isIndeterminate());
        waitFor(() -> actual().adapter.getCount() == 2 && scheduled().adapter.getCount() == 0);

        click(R.id.tab_active);
        pull(actual());
        assertTrue(main.auctionProgressBar.progressBar.isIndeterminate());
        // The bar goes back to determinate only once the swipe layout stops refreshing.
        waitFor(() -> !actual().swipeLayout.isRefreshing());
        assertFalse(main.auctionProgressBar.progressBar.isIndeterminate());
    }

    @Test
    public void tappingALotShowsItsBidButtonsAndTappingAgainFoldsThem() throws Exception {
        lots(lot(202, 11, 5, -60, 600, OLGA, 20));
        openAuction();
        waitFor(() -> actual().adapter.getCount() == 1);
        ActualLotStateItemView row = row(202);
        assertEquals(View.VISIBLE, row.makeBidTextView.getVisibility());
        // A rotation of 90 degrees about Y keeps the bid buttons edge-on and unseen; 0 shows them.
        assertEquals(90f, row.buttonsWrapper.getRotationY(), 0);

        // The fold animation needs the 400 ms of app clock before the row's status and views
        // settle.
        row.makeBidLayout.performClick();
        advance(400);
        assertEquals(LotUserStatus.CLICKED, row.userStatus);
        assertEquals(View.GONE, row.makeBidTextView.getVisibility());
        assertEquals(0f, row.buttonsWrapper.getRotationY(), 0);

        // A second tap returns the row to UNKNOWN and turns the buttons away again.
        row.makeBidLayout.performClick();
        advance(400);
        assertEquals(LotUserStatus.UNKNOWN, row.userStatus);
        assertEquals(View.VISIBLE, row.makeBidTextView.getVisibility());
        assertEquals(90f, row.buttonsWrapper.getRotationY(), 0);
    }

    @Test
    public void fastBidIsPostedAndTheRowShowsTheResultThenLeader() throws Exception {
        lots(lot(202, 11, 5, -60, 600, OLGA, 20));
        openAuction();
        waitFor(() -> actual().adapter.getCount() == 1);
        ActualLotStateItemView row = expand(202);

        // The fast bid raises lot 202's current 20 to 30; the user now leads, and 30 of the 150
        // moves from free to reserved.
        row.fastBidButton.performClick();
        waitFor(() -> "30".equals(row.lastBidAmountView.getText().toString()));
        assertEquals("Your bid is accepted", row.bidInfoMessageView.getText().toString());
        assertEquals("Alex Morozov", row.lastBidderNameView.getText().toString());
        assertEquals("120", text(R.id.user_scores_free));
        assertEquals("30", text(R.id.user_scores_reserved));

        // About a second after the result message, the row switches to LEADER and its leader text.
        advance(1100);
        assertEquals(LotUserStatus.LEADER, row.userStatus);
        assertEquals("You are the leader", row.bidInfoMessageView.getText().toString());
    }

    @Test
    public void otherBidScreenChecksTheAmountAndEnterPostsTheBid() throws Exception {
        lots(lot(202, 11, 5, -60, 600, OLGA, 20));
        openAuction();
        waitFor(() -> actual().adapter.getCount() == 1);
        ActualLotStateItemView row = expand(202);

        // The button stays disabled until the bid screen closes.
        row.otherBidButton.performClick();
        assertFalse(row.otherBidButton.isEnabled());
        // Robolectric does not start the activity itself; the intent MainActivity fired is taken
        // from its shadow, and a BetActivity is built and set up from it.
        ActivityController<BetActivity> bet = Robolectric.buildActivity(BetActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        BetFragment screen = (BetFragment) bet.get().getFragmentManager().findFragmentById(R.id.fr_container);
        assertTrue(AppRunner.texts(bet.get()).contains("Current bid: 20"));

        // The amount builds digit by digit: 5 is below the current 20, 500 is above the free
        // scores, and Del leaves 50, which clears the error.
        press(screen.keyboard, "5");
        assertEquals("The bid must be higher than the current one", screen.errorLabel.getText().toString());
        press(screen.keyboard, "0", "0");
        assertEquals("Not enough free scores", screen.errorLabel.getText().toString());
        // OK while an error shows keeps the screen open.
        press(screen.keyboard, "OK");
        assertFalse(bet.get().isFinishing());
        press(screen.keyboard, "Del");
        assertEquals("", screen.errorLabel.getText().toString());
        press(screen.keyboard, "OK");
        assertTrue(bet.get().isFinishing());
        // Closing the bid screen by hand hands control back to the row, which then posts the 50.
        bet.pause().stop().destroy();

        assertTrue(row.otherBidButton.isEnabled());
        waitFor(() -> "50".equals(row.lastBidAmountView.getText().toString()));
        assertEquals("Your bid is accepted", row.bidInfoMessageView.getText().toString());
    }

    @Test
    public void wonLotsPageInTensOnScroll() throws Exception {
        // Twelve won lots that ended a minute apart, with bids from 10 to 21; a page holds only
        // ten.
        JSONObject[] lots = new JSONObject[12];
        for (int i = 0; i < lots.length; i++) {
            lots[i] = lot(400 + i, 28, 1, -7200, -3600 - i * 60, ME, 10 + i);
        }
        lots(lots);
        openAuction();
        waitFor(() -> won().adapter.getCount() == 10);

        // Won asks for the first page again; its reply comes only after the scroll asks for the next.
        server.hold(true);
        // With replies held, the tab's first-page request and the scroll's next-page request are
        // both sent before either answer arrives; once released, the list must still end with
        // exactly 12.
        click(R.id.tab_won);
        scrollToEnd(won());
        server.hold(false);
        waitFor(() -> !won().isLoadingMore);
        assertEquals(12, won().adapter.getCount());
        // A scroll past the last page turns hasMore off and adds nothing.
        scrollToEnd(won());
        waitFor(() -> !won().hasMore);
        assertEquals(12, won().adapter.getCount());
    }

    @Test
    public void emptyWonListGoesToTheActiveTab() throws Exception {
        // The only lot is an active one led by OLGA, so the won list is empty.
        lots(lot(202, 11, 5, -60, 600, OLGA, 20));
        openAuction();
        click(R.id.tab_won);
        waitFor(() -> won().findViewById(R.id.auction_empty_view).getVisibility() == View.VISIBLE);

        // The empty view's button switches back to the active tab, checking its radio button and
        // showing flipper child 0.
        won().findViewById(R.id.empty_view_button).performClick();
        advance(100);
        assertTrue(((RadioButton) main.findViewById(R.id.tab_active)).isChecked());
        assertEquals(0, fragment().auctionsFlipper.getDisplayedChild());
        assertTrue(main.progressMenuItem.isVisible());
    }

    @Test
    public void serverErrorShowsTheErrorLayoutWithItsMessage() throws Exception {
        lots(lot(202, 11, 5, -60, 600, OLGA, 20));
        // The key is changed in the server's data between sign-in and restart, so sign-in succeeds
        // but the auction's calls are refused.
        openAuction(() -> server.data.put("application_key", "ANOTHERKEY"));
        waitFor(() -> fragment().errorLayout.getVisibility() == View.VISIBLE);
        assertEquals("PARAM_API_KEY : Application key is unknown", fragment().errorText.getText().toString());
    }

    @Test
    public void expiredSessionRefreshesTheTokenAndReloads() throws Exception {
        // Tokens last 4 s; a rival bid of 60 lands on lot 202 at 6 s, after the token has expired.
        server.data.put("access_token_lifetime_secs", 4);
        lots(lot(202, 11, 5, -60, 600, OLGA, 20).put("rival_bids", new JSONArray()
                .put(new JSONObject().put("at", 6).put("bidder_id", 570000000556L)
                        .put("bidder_name", "Ivan Sidorov").put("amount", 60))));
        openAuction();
        waitFor(() -> actual().adapter.getCount() == 1);
        serverTime(6500);
        // Kept to show that the reload ran with a new token.
        String token = TokenStore.getStoredAccessToken(main);

        // Advancing the app's clock lets its next load meet the expired token; it refreshes the
        // token and reloads, showing the rival's 60 with no error layout.
        advance(5100);
        // row() can be null while the list rebinds, hence the null check.
        waitFor(() -> row(202) != null && "60".equals(row(202).lastBidAmountView.getText().toString()));
        assertNotEquals(token, TokenStore.getStoredAccessToken(main));
        assertEquals(View.GONE, fragment().errorLayout.getVisibility());
    }

    // ---- rules the jobs rest on

    @Test
    @Config(qualifiers = "h1400dp")
    public void bidOutcomesShowOnTheRows() throws Exception {
        // The 1400 dp tall screen lets all five rows be laid out at once, since row() searches
        // only the list's child views; 501 to 503 differ in their current bid, 504 ends at 7 s and
        // 505 gets a rival bid of 60 at 7 s.
        lots(lot(501, 1, 3, -60, 600, OLGA, 20), lot(502, 11, 5, -60, 600, OLGA, 115),
                lot(503, 3, 7, -60, 600, OLGA, 145), lot(504, 19, 10, -60, 7, OLGA, 20),
                lot(505, 28, 1, -60, 600, OLGA, 20).put("rival_bids", new JSONArray()
                        .put(new JSONObject().put("at", 7).put("bidder_id", 570000000556L)
                                .put("bidder_name", "Ivan Sidorov").put("amount", 60))));
        openAuction();
        waitFor(() -> actual().adapter.getCount() == 5);
        // Lot 504 ends and lot 505 is outbid on the server; the rows still show the old state.
        serverTime(7500);
        // Each row is opened after the server has moved on, so the bids meet the server's newer
        // state.
        for (long id = 501; id <= 505; id++) {
            row(id).makeBidLayout.performClick();
        }
        advance(400);

        // 501 is posted at once, the others queue; 502 then exceeds the free scores left; 503 is
        // refused without a call.
        for (long id = 501; id <= 505; id++) {
            // All five are tapped in one pass, without running the looper; replies can arrive only
            // in the waitFor below.
            row(id).fastBidButton.performClick();
        }
        // 503's refusal is set on the spot, before any reply is processed.
        assertEquals("Not enough free scores", row(503).bidInfoMessageView.getText().toString());
        waitFor(() -> "60".equals(row(505).lastBidAmountView.getText().toString()));
        assertEquals("Not enough free scores", row(502).bidInfoMessageView.getText().toString());
        assertEquals("The lot is finished", row(504).bidInfoMessageView.getText().toString());
        assertEquals("The lot is finished", row(504).ttlView.getText().toString());
        // Of the five bids only 501's 30 is held: 120 free and 30 reserved out of 150.
        assertEquals("120", text(R.id.user_scores_free));
        assertEquals("30", text(R.id.user_scores_reserved));

        // A second after each result: leader, not enough scores, no more bids, beaten then the
        // buttons again.
        advance(2500);
        assertEquals(LotUserStatus.LEADER, row(501).userStatus);
        assertEquals("You are the leader", row(501).bidInfoMessageView.getText().toString());
        assertEquals(LotUserStatus.NOT_ENOUGH_MONEY, row(502).userStatus);
        assertEquals(LotUserStatus.NOT_ENOUGH_MONEY, row(503).userStatus);
        assertFalse(row(504).makeBidLayout.hasOnClickListeners());
        assertEquals("Your bid is beaten", row(505).bidInfoMessageView.getText().toString());
        assertEquals(LotUserStatus.CLICKED, row(505).userStatus);
        assertEquals(0f, row(505).buttonsWrapper.getRotationY(), 0);
    }

    @Test
    public void openedLotsStayOpenAfterLeavingTheAuction() throws Exception {
        // Two active lots led by OLGA; only 202 is opened.
        lots(lot(202, 11, 5, -60, 600, OLGA, 20), lot(201, 1, 3, -60, 900, OLGA, 20));
        openAuction();
        waitFor(() -> actual().adapter.getCount() == 2);
        expand(202);

        // Leaving for the moderation screen stores the opened lot's id as a string setting.
        select(R.id.menu_moderation_item);
        assertEquals("202", SettingsProvider.provide().auctionListClickedId().get());
        select(R.id.menu_auction_item);
        waitFor(() -> actual().adapter.getCount() == 2);
        // The rebound rows need a short run of the app's clock before they take the restored
        // status.
        advance(100);
        assertEquals(LotUserStatus.CLICKED, row(202).userStatus);
        assertEquals(0f, row(202).buttonsWrapper.getRotationY(), 0);
        assertEquals(LotUserStatus.UNKNOWN, row(201).userStatus);
    }

    @Test
    public void aRowLeavingBidProcessingHidesItsSpinnerAndCanBidAgain() throws Exception {
        lots(lot(202, 11, 5, -60, 600, OLGA, 20));
        openAuction();
        waitFor(() -> actual().adapter.getCount() == 1);
        ActualLotStateItemView row = expand(202);

        // Posted straight on the bus for lot 202, as a bid's own progress would post them.
        status(LotUserStatus.CLICKED, LotUserStatus.BIDDING);
        assertEquals(View.VISIBLE, row.progressBar.getVisibility());
        status(LotUserStatus.BIDDING, LotUserStatus.LEADER);
        assertEquals(View.GONE, row.progressBar.getVisibility());

        // Going from LEADER to BIDDING to CLICKED must leave both bid buttons usable again.
        status(LotUserStatus.LEADER, LotUserStatus.BIDDING);
        status(LotUserStatus.BIDDING, LotUserStatus.CLICKED);
        assertTrue(row.fastBidButton.isEnabled());
        assertTrue(row.otherBidButton.isEnabled());
    }

    @Test
    public void aWonLotWithoutItsDateHasNoDate() throws Exception {
        // Simple XML's Persister reads a won lot that has only payed_amount; the missing date
        // stays null rather than failing the read.
        assertNull(new Persister().read(WonLot.class, "<won_lot><payed_amount>10</payed_amount></won_lot>")
                .getWonDate());
    }

    @Test
    public void theTopSpinnerFitsBoundsThatAreNotAtZeroOrSquare() {
        AuctionTopProgressBarIndeterminate spinner = new AuctionTopProgressBarIndeterminate(0xffffffff);
        // Bounds 24 wide and 16 tall, starting at x 12, must give a radius of 8, half the shorter
        // side.
        spinner.setBounds(12, 0, 36, 16);
        assertEquals(8f, spinner.radius, 0);
    }

    // ---- helpers

    static JSONObject lot(int id, int service, int value, int start, int end, long bidder, int amount)
            throws Exception {
        // start and end are seconds from the server's start, negative for the past; a zero bidder
        // leaves the last-bid fields out entirely.
        JSONObject lot = new JSONObject().put("id", id).put("service_id", service).put("value", value)
                .put("start", start).put("end", end);
        if (bidder != 0) {
            // Any bidder other than ME gets OLGA's name.
            lot.put("last_bidder_id", bidder).put("last_bidder_name", bidder == ME ? "Alex Morozov" : "Olga Petrova")
                    .put("last_bid_amount", amount);
        }
        return lot;
    }

    private void lots(JSONObject... lots) throws Exception {
        // Replaces any lots already set, including setUp's empty array.
        server.data.put("lots", new JSONArray(List.of(lots)));
    }

    /** Signs in through the sign-in stand-in, starts MainActivity and picks Auction in its drawer. */
    private void openAuction() throws Exception {
        openAuction(() -> null);
    }

    /** Signs in, then starts the server again with the data as the change leaves it, and opens the auction. */
    private void openAuction(Callable<?> change) throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        main = AppRunner.signIn(server);
        // Waits until the current-user loader is gone, so the user is loaded before the server
        // restarts.
        waitFor(() -> main.getLoaderManager().getLoader(R.id.loader_get_current_user) == null);
        // The lots' times count from the server's start: it starts again as the auction opens.
        server.close();
        // The change runs while the server is down, so the restarted server serves the changed
        // data from its first request.
        change.call();
        server.start();
        // Taken after start(), so lot times are measured from when the server could first answer.
        serverStart = System.currentTimeMillis();
        select(R.id.menu_auction_item);
    }

    private void select(int menuItem) throws Exception {
        main.navigationView.getMenu().performIdentifierAction(menuItem, 0);
        // 250 ms of app clock lets the fragment switch settle.
        advance(250);
    }

    private AuctionFragment fragment() {
        return (AuctionFragment) main.getFragmentManager().findFragmentByTag("fragment_tag");
    }

    private AuctionActualLotsView actual() {
        // Flipper children follow the tab order: 0 active, 1 nearest, 2 won.
        return (AuctionActualLotsView) fragment().auctionsFlipper.getChildAt(0);
    }

    private AuctionScheduledLotsView scheduled() {
        return (AuctionScheduledLotsView) fragment().auctionsFlipper.getChildAt(1);
    }

    private AuctionWonLotsView won() {
        return (AuctionWonLotsView) fragment().auctionsFlipper.getChildAt(2);
    }

    private static List<Long> ids(android.widget.ArrayAdapter<LotState> adapter) {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(adapter.getItem(i).getLot().getId());
        }
        return ids;
    }

    private ActualLotStateItemView row(long lotId) {
        // Only rows currently laid out as list children are found; a lot scrolled off or not yet
        // bound gives null.
        for (int i = 0; i < actual().listView.getChildCount(); i++) {
            View row = actual().listView.getChildAt(i).findViewById(R.id.actual_lot_state_item_view);
            if (row != null && ((ActualLotStateItemView) row).lotId == lotId) {
                return (ActualLotStateItemView) row;
            }
        }
        return null;
    }

    private ActualLotStateItemView expand(long lotId) throws Exception {
        ActualLotStateItemView row = row(lotId);
        row.makeBidLayout.performClick();
        advance(400);
        return row;
    }

    /** Changes lot 202's status as the rows' own events do, and lets the list bind its rows again. */
    private static void status(LotUserStatus from, LotUserStatus to) {
        // Always lot 202, the lot the calling test opened.
        Otto.BUS.post(new UserStatusChangeEvent(from, to, 202));
        advance(50);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void click(int id) throws Exception {
        main.findViewById(id).performClick();
        advance(50);
    }

    /**
     * Pulls the list down from its top. Robolectric does not end the layout's spinner animation, at
     * whose end the layout calls its refresh listener, so the test calls it then.
     */
    private void pull(BaseAuctionSwipeView<?> view) throws Exception {
        SwipeRefreshLayout layout = view.swipeLayout;
        // All events share the down time; each move is stamped with the advanced uptime, so the
        // layout sees a drag of 10 x 16 = 160 ms.
        long down = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 0, 0));
        // Ten moves of 60 px each drag the touch 600 px below the top.
        for (int step = 1; step <= 10; step++) {
            advance(16);
            layout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x,
                    60 * step, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 600, 0));
        // The drag must have been long enough to start refreshing before onRefresh is called by
        // hand.
        assertTrue(layout.isRefreshing());
        view.onRefresh();
    }

    private void scrollToEnd(AuctionWonLotsView view) throws Exception {
        // Smooth scrolling runs on the app's clock, so the 1000 ms gives it time to reach the last
        // row and let the list ask for more.
        view.listView.smoothScrollToPosition(view.listView.getCount() - 1);
        advance(1000);
    }

    /** Taps the keys with these labels on the keypad. */
    private static void press(KeyboardView keypad, String... labels) {
        for (String label : labels) {
            for (Keyboard.Key key : keypad.getKeyboard().getKeys()) {
                // key.label may be null; String.valueOf compares its text, and every key with a
                // matching label is tapped.
                if (label.equals(String.valueOf(key.label))) {
                    float x = key.x + key.width / 2f;
                    float y = key.y + key.height / 2f;
                    long now = SystemClock.uptimeMillis();
                    keypad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                    // Down and up are 50 ms apart in event time, then the looper is drained so the
                    // key's handler runs before the next label.
                    keypad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                    shadowOf(getMainLooper()).idle();
                }
            }
        }
    }

    /** Moves the app's clock: its timers and animations run; the server's time does not move. */
    private static void advance(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the server's time pass until the given time since its start; the app's clock stands still. */
    private void serverTime(long millis) throws Exception {
        // Waits only for what remains until serverStart + millis; if that moment has passed, it
        // waits zero.
        AppRunner.idle(Math.max(0, serverStart + millis - System.currentTimeMillis()));
    }

    /** Lets the app work, its clock moving slower than the real one, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        // The limit is 30 s of real time, not app clock.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Each round moves the app's clock 1 ms and sleeps 30 ms so the server's replies can
            // arrive, so the app's clock runs about 1/30 as fast as the real one.
            advance(1);
            Thread.sleep(30);
        }
    }
}
