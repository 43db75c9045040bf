/*
 * Small working replacement for the haibin CalendarView library's CalendarLayout: the vertical
 * container that holds a CalendarView above other content. This one only stacks its children.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
