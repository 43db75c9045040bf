/*
 * Shows the user's body metrics and water intake on one page: BMI, height and weight from stored
 * preferences, a marker placed along a BMI bar, a two-line chart of BMI and weight over time, and
 * a seven-day bar chart of water amounts. Views are bound and the line chart is styled once in
 * lazyInit, then loadData fills every view. loadData runs again whenever the body metrics dialog
 * is confirmed or a BmiChangeEvent arrives. Because of that, each update method clears or
 * overwrites its state before filling it. The EventBus registration made in loadData is undone in
 * onDestroyView.
 */
package com.hg.fitkeep.walk.fit.fragment;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import app.sensor.steps.SportDataManager;
import app.data.DrinkWater;
import app.data.WeightRecord;
import app.common.DialogHelper;
import app.common.DateTimeUtils;
import app.common.PreferenceStore;
import app.common.SportRepository;
import app.common.UnitConverter;
import app.common.DensityUtils;
import app.common.SimpleCallback;
import app.common.ShareUtils;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.activity.BmiGradeActivity;
import com.hg.fitkeep.walk.fit.common.ViewPagerFragment;
import com.hg.fitkeep.walk.fit.model.BmiChangeEvent;
import com.hg.fitkeep.walk.fit.view.StepChartView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A pager page whose shared fields hold the chart series and labels between reloads, so the chart
 * callbacks can read them after the update methods return.
 */
public class HealthFragment extends ViewPagerFragment implements View.OnClickListener {

    public TextView bmiText;

    public TextView weightText;
    public TextView heightText;
    public TextView bmiGradeButton;
    public ImageView bmiIndicator;
    public TextView weightEditButton;
    public ImageView heightEditButton;
    public LineChart weightChart;
    public StepChartView stepChartView;


