/*
 * TextView that applies a font from its layout attributes right after construction.
 */
package ru.ok.moderator.widget.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import ru.ok.moderator.utils.Fonts;

/**
 * TextView whose typeface comes from the FontView attribute of its layout (see Fonts.applyFont).
 */
public class FontTextView extends TextView {

    public FontTextView(final Context context) {
        // A view built in code passes null attributes on to Fonts.applyFont.
        this(context, null);
    }

    public FontTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        Fonts.applyFont(context, attrs, this);
    }
}
