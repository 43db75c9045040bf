/*
 * Service base that runs as a sticky service and, below API 25, calls startForeground with
 * notification id 30000001 and an empty Notification.
 */
package com.hg.fitkeep.walk.fit.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

public class BaseGrayDaemonService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT < 25) {
            startForegroundNotification();
        }
    }

    public final void startForegroundNotification() {
        if (Build.VERSION.SDK_INT < 18) {
            startForeground(30000001, new Notification());
        } else {
            // From API 18, DaemonInnerService is started first, and any throwable from that start
            // is swallowed, so the startForeground call that follows still runs.
            Intent innerIntent = new Intent(this, DaemonInnerService.class);
            try {
                startService(innerIntent);
            } catch (Throwable e) {
            }
            startForeground(30000001, new Notification());
        }
    }

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT < 25) {
            // Mirrors the API check in onCreate, so foreground state is removed only where it was
            // set.
            stopForeground(true);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }
}
