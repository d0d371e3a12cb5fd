/*
 * An EditText that each constructor gives 20sp text, the Yekan typeface and the gishe_form_gray
 * color. All three are set after super, so they override any matching values in layout XML.
 */
package com.calbelor.zirbana.payment.styles;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.calbelor.zirbana.payment.R;

public class FormYekanEditText extends EditText {
    public FormYekanEditText(Context context) {
        super(context);
        setTextSize(20);
        // createFromAsset reads fonts/Yekan.ttf from the app's assets each time an instance is
        // built. That file must be present under assets for construction to succeed, and all three
        // constructors depend on the same path.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Yekan.ttf"));
        setTextColor(getResources().getColor(R.color.gishe_form_gray));
    }

    public FormYekanEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTextSize(20);
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Yekan.ttf"));
        setTextColor(getResources().getColor(R.color.gishe_form_gray));
    }

    public FormYekanEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(20);
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Yekan.ttf"));
        setTextColor(getResources().getColor(R.color.gishe_form_gray));
    }

}
