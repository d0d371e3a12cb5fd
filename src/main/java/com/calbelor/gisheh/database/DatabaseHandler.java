/*
 * Keeps every cached reply in one SQLite table of integer key, text value and text expiry.
 * BusinessLayer reads a row's expiry and value by key, then updates or inserts; missing keys come
 * back as the "ERNF" marker rather than null.
 */
package com.calbelor.gisheh.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

@SuppressWarnings("unused")
public class DatabaseHandler extends SQLiteOpenHelper {

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 14;

	// Database Name
	private static final String DATABASE_NAME = "TiwallCachedData";

	// Table names
	private static final String TABLE_DATA = "tiwalldata";

	// data keys
	private static final String DATA_KEY = "key";
	private static final String DATA_EXP_TIME = "expiration_time";
	private static final String DATA_VALUE = "value";


	public DatabaseHandler(Context context) {
		// Any change to the version number makes onUpgrade drop the table, which discards all
		// cached replies.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// key is an INTEGER PRIMARY KEY holding BusinessLayer's hash, so a second insert of the
		// same hash is rejected.
		String CREATE_DATA_TABLE = "CREATE TABLE " + TABLE_DATA + "("
				+ DATA_KEY + " INTEGER PRIMARY KEY," + DATA_VALUE + " TEXT,"
				+ DATA_EXP_TIME + " TEXT" + ")";
		db.execSQL(CREATE_DATA_TABLE);
		Log.e("kkkkkk","kkkkk");

	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DATA);
	
		// Create tables again
		onCreate(db);
	}

	// Deletes all cached data
	public void clearTiwallData() {
		SQLiteDatabase db = this.getWritableDatabase();
		// Deletes every row but keeps the table itself.
		db.delete(TABLE_DATA, null, null);
	}

	public String getExpirationTime(int key) {
		// Returns the expiry text as stored, in the pattern BusinessLayer writes; the key is bound
		// as a string argument.
		String selectQuery = "SELECT " + DATA_EXP_TIME + " FROM " + TABLE_DATA + " WHERE " + DATA_KEY + " = ?";
		String result = null;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(key) });
		Log.w("DBHandler", "exp time cursor count:" + cursor.getCount());

		// The key is unique, so at most one row matches and only the first row is read.
		if (cursor.getCount() != 0) // found
		{
			cursor.moveToNext();
			Log.w("DBHandler", "exptime:" + cursor.getString(0));
			result = cursor.getString(0);
		} else
			result = "ERNF"; // corresponding data not found

		return result;
	}

	/**
	 * Same lookup as getExpirationTime, but for the value column, returning "ERNF" when no row
	 * exists.
	 */
	public String getValue(int key) {
		String selectQuery = "SELECT " + DATA_VALUE + " FROM " + TABLE_DATA + " WHERE " + DATA_KEY + " = ?";
		String result = null;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(key) });
		Log.w("DBHandler", "value cursor count:" + cursor.getCount());

		if (cursor.getCount() != 0) // found
		{
			cursor.moveToNext();
			result = cursor.getString(0);
		} else
			result = "ERNF"; // corresponding data not found

		return result;
	}

	/**
	 * Changes nothing when the key has no row; new keys must go through addData.
	 */
	public void updateData(int key, String newValue, String newExpTime) {
		String updateQuery = "UPDATE " + TABLE_DATA + " SET " + DATA_VALUE + "= ? ," + DATA_EXP_TIME + "= ? WHERE " + DATA_KEY + " = ?";

		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(updateQuery, new String[] { newValue, newExpTime, String.valueOf(key) });
	}

	/**
	 * insertOrThrow raises SQLiteConstraintException if the key is already present.
	 */
	public void addData(int key, String value, String newExpTime) throws SQLiteConstraintException {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(DATA_KEY, key);
		values.put(DATA_VALUE, value);
		values.put(DATA_EXP_TIME, newExpTime);
		

		// not closed: the helper's one connection is shared with fetches running on other threads
		db.insertOrThrow(TABLE_DATA, null, values);
	}

}
