/*
 * Supplies SettingsConverter to Retrofit only when the requested response type is exactly
 * SettingsResponse; returning null for any other type lets Retrofit try its next converter
 * factory.
 */
package ru.ok.moderator.utils;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import ru.ok.moderator.data.response.SettingsResponse;

public class SettingsConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, SettingsResponse> responseBodyConverter(final Type type, final Annotation[]
            annotations, final Retrofit retrofit) {
        if (type != SettingsResponse.class) {
            return null;
        }
        return new SettingsConverter();
    }
}
