package com.hg.fitkeep.walk.fit.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * One titled bar chart: a header line with the title on the left and a summary text (such as an
 * average) on the right, above a bar chart of one bar per slot. Bar labels and x-axis labels come
 * from a LabelFormatter, and taps on bars go to the given selection listener.
 */
public class StepChartView extends LinearLayout {

    /** Texts for the chart, by slot index (the x of each entry). */
    public interface LabelFormatter {
        /** Text drawn above the bar of the given slot; "" draws none. */
        String formatValue(float value, int index);

        /** Text under the given slot on the x axis. */
        String getXLabel(int index);
    }

    public BarChart barChart;
    private final TextView titleText;
    private final TextView summaryText;

    public StepChartView(Context context) {
        this(context, null);
    }

    public StepChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (8 * density);
        setPadding(padding, padding, padding, padding);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        summaryText = new TextView(context);
        summaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        summaryText.setGravity(Gravity.END);
        header.addView(titleText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(summaryText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        barChart = new BarChart(context);
        barChart.getDescription().setEnabled(false);
        barChart.getLegend().setEnabled(false);
        barChart.getAxisLeft().setEnabled(false);
        barChart.getAxisRight().setEnabled(false);
        barChart.setDragEnabled(false);
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        LayoutParams chartParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (170 * density));
        chartParams.topMargin = padding;
        addView(barChart, chartParams);
    }

    /**
     * Shows entries as bars in barColor, with the title, summary and x-axis labels in textColor.
     * The labels are asked for by slot index: the bar labels with the entry's x, the x-axis labels
     * for each whole x.
     */
    public void setData(int barColor, int textColor, String title, String summary, List<BarEntry> entries,
                        LabelFormatter formatter, OnChartValueSelectedListener listener) {
        titleText.setText(title);
        titleText.setTextColor(textColor);
        summaryText.setText(summary);
        summaryText.setTextColor(textColor);

        BarDataSet dataSet = new BarDataSet(entries, title);
        dataSet.setColor(barColor);
        dataSet.setValueFormatter((value, entry, dataSetIndex) -> formatter.formatValue(value, (int) entry.getX()));
        XAxis xAxis = barChart.getXAxis();
        xAxis.setTextColor(textColor);
        xAxis.setLabelCount(entries.size());
        xAxis.setValueFormatter((value, axis) -> formatter.getXLabel((int) value));
        barChart.setOnChartValueSelectedListener(listener);
        barChart.setData(new BarData(dataSet));
    }
}
