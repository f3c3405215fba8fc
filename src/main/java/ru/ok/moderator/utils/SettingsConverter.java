/*
 * Converts a Retrofit response body into SettingsResponse by reading the whole body as one JSON
 * object and re-serializing its two nested objects.
 */
package ru.ok.moderator.utils;

import okhttp3.ResponseBody;

import retrofit2.Converter;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import ru.ok.moderator.data.response.SettingsResponse;

/**
 * Разбирает из ответа config и dict.ru в SettingsResponse.
 */
public class SettingsConverter implements Converter<ResponseBody, SettingsResponse> {

    @Override
    public SettingsResponse convert(final ResponseBody responseBody) throws IOException {
        SettingsResponse settingsResponse = null;
        try {
            // Any JSON error, including a missing config or dict.ru field, returns null; read
            // failures still throw IOException.
            final JSONObject jsonObject = new JSONObject(responseBody.string());
            final String config = new JSONObject(jsonObject.getString("config")).toString();
            final String dict = new JSONObject(jsonObject.getString("dict.ru")).toString();
            settingsResponse = new SettingsResponse(config, dict);
        } catch (final JSONException ignore) {
        }
        return settingsResponse;
    }
}
