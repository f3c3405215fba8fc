/*
 * Loads remote settings and turns the stored text templates into display strings. downloadSettings
 * requests every key in JSON, stores the dictionary and saves the config JSON when both are
 * present. It emits an error only if neither fresh nor previously stored data is available. The
 * text methods read templates through JsonParserUtils and replace placeholders such as <%= amount
 * %>, <%= targetScore %>, <%= timer %> and the guillemet-wrapped service, so they depend on
 * configuration saved by an earlier download. setSettingsService lets RepositoryProvider.setup
 * rebind this instance to a new service.
 */
package ru.ok.moderator.api.repository;

import android.text.TextUtils;

import rx.Observable;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import ru.ok.moderator.api.service.SettingsService;
import ru.ok.moderator.app.Settings;
import ru.ok.moderator.app.SettingsProvider;
import ru.ok.moderator.data.response.SettingsResponse;
import ru.ok.moderator.data.settings.BlockCase;
import ru.ok.moderator.utils.DateUtils;
import ru.ok.moderator.utils.JsonParserUtils;

public final class SettingsRepository {

    /**
     * Reassigned by setSettingsService, so calls made later go to the new service.
     */
    public SettingsService settingsService;

    public SettingsRepository(SettingsService settingsService) {
        this.settingsService = settingsService;
    }

    public Observable<SettingsResponse> downloadSettings() {
        // Taken once per downloadSettings call and captured by the lambda below, which writes the
        // dictionary into it.
        final Settings settings = SettingsProvider.provide();

        Map<String, String> params = new TreeMap<>();
        params.put("format", "JSON");
        params.put("keys", "*");
        // The query values are fixed: every key, JSON format and the given version string.
        params.put("version", "7.0.2");

        return settingsService
                .getSettings(params)
                .flatMap(response -> {
                    // Both JSON parts must be non-empty. Otherwise nothing is stored, so a partial
                    // response never overwrites good data.
                    if (response != null && !TextUtils.isEmpty(response.getConfigJson())
                            && !TextUtils.isEmpty(response.getDictJson())) {
                        // The dictionary is stored before the configs are saved. If saveConfigs
                        // throws, the new dictionary has already been kept.
                        settings.dictionary().set(response.getDictJson());
                        JsonParserUtils.saveConfigs(response.getConfigJson());
                        return Observable.just(response);
                    }
                    // Fall back to the previously stored dictionary if there is one
                    if (!TextUtils.isEmpty(settings.dictionary().get())) {
                        // The response emitted here may be null or lack the JSON, so subscribers
                        // cannot assume fresh data was stored.
                        return Observable.just(response);
                    }
                    // Reached when the download gave no usable data and no dictionary was stored
                    // before. The IOException has no message.
                    return Observable.error(new IOException());
                });
    }

    public String getWelcomeNotificationTitle() {
        return JsonParserUtils.getWelcomeTitleElement();
    }

    public String getWelcomeNotificationText() {
        return JsonParserUtils.getWelcomeTextElement();
    }

    public String getWelcomeNotificationButtonText() {
        return JsonParserUtils.getWelcomeButtonTextElement();
    }

    public String getWinBonusNotificationTitle() {
        return JsonParserUtils.getWinBonusTitleElement();
    }

    public String getWinBonusNotificationButtonText() {
        return JsonParserUtils.getWinBonusButtonTextElement();
    }

    /**
     * Example: "Won <%= amount %> in &laquo;<%= service %>&raquo;" with service "X" and amount 5
     * gives "Won 5 in X". The guillemet entities are removed together with the placeholder. A bare
     * <%= service %> without them is left unchanged. template must not be null.
     */
    public final String fillTemplate(String template, String service, int amount) {
        String result = template.replace("<%= amount %>", Integer.toString(amount));
        result = result.replace("&laquo;<%= service %>&raquo;", service);
        return result;
    }

    /**
     * The score, item and day variants differ only in the template read. The number always fills
     * <%= amount %>.
     */
    public String getWinBonusNotificationScoreText(String service, int score) {
        return fillTemplate(JsonParserUtils.getWinBonusScoreTextElement(), service, score);
    }

    public String getWinBonusNotificationItemsText(String service, int items) {
        return fillTemplate(JsonParserUtils.getWinBonusItemsTextElement(), service, items);
    }

    public String getWinBonusNotificationDaysText(String service, int days) {
        return fillTemplate(JsonParserUtils.getWinBonusDaysTextElement(), service, days);
    }

    public List<String> getServiceIds() {
        return JsonParserUtils.getAllServiceIds();
    }

    /**
     * Example: score 10, service "X" and items 3 turn "<%= targetScore %>…&laquo;<%= service
     * %>&raquo;…<%= amount %>" into "10…X…3". A bare <%= service %> is not replaced.
     */
    public String getBonusTaskItems(int score, String service, int items) {
        return JsonParserUtils.getBonusTaskServiceItemsElement()
                .replace("<%= targetScore %>", String.valueOf(score))
                .replace("&laquo;<%= service %>&raquo;", service)
                .replace("<%= amount %>", String.valueOf(items));
    }

    public String getBonusTaskDays(int score, String service, int days) {
        return JsonParserUtils.getBonusTaskServiceDaysElement()
                .replace("<%= targetScore %>", String.valueOf(score))
                .replace("&laquo;<%= service %>&raquo;", service)
                .replace("<%= amount %>", String.valueOf(days));
    }

    /**
     * The remaining time is rendered by DateUtils.formatTime and replaces <%= timer %>.
     */
    public String getBonusTaskNoBonus(long timeToEndBonus) {
        return JsonParserUtils.getBonusTaskNoBonusElement().replace("<%= timer %>", DateUtils.formatTime(timeToEndBonus));
    }

    /**
     * score fills <%= targetScore %> and maxScore fills <%= amount %>. The same mapping holds in
     * getBonusTaskMultiple1.
     */
    public String getBonusTaskMultipleX(int score, int maxScore) {
        return JsonParserUtils.getBonusTaskMultixElement()
                .replace("<%= targetScore %>", Integer.toString(score))
                .replace("<%= amount %>", Integer.toString(maxScore));
    }

    public String getBonusTaskMultiple1(int score, int maxScore) {
        return JsonParserUtils.getBonusTaskMulti1Element()
                .replace("<%= targetScore %>", Integer.toString(score))
                .replace("<%= amount %>", Integer.toString(maxScore));
    }

    public List<BlockCase> getBlockingCases() {
        // Each case's title is used as a key into the dictionary JSON, and the text found there is
        // set as its ru title. The same list is mutated and returned, so an empty list comes back
        // empty.
        List<BlockCase> cases = JsonParserUtils.getBlockCasesFromConfig();
        for (BlockCase blockCase : cases) {
            blockCase.setRuTitle(JsonParserUtils.getRuTextFromDictJson(blockCase.getTitle()));
        }
        return cases;
    }

    public void setSettingsService(SettingsService settingsService) {
        this.settingsService = settingsService;
    }
}
