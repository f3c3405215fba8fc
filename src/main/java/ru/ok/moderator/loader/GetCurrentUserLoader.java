/*
 * Loader that asks the main repository for the current user in XML, with a fixed field list: UID,
 * first and last name, PHOTO_ID, PIC_4 and AGE.
 */
package ru.ok.moderator.loader;

import android.content.Context;

import app.loader.ResponseLoader;

import rx.Observable;

import java.util.HashMap;
import java.util.Map;

import ru.ok.moderator.api.RepositoryProvider;
import ru.ok.moderator.data.response.CurrentUserResponse;

public class GetCurrentUserLoader extends ResponseLoader<CurrentUserResponse> {

    public GetCurrentUserLoader(Context context) {
        super(context);
    }

    @Override
    public Observable<CurrentUserResponse> createObservable() {
        final Map<String, String> params = new HashMap<>();
        params.put("format", "XML");
        params.put("fields", "UID,FIRST_NAME,LAST_NAME,PHOTO_ID,PIC_4,AGE");
        return RepositoryProvider.provideMainRepository().getCurrentUser(params);
    }

    @Override
    public CurrentUserResponse createErrorResponse() {
        return new CurrentUserResponse();
    }
}
