/*
 * Carries one MainActivity.NavigationItem, fixed at construction and returned unchanged by
 * getItem.
 */
package ru.ok.moderator.event;

import ru.ok.moderator.activity.MainActivity;

public class MenuItemSelectedEvent {
    public final MainActivity.NavigationItem item;

    public MenuItemSelectedEvent(final MainActivity.NavigationItem item) {
        this.item = item;
    }

    public MainActivity.NavigationItem getItem() {
        return item;
    }
}
