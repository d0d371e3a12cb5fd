/*
 * An FaTextView that shows the calendar_icon string resource at 20sp in the gishe_dark_gray_new
 * color.
 */
package com.calbelor.zirbana.payment.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.zirbana.payment.R;

public class FaCalendarIcon extends FaTextView {
    public FaCalendarIcon(Context context) {
        super(context);
        setTextColor(getResources().getColor(R.color.gishe_dark_gray_new));
        setTextSize(20);
        setText(R.string.calendar_icon);
    }

    /**
     * Because these calls run after super, any text, textColor or textSize from the layout XML is
     * replaced. The same three settings appear in every constructor and must be kept in step.
     */
    public FaCalendarIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(getResources().getColor(R.color.gishe_dark_gray_new));
        setTextSize(20);
        setText(R.string.calendar_icon);
    }

    public FaCalendarIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTextColor(getResources().getColor(R.color.gishe_dark_gray_new));
        setTextSize(20);
        setText(R.string.calendar_icon);
    }
}
