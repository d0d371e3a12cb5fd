package com.calbelor.gisheh.styles;

import android.content.Context;
import android.util.AttributeSet;

/**
 * TextView drawn in the Yekan font, as the payment module's YekanTextView draws it.
 */
public class YekanTextView extends com.calbelor.zirbana.payment.styles.YekanTextView {

    /**
     * All three constructors only forward to the payment module's YekanTextView, so this view acts
     * like it both when built in code and when inflated from XML.
     */
    public YekanTextView(Context context) {
        super(context);
    }

    public YekanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YekanTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
