package com.hg.fitkeep.walk.fit.activity;

import app.common.AppLog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Launch helpers for callers outside an activity (receivers, the host bridge). Not a screen
 * itself: it only starts other screens.
 */
public class Base10Activity {

    /**
     * Starts the intent; a start that fails (no matching screen, or a start the system refuses)
     * is logged instead of thrown to the caller.
     */
    public static void startIntentSafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            AppLog.printTrace(e);
        }
    }

    /**
     * Opens this app's screen for the sense (for example "S_DIALOG"): the sense name is the
     * intent action, limited to this package, and is also put in the extra "sense" next to the
     * given extras. NEW_TASK lets an application context start it.
     */
    public static void launchSenseWithExtras(Context context, String sense, Bundle extras) {
        Intent intent = new Intent(sense);
        intent.setPackage(context.getPackageName());
        intent.putExtra("sense", sense);
        intent.putExtras(extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startIntentSafely(context, intent);
    }
}
