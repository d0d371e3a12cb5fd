/*
 * For each intent, on the IntentService worker thread, reads the device id, asks InstanceID for a
 * GCM token under the sender id from resources, and passes both as query parameters to
 * CloudAgent.invokeService, logging the reply. An IOException in the try block is printed and the
 * intent ends.
 */
package com.calbelor.gisheh.services;

import android.app.IntentService;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.calbelor.gisheh.R;
import com.calbelor.gisheh.database.CloudAgent;

import java.io.IOException;

public class RegistrationIntentService extends IntentService{

    private static final String TAG = "RegistrationIntentService";

    public RegistrationIntentService() {
        // TAG also names the worker thread that IntentService creates.
        super(TAG);
        Log.d("register intent server", "register");

    }

    // Fetches the push token and registers it with the backend together with the device IMEI.
    @Override
    public void onHandleIntent(Intent intent) {

        // getDeviceId needs the READ_PHONE_STATE permission; TELEPHONY_SERVICE is a static Context
        // constant reached through an instance.
        TelephonyManager mngr = (TelephonyManager) getSystemService(getApplicationContext().TELEPHONY_SERVICE);
        String IMEI = mngr.getDeviceId();


        InstanceID instanceID = InstanceID.getInstance(this);
       Log.e("Registration", "egistrationIntentService");

        try {
            String token = instanceID.getToken(getString(R.string.gcm_SenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            CloudAgent CA = new CloudAgent();
            // Reached only when getToken returned without throwing.
            String Resposne = CA.invokeService(getApplicationContext(), "https://api.ticketing.example/internal/general/registerDevice?zbAppId=29&imei=" + IMEI + "&token="+ token);
            Log.e("ResponseTest", "Response" + Resposne);
            Log.d("token cloud", "token");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
