/*
 * An FaTextView that shows the user_icon string resource at 20sp in the gishe_form_gray color.
 */
package com.calbelor.zirbana.payment.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.zirbana.payment.R;

public class FaUserIcon extends FaTextView {
    public FaUserIcon(Context context) {
        super(context);
        setTextColor(getResources().getColor(R.color.gishe_form_gray));
        setTextSize(20);
        setText(R.string.user_icon);
    }

    /**
     * Running after super, these calls replace any XML-supplied text, textColor or textSize. The
     * same block appears in each of the three constructors, so keep all of them in step.
     */
    public FaUserIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(getResources().getColor(R.color.gishe_form_gray));
        setTextSize(20);
        setText(R.string.user_icon);
    }

    public FaUserIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTextColor(getResources().getColor(R.color.gishe_form_gray));
        setTextSize(20);
        setText(R.string.user_icon);
    }
}
