/*
 * A FaTextView that shows the contact_icon string in white at 20 sp whichever of the three
 * standard view constructors is used.
 */
package com.calbelor.gisheh.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.gisheh.R;

public class FaContactIcon extends FaTextView {
    public FaContactIcon(Context context) {
        super(context);
        // Because the setters run after super, values from XML attributes or a style are replaced
        // rather than merged.
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.contact_icon);
    }

    public FaContactIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.contact_icon);
    }

    public FaContactIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.contact_icon);
    }
}
