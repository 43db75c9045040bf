/*
 * Shows a month calendar and, for the day the user selects, the heart-rate records stored under
 * that day's date, both in a list and in a bar chart. initEvent finds the views, wires the month
 * buttons and builds the adapter over the shared records list. If the intent carries an index,
 * initEvent also opens the result screen for that record after a delay. initView sets the month
 * heading, installs the calendar listeners and scrolls to today. It writes to calendarView and
 * dateText, which initEvent assigns, so initEvent must run before it. Selecting a day runs
 * formatDate and then loadRecords, which refills records in place and refreshes the chart and the
 * adapter.
 */
package com.hg.fitkeep.walk.fit.activity.HeartRate;

import app.common.DateTimeUtils;
import app.common.HeartRateRepository;
import analytics.flurry.FlurryLogger;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.adapter.HeartRateAdapter;
import com.hg.fitkeep.walk.fit.common.BaseActivity;
import com.hg.fitkeep.walk.fit.model.HeartRateModel;
import com.hg.fitkeep.walk.fit.view.CustomHistoryMonthView;
import com.hg.fitkeep.walk.fit.view.StepChartView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import com.hg.fitkeep.walk.fit.R;

public class HeartHistoryActivity extends BaseActivity implements View.OnClickListener {
    public TextView closeButton;

    public ActionBar actionBar;
    public HeartRateAdapter adapter;
    /**
     * The adapter holds this same list instance, so loadRecords clears and refills it rather than
     * replacing it; a new list would leave the adapter showing stale rows.
     */
    public List<HeartRateModel> records = new ArrayList<>();
    public RecyclerView recyclerView;
    public CalendarView calendarView;
    public TextView dateText;

    /**
     * Read from the "chooseIndex" extra; -1 when the extra is absent, which means no record dialog
     * is opened.
     */
    public int chooseIndex;

    public StepChartView chartView;

