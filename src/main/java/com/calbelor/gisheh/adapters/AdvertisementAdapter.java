/*
 * Binds a list of Event objects to rows inflated from the event_item layout and recycles rows
 * through a ViewHolder kept in each row's tag. getView reads every field of the event at a
 * position through getItem. It resets the thumbnail to a default drawable before starting the
 * image load, then fills the place, director, date, time, price, distance and title text. Any
 * field whose value is too short is blanked. Both list fields start as the very list passed to the
 * constructor, and every lookup reads displaying_items.
 */
package com.calbelor.gisheh.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.data.Event;
import com.calbelor.gisheh.styles.DateYekanTextView;
import com.calbelor.gisheh.styles.RutitrYekanTextView;
import com.calbelor.gisheh.styles.TitleYekanTextView;
import com.calbelor.gisheh.styles.YekanTextView;
import com.calbelor.gisheh.thirdparty.SolarCalendar;
import com.calbelor.gisheh.utilities.TiwallTools;
import com.calbelor.gisheh.utilities.TiwallUIManager;
import com.calbelor.gisheh.views.NetworkedCacheableImageView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

public class AdvertisementAdapter extends BaseAdapter {

	/**
	 * Backs getCount, getItem and getItemId; the constructor keeps the caller's list reference, so
	 * changes made to that list appear once the adapter is notified.
	 */
	ArrayList<Event> displaying_items = new ArrayList<Event>();
	ArrayList<Event> all_items = new ArrayList<Event>();
	private Context context;
	private LayoutInflater mInflater;

	public AdvertisementAdapter(Context context, ArrayList<Event> items) {
		this.context = context;
		displaying_items = items;
		all_items = items;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return displaying_items.size();
	}

	public Object getItem(int ind) {
		// Returns null only when the list is empty; an out-of-range index on a non-empty list
		// still throws from ArrayList.get.
		return displaying_items.size() > 0 ? displaying_items.get(ind) : null;
	}

	public long getItemId(int ind) {
		// The row id is the event's hashCode, so equal events get the same id.
		return displaying_items.get(ind).hashCode();
	}

	@Override
	public int getViewTypeCount() {
		// There is one row layout, so getItemViewType reports 0 for every position and any
		// recycled convertView fits any row.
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
			convertView = mInflater.inflate(R.layout.event_item, parent, false);

			// Creates a ViewHolder and store references to the children
			// views
			// We want to avoid calling findViewById() on each row
			holder = new ViewHolder();
			holder.thumbnail = ((NetworkedCacheableImageView) convertView
					.findViewById(R.id.ev_thumb));
			holder.thumbnail_progressbar = convertView
					.findViewById(R.id.event_item_pic_progressbar);
			holder.event_title = ((TitleYekanTextView) convertView
					.findViewById(R.id.ev_txt_name));
			holder.place = ((TextView) convertView.findViewById(R.id.ev_txt_place));
			holder.director = ((RutitrYekanTextView) convertView
					.findViewById(R.id.ev_txt_director));
			holder.date = ((DateYekanTextView) convertView
					.findViewById(R.id.ev_txt_date));
			holder.time = ((TextView) convertView.findViewById(R.id.ev_txt_time1));
			holder.price = ((TitleYekanTextView) convertView
					.findViewById(R.id.ev_txt_price));
			holder.distance = ((TextView) convertView
					.findViewById(R.id.ev_txt_distance));

			// Bind the data efficiently with the holder.
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextViews
			// and the ImageView.
			holder = (ViewHolder) convertView.getTag();
		}

		// Reset to the placeholder first so a recycled row does not keep showing the previous
		// event's picture while the new one loads.
		holder.thumbnail.setImageResource(R.drawable.default_background);

		// bind events' picture
		String thumbnail_url = ((Event) getItem(position)).getThumbnailURL();
		// loadImage returns whether the image was served from cache; the row's progress bar is
		// handed to the listener along with the load.
		boolean fromCache = holder.thumbnail.loadImage(thumbnail_url,
				new NetworkedCacheableImageView.DisplayListener(holder.thumbnail_progressbar));

		if (fromCache)
			holder.thumbnail_progressbar.setVisibility(View.GONE);

		// get informations
		String placeName = ((Event) getItem(position)).getPlace().getName();
		String directorName = ((Event) getItem(position)).getDirector();

