/*
 * Empty implementation of every KeyboardView.OnKeyboardActionListener callback.
 */
package ru.ok.moderator.utils;

import android.inputmethodservice.KeyboardView;

/**
 * Keyboard listener with empty callbacks; subclasses override only the ones they need.
 */
public class SimpleKeyboardActionListener implements KeyboardView.OnKeyboardActionListener {

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    /**
     * Every method here is a no-op, so a key, a text or a swipe that a subclass does not override
     * is dropped.
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
