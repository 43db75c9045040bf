/*
 * Builds four bar charts covering the last 31 days of activity and stacks them in a vertical
 * layout. loadData fills the shared arrays dayLabels, dayRecords and realData. Each array runs
 * from index 0, the oldest day, to dayCount-1, today. addChart reads these arrays when it builds
 * each chart, and again later from the label formatter and the tap listener. Days with no stored
 * record get small placeholder bars. lazyInit must run first because it binds chartLayout and
 * chartContainer, and each DistanceChangeEvent received from EventBus rebuilds every chart through
 * loadData.
 */
package com.hg.fitkeep.walk.fit.fragment;

import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.highlight.Highlight;
import app.sensor.steps.SportDataManager;
import app.data.SportSummary;
import app.common.DateTimeUtils;
import app.common.PreferenceStore;
import app.common.SportRepository;
import app.common.UnitConverter;
import com.transitionseverywhere.TransitionManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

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
import java.util.Calendar;
import java.util.List;

public class MonthStepChartFragment extends ViewPagerFragment {

    /**
     * X-axis label for each bar index; most stay empty, so only the two ends and every fifth day
     * are printed.
     */
    public String[] dayLabels = new String[31];
    /**
     * Number of bars per chart and the divisor for the per-day average in addChart; the three
     * arrays are sized to match it.
     */
    public int dayCount = 31;
    /**
     * Holds either a stored record or a placeholder for each day; the tap listener opens details
     * from whatever sits at the tapped index.
     */
    public SportSummary[] dayRecords = new SportSummary[31];
    /**
     * True where dayRecords holds a stored record, so placeholder days are left out of the
     * average.
     */
    private boolean[] realData = new boolean[31];
    public LinearLayoutCompat chartLayout;
    public ViewGroup chartContainer;

    @Override
    public int getLayoutId() {
        return R.layout.view_chart;
    }

