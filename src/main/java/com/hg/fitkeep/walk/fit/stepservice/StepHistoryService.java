package com.hg.fitkeep.walk.fit.stepservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.job.AppHelper;

import com.hg.fitkeep.walk.fit.WalkApplication;

/**
 * Keeps step counting alive: when it starts it attaches the phone's step sensor to StepCounter,
 * whose steps SportDataManager records.
 */
public class StepHistoryService extends Service {

    public static void startStepService(Context context) {
        context.startService(new Intent(context, StepHistoryService.class));
    }

    public static void ensureServiceRunning(Context context) {
        if (!AppHelper.isServiceRunning(context, StepHistoryService.class.getName())) {
            startStepService(context);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        WalkApplication.getInstance().initStepService();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
