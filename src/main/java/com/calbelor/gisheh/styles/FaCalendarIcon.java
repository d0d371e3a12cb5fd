/*
 * A FaTextView showing the calendar_icon string at 20 sp in the gishe_dark_gray_new color, set
 * identically in all three standard view constructors.
 */
package com.calbelor.gisheh.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.gisheh.R;

public class FaCalendarIcon extends FaTextView {
    public FaCalendarIcon(Context context) {
        super(context);
        // No constructor delegates to another, so changing color, size or glyph means editing all
        // three; set after super, they override XML values.
        setTextColor(getResources().getColor(R.color.gishe_dark_gray_new));
        setTextSize(20);
        setText(R.string.calendar_icon);
    }

    public FaCalendarIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(getResources().getColor(R.color.gishe_dark_gray_new));
        setTextSize(20);
        setText(R.string.calendar_icon);
    }

    public FaCalendarIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(getResources().getColor(R.color.gishe_dark_gray_new));
        setTextSize(20);
        setText(R.string.calendar_icon);
    }
}
