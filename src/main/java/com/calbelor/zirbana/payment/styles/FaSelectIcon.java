/*
 * An FaTextView whose three constructors each apply one fixed look after the parent constructor
 * has run.
 */
package com.calbelor.zirbana.payment.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.zirbana.payment.R;

/**
 * Select glyph, select color, size 26. All constructors set select_icon.
 */
public class FaSelectIcon extends FaTextView {
    public FaSelectIcon(Context context) {
        super(context);
        setTextColor(getResources().getColor(R.color.gishe_select_color));
        setTextSize(26);
        setText(R.string.select_icon);
    }

    /**
     * Because these calls follow super, any textSize, textColor or text in the layout XML is
     * replaced. The size is in sp, the unit setTextSize(float) uses. The identical block in the
     * other constructors must be kept in step with this one.
     */
    public FaSelectIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTextColor(getResources().getColor(R.color.gishe_select_color));
        setTextSize(26);
        setText(R.string.select_icon);
    }

    public FaSelectIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(getResources().getColor(R.color.gishe_select_color));
        setTextSize(26);
        setText(R.string.select_icon);
    }
}
