/*
 * Supplies per-item drag and swipe direction flags, replacing SwipeDragCallback's layout-based
 * defaults.
 */
package app.ui.swipe2;

import androidx.recyclerview.widget.RecyclerView;

public interface FlagsProvider {
    int getDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

    int getSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);
}
