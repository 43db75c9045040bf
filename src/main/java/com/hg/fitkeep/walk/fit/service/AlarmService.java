/*
 * Runs a polling loop that raises reminders at the times stored as enabled alarm clocks. The
 * static helpers send a command ordinal under the "CAMMAND" extra. onStartCommand applies setting
 * changes on the main thread to the shared fields: weekday flags, activity presence, the master
 * switch and stop. The IntentService worker then runs onHandleIntent, which loops every five
 * seconds while running is true. Because the worker stays inside that loop, later intents wait in
 * its queue, so their changes reach the loop only through the fields that onStartCommand sets.
 * Each pass matches clocks against the current hour and minute and uses lastShown so that each
 * clock alerts once.
 */
package com.hg.fitkeep.walk.fit.service;

import app.data.AlarmClock;
import app.common.NotificationHelper;
import app.walk.step.base.core.common.AppUtils;
import app.common.PreferenceStore;
import app.common.SportRepository;
import app.common.AppLog;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.hg.fitkeep.walk.fit.MainActivity;
import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.activity.TimeToDrinkActivity;
import com.hg.fitkeep.walk.fit.receiver.AlarmScreenReceiver;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AlarmService extends IntentService {


    /**
     * Commands travel as ordinals, so the order of these constants is the contract between the
     * static helpers and both handlers; reordering them changes what a sent int means.
     */
    public enum STATE {
        NULL,
        START,
        STOP,
        UPDATE_WEEKS,
        UPDATE_HAS_ACTIVITY,
        ALARM_TOTAL_SWITCH;
    }


    /**
     * Maps a clock id to the time in milliseconds at which its alert was last raised; each pass
     * drops entries older than five minutes.
     */
    public Map<Long, Long> lastShown = new HashMap<>();

    public boolean totalSwitch;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so index 0 is Sunday and index 6 is Saturday.
     */
    public boolean[] weeks = new boolean[7];
    public boolean hasActivity;

    /**
     * Keeps the loop in onHandleIntent alive; a STOP command clears it through onStartCommand.
     */
    public boolean running;

    public NotificationHelper notifier;


    /**
     * Sends START, which makes onHandleIntent enter its polling loop; a failure to start is
     * printed and ignored.
     */
    public static void startAlarm(Context context) {
        try {
            Intent intent = new Intent(context, AlarmService.class);
            intent.putExtra("CAMMAND", STATE.START.ordinal());
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateTotalSwitch(Context context,boolean isOpen) {
        Intent intent = new Intent(context, AlarmService.class);
        intent.putExtra("CAMMAND", STATE.ALARM_TOTAL_SWITCH.ordinal());
        intent.putExtra("alarm_total_switch",isOpen);
        context.startService(intent);
    }


    public static void updateHasActivity(Context context,boolean isInApp) {
        try {
            Intent intent = new Intent(context, AlarmService.class);
            intent.putExtra("CAMMAND", STATE.UPDATE_HAS_ACTIVITY.ordinal());
            intent.putExtra("has_activity",isInApp);
            context.startService(intent);
        } catch (Exception e) {
        }
    }

    /**
     * weekPosition is used directly as an index into weeks, so it must be 0 to 6 in Calendar
     * order, where 0 is Sunday.
     */
    public static void updateWeek(Context context, int weekPosition,boolean isSelected) {
        Intent intent = new Intent(context, AlarmService.class);
        intent.putExtra("CAMMAND", STATE.UPDATE_WEEKS.ordinal());
        intent.putExtra("weeks_position", weekPosition);
        intent.putExtra("weeks_selected", isSelected);
        context.startService(intent);
    }


    public AlarmService() {
        super("AlarmService");

        // With no stored preference, indexes 1 to 5 (Monday to Friday) default to on, and Sunday
        // and Saturday default to off.
        for (int i = 0; i < 7; i++) {
            weeks[i] = PreferenceStore.getInstance().getBoolean(PreferenceStore.dayKeys[i], (i > 0 && i < 6));
        }

        totalSwitch = PreferenceStore.getInstance().getBoolean("key_alarm_total_switch", true);

        AppLog.logInfo("AlarmService", "AlarmService");
    }


    public AlarmScreenReceiver screenReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // Screen-on and screen-off broadcasts reach only receivers registered at runtime;
        // onDestroy unregisters this receiver.
        notifier = new NotificationHelper(this);
        screenReceiver = new AlarmScreenReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenReceiver, intentFilter);


        AppLog.logInfo("AlarmService", "onCreate");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        AppLog.logInfo("AlarmService", "onBind");
        return super.onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        AppLog.logInfo("AlarmService", "onUnbind");

        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        AppLog.logInfo("AlarmService", "onStartCommand");
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            // A missing command defaults to NULL; an int outside the enum's range throws an
            // ArrayIndexOutOfBoundsException.
            STATE state = STATE.values()[bundle.getInt("CAMMAND", STATE.NULL.ordinal())];

            switch (state) {
                case UPDATE_WEEKS:
                    int position = bundle.getInt("weeks_position",0);
                    boolean isSelected = bundle.getBoolean("weeks_selected",false);
                    weeks[position] = isSelected;
                    break;
                case UPDATE_HAS_ACTIVITY:
                    hasActivity = bundle.getBoolean("has_activity",false);
                    break;
                case ALARM_TOTAL_SWITCH:
                    totalSwitch = bundle.getBoolean("alarm_total_switch",true);
                    break;
                case STOP:
                    running = false;
                    break;
            }
            AppLog.logInfo("AlarmService", "onStartCommand => " + STATE.values()[intent.getExtras().getInt("CAMMAND")]);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        AppLog.logInfo("AlarmService", "onDestroy");
        if (screenReceiver != null)
            unregisterReceiver(screenReceiver);
        super.onDestroy();
    }

    /**
     * Runs on the worker thread. Every command except NULL and STOP sets running and enters the
     * loop, which returns only after running is cleared.
     */
    @SuppressWarnings("all")
    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        AppLog.logInfo("AlarmService", "onHandleIntent");
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            STATE state = STATE.values()[bundle.getInt("CAMMAND", STATE.NULL.ordinal())];

            switch (state) {
                case START:
                case UPDATE_WEEKS:
                case UPDATE_HAS_ACTIVITY:
                case ALARM_TOTAL_SWITCH:
                    running = true;
                    break;
                case STOP:
                    running = false;
                    break;
                case NULL:
                    return;
            }

            while (running) {
                try {
                    // Because of the five-second sleep, a matching minute is checked about twelve
                    // times, and lastShown stops the repeats.
                    Thread.sleep(5 * 1000);

                    Iterator<Map.Entry<Long, Long>> iterator = lastShown.entrySet().iterator();

                    while (iterator.hasNext()) {
                        Map.Entry<Long, Long> entry = iterator.next();
                        // An alert raised at 8:30:02 stays stored until about 8:35:02, which is
                        // past the 8:30 minute; after that the entry is dropped, so the clock can
                        // match again the next day.
                        if (System.currentTimeMillis() - entry.getValue() > 5 * 60 * 1000) {
                            iterator.remove();
                        }
                    }

                    // With the master switch off, the loop still sleeps and purges but checks no
                    // clocks.
                    if (!totalSwitch) continue;

                    SportRepository.getInstance().getAlarmClockDao().detachAll();

                    List<AlarmClock> clocks = SportRepository.getInstance().getAlarmClocks();

                    Calendar calendar = Calendar.getInstance();
                    int week = calendar.get(Calendar.DAY_OF_WEEK);

                    // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), hence week - 1.
                    if (!weeks[week - 1]) continue;

                    int curHour = calendar.get(Calendar.HOUR_OF_DAY);
                    int curMinute = calendar.get(Calendar.MINUTE);

                    for (AlarmClock clock : clocks) {
                        boolean isOpen = clock.isEnabled();

                        if (!isOpen) continue;

                        // the clock id holds its time of day in milliseconds
                        int hour = (int) (clock.getId() / (60 * 60 * 1000l));
                        // Example: id 30,600,000 gives hour 30,600,000 / 3,600,000 = 8, and minute
                        // (30,600,000 % 3,600,000) / 60,000 = 1,800,000 / 60,000 = 30, that is
                        // 08:30.
                        int minute = (int) (clock.getId() % (60 * 60 * 1000l) / (60 * 1000l));

                        AppLog.logInfo("AlarmService", "" + hour + ":" + minute + " -> " + clock.isEnabled());

                        Object object = lastShown.get(clock.getId());

                        if (curHour == hour && minute == curMinute) {
                            // Entries are purged after five minutes, so any entry still present is
                            // less than an hour old and blocks the alert; in effect a clock fires
                            // on the first pass of its minute.
                            if (object == null || System.currentTimeMillis() - (long) object >= 3600000) {
                                lastShown.put(clock.getId(), System.currentTimeMillis());

                                // In the foreground, a live activity gets a notification that
                                // reopens MainActivity on item 1; otherwise the reminder goes
                                // through the flag or TimeToDrinkActivity.
                                if (AppUtils.isAppForeground(this)) {
                                    if (hasActivity) {
                                        Intent intent1 = new Intent(this, MainActivity.class);
                                        intent1.putExtra("MAIN_ITEM", 1);
                                        intent1.putExtra("outside_in_top","outside_in_top");
                                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        notifier.showNotification(intent1);
                                    } else {
                                        // Above Android 9 (API 28) only the preference flag is
                                        // set; older versions start TimeToDrinkActivity directly.
                                        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P){
                                            //  只需要 弹出 dialog 即可
                                            PreferenceStore.getInstance().setBoolean("KEY_SHOW_DRINK_WATER_DIALOG", true);
                                        }else {
                                            Intent intent1 = new Intent(WalkApplication.getContext(), TimeToDrinkActivity.class);
                                            // NEW_TASK is required because the activity is started
                                            // from a non-activity context.
                                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            intent1.putExtra("outside_in_top","outside_in_top");
                                            startActivity(intent1);
                                        }
                                    }
                                } else {
                                    // In the background no UI is started and only the flag is
                                    // stored.
                                    PreferenceStore.getInstance().setBoolean("KEY_SHOW_DRINK_WATER_DIALOG", true);
                                }
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupted sleep is printed, and the loop continues for as long as
                    // running stays true.
                    e.printStackTrace();
                }
            }
        }
    }
}
