package app.ui.swipe;

import android.view.View;
import android.widget.OverScroller;

/**
 * Base for a swipe menu on one side of a row: keeps the side (-1 left, 1 right) and the menu view,
 * and leaves the open and close scrolling to the subclass.
 */
public abstract class SwipeScrollerBase {
    public int direction;
    public View view;
    public ScrollParams scrollParams = new ScrollParams();

    public SwipeScrollerBase(int direction, View view) {
        this.direction = direction;
        this.view = view;
    }

    public View getView() {
        return this.view;
    }

    /**
     * The side as a sign (-1 or 1); the menu width times it gives the open offset.
     */
    public int getSwipeRatio() {
        return this.direction;
    }

    public abstract void scrollOpen(OverScroller scroller, int offset, int duration);

    public abstract void scrollClose(OverScroller scroller, int offset, int duration);

    public abstract ScrollParams prepareScroll(int currentOffset, int duration);

    public abstract boolean isFlingBeyondEdge(int currentOffset, float velocityX);
}
