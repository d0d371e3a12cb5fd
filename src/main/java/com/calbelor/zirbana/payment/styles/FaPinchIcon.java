/*
 * An FaTextView that shows the pinch_icon string resource at 20sp in the gishe_light_gray color.
 */
package com.calbelor.zirbana.payment.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.zirbana.payment.R;

public class FaPinchIcon extends FaTextView {
    public FaPinchIcon(Context context) {
        super(context);
        setTextColor(getResources().getColor(R.color.gishe_light_gray));
        setTextSize(20);
        setText(R.string.pinch_icon);
    }

    public FaPinchIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTextColor(getResources().getColor(R.color.gishe_light_gray));
        setTextSize(20);
        setText(R.string.pinch_icon);
    }

    /**
     * The calls run after super, so any text, color or size from layout XML is replaced. Every
     * constructor holds the same three calls, so a change belongs in all of them.
     */
    public FaPinchIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(getResources().getColor(R.color.gishe_light_gray));
        setTextSize(20);
        setText(R.string.pinch_icon);
    }
}
