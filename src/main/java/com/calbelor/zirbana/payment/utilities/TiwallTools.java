package com.calbelor.zirbana.payment.utilities;

import android.content.Intent;
import android.provider.CalendarContract;

/**
 * Number formatting and calendar helpers for the payment screens; the digit handling is the same
 * as in the app's own TiwallTools.
 */
public class TiwallTools {
	private static char[] persianDigits = {'۰', '۱', '۲', '۳', '۴', '۵',
			'۶', '۷', '۸', '۹'};

	/**
	 * Separates every 3 digit with ',' and converts
	 * english digits to Farsi ones
	 * @param number to converts
	 * @return converted number
	 */
	public static String formatNumberToFarsi(String number) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < number.length(); i ++) {
			if (Character.isDigit(number.charAt(i))) {
				// Grouping is counted from the end of the whole string, so non-digit characters
				// shift it. For example, "1234567" becomes ۱,۲۳۴,۵۶۷.
				if (i > 0 && (number.length() - i) % 3 == 0)
					sb.append("," + persianDigits[Integer.parseInt("" +
							number.charAt(i))]);
				else
					sb.append(persianDigits[Integer.parseInt("" +
							number.charAt(i))]);
			} else {
				sb.append(number.charAt(i));
			}
		}
		return sb.toString();
	}

	public static String toArabicNum(String str) {
		int i;
		char[] arabicChars = {'٠', '١', '٢', '٣', '۴', '۵',
				'۶', '٧','٨', '٩'};

		StringBuilder builder = new StringBuilder();

		for (i = 0; i < str.length(); i ++) {
			if (Character.isDigit(str.charAt(i)))
				builder.append(arabicChars[str.charAt(i) -
					'0']);
			else if (str.charAt(i) == ',')
				builder.append('،');
			else if (str.charAt(i) == '.')
				builder.append('/');
			else
				builder.append(str.charAt(i));
		}

		return builder.toString();
	}

	/**
	 * An insert intent for the calendar app with the event's times, texts and a reminder the given
	 * number of minutes before the start (none when minutes is not positive).
	 */
	public static Intent addToCalendar(long begin, long end, String title, String description,
			String location, int minutes) {
		Intent intent = new Intent(Intent.ACTION_INSERT)
				.setData(CalendarContract.Events.CONTENT_URI)
				.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin)
				.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end)
				.putExtra(CalendarContract.Events.TITLE, title)
				.putExtra(CalendarContract.Events.DESCRIPTION, description)
				.putExtra(CalendarContract.Events.EVENT_LOCATION, location);
		if (minutes > 0) {
			intent.putExtra(CalendarContract.Events.HAS_ALARM, 1);
			intent.putExtra(CalendarContract.Reminders.MINUTES, minutes);
		}
		return intent;
	}
}
