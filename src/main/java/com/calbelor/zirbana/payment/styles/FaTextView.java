package com.calbelor.zirbana.payment.styles;

import android.content.Context;
import android.util.AttributeSet;

/**
 * TextView drawn in the icon font (fonts/Icons.ttf); its text is an icon glyph.
 */
public class FaTextView extends YekanTextView {

    public FaTextView(Context context) {
        super(context);
    }

    public FaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only the asset path is overridden. YekanTextView loads and caches fonts keyed by this path,
     * so the icon font and Yekan are cached separately.
     */
    @Override
    protected String fontPath() {
        return "fonts/Icons.ttf";
    }
}
