/*
 * Pages through photo reports, one page per report, each showing the report's first photo in large
 * size with the report title in the app's custom font. Tapping a page fills EventItemActivity's
 * static full-screen photo list with all of that report's photos, tells that activity's
 * full-screen adapter the data changed, and makes its pager visible. Pages are created and removed
 * through the pager's add and remove view calls, and each page view serves as its own key.
 */
package com.calbelor.gisheh.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.activities.EventItemActivity;
import com.calbelor.gisheh.data.PhotoReport;
import com.calbelor.gisheh.utilities.TiwallUIManager;
import com.calbelor.gisheh.views.NetworkedCacheableImageView;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
    /**
     * The constructor replaces these with the caller's list, so both fields and getCount all work
     * on that one list.
     */
    private ArrayList<PhotoReport> displaying_items = new ArrayList<PhotoReport>();
    private ArrayList<PhotoReport> all_items = new ArrayList<PhotoReport>();
    private  Context context;
    public ImagePagerAdapter(Context context,ArrayList<PhotoReport> items) {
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
    public Object instantiateItem(ViewGroup container, final int position){

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.image_view_item, container, false);
        // Locate the ImageView in the item layout
        NetworkedCacheableImageView imageView = (NetworkedCacheableImageView) view.findViewById(R.id.pager_image_item);
        // get the image url to load
        ProgressBar  imageViewProgressbar = (ProgressBar) view.findViewById(R.id.pager_image_item_progressbar);
        // Each report needs at least one photo, since the page image comes from the large URL of
        // photo 0.
        String reportImageItemUrl = all_items.get(position).getPhotos().get(0).getBigURL();
        if( reportImageItemUrl!= null )
        {
            boolean fromCache = imageView.loadImage(reportImageItemUrl,
                            new NetworkedCacheableImageView.DisplayListener(imageViewProgressbar));
            // A cache hit hides the progress bar at once; otherwise the listener holding it deals
            // with it.
            if( fromCache )
                imageViewProgressbar.setVisibility(View.GONE);
        }
        // set corresponding title to all_items title text
        String reportTitle = all_items.get(position).getTitle();
        TextView titleView = (TextView) view.findViewById(R.id.pager_image_title);
        titleView.setText(reportTitle);
        // Uses the shared custom font held in TiwallUIManager, which must already be loaded for
        // the title to use it.
        titleView.setTypeface(TiwallUIManager.customFont);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static list is refilled before notifyDataSetChanged so the full-screen
                // adapter rebuilds from the new photos. No current item is set, so the full-screen
                // pager opens at whatever position it already holds.
                EventItemActivity.fullScreenPhotos.clear();
                EventItemActivity.fullScreenPhotos.addAll(all_items.get(position).getPhotos());
                EventItemActivity.fsImageAdapter.notifyDataSetChanged();
                EventItemActivity.fsViewPager.setVisibility(View.VISIBLE);
            }
        });

        // Add the item view to the ViewPager
        ((ViewPager) container).addView(view);


        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
