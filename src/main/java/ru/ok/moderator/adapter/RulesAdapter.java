/*
 * Pages through rule cards, each with an icon, a title and a text. The icon array sets the page
 * count, and the titles and texts come from string arrays read by position. Each page view is
 * created and added in instantiateItem and removed in destroyItem.
 */
package ru.ok.moderator.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ru.ok.moderator.R;
import ru.ok.moderator.widget.font.FontTextView;

public class RulesAdapter extends PagerAdapter {

    public final Context context;
    public final String[] titles;
    public final String[] texts;
    /**
     * Four pages. The title and text arrays need at least four entries, or instantiateItem throws
     * an index out of bounds error.
     */
    public final int[] iconResIds = {
            R.drawable.ic_logo_grey,
            R.drawable.ic_scales,
            R.drawable.ic_purse,
            R.drawable.ic_gift
    };

    public RulesAdapter(Context context) {
        this.context = context;
        titles = context.getResources().getStringArray(R.array.rules_titles);
        texts = context.getResources().getStringArray(R.array.rules_texts);
    }

    @Override
    public int getCount() {
        return iconResIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object returned from instantiateItem is the page view itself, so a page matches
        // only its own view.
        return view != null && view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent and then added to the container by hand; the same view is
        // returned as the page's key.
        View view = View.inflate(context, R.layout.fr_rule, null);
        if (view != null) {
            ImageView iconView = (ImageView) view.findViewById(R.id.img_picture);
            TextView titleView = (FontTextView) view.findViewById(R.id.lbl_title);
            TextView textView = (FontTextView) view.findViewById(R.id.lbl_text);
            iconView.setImageResource(iconResIds[position]);
            titleView.setText(titles[position]);
            textView.setText(texts[position]);
            container.addView(view);
        }
        return view;
    }
}
