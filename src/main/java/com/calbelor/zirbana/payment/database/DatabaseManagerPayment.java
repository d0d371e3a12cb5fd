/*
 * Keeps one shared DatabaseHandlerPayment in a static field; init must run before dbhp is read,
 * and each call to init replaces it.
 */
package com.calbelor.zirbana.payment.database;

import android.content.Context;

public class DatabaseManagerPayment {

    public static DatabaseHandlerPayment dbhp;

    public static void init(Context context)
    {
        dbhp = new DatabaseHandlerPayment(context);
    }
}
