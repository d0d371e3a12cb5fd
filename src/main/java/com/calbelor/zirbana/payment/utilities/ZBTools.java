/*
 * Static helpers for the ticketing client: building request URLs and their SHA-1 signatures from
 * an ordered ZBParam array, matching seat rules against section, line and number, parsing query
 * strings and JSON fields, and writing digits in Persian or Arabic-Indic form. The methods share
 * no mutable state. generateURL and generateSign should get the params in the same order, since
 * the signature joins values in array order.
 */
package com.calbelor.zirbana.payment.utilities;

import android.content.Context;

import com.calbelor.zirbana.payment.business.ZBBusiness;
import com.calbelor.zirbana.payment.business.ZBConfig;
import com.calbelor.zirbana.payment.cloud.CompressMethod;
import com.calbelor.zirbana.payment.cloud.ZBParam;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class ZBTools {

	/**
	 * Indexed by digit value, so entry 3 is the Persian three.
	 */
	private static char[] persianDigits = { '۰', '۱', '۲', '۳', '۴', '۵', '۶', '۷',
			'۸', '۹' };
	private static final String server_address = "https://store.ticketing.example/";
	private static final String fetch_info = "info";
	private static final String fetch_hall = "hall";
	private static final String fetch_showtimes = "showtimes";
	private static final String fetch_state = "state";
	private static final String reserve = "reserve";
	private static final String cancel = "cancel";
	private static final String payment = "payment";
	private static final String check = "check";

	/**
	 * Picks the path segment by comparing action_name case-insensitively with the ZBBusiness
	 * constants, then adds each param as name=value with only the value UTF-8 encoded, so a space
	 * becomes '+'. Example: urn "abc", GET_INFO and params id=5, q="a b" give server_address +
	 * "abc/info?id=5&q=a+b".
	 */
	public static String generateURL(Context context, String urn,
			String action_name, CompressMethod cm, ZBParam[] params)
			throws UnsupportedEncodingException {
		// Generate action based url
		String zb_url = null;
		if (action_name.equalsIgnoreCase(ZBBusiness.GET_INFO)) {
			zb_url = server_address + urn + "/" + fetch_info;
		}
		else if (action_name.equalsIgnoreCase(ZBBusiness.GET_HALL)) {
			zb_url = server_address + urn + "/" + fetch_hall;
		}
		else if (action_name.equalsIgnoreCase(ZBBusiness.GET_SHOWTIMES)) {
			zb_url = server_address + urn + "/" + fetch_showtimes;
		}
		else if (action_name.equalsIgnoreCase(ZBBusiness.GET_STATE)) {
			zb_url = server_address + urn + "/" + fetch_state;
		}
		else if (action_name.equalsIgnoreCase(ZBBusiness.DO_RESERVE)) {
			zb_url = server_address + urn + "/" + reserve;
		}
		else if (action_name.equalsIgnoreCase(ZBBusiness.DO_CANCEL)) {
			zb_url = server_address + urn + "/" + cancel;
		}
		else if (action_name.equalsIgnoreCase(ZBBusiness.PAYMENT)) {
			zb_url = server_address + urn + "/" + payment;
		}
		else if (action_name.equalsIgnoreCase(ZBBusiness.CHECK)) {
			zb_url = server_address + urn + "/" + check;
		}

		// Generate params
		if (params.length > 0) {
			zb_url += "?";
		}
		for (int i = 0; i < params.length; i++) {
			zb_url += params[i].name + "="
					+ URLEncoder.encode((params[i].value + ""), "utf-8");
			if (i != params.length - 1) {
				zb_url += "&";
			}
		}
		return zb_url;
	}

	/**
	 * Joins every param value except one named pretty (any case), each with a trailing '#', then
	 * appends name#key#API key and hashes the result. Example: a=1, pretty=1, b=x with name n and
	 * key k sign "1#x#n#k#" followed by the API key.
	 */
	public static String generateSign(String name, String key, ZBParam[] params)
			throws NoSuchAlgorithmException, UnsupportedEncodingException {
		String main_str = "";
		for (ZBParam param : params) {
			if (!param.name.equalsIgnoreCase("pretty")) {
				main_str += param.value + "#";
			}
		}
		main_str += name + "#" + key + "#" + ZBConfig.getZbAPIKey();
		String hashed_str = AESHA1.signSHA1(main_str);
		return hashed_str;
	}

	// A rule segment is a "prefix*" wildcard, "a/b" alternatives, a "from:to"
	// numeric range or a literal value
	private static boolean matchSegment(String rule_segment,
			String chair_id_segment) {
		// The checks run in order and fall through, so a failed wildcard still gets the slash,
		// range and literal tests; any parse error ends in false.
		boolean result = true;
		try {
			if (rule_segment.endsWith("*")) {
				String prefix = rule_segment.substring(0,
						rule_segment.length() - 1);
				if ((chair_id_segment.length() == 0)
						|| (chair_id_segment.startsWith(prefix))) {
					return result;
				}
			}
			if (rule_segment.contains("/")) {
				// Splits at the last slash and recurses on both sides, so "1/2/3" tries "1/2" and
				// then "3".
				if (matchSegment(rule_segment.substring(0,
						rule_segment.lastIndexOf("/")), chair_id_segment)) {
					return true;
				}
				if (matchSegment(
						rule_segment.substring(rule_segment.lastIndexOf("/") + 1),
						chair_id_segment)) {
					return true;
				}
			}
			if (rule_segment.contains(":")) {
				StringTokenizer st = new StringTokenizer(rule_segment, ":");
				int num1 = Integer.parseInt(st.nextToken());
				int num2 = Integer.parseInt(st.nextToken());
				int num3 = Integer.parseInt(chair_id_segment);
				// The range is inclusive: "3:7" matches "3" through "7", while "8" goes on to the
				// literal test and fails.
				if ((num3 >= num1) && (num3 <= num2)) {
					return result;
				}
			}
			if (!rule_segment.equalsIgnoreCase(chair_id_segment)) {
				result = false;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public static boolean matchRule(String rule, String sectionId, String line,
			String number) {
		StringTokenizer st = new StringTokenizer(rule, "-");
		String s_segment = st.nextToken();
		String l_segment = st.nextToken();
		String n_segment = st.nextToken();
		return (matchSegment(s_segment, sectionId)
				&& matchSegment(l_segment, line)
				&& matchSegment(n_segment, number));
	}

	public static Map<String, String> splitQuery(URL url)
			throws UnsupportedEncodingException {
		// Keeps the query order; a repeated key keeps its last value.
		Map<String, String> query_pairs = new LinkedHashMap<String, String>();
		String query = url.getQuery();
		String[] pairs = query.split("&");
		for (String pair : pairs) {
			int idx = pair.indexOf("=");
			query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"),
					URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
		}
		return query_pairs;
	}

	/**
	 * The default's type chooses the getter. A missing or JSON-null field, or a default of any
	 * other type, returns the default unchanged.
	 */
	public static Object getValueFromJSON(JSONObject jObj, String fieldName,
			Object ifNullValue) throws JSONException {
		Object value = ifNullValue;
		if (!jObj.isNull(fieldName)) {
			if (ifNullValue instanceof String) {
				value = jObj.getString(fieldName);
			}
			else if (ifNullValue instanceof Integer) {
				value = jObj.getInt(fieldName);
			}
			else if (ifNullValue instanceof Boolean) {
				value = jObj.getBoolean(fieldName);
			}
			else if (ifNullValue instanceof Double) {
				value = jObj.getDouble(fieldName);
			}
		}
		return value;
	}

	public static String formatNumberToFarsi(String number) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < number.length(); i++) {
			if (Character.isDigit(number.charAt(i))) {
				// A comma goes before each digit whose distance from the string's end is a
				// multiple of three, counting non-digits too. Example: "1234567" becomes
				// ۱,۲۳۴,۵۶۷.
				if (i != 0 && ((number.length() - i) % 3) == 0) {
					sb.append(","
							+ persianDigits[Integer.parseInt(""
									+ number.charAt(i))]);
				}
				else {
					sb.append(persianDigits[Integer.parseInt(""
							+ number.charAt(i))]);
				}
			}
			else {
				sb.append(number.charAt(i));
			}
		}
		return sb.toString();
	}

	/**
	 * Maps ASCII digits to the Arabic-Indic digits that start at U+0660 and leaves other
	 * characters as they are, so "12a" becomes "١٢a".
	 */
	public static String toArabicNum(String str) {
		final char zero = '\u0660';
		final char[] nums = { zero, zero + 1, zero + 2, zero + 3, zero + 4,
				zero + 5, zero + 6, zero + 7, zero + 8, zero + 9 };
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			if (Character.isDigit(str.charAt(i))) {
				builder.append(nums[str.charAt(i) - '0']);
			}
			else {
				builder.append(str.charAt(i));
			}
		}
		return builder.toString();
	}
}
