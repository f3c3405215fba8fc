/*
 * Loader for the next items to moderate: it always asks for entity type PHOTO_AND_VIDEO in XML,
 * and only the count differs between instances.
 */
package ru.ok.moderator.loader;

import android.content.Context;

import app.loader.ResponseLoader;

import rx.Observable;

import java.util.HashMap;
import java.util.Map;

import ru.ok.moderator.api.RepositoryProvider;
import ru.ok.moderator.data.EntityType;
import ru.ok.moderator.data.response.GetNextWithBonusResponse;

public class GetNextLoader extends ResponseLoader<GetNextWithBonusResponse> {

    public final int count;

    public GetNextLoader(final Context context, final int count) {
        super(context);
        this.count = count;
    }

    @Override
    public Observable<GetNextWithBonusResponse> createObservable() {
        // A new map is built on every createObservable call, so creating the observable again
        // repeats the same request.
        final Map<String, String> params = new HashMap<>();
        params.put("entityType", EntityType.PHOTO_AND_VIDEO.getType());
        // A count of 5 is sent as "5"; the value is not range-checked.
        params.put("count", String.valueOf(count));
        params.put("format", "XML");

        return RepositoryProvider.provideMainRepository().getNextWithBonus(params);
    }

    @Override
    public GetNextWithBonusResponse createErrorResponse() {
        return new GetNextWithBonusResponse();
    }
}
