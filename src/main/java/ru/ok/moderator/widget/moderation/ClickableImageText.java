/*
 * A LinearLayout that is always clickable and fades to 60% opacity while it is pressed. It returns
 * to full opacity on release or cancel, and it re-checks during a drag whether the finger is still
 * inside its bounds. Every event is still passed on to the LinearLayout handler, so click
 * listeners keep working.
 */
package ru.ok.moderator.widget.moderation;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class ClickableImageText extends LinearLayout {

    public static final float TAPPED_ALPHA = 0.6f;

    public ClickableImageText(final Context context) {
        super(context);

        setClickable(true);
    }

    public ClickableImageText(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        setClickable(true);
    }

    public ClickableImageText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {

        // A disabled view leaves its alpha unchanged and does not consume the touch.
        if (!isEnabled()) {

            return false;
        }

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                setAlpha(TAPPED_ALPHA);

                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                setAlpha(1.0f);

                break;

            case MotionEvent.ACTION_MOVE:

                final Rect rect = new Rect(getLeft(), getTop(), getRight(), getBottom());
                // Event coordinates are relative to this view, so adding getLeft and getTop moves
                // them into the parent coordinates that rect uses. For example, with left 100 and
                // x 20 the test point is 120, which is inside while the finger stays within the
                // width.
                final boolean contains = rect.contains(getLeft() + (int) event.getX(), getTop() + (int) event.getY());

                setAlpha(contains ? TAPPED_ALPHA : 1.0f);

                break;
        }

        return super.onTouchEvent(event);
    }
}
