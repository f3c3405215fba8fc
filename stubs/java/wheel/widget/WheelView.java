/*
 * Stand-in for the android-wheel WheelView (not served by any registry): only the members
 * BalanceView calls. It shows its adapter's view for the current item and, when animated, rolls
 * the new item in from below.
 */
package wheel.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import ui.adapter.ViewAdapter;

/**
 * This stub has no touch scrolling or fling, unlike android-wheel's WheelView, which lets the user
 * drag through items; here the item changes only through setCurrentItem.
 */
public class WheelView extends FrameLayout {

    public static final int ROLL_DURATION_MILLIS = 400;

    public ViewAdapter adapter;
    public int currentItem;
    public int visibleItems;
    public boolean cyclic;

    public WheelView(Context context) {
        super(context);
    }

    public void setViewAdapter(ViewAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        showItem(null);
    }

    /**
     * This stand-in always shows one item.
     */
    public void setVisibleItems(int count) {
        visibleItems = count;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    public void setCurrentItem(int index, boolean animated) {
        int count = adapter.getItemsCount();
        index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
        if (index == currentItem && getChildCount() > 0) {
            return;
        }
        currentItem = index;
        final View old = getChildAt(getChildCount() - 1);
        if (!animated || old == null || getHeight() == 0) {
            showItem(old);
            return;
        }
        final View next = showItem(null);
        next.setTranslationY(getHeight());
        next.animate().translationY(0).setDuration(ROLL_DURATION_MILLIS);
        old.animate().translationY(-getHeight()).setDuration(ROLL_DURATION_MILLIS)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        old.animate().setListener(null);
                        removeView(old);
                    }
                });
    }

    /**
     * Shows the current item, reusing cachedView when it is given.
     */
    public View showItem(View cachedView) {
        View view = adapter.getItem(currentItem, cachedView, this);
        if (view != cachedView) {
            if (cachedView != null) {
                removeView(cachedView);
            }
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        return view;
    }
}
