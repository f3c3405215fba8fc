/*
 * Simple XML model of one item awaiting moderation, also Parcelable so it can be written to and
 * rebuilt from a Parcel. Parsed strings hold the type and semicolon-separated URL lists, alongside
 * nested Owner and VideoBean objects; the local decision and mark start as UNKNOWN and are set by
 * callers. getPreviewUrls and getGifUrls both rebuild the single shared mPreviewUrls list, so
 * whichever ran last decides what getImageUrl returns. The error constructor builds a placeholder
 * carrying only a code and message.
 */
package ru.ok.moderator.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import ru.ok.moderator.AppDelegate;
import ru.ok.moderator.data.EntityType;
import ru.ok.moderator.data.Mark;
import ru.ok.moderator.data.ModerationDecision;

@Root(name = "item", strict = false)
public class ModerationItem implements Parcelable {

    /**
     * Rebuilds an item through the private Parcel constructor, which must read fields in exactly
     * the order writeToParcel writes them.
     */
    public static final Parcelable.Creator<ModerationItem> CREATOR = new Parcelable.Creator<ModerationItem>() {
        @Override
        public ModerationItem createFromParcel(Parcel source) {
            return new ModerationItem(source);
        }

        @Override
        public ModerationItem[] newArray(int size) {
            return new ModerationItem[size];
        }
    };

    @Element(name = "entity_id", required = false)
    public String mEntityId;

    @Element(name = "ref_id", required = false)
    public String mRefId;

    @Element(name = "type", required = false)
    public String mType;

    @Element(name = "standard_url", required = false)
    public String mStandardUrl;

    @Element(name = "gif_url", required = false)
    public String mGifUrl;

    @Element(name = "description", required = false)
    public String mDescription;

    @Element(name = "owner", required = false)
    public Owner mOwner;

    @Element(name = "video_bean", required = false)
    public VideoBean mVideoBean;

    /**
     * This list is final and reused: each URL getter clears and refills it, so a list returned
     * earlier changes under the caller.
     */
    public final List<String> mPreviewUrls = new ArrayList<>();

    public ModerationDecision mDecision = ModerationDecision.UNKNOWN;
    public Mark mMark = Mark.UNKNOWN;

    public int mErrorCode;
    public String mErrorMessage;

    public ModerationItem() {
    }

    public ModerationItem(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    private ModerationItem(Parcel in) {
        mEntityId = in.readString();
        mRefId = in.readString();
        mType = in.readString();
        mStandardUrl = in.readString();
        mGifUrl = in.readString();
        mDescription = in.readString();
        // Nested Parcelables are resolved with the application's class loader; the default null
        // loader can fail to find app classes when unparcelling.
        mOwner = in.readParcelable(AppDelegate.class.getClassLoader());
        mVideoBean = in.readParcelable(AppDelegate.class.getClassLoader());
        mPreviewUrls.clear();
        in.readStringList(mPreviewUrls);
        mDecision = (ModerationDecision) in.readSerializable();
        mMark = (Mark) in.readSerializable();
    }

    private void mockGif() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ModerationDecision getDecision() {
        return mDecision;
    }

    public String getEntityId() {
        return mEntityId;
    }

    /**
     * Matches the parsed type exactly and case-sensitively. "Photo,Video" must appear with no
     * space, and null or any other value gives UNKNOWN.
     */
    public EntityType getEntityType() {
        return EntityType.PHOTO.getType().equals(mType) ? EntityType.PHOTO :
                EntityType.VIDEO.getType().equals(mType) ? EntityType.VIDEO :
                        EntityType.PHOTO_AND_VIDEO.getType().equals(mType) ? EntityType.PHOTO_AND_VIDEO :
                                EntityType.UNKNOWN;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    /**
     * Splits on ';' and turns empty pieces into null. String.split drops trailing empties, so
     * "a;;b" gives [a, null, b], "a;" gives [a], and "" gives [null].
     */
    public List<String> getGifUrls() {
        mPreviewUrls.clear();

        if (mGifUrl != null) {
            for (final String string : mGifUrl.split(";")) {
                mPreviewUrls.add("".equals(string) ? null : string);
            }
        }

        return mPreviewUrls;
    }

    /**
     * Reads the list without refilling it, so the result is null until getPreviewUrls, getGifUrls
     * or unparcelling has populated it.
     */
    public String getImageUrl() {
        return mPreviewUrls.isEmpty() ? null : mPreviewUrls.get(0);
    }

    public Mark getMark() {
        return mMark;
    }

    /**
     * Returns a fresh empty Owner when none was parsed, so callers need no null check, but changes
     * made to that Owner are not kept.
     */
    public Owner getOwner() {
        return mOwner != null ? mOwner : new Owner();
    }

    public List<String> getPreviewUrls() {
        mPreviewUrls.clear();

        if (mStandardUrl != null) {
            for (final String string : mStandardUrl.split(";")) {
                mPreviewUrls.add("".equals(string) ? null : string);
            }
        }

        return mPreviewUrls;
    }

    public String getRefId() {
        return mRefId;
    }

    /**
     * Returns an empty string rather than null when there is no video bean.
     */
    public String getVideoUrl() {
        return mVideoBean != null ? mVideoBean.getVideoUrl() : "";
    }

    public boolean isGif() {
        return !TextUtils.isEmpty(mGifUrl);
    }

    public boolean isVideo() {
        return getEntityType() == EntityType.VIDEO;
    }

    public void setDecision(final ModerationDecision decision) {
        mDecision = decision;
    }

    public void setMark(final Mark mark) {
        mMark = mark;
    }

    /**
     * The write order must match the Parcel constructor; a new field has to be added in both
     * places at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mEntityId);
        dest.writeString(mRefId);
        dest.writeString(mType);
        dest.writeString(mStandardUrl);
        dest.writeString(mGifUrl);
        dest.writeString(mDescription);
        dest.writeParcelable(mOwner, 0);
        dest.writeParcelable(mVideoBean, 0);
        dest.writeStringList(mPreviewUrls);
        dest.writeSerializable(mDecision);
        dest.writeSerializable(mMark);
    }

}
