/*
 * Loader that fetches lots from the main repository, sending the finishedCount given at
 * construction together with a request for XML format.
 */
package ru.ok.moderator.loader;

import android.content.Context;

import app.loader.ResponseLoader;

import rx.Observable;

import java.util.HashMap;
import java.util.Map;

import ru.ok.moderator.api.RepositoryProvider;
import ru.ok.moderator.data.response.GetLotsResponse;

public class GetLotsLoader extends ResponseLoader<GetLotsResponse> {

    public final int finishedCount;

    public GetLotsLoader(final Context context, final int finishedCount) {
        super(context);
        this.finishedCount = finishedCount;
    }

    @Override
    public Observable<GetLotsResponse> createObservable() {
        final Map<String, String> params = new HashMap<>();
        params.put("format", "XML");
        // The int is sent as decimal text, so 3 becomes "3" and -1 becomes "-1"; the value is not
        // range-checked.
        params.put("finishedCount", String.valueOf(finishedCount));

        return RepositoryProvider.provideMainRepository().getLots(params);
    }

    @Override
    public GetLotsResponse createErrorResponse() {
        return new GetLotsResponse();
    }
}
