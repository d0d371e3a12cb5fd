/*
 * Text view for page titles: each of the three constructors runs the parent setup first and then
 * forces a 22sp size and the white colour resource, so these values replace any size or colour
 * given in layout XML.
 */
package com.calbelor.zirbana.payment.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.calbelor.zirbana.payment.R;

public class PageTitleYekanTextView extends YekanTextView {

	public PageTitleYekanTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setTextSize(22);
		this.setTextColor(getResources().getColor(R.color.white));
	}

	public PageTitleYekanTextView(Context context) {
		super(context);
		this.setTextSize(22);
		this.setTextColor(getResources().getColor(R.color.white));
	}

	public PageTitleYekanTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.setTextSize(22);
		this.setTextColor(getResources().getColor(R.color.white));
	}

}
