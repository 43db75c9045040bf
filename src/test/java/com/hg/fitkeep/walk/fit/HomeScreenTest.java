package com.hg.fitkeep.walk.fit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.common.DateTimeUtils;
import app.common.PreferenceStore;
import app.common.TodayPlanRepository;
import app.common.SportRepository;
import app.data.SportSummary;
import app.sensor.steps.SportDataManager;
import app.sensor.steps.StepCounter;
import app.ui.dialog.CustomAlertDialog;
import app.ui.dialog.FontAlertDialog;

import com.hg.fitkeep.walk.fit.activity.CaloriesDetailsDialogActivity;
import com.hg.fitkeep.walk.fit.activity.DrinkWaterActivity;
import com.hg.fitkeep.walk.fit.activity.FaqActivity;
import com.hg.fitkeep.walk.fit.activity.HeartRate.HeartRateActivity;
import com.hg.fitkeep.walk.fit.activity.LanguageActivity;
import com.hg.fitkeep.walk.fit.activity.MenuAboutActivity;
import com.hg.fitkeep.walk.fit.activity.RoutinueFinishDialogActivity;
import com.hg.fitkeep.walk.fit.activity.SportReportActivity;
import com.hg.fitkeep.walk.fit.activity.workout.DaySportListActivity;
import com.hg.fitkeep.walk.fit.fragment.RunMainFragment;
import com.hg.fitkeep.walk.fit.model.HeartRateModel;
import com.hg.fitkeep.walk.fit.model.TodayPlanModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

