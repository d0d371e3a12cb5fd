/*
 * An FaTextView that shows the back_icon string resource in white at 20sp.
 */
package com.calbelor.zirbana.payment.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.zirbana.payment.R;

public class FaBackIcon extends FaTextView {
    public FaBackIcon(Context context) {
        super(context);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.back_icon);
    }

    /**
     * All three calls follow super, so XML values for text, color and size are overridden. Each
     * constructor repeats them, so a change must be made in all three.
     */
    public FaBackIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.back_icon);
    }

    public FaBackIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.back_icon);
    }
}
