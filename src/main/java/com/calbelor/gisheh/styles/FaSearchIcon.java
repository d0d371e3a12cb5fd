/*
 * A FaTextView showing the search_icon string in white at 20 sp, with the settings copied into all
 * three constructors.
 */
package com.calbelor.gisheh.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.gisheh.R;

public class FaSearchIcon extends FaTextView {
    public FaSearchIcon(Context context) {
        super(context);
        // No constructor delegates to another, so a change here must be repeated in the other two;
        // running after super, they override XML.
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.search_icon);
    }

    public FaSearchIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.search_icon);
    }

    public FaSearchIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.search_icon);
    }
}
