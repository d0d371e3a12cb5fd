/*
 * An FaTextView that shows the info_icon string resource in white at 20sp.
 */
package com.calbelor.zirbana.payment.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.zirbana.payment.R;

public class FaInfoIcon extends FaTextView {
    public FaInfoIcon(Context context) {
        super(context);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.info_icon);
    }

    /**
     * The calls follow super, so XML attributes for text, color and size have no lasting effect.
     * The same block appears in each constructor and must be edited in all three.
     */
    public FaInfoIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.info_icon);
    }

    public FaInfoIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.info_icon);

    }
}
