/*
 * Pages through a list of photos full screen, one page per photo, loading each photo's large image
 * into a photo view with zoom turned off. Because getItemPosition always reports POSITION_NONE,
 * calling notifyDataSetChanged after the backing list changes in place throws away every existing
 * page and rebuilds each one from the new contents. Each page's root view is also the key object
 * the pager tracks, which is what isViewFromObject and destroyItem rely on.
 */
package com.calbelor.gisheh.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.data.Photo;
import com.calbelor.gisheh.views.NetworkedCacheableImageView;
import com.calbelor.gisheh.views.TiwallPhotoView;

import java.util.ArrayList;

public class FullScreenImagePagerAdapter extends PagerAdapter {
    /**
     * The constructor replaces both initial lists with the caller's list, so the adapter reflects
     * any later change the caller makes to it.
     */
    private ArrayList<Photo> displaying_items = new ArrayList<Photo>();
    private ArrayList<Photo> all_items = new ArrayList<Photo>();
    private  Context context;
    public FullScreenImagePagerAdapter(Context context, ArrayList<Photo> items) {
        displaying_items = items;
        all_items = items;
        this.context = context;
        Log.d("ImagePagerAdapter", "all_items size:"+all_items.size());
    }

    @Override
    public int getCount() {
        return displaying_items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view itself as its key.
        return view == (View) object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces a full rebuild on every data change, so a refilled list never leaves a stale
        // photo on a page.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position){

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate( R.layout.fullscreen_image_view_item, container, false);
        // Locate the ImageView in the item layout
        TiwallPhotoView imageView = (TiwallPhotoView) view.findViewById(R.id.fullscreen_pager_image_item);
        // get the image url to load
        final View imageViewProgressbar = view.findViewById(R.id.fullscreen_pager_image_item_progressbar);
        String reportImageItemUrl = all_items.get(position).getBigURL();
		imageView.setZoomable(false);
        if( reportImageItemUrl!= null )
        {
            // A cache hit hides the progress bar straight away; otherwise it stays up and the
            // listener holding it takes over.
            boolean fromCache = imageView.loadImage(reportImageItemUrl,
                            new NetworkedCacheableImageView.DisplayListener(imageViewProgressbar));
			Log.e("reportimageUrl","reportimageUrl");
            if( fromCache )
                imageViewProgressbar.setVisibility(View.GONE);
        }

        Log.d("ImagePagerAdapter","Current Image:"+all_items.get(position).getName());
        view.performClick();
        // Add the item view to the ViewPager
        ((ViewPager) container).addView(view);


        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
