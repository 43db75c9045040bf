/*
 * Keeps the running step total for the current day. A StepSensor calls back into it, and each
 * change goes out to registered listeners on the main thread. Each change is added or set in
 * memory, persisted through a SaveStepTask, and then broadcast. A midnight alarm and a screen
 * on/off receiver, both set up in the constructor, reset the total each new day and pass screen
 * changes to the sensor. lastDay, the day of year, ties persisted counts to the day they belong
 * to.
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
import android.os.Environment;

import app.common.DateTimeUtils;
import app.common.PreferenceStore;
import app.task.executor.PriorityTask;
import app.task.executor.TaskRunner;

import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.model.TodaySportList;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class StepCounter implements StepListener {
    public static final String STEP_DATE_CHANGE_ACTION = "com.base.step_DATE_CHANGE";
    public static StepCounter instance;
    public ArrayList<StepListener> listeners = new ArrayList<>(4);
    public StepSensor stepSensor;
    public SaveStepTask saveTask;
    public float stepCount = 0;
    public int lastDay;
    public SharedPreferences prefs;
    public static String todayDate;
    public static boolean debugMode;

    static {
        String stepDir = Environment.getExternalStorageDirectory() + "/step/";
        // The instance is created when the class loads, so getInstance builds another only if this
        // field has been set to null.
        instance = new StepCounter();
    }

    public StepCounter() {
        prefs = WalkApplication.getInstance().getSharedPreferences(
                "weight_preference", Context.MODE_PRIVATE);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(STEP_DATE_CHANGE_ACTION);
        WalkApplication.getInstance().getApplicationContext().registerReceiver(new DateChangeReceiver(), filter);
        lastDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // Date formatting and the file check run lazily, off the constructor path. debugMode turns
        // on only if a file named debug exists in the step directory on external storage.
        TaskRunner.executeLazy(new PriorityTask() {
            @Override
            public void doWork() {
                Date d = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                todayDate = sdf.format(d);
                String debugFileDir = Environment.getExternalStorageDirectory() + "/step/";
                File debugFile = new File(debugFileDir + "debug");
                if (debugFile.exists()) {
                    debugMode = true;
                }
            }
        });
        scheduleDateChange();
        // The restore runs after lastDay is set, because a saved count is accepted only for the
        // same day of year.
        loadSavedSteps();
    }


    public static synchronized StepCounter getInstance() {
        if (instance == null) {
            instance = new StepCounter();
        }
        return instance;
    }

    @Override
    public void onInitFinish() {
        StringBuilder log = new StringBuilder();
        log.append("\nonInitFinish:").append(" mDetector ");
        log.append(stepCount).append("\n");

        // Readiness goes to every listener, posted to the main thread so the callbacks run there.
        synchronized (listeners) {
            TaskRunner.postToMain(new Runnable() {
                @Override
                public void run() {

                    for (StepListener listener : (ArrayList<StepListener>) getListeners(StepCounter.this)) {
                        listener.onInitFinish();
                    }
                }
            });

        }
    }

    @Override
    public void onStepChanged(int steps) {
        // A single delta above 5000 is dropped entirely rather than clamped. For example, 12 adds
        // to the total, while 6000 leaves it unchanged.
        if (steps > 5000) {
            return;
        }
        stepCount += steps;
        saveSteps();
        notifyListeners();
    }

    public void addListener(StepListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }

            // When the sensor is already running, a late listener is brought up to date at once on
            // the caller's thread. It gets onInitFinish and, if any steps are counted, the current
            // total.
            if (stepSensor != null && stepSensor.isActive()) {
                listener.onInitFinish();
                if (stepCount > 0) {
                    listener.onStepChanged((int) stepCount);
                }
            }
        }
    }

    /**
     * Null values make SaveStepTask clear every key in the preferences file, not just the step
     * keys.
     */
    public final void clearSavedSteps() {
        SaveStepTask task = new SaveStepTask(prefs, null);
        task.execute();
    }

    public int getSteps() {
        return (int) stepCount;
    }

    public final void loadSavedSteps() {
        // If no last_day was saved, the default is lastDay, so the stored count is accepted. For
        // example, last_day 120 on day 120 with temp_count 3400 restores 3400, while a stored 9500
        // exceeds 9000 and yields 0.
        int day = prefs.getInt("last_day", lastDay);

        if (day == lastDay && stepCount == 0) {
            stepCount = (int) prefs.getFloat("temp_count", 0);
            if (stepCount > 9000) {
                stepCount = 0;
            }
        }
        StringBuffer log = new StringBuffer();
        Calendar c = Calendar.getInstance();
        log.append("\n");
        log.append(c.get(Calendar.HOUR_OF_DAY)).append(":").append(c.get(Calendar.MINUTE));
        log.append("\ninit mDetector:").append(stepCount);
    }

    public final void scheduleDateChange() {

        AlarmManager alarmManager = (AlarmManager) WalkApplication.getInstance().getSystemService(Context.ALARM_SERVICE);

        Calendar calendar = Calendar.getInstance();
        // Hour 24 rolls over to the midnight that starts the next day, because Calendar is lenient
        // by default. The alarm fires 2 seconds after that.
        calendar.set(Calendar.HOUR_OF_DAY, 24);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Intent intent = new Intent(STEP_DATE_CHANGE_ACTION);
        // The intent is one-shot, so onNewDay re-arms the alarm each time it fires.
        PendingIntent sender = PendingIntent.getBroadcast(WalkApplication.getInstance(), 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        alarmManager.set(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis() + 2 * 1000, sender);
    }

    /**
     * Runs when the midnight broadcast arrives. It zeroes the count in memory and in storage,
     * notifies listeners with 0, records the new day of year and schedules the next midnight. The
     * sensor's onDestroy is called only when the reset happens during hour 0.
     */
    public final void onNewDay() {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        formatter.format(calendar.getTime());
        stepCount = 0;
        PreferenceStore.getInstance().putInt("reset_setep", -1);
        clearSavedSteps();
        notifyListeners();
        lastDay = day;
        if (calendar.get(Calendar.HOUR_OF_DAY) == 0 && stepSensor != null) {
            stepSensor.onDestroy();
        }
        scheduleDateChange();
    }


    /**
     * Each callback reads stepCount when it runs on the main thread, not when it is posted.
     * Listeners therefore see the newest total even if several updates are queued.
     */
    public final void notifyListeners() {
        synchronized (listeners) {
            for (final StepListener listener : listeners) {
                TaskRunner.postToMain(new PriorityTask() {
                    @Override
                    public void doWork() {
                        listener.onStepChanged((int) getStepCount(StepCounter.this));
                    }
                });
            }
        }

    }

    public void removeListener(StepListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public final void saveSteps() {
        ContentValues values = new ContentValues();
        values.put("temp_count", stepCount);
        values.put("last_day", lastDay);
        // Cancelling stops a still-pending older write from committing after a newer one.
        // temp_count is stored as a Float and last_day as an Integer, which matches the getFloat
        // and getInt reads in loadSavedSteps.
        if (saveTask != null) saveTask.cancel();
        saveTask = new SaveStepTask(prefs, values);
        saveTask.execute();
    }

    /**
     * Replaces the total instead of adding to it, then persists and notifies the same way as
     * onStepChanged. The summary lookup for the start of today, converted to seconds, only feeds
     * the message text.
     */
    public void setStepCount(int count) {

        long day = DateTimeUtils.addDaysFromStartOfDay(DateTimeUtils.getCurrentTimeMillis(), 0);
        TodaySportList l = SportDataManager.getInstance().getSportSummary("100000", day / 1000);
        StringBuffer msg = new StringBuffer();
        Calendar c = Calendar.getInstance();
        msg.append("\n");
        msg.append(c.get(Calendar.HOUR_OF_DAY)).append(":").append(c.get(Calendar.MINUTE));
        msg.append("\nsetStepCount:").append(" mDetector from ");
        msg.append(stepCount).append(" to ").append(count).append("\n");
        if (l != null) {
            msg.append(" UI ").append(l.step).append("\n");
        }
        stepCount = count;
        saveSteps();
        notifyListeners();
    }

    public static ArrayList getListeners(StepCounter stepCounter) {
        return stepCounter.listeners;
    }

    public static StepSensor getSensor(StepCounter stepCounter) {
        return stepCounter.stepSensor;
    }

    public static float getStepCount(StepCounter stepCounter) {
        return stepCounter.stepCount;
    }

    public static void triggerNewDay(StepCounter stepCounter) {
        stepCounter.onNewDay();
    }

    /**
     * A null sensor is ignored. The old sensor stops calling back before the new one is attached.
     * The total is then reset to 0, which is saved and broadcast, and sensing resumes.
     */
    public void setStepSensor(StepSensor stepSensor) {
        if (stepSensor != null) {
            if (this.stepSensor != null) {
                this.stepSensor.clearListener();
            }
            stepSensor.setListener(this);
            this.stepSensor = stepSensor;
            setStepCount(0);
            stepSensor.resumeSensing();

        }
    }

    public class DateChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Screen-off handling waits one second on the main thread before telling the sensor,
            // while screen-on is passed on immediately.
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                TaskRunner.postDelayedToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (getSensor(StepCounter.this) != null) {
                            getSensor(StepCounter.this).onScreenChanged(false);
                        }
                    }
                }, 1000);
            }
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                if (getSensor(StepCounter.this) != null) {
                    getSensor(StepCounter.this).onScreenChanged(true);
                }

            } else if (STEP_DATE_CHANGE_ACTION.equals(action)) {
                triggerNewDay(StepCounter.this);
            }
        }
    }
}
