/*
 * Small working replacement for MPAndroidChart's BarChart: draws each entry as a bar from 0 to its
 * value, with its value text above it; a tap on a bar selects it (drawn darker).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class BarChart extends BarLineChartBase<BarData> {

    private static final int HIGHLIGHT_SHADE = Color.argb(120, 0, 0, 0);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float xPadding() {
        return data.getBarWidth() / 2;
    }

    @Override
    protected boolean startsAtZero() {
        return true;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = data.getBarWidth() / 2;
        float gap = 2 * density;
        List<BarDataSet> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            BarDataSet set = sets.get(i);
            for (BarEntry e : set.getEntries()) {
                float left = pixelX(e.getX() - half);
                float right = pixelX(e.getX() + half);
                float top = pixelY(set, Math.max(e.getY(), 0));
                float bottom = pixelY(set, Math.min(e.getY(), 0));
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                canvas.drawRect(left, top, right, bottom, paint);
                if (isHighlighted(i, e)) {
                    paint.setColor(HIGHLIGHT_SHADE);
                    canvas.drawRect(left, top, right, bottom, paint);
                }
                if (set.isDrawValuesEnabled()) {
                    textPaint.setColor(Color.BLACK);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    float baseline = e.getY() >= 0 ? top - gap - textPaint.descent() : bottom + gap - textPaint.ascent();
                    canvas.drawText(valueText(set, e, i), (left + right) / 2, baseline, textPaint);
                }
            }
        }
    }

    /** The bar whose x span holds the tapped x. */
    @Override
    protected Highlight highlightAt(float px, float py) {
        float x = valueX(px);
        float half = data.getBarWidth() / 2;
        List<BarDataSet> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            for (BarEntry e : sets.get(i).getEntries()) {
                if (Math.abs(e.getX() - x) <= half) {
                    return new Highlight(e.getX(), e.getY(), i);
                }
            }
        }
        return null;
    }
}
