/*
 * Holds one event listing read from a JSON object. fromJSON copies each key into a field, builds a
 * Place from the place keys and a Subject from the subject id, and the getters hand those values
 * back. The date and time getters parse the stored strings again on every call. Fields start as
 * empty strings, -1 or false, so any field fromJSON does not reach keeps that value. method
 * changes only through setMethod. The class is Serializable through Fetchable.
 */
package com.calbelor.gisheh.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.utilities.TiwallTools;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.LocalDateTime;
import org.json.JSONObject;

public class Event extends Fetchable {

	private static final long serialVersionUID = 2475732940123209254L;

	/**
	 * Starts at -1, but fromJSON overwrites it with the "id" read whose default is 0. -1 therefore
	 * survives only on an Event never passed through fromJSON, or one whose very first read
	 * failed.
	 */
	private int id = -1;
	private int duration = 0;
	/**
	 * fromJSON never reads this, so a parsed event keeps -1 until setMethod is called.
	 */
	private int method = -1;
	private String title = "";
	private String titlePrefix= "";
	private String body = "";
	private String url = "";
	private String director = "";
	private String author = "";
	private String producer = "";
	private String translator = "";
	private String artist = "";
	private String thumbnailURL = "";
	private String imageURL = "";
	/**
	 * Has no initializer, so it stays null on a bare Event, or when one of the reads before its
	 * construction in fromJSON throws.
	 */
	private Place place;
	/**
	 * startDateString and endDateString have no initializer and stay null until fromJSON sets
	 * them, while the two play-time strings start empty.
	 */
	private String startDateString, endDateString, playTime1String = "", playTime2String = "";
	private String priceList = "";
	private String telsNumbers = "";
	private String ticketPrice = "";
	private String pricePlan = "";
	private String otherArtists = "";
	private boolean hasPhotoReport, hasPurchase;
	/**
	 * A placeholder, so getSubject returns an object even before fromJSON runs. fromJSON replaces
	 * it only after the subject id has parsed.
	 */
	private Subject subject = new Subject();
	private String urn = "";
	private String saleUrn = "";
	private String saleId = "";
	private String distance = "";
	private String subjectId = "";
	private String purchasePriceDesc = "";
    private String purchaseDesc = "";
	private String saleStartDatetimeText = "";
	private String containsRelatedPages ="";
	/**
	 * Filled from the same "place_title" key as the place's name, so the two copies start equal
	 * but are set independently afterwards.
	 */
	private String placeTitle = "";

	public void setId(int id) {
		this.id = id;
	}
	
	public String getDistance() {
		return distance;
	}
	
	public String getPlaceTitle() {
		return this.placeTitle;
	}
	
