/*
 * Lists related events as rows showing each event's place title. Tapping a title opens
 * ShowtimesActivity for that event's sale, passing as extras the show-time strings given to the
 * constructor and the event's purchase descriptions. It also stores the event's sale id in the
 * shared Globals.saleId.
 */
package com.calbelor.gisheh.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.data.Event;
import com.calbelor.zirbana.payment.activities.ShowtimesActivity;
import com.calbelor.zirbana.payment.data.Globals;

import java.util.ArrayList;

public class RelatedPageAdapter extends BaseAdapter {

	private ArrayList<Event> displaying_items = new ArrayList<Event>();
	private ArrayList<Event> all_items = new ArrayList<Event>();
	/**
	 * These two strings are passed unchanged as intent extras on every click.
	 */
	private String selectShowTime = "";
	private String continueShowTime = "";

	private LayoutInflater mInflater;
	private Context context;

	public RelatedPageAdapter(Context context, ArrayList<Event> items,
			String selectShowTime, String continueShowTime) {
		this.context = context;
		this.displaying_items = items;
		this.all_items = items;
		mInflater = LayoutInflater.from(context);
		this.continueShowTime = continueShowTime;
		this.selectShowTime = selectShowTime;
	}

	@Override
	public int getCount() {
		return displaying_items.size();
	}

	@Override
	public Object getItem(int ind) {
		return displaying_items.size() > 0 ? displaying_items.get(ind) : null;
	}

	@Override
	public long getItemId(int ind) {
		return displaying_items.get(ind).hashCode();
	}

	public int getViewTypeCount() {
		return 1;
	}

	public int getItemViewType(int position) {
		return 1;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused. The holder
		// therefore only groups the lookup and is never stored as a tag.
		ViewHolder holder = new ViewHolder();
		View v = mInflater.inflate(R.layout.relatedpage_item, parent, false);
		holder.place_title = (TextView) v.findViewById(R.id.place_title);
		Log.e("adapter ", "adapter");
		holder.place_title.setText(displaying_items.get(position)
				.getPlaceTitle());

		holder.place_title.setOnClickListener(new View.OnClickListener() {

			// position is final so that this listener can read the row's event when clicked. The
			// urn and sale id come from displaying_items and the purchase texts from all_items,
			// which are the same list.
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, ShowtimesActivity.class);
				intent.putExtra("urn", displaying_items.get(position)
						.getSaleUrn());
				intent.putExtra("continueShowTime", continueShowTime);
				intent.putExtra("selectShowTime", selectShowTime);
				intent.putExtra("PurchaseDesc", all_items.get(position)
						.getPurchaseDesc());
				intent.putExtra("PurchasePriceDesc", all_items.get(position)
						.getPurchasePriceDesc());
				// Globals.saleId is written before startActivity, so the value is set before the
				// new activity starts; a later click overwrites it.
				Globals.saleId = displaying_items.get(position).getSaleId();

				context.startActivity(intent);

			}
		});

		return v;
	}

	static class ViewHolder {

		TextView place_title;

	}
}
