/*
 * ViewPager subclass that adds a static helper to set the horizontal scroll, a method that
 * requests a new layout, and a SavedState type whose Parcelable creator comes from
 * SavedStateCreator.
 */
package ru.ok.moderator.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.view.AbsSavedState;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import app.widgets.listeners.SavedStateCreator;

/**
 * Pager of the rules screen; paging, listeners and page transformers are the support ViewPager's.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A page and its place in the adapter.
     */
    public static class PageOrder {
        public int order;
    }

    public static class SavedState extends AbsSavedState {
        /**
         * newCreator builds a creator that hands the class loader on to SavedStateCreator when the
         * state is restored.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = ParcelableCompat.newCreator(new SavedStateCreator());

        public SavedState(Parcel in, ClassLoader loader) {
            super(in, loader);
        }
    }

    public static void setScrollOffset(CustomViewPager pager, int offset) {
        // Only x changes; the pager's current y scroll is kept.
        pager.scrollTo(offset, pager.getScrollY());
    }

    /**
     * The ViewPager lays its pages out again on the next layout pass.
     */
    public void recalculatePages() {
        requestLayout();
    }
}