		String distanceName = ((Event) getItem(position)).getDistance();
		String titlePrefix = ((Event) getItem(position)).getTitlePrefix();
		String title = ((Event) getItem(position)).getTitle();
		// A ParseException from either play-time getter leaves that time null, and the isPlaytime
		// checks further down decide whether anything is shown for it.
		Date playTime1 = null;
		try {
			playTime1 = ((Event) getItem(position)).getPlayTime1();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Date playTime2 = null;
		try {
			playTime2 = ((Event) getItem(position)).getPlayTime2();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int duration = ((Event) getItem(position)).getDuration();
		String priceString;
		// A ticket price longer than four characters after trimming is used; anything shorter,
		// such as "0", falls back to the comma-separated price list.
		if (((Event) getItem(position)).getTicketPrice().trim().length() > 4)
			priceString = ((Event) getItem(position)).getTicketPrice();
		else
			priceString = ((Event) getItem(position)).getPriceList();

		// set texts
		if (placeName.trim().length() > 4) {
			// Values of four characters or fewer after trimming count as absent and the view is
			// cleared, which also wipes text left from a recycled row; director and price use the
			// same threshold.
			holder.place.setText(context.getString(R.string.adpater_event_place)
					.replace("event_place", placeName));
			holder.place.setTypeface(TiwallUIManager.customFont);
		} else {
			holder.place.setText("");
		}

		if (directorName.trim().length() > 4) {
			holder.director.setText(context.getString(R.string.event_director)
					.replace("director", directorName));
		} else {
			holder.director.setText("");
		}

		try {
			// When start and end dates are equal, a single date is shown; otherwise both
			// placeholders of event_duration are replaced. Any exception here, such as a null
			// date, leaves the date blank.
			if (((Event) getItem(position)).getStartDate().compareTo(
					((Event) getItem(position)).getEndDate()) == 0)
				holder.date.setText(TiwallTools.calcDate2(((Event) getItem(position))
						.getStartDate()));
			else
				holder.date.setText(context.getString(R.string.event_duration)
						.replace(
								"from_date",
								TiwallTools.calcDate2(((Event) getItem(position))
										.getStartDate()))
						.replace(
								"to_date",
								TiwallTools.calcDate2(((Event) getItem(position))
										.getEndDate())));
		} catch (Exception e) {
			e.printStackTrace();

			holder.date.setText("");
		}

		// The time text is built in steps: first play time, then the second appended with a
		// separator, then the duration in parentheses. Each step appends to the text already set,
		// so this first assignment must reset the view.
		if (TiwallTools.isPlaytime(playTime1)) {
			holder.time.setText(context.getString(R.string.adapter_event_time)
					.replace("event_time", TiwallTools.calcTime(playTime1)));
		} else {
			holder.time.setText("");
		}
		if (TiwallTools.isPlaytime(playTime2)) {
			// subjects 5 and 6 show a time range instead of two play times
			if ((((Event) getItem(position)).getSubject().getId() == 5)
					|| (((Event) getItem(position)).getSubject().getId() == 6))
				holder.time.setText(holder.time.getText().toString()
						+ " تا "
						+ TiwallTools.calcTime(playTime2));
			else
				holder.time.setText(holder.time.getText().toString()
						+ " و "
						+ TiwallTools.calcTime(playTime2));
		}

		// A zero duration adds nothing; any other value is rendered by SolarCalendar and wrapped
		// in parentheses.
		if (duration != 0)
			holder.time.setText(holder.time.getText().toString() + " ("
					+ SolarCalendar.getTimeFarsiValue(duration) + ") ");

		if (priceString.trim().length() > 4) {
			holder.price.setText(context.getString(R.string.adapter_event_price)
					.replace("event_price", generatePriceListString(priceString)));
		} else {
			holder.price.setText("");
		}

		// A distance longer than one character is parsed and rounded to one decimal, e.g. "2.345"
		// gives Math.round(23.45)=23, then 2.3; a non-numeric string makes parseDouble throw.
		if (distanceName.trim().length() > 1) {
			
			double myNum = Double.parseDouble(distanceName);
			double myNumRound = (double) Math.round(myNum * 10) / 10;
			distanceName = String.valueOf(myNumRound);
			
			holder.distance.setText(context.getString(R.string.event_distance)
					.replace("distance", distanceName));
			holder.distance.setVisibility(View.VISIBLE);

			// Rows with a distance show the title prefix before the title and hide the date; rows
			// without one show the date and the bare title.
			title = titlePrefix + " " + title;
			holder.date.setVisibility(View.GONE);
		} else {
			holder.distance.setVisibility(View.GONE);
			holder.date.setVisibility(View.VISIBLE);
		}

		holder.event_title.setText(title);
		return convertView;
	}

	/**
	 * Splits on commas and formats each piece with formatNumberToFarsi, putting a separator
	 * between pieces but not after the last. StringTokenizer skips empty pieces, so "10,,20"
	 * yields two numbers, and empty input returns an empty string.
	 */
	private String generatePriceListString(String priceList) {
		String result = "";
		StringTokenizer sTokenizer = new StringTokenizer(priceList, ",");
		while (sTokenizer.hasMoreTokens()) {
			result = result
					+ TiwallTools.formatNumberToFarsi(sTokenizer.nextToken())
					+ (sTokenizer.hasMoreTokens() ? " و " : "");
		}

		return result;
	}

	/**
	 * We create a viewholder class to store references to the child views we
	 * want to bind data to, so we don't have to call findViewById() repeatedly.
	 */
	static class ViewHolder {
		NetworkedCacheableImageView thumbnail;
		View thumbnail_progressbar;
		YekanTextView event_title;
		TextView place;
		TextView director;
		TextView date;
		TextView time;
		TextView price;
		TextView distance;
		TextView titlePrefix;
	}

}
