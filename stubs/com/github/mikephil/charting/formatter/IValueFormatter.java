/*
 * Small working replacement for MPAndroidChart's IValueFormatter: turns an entry's value into the
 * text drawn beside its bar or point. (The real one also takes a ViewPortHandler, which this
 * stand-in has none of.)
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;

public interface IValueFormatter {

    String getFormattedValue(float value, Entry entry, int dataSetIndex);
}
