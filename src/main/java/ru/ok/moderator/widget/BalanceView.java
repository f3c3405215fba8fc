/*
 * Shows a signed integer balance as a row of digit wheels that roll to the new value, led by a
 * text view that briefly shows + or - for the direction of change. Child 0 is always the sign view
 * and the children after it are one wheel per digit, so setBalance first adds or removes wheels
 * and then schedules the roll. Only one animated change runs at a time: calls made while
 * mIsAnimationInProgress is set are queued and replayed one per sign flash.
 */
package ru.ok.moderator.widget;

import android.content.Context;
import android.os.Handler;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.Queue;

import ru.ok.moderator.R;
import ru.ok.moderator.widget.font.FontTextView;

import ui.adapter.ObservableAdapter;
import wheel.widget.WheelView;

public class BalanceView extends LinearLayout {

    /**
     * The wheels roll 200 ms after a change starts. The sign shows for 1000 ms, which also spaces
     * out queued changes.
     */
    public static final int CHANGE_BALANCE_DELAY_MILLIS = 200;
    public static final int SHOW_SIGN_DELAY_MILLIS = 1000;

    public final DigitAdapter mAdapter = new DigitAdapter();
    public int mBalance;
    public int mOldBalance;
    public FontTextView mSignView;
    public boolean mIsAnimationInProgress;
    /**
     * Pending balance and old-balance pairs, kept in arrival order.
     */
    public final Queue<Pair<Integer, Integer>> mBalanceChangeQueue = new LinkedList<>();

    public BalanceView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(0);

        int padding = getResources().getDimensionPixelSize(R.dimen.padding_medium);
        setPadding(padding, 0, padding, 0);
        setClickable(true);
        initSignView();
    }

    /**
     * Takes every touch so the disabled wheels never receive one; the view itself is clickable.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    public void setBalance(int balance, int oldBalance) {
        setBalance(balance, oldBalance, true);
    }

    public void setBalance(int balance, int oldBalance, boolean showAnimation) {
        if (!mIsAnimationInProgress) {
            mIsAnimationInProgress = true;
            mBalance = balance;
            mOldBalance = oldBalance;
            String str = String.valueOf(mBalance);
            // Digit count without the minus sign: -120 needs 3 wheels and 4050 needs 4.
            int len = mBalance >= 0 ? str.length() : str.length() - 1;
            if (getDigitChildCount() < len) {
                int digitChildCount = getDigitChildCount();
                for (int i = 0; i < len - digitChildCount; i++) {
                    // Wheels are inserted and removed at index 1, right after the sign view, so
                    // the wheels stay together as children 1 onward.
                    addView(createWheel(), 1);
                }
            } else {
                int digitChildCount = getDigitChildCount();
                for (int i = 0; i < digitChildCount - len; i++) {
                    removeViewAt(1);
                }
            }
            changeBalance(str, getBalanceChange(), showAnimation);
        } else {
            mBalanceChangeQueue.add(new Pair<>(balance, oldBalance));
        }
    }

    /**
     * With animation the sign flash clears the in-progress flag later. Without it the flag is
     * cleared at once, so the next call is applied immediately.
     */
    private void changeBalance(String str, BalanceChange balanceChange, boolean animate) {
        if (animate) {
            showSign(balanceChange);
        } else {
            mIsAnimationInProgress = false;
        }
        // Digits change 200 ms after the sign appears, unless a newer balance has been set by
        // then: its own change sets the wheels, which now fit it and not str.
        new Handler().postDelayed(() -> {
            if (!str.equals(String.valueOf(mBalance))) {
                return;
            }
            // Skips the minus sign. For "-120" the offset is 1, so characters 1 to 3 go to
            // children 1 to 3; for "4050" characters 0 to 3 go to children 1 to 4.
            int offset = mBalance >= 0 ? 0 : 1;
            for (int index = offset; index < offset + getDigitChildCount(); index++) {
                int digit = Integer.parseInt(str.substring(index, index + 1));
                WheelView view = (WheelView) getChildAt(index + 1 - offset);
                view.setCurrentItem(digit, animate);
            }
        }, CHANGE_BALANCE_DELAY_MILLIS);
    }

    /**
     * Cyclic so 9 rolls on to 0, disabled so only setCurrentItem moves it, and one visible item so
     * each wheel shows a single digit.
     */
    private WheelView createWheel() {
        WheelView w = new WheelView(getContext());
        w.setViewAdapter(mAdapter);
        w.setVisibleItems(1);
        w.setCurrentItem(0);
        w.setCyclic(true);
        w.setEnabled(false);
        w.setBackgroundResource(0);
        return w;
    }

    private int getDigitChildCount() {
        return getChildCount() - 1;
    }

    private BalanceView.BalanceChange getBalanceChange() {
        if (mBalance > mOldBalance) {
            return BalanceChange.POSITIVE;
        } else if (mBalance < mOldBalance) {
            return BalanceChange.NEGATIVE;
        }
        return BalanceChange.NO_CHANGE;
    }

    private void initSignView() {
        mSignView = new FontTextView(getContext());
        mSignView.setBackgroundResource(0);
        setTextStyle(mSignView);
        addView(mSignView);
    }

    // Supplies the digits 0-9 to each wheel
    public class DigitAdapter extends ObservableAdapter {

        @Override
        public int getItemsCount() {
            return 10;
        }

        /**
         * cachedView is reused as a FontTextView, so recycled views must come from this adapter.
         */
        public View getItem(int index, View cachedView, ViewGroup parent) {
            FontTextView view;
            if (cachedView != null) {
                view = (FontTextView) cachedView;
            } else {
                view = new FontTextView(getContext());
                view.setBackgroundResource(0);
                setTextStyle(view);
            }
            view.setText(String.valueOf(index));
            return view;
        }
    }

    private void setTextStyle(FontTextView view) {
        view.setTextAppearance(getContext(), R.style.ToolbarTitle);
    }

    private void showSign(BalanceChange balanceChange) {
        // On NO_CHANGE the sign text stays as it is during the flash.
        if (BalanceChange.POSITIVE == balanceChange) {
            mSignView.setText("+");
        } else if (BalanceChange.NEGATIVE == balanceChange) {
            mSignView.setText("-");
        }
        // After one second the sign goes back to a plain minus for a negative balance or to
        // nothing, and the next queued change, if there is one, starts.
        new Handler().postDelayed(() -> {
            mSignView.setText(mBalance < 0 ? "-" : "");
            mIsAnimationInProgress = false;
            setBalanceFromQueue();
        }, SHOW_SIGN_DELAY_MILLIS);
    }

    private void setBalanceFromQueue() {
        if (!mBalanceChangeQueue.isEmpty()) {
            Pair<Integer, Integer> pair = mBalanceChangeQueue.poll();
            if (pair != null) {
                // The two-argument overload always animates, so each queued change gets a full
                // sign flash.
                setBalance(pair.first, pair.second);
            }
        }
    }

    private enum BalanceChange {
        POSITIVE, NEGATIVE, NO_CHANGE
    }
}
