/*
 * Converts a Gregorian date to the Solar Hijri year, month and day by counting days from the Unix
 * epoch and walking whole years from a known new-year anchor, then fills the Persian name fields.
 * Static helpers turn numbers into Persian digits and duration text.
 */
package com.calbelor.gisheh.thirdparty;

import org.joda.time.DateTime;

/**
 * Persian (Solar Hijri) date of a Gregorian DateTime, read in the DateTime's own zone.
 */
public class SolarCalendar {

	/**
	 * Index 0 of day_names and day_values_fa is empty, so both can be indexed by date directly.
	 */
	public static final String[] day_names = { "", "یکم", "دوم", "سوم",
			"چهارم", "پنجم", "ششم", "هفتم", "هشتم", "نهم", "دهم", "یازدهم",
			"دوازدهم", "سیزدهم", "چهاردهم", "پانزدهم", "شانزدهم", "هفدهم",
			"هجدهم", "نوزدهم", "بیستم", "بیست و یکم", "بیست و دوم",
			"بیست و سوم", "بیست و چهارم", "بیست و پنجم", "بیست و ششم",
			"بیست و هفتم", "بیست و هشتم", "بیست و نهم", "سی\u200cام",
			"سی و یکم" };

	public static final String[] day_values_fa = { "", "۱", "۲", "۳", "۴",
			"۵", "۶", "۷", "۸", "۹", "۱۰", "۱۱", "۱۲", "۱۳", "۱۴", "۱۵", "۱۶",
			"۱۷", "۱۸", "۱۹", "۲۰", "۲۱", "۲۲", "۲۳", "۲۴", "۲۵", "۲۶", "۲۷",
			"۲۸", "۲۹", "۳۰", "۳۱" };

	private static final String[] month_names = { "فروردین", "اردیبهشت",
			"خرداد", "تیر", "مرداد", "شهریور", "مهر", "آبان", "آذر", "دی",
			"بهمن", "اسفند" };

	// indexed by Joda's day of week, 1 = Monday .. 7 = Sunday
	private static final String[] week_day_names = { "", "دوشنبه",
			"سه\u200cشنبه", "چهارشنبه", "پنجشنبه", "جمعه", "شنبه", "یکشنبه" };

	private static final char[] persian_digits = { '۰', '۱', '۲', '۳', '۴',
			'۵', '۶', '۷', '۸', '۹' };

	// 1 Farvardin 1379 fell on 2000-03-20, day 11036 counted from 1970-01-01
	private static final int ANCHOR_YEAR = 1379;
	private static final long ANCHOR_DAY = 11036;

	public String strWeekDay;
	public String strMonth;
	public String strYear;
	public int date;
	public int year;

	public SolarCalendar(DateTime dt) {
		long day = daysFromEpoch(dt.getYear(), dt.getMonthOfYear(), dt.getDayOfMonth());

		int jy = ANCHOR_YEAR;
		long start = ANCHOR_DAY;
		// Each loop step moves start by one year's length until start <= day < start + length; for
		// 2000-03-19 (day 11035) one step back gives year 1378 of 365 days, with start 10671.
		while (day < start) {
			jy--;
			start -= yearLength(jy);
		}
		while (day >= start + yearLength(jy)) {
			start += yearLength(jy);
			jy++;
		}

		int dayOfYear = (int) (day - start);
		int month;
		// The first six months have 31 days (186 in all) and the rest 30; dayOfYear 364 leaves 178
		// after the first six, so month 12, date 29.
		if (dayOfYear < 186) {
			month = dayOfYear / 31 + 1;
			date = dayOfYear % 31 + 1;
		} else {
			dayOfYear -= 186;
			month = dayOfYear / 30 + 7;
			date = dayOfYear % 30 + 1;
		}
		year = jy;

		strMonth = month_names[month - 1];
		strWeekDay = week_day_names[dt.getDayOfWeek()];
		strYear = toFarsiDigits(String.valueOf(year));
	}

	public static String getHourFarsiNumber(int hour) {
		return toFarsiDigits(String.valueOf(hour));
	}

	public static String getMinuteFarsiNumber(int minute) {
		// Minutes are padded to two digits, so 5 becomes the Persian digits for 05.
		return toFarsiDigits(minute < 10 ? "0" + minute : String.valueOf(minute));
	}

	/**
	 * A duration in minutes as Persian text, for example "۲ ساعت و ۳۰ دقیقه".
	 */
	public static String getTimeFarsiValue(int minutes) {
		int h = minutes / 60;
		int m = minutes % 60;
		if (h == 0)
			return toFarsiDigits(String.valueOf(m)) + " دقیقه";
		if (m == 0)
			return toFarsiDigits(String.valueOf(h)) + " ساعت";
		return toFarsiDigits(String.valueOf(h)) + " ساعت و "
				+ toFarsiDigits(String.valueOf(m)) + " دقیقه";
	}

	/**
	 * Only ASCII digits are mapped; other characters, such as a minus sign, are copied as they
	 * are.
	 */
	private static String toFarsiDigits(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c >= '0' && c <= '9')
				sb.append(persian_digits[c - '0']);
			else
				sb.append(c);
		}
		return sb.toString();
	}

	// 33-year arithmetic leap rule
	private static int yearLength(int jy) {
		// For year 1379, 25*1379+11 = 34486 leaves 1 mod 33, below 8, so the year has 366 days.
		return floorMod(25L * jy + 11, 33) < 8 ? 366 : 365;
	}

	// Gregorian date to days from 1970-01-01 (proleptic)
	private static long daysFromEpoch(int y, int m, int d) {
		if (m <= 2)
			y--;
		// The year is shifted to start in March so the leap day falls last; 1970-01-01 gives era
		// 4, yoe 369, doy 306, doe 135080, and 584388+135080-719468 = 0.
		long era = floorDiv(y, 400);
		long yoe = y - era * 400;
		long mp = (m + 9) % 12;
		long doy = (153 * mp + 2) / 5 + d - 1;
		long doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
		return era * 146097 + doe - 719468;
	}

	/**
	 * Unlike Java's / and %, these round toward negative infinity, so years before the anchor or
	 * before 1970 still get a non-negative remainder.
	 */
	private static long floorDiv(long a, long b) {
		long q = a / b;
		if ((a % b != 0) && ((a < 0) != (b < 0)))
			q--;
		return q;
	}

	private static long floorMod(long a, long b) {
		return a - floorDiv(a, b) * b;
	}
}
