/*
 * Title text view that sets a 20sp size after each parent constructor, overriding any XML textSize
 * while leaving colour to the parent or layout.
 */
package com.calbelor.zirbana.payment.styles;

import android.content.Context;
import android.util.AttributeSet;

public class TitleYekanTextView extends YekanTextView {

	public TitleYekanTextView(Context context) {
		super(context);
		this.setTextSize(20);
	}

	public TitleYekanTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setTextSize(20);
	}

	public TitleYekanTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setTextSize(20);
	}

}
