/*
 * Orders pager pages by ascending order value, smaller first, and returns the difference of the
 * two values.
 */
package app.widgets.listeners;

import java.util.Comparator;

import ru.ok.moderator.widget.CustomViewPager;

public final class ItemOrderComparator implements Comparator<CustomViewPager.PageOrder> {

    @Override
    public int compare(CustomViewPager.PageOrder lhs, CustomViewPager.PageOrder rhs) {
        return lhs.order - rhs.order;
    }

}
