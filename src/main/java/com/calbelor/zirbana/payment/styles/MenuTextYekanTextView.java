/*
 * A YekanTextView preset to 18sp white text, applied identically in all three constructors.
 */
package com.calbelor.zirbana.payment.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.zirbana.payment.R;

public class MenuTextYekanTextView extends YekanTextView {
    public MenuTextYekanTextView(Context context) {
        super(context);
        setTextSize(18);
        setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Size and color are set after super, so they override textSize or textColor from layout XML
     * or from the parent class.
     */
    public MenuTextYekanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(18);
        setTextColor(getResources().getColor(R.color.white));
    }

    public MenuTextYekanTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTextSize(18);
        setTextColor(getResources().getColor(R.color.white));
    }
}
