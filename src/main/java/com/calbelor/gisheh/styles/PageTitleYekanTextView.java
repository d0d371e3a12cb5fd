/*
 * A YekanTextView preset to white 22 sp text, applied by all three standard view constructors.
 */
package com.calbelor.gisheh.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.gisheh.R;

public class PageTitleYekanTextView extends YekanTextView {
    public PageTitleYekanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so XML or style values for size and color are replaced, while the text
        // itself comes from XML or callers.
        setTextSize(22);
        setTextColor(getResources().getColor(R.color.white));
    }

    public PageTitleYekanTextView(Context context) {
        super(context);
        setTextSize(22);
        setTextColor(getResources().getColor(R.color.white));
    }

    public PageTitleYekanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextSize(22);
        setTextColor(getResources().getColor(R.color.white));
    }
}