	public void setPlaceTitle(String placeTitle) {
		 this.placeTitle = placeTitle;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
	
	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getSaleUrn() {
		return saleUrn;
	}

	public void setSaleUrn(String saleUrn) {
		this.saleUrn = saleUrn;
	}
	
	public String getPurchasePriceDesc() {
		return this.purchasePriceDesc;
	}
	
	public void setPurchasePriceDesc(String purchasePriceDesc) {
		this.purchasePriceDesc = purchasePriceDesc;
	}
	
	public String getContainsRelatedPages() {
		return containsRelatedPages;
	}
	
	public void setContainsRelatedPages(String containsRelatedPages) {
		this.containsRelatedPages = containsRelatedPages;
	}

    public String getPurchaseDesc() {
        return this.purchaseDesc;
    }

    public void setPurchaseDesc(String purchaseDesc) {
        this.purchaseDesc = purchaseDesc;
    }

	public int getMethod() {
		return method;
	}

	public void setMethod(int method) {
		this.method = method;
	}

	public String getSaleStartDatetimeText() {
		return saleStartDatetimeText;
	}

	public void setSaleStartDatetimeText(String saleStartDatetimeText) {
		this.saleStartDatetimeText = saleStartDatetimeText;
	}

	/**
	 * Reads every field in source order inside one try. Any exception, such as a failed cast or an
	 * unparseable number, stops the reads and is logged under tag "Event", and the partly filled
	 * event is still returned. Every field after the failure keeps its initial value. For example,
	 * if "duration" is not an Integer, the cast throws: place is already built, but priceList and
	 * all later fields stay empty and subject keeps id -1.
	 */
	public static Event fromJSON(JSONObject jObj) {
		Event event = new Event();
		try {
			// Each read passes a default of the same type as the cast applied to its result: 0,
			// "", false, or "0" for the strings parsed as numbers.
			event.id = (Integer) TiwallTools.getValueFromJSON(jObj, "id", 0);
			event.title = (String) TiwallTools.getValueFromJSON(jObj, "title", "");
			event.titlePrefix = (String) TiwallTools.getValueFromJSON(jObj, "titlePrefix", "");
			event.urn = (String) TiwallTools.getValueFromJSON(jObj, "urn", "");
			event.body = (String) TiwallTools.getValueFromJSON(jObj, "body", "");
			event.url = (String) TiwallTools.getValueFromJSON(jObj, "url", "");
			// The Place is created before its setters run, so the name, address and coordinate
			// reads below all fill the same object.
			event.place = new Place();
			event.place.setName((String) TiwallTools.getValueFromJSON(jObj, "place_title", ""));
			event.place.setAddress((String) TiwallTools.getValueFromJSON(jObj, "address", ""));
			event.startDateString = (String) TiwallTools.getValueFromJSON(jObj, "start_date", "");
			event.endDateString = (String) TiwallTools.getValueFromJSON(jObj, "end_date", "");
			event.playTime1String = (String) TiwallTools.getValueFromJSON(jObj, "play_time", "");
			event.playTime2String = (String) TiwallTools.getValueFromJSON(jObj, "play_time2", "");
			// The result is cast to Integer, so a value of any other type throws
			// ClassCastException and ends the reads at this point.
			event.duration = (Integer) TiwallTools.getValueFromJSON(jObj, "duration", 0);
			event.priceList = (String) TiwallTools.getValueFromJSON(jObj, "price_list", "");
			event.telsNumbers = (String) TiwallTools.getValueFromJSON(jObj, "tel", "");
			event.hasPhotoReport = (Boolean) TiwallTools.getValueFromJSON(jObj, "hasPhotoReport", false);
			event.hasPurchase = (Boolean) TiwallTools.getValueFromJSON(jObj, "hasPurchase", false);
			event.ticketPrice = (String) TiwallTools.getValueFromJSON(jObj, "ticket_price", "");
			event.pricePlan = (String) TiwallTools.getValueFromJSON(jObj, "price_plan", "");
			event.author = (String) TiwallTools.getValueFromJSON(jObj, "author", "");
			event.translator = (String) TiwallTools.getValueFromJSON(jObj, "translator", "");
			event.director = (String) TiwallTools.getValueFromJSON(jObj, "director", "");
			event.artist = (String) TiwallTools.getValueFromJSON(jObj, "artist", "");
			event.imageURL = (String) TiwallTools.getValueFromJSON(jObj, "image_big", "");
			event.thumbnailURL = (String) TiwallTools.getValueFromJSON(jObj, "image_thumb", "");
			event.otherArtists = (String) TiwallTools.getValueFromJSON(jObj, "other_artists", "");
			// Coordinates are read as strings with default "0" and parsed with Double.parseDouble.
			// "12.5" gives 12.5, while a non-numeric string throws NumberFormatException and stops
			// parsing here.
			event.place.setLatitude(Double.parseDouble((String) TiwallTools.getValueFromJSON(jObj, "place_latitude", "0")));
			event.place.setLongitude(Double.parseDouble((String) TiwallTools.getValueFromJSON(jObj, "place_longitude", "0")));
			event.producer = (String) TiwallTools.getValueFromJSON(jObj, "producer", "");
			event.saleId = (String) TiwallTools.getValueFromJSON(jObj, "saleId", "");
			event.distance = (String) TiwallTools.getValueFromJSON(jObj, "distance", "");
			// The raw string is kept here, and the same key is parsed again below into the
			// Subject's integer id.
			event.subjectId = (String) TiwallTools.getValueFromJSON(jObj, "subject_id", "");
			event.saleUrn = (String) TiwallTools.getValueFromJSON(jObj, "saleUrn", "");
			event.purchasePriceDesc = (String) TiwallTools.getValueFromJSON(jObj, "purchasePriceDesc", "");
            event.purchaseDesc = (String) TiwallTools.getValueFromJSON(jObj, "purchaseDesc", "");
			event.saleStartDatetimeText = (String) TiwallTools.getValueFromJSON(jObj,
					"saleStartDatetimeText", "");
			event.containsRelatedPages = (String) TiwallTools.getValueFromJSON(jObj, "containsRelatedPages", "");
			event.placeTitle = (String) TiwallTools.getValueFromJSON(jObj, "place_title", "");

			// The new Subject holds only the id. A missing key gives id 0 through the "0" default.
			// A non-numeric string such as "abc" throws before setSubject, so the placeholder
			// Subject with id -1 remains.
			Subject subject = new Subject();
			subject.setId(Integer.parseInt((String) TiwallTools.getValueFromJSON(jObj, "subject_id", "0")));
			
			event.setSubject(subject) ;
		

		} catch (Exception e) {
			Log.d("Event", e.getMessage().toString());
		}
		return event;
	}
	
	public String getSaleId() {
		return saleId;
	}

	public void setSaleId(String saleId) {
		this.saleId = saleId;
	}

	public int getId() {
		return id;
	}

	public int getDuration() {
		return duration;
	}

	public String getTitle() {
		return title;
	}

	public String getDirector() {
		return director;
	}

	public String getAuthor() {
		return author;
	}

	public String getTranslator() {
		return translator;
	}

	public String getArtist() {
		return artist;
	}

	public String getThumbnailURL() {
		return thumbnailURL;
	}

	public String getImageURL() {
		return imageURL;
	}

	/**
	 * Converts startDateString with Joda-Time's string conversion, which reads an ISO-8601 local
	 * date-time. toDate then places the result in the default time zone. A string Joda cannot read
	 * throws IllegalArgumentException.
	 */
	public Date getStartDate() throws IllegalArgumentException{
		return new LocalDateTime(this.startDateString).toDate();
	}

	/**
	 * Same conversion as getStartDate, applied to endDateString.
	 */
	public Date getEndDate() throws IllegalArgumentException{
		return new LocalDateTime(this.endDateString).toDate();
	}

	/**
	 * A new 12-hour "hh:mm:ss" formatter is built on each call, so no formatter state is shared
	 * between calls. Only the time of day is parsed, so the date part is the formatter's epoch day
	 * in the default time zone. An empty or malformed string throws ParseException.
	 */
	@SuppressLint("SimpleDateFormat")
	public Date getPlayTime1() throws ParseException{
		DateFormat sdf = new SimpleDateFormat("hh:mm:ss");
		return sdf.parse(this.playTime1String);
	}

	/**
	 * Same parsing as getPlayTime1, applied to playTime2String.
	 */
	@SuppressLint("SimpleDateFormat")
	public Date getPlayTime2() throws ParseException{
		DateFormat sdf = new SimpleDateFormat("hh:mm:ss");
		return sdf.parse(this.playTime2String);
	}

	public Place getPlace () {
		return place;
	}

	public String getPriceList() {
		return priceList;
	}

	public String getStartDateString() {
		return startDateString;
	}

	public String getEndDateString() {
		return endDateString;
	}

	public String getPlayTime1String() {
		return playTime1String;
	}

	public String getPlayTime2String() {
		return playTime2String;
	}

	public String getTicketPrice() {
		return ticketPrice;
	}

	public String getOtherArtists() {
		return otherArtists;
	}
	
	public String getUrl() {
		return url;
	}

	public String getBody() {
		return body;
	}
	
	public String getTelsNumbers() {
		return telsNumbers;
	}

	public boolean hasPhotoReport() {
		return hasPhotoReport;
	}
	
	public boolean hasPurchase () {
		return hasPurchase;
	}

	public Subject getSubject() {
		return subject;
	}

	public void setSubject(Subject subject) {
		this.subject = subject;
	}

	public String getPricePlan() {
		return pricePlan;
	}

	public void setPricePlan(String pricePlan) {
		this.pricePlan = pricePlan;
	}
	
	
	/**
	 * Appends urn to the store_address string resource read through the given Context. If urn was
	 * never filled, the resource text comes back alone.
	 */
	public String getStoreUrl(Context c){
		return c.getString(R.string.store_address) +urn;
	}
	public String getProducer() {
		return producer;
	}

	public String getUrn() {
		return urn;
	}

	public String getTitlePrefix() {
		return titlePrefix;
	}

	public void setTitlePrefix(String titlePrefix) {
		this.titlePrefix = titlePrefix;
	}
	

}
