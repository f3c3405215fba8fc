/*
 * Sends analytics events to the Flurry agent: each method resolves an event name from string
 * resources, optionally builds a map of string parameters, and hands both to FlurryAgent.logEvent.
 * The view-video pair works differently, opening and closing one timed event under the same name,
 * so logVideoStarted must come before logVideoPausedOrStopped for a duration to be recorded.
 * Numeric inputs are turned into decimal strings because the parameter maps hold only strings.
 */
package ru.ok.moderator.utils;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import ru.ok.moderator.R;

/**
 * Event names and parameter keys all come from string resources, so editing a resource renames
 * what is reported. Every method except logAuctionTabChangeEvent needs a non-null context.
 */
@SuppressWarnings("unused")
public final class FlurryUtils {

    /**
     * The free-text message becomes the value of the description parameter, so it appears verbatim
     * in reports.
     */
    public static void logError(Context context, String msg) {
        Map<String, String> errorDescription = new HashMap<>();
        errorDescription.put(context.getString(R.string.flurry_error_description), msg);
        FlurryAgent.logEvent(context.getString(R.string.flurry_error), errorDescription);
    }

    public static void logInvalidVideo(Context context, String entityId) {
        Map<String, String> videoParams = new HashMap<>();
        videoParams.put(context.getString(R.string.flurry_moderation_entity_id), entityId);
        FlurryAgent.logEvent(context.getString(R.string.flurry_invalid_video), videoParams);
    }

    /**
     * Both numbers go through String.valueOf, so a bid of 150 on service 7 is sent as "150" and
     * "7".
     */
    public static void logMakeOtherBidEvent(Context context, int bidAmount, int serviceId) {
        Map<String, String> params = new HashMap<>();
        params.put(context.getString(R.string.flurry_bid_amount), String.valueOf(bidAmount));
        params.put(context.getString(R.string.flurry_lot_service_id), String.valueOf(serviceId));
        FlurryAgent.logEvent(context.getString(R.string.flurry_make_other_bid), params);
    }

    /**
     * Sends only the service id, unlike logMakeOtherBidEvent, which also records the amount.
     */
    public static void logFastBidEvent(Context context, int serviceId) {
        Map<String, String> params = new HashMap<>();
        params.put(context.getString(R.string.flurry_lot_service_id), String.valueOf(serviceId));
        FlurryAgent.logEvent(context.getString(R.string.flurry_fast_bid_event), params);
    }

    /**
     * The true flag makes this a timed event that stays open until endTimedEvent is called with
     * the same resource string.
     */
    public static void logVideoStarted(Context context) {
        FlurryAgent.logEvent(context.getString(R.string.flurry_view_video), true);
    }

    public static void logVideoPausedOrStopped(Context context) {
        // Closes the timed event opened by logVideoStarted; both calls must read the same
        // flurry_view_video resource.
        FlurryAgent.endTimedEvent(context.getString(R.string.flurry_view_video));
    }


    /**
     * The rating is truncated toward zero before sending, so 4.5 is reported as "4" and 0.9 as
     * "0".
     */
    public static void logRateUs(Context context, float rate) {
        Map<String, String> params = new HashMap<>();
        params.put(context.getString(R.string.flurry_rate_us_value), String.valueOf((int) rate));
        FlurryAgent.logEvent(context.getString(R.string.flurry_rate_us), params);
    }

    /**
     * The rating methods below log events with no parameters, one event name each.
     */
    public static void logRateAd(Context context) {
        FlurryAgent.logEvent(context.getString(R.string.flurry_rate_ad));
    }

    public static void logRateBadCancel(Context context) {
        FlurryAgent.logEvent(context.getString(R.string.flurry_rate_bad_cancel));
    }

    public static void logRateBad(Context context) {
        FlurryAgent.logEvent(context.getString(R.string.flurry_rate_bad));
    }

    public static void logRateGood(Context context) {
        FlurryAgent.logEvent(context.getString(R.string.flurry_rate_good));
    }

    public static void logRateOther(Context context) {
        FlurryAgent.logEvent(context.getString(R.string.flurry_rate_other));
    }

    public static void logRateErotic(Context context) {
        FlurryAgent.logEvent(context.getString(R.string.flurry_rate_erotic));
    }

    /**
     * The tap, scroll and view methods below also take no parameters; a null context throws when
     * getString is called on it.
     */
    public static void logGroupsButtonTapEvent(Context context) {
        FlurryAgent.logEvent(context.getString(R.string.flurry_groups_button_tap));
    }

    public static void logAuctionButtonTapEvent(Context context) {
        FlurryAgent.logEvent(context.getString(R.string.flurry_auction_button_tap));
    }

    /**
     * Only this method tolerates a null context, in which case nothing is logged; tab is a string
     * resource id whose text becomes the parameter value.
     */
    public static void logAuctionTabChangeEvent(Context context, int tab) {
        Map<String, String> params = new HashMap<>();
        if (context != null) {
            // The same resource string serves as both the parameter key and the event name.
            params.put(context.getString(R.string.flurry_auction_tab_changed), context.getString(tab));
            FlurryAgent.logEvent(context.getString(R.string.flurry_auction_tab_changed), params);
        }
    }

    public static void logAuctionPagerScrollEvent(Context context) {
        FlurryAgent.logEvent(context.getString(R.string.flurry_auction_pager_scroll));
    }

    public static void logAuctionPullToRefreshEvent(Context context) {
        FlurryAgent.logEvent(context.getString(R.string.flurry_auction_pull_to_refresh));
    }

    public static void logViewFullscreenVideo(Context context) {
        FlurryAgent.logEvent(context.getString(R.string.flurry_view_fullscreen_video));
    }

    public static void logViewFullScreenImage(Context context) {
        FlurryAgent.logEvent(context.getString(R.string.flurry_view_fullscreen_image));
    }

    public static void logViewPreviousContent(Context context) {
        FlurryAgent.logEvent(context.getString(R.string.flurry_view_previous_content));
    }

    public static void logViewFullScreenGif(Context context) {
        FlurryAgent.logEvent(context.getString(R.string.flurry_view_fullscreen_gif));
    }

    public static void logTapMakeABidEvent(Context context) {
        FlurryAgent.logEvent(context.getString(R.string.flurry_tap_make_a_bid));
    }

    public static void logGoToOtherBidScreenEvent(Context context) {
        FlurryAgent.logEvent(context.getString(R.string.flurry_go_to_other_bid_screen));
    }

    public static void logViewRateHelp(Context context) {
        FlurryAgent.logEvent(context.getString(R.string.flurry_view_rate_help));
    }

    public static void logViewTutorialFirstPage(Context context) {
        FlurryAgent.logEvent(context.getString(R.string.flurry_view_tutorial_first_page));
    }

    public static void logViewTutorialLastPage(Context context) {
        FlurryAgent.logEvent(context.getString(R.string.flurry_view_tutorial_last_page));
    }


}
