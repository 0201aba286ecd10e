/*
 * Receives push broadcasts and passes each intent, unchanged, to BalthazarPushService as queued
 * background work.
 */
package com.jaldevan.balthazar.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BalthazarPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        BalthazarPushService.enqueueWork(context, intent);
    }
}
