/*
 * Small working replacement for the haibin CalendarView library's CalendarView: shows one month at
 * a time through the MonthView subclass given to setMonthView(Class). It keeps the shown month and
 * the selected day, pages a month back or forward, and reports month changes and day selections
 * to the listeners. Months are 1-based (March is 3). Nothing is shown until setMonthView is called.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CalendarView extends FrameLayout {

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarSelectListener {
        /** Called when a day is selected; isClick is true when the user tapped it. */
        void onCalendarSelect(Calendar calendar, boolean isClick);

        /** Called for a day outside the selectable range; every day is in range here. */
        void onCalendarOutOfRange(Calendar calendar);
    }

    private int year;
    private int month;
    private Calendar selected;
    private int selectedThemeColor = Color.parseColor("#046CEA");
    private int selectedTextColor = Color.WHITE;
    private MonthView monthView;
    private OnMonthChangeListener monthChangeListener;
    private OnCalendarSelectListener calendarSelectListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        java.util.Calendar now = java.util.Calendar.getInstance();
        year = now.get(java.util.Calendar.YEAR);
        month = now.get(java.util.Calendar.MONTH) + 1;
    }

    /**
     * Sets the selected day's fill colour and text colour. The third colour is for a lunar-date
     * line, which this calendar does not draw.
     */
    public void setSelectedColor(int selectedThemeColor, int selectedTextColor, int selectedLunarTextColor) {
        this.selectedThemeColor = selectedThemeColor;
        this.selectedTextColor = selectedTextColor;
        if (monthView != null) {
            monthView.setSelectedColors(selectedThemeColor, selectedTextColor);
        }
    }

    /** Draws the month with a new instance of the given MonthView subclass (public (Context) constructor). */
    public void setMonthView(Class<?> cls) {
        try {
            monthView = (MonthView) cls.getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create month view " + cls.getName(), e);
        }
        monthView.setCalendarView(this);
        monthView.setSelectedColors(selectedThemeColor, selectedTextColor);
        monthView.show(year, month, selected);
        removeAllViews();
        addView(monthView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        calendarSelectListener = listener;
    }

    /** Shows the month of the given date and selects that day. */
    public void scrollToCalendar(int year, int month, int day) {
        showMonth(year, month);
        select(new Calendar(year, month, day), false);
    }

    public void scrollToPre() {
        if (month == 1) {
            showMonth(year - 1, 12);
        } else {
            showMonth(year, month - 1);
        }
    }

    public void scrollToNext() {
        if (month == 12) {
            showMonth(year + 1, 1);
        } else {
            showMonth(year, month + 1);
        }
    }

    /** Selects the day and tells the listener; the month view calls this with isClick true on a tap. */
    void select(Calendar calendar, boolean isClick) {
        selected = calendar;
        refresh();
        if (calendarSelectListener != null) {
            calendarSelectListener.onCalendarSelect(calendar, isClick);
        }
    }

    private void showMonth(int newYear, int newMonth) {
        boolean changed = newYear != year || newMonth != month;
        year = newYear;
        month = newMonth;
        refresh();
        if (changed && monthChangeListener != null) {
            monthChangeListener.onMonthChange(year, month);
        }
    }

    private void refresh() {
        if (monthView != null) {
            monthView.show(year, month, selected);
        }
    }
}
