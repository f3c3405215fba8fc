/*
 * Row for an upcoming lot among the current lots, showing its title, icon and time left before
 * start. The layout is inflated in the constructor, and initItem looks up the child views. Only
 * the single-argument bindItem fills the row, and the four-argument version does nothing here.
 */
package ru.ok.moderator.widget.auction;

import android.support.v4.content.ContextCompat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import ru.ok.moderator.R;
import ru.ok.moderator.data.model.LotState;

/**
 * Widget for show upcoming lot between few last current lots
 */
public class ScheduledLotStateItemView extends BaseLotItemView<LotState> {

    public TextView titleView;
    public TextView beforeToStartView;

    public ScheduledLotStateItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating attaches the layout's children to this view, so initItem can find them by id.
        inflate(context, R.layout.li_auction_scheduled_lot_state_item, this);
    }

    @Override
    public void initItem() {
        titleView = (TextView) findViewById(R.id.lot_state_title);
        beforeToStartView = (TextView) findViewById(R.id.lot_state_before_to_start);
        iconView = (ImageView) findViewById(R.id.lot_item_icon);
    }

    @Override
    public void bindItem(LotState lotState, int itemPosition, int totalItems, boolean isParticipated) {
    }

    @Override
    public void bindItem(LotState item) {
        // The time left is formatted with the "mm:ss" pattern and inserted into the
        // lot_before_to_start string.
        String beforeToStart = String.format(context.getResources().getString(R.string.lot_before_to_start), item.getLot().getBeforeToStart("mm:ss"));
        titleView.setText(getLotTitle(item.getLot()));
        beforeToStartView.setText(beforeToStart);
        iconView.setImageResource(item.getLot().getLotImageDrawableId());

        // Highlight lots starting within a minute
        if (item.getLot().getCreatedOffset() <= 60000L) {
            // Against the 60000 limit, an offset of 45000 gives red and 90000 gives light grey.
            // Exactly 60000 still counts as red.
            beforeToStartView.setTextColor(ContextCompat.getColor(getContext(), R.color.red_r240_g82_b35));
        } else {
            beforeToStartView.setTextColor(ContextCompat.getColor(getContext(), R.color.auction_light_grey));
        }
    }
}
