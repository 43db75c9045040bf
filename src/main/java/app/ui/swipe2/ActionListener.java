/*
 * Receives moves and swipes forwarded by SwipeDragCallback, which returns onMove's result as its
 * own.
 */
package app.ui.swipe2;

import androidx.recyclerview.widget.RecyclerView;

public interface ActionListener {
    boolean onMove(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder2);

    void onSwiped(RecyclerView.ViewHolder viewHolder);
}
