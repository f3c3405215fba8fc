/*
 * Keeps an in-memory, newest-first list of moderated items in the History held by the application
 * context, which the static helpers reach.
 */
package ru.ok.moderator.app;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ru.ok.moderator.AppDelegate;
import ru.ok.moderator.data.model.ModerationItem;

public final class History {

    public final List<ModerationItem> mModeratedItems;

    public History() {
        mModeratedItems = new ArrayList<>();
    }

    /**
     * An item is skipped when its non-empty entity id is already in the list. An item with an
     * empty or null id is never deduplicated and is always added.
     */
    public static void addItem(ModerationItem newItem) {
        final History history = AppDelegate.appContext.getHistory();
        String entityId = newItem.getEntityId();
        if (!TextUtils.isEmpty(entityId)) {
            for (ModerationItem item : history.mModeratedItems) {
                String itemEntityId = item.getEntityId();
                if (!TextUtils.isEmpty(itemEntityId) && TextUtils.equals(itemEntityId, entityId)) {
                    return;
                }
            }
        }
        // Inserting at index 0 keeps the newest item first.
        history.mModeratedItems.add(0, newItem);
    }

    public static List<ModerationItem> getItems() {
        return AppDelegate.appContext.getHistory().mModeratedItems;
    }
}
