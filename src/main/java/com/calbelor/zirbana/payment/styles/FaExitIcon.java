/*
 * An FaTextView that shows the exit_icon string resource in white at 20sp.
 */
package com.calbelor.zirbana.payment.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.zirbana.payment.R;

public class FaExitIcon extends FaTextView {
    public FaExitIcon(Context context) {
        super(context);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.exit_icon);
    }

    /**
     * All three calls follow super, so XML values for text, color and size are overridden. Every
     * constructor repeats them, so they must be changed together.
     */
    public FaExitIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.exit_icon);
    }

    public FaExitIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.exit_icon);
    }
}
