/*
 * Records a lot's user status moving from one LotUserStatus to another, together with the lot id;
 * all three fields are final.
 */
package ru.ok.moderator.event;

import ru.ok.moderator.data.LotUserStatus;

public class UserStatusChangeEvent {

    public final long lotId;
    public final LotUserStatus newStatus;
    public final LotUserStatus oldStatus;

    /**
     * Takes the previous status first, the new status second and the lot id last; the previous
     * status is stored in oldStatus.
     */
    public UserStatusChangeEvent(final LotUserStatus previousStatus, final LotUserStatus newStatus, final long lotId) {
        this.lotId = lotId;
        this.newStatus = newStatus;
        this.oldStatus = previousStatus;
    }

    public long getLotId() {
        return lotId;
    }

    public LotUserStatus getNewStatus() {
        return newStatus;
    }

    public LotUserStatus getOldStatus() {
        return oldStatus;
    }
}
