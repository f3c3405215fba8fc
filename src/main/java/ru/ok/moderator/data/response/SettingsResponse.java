/*
 * Holds the config and dictionary JSON strings exactly as received, without parsing them. Both are
 * set once in the constructor and cannot change.
 */
package ru.ok.moderator.data.response;

public class SettingsResponse {

    public final String mConfigJson;

    public final String mDictJson;

    public SettingsResponse(String configJson, String dictJson) {
        mConfigJson = configJson;
        mDictJson = dictJson;
    }

    public String getConfigJson() {
        return mConfigJson;
    }

    public String getDictJson() {
        return mDictJson;
    }
}
