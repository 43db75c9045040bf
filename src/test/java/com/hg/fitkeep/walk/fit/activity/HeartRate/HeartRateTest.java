package com.hg.fitkeep.walk.fit.activity.HeartRate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.MaskFilterSpan;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.DateTimeUtils;
import app.common.HeartRateRepository;
import app.common.PreferenceStore;
import app.common.SubscriptionStore;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.StandIn;
import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.activity.subscribe.SubscribeVideoActivity;
import com.hg.fitkeep.walk.fit.model.HeartRateModel;
import com.hg.fitkeep.walk.fit.statistics.utils.AppConfig;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HeartRateTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshState() {
        // The stores are singletons and the pulse state is static; each test has a new application.
        PreferenceStore.instance = null;
        HeartRateRepository.instance = null;
        SubscriptionStore.instance = null;
        HeartRateActivity.camera = null;
        HeartRateActivity.ringIndex = 0;
        HeartRateActivity.beatIndex = 0;
        HeartRateActivity.beatCount = 0;
        HeartRateActivity.beatType = HeartRateActivity.TYPE.GREEN;
        HeartRateActivity.processing.set(false);
        Arrays.fill(HeartRateActivity.rateSamples, 0);
        Arrays.fill(HeartRateActivity.beatRates, 0);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void noAdPlacement() {
        AppConfig.inner_ap_bn = "";
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A finger on the lens at the given pulse, until the page releases the camera. The surface comes
     * up as on a device, so the page's own surface callback hands the camera its preview callback;
     * the red level of the frames (NV21, neutral chroma: red = (1192 * (luma - 16)) >> 10) dips
     * from 220 to 214 for a third of each beat.
     */
    private static void fingerOnLens(int bpm) throws InterruptedException {
        SurfaceView preview = (SurfaceView) HeartRateActivity.cameraContainer.getChildAt(0);
        HeartRateActivity.instance.surfaceCallback.surfaceCreated(preview.getHolder());
        HeartRateActivity.instance.surfaceCallback.surfaceChanged(preview.getHolder(), 0, 1080, 1920);
        Camera.Size size = HeartRateActivity.camera.getParameters().getPreviewSize();
        byte[] bright = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(bright, 0, size.width * size.height, (byte) 205);
        Arrays.fill(bright, size.width * size.height, bright.length, (byte) 128);
        byte[] dip = bright.clone();
        Arrays.fill(dip, 0, size.width * size.height, (byte) 200);
        long period = 60_000 / bpm;
        long start = System.currentTimeMillis();
        while (HeartRateActivity.camera != null && System.currentTimeMillis() - start < 30_000) {
            long phase = (System.currentTimeMillis() - start) % period;
            shadowOf(HeartRateActivity.camera).invokePreviewCallback(phase < period / 3 ? dip : bright);
            idle();
            Thread.sleep(30);
        }
    }

    private static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a day of the month the history calendar shows, as a finger would. */
    private static void tapDay(HeartHistoryActivity history, Calendar day) {
        View month = history.calendarView.getChildAt(0);
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int cell = offset + day.get(Calendar.DAY_OF_MONTH) - 1;
        int rows = (offset + day.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
        float x = (cell % 7 + 0.5f) * month.getWidth() / 7;
        float y = (cell / 7 + 0.5f) * month.getHeight() / rows;
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void subscriberMeasuresThePulseAndSeesItInTheListAndHistory() throws InterruptedException {
        SubscriptionStore.getInstance().setSubStatus(3);
        HeartRateActivity activity = Robolectric.buildActivity(HeartRateActivity.class).setup().get();
        // The guide shows on the first visit; its last page starts the measurement.
        assertTrue(activity.rateGuideDialog.isShowing());
        activity.rateGuideDialog.actionButton.performClick();
        activity.rateGuideDialog.actionButton.performClick();
        assertTrue(activity.startCheckBox.isChecked());

        fingerOnLens(75);

        List<HeartRateModel> saved = HeartRateRepository.getInstance().getRecords();
        assertEquals(1, saved.size());
        int bpm = saved.get(0).getRate();
        assertTrue("bpm " + bpm, Math.abs(bpm - 75) <= 10);
        assertEquals(DateTimeUtils.getCurrentDateString(), saved.get(0).getDate());
        assertFalse(activity.startCheckBox.isChecked());
        TextView shown = row(activity, R.id.rate_list, 0).findViewById(R.id.next_time);
        assertEquals(String.valueOf(bpm), shown.getText().toString());

        // The result screen shows the reading and its own curve.
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        HeartRateResultActivity result = Robolectric.buildActivity(HeartRateResultActivity.class, opened.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(String.valueOf(bpm), result.rateText.getText().toString());
        assertArrayEquals(HeartRateModel.stringToInt(saved.get(0).getDatas()), result.dataPoints);
        assertEquals(result.dataPoints.length, result.pointIndex);

        // The tip on the newest row opens the history, where today holds the reading.
        shadowOf(activity).clearNextStartedActivities();
        row(activity, R.id.rate_list, 0).findViewById(R.id.guide_tip).performClick();
        HeartHistoryActivity history = Robolectric.buildActivity(HeartHistoryActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(1, history.records.size());
        shown = row(history, R.id.recyclerView, 0).findViewById(R.id.next_time);
        assertEquals(String.valueOf(bpm), shown.getText().toString());
        assertEquals(View.VISIBLE, history.chartView.getVisibility());
    }

    @Test
    public void nonSubscriberSeesTheSampleCurveAndHistoryOpensTheReadingOnceSubscribed() throws InterruptedException {
        HeartRateRepository.getInstance().save(new HeartRateModel(61, System.currentTimeMillis(), 0, "60,62"));
        PreferenceStore.getInstance().putBoolean("has_show_rate_guide", true);
        HeartRateActivity activity = Robolectric.buildActivity(HeartRateActivity.class).setup().get();
        activity.startCheckBox.performClick();

        fingerOnLens(75);

        int bpm = HeartRateRepository.getInstance().getRecords().get(1).getRate();
        assertEquals(1, activity.historyModels.size());
        assertEquals(bpm, activity.historyModels.get(0).getRate());
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(HeartRateResultFullActivity.class.getName(), opened.intent.getComponent().getClassName());
        HeartRateResultFullActivity full = Robolectric.buildActivity(HeartRateResultFullActivity.class, opened.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertArrayEquals(new int[]{70, 75, 80, 65, 72, 78, 83, 60, 75, 65, 70}, full.heartRates);
        assertEquals(11, full.sampleIndex);
        Spanned advice = (Spanned) full.blurText.getText();
        assertEquals(1, advice.getSpans(0, advice.length(), MaskFilterSpan.class).length);
        shadowOf(activity).clearNextStartedActivities();
        full.historyLink.performClick();
        assertEquals(app.getString(R.string.start_notsubscribe), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(full).getNextStartedActivity());

        SubscriptionStore.getInstance().setSubStatus(3);
        full.historyLink.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent toHistory = shadowOf(full).getNextStartedActivity();
        HeartHistoryActivity history = Robolectric.buildActivity(HeartHistoryActivity.class, toHistory).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The history opens the reading just measured, not the older one.
        assertEquals(bpm, shadowOf(history).getNextStartedActivityForResult().intent.getIntExtra("RATE", 0));
    }

    @Test
    public void nonSubscriberGetsThreeMeasurementsADayThenThePaywall() {
        HeartRateRepository.getInstance().save(new HeartRateModel(61, System.currentTimeMillis(), 0, "60,62"));
        PreferenceStore.getInstance().putBoolean("has_show_rate_guide", true);
        HeartRateActivity activity = Robolectric.buildActivity(HeartRateActivity.class).setup().get();
        // The history is behind the paywall; coming back unsubscribed opens nothing.
        row(activity, R.id.rate_list, 0).findViewById(R.id.guide_tip).performClick();
        ShadowActivity.IntentForResult paywall = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(HeartRateActivity.historyRequestCode, paywall.requestCode);
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).receiveResult(paywall.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        for (int i = 0; i < 3; i++) {
            activity.startCheckBox.performClick();
            assertNotNull(HeartRateActivity.camera);
            activity.startCheckBox.performClick();
            assertNull(HeartRateActivity.camera);
        }
        // Stopped early, nothing is saved.
        assertEquals(1, HeartRateRepository.getInstance().getRecords().size());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.startCheckBox.performClick();
        assertNull(HeartRateActivity.camera);
        assertFalse(activity.startCheckBox.isChecked());
        paywall = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SubscribeVideoActivity.class.getName(), paywall.intent.getComponent().getClassName());
        assertEquals(HeartRateActivity.loginRequestCode, paywall.requestCode);

        // Subscribed on the paywall, the measurement starts on return.
        SubscriptionStore.getInstance().setSubStatus(3);
        shadowOf(activity).receiveResult(paywall.intent, Activity.RESULT_OK, null);
        assertTrue(activity.startCheckBox.isChecked());
        assertNotNull(HeartRateActivity.camera);
    }

    @Test
    public void historyShowsTheChosenDayAndOpensTheTappedReading() {
        SubscriptionStore.getInstance().setSubStatus(3);
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        lastMonth.set(Calendar.DAY_OF_MONTH, 15);
        HeartRateModel older = new HeartRateModel(61, lastMonth.getTimeInMillis(), 0, "60,62");
        older.setDate(String.format(Locale.US, "%d/%02d/15", lastMonth.get(Calendar.YEAR), lastMonth.get(Calendar.MONTH) + 1));
        older.save();
        HeartRateRepository.getInstance().save(new HeartRateModel(88, System.currentTimeMillis(), 0, "87,89"));
        PreferenceStore.getInstance().putBoolean("has_show_rate_guide", true);

        // The list is newest first; the second row is the older reading.
        HeartRateActivity activity = Robolectric.buildActivity(HeartRateActivity.class).setup().get();
        row(activity, R.id.rate_list, 1).findViewById(R.id.result_layout).performClick();
        Intent tapped = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(61, tapped.getIntExtra("RATE", 0));
        HeartRateResultActivity result = Robolectric.buildActivity(HeartRateResultActivity.class, tapped).setup().get();
        // Back from the store's purchase screen with the subscription, the result opens the history.
        result.onActivityResult(0, Activity.RESULT_OK, null);
        HeartHistoryActivity history = Robolectric.buildActivity(HeartHistoryActivity.class, shadowOf(result).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(61, shadowOf(history).getNextStartedActivityForResult().intent.getIntExtra("RATE", 0));

        // Today holds the newer reading; last month's 15th the older one; the 16th none.
        assertEquals(88, history.records.get(0).getRate());
        history.findViewById(R.id.previousButton).performClick();
        assertEquals(String.format(Locale.US, "%d/%02d", lastMonth.get(Calendar.YEAR), lastMonth.get(Calendar.MONTH) + 1), history.dateText.getText().toString());
        tapDay(history, lastMonth);
        assertEquals(1, history.records.size());
        assertEquals(61, history.records.get(0).getRate());
        assertEquals(View.VISIBLE, history.chartView.getVisibility());
        lastMonth.set(Calendar.DAY_OF_MONTH, 16);
        tapDay(history, lastMonth);
        assertEquals(0, history.records.size());
        assertEquals(View.GONE, history.chartView.getVisibility());
    }

    @Test
    public void nativeAdShowsForNonSubscribersOnly() {
        AppConfig.inner_ap_bn = "heart-native";
        StandIn.fillNext("heart-native");
        PreferenceStore.getInstance().putBoolean("has_show_rate_guide", true);
        SubscriptionStore.getInstance().setSubStatus(3);
        HeartRateActivity subscriber = Robolectric.buildActivity(HeartRateActivity.class).setup().get();
        idle();
        assertEquals(View.GONE, subscriber.adContainer.getVisibility());
        assertEquals(0, subscriber.nativeAdLayout.getChildCount());

        SubscriptionStore.getInstance().setSubStatus(0);
        HeartRateActivity other = Robolectric.buildActivity(HeartRateActivity.class).setup().get();
        idle();
        assertEquals(View.VISIBLE, other.adContainer.getVisibility());
        assertTrue(other.nativeAdLayout.getChildAt(0) instanceof MaxAdView);
    }
}
