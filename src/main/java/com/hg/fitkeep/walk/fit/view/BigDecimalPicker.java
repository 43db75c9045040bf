package com.hg.fitkeep.walk.fit.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The large-digit picker of the height page, used for both the whole part and the decimal part
 * (the caller sets the ranges and a formatter that shows value / 10).
 */
public class BigDecimalPicker extends BigNumberPicker {

    public BigDecimalPicker(Context context) {
        super(context);
    }

    public BigDecimalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
