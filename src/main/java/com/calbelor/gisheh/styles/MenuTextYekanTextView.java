/*
 * A YekanTextView preset to white 18 sp text, set the same way in each of its three constructors.
 */
package com.calbelor.gisheh.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.gisheh.R;

public class MenuTextYekanTextView extends YekanTextView {
    public MenuTextYekanTextView(Context context) {
        super(context);
        // Applied after super, so these override textSize and textColor from XML; setTextSize uses
        // sp units.
        setTextSize(18);
        setTextColor(getResources().getColor(R.color.white));
    }

    public MenuTextYekanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(18);
        setTextColor(getResources().getColor(R.color.white));
    }

    public MenuTextYekanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextSize(18);
        setTextColor(getResources().getColor(R.color.white));
    }
}
