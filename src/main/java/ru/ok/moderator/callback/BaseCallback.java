/*
 * Base loader callback that routes a finished response by its error code to the success,
 * session-expired or error handler. Afterwards it destroys the loader by its id.
 */
package ru.ok.moderator.callback;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;

import ru.ok.moderator.data.response.BaseResponse;

public abstract class BaseCallback<T extends BaseResponse> implements LoaderManager.LoaderCallbacks<T> {

    public final Context context;
    public final LoaderManager loaderManager;

    public BaseCallback(Context context, LoaderManager loaderManager) {
        this.context = context;
        this.loaderManager = loaderManager;
    }

    public Context getContext() {
        return context;
    }

    public abstract void onSuccess(T result);

    public abstract void onError(T result);

    public abstract void onSessionExpired();

    @Override
    public void onLoadFinished(Loader<T> loader, T result) {
        // Any code other than NO_ERROR and PARAM_SESSION_EXPIRED goes to onError. The result must
        // be non-null, or reading its code throws.
        if (result.getErrorCode() == BaseResponse.NO_ERROR) {
            onSuccess(result);
        } else if (result.getErrorCode() == BaseResponse.PARAM_SESSION_EXPIRED) {
            onSessionExpired();
        } else
            onError(result);
        loaderManager.destroyLoader(loader.getId());
    }

    @Override
    public void onLoaderReset(Loader<T> loader) {
    }
}
