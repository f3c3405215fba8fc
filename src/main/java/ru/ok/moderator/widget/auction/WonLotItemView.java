/*
 * Row showing one won lot: its title, its icon and the amount paid. The layout is inflated in the
 * constructor, initItem looks up the child views, and the single-argument bindItem fills them. The
 * four-argument version leaves the row unchanged.
 */
package ru.ok.moderator.widget.auction;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import ru.ok.moderator.R;
import ru.ok.moderator.data.model.WonLot;

/**
 * Widget showing single won lot on auction WonLotsListView
 */
public class WonLotItemView extends BaseLotItemView<WonLot> {

    public TextView titleView;
    public TextView payedAmountView;

    public WonLotItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.li_auction_won_lot_item_view, this);
    }

    @Override
    public void initItem() {
        titleView = (TextView) findViewById(R.id.won_lot_title);
        payedAmountView = (TextView) findViewById(R.id.won_lot_payed_amount);
        iconView = (ImageView) findViewById(R.id.lot_item_icon);
    }

    @Override
    public void bindItem(WonLot wonLot, int itemPosition, int totalItems, boolean isParticipated) {
    }

    @Override
    public void bindItem(WonLot wonLot) {
        titleView.setText(getLotTitle(wonLot.getLot()));
        // The amount is converted with String.valueOf and shown with no extra formatting.
        payedAmountView.setText(String.valueOf(wonLot.getPayedAmount()));
        iconView.setImageResource(wonLot.getLot().getLotImageDrawableId());
    }
}
