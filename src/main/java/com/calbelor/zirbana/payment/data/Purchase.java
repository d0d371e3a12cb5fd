/*
 * Plain mutable record of one completed purchase, built in one constructor call and then read or
 * changed through getters and setters; it holds no logic.
 */
package com.calbelor.zirbana.payment.data;

public class Purchase {
	/**
	 * Not set by the constructor, so it stays 0 until setId is called.
	 */
	private int id;
	private String buyerName;
	private String eventTitle;
	private String chairsDetail;
	/**
	 * A String, not a number, so the count is kept exactly as the caller formatted it.
	 */
	private String chairsCount;
	private String traceNumber;
	private String showtimeTitle;
	private String reserveId;
	private String deliveryType;
	private String fileName;
	private String method;
	
	/**
	 * Parameter order differs from field order (method comes second, showtimeTitle before
	 * chairsCount and chairsDetail); all are Strings, so passing them in field order compiles but
	 * stores values in the wrong fields.
	 */
	public Purchase(String buyerName, String method, String eventTitle,
			String showtimeTitle, String chairsCount, String chairsDetail, String traceNumber,
			String reserveId, String deliveryType, String fileName) {
		super();
		this.buyerName = buyerName;
		this.method = method;
		this.eventTitle = eventTitle;
		this.chairsDetail = chairsDetail;
		this.traceNumber = traceNumber;
		this.chairsCount = chairsCount;
		this.showtimeTitle = showtimeTitle;
		this.reserveId = reserveId;
		this.deliveryType = deliveryType;
		this.fileName = fileName;
	}

	public String getBuyerName() {
		return buyerName;
	}

	public void setBuyerName(String buyerName) {
		this.buyerName = buyerName;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getChairsCount() {
		return chairsCount;
	}

	public void setChairsCount(String chairsCount) {
		this.chairsCount = chairsCount;
	}

	public String getTraceNumber() {
		return traceNumber;
	}

	public void setTraceNumber(String traceNumber) {
		this.traceNumber = traceNumber;
	}

	public String getShowtimeTitle() {
		return showtimeTitle;
	}

	public void setShowtimeTitle(String showtimeTitle) {
		this.showtimeTitle = showtimeTitle;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getEventTitle() {
		return eventTitle;
	}

	public void setEventTitle(String eventTitle) {
		this.eventTitle = eventTitle;
	}

	public String getChairsDetail() {
		return chairsDetail;
	}

	public void setChairsDetail(String chairsDetail) {
		this.chairsDetail = chairsDetail;
	}

	public String getDeliveryType() {
		return deliveryType;
	}

	public void setDeliveryType(String deliveryType) {
		this.deliveryType = deliveryType;
	}

	public String getReserveId() {
		return reserveId;
	}

	public void setReserveId(String reserveId) {
		this.reserveId = reserveId;
	}
}
