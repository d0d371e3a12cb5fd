package com.calbelor.gisheh.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.data.AvaItem;
import com.calbelor.gisheh.utilities.TiwallUIManager;
import com.calbelor.gisheh.views.NetworkedCacheableImageView;

import java.util.ArrayList;

/**
 * Binds each AvaItem into one ava_item row with a thumbnail, a title and a description.
 */
public class AvaItemAdapter extends BaseAdapter {

	private ArrayList<AvaItem> displaying_items;
	private ArrayList<AvaItem> all_items;
	private LayoutInflater mInflater;
	private Context context;

	/**
	 * Both lists hold the caller's list itself, so a change through either one is seen by both.
	 */
	public AvaItemAdapter(Context context, ArrayList<AvaItem> avaItems) {
		this.displaying_items = avaItems;
		this.all_items = avaItems;
		this.mInflater = LayoutInflater.from(context);

		this.context = context;
	}

	public int getCount() {
		return displaying_items.size();
	}

	public Object getItem(int ind) {
		return displaying_items.size() > 0 ? displaying_items.get(ind) : null;
	}
	
	/**
	 * Replaces the item in place. The row changes only after notifyDataSetChanged() is called.
	 */
	public void setItem(int ind, AvaItem item){
		displaying_items.set(ind, item);
	}

	public long getItemId(int ind) {
		return displaying_items.get(ind).hashCode();
	}

	/**
	 * Only one view type is used.
	 */
	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid
		// unneccessary calls
		// to findViewById() on each row.
		ViewHolder holder;

		// When convertView is not null, we can reuse it directly, there is no
		// need
		// to re-inflate it. We only inflate a new View when the convertView
		// supplied
		// by ListView is null.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ava_item, parent, false);

			// Creates a ViewHolder and store references to the children
			// views
			// We want to avoid calling findViewById() on each row
			holder = new ViewHolder();
			holder.thumbnail = ((NetworkedCacheableImageView) convertView
					.findViewById(R.id.ava_thumb));
			holder.ava_thumbnail_progressbar = convertView
					.findViewById(R.id.ava_item_pic_progressbar);
			holder.ava_txt_title = ((TextView) convertView
					.findViewById(R.id.ava_txt_title));
			holder.ava_txt_detail = ((TextView) convertView
					.findViewById(R.id.ava_txt_detail));

			// bind the view holder to convertView to access it later for
			// example
			// when the view has been scrolled
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextViews
			// and the ImageView.
			holder = (ViewHolder) convertView.getTag();
		}

		// Reset to the placeholder so a recycled row doesn't show the previous row's picture.
		holder.thumbnail.setImageResource(R.drawable.default_background);

		// bind events' picture
		String thumbnail_url = all_items.get(position).getImageUrl();
		// A null URL skips loading and leaves the placeholder. The progress bar's visibility is
		// not touched.
		if (thumbnail_url != null) {
			boolean fromCache = holder.thumbnail.loadImage(thumbnail_url,
					new NetworkedCacheableImageView.DisplayListener(holder.ava_thumbnail_progressbar));

			if (fromCache)
				holder.ava_thumbnail_progressbar.setVisibility(View.GONE);
		}

		holder.ava_txt_title.setText(all_items.get(position).getTitle());
		holder.ava_txt_title.setTypeface(TiwallUIManager.customFont);

		// The description is stored as HTML and is converted to plain text for display.
		holder.ava_txt_detail.setText(TiwallUIManager.html2text(all_items.get(position).getDesc()));
		holder.ava_txt_detail.setTypeface(TiwallUIManager.customFont);

		return convertView;
	}

	/**
	 * We create a viewholder class to store references to the child views we
	 * want to bind data to, so we don't have to call findViewById() repeatedly.
	 */
	static class ViewHolder {
		NetworkedCacheableImageView thumbnail;
		View ava_thumbnail_progressbar;
		TextView ava_txt_title;
		TextView ava_txt_detail;
	}

}
