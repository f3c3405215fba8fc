/*
 * Base type for parsed server responses, carrying the error fields that every subclass inherits.
 * An absent error_code leaves mErrorCode at 0, which equals NO_ERROR, so a response without error
 * elements reads as successful.
 */
package ru.ok.moderator.data.response;

import org.simpleframework.xml.Element;

public class BaseResponse {

    public static final int NO_ERROR = 0;

    /**
     * The only positive code defined here; the negative codes below are set through setError
     * rather than read from error_code.
     */
    public static final int PARAM_SESSION_EXPIRED = 102;

    public static final int NETWORK_ERROR = -2;

    public static final int XML_PARSE_ERROR = -3;

    public static final int BLOCKED = -4;

    public static final int NO_ITEMS = -5;

    public static final int SERVER_ERROR = -6;

    public static final int UNKNOWN_ERROR = -1;

    @Element(name = "error_code", required = false)
    public int mErrorCode;

    @Element(name = "error_data", required = false)
    public String mErrorData;

    @Element(name = "error_msg", required = false)
    public String mErrorMessage;

    @Element(name = "error_field", required = false)
    public String mErrorField;

    public BaseResponse() {
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    /**
     * Replaces the code and message only; mErrorData and mErrorField keep whatever was parsed.
     */
    public void setError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }
}
