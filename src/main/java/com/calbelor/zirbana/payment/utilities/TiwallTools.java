package com.calbelor.zirbana.payment.utilities;

import android.content.Intent;
import android.provider.CalendarContract;

/**
 * The app's TiwallTools (number formatting) with the calendar helper of the payment screens.
 */
public class TiwallTools extends com.calbelor.gisheh.utilities.TiwallTools {

	/**
	 * An insert intent for the calendar app with the event's times, texts and a reminder the given
	 * number of minutes before the start (none when minutes is not positive).
	 */
	public static Intent addToCalendar(long begin, long end, String title, String description,
			String location, int minutes) {
		// ACTION_INSERT opens the calendar app's new-event screen with these fields filled in.
		// begin and end are milliseconds since the epoch.
		Intent intent = new Intent(Intent.ACTION_INSERT)
				.setData(CalendarContract.Events.CONTENT_URI)
				.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin)
				.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end)
				.putExtra(CalendarContract.Events.TITLE, title)
				.putExtra(CalendarContract.Events.DESCRIPTION, description)
				.putExtra(CalendarContract.Events.EVENT_LOCATION, location);
		if (minutes > 0) {
			// HAS_ALARM is an int flag, and 1 means set.
			intent.putExtra(CalendarContract.Events.HAS_ALARM, 1);
			intent.putExtra(CalendarContract.Reminders.MINUTES, minutes);
		}
		return intent;
	}
}
