/*
 * Shows its glyph in white at 20 sp, with the same three settings in each standard view
 * constructor.
 */
package com.calbelor.gisheh.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.gisheh.R;

/**
 * Extends the FaTextView of the com.calbelor.zirbana.payment.styles package, not this one, and shows
 * the discount_icon string as its glyph.
 */
public class FaTicketIcon extends com.calbelor.zirbana.payment.styles.FaTextView {
    public FaTicketIcon(Context context) {
        super(context);
        // Run after the superclass constructor, these replace any textColor, textSize or text from
        // XML; no constructor delegates to another, so all three must change together.
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.discount_icon);
    }

    public FaTicketIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.discount_icon);
    }

    public FaTicketIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.discount_icon);
    }
}
