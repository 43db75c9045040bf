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
 * The heart-rate curve of a finished measurement, drawn as points are added: the points are
 * spread across the whole width and scaled between their lowest and highest value. White unless
 * setPaintColor gives another colour.
 */
public class HeartViewResult extends View {

    private final List<Integer> points = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public HeartViewResult(Context context) {
        this(context, null);
    }

    public HeartViewResult(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(Color.WHITE);
        dotPaint.setColor(Color.WHITE);
    }

    public void addPoint(int bpm) {
        points.add(bpm);
        invalidate();
    }

    /** Takes a colour string such as "#5fffffff" (Color.parseColor format). */
    public void setPaintColor(String color) {
        linePaint.setColor(Color.parseColor(color));
        dotPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points.isEmpty()) {
            return;
        }
        int min = points.get(0);
        int max = points.get(0);
        for (int point : points) {
            min = Math.min(min, point);
            max = Math.max(max, point);
        }
        // A flat curve (all points equal) is drawn across the middle.
        float range = max == min ? 2 : max - min;
        float middle = (max + min) / 2f;

        float dotRadius = linePaint.getStrokeWidth() * 1.5f;
        float left = getPaddingLeft() + dotRadius;
        float top = getPaddingTop() + dotRadius;
        float bottom = getHeight() - getPaddingBottom() - dotRadius;
        float width = getWidth() - getPaddingRight() - dotRadius - left;
        float step = points.size() > 1 ? width / (points.size() - 1) : 0;

        path.reset();
        for (int i = 0; i < points.size(); i++) {
            float x = left + i * step;
            float y = (top + bottom) / 2f - (points.get(i) - middle) / range * (bottom - top);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            canvas.drawCircle(x, y, dotRadius, dotPaint);
        }
        canvas.drawPath(path, linePaint);
    }
}
