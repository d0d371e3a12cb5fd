/*
 * Feeds WallItem entries to a list, but every row is filled from fixed app resources rather than
 * from the item at its position, so all rows look the same and the list only decides how many rows
 * appear. getView inflates a row once, keeps its child views in a ViewHolder stored as the view
 * tag, and reuses that holder when a row is recycled. Both item fields point at the one list given
 * to the constructor, so setItem writes straight into the caller's list.
 */
package com.calbelor.gisheh.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.data.WallItem;
import com.calbelor.gisheh.utilities.TiwallUIManager;

import java.util.ArrayList;

public class WallAdapter extends BaseAdapter{
	ArrayList<WallItem> displaying_items = new ArrayList<WallItem>();
	ArrayList<WallItem> all_items = new ArrayList<WallItem>();
	private Context context;
	private LayoutInflater mInflater;
	public WallAdapter(Context context, ArrayList<WallItem> items) {
		this.context=context;
		displaying_items=items;
		all_items=items;
		mInflater = LayoutInflater.from(context);	
	}

	@Override
	public int getCount() {
		return displaying_items.size();
	}
	@Override
	public Object getItem(int ind) {
		// Null comes back only when the list is empty; an index past the end of a non-empty list
		// throws from ArrayList.get.
		return displaying_items.size() >0 ? displaying_items.get(ind) : null;
	}
	public void setItem(int ind,WallItem item){
		displaying_items.set(ind, item);
	}
	
	@Override
	public long getItemId(int ind) {
		// Row ids are the items' hash codes, so equal hashes give equal ids.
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
		ViewHolder holder;
		// A recycled view whose class is not exactly LinearLayout is dropped and a new row is
		// inflated in its place.
		if (convertView == null || convertView.getClass() != LinearLayout.class) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.wall_item, parent, false);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.wa_user_image);
			holder.like = (ImageView) convertView.findViewById(R.id.wa_like_image);
			holder.comment = (ImageView) convertView.findViewById(R.id.wa_comment_image);
			holder.subhead = (TextView) convertView.findViewById(R.id.wa_txt_subhead);
			holder.title = (TextView) convertView.findViewById(R.id.wa_txt_title);
			holder.time = (TextView) convertView.findViewById(R.id.wa_txt_time);
			holder.number_like = (TextView) convertView.findViewById(R.id.wa_number_like);
			holder.number_comment = (TextView) convertView.findViewById(R.id.wa_number_comment);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
			
			// This block runs for new and recycled rows alike, since the else covers only the
			// getTag line. The like, comment and time views are looked up above but never written
			// here, so they keep whatever the layout gives them.
			if (displaying_items.size() > 0) {
				holder.avatar.setImageResource(R.drawable.ic_launcher);
				holder.subhead.setText(R.string.subhead);
				holder.subhead.setTypeface(TiwallUIManager.customFont);
				holder.title.setText(R.string.title);
				holder.title.setTypeface(TiwallUIManager.customFont);
				holder.number_like.setText(R.string.number_like);
				holder.number_like.setTypeface(TiwallUIManager.customFont);
				holder.number_comment.setText(R.string.number_comment);
				holder.number_comment.setTypeface(TiwallUIManager.customFont);
			}
			
		return convertView;
	}
	/**
	 * Holds a row's child views so that findViewById runs once for each inflated row rather than
	 * on every bind.
	 */
	static class ViewHolder {
		ImageView avatar;
		ImageView like;
		ImageView comment;
		TextView subhead;
		TextView time;
		TextView title;
		TextView number_like;
		TextView number_comment;
	}
}
