package com.hg.fitkeep.walk.fit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import app.common.ActivityStack;
import app.common.PreferenceStore;
import app.common.SportRepository;
import app.data.AlarmClock;

import com.hg.fitkeep.walk.fit.MainActivity;
import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.service.AlarmService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drink reminders: ReminderActivity stores them and AlarmService fires them. The service reads the
 * real clock and sleeps a real 5 s between passes, so each test sets its reminder at the minute it
 * reads from the clock, and starts where that minute has room for two passes.
 */
@RunWith(RobolectricTestRunner.class)
public class DrinkReminderTest {

    private Application app;
    private NotificationManager notifications;
    private final List<ServiceController<AlarmService>> services = new ArrayList<>();

    @Before
    public void reset() {
        PreferenceStore.instance = null;
        SportRepository.instance = null;
        SportRepository.localSportDao = null;
        SportRepository.weightRecordDao = null;
        SportRepository.alarmClockDao = null;
        SportRepository.drinkWaterDao = null;
        ActivityStack.activities.clear();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void stopServices() throws InterruptedException {
        for (ServiceController<AlarmService> service : services) {
            service.destroy();
            service.get().running = false;
        }
        // Wakes the loops from their 5 s sleep, so none runs on into the next test.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("IntentService[AlarmService]")) {
                thread.interrupt();
                thread.join(2000);
            }
        }
    }

    @Test
    public void reminderScreenAddsSwitchesAndDeletes() {
        ReminderActivity screen = Robolectric.buildActivity(ReminderActivity.class).setup().get();
        addReminder(screen, 7, 30);
        List<AlarmClock> clocks = SportRepository.getInstance().getAlarmClocks();
        assertEquals(1, clocks.size());
        // The row's key is its time of day in ms.
        assertEquals(7 * 3600_000L + 30 * 60_000L, clocks.get(0).getId());
        assertTrue(clocks.get(0).isEnabled());
        assertEquals(1, screen.recyclerView.getAdapter().getItemCount());

        // Sunday starts off; ticking it is stored and sent to the service.
        assertFalse(screen.daysView[0].isChecked());
        screen.daysView[0].performClick();
        assertTrue(PreferenceStore.getInstance().getBoolean(PreferenceStore.dayKeys[0], false));
        Intent week = lastStartedService();
        assertEquals(AlarmService.STATE.UPDATE_WEEKS.ordinal(), week.getIntExtra("CAMMAND", 0));
        assertEquals(0, week.getIntExtra("weeks_position", -1));
        assertTrue(week.getBooleanExtra("weeks_selected", false));

        screen.alarmSwitch.performClick();
        assertFalse(PreferenceStore.getInstance().getBoolean("key_alarm_total_switch", true));
        assertEquals(View.GONE, screen.containerDay.getVisibility());
        Intent total = lastStartedService();
        assertEquals(AlarmService.STATE.ALARM_TOTAL_SWITCH.ordinal(), total.getIntExtra("CAMMAND", 0));
        assertFalse(total.getBooleanExtra("alarm_total_switch", true));

        // The row's swipe menu holds one item: delete.
        screen.recyclerView.smoothOpenRightMenu(0);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup menu = screen.recyclerView.getChildAt(0).findViewById(R.id.swipe_right);
        menu.getChildAt(0).performClick();
        assertTrue(SportRepository.getInstance().getAlarmClocks().isEmpty());
        assertEquals(0, screen.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void reminderFiresOnceAsANotificationWhileTheAppIsOnScreen() throws Exception {
        ReminderActivity screen = Robolectric.buildActivity(ReminderActivity.class).setup().get();
        Calendar now = waitForRoomInMinute();
        addReminder(screen, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        enableToday(screen, now);
        // The screen told the service it is up (has_activity); the service takes what was sent.
        AlarmService service = startServiceWithSentIntents();
        assertTrue(service.hasActivity);

        assertTrue(waitFor(() -> shadowOf(notifications).size() == 1, 7000));
        PendingIntent open = PendingIntent.getActivity(app, 0, new Intent(app, MainActivity.class), PendingIntent.FLAG_NO_CREATE);
        Intent main = shadowOf(open).getSavedIntent();
        assertEquals(1, main.getIntExtra("MAIN_ITEM", 0));
        assertEquals("outside_in_top", main.getStringExtra("outside_in_top"));
        assertFalse(PreferenceStore.getInstance().getBoolean("KEY_SHOW_DRINK_WATER_DIALOG", false));

        // The next pass, still in the same minute, does not fire again.
        notifications.cancelAll();
        Thread.sleep(5500);
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(1, service.lastShown.size());
    }

    @Test
    public void reminderWithoutAScreenShowsThePopupOnScreenOn() throws Exception {
        Calendar now = waitForRoomInMinute();
        SportRepository.getInstance().updateAlarmClock(
                new AlarmClock(now.get(Calendar.HOUR_OF_DAY) * 3600_000L + now.get(Calendar.MINUTE) * 60_000L, true));
        PreferenceStore.getInstance().putBoolean(PreferenceStore.dayKeys[now.get(Calendar.DAY_OF_WEEK) - 1], true);
        // No screen of the app is up: the service only leaves the flag.
        AlarmService service = startService(new Intent(app, AlarmService.class)
                .putExtra("CAMMAND", AlarmService.STATE.START.ordinal()));
        assertFalse(service.hasActivity);
        assertTrue(waitFor(() -> PreferenceStore.getInstance().getBoolean("KEY_SHOW_DRINK_WATER_DIALOG", false), 7000));
        assertEquals(0, shadowOf(notifications).size());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(TimeToDrinkTopActivity.class.getName(), popup.getComponent().getClassName());
        assertFalse(PreferenceStore.getInstance().getBoolean("KEY_SHOW_DRINK_WATER_DIALOG", true));
        // A second screen-on shows nothing more.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void disabledWeekdayOrMasterSwitchOffDoesNotFire() throws Exception {
        ReminderActivity screen = Robolectric.buildActivity(ReminderActivity.class).setup().get();
        Calendar now = waitForRoomInMinute();
        addReminder(screen, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        enableToday(screen, now);
        screen.alarmSwitch.performClick();
        AlarmService switchedOff = startServiceWithSentIntents();
        assertFalse(switchedOff.totalSwitch);

        screen.alarmSwitch.performClick();
        screen.daysView[now.get(Calendar.DAY_OF_WEEK) - 1].performClick();
        AlarmService dayOff = startServiceWithSentIntents();
        assertTrue(dayOff.totalSwitch);

        Thread.sleep(5500);
        assertTrue(switchedOff.lastShown.isEmpty());
        assertTrue(dayOff.lastShown.isEmpty());
        assertEquals(0, shadowOf(notifications).size());
        assertFalse(PreferenceStore.getInstance().getBoolean("KEY_SHOW_DRINK_WATER_DIALOG", false));
    }

    private static void addReminder(ReminderActivity screen, int hour, int minute) {
        screen.addBtn.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void enableToday(ReminderActivity screen, Calendar now) {
        int today = now.get(Calendar.DAY_OF_WEEK) - 1;
        if (!screen.daysView[today].isChecked()) {
            screen.daysView[today].performClick();
        }
    }

    private Intent lastStartedService() {
        Intent last = null;
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            last = next;
        }
        return last;
    }

    /** A new AlarmService gets the intents the app has sent to it, as Android would deliver them. */
    private AlarmService startServiceWithSentIntents() {
        ServiceController<AlarmService> service = Robolectric.buildService(AlarmService.class).create();
        services.add(service);
        int id = 0;
        for (Intent sent; (sent = shadowOf(app).getNextStartedService()) != null; ) {
            service.withIntent(sent).startCommand(0, ++id);
        }
        return service.get();
    }

    private AlarmService startService(Intent intent) {
        ServiceController<AlarmService> service = Robolectric.buildService(AlarmService.class, intent).create().startCommand(0, 1);
        services.add(service);
        return service.get();
    }

    /** Returns the clock once at least 20 s of its minute are left. */
    private static Calendar waitForRoomInMinute() throws InterruptedException {
        while (Calendar.getInstance().get(Calendar.SECOND) > 40) {
            Thread.sleep(200);
        }
        return Calendar.getInstance();
    }

    private static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        return condition.getAsBoolean();
    }
}
