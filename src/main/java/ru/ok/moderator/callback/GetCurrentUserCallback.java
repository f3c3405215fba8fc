/*
 * Loads the current user and, on success, saves the id, avatar URL and names into settings.
 * Subclasses still supply the error and session-expired handlers.
 */
package ru.ok.moderator.callback;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import ru.ok.moderator.app.Settings;
import ru.ok.moderator.app.SettingsProvider;
import ru.ok.moderator.data.response.CurrentUserResponse;
import ru.ok.moderator.loader.GetCurrentUserLoader;

public abstract class GetCurrentUserCallback extends BaseCallback<CurrentUserResponse> {

    public GetCurrentUserCallback(Context context, LoaderManager loaderManager) {
        super(context, loaderManager);
    }

    @Override
    public Loader<CurrentUserResponse> onCreateLoader(int id, Bundle args) {
        // The id and args are ignored, since the loader needs only the context.
        return new GetCurrentUserLoader(getContext());
    }

    @Override
    public void onSuccess(CurrentUserResponse result) {
        if (result == null)
            return;
        final Settings prefs = SettingsProvider.provide();
        // Each set stores the response value as it is, overwriting any earlier profile data.
        prefs.userId().set(result.getUserId());
        prefs.avatarUrl().set(result.getAvatarUrl());
        prefs.firstName().set(result.getFirstName());
        prefs.lastName().set(result.getLastName());
    }

}
