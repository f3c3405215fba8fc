/*
 * Maps the reply to starting moderation, exposing only the moderator status. That status is null
 * when the element is absent.
 */
package ru.ok.moderator.data.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import ru.ok.moderator.data.model.ModeratorStatus;

@Root(name = "moderation_startModeration_response")
public class StartModerationResponse extends BaseResponse {

    @Element(name = "moderator_status", required = false)
    public ModeratorStatus mModeratorStatus;

    public StartModerationResponse() {
    }

    public ModeratorStatus getModeratorStatus() {
        return mModeratorStatus;
    }
}
