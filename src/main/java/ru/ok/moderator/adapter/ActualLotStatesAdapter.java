/*
 * Lists live auction lots and tracks the current user's relation to each lot in lists of lot ids.
 * Three of those lists are read at construction from settings strings of ids joined by "_";
 * biddingIds starts empty. On each addAll the lists set every incoming lot's user status and are
 * then cut down to the ids in that batch. changeLotUserStatus moves one id between lists when a
 * status event arrives. Callers should call setListFinishedLotStates before addAll, because addAll
 * reads the finished lots to post a toast for each lot the user led.
 */
package ru.ok.moderator.adapter;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Scanner;

import ru.ok.moderator.R;
import ru.ok.moderator.app.Otto;
import ru.ok.moderator.app.Settings;
import ru.ok.moderator.app.SettingsProvider;
import ru.ok.moderator.data.LotUserStatus;
import ru.ok.moderator.data.model.Lot;
import ru.ok.moderator.data.model.LotState;
import ru.ok.moderator.event.ShowToastEvent;
import ru.ok.moderator.event.UserStatusChangeEvent;
import ru.ok.moderator.widget.auction.ActualLotStateItemView;

public class ActualLotStatesAdapter extends BaseAuctionLotsAdapter<LotState> {

    /**
     * Each list holds lot ids and is public and final: it is changed in place and never replaced,
     * so any holder of a reference sees the updates.
     */
    public final List<Long> participatedIds = new ArrayList<>();
    public final List<Long> biddingIds = new ArrayList<>();
    public final List<LotState> finishedLotStates = new ArrayList<>();
    public final List<Long> clickedIds = new ArrayList<>();
    public final List<Long> notEnoughMoneyIds = new ArrayList<>();
    public long userId;

    public ActualLotStatesAdapter(Context context, int resource, List<LotState> lots) {
        super(context, resource, lots);

        Settings settings = SettingsProvider.provide();
        // Scanner stops at the first token that is not a long, so "12_34_x_56" yields 12 and 34
        // only.
        Scanner scanner = new Scanner(settings.auctionListParticipatedId().get());
        scanner.useDelimiter("_");
        while (scanner.hasNextLong()) {
            participatedIds.add(scanner.nextLong());
        }

        scanner = new Scanner(settings.auctionListClickedId().get());
        scanner.useDelimiter("_");
        while (scanner.hasNextLong()) {
            clickedIds.add(scanner.nextLong());
        }

        scanner = new Scanner(settings.auctionListNotEnoughMoneyId().get());
        scanner.useDelimiter("_");
        while (scanner.hasNextLong()) {
            notEnoughMoneyIds.add(scanner.nextLong());
        }

        // The lot's last bidder id is compared with this id to tell whether the user is the
        // leader.
        userId = settings.userId().get();
    }

    @Override
    public void addAll(Collection<? extends LotState> collection) {
        List<Long> tempParticipatedIds = new ArrayList<>();
        List<Long> tempClickedIds = new ArrayList<>();
        List<Long> tempBiddingIds = new ArrayList<>();
        List<Long> tempNotEnoughIds = new ArrayList<>();

        // Later checks overwrite earlier ones, so the last matching rule decides the status:
        // BIDDING beats LEADER and BID_BEATEN, and NOT_ENOUGH_MONEY beats them all. A clicked lot
        // in which someone else now leads stays CLICKED.
        for (LotState lotState : collection) {
            long id = lotState.getLot().getId();
            boolean isClicked = clickedIds.contains(id);
            if (participatedIds.contains(id)) {
                tempParticipatedIds.add(id);
            }
            if (isClicked) {
                tempClickedIds.add(id);
                lotState.getLot().setUserStatus(LotUserStatus.CLICKED);
            }
            // A last bidder id of 0 is skipped, so such a lot is never marked beaten. The else-if
            // marks LEADER even when the lot is not in participatedIds.
            if (participatedIds.contains(id) && lotState.getLastBidderId() != userId && lotState.getLastBidderId() != 0) {
                lotState.getLot().setUserStatus(!isClicked? LotUserStatus.BID_BEATEN : LotUserStatus.CLICKED);
            } else if (lotState.getLastBidderId() == userId) {
                lotState.getLot().setUserStatus(! isClicked ? LotUserStatus.LEADER : LotUserStatus.CLICKED);
            }
            if (biddingIds.contains(id)) {
                tempBiddingIds.add(id);
                lotState.getLot().setUserStatus(LotUserStatus.BIDDING);
            }
            // The id stays in the list only while free scores are below the last bid. With 100
            // free and a bid of 150 it is kept; with 200 free it is dropped and its status is left
            // as set above.
            if (notEnoughMoneyIds.contains(id) && SettingsProvider.provide().freeUserScores().get() < lotState.getLastBidAmount()) {
                tempNotEnoughIds.add(id);
                lotState.getLot().setUserStatus(LotUserStatus.NOT_ENOUGH_MONEY);
            }
        }

        // This pass runs before participatedIds is replaced, so it checks participation as it
        // stood before this batch.
        for (LotState lotState : finishedLotStates) {
            long id = lotState.getLot().getId();
            if (participatedIds.contains(id) && lotState.getLastBidderId() == userId) {
                Otto.BUS.post(new ShowToastEvent(getLotTitle(lotState.getLot())));
            }
        }
        // Each list becomes only the ids seen in this batch, so lots that left the list drop out.
        // participatedIds can only shrink here; new ids come from addLotToParticipatedList.
        biddingIds.clear();
        biddingIds.addAll(tempBiddingIds);
        clickedIds.clear();
        clickedIds.addAll(tempClickedIds);
        participatedIds.clear();
        participatedIds.addAll(tempParticipatedIds);
        notEnoughMoneyIds.clear();
        notEnoughMoneyIds.addAll(tempNotEnoughIds);

        // Statuses are set before the base adapter receives the lots, so the rows bind with them.
        super.addAll(collection);
    }

