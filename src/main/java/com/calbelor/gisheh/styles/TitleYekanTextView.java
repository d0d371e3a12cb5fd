/*
 * A YekanTextView preset to 20 sp text in the gishe_titr color, set the same way by each of its
 * three constructors.
 */
package com.calbelor.gisheh.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.gisheh.R;

public class TitleYekanTextView extends YekanTextView {

    public TitleYekanTextView(Context context) {
        // Because these follow super, size and color from XML attributes or a style are
        // overridden.
        super(context);
        setTextSize(20);
        setTextColor(getResources().getColor(R.color.gishe_titr));
    }

    public TitleYekanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(20);
        setTextColor(getResources().getColor(R.color.gishe_titr));
    }

    public TitleYekanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextSize(20);
        setTextColor(getResources().getColor(R.color.gishe_titr));
    }
}
