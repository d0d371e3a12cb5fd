/*
 * A YekanTextView preset to 16 sp text in the gishe_text color, applied the same way by all three
 * standard view constructors.
 */
package com.calbelor.gisheh.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.gisheh.R;

public class TextYekanTextView extends YekanTextView {
    public TextYekanTextView(Context context) {
        super(context);
        // Set after super, so XML textSize and textColor are replaced by these values.
        setTextSize(16);
        setTextColor(getResources().getColor(R.color.gishe_text));
    }

    public TextYekanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(16);
        setTextColor(getResources().getColor(R.color.gishe_text));
    }

    public TextYekanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextSize(16);
        setTextColor(getResources().getColor(R.color.gishe_text));
    }
}
