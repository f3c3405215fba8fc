/*
 * Profile data of a content owner, filled by Simple XML as a nested element of ModerationItem and
 * carried across Parcels with it. String fields default to empty, so absent elements read as "",
 * and getAvatarUrl maps an empty pic_3 to null. No root is declared, so the enclosing element name
 * comes from the parent's owner annotation.
 */
package ru.ok.moderator.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;

public class Owner implements Parcelable {

    @Element(name = "name", required = false)
    public String mName = "";

    @Element(name = "gender", required = false)
    public String mGender = "";

    @Element(name = "age", required = false)
    public int mAge;

    @Element(name = "country", required = false)
    public String mCountry = "";

    @Element(name = "city", required = false)
    public String mCity = "";

    @Element(name = "profileURL", required = false)
    public String mProfileUrl = "";

    @Element(name = "pic_1", required = false)
    public String mPic1 = "";

    @Element(name = "pic_3", required = false)
    public String mPic3 = "";

    public Owner() {
    }

    /**
     * Reads in the order writeToParcel writes (name, age, country, city, gender, profile URL,
     * pic_1, pic_3), which differs from the field declaration order; the two must change together.
     */
    private Owner(Parcel in) {
        mName = in.readString();
        mAge = in.readInt();
        mCountry = in.readString();
        mCity = in.readString();
        mGender = in.readString();
        mProfileUrl = in.readString();
        mPic1 = in.readString();
        mPic3 = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * An unset pic_3 yields null. A null field, possible after unparcelling, also yields null,
     * because "".equals(null) is false.
     */
    public String getAvatarUrl() {
        return "".equals(mPic3) ? null : mPic3;
    }

    public String getName() {
        return mName;
    }

    public String getProfileUrl() {
        return mProfileUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeInt(mAge);
        dest.writeString(mCountry);
        dest.writeString(mCity);
        dest.writeString(mGender);
        dest.writeString(mProfileUrl);
        dest.writeString(mPic1);
        dest.writeString(mPic3);
    }

    public static final Parcelable.Creator<Owner> CREATOR = new Parcelable.Creator<Owner>() {
        @Override
        public Owner createFromParcel(Parcel source) {
            return new Owner(source);
        }

        @Override
        public Owner[] newArray(int size) {
            return new Owner[size];
        }
    };

}