/**
 * The home screen: today's steps on the ring and cards, start/pause and reset, the cards that
 * open the other features, and the drawer's settings. Main's onResume stops in
 * StepCounterServices.startServiceIfNeeded on the empty string table (README "Start"); each
 * start here checks that stop and then shows the window, as Android does after resume.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @Before
    public void freshStores() {
        // The stores are singletons; each test has a new application.
        PreferenceStore.instance = null;
        SportRepository.instance = null;
        SportRepository.localSportDao = null;
        SportRepository.weightRecordDao = null;
        SportRepository.alarmClockDao = null;
        SportRepository.drinkWaterDao = null;
        SportDataManager.instance = null;
        TodayPlanRepository.instance = null;
        StepCounter.instance = new StepCounter();
        MainActivity.instance = null;
    }

    @After
    public void closeScreens() {
        // Main and its fragment stay on EventBus and the local broadcasts until destroyed.
        for (ActivityController<MainActivity> controller : started) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    private MainActivity startMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        started.add(controller);
        controller.create().start().postCreate(null);
        // Where the job stops: StepCounterServices' class initialiser decodes a hidden string.
        assertThrows(LinkageError.class, controller::resume);
        controller.visible();
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Fills the open body metrics dialog's height and weight and presses OK. */
    private static void enterBodyMetrics(String height, String weight) {
        AlertDialog metrics = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup fields = (ViewGroup) shadowOf(metrics).getView();
        ((EditText) fields.getChildAt(1)).setText(height);
        ((EditText) fields.getChildAt(3)).setText(weight);
        metrics.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static AlertDialog confirm(String input) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(input);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    private static void saveToday(int steps, int metres, int milliKcal, long sportMillis) {
        long day = DateTimeUtils.startOfDay(System.currentTimeMillis()) / 1000;
        // As SportDataManager stores a day: distance holds the steps, steps the metres.
        SportRepository.getInstance().updateSport(new SportSummary(day, "100000", sportMillis, metres, milliKcal, steps));
    }

    /** The colour the ring shows at the given angle (0 = right, 90 = down) on its arc. */
    private static int ringColourAt(View ring, double degrees) {
        Bitmap bitmap = Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(bitmap));
        float size = Math.min(ring.getWidth(), ring.getHeight());
        double radius = (size - size / 14f) / 2;
        double rad = Math.toRadians(degrees);
        return bitmap.getPixel((int) (ring.getWidth() / 2 + radius * Math.cos(rad)),
                (int) (ring.getHeight() / 2 + radius * Math.sin(rad)));
    }

    @Test
    public void stepsFromTheCounterShowOnTheRingAndTheCards() {
        PreferenceStore.getInstance().putInt("key_distance_unit_type", 1);
        saveToday(2000, 8500, 300_000, 90 * 60_000);
        MainActivity main = startMain();
        View home = main.runFragment.getView();
        assertEquals("2000", text(home, R.id.steps_text));
        assertEquals("out of 5000 steps", text(home, R.id.step_goal_text));
        assertEquals("5.28 MILES", text(home, R.id.distance_text));
        assertEquals("1h30min", text(home, R.id.sport_time_text));
        assertEquals("300.00/600 KCAL", text(home, R.id.calories_label));

        // 500 steps not yet saved come from the counter, on top of the saved 2000.
        StepCounter.getInstance().onStepChanged(500);
        idle();
        assertEquals("2500", text(home, R.id.steps_text));
        // Half of 5000: the green fill runs from the lower left over the left side to the top.
        View ring = home.findViewById(R.id.progress_ring);
        assertEquals(0xFF43A047, ringColourAt(ring, 180));
        assertEquals(0xFFE0E0E0, ringColourAt(ring, 0));

        // Leaving saves the counted steps, and the saved day is loaded back.
        main.finish();
        idle();
        long today = DateTimeUtils.startOfDay(System.currentTimeMillis()) / 1000;
        assertEquals(2500, SportDataManager.getInstance().getSportSummary("100000", today).step);
        assertEquals(2500, main.getTodaySteps());
    }

    @Test
    public void drawerSettingsChangeHomeAndSurviveARestart() {
        MainActivity main = startMain();
        main.drawerLayout.openDrawer(Gravity.START);

        main.findViewById(R.id.step_goal_ly).performClick();
        confirm("8000");
        main.findViewById(R.id.distance_unit_ly).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        main.nameView.performClick();
        CustomAlertDialog nameDialog = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.edit_text)).setText("  Ann ");
        nameDialog.positiveButton.performClick();
        main.longNotificationSwitch.performClick();
        idle();

        View home = main.runFragment.getView();
        assertEquals("out of 8000 steps", text(home, R.id.step_goal_text));
        assertEquals("0.00 MILES", text(home, R.id.distance_text));
        assertEquals("Ann", main.nameView.getText().toString());

        main.finish();
        MainActivity again = startMain();
        assertEquals("out of 8000 steps", text(again.runFragment.getView(), R.id.step_goal_text));
        assertEquals("0.00 MILES", text(again.runFragment.getView(), R.id.distance_text));
        assertEquals("Ann", again.nameView.getText().toString());
        assertFalse(again.longNotificationSwitch.isChecked());
    }

    @Test
    public void aBlankNameOrAZeroGoalChangesNothing() {
        MainActivity main = startMain();
        String appName = main.getString(R.string.app_name);
        assertEquals(appName, main.nameView.getText().toString());

        main.nameView.performClick();
        CustomAlertDialog nameDialog = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.edit_text)).setText("   ");
        nameDialog.positiveButton.performClick();
        main.runFragment.getView().findViewById(R.id.step_goal_text).performClick();
        confirm("0");
        idle();

        assertEquals(appName, main.nameView.getText().toString());
        assertEquals("", PreferenceStore.getInstance().getString("key_user_name", ""));
        assertEquals(5000, PreferenceStore.getInstance().getInt("key_action_step", 5000));
        assertEquals("out of 5000 steps", text(main.runFragment.getView(), R.id.step_goal_text));
    }

    @Test
    public void cardsAndDrawerRowsOpenTheirScreens() {
        MainActivity main = startMain();
        ViewGroup cards = main.runFragment.cardLayout;
        Set<String> opened = new HashSet<>();
        for (int i = 0; i < cards.getChildCount(); i++) {
            // The weight card opens the body metrics dialog (below); the distance card nothing.
            if (cards.getChildAt(i).findViewById(R.id.bmi_label) == null && cards.getChildAt(i).performClick()) {
                opened.add(shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            }
        }
        assertEquals(new HashSet<>(Arrays.asList(CaloriesDetailsDialogActivity.class.getName(),
                HeartRateActivity.class.getName(), DaySportListActivity.class.getName(),
                DrinkWaterActivity.class.getName(), SportReportActivity.class.getName())), opened);

        // The drawer's rows and the toolbar's rating item.
        main.findViewById(R.id.language_layout).performClick();
        assertEquals(LanguageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.about_ly).performClick();
        assertEquals(MenuAboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.faq_view).performClick();
        assertEquals(FaqActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.action_rate);
        assertEquals(FaqActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pauseFreezesTheCountAndResetRestartsIt() {
        saveToday(1000, 700, 40_000, 60_000);
        MainActivity main = startMain();
        RunMainFragment home = main.runFragment;
        assertTrue(home.startCheckBox.isChecked());

        home.startCheckBox.performClick();
        StepCounter.getInstance().onStepChanged(300);
        idle();
        assertFalse(WalkApplication.getInstance().isServiceEnabled());
        assertFalse(main.stepSwitch.isChecked());
        assertEquals(View.INVISIBLE, home.lottieAnimationView.getVisibility());
        assertEquals("1000", home.stepsText.getText().toString());

        // The drawer's switch turns counting back on, and the counter's total shows again.
        main.stepSwitch.performClick();
        StepCounter.getInstance().onStepChanged(10);
        idle();
        assertTrue(home.startCheckBox.isChecked());
        assertEquals("1310", home.stepsText.getText().toString());

        home.stepsText.performClick();
        ((FontAlertDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        assertEquals(1310, PreferenceStore.getInstance().getInt("reset_setep", -1));
        assertEquals("0", home.stepsText.getText().toString());
        StepCounter.getInstance().onStepChanged(25);
        idle();
        assertEquals("25", home.stepsText.getText().toString());
    }

    @Test
    public void eachRoutineDoneCountsOnceTowardsTheRating() {
        PreferenceStore.getInstance().putInt("key_action_step", 1000);
        MainActivity main = startMain();
        RunMainFragment home = main.runFragment;
        shadowOf(main).clearNextStartedActivities();
        assertEquals("0/6", main.ratingText.getText().toString());

        StepCounter.getInstance().onStepChanged(1000);
        idle();
        Intent finish = shadowOf(main).getNextStartedActivity();
        assertEquals(RoutinueFinishDialogActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals("1000STEP TODAY", finish.getStringExtra("t1"));
        StepCounter.getInstance().onStepChanged(200);
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("1/6", main.ratingText.getText().toString());

        // The weight card: today's weight is the routine, entered in the body metrics dialog.
        for (int i = 0; i < home.cardLayout.getChildCount(); i++) {
            if (home.cardLayout.getChildAt(i).findViewById(R.id.bmi_label) != null) {
                home.cardLayout.getChildAt(i).performClick();
            }
        }
        enterBodyMetrics("180", "81");
        assertEquals("BMI 25.0", home.bmiText.getText().toString());
        assertTrue(home.weightChecked.isChecked());
        assertEquals("2/6", main.ratingText.getText().toString());
    }

    @Test
    public void aHeartRateMeasuredAfterTheWorkoutAndWaterGoalsAreMetCountsOnReturn() {
        PreferenceStore.getInstance().putInt("key_action_workout", 1);
        TodayPlanRepository.getInstance().savePlan(new TodayPlanModel(DateTimeUtils.getCurrentDateString(), 0, 60_000, 0, 0, 0));
        SportRepository.getInstance().addDrinkWater(3000);
        MainActivity main = startMain();
        RunMainFragment home = main.runFragment;
        assertTrue(home.workoutChecked.isChecked());
        assertTrue(home.waterChecked.isChecked());
        assertFalse(home.heartProgressBar.isChecked());
        int done = Integer.parseInt(main.ratingText.getText().toString().split("/")[0]);

        HeartRateModel reading = new HeartRateModel(72, System.currentTimeMillis());
        reading.date = DateTimeUtils.getCurrentDateString();
        reading.save();
        home.onActivityResult(0x20, Activity.RESULT_OK, null);
        assertTrue(home.heartProgressBar.isChecked());
        assertEquals((done + 1) + "/6", main.ratingText.getText().toString());
    }

    @Test
    public void bodyMetricsRefusesALoneDecimalPointAndStoresNumbers() {
        MainActivity main = startMain();
        String bmi = main.runFragment.bmiText.getText().toString();
        for (String[] input : new String[][]{{".", "81"}, {"180", "."}, {"180", "81"}}) {
            main.findViewById(R.id.body_metrics_ly).performClick();
            enterBodyMetrics(input[0], input[1]);
            // Either field holding no number stores nothing; the numbers store both and the day's sample.
            boolean stored = !input[0].equals(".") && !input[1].equals(".");
            assertEquals(stored, PreferenceStore.getInstance().getFloat("key_now_height", 0f) == 180f);
            assertEquals(stored, PreferenceStore.getInstance().getFloat("key_now_weight", 0f) == 81f);
            assertEquals(stored, SportRepository.getInstance().hasWeightRecordToday());
            assertEquals(bmi, main.runFragment.bmiText.getText().toString());
        }
    }

    @Test
    public void reminderTimeSetsADailyAlarm() {
        MainActivity main = startMain();
        assertEquals("08:00", main.noticeTimeView.getText().toString());

        main.findViewById(R.id.daily_reminder_ly).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(21, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(21 * 3600 + 15 * 60, PreferenceStore.getInstance().getInt("key_daily_notice_time", 0));
        assertEquals("21:15", main.noticeTimeView.getText().toString());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals("com.ojhero.TIMER_ACTION_REPEATING", shadowOf(alarm.operation).getSavedIntent().getAction());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());

        // A time already passed today first rings tomorrow.
        main.findViewById(R.id.daily_reminder_ly).performClick();
        picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(0, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        alarm = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
    }

    @Test
    public void avatarFromCameraOrGalleryIsSavedAndShown() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        MainActivity main = startMain();

        main.avatarView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_camera).performClick();
        Intent capture = shadowOf(main).getNextStartedActivity();
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.hg.fitkeep.walk.fit.fileprovider", output.getAuthority());
        // The camera writes its photo into the file it was given.
        try (FileOutputStream out = new FileOutputStream(main.cameraFile)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        File fromCamera = new File(PreferenceStore.getInstance().getString("key_user_avatar", ""));
        assertTrue(fromCamera.isFile());
        assertTrue(fromCamera.delete());

        main.avatarView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_gallery).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(new File(PreferenceStore.getInstance().getString("key_user_avatar", "")).isFile());

        // Glide loads the saved file into the avatar off the main thread.
        for (int i = 0; i < 50 && main.avatarView.getDrawable() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(main.avatarView.getDrawable());
    }

    @Test
    public void grantedActivityRecognitionStartsCounting() {
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        MainActivity main = startMain();
        assertEquals(Manifest.permission.ACTIVITY_RECOGNITION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(10003, shadowOf(main).getLastRequestedPermission().requestCode);
        assertNull(StepCounter.getInstance().stepSensor);

        main.onRequestPermissionsResult(10003, new String[]{Manifest.permission.ACTIVITY_RECOGNITION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(StepCounter.getInstance().stepSensor);
    }

    @Test
    public void backClosesTheDrawerThenAsksBeforeLeaving() {
        MainActivity main = startMain();
        // The rate prompt was offered today already, so Back goes on.
        PreferenceStore.getInstance().putLong("KEY_RATE_DIALOG_SHOW_BEGIN_TIME", DateTimeUtils.getTodayStartMillis());
        main.drawerLayout.openDrawer(Gravity.START);
        idle();

        main.onBackPressed();
        idle();
        assertFalse(main.drawerLayout.isDrawerOpen(Gravity.START));
        assertFalse(main.isFinishing());

        main.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure exit app?", shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void kochavaFallbackWaitsHalfAnHourFromTheFirstEnter() {
        startMain();
        long first = PreferenceStore.getInstance().getLong("KEY_FIRST_ENTER_LOCAL_TIME_MILLIS", 0);
        assertTrue(Math.abs(System.currentTimeMillis() - first) < 60_000);
        assertFalse(PreferenceStore.getInstance().getBoolean("key_cochava_call_back", false));

        PreferenceStore.getInstance().putLong("KEY_FIRST_ENTER_LOCAL_TIME_MILLIS", first - 31 * 60_000);
        startMain();
        assertTrue(PreferenceStore.getInstance().getBoolean("key_cochava_call_back", false));
    }

    @Test
    public void yesterdaysCardCountsOnlyYesterdaysHeartRate() {
        long yesterday = DateTimeUtils.startOfDay(System.currentTimeMillis() - 86_400_000L) / 1000;
        SportRepository.getInstance().updateSport(new SportSummary(yesterday, "100000", 60_000, 4000, 200_000, 6000));
        HeartRateModel today = new HeartRateModel(72, System.currentTimeMillis());
        today.date = DateTimeUtils.getCurrentDateString();
        today.save();
        MainActivity main = startMain();
        View home = main.runFragment.getView();
        assertEquals("0 BPM", text(home, R.id.yesterday_heart_rate_text));
        assertEquals("6000/5000 STEP", text(home, R.id.yesterday_steps_text));
        main.finish();

        HeartRateModel before = new HeartRateModel(65, System.currentTimeMillis() - 86_400_000L);
        before.date = DateTimeUtils.getYesterdayDateString();
        before.save();
        main = startMain();
        assertEquals("65 BPM", text(main.runFragment.getView(), R.id.yesterday_heart_rate_text));
    }
}
