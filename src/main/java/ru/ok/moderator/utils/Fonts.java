/*
 * Applies typefaces to TextViews, either from a FontView font attribute mapped to
 * AppDelegate.fonts or by asset file name under fonts/. Typefaces loaded by name are kept in a
 * static map keyed by file name, so each asset file is read once per process and then shared
 * across views.
 */
package ru.ok.moderator.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import droidkit.log.Logger;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.ok.moderator.AppDelegate;
import ru.ok.moderator.R;

public final class Fonts {

    public static final Map<String, Typeface> typefaceCache = new HashMap<>();

    public static void applyFont(final Context context, final AttributeSet attributeSet, final TextView textView) {
        final TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.FontView);
        // Values 0, 1 and 2 select RobotoThin, RobotoLight and RobotoMedium from
        // AppDelegate.fonts; -1 for an absent attribute, or any other value, leaves the typeface
        // unchanged.
        final int value = a.getInt(R.styleable.FontView_font, -1);

        switch (value) {
            case 0:
                apply(textView, AppDelegate.fonts.get("RobotoThin"));
                break;
            case 1:
                apply(textView, AppDelegate.fonts.get("RobotoLight"));
                break;
            case 2:
                apply(textView, AppDelegate.fonts.get("RobotoMedium"));
                break;
        }
        // Recycled only after the switch, once the styled attributes are no longer read.
        a.recycle();
    }

    public static void apply(final TextView textView, final Typeface typeface) {
        textView.setTypeface(typeface);
        textView.getPaint().setAntiAlias(true);
        textView.setPaintFlags(textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    public static void apply(final TextView textView, final String fontName) {
        final AssetManager assets = textView.getContext().getAssets();
        // The fonts folder is listed on every call; a name not found there, or a listing failure,
        // leaves the view untouched.
        if (list(assets).contains(fontName)) {
            apply(textView, get(assets, fontName));
        }
    }

    public static Typeface get(final AssetManager assetManager, final String fontName) {
        Typeface typeface = typefaceCache.get(fontName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(assetManager, "fonts/" + fontName);
            typefaceCache.put(fontName, typeface);
        }
        return typeface;
    }

    public static List<String> list(final AssetManager assetManager) {
        try {
            return Arrays.asList(assetManager.list("fonts"));
        } catch (final IOException e) {
            Logger.error(e);
            return Collections.emptyList();
        }
    }
}
