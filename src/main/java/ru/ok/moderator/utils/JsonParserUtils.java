/*
 * Stores the server configuration in Settings and reads it back: saveConfigs writes the reject
 * cases, the services JSON and the optional avatar and icon URL fields, and the other methods
 * parse those stored strings on demand. Text shown to users comes from the dictionary setting by
 * dotted key, so the dictionary must be stored before titles can resolve. Every method swallows
 * JSONException and falls back to partial or empty results instead of throwing.
 */
package ru.ok.moderator.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.ok.moderator.app.Settings;
import ru.ok.moderator.app.SettingsProvider;
import ru.ok.moderator.data.model.Bonus;
import ru.ok.moderator.data.settings.BlockCase;

public final class JsonParserUtils {

    public static void saveConfigs(final String config) {
        final Settings settings = SettingsProvider.provide();
        try {
            final JSONObject object = new JSONObject(config);
            // cases.reject is required; without it nothing is saved.
            final JSONArray cases = object.getJSONObject("cases").getJSONArray("reject");
            settings.blockingCases().set(cases.toString());

            // A missing services key aborts here after the reject cases are already stored, so the
            // avatar and icon fields keep their old values.
            final String services = object.getString("services");
            settings.bonusServices().set(services);

            final String defaultAvatarExt = object.optString("defaultAvatarUrlExt");
            final String defaultAvatarTemplate = object.optString("defaultAvatarUrlTemplate");
            final String serviceIconsUrl = object.optString("serviceIconsUrl");

            // Because optString yields an empty string for an absent key, an absent field is
            // stored as empty text.
            if (defaultAvatarExt != null) {
                settings.defaultAvatarUrlExt().set(defaultAvatarExt);
            }

            if (defaultAvatarTemplate != null) {
                settings.defaultAvatarUrlTemplate().set(defaultAvatarTemplate);
            }

            if (serviceIconsUrl != null) {
                settings.serviceIconsUrl().set(serviceIconsUrl);
            }
        } catch (final JSONException ignore) {
        }
    }

    public static void fillBonusById(final Bonus bonus) {
        final Settings settings = SettingsProvider.provide();
        final String services = settings.bonusServices().get();
        final String serviceIconsUrl = settings.serviceIconsUrl().get();
        try {
            // The stored services text is parsed as an object keyed by service id; unparsable text
            // or an unknown id lands in the catch.
            final JSONObject jsonObj = new JSONObject(services).getJSONObject(bonus.getServiceId());

            String value = jsonObj.optString("value", null);
            // The icon URL is the template with %VALUE% replaced, so icon_%VALUE% with value 5
            // gives icon_5; an empty template leaves the picture unset.
            if (value != null && !serviceIconsUrl.isEmpty()) {
                bonus.setPicUrl(serviceIconsUrl.replace("%VALUE%", value));
            }
            value = jsonObj.optString("title");
            if (value != null) {
                // The title field holds a dictionary key, not display text; the Russian text is
                // looked up through getRuTextFromDictJson.
                bonus.setRuTitle(getRuTextFromDictJson(value));
            }
            value = jsonObj.optString("countType");
            // Uppercased and checked with CountType.contains first, because valueOf throws for
            // names outside the enum.
            if (value != null && Bonus.CountType.contains(value.toUpperCase())) {
                bonus.setCountType(Bonus.CountType.valueOf(value.toUpperCase()));
            }
        } catch (final JSONException ignore) {
            // Any failure replaces the service id with a fixed marker string; fields set before
            // the failure stay set.
            bonus.setServiceId("[-1,-4]");
        }
    }

    public static ArrayList<String> getAllServiceIds() {
        final String services = SettingsProvider.provide().bonusServices().get();
        final ArrayList<String> answer = new ArrayList<>();
        try {
            // The keys are the service ids; unparsable services text gives an empty list.
            final Iterator<?> iterator = new JSONObject(services).keys();
            while (iterator.hasNext()) {
                answer.add((String) iterator.next());
            }
        } catch (final JSONException ignore) {
        }
        return answer;
    }

    public static List<BlockCase> getBlockCasesFromConfig() {
        final String cases = SettingsProvider.provide().blockingCases().get();
        final List<BlockCase> answer = new ArrayList<>();
        try {
            final JSONArray array = new JSONArray(cases);
            // A malformed entry stops parsing, but the cases already added are still returned.
            for (int i = 0; i < array.length(); i++) {
                final JSONObject object = array.getJSONObject(i);
                final String title = object.getString("title");
                final String value = object.getString("value");
                answer.add(new BlockCase(title, value));
            }
        } catch (final JSONException ignore) {
        }
        return answer;
    }

    /**
     * Returns an empty string when the key is missing or the dictionary text is not valid JSON.
     */
    public static String getRuTextFromDictJson(final String key) {
        final String textDict = SettingsProvider.provide().dictionary().get();
        String s = "";
        try {
            s = new JSONObject(textDict).getString(key);
        } catch (final JSONException ignore) {
        }
        return s;
    }

    /**
     * Each getter below returns the dictionary text for one fixed dotted key.
     */
    public static String getWinBonusTitleElement() {
        return getRuTextFromDictJson("winBonus.title");
    }

    public static String getWinBonusScoreTextElement() {
        return getRuTextFromDictJson("winBonus.textScore");
    }

    public static String getWinBonusDaysTextElement() {
        return getRuTextFromDictJson("winBonus.textDays");
    }

    public static String getWinBonusItemsTextElement() {
        return getRuTextFromDictJson("winBonus.textItems");
    }

    public static String getWinBonusButtonTextElement() {
        return getRuTextFromDictJson("winBonus.button");
    }

    public static String getWelcomeTitleElement() {
        return getRuTextFromDictJson("welcome.title");
    }

    public static String getWelcomeTextElement() {
        return getRuTextFromDictJson("welcome.text");
    }

    public static String getWelcomeButtonTextElement() {
        return getRuTextFromDictJson("welcome.button");
    }

    public static String getBonusTaskMulti1Element() {
        return getRuTextFromDictJson("bonus.task.multi1");
    }

    public static String getBonusTaskMultixElement() {
        return getRuTextFromDictJson("bonus.task.multiX");
    }

    public static String getBonusTaskServiceItemsElement() {
        return getRuTextFromDictJson("bonus.task.serviceItems");
    }

    public static String getBonusTaskServiceDaysElement() {
        return getRuTextFromDictJson("bonus.task.serviceDays");
    }

    public static String getBonusTaskNoBonusElement() {
        return getRuTextFromDictJson("bonus.task.noBonus");
    }
}
