/*
 * A FaTextView showing the call_icon string at 20 sp from any of its three constructors.
 */
package com.calbelor.gisheh.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.gisheh.R;

public class FaCallIcon extends FaTextView {
    public FaCallIcon(Context context) {
        super(context);
        // No text color is set here, so it stays whatever FaTextView or the XML attributes give
        // it.
        setTextSize(20);
        setText(R.string.call_icon);
    }

    public FaCallIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextSize(20);
        setText(R.string.call_icon);
    }

    public FaCallIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(20);
        setText(R.string.call_icon);
    }
}
