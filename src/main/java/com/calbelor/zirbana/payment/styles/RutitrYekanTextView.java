/*
 * Text view with an 18sp size and the gishe_rutitr colour resource. Every constructor applies both
 * after the parent constructor returns, so they win over a textSize or textColor set in layout
 * XML.
 */
package com.calbelor.zirbana.payment.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.zirbana.payment.R;

public class RutitrYekanTextView extends YekanTextView {

	public RutitrYekanTextView(Context context) {
		super(context);
		this.setTextSize(18);
		this.setTextColor(getResources().getColor(R.color.gishe_rutitr));
	}

	public RutitrYekanTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setTextSize(18);
		this.setTextColor(getResources().getColor(R.color.gishe_rutitr));
	}

	public RutitrYekanTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.setTextSize(18);
		this.setTextColor(getResources().getColor(R.color.gishe_rutitr));
	}

}
