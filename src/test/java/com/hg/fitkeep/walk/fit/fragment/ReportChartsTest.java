package com.hg.fitkeep.walk.fit.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.DateTimeUtils;
import app.common.PreferenceStore;
import app.common.SportRepository;
import app.common.SubscriptionStore;
import app.data.DrinkWater;
import app.data.SportSummary;
import app.sensor.steps.SportDataManager;
import app.sensor.steps.StepCounter;

import com.applovin.mediation.ads.StandIn;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.Entry;
import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.activity.BmiGradeActivity;
import com.hg.fitkeep.walk.fit.activity.SportReportActivity;
import com.hg.fitkeep.walk.fit.activity.StepsInfoActivity;
import com.hg.fitkeep.walk.fit.model.DistanceChangeEvent;
import com.hg.fitkeep.walk.fit.statistics.utils.AppConfig;
import com.hg.fitkeep.walk.fit.view.StepChartView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ReportChartsTest {

    private final long today = DateTimeUtils.startOfDay(System.currentTimeMillis()) / 1000;
    private final long twoDaysAgo = DateTimeUtils.startOfDay(System.currentTimeMillis() - 2 * 86400000L) / 1000;

    @Before
    public void freshStores() {
        // The stores are singletons; each test has a new application.
        PreferenceStore.instance = null;
        SportRepository.instance = null;
        SportRepository.localSportDao = null;
        SportRepository.weightRecordDao = null;
        SportRepository.drinkWaterDao = null;
        SportDataManager.instance = null;
        SubscriptionStore.instance = null;
        StepCounter.instance = new StepCounter();
        AppConfig.inner_ap_bn = "";
    }

    /** Two walked days as SportDataManager stores them: distance holds the steps, steps the metres. */
    private void saveTwoDays() {
        SportRepository.getInstance().updateSport(new SportSummary(today, "100000", 1_800_000, 3000, 120_500, 4000));
        SportRepository.getInstance().updateSport(new SportSummary(twoDaysAgo, "100000", 900_000, 1500, 60_250, 2000));
    }

    private static SportReportActivity openReport() {
        SportReportActivity report = Robolectric.buildActivity(SportReportActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return report;
    }

    private static StepFragment steps(SportReportActivity report) {
        return (StepFragment) report.mRecordFragment.fragments.get(0);
    }

    private static StepFragment showTab(SportReportActivity report, int tab) {
        StepFragment step = steps(report);
        step.tabLayout.getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idle();
        return step;
    }

    private static List<Float> bars(StepChartView chart) {
        List<Float> values = new ArrayList<>();
        for (Entry e : chart.barChart.getData().getDataSets().get(0).getEntries()) {
            values.add(e.getY());
        }
        return values;
    }

    /** The text beside a chart's title. */
    private static String summary(StepChartView chart) {
        return ((TextView) ((ViewGroup) chart.getChildAt(0)).getChildAt(1)).getText().toString();
    }

    /** Taps the bar of a slot as a finger would and returns the screen it opens. */
    private static Intent tapBar(Activity host, StepChartView chart, int slot) {
        BarChart barChart = chart.barChart;
        barChart.draw(new Canvas(Bitmap.createBitmap(barChart.getWidth(), barChart.getHeight(), Bitmap.Config.ARGB_8888)));
        int slots = barChart.getData().getDataSets().get(0).getEntries().size();
        float gap = 4 * barChart.getResources().getDisplayMetrics().density;
        float x = gap + (barChart.getWidth() - 2 * gap) * (slot + 0.5f) / slots;
        float y = barChart.getHeight() / 2f;
        barChart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        barChart.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        return shadowOf(host).getNextStartedActivity();
    }

    private static String shown(Intent intent) {
        Bundle extras = intent.getExtras();
        return extras.getString("extraDate") + "|" + extras.getString("extraSteps") + "|" + extras.getString("extraCalories")
                + "|" + extras.getString("extraDistance") + "|" + extras.getString("extraWalkingTime");
    }

    @Test
    public void weekChartShowsEachDaysStepsAndATapOpensThatDay() {
        saveTwoDays();
        AppConfig.inner_ap_bn = "step-chart-unit";
        StandIn.fillNext("step-chart-unit");
        SportReportActivity report = openReport();

        WeekStepChartFragment week = (WeekStepChartFragment) steps(report).fragments.get(0);
        StepChartView stepsChart = (StepChartView) week.container.getChildAt(0);
        // Days without a record get 2% of the highest count.
        assertEquals(List.of(80f, 80f, 80f, 80f, 2000f, 80f, 4000f), bars(stepsChart));
        // The average counts the walked days alone: 6000 steps over 7 days.
        assertEquals(report.getString(R.string.step_chart_average_prefix) + "857", summary(stepsChart));
        assertEquals(1, week.adLayout.getChildCount());

        Intent info = tapBar(report, stepsChart, 6);
        assertEquals(StepsInfoActivity.class.getName(), info.getComponent().getClassName());
        StepsInfoActivity card = Robolectric.buildActivity(StepsInfoActivity.class, info).setup().get();
        assertEquals("4000", ((TextView) card.findViewById(R.id.steps_info_steps)).getText().toString());
        assertEquals("120.50Kcal", ((TextView) card.findViewById(R.id.steps_info_calories)).getText().toString());
        assertEquals("3.00km", ((TextView) card.findViewById(R.id.steps_info_distance)).getText().toString());

        // Switching to miles rebuilds the charts; 1.5 km is 0.93 miles.
        PreferenceStore.getInstance().putInt("key_distance_unit_type", 1);
        EventBus.getDefault().post(new DistanceChangeEvent());
        shadowOf(Looper.getMainLooper()).idle();
        StepChartView distanceChart = (StepChartView) week.container.getChildAt(3);
        assertEquals(1.5f, bars(distanceChart).get(4), 0.001f);
        assertEquals("0.93miles", tapBar(report, distanceChart, 4).getStringExtra("extraDistance"));
    }

    @Test
    public void monthAndYearChartsAgreeWithTheWeekChart() {
        saveTwoDays();
        PreferenceStore.getInstance().putInt("key_distance_unit_type", 1);
        SportReportActivity report = openReport();
        WeekStepChartFragment week = (WeekStepChartFragment) steps(report).fragments.get(0);
        String weekToday = shown(tapBar(report, (StepChartView) week.container.getChildAt(0), 6));
        String weekTwoDaysAgo = shown(tapBar(report, (StepChartView) week.container.getChildAt(0), 4));
        assertTrue(weekToday, weekToday.contains("|4000|120.50Kcal|1.86miles|"));

        MonthStepChartFragment month = (MonthStepChartFragment) showTab(report, 1).fragments.get(1);
        StepChartView monthSteps = (StepChartView) month.chartLayout.getChildAt(0);
        assertEquals(4000f, bars(monthSteps).get(30), 0f);
        assertEquals(2000f, bars(monthSteps).get(28), 0f);
        assertEquals(80f, bars(monthSteps).get(29), 0f);
        assertEquals(weekToday, shown(tapBar(report, (StepChartView) month.chartLayout.getChildAt(1), 30)));

        // The year chart has a slot per month, this month last.
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(twoDaysAgo * 1000);
        int slot = 11 - ((now.get(Calendar.YEAR) - then.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - then.get(Calendar.MONTH));
        YearStepChartFragment year = (YearStepChartFragment) showTab(report, 2).fragments.get(2);
        StepChartView yearSteps = (StepChartView) year.chartLayout.getChildAt(0);
        assertEquals(2000f, bars(yearSteps).get(slot), 0f);
        assertEquals(weekTwoDaysAgo, shown(tapBar(report, (StepChartView) year.chartLayout.getChildAt(2), slot)));
    }

    @Test
    public void yearChartPutsHistoryOlderThanElevenMonthsInItsFirstSlot() {
        long longAgo = DateTimeUtils.startOfDay(System.currentTimeMillis() - 400 * 86400000L) / 1000;
        SportRepository.getInstance().updateSport(new SportSummary(longAgo, "100000", 600_000, 800, 40_000, 1000));
        SportRepository.getInstance().updateSport(new SportSummary(today, "100000", 1_800_000, 3000, 120_500, 4000));
        SportReportActivity report = openReport();

        YearStepChartFragment year = (YearStepChartFragment) showTab(report, 2).fragments.get(2);
        List<Float> yearSteps = bars((StepChartView) year.chartLayout.getChildAt(0));
        assertEquals(1000f, yearSteps.get(0), 0f);
        assertEquals(4000f, yearSteps.get(11), 0f);
        // A day's average over the year, from the two walked months alone: 5000 / 365.
        assertEquals(report.getString(R.string.step_chart_average_prefix) + "13",
                summary((StepChartView) year.chartLayout.getChildAt(0)));
    }

    @Test
    public void emptyHistoryShowsPlaceholderBars() {
        SportReportActivity report = openReport();
        StepFragment step = showTab(report, 1);
        showTab(report, 2);

        ViewGroup[] charts = {((WeekStepChartFragment) step.fragments.get(0)).container,
                ((MonthStepChartFragment) step.fragments.get(1)).chartLayout, ((YearStepChartFragment) step.fragments.get(2)).chartLayout};
        int[] slots = {7, 31, 12};
        for (int c = 0; c < charts.length; c++) {
            int found = 0;
            for (int i = 0; i < charts[c].getChildCount(); i++) {
                if (charts[c].getChildAt(i) instanceof StepChartView) {
                    List<Float> values = bars((StepChartView) charts[c].getChildAt(i));
                    assertEquals(slots[c], values.size());
                    for (float v : values) {
                        assertEquals(0f, v, 0f);
                    }
                    found++;
                }
            }
            assertEquals(4, found);
        }
    }

    private static HealthFragment showHealth(SportReportActivity report) {
        report.mRecordFragment.tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        return (HealthFragment) report.mRecordFragment.fragments.get(1);
    }

    @Test
    public void healthTabShowsTheBmiOfTheStoredBodyAndEachDaysWater() {
        PreferenceStore.getInstance().putFloat("key_now_weight", 70f);
        PreferenceStore.getInstance().putFloat("key_now_height", 175f);
        long todayStart = DateTimeUtils.startOfDay(System.currentTimeMillis());
        SportDataManager.getInstance().addSample(todayStart - 86400000L, 72f, 175f);
        SportDataManager.getInstance().addSample(todayStart, 70f, 175f);
        SportRepository.getInstance().addDrinkWater(250);
        SportRepository.getInstance().addDrinkWater(300);
        SportRepository.getInstance().updateDrinkWater(new DrinkWater(null, "", 400, todayStart - 12 * 3600000L));
        SportReportActivity report = openReport();

        HealthFragment health = showHealth(report);
        assertEquals("22.9", health.bmiText.getText().toString());
        assertEquals("175.0CM", health.heightText.getText().toString());
        assertEquals("70.0KG", health.weightText.getText().toString());
        // BMI and weight over the two days.
        assertEquals(23.51f, health.bmiEntries.get(0).getY(), 0.01f);
        assertEquals(22.86f, health.bmiEntries.get(1).getY(), 0.01f);
        assertEquals(1f, health.bmiEntries.get(1).getX(), 0f);
        assertEquals(70f, health.weightEntries.get(1).getY(), 0f);
        // Days without water are drawn 1 high.
        assertEquals(List.of(1f, 1f, 1f, 1f, 1f, 400f, 550f), bars(health.stepChartView));

        health.bmiGradeButton.performClick();
        Intent grade = shadowOf(report).getNextStartedActivity();
        assertEquals(BmiGradeActivity.class.getName(), grade.getComponent().getClassName());
        BmiGradeActivity gradeScreen = Robolectric.buildActivity(BmiGradeActivity.class, grade).setup().get();
        assertEquals("22.9", gradeScreen.bmiText.getText().toString());
        assertEquals(report.getString(R.string.bmi_grade_normal), gradeScreen.gradeText.getText().toString());
    }

    @Test
    public void editingTheBodyReloadsTheHealthTab() {
        PreferenceStore.getInstance().putFloat("key_now_weight", 70f);
        PreferenceStore.getInstance().putFloat("key_now_height", 175f);
        SportDataManager.getInstance().addSample(DateTimeUtils.startOfDay(System.currentTimeMillis()), 70f, 175f);
        SportReportActivity report = openReport();
        HealthFragment health = showHealth(report);
        int margin = ((RelativeLayout.LayoutParams) health.bmiIndicator.getLayoutParams()).leftMargin;

        health.weightEditButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        LinearLayout form = (LinearLayout) shadowOf(dialog).getView();
        ((EditText) form.getChildAt(1)).setText("160");
        ((EditText) form.getChildAt(3)).setText("80");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("31.2", health.bmiText.getText().toString());
        assertEquals("160.0CM", health.heightText.getText().toString());
        // Today's sample is replaced, and the indicator moves right with the higher BMI.
        assertEquals(1, health.bmiEntries.size());
        assertEquals(31.25f, health.bmiEntries.get(0).getY(), 0.01f);
        assertTrue(((RelativeLayout.LayoutParams) health.bmiIndicator.getLayoutParams()).leftMargin > margin);
    }
}
