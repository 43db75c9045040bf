/*
 * Defines an action string and a receiver whose onReceive ignores every broadcast.
 */
package com.hg.fitkeep.walk.fit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmServiceReceiver extends BroadcastReceiver {
    public final static String action = "com.hg.fitkeep.walk.fit.alarm";
    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
