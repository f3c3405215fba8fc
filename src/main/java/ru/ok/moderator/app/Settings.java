/*
 * Declares the app's typed preferences for droidkit, which maps each method to a value stored
 * under its @PrefsKey key. Keys without an explicit default rely on the library's defaults, while
 * typeSelector defaults to "Photo". The stored values cover the access token and user profile,
 * counters, mock toggles, auction scores and ids kept as strings.
 */
package ru.ok.moderator.app;

import droidkit.content.BooleanPrefs;
import droidkit.content.IntPrefs;
import droidkit.content.LongPrefs;
import droidkit.content.PrefsKey;
import droidkit.content.StringPrefs;

public interface Settings {

    /**
     * Only the key string ties a value to storage. The method name can change freely, but changing
     * a key leaves values saved under the old key unreachable.
     */
    @PrefsKey("accessToken")
    StringPrefs accessToken();

    /**
     * GetCurrentUserCallback writes this, together with the name and avatar fields, after a
     * successful current-user request.
     */
    @PrefsKey("user_id")
    LongPrefs userId();

    @PrefsKey("dict")
    StringPrefs dictionary();

    @PrefsKey(value = "type_selector", defaultString = "Photo")
    StringPrefs typeSelector();

    @PrefsKey("mock_first_login")
    BooleanPrefs mockFirstLogin();

    @PrefsKey("mock_current_bonus")
    BooleanPrefs mockCurrentBonus();

    @PrefsKey("mocked_current_bonus_id")
    StringPrefs mockedCurrentBonusId();

    @PrefsKey("mocked_current_score")
    IntPrefs mockedCurrentScore();

    @PrefsKey("mocked_cache_size")
    IntPrefs mockedCacheSize();

    @PrefsKey("checked_count")
    IntPrefs checkedCount();

    @PrefsKey("errors_count")
    IntPrefs errorsCount();

    @PrefsKey("first_name")
    StringPrefs firstName();

    @PrefsKey("last_name")
    StringPrefs lastName();

    @PrefsKey("avatar_url")
    StringPrefs avatarUrl();

    /**
     * tutorialViewed and rulesViewed are put back after SettingsProvider.clear, unlike every other
     * key here.
     */
    @PrefsKey("tutorialViewed")
    BooleanPrefs tutorialViewed();

    @PrefsKey("rate_dialog_shown")
    BooleanPrefs rateDialogShown();

    @PrefsKey("rate_dialog_show_count")
    IntPrefs rateDialogShowCount();

    @PrefsKey("blocking_cases")
    StringPrefs blockingCases();

    @PrefsKey("web_view")
    BooleanPrefs webView();

    @PrefsKey("five_plus")
    BooleanPrefs fivePlusEnabled();

    @PrefsKey("rulesViewed")
    BooleanPrefs rulesViewed();

    @PrefsKey("is_gift_notification_viewed")
    BooleanPrefs isGiftNotificationViewed();

    @PrefsKey("balance")
    IntPrefs balance();

    @PrefsKey("bonus_services")
    StringPrefs bonusServices();

    @PrefsKey(value = "serviceIconsUrl", defaultString = "")
    StringPrefs serviceIconsUrl();

    @PrefsKey(value = "isTestUrl", defaultBoolean = false)
    BooleanPrefs isTestUrl();

    @PrefsKey("defaultAvatarUrlTemplate")
    StringPrefs defaultAvatarUrlTemplate();

    @PrefsKey("defaultAvatarUrlExt")
    StringPrefs defaultAvatarUrlExt();

    @PrefsKey(value = "mockGifs", defaultBoolean = false)
    BooleanPrefs mockGifs();

    @PrefsKey("AUCTION_RESERVED_SCORES")
    IntPrefs reservedUserScores();

    @PrefsKey("AUCTION_FREE_SCORES")
    IntPrefs freeUserScores();

    @PrefsKey("list_participated_id")
    StringPrefs auctionListParticipatedId();

    @PrefsKey("list_clicked_id")
    StringPrefs auctionListClickedId();

    @PrefsKey("list_not_enough_id")
    StringPrefs auctionListNotEnoughMoneyId();
}
