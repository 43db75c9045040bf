package com.hg.fitkeep.walk.fit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A countdown ring: a full circle track, an arc from the top clockwise for the progress (0 to 1),
 * and a label such as 10'' in the middle. Ring width and text size follow the view's size.
 */
public class CircleTimeProgressView extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();

    private float progress = 0f;
    private String label = "";

    public CircleTimeProgressView(Context context) {
        this(context, null);
    }

    public CircleTimeProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.TRANSPARENT);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);
    }

    /**
     * Colours of the workout screens: a white disc inside a light ring, filled in green, with
     * dark green text, which reads on both their light and dark backgrounds.
     */
    public void setupForDoing() {
        fillPaint.setColor(Color.WHITE);
        trackPaint.setColor(Color.parseColor("#DDDDDD"));
        progressPaint.setColor(Color.parseColor("#3AD29B"));
        textPaint.setColor(Color.parseColor("#018578"));
        invalidate();
    }

    /** progress runs from 0 (empty ring) to 1 (full ring). */
    public void setProgress(float progress, String label) {
        this.progress = progress;
        this.label = label;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = (size - stroke) / 2f;
        trackPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        textPaint.setTextSize(size / 4f);

        canvas.drawCircle(cx, cy, radius, fillPaint);
        canvas.drawCircle(cx, cy, radius, trackPaint);
        ringRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(ringRect, -90f, 360f * Math.max(0f, Math.min(1f, progress)), false, progressPaint);
        canvas.drawText(label, cx, cy - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
    }
}
