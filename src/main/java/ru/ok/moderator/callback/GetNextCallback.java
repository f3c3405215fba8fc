/*
 * Loader callback that asks GetNextLoader for the next moderation items, using the count fixed at
 * construction; subclasses handle the outcome.
 */
package ru.ok.moderator.callback;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import ru.ok.moderator.data.response.GetNextWithBonusResponse;
import ru.ok.moderator.loader.GetNextLoader;

public abstract class GetNextCallback extends BaseCallback<GetNextWithBonusResponse> {

    public final int count;

    public GetNextCallback(Context context, LoaderManager loaderManager, int count) {
        super(context, loaderManager);
        this.count = count;
    }

    @Override
    public Loader<GetNextWithBonusResponse> onCreateLoader(int id, Bundle args) {
        // The args bundle is ignored, so asking for another count needs a new callback.
        return new GetNextLoader(getContext(), count);
    }
}
