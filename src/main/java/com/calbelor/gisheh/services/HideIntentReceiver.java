package com.calbelor.gisheh.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calbelor.gisheh.activities.AvaPlayerActivity;

/**
 * Broadcast from the notification's delete icon; acts on AvaPlayerActivity.mService once bound,
 * and does nothing without it.
 */
public class HideIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context ctx, Intent intent) {
        // Pauses and drops foreground state, but keeps the MediaPlayer for a later resume.
        if (AvaPlayerActivity.mService != null)
            AvaPlayerActivity.mService.hidePlayer();
    }
}
