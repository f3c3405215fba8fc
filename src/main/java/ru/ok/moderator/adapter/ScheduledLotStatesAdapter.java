/*
 * Binds each scheduled auction lot to the item view inside its row.
 */
package ru.ok.moderator.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import ru.ok.moderator.R;
import ru.ok.moderator.data.model.LotState;
import ru.ok.moderator.widget.auction.ScheduledLotStateItemView;

public class ScheduledLotStatesAdapter extends BaseAuctionLotsAdapter<LotState> {

    public ScheduledLotStatesAdapter(Context context, int resource, List<LotState> lots) {
        super(context, resource, lots);
    }

    @Override
    public void bindView(int index, View row) {
        // The row must contain this view id, or the cast target is null and bindItem fails.
        ScheduledLotStateItemView lotView = (ScheduledLotStateItemView) row.findViewById(R.id.scheduled_lot_state_item_view);
        lotView.bindItem(lots.get(index));
    }
}
