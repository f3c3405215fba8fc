/*
 * Holds the video stream addresses read from an XML element and picks one for playback based on
 * the connection type. The five address fields are filled by Simple XML or restored from a Parcel;
 * mUrls is derived from them and is never parcelled. getVideoUrl rebuilds that list on every call,
 * so it always reflects the current field values.
 */
package ru.ok.moderator.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.LinkedList;

import org.simpleframework.xml.Element;

import ru.ok.moderator.utils.ConnectionUtils;

public class VideoBean implements Parcelable {

    @Element(name = "url_medium", required = false)
    public String mUrlMedium;

    @Element(name = "url_low", required = false)
    public String mUrlLow;

    @Element(name = "url_tiny", required = false)
    public String mUrlTiny;

    @Element(name = "url_mp4", required = false)
    public String mUrlMp4;

    @Element(name = "url_mobile", required = false)
    public String mUrlMobile;

    /**
     * Scratch list of the non-empty addresses in field order (medium, low, tiny, mp4, mobile);
     * cleared and refilled by updateUrlsList, so it must not be relied on between calls.
     */
    public final LinkedList<String> mUrls = new LinkedList<String>();

    public VideoBean() {

    }

    /**
     * Must read the strings in exactly the order writeToParcel writes them, or the fields would be
     * swapped on restore.
     */
    private VideoBean(Parcel in) {
        mUrlMedium = in.readString();
        mUrlLow = in.readString();
        mUrlTiny = in.readString();
        mUrlMp4 = in.readString();
        mUrlMobile = in.readString();
    }

    public static final Parcelable.Creator<VideoBean> CREATOR
            = new Parcelable.Creator<VideoBean>() {

        @Override
        public VideoBean createFromParcel(final Parcel in) {
            return new VideoBean(in);
        }

        @Override
        public VideoBean[] newArray(final int size) {
            return new VideoBean[size];
        }
    };

    private void checkUrlAndAddToList(final String url) {
        // Skips both null and empty strings, so missing XML elements never reach the list.
        if (!TextUtils.isEmpty(url)) {
            mUrls.add(url);
        }
    }

    /**
     * Clearing first keeps repeated calls from piling up duplicate entries.
     */
    private void updateUrlsList() {
        mUrls.clear();

        checkUrlAndAddToList(mUrlMedium);
        checkUrlAndAddToList(mUrlLow);
        checkUrlAndAddToList(mUrlTiny);
        checkUrlAndAddToList(mUrlMp4);
        checkUrlAndAddToList(mUrlMobile);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns an empty string when no address is set. With only medium and low set, Wi-Fi yields
     * the medium address and any other connection yields the low one.
     */
    public String getVideoUrl() {
        updateUrlsList();

        if (mUrls.isEmpty()) {
            return "";
        }

        // First available URL on Wi-Fi, last available one otherwise
        return ConnectionUtils.isWiFiAvailable() ? mUrls.getFirst() : mUrls.getLast();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(mUrlMedium);
        dest.writeString(mUrlLow);
        dest.writeString(mUrlTiny);
        dest.writeString(mUrlMp4);
        dest.writeString(mUrlMobile);
    }
}
