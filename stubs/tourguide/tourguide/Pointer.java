/*
 * Small working replacement for TourGuide's Pointer: the colour of the dot drawn on the guided
 * target and where it sits (Gravity, relative to the highlighted hole).
 */
package tourguide.tourguide;

import android.graphics.Color;
import android.view.Gravity;

public class Pointer {

    int color = Color.WHITE;
    int gravity = Gravity.CENTER;

    public Pointer setColor(int color) {
        this.color = color;
        return this;
    }

    public Pointer setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }
}
