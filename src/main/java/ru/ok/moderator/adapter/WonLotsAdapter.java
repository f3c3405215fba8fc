/*
 * Binds each won lot to the item view inside its row.
 */
package ru.ok.moderator.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import ru.ok.moderator.R;
import ru.ok.moderator.data.model.WonLot;
import ru.ok.moderator.widget.auction.WonLotItemView;

public class WonLotsAdapter extends BaseAuctionLotsAdapter<WonLot> {

    public WonLotsAdapter(Context context, int resource, List<WonLot> lots) {
        super(context, resource, lots);
    }

    @Override
    public void bindView(int index, View row) {
        // The row layout must contain won_lot_item_view, since the result is used without a null
        // check.
        WonLotItemView lotView = (WonLotItemView) row.findViewById(R.id.won_lot_item_view);
        lotView.bindItem(lots.get(index));
    }
}