    /**
     * Working copy of the weight samples. It is cleared and refilled on every updateWeightChart
     * call, so repeated reloads never duplicate points.
     */
    public List<WeightRecord> records = new ArrayList<>();
    public List<Entry> bmiEntries = new ArrayList<>();
    public List<Entry> weightEntries = new ArrayList<>();
    /**
     * Day-of-month strings for the last seven days, oldest first. They are read later by the bar
     * chart's x-axis formatter, so they must be filled before updateStepChart runs.
     */
    public String[] dayLabels = new String[7];
    public LineDataSet bmiDataSet, weightDataSet;
    public LineData lineData;
    /**
     * Earliest sample id seen in the current data. It is kept as a field because the x-axis
     * formatter converts chart x values back to dates whenever the chart redraws, long after
     * updateWeightChart returns.
     */
    public long minTime;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_health;
    }

    /**
     * Every view reference must be bound before setupChart and loadData run, since both touch
     * these fields directly.
     */
    @Override
    public void lazyInit() {
        // BMI相关
        bmiText = (TextView) findView(R.id.bmi_content);
        // 体重相关
        weightText = (TextView) findView(R.id.weight_text);
        // 身高相关
        heightText = (TextView) findView(R.id.height_content);
        // 编辑相关
        bmiGradeButton = (TextView) findView(R.id.bmi_content_desc);
        weightEditButton = (TextView) findView(R.id.weight_edit_button);
        heightEditButton = (ImageView) findView(R.id.height_edit);
        // 喝水相关
        stepChartView = (StepChartView) findView(R.id.step_chart_view);
        bmiGradeButton.setOnClickListener(this);
        weightEditButton.setOnClickListener(this);
        heightEditButton.setOnClickListener(this);
        // 体重数据
        weightChart = (LineChart) findView(R.id.weight_chart);
        bmiIndicator = (ImageView) findView(R.id.bmi_indicator);
        // 设置字体
        WalkApplication.getInstance().applyCustomFont((TextView) findView(R.id.today_bmi));
        WalkApplication.getInstance().applyCustomFont(bmiText);
        WalkApplication.getInstance().applyCustomFont((TextView) findView(R.id.add));
        WalkApplication.getInstance().applyCustomFont(weightText);
        WalkApplication.getInstance().applyCustomFont((TextView) findView(R.id.weight_desc));
        WalkApplication.getInstance().applyCustomFont(heightText);
        WalkApplication.getInstance().applyCustomFont((TextView) findView(R.id.height_desc));
        WalkApplication.getInstance().applyCustomFont(bmiGradeButton);
        WalkApplication.getInstance().applyCustomFont(weightEditButton);
        WalkApplication.getInstance().applyCustomFont((TextView) findView(R.id.record));
        WalkApplication.getInstance().applyCustomFont((TextView) findView(R.id.water));
        setupChart();
        loadData();
    }

    public void loadData() {
        try {
            // loadData runs again on every dialog confirm and event, so the isRegistered check
            // stops a second register call on the same subscriber.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // 最近7天的日期标签
        for (int i = 0; i < 7; i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, -(6 - i));
            dayLabels[i] = calendar.get(Calendar.DAY_OF_MONTH) + "";
        }
        List<DrinkWater> drinks = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            DrinkWater drinkWater = new DrinkWater(null, "", (int) (Math.random() * 200), System.currentTimeMillis());
            drinks.add(drinkWater);
        }
        updateBmiInfo();
        updateWeightChart();
        updateStepChart();
    }

    /**
     * Builds seven bars, one per day, by summing each day's water amounts, then hands colours,
     * captions, entries and label callbacks to StepChartView.
     */
    public final void updateStepChart() {
        List<BarEntry> entries = new ArrayList<>();
        int[] datas = new int[7];
        float totalValues = 0;
        for (int i = 0; i < 7; i++) {
            // Bar i asks for argument 6−i, so i=0 pairs with 6 and i=6 with 0. This runs in the
            // same oldest-to-newest order as dayLabels.
            List<DrinkWater> drinkWaters = SportRepository.getInstance().getDrinkWaterRecords(7 - i - 1);
            for (DrinkWater drinkWater : drinkWaters) {
                datas[i] += drinkWater.getAmount();
            }
            totalValues += datas[i];
            // 无数据时柱高取1
            entries.add(new BarEntry(i, datas[i] == 0 ? 1 : datas[i]));
        }
        // The average is always taken over seven days and then truncated. A total of 1000 gives
        // 1000/7 ≈ 142.9, shown as 142ml.
        String topText = getString(R.string.sport_info_text2) + (int) (totalValues / 7.0f) + "ml";
        stepChartView.setData(getContext().getResources().getColor(R.color.health_blue_2), getContext().getResources().getColor(R.color.health_blue), getResources().getString(R.string.change_water_target), topText, entries, new StepChartView.LabelFormatter() {
            @Override
            public String formatValue(float value, int index) {
                if (datas[index] == 0) {
                    return "";
                }
                return String.valueOf(value);
            }

            @Override
            public String getXLabel(int index) {
                return dayLabels[index];
            }
        }, new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, Highlight highlight) {
                // Any tap clears the highlight straight away, so a bar never stays selected; the
                // same reset follows setData below.
                stepChartView.barChart.setSelected(false);
                stepChartView.barChart.highlightValues(null);
            }
            @Override
            public void onNothingSelected() {
            }
        });
        stepChartView.barChart.setSelected(false);
        stepChartView.barChart.highlightValues(null);
    }

    /**
     * The text values come from preferences, while the indicator position comes from the newest
     * weight sample. The two can therefore differ if they are out of sync.
     */
    public final void updateBmiInfo() {
        float weight = PreferenceStore.getInstance().getFloat("key_now_weight", 0f);
        float height = PreferenceStore.getInstance().getFloat("key_now_height", 0f);
        int unitType = PreferenceStore.getInstance().getInt("key_util_type", 0);
        DecimalFormat df = new DecimalFormat("0.0");
        bmiText.setText(df.format(UnitConverter.calculateBmi(weight, height)));
        // Unit type 0 shows centimetres and kilograms. Any other value shows feet plus inches for
        // height and pounds for weight.
        if (unitType == 0) {
            heightText.setText(height + "CM");
            weightText.setText(weight + "KG");
        } else {
            String heightText2 = UnitConverter.toHeightMainPart(height) + "FT" + UnitConverter.toHeightDecimalPart(height) + "IN";
            heightText.setText(heightText2);
            weightText.setText(UnitConverter.formatWeightLb(weight) + "LB");
        }
        List<WeightRecord> sampleDayList = SportDataManager.getInstance().getSamples();
        if (null != sampleDayList && !sampleDayList.isEmpty()) {
            // The last element of the list is used as the current sample. If the list is null or
            // empty, the indicator keeps its previous margin.
            WeightRecord weightSample = sampleDayList.get(sampleDayList.size() - 1);
            double bmi = UnitConverter.calculateBmi(weightSample.getWeight(), weightSample.getHeight());
            if (bmi < 0) bmi = 0;
            if (bmi > 40) bmi = 40;
            // 按BMI(0~40)在进度条上定位指示器
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bmiIndicator.getLayoutParams();
            // BMI is clamped to 0..40 and mapped across the screen width minus 70dp. For example,
            // BMI 20 on a 1080px screen where 70dp is 210px gives 20 × 870 / 40 = 435px.
            params.leftMargin = (int) (bmi * 1.0 * (ShareUtils.getScreenWidth(getContext()) - DensityUtils.dpToPx(getContext(), 70)) / 40);
            bmiIndicator.setLayoutParams(params);
        }
    }

    /**
     * Plots BMI and weight per sample, with x as whole days since the earliest sample. BMI uses
     * the left axis and weight the right axis.
     */
    public final void updateWeightChart() {
        records.clear();
        // The chart is cleared before the empty check, so with no samples the old lines disappear
        // and the no-data text is shown instead.
        weightChart.clear();
        bmiEntries.clear();
        weightEntries.clear();
        records.addAll(SportDataManager.getInstance().getSamples());
        if (records.size() == 0) {
            weightChart.setNoDataText(getString(R.string.spo2_maybe_your_measure_data_is_bad_please_measure_again));
            weightChart.setNoDataTextColor(Color.BLACK);
            return;
        }
        // Sample ids are used as timestamps here: the earliest and latest ids set the x origin and
        // the day span.
        minTime = records.get(0).getId();
        long maxTime = records.get(0).getId();
        for (int i = 0; i < records.size(); i++) {
            WeightRecord record = records.get(i);
            if (record.getId() < minTime) {
                minTime = record.getId();
            }
            if (record.getId() > maxTime) {
                maxTime = record.getId();
            }
        }
        for (int i = 0; i < records.size(); i++) {
            WeightRecord sample = records.get(i);
            // Samples on the same day share an x value. A sample three days after the earliest one
            // lands at x=3.
            int day = DateTimeUtils.getDaysBetween(minTime, sample.getId());
            bmiEntries.add(new Entry(day, (float) UnitConverter.calculateBmi(sample.getWeight(), sample.getHeight())));
            weightEntries.add(new Entry(day, sample.getWeight()));
        }
        bmiDataSet = new LineDataSet(bmiEntries, "");
        bmiDataSet.setColor(Color.parseColor("#00BCD4"));
        bmiDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        weightChart.getAxisLeft().setTextColor(Color.parseColor("#00BCD4"));
        bmiDataSet.setDrawValues(false);
        bmiDataSet.setDrawCircles(false);
        bmiDataSet.setDrawCircles(true);
        bmiDataSet.setCircleColor(Color.parseColor("#00BCD4"));
        bmiDataSet.setCircleHoleColor(Color.parseColor("#00BCD4"));
        bmiDataSet.disableDashedLine();
        weightDataSet = new LineDataSet(weightEntries, "");
        weightDataSet.setColor(Color.parseColor("#FA6FC2"));
        weightDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        weightChart.getAxisRight().setTextColor(Color.parseColor("#FA6FC2"));
        weightDataSet.setDrawValues(false);
        weightDataSet.setDrawCircles(true);
        weightDataSet.setCircleColor(Color.parseColor("#FA6FC2"));
        weightDataSet.setCircleHoleColor(Color.parseColor("#FA6FC2"));
        weightDataSet.disableDashedLine();
        lineData = new LineData(bmiDataSet, weightDataSet);
        weightChart.setData(lineData);
        weightChart.notifyDataSetChanged();
        weightChart.invalidate();
        // Turns an x value back into a month-day date by adding that many days to minTime.
        // Negative values, which can appear at the axis edges, get no label.
        weightChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value < 0) return "";
                return DateTimeUtils.formatTime(DateTimeUtils.addDays(minTime, (int) value), DateTimeUtils.MONTH_DAY_PATTERN);
            }
        });
        // The label count equals the day span, and the minimum x zoom is span/7. A 21-day span
        // gives a minimum scale of 3, so at most about seven days are visible at once and the rest
        // is reached by dragging.
        weightChart.getXAxis().setLabelCount(DateTimeUtils.getDaysBetween(minTime, maxTime), false);
        float minScale = DateTimeUtils.getDaysBetween(minTime, maxTime) / 7f;
        weightChart.setScaleMinima(minScale, 1);
    }

    /**
     * One-time styling for the line chart: dragging is on, vertical scaling and pinch zoom are
     * off, and the legend, description and grid lines are hidden. Data is added later, on each
     * updateWeightChart call.
     */
    public final void setupChart() {
        weightChart.setClickable(false);
        weightChart.setPinchZoom(false);
        weightChart.setScaleYEnabled(false);
        weightChart.setDragEnabled(true);
        weightChart.getDescription().setEnabled(false);
        weightChart.getLegend().setForm(Legend.LegendForm.NONE);
        Description description = new Description();
        description.setEnabled(false);
        weightChart.setDescription(description);
        weightChart.getLegend().setEnabled(false);
        XAxis xaxis = weightChart.getXAxis();
        xaxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xaxis.setDrawGridLines(false);
        xaxis.setTextColor(Color.BLACK);
        xaxis.setGranularity(1f);
        xaxis.setAxisLineWidth(1f);
        xaxis.setLabelCount(1);
        weightChart.getAxisLeft().setDrawGridLines(false);
        weightChart.getAxisRight().setDrawGridLines(false);
        // The x axis starts at 0 because updateWeightChart places the earliest sample at day 0.
        weightChart.getXAxis().setAxisMinimum(0);
        weightChart.setVisibleXRangeMaximum(7);
    }

    @Override
    public void onClick(View v) {
        if (v == bmiGradeButton) {
            startActivity(new Intent(getContext(), BmiGradeActivity.class));
        } else if (v == weightEditButton) {
            // Both edit buttons open the same body metrics dialog. Confirming it reruns loadData,
            // which refreshes the text, the indicator and both charts.
            DialogHelper.showBodyMetricsDialog(getContext(), new SimpleCallback() {
                @Override
                public void onConfirm() {
                    loadData();
                }
            });

        } else if (v == heightEditButton) {
            DialogHelper.showBodyMetricsDialog(getContext(), new SimpleCallback() {
                @Override
                public void onConfirm() {
                    loadData();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Pairs with the register call in loadData, so a destroyed view stops receiving BMI
            // events that would touch its released views.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * With the default thread mode, this handler runs on whichever thread posts the event, and
     * then reloads the whole page.
     */
    @Subscribe
    public void onEvent(BmiChangeEvent event) {
        loadData();
    }
}
