/*
 * Loader that posts a mark for one photo: it sends the photo id and the text from Mark.getMark to
 * markUserPhoto, together with a request for XML format.
 */
package ru.ok.moderator.loader;

import android.content.Context;

import app.loader.ResponseLoader;

import rx.Observable;

import java.util.HashMap;
import java.util.Map;

import ru.ok.moderator.api.RepositoryProvider;
import ru.ok.moderator.data.Mark;
import ru.ok.moderator.data.response.MarkUserPhotoResponse;

public class MarkLoader extends ResponseLoader<MarkUserPhotoResponse> {

    public final String photoId;
    public final Mark mark;

    public MarkLoader(final Context context, final String photoId, final Mark mark) {
        super(context);
        this.photoId = photoId;
        this.mark = mark;
    }

    @Override
    public Observable<MarkUserPhotoResponse> createObservable() {
        final Map<String, String> params = new HashMap<>();
        params.put("photoId", photoId);
        // mark must not be null because getMark is called on it; photoId is passed on exactly as
        // given.
        params.put("mark", mark.getMark());
        params.put("format", "XML");

        return RepositoryProvider.provideMainRepository().markUserPhoto(params);
    }

    @Override
    public MarkUserPhotoResponse createErrorResponse() {
        return new MarkUserPhotoResponse();
    }

}
