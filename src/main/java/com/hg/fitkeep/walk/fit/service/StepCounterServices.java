/*
 * Runs a background Android service that keeps a step notification in step with the shared step
 * counter and periodically writes step counts to the sport data store. On creation it registers
 * itself as a listener with the step counter and the notification manager, arms three one-shot
 * alarms and registers a receiver for their broadcasts. Each alarm branch re-arms its own alarm,
 * so the alarms repeat. The displayed total is todaySteps, reloaded from the stored daily summary,
 * plus the counter's live steps, and reportedSteps remembers the last total pushed to the
 * notification. Writes happen only after onInitFinish has set countingActive, and on destruction
 * the service unregisters everything and may start itself again.
 */
package com.hg.fitkeep.walk.fit.service;

import app.job.AppHelper;
import app.sensor.steps.StepCounter;
import app.sensor.steps.SportDataManager;
import app.sensor.steps.StepListener;
import app.common.DateTimeUtils;
import app.common.LocalBroadcastHelper;
import app.common.PreferenceStore;
import notification.step.LongNotificationManager;
import app.task.executor.PriorityTask;
import app.task.executor.TaskRunner;

import static app.strings2.StringTableDecoder.decodeString;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.model.TodaySportList;
import com.hg.fitkeep.walk.fit.stepservice.StepHistoryService;

