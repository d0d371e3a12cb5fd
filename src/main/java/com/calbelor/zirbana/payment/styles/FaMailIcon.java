/*
 * An FaTextView that shows the mail_icon string resource at 20sp in the gishe_form_gray color.
 */
package com.calbelor.zirbana.payment.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.zirbana.payment.R;

public class FaMailIcon extends FaTextView {
    public FaMailIcon(Context context) {
        super(context);
        setTextColor(getResources().getColor(R.color.gishe_form_gray));
        setTextSize(20);
        setText(R.string.mail_icon);
    }

    /**
     * Because these run after super, any XML text, textColor or textSize is replaced. All three
     * constructors repeat the block, so a change to one must be made in each.
     */
    public FaMailIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(getResources().getColor(R.color.gishe_form_gray));
        setTextSize(20);
        setText(R.string.mail_icon);
    }

    public FaMailIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTextColor(getResources().getColor(R.color.gishe_form_gray));
        setTextSize(20);
        setText(R.string.mail_icon);
    }
}
