/*
 * An FaTextView that shows the cart_icon string resource in white at 40sp, twice the size used by
 * most sibling icons.
 */
package com.calbelor.zirbana.payment.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.zirbana.payment.R;

public class FaCartIcon extends FaTextView {

    /**
     * The settings run after super and so override XML attributes for text, size and color. They
     * are duplicated in each constructor, so any edit must touch all three.
     */
    public FaCartIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(40);
        setText(R.string.cart_icon);
    }

    public FaCartIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(40);
        setText(R.string.cart_icon);
    }

    public FaCartIcon(Context context) {
        super(context);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(40);
        setText(R.string.cart_icon);
    }
}
