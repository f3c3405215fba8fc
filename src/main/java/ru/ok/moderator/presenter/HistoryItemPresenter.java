/*
 * Handles a tap on a history item's picture. It picks video, GIF or still image from the item,
 * logs the matching analytics event through FlurryUtils and asks the view to open that media
 * fullscreen.
 */
package ru.ok.moderator.presenter;

import android.content.Context;

import ru.ok.moderator.data.EntityType;
import ru.ok.moderator.data.model.ModerationItem;
import ru.ok.moderator.utils.FlurryUtils;
import ru.ok.moderator.view.HistoryItemView;

public class HistoryItemPresenter {

    public final Context context;

    public final ModerationItem item;

    public final HistoryItemView view;

    public HistoryItemPresenter(Context context, ModerationItem item, HistoryItemView view) {
        this.context = context;
        this.item = item;
        this.view = view;
    }

    public void onPictureClick() {
        // Video is checked first, so a video item opens as video even if isGif were also true; for
        // a GIF only the first URL in the list is shown.
        if (EntityType.VIDEO == item.getEntityType()) {
            FlurryUtils.logViewFullscreenVideo(context);
            view.showVideoFullscreen(item.getVideoUrl());
        } else if (item.isGif()) {
            FlurryUtils.logViewFullScreenGif(context);
            view.showGifFullscreen(item.getGifUrls().get(0));
        } else {
            FlurryUtils.logViewFullScreenImage(context);
            view.showImageFullscreen(item.getImageUrl());
        }
    }

}
