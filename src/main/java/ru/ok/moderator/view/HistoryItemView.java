/*
 * Contract for opening a history item's image, video or GIF full screen by URL.
 */
package ru.ok.moderator.view;

public interface HistoryItemView {

    void showImageFullscreen(String url);

    void showVideoFullscreen(String url);

    void showGifFullscreen(String url);
}
