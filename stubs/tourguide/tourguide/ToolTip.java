/*
 * Small working replacement for TourGuide's ToolTip: the view shown next to the guided target,
 * where it goes (Gravity, relative to the highlighted hole) and whether it casts a shadow.
 */
package tourguide.tourguide;

import android.view.Gravity;
import android.view.ViewGroup;

public class ToolTip {

    ViewGroup customView;
    int gravity = Gravity.CENTER;
    boolean shadow = true;

    public ToolTip setCustomView(ViewGroup view) {
        customView = view;
        return this;
    }

    public ToolTip setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public ToolTip setShadow(boolean shadow) {
        this.shadow = shadow;
        return this;
    }
}
