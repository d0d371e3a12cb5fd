/*
 * Shows News items as news_item_gishe rows: a thumbnail, the title, the body and the publish time,
 * each text run through TiwallUIManager.html2text and given the custom font. A ViewHolder stored
 * as the row's tag saves repeated view lookups, and NetworkedCacheableImageView fetches thumbnails
 * and reports whether the image came from its cache.
 */
package com.calbelor.gisheh.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.data.News;
import com.calbelor.gisheh.utilities.TiwallUIManager;
import com.calbelor.gisheh.views.NetworkedCacheableImageView;

import java.util.ArrayList;

public class NewsAdapter  extends BaseAdapter{

	/**
	 * The constructor swaps this initial list for the caller's own list, so setItem changes the
	 * caller's data in place.
	 */
	private ArrayList<News> all_items = new ArrayList<News>();

	private LayoutInflater mInflater;

	public NewsAdapter(Context context, ArrayList<News> news){
		this.all_items = news;
		mInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return all_items.size();
	}

	@Override
	public Object getItem(int ind) {
		// An empty list gives null. getView casts this result and dereferences it, so the result
		// must come from a valid position.
		return all_items.size()>0?all_items.get(ind):null;
	}

	public void setItem(int ind,News item)
	{
		all_items.set(ind, item);
	}

	@Override
	public long getItemId(int ind) {
		return all_items.get(ind).hashCode();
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

		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.news_item_gishe, parent, false);

			holder.thumbnail = (NetworkedCacheableImageView) convertView.findViewById(R.id.news_thumb); 
			holder.thumbnail_progressbar = convertView.findViewById(R.id.news_thumb_progressbar);
			holder.news_title = (TextView) convertView.findViewById(R.id.news_title_txt);
			holder.details = (TextView) convertView.findViewById(R.id.news_details_txt);
			holder.time = (TextView) convertView.findViewById(R.id.news_time_txt);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Resetting to the default drawable first stops a reused row from briefly showing the
		// previous news item's picture.
		holder.thumbnail.setImageResource(R.drawable.default_background);
		String thumbnail_url = ((News)getItem(position)).getImageThumbURL();
		if(thumbnail_url!=null)
		{              
			boolean fromCache = holder.thumbnail.loadImage(thumbnail_url,
					new NetworkedCacheableImageView.DisplayListener(holder.thumbnail_progressbar));
			// When the thumbnail is already cached its bar is hidden at once; a network load
			// leaves the bar to the DisplayListener built around it.
			if (fromCache)
			{
				holder.thumbnail_progressbar.setVisibility(View.GONE);                   
			}	         
		}

		holder.news_title.setText(TiwallUIManager.html2text(((News)getItem(position)).getTitle()));
		holder.news_title.setTypeface(TiwallUIManager.customFont);
		holder.details.setText(TiwallUIManager.html2text(((News)getItem(position)).getBody()));
		holder.details.setTypeface(TiwallUIManager.customFont);
		// The publish time is read as a string from the item and converted like the title and
		// body.
		holder.time.setText(TiwallUIManager.html2text(((News)getItem(position)).getPulishDatetimeString()));
		holder.time.setTypeface(TiwallUIManager.customFont);
		return convertView;
	}



	static class ViewHolder {
		NetworkedCacheableImageView thumbnail; 
		View thumbnail_progressbar;
		TextView news_title;
		TextView details;
		TextView time;

	}
}
