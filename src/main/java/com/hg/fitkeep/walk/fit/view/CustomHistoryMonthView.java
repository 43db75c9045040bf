package com.hg.fitkeep.walk.fit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

/**
 * Month grid of the heart-rate history calendar: each day's number centred in its cell, and the
 * selected day drawn inside a filled circle in the calendar's selected colours.
 */
public class CustomHistoryMonthView extends MonthView {

    public CustomHistoryMonthView(Context context) {
        super(context);
    }

    @Override
    protected void onDrawSelected(Canvas canvas, Calendar calendar, int x, int y) {
        float radius = Math.min(mItemWidth, mItemHeight) / 2f * 0.8f;
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, radius, mSelectedPaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected) {
        Paint paint = isSelected ? mSelectTextPaint : mCurMonthTextPaint;
        float baseline = y + mItemHeight / 2f - (paint.ascent() + paint.descent()) / 2f;
        canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, baseline, paint);
    }
}