public class StepCounterServices extends Service
        implements StepListener, LongNotificationManager.Listener {

    static {
        decodeString(321);
        decodeString(322);
        decodeString(323);
    }
    /**
     * Smallest change in the displayed total that makes onStepChanged refresh the notification;
     * with 1, every new step triggers a refresh.
     */
    public static int minStepDelta = 1;

    /**
     * Minimum gap in milliseconds, ten minutes, between history saves in saveStepHistory, measured
     * against SportDataManager.lastSaveTime.
     */
    public static long saveInterval = 600000;
    public AlarmManager alarmManager;
    public PendingIntent alignedHourlyIntent;
    public BroadcastReceiver actionReceiver;
    public PendingIntent minuteAlarmIntent;
    public PendingIntent hourlyAlarmIntent;
    /**
     * Time of the last notification refresh made by onStepChanged.
     */
    public long lastUpdateTime;
    /**
     * Steps already stored for today, loaded by loadTodaySteps; the counter's live steps are added
     * on top of this.
     */
    public int todaySteps;
    /**
     * Total last shown in the notification. The receiver's default branch resets it to 0, so the
     * next step change is large enough to refresh.
     */
    public int reportedSteps;
    public BroadcastReceiver stepReceiver;
    /**
     * Set by onInitFinish; until then neither save method writes anything.
     */
    public boolean countingActive = false;
    /**
     * Switched by two of the action broadcasts; while false, onStepChanged does not refresh the
     * notification.
     */
    public boolean stepNotifyEnabled = true;
    /**
     * Time the first alarm branch last ran, used for its 15-minute throttle.
     */
    public long lastSyncTime;

    /**
     * Delay in milliseconds, three minutes, before the elapsed-time alarm set by
     * scheduleMinuteAlarm fires.
     */
    public static long alarmDelay = 180000L;

    /**
     * Acts only when the preference is true. If the service is not running, it sends an intent
     * limited to this package; if it is running, it only reshows the notification. Any exception
     * is swallowed, so a failed start leaves no trace.
     */
    public static void startServiceIfNeeded(Context context) {
        if (PreferenceStore.getInstance().getBoolean(decodeString(299), false)) {
            try {
                if (!AppHelper.isServiceRunning(WalkApplication.getContext(), StepCounterServices.class.getName())) {
                    Intent intent = new Intent(decodeString(300));
                    intent.setPackage(context.getPackageName());
                    context.startService(intent);
                    return;
                }
                LongNotificationManager.getInstance().show(context);
            } catch (Exception unused) {
            }
        }
    }

    @Override
    public void onInitFinish() {
        this.countingActive = true;
        saveCurrentSteps(true);
    }

    @Override
    public void onHide() {
        stopForeground(true);
        BroadcastReceiver stepReceiver = this.stepReceiver;
        if (stepReceiver != null) {
            LocalBroadcastHelper.unregister(stepReceiver);
        }
    }

    @Override
    public void onShow() {
        loadTodaySteps();
        LongNotificationManager instance = LongNotificationManager.getInstance();
        if (instance.shouldEnable(true ^ PreferenceStore.getInstance().getBoolean(decodeString(314), false))) {
            startForeground(8226, LongNotificationManager.getInstance().buildNotification(this.todaySteps, PreferenceStore.getInstance().getInt(decodeString(315), 5000)));
            updateNotification(StepCounter.getInstance().getSteps());
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                LongNotificationManager instance = LongNotificationManager.getInstance();
                boolean enable = true ^ PreferenceStore.getInstance().getBoolean(decodeString(329), false);
                boolean shouldEnable = instance.shouldEnable(enable);
                String action = intent.getAction();
                char branch = 65535;
                // Hash codes are checked first and then confirmed with equals. The action matching
                // string 331 takes branch 1 and string 330 takes branch 0; any other action keeps
                // the sentinel 65535 and takes the default branch.
                switch (action.hashCode()) {
                    case -550604478:
                        if (action.equals(decodeString(331))) {
                            branch = 1;
                            break;
                        }
                        break;
                    case 961003157:
                        if (action.equals(decodeString(330))) {
                            branch = 0;
                            break;
                        }
                        break;
                }
                // Branch 0 reloads the stored total and refreshes the notification, and branch 1
                // only reloads. The default branch also clears reportedSteps before refreshing.
                // Each branch does nothing when the notification is disabled.
                switch (branch) {
                    case 0:
                        if (shouldEnable) {
                            loadTodaySteps();
                            updateNotification(StepCounter.getInstance().getSteps());
                            return;
                        }
                        return;
                    case 1:
                        if (shouldEnable) {
                            loadTodaySteps();
                            return;
                        }
                        return;
                    default:
                        if (shouldEnable) {
                            loadTodaySteps();
                            reportedSteps = 0;
                            updateNotification(StepCounter.getInstance().getSteps());
                            return;
                        }
                        return;
                }
            }
        };
        this.stepReceiver = receiver;
        LocalBroadcastHelper.registerActions(receiver, new String[]{decodeString(316), decodeString(317)});
    }

    @Override
    public void onStepChanged(int steps) {
        LongNotificationManager instance = LongNotificationManager.getInstance();
        boolean enable = true ^ PreferenceStore.getInstance().getBoolean(decodeString(313), false);
        if (instance.shouldEnable(enable)) {
            if (this.todaySteps == 0) {
                loadTodaySteps();
            }
            Math.abs(DateTimeUtils.getCurrentTimeMillis() - this.lastUpdateTime);
            int delta = Math.abs((this.todaySteps + steps) - this.reportedSteps);
            if (this.stepNotifyEnabled && delta >= minStepDelta) {
                updateNotification(steps);
                this.lastUpdateTime = DateTimeUtils.getCurrentTimeMillis();
                this.reportedSteps = this.todaySteps + steps;
            }
        }
    }

    /**
     * Registers a context receiver for five actions and dispatches on them. Three branches re-arm
     * their own alarm synchronously and hand the slower work to TaskRunner as lazy tasks; two
     * switch stepNotifyEnabled. It must run after alarmManager is set, because the branches use
     * it.
     */
    public final void registerActionReceiver() {
        this.actionReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(decodeString(324))) {
                    // Ignore triggers that arrive within 15 minutes of the last one.
                    if (DateTimeUtils.getCurrentTimeMillis() - StepCounterServices.this.lastSyncTime < 900000) {
                        return;
                    }
                    // The timestamp is recorded before the work is queued, so a burst of triggers
                    // within the window queues only one save.
                    StepCounterServices.this.lastSyncTime = DateTimeUtils.getCurrentTimeMillis();

                    StepCounterServices.this.scheduleHourlyAlarm();
                    TaskRunner.executeLazy(new PriorityTask() {

                        @Override
                        public void doWork() {
                            saveCurrentSteps(false);
                            notifyNoStepsToday();
                        }
                    });
                } else if (decodeString(325).equals(action)) {
                    StepCounterServices.this.scheduleAlignedHourlyAlarm();
                    TaskRunner.executeLazy(new PriorityTask() {

                        @Override
                        public void doWork() {
                            // The local action is broadcast only when the current hour of day is
                            // 0.
                            if (DateTimeUtils.getHourOfDay(DateTimeUtils.getCurrentTimeMillis()) == 0) {

                                LocalBroadcastHelper.sendAction(decodeString(298));
                            }
                        }
                    });
                } else if (decodeString(326).equals(action)) {
                    StepCounterServices.this.scheduleMinuteAlarm();
                    TaskRunner.executeLazy(new PriorityTask() {

                        @Override
                        public void doWork() {

                            StepCounterServices.this.saveStepHistory();
                        }
                    });
                } else if (decodeString(327).equals(action)) {
                    StepCounterServices.this.stepNotifyEnabled = true;
                } else if (decodeString(328).equals(action)) {
                    StepCounterServices.this.stepNotifyEnabled = false;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(decodeString(302));
        intentFilter.addAction(decodeString(303));
        intentFilter.addAction(decodeString(304));
        intentFilter.addAction(decodeString(305));
        intentFilter.addAction(decodeString(306));
        registerReceiver(this.actionReceiver, intentFilter);
    }

    public void initStepTracking() {
        // Both listeners are added before onShow, so step changes and show/hide callbacks reach
        // the service from the start.
        LongNotificationManager.getInstance().addListener(this);
        StepCounter.getInstance().addListener(this);
        onShow();
    }

    public final void saveStepHistory() {
        // Returns without writing if the last save recorded by SportDataManager was within
        // saveInterval, or if counting is not yet active. After a write it makes sure
        // StepHistoryService is running and ignores any failure to start it.
        if (DateTimeUtils.getCurrentTimeMillis() - SportDataManager.lastSaveTime < saveInterval) {
            return;
        }
        int steps = StepCounter.getInstance().getSteps();
        if (!this.countingActive) {
            return;
        }
        long currentTimeMillis = DateTimeUtils.getCurrentTimeMillis();
        SportDataManager.getInstance().updateSportData(decodeString(312), currentTimeMillis, steps);

        try {
            StepHistoryService.ensureServiceRunning(this);
        } catch (Exception unused) {
        }
    }

    public final void scheduleMinuteAlarm() {
        // Arms a one-shot wake-up alarm alarmDelay after now on the elapsed-time clock, which
        // wall-clock changes do not move. Cancelling the PendingIntent with request code 10000
        // first replaces any pending copy instead of stacking alarms.
        Intent intent = new Intent(decodeString(309));
        PendingIntent broadcast = PendingIntent.getBroadcast(WalkApplication.getInstance(), 10000, intent, 134217728);
        this.minuteAlarmIntent = broadcast;
        this.alarmManager.cancel(broadcast);
        this.alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + alarmDelay, this.minuteAlarmIntent);
    }

    public final void scheduleAlignedHourlyAlarm() {
        // Uses wall-clock time so the alarm lines up with full hours; for example, called at 14:37
        // it fires at 15:00. Request code 10002 keeps it separate from the other two alarms.
        Intent intent = new Intent(decodeString(307));
        PendingIntent broadcast = PendingIntent.getBroadcast(this, 10002, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        this.alignedHourlyIntent = broadcast;
        this.alarmManager.cancel(broadcast);
        // Fires at the start of the next full hour.
        this.alarmManager.set(AlarmManager.RTC_WAKEUP, DateTimeUtils.startOfHour(DateTimeUtils.getCurrentTimeMillis()) + 3600000, this.alignedHourlyIntent);
    }

    /**
     * Fires one hour after the call rather than on the hour, so its timing follows when it was
     * last re-armed; request code 10001.
     */
    public final void scheduleHourlyAlarm() {
        Intent intent = new Intent(decodeString(308));
        PendingIntent broadcast = PendingIntent.getBroadcast(WalkApplication.getInstance(), 10001, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        this.hourlyAlarmIntent = broadcast;
        this.alarmManager.cancel(broadcast);
        this.alarmManager.set(AlarmManager.RTC_WAKEUP, DateTimeUtils.getCurrentTimeMillis() + 3600000, this.hourlyAlarmIntent);
    }

    public final void notifyNoStepsToday() {
        // Sends a local action only when the current hour of day is 0.
        if (DateTimeUtils.getHourOfDay(DateTimeUtils.getCurrentTimeMillis()) == 0) {
            LocalBroadcastHelper.sendAction(decodeString(310));
        }
    }

    public final void updateNotification(int steps) {
        // Shows todaySteps plus the given live steps against the goal preference, which defaults
        // to 5000. Example: a total of 2500 gives 50, and 6000 gives 120, which is capped to 100.
        // A goal of zero or less, or a zero total, sends 0 and avoids dividing by zero.
        LongNotificationManager instance = LongNotificationManager.getInstance();
        boolean enable = true ^ PreferenceStore.getInstance().getBoolean(decodeString(318), false);
        if (instance.shouldEnable(enable)) {
            int goal = PreferenceStore.getInstance().getInt(decodeString(319), 5000);
            int total = this.todaySteps + steps;
            float percent = 0.0f;
            // Progress towards the daily goal, capped at 100 percent.
            float rawPercent = goal > 0 ? (((float) total) / ((float) goal)) * 100.0f : 0.0f;
            if (rawPercent > 100.0f) {
                percent = 100.0f;
            } else {
                percent = rawPercent;
            }
            LongNotificationManager.getInstance().updateProgress(total != 0 && goal != 0 ? (int) percent : 0, total, goal);
        }
    }

    public final void saveCurrentSteps(boolean immediate) {
        // Writes the counter's steps unless counting is inactive or SportDataManager recorded a
        // save within the last second.
        if (!this.countingActive) {
            return;
        }
        int steps = StepCounter.getInstance().getSteps();
        long currentTimeMillis = DateTimeUtils.getCurrentTimeMillis();
        if ((DateTimeUtils.getCurrentTimeMillis() - SportDataManager.lastSaveTime) > 1000) {
            SportDataManager.getInstance().updateSportData(decodeString(311), currentTimeMillis, steps);
        }
    }

    public final void loadTodaySteps() {
        // Takes the start of the current day, at an offset of zero days, in milliseconds. The
        // summary is keyed in seconds, hence the division by 1000; a missing summary counts as 0
        // steps.
        long dayStart = DateTimeUtils.addDaysFromStartOfDay(DateTimeUtils.getCurrentTimeMillis(), 0);
        TodaySportList sportSummary = SportDataManager.getInstance().getSportSummary(decodeString(320), dayStart / 1000);
        this.todaySteps = sportSummary != null ? sportSummary.step : 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.alarmManager = (AlarmManager) WalkApplication.getInstance().getSystemService(decodeString(301));
        initStepTracking();
        scheduleHourlyAlarm();
        scheduleAlignedHourlyAlarm();
        scheduleMinuteAlarm();
        registerActionReceiver();
    }

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT < 25) {
            stopForeground(true);
        }
        BroadcastReceiver broadcastReceiver = this.actionReceiver;
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        LongNotificationManager.getInstance().removeListener(this);
        StepCounter.getInstance().removeListener(this);
        onHide();
        super.onDestroy();
        startServiceIfNeeded(WalkApplication.getInstance());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }
}
