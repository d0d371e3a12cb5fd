/*
 * A bound service that hands out an account authenticator: each bind creates a new
 * MyAccountAuthenticator for this service and returns its binder. Both creation and binding are
 * logged at warning level.
 */
package com.calbelor.zirbana.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.calbelor.zirbana.activities.MyAccountAuthenticator;

public class MyAccountAuthenticationService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        Log.w("MyAcAutService", "Starting onbind");
        MyAccountAuthenticator authenticator = new MyAccountAuthenticator(this);
        return authenticator.getIBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.w("MyAcAutService", "Starting the service");
    }
}
