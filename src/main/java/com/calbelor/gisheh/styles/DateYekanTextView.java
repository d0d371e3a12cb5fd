/*
 * A YekanTextView preset to 14 sp text in the gishe_dark_gray_new color, applied the same way by
 * all three standard view constructors.
 */
package com.calbelor.gisheh.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.gisheh.R;

public class DateYekanTextView extends YekanTextView {
    public DateYekanTextView(Context context) {
        super(context);
        // Set after super, so these values override any textSize or textColor from the XML
        // attributes or style.
        setTextSize(14);
        setTextColor(getResources().getColor(R.color.gishe_dark_gray_new));
    }

    public DateYekanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(14);
        setTextColor(getResources().getColor(R.color.gishe_dark_gray_new));
    }

    public DateYekanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextSize(14);
        setTextColor(getResources().getColor(R.color.gishe_dark_gray_new));
    }
}
