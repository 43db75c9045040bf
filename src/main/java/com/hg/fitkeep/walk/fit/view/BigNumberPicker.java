package com.hg.fitkeep.walk.fit.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

/**
 * NumberPicker with large digits, and helpers that recolour and resize its selection dividers.
 */
public class BigNumberPicker extends NumberPicker {

    public BigNumberPicker(Context context) {
        super(context);
    }

    public BigNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * NumberPicker adds its input field while its constructor inflates, before it reads that
     * field's text size for the wheel, so enlarging it here enlarges every row of the wheel.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof EditText) {
            ((EditText) child).setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        }
    }

    /**
     * NumberPicker has no setter for the divider drawable, so its private field is replaced with a
     * plain colour.
     */
    public void setNumberPickerDividerColor(NumberPicker numberPicker, int color) {
        try {
            Field field = NumberPicker.class.getDeclaredField("mSelectionDivider");
            field.setAccessible(true);
            field.set(numberPicker, new ColorDrawable(color));
            numberPicker.invalidate();
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the divider thickness in pixels through the private field, as the public setter exists
     * only from API 29.
     */
    public void setNumberPickerDividerHeight(NumberPicker numberPicker, int height) {
        try {
            Field field = NumberPicker.class.getDeclaredField("mSelectionDividerHeight");
            field.setAccessible(true);
            field.setInt(numberPicker, height);
            numberPicker.invalidate();
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }
}
