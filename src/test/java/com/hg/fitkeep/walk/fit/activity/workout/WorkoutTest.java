package com.hg.fitkeep.walk.fit.activity.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.ActivityStack;
import app.common.DateTimeUtils;
import app.common.OfflineStore;
import app.common.PreferenceStore;
import app.common.SportDataLoader;
import app.common.SportRepository;
import app.common.SpeechHelper;
import app.common.SubscriptionStore;
import app.common.TodayPlanRepository;
import app.data.DaySportRecord;
import app.data.Reminder;
import app.data.SportDay;
import app.data.SportRecord;
import app.fitness.core.common.base.event.SportProgressEvent;
import app.fitness.core.common.base.util.SportTimeCounter;

import com.hg.fitkeep.walk.fit.MainActivity;
import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.activity.subscribe.SubscribeVideoActivity;
import com.hg.fitkeep.walk.fit.greendao.SportItemBaseRecord;
import com.hg.fitkeep.walk.fit.model.TodayPlanModel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home workout: the day's list, the player with its rests, the exit prompt, the summary, the
 * exercise settings and the workout reminders.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkoutTest {

    private final List<SportProgressEvent> progress = new ArrayList<>();

    @Before
    public void freshStores() {
        // The stores are singletons; each test has a new application.
        PreferenceStore.instance = null;
        SportRepository.instance = null;
        SportRepository.daoSession = null;
        SubscriptionStore.instance = null;
        TodayPlanRepository.instance = null;
        SpeechHelper.instance = null;
        SportTimeCounter.instance = null;
        ActivityStack.instance = null;
        ActivityStack.activities.clear();
        DoingSportActivity.currentIndex = 0;
    }

    @Subscribe
    public void onEvent(SportProgressEvent event) {
        progress.add(event);
    }

    /** Opens the list of the first bundled day as the home screen's workout card does. */
    private static ActivityController<DaySportListActivity> openDay(List<SportItemBaseRecord> items) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SportDay day = SportDataLoader.getInstance().loadDayActions().get(0);
        DaySportListActivity.startForResult(home, day.id, day.title, day.remark, day.subtitle,
                items == null ? day.items : items, 2, 0);
        return Robolectric.buildActivity(DaySportListActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    /** Lets the main looper run in half seconds until the screen starts another one. */
    private static Intent runUntilStarted(Activity activity) {
        for (int i = 0; i < 240 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Hands a finished child screen's result back to its caller, as Android does on return. */
    private static void returnTo(ActivityController<?> caller, Intent started, Activity child) {
        caller.restart();
        shadowOf(caller.get()).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        caller.resume();
    }

    private static List<SportRecord> records() {
        return SportRepository.getInstance().getDaoSession().getSportRecordDao().loadAll();
    }

    private static View row(Activity screen, int listId, int position) {
        RecyclerView recycler = screen.findViewById(listId);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 4000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void subscriberRunsTheDayThroughItsRestsToTheSummaryAndTheRecordIsSaved() {
        SubscriptionStore.getInstance().setSubStatus(3);
        PreferenceStore.getInstance().putFloat("key_now_weight", 60f);
        EventBus.getDefault().register(this);
        ActivityController<DaySportListActivity> list = openDay(null);
        list.get().findViewById(R.id.btn_start_fitness).performClick();
        Intent doingIntent = shadowOf(list.get()).getNextStartedActivity();
        ActivityController<DoingSportActivity> doing = Robolectric.buildActivity(DoingSportActivity.class, doingIntent).setup();

        // Five exercises: 30 s, 15 squats (2 s each), 30 s, 30 s, 12 lunges, with a rest after
        // each of the first four. The first rest is lengthened by 20 s.
        for (int rest = 0; rest < 4; rest++) {
            Intent restIntent = runUntilStarted(doing.get());
            assertEquals(RestSportActivity.class.getName(), restIntent.getComponent().getClassName());
            doing.pause().stop();
            ActivityController<RestSportActivity> restScreen = Robolectric.buildActivity(RestSportActivity.class, restIntent).setup();
            if (rest == 0) {
                restScreen.get().findViewById(R.id.btn_add_time).performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
                assertFalse(restScreen.get().isFinishing());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(rest == 0 ? 5 : 30));
            assertTrue(restScreen.get().isFinishing());
            returnTo(doing, restIntent, restScreen.get());
        }
        Intent finishIntent = runUntilStarted(doing.get());
        assertEquals(FinishSportActivity.class.getName(), finishIntent.getComponent().getClassName());
        doing.pause().stop().destroy();
        EventBus.getDefault().unregister(this);

        // Each exercise counts from its start until the rest screen covers it half a second after
        // the last count: 29.5 + 28.5 + 29.5 + 29.5 s, and 22 s for the last one. Rests and the
        // 10 s get-ready are not counted.
        List<SportRecord> saved = records();
        assertEquals(1, saved.size());
        assertEquals("Lose weight", saved.get(0).getName());
        long duration = saved.get(0).getDuration();
        assertEquals(139, duration / 1000);
        // 8 MET x 60 kg x 139/3600 h = 18.5 kcal, kept in thousandths.
        assertEquals(18, saved.get(0).getCalorie() / 1000);
        assertEquals(duration, TodayPlanRepository.getInstance().getTodayPlan().getWorkoutMin());
        assertEquals(1f, progress.get(0).progress, 0f);

        FinishSportActivity finish = Robolectric.buildActivity(FinishSportActivity.class, finishIntent).setup().get();
        assertEquals("02:19", ((TextView) finish.findViewById(R.id.time)).getText().toString());
        assertEquals("18", ((TextView) finish.findViewById(R.id.calories)).getText().toString());
        // "Again" starts the same day from its first exercise; "home" closes the list behind it.
        finish.findViewById(R.id.continue_tv).performClick();
        Intent again = shadowOf(finish).getNextStartedActivity();
        assertEquals(DoingSportActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(0, again.getBundleExtra("bundle").getInt("index"));
        assertEquals(5, again.getBundleExtra("bundle").getParcelableArrayList("list").size());
        finish.findViewById(R.id.to_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.get().isFinishing());
    }

    @Test
    public void anHourLongWorkoutShowsItsWholeTimeAndALaterOneIsTheDaysPlanAfterARestart() {
        Bundle bundle = new Bundle();
        bundle.putLong("time", 3725);
        Intent summary = new Intent(RuntimeEnvironment.getApplication(), FinishSportActivity.class).putExtra("bundle", bundle);
        FinishSportActivity finish = Robolectric.buildActivity(FinishSportActivity.class, summary).setup().get();
        assertEquals("62:05", ((TextView) finish.findViewById(R.id.time)).getText().toString());

        // Each workout saves the day's plan again, with its time added.
        String today = DateTimeUtils.getCurrentDateString();
        TodayPlanRepository.getInstance().savePlan(new TodayPlanModel(today, 0, 1000, 0, 0, 0f));
        TodayPlanRepository.getInstance().savePlan(new TodayPlanModel(today, 0, 3000, 0, 0, 0f));
        TodayPlanRepository.instance = null;
        assertEquals(3000, TodayPlanRepository.getInstance().getTodayPlan().getWorkoutMin());
    }

    @Test
    public void nonSubscribersStartOpensThePaywallAndAPurchaseReplaysIt() {
        ActivityController<DaySportListActivity> list = openDay(null);
        list.get().findViewById(R.id.btn_start_fitness).performClick();
        Intent paywall = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(SubscribeVideoActivity.class.getName(), paywall.getComponent().getClassName());

        // Coming back unpaid starts nothing; after a purchase the start click runs again.
        shadowOf(list.get()).receiveResult(paywall, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(list.get()).getNextStartedActivity());
        SubscriptionStore.getInstance().setSubStatus(3);
        shadowOf(list.get()).receiveResult(paywall, Activity.RESULT_CANCELED, null);
        Intent doing = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(DoingSportActivity.class.getName(), doing.getComponent().getClassName());
    }

    @Test
    public void theListsVoiceSettingIsTheOneThePlayerUses() {
        SubscriptionStore.getInstance().setSubStatus(3);
        ActivityController<DaySportListActivity> list = openDay(null);
        CheckBox voice = list.get().findViewById(R.id.checkbox);
        // With nothing stored the list shows the voice off, and the player must play silent; once
        // ticked on the list, the player speaks.
        for (boolean on : new boolean[]{false, true}) {
            if (on) {
                voice.setChecked(true);
            }
            assertEquals(on, voice.isChecked());
            list.get().findViewById(R.id.btn_start_fitness).performClick();
            DoingSportActivity doing = Robolectric.buildActivity(DoingSportActivity.class,
                    shadowOf(list.get()).getNextStartedActivity()).setup().get();
            View sound = doing.findViewById(R.id.speek_but);
            assertEquals(on ? R.mipmap.ic_sound_on : R.mipmap.ic_sound_off,
                    shadowOf(sound.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void editingAnExercisesCountReturnsTheNewCountToTheList() {
        ActivityController<DaySportListActivity> list = openDay(null);
        // Row 1 is 15 squats.
        row(list.get(), R.id.lv_target, 1).performClick();
        Intent settingIntent = shadowOf(list.get()).getNextStartedActivity();
        SportItemSettingActivity setting = Robolectric.buildActivity(SportItemSettingActivity.class, settingIntent).setup().get();
        View confirm = setting.findViewById(R.id.txt_confirm);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        setting.findViewById(R.id.img_add).performClick();
        setting.findViewById(R.id.img_add).performClick();
        confirm.performClick();
        assertTrue(setting.isFinishing());
        returnTo(list, settingIntent, setting);

        assertEquals(17, list.get().records.get(1).getSportCount());
        assertEquals("x17", ((TextView) row(list.get(), R.id.lv_target, 1).findViewById(R.id.sport_count)).getText().toString());
        // The day's edited list is stored.
        List<SportItemBaseRecord> stored = SportRepository.getInstance().getDaoSession().getSportItemBaseRecordDao().findByParentId(0);
        assertEquals(5, stored.size());
        assertEquals(17, stored.get(1).getSportCount());
    }

    @Test
    public void aPickedReplacementIsSavedAndReturnedToTheList() {
        ActivityController<DaySportListActivity> list = openDay(null);
        SportChangeActivity.launch(list.get(), 0, 1, list.get().records.get(1), 1);
        Intent changeIntent = shadowOf(list.get()).getNextStartedActivity();
        ActivityController<SportChangeActivity> change = Robolectric.buildActivity(SportChangeActivity.class, changeIntent).setup();
        row(change.get(), R.id.rv_actions, 0).performClick();
        Intent settingIntent = shadowOf(change.get()).getNextStartedActivity();
        SportItemSettingActivity setting = Robolectric.buildActivity(SportItemSettingActivity.class, settingIntent).setup().get();
        View save = setting.findViewById(R.id.txt_confirm);
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        assertTrue(setting.isFinishing());
        returnTo(change, settingIntent, setting);

        assertTrue(change.get().isFinishing());
        SportItemBaseRecord picked = shadowOf(change.get()).getResultIntent().getBundleExtra("bundle").getParcelable("item");
        assertEquals(change.get().sportList.get(0).getSportNames(), picked.getSportNames());
    }

    /** Starts the home screen (its stop at onResume, README "Start") and opens its workout card's day. */
    private static ActivityController<DaySportListActivity> openFromHome(String[] cardText) {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null);
        assertThrows(LinkageError.class, home::resume);
        home.visible();
        ViewGroup cards = home.get().runFragment.cardLayout;
        for (int i = 0; i < cards.getChildCount(); i++) {
            TextView workout = cards.getChildAt(i).findViewById(R.id.workout_text);
            if (workout != null) {
                cardText[0] = workout.getText().toString();
                cards.getChildAt(i).performClick();
            }
        }
        ActivityController<DaySportListActivity> list = Robolectric.buildActivity(DaySportListActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup();
        home.pause().stop().destroy();
        return list;
    }

    @Test
    public void anEditedCountAndOrderAreWhatTheDayAndTheHomeCardLoadAfterARestart() {
        SubscriptionStore.getInstance().setSubStatus(3);
        String[] card = new String[1];
        ActivityController<DaySportListActivity> list = openFromHome(card);
        // 30 s, 15 squats (5 s each), 30 s, 30 s, 12 lunges: 225 s, 3 minutes, a goal of 9.
        assertEquals("0.00 / 9 MIN", card[0]);
        row(list.get(), R.id.lv_target, 1).performClick();
        Intent settingIntent = shadowOf(list.get()).getNextStartedActivity();
        SportItemSettingActivity setting = Robolectric.buildActivity(SportItemSettingActivity.class, settingIntent).setup().get();
        for (int i = 0; i < 3; i++) {
            setting.findViewById(R.id.img_add).performClick();
        }
        setting.findViewById(R.id.txt_confirm).performClick();
        returnTo(list, settingIntent, setting);
        list.pause().stop().destroy();

        list = openFromHome(card);
        assertEquals("x18", ((TextView) row(list.get(), R.id.lv_target, 1).findViewById(R.id.sport_count)).getText().toString());
        assertEquals("0.00 / 12 MIN", card[0]);
        // The sort mode's drag swaps the first two rows; its button keeps the new order.
        list.get().sortMode = true;
        java.util.Collections.swap(list.get().records, 0, 1);
        list.get().findViewById(R.id.btn_start_fitness).performClick();
        list.pause().stop().destroy();

        // A new start of the app opens the database afresh.
        SportRepository.instance = null;
        SportRepository.daoSession = null;
        list = openFromHome(card);
        assertEquals("0.00 / 12 MIN", card[0]);
        assertEquals("Squats", list.get().records.get(0).getSportName());
        assertEquals(18, list.get().records.get(0).getSportCount());
        assertEquals("Jumping Jacks", list.get().records.get(1).getSportName());
    }

    @Test
    public void quittingThroughExitSportLeavesWithoutTheSummary() {
        SubscriptionStore.getInstance().setSubStatus(3);
        ActivityController<DaySportListActivity> list = openDay(null);
        list.get().findViewById(R.id.btn_start_fitness).performClick();
        Intent doingIntent = shadowOf(list.get()).getNextStartedActivity();
        ActivityController<DoingSportActivity> doing = Robolectric.buildActivity(DoingSportActivity.class, doingIntent).setup();
        // 10 s get-ready, then 5 s of the first exercise.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));

        for (int id : new int[]{R.id.cancel, R.id.end_training}) {
            doing.get().onBackPressed();
            Intent exitIntent = shadowOf(doing.get()).getNextStartedActivity();
            doing.pause().stop();
            ExitSportActivity exit = Robolectric.buildActivity(ExitSportActivity.class, exitIntent).setup().get();
            exit.findViewById(id).performClick();
            returnTo(doing, exitIntent, exit);
            // "Continue" goes on with the exercise for another 5 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        assertTrue(doing.get().isFinishing());
        assertNull(shadowOf(doing.get()).getNextStartedActivity());
        // The time done so far is kept as the session: 5 s before the first prompt, 5 s after.
        assertEquals(1, records().size());
        assertEquals(10, records().get(0).getDuration() / 1000);
    }

    @Test
    public void aDayWithoutExercisesIsMarkedDone() {
        SubscriptionStore.getInstance().setSubStatus(3);
        ActivityController<DaySportListActivity> list = openDay(new ArrayList<>());
        list.get().findViewById(R.id.btn_start_fitness).performClick();
        List<DaySportRecord> stats = OfflineStore.loadSportStats();
        assertEquals(1f, stats.get(0).getDistance(), 0f);

        // Opened again, the day shows as finished.
        list = openDay(new ArrayList<>());
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.image_finished).getVisibility());
        assertEquals("Finished", ((TextView) list.get().findViewById(R.id.btn_start_fitness)).getText().toString());
    }

    @Test
    public void aReminderIsAddedWithItsTimeAndRepeatDays() {
        Context app = RuntimeEnvironment.getApplication();
        TixingActivity tixing = Robolectric.buildActivity(TixingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The first visit seeds the 08:00 weekday reminder.
        assertEquals(1, OfflineStore.getSportEvents().size());

        tixing.findViewById(R.id.add_notification).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(18, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog days = (AlertDialog) ShadowDialog.getLatestDialog();
        // Untick Saturday and Sunday once the list is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        days.getListView().performItemClick(null, 5, 5);
        days.getListView().performItemClick(null, 6, 6);
        days.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<Reminder> reminders = OfflineStore.getSportEvents();
        assertEquals(2, reminders.size());
        Reminder added = reminders.get(1);
        assertEquals("1,2,3,4,5", added.getMessage());
        assertEquals(1, added.getType());
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.setTimeInMillis(added.getTime());
        assertEquals(18, at.get(java.util.Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(java.util.Calendar.MINUTE));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm rings at the next 18:30: today's, or tomorrow's once it has passed.
        long trigger = shadowOf(alarms).getNextScheduledAlarm().triggerAtTime;
        assertTrue(trigger > System.currentTimeMillis());
        assertEquals(0, (trigger - added.getTime()) % AlarmManager.INTERVAL_DAY);
        RecyclerView rows = tixing.findViewById(R.id.recyclerView);
        assertEquals(2, rows.getAdapter().getItemCount());
    }
}
