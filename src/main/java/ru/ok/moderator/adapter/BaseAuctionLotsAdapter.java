/*
 * Base for the auction list adapters. getView inflates a row only when there is no recycled view,
 * then hands the row to the subclass's bindView. getLotTitle builds a plural-aware title for a
 * lot.
 */
package ru.ok.moderator.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import ru.ok.moderator.R;
import ru.ok.moderator.data.LotType;
import ru.ok.moderator.data.model.Lot;

public abstract class BaseAuctionLotsAdapter<T> extends ArrayAdapter<T> {

    public Context context;
    public int layoutResId;
    /**
     * The same list reference passed to ArrayAdapter; subclasses read rows from it by index.
     */
    public List<T> lots;

    public BaseAuctionLotsAdapter(Context context, int resource, List<T> lots) {
        super(context, resource, lots);
        this.context = context;
        this.layoutResId = resource;
        this.lots = lots;
    }


    public List<T> getDataList() {
        return lots;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, layoutResId, null);
        }
        bindView(position, convertView);
        return convertView;
    }

    public abstract void bindView(int index, View row);


    /**
     * The lot's value both picks the plural form and fills the text. A gift lot with value 3 uses
     * lotQuantity with the title string and 3; every other type uses lotDuration the same way.
     */
    public String getLotTitle(Lot lot) {
        int count = lot.getValue();
        String title = "";
        Resources res = context.getResources();
        if (LotType.GIFTS == lot.getLotType()){
            title = res.getQuantityString(R.plurals.lotQuantity,
                    count,
                    res.getString(lot.getLotTitleStringId()),
                    count);
        } else {
            title = res.getQuantityString(R.plurals.lotDuration,
                    count,
                    res.getString(lot.getLotTitleStringId()),
                    count);
        }
        return title;
    }
}
