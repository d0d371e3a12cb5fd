/*
 * A YekanTextView preset to white 20 sp text, applied identically by all three standard view
 * constructors.
 */
package com.calbelor.gisheh.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.gisheh.R;

public class FragmentTitleYekanTextView extends YekanTextView {
    public FragmentTitleYekanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so textSize and textColor from XML attributes or a style are
        // overridden; the text itself is left to XML or callers.
        setTextSize(20);
        setTextColor(getResources().getColor(R.color.white));
    }

    public FragmentTitleYekanTextView(Context context) {
        super(context);
        setTextSize(20);
        setTextColor(getResources().getColor(R.color.white));
    }

    public FragmentTitleYekanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextSize(20);
        setTextColor(getResources().getColor(R.color.white));
    }
}
