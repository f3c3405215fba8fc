/*
 * Abstract FrameLayout for moderation pages; each subclass must implement setItem to display a
 * ModerationItem.
 */
package ru.ok.moderator.widget.moderation;

import android.content.Context;
import android.widget.FrameLayout;

import ru.ok.moderator.data.model.ModerationItem;

public abstract class ModerationPageViewBase extends FrameLayout {

    public ModerationPageViewBase(final Context context) {
        super(context);
    }

    public abstract void setItem(ModerationItem item);
}
