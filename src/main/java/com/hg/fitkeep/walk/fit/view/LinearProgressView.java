package com.hg.fitkeep.walk.fit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal progress bar: the full width in the background colour and, from the left, the
 * share given by progress (0 to 1) in the progress colour. With round set, both bars get round
 * ends.
 */
public class LinearProgressView extends View {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private boolean round = false;
    private float progress = 0f;

    public LinearProgressView(Context context) {
        this(context, null);
    }

    public LinearProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(Color.LTGRAY);
        progressPaint.setColor(Color.DKGRAY);
    }

    public void setRound(boolean round) {
        this.round = round;
        invalidate();
    }

    public void setBackGroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float corner = round ? getHeight() / 2f : 0f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, corner, corner, backgroundPaint);
        rect.right = getWidth() * Math.max(0f, Math.min(1f, progress));
        canvas.drawRoundRect(rect, corner, corner, progressPaint);
    }
}
