/*
 * Builds one list row per photo report, each holding the report title above a horizontal strip of
 * square thumbnails. The adapter reads the list it is given directly and does not copy it:
 * displaying_items and all_items both refer to that same list, so edits made through setItem show
 * up in both. getView clears and rebuilds the strip on every bind. Each thumbnail gets a click
 * listener that copies the report's photos into EventDetailActivity's static full-screen list and
 * opens its pager at the tapped image.
 */
package com.calbelor.gisheh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.activities.EventDetailActivity;
import com.calbelor.gisheh.data.Photo;
import com.calbelor.gisheh.data.PhotoReport;
import com.calbelor.gisheh.views.NetworkedCacheableImageView;

import java.util.ArrayList;

public class EventGalleryAdapter extends BaseAdapter {

	/**
	 * Both lists point at the constructor's list, so indexing either one reads the same report.
	 */
	private ArrayList<PhotoReport> displaying_items;
	private ArrayList<PhotoReport> all_items;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Loop counter for getView, kept as a field; each click listener stores its own copy of the
	 * value, so later loops don't change which image a listener opens.
	 */
	private int imgPosition;

	public EventGalleryAdapter(Context context, ArrayList<PhotoReport> items) {
		displaying_items = items;
		all_items = items;
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return displaying_items.size();
	}

	@Override
	public Object getItem(int ind) {
		// An empty list gives null, but on a non-empty list an index out of range still throws.
		return displaying_items.size() > 0 ? displaying_items.get(ind) : null;
	}
	
	
	  public void setItem(int ind, PhotoReport item) {
		  
		  displaying_items.set(ind,item);
		  
		  }

	@Override
	public long getItemId(int ind) {
		// The id comes from the report's hashCode, so it follows whatever hashCode the report type
		// defines.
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
		ViewHolder holder = null;
		// The screen height sets the thumbnail size: on a 1920-pixel-tall display each thumbnail
		// is 1920 / 5 = 384 pixels square.
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int sHeight = size.y;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.event_list_gallery, parent, false);
			holder = new ViewHolder();
			holder.event_horizental_gallery = (HorizontalScrollView) convertView.findViewById(R.id.event_horizental_gallery);
			holder.event_title_gallery = (TextView) convertView.findViewById(R.id.event_title_gallery);
			holder.imageList = (LinearLayout) convertView.findViewById(R.id.event_list_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.event_title_gallery.setText(displaying_items.get(position).getTitle());

		Log.w("EventGalleryItem","all photos length:"+all_items.get(position).getPhotos().size());
		// add all photo views in eventGallery
		holder.imageList.removeAllViewsInLayout();
		for (imgPosition = 0; imgPosition < all_items.get(position).getPhotos().size(); imgPosition++) {
			Photo photo = all_items.get(position).getPhotos().get(imgPosition);
			NetworkedCacheableImageView img = new NetworkedCacheableImageView(context, null);
			ProgressBar progressbar = new ProgressBar(context);
			String thumbnail_url = photo.getThumURL();
            // With a null URL the image view stays visible with no picture, and its progress bar
            // is still added.
            if( thumbnail_url!= null )
            {
				// The image starts hidden behind a placeholder. A cache hit shows it at once;
				// otherwise showing it is left to the listener built around the progress bar.
				img.setVisibility(View.GONE);
				img.setImageResource(R.drawable.default_background);
				boolean fromCache = img.loadImage(thumbnail_url,
						new NetworkedCacheableImageView.DisplayListener(progressbar));
                if( fromCache ) {
                    progressbar.setVisibility(View.GONE);
                    img.setVisibility(View.VISIBLE);
                }
            }
			img.setLayoutParams(new ViewGroup.LayoutParams(sHeight / 5, sHeight / 5));
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// narrow separator between images
			View view = new View(context);
			view.setLayoutParams(new ViewGroup.LayoutParams(3, sHeight / 5));
			img.setOnClickListener(new OnGalleryImageClickListener(position, imgPosition));
			// Each photo adds three children in this order: the image, its progress bar and a
			// 3-pixel-wide separator.
			holder.imageList.addView(img);
			holder.imageList.addView(progressbar);
			holder.imageList.addView(view);

		}
		return convertView;
	}

	/**
	 * Holds the row's child views so a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder {
		HorizontalScrollView event_horizental_gallery;
		TextView event_title_gallery;
		LinearLayout imageList;
	}

	class OnGalleryImageClickListener implements View.OnClickListener {
		private int imageIndex;
		private int galleryIndex;

		public OnGalleryImageClickListener(int galleryIndex, int imageIndex) {
			this.imageIndex = imageIndex;
			this.galleryIndex = galleryIndex;

		}

		@Override
		public void onClick(View v) {
			// The list is refilled before notifyDataSetChanged so the pager sees the new photos,
			// and that happens before setCurrentItem so the tapped index exists when the pager
			// jumps to it.
			EventDetailActivity.fullScreenPhotos.clear();
			EventDetailActivity.fullScreenPhotos.addAll(all_items.get(galleryIndex).getPhotos());
			EventDetailActivity.fsImageAdapter.notifyDataSetChanged();
			EventDetailActivity.fsViewPager.setVisibility(View.VISIBLE);
			EventDetailActivity.fsViewPager.setCurrentItem(imageIndex);
			
		}

	}

}
