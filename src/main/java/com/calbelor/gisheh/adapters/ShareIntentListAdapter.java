/*
 * Shows the apps of a share chooser as rows built in code, with no layout resource: each row is a
 * horizontal LinearLayout of a square icon and a label. A ViewHolder stored as the row's tag lets
 * a recycled row skip the build, and the label and icon are loaded from the PackageManager on each
 * bind.
 */
package com.calbelor.gisheh.adapters;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbelor.gisheh.utilities.TiwallUIManager;

/**
 * Rows of the share chooser: icon and label of each app. The items are ResolveInfo objects; a
 * null item gives an empty row.
 */
public class ShareIntentListAdapter extends BaseAdapter {
	private final Activity context;
	private final Object[] items;
	private final PackageManager pm;

	public ShareIntentListAdapter(Activity context, Object[] items) {
		this.context = context;
		// A null array becomes an empty one, so getCount returns 0 instead of throwing.
		this.items = items != null ? items : new Object[0];
		this.pm = context.getPackageManager();
	}

	public int getCount() {
		return items.length;
	}

	public Object getItem(int position) {
		return items[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Sizes are dp times density: at density 2.0 the padding is 16px and the icon 80px
			// square.
			float density = context.getResources().getDisplayMetrics().density;
			int padding = (int) (8 * density);
			int iconSize = (int) (40 * density);

			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(padding, padding, padding, padding);

			holder = new ViewHolder();
			holder.icon = new ImageView(context);
			row.addView(holder.icon, new LinearLayout.LayoutParams(iconSize, iconSize));
			holder.label = new TextView(context);
			holder.label.setTextSize(18);
			holder.label.setPadding(padding, 0, padding, 0);
			if (TiwallUIManager.customFont != null)
				holder.label.setTypeface(TiwallUIManager.customFont);
			row.addView(holder.label, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			convertView = row;
			convertView.setTag(holder);
		} else {
			// A recycled row is expected to carry the ViewHolder set above as its tag.
			holder = (ViewHolder) convertView.getTag();
		}

		Object item = items[position];
		if (item instanceof ResolveInfo) {
			ResolveInfo info = (ResolveInfo) item;
			holder.label.setText(info.loadLabel(pm));
			holder.icon.setImageDrawable(info.loadIcon(pm));
		} else {
			// Both views are cleared so a recycled row does not keep the previous app's label and
			// icon.
			holder.label.setText("");
			holder.icon.setImageDrawable(null);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView label;
	}
}
