/*
 * Text view with a 16sp size and the gishe_text colour resource, set in all three constructors
 * after the parent constructor, so XML size and colour attributes are overridden; only the colour
 * differs from RegularTextYekanTextView.
 */
package com.calbelor.zirbana.payment.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.zirbana.payment.R;

public class TextYekanTextView extends YekanTextView {

	public TextYekanTextView(Context context) {
		super(context);
		this.setTextSize(16);
		this.setTextColor(getResources().getColor(R.color.gishe_text));
	}

	public TextYekanTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setTextSize(16);
		this.setTextColor(getResources().getColor(R.color.gishe_text));
	}

	public TextYekanTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setTextSize(16);
		this.setTextColor(getResources().getColor(R.color.gishe_text));
	}

}
