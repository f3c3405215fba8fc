/*
 * Loader that places a bid: the lot id and amount fixed at construction are sent as decimal
 * strings, with XML format, to the repository's bidLot call.
 */
package ru.ok.moderator.loader;

import android.content.Context;

import app.loader.ResponseLoader;

import rx.Observable;

import java.util.HashMap;
import java.util.Map;

import ru.ok.moderator.api.RepositoryProvider;
import ru.ok.moderator.data.response.PostBidLotResponse;

public class PostBidLotLoader extends ResponseLoader<PostBidLotResponse> {

    public final long lotId;
    public final int amount;

    public PostBidLotLoader(final Context context, final long lotId, final int amount) {
        super(context);
        this.lotId = lotId;
        this.amount = amount;
    }

    @Override
    public Observable<PostBidLotResponse> createObservable() {
        final Map<String, String> params = new HashMap<>();
        params.put("format", "XML");
        // lotId is a long, so ids beyond the int range keep all their digits; for example,
        // 5000000000 becomes "5000000000".
        params.put("lotId", String.valueOf(lotId));
        params.put("amount", String.valueOf(amount));

        return RepositoryProvider.provideMainRepository().bidLot(params);
    }

    @Override
    public PostBidLotResponse createErrorResponse() {
        return new PostBidLotResponse();
    }
}
