/*
 * Runs when the slide-out of the action bar items ends. It picks which menu item is visible from
 * newItems, starts a fresh 200 ms slide back into place for the balance, progress bar and history
 * views, and then swaps the fragment if one was given.
 */
package ru.ok.moderator.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Ends the slide of the action bar items: the items of the new set are shown, slid back in from
 * showHistory item widths, and the new fragment replaces the old one.
 */
public class MenuItemsAnimatorListener extends AnimatorListenerAdapter {

    public final MainActivity activity;
    public final int showHistory;
    public final float toDx;
    public final MainActivity.VisibleItems newItems;
    public final Fragment newFragment;

    public MenuItemsAnimatorListener(MainActivity activity, int showHistory, float toDx,
                                     MainActivity.VisibleItems newItems, Fragment newFragment) {
        this.activity = activity;
        this.showHistory = showHistory;
        this.toDx = toDx;
        this.newItems = newItems;
        this.newFragment = newFragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // BALANCE_PROGRESS shows only the progress item and BALANCE_HISTORY shows only the history
        // item; any other VisibleItems value hides both.
        activity.showProgressMenuItem(newItems == MainActivity.VisibleItems.BALANCE_PROGRESS);
        activity.showHistoryMenuItem(newItems == MainActivity.VisibleItems.BALANCE_HISTORY);

        slideBack(activity.balanceView);
        slideBack(activity.auctionProgressBar);
        slideBack(activity.historyView);

        if (newFragment != null) {
            activity.replaceFragment(newFragment);
        }
    }

    public final void slideBack(View view) {
        // The view starts showHistory * toDx pixels away from its place and animates back to 0.
        // For example, showHistory 1 and toDx 48 start it at 48, while showHistory 0 starts it at
        // 0, so no slide is seen.
        view.setTranslationX(showHistory * toDx);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(200);
        animator.start();
    }
}
