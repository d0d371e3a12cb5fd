package com.calbelor.gisheh.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calbelor.gisheh.activities.AvaPlayerActivity;

/**
 * Broadcast from the notification's play/pause icon; acts on AvaPlayerActivity.mService once
 * bound, and does nothing without it.
 */
public class PlayPauseIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context ctx, Intent intent) {
        if (AvaPlayerActivity.mService != null)
            AvaPlayerActivity.mService.processPlayPauseRequest();
    }
}
