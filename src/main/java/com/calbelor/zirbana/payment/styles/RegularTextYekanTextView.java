/*
 * Body-text view that keeps the parent's setup and colour but sets a 16sp size after each
 * constructor's super call, so an XML textSize is replaced.
 */
package com.calbelor.zirbana.payment.styles;

import android.content.Context;
import android.util.AttributeSet;

public class RegularTextYekanTextView extends YekanTextView {

	public RegularTextYekanTextView(Context context) {
		super(context);
		this.setTextSize(16);
	}

	public RegularTextYekanTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setTextSize(16);
	}

	public RegularTextYekanTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.setTextSize(16);
	}

}
