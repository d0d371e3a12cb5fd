/*
 * An FaTextView that shows the discount_icon string resource at 20sp in the gishe_form_gray color.
 */
package com.calbelor.zirbana.payment.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.zirbana.payment.R;

public class FaDiscountIcon extends FaTextView {
    public FaDiscountIcon(Context context) {
        super(context);
        setTextColor(getResources().getColor(R.color.gishe_form_gray));
        setTextSize(20);
        setText(R.string.discount_icon);
    }

    /**
     * These calls follow super, so XML-supplied text, textColor and textSize are overwritten. The
     * identical block sits in every constructor, and a change to one must be copied to the others.
     */
    public FaDiscountIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(getResources().getColor(R.color.gishe_form_gray));
        setTextSize(20);
        setText(R.string.discount_icon);
    }

    public FaDiscountIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTextColor(getResources().getColor(R.color.gishe_form_gray));
        setTextSize(20);
        setText(R.string.discount_icon);
    }
}
