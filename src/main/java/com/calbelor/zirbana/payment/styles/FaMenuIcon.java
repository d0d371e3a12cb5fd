/*
 * An FaTextView that shows the menu_icon string resource in white at 20sp.
 */
package com.calbelor.zirbana.payment.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.zirbana.payment.R;

public class FaMenuIcon extends FaTextView {
    public FaMenuIcon(Context context) {
        super(context);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.menu_icon);
    }

    public FaMenuIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.menu_icon);
    }

    /**
     * All three calls follow super, so layout XML cannot override text, color or size. Each
     * constructor repeats them, so change all three together.
     */
    public FaMenuIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.menu_icon);
    }
}
