/*
 * Maps a photo marking result; success stays false if the element is absent.
 */
package ru.ok.moderator.data.response;

import org.simpleframework.xml.Element;

public class MarkUserPhotoResponse extends BaseResponse {

    @Element(name = "success", required = false)
    public boolean mSuccess;

    public MarkUserPhotoResponse() {
    }

    public boolean isSuccess() {
        return mSuccess;
    }
}
