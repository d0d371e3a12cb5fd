/*
 * A YekanTextView preset to white 16 sp text from any of its three standard view constructors.
 */
package com.calbelor.gisheh.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.gisheh.R;

public class LaterPurchaseYekanTextView extends YekanTextView {
    public LaterPurchaseYekanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These follow super, so XML textSize and textColor are replaced; no constructor
        // delegates, so all three must change together.
        setTextSize(16);
        setTextColor(getResources().getColor(R.color.white));
    }

    public LaterPurchaseYekanTextView(Context context) {
        super(context);
        setTextSize(16);
        setTextColor(getResources().getColor(R.color.white));
    }

    public LaterPurchaseYekanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextSize(16);
        setTextColor(getResources().getColor(R.color.white));
    }
}
