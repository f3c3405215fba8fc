/*
 * Retrofit call that fetches remote settings as an Observable; the caller's map supplies every
 * query parameter besides the fixed method.
 */
package ru.ok.moderator.api.service;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

import java.util.Map;

import ru.ok.moderator.data.response.SettingsResponse;

public interface SettingsService {

    @GET("fb.do?method=settings.get")
    Observable<SettingsResponse> getSettings(@QueryMap Map<String, String> args);

}
