/*
 * Loader callback that starts a moderation session through StartModerationLoader, which needs only
 * the context. Subclasses supply the success, error and session-expired handlers.
 */
package ru.ok.moderator.callback;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import ru.ok.moderator.data.response.StartModerationResponse;
import ru.ok.moderator.loader.StartModerationLoader;

public abstract class StartModerationCallback extends BaseCallback<StartModerationResponse> {

    public StartModerationCallback(Context context, LoaderManager loaderManager) {
        super(context, loaderManager);
    }

    @Override
    public Loader<StartModerationResponse> onCreateLoader(int id, Bundle args) {
        // The loader id and args bundle are not used here.
        return new StartModerationLoader(getContext());
    }

}
