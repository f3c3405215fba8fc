/*
 * Horizontal strip of three auction tabs backed by a RadioGroup. On screens too narrow for all
 * three tabs it puts the strip inside a HorizontalScrollView. Checking a tab scrolls it into view
 * there and posts a TabChangedEvent on the Otto bus. setTabSelectedAtPosition selects a tab by
 * index through the same listener.
 */
package ru.ok.moderator.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RadioGroup;

import ru.ok.moderator.R;
import ru.ok.moderator.app.Otto;
import ru.ok.moderator.event.TabChangedEvent;

public class AuctionsTabStrip extends FrameLayout {

    /**
     * Finds the checked tab by view id and uses its enum ordinal as its position. An id that
     * matches no Tabs value is ignored.
     */
    public final RadioGroup.OnCheckedChangeListener checkedChangeListener = (group, checkedId) -> {
        for (Tabs item : Tabs.values()) {
            if (item.getId() == checkedId) {
                int position = item.ordinal();
                if (this.scrollView != null) {
                    int widthPixels = getResources().getDisplayMetrics().widthPixels;
                    int tabWidth = getResources().getDimensionPixelSize(R.dimen.auction_tab_width);
                    // x is the tab's center. With 200 px tabs on a 360 px screen, NEAREST at
                    // position 1 gives 300, past the 180 px midpoint, so the strip scrolls to 300,
                    // while ACTIVE at 100 scrolls back to 0.
                    int x = position * tabWidth + tabWidth / 2;
                    if (x <= widthPixels / 2) {
                        this.scrollView.smoothScrollTo(0, 0);
                    } else {
                        this.scrollView.smoothScrollTo(x, 0);
                    }
                }
                Otto.BUS.post(new TabChangedEvent(item));
                break;
            }
        }

    };

    public HorizontalScrollView scrollView;
    public RadioGroup radioGroup;

    public AuctionsTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        int tabWidth = getResources().getDimensionPixelSize(R.dimen.auction_tab_width);
        int strokeWidth = getResources().getDimensionPixelSize(R.dimen.stroke);
        // The three tabs plus two strokes must fit: 120 px tabs with 2 px strokes need 364 px, so
        // a 360 px screen gets the scroll view.
        if (screenWidth < tabWidth * 3 + strokeWidth * 2) {
            scrollView = new HorizontalScrollView(context);
            scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
            addView(scrollView);
            View.inflate(context, R.layout.w_tabs_strip, scrollView);
        } else {
            View.inflate(context, R.layout.w_tabs_strip, this);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // When a scroll view was created the group sits inside it, so the lookup starts there.
        radioGroup = (RadioGroup) (scrollView != null ? scrollView.findViewById(R.id.ts_auctions) : findViewById
                (R.id.ts_auctions));
        if (radioGroup != null) {
            radioGroup.setOnCheckedChangeListener(checkedChangeListener);
        }
    }

    /**
     * Positions outside 0 to 2 match no tab and change nothing. Checking a different tab fires
     * checkedChangeListener.
     */
    public void setTabSelectedAtPosition(int position) {
        for (Tabs item : Tabs.values()) {
            if (item.ordinal() == position) {
                if (radioGroup != null && radioGroup.getCheckedRadioButtonId() != item.getId()) {
                    radioGroup.check(item.getId());
                }
                break;
            }
        }
    }

    /**
     * Declaration order sets each tab's position. resId is the radio button's view id and titleRes
     * its label string.
     */
    public enum Tabs {
        ACTIVE(R.id.tab_active, R.string.auction_tab_active), NEAREST(R.id.tab_nearest, R.string.auction_tab_nearest),
        WON(R.id.tab_won, R.string.auction_tab_won);

        public final int resId;
        public final int titleRes;

        Tabs(int resId, int titleRes) {
            this.resId = resId;
            this.titleRes = titleRes;
        }

        public int getId() {
            return resId;
        }
    }
}
