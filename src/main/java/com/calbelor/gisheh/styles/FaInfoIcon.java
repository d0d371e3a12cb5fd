/*
 * A FaTextView showing the info_icon string in white at 20 sp, set the same way by each of its
 * three constructors.
 */
package com.calbelor.gisheh.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.gisheh.R;

public class FaInfoIcon extends FaTextView {
    public FaInfoIcon(Context context) {
        super(context);
        // These run after super, so layout XML cannot change this view's color, size or text at
        // inflation time.
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.info_icon);
    }

    public FaInfoIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.info_icon);
    }

    public FaInfoIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.info_icon);
    }
}
