/*
 * An FaTextView that shows the share_icon string resource in white at 20sp.
 */
package com.calbelor.zirbana.payment.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.zirbana.payment.R;

public class FaShareIcon extends FaTextView {
    public FaShareIcon(Context context) {
        super(context);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.share_icon);
    }

    /**
     * All three calls follow super, so XML values for text, color and size are overridden. They
     * are repeated in every constructor and must be changed together.
     */
    public FaShareIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.share_icon);
    }

    public FaShareIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.share_icon);
    }
}
