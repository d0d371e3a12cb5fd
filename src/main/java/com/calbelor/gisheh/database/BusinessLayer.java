/*
 * Fetches one server call's JSON and caches it in SQLite, keyed by a hash of the call name and its
 * arguments. The constructor reads the cached row's expiry and value through DatabaseManager.dbh
 * at once, so DatabaseManager.init must run first, and the constructor itself does database work.
 * invoke either returns the cached text or, when it has expired, builds a URL with generateURL and
 * downloads it with CloudAgent. It then reshapes certain replies into a JSON array string, stores
 * it with a fresh expiry and parses it. Requests with a nonzero offset always go to the network,
 * because only first pages are served from the cache.
 */
package com.calbelor.gisheh.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.calbelor.gisheh.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BusinessLayer {
	/**
	 * Call names: each one is hashed into the cache key and selects a branch in generateURL,
	 * invoke and getAddedTime.
	 */
	public static String GET_SUBJECTS = "subjects";
	public static String GET_SUBJECTS_LINK = "subject link";
	public static String GET_ADS = "ads";
	public static String GET_CURRENT_EVENTS = "current events";
	public static String GET_LATEST_NEWS = "latest news";
	public static String GET_LATEST_NEWS_EVENT = "latest news event";
	public static String GET_CURRENT_AVA_ITEMS = "current avas";
	public static String GET_PHOTO_REPORTS = "photo reports";
	public static String GET_PHOTO_REPORT_FESTIVAL = "photo report festival";
	public static String GET_PHOTO_SUBJECT_REPORTS = "photo report subject";	
	public static String GET_EVENT = "event";
	public static String GET_NEWS_DETAIL = "news detail";
	public static String GET_SEARCH_RESULTS = "search results";
	public static String GET_NEARBY_EVENTS = "nearby events";
	public static String GET_FEATURED ="get featured";
	public static String SEND_TOKEN ="send token";
	public static String GET_RELATED_PAGE = "get related page";
	public static String GET_VERSION_CODE = "get version code";

	// cache lifetimes in seconds
	public static int GET_SUBJECTS_EXP_TIME = 60 * 24 * 60;//one day
	public static int GET_CURRENT_EVENTS_EXP_TIME = 30 * 60;//half an hour
	/**
	 * Only getAddedTime reads this, and only for GET_FEATURED; ads calls themselves fall through
	 * to the default of 0 seconds.
	 */
	public static int GET_ADS_EXP_TIME = 1;
	public static int GET_LATEST_NEWS_EXP_TIME = 30 * 60;//half an hour
	public static int GET_LATEST_AVAS_EXP_TIME = 30 * 60;//half an hour
	public static int GET_PHOTO_REPORTS_EXP_TIME = 30 * 60;//half an hour
	public static int GET_SEARCh_RESULTS_EXP_TIME = 1;

	public static int GET_NEARBY_EVENT_EXP_TIME =  60;
	/**
	 * Pattern for stored expiry strings; isExpired and generateNewExpTime must agree with it,
	 * since expiry comparison goes through parsing.
	 */
	private static final String dateFormat = "yyyy-MM-dd HH:mm:ss.SSS";

	/**
	 * Set by preInvoke; when no cached row exists, the cache counts as expired.
	 */
	private boolean cacheExpired = false;
	/**
	 * True when a row for latestHashCode exists, which makes invoke update that row instead of
	 * inserting a duplicate key.
	 */
	private boolean recordExists = false;
	private Context context;
	private String methodName;
	private Object[] inputs;
	private int offset, count;
	/**
	 * latestHashCode is the cache key, tmpExpireTime is the stored expiry or the "ERNF" marker,
	 * and dbJSON is the cached text read at construction.
	 */
	private int latestHashCode;
	private String tmpExpireTime;
	private String dbJSON, latestUpdatedJSON;
	private String latestExpireTime;
	
	/**
	 * inputs[0] and inputs[1] must be Integers giving offset and count; later slots are the
	 * call-specific arguments generateURL reads, so a call with fewer than two inputs fails here
	 * with an index error.
	 */
	public BusinessLayer(Context context, String methodName, Object... inputs) throws ParseException {
		super();
		this.context = context;
		this.methodName = methodName;
		this.inputs = inputs;
		this.offset = (Integer) inputs[0];
		this.count = (Integer) inputs[1];
		preInvoke();
	}
	
	/**
	 * Returns an empty array for null, for the literal strings "false" and "null", and for text
	 * that fails to parse (such as the "ERNF" marker), so callers never get null from here.
	 */
	private static JSONArray generateJSONArray(String json) {
		JSONArray finalResult = new JSONArray();
		
		Log.e("json123","json: "+json);
		JSONTokener tokener;
		if (json != null && !json.equals("false") && !json.equals("null")) {
			try {
				 tokener = new JSONTokener(json);
				 finalResult = new JSONArray(tokener);
				 Log.e("tokener","tokener: "+tokener);
			} 
			catch (Exception e1) {
				e1.printStackTrace();
			}
			Log.e("finalResult","finalResult: "+finalResult);
		}
		return finalResult;
	}

	/**
	 * Concatenates the call name with each input's string form, so "latest news" with inputs 0,
	 * 10, 3 hashes "latest news0103"; offset and count are part of the key, which gives each page
	 * its own row.
	 */
	private int getHashCode() {
		String comb = methodName;
		for (int i = 0; i < inputs.length; i++) {
			comb += inputs[i];
		}
		return comb.hashCode();
	}

	/**
	 * Runs from the constructor: one lookup for the expiry, then a second lookup for the value
	 * only when a row exists.
	 */
	private void preInvoke() throws ParseException {
		latestHashCode = getHashCode();
		tmpExpireTime = DatabaseManager.dbh.getExpirationTime(latestHashCode);
		// "ERNF" is what DatabaseHandler returns when no row holds the key.
		if (!tmpExpireTime.equals("ERNF")) {
			recordExists = true;
			dbJSON= DatabaseManager.dbh.getValue(latestHashCode);

			// A stored expiry not in the yyyy-MM-dd HH:mm:ss.SSS form makes parse throw a
			// ParseException out of the constructor.
			cacheExpired = isExpired(tmpExpireTime);
		} else
			cacheExpired = true;
	}

	/**
	 * Gives the cached text read at construction whether or not it has expired, so a screen can
	 * show stale data before invoke returns; with no row, dbJSON is null and this yields an empty
	 * array.
	 */
	public Object getCurrentPreInvokeObjects() {
		return generateJSONArray(dbJSON);
	}

	public JSONArray invoke() throws Exception {
		// Uses the offset-aware method, not the field, so any page past offset 0 always hits the
		// network.
		if (cacheExpired()) {
			String receivedStringFromCloud = CloudAgent.invokeService(context, generateURL(methodName, inputs));
			JSONObject receivedJSON = new JSONObject(receivedStringFromCloud);
			// Only a reply whose "status" is success is used; otherwise its "error" text becomes
			// the thrown exception and nothing is written to the cache.
			if (receivedJSON.getString("status").equalsIgnoreCase("success"))
				latestUpdatedJSON = receivedJSON.getString("data");
			else
				throw new Exception(receivedJSON.getString("error"));
			// single objects are wrapped so they parse as an array
			if(methodName.equalsIgnoreCase(GET_EVENT) || methodName.equalsIgnoreCase(GET_NEWS_DETAIL))
			{
			// For example {"id":4} becomes [{"id":4}], so generateJSONArray receives an array.
			latestUpdatedJSON = "[" + latestUpdatedJSON + "]";
			}
			
		//for version code
			if(methodName.equalsIgnoreCase(GET_VERSION_CODE))
			{
				// The data here is an object whose "version" string is kept and wrapped, so a
				// version of 12 is stored as [12].
				JSONObject versionObj = new JSONObject(latestUpdatedJSON);
				latestUpdatedJSON = versionObj.getString("version");
				latestUpdatedJSON = "[" + latestUpdatedJSON + "]";
				Log.e("minClientVersion","minClientVersion"+latestUpdatedJSON);
			}
		//for featured	
			if(methodName.equalsIgnoreCase(GET_FEATURED))
			{
		
				// Collects each record's "page" into "[p1,p2]"; the last comma is dropped.
				JSONObject featuredObj = new JSONObject(latestUpdatedJSON);
				latestUpdatedJSON = featuredObj.getString("featured");
				JSONArray featuredRecords = new JSONArray(latestUpdatedJSON);
				// With records whose pages are 5 and 7, pages grows to "5,7," and is stored as
				// [5,7]; with no records the stored value is [].
				String pages="";
				for (int i = 0; i < featuredRecords.length(); i++) {
					
					JSONObject recObj = featuredRecords.getJSONObject(i);
					// latestUpdatedJSON is overwritten inside the loop, but only the assignment
					// after the loop decides the stored value.
					latestUpdatedJSON = recObj.getString("page");
					pages +=latestUpdatedJSON; 
					pages+=",";
					latestUpdatedJSON = pages;
					Log.e("testJSON", "testJSON" + pages);
					Log.e("latestUpdatedJSON2", "latestUpdatedJSON2" + latestUpdatedJSON);			
				}
				latestUpdatedJSON = "[" + (pages.length() > 0 ? pages.substring(0, pages.length() - 1) : pages) + "]";
				Log.e("testJSON22222","["+pages+"]"); 
		
			}
			
			if(methodName.equalsIgnoreCase(GET_SUBJECTS_LINK))
			{
				JSONObject subjectLinkObj = new JSONObject(latestUpdatedJSON);
				// Stores the "links" value as returned, with no brackets added, so it must already
				// be a JSON array to parse.
				latestUpdatedJSON = subjectLinkObj.getString("links");
			}
						
			// The new expiry counts from the current time, not from the old expiry passed in.
			latestExpireTime = generateNewExpTime(methodName, tmpExpireTime);
		
			// Chooses update or insert based on the row seen at construction; inserting over an
			// existing key would throw from insertOrThrow.
			if (recordExists)
				DatabaseManager.dbh.updateData(latestHashCode, latestUpdatedJSON, latestExpireTime);
			else
				DatabaseManager.dbh.addData(latestHashCode, latestUpdatedJSON, latestExpireTime);
		} else
			latestUpdatedJSON = DatabaseManager.dbh.getValue(latestHashCode);
		Log.e("latestUpdatedJSON", "latestUpdatedJSON" + latestUpdatedJSON);
		return generateJSONArray(latestUpdatedJSON);
	}

	/**
	 * Each call name maps to the server address resource plus a path resource whose placeholder,
	 * such as subject_id, is replaced by inputs[2], with a pageId from inputs[3] where used;
	 * offset, count and compress=gzip are appended afterwards.
	 */
	private String generateURL(String methodName, Object[] inputs) {
		String url = null;
		
		//for version code
		if (methodName.equalsIgnoreCase(GET_VERSION_CODE)) {
			// The version-code and subjects checks are separate ifs outside the else-if chain
			// below; that chain matches neither name, so their URL is kept.
			url = context.getString(R.string.server_address)+"internal/general/getInitialData?zbAppId=29";
			Log.e("urlversionCode","urlVersionCode"+url);	
		}
		
		//for getting subjects
		if (methodName.equalsIgnoreCase(GET_SUBJECTS)) {
			url = context.getString(R.string.server_address) + context.getString(R.string.fetch_subjects);
		}
		
		//for getting subject links
		if (methodName.equalsIgnoreCase(GET_SUBJECTS_LINK)) {
			url = context.getString(R.string.server_address)+"internal/general/getInitialData?zbAppId=1001";
		} 
		else if (methodName.equalsIgnoreCase(GET_CURRENT_EVENTS)) { 
			int subjectId = (Integer) inputs[2];
			// hasPurchase=1 is appended after the placeholder is replaced.
			url = context.getString(R.string.server_address) + context.getString(R.string.fetch_events).replace("subject_id", "" + subjectId)+"&hasPurchase=1";				
			Log.e("get eventt", "get eventt:" + url);
			Log.e("urllll", url);
		} 
		else if (methodName.equalsIgnoreCase(GET_LATEST_NEWS)) { 
			int subjectId = (Integer) inputs[2];
			url = context.getString(R.string.server_address)
					+ context.getString(R.string.fetch_news).replace("subject_id", "" + subjectId);
		} else if (methodName.equalsIgnoreCase(GET_LATEST_NEWS_EVENT)) {
			int subjectId = (Integer) inputs[2];
			int pageId = (Integer) inputs[3];
			url = context.getString(R.string.server_address)
					+ context.getString(R.string.fetch_news).replace("subject_id", "" + subjectId)
					+ "&pageId=" + pageId;
			Log.e("get event news", "get event news:" + url);
		}
		else if (methodName.equalsIgnoreCase(GET_NEWS_DETAIL)) {
			int newsId = (Integer) inputs[2];
			url = context.getString(R.string.server_address)
					+ context.getString(R.string.fetch_news_detail).replace("news_id", "" + newsId);
			Log.e("get event news detail", "get event news:" + url);
		} else if (methodName.equalsIgnoreCase(GET_CURRENT_AVA_ITEMS)) {
			// The avas URL depends on the input count: with only offset and count the subject
			// query is cut out, with three inputs a subject is filled in, and with four a pageId
			// is appended as well.
			if (inputs.length == 2) {
				url = context.getString(R.string.server_address)
						+ context.getString(R.string.fetch_avas).replace("?subjectId=subject_id", "");
			}
			if (inputs.length == 3) {
				int subjectId = (Integer) inputs[2];
				url = context.getString(R.string.server_address)
						+ context.getString(R.string.fetch_avas).replace("subject_id", "" + subjectId);
			}
			else if (inputs.length == 4) {
				int subjectId = (Integer) inputs[2];
				int pageId = (Integer) inputs[3];
				url = context.getString(R.string.server_address)
						+ context.getString(R.string.fetch_avas).replace("subject_id", "" + subjectId)
						+ "&pageId="
						+ pageId;
			}	
			
		} else if (methodName.equalsIgnoreCase(GET_PHOTO_REPORTS)) {
			int eventId = (Integer) inputs[2];
			url = context.getString(R.string.server_address)
					+ context.getString(R.string.fetch_photo_reports).replace("page_id", "" + eventId);
		}
		else if (methodName.equalsIgnoreCase(GET_PHOTO_REPORT_FESTIVAL)) {
			url = context.getString(R.string.server_address)
					+ context.getString(R.string.fetch_photo_report)+"&subjectId=2012";
					
		}
		else if (methodName.equalsIgnoreCase(GET_PHOTO_SUBJECT_REPORTS)) {
			int subjectID = (Integer) inputs[2];
			url = context.getString(R.string.server_address)
					+ context.getString(R.string.fetch_photo_subject_reports).replace("subject_id", "" + subjectID);
			Log.e("subject_photo_url", "subject_photo_url:" + url);
		} 
		else if (methodName.equalsIgnoreCase(GET_SEARCH_RESULTS)) {
			String queryString = (String) inputs[2];
			url = context.getString(R.string.server_address) 
					+ context.getString(R.string.get_search_results).replace("query_value", queryString);
		} 
		else if (methodName.equalsIgnoreCase(GET_ADS)) {
			url = context.getString(R.string.server_address) + context.getString(R.string.fetch_ads);
		}
		else if (methodName.equalsIgnoreCase(GET_EVENT)) {
			int eventId = (Integer) inputs[2];
			url = context.getString(R.string.server_address) + context.getString(R.string.get_event).
					replace("event_id", "" + eventId) + "&noUnicodeEncoding=1";
			Log.e("eventUrl", "eventUrl:" + url);
		}
		else if (methodName.equalsIgnoreCase(GET_NEARBY_EVENTS)) {
			String userLocation = (String) inputs[2];
			url = context.getString(R.string.server_address) 
					+ context.getString(R.string.get_nearby_events).replace("user_location", "" + userLocation);
			}
		//for featured
			else if (methodName.equalsIgnoreCase(GET_FEATURED)) {
				url = context.getString(R.string.server_address)+context.getString(R.string.fetch_featured);
				Log.e("urlFeatured","urlFeatured"+url);
		}
		//send token
		else if (methodName.equalsIgnoreCase(SEND_TOKEN)) {
		
			String token = (String) inputs[2];
			Log.e("tokenTokne", "token:" + token);
			
			// Token registration goes to a fixed host rather than the server address resource.
			url = "http://tokens.example/mobile/RegisterToken.php?token=" + token;
			
			Log.e("urlFeatured","urlFeatured"+url);
		}
			else if (methodName.equalsIgnoreCase(GET_RELATED_PAGE)) {
				Log.e("gggggggggg", "gggggggg");
				Integer pageId = (Integer) inputs[2];
				Log.e("pageId", "pageId:" + pageId);
				url = context.getString(R.string.server_address)
						+ context.getString(R.string.get_pageId).replace("page_id", "" + pageId);
				Log.e("getRelatedPage", "getRelatedPage"+url);
			} 
		
				
		// Every URL carries offset and count, which are also part of the cache key.
		url += "&offset=" + offset + "&count=" + count;
		return (url + "&compress=gzip");
	}

	@SuppressLint("SimpleDateFormat")
	private boolean isExpired(String expTime) throws ParseException {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		Date givenExpTime = dateFormat.parse(expTime);
		boolean expTimeIsExpired = givenExpTime.before(dateFormat.parse(dateFormat.format(new Date())));
		return expTimeIsExpired;
	}

	/**
	 * With a nonzero offset, these two report no row and an expired cache, so later pages never
	 * come from the database.
	 */
	public boolean recordExists() {
		return ((offset == 0) ? recordExists : false);
	}

	public boolean cacheExpired() {
		return ((offset == 0) ? cacheExpired : true);
	}

	@SuppressLint("SimpleDateFormat")
	private String generateNewExpTime(String methodName, String expTime) throws ParseException {
		String newTimeString = new SimpleDateFormat(dateFormat).format(new Date());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		Date givenExpTime = dateFormat.parse(newTimeString);

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(givenExpTime);
		calendar.add(Calendar.SECOND, getAddedTime(methodName));

		newTimeString = dateFormat.format(calendar.getTime());
		return newTimeString;
	}

	/**
	 * Matches names case-sensitively, unlike the equalsIgnoreCase checks elsewhere; names not
	 * listed, such as ads, event and news detail, get 0 seconds, so their entry is expired from
	 * the next millisecond on.
	 */
	private int getAddedTime(String methodName) {
		return (methodName.equals(GET_SUBJECTS) ? GET_SUBJECTS_EXP_TIME : methodName.equals(GET_LATEST_NEWS) ? GET_LATEST_NEWS_EXP_TIME
				: methodName.equals(GET_CURRENT_EVENTS) ? GET_CURRENT_EVENTS_EXP_TIME : methodName
						.equals(GET_CURRENT_AVA_ITEMS) ? GET_LATEST_AVAS_EXP_TIME : methodName
						.equals(GET_PHOTO_REPORTS) ? GET_PHOTO_REPORTS_EXP_TIME : methodName
						.equals(GET_SEARCH_RESULTS) ? GET_SEARCh_RESULTS_EXP_TIME : methodName
						.equals(GET_NEARBY_EVENTS) ? GET_NEARBY_EVENT_EXP_TIME:methodName
					    .equals(GET_FEATURED) ? GET_ADS_EXP_TIME : 0);
	}

	public String getMethodName() {
		return methodName;
	}

	/**
	 * Changing the name after construction leaves latestHashCode as it was, so the cache row stays
	 * keyed by the original name.
	 */
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

}
