/*
 * A FaTextView showing the map_icon string at 20 sp in the gishe_titr color, identically in all
 * three standard view constructors.
 */
package com.calbelor.gisheh.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.gisheh.R;

public class FaMapIcon extends FaTextView {

    public FaMapIcon(Context context) {
        super(context);
        // Applied after super, so these override textColor, textSize and text given in XML or a
        // style.
        setTextColor(getResources().getColor(R.color.gishe_titr));
        setTextSize(20);
        setText(R.string.map_icon);
    }

    public FaMapIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(getResources().getColor(R.color.gishe_titr));
        setTextSize(20);
        setText(R.string.map_icon);
    }

    public FaMapIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(getResources().getColor(R.color.gishe_titr));
        setTextSize(20);
        setText(R.string.map_icon);
    }
}
