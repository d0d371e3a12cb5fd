package com.calbelor.gisheh.styles;

import android.content.Context;
import android.util.AttributeSet;

/**
 * TextView drawn in the Icons font, as the payment module's FaTextView draws it.
 */
public class FaTextView extends com.calbelor.zirbana.payment.styles.FaTextView {

    /**
     * All three constructors only forward to the payment module's FaTextView, so this view behaves
     * the same way in code and in XML layouts.
     */
    public FaTextView(Context context) {
        super(context);
    }

    public FaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
