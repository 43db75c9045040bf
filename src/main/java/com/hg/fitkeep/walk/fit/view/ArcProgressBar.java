package com.hg.fitkeep.walk.fit.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A 270-degree arc, open at the bottom, filled in proportion to currentValue / maxProgress. A
 * start call sweeps the fill up from empty; the fill is drawn in grey while the progress is not
 * running.
 */
public class ArcProgressBar extends View {

    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    private int maxProgress = 100;
    /** The value currently drawn, which an animation moves towards the last value set. */
    private float shownValue = 0f;
    private boolean running = true;
    private ValueAnimator animator;

    public ArcProgressBar(Context context) {
        super(context);
        init();
    }

    public ArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(Color.parseColor("#E0E0E0"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    /**
     * Shows value out of maxProgress; values past the maximum fill the whole arc. With isStartCall
     * the fill sweeps from empty to the value over a second. isRunning picks the fill colour:
     * green while the progress runs, grey while it is paused.
     */
    public void setCurrentValue(float value, boolean isStartCall, boolean isRunning) {
        running = isRunning;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (isStartCall) {
            animator = ValueAnimator.ofFloat(0f, value);
            animator.setDuration(1000);
            animator.addUpdateListener(animation -> {
                shownValue = (float) animation.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            shownValue = value;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 14f;
        trackPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(running ? Color.parseColor("#43A047") : Color.parseColor("#9E9E9E"));

        float left = (getWidth() - size) / 2f + stroke / 2f;
        float top = (getHeight() - size) / 2f + stroke / 2f;
        arcRect.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, trackPaint);

        float fraction = Math.max(0f, Math.min(1f, shownValue / maxProgress));
        if (fraction > 0f) {
            canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * fraction, false, progressPaint);
        }
    }
}
