package app.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Sets the repeating reminder alarm. Its broadcast carries the action that the manifest routes to
 * receiver.AlarmReceiver, which shows the reminder notification.
 */
public class AlarmScheduler {

    /**
     * One alarm slot: a new call replaces the alarm set by the previous one. A time already passed
     * is moved on by the interval, so a reminder set for earlier today first rings tomorrow.
     */
    public static void scheduleRepeatingTimer(Context context, long triggerAtMillis, long intervalMillis) {
        if (triggerAtMillis <= System.currentTimeMillis()) {
            triggerAtMillis += intervalMillis;
        }
        Intent intent = new Intent("com.ojhero.TIMER_ACTION_REPEATING");
        intent.setPackage(context.getPackageName());
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, intervalMillis, operation);
    }
}