    @Override
    public void initView() {
        Calendar calendar = Calendar.getInstance();// 获取当前的日期对象
        calendar.setTimeInMillis(System.currentTimeMillis());

        final int year = calendar.get(Calendar.YEAR);// 获取年度
        // Calendar.MONTH is zero-based, so adding 1 gives 1..12; for March, 2 becomes 3 and is
        // shown as "03".
        final int month = calendar.get(Calendar.MONTH) + 1;// 获取月份
        final int day = calendar.get(Calendar.DAY_OF_MONTH);// 获取日期

        final String monthStr = month >= 10 ? month + "" : "0" + month;

        dateText.setText(year + "/" + monthStr);

        // Keeps the heading in step with the month being paged to, using the same zero padding as
        // the initial heading.
        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                final String monthStr = month >= 10 ? month + "" : "0" + month;
                dateText.setText(year + "/" + monthStr);
            }
        });
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
                // The zero-padded year/month/day string from formatDate is the key passed to
                // findByDate.
                String date = formatDate(calendar.getYear(), calendar.getMonth(), calendar.getDay());
                loadRecords(date);
            }

            @Override
            public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {
            }
        });
        calendarView.scrollToCalendar(year, month, day);
    }

    @Override
    public void initEvent() {
        actionBar = getSupportActionBar();
        actionBar.hide();
        closeButton = findViewById(R.id.close_button);
        closeButton.setOnClickListener((v) -> onCloseClicked(v));

        // -1 is the default when no extra was passed; the block that opens the dialog is skipped
        // in that case.
        chooseIndex = getIntent().getIntExtra("chooseIndex", -1);

        NestedScrollView scrollView = findViewById(R.id.scrollView);
        CalendarLayout calendarLayout = findViewById(R.id.calendarLayout);
        calendarView = findViewById(R.id.calendarView);
        dateText = findViewById(R.id.dateText);

        // 设置日期颜色
        calendarView.setSelectedColor(getResources().getColor(R.color.blue_500), getResources().getColor(R.color.red_500), getResources().getColor(R.color.red_500));
        calendarView.setMonthView(CustomHistoryMonthView.class);
        findViewById(R.id.previousButton).setOnClickListener(this);
        findViewById(R.id.nextButton).setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HeartRateAdapter(this, records, false);
        recyclerView.setAdapter(adapter);

        chartView = findViewById(R.id.step_chart);

        // chooseIndex is a position in getRecords(), not in this screen's per-day records list.
        // The dialog opens 500 ms after setup.
        if (chooseIndex != -1) {
            // The index is resolved inside the delayed task, so it refers to whatever getRecords()
            // holds 500 ms later.
            WalkApplication.postToUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    // A null data string is passed to stringToInt as "", and index -1 is passed to
                    // launch, so the result screen is opened without a record position.
                    HeartRateModel heartRateModel = HeartRateRepository.getInstance().getRecords().get(chooseIndex);
                    HeartRateResultActivity.launch(HeartHistoryActivity.this, heartRateModel.getType(),
                            DateTimeUtils.formatHourMinute(heartRateModel.getFinishTime()),
                            HeartRateModel.stringToInt(heartRateModel.getDatas() == null ? "" : heartRateModel.getDatas()),
                            heartRateModel.getRate(), -1);
                }
            }, 500L);

        }

        FlurryLogger.logEvent("normal_page", "heart_rate", "report_page", "interaction", "display");
    }

    /**
     * Zero-pads month and day to two digits; for example, year y, month 3 and day 7 give
     * "y/03/07". Month 12 and day 25 are appended as they are.
     */
    public final String formatDate(int year, int month, int day) {
        String monthStr = month + "";
        String dayStr = day + "";
        String date = year + "/";
        if (month < 10) {
            date += "0" + monthStr;
        } else {
            date += monthStr;
        }

        date += "/";

        if (day < 10) {
            date += "0" + dayStr;
        } else {
            date += dayStr;
        }

        return date;
    }

    /**
     * A null result from findByDate leaves the list empty, which hides the chart. Otherwise the
     * day's records are copied and reversed, so they appear in the opposite order to the
     * repository's list.
     */
    public final void loadRecords(String date) {
        records.clear();
        if (HeartRateRepository.getInstance().findByDate(date) != null) {
            records.addAll(HeartRateRepository.getInstance().findByDate(date));
            Collections.reverse(records);
        }
        // Hiding the chart for an empty day also keeps updateChart from dividing its sum by a size
        // of zero.
        if (records.size() == 0) {
            chartView.setVisibility(View.GONE);
        } else {
            chartView.setVisibility(View.VISIBLE);
            updateChart();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Always builds at least seven bars. With fewer than seven records, the left slots are filled
     * with placeholder bars of height 2 and the real rates are placed from slot 6 downward. For
     * three records, placeholders sit at x 0..3 and the records at 6, 5 and 4. With seven or more,
     * each record sits at its own index.
     */
    public final void updateChart() {
        List<BarEntry> entries = new ArrayList<>();
        if (records.size() < 7) {
            for (int i = 0; i < (7 - records.size()); i++) {
                entries.add(new BarEntry(i, 2.0f));
            }
        }
        // Despite its name, this accumulates a sum of all rates. The average is sum / size
        // truncated to int; for rates 70, 80 and 91, that is 241 / 3 = 80.
        float maxValue = 0f;
        for (int i = 0; i < records.size(); i++) {
            float value = records.get(i).getRate();
            maxValue += value;
            if (records.size() < 7) {
                entries.add(new BarEntry(6 - i, value));
            } else {
                entries.add(new BarEntry(i, value));
            }
        }

        // Clearing the chart first drops the entries from the previously selected day before new
        // data is set.
        chartView.barChart.clear();
        String avgStr = getString(R.string.heart_rate_avg)
                +(int)(maxValue / records.size());
        chartView.setData(
                getResources().getColor(R.color.green_600),
                getResources().getColor(R.color.grey_200),
                getString(R.string.chart_last_record),
                avgStr,
                entries,
                new StepChartView.LabelFormatter() {
                    @Override
                    public String formatValue(float value, int index) {
                        DecimalFormat df = new DecimalFormat("0.00");

                        // Returns an empty label, so no value text is drawn on the bars.
                        return "";
                    }

                    @Override
                    public String getXLabel(int index) {
                        // X-axis labels are 1-based: slot 0 is shown as "1".
                        return String.valueOf(index + 1);
                    }
                },

                new OnChartValueSelectedListener() {
                    @Override
                    public void onValueSelected(Entry e, Highlight h) {

                    }

                    @Override
                    public void onNothingSelected() {

                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_heart_rate_history;
    }

    @Override
    public void onClick(View v) {
        // Paging the calendar fires onMonthChange, which updates the year/month heading.
        switch (v.getId()) {
            case R.id.previousButton:
                calendarView.scrollToPre();
                break;

            case R.id.nextButton:
                calendarView.scrollToNext();
                break;
        }
    }

    private void onCloseClicked(View view) {
        finish();
    }
}
