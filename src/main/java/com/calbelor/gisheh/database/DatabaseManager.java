/*
 * Holds the one shared cache handler; init must run before any BusinessLayer is constructed.
 */
package com.calbelor.gisheh.database;

import android.content.Context;

public class DatabaseManager {
	public static DatabaseHandler dbh;

	public static void init(Context context) {
		dbh = new DatabaseHandler(context);
	}
}
