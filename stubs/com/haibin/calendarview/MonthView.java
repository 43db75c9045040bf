/*
 * Small working replacement for the haibin CalendarView library's MonthView: a grid of one
 * month's days, seven columns starting on Sunday, that CalendarView creates from the subclass
 * given to setMonthView(Class). The subclass needs a public (Context) constructor and draws each
 * cell: onDrawSelected paints the selected day's background, onDrawText the day's text. (x, y) is
 * the cell's top-left corner; cells are mItemWidth by mItemHeight. Tapping a day selects it.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class MonthView extends View {

    /** Fill for the selected day's background. */
    protected final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Text of the selected day. */
    protected final Paint mSelectTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Text of the other days. */
    protected final Paint mCurMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected int mItemWidth;
    protected int mItemHeight;

    private CalendarView calendarView;
    private final List<Calendar> days = new ArrayList<>();
    /** Grid cell of the month's first day: 0 when it is a Sunday. */
    private int firstColumn;
    private Calendar selected;

    public MonthView(Context context) {
        super(context);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectTextPaint.setTextSize(textSize);
        mSelectTextPaint.setTextAlign(Paint.Align.CENTER);
        mCurMonthTextPaint.setTextSize(textSize);
        mCurMonthTextPaint.setTextAlign(Paint.Align.CENTER);
        mCurMonthTextPaint.setColor(Color.DKGRAY);
    }

    protected abstract void onDrawSelected(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected);

    void setCalendarView(CalendarView calendarView) {
        this.calendarView = calendarView;
    }

    void setSelectedColors(int themeColor, int textColor) {
        mSelectedPaint.setColor(themeColor);
        mSelectTextPaint.setColor(textColor);
        invalidate();
    }

    /** Shows the given month (1-based) with the given day selected (it may be in another month). */
    void show(int year, int month, Calendar selected) {
        this.selected = selected;
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        firstColumn = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        days.clear();
        int dayCount = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= dayCount; day++) {
            days.add(new Calendar(year, month, day));
        }
        requestLayout();
        invalidate();
    }

    private int rowCount() {
        return (firstColumn + days.size() + 6) / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        mItemWidth = width / 7;
        setMeasuredDimension(width, rowCount() * mItemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < days.size(); i++) {
            Calendar day = days.get(i);
            int cell = firstColumn + i;
            int x = cell % 7 * mItemWidth;
            int y = cell / 7 * mItemHeight;
            boolean isSelected = day.equals(selected);
            if (isSelected) {
                onDrawSelected(canvas, day, x, y);
            }
            onDrawText(canvas, day, x, y, isSelected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mItemWidth > 0) {
            int column = Math.min((int) event.getX() / mItemWidth, 6);
            int index = (int) event.getY() / mItemHeight * 7 + column - firstColumn;
            if (index >= 0 && index < days.size()) {
                calendarView.select(days.get(index), true);
            }
        }
        return true;
    }
}
