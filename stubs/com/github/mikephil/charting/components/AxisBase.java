/*
 * Small working replacement for MPAndroidChart's AxisBase: an axis's switches (grid lines, line
 * width, label count, granularity, minimum, label formatter) and where its labels go.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {

    private boolean drawGridLines = true;
    private float axisLineWidth = 1f;
    private int labelCount = 6;
    private boolean forceLabelCount;
    private float granularity;
    private boolean hasAxisMinimum;
    private float axisMinimum;
    private IAxisValueFormatter valueFormatter;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    /** Width of the axis line in dp. */
    public void setAxisLineWidth(float width) {
        axisLineWidth = width;
    }

    public float getAxisLineWidth() {
        return axisLineWidth;
    }

    /** About how many labels to show (2 to 25); the step between them is rounded to a plain number. */
    public void setLabelCount(int count) {
        setLabelCount(count, false);
    }

    /** With force set, exactly count labels are spread evenly from the axis minimum to its maximum. */
    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, Math.min(25, count));
        forceLabelCount = force;
    }

    /** Smallest step between two labels. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setAxisMinimum(float min) {
        hasAxisMinimum = true;
        axisMinimum = min;
    }

    public boolean hasAxisMinimum() {
        return hasAxisMinimum;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    /** Null keeps the plain number. */
    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /** The axis positions between min and max that get a label (and a grid line). */
    public float[] labelValues(float min, float max) {
        float range = max - min;
        if (range <= 0) {
            return new float[0];
        }
        if (forceLabelCount) {
            float[] values = new float[labelCount];
            for (int i = 0; i < labelCount; i++) {
                values[i] = min + i * range / (labelCount - 1);
            }
            return values;
        }
        // The raw step is rounded to one significant digit, e.g. 1.17 -> 1 or 0.26 -> 0.3.
        double raw = range / labelCount;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double step = Math.max(granularity, Math.round(raw / magnitude) * magnitude);
        long first = (long) Math.ceil(min / step);
        long last = (long) Math.floor(max / step);
        float[] values = new float[(int) Math.max(0, last - first + 1)];
        for (int i = 0; i < values.length; i++) {
            values[i] = (float) ((first + i) * step);
        }
        return values;
    }
}
