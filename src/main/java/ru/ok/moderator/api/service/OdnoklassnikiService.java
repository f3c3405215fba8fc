/*
 * Declares the remote API calls as a Retrofit interface that returns RxJava Observables. Each
 * method targets the same endpoint path and picks the server method through a fixed method query
 * parameter, while the caller's map adds the other query parameters. Only login takes no map.
 */
package ru.ok.moderator.api.service;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

import java.util.Map;

import ru.ok.moderator.data.response.CurrentUserResponse;
import ru.ok.moderator.data.response.GetLotsResponse;
import ru.ok.moderator.data.response.GetNextWithBonusResponse;
import ru.ok.moderator.data.response.GetWonLotsResponse;
import ru.ok.moderator.data.response.MarkUserPhotoResponse;
import ru.ok.moderator.data.response.PostBidLotResponse;
import ru.ok.moderator.data.response.StartModerationResponse;

public interface OdnoklassnikiService {

    @GET("fb.do?method=moderation.login")
    Observable<Response<Void>> login();

    @GET("fb.do?method=moderation.startModeration")
    Observable<StartModerationResponse> startModeration(@QueryMap Map<String, String> args);

    @GET("fb.do?method=moderation.getNextWithBonus")
    Observable<GetNextWithBonusResponse> getNextWithBonus(@QueryMap Map<String, String> args);

    @POST("fb.do?method=photos.markUserPhoto")
    Observable<MarkUserPhotoResponse> markUserPhoto(@QueryMap Map<String, String> args);

    @GET("fb.do?method=moderation.makeDecisionAndGetNextWithBonus")
    Observable<GetNextWithBonusResponse> makeDecisionAndGetNextWithBonus(@QueryMap Map<String, String> args);

    @GET("fb.do?method=users.getCurrentUser")
    Observable<CurrentUserResponse> getCurrentUser(@QueryMap Map<String, String> args);

    @POST("fb.do?method=auction.bidLot")
    Observable<PostBidLotResponse> bidLot(@QueryMap Map<String, String> args);

    @GET("fb.do?method=auction.getLots")
    Observable<GetLotsResponse> getLots(@QueryMap Map<String, String> args);

    @GET("fb.do?method=auction.getWonLots")
    Observable<GetWonLotsResponse> getWonLots(@QueryMap Map<String, String> args);
}
