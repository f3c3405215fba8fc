/*
 * Loader that calls the main repository's startModeration with entity type PHOTO_AND_VIDEO and XML
 * format. It takes no arguments besides the context, so every instance sends the same two
 * parameters.
 */
package ru.ok.moderator.loader;

import android.content.Context;

import app.loader.ResponseLoader;

import rx.Observable;

import java.util.HashMap;
import java.util.Map;

import ru.ok.moderator.api.RepositoryProvider;
import ru.ok.moderator.data.EntityType;
import ru.ok.moderator.data.response.StartModerationResponse;

public class StartModerationLoader extends ResponseLoader<StartModerationResponse> {

    public StartModerationLoader(final Context context) {
        super(context);
    }

    @Override
    public Observable<StartModerationResponse> createObservable() {
        final Map<String, String> params = new HashMap<>();
        params.put("entityType", EntityType.PHOTO_AND_VIDEO.getType());
        params.put("format", "XML");

        return RepositoryProvider.provideMainRepository().startModeration(params);
    }

    @Override
    public StartModerationResponse createErrorResponse() {
        return new StartModerationResponse();
    }
}
