/*
 * Builds four yearly bar charts (steps, calories, distance, duration), each with twelve monthly
 * bars, and stacks them in one container of a lazily loaded pager fragment. lazyInit finds the
 * views, subscribes to the event bus and calls refreshChart. refreshChart fills the month labels,
 * seeds every slot with a small placeholder record, overwrites the slots that have real monthly
 * records, and then calls drawChart once per metric. drawChart reads the shared records, realData
 * and axisLabels arrays, so refreshChart must fill them first. A DistanceChangeEvent repeats the
 * whole refresh, and tapping a bar opens a detail screen for that slot's record.
 */
package com.hg.fitkeep.walk.fit.fragment;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import app.sensor.steps.SportDataManager;
import app.data.SportSummary;
import app.common.DateTimeUtils;
import app.common.PreferenceStore;
import app.common.UnitConverter;
import com.transitionseverywhere.TransitionManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.hg.fitkeep.walk.fit.activity.StepsInfoActivity;
import com.hg.fitkeep.walk.fit.common.ViewPagerFragment;
import com.hg.fitkeep.walk.fit.model.DistanceChangeEvent;
import com.hg.fitkeep.walk.fit.view.StepChartView;
import com.hg.fitkeep.walk.fit.R;
import com.transitionseverywhere.extra.Scale;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class YearStepChartFragment extends ViewPagerFragment {
    public ViewGroup chartPanel;
    public LinearLayoutCompat chartLayout;

    /**
     * Number of monthly slots. The three arrays below are sized from it when the fragment is
     * constructed, so changing it later does not resize them.
     */
    public int entryCount = 12;
    public String[] axisLabels = new String[entryCount];
    public SportSummary[] records = new SportSummary[entryCount];
    /**
     * True for slots that hold a record from the data source and false for placeholders; only true
     * slots count toward the average in drawChart.
     */
    private boolean[] realData = new boolean[entryCount];

    public YearStepChartFragment() {
    }

    /**
     * Static accessor that the bar-selection listener uses to reach the panel for its transition
     * animation.
     */
    public static ViewGroup getChartPanel(YearStepChartFragment fragment) {
        return fragment.chartPanel;
    }

    /**
     * Turns one metric of the twelve records into bar entries, builds a summary line and colours
     * for that metric, and appends a new StepChartView to chartLayout. type selects the metric: 1
     * reads distance, 2 calories, 3 steps and 4 duration. Any other value plots zeros and keeps
     * the default colours and a bare prefix.
     */
    public final void drawChart(String title, final int type) {
        List<BarEntry> entries = new ArrayList<>();

        float sum = 0;
        for (int i = 0; i < entryCount; i++) {
            // turn your data into Entry objects
            float chartData;
            switch (type) {
                case 1:
                    chartData = records[i].distance;

                    break;
                case 2:
                    chartData = (float) (records[i].calories * 1.0 / 1000);// to Kcal

                    break;
                case 3:
                    chartData = (float) (records[i].steps * 1.0 / 1000);// to km

                    break;
                case 4:
                    // The int cast drops fractional seconds, so a duration of 90500 becomes 90.
                    chartData = (int) (records[i].duration * 1.0 / 1000);// to Seconds

                    break;
                default:
                    chartData = 0;
                    break;
            }
            // Placeholder bars are still drawn but are left out of the sum, so empty months do not
            // inflate the average.
            if (realData[i]) {
                sum += chartData;
            }

            entries.add(new BarEntry(i, chartData));
        }

        String summary = getString(R.string.step_chart_average_prefix);
        int colorAreaText = R.color.step_chart_value_steps;
        int colorBar = R.color.step_chart_bar_steps;

        switch (type) {
            case 1:
                // The sum is always divided by 365, not by the number of real slots, and the int
                // cast truncates; a sum of 36,600 gives 100.
                summary += (int) (sum / 365);
                colorAreaText = R.color.step_chart_value_steps;
                colorBar = R.color.step_chart_bar_steps;
                break;
            case 2:
                summary += new DecimalFormat("0.00").format(sum / 365) + "kcal";
                colorAreaText = R.color.step_chart_value_calories;
                colorBar = R.color.step_chart_bar_calories;
                break;
            case 3:
                // A stored value of 0 formats kilometres and 1 formats miles; any other value
                // leaves only the prefix in the summary.
                final int unitType = PreferenceStore.getInstance().getInt("key_distance_unit_type", 0);
                if (unitType == 0) {
                    summary += new DecimalFormat("0.00").format(sum / 365) + "km";
                } else if (unitType == 1) {
                    summary += UnitConverter.formatMiles(sum / 365) + "miles";
                }
                colorAreaText = R.color.step_chart_value_distance;
                colorBar = R.color.step_chart_bar_distance;
                break;
            case 4:
                // The sum is in seconds here, so multiplying by 1000 before dividing by 365 gives
                // the average in milliseconds per day; 365,000 s gives 1,000,000 ms.
                summary += DateTimeUtils.formatDurationHoursMinutesSeconds((long) (sum * 1.0 * 1000 / 365));
                colorAreaText = R.color.step_chart_value_duration;
                colorBar = R.color.step_chart_bar_duration;
                break;
        }
        StepChartView chartView = new StepChartView(getContext());
        chartView.setData(getContext().getResources().getColor(colorBar),
                getContext().getResources().getColor(colorAreaText),
                title, summary,
                entries, new StepChartView.LabelFormatter() {
                    @Override
                    public String formatValue(float v, int index) {
                        DecimalFormat format = new DecimalFormat("0.00");

                        if (index == entryCount - 1) {// only the last bar gets a value label
                            if (v != 0) {
                                // A nonzero last bar gets a label only if the day-records query
                                // for the current time in seconds returns something; otherwise the
                                // label is 0.00.
                                List<SportSummary> tempRecords = SportDataManager.getInstance().getDayRecords("100000", DateTimeUtils.getCurrentTimeMillis() / 1000);
                                if (tempRecords == null || tempRecords.isEmpty()) {
                                    return "0.00";
                                }

                                if (type == 1) {
                                    // Plain concatenation, so a float such as 1234 appears as
                                    // 1234.0.
                                    return v + "";
                                } else if (type == 2) {
                                    return format.format(v);
                                } else if (type == 3) {
                                    return format.format(v);
                                } else if (type == 4) {
                                    // v holds seconds. The long cast happens before multiplying by
                                    // 1000, so the fraction is dropped before the conversion to
                                    // milliseconds.
                                    return DateTimeUtils.formatDurationHoursMinutesSeconds((long) (v) * 1000);
                                }
                            }
                        }

                        return "";
                    }

                    @Override
                    public String getXLabel(int index) {
                        return axisLabels[index];
                    }
                }, new OnChartValueSelectedListener() {
                    @Override
                    public void onValueSelected(Entry e, Highlight h) {
                        // The entry's x value is the slot index set when the entries were built,
                        // so it indexes records directly; placeholder slots can be selected too.
                        final SportSummary sportSummary = records[(int) e.getX()];
                        DecimalFormat format = new DecimalFormat("0.00");
                        String header = DateTimeUtils.formatTime(sportSummary.id * 1000L, DateTimeUtils.ISO_DATE_PATTERN) + "  ";
                        final String duration = DateTimeUtils.formatDurationHoursMinutesSeconds(sportSummary.duration);
                        final String calories = format.format(sportSummary.calories / 1000.0) + "Kcal";
                        final int unitType = PreferenceStore.getInstance().getInt("key_distance_unit_type", 0);
                        // Unit type 0 formats the steps field as km, 1 divides it by 1000 for
                        // miles, and any other value passes null to the detail screen.
                        final String dname = unitType == 0 ? UnitConverter.formatDistance(sportSummary.steps, true) + "km"
                                : unitType == 1 ? UnitConverter.formatMiles(sportSummary.steps / 1000.0) + "miles" : null;
                        final String steps = String.valueOf(sportSummary.distance);

                        TransitionManager.beginDelayedTransition(getChartPanel(YearStepChartFragment.this), new Scale());
                        // The activity is started only while the fragment is attached to one.
                        if(getActivity() != null){
                            StepsInfoActivity.start(getActivity(), header, steps, calories, dname, duration);
                        }

                        // Clearing the highlight leaves no bar marked on the chart once the detail
                        // screen has been opened.
                        chartView.barChart.setSelected(false);
                        chartView.barChart.highlightValues(null);
                    }

                    @Override
                    public void onNothingSelected() {
                    }
                });

        chartLayout.addView(chartView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_step_chart;
    }

    @Override
    public void lazyInit() {
        // Both views must be found here before refreshChart runs, because refreshChart uses
        // chartLayout.
        chartLayout = (LinearLayoutCompat) findView(R.id.container);
        chartPanel = (ViewGroup) findView(R.id.panel_container);

        try{
            // The isRegistered check stops a repeated lazyInit from registering twice; any
            // exception from the bus is ignored.
            if(!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }
        }catch (Throwable e){
        }

        refreshChart();
    }

    public void refreshChart() {
        // Removing the old views first keeps each refresh to exactly four charts instead of
        // appending another set.
        chartLayout.removeAllViews();
        //axisLabels
        for (int i = 0; i < entryCount; i++) {
            long time = DateTimeUtils.getCurrentTimeMillis();
            // Slot i is labelled with the month (entryCount - 1 - i) months before now, so slot 0
            // is eleven months back and slot 11 is the current month.
            axisLabels[i] = DateTimeUtils.formatTime(DateTimeUtils.addMonths(time, -(entryCount - 1 - i)), DateTimeUtils.MONTH_ABBR_PATTERN);

        }

        List<SportSummary> list = new ArrayList<>();
        // Records come from the data manager for the current time in seconds. Their order decides
        // which record wins a shared month in the loop below.
        list.addAll(SportDataManager.getInstance().getMergedRecords("100000", DateTimeUtils.getCurrentTimeMillis() / 1000));

        long maxDuration = 0;
        int maxStep = 0;
        int maxCal = 0;
        int maxDis = 0;
        // With no records, all maxima stay 0, so every placeholder bar is 0.
        if (!list.isEmpty()) {
            maxDuration = list.get(0).duration;
            // maxDis tracks the steps field and maxStep tracks the distance field; both are passed
            // into the placeholder records in that order.
            maxDis = list.get(0).steps;
            maxCal = list.get(0).calories;
            maxStep = list.get(0).distance;
            for (int i = 1; i < list.size(); i++) {
                SportSummary sportSummary = list.get(i);
                if (maxDuration < sportSummary.duration) {
                    maxDuration = sportSummary.duration;
                }
                if (maxDis < sportSummary.steps) {
                    maxDis = sportSummary.steps;
                }
                if (maxCal < sportSummary.calories) {
                    maxCal = sportSummary.calories;
                }
                if (maxStep < sportSummary.distance) {
                    maxStep = sportSummary.distance;
                }
            }
        }


        // placeholder bars at 2% of the maxima, one per 30-day step back
        for (int i = 0; i < entryCount; i++) {
            // Placeholder dates step back 30 days per slot from today's start of day, so slot 0 is
            // 330 days ago. The millisecond result is stored as seconds in the record id.
            long id = DateTimeUtils.startOfDay(System.currentTimeMillis() - (entryCount - i - 1) * 30 * 86400000L);
            // A largest duration of 50,000 gives placeholders of 1,000, and a largest calorie
            // value of 300 gives 6.
            records[i] = new SportSummary(id / 1000, "", (long) (maxDuration * 0.02), (int) (maxDis * 0.02), (int) (maxCal * 0.02), (int) (maxStep * 0.02));
            realData[i] = false;
        }

        //add real data
        for (int i = 0; i < list.size(); i++) {
            int diffMonths = DateTimeUtils.getMonthsBetween(DateTimeUtils.getCurrentTimeMillis(), list.get(i).id * 1000L);
            // diffMonths 0 fills slot 11 and diffMonths 11 or more fills slot 0. A later record for
            // the same month replaces an earlier one.
            if (diffMonths > entryCount - 1) {
                diffMonths = entryCount - 1;
            }
            records[entryCount - 1 - diffMonths] = list.get(i);
            realData[entryCount - 1 - diffMonths] = true;
        }


        // Charts are appended in this order, so steps appears first and duration last in the
        // container.
        drawChart(getString(R.string.step_chart_title_steps), 1);
        drawChart(getString(R.string.step_chart_title_calories), 2);
        drawChart(getString(R.string.step_chart_title_distance), 3);
        drawChart(getString(R.string.step_chart_title_duration), 4);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            // Unregistering here stops DistanceChangeEvent from calling refreshChart on a
            // destroyed fragment; errors are ignored, as during registration.
            if(EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().unregister(this);
            }
        }catch (Throwable e){
        }
    }

    @Subscribe
    public void onEvent(DistanceChangeEvent event){
        refreshChart();
    }

}
