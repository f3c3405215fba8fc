/*
 * Loader callback for a page of won lots. Offset and limit are fixed at construction and handed to
 * GetWonLotsLoader, and subclasses handle the results.
 */
package ru.ok.moderator.callback;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import ru.ok.moderator.data.response.GetWonLotsResponse;
import ru.ok.moderator.loader.GetWonLotsLoader;

public abstract class GetWonLotsCallback extends BaseCallback<GetWonLotsResponse> {

    public final int offset;
    public final int limit;

    public GetWonLotsCallback(Context context, LoaderManager loaderManager, int offset, int limit) {
        super(context, loaderManager);
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public Loader<GetWonLotsResponse> onCreateLoader(int id, Bundle args) {
        // Paging to another offset needs a new callback, because args is ignored.
        return new GetWonLotsLoader(getContext(), offset, limit);
    }
}
