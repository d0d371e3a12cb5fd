package com.calbelor.zirbana.payment.styles;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn in the Yekan font (fonts/Yekan.ttf).
 * The font is loaded from assets once and shared by every instance.
 */
public class YekanTextView extends TextView {
    private static Typeface font;

    public YekanTextView(Context context) {
        super(context);
        applyFont();
    }

    public YekanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public YekanTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    private void applyFont() {
        if (isInEditMode())
            return;
        if (font == null)
            font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Yekan.ttf");
        setTypeface(font);
    }
}
