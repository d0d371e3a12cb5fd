/*
 * Feeds a ListView with LinkData rows, each showing the link's title in the app's custom font.
 * Rows are inflated from link_item once and reused through a ViewHolder stored as the view's tag.
 */
package com.calbelor.gisheh.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.data.LinkData;
import com.calbelor.gisheh.utilities.TiwallUIManager;

import java.util.ArrayList;

public class LinkDataAdapter extends BaseAdapter {

	/**
	 * The constructor replaces both lists with the same caller-supplied list, so both fields name
	 * one list owned by the caller.
	 */
	ArrayList<LinkData> displaying_items=new ArrayList<LinkData>();
	ArrayList<LinkData> all_items=new ArrayList<LinkData>();

	private Context context;

	private LayoutInflater mInflater;
	
	public LinkDataAdapter(Context context, ArrayList<LinkData> items) {
		this.context = context;
		this.displaying_items = items;
		this.all_items = items;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return displaying_items.size();
	}

	@Override
	public Object getItem(int ind) {
		// Returns null for an empty list; any other out-of-range index throws from ArrayList.get.
		return displaying_items.size()>0?displaying_items.get(ind):null;
	}

	@Override
	public long getItemId(int ind) {
		return displaying_items.get(ind).hashCode();
	}
	
	public int getViewTypeCount() {
		return 1;
	}

	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
		
			convertView = mInflater.inflate(R.layout.link_item, parent, false);
		
			holder = new ViewHolder();

			holder.linkTitle = (TextView) convertView
					.findViewById(R.id.link_title);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	
		// The emptiness check reads displaying_items while the title comes from all_items. Both
		// fields hold the same list, so the index lines up. The font is reapplied on every bind,
		// including recycled rows.
		if(displaying_items.size() > 0){	
			
			holder.linkTitle.setText(all_items.get(position).getTitle());
			holder.linkTitle.setTypeface(TiwallUIManager.customFont);
			
		}
		return convertView;
	}
	
	static class ViewHolder {
		TextView linkTitle;
		
	}
}
