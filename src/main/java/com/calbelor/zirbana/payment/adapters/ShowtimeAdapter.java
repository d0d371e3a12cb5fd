/*
 * Backs a list of showtimes where each row is one button: getView builds its text from the
 * Showtime's title, label, remaining text and price, and its click listener opens the next
 * purchase screen. The method value given at construction picks that screen: HallActivity for 2,
 * and PurchaseFinalStepActivity for 0, 10, 11 or 12. The urn, event name and duration given at
 * construction go into the intent as extras, together with the clicked showtime's fields. The
 * context must be an Activity, because the click handler casts it to set the screen transition.
 */
package com.calbelor.zirbana.payment.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calbelor.zirbana.payment.R;
import com.calbelor.zirbana.payment.activities.HallActivity;
import com.calbelor.zirbana.payment.activities.PurchaseFinalStepActivity;
import com.calbelor.zirbana.payment.data.Showtime;

import java.util.ArrayList;

public class ShowtimeAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Showtime> displaying_items = new ArrayList<Showtime>();
	private ArrayList<Showtime> all_items = new ArrayList<Showtime>();
	private String eventName = "";
	private String urn = "";
	/**
	 * Read only in the click handler, where it selects the target screen and, for the purchase
	 * screen, is forwarded as the method extra.
	 */
	private int method = 0;
	private int duration = 0;
	private LayoutInflater mInflater;

	public ShowtimeAdapter(Context context, ArrayList<Showtime> items,
			String eventName, String urn, int method, int duration) {
		this.context = context;
		// Both fields hold the caller's list itself, so rows always reflect that list's current
		// contents.
		this.displaying_items = items;
		this.all_items = items;
		this.mInflater = LayoutInflater.from(context);
		this.eventName = eventName;
		this.urn = urn;
		this.method = method;
		this.duration = duration;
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
		// Ids come from the item's hashCode rather than from its position.
		return displaying_items.get(ind).hashCode();
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call instead of reusing convertView, so each listener is
		// bound to a freshly built button for this position.
		ViewHolder holder = new ViewHolder();

		View view = mInflater.inflate(R.layout.zb_showtime_item,
				parent, false);

		holder.showtime_title = (Button) view
				.findViewById(R.id.showtime_title);

		String showtimeString = ((Showtime) getItem(position)).getTitle();
		String showtimeLabelString = ((Showtime) getItem(position)).getLabel();
		String temp = showtimeString;
		Log.e("showtimeString", "showtimeString" + showtimeString);
		System.getProperty("line.separator");
		// From here showtimeString holds the label, and the title is kept in temp. Example: title
		// 20:30, label Friday, remaining text 12 left and price 50000 give 20:30 | Friday - 12
		// left - 50000 followed by the currency word. With an empty label the dash before the
		// remaining text is dropped, and when label and remaining text are both empty only the
		// title is shown.
		showtimeString = showtimeLabelString;
		String showtimeRemainedString = ((Showtime) getItem(position))
				.getRemainedText();
		String showtimePriceString = ((Showtime) getItem(position))
				.getEventPrice();
		if (showtimeRemainedString.trim().length() > 0) {
			showtimeString += (showtimeString.length() > 0 ? " - " : "")
					+ showtimeRemainedString;
		}
		if (showtimeString.isEmpty()) {
			holder.showtime_title
					.setText(temp);
		} else {
			holder.showtime_title
					.setText(temp+" | "+showtimeString + " - "
							+ showtimePriceString+"تومان");
		}
		holder.showtime_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any method other than 2, 0, 10, 11 or 12 starts nothing.
				Intent intent = new Intent();
				Log.d("first2", "f2: "+displaying_items.get(0).getEventPrice());
				if (method == 2) {// hall
					intent = new Intent(context, HallActivity.class);
					intent.putExtra("eventTitle", eventName);
				} else if (method == 0 || method == 10 || method == 11
						|| method == 12) {
					intent = new Intent(context, PurchaseFinalStepActivity.class);
					intent.putExtra("method", method);
				} else {
					Toast.makeText(context, "خرید این برنامه در این نسخه ممکن نیست", Toast.LENGTH_LONG).show();
					return;
				}

				Log.d("first53", "f5: "+displaying_items.get(0).getEventPrice());
				intent.putExtra("urn", urn);
				intent.putExtra("eventTitle", eventName);
				// Showtime fields are read by position from displaying_items, the same list
				// getView rendered.
				intent.putExtra("showtimeId",
						displaying_items.get(position).getId());
				intent.putExtra("showtimeTitle",
						displaying_items.get(position).getTitle());
				intent.putExtra(
						"showtimeDateTime",
						displaying_items.get(position)
								.getDateTime());
				intent.putExtra("duration", duration);
				Log.d("first3", "f3: "+displaying_items.get(0).getEventPrice());
				Log.d("first4", "position: "+displaying_items.get(position).getEventPrice());
				intent.putExtra("price",
						displaying_items.get(position)
								.getEventPrice());
				intent.putExtra("remained",
						displaying_items.get(position)
								.getRemained());
				intent.putExtra("url", "http://tickets.example/" + urn + "/hall?format=html&showtimeId="
						+ displaying_items.get(position).getId());
				// The transition cast below throws ClassCastException if the adapter was built
				// with a non-Activity context.
				context.startActivity(intent);

			((Activity) context).overridePendingTransition(R.anim.fade_in,
					R.anim.fade_out);

			}
		});

		view.setTag(holder);
		return view;
	}

	static class ViewHolder {
		TextView showtimeDetails;
		Button showtime_title;
	}
}
