/*
 * Small working replacement for TourGuide's Overlay: the settings of the dimmed layer laid over
 * the screen, with a round hole that leaves the guided target visible and touchable.
 */
package tourguide.tourguide;

import android.graphics.Color;
import android.view.View;

public class Overlay {

    /** The hole is always a circle centred on the target. */
    public enum Style { Circle }

    public int mBackgroundColor = Color.parseColor("#55000000");
    boolean disableClick;
    /** 0 means half of the target's larger side. */
    int holeRadius;
    View.OnClickListener onClickListener;

    public Overlay setStyle(Style style) {
        return this;
    }

    /** True keeps taps outside the hole from reaching the views under the overlay. */
    public Overlay disableClick(boolean disable) {
        disableClick = disable;
        return this;
    }

    public Overlay setHoleRadius(int radius) {
        holeRadius = radius;
        return this;
    }

    /** Called for taps on the overlay outside the hole. */
    public Overlay setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
        return this;
    }
}
