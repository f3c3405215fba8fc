/*
 * Pages through moderation items, one fragment per item. The list is copied at construction, so
 * later changes to the caller's list do not change the page count.
 */
package ru.ok.moderator.adapter;

import android.support.v13.app.FragmentPagerAdapter;

import android.app.Fragment;
import android.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import ru.ok.moderator.data.model.ModerationItem;
import ru.ok.moderator.fragment.HistoryPagerItemFragment;

public class HistoryPagerAdapter extends FragmentPagerAdapter {

    public final List<ModerationItem> moderationItems = new ArrayList<>();

    public HistoryPagerAdapter(FragmentManager fm, List<ModerationItem> moderationItems) {
        super(fm);
        this.moderationItems.addAll(moderationItems);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists for the position, so a
        // fragment is created once per page while kept.
        return HistoryPagerItemFragment.create(moderationItems.get(position));
    }

    @Override
    public int getCount() {
        return moderationItems.size();
    }

}
