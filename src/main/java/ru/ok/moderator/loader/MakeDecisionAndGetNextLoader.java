/*
 * Loader that sends one moderation decision for an entity and asks for the next item in the same
 * call, always with count 1 and XML format.
 */
package ru.ok.moderator.loader;

import android.content.Context;

import app.loader.ResponseLoader;

import rx.Observable;

import java.util.HashMap;
import java.util.Map;

import ru.ok.moderator.api.RepositoryProvider;
import ru.ok.moderator.data.EntityType;
import ru.ok.moderator.data.ModerationDecision;
import ru.ok.moderator.data.response.GetNextWithBonusResponse;

public class MakeDecisionAndGetNextLoader extends ResponseLoader<GetNextWithBonusResponse> {

    public final String entityId;
    public final EntityType entityType;
    public final ModerationDecision decision;

    public MakeDecisionAndGetNextLoader(final Context context,
            final String entityId,
            final EntityType entityType,
            final ModerationDecision decision) {
        super(context);
        this.entityId = entityId;
        this.entityType = entityType;
        this.decision = decision;
    }

    @Override
    public Observable<GetNextWithBonusResponse> createObservable() {
        final Map<String, String> params = new HashMap<>();
        // entityType and decision must not be null, because getType and getDecision are called on
        // them here.
        params.put("entityType", entityType.getType());
        params.put("entityId", entityId);
        params.put("decisionStatus", decision.getDecision());
        // Only a SKIPPED decision adds invalid=true; for any other decision the key is left out
        // rather than set to false.
        if (ModerationDecision.SKIPPED == decision) {
            params.put("invalid", "true");
        }
        // Fixed at one, so each decision asks for a single next item.
        params.put("count", "1");

        params.put("format", "XML");

        return RepositoryProvider.provideMainRepository().makeDecisionAndGetNextWithBonus(params);

    }

    @Override
    public GetNextWithBonusResponse createErrorResponse() {
        return new GetNextWithBonusResponse();
    }
}
