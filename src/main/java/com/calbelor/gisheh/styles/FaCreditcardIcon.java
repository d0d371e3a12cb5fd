/*
 * A FaTextView showing the credit_card_icon string in white at 20 sp, with the same settings
 * repeated in all three standard view constructors.
 */
package com.calbelor.gisheh.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.gisheh.R;

public class FaCreditcardIcon extends FaTextView {
    public FaCreditcardIcon(Context context) {
        super(context);
        // No constructor delegates to another, so edits to color, size or glyph must be made in
        // each; after super, they override XML.
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.credit_card_icon);
    }

    public FaCreditcardIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.credit_card_icon);
    }

    public FaCreditcardIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.credit_card_icon);
    }
}
