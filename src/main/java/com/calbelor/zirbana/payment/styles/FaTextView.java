package com.calbelor.zirbana.payment.styles;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn in the icon font (fonts/Icons.ttf); its text is an icon glyph.
 * The font is loaded from assets once and shared by every instance.
 */
public class FaTextView extends TextView {
    private static Typeface font;

    public FaTextView(Context context) {
        super(context);
        applyFont();
    }

    public FaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public FaTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    private void applyFont() {
        if (isInEditMode())
            return;
        if (font == null)
            font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Icons.ttf");
        setTypeface(font);
    }
}
