/*
 * Animates a horizontal swipe with an OverScroller against the wrapped view's width. Opening
 * scrolls from minus the offset to 0, and closing scrolls from the offset to the full width.
 * prepareScroll clamps its start value into the range 0 to the width.
 */
package app.ui.swipe;

import android.view.View;
import android.widget.OverScroller;

public class EdgeSwipeScroller extends SwipeScrollerBase {
    public EdgeSwipeScroller(View view) {
        super(-1, view);
    }

    @Override
    public void scrollOpen(OverScroller scroller, int offset, int duration) {
        scroller.startScroll(-Math.abs(offset), 0, Math.abs(offset), 0, duration);
    }

    @Override
    public void scrollClose(OverScroller scroller, int offset, int duration) {
        // With a width of 300 and an offset of 120, closing runs from 120 to 300, while opening
        // from the same offset runs from -120 to 0.
        scroller.startScroll(Math.abs(offset), 0, this.getView().getWidth() - Math.abs(offset), 0, duration);
    }

    @Override
    public ScrollParams prepareScroll(int currentOffset, int duration) {
        this.scrollParams.start = currentOffset;
        this.scrollParams.duration = duration;
        this.scrollParams.instant = false;
        // Only an offset of exactly 0 is marked instant; an offset of -50 becomes start 0 but
        // still animates.
        if (currentOffset == 0) {
            this.scrollParams.instant = true;
        }

        if (currentOffset < 0) {
            this.scrollParams.start = 0;
        }

        // Clamp the start offset to the view width.
        if (this.scrollParams.start > this.getView().getWidth()) {
            this.scrollParams.start = this.getView().getWidth();
        }

        return this.scrollParams;
    }

    @Override
    public boolean isFlingBeyondEdge(int currentOffset, float velocityX) {
        // With an offset of 100 and a width of 300, this is true for any velocity below -200.
        return velocityX < (float)(currentOffset - this.getView().getWidth());
    }

    public boolean isBeyondOpenLimit(int currentOffset) {
        int openLimit = (int)((float)(-this.getView().getWidth())) * this.getSwipeRatio();
        // With a width of 300 and a ratio of 1, the limit is -300: an offset of -100 gives true
        // and -400 gives false. A limit of 0 always gives false here, while isBeyondCloseLimit has
        // no such zero check.
        return currentOffset < openLimit ? false : openLimit != 0;
    }

    public boolean isBeyondCloseLimit(int currentOffset) {
        int openLimit = (int)((float)(-this.getView().getWidth())) * this.getSwipeRatio();
        return currentOffset > openLimit;
    }
}
