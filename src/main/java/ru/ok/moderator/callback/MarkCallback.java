/*
 * Base for mark-photo results; it creates no loader, so subclasses must implement onCreateLoader
 * as well as the handlers.
 */
package ru.ok.moderator.callback;

import android.app.LoaderManager;
import android.content.Context;

import ru.ok.moderator.data.response.MarkUserPhotoResponse;

public abstract class MarkCallback extends BaseCallback<MarkUserPhotoResponse> {

    public MarkCallback(Context context, LoaderManager loaderManager) {
        super(context, loaderManager);
    }
}
