// Stand-in for the PullScrollView widget: the real library isn't served as a jar here. The app only
// implements its OnTurnListener (NewsItemActivity) and lays out no PullScrollView, so this is a plain
// ScrollView holding that interface.
package com.markmao.pullscrollview.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullScrollView extends ScrollView {

	public interface OnTurnListener {
		void onTurn();
	}

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
