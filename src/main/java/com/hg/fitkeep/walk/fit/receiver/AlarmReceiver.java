/*
 * Shows the daily reminder notification when either of the two timer broadcasts arrives. The
 * repeating action and the one-shot action each log a tag and post the same message under the app
 * name. Any other action is ignored.
 */
package com.hg.fitkeep.walk.fit.receiver;

import app.common.NotificationHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.hg.fitkeep.walk.fit.R;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Returning early on a null intent means getAction is never called on null.
        if (intent == null) return;
        if ("com.ojhero.TIMER_ACTION_REPEATING".equals(intent.getAction())) {
            Log.e("alarm_receiver", "周期闹钟");
            NotificationHelper.showNotification(context,
                    context.getResources().getString(R.string.daily_reminder_message),
                    context.getResources().getString(R.string.app_name));
        } else if ("com.ojhero.TIMER_ACTION".equals(intent.getAction())) {
            Log.e("alarm_receiver", "定时闹钟");
            NotificationHelper.showNotification(context,
                    context.getResources().getString(R.string.daily_reminder_message),
                    context.getResources().getString(R.string.app_name));

        }

    }
}
