/*
 * A FaTextView that shows the menu_icon string in white at 20 sp, whichever of its three
 * constructors is used.
 */
package com.calbelor.gisheh.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.gisheh.R;

public class FaMenuIcon extends FaTextView {
    public FaMenuIcon(Context context) {
        super(context);
        // setTextSize(20) is in sp units; being after super, it and the other two setters replace
        // XML values.
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.menu_icon);
    }

    public FaMenuIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.menu_icon);
    }

    public FaMenuIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.menu_icon);
    }
}
