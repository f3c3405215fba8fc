package ru.ok.moderator.api.service;

import h.c.d_2;
import h.c.k_2;
import h.c.q;
import h.p;

import j.e_2;

import java.util.Map;

import ru.ok.moderator.data.response.CurrentUserResponse;
import ru.ok.moderator.data.response.GetLotsResponse;
import ru.ok.moderator.data.response.GetNextWithBonusResponse;
import ru.ok.moderator.data.response.GetWonLotsResponse;
import ru.ok.moderator.data.response.MarkUserPhotoResponse;
import ru.ok.moderator.data.response.PostBidLotResponse;
import ru.ok.moderator.data.response.StartModerationResponse;

/**
 * Each method picks its remote call through the "method" query parameter of the shared fb.do path,
 * so renaming a remote method means editing only its path string.
 */
public interface OdnoklassnikiService {

    @d_2("fb.do?method=moderation.login")
    e_2<p<Void>> login();

    @d_2("fb.do?method=moderation.startModeration")
    e_2<StartModerationResponse> startModeration(@q Map<String, String> args);

    @d_2("fb.do?method=moderation.getNextWithBonus")
    e_2<GetNextWithBonusResponse> getNextWithBonus(@q Map<String, String> args);

    /**
     * Marking a photo and bidding on a lot use a different request annotation from the read calls.
     */
    @k_2("fb.do?method=photos.markUserPhoto")
    e_2<MarkUserPhotoResponse> markUserPhoto(@q Map<String, String> args);

    @d_2("fb.do?method=moderation.makeDecisionAndGetNextWithBonus")
    e_2<GetNextWithBonusResponse> makeDecisionAndGetNextWithBonus(@q Map<String, String> args);

    @d_2("fb.do?method=users.getCurrentUser")
    e_2<CurrentUserResponse> getCurrentUser(@q Map<String, String> args);

    @k_2("fb.do?method=auction.bidLot")
    e_2<PostBidLotResponse> bidLot(@q Map<String, String> args);

    @d_2("fb.do?method=auction.getLots")
    e_2<GetLotsResponse> getLots(@q Map<String, String> args);

    @d_2("fb.do?method=auction.getWonLots")
    e_2<GetWonLotsResponse> getWonLots(@q Map<String, String> args);
}
