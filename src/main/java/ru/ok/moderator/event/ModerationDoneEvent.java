/*
 * Wraps one ModerationItem reference, fixed at construction and returned by getItem.
 */
package ru.ok.moderator.event;

import ru.ok.moderator.data.model.ModerationItem;

public class ModerationDoneEvent {
    public final ModerationItem item;

    public ModerationDoneEvent(final ModerationItem item) {
        this.item = item;
    }

    public ModerationItem getItem() {
        return item;
    }
}
