/*
 * A FaTextView that shows the back_icon string in white at 20 sp, with the same three settings in
 * each standard view constructor.
 */
package com.calbelor.gisheh.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.gisheh.R;

public class FaBackIcon extends FaTextView {
    public FaBackIcon(Context context) {
        super(context);
        // Applied after super, so XML textColor, textSize and text are overwritten by these
        // values.
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.back_icon);
    }

    public FaBackIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.back_icon);
    }

    public FaBackIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(20);
        setText(R.string.back_icon);
    }
}
