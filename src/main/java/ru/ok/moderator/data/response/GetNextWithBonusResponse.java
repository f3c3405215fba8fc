/*
 * Maps the response that delivers the next moderation items together with bonus and moderator
 * status. The getters shield callers from missing elements in different ways: a default bonus
 * object, an empty item list and a copied update list. getModeratorStatus alone can return null.
 */
package ru.ok.moderator.data.response;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import ru.ok.moderator.data.model.BonusStatus;
import ru.ok.moderator.data.model.ModerationItem;
import ru.ok.moderator.data.model.ModeratorOperationResult;
import ru.ok.moderator.data.model.ModeratorStatus;

@Root
public class GetNextWithBonusResponse extends BaseResponse {
    @Element(name = "bonus", required = false)
    public BonusStatus mBonusStatus;

    @ElementList(name = "moderation", required = false)
    public List<ModerationItem> mModerationItems = new ArrayList<ModerationItem>();

    @Element(name = "moderator_status", required = false)
    public ModeratorStatus mModeratorStatus;

    /**
     * When the bonus element is absent a new default object is built on every call, so changes to
     * it are not kept.
     */
    public BonusStatus getBonusStatus() {
        return mBonusStatus == null ? new BonusStatus() : mBonusStatus;
    }

    public List<ModerationItem> getModerationItems() {
        return mModerationItems;
    }

    public ModeratorStatus getModeratorStatus() {
        return mModeratorStatus;
    }

    /**
     * Returns a fresh list on each call, empty if the status or its update list is missing;
     * changing it does not touch the moderator status.
     */
    public List<ModeratorOperationResult> getUpdates() {
        List<ModeratorOperationResult> result = new ArrayList<>();
        if (mModeratorStatus != null && mModeratorStatus.getUpdatesList() != null) {
            result.addAll(mModeratorStatus.getUpdatesList());
        }
        return result;
    }

}
