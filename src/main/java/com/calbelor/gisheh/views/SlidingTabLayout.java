/*
 * Builds one tab view per page of the ViewPager's adapter in a horizontal TabStrip inside this
 * scroll view, and installs its own page listener on the pager. Scroll and selection events from
 * the pager move the TabStrip's indicator and scroll this view to keep the current tab centered,
 * and each event is then passed on to the listener set here. setCustomTabView must be called
 * before setViewPager, since tabs are built only there.
 */
package com.calbelor.gisheh.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs for a ViewPager, one per adapter page titled by getPageTitle. A tap selects the
 * page; while the pager scrolls, a strip under the selected tab follows it in the colorizer's
 * indicator color. Page events of the pager are relayed to the listener given with
 * setOnPageChangeListener.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	public interface TabColorizer {
		int getIndicatorColor(int position);

		int getDividerColor(int position);
	}

	private static final int DEFAULT_INDICATOR_COLOR = 0xFF33B5E5;
	private static final int DEFAULT_DIVIDER_COLOR = 0x20000000;

	private TabStrip tabStrip;
	private int tabViewLayoutId;
	private int tabViewTextViewId;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;
	private TabColorizer tabColorizer;

	public SlidingTabLayout(Context context) {
		super(context);
		init(context);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setHorizontalScrollBarEnabled(false);
		// Fill-viewport stretches the strip to this view's width when the tabs are narrower than
		// it.
		setFillViewport(true);
		tabStrip = new TabStrip(context);
		addView(tabStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		this.tabColorizer = tabColorizer;
		// Invalidating the strip redraws the dividers and the indicator with the new colors.
		tabStrip.invalidate();
	}

	/**
	 * Each tab is inflated from layoutResId; textViewId names the title TextView inside it, or 0
	 * when the layout's root is the TextView.
	 */
	public void setCustomTabView(int layoutResId, int textViewId) {
		tabViewLayoutId = layoutResId;
		tabViewTextViewId = textViewId;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	public void setViewPager(ViewPager viewPager) {
		// Old tabs are removed first, so calling this again rebuilds the row, and a null pager
		// leaves it empty.
		tabStrip.removeAllViews();
		this.viewPager = viewPager;
		if (viewPager != null) {
			// This replaces any listener already set on the pager; callers pass theirs to
			// setOnPageChangeListener so it still gets the events.
			viewPager.setOnPageChangeListener(new PagerListener());
			populateTabStrip();
			tabStrip.setSelection(viewPager.getCurrentItem(), 0f);
		}
	}

	private void populateTabStrip() {
		PagerAdapter adapter = viewPager.getAdapter();
		if (adapter == null)
			return;
		View.OnClickListener tabClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tab's child index equals its page index, because tabs are added in page order
				// and the strip holds nothing else.
				int index = tabStrip.indexOfChild(v);
				if (index >= 0)
					viewPager.setCurrentItem(index);
			}
		};
		for (int i = 0; i < adapter.getCount(); i++) {
			View tabView;
			TextView titleView = null;
			if (tabViewLayoutId != 0) {
				tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
				// When textViewId is not found in the inflated layout, or is 0 and the root is not
				// a TextView, titleView stays null and the tab shows no title.
				if (tabViewTextViewId != 0)
					titleView = (TextView) tabView.findViewById(tabViewTextViewId);
				else if (tabView instanceof TextView)
					titleView = (TextView) tabView;
			} else {
				titleView = new TextView(getContext());
				// Default tabs get 16dp side padding and 8dp top and bottom.
				int padding = (int) (16 * getResources().getDisplayMetrics().density);
				titleView.setGravity(Gravity.CENTER);
				titleView.setPadding(padding, padding / 2, padding, padding / 2);
				tabView = titleView;
			}
			if (titleView != null)
				titleView.setText(adapter.getPageTitle(i));
			tabView.setOnClickListener(tabClickListener);
			tabStrip.addView(tabView);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Re-centers the current tab when the view is attached to a window.
		if (viewPager != null)
			scrollToTab(viewPager.getCurrentItem(), 0f);
	}

	/** Scrolls so that the tab at index, moved on by offset toward the next one, is centered. */
	private void scrollToTab(int index, float offset) {
		View tab = tabStrip.getChildAt(index);
		if (tab == null)
			return;
		// Example: a tab at left 100 and width 80 has center 140; with a next tab centered at 240
		// and offset 0.5 the center moves to 190, and in a view 200 wide scrollTo(90) puts it in
		// the middle.
		float center = tab.getLeft() + tab.getWidth() / 2f;
		View next = tabStrip.getChildAt(index + 1);
		if (next != null && offset > 0)
			center += offset * (next.getLeft() + next.getWidth() / 2f - center);
		scrollTo((int) (center - getWidth() / 2f), 0);
	}

	private class PagerListener implements ViewPager.OnPageChangeListener {
		private int scrollState = ViewPager.SCROLL_STATE_IDLE;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Pages beyond the last tab, as when the adapter grew after setViewPager, move neither
			// the indicator nor the scroll, but the event is still relayed.
			if (position < tabStrip.getChildCount()) {
				tabStrip.setSelection(position, positionOffset);
				scrollToTab(position, positionOffset);
			}
			if (pageChangeListener != null)
				pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}

		@Override
		public void onPageSelected(int position) {
			// A page chosen without a drag (a tab tap or setCurrentItem) moves the strip at once.
			if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
				tabStrip.setSelection(position, 0f);
				scrollToTab(position, 0f);
			}
			if (pageChangeListener != null)
				pageChangeListener.onPageSelected(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// The stored state lets onPageSelected tell a drag or settle, whose onPageScrolled
			// calls already move the strip, from a direct selection.
			scrollState = state;
			if (pageChangeListener != null)
				pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	/** The row of tab views; draws the dividers between tabs and the selection strip. */
	private class TabStrip extends LinearLayout {
		private final Paint paint = new Paint();
		private final float density;
		private int selectedPosition;
		private float selectionOffset;

		TabStrip(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
			density = getResources().getDisplayMetrics().density;
		}

		void setSelection(int position, float offset) {
			selectedPosition = position;
			selectionOffset = offset;
			invalidate();
		}

		@Override
		protected void dispatchDraw(Canvas canvas) {
			super.dispatchDraw(canvas);
			int count = getChildCount();
			if (count == 0)
				return;
			int height = getHeight();

			// One divider per gap between tabs, 1dp wide at the right edge of tab i and spanning
			// the middle half of the height; fully transparent colors are not drawn.
			for (int i = 0; i < count - 1; i++) {
				int color = tabColorizer != null ? tabColorizer.getDividerColor(i) : DEFAULT_DIVIDER_COLOR;
				if (Color.alpha(color) == 0)
					continue;
				paint.setColor(color);
				int x = getChildAt(i).getRight();
				canvas.drawRect(x, height / 4f, x + density, height * 3 / 4f, paint);
			}

			// A selection past the last tab draws no indicator.
			View selected = getChildAt(selectedPosition);
			if (selected == null)
				return;
			float left = selected.getLeft();
			float right = selected.getRight();
			View next = getChildAt(selectedPosition + 1);
			// The indicator slides from the selected tab toward the next by selectionOffset: going
			// from 0..100 toward 100..250 at offset 0.4, it spans 40..160.
			if (next != null && selectionOffset > 0) {
				left += selectionOffset * (next.getLeft() - left);
				right += selectionOffset * (next.getRight() - right);
			}
			paint.setColor(tabColorizer != null ? tabColorizer.getIndicatorColor(selectedPosition)
					: DEFAULT_INDICATOR_COLOR);
			// The indicator is a 3dp band along the bottom edge.
			canvas.drawRect(left, height - 3 * density, right, height, paint);
		}
	}
}
