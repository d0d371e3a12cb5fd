/*
 * A YekanTextView preset to 18 sp text in the gishe_rutitr color, set identically by each of its
 * three constructors.
 */
package com.calbelor.gisheh.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.gisheh.R;

public class RutitrYekanTextView extends YekanTextView {
    public RutitrYekanTextView(Context context) {
        super(context);
        // Running after super, these override XML textSize and textColor; none of the constructors
        // calls another.
        setTextSize(18);
        setTextColor(getResources().getColor(R.color.gishe_rutitr));
    }

    public RutitrYekanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(18);
        setTextColor(getResources().getColor(R.color.gishe_rutitr));
    }

    public RutitrYekanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextSize(18);
        setTextColor(getResources().getColor(R.color.gishe_rutitr));
    }
}