    /**
     * Only CLICKED, BIDDING and NOT_ENOUGH_MONEY have lists. Other statuses update the lot itself
     * but no list, and participatedIds is never touched here.
     */
    public void changeLotUserStatus(UserStatusChangeEvent userStatusChangeEvent) {
        for (LotState lotState : lots) {
            if (lotState.getLot().getId() == userStatusChangeEvent.getLotId()) {
                lotState.getLot().setUserStatus(userStatusChangeEvent.getNewStatus());
            }
        }
        if (LotUserStatus.UNKNOWN != userStatusChangeEvent.getOldStatus() && null != userStatusChangeEvent.getOldStatus()) {
            switch (userStatusChangeEvent.getOldStatus()) {
                case CLICKED:
                    removeFromList(clickedIds, userStatusChangeEvent.getLotId());
                    break;
                case BIDDING:
                    removeFromList(biddingIds, userStatusChangeEvent.getLotId());
                    break;
                case NOT_ENOUGH_MONEY:
                    removeFromList(notEnoughMoneyIds, userStatusChangeEvent.getLotId());
                    break;
            }
        }
            if (LotUserStatus.UNKNOWN != userStatusChangeEvent.getNewStatus() && null != userStatusChangeEvent.getNewStatus()) {
                switch (userStatusChangeEvent.getNewStatus()) {
                    case CLICKED:
                        addIfAbsent(clickedIds, userStatusChangeEvent.getLotId());
                        break;
                    case BIDDING:
                        addIfAbsent(biddingIds, userStatusChangeEvent.getLotId());
                        break;
                    case NOT_ENOUGH_MONEY:
                        addIfAbsent(notEnoughMoneyIds, userStatusChangeEvent.getLotId());
                        break;
                }
            }
            notifyDataSetChanged();
    }

    /**
     * Keeps each list free of duplicates, so one removeFromList call fully clears an id.
     */
    public final void addIfAbsent(List<Long> list, long lotId) {
        if (! list.contains(lotId)) {
            list.add(lotId);
        }
    }

    public void addLotToParticipatedList(long lotId) {
        if (!participatedIds.contains(lotId)) {
            participatedIds.add(lotId);
        }
    }

    /**
     * Removing by the int index avoids remove(Object) and remove(int) being confused for a Long
     * value; only the first match is removed.
     */
    public final void removeFromList(List<Long> list, long lotId) {
        int index = list.indexOf(lotId);
        if (index != -1) {
            list.remove(index);
        }
    }

    @Override
    public void bindView(int index, View row) {
        LotState lotState = lots.get(index);
        // The participation flag comes from the id list, not from the lot's status, so a lot
        // marked LEADER but not in the list binds as not participated.
        boolean isParticipated = participatedIds.contains(lotState.getLot().getId());
        ActualLotStateItemView lotView = (ActualLotStateItemView) row.findViewById(R.id.actual_lot_state_item_view);
        lotView.bindItem(lotState, index, getCount(), isParticipated);
    }

    /**
     * The getters return the live lists, so callers that change them change the adapter's state.
     */
    public List<Long> getListParticipatedId() {
        return participatedIds;
    }

    public List<Long> getListClickedId() {
        return clickedIds;
    }

    public List<Long> getNotEnoughMoneyList() {
        return notEnoughMoneyIds;
    }

    /**
     * The given list's contents are copied, so later changes to it are not seen.
     */
    public void setListFinishedLotStates(List<LotState> list) {
        finishedLotStates.clear();
        finishedLotStates.addAll(list);
    }
}
