/*
 * Shows one row per Structure: a title and a strip holding the ready-made view of every
 * TiwallChairsLine in it, scaled by zoomRatio. Rows are recycled through a ViewHolder stored as
 * the view's tag. The chair-line views belong to the line objects rather than to rows, so a view
 * can still be attached to another parent when it is added, and getView detaches it first. setItem
 * replaces an entry in the list the caller passed in.
 */
package com.calbelor.zirbana.payment.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbelor.zirbana.payment.R;
import com.calbelor.zirbana.payment.data.TiwallChairsLine;
import com.calbelor.zirbana.payment.models.hall.Structure;

import java.util.ArrayList;

public class StructureAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Structure> displaying_items;
	private ArrayList<Structure> all_items;

	private LayoutInflater mInflater;
	private float zoomRatio;
	private int scrollX;
	private int scrollY;

	public StructureAdapter(Context context, ArrayList<Structure> items,
			float zoomRatio, int scrollX, int scrollY) {
		this.displaying_items = items;
		this.all_items = items;
		this.zoomRatio = zoomRatio;
		this.scrollX = scrollX;
		this.scrollY = scrollY;

		this.mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return displaying_items.size();
	}

	@Override
	public Object getItem(int ind) {
		return displaying_items.size() > 0 ? displaying_items.get(ind) : null;
	}
	public void setItem(int ind,Structure item) {
		displaying_items.set(ind, item);
	}

	@Override
	public long getItemId(int ind) {
		return displaying_items.get(ind).hashCode();
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.structure_chair_line,
					parent, false);
			holder.structure_horizental_line = (HorizontalScrollView) convertView
					.findViewById(R.id.structure_horizental_line);
			holder.line_id = (TextView) convertView.findViewById(R.id.line_id);
			holder.chair_list = (LinearLayout) convertView
					.findViewById(R.id.chair_list);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.line_id.setText(displaying_items.get(position).getTitle());
		// Clears whatever lines a recycled row held before the loop re-adds this structure's
		// lines.
		holder.chair_list.removeAllViewsInLayout();
		int lineNumber = 0;
		// Titles come from displaying_items and lines from all_items; both are the constructor's
		// list, so they describe the same structure.
		for (lineNumber = 0; lineNumber < all_items.get(position).getLines()
				.size(); lineNumber++) {
			final TiwallChairsLine chaireLine = (TiwallChairsLine) all_items
					.get(position).getLines().get(lineNumber);
			final View chaireLineView = chaireLine.getView();
			// If this add fails, the catch removes the view from its current parent and appends it
			// without an index.
			try {
				holder.chair_list.addView(chaireLineView, lineNumber);
			} catch (IllegalStateException e) {
				// the line view is still attached to an old parent
				((ViewGroup) chaireLineView.getParent())
						.removeView(chaireLineView);
				holder.chair_list.addView(chaireLineView);
			}
			// Gravity and scale are reapplied on each pass with the same values. A structure with
			// no lines skips the loop, so a recycled row keeps its previous settings.
			holder.chair_list.setGravity(Gravity.CENTER);
			holder.chair_list.setScaleX(zoomRatio);
			holder.chair_list.setScaleY(zoomRatio);

		}
		return convertView;
	}

	static class ViewHolder {
		TextView line_id;
		LinearLayout chair_list;
		HorizontalScrollView structure_horizental_line;
	}

}
