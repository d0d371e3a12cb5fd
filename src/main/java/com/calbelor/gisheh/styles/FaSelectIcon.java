/*
 * A FaTextView showing the select_icon string at 26 sp in the gishe_select_color color, set the
 * same way by all three standard view constructors.
 */
package com.calbelor.gisheh.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.gisheh.R;

public class FaSelectIcon extends FaTextView {
    public FaSelectIcon(Context context) {
        super(context);
        // Set after super, so any textColor, textSize or text from XML attributes or a style is
        // replaced.
        setTextColor(getResources().getColor(R.color.gishe_select_color));
        setTextSize(26);
        setText(R.string.select_icon);
    }

    public FaSelectIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(getResources().getColor(R.color.gishe_select_color));
        setTextSize(26);
        setText(R.string.select_icon);
    }

    public FaSelectIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(getResources().getColor(R.color.gishe_select_color));
        setTextSize(26);
        setText(R.string.select_icon);
    }
}
