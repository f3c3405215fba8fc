/*
 * Loader callback that places a bid of bidAmount on lot lotId through PostBidLotLoader. Both
 * values are fixed at construction, and subclasses handle the response.
 */
package ru.ok.moderator.callback;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import ru.ok.moderator.data.response.PostBidLotResponse;
import ru.ok.moderator.loader.PostBidLotLoader;

public abstract class PostBidLotCallback extends BaseCallback<PostBidLotResponse> {

    public final long lotId;
    public final int bidAmount;

    public PostBidLotCallback(Context context, LoaderManager loaderManager, long lotId, int bidAmount) {
        super(context, loaderManager);
        this.lotId = lotId;
        this.bidAmount = bidAmount;
    }

    @Override
    public Loader<PostBidLotResponse> onCreateLoader(int id, Bundle args) {
        // Args are ignored, so a different bid needs a new callback instance.
        return new PostBidLotLoader(getContext(), lotId, bidAmount);
    }
}
