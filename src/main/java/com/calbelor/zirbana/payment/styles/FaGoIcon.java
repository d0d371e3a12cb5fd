/*
 * An FaTextView that shows the go_icon string resource at 20sp in the gishe_light_gray color.
 */
package com.calbelor.zirbana.payment.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.zirbana.payment.R;

public class FaGoIcon extends FaTextView {

    public FaGoIcon(Context context) {
        super(context);
        setTextColor(getResources().getColor(R.color.gishe_light_gray));
        setTextSize(20);
        setText(R.string.go_icon);
    }

    /**
     * Running after super, these calls replace any text, textColor or textSize set in layout XML.
     * Each of the three constructors holds the same calls, so keep them in step.
     */
    public FaGoIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(getResources().getColor(R.color.gishe_light_gray));
        setTextSize(20);
        setText(R.string.go_icon);
    }

    public FaGoIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTextColor(getResources().getColor(R.color.gishe_light_gray));
        setTextSize(20);
        setText(R.string.go_icon);
    }
}
