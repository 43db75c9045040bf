package com.hg.fitkeep.walk.fit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The walk levels as a staircase of LEVEL_COUNT rising bars, numbered from 1 under each bar. The
 * bars up to the current level are filled in green, the others in grey.
 */
public class WalkLevelView extends View {

    /** Levels 1 to 7 match the seven daily-step achievements (indices 24 to 30). */
    private static final int LEVEL_COUNT = 7;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private int level = 1;

    public WalkLevelView(Context context) {
        this(context, null);
    }

    public WalkLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#424242"));
    }

    public void setLevel(int level) {
        this.level = level;
        invalidate();
    }

    public int getLevel() {
        return level;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float gap = 6 * density;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float textHeight = textPaint.descent() - textPaint.ascent();
        float barBottom = getHeight() - getPaddingBottom() - textHeight - gap;
        float slot = (getWidth() - getPaddingRight() - left) / LEVEL_COUNT;
        float maxBarHeight = barBottom - top;

        for (int i = 0; i < LEVEL_COUNT; i++) {
            float barHeight = maxBarHeight * (i + 1) / LEVEL_COUNT;
            bar.set(left + i * slot + gap / 2, barBottom - barHeight, left + (i + 1) * slot - gap / 2, barBottom);
            barPaint.setColor(i < level ? Color.parseColor("#43A047") : Color.parseColor("#E0E0E0"));
            canvas.drawRoundRect(bar, gap, gap, barPaint);
            canvas.drawText(String.valueOf(i + 1), bar.centerX(), barBottom + gap - textPaint.ascent(), textPaint);
        }
    }
}
