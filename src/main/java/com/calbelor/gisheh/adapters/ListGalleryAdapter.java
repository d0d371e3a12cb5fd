/*
 * Renders a list of PhotoReport galleries, each row a title above a horizontal strip of
 * thumbnails. getView rebuilds the strip on every bind: it clears the row's image container, then
 * adds an image view, a progress bar and a 3-pixel spacer for each photo, all sized from the
 * screen height. Tapping a thumbnail fills the full-screen photo list held as static state on
 * SubjectItemsListActivity with that gallery's photos. It then opens that activity's full-screen
 * pager at the tapped index.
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
import com.calbelor.gisheh.activities.SubjectItemsListActivity;
import com.calbelor.gisheh.data.Photo;
import com.calbelor.gisheh.data.PhotoReport;
import com.calbelor.gisheh.utilities.TiwallUIManager;
import com.calbelor.gisheh.views.NetworkedCacheableImageView;

import java.util.ArrayList;

public class ListGalleryAdapter extends BaseAdapter{
	
	private ArrayList<PhotoReport> displaying_items;
	private ArrayList<PhotoReport> all_items;
	/**
	 * Loop counter for getView, kept as a field. Each click listener copies its current value when
	 * constructed, so later increments do not change a listener's index.
	 */
	private int imgPosition;

	private LayoutInflater mInflater;

	private Context context;
	public static ArrayList<Photo> fullScreenPhotos = new ArrayList<Photo>();
	public static FullScreenImagePagerAdapter fsImageAdapter;
	
	public ListGalleryAdapter(Context context, ArrayList<PhotoReport> events) {
		this.displaying_items =events;
		this.all_items = events;
		mInflater = LayoutInflater.from(context);
	    this.context = context;
	}

	@Override
	public int getCount() {
		return displaying_items.size();
	}

	@Override
	public Object getItem(int ind) {
		return displaying_items.size()>0?displaying_items.get(ind):null;
	}
	
	public void setItem(int ind,PhotoReport item)
	{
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
		ViewHolder holder = null;
											

		// The context must be an Activity, or this cast fails. The display height read here sets
		// the thumbnail size.
		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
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
        holder.event_title_gallery.setTypeface(TiwallUIManager.customFont);
	Log.w("EventGalleryItem", "all photos length:"+all_items.get(position).getPhotos().size());	
	// Clearing first matters for recycled rows, which still hold the previous gallery's
	// thumbnails. Without it the strip would grow on each bind.
	holder.imageList.removeAllViewsInLayout();
	imgPosition = 0;
	while(imgPosition < all_items.get(position).getPhotos().size()){
		
		Photo photo =all_items.get(position).getPhotos().get(imgPosition);
			
		NetworkedCacheableImageView  img = new NetworkedCacheableImageView(context, null);
		
		ProgressBar progressbar = new ProgressBar(context);
		
		String thumbnail_url = photo.getThumURL();
		// With no thumbnail URL nothing is loaded: the image view keeps its default visibility and
		// an empty drawable, and the progress bar stays shown.
		if(thumbnail_url!=null)
		{  
			img.setVisibility(View.GONE);
			img.setImageResource(R.drawable.default_background);
			boolean fromCache = img.loadImage(thumbnail_url,
					new NetworkedCacheableImageView.DisplayListener(progressbar));
			// A cache hit shows the image at once and hides the bar. Otherwise the image stays
			// GONE here and the bar is handed to the DisplayListener.
			if (fromCache)
			{
				progressbar.setVisibility(View.GONE);
				img.setVisibility(View.VISIBLE);
			}
			            
		}
		// Thumbnails are square at a fifth of the screen height; a 1920 px tall display gives 384
		// by 384. The spacer is 3 px wide at the same height.
		img.setLayoutParams(new ViewGroup.LayoutParams(sHeight/5, sHeight/5));
    	img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		View space = new View(context);
		space.setLayoutParams(new ViewGroup.LayoutParams(3, sHeight/5));
		img.setOnClickListener(new OnGalleryImageClickListener(position, imgPosition));
		
		holder.imageList.addView(img);
		holder.imageList.addView(progressbar);
		holder.imageList.addView(space);
		imgPosition++;
	}
        
        
    return convertView;
	}
	
	class OnGalleryImageClickListener implements View.OnClickListener {
		private int imageIndex;
		private int galleryIndex;
		public OnGalleryImageClickListener( int galleryIndex ,int imageIndex) {
			this.imageIndex = imageIndex;
			this.galleryIndex = galleryIndex;
		}

		@Override
		public void onClick(View v) {
			SubjectItemsListActivity.fullScreenPhotos.clear();	
			SubjectItemsListActivity.fullScreenPhotos.addAll(all_items.get(galleryIndex).getPhotos());
			SubjectItemsListActivity.fsImageAdapter.notifyDataSetChanged();
			SubjectItemsListActivity.fsViewPager.setVisibility(View.VISIBLE);
			SubjectItemsListActivity.fsViewPager.setCurrentItem(imageIndex);
			
		}

	}

static class ViewHolder {
	TextView event_title_gallery;
	HorizontalScrollView event_horizental_gallery;
	LinearLayout imageList;
   }
}
