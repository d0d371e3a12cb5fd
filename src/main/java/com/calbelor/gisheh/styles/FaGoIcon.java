/*
 * A FaTextView showing the go_icon string at 20 sp in the gishe_light_gray color, the same in all
 * three standard view constructors.
 */
package com.calbelor.gisheh.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.gisheh.R;

public class FaGoIcon extends FaTextView {
    public FaGoIcon(Context context) {
        super(context);
        // Set after super, so any textColor, textSize or text from XML is replaced by these.
        setTextColor(getResources().getColor(R.color.gishe_light_gray));
        setTextSize(20);
        setText(R.string.go_icon);
    }

    public FaGoIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(getResources().getColor(R.color.gishe_light_gray));
        setTextSize(20);
        setText(R.string.go_icon);
    }

    public FaGoIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(getResources().getColor(R.color.gishe_light_gray));
        setTextSize(20);
        setText(R.string.go_icon);
    }
}
