package com.calbelor.zirbana.payment.styles;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * TextView drawn in the Yekan font (fonts/Yekan.ttf), or in the font a subclass names.
 * Each font is loaded from assets once and shared by every instance.
 */
public class YekanTextView extends TextView {
    /**
     * Keyed by asset path. Being static, the map holds one Typeface per font for the life of the
     * process.
     */
    private static final Map<String, Typeface> fonts = new HashMap<String, Typeface>();

    public YekanTextView(Context context) {
        super(context);
        // Called from the constructor, so a subclass's fontPath runs before that subclass's own
        // fields are set. Overrides must therefore return a constant.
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

    /** The asset path of the font this view draws in. */
    protected String fontPath() {
        return "fonts/Yekan.ttf";
    }

    private void applyFont() {
        // The layout editor's preview skips loading the font from assets.
        if (isInEditMode())
            return;
        Typeface font = fonts.get(fontPath());
        if (font == null) {
            font = Typeface.createFromAsset(getContext().getAssets(), fontPath());
            fonts.put(fontPath(), font);
        }
        setTypeface(font);
    }
}
