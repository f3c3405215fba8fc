/*
 * Base for one auction lot row. Subclasses inflate their own layout in the constructor, and
 * onFinishInflate calls initItem so they can look up their child views. The bindItem methods then
 * fill those views from an item. getLotTitle builds the row title from the lot's type, value and
 * title string.
 */
package ru.ok.moderator.widget.auction;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ru.ok.moderator.R;
import ru.ok.moderator.data.LotType;
import ru.ok.moderator.data.model.Lot;

/**
 * Base class for all View representing Lot situation in auction list
 */
public abstract class BaseLotItemView<T> extends LinearLayout {

    public Context context;
    public ImageView iconView;

    public BaseLotItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initItem();
    }
    
    public abstract void bindItem(T item);

    public abstract void initItem();
    public abstract void bindItem(T item, int itemPosition, int totalItems, boolean isParticipated);

    public String getLotTitle(Lot lot) {
        final int val = lot.getValue();
        final Resources res = context.getResources();
        if (LotType.GIFTS == lot.getLotType()) {
            // Gift lots use the quantity plural and other types use the duration plural. The value
            // picks the plural form and is also passed as the second format argument, after the
            // title string.
            return res.getQuantityString(R.plurals.lotQuantity, val, res.getString(lot.getLotTitleStringId()), val);
        } else {
            return res.getQuantityString(R.plurals.lotDuration, val, res.getString(lot.getLotTitleStringId()), val);
        }
    }
}
