package com.hg.fitkeep.walk.fit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Live trace of the heart rate while it is measured: one point per measured second, joined by a
 * line, on a fixed 0 to 200 bpm scale. A point of 0 (a discarded second) drops to the bottom.
 * Once the points fill the width, the oldest scroll off to the left.
 */
public class HeartView extends View {

    private static final float MAX_BPM = 200f;

    private final List<Integer> points = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /** Horizontal distance between two points, in pixels. */
    private final float step;

    public HeartView(Context context) {
        this(context, null);
    }

    public HeartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        step = 16 * density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(Color.parseColor("#E53935"));
        dotPaint.setColor(Color.parseColor("#E53935"));
    }

    public void reset() {
        points.clear();
        invalidate();
    }

    public void addPoint(int bpm) {
        points.add(bpm);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dotRadius = linePaint.getStrokeWidth() * 1.5f;
        float left = getPaddingLeft() + dotRadius;
        float top = getPaddingTop() + dotRadius;
        float bottom = getHeight() - getPaddingBottom() - dotRadius;
        float width = getWidth() - getPaddingRight() - dotRadius - left;
        int visible = (int) (width / step) + 1;
        int first = Math.max(0, points.size() - visible);

        path.reset();
        for (int i = first; i < points.size(); i++) {
            float x = left + (i - first) * step;
            float y = bottom - Math.min(points.get(i), MAX_BPM) / MAX_BPM * (bottom - top);
            if (i == first) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            canvas.drawCircle(x, y, dotRadius, dotPaint);
        }
        canvas.drawPath(path, linePaint);
    }
}
