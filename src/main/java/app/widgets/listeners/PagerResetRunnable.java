/*
 * Task that first sets the pager's scroll offset back to zero and then makes the pager recalculate
 * its pages, in that order.
 */
package app.widgets.listeners;

import ru.ok.moderator.widget.CustomViewPager;

public class PagerResetRunnable implements Runnable {

    public final CustomViewPager pager;

    public PagerResetRunnable(CustomViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void run() {
        CustomViewPager.setScrollOffset(pager, 0);
        pager.recalculatePages();
    }
}
