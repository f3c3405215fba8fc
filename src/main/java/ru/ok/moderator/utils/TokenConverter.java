/*
 * Turns a Retrofit response body holding JSON into a two-slot token array: the access token first,
 * then the refresh token, or null when the body has none. Returns null instead of throwing when
 * the body is not JSON or has no access_token.
 */
package ru.ok.moderator.utils;

import okhttp3.ResponseBody;

import retrofit2.Converter;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenConverter implements Converter<ResponseBody, String[]> {

    @Override
    public String[] convert(ResponseBody value) throws IOException {
        String[] result = null;
        try {
            JSONObject jsonObject = new JSONObject(value.string());
            String accessToken = jsonObject.getString("access_token");
            result = new String[2];
            result[0] = accessToken;
            if (jsonObject.has("refresh_token")) {
                result[1] = jsonObject.getString("refresh_token");
            }
        } catch (JSONException e) {
            // do not crash
        }
        return result;
    }
}
