/*
 * Maps the current user element and hands out values with safe defaults instead of nulls. strict =
 * false lets Simple XML skip elements that have no field here.
 */
package ru.ok.moderator.data.response;

import android.text.TextUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "user", strict = false)
public class CurrentUserResponse extends BaseResponse {

    @Element(name = "pic_4", required = false)
    public String mPic4;

    /**
     * Stays 0 when the age element is absent.
     */
    @Element(name = "age", required = false)
    public int mAge;

    @Element(name = "first_name", required = false)
    public String mFirstName;

    @Element(name = "last_name", required = false)
    public String mLastName;

    @Element(name = "uid", required = false)
    public Long mUserId;

    @Element(name = "photo_id", required = false)
    public String mPhotoId;

    public CurrentUserResponse() {
    }

    public int getAge() {
        return mAge;
    }

    /**
     * Null and empty both become "", so callers can pass the result on without null checks; the
     * two name getters below work the same way.
     */
    public String getAvatarUrl() {
        return TextUtils.isEmpty(mPic4) ? "" : mPic4;
    }

    public String getFirstName() {
        return TextUtils.isEmpty(mFirstName) ? "" : mFirstName;
    }

    public String getLastName() {
        return TextUtils.isEmpty(mLastName) ? "" : mLastName;
    }

    /**
     * A missing uid is reported as 0 rather than null.
     */
    public Long getUserId() {
        return mUserId == null ? 0L : mUserId;
    }
}
