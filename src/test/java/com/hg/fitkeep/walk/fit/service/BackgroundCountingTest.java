package com.hg.fitkeep.walk.fit.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import app.common.AlarmScheduler;
import app.common.PreferenceStore;
import app.common.SportRepository;
import app.sensor.steps.SportDataManager;
import app.sensor.steps.StepCounter;

import com.hg.fitkeep.walk.fit.MainActivity;
import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.stepservice.StepHistoryService;

import java.util.ArrayList;
import java.util.List;

import notification.step.LongNotificationManager;
import notification.step.NotificationHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSensor;

/**
 * Counting in the background, as far as it runs: StepCounterServices itself stops at the empty
 * packed string table, so it has no test here.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundCountingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void freshSingletons() {
        // The stores are singletons; each test has a new application.
        PreferenceStore.instance = null;
        SportRepository.instance = null;
        SportRepository.localSportDao = null;
        SportDataManager.instance = null;
        StepCounter.instance = new StepCounter();
        LongNotificationManager.instance = null;
        NotificationHelper.instance = null;
    }

    @Test
    public void mainStartsTheStepServiceWhichCountsTheSensorsSteps() throws InterruptedException {
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensorManager).addSensor(counter);

        Robolectric.buildActivity(MainActivity.class).create().start();
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!StepHistoryService.class.getName().equals(started.getComponent().getClassName()));
        Robolectric.buildService(StepHistoryService.class, started).create().startCommand(0, 1);

        // The first reading is the baseline; ten steps follow.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{1000}).build());
        Thread.sleep(120);
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{1010}).build());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(10, StepCounter.getInstance().getSteps());
    }

    @Test
    public void longNotificationShowsStepsAgainstTheGoalAndTheSwitchTurnsItOff() {
        LongNotificationManager manager = LongNotificationManager.getInstance();
        View shown = manager.buildNotification(3000, 6000).contentView.apply(app, null);
        assertEquals("3000", ((TextView) shown.findViewById(R.id.tv_pedometer_notification_length_value)).getText().toString());
        assertEquals(50, ((ProgressBar) shown.findViewById(R.id.pb_pedometer_notification_length)).getProgress());

        manager.updateProgress(75, 4500, 6000);
        Notification posted = shadowOf(notifications).getNotification(8226);
        View updated = posted.contentView.apply(app, null);
        assertEquals("4500", ((TextView) updated.findViewById(R.id.tv_pedometer_notification_length_value)).getText().toString());
        assertEquals(75, ((ProgressBar) updated.findViewById(R.id.pb_pedometer_notification_length)).getProgress());

        List<String> told = new ArrayList<>();
        manager.addListener(new LongNotificationManager.Listener() {
            @Override
            public void onHide() {
                told.add("hide");
            }

            @Override
            public void onShow() {
                told.add("show");
            }
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().get();
        Switch notificationSwitch = main.findViewById(R.id.notification_switch);
        assertTrue(notificationSwitch.isChecked());
        notificationSwitch.performClick();

        assertFalse(PreferenceStore.getInstance().getBoolean("key_open_long_notification", true));
        assertFalse(manager.shouldEnable(true));
        assertEquals("hide", told.get(told.size() - 1));
        notificationSwitch.performClick();
        assertTrue(manager.shouldEnable(true));
        assertEquals("show", told.get(told.size() - 1));
    }

    @Test
    public void theDailyTimerShowsTheReminderNotification() throws Exception {
        AlarmScheduler.scheduleRepeatingTimer(app, System.currentTimeMillis() + 60_000, AlarmManager.INTERVAL_DAY);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if ("com.ojhero.TIMER_ACTION_REPEATING".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                alarms.fireAlarm(alarm);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals(app.getString(R.string.daily_reminder_message), shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(app.getString(R.string.app_name), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
