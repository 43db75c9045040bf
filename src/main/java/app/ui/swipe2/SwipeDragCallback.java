/*
 * ItemTouchHelper callback that takes direction flags from a FlagsProvider or, without one, from
 * the list's layout manager. It forwards moves and swipes to an ActionListener and reports
 * selection changes to a SelectionListener. Each listener is optional: with none set, moves are
 * refused and swipes and selection changes go unreported. Swiping and long-press dragging stay off
 * until their setters enable them, and swiped items fade as they travel.
 */
package app.ui.swipe2;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeDragCallback extends ItemTouchHelper.Callback {
    public ActionListener actionListener;
    public SelectionListener selectionListener;
    public FlagsProvider flagsProvider;
    public boolean longPressDragEnabled;
    public boolean swipeEnabled;

    public void setSwipeEnabled(boolean z) {
        this.swipeEnabled = z;
    }

    public void setLongPressDragEnabled(boolean z) {
        this.longPressDragEnabled = z;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setFlagsProvider(FlagsProvider flagsProvider) {
        this.flagsProvider = flagsProvider;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        SelectionListener selectionListener = this.selectionListener;
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(viewHolder, 0);
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        FlagsProvider flagsProvider = this.flagsProvider;
        if (flagsProvider != null) {
            return makeMovementFlags(flagsProvider.getDragFlags(recyclerView, viewHolder), this.flagsProvider.getSwipeFlags(recyclerView, viewHolder));
        }
        // GridLayoutManager extends LinearLayoutManager, so grids must be tested first or the
        // linear branch would take them.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Flags use ItemTouchHelper's direction bits (up 1, down 2, left 4, right 8). A
            // horizontal grid (orientation 0) drags all four ways (15) and swipes up or down (3);
            // a vertical grid swipes left or right (12).
            return ((LinearLayoutManager) layoutManager).getOrientation() == 0 ? makeMovementFlags(15, 3) : makeMovementFlags(15, 12);
        }
        if (layoutManager instanceof LinearLayoutManager) {
            // A list drags along its own axis and swipes across it: horizontal drags 12 and swipes
            // 3, vertical the reverse.
            return ((LinearLayoutManager) layoutManager).getOrientation() == 0 ? makeMovementFlags(12, 3) : makeMovementFlags(3, 12);
        }
        // Any other layout manager allows neither drag nor swipe.
        return makeMovementFlags(0, 0);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return this.swipeEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return this.longPressDragEnabled;
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float f, float f2, int i, boolean z) {
        float f3;
        // Action state 1 is swiping; alpha drops with the distance moved across the list's axis,
        // so height 200 and dY -50 in a horizontal list give 0.75. Other layout managers keep full
        // alpha.
        if (i == 1) {
            float f4 = 1.0f;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
                if (orientation == 0) {
                    f3 = Math.abs(f2);
                    f4 = 1.0f - (f3 / viewHolder.itemView.getHeight());
                } else if (orientation == 1) {
                    f3 = Math.abs(f);
                    f4 = 1.0f - (f3 / viewHolder.itemView.getWidth());
                }
            }
            viewHolder.itemView.setAlpha(f4);
        }
        super.onChildDraw(canvas, recyclerView, viewHolder, f, f2, i, z);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder2) {
        ActionListener actionListener = this.actionListener;
        // Returning false without a listener tells ItemTouchHelper the item did not move.
        return actionListener != null && actionListener.onMove(viewHolder, viewHolder2);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int i) {
        super.onSelectedChanged(viewHolder, i);
        SelectionListener selectionListener = this.selectionListener;
        // Idle (0) is skipped here and reported from clearView instead, which also has the
        // released holder.
        if (selectionListener == null || i == 0) {
            return;
        }
        selectionListener.onSelectionChanged(viewHolder, i);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        ActionListener actionListener = this.actionListener;
        if (actionListener != null) {
            // The swipe direction is not passed on.
            actionListener.onSwiped(viewHolder);
        }
    }
}
