/*
 * Thin facade over OdnoklassnikiService: most methods pass the caller's parameter map straight to
 * the matching service call and return its Observable unchanged. The two "next with bonus" calls
 * also map each response through fillBonuses, which completes the current and achieved bonus
 * objects in place. The service can be swapped with setApi, which RepositoryProvider.setup does
 * after it builds a new Retrofit.
 */
package ru.ok.moderator.api.repository;

import retrofit2.Response;
import retrofit2.http.QueryMap;

import rx.Observable;

import java.util.Map;

import ru.ok.moderator.api.service.OdnoklassnikiService;
import ru.ok.moderator.data.model.Bonus;
import ru.ok.moderator.data.response.CurrentUserResponse;
import ru.ok.moderator.data.response.GetLotsResponse;
import ru.ok.moderator.data.response.GetNextWithBonusResponse;
import ru.ok.moderator.data.response.GetWonLotsResponse;
import ru.ok.moderator.data.response.MarkUserPhotoResponse;
import ru.ok.moderator.data.response.PostBidLotResponse;
import ru.ok.moderator.data.response.StartModerationResponse;
import ru.ok.moderator.utils.JsonParserUtils;

public final class MainRepository {

    /**
     * Each method reads this field at call time, so after setApi new calls use the new service,
     * while Observables already returned stay tied to the service that produced them.
     */
    public OdnoklassnikiService api;

    public MainRepository(OdnoklassnikiService api) {
        this.api = api;
    }

    public Observable<CurrentUserResponse> getCurrentUser(Map<String, String> params) {
        return api.getCurrentUser(params);

    }

    public Observable<GetLotsResponse> getLots(Map<String, String> params) {
        return api.getLots(params);
    }

    public Observable<PostBidLotResponse> bidLot(Map<String, String> params) {
        return api.bidLot(params);
    }

    public Observable<GetWonLotsResponse> getWonLots(Map<String, String> params) {
        return api.getWonLots(params);
    }

    public Observable<Response<Void>> login() {
        return api.login();
    }

    public Observable<StartModerationResponse> startModeration(Map<String, String> params) {
        return api.startModeration(params);
    }

    /**
     * Mutates the given response and returns the same object. getBonusStatus must not be null. The
     * achieved bonus is filled only when the current bonus exists and has a service id.
     */
    public final GetNextWithBonusResponse fillBonuses(GetNextWithBonusResponse response) {
        Bonus currentBonus = response.getBonusStatus().getCurrent();
        // Example: if the current bonus is null, a non-null achieved bonus is returned unfilled.
        if (currentBonus != null && currentBonus.getServiceId() != null) {
            JsonParserUtils.fillBonusById(currentBonus);
            Bonus achievedBonus = response.getBonusStatus().getAchieved();
            if (achievedBonus != null) {
                JsonParserUtils.fillBonusById(achievedBonus);
            }
        }
        return response;
    }

    public Observable<GetNextWithBonusResponse> getNextWithBonus(@QueryMap Map<String, String> params) {
        // The map runs once for each emitted response, before subscribers see it.
        return api.getNextWithBonus(params)
                .map(this::fillBonuses);
    }

    public Observable<GetNextWithBonusResponse> makeDecisionAndGetNextWithBonus(@QueryMap Map<String, String> params) {
        return api.makeDecisionAndGetNextWithBonus(params)
                .map(this::fillBonuses);
    }

    public Observable<MarkUserPhotoResponse> markUserPhoto(Map<String, String> params) {
        return api.markUserPhoto(params);
    }

    public void setApi(OdnoklassnikiService api) {
        this.api = api;
    }
}
