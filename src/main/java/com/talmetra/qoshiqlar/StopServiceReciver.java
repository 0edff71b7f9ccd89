/*
 * Stops BackgroundService whenever a broadcast reaches this receiver, using the receiving context
 * and ignoring the intent's contents.
 */
package com.talmetra.qoshiqlar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StopServiceReciver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.stopService(new Intent(context,BackgroundService.class));
    }
}
