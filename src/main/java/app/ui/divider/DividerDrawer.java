/*
 * Paints one Drawable as strips along any chosen edge of a view, using the view's layout position
 * within its parent, so the canvas should be in parent coordinates. horizontalInset is both the
 * width of left and right strips and how far top and bottom strips overhang each side.
 * verticalInset is the thickness of top and bottom strips and the overhang of side strips, so the
 * strips meet at the corners.
 */
package app.ui.divider;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

public class DividerDrawer {
    public final Drawable divider;
    public final int horizontalInset;
    public final int verticalInset;

    public DividerDrawer(Drawable drawable, int i, int i2) {
        this.divider = drawable;
        this.horizontalInset = i;
        this.verticalInset = i2;
    }

    public void drawBottom(View view, Canvas canvas) {
        int left = view.getLeft() - this.horizontalInset;
        int bottom = view.getBottom();
        int right = view.getRight() + this.horizontalInset;
        int i = this.verticalInset;
        // The strip lies just below the view: left 10, right 110 and bottom 50 with insets 4 and 2
        // give bounds 6, 50, 114, 52.
        this.divider.setBounds(left, bottom, right, bottom + i);
        this.divider.draw(canvas);
    }

    public void drawLeft(View view, Canvas canvas) {
        int left = view.getLeft() - this.horizontalInset;
        int top = view.getTop() - this.verticalInset;
        // The strip ends at the view's left edge, since left plus horizontalInset is
        // view.getLeft().
        int i = this.horizontalInset + left;
        int bottom = view.getBottom();
        int i2 = this.verticalInset;
        this.divider.setBounds(left, top, i, bottom + i2);
        this.divider.draw(canvas);
    }

    public void drawRight(View view, Canvas canvas) {
        int right = view.getRight();
        int top = view.getTop() - this.verticalInset;
        int i = this.horizontalInset + right;
        int bottom = view.getBottom();
        int i2 = this.verticalInset;
        this.divider.setBounds(right, top, i, bottom + i2);
        this.divider.draw(canvas);
    }

    public void drawTop(View view, Canvas canvas) {
        int left = view.getLeft() - this.horizontalInset;
        int top = view.getTop() - this.verticalInset;
        int right = view.getRight() + this.horizontalInset;
        int i = this.verticalInset;
        this.divider.setBounds(left, top, right, top + i);
        this.divider.draw(canvas);
    }
}
