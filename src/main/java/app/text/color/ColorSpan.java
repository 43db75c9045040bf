/*
 * Text span that paints the characters it covers in a settable color; UpdateAppearance marks it as
 * changing only how the text looks.
 */
package app.text.color;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

public class ColorSpan extends CharacterStyle implements UpdateAppearance {

    public int color;

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(color);
    }
}
