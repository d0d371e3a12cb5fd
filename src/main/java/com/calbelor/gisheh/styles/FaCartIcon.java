/*
 * A FaTextView showing the cart_icon string in white at 40 sp, set the same way by each of the
 * three standard view constructors.
 */
package com.calbelor.gisheh.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.gisheh.R;

public class FaCartIcon extends FaTextView {

    public FaCartIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // These calls follow super, so they win over any textColor, textSize or text set in XML.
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
