package com.hg.fitkeep.walk.fit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import app.common.PreferenceStore;
import app.common.SportRepository;
import app.data.WeightRecord;
import app.sensor.steps.SportDataManager;

import com.hg.fitkeep.walk.fit.MainActivity;
import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.activity.subscribe.SubscribeVideoActivity;
import com.hg.fitkeep.walk.fit.statistics.utils.AppConfig;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @Before
    public void freshStores() {
        // The stores are singletons; each test has a new application.
        PreferenceStore.instance = null;
        SportRepository.instance = null;
        SportRepository.daoSession = null;
        SportRepository.localSportDao = null;
        SportRepository.weightRecordDao = null;
        SportRepository.alarmClockDao = null;
        SportRepository.drinkWaterDao = null;
        SportDataManager.instance = null;
    }

    @After
    public void defaultDraw() {
        AppConfig.sub_open = "1,1";
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static View current(WelcomeActivity welcome) {
        return welcome.pageViews.get(welcome.viewPager.getCurrentItem());
    }

    /** Taps a view on the page the pager shows and lets the 500 ms page scroll run. */
    private static void tap(WelcomeActivity welcome, int id) {
        current(welcome).findViewById(id).performClick();
        idle(600);
    }

    private static void pickTime(WelcomeActivity welcome, int id, int hour, int minute) {
        tap(welcome, id);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    private static WelcomeActivity startWelcome() {
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    @Test
    public void newUserGoesFromSplashThroughTheProfilePagesToThePaywallAndThenMain() {
        AppConfig.sub_open = "0,1"; // the draw always picks the subscription flow
        Application app = RuntimeEnvironment.getApplication();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, WalkApplication.getInstance().getSessionGroup());
        assertEquals(app.getResources().getDisplayMetrics().densityDpi, WalkApplication.getInstance().getStepGoalCache());
        idle(4000);
        Intent toWelcome = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), toWelcome.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(R.anim.sport_left_in_anim, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, toWelcome).setup().get();
        tap(welcome, R.id.welcome_plan_muscle_card);
        tap(welcome, R.id.welcome_btn_next);                  // plan 1: 15000 steps, 2500 ml
        tap(welcome, R.id.welcome_btn_minus);
        assertEquals("14000", ((TextView) current(welcome).findViewById(R.id.welcome_goal_value)).getText().toString());
        tap(welcome, R.id.welcome_btn_next);
        tap(welcome, R.id.welcome_btn_plus);
        tap(welcome, R.id.welcome_btn_next);                  // the draw
        assertEquals(9, welcome.pageViews.size());
        assertEquals(3, welcome.viewPager.getCurrentItem());

        pickTime(welcome, R.id.welcome_reminder_start_time, 8, 30);
        assertEquals("08:30", ((TextView) current(welcome).findViewById(R.id.welcome_reminder_start_time)).getText().toString());
        // A pick in the list selects the row through the spinner's next layout (Robolectric's
        // one-argument setSelection would hand the listener no row view).
        ((Spinner) current(welcome).findViewById(R.id.welcome_reminder_frequency)).setSelection(3, false);
        idle(100);
        tap(welcome, R.id.welcome_btn_next);
        tap(welcome, R.id.welcome_gender_female);
        tap(welcome, R.id.welcome_btn_next);

        // The weight page opens in lb: the stored default 60 kg shows as 132.3.
        NumberPicker weightMain = current(welcome).findViewById(R.id.welcome_picker_main);
        NumberPicker weightTenths = current(welcome).findViewById(R.id.welcome_picker_decimal);
        assertEquals(132, weightMain.getValue());
        tap(welcome, R.id.welcome_unit_kg_tab);
        assertEquals(60, weightMain.getValue());
        weightMain.setValue(72);
        weightTenths.setValue(5);
        tap(welcome, R.id.welcome_btn_next);

        // The height page opens in ft/in, in tenths: 170 cm shows as 5.0 ft 6.9 in.
        NumberPicker inches = current(welcome).findViewById(R.id.welcome_picker_main);
        NumberPicker feet = current(welcome).findViewById(R.id.welcome_picker_decimal);
        assertEquals(50, feet.getValue());
        assertEquals(69, inches.getValue());
        inches.setValue(110);                                  // 5 ft 11 in = 180.3 cm
        tap(welcome, R.id.welcome_btn_next);

        // 72.5 / 1.803² = 22.3: normal.
        TextView normal = current(welcome).findViewById(R.id.welcome_bmi_normal_value);
        assertEquals(View.VISIBLE, normal.getVisibility());
        assertEquals("22", normal.getText().toString());
        assertEquals("14000", ((TextView) current(welcome).findViewById(R.id.welcome_bmi_step_value)).getText().toString());
        assertEquals("800", ((TextView) current(welcome).findViewById(R.id.welcome_bmi_calorie_value)).getText().toString());
        tap(welcome, R.id.welcome_btn_next);
        assertEquals(8, welcome.viewPager.getCurrentItem());
        assertFalse(welcome.isFinishing());
        idle(3000);

        PreferenceStore prefs = PreferenceStore.getInstance();
        assertEquals(1, prefs.getInt("key_action_plan", -1));
        assertEquals(14000, prefs.getInt("key_action_step", -1));
        assertEquals(2600, prefs.getInt("key_plan_drink_water", -1));
        assertEquals(8 * 3600_000L + 30 * 60_000L, prefs.getLong("key_water_startt_ime", -1));
        assertEquals(21 * 3600_000L, prefs.getLong("key_water_end_ime", -1));
        assertEquals(3, prefs.getLong("key_water_frequency", -1));
        assertEquals(72.5f, prefs.getFloat("key_now_weight", -1), 0.001f);
        assertEquals(180.3f, prefs.getFloat("key_now_height", -1), 0.001f);
        assertEquals(72.5 / (1.803 * 1.803), prefs.getFloat("key_bmi", -1), 0.01);
        assertTrue(prefs.getBoolean("key_app_splash", false));
        assertTrue(prefs.getBoolean("should_go_to_subscribe", false));
        // The sample the health tab reads back: its weight and height.
        List<WeightRecord> samples = SportDataManager.getInstance().getSamples();
        assertEquals(1, samples.size());
        assertEquals(72.5f, samples.get(0).getWeight(), 0.001f);
        assertEquals(180.3f, samples.get(0).getHeight(), 0.001f);

        Intent toPaywall = shadowOf(welcome).getNextStartedActivity();
        assertEquals(SubscribeVideoActivity.class.getName(), toPaywall.getComponent().getClassName());
        assertEquals(1, toPaywall.getIntExtra("isStartpage", 0));
        assertTrue(welcome.isFinishing());

        // Closing the paywall opened from the onboarding goes on to the home screen.
        SubscribeVideoActivity paywall = Robolectric.buildActivity(SubscribeVideoActivity.class, toPaywall).setup().get();
        paywall.findViewById(R.id.closeButton).performClick();
        Intent toMain = shadowOf(paywall).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
    }

    @Test
    public void theOtherSideOfTheDrawStartsMainFromTheLoadingPage() {
        AppConfig.sub_open = "1,0"; // the draw never picks the subscription flow
        WelcomeActivity welcome = startWelcome();
        tap(welcome, R.id.welcome_btn_next);                  // plan 0: 10000 steps, 2200 ml
        tap(welcome, R.id.welcome_btn_next);
        tap(welcome, R.id.welcome_btn_next);
        assertEquals(4, welcome.pageViews.size());
        tap(welcome, R.id.welcome_btn_start);

        Intent toMain = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, toMain.getFlags());
        assertTrue(welcome.isFinishing());
        PreferenceStore prefs = PreferenceStore.getInstance();
        assertEquals(0, prefs.getInt("key_action_plan", -1));
        assertEquals(10000, prefs.getInt("key_action_step", -1));
        assertEquals(2200, prefs.getInt("key_plan_drink_water", -1));
        assertFalse(prefs.getBoolean("shouldSubscribe", true));
        assertFalse(prefs.getBoolean("should_go_to_subscribe", false));
    }

    @Test
    public void goalsStopAtTheirLimitsAndAnEndBeforeTheStartIsRefused() {
        AppConfig.sub_open = "0,1";
        WelcomeActivity welcome = startWelcome();
        tap(welcome, R.id.welcome_plan_health_card);
        tap(welcome, R.id.welcome_btn_next);                  // plan 2: 8000 steps, 2000 ml
        for (int i = 0; i < 10; i++) {
            current(welcome).findViewById(R.id.welcome_btn_minus).performClick();
        }
        assertEquals("1000", ((TextView) current(welcome).findViewById(R.id.welcome_goal_value)).getText().toString());
        tap(welcome, R.id.welcome_btn_next);
        for (int i = 0; i < 100; i++) {
            current(welcome).findViewById(R.id.welcome_btn_plus).performClick();
        }
        assertEquals("9900", ((TextView) current(welcome).findViewById(R.id.welcome_goal_value)).getText().toString());
        tap(welcome, R.id.welcome_btn_next);
        assertEquals(1000, PreferenceStore.getInstance().getInt("key_action_step", -1));
        assertEquals(9900, PreferenceStore.getInstance().getInt("key_plan_drink_water", -1));

        // 08:00 is before the 09:00 start: a toast, and the end stays 21:00.
        pickTime(welcome, R.id.welcome_reminder_end_time, 8, 0);
        assertEquals("start time could not less than end time", ShadowToast.getTextOfLatestToast());
        assertEquals("21:00", ((TextView) current(welcome).findViewById(R.id.welcome_reminder_end_time)).getText().toString());
        // 22:00 is after the 21:00 end: refused as well.
        pickTime(welcome, R.id.welcome_reminder_start_time, 22, 0);
        assertEquals("09:00", ((TextView) current(welcome).findViewById(R.id.welcome_reminder_start_time)).getText().toString());
        tap(welcome, R.id.welcome_btn_next);
        assertEquals(9 * 3600_000L, PreferenceStore.getInstance().getLong("key_water_startt_ime", -1));
        assertEquals(21 * 3600_000L, PreferenceStore.getInstance().getLong("key_water_end_ime", -1));
    }
}
