package com.calbelor.gisheh.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calbelor.gisheh.activities.AvaPlayerActivity;

/**
 * Broadcast from the notification's play/pause icon; needs AvaPlayerActivity.mService bound,
 * otherwise this throws a null pointer.
 */
public class PlayPauseIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context ctx, Intent intent) {
        AvaPlayerActivity.mService.processPlayPauseRequest();
    }
}
