/*
 * Single-method callback that receives two SwipeMenu objects and a position.
 */
package app.ui.swipe;

public interface SwipeMenuCallback {
    void onSwipe(SwipeMenu swipeMenu, SwipeMenu swipeMenu2, int position);
}
