/*
 * Told by SwipeDragCallback when an item's drag or swipe state changes.
 */
package app.ui.swipe2;

import androidx.recyclerview.widget.RecyclerView;

public interface SelectionListener {
    void onSelectionChanged(RecyclerView.ViewHolder viewHolder, int i);
}
