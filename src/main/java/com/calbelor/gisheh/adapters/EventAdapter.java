/*
 * Shows a filterable list of Event objects, one event_item row per entry, and reuses rows through
 * a ViewHolder kept in each row's tag. all_items is what the list currently shows and
 * original_items is the full set; both begin as the list given to the constructor. A search
 * constraint goes through EventFilter, which scans original_items for events whose text fields
 * contain it. The filter then swaps all_items for the matches and notifies observers. Because
 * getView reads each field through getItem, rows always bind from the current filtered list.
 */
package com.calbelor.gisheh.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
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

public class EventAdapter extends BaseAdapter implements Filterable{
	/**
	 * Read by getCount, getItem, getItemId and getView and replaced by publishResults; setItem
	 * writes into whichever list this currently is, which before any filtering is the same object
	 * as original_items.
	 */
	private ArrayList<Event> all_items;
	// unfiltered list, the source for every filtering pass
	private ArrayList<Event> original_items;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Created on the first getFilter call and reused afterwards.
	 */
	private EventFilter eventFilter;

	public EventAdapter(Context context, ArrayList<Event> items) {
		this.all_items = items;
		this.original_items = items;
		this.mInflater = LayoutInflater.from(context);

		this.context = context;
	}

	public int getCount() {
		return all_items.size();
	}

	/**
	 * Returns null only for an empty list; an out-of-range index on a non-empty list still throws.
	 */
	public Object getItem(int ind) {
		return all_items.size() > 0 ? all_items.get(ind) : null;
	}
	
	/**
	 * Does not notify observers, so a visible row keeps its old content until notifyDataSetChanged
	 * is called.
	 */
	public void setItem(int ind, Event item){
		all_items.set(ind, item);
	}

	public long getItemId(int ind) {
		return all_items.get(ind).hashCode();
	}

	/**
	 * Only one view type is used.
	 */
	@Override
	public int getViewTypeCount() {
		// There is a single row layout, so any recycled convertView can serve any position.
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
			holder.place = ((TextView) convertView
					.findViewById(R.id.ev_txt_place));
			holder.director = ((RutitrYekanTextView) convertView
					.findViewById(R.id.ev_txt_director));
			holder.date = ((DateYekanTextView) convertView
					.findViewById(R.id.ev_txt_date));
			holder.time = ((TextView) convertView
					.findViewById(R.id.ev_txt_time1));
			holder.price = ((TitleYekanTextView) convertView
					.findViewById(R.id.ev_txt_price));
			holder.distance = ((TextView) convertView
					.findViewById(R.id.ev_txt_distance));

			// bind the view holder to convertView to access it later for
			// example
			// when the view has been scrolled
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextViews
			// and the ImageView.
			holder = (ViewHolder) convertView.getTag();
		}

		// Resetting to the placeholder keeps a recycled row from showing a stale picture while the
		// new image loads.
		holder.thumbnail.setImageResource(R.drawable.default_background);

		// bind events' picture
		String thumbnail_url = ((Event) getItem(position)).getThumbnailURL();
		// The return value says whether the image came from cache, and the progress bar is hidden
		// at once only in that case.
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
		// A ParseException leaves the play time null; isPlaytime below decides whether it is
		// shown.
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
		// A trimmed ticket price longer than four characters wins; otherwise the comma-separated
		// price list is formatted instead.
		if (((Event) getItem(position)).getTicketPrice().trim().length() > 4)
			priceString = ((Event) getItem(position)).getTicketPrice();
		else
			priceString = ((Event) getItem(position)).getPriceList();

		// set texts
		if (placeName.trim().length() > 4) {
			// Four characters or fewer after trimming counts as empty, and the text is cleared so
			// a recycled row shows nothing stale.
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
			// Equal start and end dates show one date; otherwise the from_date and to_date
			// placeholders are filled. Any exception, such as a null date, blanks the field.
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

		// Each later step appends to this text, so it must be set or cleared first: second play
		// time with a separator, then the duration in parentheses.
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

		// A nonzero duration is appended in parentheses after the times.
		if (duration != 0)
			holder.time.setText(holder.time.getText().toString() + " ("
					+ SolarCalendar.getTimeFarsiValue(duration) + ") ");

		if (priceString.trim().length() > 4) {
			holder.price.setText(context.getString(R.string.adapter_event_price)
					.replace("event_price", generatePriceListString(priceString)));
		} else {
			holder.price.setText("");
		}

		// A distance longer than one character is rounded to one decimal, e.g. "0.96" gives
		// Math.round(9.6)=10, then 1.0; non-numeric text makes parseDouble throw.
		if (distanceName.trim().length() > 1) {
			
			double myNum = Double.parseDouble(distanceName);
			double myNumRound = (double) Math.round(myNum * 10) / 10;
			distanceName = String.valueOf(myNumRound);
			
			holder.distance.setText(context.getString(R.string.event_distance)
					.replace("distance", distanceName));
			holder.distance.setVisibility(View.VISIBLE);

			// Rows with a distance prefix the title and hide the date, and rows without one show
			// the date.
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
	 * Joins the comma-separated numbers, each formatted by formatNumberToFarsi, with a separator
	 * between pieces only; empty pieces are skipped by StringTokenizer, and an empty input gives
	 * "".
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


	
	@Override
	  public Filter getFilter() {
	    // Built lazily so that every caller shares one filter instance.
	    if (eventFilter == null){
	      eventFilter = new EventFilter();
	    }

	    return eventFilter;
	  }


	  private class EventFilter extends Filter {

	    @Override
	    protected FilterResults performFiltering(CharSequence constraint) {
	      // Under the Filter contract this runs on a worker thread, so it only reads
	      // original_items and builds a new list, leaving all_items alone.
	      FilterResults results = new FilterResults();

	      /* If nothing is entered it shows all the items */
	      if (constraint == null || constraint.length() == 0) {
	        // A null or empty constraint restores the full list by handing back original_items
	        // itself.
	        results.values  = original_items;
	        results.count   = original_items.size();
	      } else {

	        // Matching is a case-sensitive String.contains test on title, place name, place
	        // address, director, author and artist; one hit keeps the event, and source order is
	        // preserved.
	        String s = constraint.toString();

	        ArrayList<Event> filterList = new ArrayList<Event>();

	        for(Event item : original_items){
	          if( item.getTitle().contains(s) ||
	        	  item.getPlace().getName().contains(s) ||
	        	  item.getPlace().getAddress().contains(s) ||
	        	  item.getDirector().contains(s) ||
	        	  item.getAuthor().contains(s) ||
	        	  item.getArtist().contains(s)
	        	  ){
	            filterList.add(item);
	          }
	        }

	        results.count   = filterList.size();
	        results.values  = filterList;
	      }

	      return results;
	    }


	    @Override
	    @SuppressWarnings("unchecked")
	    protected void publishResults(CharSequence constraint, FilterResults results) {

	      // Runs on the UI thread: the reference swap followed by notifyDataSetChanged makes the
	      // list query getCount and getView again against the new results.
	      all_items = (ArrayList<Event>) results.values;
	      EventAdapter.this.notifyDataSetChanged();
	    }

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
