/*
 * An FaTextView that shows the mobile_icon string resource at 30sp in the gishe_form_gray color,
 * larger than the 20sp most sibling icons use.
 */
package com.calbelor.zirbana.payment.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.zirbana.payment.R;

public class FaMobileIcon extends FaTextView {
    public FaMobileIcon(Context context) {
        super(context);
        setTextColor(getResources().getColor(R.color.gishe_form_gray));
        setTextSize(30);
        setText(R.string.mobile_icon);
    }

    /**
     * Set after super, these override XML text, textColor and textSize. The same calls sit in all
     * three constructors, so an edit must go into each.
     */
    public FaMobileIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(getResources().getColor(R.color.gishe_form_gray));
        setTextSize(30);
        setText(R.string.mobile_icon);
    }

    public FaMobileIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTextColor(getResources().getColor(R.color.gishe_form_gray));
        setTextSize(30);
        setText(R.string.mobile_icon);
    }
}
