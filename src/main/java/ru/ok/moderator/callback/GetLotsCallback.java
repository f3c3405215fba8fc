package ru.ok.moderator.callback;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import ru.ok.moderator.data.response.GetLotsResponse;
import ru.ok.moderator.loader.GetLotsLoader;

public abstract class GetLotsCallback extends BaseCallback<GetLotsResponse> {

    /**
     * Fixed at construction, so asking for another count needs a new callback.
     */
    public final int finishedCount;

    public GetLotsCallback(Context context, LoaderManager loaderManager, int finishedCount) {
        super(context, loaderManager);
        this.finishedCount = finishedCount;
    }

    @Override
    public Loader<GetLotsResponse> onCreateLoader(int id, Bundle args) {
        // Built from the stored count; the args bundle is ignored.
        return new GetLotsLoader(getContext(), finishedCount);
    }
}
