/*
 * Kinds of moderated content. Each is paired with the exact type string that
 * ModerationItem.getEntityType matches against the parsed type element.
 */
package ru.ok.moderator.data;

public enum EntityType {

    PHOTO("Photo"), VIDEO("Video"), PHOTO_AND_VIDEO("Photo,Video"), UNKNOWN("Unknown");

    public final String mType;

    EntityType(final String type) {
        mType = type;
    }

    public String getType() {
        return mType;
    }

}
