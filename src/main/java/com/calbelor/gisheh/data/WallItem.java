/*
 * Carries one wall entry as read-only values: the constructor takes the item id, body, two type
 * strings, insert and update dates, and the related User and Subject, and each getter returns its
 * field unchanged.
 */
package com.calbelor.gisheh.data;

import java.sql.Date;

public class WallItem {
	private int id;
	private int itemId;
	private String body;
	private String type;
	private String itemType;
	/**
	 * Both timestamps are java.sql.Date, not the java.util.Date that BusinessLayer uses.
	 */
	private Date insertDatetime;
	private Date updateDatetime;
	private User user;
	private Subject subject;
	
	public WallItem(int itemId, String body, String type, String itemType, Date insertDatetime, Date updateDatetime
			, User user, Subject subject){
		this.itemId = itemId;
		this.body = body;
		this.type = type;
		this.itemType = itemType;
		this.insertDatetime = insertDatetime;
		this.updateDatetime = updateDatetime;
		this.user= user;
		this.subject = subject;
	}

	public int getId() {
		return id;
	}

	public int getItemId() {
		return itemId;
	}

	public String getBody() {
		return body;
	}

	public String getType() {
		return type;
	}

	public String getItemType() {
		return itemType;
	}

	public Date getInsertDatetime() {
		return insertDatetime;
	}

	public Date getUpdateDatetime() {
		return updateDatetime;
	}

	public User getUser() {
		return user;
	}

	public Subject getSubject() {
		return subject;
	}	
}
