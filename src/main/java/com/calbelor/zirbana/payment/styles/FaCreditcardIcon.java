/*
 * An FaTextView that shows the credit_card_icon string resource in white at 20sp.
 */
package com.calbelor.zirbana.payment.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.zirbana.payment.R;

public class FaCreditcardIcon extends FaTextView {
    public FaCreditcardIcon(Context context) {
        super(context);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.credit_card_icon);
    }

    /**
     * Calling these after super means layout XML cannot change this view's text, color or size.
     * The other two constructors repeat the same calls, so all three must change together.
     */
    public FaCreditcardIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.credit_card_icon);
    }

    public FaCreditcardIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.credit_card_icon);

    }
}
