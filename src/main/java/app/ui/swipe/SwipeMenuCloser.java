/*
 * Wraps a SwipeMenuLayout and closes it through smoothCloseMenu. The constructor ignores its state
 * and direction arguments.
 */
package app.ui.swipe;

import com.yanzhenjie.recyclerview.SwipeMenuLayout;

public class SwipeMenuCloser {
    public final SwipeMenuLayout layout;

    public SwipeMenuCloser(SwipeMenuLayout recyclerView, int state, int direction) {
        this.layout = recyclerView;
    }

    public void closeMenu() {
        this.layout.smoothCloseMenu();
    }
}
