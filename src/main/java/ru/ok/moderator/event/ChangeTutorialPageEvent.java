/*
 * Carries one int page number, fixed at construction and read back through getPageToSet.
 */
package ru.ok.moderator.event;

public class ChangeTutorialPageEvent {
    public final int pageToSet;

    public ChangeTutorialPageEvent(final int pageToSet) {
        this.pageToSet = pageToSet;
    }

    public int getPageToSet() {
        return pageToSet;
    }
}
