/*
 * A FaTextView showing the share_icon string in white at 20 sp from each of its three
 * constructors.
 */
package com.calbelor.gisheh.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.gisheh.R;

public class FaShareIcon extends FaTextView {
    public FaShareIcon(Context context) {
        super(context);
        // The setters follow super, so XML-supplied color, size and text are overwritten;
        // setTextSize reads 20 as sp.
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.share_icon);
    }

    public FaShareIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.share_icon);
    }

    public FaShareIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.share_icon);
    }
}
