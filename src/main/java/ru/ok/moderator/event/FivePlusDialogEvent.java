/*
 * Carries one FivePlusDialogAction. Unlike most of these classes, the field is public and not
 * final, so any holder of the object can replace the action after construction.
 */
package ru.ok.moderator.event;

import ru.ok.moderator.fragment.FivePlusDialogFragment;

public class FivePlusDialogEvent {
    public FivePlusDialogFragment.FivePlusDialogAction action;

    public FivePlusDialogEvent(final FivePlusDialogFragment.FivePlusDialogAction action) {
        this.action = action;
    }

    public FivePlusDialogFragment.FivePlusDialogAction getAction() {
        return action;
    }
}
