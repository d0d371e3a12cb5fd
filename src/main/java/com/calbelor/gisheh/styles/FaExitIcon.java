/*
 * A FaTextView showing the exit_icon string in white at 20 sp, applied identically in each of its
 * three constructors.
 */
package com.calbelor.gisheh.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.gisheh.R;

public class FaExitIcon extends FaTextView {
    public FaExitIcon(Context context) {
        super(context);
        // setTextSize with a plain number uses sp units, and running after super makes these
        // values override XML attributes.
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.exit_icon);
    }

    public FaExitIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.exit_icon);
    }

    public FaExitIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.exit_icon);
    }
}
