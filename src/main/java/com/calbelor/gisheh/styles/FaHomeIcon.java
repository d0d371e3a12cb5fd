/*
 * A FaTextView showing the home_icon string in white at 20 sp from any of its three standard view
 * constructors.
 */
package com.calbelor.gisheh.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.gisheh.R;

public class FaHomeIcon extends FaTextView {
    public FaHomeIcon(Context context) {
        super(context);
        // None of the constructors calls another, so all three must change together; since they
        // follow super, XML text, size and color are overridden.
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.home_icon);
    }

    public FaHomeIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.home_icon);
    }

    public FaHomeIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.home_icon);
    }
}
