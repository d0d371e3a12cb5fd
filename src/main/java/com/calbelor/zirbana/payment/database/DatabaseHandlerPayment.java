/*
 * Stores buyer contact details and saved purchase receipts in a local SQLite database through
 * SQLiteOpenHelper. The contact table is keyed by an id that the caller supplies. Rows are written
 * there by addData or updateData, and the getValue methods read back one column at a time,
 * returning the string "ERNF" when no row matches. Each receipt insert gets an id from SQLite, and
 * all receipts are read back together as Purchase objects. Any version increase drops both tables
 * and recreates them, while clearTiwallData empties them but keeps their schema.
 */
package com.calbelor.zirbana.payment.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.calbelor.zirbana.payment.data.Purchase;

import java.util.ArrayList;

public class DatabaseHandlerPayment extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 22;

    // Database Name
    private static final String DATABASE_NAME = "TiwallCachedData1";
    // Table names
    private static final String TABLE_DATA = "gishehinfopurchaser";
    private static final String TABLE_DATA_RECEIPT = "tiwallreceipt";
    // Table column names

    private static final String DATA_ID = "id";
    private static final String DATA_NAME = "full_name";
    private static final String DATA_FAMILYNAME = "family_name";
    private static final String DATA_MOBILE = "mobile";
    private static final String DATA_EMAIL = "email";
    /**
     * The receipt table reuses the column name "full_name", which is also DATA_NAME in the contact
     * table; the two live in different tables, so they do not clash.
     */
    private static final String DATA_FULLNAME_RECEIPT = "full_name";
    private static final String DATA_METHOD_RECEIPT = "method";
    private static final String DATA_EVENT_TITLE_RECEIPT = "event_title";
    private static final String DATA_EVENT_SHOWTIME_RECEIPT = "event_showtime_title";
    private static final String DATA_EVENT_CHAIRSCOUNT_RECEIPT = "event_chairsCount_title";
    private static final String DATA_EVENT_CHAIRSDETAIL_RECEIPT = "event_chairsDtail_title";
    private static final String DATA_EVENT_TRACENUMBER_RECEIPT = "event_traceNumber_title";
    private static final String DATA_EVENT_RESERVID_RECEIPT = "event_reserveId";
    private static final String DATA_EVENT_DELIVERYTYPE_RECEIPT = "event_deliverType";
    private static final String DATA_ID_RECEIPT = "id";
    private static final String DATA_EVENT_FILENAME = "fileName";


    /**
     * SQLiteOpenHelper opens the file lazily, so onCreate or onUpgrade runs on the first
     * getReadableDatabase or getWritableDatabase call, not here.
     */
    public DatabaseHandlerPayment(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {


        // The id is INTEGER PRIMARY KEY without AUTOINCREMENT, so the caller chooses it, and a
        // second insert with the same id breaks the unique constraint.
        String CREATE_DATA_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_DATA + "("
                + DATA_ID + " INTEGER PRIMARY KEY," + DATA_NAME + " TEXT," + DATA_FAMILYNAME + " TEXT," + DATA_MOBILE + " TEXT," + DATA_EMAIL + " TEXT" + ")";

        // AUTOINCREMENT lets SQLite assign each receipt id and never reuse one. The chair count
        // column is INTEGER, while every other data column is TEXT.
        String CREATE_DATA_TABLE_RECEIPT = "CREATE TABLE IF NOT EXISTS " + TABLE_DATA_RECEIPT + "("
                + DATA_ID_RECEIPT + "  INTEGER PRIMARY KEY  " + " AUTOINCREMENT," + DATA_FULLNAME_RECEIPT + " TEXT," + DATA_METHOD_RECEIPT + " TEXT," + DATA_EVENT_TITLE_RECEIPT + " TEXT," + DATA_EVENT_SHOWTIME_RECEIPT + " TEXT,"
                + DATA_EVENT_CHAIRSCOUNT_RECEIPT + " INTEGER," + DATA_EVENT_CHAIRSDETAIL_RECEIPT + " TEXT," + DATA_EVENT_TRACENUMBER_RECEIPT + " TEXT," + DATA_EVENT_RESERVID_RECEIPT + " TEXT," + DATA_EVENT_DELIVERYTYPE_RECEIPT + " TEXT," + DATA_EVENT_FILENAME +
                " TEXT)";
        db.execSQL(CREATE_DATA_TABLE);
        db.execSQL(CREATE_DATA_TABLE_RECEIPT);
        Log.e("jjjjjj", "jjjjjjjjj" + CREATE_DATA_TABLE);
        Log.e("create table receipt", "jjjjjjjjj" + CREATE_DATA_TABLE_RECEIPT);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        Log.e("uuuuuu", "uuuuuuuuu");
        // The old and new version numbers are ignored, so every upgrade is destructive; both
        // tables must be dropped before onCreate, or IF NOT EXISTS would keep the old schema.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DATA);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DATA_RECEIPT);

        // Create tables again
        onCreate(db);
    }

    /**
     * A null where clause deletes every row; the tables stay. The receipt id counter kept in
     * sqlite_sequence is not reset, so new receipts continue from the last id.
     */
    public void clearTiwallData() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_DATA, null, null);
        db.delete(TABLE_DATA_RECEIPT, null, null);
    }
    /**
     * Binds x as a query parameter and returns the name of that contact. With no matching row it
     * returns the sentinel "ERNF" rather than null, so callers must test for that string, e.g. to
     * choose between addData and updateData.
     */
    public String getValueNAme(int x) {
        String selectQuery = "SELECT " + DATA_NAME + " FROM " + TABLE_DATA + " WHERE " + DATA_ID + " = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery,
                new String[]{String.valueOf(x)});
        Log.e("dddname", "ddddname" + selectQuery);
        String value;
        if (c.getCount() != 0) {
            // The cursor starts before the first row, so one moveToNext lands on it; id is the
            // primary key, so at most one row can match.
            c.moveToNext();

            Log.w("DBHandlerName", "value:" + c.getString(0));
            value = c.getString(0);

        } else {
            value = "ERNF";

        }
        return value;
    }
    /**
     * The same lookup as getValueNAme, but it reads the family name column and returns "ERNF" when
     * no row has id x.
     */
    public String getValueFamilyName(int x) {
        String selectQuery = "SELECT " + DATA_FAMILYNAME + " FROM " + TABLE_DATA + " WHERE " + DATA_ID + " = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery,
                new String[]{String.valueOf(x)});
        Log.e("dddname", "ddddname" + selectQuery);
        String value;
        if (c.getCount() != 0) {
            c.moveToNext();

            Log.w("DBHandlerName", "value:" + c.getString(0));
            value = c.getString(0);

        } else {
            value = "ERNF";

        }
        return value;
    }
    /**
     * The same lookup, for the email column; "ERNF" when id x is absent.
     */
    public String getValueEmail(int x) {
        String selectQuery = "SELECT " + DATA_EMAIL + " FROM " + TABLE_DATA + " WHERE " + DATA_ID + " = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery,
                new String[]{String.valueOf(x)});
        Log.e("dddemail", "ddddemail" + selectQuery);
        String value;
        if (c.getCount() != 0) {
            c.moveToNext();

            Log.w("DBHandleremail", "value:" + c.getString(0));
            value = c.getString(0);

        } else {
            value = "ERNF";

        }
        return value;
    }
    /**
     * The same lookup, for the mobile column; "ERNF" when id x is absent.
     */
    public String getValueMobile(int x) {
        String selectQuery = "SELECT " + DATA_MOBILE + " FROM " + TABLE_DATA + " WHERE " + DATA_ID + " = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery,
                new String[]{String.valueOf(x)});
        Log.e("dddmobile", "ddddmobile" + selectQuery);
        String value;
        if (c.getCount() != 0) {
            c.moveToNext();

            Log.w("DBHandlermobile", "value:" + c.getString(0));
            value = c.getString(0);

        } else {
            value = "ERNF";

        }
        return value;
    }

    /**
     * Counts sqlite_master entries of type table named like the contact table. Because
     * getReadableDatabase runs onCreate on a fresh file, the table already exists once this query
     * runs.
     */
    public Boolean existTable(){

        String selectQuery= "SELECT  count(*) FROM  sqlite_master WHERE type = 'table' AND name = "+"'"+ TABLE_DATA+"'";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if(c != null)
        {
            // count(*) always yields one row, so the counted value decides
            if(c.moveToFirst() && c.getInt(0) > 0)
            {
                c.close();
                return true;
            }
            c.close();
        }
         return false;
    }


    /**
     * Overwrites all four fields of row x with bound values. When no row has id x, nothing changes
     * and no error is raised, so a new contact needs addData first.
     */
    public void updateData(int x,String name,String fam,String mob,String email) {
        String selectQuery = "UPDATE " + TABLE_DATA + " SET "+ DATA_NAME + "= ? "+ "," + DATA_FAMILYNAME + "= ? " + "," + DATA_MOBILE + "= ? " +"," + DATA_EMAIL + "= ? " + " WHERE " + DATA_ID + " = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(selectQuery,new String[]{name, fam, mob, email,String.valueOf(x)});
    }


    // Adding new data
    public void addData(int id ,String name, String fam,String mob,String email) throws SQLiteConstraintException {


        // insertOrThrow raises SQLiteConstraintException when id already exists, so adding contact
        // 7 twice fails the second time instead of replacing the row.
        Log.e("values", "values:" + id + "***" + name + "***" + fam + "***" + mob+"***"+email);
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DATA_ID, id);
        values.put(DATA_NAME, name);
        values.put(DATA_FAMILYNAME, fam);
        values.put(DATA_MOBILE, mob);
        values.put(DATA_EMAIL, email);


        Log.e("final value", values.toString());
        // Inserting Row
        db.insertOrThrow(TABLE_DATA, null, values);
        // Closing here is harmless for later calls, since getWritableDatabase and
        // getReadableDatabase reopen a closed database.
        db.close();

    }

    // Adding new receipt
    public void addDataReceipt(String name, String method, String eventtitle,
                               String showtime, int count, String detail, String trace, String reserv, String deliv,
                               String path) throws SQLiteConstraintException {


        // The id is not put, so SQLite assigns the next autoincrement value. Unlike addData, plain
        // insert reports a failure by returning -1 instead of throwing.
        Log.e("values", "values:" + name + "***" + method + "***" + eventtitle + "****" + showtime + "***"
                + count+"***"+detail+"***" + trace + "****"+path);

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(DATA_FULLNAME_RECEIPT, name);
        values.put(DATA_METHOD_RECEIPT, method);
        values.put(DATA_EVENT_TITLE_RECEIPT, eventtitle);
        values.put(DATA_EVENT_SHOWTIME_RECEIPT, showtime);
        values.put(DATA_EVENT_CHAIRSCOUNT_RECEIPT, count);
        values.put(DATA_EVENT_CHAIRSDETAIL_RECEIPT, detail);
        values.put(DATA_EVENT_TRACENUMBER_RECEIPT, trace);
        values.put(DATA_EVENT_RESERVID_RECEIPT, reserv);
        values.put(DATA_EVENT_DELIVERYTYPE_RECEIPT, deliv);
        values.put(DATA_EVENT_FILENAME, path);

        // Inserting Row
        db.insert(TABLE_DATA_RECEIPT, null, values);
        Log.e("final value for receipt", values.toString());

        db.close();

    }



    /**
     * Reads every receipt row into a new Purchase; an empty table gives an empty list, never null.
     */
    public ArrayList<Purchase> getTableDataReceipt() {
        ArrayList<Purchase> listPurchase = new ArrayList<>();
        String countQuery = "SELECT  * FROM " + TABLE_DATA_RECEIPT;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        Log.e("Query of receipt", String.valueOf(cursor.getCount()));

        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            // The cursor is advanced at the end of each pass, so the loop stops once it moves past
            // the last row.
            while (!cursor.isAfterLast()) {
                Log.e("purchaseList", "purchaseList");

                // These literal column names must match the constants used in onCreate; renaming a
                // constant without changing them makes getColumnIndex return -1 for that column.
                String fullName = cursor.getString(cursor.getColumnIndex("full_name"));
                String eventTitle = cursor.getString(cursor.getColumnIndex("event_title"));
                String method = cursor.getString(cursor.getColumnIndex("method"));
                String showtimeTitle = cursor.getString(cursor.getColumnIndex("event_showtime_title"));
                // The chair count is stored as INTEGER but read with getString, which SQLite turns
                // into its decimal text, e.g. 3 becomes "3" for the Purchase constructor.
                String chairsCount = cursor.getString(cursor.getColumnIndex("event_chairsCount_title"));
                String chairsDetail = cursor.getString(cursor.getColumnIndex("event_chairsDtail_title"));
                String traceNumber = cursor.getString(cursor.getColumnIndex("event_traceNumber_title"));
                String reserveId = cursor.getString(cursor.getColumnIndex("event_reserveId"));
                String deliveryType = cursor.getString(cursor.getColumnIndex("event_deliverType"));
                String fileName = cursor.getString(cursor.getColumnIndex("fileName"));

                Purchase pur = new Purchase(fullName, method, eventTitle, showtimeTitle, chairsCount,
                        chairsDetail, traceNumber, reserveId, deliveryType, fileName);
                listPurchase.add(pur);
                cursor.moveToNext();
                Log.e("purchaseList", listPurchase.toString());
            }
        }
        return listPurchase;
    }
}
