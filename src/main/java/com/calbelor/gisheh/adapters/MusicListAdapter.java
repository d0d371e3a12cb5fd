/*
 * Binds each AvaItem of the caller's list to a row: ArrayAdapter inflates or recycles the row,
 * then getView sets the title, with the shared custom font when one is loaded, and starts a
 * network image load.
 */
package com.calbelor.gisheh.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calbelor.gisheh.data.AvaItem;
import com.calbelor.gisheh.utilities.TiwallUIManager;
import com.calbelor.gisheh.views.NetworkedCacheableImageView;

import java.util.List;

/**
 * Playlist rows backed by the caller's list: each row shows the item's title in titleViewId and,
 * when iconViewId is a NetworkedCacheableImageView, the item's image.
 */
public class MusicListAdapter extends ArrayAdapter<AvaItem> {
	private final int iconViewId;
	private final int titleViewId;

	public MusicListAdapter(Context context, int resource, int textViewResourceId,
			List<AvaItem> objects, int iconViewId, int titleViewId) {
		super(context, resource, textViewResourceId, objects);
		this.iconViewId = iconViewId;
		this.titleViewId = titleViewId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ArrayAdapter inflates resource or reuses convertView and writes the item's text into
		// textViewResourceId; when titleViewId names the same view, the title set below replaces
		// that text.
		View row = super.getView(position, convertView, parent);
		AvaItem item = getItem(position);

		View title = row.findViewById(titleViewId);
		if (title instanceof TextView) {
			((TextView) title).setText(item.getTitle());
			if (TiwallUIManager.customFont != null)
				((TextView) title).setTypeface(TiwallUIManager.customFont);
		}

		View icon = row.findViewById(iconViewId);
		String imageUrl = item.getImageUrl();
		// No load is started when the URL is null or empty.
		if (icon instanceof NetworkedCacheableImageView && imageUrl != null && imageUrl.length() > 0)
			((NetworkedCacheableImageView) icon).loadImage(imageUrl, null);
		return row;
	}
}
