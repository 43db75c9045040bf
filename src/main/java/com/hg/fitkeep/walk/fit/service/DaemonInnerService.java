package com.hg.fitkeep.walk.fit.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by BaseGrayDaemonService: it takes the same foreground id, then leaves the foreground and
 * stops, so that the outer service stays in the foreground without a visible notification.
 */
public class DaemonInnerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(30000001, new Notification());
        stopForeground(true);
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
