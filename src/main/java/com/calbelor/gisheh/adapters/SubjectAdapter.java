/*
 * Binds a list of Subject objects to rows that each show a background color, an icon and a name,
 * all chosen from the subject's id. getView inflates a row once and keeps its child views in a
 * ViewHolder stored as the view tag, so recycled rows skip the lookups. It then sizes the row so
 * that four rows fill the screen height left after a caller-supplied header height and one and a
 * half action bars. Both item fields refer to the one list passed in, so setItem and outside
 * changes to that list show up on the next getView.
 */
package com.calbelor.gisheh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.data.Subject;
import com.calbelor.gisheh.utilities.TiwallTools;
import com.calbelor.gisheh.utilities.TiwallUIManager;

import java.util.ArrayList;

public class SubjectAdapter extends BaseAdapter{
	/**
	 * The empty list here is replaced in the constructor, and all_items is set to the same object,
	 * so reads through either name always agree.
	 */
	ArrayList<Subject> displaying_items = new ArrayList<Subject>();
	ArrayList<Subject> all_items = new ArrayList<Subject>();
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Height in pixels reserved above the rows; getView subtracts it from the screen height.
	 */
	private int titleContainerHeight;
	public SubjectAdapter(Context context, ArrayList<Subject> items, int titleHeader) {
		this.context=context;
		displaying_items=items;
		all_items=items;
		mInflater = LayoutInflater.from(context);	
		titleContainerHeight=titleHeader;
	}

	@Override
	public int getCount() {
		return displaying_items.size();
	}
	@Override
	public Object getItem(int ind) {
		// Null comes back only for an empty list; an index past the end of a non-empty list still
		// throws from ArrayList.get.
		return displaying_items.size() >0 ? displaying_items.get(ind) : null;
	}
	public void setItem(int ind,Subject item){
		displaying_items.set(ind, item);
	}
	
	@Override
	public long getItemId(int ind) {
		// The row id is the Subject's hashCode, so two subjects with the same hash share an id.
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
		Log.e("adapter Positon", "position"+position);
		// The cast requires the adapter's context to be an Activity; screen size and action bar
		// height are read again on every call.
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int sHeight = size.y;
		int actionBarHeight=0;
		TypedValue tv = new TypedValue();
	    // If the theme defines no actionBarSize, actionBarHeight stays 0 and only the header is
	    // subtracted below.
	    if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
	    {
	        actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,context.getResources().getDisplayMetrics());
	    }
		
		ViewHolder holder;
		// A recycled view is reused only if its class is exactly LinearLayout; any other view gets
		// a freshly inflated row and a new holder.
		if (convertView == null || convertView.getClass() != LinearLayout.class) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.subject_item, parent, false);
			holder.su_box = (LinearLayout) convertView.findViewById(R.id.su_box);
			holder.mainIcon = (ImageView) convertView.findViewById(R.id.su_box_logo);
			holder.title = (TextView) convertView.findViewById(R.id.su_title_text);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
			// The else covers only the getTag line, so this binding and the sizing below run for
			// new and recycled rows alike; all_items here is the same list as displaying_items.
			holder.su_box.setBackgroundResource(TiwallTools.getSubjectBackgroundColorId(all_items.get(position).getId()));
			if (displaying_items.size() > 0) {
				
				holder.mainIcon.setImageResource(TiwallTools.getSubjectImageResourceId(all_items.get(position).getId()));
				holder.title.setText(all_items.get(position).getName());
				holder.title.setTypeface(TiwallUIManager.customFont);
			}

			ViewGroup.LayoutParams lp=convertView.getLayoutParams();
			// Example: a 1920 px screen, a 200 px header and a 168 px action bar give (1920 - (200
			// + 252)) / 4.0 = 367 px per row.
			lp.height= (int) ((sHeight - (titleContainerHeight+(1.5*actionBarHeight)))/4.0);//calculate the real sub_box height
			convertView.requestLayout();
		return convertView;
	}
	static class ViewHolder {

		LinearLayout su_box;
		TextView title;
		ImageView mainIcon;
	}
}
