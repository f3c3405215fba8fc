/*
 * Adds no members to TabChangedEvent; only its own type sets it apart, while it still carries the
 * selected tab.
 */
package ru.ok.moderator.event;

import ru.ok.moderator.widget.AuctionsTabStrip;

public class AuctionGoToActiveEvent extends TabChangedEvent {
    public AuctionGoToActiveEvent(final AuctionsTabStrip.Tabs selectedTab) {
        super(selectedTab);
    }
}
