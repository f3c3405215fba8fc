/*
 * Hands Retrofit a TokenConverter for every response body, whatever the requested type and
 * annotations, so each call made through this factory yields a String[] of tokens.
 */
package ru.ok.moderator.utils;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public class TokenConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, String[]> responseBodyConverter(Type type, Annotation[] annotations, Retrofit
            retrofit) {
        return new TokenConverter();
    }
}
