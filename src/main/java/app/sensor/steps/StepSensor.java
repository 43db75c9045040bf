/*
 * Wraps the platform step sensor for StepCounter. It registers and re-registers a SensorManager
 * listener, holds or drops a partial wake lock as the screen turns off or on, and forwards step
 * deltas to one StepListener. Registration calls do nothing unless both the manager and the sensor
 * are present. It also judges whether a rate is plausible, spreads a step total over a time range
 * into SportDataManager records, and persists the last sync point.
 */
package app.sensor.steps;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;

import app.common.DateTimeUtils;

import com.hg.fitkeep.walk.fit.WalkApplication;

import java.util.Calendar;
import java.util.Random;

public class StepSensor implements SensorEventListener {
    public SensorManager sensorManager;
    public Sensor stepSensor;
    public boolean running;
    public PowerManager powerManager;
    public PowerManager.WakeLock wakeLock;

    private static final String WAKE_LOCK_ACTION = " com.base.action_RELEASE_WAKE_LOCK";
    public boolean keepAwake;
    public StepListener listener;
    public SaveStepTask saveTask;
    public SharedPreferences prefs;

    public int counter = 0;

    /**
     * Releases the wake lock when the broadcast matching WAKE_LOCK_ACTION arrives, as scheduled by
     * scheduleWakeLockRelease.
     */
    public BroadcastReceiver releaseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WAKE_LOCK_ACTION.equals(intent.getAction())) {
                releaseWakeLock();
            }
        }
    };

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public StepSensor(){
        sensorManager = (SensorManager) WalkApplication.getInstance().getSystemService(Context.SENSOR_SERVICE);
        prefs = WalkApplication.getInstance().getSharedPreferences(
                "weight_preference", Context.MODE_PRIVATE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WAKE_LOCK_ACTION);
        WalkApplication.getInstance().registerReceiver(releaseReceiver, filter);
    }

    public void onDestroy() {
    }


    /**
     * Any lock already held is released first, so this object holds at most one partial wake lock.
     */
    public void acquireWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
        }
        if (powerManager == null) {
            powerManager = (PowerManager) WalkApplication.getInstance().getSystemService(Context.POWER_SERVICE);
        }
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getSimpleName());
        wakeLock.acquire();
    }



    public void setListener(StepListener listener) {
        this.listener = listener;
    }


    public void clearListener() {
        this.listener = null;
    }

    /**
     * Arms the alarm only when the current minute is 50 or less. The time moves to 23:50 of the
     * same day and keeps the current seconds; for example, a call at 14:20 fires at 23:50 today.
     */
    public void scheduleWakeLockRelease() {
        AlarmManager alarmManager = (AlarmManager) WalkApplication.getInstance().getSystemService(Context.ALARM_SERVICE);

        Calendar calendar = Calendar.getInstance();
        int minute = calendar.get(Calendar.MINUTE);

        Intent intent = new Intent(WAKE_LOCK_ACTION);
        if (minute <= 50) {
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 50);
            PendingIntent sender = PendingIntent.getBroadcast(WalkApplication.getInstance(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);

        }
    }





    /**
     * A speed outside (0, 3.5] fails outright. Faster speeds fail only after enough time: above
     * 3.0 with time at least 300, at least 2.5 with time at least 1,800,000, or at least 1.8 with
     * time at least 43,200,000. For example, 3.2 with 300 is implausible, while 2.0 with 1000
     * passes.
     */
    public boolean isImplausibleRate(float speed, int time) {
        if (!(speed <= 3.5f && speed > 0)) {
            return true;
        } else if (speed > 3.0f && speed <= 3.5f && time >= 300) {
            return true;
        } else if (speed >= 2.5 && time >= 30 * 60 * 1000) {
            return true;
        } else if (speed >= 1.8f && time >= 12 * 60 * 60 * 1000) {
            return true;
        }
        return false;
    }


    public boolean isActive() {
        return running || keepAwake;
    }

    public boolean hasSensor() {
        return sensorManager != null && stepSensor != null;
    }

    public boolean isEnabled() {
        return hasSensor();
    }

    /**
     * Screen on drops the wake lock. Screen off re-registers the listener and takes a wake lock
     * only in minutes 0 to 30 of the hour.
     */
    public void onScreenChanged(boolean screenOn) {
        if (isEnabled()) {
            if (screenOn) {
                releaseWakeLock();
            } else {
                restartSensing();
                Calendar c = Calendar.getInstance();
                int minute = c.get(Calendar.MINUTE);
                if (minute <= 30) {
                    acquireWakeLock();
                }
            }
        }
    }

    
    /**
     * Deltas reach the listener only while one is attached and the application reports its service
     * enabled. Otherwise they are dropped, not buffered.
     */
    public void onStepDetected(int steps) {

        if (listener != null && WalkApplication.getInstance().isServiceEnabled()) {
            listener.onStepChanged(steps);
        }
    }

    public void restartSensing() {
        unregisterSensor();
        registerSensor();
    }

    public void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
        }
        wakeLock = null;

    }


    @Override
    public void onSensorChanged(SensorEvent event) {

    }

    public void registerSensor() {
        if (hasSensor())
            sensorManager.registerListener(this, stepSensor, SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * Cancels any pending sync write, so only the latest sensor time (stored as a Long) and step
     * value (stored as a Float) are committed.
     */
    public void saveSyncState(long sensorTime, float steps) {
        if (saveTask != null) saveTask.cancel();
        ContentValues values = new ContentValues();
        values.put("last_sync_time", sensorTime);
        values.put("last_sync_step", steps);
        saveTask = new SaveStepTask(prefs, values);
        saveTask.execute();
    }

    public void spreadSteps(long startTime, long endTime, int step) {

        long time = endTime - startTime;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startTime);
        // Speed is in steps per second over the range. For example, 1200 steps from 10:50:00 to
        // 11:10:00 gives 1200 / 1,200,000 ms * 1000 = 1.0.
        float speed = (step * 1.0f / time) * 1000l;

        // Ranges over an hour are cut into 20-minute slices. Each slice gets its seconds times
        // (speed plus a random 0 to 1) steps, capped by what remains; for example, speed 0.5 with
        // random 0.2 gives 1199 s * 0.7 = 839. A slice that would get 1 or fewer instead takes up
        // to 100 of the remaining steps.
        if (time > (60 * 60 * 1000)) {
            Random r = new Random();
            r.setSeed(DateTimeUtils.getCurrentTimeMillis());
            long startM = startTime;
            // split long periods into 20-minute slices
            while (step > 0) {
                long endM = startM + 20 * 60 * 1000;

                // Each full slice ends one second early, so consecutive slices never share an
                // instant. A slice that would pass endTime is cut off at endTime.
                if ((endM - 1000l) <= endTime) {
                    endM = endM - 1000l;
                } else {
                    endM = endTime;
                }
                float s = speed + r.nextFloat();
                int ss = (int) ((endM - startM) * s / 1000);
                int max = 100;
                if (ss > 1) {
                    int min = 0;
                    if (ss > step) {
                        min = 0;
                        ss = step;
                    } else {
                        min = step - ss;
                    }
                    SportDataManager.getInstance().saveSportRange(startM, endM, 0, 0, ss);
                    step = min;
                } else {
                    int min = step >= max ? max : step;
                    step = step - min;
                    SportDataManager.getInstance().saveSportRange(startM, endM, 0, 0, min);
                }
                // Besides running out of steps, the loop ends after a slice that starts at or past
                // endTime.
                if (startM >= endTime) {
                    break;
                }
                startM = startM + 20 * 60 * 1000;
            }

        } else {
            int startHour = c.get(Calendar.HOUR_OF_DAY);
            c.setTimeInMillis(endTime);
            int endHour = c.get(Calendar.HOUR_OF_DAY);
            // A shorter range that crosses an hour boundary is split at hh:59:59. In the example,
            // the first part gets 599 s * 1.0 = 599 steps and the second gets 601 from 11:00:00 to
            // 11:10:00. A part with 1 or fewer steps is not saved.
            if (startHour != endHour) {
                c.setTimeInMillis(startTime);
                c.set(Calendar.MINUTE, 59);
                c.set(Calendar.SECOND, 59);
                long firstEndTime = c.getTimeInMillis();
                long firstTime = firstEndTime - startTime;
                int firstStep = (int) (firstTime / 1000 * speed);
                if (firstStep > 1) {

                    SportDataManager.getInstance().saveSportRange(startTime, firstEndTime, 0, 0, firstStep);

                }
                int secondStep = step - firstStep;
                if (secondStep > 1) {

                    SportDataManager.getInstance().saveSportRange(firstEndTime + 1000l, endTime, 0, 0, secondStep);
                }
            } else {
                // Within a single hour, the whole count is saved as one range.
                SportDataManager.getInstance().saveSportRange(startTime, endTime, 0, 0, step);

            }

        }

    }

    public void resumeSensing() {
        registerSensor();
    }

    public void unregisterSensor() {
        if (hasSensor())
            sensorManager.unregisterListener(this);
    }

}
