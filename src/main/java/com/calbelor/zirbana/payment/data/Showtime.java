/*
 * Maps one showtime JSON object to a mutable bean through the static fromJSON, which reads each
 * key and uses getValueFromJSON for a typed read with a default. Fields start at 0 or empty
 * strings, so a Showtime built directly never holds null unless a setter passes it.
 */
package com.calbelor.zirbana.payment.data;

import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class Showtime {
  private static final long serialVersionUID = -3358552767900869762L;

  private static final String JSONKEY_ID = "id";
  private static final String JSONKEY_TITLE = "title";
  private static final String JSONKEY_DATE_TIME = "datetime";
  private static final String JSONKEY_CAPACITY = "capacity";
  private static final String JSONKEY_REMAINED = "remained";
  private static final String JSONKEY_GENERAL_DISCOUNT = "generalDiscount";
  private static final String JSONKEY_SALE_ID = "saleId";
  private static final String JSONKEY_LABEL = "label";
  private static final String JSONKEY_REMAINED_TEXT = "remainedText";
  private static final String EVENT_PRICE = "price";
  

  private int id = 0;
  private String title = "";
  private String dateTime = "";
  private int capacity = 0;
  private int remained = 0;
  private String generalDiscount = "";
  private String saleId = "";
  private String label = "";
  private String remainedText = "";
  private String eventPrice = "";

  public Showtime() {}

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getDateTime() {
    return dateTime;
  }

  public void setDateTime(String dateTime) {
    this.dateTime = dateTime;
  }

  public int getCapacity() {
    return capacity;
  }

  public void setCapacity(int capacity) {
    this.capacity = capacity;
  }

  public int getRemained() {
    return remained;
  }

  public void setRemained(int remained) {
    this.remained = remained;
  }

  public String getGeneralDiscount() {
    return generalDiscount;
  }

  public void setGeneralDiscount(String generalDiscount) {
    this.generalDiscount = generalDiscount;
  }

  public String getSaleId() {
    return saleId;
  }

  public void setSaleId(String saleId) {
    this.saleId = saleId;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public String getRemainedText() {
    return remainedText;
  }

  public void setRemainedText(String remainedText) {
    this.remainedText = remainedText;
  }

  public String getEventPrice() {
    return eventPrice;
  }

  public void setEventPrice(String eventPrice) {
    this.eventPrice = eventPrice;
  }

  public static long getSerialVersionUID() {
    return serialVersionUID;
  }

  public static Showtime fromJSON(JSONObject jObj) throws JSONException, UnsupportedEncodingException {
    Showtime showtime = new Showtime();

    // The id is read as a string and parsed, so both 7 and "7" give 7; a non-numeric value throws
    // NumberFormatException, not JSONException.
    showtime.setId(Integer.parseInt(jObj.getString(JSONKEY_ID)));
    showtime.setTitle(jObj.getString(JSONKEY_TITLE));
    showtime.setDateTime(jObj.getString(JSONKEY_DATE_TIME));
    // These logs call getString before any null check, so capacity and remained must be present as
    // keys or fromJSON throws JSONException here, even though the lines below accept null values.
    Log.d("capacity", jObj.getString(JSONKEY_CAPACITY));
    Log.d("remained", "remained: " + jObj.getString(JSONKEY_REMAINED));

    // A JSON null capacity becomes 0; otherwise a value such as "120" parses to 120.
    showtime.setCapacity(jObj.isNull(JSONKEY_CAPACITY) ? 0 : Integer.parseInt(jObj.getString(JSONKEY_CAPACITY)));
    // The Integer default makes getValueFromJSON read with getInt, so the cast is safe: null gives
    // 0 and 35 gives 35.
    showtime.setRemained((Integer) getValueFromJSON(jObj, JSONKEY_REMAINED, 0));

    // These keys have no default, so a missing one throws JSONException.
    showtime.setGeneralDiscount(jObj.getString(JSONKEY_GENERAL_DISCOUNT));

    showtime.setSaleId(jObj.getString(JSONKEY_SALE_ID));

    showtime.setLabel(jObj.getString(JSONKEY_LABEL));
    
    showtime.setRemainedText(jObj.getString(JSONKEY_REMAINED_TEXT));
    showtime.setEventPrice(jObj.getString(EVENT_PRICE));
    
    Log.d("devtag", "php: " + showtime.getTitle());
    return showtime;
  }

  /* the type of ifNullValue selects how the field is read,
   * so the returned value has the same type as ifNullValue
   * */
  public static Object getValueFromJSON(JSONObject jObj, String fieldName, Object ifNullValue) throws JSONException {
    /* check for null */
    if (!jObj.isNull(fieldName)) {
      /* if field exists get it's value according to it's type (ifNullvalue type) */
      if (ifNullValue instanceof String) {
        // isNull is true for both a missing key and JSON null, so either returns the default; for
        // example an absent field with default 0 returns 0 without throwing.
        ifNullValue = jObj.getString(fieldName);
      } else if (ifNullValue instanceof Integer) {
        // getInt accepts a number or numeric string and throws JSONException otherwise.
        ifNullValue = jObj.getInt(fieldName);
      } else if (ifNullValue instanceof Boolean) {
        ifNullValue = jObj.getBoolean(fieldName);
      } else if (ifNullValue instanceof Double) {
        // A null default or one of another type, such as Long, matches no branch and is returned
        // unchanged even when the field has a value.
        ifNullValue = jObj.getDouble(fieldName);
      }

    }
    /* no else statement needed because ifNullValue contains passed value */

    /* return value */
    return ifNullValue;
  }
}
