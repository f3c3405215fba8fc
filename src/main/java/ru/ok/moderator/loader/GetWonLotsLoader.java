/*
 * Loader that pages through won lots: offset and count, fixed at construction, are sent as decimal
 * strings together with a request for XML format.
 */
package ru.ok.moderator.loader;

import android.content.Context;

import app.loader.ResponseLoader;

import rx.Observable;

import java.util.HashMap;
import java.util.Map;

import ru.ok.moderator.api.RepositoryProvider;
import ru.ok.moderator.data.response.GetWonLotsResponse;

public class GetWonLotsLoader extends ResponseLoader<GetWonLotsResponse> {

    /**
     * Both fields are final, so fetching a different page needs a new loader.
     */
    public final int offset;
    public final int count;

    public GetWonLotsLoader(final Context context, final int offset, final int count) {
        super(context);
        this.offset = offset;
        this.count = count;
    }

    @Override
    public Observable<GetWonLotsResponse> createObservable() {
        final Map<String, String> params = new HashMap<>();
        params.put("format", "XML");
        // An offset of 40 and a count of 20 become the strings "40" and "20"; neither value is
        // range-checked.
        params.put("offset", String.valueOf(offset));
        params.put("count", String.valueOf(count));

        return RepositoryProvider.provideMainRepository().getWonLots(params);
    }

    @Override
    public GetWonLotsResponse createErrorResponse() {
        return new GetWonLotsResponse();
    }
}
