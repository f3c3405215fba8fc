/*
 * Carries the selected AuctionsTabStrip tab, fixed at construction. It is also the base class that
 * AuctionGoToActiveEvent extends without adding anything.
 */
package ru.ok.moderator.event;

import ru.ok.moderator.widget.AuctionsTabStrip;

public class TabChangedEvent {
    public final AuctionsTabStrip.Tabs selectedTab;

    public TabChangedEvent(final AuctionsTabStrip.Tabs selectedTab) {
        this.selectedTab = selectedTab;
    }

    public AuctionsTabStrip.Tabs getSelectedTab() {
        return selectedTab;
    }
}
