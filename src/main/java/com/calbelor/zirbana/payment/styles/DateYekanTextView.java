/*
 * A YekanTextView preset to 14sp text in the gishe_dark_gray_new color, applied the same way in
 * all three constructors.
 */
package com.calbelor.zirbana.payment.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.zirbana.payment.R;

public class DateYekanTextView extends YekanTextView {
    public DateYekanTextView(Context context) {
        super(context);
        setTextSize(14);
        setTextColor(getResources().getColor(R.color.gishe_dark_gray_new));
    }

    /**
     * Size and color are set after super, so they replace any textSize or textColor given in
     * layout XML or set by the parent.
     */
    public DateYekanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(14);
        setTextColor(getResources().getColor(R.color.gishe_dark_gray_new));
    }

    public DateYekanTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTextSize(14);
        setTextColor(getResources().getColor(R.color.gishe_dark_gray_new));
    }
}