    @Override
    public void lazyInit() {
        this.chartLayout = (LinearLayoutCompat) findView(R.id.container);
        this.chartContainer = (ViewGroup) findView(R.id.parent);

        // Registration errors are swallowed so the charts still load, and isRegistered prevents
        // registering twice if lazyInit runs again.
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Throwable throwable) {
        }
        loadData();
    }


    public void loadData() {
        // Cleared first so a reload from onEvent replaces the four charts instead of appending
        // four more.
        chartLayout.removeAllViews();
        Calendar calendar = Calendar.getInstance();

        for (int index = 0; index < dayCount; index++) {
            Calendar calendarData = Calendar.getInstance();
            // Counts back from today: index 0 is 30 days ago and index 30 is today.
            calendarData.setTimeInMillis(DateTimeUtils.addDays(DateTimeUtils.getCurrentTimeMillis(), -(dayCount - 1 - index)));
            // This branch is checked first, so indices 0 and 30 get the month abbreviation plus
            // the day even though both are multiples of 5; indices 5, 10, 15, 20 and 25 show only
            // the day number.
            if (index == 0 || index == dayCount - 1) {
                dayLabels[index] = DateTimeUtils.getMonthAbbreviation(calendarData.getTimeInMillis()) + calendarData.get(Calendar.DAY_OF_MONTH);
            } else if (index % 5 == 0) {
                dayLabels[index] = calendarData.get(Calendar.DAY_OF_MONTH) + "";
            } else {
                dayLabels[index] = "";
            }
        }

        List<SportSummary> sportSummaryList = new ArrayList<>();
        // Records are requested with the current time in seconds, and their id fields are treated
        // as seconds further down.
        sportSummaryList.addAll(SportDataManager.getInstance().getDayRecords("100000", DateTimeUtils.getCurrentTimeMillis() / 1000L));

        int maxCalories = 0;
        int maxStep = 0;
        int maxDistance = 0;
        long maxSportTime = 0;

        // The maxima are seeded from the first record and stay 0 when the list is empty, which
        // makes every placeholder bar 0.
        if (!sportSummaryList.isEmpty()) {
            maxSportTime = sportSummaryList.get(0).duration;
            maxStep = sportSummaryList.get(0).steps;
            maxCalories = sportSummaryList.get(0).calories;
            maxDistance = sportSummaryList.get(0).distance;
            for (int i = 1; i < sportSummaryList.size(); i++) {
                SportSummary record = sportSummaryList.get(i);

                long sportTime = record.duration;
                if (maxSportTime < sportTime) {
                    maxSportTime = sportTime;
                }
                int step = record.steps;
                if (maxStep < step) {
                    maxStep = step;
                }
                int calory = record.calories;
                if (maxCalories < calory) {
                    maxCalories = calory;
                }
                int distance = record.distance;
                if (maxDistance < distance) {
                    maxDistance = distance;
                }
            }
        }

        // Days without a record get 2% of the maximum values
        for (int i = 0; i < dayCount; i++) {
            // daySeconds is the start of that day in seconds and serves as the placeholder's id.
            // Example: a longest duration of 3600 and maxStep 8000 give placeholders of 72 and
            // 160, and the cast truncates, so any maximum under 50 yields 0.
            long daySeconds = DateTimeUtils.startOfDay(System.currentTimeMillis() - (dayCount - i - 1) * 86400000L) / 1000L;
            dayRecords[i] = new SportSummary(daySeconds, "", (long) (maxSportTime * 0.02), (int) (maxStep * 0.02), (int) (maxCalories * 0.02), (int) (maxDistance * 0.02));
            realData[i] = false;
        }

        calendar.setTimeInMillis(DateTimeUtils.getCurrentTimeMillis());
        for (int i = 0; i < sportSummaryList.size(); i++) {
            SportSummary record = sportSummaryList.get(i);
            // Whole days between the record's time (id in seconds) and now.
            int diffDays = DateTimeUtils.getDaysBetween(record.id * 1000L, calendar.getTimeInMillis());
            // Clamp the day offset into the chart range
            int recordIndex = dayCount - 1 - diffDays;
            // Example: a record 3 days old lands at index 27. One 40 days old gives -9 and is
            // pinned to index 0, and a negative diffDays is pinned to 30. A later record for the
            // same index overwrites an earlier one.
            if (recordIndex < 0) {
                recordIndex = 0;
            } else if (recordIndex >= dayRecords.length) {
                recordIndex = dayRecords.length - 1;
            }
            dayRecords[recordIndex] = sportSummaryList.get(i);
            realData[recordIndex] = true;
        }

        // Type codes 1 to 4 select the field read and the format of the average in addChart.
        addChart(getString(R.string.sport_step), 1);
        addChart(getString(R.string.calorie), 2);
        addChart(getString(R.string.distance), 3);
        addChart(getString(R.string.duration), 4);
    }

    /**
     * Builds one chart for a type code. The figure appended to sumInfo is sum / dayCount, where
     * the sum leaves out the placeholder days.
     */
    private void addChart(String str, int type) {
        List<BarEntry> barList = new ArrayList<>(dayCount);
        float sum = 0;
        float value = 0;
        for (int i = 0; i < dayCount; i++) {
            // Type 1 reads the distance field unchanged, and types 2 and 3 read calories and steps
            // divided by 1000. Type 4 reads duration divided by 1000, truncated to an int.
            switch (type) {
                case 1:
                    value = (int) dayRecords[i].distance;
                    break;
                case 2:
                    value = (float) dayRecords[i].calories;
                    value = (float) (value * 1.0 / 1000);
                    break;
                case 3:
                    value = (float) dayRecords[i].steps;
                    value = (float) (value * 1.0 / 1000);
                    break;
                case 4:
                    value = (int) (dayRecords[i].duration * 1.0 / 1000);
                    break;
            }
            // Placeholder bars are drawn but not summed.
            if (realData[i]) {
                sum += value;
            }
            barList.add(new BarEntry(i, value));
        }
        String sumInfo = getString(R.string.sum);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        int colorValue = R.color.orangeValue;
        int colorDivision = R.color.chart_bar_orange;
        switch (type) {
            case 2:
                // Example: calories of 5000 and 3000 on two real days give values 5 and 3, so the
                // sum is 8, and 8 / 31 prints as 0.26kcal.
                sumInfo += "" + decimalFormat.format(sum / dayCount) + "kcal";
                colorValue = R.color.yellowValue;
                colorDivision = R.color.alpha_dark_yellow;
                break;
            case 3:
                // Unit type 0 prints km and 1 prints miles; any other value appends no figure.
                int distanceUnitType = PreferenceStore.getInstance().getInt("key_distance_unit_type", 0);
                if (distanceUnitType == 0) {
                    sumInfo += "" + decimalFormat.format(sum / dayCount) + "km";
                } else if (distanceUnitType == 1) {
                    sumInfo += "" + UnitConverter.formatMiles(sum / dayCount) + "miles";
                }
                colorValue = R.color.colorPrimary;
                colorDivision = R.color.chart_bar_accent;
                break;
            case 4:
                // Bar values are durations divided by 1000, so the average is multiplied back by
                // 1000 before formatting.
                sumInfo = sumInfo + DateTimeUtils.formatDurationHoursMinutesSeconds((long) ((sum * 1.0 * 1000) / dayCount));
                colorValue = R.color.greenValue;
                colorDivision = R.color.chart_bar_green;
                break;
            case 1:
                // Type 1 keeps the default orange colors and shows the average truncated to an
                // int.
                sumInfo += "" + (int) (sum / dayCount);
                break;
        }

        StepChartView stepChartView = new StepChartView(getContext());
        stepChartView.setData(
                getContext().getResources().getColor(colorDivision),
                getContext().getResources().getColor(colorValue),
                str,
                sumInfo,
                barList,
                new StepChartView.LabelFormatter() {
                    @Override
                    public String formatValue(float value, int index) {
                        DecimalFormat decimalFormat = new DecimalFormat("0.00");
                        // Only today's bar gets a printed value, and only when that value is
                        // nonzero; every other bar returns an empty string.
                        if (index == (dayCount - 1) && value != 0) {
                            long updateDate = DateTimeUtils.startOfDay(DateTimeUtils.getCurrentTimeMillis()) / 1000L;
                            // Today's records are looked up by the start of today in seconds. If
                            // none are found the bar prints 0.00, even when it carries a nonzero
                            // placeholder value.
                            List<SportSummary> sportRecords = SportRepository.getInstance().getSportAtTime(updateDate);
                            if (sportRecords != null && !sportRecords.isEmpty()) {
                                switch (type) {
                                    case 4:
                                        // value holds duration divided by 1000, so it is scaled
                                        // back by 1000 for formatting.
                                        return DateTimeUtils.formatDurationHoursMinutesSeconds((long) value * 1000L);
                                    case 2:
                                        return decimalFormat.format(value);
                                    case 3:
                                        return decimalFormat.format(value);
                                    case 1:
                                        return value + "";
                                }
                            } else {
                                return "0.00";
                            }
                        }
                        return "";
                    }

                    @Override
                    public String getXLabel(int index) {
                        return dayLabels[index];
                    }
                },
                new OnChartValueSelectedListener() {
                    @Override
                    public void onValueSelected(Entry entry, Highlight h) {
                        // Entry x equals the index given to the BarEntry, so it indexes dayRecords
                        // directly; a placeholder day opens with its 2% values.
                        SportSummary record = dayRecords[(int) entry.getX()];
                        DecimalFormat decimalFormat = new DecimalFormat("0.00");
                        String sportDay = DateTimeUtils.formatTime(record.id * 1000L, DateTimeUtils.ISO_DATE_PATTERN) + "  ";
                        int distanceUnitType = PreferenceStore.getInstance().getInt("key_distance_unit_type", 0);
                        String distance = null;
                        // The distance text is derived from the steps field; for a unit type other
                        // than 0 or 1 it stays null when passed on.
                        if (distanceUnitType == 0) {
                            distance = UnitConverter.formatDistance(record.steps, true) + "km";
                        } else if (distanceUnitType == 1) {
                            distance = UnitConverter.formatMiles(record.steps / 1000.0) + "miles";
                        }
                        Scale transition = new Scale();
                        // The Scale transition animates the layout changes in chartContainer that
                        // follow.
                        TransitionManager.beginDelayedTransition(chartContainer, transition);
                        if (getActivity() != null) {
                            StepsInfoActivity.start(getActivity(), sportDay, record.distance + "", "" + decimalFormat.format(record.calories / 1000.0) + "Kcal", distance, DateTimeUtils.formatDurationHoursMinutesSeconds((record.duration)));
                        }
                        // Selection and highlight are cleared so no bar stays marked after the
                        // details screen opens.
                        stepChartView.barChart.setSelected(false);
                        stepChartView.barChart.highlightValues(null);
                    }

                    @Override
                    public void onNothingSelected() {
                    }
                }
        );
        chartLayout.addView(stepChartView);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Matches the registration in lazyInit, with errors swallowed the same way.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Throwable e) {
        }
    }

    @Subscribe
    public void onEvent(DistanceChangeEvent distanceChangeEvent) {
        loadData();
    }


}
