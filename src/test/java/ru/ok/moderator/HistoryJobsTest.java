/*
 * Covers the moderation history. One test makes decisions through the signed-in main screen and
 * checks HistoryGridActivity's columns, newest-first order, decision overlays and play icons. The
 * others fill the static History with item() and build the grid or pager themselves: a tapped cell
 * opens HistoryPagerActivity at that position with the owner's name, avatar and profile link,
 * leaving during the zoom opens nothing, and a swiped-to page rests unscaled and opaque. advance
 * steps the main looper clock and then lets the app run.
 */
package ru.ok.moderator;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

import ru.ok.moderator.activity.HistoryGridActivity;
import ru.ok.moderator.activity.HistoryPagerActivity;
import ru.ok.moderator.activity.MainActivity;
import ru.ok.moderator.app.History;
import ru.ok.moderator.data.ModerationDecision;
import ru.ok.moderator.data.model.ModerationItem;
import ru.ok.moderator.data.model.Owner;
import ru.ok.moderator.widget.HistoryPage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest {

    private static void advance(long millis) throws InterruptedException {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
        // The idle after the clock step lets work started by the newly due tasks finish.
        AppRunner.idle(500);
    }

    /** Taps a view and lets the card's animation and the next item come. */
    private static void decide(View button) throws InterruptedException {
        // The idle lets the click's work run; then 2000 ms of clock covers the card animation and
        // the next item's arrival.
        button.performClick();
        AppRunner.idle(300);
        advance(2000);
    }

    private static int drawableOf(ImageView view) {
        // Compares drawables by the resource id they were inflated from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void historyItemShowsDecisionsNewestFirstAndUpCloses() throws Exception {
        try (ApiServer server = new ApiServer()) {
            MainActivity main = AppRunner.signIn(server);

            // The data's items: two photos, a GIF, a video. The second is rejected as advertising.
            decide(main.findViewById(R.id.btn_good));
            // The bad button offers reasons; the next lines click the row whose text is
            // "Advertising".
            decide(main.findViewById(R.id.btn_bad));
            ArrayList<View> rows = new ArrayList<>();
            main.getWindow().getDecorView().findViewsWithText(rows, "Advertising", View.FIND_VIEWS_WITH_TEXT);
            // The click goes to the parent of the matched text view, the whole row.
            decide((View) rows.get(0).getParent());
            decide(main.findViewById(R.id.btn_good));
            decide(main.findViewById(R.id.btn_good));

            // The history entry opens the grid; AppRunner.next returns the activity it started.
            main.historyView.performClick();
            Activity grid = AppRunner.next(main);
            assertTrue(grid instanceof HistoryGridActivity);
            GridView cells = grid.findViewById(R.id.history_grid_view);
            int columns = grid.getResources().getInteger(R.integer.history_columns_count);
            assertEquals(columns, cells.getNumColumns());
            // Column width is screen width divided by the column count, integer division: e.g. 480
            // px over 3 columns gives 160.
            assertEquals(grid.getResources().getDisplayMetrics().widthPixels / columns, cells.getColumnWidth());

            String[] ids = {"9100000000004", "9100000000003", "9100000000002", "9100000000001"};
            // Newest first, so the second decision, the rejection, sits third and is the only red
            // one.
            int[] overlays = {R.drawable.circle_green, R.drawable.circle_green, R.drawable.circle_red, R.drawable.circle_green};
            // The video gets ic_play and the GIF ic_gif_play; the photos get no icon, marked 0.
            int[] icons = {R.drawable.ic_play, R.drawable.ic_gif_play, 0, 0};
            assertEquals(4, cells.getAdapter().getCount());
            for (int i = 0; i < 4; i++) {
                // Child i matches adapter position i only because all four cells are on screen
                // from position 0.
                View cell = cells.getChildAt(i);
                assertEquals(ids[i], ((ModerationItem) cells.getAdapter().getItem(i)).getEntityId());
                ImageView overlay = cell.findViewById(R.id.history_grid_item_icon);
                assertEquals(overlays[i], shadowOf(overlay.getBackground()).getCreatedFromResId());
                assertEquals(overlays[i] == R.drawable.circle_red ? R.drawable.ic_image_overlay_bad : R.drawable.ic_image_overlay_good,
                        drawableOf(overlay));
                ImageView play = cell.findViewById(R.id.img_play);
                // Photos hide the play icon as INVISIBLE, not GONE.
                assertEquals(icons[i] != 0 ? View.VISIBLE : View.INVISIBLE, play.getVisibility());
                if (icons[i] != 0) {
                    assertEquals(icons[i], drawableOf(play));
                }
            }

            Toolbar toolbar = grid.findViewById(R.id.toolbar);
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                // The toolbar's ImageButton child is its navigation button; clicking it must
                // finish the grid.
                if (toolbar.getChildAt(i) instanceof ImageButton) {
                    toolbar.getChildAt(i).performClick();
                }
            }
            assertTrue(grid.isFinishing());
        }
    }

    @Test
    public void tappedCellOpensPagerWithOwnerPagingAndProfile() throws Exception {
        // Added oldest first; the grid shows newest first, so Maria's item sits in cell 2.
        History.addItem(item("1", "Maria Ivanova", "http://localhost:8089/media/avatar.png"));
        History.addItem(item("2", "Petr Smirnov", ""));
        History.addItem(item("3", "Anna Kuznetsova", "http://localhost:8089/media/avatar.png"));
        // As ModeratorPresenter opens the grid on ShowHistoryEvent.
        Activity grid = Robolectric.buildActivity(HistoryGridActivity.class, new Intent()).setup().get();
        GridView cells = grid.findViewById(R.id.history_grid_view);
        cells.performItemClick(cells.getChildAt(2), 2, 2);
        // 500 ms passes the 300 ms zoom before the pager starts.
        advance(500);

        Activity pager = AppRunner.next(grid);
        assertTrue(pager instanceof HistoryPagerActivity);
        ViewPager pages = pager.findViewById(R.id.vp_moderated_items);
        TextView name = pager.findViewById(R.id.lbl_name);
        // The pager opens at the tapped cell's position, so both use the same newest-first order.
        assertEquals(2, pages.getCurrentItem());
        assertEquals("Maria Ivanova", name.getText().toString());
        assertNotNull(((ImageView) pager.findViewById(R.id.img_avatar)).getDrawable());

        View owner = pager.findViewById(R.id.user_profile);
        owner.performClick();
        Intent profile = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, profile.getAction());
        // The profile click starts ACTION_VIEW on exactly the owner's profile URL.
        assertEquals(Uri.parse("http://localhost:8089/media/avatar.png"), profile.getData());

        pages.setCurrentItem(0);
        AppRunner.idle(100);
        // Page 0 is the newest item, Anna's.
        assertEquals("Anna Kuznetsova", name.getText().toString());
        // An owner without a profile URL opens nothing.
        pages.setCurrentItem(1);
        AppRunner.idle(100);
        assertEquals("Petr Smirnov", name.getText().toString());
        owner.performClick();
        assertNull(shadowOf(pager).getNextStartedActivity());
    }

    @Test
    public void leavingTheGridDuringTheZoomOpensNothing() throws Exception {
        History.addItem(item("1", "Maria Ivanova", ""));
        ActivityController<HistoryGridActivity> grid = Robolectric.buildActivity(HistoryGridActivity.class, new Intent()).setup();
        GridView cells = (GridView) grid.get().findViewById(R.id.history_grid_view);
        // The tap starts the zoom; nothing has been started yet.
        cells.performItemClick(cells.getChildAt(0), 0, 0);
        // Back is pressed before the 300 ms zoom ends.
        grid.get().onBackPressed();
        grid.pause().stop().destroy();
        // The clock passes the zoom's end after the grid is gone, and still nothing may be
        // started.
        advance(500);
        assertNull(shadowOf(grid.get()).getNextStartedActivity());
    }

    @Test
    public void pageSwipedToRestsOpaqueAtFullSize() throws Exception {
        History.addItem(item("1", "Maria Ivanova", ""));
        History.addItem(item("2", "Petr Smirnov", ""));
        Activity pager = Robolectric.buildActivity(HistoryPagerActivity.class, new Intent()).setup().get();
        ViewPager pages = pager.findViewById(R.id.vp_moderated_items);
        // Item 1 is the older one, so its page is the next one after page 0.
        View next = null;
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (((HistoryPage) pages.getChildAt(i)).item.getEntityId().equals("1")) {
                next = pages.getChildAt(i);
            }
        }

        // A swipe to the next page in two moves: half way, then the rest.
        int half = pages.getWidth() / 2;
        pages.beginFakeDrag();
        // A negative drag moves the content left, toward the next page; the two moves add up to
        // one full page width.
        pages.fakeDragBy(-half);
        pages.fakeDragBy(-(pages.getWidth() - half));
        // At rest the page's alpha, scale and offset are exactly back to 1, 1 and 0.
        assertEquals(1f, next.getAlpha(), 0f);
        assertEquals(1f, next.getScaleX(), 0f);
        assertEquals(0f, next.getTranslationX(), 0f);
    }

    /**
     * All items are approved photos with the same image; an empty profile URL gives an owner with
     * no link.
     */
    private static ModerationItem item(String id, String ownerName, String profileUrl) {
        ModerationItem item = new ModerationItem();
        item.mEntityId = id;
        item.mType = "Photo";
        item.mStandardUrl = "http://localhost:8089/media/photo1.png";
        item.mOwner = new Owner();
        item.mOwner.mName = ownerName;
        item.mOwner.mProfileUrl = profileUrl;
        item.setDecision(ModerationDecision.APPROVED);
        return item;
    }
}
