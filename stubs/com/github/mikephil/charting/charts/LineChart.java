/*
 * Small working replacement for MPAndroidChart's LineChart: draws each data set as a polyline with
 * optional circles and value texts; a tap selects the nearest point (marked by a vertical line).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class LineChart extends BarLineChartBase<LineData> {

    private static final int HIGHLIGHT_COLOR = Color.rgb(255, 187, 115);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float xPadding() {
        return 0;
    }

    @Override
    protected boolean startsAtZero() {
        return false;
    }

    @Override
    protected void drawData(Canvas canvas) {
        List<LineDataSet> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            LineDataSet set = sets.get(i);
            Path path = new Path();
            for (Entry e : set.getEntries()) {
                if (path.isEmpty()) {
                    path.moveTo(pixelX(e.getX()), pixelY(set, e.getY()));
                } else {
                    path.lineTo(pixelX(e.getX()), pixelY(set, e.getY()));
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * density);
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
            for (Entry e : set.getEntries()) {
                drawPoint(canvas, set, i, e);
            }
        }
    }

    private void drawPoint(Canvas canvas, LineDataSet set, int index, Entry e) {
        float px = pixelX(e.getX());
        float py = pixelY(set, e.getY());
        if (isHighlighted(index, e)) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            paint.setColor(HIGHLIGHT_COLOR);
            canvas.drawLine(px, content.top, px, content.bottom, paint);
        }
        if (set.isDrawCirclesEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getCircleColor());
            canvas.drawCircle(px, py, 4 * density, paint);
            paint.setColor(set.getCircleHoleColor());
            canvas.drawCircle(px, py, 2 * density, paint);
        }
        if (set.isDrawValuesEnabled()) {
            textPaint.setColor(Color.BLACK);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(valueText(set, e, index), px, py - 6 * density, textPaint);
        }
    }

    /** The point nearest to the tap, by x first and then by y. */
    @Override
    protected Highlight highlightAt(float px, float py) {
        Highlight best = null;
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        List<LineDataSet> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            for (Entry e : sets.get(i).getEntries()) {
                float dx = Math.abs(pixelX(e.getX()) - px);
                float dy = Math.abs(pixelY(sets.get(i), e.getY()) - py);
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    bestDx = dx;
                    bestDy = dy;
                    best = new Highlight(e.getX(), e.getY(), i);
                }
            }
        }
        return best;
    }
}
