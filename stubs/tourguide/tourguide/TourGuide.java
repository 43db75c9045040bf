/*
 * Small working replacement for TourGuide's TourGuide: playOn(target) lays a dimmed overlay over
 * the activity's content with a hole over the target, and shows the tooltip and the pointer there.
 * cleanUp() takes it away again.
 */
package tourguide.tourguide;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class TourGuide {

    /** Click: the pointer pulses like a finger tapping the target. */
    public enum Technique { Click }

    private final Activity activity;
    private Technique technique;
    private ToolTip toolTip;
    private Overlay overlay = new Overlay();
    private Pointer pointer;
    private OverlayLayout layout;

    private TourGuide(Activity activity) {
        this.activity = activity;
    }

    public static TourGuide init(Activity activity) {
        return new TourGuide(activity);
    }

    public TourGuide with(Technique technique) {
        this.technique = technique;
        return this;
    }

    public TourGuide setToolTip(ToolTip toolTip) {
        this.toolTip = toolTip;
        return this;
    }

    public TourGuide setOverlay(Overlay overlay) {
        this.overlay = overlay;
        return this;
    }

    public TourGuide setPointer(Pointer pointer) {
        this.pointer = pointer;
        return this;
    }

    public TourGuide playOn(View target) {
        layout = new OverlayLayout(activity, target, overlay, toolTip, pointer, technique == Technique.Click);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    public void cleanUp() {
        ((ViewGroup) layout.getParent()).removeView(layout);
    }
}
